/*
 * A workflow node action that moves the instance's content to status 20. execute adds an update to
 * the context's transaction instead of running it directly.
 */
package com.fenvoza.contentworkflow.item;

import com.fenvoza.framework.data.Q;
import com.fenvoza.workflow.core.Context;
import com.fenvoza.workflow.methods.NodeMethod;

/**
 * 内容工作流节点动作：内容转为待发布
 */
public class WaitPublishMethod extends NodeMethod {

	public final static String ID = "ContentWorkflow.WaitPublish";

	/**
	 * 执行动作
	 */
	public void execute(Context context) {
		// DataID holds the content ID as text. Long.parseLong throws if it is not numeric.
		Q qb = new Q("update ZCContent set Status=? where ID=?", new Object[] { 20,
				Long.parseLong(context.getInstance().getDataID()) });
		if (qb != null) {
			context.getTransaction().add(qb);
		}
	}

	/**
	 * 获得节点动作的ID
	 */
	public String getID() {
		return ID;
	}

	/**
	 * 获得节点动作的名称
	 */
	public String getName() {
		return "@{Contentworkflow.ContentsTurnedToBePublish}";
	}

}
