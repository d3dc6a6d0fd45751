// Stand-in for the host.
package com.fenvoza.contentcore;

import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.schema.ZCContent;

public interface IContent {
	void setTransaction(Transaction tran);

	void publish();

	void save();

	void setProp(String key, String value);

	String backup(String userName, String memo);

	ZCContent getContentDAO();

	long getSiteID();

	long getID();

	long getCatalogID();

	String getTitle();

	Mapx<String, Object> getFields();

	void setFields(Mapx<String, Object> fields);

	Mapx<String, Object> getProperties();

	void setCheckPriv(boolean checkPriv);
}
