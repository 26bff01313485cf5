/*
 * Presents a parent-child hierarchy as a code-graded column. The objects carry codes, and
 * hmCode2Obj, supplied through setHmCode2Obj, maps each code back to its object. A proxy
 * translates leaf checks from code to object before calling the parent-child descriptor's judger.
 * The superclass gets -1 for both begin and end grade, and takes its destination column and
 * pattern from the parent-child descriptor. The map must be set before getObjByCode or any leaf
 * check is used.
 */
package snt.common.rs.statistics;

import java.util.Map;

/**
 * 父子层次的编码指标形式
 */
public class FakeCodeGradeDescriptor extends CodeGradeDescriptor {

	private static final long serialVersionUID = 1L;

	private class CodeJudgerProxy implements IGradeCodeJudger {

		private IGradeCodeJudger realJudger;

		CodeJudgerProxy(IGradeCodeJudger judger) {
			this.realJudger = judger;
		}

		public boolean isEndGradeCode(Object code) {
			// The code is turned back into its object first; an unknown code passes null to the
			// real judger.
			return realJudger.isEndGradeCode(hmCode2Obj.get(code));
		}
	}

	private ParentChildDescriptor parentChildDesc;

	private Map<String, Object> hmCode2Obj; // 编码值和原对象的对应关系

	public FakeCodeGradeDescriptor(ParentChildDescriptor parentChildDescriptor, String colName, String codeRule) {
		super(colName, codeRule, -1, -1, parentChildDescriptor.getDestColName(), parentChildDescriptor.getSupplementary());
		this.parentChildDesc = parentChildDescriptor;
		// Without a judger none is set, so no row is ever treated as a leaf through this
		// descriptor.
		if (parentChildDesc.getCodeJudger() != null) {
			setCodeJudger(new CodeJudgerProxy(parentChildDesc.getCodeJudger()));
		}
	}

	public ParentChildDescriptor getParentChildDescriptor() {
		return parentChildDesc;
	}

	public Map<String, Object> getHmCode2Obj() {
		return hmCode2Obj;
	}

	public void setHmCode2Obj(Map<String, Object> hmCode2Obj) {
		this.hmCode2Obj = hmCode2Obj;
	}

	public Object getObjByCode(String code) {
		return hmCode2Obj.get(code);
	}
}
