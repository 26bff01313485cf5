/*
 * Keeps the column descriptors of a memory result set in one ordered list and serves both 0-based
 * lookups and the 1-based JDBC getters from it. A name goes through
 * MemoryResultSetUtils.fetchIndex, which calls getNameIndex for each name and turns -1 into
 * SQLException. The index then passes the range check in getMetaDataVO(int), as do the JDBC
 * getters after subtracting 1. Cloning gives a copy with its own list and its own descriptors.
 */
package snt.common.rs;

import java.io.Serializable;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The columns of a MemoryResultSet. getMetaDataVO and getNameIndex count columns from 0, the JDBC
 * methods from 1. A name is matched without regard to case, and where two columns share a name the
 * later one answers.
 */
public class MemoryResultSetMetaData implements ResultSetMetaData, Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Position i is 0-based column i and JDBC column i + 1, in the order the columns were
	 * appended.
	 */
	private ArrayList<MetaDataVO> columns = new ArrayList<MetaDataVO>();

	public MemoryResultSetMetaData() {
	}

	public MemoryResultSetMetaData(MetaDataVO[] columns) {
		appendColumn(columns);
	}

	public void appendColumn(MetaDataVO[] columns) {
		// The descriptors are added as they are, not cloned, so later changes to a passed object
		// show here. A null array throws NullPointerException from Arrays.asList.
		this.columns.addAll(Arrays.asList(columns));
	}

	void removeColumn(int column) {
		// Removal shifts every later column down by one, so indices fetched before it point at
		// other columns afterwards.
		columns.remove(column);
	}

	/** The live VO of a 0-based column. */
	public MetaDataVO getMetaDataVO(int column) throws SQLException {
		// Turns an out-of-range index into SQLException; for example getColumnName(0) asks for
		// index -1 and ends here.
		if (column < 0 || column >= columns.size()) {
			throw new SQLException("No column: " + column);
		}
		return columns.get(column);
	}

	public MetaDataVO[] getMetaDataVO(int[] columns) throws SQLException {
		MetaDataVO[] vos = new MetaDataVO[columns.length];
		for (int i = 0; i < vos.length; i++) {
			vos[i] = getMetaDataVO(columns[i]);
		}
		return vos;
	}

	public MetaDataVO getMetaDataVO(String columnName) throws SQLException {
		// An unknown name throws SQLException from fetchIndex before any descriptor is read.
		return getMetaDataVO(MemoryResultSetUtils.fetchIndex(this, new String[] { columnName })[0]);
	}

	public MetaDataVO[] getMetaDataVO(String[] columnNames) throws SQLException {
		return getMetaDataVO(MemoryResultSetUtils.fetchIndex(this, columnNames));
	}

	/** The 0-based index of a column name, or -1. */
	public int getNameIndex(String columnName) {
		// Scans from the end so a later duplicate wins: with columns "ID" and "id",
		// getNameIndex("Id") returns 1. Columns with a null field name are skipped, and a null
		// name matches nothing.
		for (int i = columns.size() - 1; i >= 0; i--) {
			if (columns.get(i).getFieldName() != null && columns.get(i).getFieldName().equalsIgnoreCase(columnName)) {
				return i;
			}
		}
		return -1;
	}

	/** A copy whose columns can be appended, removed or renamed without touching this one. */
	public MemoryResultSetMetaData clone() {
		try {
			MemoryResultSetMetaData copy = (MemoryResultSetMetaData) super.clone();
			// super.clone shares the list reference; a new list keeps appends and removals on the
			// copy from reaching this metadata.
			copy.columns = new ArrayList<MetaDataVO>(columns.size());
			for (MetaDataVO vo : columns) {
				// Each descriptor is cloned too, so renaming a column in the copy leaves this
				// one's name unchanged.
				copy.columns.add(vo.clone());
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getColumnCount() {
		return columns.size();
	}

	public String getColumnName(int column) throws SQLException {
		return getMetaDataVO(column - 1).getFieldName();
	}

	public String getColumnLabel(int column) throws SQLException {
		// The label is the display name, while name lookups match only the field name.
		return getMetaDataVO(column - 1).getDisplayName();
	}

	public int getColumnType(int column) throws SQLException {
		return getMetaDataVO(column - 1).getColumnType();
	}

	// The rest of java.sql.ResultSetMetaData is not supported.
	public <T> T unwrap(Class<T> iface) throws SQLException { throw MemoryResultSet.unsupported(); }
	public String getCatalogName(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public String getColumnClassName(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public String getColumnTypeName(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public String getSchemaName(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public String getTableName(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public boolean isAutoIncrement(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public boolean isCaseSensitive(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public boolean isCurrency(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public boolean isDefinitelyWritable(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public boolean isReadOnly(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public boolean isSearchable(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public boolean isSigned(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { throw MemoryResultSet.unsupported(); }
	public boolean isWritable(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public int getColumnDisplaySize(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public int getPrecision(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public int getScale(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
	public int isNullable(int column) throws SQLException { throw MemoryResultSet.unsupported(); }
}
