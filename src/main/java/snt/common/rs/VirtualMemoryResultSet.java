/*
 * Merges several MemoryResultSets into one sorted sequence of rows and walks it with a cursor.
 * Sets are added first, setOderFields names the key fields, and build gathers every set's row
 * keys, sorts them and resets the cursor. getNextRow then advances the cursor, and the row
 * accessors read the row data that each key carries as its user object.
 */
package snt.common.rs;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import snt.common.sort.QuickSort;

/**
 *
 * The virtual result set class is created for solving the situation that a result is aggregated by more than one results, 
 *     both maintaing order
 * 
 */
public class VirtualMemoryResultSet {
	/**
	 * The empty array gives toArray the runtime type CombRowKey[], which the cast in build needs.
	 */
	private	CombRowKey[] m_rkRowKey = new CombRowKey[]{};
	private String[] m_strOderFields;
	private ArrayList m_vctCombine = new ArrayList();
	private int currentLine = -1;
		
	public void addResultSet(MemoryResultSet mrs)
	{
		this.m_vctCombine.add(mrs);
	}
	
	public void build() throws SQLException
	{
		List allRowKeys = new ArrayList();		
		for (int i=0; i<m_vctCombine.size(); i++)
		{
			MemoryResultSet mrs = (MemoryResultSet)this.m_vctCombine.get(i);
			allRowKeys.addAll(mrs.buildRowKey(m_strOderFields));
		}
		m_rkRowKey = (CombRowKey[])allRowKeys.toArray(m_rkRowKey);		
		RowKeyComparator comp = new RowKeyComparator();
		// This comparator has no per-key comparators set and sorts ascending.
		QuickSort.quicksort(m_rkRowKey, comp);		
		// -1 means before the first row, so the first getNextRow lands on row 0; getCurrentRow and
		// getCurrentRowKey need getNextRow to have run first.
		this.currentLine = -1;
	}
	
	public int getCrreuntLineNo()
	{
		return this.currentLine;
	}
	
	protected List getCurrentRow()
	{
		return (List)this.m_rkRowKey[this.currentLine].getUserObject();
	}
	protected CombRowKey getCurrentRowKey()
	{
		return this.m_rkRowKey[this.currentLine];
	}
	
	protected MemoryResultSet getFirstResultSet()
	{
		if (this.m_vctCombine.size() == 0)
			return null;
		else
			return (MemoryResultSet)this.m_vctCombine.get(0);
	}
	
	protected ArrayList getNextRow()
	{
	    currentLine ++ ;
	    // The block-break flag lasts for one row only; getUpperLine returns null while it is set,
	    // whereas getUpperLineForce ignores it.
	    this.setBlockBreak(false);
		if (currentLine >= this.m_rkRowKey.length)
		{
			return null;
		}
		else
		{
			return (ArrayList)this.m_rkRowKey[this.currentLine].getUserObject();
		}
	}
	
	protected ArrayList getRow( int n )
	{
		return (ArrayList)this.m_rkRowKey[n].getUserObject();
	}
	
	public CombRowKey[] getRowKey()
	{
		return m_rkRowKey;
	}
		
	public ArrayList getUpperLine()
	{
		if ((this.currentLine == 0) || (this.isBlockBreak()))
		{
			return null;
		}
		else
		{
			return (ArrayList)this.m_rkRowKey[this.currentLine-1].getUserObject();
		}
	}
	
	public void setOderFields( String newOderFields ) {		
    	m_strOderFields = MemoryResultSetUtils.getToken(newOderFields, ",");
	}
	
	private boolean m_bBlockBreak = false;
	public boolean isBlockBreak()
	{
		return m_bBlockBreak;
	}
	protected void setBlockBreak(boolean newBlockBreak)
	{
		m_bBlockBreak = newBlockBreak;
	}

	protected CombRowKey getLastRowKey() {
		if ((this.currentLine==0))
		{
			return null;
		}
		else
		{
			return this.m_rkRowKey[this.currentLine-1];
		}
	}
	
	public ArrayList getUpperLineForce()
	{
		if ((this.currentLine == 0)) 
		{
			return null;
		}
		else
		{
			return (ArrayList)this.m_rkRowKey[this.currentLine-1].getUserObject();
		}
	}
}
