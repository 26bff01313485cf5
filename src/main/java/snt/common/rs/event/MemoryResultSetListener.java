package snt.common.rs.event;

import java.util.EventListener;

/**
 * Callback contract for observers of a memory result set, with one notification for content
 * changes and one for row navigation.
 */
public interface MemoryResultSetListener extends EventListener {

	/**
	 * 当CellSet的内容被更改时，调用此方法
	 * 
	 * @param event
	 */
	public void mrsChanged(MemoryResultSetEvent event);

	/**
	 * 当CellSet内部元素发新变化时，通知视图
	 * 
	 * @param event
	 */
	public void mrsNavigated(NavigationEvent event);

}
