/*
 * Maps aggregate type constants and descriptor class names to fixed display labels. getTypeName
 * returns null for any key not registered, including COUNT, COUNT_IGNORE_NULL and ASSTSUM.
 */
package snt.common.rs.statistics;

import java.util.HashMap;
import java.util.Map;

public class DescriptorDisplayUtil {
	
	private static Map<String,String> type2Name = new HashMap<String,String>();
	
	static {
		type2Name.put(IAggregateConst.SUM, "\ufffd\ufffd\ufffd");
		type2Name.put(IAggregateConst.MIN, "\ufffd\ufffd\u0421\u05b5");
		type2Name.put(IAggregateConst.MAX, "\ufffd\ufffd\ufffd\u05b5");
		type2Name.put(IAggregateConst.AVG, "\u01bd\ufffd\ufffd\u05b5");
		type2Name.put(IAggregateConst.AVG_IGNORE_NULL, "\u01bd\ufffd\ufffd\u05b5(\ufffd\ufffd\ufffd\u053f\ufffd\u05b5)");
		type2Name.put(IAggregateConst.EXPRESSION, "\ufffd\ufffd\ufffd\u02bd");
		// Descriptor labels are keyed by fully qualified class name, so a subclass such as
		// FakeCodeGradeDescriptor has no label of its own.
		type2Name.put(GroupColDescriptor.class.getName(), "\ufffd\ufffd\u0368\ufffd\ufffd\ufffd\ufffd");
		type2Name.put(CodeGradeDescriptor.class.getName(), "\ufffd\ufffd\ufffd\ubf36\ufffd\ufffd");
		type2Name.put(ParentChildDescriptor.class.getName(), "\ufffd\ufffd\ufffd\u04f9\ufffd\u03f5");
	}

	public static String getTypeName(String aggreType) {
		return type2Name.get(aggreType);
	}
}
