/*
 * Lays out the header column by column from left to right. For each column it stacks that column's
 * groups from the top down, then fills the remaining height with the column's own header cell.
 * Both paint and getPreferredSize call buildStructure first and ask the header for each column's
 * groups, so size and painting use the same stacks.
 */
package snt.common.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Paints a GroupableTableHeader: above each column's own header cell, the groups that hold it, from
 * the top level down, each as wide as its columns.
 */
public class GroupableTableHeaderUI extends BasicTableHeaderUI {

	public void paint(Graphics g, JComponent c) {
		GroupableTableHeader groupHeader = (GroupableTableHeader) header;
		groupHeader.buildStructure();
		TableColumnModel cm = header.getColumnModel();
		int x = 0;
		for (int column = 0; column < cm.getColumnCount(); column++) {
			TableColumn tc = cm.getColumn(column);
			int y = 0;
			List<?> groups = groupHeader.getColumnGroups(tc);
			if (groups != null) {
				for (Object o : groups) {
					ColumnGroup group = (ColumnGroup) o;
					Dimension size = group.getSize(groupHeader);
					// A group over several columns is drawn once, at its first column, yet y still
					// grows at every column so each column header starts below the whole stack.
					if (group.getFirstColumnIndex() == column) {
						paintCell(g, new Rectangle(x, y, size.width, size.height), group.getHeaderRenderer(),
								group.getHeaderValue(), -1);
					}
					y += size.height;
				}
			}
			// The column header takes whatever height the groups leave.
			paintCell(g, new Rectangle(x, y, tc.getWidth(), header.getHeight() - y), tc.getHeaderRenderer(),
					tc.getHeaderValue(), column);
			x += tc.getWidth();
		}
	}

	private Component getCellComponent(TableCellRenderer renderer, Object value, int column) {
		// A cell without its own renderer uses the header's default. Row is -1, and group cells
		// also pass column -1.
		return (renderer == null ? header.getDefaultRenderer() : renderer).getTableCellRendererComponent(
				header.getTable(), value, false, false, -1, column);
	}

	private void paintCell(Graphics g, Rectangle cell, TableCellRenderer renderer, Object value, int column) {
		rendererPane.paintComponent(g, getCellComponent(renderer, value, column), header, cell.x, cell.y, cell.width,
				cell.height, true);
	}

	/** The widths of the columns, and the tallest stack of groups over a column header. */
	public Dimension getPreferredSize(JComponent c) {
		GroupableTableHeader groupHeader = (GroupableTableHeader) header;
		groupHeader.buildStructure();
		TableColumnModel cm = header.getColumnModel();
		int width = 0;
		int height = 0;
		for (int column = 0; column < cm.getColumnCount(); column++) {
			TableColumn tc = cm.getColumn(column);
			int columnHeight = getCellComponent(tc.getHeaderRenderer(), tc.getHeaderValue(), column).getPreferredSize().height;
			List<?> groups = groupHeader.getColumnGroups(tc);
			if (groups != null) {
				for (Object group : groups) {
					columnHeight += ((ColumnGroup) group).getHeight(groupHeader);
				}
			}
			height = Math.max(height, columnHeight);
			// Width sums preferred widths, while paint places cells by their actual widths.
			width += tc.getPreferredWidth();
		}
		return new Dimension(width, height);
	}
}
