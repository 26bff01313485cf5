package snt.common.swing.tree;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/***
 * <p>Title: SNT </p>
 * <p>Description: 用于树型表格结构数据的编辑 </p>
 */

public class TreeTableCellEditor
    extends AbstractCellEditor
    implements TableCellEditor {
	private static final long serialVersionUID = 6119396130221720640L;
	
	/*** 以树渲染器构造编辑器，表格取自渲染器*/
    public TreeTableCellEditor(TreeTableCellRenderer tree) {
    	this.tree = tree;
        this.table = tree.getTable();
    }//public TreeTableCellEditor(TreeTableCellRenderer tree)

    protected JTable table;
    protected TreeTableCellRenderer tree; /// 作为编辑组件的树渲染器

    public JTable getTable() {
        return table;
    }//public JTable getTable()

    /**
     * 返回单元格的编辑组件。
     * @param table JTable : 入参，JTable
     * @param value Object : 单元格的值
     * @param isSelected boolean : 单元格是否被选中
     * @param row int : 当前行
     * @param column int : 当前列
     * @return Component : 本类返回树渲染组件，TreeTableCellRenderer
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row,
                                                 int column) {
        return tree;
    }//public Component getTableCellEditorComponent()

    /**
     * 将表格上的鼠标事件换算为树中的坐标并转发给树，单元格本身始终不可编辑。
     *
     * @param e 引发编辑的事件。
     * @return boolean，始终返回false。
     */
    @Override
    public boolean isCellEditable(EventObject e) {
    	if (e instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) e;
            //鼠标所在的行、列
            int editingRow = table.rowAtPoint(me.getPoint());
            int editingCol = table.columnAtPoint(me.getPoint());
            Rectangle cellRect = table.getCellRect(editingRow, editingCol, false);
            //单元格原点。
            int xorig = cellRect.x;
            int yorig = cellRect.y;
            // 单元格内的相对y坐标，限制在树的行高之内
            int yrel = me.getY() - yorig;
            if (yrel < 0) {
                yrel = 0;
            } else if (yrel >= tree.getRowHeight()) {
                yrel = tree.getRowHeight() - 1;
            }//if(yrel < 0)
            //按行号换算到树中的y坐标。
            int yfix = editingRow * tree.getRowHeight();
            MouseEvent newME = new MouseEvent(tree,
                                              me.getID(),
                                              me.getWhen(),
                                              me.getModifiers(),
                                              me.getX() - xorig,
                                              yrel + yfix,
                                              me.getClickCount(),
                                              me.isPopupTrigger());
            tree.dispatchEvent(newME);
        }//if (e instanceof MouseEvent)

    	return false;
    }//public boolean isCellEditable(EventObject e)

    /*** 设置编辑器关联的表格。*/
    public void setTable(JTable newTable) {
        table = newTable;
    }//public void setTable(JTable newTable)

    /**
     * 获取编辑器中的单元格值，不需要。
     * @return Object
     */
    public Object getCellEditorValue() {
        return null;
    }//public Object getCellEditorValue()
}
