package snt.common.rs;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * An in-memory, scrollable result set: rows are ArrayLists of column values, columns are numbered
 * from 1 as in JDBC, and the cursor is the 0-based row index in current (-1 before the first row,
 * the row count after the last).
 */
public class MemoryResultSet implements ResultSet, Serializable {
	private static final long serialVersionUID = 1L;

	protected List<List<Object>> resultList;

	protected int current = -1;

	private MemoryResultSetMetaData metaData;

	/**
	 * Wraps the given rows, which are not copied; data may be null when a subclass sets resultList
	 * itself.
	 */
	public MemoryResultSet(List<List<Object>> data, MemoryResultSetMetaData metaData) {
		this.resultList = data;
		this.metaData = metaData;
	}

	/**
	 * Loads the rows of any result set through the ResultSet API, so a view gives its visible rows
	 * in view order.
	 * 
	 * @param source the result set to read
	 * @param rewind read from the first row of a scrollable source instead of its current position
	 * @param shareMetaData keep a MemoryResultSetMetaData source's metadata instead of a copy
	 */
	public MemoryResultSet(ResultSet source, boolean rewind, boolean shareMetaData) throws SQLException {
		ResultSetMetaData md = source.getMetaData();
		if (md instanceof MemoryResultSetMetaData) {
			metaData = shareMetaData ? (MemoryResultSetMetaData) md : ((MemoryResultSetMetaData) md).clone();
		} else {
			metaData = new MemoryResultSetMetaData();
			for (int col = 1; col <= md.getColumnCount(); col++) {
				MetaDataVO vo = new MetaDataVO();
				vo.setFieldName(md.getColumnName(col));
				vo.setDisplayName(md.getColumnLabel(col));
				vo.setColumnType(md.getColumnType(col));
				vo.setColumnClassName(md.getColumnClassName(col));
				vo.setScale(md.getScale(col));
				metaData.appendColumn(new MetaDataVO[] { vo });
			}
		}
		if (rewind && source.getType() != ResultSet.TYPE_FORWARD_ONLY) {
			source.beforeFirst();
		}
		int colCount = metaData.getColumnCount();
		resultList = new ArrayList<List<Object>>();
		while (source.next()) {
			List<Object> row = new ArrayList<Object>(colCount);
			for (int col = 1; col <= colCount; col++) {
				row.add(source.getObject(col));
			}
			resultList.add(row);
		}
	}

	public MemoryResultSetMetaData getMetaData() {
		return metaData;
	}

	/** The live row list. */
	public List<List<Object>> getResultList() {
		return resultList;
	}

	/** The live list of the current row. */
	public List<Object> getRowList() throws SQLException {
		if (current < 0 || current >= getRowCount()) {
			throw new SQLException("No current row: " + (current + 1));
		}
		return resultList.get(current);
	}

	public int getRowCount() {
		return resultList.size();
	}

	/** The 1-based number of a column, like findColumn. */
	public int getColumnIndex(String columnName) throws SQLException {
		return MemoryResultSetUtils.fetchIndex(metaData, new String[] { columnName })[0] + 1;
	}

	/** Moves the cursor to a 0-based row. */
	public void skipTo(int row) {
		current = row;
	}

	/** The value at a 0-based row and a 1-based column; the cursor stays. */
	public Object getObject(int row, int column) throws SQLException {
		if (row < 0 || row >= getRowCount()) {
			throw new SQLException("No row: " + row);
		}
		return getColumnValue(resultList.get(row), column);
	}

	/** The value of a 1-based column in the current row as text, "" for null. */
	public String getFormattedValue(int column) throws SQLException {
		Object value = getObject(column);
		return value == null ? "" : String.valueOf(value);
	}

	/** One key a row, with the row as its user object and its position as its id. */
	public List<CombRowKey<List<Object>>> buildRowKey(String[] columnNames) throws SQLException {
		int[] indices = MemoryResultSetUtils.fetchIndex(metaData, columnNames);
		List<CombRowKey<List<Object>>> keys = new ArrayList<CombRowKey<List<Object>>>(getRowCount());
		for (List<Object> row : resultList) {
			CombRowKey<List<Object>> key = new CombRowKey<List<Object>>(MemoryResultSetUtils.fetchObject(row, indices), row);
			key.setId(keys.size());
			keys.add(key);
		}
		return keys;
	}

	/** Appends a column to the metadata and to every row, filled with defaultValue. */
	public void appendColumnByDefaultValue(String columnName, Object defaultValue) throws SQLException {
		MetaDataVO vo = new MetaDataVO();
		vo.setFieldName(columnName);
		vo.setDisplayName(columnName);
		vo.setColumnType(defaultValue instanceof Integer ? Types.INTEGER : defaultValue instanceof Long ? Types.BIGINT
				: defaultValue instanceof BigDecimal ? Types.DECIMAL : defaultValue instanceof Number ? Types.DOUBLE
				: defaultValue instanceof String ? Types.VARCHAR : Types.OTHER);
		vo.setColumnClassName((defaultValue == null ? Object.class : defaultValue.getClass()).getName());
		metaData.appendColumn(new MetaDataVO[] { vo });
		for (List<Object> row : resultList) {
			row.add(defaultValue);
		}
	}

	/** Removes a column from the metadata and from every row. */
	public void removeColumn(String columnName) throws SQLException {
		int index = getColumnIndex(columnName) - 1;
		metaData.removeColumn(index);
		for (List<Object> row : resultList) {
			row.remove(index);
		}
	}

	private Object getColumnValue(List<Object> row, int column) throws SQLException {
		if (column < 1 || column > metaData.getColumnCount()) {
			throw new SQLException("No column: " + column);
		}
		return row.get(column - 1);
	}

	private boolean isCurrentRow() {
		return current >= 0 && current < getRowCount();
	}

	private boolean moveTo(int row) {
		current = Math.max(-1, Math.min(row, getRowCount()));
		return isCurrentRow();
	}

	public boolean next() throws SQLException {
		return moveTo(current + 1);
	}

	public boolean previous() throws SQLException {
		return moveTo(current - 1);
	}

	public boolean first() throws SQLException {
		return moveTo(0);
	}

	public boolean last() throws SQLException {
		return moveTo(getRowCount() - 1);
	}

	public void beforeFirst() throws SQLException {
		current = -1;
	}

	public void afterLast() throws SQLException {
		current = getRowCount();
	}

	public boolean absolute(int row) throws SQLException {
		return moveTo(row > 0 ? row - 1 : row < 0 ? getRowCount() + row : -1);
	}

	public boolean relative(int rows) throws SQLException {
		return moveTo(current + rows);
	}

	public int getRow() throws SQLException {
		return isCurrentRow() ? current + 1 : 0;
	}

	public boolean isBeforeFirst() throws SQLException {
		return current < 0 && getRowCount() > 0;
	}

	public boolean isAfterLast() throws SQLException {
		return current >= getRowCount() && getRowCount() > 0;
	}

	public Object getObject(int columnIndex) throws SQLException {
		return getColumnValue(getRowList(), columnIndex);
	}

	public Object getObject(String columnLabel) throws SQLException {
		return getObject(getColumnIndex(columnLabel));
	}

	public String getString(int columnIndex) throws SQLException {
		Object value = getObject(columnIndex);
		return value == null ? null : String.valueOf(value);
	}

	/** Writes into the current row at once; there is no updateRow step. */
	public void updateObject(int columnIndex, Object x) throws SQLException {
		List<Object> row = getRowList();
		getColumnValue(row, columnIndex);
		row.set(columnIndex - 1, x);
	}

	public int getType() throws SQLException {
		return ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	static SQLFeatureNotSupportedException unsupported() {
		return new SQLFeatureNotSupportedException("Not supported by a memory result set");
	}

	// The rest of java.sql.ResultSet is not supported.
	public <T> T getObject(String a0, Class<T> a1) throws SQLException { throw unsupported(); }
	public <T> T getObject(int a0, Class<T> a1) throws SQLException { throw unsupported(); }
	public <T> T unwrap(Class<T> a0) throws SQLException { throw unsupported(); }
	public Array getArray(String a0) throws SQLException { throw unsupported(); }
	public Array getArray(int a0) throws SQLException { throw unsupported(); }
	public BigDecimal getBigDecimal(String a0) throws SQLException { throw unsupported(); }
	public BigDecimal getBigDecimal(String a0, int a1) throws SQLException { throw unsupported(); }
	public BigDecimal getBigDecimal(int a0) throws SQLException { throw unsupported(); }
	public BigDecimal getBigDecimal(int a0, int a1) throws SQLException { throw unsupported(); }
	public Blob getBlob(String a0) throws SQLException { throw unsupported(); }
	public Blob getBlob(int a0) throws SQLException { throw unsupported(); }
	public Clob getClob(String a0) throws SQLException { throw unsupported(); }
	public Clob getClob(int a0) throws SQLException { throw unsupported(); }
	public Date getDate(String a0) throws SQLException { throw unsupported(); }
	public Date getDate(String a0, Calendar a1) throws SQLException { throw unsupported(); }
	public Date getDate(int a0) throws SQLException { throw unsupported(); }
	public Date getDate(int a0, Calendar a1) throws SQLException { throw unsupported(); }
	public InputStream getAsciiStream(String a0) throws SQLException { throw unsupported(); }
	public InputStream getAsciiStream(int a0) throws SQLException { throw unsupported(); }
	public InputStream getBinaryStream(String a0) throws SQLException { throw unsupported(); }
	public InputStream getBinaryStream(int a0) throws SQLException { throw unsupported(); }
	public InputStream getUnicodeStream(String a0) throws SQLException { throw unsupported(); }
	public InputStream getUnicodeStream(int a0) throws SQLException { throw unsupported(); }
	public NClob getNClob(String a0) throws SQLException { throw unsupported(); }
	public NClob getNClob(int a0) throws SQLException { throw unsupported(); }
	public Object getObject(String a0, Map<String, Class<?>> a1) throws SQLException { throw unsupported(); }
	public Object getObject(int a0, Map<String, Class<?>> a1) throws SQLException { throw unsupported(); }
	public Reader getCharacterStream(String a0) throws SQLException { throw unsupported(); }
	public Reader getCharacterStream(int a0) throws SQLException { throw unsupported(); }
	public Reader getNCharacterStream(String a0) throws SQLException { throw unsupported(); }
	public Reader getNCharacterStream(int a0) throws SQLException { throw unsupported(); }
	public Ref getRef(String a0) throws SQLException { throw unsupported(); }
	public Ref getRef(int a0) throws SQLException { throw unsupported(); }
	public RowId getRowId(String a0) throws SQLException { throw unsupported(); }
	public RowId getRowId(int a0) throws SQLException { throw unsupported(); }
	public SQLWarning getWarnings() throws SQLException { throw unsupported(); }
	public SQLXML getSQLXML(String a0) throws SQLException { throw unsupported(); }
	public SQLXML getSQLXML(int a0) throws SQLException { throw unsupported(); }
	public Statement getStatement() throws SQLException { throw unsupported(); }
	public String getCursorName() throws SQLException { throw unsupported(); }
	public String getNString(String a0) throws SQLException { throw unsupported(); }
	public String getNString(int a0) throws SQLException { throw unsupported(); }
	public String getString(String a0) throws SQLException { throw unsupported(); }
	public Time getTime(String a0) throws SQLException { throw unsupported(); }
	public Time getTime(String a0, Calendar a1) throws SQLException { throw unsupported(); }
	public Time getTime(int a0) throws SQLException { throw unsupported(); }
	public Time getTime(int a0, Calendar a1) throws SQLException { throw unsupported(); }
	public Timestamp getTimestamp(String a0) throws SQLException { throw unsupported(); }
	public Timestamp getTimestamp(String a0, Calendar a1) throws SQLException { throw unsupported(); }
	public Timestamp getTimestamp(int a0) throws SQLException { throw unsupported(); }
	public Timestamp getTimestamp(int a0, Calendar a1) throws SQLException { throw unsupported(); }
	public URL getURL(String a0) throws SQLException { throw unsupported(); }
	public URL getURL(int a0) throws SQLException { throw unsupported(); }
	public boolean getBoolean(String a0) throws SQLException { throw unsupported(); }
	public boolean getBoolean(int a0) throws SQLException { throw unsupported(); }
	public boolean isClosed() throws SQLException { throw unsupported(); }
	public boolean isFirst() throws SQLException { throw unsupported(); }
	public boolean isLast() throws SQLException { throw unsupported(); }
	public boolean isWrapperFor(Class<?> a0) throws SQLException { throw unsupported(); }
	public boolean rowDeleted() throws SQLException { throw unsupported(); }
	public boolean rowInserted() throws SQLException { throw unsupported(); }
	public boolean rowUpdated() throws SQLException { throw unsupported(); }
	public boolean wasNull() throws SQLException { throw unsupported(); }
	public byte getByte(String a0) throws SQLException { throw unsupported(); }
	public byte getByte(int a0) throws SQLException { throw unsupported(); }
	public byte[] getBytes(String a0) throws SQLException { throw unsupported(); }
	public byte[] getBytes(int a0) throws SQLException { throw unsupported(); }
	public double getDouble(String a0) throws SQLException { throw unsupported(); }
	public double getDouble(int a0) throws SQLException { throw unsupported(); }
	public float getFloat(String a0) throws SQLException { throw unsupported(); }
	public float getFloat(int a0) throws SQLException { throw unsupported(); }
	public int findColumn(String a0) throws SQLException { throw unsupported(); }
	public int getConcurrency() throws SQLException { throw unsupported(); }
	public int getFetchDirection() throws SQLException { throw unsupported(); }
	public int getFetchSize() throws SQLException { throw unsupported(); }
	public int getHoldability() throws SQLException { throw unsupported(); }
	public int getInt(String a0) throws SQLException { throw unsupported(); }
	public int getInt(int a0) throws SQLException { throw unsupported(); }
	public long getLong(String a0) throws SQLException { throw unsupported(); }
	public long getLong(int a0) throws SQLException { throw unsupported(); }
	public short getShort(String a0) throws SQLException { throw unsupported(); }
	public short getShort(int a0) throws SQLException { throw unsupported(); }
	public void cancelRowUpdates() throws SQLException { throw unsupported(); }
	public void clearWarnings() throws SQLException { throw unsupported(); }
	public void close() throws SQLException { throw unsupported(); }
	public void deleteRow() throws SQLException { throw unsupported(); }
	public void insertRow() throws SQLException { throw unsupported(); }
	public void moveToCurrentRow() throws SQLException { throw unsupported(); }
	public void moveToInsertRow() throws SQLException { throw unsupported(); }
	public void refreshRow() throws SQLException { throw unsupported(); }
	public void setFetchDirection(int a0) throws SQLException { throw unsupported(); }
	public void setFetchSize(int a0) throws SQLException { throw unsupported(); }
	public void updateArray(String a0, Array a1) throws SQLException { throw unsupported(); }
	public void updateArray(int a0, Array a1) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(String a0, InputStream a1) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(String a0, InputStream a1, int a2) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(String a0, InputStream a1, long a2) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(int a0, InputStream a1) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(int a0, InputStream a1, int a2) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(int a0, InputStream a1, long a2) throws SQLException { throw unsupported(); }
	public void updateBigDecimal(String a0, BigDecimal a1) throws SQLException { throw unsupported(); }
	public void updateBigDecimal(int a0, BigDecimal a1) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(String a0, InputStream a1) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(String a0, InputStream a1, int a2) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(String a0, InputStream a1, long a2) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(int a0, InputStream a1) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(int a0, InputStream a1, int a2) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(int a0, InputStream a1, long a2) throws SQLException { throw unsupported(); }
	public void updateBlob(String a0, Blob a1) throws SQLException { throw unsupported(); }
	public void updateBlob(String a0, InputStream a1) throws SQLException { throw unsupported(); }
	public void updateBlob(String a0, InputStream a1, long a2) throws SQLException { throw unsupported(); }
	public void updateBlob(int a0, Blob a1) throws SQLException { throw unsupported(); }
	public void updateBlob(int a0, InputStream a1) throws SQLException { throw unsupported(); }
	public void updateBlob(int a0, InputStream a1, long a2) throws SQLException { throw unsupported(); }
	public void updateBoolean(String a0, boolean a1) throws SQLException { throw unsupported(); }
	public void updateBoolean(int a0, boolean a1) throws SQLException { throw unsupported(); }
	public void updateByte(String a0, byte a1) throws SQLException { throw unsupported(); }
	public void updateByte(int a0, byte a1) throws SQLException { throw unsupported(); }
	public void updateBytes(String a0, byte[] a1) throws SQLException { throw unsupported(); }
	public void updateBytes(int a0, byte[] a1) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(String a0, Reader a1) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(String a0, Reader a1, int a2) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(int a0, Reader a1) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(int a0, Reader a1, int a2) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateClob(String a0, Clob a1) throws SQLException { throw unsupported(); }
	public void updateClob(String a0, Reader a1) throws SQLException { throw unsupported(); }
	public void updateClob(String a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateClob(int a0, Clob a1) throws SQLException { throw unsupported(); }
	public void updateClob(int a0, Reader a1) throws SQLException { throw unsupported(); }
	public void updateClob(int a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateDate(String a0, Date a1) throws SQLException { throw unsupported(); }
	public void updateDate(int a0, Date a1) throws SQLException { throw unsupported(); }
	public void updateDouble(String a0, double a1) throws SQLException { throw unsupported(); }
	public void updateDouble(int a0, double a1) throws SQLException { throw unsupported(); }
	public void updateFloat(String a0, float a1) throws SQLException { throw unsupported(); }
	public void updateFloat(int a0, float a1) throws SQLException { throw unsupported(); }
	public void updateInt(String a0, int a1) throws SQLException { throw unsupported(); }
	public void updateInt(int a0, int a1) throws SQLException { throw unsupported(); }
	public void updateLong(String a0, long a1) throws SQLException { throw unsupported(); }
	public void updateLong(int a0, long a1) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(String a0, Reader a1) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(int a0, Reader a1) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateNClob(String a0, NClob a1) throws SQLException { throw unsupported(); }
	public void updateNClob(String a0, Reader a1) throws SQLException { throw unsupported(); }
	public void updateNClob(String a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateNClob(int a0, NClob a1) throws SQLException { throw unsupported(); }
	public void updateNClob(int a0, Reader a1) throws SQLException { throw unsupported(); }
	public void updateNClob(int a0, Reader a1, long a2) throws SQLException { throw unsupported(); }
	public void updateNString(String a0, String a1) throws SQLException { throw unsupported(); }
	public void updateNString(int a0, String a1) throws SQLException { throw unsupported(); }
	public void updateNull(String a0) throws SQLException { throw unsupported(); }
	public void updateNull(int a0) throws SQLException { throw unsupported(); }
	public void updateObject(String a0, Object a1) throws SQLException { throw unsupported(); }
	public void updateObject(String a0, Object a1, int a2) throws SQLException { throw unsupported(); }
	public void updateObject(int a0, Object a1, int a2) throws SQLException { throw unsupported(); }
	public void updateRef(String a0, Ref a1) throws SQLException { throw unsupported(); }
	public void updateRef(int a0, Ref a1) throws SQLException { throw unsupported(); }
	public void updateRow() throws SQLException { throw unsupported(); }
	public void updateRowId(String a0, RowId a1) throws SQLException { throw unsupported(); }
	public void updateRowId(int a0, RowId a1) throws SQLException { throw unsupported(); }
	public void updateSQLXML(String a0, SQLXML a1) throws SQLException { throw unsupported(); }
	public void updateSQLXML(int a0, SQLXML a1) throws SQLException { throw unsupported(); }
	public void updateShort(String a0, short a1) throws SQLException { throw unsupported(); }
	public void updateShort(int a0, short a1) throws SQLException { throw unsupported(); }
	public void updateString(String a0, String a1) throws SQLException { throw unsupported(); }
	public void updateString(int a0, String a1) throws SQLException { throw unsupported(); }
	public void updateTime(String a0, Time a1) throws SQLException { throw unsupported(); }
	public void updateTime(int a0, Time a1) throws SQLException { throw unsupported(); }
	public void updateTimestamp(String a0, Timestamp a1) throws SQLException { throw unsupported(); }
	public void updateTimestamp(int a0, Timestamp a1) throws SQLException { throw unsupported(); }
}
