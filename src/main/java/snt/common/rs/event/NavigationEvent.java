package snt.common.rs.event;

import java.util.EventObject;

import snt.common.rs.view.MemoryResultSetView;

/**
 * Carries a row index together with its source MemoryResultSetView; getSource narrows the
 * inherited source back to that view type, which the constructor guarantees.
 */
public class NavigationEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private int rowIndex;
	
	public NavigationEvent(MemoryResultSetView source,int rowIndex){
		super(source);
		this.rowIndex = rowIndex;
	}
	
	public int getRowIndex(){
		return rowIndex;
	}
	
	public MemoryResultSetView getSource(){
		return (MemoryResultSetView) super.getSource();
	}
}
