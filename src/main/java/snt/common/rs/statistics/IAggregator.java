/*
 * Contract for computing one aggregate column: set the context, descriptor and row range, then
 * call getValue.
 */
package snt.common.rs.statistics;

public interface IAggregator {

    Object getValue() throws Exception;

    void setAggreColDescriptor(AggreColDescriptor aggreColDescriptor);

    void setAggreContext(AggreContext aggreContext);

    void setBeginRow(int beginRow);

    void setEndRow(int endRow);
}
