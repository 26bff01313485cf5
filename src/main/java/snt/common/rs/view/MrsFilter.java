/*
 * Decides whether the current row of a MemoryResultSet passes every enabled FilterDescriptor in a
 * list; one failing descriptor, or any exception, rejects the row.
 */
package snt.common.rs.view;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import snt.common.rs.MemoryResultSet;
import snt.common.util.ObjectUtils;

public class MrsFilter {
	
	private static Log log=LogFactory.getLog(MrsFilter.class);
	private List<FilterDescriptor> filterDescList;

	public MrsFilter(List<FilterDescriptor> filterDescList) {
		this.filterDescList = filterDescList;

	}

	public MrsFilter(MemoryResultSetView mrsView) {
		// Shares the view's live list, so filters added later apply to this instance too.
		this.filterDescList = mrsView.filterDescList;
	}

	/**
	 * 
	 * @param mrs
	 *            要测试的条目MemoryResultSet
	 * @return 根据FilterDescriptor集合，判断给定的mrs是否能够满足过滤条件
	 */
	public boolean accept(MemoryResultSet mrs) {
		// A null or empty list accepts every row.
		if (filterDescList == null || filterDescList.size() == 0) {
			return true;
		}

		try {
			for (FilterDescriptor filterDescriptor : filterDescList) {
				if (!filterDescriptor.isEnabled()) {
					continue;
				}
				if (filterDescriptor.getColumnName() != null) {
					// 表格类型的谓语
					int  columnIndex=filterDescriptor.columnIndex;

					if (filterDescriptor.getColumnValue() instanceof String) {
						String strValue = mrs.getFormattedValue(columnIndex);
						String filterValue = (String) filterDescriptor
								.getColumnValue();
						// Without matchCase, both sides are upper-cased. An equal formatted value
						// passes; otherwise matchAll rejects the row, and partial mode needs the
						// keyword pattern to be found.
						if ( !filterDescriptor.isMatchCase()) {
							strValue = strValue.toUpperCase();
							filterValue = filterValue.toUpperCase();
						}
						if (!strValue.equals(filterValue)) {
							if (filterDescriptor.isMatchAll()) {
								return false;
							} else {
								// 匹配其中的某些部份。
								if (!filterDescriptor.getPattern().matcher(
										strValue).find()) {
									return false;
								}
							}
						}
					} else {
						Object value = filterDescriptor.getColumnValue();
						if (!ObjectUtils.equals(value, mrs
								.getObject(columnIndex))) {
							return false;
						}
					}
				} else {
					List<String> varList = filterDescriptor
							.getExpressionParser().getVarNameList();
					for (String var : varList) {
						filterDescriptor.getExpressionParser().setVarValue(var,
								mrs.getObject(var));
					}
					Object res = filterDescriptor.getExpressionParser()
							.getValueAsObject();
					// The result is parsed as a double from its text and truncated, so 0.9 becomes
					// 0 and rejects the row, while 1.5 passes.
					long i = res == null ? 0 : Double
							.valueOf(res.toString()).longValue();
					if (!(i > 0)) {
						return false;
					}
				}
			}
			return true;
		} catch (Exception e) {
			log.error("\ufffd\ufffd\ufffd\u02fd\ufffd\ufffd\ufffd\ufffd\ufffd",e);
			return false;
		}
	}

}
