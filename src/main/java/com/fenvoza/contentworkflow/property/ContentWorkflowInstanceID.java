/*
 * Reads a content's workflow instance number from its property text under the key
 * ContentWorkflowInstanceID; a value StringUtil.isDigit rejects gives 0.
 */
package com.fenvoza.contentworkflow.property;

import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.framework.utility.StringUtil;

/**
 * 内容属性，内容所在的工作流实例
 */
public class ContentWorkflowInstanceID {

	public static final String ID = "ContentWorkflowInstanceID";

	public static long getValue(String props) {
		String value = PropertyUtil.getValue(props, ID);
		if (!StringUtil.isDigit(value)) {
			return 0;
		}
		return Long.parseLong(value);
	}
}
