/*
 * Stand-in for LitePal's ClusterQuery (org.litepal.crud), which no registry serves: the result of
 * DataSupport.where(...), whose find(Class) runs the query with its values as SQL parameters.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	private final String[] conditions;

	ClusterQuery(String[] conditions) {
		this.conditions = conditions;
	}

	public <T> List<T> find(Class<T> modelClass) {
		String clause = conditions != null && conditions.length > 0 ? conditions[0] : null;
		return DataSupport.query(modelClass, clause, DataSupport.args(conditions));
	}
}
