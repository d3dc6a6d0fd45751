// Stand-in for the host.
package com.fenvoza.platform.ui;

import com.fenvoza.contentcore.IContent;
import com.fenvoza.contentcore.property.AbstractProperty;
import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.contentcore.service.ContentTypeService;
import com.fenvoza.framework.Current;
import com.fenvoza.framework.UIFacade;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.cache.CacheManager;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.extend.ExtendManager;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.utility.Errorx;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZCContent;
import com.fenvoza.workflow.core.WorkflowUtil;

@Alias("Host")
public class HostUI extends UIFacade {
	@Priv
	public void publish() {
		ZCContent dao = new ZCContent();
		dao.setID($L("ID"));
		if (!dao.fill()) {
			fail(Lang.get("Common.InvalidID"));
			return;
		}
		IContent content = ContentTypeService.getContentType(dao.getContentTypeID()).loadContent($L("ID"));
		content.setTransaction(Current.getTransaction());
		content.publish();
		done(Current.getTransaction().commit());
	}

	/**
	 * Writes each registered catalog property from the request into the catalog's ConfigProps: an
	 * empty value takes the property's default, a value it does not validate is refused.
	 */
	@Priv
	public void saveCatalogConfig() {
		ZCCatalog catalog = new ZCCatalog();
		catalog.setID($V("ID"));
		if (!catalog.fill()) {
			fail(Lang.get("Common.InvalidID"));
			return;
		}
		Mapx<String, String> props = PropertyUtil.parse(catalog.getConfigProps());
		for (Object item : ExtendManager.get("Property")) {
			AbstractProperty property = (AbstractProperty) item;
			String value = $V(property.getExtendItemID());
			if (StringUtil.isEmpty(value)) {
				value = property.defaultValue();
			}
			if (!property.validate(value)) {
				fail(Lang.get("Common.ExecuteFailed") + ": " + property.getExtendItemID() + "=" + value);
				return;
			}
			props.put(property.getExtendItemID(), value);
		}
		catalog.setConfigProps(PropertyUtil.toString(props));
		Transaction tran = new Transaction();
		tran.update(catalog);
		boolean committed = tran.commit();
		CacheManager.remove("ContentCoreCache", "Catalog", catalog.getID());
		done(committed);
	}

	/**
	 * The workflow admin's delete: the workflow type's adapter updates the data in the same transaction.
	 */
	@Priv
	public void deleteWorkflow() {
		done(WorkflowUtil.deleteWorkflow($L("ID")));
	}

	private void done(boolean committed) {
		if (committed) {
			success(Lang.get("Common.ExecuteSuccess"));
		} else {
			fail(Lang.get("Common.ExecuteFailed") + ": " + Errorx.getAllMessage());
		}
	}
}
