package snt.common.rs;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A tool that derives a new MemoryResultSet from a source result set.
 */
public interface MrsToolBase {
	void setSourceResultSet(ResultSet source) throws SQLException;

	MemoryResultSet execute() throws SQLException;
}
