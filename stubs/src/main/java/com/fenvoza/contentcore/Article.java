// Stand-in for the host: an Article; its properties are the key=value lines of ConfigProps.
package com.fenvoza.contentcore;

import com.fenvoza.contentcore.property.PropertyUtil;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DAO;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.schema.ZCContent;

import java.util.Date;
import java.util.Map;

public class Article implements IContent {
	private final ZCContent dao;
	private Transaction tran;
	private Mapx<String, Object> properties;

	public Article(ZCContent dao) {
		this.dao = dao;
	}

	public void setTransaction(Transaction tran) {
		this.tran = tran;
	}

	public void publish() {
		dao.setStatus(30L);
		save();
	}

	/**
	 * Queues the update; properties, once read, are written back as ConfigProps, leaving out the
	 * content's own fields and values that are not text or numbers.
	 */
	public void save() {
		if (properties != null) {
			Mapx<String, String> props = new Mapx<String, String>();
			for (Map.Entry<String, Object> e : properties.entrySet()) {
				if (!dao.has(e.getKey()) && (e.getValue() instanceof String || e.getValue() instanceof Number)) {
					props.put(e.getKey(), e.getValue().toString());
				}
			}
			dao.setConfigProps(PropertyUtil.toString(props));
		}
		tran.update(dao);
	}

	public void setProp(String key, String value) {
		getProperties().put(key, value);
	}

	/**
	 * A copy of the content under a new number in ZCContentBackup.
	 */
	public String backup(String userName, String memo) {
		long no = DAO.newID("ZCContentBackup");
		tran.add(new Q("insert into ZCContentBackup(ID,ContentID,Title,Content,ConfigProps,BackupUser,BackupMemo,BackupTime)"
				+ " values(?,?,?,?,?,?,?,?)", no, getID(), getTitle(), dao.get("Content"), dao.getConfigProps(), userName, memo,
				new Date()));
		return String.valueOf(no);
	}

	public ZCContent getContentDAO() {
		return dao;
	}

	public long getSiteID() {
		return dao.getLong("SiteID");
	}

	public long getID() {
		return dao.getLong("ID");
	}

	public long getCatalogID() {
		return dao.getLong("CatalogID");
	}

	public String getTitle() {
		return dao.getString("Title");
	}

	public Mapx<String, Object> getFields() {
		return dao.toMapx();
	}

	public void setFields(Mapx<String, Object> fields) {
		for (String column : dao.toMapx().keySet()) {
			if (fields.containsKey(column)) {
				dao.set(column, fields.get(column));
			}
		}
	}

	public Mapx<String, Object> getProperties() {
		if (properties == null) {
			properties = new Mapx<String, Object>();
			properties.putAll(PropertyUtil.parse(dao.getConfigProps()));
		}
		return properties;
	}

	/**
	 * The stand-in checks no privilege on save; the pages and UI methods that save check theirs.
	 */
	public void setCheckPriv(boolean checkPriv) {
	}
}
