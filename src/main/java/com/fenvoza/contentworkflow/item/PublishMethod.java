/*
 * Node method that publishes the workflow instance's content. execute only records the content ID
 * and type and queues an executor on the workflow transaction. The executor later reloads the
 * content and publishes it in its own new transaction, then publishes related content, creates the
 * content index and fires the after-publish extension point.
 */
package com.fenvoza.contentworkflow.item;

import com.fenvoza.contentcore.IContent;
import com.fenvoza.contentcore.IContentType;
import com.fenvoza.contentcore.bl.ContentBL;
import com.fenvoza.contentcore.bl.PublishBL;
import com.fenvoza.contentcore.service.ContentTypeService;
import com.fenvoza.framework.collection.Executor;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.extend.ExtendManager;
import com.fenvoza.workflow.core.Context;
import com.fenvoza.workflow.methods.NodeMethod;

public class PublishMethod extends NodeMethod {
	public static final String ID = "ContentWorkflow.Publish";

	public void execute(Context context) {
		Mapx<String, Object> params = new Mapx<String, Object>();
		params.put("ContentID", context.getInstance().getDataID());
		params.put("ContentType", context.getInstance().getInstanceType());
		context.getTransaction().addExecutor(new Executor(params) {
			@SuppressWarnings("unchecked")
			public boolean execute() {
				// The params map handed to the Executor constructor is read back here as
				// this.params[0].
				Mapx<String, Object> params = (Mapx<String, Object>) this.params[0];
				String type = params.getString("ContentType");
				IContentType contentType = ContentTypeService.getContentType(type);
				IContent content = contentType.loadContent(params.getLong("ContentID"));
				// A separate transaction is used and committed right after publish, before
				// relative publishing and indexing run.
				Transaction tran = new Transaction();
				content.setTransaction(tran);
				content.publish();
				tran.commit();
				PublishBL.publishContentRelative(content);
				// IndexType is set to the content type before createContentIndex is called.
				content.setProp("IndexType", type);
				ContentBL.createContentIndex(content);
				ExtendManager.invoke("com.fenvoza.contentcore.AfterContentPublish", new Object[] { content });
				return true;
			}
		});
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public String getName() {
		return "@{Contentworkflow.PublistContentDocument}";
	}
}
