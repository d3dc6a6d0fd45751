// Stand-in for the host.
package com.fenvoza.contentcore.util;

import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;

public class CatalogTree {
	private long parentID;
	private long siteID;

	/**
	 * The tree lists catalogs of every content type; its caller marks the others.
	 */
	public void setContentType(String contentType) {
	}

	/**
	 * Catalog types are not kept here.
	 */
	public void setType(String type) {
	}

	public void setParentID(long parentID) {
		this.parentID = parentID;
	}

	public long getSiteID() {
		return siteID;
	}

	public void setSiteID(long siteID) {
		this.siteID = siteID;
	}

	/**
	 * The site's catalogs, or the ones under the parent, ordered as the tree shows them.
	 */
	public DataTable loadTreeTable(boolean lazy) {
		Q q = new Q("select ID,ParentID,Name,InnerCode,ContentType,TreeLevel from ZCCatalog where SiteID=?", siteID);
		if (parentID != 0) {
			q.append(" and InnerCode like ?", CatalogUtil.getInnerCode(parentID) + "_%");
		}
		return q.append(" order by InnerCode").fetch();
	}
}
