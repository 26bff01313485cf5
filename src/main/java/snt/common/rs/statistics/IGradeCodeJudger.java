package snt.common.rs.statistics;

/**
 * 判断一个完整的级次编码是否是末级叶子
 */
public interface IGradeCodeJudger {

	/**
	 * @param code:完整的级次编码
	 */
	boolean isEndGradeCode(Object code);
}
