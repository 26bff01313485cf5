/*
 * Shared constants for cross tabulation: key strings, numeric statistic codes and a delimiter
 * marker.
 */
package snt.common.rs.cross;

public interface ICrossContants {
	String CRS_VALUE_TYPE = "&type";
	String CRS_VALUE = "&value";
	String CRS_SUM = "&sum";

	int CRS_STAT_SUM = 0;
	int CRS_STAT_AVG = 1;
	int CRS_STAT_MIN = 2;
	int CRS_STAT_MAX = 3;
	int CRS_STAT_COUNT = 4;

	//标识用
	static final String CRS_DELIM = "\ufffd\ufffd";
}
