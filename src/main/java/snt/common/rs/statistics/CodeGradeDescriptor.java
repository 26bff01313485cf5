/*
 * Describes a column whose values are graded codes split by a rule string, with a range of grades
 * to work on, an optional target column name and an optional supplementary column. Building it
 * with a rule parses the rule through CodeGradeUtil and brings the grade range inside the rule's
 * grade count. Questions about a code's grade, sub-code or shared grade are passed straight to
 * that parser. The no-argument constructor leaves the parser unset, so those delegating methods
 * need setCodeRule first.
 */
package snt.common.rs.statistics;

import snt.common.string.CodeGradeUtil;

/**
 * 编码分级列描述对象
 * 
 * 
 */
public class CodeGradeDescriptor implements ColDescriptor {
    private static final long serialVersionUID = 1L;
    /**
     * 列名
     */
    private String colName;
    /**
     * 编码分级规则字符串，如 <code>2-1-1-2-1-3</code>
     */
    private String codeRule;

    /**
     * 编码切分等级起始值
     */
    private int beginGrade = -1;
    /**
     * 编码切分等级结束值
     */
    private int endGrade = -1;
    /**
     * Optional extra column name, shown by toString when set.
     */
    private String supplementary;

    /**
     * Held for callers through its getter and setter; nothing in this class reads it.
     */
    private IGradeCodeJudger codeJudger = null;
    private CodeGradeUtil codeGradeUtil = null;

    private String destColName;

    public CodeGradeDescriptor() {
    }

    public CodeGradeDescriptor(String colName, String codeRule) {
        this(colName, codeRule, -1, -1);
    }

    public CodeGradeDescriptor(String colName, String codeRule, int beginGrade,
                               int endGrade) {
        // The target column defaults to the source column name, and there is no supplementary
        // column.
        this(colName, codeRule, beginGrade, endGrade, colName, null);

    }

    public CodeGradeDescriptor(String colName, String codeRule, int beginGrade,
                               int endGrade, String destColName, String supplementary) {
        // These three are required; the grades may be any value, since init corrects them.
        if (colName == null || codeRule == null || destColName == null)
            throw new IllegalArgumentException(
                "CodeGradeDescriptor(String colName, String codeRule, int beginGrade, int endGrade, String destColName, String supplementary):colName, codeRule and destColName can not be null!");
        this.colName = colName;
        this.codeRule = codeRule;
        this.destColName = destColName;
        this.beginGrade = beginGrade;
        this.endGrade = endGrade;
        this.supplementary = supplementary;
        this.init(codeRule);
    }

    public int getBeginGrade() {
        return this.beginGrade;
    }

    public int getCodeGrade(String code) {
        // Delegates to the parser built from the rule, which stays unset until a rule has been
        // given.
        return this.codeGradeUtil.getCodeGrade(code);
    }

    public IGradeCodeJudger getCodeJudger() {
        return this.codeJudger;
    }

    /**
     * @return Returns the codeRule.
     */
    public String getCodeRule() {
        return this.codeRule;
    }

    /**
     * @return Returns the colName.
     */
    public String getColName() {
        return this.colName;
    }

    /**
     * @return Returns the destColName.
     */
    public String getDestColName() {
        return this.destColName;
    }

    public int getEndGrade() {
        return this.endGrade;
    }

    public int getEqualGrade(String code1, String code2) {
        return this.codeGradeUtil.getEqualGrade(code1, code2);
    }

    public int getGradeLength(int grade) {
        return this.codeGradeUtil.getGradeLength(grade);
    }

    public String getSubCode(String code, int grade) {
        return this.codeGradeUtil.getSubCode(code, grade);
    }

    public String getSupplementary() {
        return this.supplementary;
    }

    private void init(String codeRule) {
        // Swaps so beginGrade is not above a set endGrade before the rule bounds are applied; an
        // unset endGrade (0 or below) becomes the last grade.
        if (endGrade > 0 && beginGrade > endGrade) {
            int temp = beginGrade;
            beginGrade = endGrade;
            endGrade = temp;
        }
        this.parseCodeRule(codeRule);
    }

    /**
     * 解析编码分级规则，并校正起止级别
     * 
     * @param codeRule
     *            编码分级规则字符串
     */
    private void parseCodeRule(String codeRule) {
        try {
            this.codeGradeUtil = new CodeGradeUtil(codeRule);
            int count = codeGradeUtil.getMaxGradeCount();
            // 验证beginGrade, endGrade的有效性
            if (endGrade > count)
                endGrade = count;
            else if (endGrade <= 0)
                endGrade = count;
            if (beginGrade <= 0)
                beginGrade = 1;
            else if (beginGrade > endGrade)
                beginGrade = endGrade;
        } catch (Exception e) {
            System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            e.printStackTrace();
        }
    }

    /**
     * @param codeJudger
     *            The codeJudger to set.
     */
    public void setCodeJudger(IGradeCodeJudger codeJudger) {
        this.codeJudger = codeJudger;
    }

    /**
     * @param codeRule
     *            The codeRule to set.
     */
    public void setCodeRule(String codeRule) {
        this.codeRule = codeRule;
        // Re-runs the swap and the clamping against the new rule, using the current grade bounds.
        this.init(this.codeRule);
    }

    public void setSupplementary(String supplementary) {
        this.supplementary = supplementary;
    }

    public void setBeginGrade(int beginGrade) {
        // Values set here are not swapped or clamped until the rule is set again.
        this.beginGrade = beginGrade;
    }

    public void setEndGrade(int endGrade) {
        this.endGrade = endGrade;
    }

    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("\ufffd\ufffd\ufffd\ubf36\ufffd\ufffd");
        strBuilder.append("(");
        strBuilder.append("\ufffd\ufffd\ufffd\ufffd\ufffd\u0423\ufffd").append(this.getColName());
        if (this.getDestColName() != null
            && !this.getDestColName().equals(this.getColName())) {
            strBuilder.append("; \u013f\ufffd\ufffd\ufffd\u0423\ufffd").append(this.getDestColName());
        }
        strBuilder.append("; \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd").append(this.getCodeRule());
        // Bounds equal to -1, the unset marker, are left out; the destination column appears only
        // when it differs from the source column.
        if (this.getBeginGrade() != -1)
            strBuilder.append("; \ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\u03a3\ufffd").append(this.getBeginGrade());
        if (this.getEndGrade() != -1)
            strBuilder.append("; \ufffd\ufffd\u05b9\ufffd\ufffd\ufffd\u03a3\ufffd").append(this.getEndGrade());
        if (this.getSupplementary() != null)
            strBuilder.append("; \ufffd\ufffd\u02be\ufffd\ufffd\u02bd\ufffd\ufffd").append(this.getSupplementary());
        strBuilder.append(")");
        return strBuilder.toString();
    }

}
