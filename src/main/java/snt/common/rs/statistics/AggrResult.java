/*
 * Holds one column's aggregated value together with an end row index; both are fixed at
 * construction and only readable afterwards.
 */
package snt.common.rs.statistics;

import java.io.Serializable;

/**
 * 存放某一列的聚集结果。
 */
class AggrResult implements Serializable{
    private static final long serialVersionUID = 1L;

    private int endRow;
    private Object value;

    public AggrResult(int endRow, Object value) {
        this.endRow = endRow;
        this.value = value;
    }


    public int getEndRow() {
        return endRow;
    }

    public Object getValue() {
        return value;
    }
}
