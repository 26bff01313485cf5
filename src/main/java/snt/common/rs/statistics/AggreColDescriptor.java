/*
 * Describes one aggregation job: the column to aggregate, the column that receives the result, the
 * aggregation type, an optional supplementary text and an optional result scale. Every convenience
 * constructor delegates to the five-argument one, which holds the only validation. The no-argument
 * constructor and the setters bypass it. toString renders the settings for display and omits parts
 * that hold their default.
 */
package snt.common.rs.statistics;

/**
 * 聚集列描述器
 */
public class AggreColDescriptor implements ColDescriptor {
    private static final long serialVersionUID = 1L;
    private String aggrType;
    private String colName;
    private String destColName;
    /** 辅助信息根据不同的聚集类型而有所不同。  */
    private String supplementary;
    /**
     * 小数点后位数，如果该字段有效，则在进行运算后，将结果按该字段调整位数，
     * <br>如果该字段为Integer.MIN_VALUE，运算前后保持精度不变。
     *
     */
    private int scale = Integer.MIN_VALUE;

    /**
     * Leaves all strings null and scale at the Integer.MIN_VALUE sentinel, with no checks; the
     * fields are then filled only through the setters.
     */
    public AggreColDescriptor() {
    }

    /**
     * 创建新的聚集列描述器。
     * @param colName String
     * @param aggreType String
     */
    public AggreColDescriptor(String colName, String aggreType) {
        // Writes the result back into the aggregated column itself, with no supplementary and
        // unchanged scale.
        this(colName, colName, aggreType, null, Integer.MIN_VALUE);
    }

    /**
     * 创建新的聚集列描述器。
     * @param colName String
     * @param destColName String
     * @param aggreType String
     */
    public AggreColDescriptor(String colName, String destColName,
                              String aggreType) {
        this(colName, destColName, aggreType, null, Integer.MIN_VALUE);
    }

    /**
     * 如果aggrType为"ASSTSUM"，则supplementary表示系数列或表达式。
     * <br>如果aggrType为"EXPRESSION"，则supplementary表示表达式。
     * <br>如果aggrType为其他类型，则supplementary忽略。
     */
    public AggreColDescriptor(String colName, String destColName,
                              String aggreType, String supplementary) {
        this(colName, destColName, aggreType, supplementary, Integer.MIN_VALUE);
    }

    /**
     * 创建新的聚集列描述器。
     *
     * @param colName 被聚集的列名。
     * @param destColName 将结果置于该列对应的单元格中。
     * @param aggreType 聚集类型。
     * @param supplementary 如果aggrType为"ASSTSUM"，则supplementary表示系数列或表达式。
     * <br>如果aggrType为"EXPRESSION"，则supplementary表示表达式。
     * <br>如果aggrType为其他类型，则supplementary忽略。
     * @param scale 小数点后位数，如果该字段有效，则在进行运算后，将结果按该字段调整位数，
     * <br>如果该字段为Integer.MIN_VALUE，运算前后保持精度不变。
     */
    public AggreColDescriptor(String colName, String destColName,
                              String aggreType, String supplementary,
                              int scale) {
        // Column, destination and type are required. Supplementary is required only for
        // EXPRESSION, so an ASSTSUM or other type with a null supplementary is accepted, while
        // EXPRESSION with null throws IllegalArgumentException.
        if (colName == null || destColName == null || aggreType == null ||
            (aggreType.equals(IAggregateConst.EXPRESSION) &&
             supplementary == null)) {
            throw new IllegalArgumentException(
                "AggreColDescriptor(String colName, String destColName, String aggreType, String supplementary):Parameters can not be null!");
        }

        this.colName = colName;
        this.destColName = destColName;
        this.aggrType = aggreType;
        this.supplementary = supplementary;
        this.scale = scale;
    }

    public String getAggrType() {
        return aggrType;
    }

    public String getColName() {
        return colName;
    }

    public String getDestColName() {
        return destColName;
    }

    public int getScale() {
        return scale;
    }

    public String getSupplementary() {
        return supplementary;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public void setDestColName(String destColName) {
        this.destColName = destColName;
    }

    public void setAggrType(String aggrType) {
        this.aggrType = aggrType;
    }

    public void setSupplementary(String supplementary) {
        this.supplementary = supplementary;
    }

    /**
     * Setters do not repeat the constructor's checks, so values set here are stored as given.
     */
    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * Builds the display text from the type's display name from DescriptorDisplayUtil and, inside
     * parentheses, the source column, followed by the optional parts in fixed order.
     */
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("").append(DescriptorDisplayUtil.getTypeName(getAggrType()));
        strBuilder.append("(");
        strBuilder.append("").append(getColName());
        // The destination is shown only when it differs from the source; colName amt with
        // destColName amt adds nothing.
        if (getDestColName() != null && !getDestColName().equals(getColName())) {
            strBuilder.append("; \u013f\ufffd\ufffd\ufffd\u0423\ufffd").append(getDestColName());
        }
        // The supplementary part appears only when it is non-null; its leading label depends on
        // whether the type is EXPRESSION, ASSTSUM or another.
        if (getSupplementary() != null) {
            strBuilder.append("; ");
            if (getAggrType().equals(IAggregateConst.EXPRESSION)) {
                strBuilder.append("");
            } else if (getAggrType().equals(IAggregateConst.ASSTSUM)) {
                strBuilder.append("");
            } else {
                strBuilder.append("");
            }
            strBuilder.append("\ufffd\ufffd").append(getSupplementary());
        }

        // Scale appears only when it is not the Integer.MIN_VALUE sentinel that means keep
        // precision.
        if (getScale() != Integer.MIN_VALUE) {
            strBuilder.append("").append(getScale());
        }

        strBuilder.append(")");
        return strBuilder.toString();

    }


}
