package com.fenvoza.contentworkflow.property;

import com.fenvoza.contentcore.property.AbstractProperty;
import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.framework.utility.StringUtil;

/**
 * 内容属性，内容所在的工作流实例
 */
public class ContentWorkflowInstanceID extends AbstractProperty {

	public static final String ID = "ContentWorkflowInstanceID";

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
		return StringUtil.isEmpty(value) || StringUtil.isDigit(value);
	}

	@Override
	public String defaultValue() {
		return "";
	}

	public static long getValue(String props) {
		String value = PropertyUtil.getValue(props, ID);
		if (!StringUtil.isDigit(value)) {
			return 0;
		}
		return Long.parseLong(value);
	}
}
