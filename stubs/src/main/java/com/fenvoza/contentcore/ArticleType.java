// Stand-in for the host: its one content type, Article, over the table ZCContent.
package com.fenvoza.contentcore;

import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.Q;
import com.fenvoza.schema.ZCContent;

import java.util.ArrayList;
import java.util.List;

public class ArticleType implements IContentType {
	public String getExtendItemID() {
		return "Article";
	}

	public String getEditorURL() {
		return "host/editor.zhtml?ID={ID}&CatalogID={CatalogID}";
	}

	public String getDetailPreviewURL() {
		return "host/preview.zhtml?ID={ID}";
	}

	public IContent loadContent(long id) {
		ZCContent dao = new ZCContent();
		dao.setID(id);
		return dao.fill() ? new Article(dao) : null;
	}

	public List<IContent> loadContents(int pageSize, int pageIndex, Q where) {
		List<IContent> list = new ArrayList<IContent>();
		for (DataRow dr : new Q("select ID from ZCContent " + where.getSQL(), where.getParams()).fetch(pageSize, pageIndex)) {
			list.add(loadContent(dr.getLong("ID")));
		}
		return list;
	}

	public int getCount(Q where) {
		return new Q("select count(1) from ZCContent " + where.getSQL(), where.getParams()).executeInt();
	}
}
