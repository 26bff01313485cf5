package snt.common.rs.statistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class UseFormerAggrResultUtil {

	/**
	 * Results are keyed by begin row; each new entry is appended, so the last entry in a list is
	 * the newest one for that begin row.
	 */
	static void putAggrResult(
			Map<Integer, List<AggrResult>> formerAggrResultMap, int beginRow,
			int endRow, Object value) {

		List<AggrResult> resultList = formerAggrResultMap.get(beginRow);
		if (resultList == null) {
			resultList = new ArrayList<AggrResult>();
			formerAggrResultMap.put(beginRow, resultList);
		}
		resultList.add(new AggrResult(endRow, value));
	}

	/**
	 * 查询以前计算中可以复用的中间结果，有正确，则加入formerResultList中并且返回正确结束行的索引，否则返回beginRow索引
	 * @param formerAggrResultMap
	 * @param beginRow
	 * @param endRow
	 * @param formerResultList 
	 * @return 正确结束行
	 */
	static int getFormerAggrResult(
			Map<Integer, List<AggrResult>> formerAggrResultMap, int beginRow,
			int endRow, List<Object> formerResultList) {

		int currentEndRow = beginRow;
		formerResultList.clear();

		// 从beginRow开始，沿已缓存结果的结束行逐段向后查找
		List<AggrResult> resultList = formerAggrResultMap.get(currentEndRow);
		while (resultList != null && currentEndRow < endRow) {
			// Only the newest segment from each begin row is followed; for example, with 0→5 and
			// 5→10 cached, a request for 0..10 collects both and returns 10. A segment ending past
			// endRow is not used, and the search stops there.
			AggrResult aggrResult = resultList.get(resultList.size() - 1);
			if (aggrResult.getEndRow() > endRow)
				break;
			currentEndRow = aggrResult.getEndRow();
			formerResultList.add(aggrResult.getValue());
			if (currentEndRow < endRow)
				resultList = formerAggrResultMap.get(currentEndRow);
		}

		return currentEndRow;
	}
}
