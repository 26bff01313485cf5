package snt.common.rs;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import snt.common.rs.view.MemoryResultSetView;
import snt.common.sort.QuickSort;
import snt.common.string.StringUtil;
import snt.common.util.ObjectUtils;

/**
 * Static helpers over memory result sets. Column indices in arrays are 0-based positions in a row.
 */
public class MemoryResultSetUtils {

	private MemoryResultSetUtils() {
	}

	/** A MemoryResultSet as it is; any other result set is loaded from its first row. */
	public static MemoryResultSet convertResultSet(ResultSet rs) throws SQLException {
		return rs instanceof MemoryResultSet ? (MemoryResultSet) rs : new MemoryResultSet(rs, true, false);
	}

	/** The 0-based positions of the names; an unknown name throws SQLException. */
	public static int[] fetchIndex(MemoryResultSetMetaData md, String[] names) throws SQLException {
		int[] indices = fetchIndex0(md, names);
		for (int i = 0; i < indices.length; i++) {
			if (indices[i] < 0) {
				throw new SQLException("Unknown column: " + names[i]);
			}
		}
		return indices;
	}

	/** The 0-based positions of the names, -1 for a name that is not a column. */
	public static int[] fetchIndex0(MemoryResultSetMetaData md, String[] names) {
		int[] indices = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			indices[i] = md.getNameIndex(names[i]);
		}
		return indices;
	}

	public static Object[] fetchObject(List<Object> row, int[] indices) {
		Object[] values = new Object[indices.length];
		for (int i = 0; i < indices.length; i++) {
			values[i] = row.get(indices[i]);
		}
		return values;
	}

	/** A new growable row of n nulls. */
	public static List<Object> getNullLine(int n) {
		return new ArrayList<Object>(Collections.nCopies(n, null));
	}

	public static boolean isNumberType(int sqlType) {
		return MetaDataVO.NUMBER_WIDTHS.contains(sqlType);
	}

	/** The trimmed items of a list such as "a, b". */
	public static String[] getToken(String s, String delim) {
		String[] tokens = StringUtil.split(s, delim);
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = tokens[i].trim();
		}
		return tokens;
	}

	/** The numeric value of a cell; null counts as 0. */
	public static double getValueAsDouble(Object v) {
		return v == null ? 0d : v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
	}

	/** The value of a cell as a BigDecimal; null counts as 0. */
	public static BigDecimal getValueAsBigDecimal(Object v) {
		if (v == null) {
			return BigDecimal.ZERO;
		} else if (v instanceof BigDecimal) {
			return (BigDecimal) v;
		} else if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
			return BigDecimal.valueOf(((Number) v).longValue());
		} else if (v instanceof Number) {
			return BigDecimal.valueOf(((Number) v).doubleValue());
		}
		return new BigDecimal(v.toString().trim());
	}

	/** A computed number in the Java type of a column, a decimal rounded to the given scale. */
	public static Object changeObject2CorrectType(Object value, int sqlType, int scale) {
		Object converted = convertValue(value, sqlType);
		return converted instanceof BigDecimal ? ((BigDecimal) converted).setScale(scale, RoundingMode.HALF_UP) : converted;
	}

	/** A number in the Java type of a column type; other values pass unchanged. */
	public static Object convertValue(Object value, int sqlType) {
		if (!(value instanceof Number)) {
			return value;
		}
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return getValueAsBigDecimal(value).setScale(0, RoundingMode.HALF_UP).intValue();
		case Types.BIGINT:
			return getValueAsBigDecimal(value).setScale(0, RoundingMode.HALF_UP).longValue();
		case Types.REAL:
			return ((Number) value).floatValue();
		case Types.FLOAT:
		case Types.DOUBLE:
			return ((Number) value).doubleValue();
		case Types.NUMERIC:
		case Types.DECIMAL:
			return getValueAsBigDecimal(value);
		default:
			return value;
		}
	}

	/**
	 * Appends the column fakeCodeCol to mrs with a hierarchical code for each row, derived from the
	 * parent/child columns colNames: each level adds a fixed number of digits, so a parent's code
	 * is the prefix of its children's. A row whose parent is not a child value starts a top level.
	 * 
	 * @param info out: info[0] the number of levels, info[1] the digits a level
	 * @return the original child value of each code
	 */
	public static Map<String, Object> createFakeCodeByPCObj(MemoryResultSet mrs, String[] colNames, String fakeCodeCol,
			int[] info) throws SQLException {
		int[] indices = fetchIndex(mrs.getMetaData(), colNames);
		Map<Object, List<Object>> children = new LinkedHashMap<Object, List<Object>>();
		Map<Object, Object> parents = new LinkedHashMap<Object, Object>();
		for (List<Object> row : mrs.getResultList()) {
			parents.put(row.get(indices[1]), row.get(indices[0]));
		}
		int maxChildren = 0;
		for (Map.Entry<Object, Object> entry : parents.entrySet()) {
			Object parent = parents.containsKey(entry.getValue()) ? entry.getValue() : null;
			List<Object> siblings = children.get(parent);
			if (siblings == null) {
				children.put(parent, siblings = new ArrayList<Object>());
			}
			siblings.add(entry.getKey());
			maxChildren = Math.max(maxChildren, siblings.size());
		}
		info[0] = 0;
		info[1] = String.valueOf(maxChildren).length();
		Map<Object, String> codes = new HashMap<Object, String>();
		Map<String, Object> code2Obj = new HashMap<String, Object>();
		assignCodes(null, "", children, info, codes, code2Obj);
		mrs.appendColumnByDefaultValue(fakeCodeCol, "");
		int codeCol = mrs.getMetaData().getColumnCount() - 1;
		for (List<Object> row : mrs.getResultList()) {
			row.set(codeCol, codes.get(row.get(indices[1])));
		}
		return code2Obj;
	}

	private static void assignCodes(Object parent, String parentCode, Map<Object, List<Object>> children, int[] info,
			Map<Object, String> codes, Map<String, Object> code2Obj) {
		List<Object> siblings = children.get(parent);
		if (siblings == null) {
			return;
		}
		info[0] = Math.max(info[0], parentCode.length() / info[1] + 1);
		for (int i = 0; i < siblings.size(); i++) {
			Object child = siblings.get(i);
			String code = parentCode + String.format("%0" + info[1] + "d", i + 1);
			codes.put(child, code);
			code2Obj.put(code, child);
			assignCodes(child, code, children, info, codes, code2Obj);
		}
	}

	/** The values of some 0-based columns, one array a row, in row order. */
	public static List<Object[]> fetchColValues(MemoryResultSet mrs, int[] colIndices) {
		List<Object[]> values = new ArrayList<Object[]>(mrs.getRowCount());
		for (List<Object> row : mrs.getResultList()) {
			values.add(fetchObject(row, colIndices));
		}
		return values;
	}

	/** The values of one 0-based column for the rows [beginRow, endRow). */
	public static Object[] fetchColValuesByColDir(MemoryResultSet mrs, int colIndex, int beginRow, int endRow) {
		Object[] values = new Object[endRow - beginRow];
		for (int row = beginRow; row < endRow; row++) {
			values[row - beginRow] = mrs.getResultList().get(row).get(colIndex);
		}
		return values;
	}

	/**
	 * Sorts the rows by the columns, each in its own direction; rows that tie keep their order. A
	 * view only rearranges its own rows.
	 */
	public static void sortMrs(MemoryResultSet mrs, String[] colNames, final boolean[] ascending) throws SQLException {
		List<CombRowKey<List<Object>>> keys = mrs.buildRowKey(colNames);
		@SuppressWarnings("unchecked")
		CombRowKey<List<Object>>[] sorted = keys.toArray(new CombRowKey[keys.size()]);
		QuickSort.quicksort(sorted, (k1, k2) -> {
			for (int i = 0; i < ascending.length; i++) {
				Object v1 = k1.getRow()[i], v2 = k2.getRow()[i];
				int c = v1 == v2 ? 0 : ObjectUtils.compare(v1, v2);
				if (c != 0) {
					return ascending[i] ? c : -c;
				}
			}
			return k1.getId() - k2.getId();
		});
		if (mrs instanceof MemoryResultSetView) {
			((MemoryResultSetView) mrs).reorder(Arrays.asList(sorted), new SortDescriptor(colNames, ascending));
		} else {
			for (int i = 0; i < sorted.length; i++) {
				mrs.getResultList().set(i, sorted[i].getUserObject());
			}
		}
	}
}
