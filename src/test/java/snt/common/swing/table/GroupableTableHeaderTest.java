/*
 * Checks that GroupableTableHeader stacks ColumnGroup rows above the column headers: each nesting
 * level adds one renderer row of height, and each group spans the summed width of its columns.
 * RecordingRenderer records every painted cell as text@x,y/width, so the layout is checked on an
 * offscreen image without a screen.
 */
package snt.common.swing.table;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.junit.Test;

public class GroupableTableHeaderTest {

	/** A header renderer that notes the text and place of each cell it paints. */
	static class RecordingRenderer extends JLabel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;
		List<String> painted = new ArrayList<String>();

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			setText(String.valueOf(value));
			return this;
		}

		/**
		 * Records instead of drawing; the recorded position and width are the cell bounds the
		 * header gave the renderer.
		 */
		public void paint(Graphics g) {
			painted.add(getText() + "@" + getX() + "," + getY() + "/" + getWidth());
		}
	}

	@Test
	public void paintsNestedGroupsAboveTheColumnHeaders() {
		JTable table = new JTable(new DefaultTableModel(new Object[] { "A", "B", "C" }, 2));
		TableColumnModel cm = table.getColumnModel();
		for (int i = 0; i < 3; i++) {
			cm.getColumn(i).setWidth(50);
		}
		GroupableTableHeader header = new GroupableTableHeader(cm);
		RecordingRenderer renderer = new RecordingRenderer();
		header.setDefaultRenderer(renderer);
		ColumnGroup outer = new ColumnGroup("Outer");
		ColumnGroup inner = new ColumnGroup("Inner");
		inner.add(cm.getColumn(1));
		inner.add(cm.getColumn(2));
		outer.add(cm.getColumn(0));
		outer.add(inner);
		header.addColumnGroup(outer);
		table.setTableHeader(header);

		// One header row's height, taken from the renderer with sample text. Outer, Inner and the
		// column row make three levels.
		int cell = renderer.getTableCellRendererComponent(table, "TT", false, false, -1, -1).getPreferredSize().height;
		assertEquals(3 * cell, header.getPreferredSize().height);

		header.setSize(150, 3 * cell);
		header.paint(new BufferedImage(150, 3 * cell, BufferedImage.TYPE_INT_RGB).getGraphics());
		// Outer spans all three 50-wide columns on row 0. A sits beneath it on row 1 beside Inner,
		// which spans B and C; B and C are on row 2.
		assertEquals("[Outer@0,0/150, A@0," + cell + "/50, Inner@50," + cell + "/100, B@50," + 2 * cell + "/50, C@100," + 2
				* cell + "/50]", renderer.painted.toString());
	}

	@Test
	public void followsGroupsAndColumnsThatChangeAfterTheHeaderIsLaidOut() {
		JTable table = new JTable(new DefaultTableModel(new Object[] { "A", "B" }, 2));
		TableColumnModel cm = table.getColumnModel();
		GroupableTableHeader header = new GroupableTableHeader(cm);
		table.setTableHeader(header);
		// With no groups yet the header is one row tall.
		int cell = header.getPreferredSize().height;
		TableColumn added = new TableColumn(0, 30);
		// The column is added and the groups are built after the header exists; three nested
		// groups over the column row need four rows.
		cm.addColumn(added);
		ColumnGroup outer = new ColumnGroup("Outer");
		ColumnGroup middle = new ColumnGroup("Middle");
		ColumnGroup inner = new ColumnGroup("Inner");
		outer.add(middle);
		middle.add(inner);
		inner.add(cm.getColumn(0));
		inner.add(added);
		header.addColumnGroup(outer);
		assertEquals(4 * cell, header.getPreferredSize().height);
		assertEquals(cm.getColumn(0).getWidth() + 30, outer.getWidth());

		// Removing a column from the model also takes its 30 pixels out of the group's width.
		cm.removeColumn(added);
		assertEquals(cm.getColumn(0).getWidth(), outer.getWidth());
	}
}
