package snt.common.rs;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Builds small memory result sets for the tests. */
public class Rows {

	/** A result set with the given columns; a column's type follows the value in the first row. */
	public static MemoryResultSet mrs(String names, Object[]... rows) {
		MemoryResultSetMetaData md = new MemoryResultSetMetaData();
		String[] cols = names.split(",");
		for (int i = 0; i < cols.length; i++) {
			MetaDataVO vo = new MetaDataVO();
			vo.setFieldName(cols[i]);
			vo.setDisplayName(cols[i]);
			Object v = rows.length > 0 ? rows[0][i] : null;
			vo.setColumnType(v instanceof Integer ? Types.INTEGER : v instanceof Number ? Types.DOUBLE
					: v instanceof String ? Types.VARCHAR : Types.OTHER);
			vo.setColumnClassName((v == null ? Object.class : v.getClass()).getName());
			md.appendColumn(new MetaDataVO[] { vo });
		}
		List<List<Object>> data = new ArrayList<List<Object>>();
		for (Object[] row : rows) {
			data.add(new ArrayList<Object>(Arrays.asList(row)));
		}
		return new MemoryResultSet(data, md);
	}

	/** One column of every row, in row order. */
	public static List<Object> column(MemoryResultSet mrs, String name) throws Exception {
		List<Object> values = new ArrayList<Object>();
		int col = mrs.getColumnIndex(name);
		for (int row = 0; row < mrs.getRowCount(); row++) {
			values.add(mrs.getObject(row, col));
		}
		return values;
	}
}
