// Stand-in for the host: queued SQL and DAO writes run in one JDBC transaction, then the executors.
package com.fenvoza.framework.data;

import com.fenvoza.framework.collection.Executor;
import com.fenvoza.framework.utility.Errorx;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Transaction {
	private final List<Callable<QueryBuilder>> writes = new ArrayList<Callable<QueryBuilder>>();
	private final List<Executor> executors = new ArrayList<Executor>();

	public void add(final QueryBuilder q) {
		writes.add(() -> q);
	}

	/**
	 * DAO writes take the DAO's values as they are at commit.
	 */
	public void insert(DAO dao) {
		writes.add(dao::insertQuery);
	}

	public void update(DAO dao) {
		writes.add(dao::updateQuery);
	}

	public void addExecutor(Executor executor) {
		executors.add(executor);
	}

	public boolean commit() {
		List<Callable<QueryBuilder>> todo = new ArrayList<Callable<QueryBuilder>>(writes);
		List<Executor> after = new ArrayList<Executor>(executors);
		writes.clear();
		executors.clear();
		try (Connection conn = QueryBuilder.connect()) {
			conn.setAutoCommit(false);
			for (Callable<QueryBuilder> write : todo) {
				write.call().executeNoQuery(conn);
			}
			conn.commit();
		} catch (Exception e) {
			Errorx.addError(e.getMessage());
			return false;
		}
		for (Executor executor : after) {
			executor.execute();
		}
		return true;
	}
}
