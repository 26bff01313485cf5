package snt.common.rs;

import java.io.Serializable;
import java.util.Arrays;

/**
 * describe columns sorted by ascending or descending.
 * it is equlity while colNames and ascending are equlity.
 * 
 */
public class SortDescriptor implements Serializable {
	private static final long serialVersionUID = 1L;
	private String[] colNames;
    private boolean[] ascending;
   
    public SortDescriptor(String[] colNames, boolean[] ascending){
    	this.colNames = colNames;
    	this.ascending = ascending;
    }

	/**
	 * @return Returns the ascending.
	 */
	public boolean[] getAscending() {
		return ascending;
	}
	/**
	 * @return Returns the colNames.
	 */
	public String[] getColNames() {
		return colNames;
	}
	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// Combines both arrays element-wise, matching equals, so equal descriptors hash alike.
		result = PRIME * result + Arrays.hashCode(ascending);
		result = PRIME * result + Arrays.hashCode(colNames);
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final SortDescriptor other = (SortDescriptor) obj;
		// Arrays.equals compares contents and order, so two descriptors with the same columns in a
		// different order are not equal.
		if (!Arrays.equals(ascending, other.ascending))
			return false;
		if (!Arrays.equals(colNames, other.colNames))
			return false;
		return true;
	}	
}
