/*
 * Builds a small in-memory H2 table, copies the query result into a MemoryResultSet, groups it on
 * REGION with AMOUNT aggregated, and prints each result row.
 */
package example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import snt.common.rs.MemoryResultSet;
import snt.common.rs.MemoryResultSetUtils;
import snt.common.rs.statistics.AggregateCalculator;
import snt.common.rs.statistics.DefaultAggreDescriptor;

/** Loads rows from an H2 table into a MemoryResultSet and prints them with a subtotal a region. */
public class SubtotalExample {

	public static void main(String[] args) throws Exception {
		MemoryResultSet sales;
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:example")) {
			Statement st = con.createStatement();
			st.execute("create table sales(region varchar(10), city varchar(10), amount decimal(10,2))");
			st.execute("insert into sales values ('East', 'Ashby', 10.50), ('West', 'Cole', 40), ('East', 'Bree', 30)");
			// The conversion sits inside the try block because it reads the rows while the
			// connection is still open.
			sales = MemoryResultSetUtils.convertResultSet(st.executeQuery("select * from sales"));
		}
		DefaultAggreDescriptor desc = new DefaultAggreDescriptor();
		// H2 reports unquoted column names in upper case, hence REGION and AMOUNT.
		desc.setGroupItems(new ArrayList<Object>(Arrays.asList("REGION")));
		desc.setAggreItems(new ArrayList<Object>(Arrays.asList("AMOUNT")));
		desc.setTotalFlagColumn("REGION");
		desc.setTotalFlag("Total");
		for (List<Object> row : new AggregateCalculator(sales, desc).execute().getResultList()) {
			System.out.println(row);
		}
	}
}
