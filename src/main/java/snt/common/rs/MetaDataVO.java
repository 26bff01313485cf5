package snt.common.rs;

import java.io.Serializable;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;

/**
 * Describes one column. Numeric columns order by the width of their type, then by scale, so the
 * last of a sorted array can hold the values of all; other types come first.
 */
public class MetaDataVO implements Cloneable, Comparable<MetaDataVO>, Serializable {
	private static final long serialVersionUID = 1L;

	/** Numeric types from narrow to wide. */
	static final List<Integer> NUMBER_WIDTHS = Arrays.asList(Types.TINYINT, Types.SMALLINT, Types.INTEGER,
			Types.BIGINT, Types.REAL, Types.FLOAT, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL);

	private String fieldName;
	private String displayName;
	private int columnType = Types.OTHER;
	private String columnClassName;
	private int scale;

	public MetaDataVO() {
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/** A java.sql.Types code. */
	public int getColumnType() {
		return columnType;
	}

	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public String getColumnClassName() {
		return columnClassName;
	}

	public void setColumnClassName(String columnClassName) {
		this.columnClassName = columnClassName;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public MetaDataVO clone() {
		try {
			return (MetaDataVO) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public int compareTo(MetaDataVO other) {
		int c = Integer.compare(NUMBER_WIDTHS.indexOf(columnType), NUMBER_WIDTHS.indexOf(other.columnType));
		return c != 0 ? c : Integer.compare(scale, other.scale);
	}

	public String toString() {
		return displayName;
	}
}
