/*
 * Catalog property naming the content workflow a catalog uses; it defaults to empty, and getValue
 * turns the stored text into a workflow number, or 0 when it is not all digits.
 */
package com.fenvoza.contentworkflow.property;

import com.fenvoza.contentcore.property.AbstractProperty;
import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.framework.utility.StringUtil;

/**
 * 栏目属性，栏目使用的内容工作流
 */
public class WorkflowID extends AbstractProperty {

	public static final String ID = "WorkflowID";

	@Override
	public String getExtendItemID() {
		return ID;
	}

	@Override
	public String getExtendItemName() {
		return "@{Contentworkflow.ContentWorkflow}";
	}

	@Override
	public boolean validate(String value) {
		// Empty leaves a catalog without a workflow; anything else must be all digits.
		return StringUtil.isEmpty(value) || StringUtil.isDigit(value);
	}

	@Override
	public String defaultValue() {
		return "";
	}

	public String getContentType() {
		return null;
	}

	public int getUseType() {
		return 2;
	}

	public static long getValue(String props) {
		String value = PropertyUtil.getValue(props, ID);
		if (!StringUtil.isDigit(value)) {
			return 0;
		}
		return Long.parseLong(value);
	}
}
