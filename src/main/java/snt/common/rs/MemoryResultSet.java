/*
 * Keeps a table in memory and exposes it through the JDBC ResultSet interface. Rows live in
 * resultList, column descriptions live in metaData, and the cursor field current is shared by
 * every navigation and getter method. Navigation goes through moveTo, which clamps the cursor to
 * the range from -1 to the row count. Current-row getters go through getRowList and then
 * getColumnValue, while getObject(row, column) reads any row without moving the cursor.
 * appendColumnByDefaultValue and removeColumn change the metadata and every row together, which
 * keeps each row's length equal to the metadata column count. Only part of ResultSet is
 * implemented; the rest throws SQLFeatureNotSupportedException.
 */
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

	/**
	 * Each inner list is one row, with its values in column order, so 1-based column c is at index
	 * c - 1.
	 */
	protected List<List<Object>> resultList;

	/**
	 * Starts before the first row, as a JDBC cursor does.
	 */
	protected int current = -1;

	/**
	 * Its column count bounds every column check in getColumnValue, and it is not the length of
	 * any row.
	 */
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
		// When the metadata is not a MemoryResultSetMetaData, it is rebuilt column by column from
		// the JDBC name, label, type, class name and scale.
		ResultSetMetaData md = source.getMetaData();
		if (md instanceof MemoryResultSetMetaData) {
			// With shareMetaData set, both sets hold the same metadata object, so appendColumn or
			// removeColumn here acts on the source's metadata as well.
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
		// A forward-only source cannot be rewound, so its rows are read from its current position
		// on. The same happens with rewind false: a source positioned on its third row gives its
		// fourth row onward, because the loop begins with next().
		if (rewind && source.getType() != ResultSet.TYPE_FORWARD_ONLY) {
			source.beforeFirst();
		}
		// Every loaded row gets exactly this many values, which keeps the invariant that
		// getColumnValue relies on.
		int colCount = metaData.getColumnCount();
		resultList = new ArrayList<List<Object>>();
		// When loading ends, the source's cursor is after its last row; the source is not closed
		// here.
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
			// The message gives a 1-based position, so a cursor before the first row reports "No
			// current row: 0".
			throw new SQLException("No current row: " + (current + 1));
		}
		return resultList.get(current);
	}

	public int getRowCount() {
		return resultList.size();
	}

	/** The 1-based number of a column, like findColumn. */
	public int getColumnIndex(String columnName) throws SQLException {
		// fetchIndex gives 0-based positions, and this method adds 1 to match the JDBC numbering
		// the getters use.
		return MemoryResultSetUtils.fetchIndex(metaData, new String[] { columnName })[0] + 1;
	}

	/** Moves the cursor to a 0-based row. */
	public void skipTo(int row) {
		// The row is not checked. Getters then throw until the cursor moves, and the next move is
		// clamped by moveTo. For example, with 10 rows, skipTo(100) followed by previous() gives
		// moveTo(99), which is clamped to 10 (after the last row) and returns false.
		current = row;
	}

	/** The value at a 0-based row and a 1-based column; the cursor stays. */
	public Object getObject(int row, int column) throws SQLException {
		// Unlike absolute, the row here is 0-based, so row 0 is the first row.
		if (row < 0 || row >= getRowCount()) {
			throw new SQLException("No row: " + row);
		}
		return getColumnValue(resultList.get(row), column);
	}

	/** The value of a 1-based column in the current row as text, "" for null. */
	public String getFormattedValue(int column) throws SQLException {
		Object value = getObject(column);
		// A null value gives an empty string here, whereas getString gives null.
		return value == null ? "" : String.valueOf(value);
	}

	/** One key a row, with the row as its user object and its position as its id. */
	public List<CombRowKey<List<Object>>> buildRowKey(String[] columnNames) throws SQLException {
		// The column positions are resolved once and reused for every row.
		int[] indices = MemoryResultSetUtils.fetchIndex(metaData, columnNames);
		List<CombRowKey<List<Object>>> keys = new ArrayList<CombRowKey<List<Object>>>(getRowCount());
		for (List<Object> row : resultList) {
			// The user object is the row list itself, so a change made through a key's user object
			// shows up in this result set.
			CombRowKey<List<Object>> key = new CombRowKey<List<Object>>(MemoryResultSetUtils.fetchObject(row, indices), row);
			// The id is the 0-based position of the row at build time; sorting the keys later
			// leaves it unchanged, so it still leads back to the original row.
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
		// The first matching instanceof wins, and Integer and Long are tested before Number. So 5
		// gives INTEGER, 5L gives BIGINT, 1.5f gives DOUBLE, "x" gives VARCHAR, and null or any
		// other type gives OTHER.
		vo.setColumnType(defaultValue instanceof Integer ? Types.INTEGER : defaultValue instanceof Long ? Types.BIGINT
				: defaultValue instanceof BigDecimal ? Types.DECIMAL : defaultValue instanceof Number ? Types.DOUBLE
				: defaultValue instanceof String ? Types.VARCHAR : Types.OTHER);
		// A null default is recorded as java.lang.Object.
		vo.setColumnClassName((defaultValue == null ? Object.class : defaultValue.getClass()).getName());
		metaData.appendColumn(new MetaDataVO[] { vo });
		// Every row receives the same defaultValue reference.
		for (List<Object> row : resultList) {
			row.add(defaultValue);
		}
	}

	/** Removes a column from the metadata and from every row. */
	public void removeColumn(String columnName) throws SQLException {
		// The position is resolved before the metadata loses the column, because afterwards the
		// name could not be found.
		int index = getColumnIndex(columnName) - 1;
		metaData.removeColumn(index);
		for (List<Object> row : resultList) {
			// index is an int, so List.remove(int) removes by position and not by value.
			row.remove(index);
		}
	}

	private Object getColumnValue(List<Object> row, int column) throws SQLException {
		// Only the metadata count is checked, so this depends on every row holding that many
		// values.
		if (column < 1 || column > metaData.getColumnCount()) {
			throw new SQLException("No column: " + column);
		}
		return row.get(column - 1);
	}

	private boolean isCurrentRow() {
		return current >= 0 && current < getRowCount();
	}

	private boolean moveTo(int row) {
		// With 10 rows, next() from row 9 gives 10 (after the last row) and returns false.
		// Repeated next() calls keep the cursor at 10, so one previous() lands on row 9 again, and
		// previous() from -1 stays at -1.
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
		// With 10 rows, absolute(1) gives index 0, absolute(-1) gives 9 and absolute(-3) gives 7,
		// while absolute(0) moves before the first row. absolute(15) is clamped to 10 and returns
		// false.
		return moveTo(row > 0 ? row - 1 : row < 0 ? getRowCount() + row : -1);
	}

	public boolean relative(int rows) throws SQLException {
		// relative(0) keeps the cursor where it is and reports whether it is on a row.
		return moveTo(current + rows);
	}

	public int getRow() throws SQLException {
		// Returns 0 both before the first row and after the last, and current + 1 otherwise.
		return isCurrentRow() ? current + 1 : 0;
	}

	public boolean isBeforeFirst() throws SQLException {
		// On an empty set this is false, even though current is -1.
		return current < 0 && getRowCount() > 0;
	}

	public boolean isAfterLast() throws SQLException {
		// On an empty set this is also false, where after the last row would otherwise be position
		// 0.
		return current >= getRowCount() && getRowCount() > 0;
	}

	public Object getObject(int columnIndex) throws SQLException {
		// The cursor is checked first, then the column, so without a current row the cursor error
		// wins.
		return getColumnValue(getRowList(), columnIndex);
	}

	public Object getObject(String columnLabel) throws SQLException {
		// The name is resolved through the metadata by getColumnIndex, not by findColumn.
		return getObject(getColumnIndex(columnLabel));
	}

	public String getString(int columnIndex) throws SQLException {
		Object value = getObject(columnIndex);
		return value == null ? null : String.valueOf(value);
	}

	/** Writes into the current row at once; there is no updateRow step. */
	public void updateObject(int columnIndex, Object x) throws SQLException {
		List<Object> row = getRowList();
		// Called only for its range check, so a bad column raises SQLException instead of the
		// IndexOutOfBoundsException that row.set would throw.
		getColumnValue(row, columnIndex);
		row.set(columnIndex - 1, x);
	}

	public int getType() throws SQLException {
		// Because this reports a scrollable type, the copying constructor can rewind a
		// MemoryResultSet source when rewind is true.
		return ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	/**
	 * The exception is returned rather than thrown, so callers write throw unsupported() and the
	 * compiler still sees that each method ends there.
	 */
	static SQLFeatureNotSupportedException unsupported() {
		return new SQLFeatureNotSupportedException("Not supported by a memory result set");
	}

	// The rest of java.sql.ResultSet is not supported.
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throw unsupported(); }
	/**
	 * For a typed value, cast the result of getObject(int) or getObject(String).
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw unsupported(); }
	public <T> T unwrap(Class<T> iface) throws SQLException { throw unsupported(); }
	public Array getArray(String columnLabel) throws SQLException { throw unsupported(); }
	public Array getArray(int columnIndex) throws SQLException { throw unsupported(); }
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException { throw unsupported(); }
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { throw unsupported(); }
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException { throw unsupported(); }
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException { throw unsupported(); }
	public Blob getBlob(String columnLabel) throws SQLException { throw unsupported(); }
	public Blob getBlob(int columnIndex) throws SQLException { throw unsupported(); }
	public Clob getClob(String columnLabel) throws SQLException { throw unsupported(); }
	public Clob getClob(int columnIndex) throws SQLException { throw unsupported(); }
	public Date getDate(String columnLabel) throws SQLException { throw unsupported(); }
	public Date getDate(String columnLabel, Calendar cal) throws SQLException { throw unsupported(); }
	public Date getDate(int columnIndex) throws SQLException { throw unsupported(); }
	public Date getDate(int columnIndex, Calendar cal) throws SQLException { throw unsupported(); }
	public InputStream getAsciiStream(String columnLabel) throws SQLException { throw unsupported(); }
	public InputStream getAsciiStream(int columnIndex) throws SQLException { throw unsupported(); }
	public InputStream getBinaryStream(String columnLabel) throws SQLException { throw unsupported(); }
	public InputStream getBinaryStream(int columnIndex) throws SQLException { throw unsupported(); }
	public InputStream getUnicodeStream(String columnLabel) throws SQLException { throw unsupported(); }
	public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw unsupported(); }
	public NClob getNClob(String columnLabel) throws SQLException { throw unsupported(); }
	public NClob getNClob(int columnIndex) throws SQLException { throw unsupported(); }
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { throw unsupported(); }
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException { throw unsupported(); }
	public Reader getCharacterStream(String columnLabel) throws SQLException { throw unsupported(); }
	public Reader getCharacterStream(int columnIndex) throws SQLException { throw unsupported(); }
	public Reader getNCharacterStream(String columnLabel) throws SQLException { throw unsupported(); }
	public Reader getNCharacterStream(int columnIndex) throws SQLException { throw unsupported(); }
	public Ref getRef(String columnLabel) throws SQLException { throw unsupported(); }
	public Ref getRef(int columnIndex) throws SQLException { throw unsupported(); }
	public RowId getRowId(String columnLabel) throws SQLException { throw unsupported(); }
	public RowId getRowId(int columnIndex) throws SQLException { throw unsupported(); }
	public SQLWarning getWarnings() throws SQLException { throw unsupported(); }
	public SQLXML getSQLXML(String columnLabel) throws SQLException { throw unsupported(); }
	public SQLXML getSQLXML(int columnIndex) throws SQLException { throw unsupported(); }
	public Statement getStatement() throws SQLException { throw unsupported(); }
	public String getCursorName() throws SQLException { throw unsupported(); }
	public String getNString(String columnLabel) throws SQLException { throw unsupported(); }
	public String getNString(int columnIndex) throws SQLException { throw unsupported(); }
	/**
	 * getObject(String) accepts a label, so String.valueOf of its result gives the text by name.
	 */
	public String getString(String columnLabel) throws SQLException { throw unsupported(); }
	public Time getTime(String columnLabel) throws SQLException { throw unsupported(); }
	public Time getTime(String columnLabel, Calendar cal) throws SQLException { throw unsupported(); }
	public Time getTime(int columnIndex) throws SQLException { throw unsupported(); }
	public Time getTime(int columnIndex, Calendar cal) throws SQLException { throw unsupported(); }
	public Timestamp getTimestamp(String columnLabel) throws SQLException { throw unsupported(); }
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { throw unsupported(); }
	public Timestamp getTimestamp(int columnIndex) throws SQLException { throw unsupported(); }
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { throw unsupported(); }
	public URL getURL(String columnLabel) throws SQLException { throw unsupported(); }
	public URL getURL(int columnIndex) throws SQLException { throw unsupported(); }
	public boolean getBoolean(String columnLabel) throws SQLException { throw unsupported(); }
	public boolean getBoolean(int columnIndex) throws SQLException { throw unsupported(); }
	public boolean isClosed() throws SQLException { throw unsupported(); }
	/**
	 * On a non-empty set, getRow() == 1 tests for the first row here.
	 */
	public boolean isFirst() throws SQLException { throw unsupported(); }
	/**
	 * On a non-empty set, getRow() == getRowCount() tests for the last row here.
	 */
	public boolean isLast() throws SQLException { throw unsupported(); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { throw unsupported(); }
	public boolean rowDeleted() throws SQLException { throw unsupported(); }
	public boolean rowInserted() throws SQLException { throw unsupported(); }
	public boolean rowUpdated() throws SQLException { throw unsupported(); }
	/**
	 * A null comes back as Java null from getObject and getString(int), so test that result
	 * instead.
	 */
	public boolean wasNull() throws SQLException { throw unsupported(); }
	public byte getByte(String columnLabel) throws SQLException { throw unsupported(); }
	public byte getByte(int columnIndex) throws SQLException { throw unsupported(); }
	public byte[] getBytes(String columnLabel) throws SQLException { throw unsupported(); }
	public byte[] getBytes(int columnIndex) throws SQLException { throw unsupported(); }
	public double getDouble(String columnLabel) throws SQLException { throw unsupported(); }
	public double getDouble(int columnIndex) throws SQLException { throw unsupported(); }
	public float getFloat(String columnLabel) throws SQLException { throw unsupported(); }
	public float getFloat(int columnIndex) throws SQLException { throw unsupported(); }
	/**
	 * getColumnIndex gives the same 1-based column number from a name.
	 */
	public int findColumn(String columnLabel) throws SQLException { throw unsupported(); }
	public int getConcurrency() throws SQLException { throw unsupported(); }
	public int getFetchDirection() throws SQLException { throw unsupported(); }
	public int getFetchSize() throws SQLException { throw unsupported(); }
	public int getHoldability() throws SQLException { throw unsupported(); }
	public int getInt(String columnLabel) throws SQLException { throw unsupported(); }
	public int getInt(int columnIndex) throws SQLException { throw unsupported(); }
	public long getLong(String columnLabel) throws SQLException { throw unsupported(); }
	public long getLong(int columnIndex) throws SQLException { throw unsupported(); }
	public short getShort(String columnLabel) throws SQLException { throw unsupported(); }
	public short getShort(int columnIndex) throws SQLException { throw unsupported(); }
	public void cancelRowUpdates() throws SQLException { throw unsupported(); }
	public void clearWarnings() throws SQLException { throw unsupported(); }
	/**
	 * A try-with-resources block on this set calls close and so ends with this exception.
	 */
	public void close() throws SQLException { throw unsupported(); }
	public void deleteRow() throws SQLException { throw unsupported(); }
	public void insertRow() throws SQLException { throw unsupported(); }
	public void moveToCurrentRow() throws SQLException { throw unsupported(); }
	public void moveToInsertRow() throws SQLException { throw unsupported(); }
	public void refreshRow() throws SQLException { throw unsupported(); }
	public void setFetchDirection(int direction) throws SQLException { throw unsupported(); }
	public void setFetchSize(int rows) throws SQLException { throw unsupported(); }
	public void updateArray(String columnLabel, Array x) throws SQLException { throw unsupported(); }
	public void updateArray(int columnIndex, Array x) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw unsupported(); }
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw unsupported(); }
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw unsupported(); }
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void updateBlob(String columnLabel, Blob x) throws SQLException { throw unsupported(); }
	public void updateBlob(String columnLabel, InputStream x) throws SQLException { throw unsupported(); }
	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void updateBlob(int columnIndex, Blob x) throws SQLException { throw unsupported(); }
	public void updateBlob(int columnIndex, InputStream x) throws SQLException { throw unsupported(); }
	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException { throw unsupported(); }
	public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw unsupported(); }
	public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw unsupported(); }
	public void updateByte(String columnLabel, byte x) throws SQLException { throw unsupported(); }
	public void updateByte(int columnIndex, byte x) throws SQLException { throw unsupported(); }
	public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw unsupported(); }
	public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw unsupported(); }
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateClob(String columnLabel, Clob x) throws SQLException { throw unsupported(); }
	public void updateClob(String columnLabel, Reader x) throws SQLException { throw unsupported(); }
	public void updateClob(String columnLabel, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateClob(int columnIndex, Clob x) throws SQLException { throw unsupported(); }
	public void updateClob(int columnIndex, Reader x) throws SQLException { throw unsupported(); }
	public void updateClob(int columnIndex, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateDate(String columnLabel, Date x) throws SQLException { throw unsupported(); }
	public void updateDate(int columnIndex, Date x) throws SQLException { throw unsupported(); }
	public void updateDouble(String columnLabel, double x) throws SQLException { throw unsupported(); }
	public void updateDouble(int columnIndex, double x) throws SQLException { throw unsupported(); }
	public void updateFloat(String columnLabel, float x) throws SQLException { throw unsupported(); }
	public void updateFloat(int columnIndex, float x) throws SQLException { throw unsupported(); }
	public void updateInt(String columnLabel, int x) throws SQLException { throw unsupported(); }
	public void updateInt(int columnIndex, int x) throws SQLException { throw unsupported(); }
	public void updateLong(String columnLabel, long x) throws SQLException { throw unsupported(); }
	public void updateLong(int columnIndex, long x) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw unsupported(); }
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateNClob(String columnLabel, NClob x) throws SQLException { throw unsupported(); }
	public void updateNClob(String columnLabel, Reader x) throws SQLException { throw unsupported(); }
	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateNClob(int columnIndex, NClob x) throws SQLException { throw unsupported(); }
	public void updateNClob(int columnIndex, Reader x) throws SQLException { throw unsupported(); }
	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException { throw unsupported(); }
	public void updateNString(String columnLabel, String x) throws SQLException { throw unsupported(); }
	public void updateNString(int columnIndex, String x) throws SQLException { throw unsupported(); }
	public void updateNull(String columnLabel) throws SQLException { throw unsupported(); }
	public void updateNull(int columnIndex) throws SQLException { throw unsupported(); }
	/**
	 * updateObject(int, Object) writes by column number; getColumnIndex turns a name into that
	 * number.
	 */
	public void updateObject(String columnLabel, Object x) throws SQLException { throw unsupported(); }
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw unsupported(); }
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw unsupported(); }
	public void updateRef(String columnLabel, Ref x) throws SQLException { throw unsupported(); }
	public void updateRef(int columnIndex, Ref x) throws SQLException { throw unsupported(); }
	public void updateRow() throws SQLException { throw unsupported(); }
	public void updateRowId(String columnLabel, RowId x) throws SQLException { throw unsupported(); }
	public void updateRowId(int columnIndex, RowId x) throws SQLException { throw unsupported(); }
	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException { throw unsupported(); }
	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException { throw unsupported(); }
	public void updateShort(String columnLabel, short x) throws SQLException { throw unsupported(); }
	public void updateShort(int columnIndex, short x) throws SQLException { throw unsupported(); }
	public void updateString(String columnLabel, String x) throws SQLException { throw unsupported(); }
	public void updateString(int columnIndex, String x) throws SQLException { throw unsupported(); }
	public void updateTime(String columnLabel, Time x) throws SQLException { throw unsupported(); }
	public void updateTime(int columnIndex, Time x) throws SQLException { throw unsupported(); }
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { throw unsupported(); }
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { throw unsupported(); }
}
