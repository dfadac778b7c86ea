// Stand-in for LitePal's ClusterQuery (org.litepal, not served by any registry): the query that
// DataSupport.where(...) starts; conditions[0] is the WHERE clause, the rest are its ? arguments.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
	private final String[] conditions;
	private String order;
	private String limit;

	ClusterQuery(String[] conditions) {
		this.conditions = conditions;
	}

	public ClusterQuery order(String column) {
		order = column;
		return this;
	}

	public ClusterQuery limit(int value) {
		limit = String.valueOf(value);
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.query(modelClass, conditions, order, limit);
	}

	public <T> T findFirst(Class<T> modelClass) {
		List<T> l = DataSupport.query(modelClass, conditions, order, "1");
		return l.isEmpty() ? null : l.get(0);
	}
}
