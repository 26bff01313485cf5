package snt.common.rs;

import java.awt.Color;
import java.sql.SQLException;

/**
 * Turns the values of a result set into display text and colours.
 */
public interface Formatter {
	String format(Object value);

	String getFormattedValue(MemoryResultSet mrs, int column) throws SQLException;

	String getFormattedValue(MemoryResultSet mrs, int row, int column) throws SQLException;

	Color getFormattedColor(MemoryResultSet mrs, int column) throws SQLException;

	Color getFormattedColor(MemoryResultSet mrs, int row, int column) throws SQLException;

	Color formatColor(MemoryResultSet mrs, Object value);
}
