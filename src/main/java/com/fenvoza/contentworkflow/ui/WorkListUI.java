/*
 * Server-side handlers for the content workflow pages. Each handler is exposed under the alias
 * "WorkList" and reads request values through $V and $L. The grid and list binders hand the
 * pending-content query to ContentWorkflowBL.bindContentGrid. applyStep and forceEnd turn posted
 * rows into a DataTable, pass it to ContentWorkflowBL, and map the Errorx state and failure count
 * to a fail or success reply. applyToCatalog writes the posted workflow ID into each chosen
 * catalog's config properties through configCatalogs inside the current transaction, and evicts
 * those catalogs from the cache only after the commit succeeds.
 */
package com.fenvoza.contentworkflow.ui;

import com.fenvoza.contentcore.IContentType;
import com.fenvoza.contentcore.bl.SiteBL;
import com.fenvoza.contentcore.code.ContentLogType;
import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.contentcore.service.ContentTypeService;
import com.fenvoza.contentcore.util.CatalogTree;
import com.fenvoza.contentcore.util.CatalogUtil;
import com.fenvoza.contentcore.util.SiteUtil;
import com.fenvoza.contentworkflow.bl.ContentWorkflowBL;
import com.fenvoza.framework.Current;
import com.fenvoza.framework.UIFacade;
import com.fenvoza.framework.User;
import com.fenvoza.framework.annotation.Alias;
import com.fenvoza.framework.annotation.Priv;
import com.fenvoza.framework.cache.CacheManager;
import com.fenvoza.framework.collection.Filter;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.i18n.Lang;
import com.fenvoza.framework.json.JSON;
import com.fenvoza.framework.json.JSONArray;
import com.fenvoza.framework.json.JSONObject;
import com.fenvoza.framework.security.PrivCheck;
import com.fenvoza.framework.ui.control.DataGridAction;
import com.fenvoza.framework.ui.control.TreeAction;
import com.fenvoza.framework.ui.tag.ListAction;
import com.fenvoza.framework.utility.DateUtil;
import com.fenvoza.framework.utility.Errorx;
import com.fenvoza.framework.utility.LogUtil;
import com.fenvoza.framework.utility.ObjectUtil;
import com.fenvoza.framework.utility.StringUtil;
import com.fenvoza.platform.config.AdminUserName;
import com.fenvoza.schema.ZCCatalog;
import com.fenvoza.schema.ZCContent;

import java.util.ArrayList;
import java.util.List;

@Alias("WorkList")
public class WorkListUI extends UIFacade {

	@Priv
	public void contentWorkflowListInit() {
		// The flag is set only when the logged-in user name equals the configured admin user name;
		// for everyone else it stays unset.
		if (AdminUserName.getValue().equals(User.getUserName())) {
			$S("IsBranchAdministrator", true);
		}
	}
	
	@Priv
	public void bindList(ListAction la){
		// The request is cast to Mapx so that every request value is passed as a query parameter.
		la.bindData(ContentWorkflowBL.bindContentGrid(la,(Mapx)Request));
	}
	
	@Priv
	public void dg1DataBind(DataGridAction dga) {
		// A CatalogID of 0 means no catalog filter. A nonzero ID is added only when the catalog
		// exists, so an unknown ID leaves the params unchanged.
		long catalogID = $L("CatalogID");
		Mapx<String,Object> params = dga.getParams();
		if (catalogID != 0) {
			ZCCatalog catalog = CatalogUtil.getDAO(catalogID);
			if(catalog!=null){
				params.put("CatalogID", catalog.getID());
			}
		}
		dga.bindData(ContentWorkflowBL.bindContentGrid(dga,params));
	}

	@Priv
	public void applyStep() {
		String dataString = $V("DataStr");
		if (StringUtil.isEmpty(dataString)) {
			return;
		}
		// DataStr holds rows separated by semicolons, each row a comma list of key=value pairs.
		// For example "ID=5,ContentType=Article,NodeID=3,WorkflowInstanceID=9;ID=6,..." yields two
		// rows.
		String[] rows = dataString.split(";");
		if (rows != null && rows.length > 0) {
			DataTable dTable = new DataTable();
			dTable.insertColumns(new String[] {"ID", "ContentType", "NodeID", "WorkflowInstanceID" });
			for (String row : rows) {
				// Empty segments, such as one between doubled semicolons, and the literal text
				// "undefined" are skipped.
				if (StringUtil.isEmpty(row) || row.equals("undefined")) {
					continue;
				}
				Mapx<String, String> columns = StringUtil.splitToMapx(row, ",", "=");
				if (columns != null) {
					// Only the four named keys are copied into the table; any other keys in a row
					// are ignored.
					dTable.insertRow(new Object[] {columns.getString("ID"),columns.getString("ContentType"),columns.getString("NodeID"),columns.getString("WorkflowInstanceID"), });
				}
			}
			// If every segment was skipped, nothing is sent to the business layer and no reply is
			// written.
			if (dTable.getRowCount() <= 0) {
				return;
			}
			int failcount = ContentWorkflowBL.applyStep(dTable);
			// An error that Errorx has not marked as dealt with fails the request. Otherwise a
			// positive failure count still replies success but carries the collected messages, so
			// partial failures are shown. Zero failures gives the plain success text.
			if (Errorx.hasError() && !Errorx.hasDealed()) {
				fail(Errorx.getAllMessage());
			} else if (failcount > 0) {
				success(Errorx.getAllMessage());
			} else {
				success(Lang.get("Contentworkflow.ApplicationSuccessful"));
			}

		} else {
			return;
		}
	}

	@Priv
	public void forceEnd() {
		// The posted "Data" grid rows go to the business layer as they are, and the reply follows
		// the same three-way rule as applyStep.
		DataTable dt = Request.getDataTable("Data");
		int failcount = ContentWorkflowBL.forceEnd(dt);
		if (Errorx.hasError() && !Errorx.hasDealed()) {
			fail(Errorx.getAllMessage());
		} else if (failcount > 0) {
			success(Errorx.getAllMessage());
		} else {
			success(Lang.get("Common.ExecuteSuccess"));
		}
	}
	

	/**
	 * Replaces only the WorkflowID entry of one catalog's config properties with the request's
	 * WorkflowID and keeps every other property. The update is queued on trans, and the caller
	 * commits. It does nothing, silently, when the catalog row is missing or the user lacks the
	 * per-catalog privilege "com.fenvoza.cms.Catalog.<ID>".
	 */
	public void configCatalogs(String catalogid, Transaction trans) {
		ZCCatalog catalog = new ZCCatalog();
		catalog.setID(catalogid);
		if (!catalog.fill()) {
			return;
		}
		if (!PrivCheck.check("com.fenvoza.cms.Catalog." + catalog.getID())) {
			return;
		}
		Mapx<String, String> map = PropertyUtil.parse(catalog.getConfigProps());
		map.put("WorkflowID", $V("WorkflowID"));
		catalog.setConfigProps(PropertyUtil.toString(map));
		catalog.setModifyTime(DateUtil.getCurrentDate());
		catalog.setModifyUser(User.getUserName());
		trans.update(catalog);
	}

	@Priv
	public void applyToCatalog() {
		long currentCatalogID = $L("CurrentCatalogID");
		String catalogIDs = $V("CatalogIDs");
		if (StringUtil.isEmpty(catalogIDs)) {
			fail(Lang.get("Common.InvalidID"));
			return;
		}
		// CatalogIDs is a JSON array of tree nodes, each with id, lazy and innercode fields.
		JSONArray array = JSON.parseJSONArray(catalogIDs);
		List<String> updateCatalogs = new ArrayList<String>();
		for (Object obj : array) {
			JSONObject jsonobj = JSON.parseJSONObject(obj.toString());
			long lazy = jsonobj.getLong("lazy");
			String catalogid = jsonobj.getString("id");
			// With lazy 0, only the node itself is updated, and the current catalog is skipped.
			// With lazy 1, every catalog whose InnerCode starts with the node's innercode is
			// updated, which means the node and all its descendants; for example "0002" matches
			// "0002" and "00020001". In this branch the current catalog is not excluded. Other
			// lazy values are ignored.
			if (lazy == 0) {
				if (!catalogid.equals(String.valueOf(currentCatalogID))) {
					updateCatalogs.add(catalogid);
					configCatalogs(catalogid, Current.getTransaction());
				}
			} else if (lazy == 1) {
				Q query = new Q("select id from zccatalog where innercode like ? ", new Object[] { jsonobj.getString("innercode") + "%" });
				DataTable dt = query.fetch();
				for (DataRow dr : dt) {
					updateCatalogs.add(dr.getString("id"));
					configCatalogs(dr.getString("id"), Current.getTransaction());
				}
			}
		}
		// All configCatalogs updates share Current.getTransaction(), so they commit together.
		// Cache entries are removed only after a successful commit, so a failed commit leaves the
		// cache matching the unchanged rows.
		if (Current.getTransaction().commit()) {
			for (String id : updateCatalogs) {
				CacheManager.remove("ContentCoreCache", "Catalog", id);
			}
			success(Lang.get("Common.ExecuteSuccess"));
		} else {
			fail(Lang.get("Common.ExecuteFailed"));
		}
	}

	@Priv
	public void bindTree(TreeAction ta) {
		CatalogTree ct = new CatalogTree();
		ct.setContentType(ta.getParam("ContentType"));
		ct.setParentID($L("ParentID"));
		ct.setType(ta.getParam("Type"));
		long siteID = $L("SiteID");
		// A missing or zero SiteID falls back to the current site.
		if (ObjectUtil.empty(siteID)) {
			ct.setSiteID(SiteBL.getCurrentSite());
		} else {
			ct.setSiteID(siteID);
		}
		DataTable dt = ct.loadTreeTable(false);
		dt.insertColumn("ChkDisabled");
		
		for (DataRow dr : dt) {
			// When a ContentType parameter is given, each row of a different content type is
			// marked ChkDisabled "true". Without the parameter, every row gets "false".
			if (StringUtil.isNotNull(ta.getParam("ContentType")) && !dr.getString("ContentType").equals(ta.getParam("ContentType"))) {
				dr.set("ChkDisabled", "true");
				continue;
			}
			dr.set("ChkDisabled", "false");
		}
		
		// The filter returns true for every row, so it keeps all of them and is used only to set
		// hasChild. A row has a child when another row's InnerCode is longer and starts with its
		// own; for example "0001" has a child if "00010003" is present. Every pair of rows is
		// compared, so the cost grows with the square of the row count.
		final DataTable oldDt = dt;
		dt.insertColumn("hasChild");
		dt = dt.filter(new Filter<DataRow>() {
			public boolean filter(DataRow dr) {
				boolean hasChild = false;
				String innerCode = dr.getString("InnerCode");
				for (DataRow dr2 : oldDt) {
					String innerCode2 = dr2.getString("InnerCode");
					if (innerCode2.startsWith(innerCode) && innerCode2.length() > innerCode.length()) {
						hasChild = true;
						break;
					}
				}
				dr.set("hasChild", hasChild);
				return true;
			}
		});
		// The tree's root label is the name of the resolved site.
		ta.setRootText(SiteUtil.getDAO(ct.getSiteID()).getName());
		ta.bindData(dt);
	}
	
	@Priv
	public void logDataBind(DataGridAction dga){
		long contentID = $L("ContentID");
		// Without a ContentID, the method only logs and binds nothing. A content ID with no
		// matching row also binds nothing.
		if(contentID==0){
			LogUtil.info("未获取到内容ID");
			return;
		}
		ZCContent dao = new ZCContent();
		dao.setID(contentID);
		if(!dao.fill())return;
		String contentType = dao.getContentTypeID();
		String userName = dga.getParam("UserName");
		String startDate = dga.getParam("StartDate");
		String endDate = dga.getParam("EndDate");
		// When the content's type ID resolves to a registered content type, logs are queried under
		// DataType "Content". Otherwise the raw type ID is used as DataType.
		if(StringUtil.isNotEmpty(contentType)) {
			IContentType type = ContentTypeService.getContentType(contentType, SiteBL.getCurrentSite());
			if(type != null) {
				contentType = "Content";
			}
		}
		Q qb = new Q("select * from ZCContentLog where DataType=? and DataID=?",new Object[]{contentType,contentID});
		if(StringUtil.isNotEmpty(userName)){
			qb.append(" and AddUser like ?",new Object[]{"%"+userName+"%"});
		}
		if(StringUtil.isNotEmpty(startDate)){
			// Both bounds are parsed with the pattern yyyy-MM-dd HH:mm:ss.
			qb.append(" and AddTime>=?",new Object[]{DateUtil.parse(startDate, "yyyy-MM-dd HH:mm:ss")});
		}
		if(StringUtil.isNotEmpty(endDate)){
			// The end bound adds one second and uses "<" so the given end second is included. For
			// example, an end of 10:30:00 admits rows up to but not including 10:30:01.
			qb.append(" and AddTime<?",new Object[]{DateUtil.addSecond(DateUtil.parse(endDate, "yyyy-MM-dd HH:mm:ss"), 1)});
		}
		qb.append(" order by addtime desc, id desc");
		dga.setTotal(qb);
		DataTable dt = qb.fetch();
		ContentLogType.decode(dt);
		dga.bindData(dt);
	}
	
	@Priv
	public void bindEditorList(ListAction la){
		// Builds one row per registered content type, keyed by its extend item ID, with the editor
		// URL template.
		List<IContentType> list = ContentTypeService.getAllContentType();
		DataTable dt = new DataTable();
		dt.insertColumns(new String[]{"ContentType","EditorURL"});
		for (IContentType ct : list) {
			dt.insertRow(new Object[]{ct.getExtendItemID(),ct.getEditorURL()});
		}
		la.bindData(dt);
	}
	
	@Priv
	public void bindPreviewerList(ListAction la){
		// Same shape as bindEditorList, but it pairs each content type with its detail preview
		// URL.
		List<IContentType> list = ContentTypeService.getAllContentType();
		DataTable dt = new DataTable();
		dt.insertColumns(new String[]{"ContentType","PreviewURL"});
		for (IContentType ct : list) {
			dt.insertRow(new Object[]{ct.getExtendItemID(),ct.getDetailPreviewURL()});
		}
		la.bindData(dt);
	}
	
	

}
