// Stand-in for the host: whether workflow notices also go by mail, setting WorkflowSendMail (Y or N, default Y).
package com.fenvoza.workflow.config;

import com.fenvoza.platform.code.YesOrNo;

public class WorkflowSendMail {
	public static boolean getValue() {
		return YesOrNo.isYes(System.getProperty("WorkflowSendMail", "Y"));
	}
}
