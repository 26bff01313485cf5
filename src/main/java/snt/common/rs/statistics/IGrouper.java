/*
 * Contract for producing subtotal rows: configure it, then call getAggreRow once per source row.
 */
package snt.common.rs.statistics;

public interface IGrouper {

    void setAggreDescriptor(AggreDescriptor aggreDescriptor);

    void setAggreContext(AggreContext aggreContext);

    Object[][] getAggreRow() throws Exception;
}
