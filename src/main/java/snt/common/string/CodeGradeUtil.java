package snt.common.string;

import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import snt.common.util.ObjectUtils;

/**
 * Parsing the code as grade 
 * 
 *
 */
public class CodeGradeUtil {	
	
	private static Log log = LogFactory.getLog(CodeGradeUtil.class);
	private String codeRule;
	private int[] codeSection = null;
	private int fullGradeLength;
	private Character fillChar;
	
	/**
	 * @param codeRule the lengths of the grade sections
	 */
	public CodeGradeUtil(String codeRule) {
		this(codeRule, null);
	}
	
	/**
	 * @param codeRule the lengths of the grade sections
	 * @param fillChar char padding unused grades, or null for none
	 */
	public CodeGradeUtil(String codeRule, Character fillChar) {
		
		this.codeRule = codeRule;
		this.fillChar = fillChar;
		
		parseCodeRule();
	}
	
	/**
	 * Return the grade of the code
	 * @return grade of the code
	 */
	public int getCodeGrade(String code) {
		if ((code == null) || (codeSection == null))
			return 0;
		
		int grade = -1;
		int codeLen = 0;
		if (fillChar == null) {
			grade = 0;
			codeLen = code.length();
			while ((codeLen > 0) && (grade < codeSection.length)) {
				codeLen -= codeSection[grade];
				grade++;
			}
			if (codeLen > 0)
				grade++;
		} else {
			grade = getMaxGradeCount() - 1;
			int len = fullGradeLength;
			codeLen = code.length();
			while (true) {
				if (grade < 0)
					return 0;
				if (codeLen <= len - codeSection[grade]) {
					len -= codeSection[grade--];
					continue;
				}
				// a char other than the fill char means the code reaches this grade
				for (int i = codeLen - 1; i >= len - codeSection[grade]; i--) {
					if (code.charAt(i) != fillChar.charValue())
						return grade + 1;
				}
				len -= codeSection[grade--];
			}
		}

		return grade;
	}
	
	/**
	 * Calculate the equal count of two codes 
	 * @param code1 
	 * @param code2 
	 * @return the equal grade 
	 */
	public int getEqualGrade(String code1, String code2) {
		if ((code1 == null) || (code2 == null))
			return 0;
		int equalCharCount = 0;
		int equalGradeCount = 0;
		
		code1 = normalizeCode(code1);
		code2 = normalizeCode(code2);
		
		
		if (ObjectUtils.equals(code1, code2))
			return getMaxGradeCount();
		
		// fetch the number of same chars in two codes
		for (int i = 0, len = Math.min(code1.length(), code2.length()); 
					(i < len) && (code1.charAt(i) == code2.charAt(i)); i++)
		{
				equalCharCount++;
		}
			
		// calc the equal grade
		for (int i = 0, len = codeSection.length; (i < len) && ((equalCharCount -= codeSection[i]) >= 0); i++)
			equalGradeCount++;
		
		return equalGradeCount;
	}
	
	/**
	 * Return the effective code string
	 * @param code
	 * @return
	 */
	public String getEffectiveCode(String code) {
		if (fillChar == null)
			return code;
		else {
			int grade = getCodeGrade(code);
			int len = getGradeLength(grade);
			return (code == null) ? null : code.substring(0, len);
		}
	}
	
	/**
	 * Return the length of assigned grade
	 * @param grade
	 * @return length
	 */
	public int getGradeLength(int grade) {
		int length = 0;
		
		for (int i = 0; i < grade; i++)
			length += codeSection[i];
		
		return length;
	}
	
	/**
	 * Return the code of the <code>grade</code>
	 * @param code
	 * @param grade
	 * @return the new code 
	 */
	public String getSubCode(String code, int grade) {
		String levelCode = "";
		if (codeSection != null) {
			if (grade > codeSection.length) {
				grade = codeSection.length;
			}
			
			int length = getGradeLength(grade);
			if (length > code.length()) {
				// the code is shorter than the grade length
				levelCode = code;
			} else if (fillChar == null) {
				// if there is no fill char, get the substring directly
				levelCode = code.substring(0, length);
			} else {
				// fill the left chars with the fill char
				StringBuilder strBuilder = new StringBuilder(fullGradeLength);
				strBuilder.append(code, 0, length);
				for (int i = length, len = fullGradeLength; i < len; i++) 
					strBuilder.append(fillChar);
				levelCode = strBuilder.toString();
			}
		}
		return levelCode;
	}

	/**
	 * Split the code into its grade sections
	 * @param code
	 * @return the sections, or null if there is no valid rule
	 */
	public String[] parseCodeByRule(String code) {
		if (codeSection == null)
			return null;
		String[] codeSect = new String[codeSection.length];
		
		if (code != null) {
			code = normalizeCode(code);
			int begin = 0;
			for (int i = 0, length = code.length(); i < codeSect.length; i++) {
				if ((begin + codeSection[i]) >= length) {
					codeSect[i] = code.substring(begin);
					break;
				} else {
					codeSect[i] = code.substring(begin, begin + codeSection[i]);
					begin += codeSection[i];
				}
			}
		}
		return codeSect;
	}
	
	/**
	 * Return the max count of grades
	 * @return count of grades
	 */
	public int getMaxGradeCount() {
		return (codeSection == null) ? 0 : codeSection.length;
	}
	
	private void parseCodeRule() {
		StringTokenizer st = new StringTokenizer(codeRule, "/", false);
		
		int cnt = st.countTokens();
		codeSection = new int[cnt];
		
		int index = 0;
		fullGradeLength = 0;
		try {
			while (st.hasMoreTokens()) {
				codeSection[index] = Integer.parseInt(st.nextToken());
				fullGradeLength += codeSection[index++];
			}
		} catch (Exception e) {
			log.error("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", e);
			codeRule = null;
			codeSection = null;
			fullGradeLength = 0;
		}
	}
	
	private String normalizeCode(String code) {
		if ((fillChar != null) && (code.length() != fullGradeLength)) {
			StringBuilder strBuilder = new StringBuilder(fullGradeLength);
			strBuilder.append(code);
			for (int i = code.length(), len = fullGradeLength; i < len; i++) 
				strBuilder.append(fillChar);
			
			code = strBuilder.toString();
		}
		return code;		
	}

}
