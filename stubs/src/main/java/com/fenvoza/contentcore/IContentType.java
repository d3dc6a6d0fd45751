// Stand-in for the host.
package com.fenvoza.contentcore;

import com.fenvoza.framework.data.Q;

import java.util.List;

public interface IContentType {
	String getExtendItemID();

	String getEditorURL();

	String getDetailPreviewURL();

	IContent loadContent(long id);

	List<IContent> loadContents(int pageSize, int pageIndex, Q where);

	int getCount(Q where);
}
