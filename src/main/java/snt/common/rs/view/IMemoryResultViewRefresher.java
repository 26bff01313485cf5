/*
 * Callback contract for refreshing a MemoryResultSetView from named parameter values.
 */
package snt.common.rs.view;

import java.util.Map;

public interface IMemoryResultViewRefresher {
	public abstract void refresh(MemoryResultSetView view,Map<String,Object> params);
}
