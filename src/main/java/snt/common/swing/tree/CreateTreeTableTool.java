/*
 * Turns a JTable that sits inside a JScrollPane into a tree table and back again. Rows come from
 * the table's own model, a list of row lists, a MemoryResultSet or an array of POJOs, and
 * TreeCreateTool builds a DefaultTreeModel from them either by id and parent id or by a code rule.
 * The shared path then wraps that tree in a TreeTableCellRenderer, a selection wrapper and a
 * CommonTreeTableModelAdapter, installs the renderer and editor on the value column, and keeps
 * that column's previous renderer and editor. The value column can also be moved into a second
 * table shown as the scroll pane's row header, with its own horizontal scroll bar that shifts the
 * tree's drawing origin. Header clicks sort the rows, expand and collapse events refresh the model
 * and reach registered listeners, and row-height changes are mirrored; the flags treeShown,
 * lockValueCol, m_lockCol and type tie these paths together.
 */
package snt.common.swing.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import snt.common.rs.MemoryResultSet;
import snt.common.rs.MemoryResultSetUtils;

/**
 * Each instance is bound to one table for its whole life and listens to that table's rowHeight
 * property.
 */
public class CreateTreeTableTool implements PropertyChangeListener {
	/**
	 * Public, static and mutable, so it is shared by every instance; it is the width the locked
	 * column gets and the lower bound for the fixed scroll bar's maximum.
	 */
	public static int FIXCOL_WIDTH = 100;
	// 锁定在前面的列（如果当前可用）
	private JTable fixColTable = new JTable();
	// 层级缩进大小
	private int indent = 2;
	// 监听者列表
	protected EventListenerList listenerList = new EventListenerList();
	// 是否固定第一列
	private boolean lockValueCol;
	// 外观名称到外观信息的映射
	private Map lookandfeel;
	// scrollPane的左下角
	private Component lowerleftCorner = new JLabel();
	// 要锁定的列的原始索引
	private int m_lockCol;
	// 要锁定的、排在前面的列的当前显示顺序
	private int m_lockColShowOrder;
	/**
	 * Created lazily by getFixColScrollBar on the first lock and kept afterwards;
	 * unlockValueColumn relies on it already existing.
	 */
	private JScrollBar scrollfixCol;
	private DefaultBoundedRangeModel scrollfixColModel;
	private JScrollPane scrollPane;
	/**
	 * Replaced each time getFixColScrollBar runs; unlockValueColumn removes whichever instance is
	 * stored here.
	 */
	private ScrollUpdater scrollUpdater;
	private ListToTreeSelectionModelWrapper selectionWrapper;
	// 表格是否可排序
	private boolean sortable = true;
	/**
	 * Model index of the last clicked header column, or -1 when nothing has been sorted since the
	 * tree was built; insertRow re-sorts only when this is 0 or more.
	 */
	private int sortColumn = -1;
	private SortListener sortListener;
	// 被监视的表格
	private JTable table;
	/**
	 * Holds the tree it last built, so deleteRow and insertRow change the same nodes that
	 * treeModel shows.
	 */
	private TreeCreateTool tct = new TreeCreateTool();
	// 树状表格单元格编辑器。该实例负责维护对表格的引用
	private TreeTableCellEditor treeEditor;
	// 用于创建树状表格数据模型的树模型实例
	private DefaultTreeModel treeModel;
	// 树状表格绘制器和编辑器。该实例负责维护对表格的引用
	private TreeTableCellRenderer treeRenderer;
	// 表示是否已经变成了树状表格
	private boolean treeShown;
	// 当前使用的表格模型
	private CommonTreeTableModelAdapter treetableModel;
	//表格的类型（标记用，-1表示非法，无意义）
	private int type=-1;
	/** 值列原来的绘制器和编辑器 */
	private TableCellRenderer bakRenderer;
	private TableCellEditor bakEditor;
	// 是否升序排序
	private boolean ascending;
	private SortListener fixcolsortListener;

	// 当前使用的外观（是外观名名称）
	private String currentLaf;

	private TRExpansionListener expansionListener;
	

	/**
	 * An expand or collapse changes how many rows the tree shows, so the whole table model is
	 * refreshed, the locked column's scroll range is recomputed, and then the event is passed on
	 * to outside listeners.
	 */
	class TRExpansionListener implements TreeExpansionListener {
		public void treeCollapsed(TreeExpansionEvent event) {
			treetableModel.fireTableDataChanged();
			if (isLockValueCol())
				updateScrollModel();

			processTreeCollapsed(event);
		}

		public void treeExpanded(TreeExpansionEvent event) {
			treetableModel.fireTableDataChanged();
			if (isLockValueCol())
				updateScrollModel();

			processTreeExpanded(event);
		}
	}

    /**
     * Feeds the fixed scroll bar's value to the renderer as its horizontal origin; for example, a
     * value of 30 is passed to setHorOrigin, and the fixed column is then repainted.
     */
    class ScrollUpdater implements AdjustmentListener {
        public void adjustmentValueChanged(AdjustmentEvent e) {
            int pos = e.getValue(); 
    	treeRenderer.setHorOrigin(pos);
    	fixColTable.repaint();
        }
    }
    /**
     * One instance is used for the main header and one for the fixed-column header; both write the
     * shared sortColumn and ascending fields, so insertRow re-sorts by whichever header was
     * clicked last.
     */
    class SortListener extends MouseAdapter {
    	private JTable sorttable;
    	public SortListener(JTable sorttable){
this.sorttable=sorttable;
    	}
    	public void mouseClicked(MouseEvent e) {
    		if (!sorttable.isEditing()) {
    			TableColumnModel tcm = sorttable.getColumnModel();
    			// A click past the last column gives view index -1; JTable converts -1 to -1, so
    			// sortColumn becomes -1 and the range check below skips the sort.
    			int vc= tcm.getColumnIndexAtX(e.getX());
    			sortColumn = sorttable.convertColumnIndexToModel(vc);
    			if (vc>=0&&vc<sorttable.getColumnCount()) {
    				// 未按SHIFT时升序，按下SHIFT时降序
    				int shiftPressed = e.getModifiers() & InputEvent.SHIFT_MASK;
    				// Shift held means descending, no Shift means ascending.
    				ascending = shiftPressed == 0;
    				treetableModel.sortByColumn(sortColumn, ascending);
    				// Redraws the whole scroll pane, so the fixed column and the main table both
    				// show the new row order.
    				scrollPane.updateUI();
    			}
    		}
    	}
    }

/**
 * 为放在JScrollPane内的表格创建树状表格工具。
 * 
 * @param table
 *            javax.swing.JTable
 * @exception java.lang.IllegalArgumentException
 *                表格不在JScrollPane内时抛出
 */
public CreateTreeTableTool(JTable table) {
	// The table must already be inside a viewport of a JScrollPane when this tool is built,
	// because the scroll pane is captured here and used later for the row header and its corners.
	if (table.getParent() == null||!(table.getParent() instanceof JViewport)||!(table.getParent().getParent() instanceof JScrollPane)) {
		throw new IllegalArgumentException("表格必须要放到JScrollPane 内");
	}
	this.table = table;
	this.scrollPane = (JScrollPane) table.getParent().getParent();
	// Starts the fixed-column table with the same row geometry as the main table, so the rows line
	// up once it is shown.
	fixColTable.setRowHeight(table.getRowHeight());
	fixColTable.setRowMargin(table.getRowMargin());
	// 初始化当前有效的外观名称
	 lookandfeel = new HashMap();
	// Maps each installed look-and-feel display name to its info; setLookAndFeel looks names up
	// here, so an unknown name finds no entry.
	UIManager.LookAndFeelInfo[] lafs = UIManager
			.getInstalledLookAndFeels();
	for (int i = 0; i < lafs.length; i++) {
		String lafsName = lafs[i].getName();
		lookandfeel.put(lafsName, lafs[i]);
	}
	// Records the look-and-feel that was active at construction; each rebuild, lock and unlock
	// applies it again.
	currentLaf = UIManager.getLookAndFeel().getName();

	// Only rowHeight changes reach propertyChange.
	table.addPropertyChangeListener("rowHeight", this);
}
/**
 * 这里添加一个树展开和收缩事件监听。一般用于需要修改工具栏按钮状态的情况
 * 
 * @param tel
 *            javax.swing.event.TreeExpansionListener
 */
public void addTreeExpansionListener(TreeExpansionListener tel) {
	listenerList.add(TreeExpansionListener.class, tel);
}
/**
 * 将树状表格恢复为普通表格
 */
public void changeToNormalTable() {
	// Does nothing when the table is still flat.
	if (!isTreeShown()) {
		return;
	}
	// Unlocking first puts the value column back into the main column model, so its view index can
	// be found below.
	if (isLockValueCol())
		unlockValueColumn();
	// 全部展开，以便取得所有行
	expandToLevel(-1);
	// 每次都这样做，是为了避免表格列顺序在后期调整过
	m_lockColShowOrder=table.convertColumnIndexToView(m_lockCol);
	TableColumn tc = table.getColumnModel().getColumn(m_lockColShowOrder);
	if (tc != null) {
		tc.setCellRenderer(bakRenderer);
		tc.setCellEditor(bakEditor);
	}else{
		System.out.println("");
	}
	// The header listener is removed so clicks no longer sort the flat table.
	if (sortable) {
		JTableHeader jth = table.getTableHeader();
		jth.removeMouseListener(getSortListener());
		sortColumn = -1;
	}
	// 更新表格结构
	Vector dataVector = new Vector();
	// Everything is expanded at this point, so every tree node is a row here and the flat model
	// receives them in tree display order rather than in the original input order.
	int rowCount = treetableModel.getRowCount();
	int colCount = treetableModel.getColumnCount();
	for (int i = 0; i < rowCount; i++) {
		Vector row = new Vector();
		for (int j = 0; j < colCount; j++) {
			Object obj = treetableModel.getValueAt(i, j);
			row.add(obj);
		}
		dataVector.add(row);
	}

	Vector colNames = new Vector();
	for (int i = 0; i < colCount; i++) {
		colNames.add(treetableModel.getColumnName(i));
	}
	// With auto-create turned off, setModel keeps the existing TableColumns, so column order,
	// widths and the restored renderer and editor survive the model swap.
	DefaultTableModel newModel = new DefaultTableModel(dataVector,
			colNames);
	table.setAutoCreateColumnsFromModel(false);
	table.setModel(newModel);
	setTreeShown(false);
}
/**
 * Set through setColNames, for example by the MemoryResultSet overloads, and applied by
 * createTreeTable() for list-based builds; it stays set for later builds.
 */
private String[] colNames;
/**
 * 根据 treeModel和type信息，创建树状表格结构
 */
private void createTreeTable() {
	// 根据树模型，创建树状表格模型
	treeRenderer = new TreeTableCellRenderer(treeModel);
	// The selection wrapper is tied to the renderer here and passed back to it, before the adapter
	// that reads from the same renderer is created.
	selectionWrapper = new ListToTreeSelectionModelWrapper(
			treeRenderer);
	treeRenderer.setSelectionModel(selectionWrapper);
	treetableModel = createTreeTableModelAdapter(treeRenderer,
			type);
	// POJO adapters work out their own column names, so the stored names apply only to list-based
	// data.
	if (type != CommonTreeTableModelAdapter.BY_POJO&&colNames!=null) {
		treetableModel.setColNames(colNames);
	}
	// 用POJO创建时，需要确定值列名
	if (type == CommonTreeTableModelAdapter.BY_POJO) {
		// Finds the column whose name equals the POJO value property; for example, names [code,
		// name, parent] with valueField "name" give m_lockCol 1.
		int colCount = treetableModel.getColumnCount();
		int valueColIndex = 0;
		while (valueColIndex < colCount) {
			if (valueField.equals(treetableModel.getColumnName(valueColIndex))) {
				m_lockCol = valueColIndex;
				break;
			}
			valueColIndex++;
		}
		// Reaching the end of the loop means no column carries that name.
		if (valueColIndex >= colCount) {
			throw new IllegalArgumentException("没有找到正确的值列名，不能创建树结构");
		}
	}
	// 设置值列
	treetableModel.setValueCol(m_lockCol);
	table.setAutoCreateColumnsFromModel(true);
	table.setModel(treetableModel);
	
	createTreeTable0();
}
// 值列的属性名（POJO方式）
private String valueField;
/**
 * 这里创建一个树状表格。树使用有序列表数据隐式维护 <br>
 * 数据取自当前表格模型，包括列名
 * 
 * @param idFieldIndex
 *            表示ID字段所在列的索引
 * @param parentIDFieldIndex
 *            表示父ID字段所在列的索引
 * @param valueFieldIndex
 *            表示源表格中，应该在树结构中被显示的数据字段所在列的索引
 */
public void createTreeTable(int idFieldIndex, int parentIDFieldIndex,
		int valueFieldIndex) {
	// Table data is read from the current model, so a missing table or model makes this a silent
	// no-op.
	if (table==null) {
		return;
	}
	TableModel oldModel = table.getModel();
	if (oldModel==null) {
		return;
	}
	int colCount=oldModel.getColumnCount();
	// All three indices must be valid columns of the current model; for example, with 4 columns an
	// index of 4 is rejected.
	if (idFieldIndex < 0 || parentIDFieldIndex < 0
			|| valueFieldIndex < 0 ) {
		throw new IllegalArgumentException("idFieldIndex和parentIDFieldIndex, valueFieldIndex必须>=0");
	}
	if (idFieldIndex >= colCount|| parentIDFieldIndex >=colCount || valueFieldIndex >=colCount) {
		throw new IllegalArgumentException("idFieldIndex和parentIDFieldIndex, valueFieldIndex必须<colCount");
	}
	// Switching back to the flat table first means the current model holds every row and is not a
	// tree adapter; the model is read again because that call replaces it.
	if (isTreeShown())
	changeToNormalTable();
	oldModel = table.getModel();
	// 初始化数据域，通过表格
	int rowCount=oldModel.getRowCount();
	// Copies each row into a list of cell values, which is the list form TreeCreateTool.createTree
	// accepts.
	List dataVector = new ArrayList(rowCount);
	for (int i = 0; i < rowCount; i++) {
		List row = new ArrayList(colCount);
		for (int j = 0; j < colCount; j++) {
			Object obj = oldModel.getValueAt(i, j);
			row.add(obj);
		}
		dataVector.add(row);
	}
	// 列名
	String[] colNames = new String[colCount];
	for (int i = 0; i < colCount; i++) {
		colNames[i] = oldModel.getColumnName(i);
	}
	
	treeModel = tct.createTree(dataVector, idFieldIndex,
			parentIDFieldIndex, valueFieldIndex);
	// A null tree leaves the table flat, since it was already converted back above.
	if (treeModel == null) {
		return;
	}
	m_lockCol = valueFieldIndex;
	type = CommonTreeTableModelAdapter.BY_LIST;
	// 根据树模型，创建树状表格模型
	treeRenderer = new TreeTableCellRenderer(treeModel);
	selectionWrapper = new ListToTreeSelectionModelWrapper(treeRenderer);
	treeRenderer.setSelectionModel(selectionWrapper);
	treetableModel = createTreeTableModelAdapter(treeRenderer,
			type);
	// The column count and names are copied from the old flat model, so the adapter shows the same
	// columns.
	treetableModel.colCount=colCount;
	treetableModel.setColNames(colNames);
	// Existing columns are kept instead of being rebuilt, so the user's column order and widths
	// carry over.
	table.setAutoCreateColumnsFromModel(false);
	table.setModel(treetableModel);

	createTreeTable0();// 其他初始化
}
/**
 * 这里创建一个树状表格。树使用有序列表数据隐式维护 <br>
 * dataVector中包含所有原始表格数据，但不包括列名
 * 
 * @param dataVector
 *            用来构建树的数据。内层是List表示结构数据属性，外层是内层list的集合。 <br>
 * @param idFieldIndex
 *            表示ID字段所在列的索引
 * @param parentIDFieldIndex
 *            表示父ID字段所在列的索引
 * @param valueFieldIndex
 *            表示源表格中，应该在树结构中被显示的数据字段所在列的索引
 */
public void createTreeTable(List dataVector, int idFieldIndex,
		int parentIDFieldIndex, int valueFieldIndex) {
	if (table==null) {
		return;
	}
	// An empty or null list returns without change; the first row's length is taken as the column
	// count for the bounds checks.
	if (dataVector == null || dataVector.size() == 0) {
		return;
	}
	int size=((List)dataVector.get(0)).size();
	if (idFieldIndex < 0 || parentIDFieldIndex < 0
			|| valueFieldIndex < 0) {
		throw new IllegalArgumentException("idFieldIndex和parentIDFieldIndex, valueFieldIndex必须>=0");
	}
	if (idFieldIndex >= size|| parentIDFieldIndex >= size || valueFieldIndex >= size ) {
		throw new IllegalArgumentException("idFieldIndex和parentIDFieldIndex, valueFieldIndex必须<size");
	}
	// Only the lock is undone here; the model itself is replaced in createTreeTable(), since the
	// data comes from the argument and not from the table.
	if (isTreeShown()&&isLockValueCol()) {
		// 恢复常规的表格外观
		unlockValueColumn();
		// 至此表格模型已经改变

	}
	treeModel = tct.createTree(dataVector, idFieldIndex,
			parentIDFieldIndex, valueFieldIndex);
	if (treeModel == null) {
		return;
	}
	m_lockCol = valueFieldIndex;
	type = CommonTreeTableModelAdapter.BY_LIST;
	
	createTreeTable();
}
/**
 * 这里创建一个树状表格。树使用有序列表数据隐式维护
 * 
 * @param mrs
 *            装入数据的memoryresultset。应该包括列名
 * @param idFieldName
 *            表示作为ID的字段名
 * @param parentIDFieldName
 *            表示作为父ID的字段名
 * @param valueFieldName
 *            表示要显示在树列上的数据字段名
 */
public void createTreeTable(MemoryResultSet mrs,String idFieldName,String parentIDFieldName,
		String valueFieldName) {
	if (table==null||mrs==null) {
		return;
	}
	try {
		// fetchIndex returns the indices in the order the names are given: id, parent id, value.
		int[] fldIndices=MemoryResultSetUtils.fetchIndex(mrs.getMetaData(), new String[]{idFieldName,parentIDFieldName,valueFieldName});
		String[] colNames=new String[mrs.getMetaData().getColumnCount()];
		// JDBC metadata columns are numbered from 1, so label i is stored at array slot i-1.
		for (int i = 1; i <=colNames.length; i++) {
			colNames[i-1]=mrs.getMetaData().getColumnLabel(i);
		}
		// Stored in the field so createTreeTable() gives the adapter these labels as column names.
		setColNames(colNames);
		createTreeTable(mrs.getResultList(), fldIndices[0], fldIndices[1], fldIndices[2]);
	} catch (SQLException e) {
		throw new IllegalArgumentException("非有效的MemoryResultSet为参数");
	}
}

/**
 * 这里创建一个树状表格。树使用POJO数据隐式维护
 * 
 * @param dataPOJO
 *            数据POJO对象组
 * @param idField
 *            表示作为ID的字段名
 * @param parentIDField
 *            表示作为父ID的字段名
 * @param valueField
 *            表示要显示在树列上的数据字段名
 */
public void createTreeTable(Object[] dataPOJO, String idField,
		String parentIDField,String valueField) {
	if (table==null) {
		return;
	}
	if (parentIDField == null || idField == null || valueField == null ) {
		throw new IllegalArgumentException("idField、parentIDField和valueField不能为null");
	}
	if (dataPOJO == null || dataPOJO.length == 0) {
		return;
	}			
	// Property names come from the first object's class only and are sorted so binarySearch can
	// test that each named field exists.
	String[] attribNames=PojoUtil.getProperties(dataPOJO[0].getClass());
	Arrays.sort(attribNames);
	if(Arrays.binarySearch(attribNames, parentIDField)<0||Arrays.binarySearch(attribNames, idField)<0||
			 Arrays.binarySearch(attribNames, valueField)<0){
		throw new IllegalArgumentException("idField、parentIDField和valueField必须在类属性中存在");
	}			
	if (isTreeShown()&&isLockValueCol()) {
		// 恢复常规的表格外观
		unlockValueColumn();
		// 至此表格模型已经改变

	}
	treeModel = tct.createTree(dataPOJO, idField,
			parentIDField,valueField);
	if (treeModel == null) {
		return;
	}
	// For POJO data the value column is located by name later, in createTreeTable(), which is why
	// the name is kept here.
	type = CommonTreeTableModelAdapter.BY_POJO;
	this.valueField = valueField;
	
	createTreeTable();
}
/**
 * 创建树状表格之类的操作。
 */
private void createTreeTable0() {
	// 分派树扩展和收缩事件
	expansionListener = new TRExpansionListener();
	// A new listener is added to each newly built renderer, so events come only from the tree that
	// is currently shown.
	treeRenderer.addTreeExpansionListener(expansionListener);

	// The model index is turned into a view index because the user may have moved columns; for
	// example, model column 2 dragged to the front gives 0.
	m_lockColShowOrder=table.convertColumnIndexToView(m_lockCol);
	TableColumnModel cm = table.getColumnModel();
	TableColumn tcol = cm.getColumn(m_lockColShowOrder);
	// These saved values are put back by changeToNormalTable.
	bakRenderer = tcol.getCellRenderer(); // 保存原值列绘制器
	bakEditor = tcol.getCellEditor(); // 保存原值列编辑器
	// 改变值列的绘制器和编辑器为树绘制器和编辑器
	treeRenderer.setTable(table);
	// The renderer gets the table before it is installed, so it paints into the right component.
	tcol.setCellRenderer(treeRenderer);
	treeEditor = new TreeTableCellEditor(treeRenderer);
	tcol.setCellEditor(treeEditor);
	if (sortable) {
		JTableHeader jth = table.getTableHeader();
		// The same listener instance is reused, so removing it first keeps it from being
		// registered twice when a tree is rebuilt while shown.
		jth.removeMouseListener(getSortListener()); // once only, when a shown tree is rebuilt
		jth.addMouseListener(getSortListener());
		sortColumn = -1;
	}
	// Table row selection now goes through the wrapper built around the tree renderer.
	table.setSelectionModel(selectionWrapper.getListSelectionModel());
	// lockValueColumn needs the renderer, the adapter and the view index set up above, so it must
	// come after them.
	if (lockValueCol)
		lockValueColumn(m_lockColShowOrder);

	// Has to be set before setLookAndFeel, which returns at once while treeShown is false.
	setTreeShown(true);
	// 重新调整表格外观
	setLookAndFeel(currentLaf);
}
/**
 * 通过构建一个代码树，来创建一个树状表格。数据取自当前表格模型
 * @param codeFieldIndex
 *            代码字段的索引
 * @param codeRule
 *            代码规则
 * @param valueFieldIndex
 *            数据字段所在列的索引
 */
public void createTreeTableByCode(int codeFieldIndex, String codeRule,
		int valueFieldIndex) {
	if (table==null) {
		return;
	}
	TableModel oldModel = table.getModel();
	if (oldModel==null) {
		return;
	}
	int colCount=oldModel.getColumnCount();
	if ( codeFieldIndex < 0 || valueFieldIndex < 0) {
		throw new IllegalArgumentException("codeFieldIndex,valueFieldIndex必须>=0");
	}
	if (codeFieldIndex >= colCount || valueFieldIndex >=colCount) {
		throw new IllegalArgumentException("codeFieldIndex,valueFieldIndex必须<colCount");
	}
	// An empty code rule is rejected along with null.
	if (codeRule == null || codeRule.length() == 0) {
		throw new IllegalArgumentException("codeRule不能为null");
	}
	if (isTreeShown())
	changeToNormalTable();
	oldModel = table.getModel();
	// 初始化数据域，通过表格
	int rowCount=oldModel.getRowCount();
	List dataVector = new ArrayList(rowCount);
	for (int i = 0; i < rowCount; i++) {
		List row = new ArrayList(colCount);
		for (int j = 0; j < colCount; j++) {
			Object obj = oldModel.getValueAt(i, j);
			row.add(obj);
		}
		dataVector.add(row);
	}
	// 列名
	String[] colNames = new String[colCount];
	for (int i = 0; i < colCount; i++) {
		colNames[i] = oldModel.getColumnName(i);
	}
	
	// Same flow as the id and parent-id variant, but the hierarchy is derived from the code column
	// and codeRule by TreeCreateTool.
	treeModel = tct.createTreeByCode(dataVector, codeFieldIndex,
			codeRule, valueFieldIndex);
	if (treeModel == null) {
		return;
	}
	m_lockCol = valueFieldIndex;
	type = CommonTreeTableModelAdapter.BY_LIST;
	// 根据树模型，创建树状表格模型
	treeRenderer = new TreeTableCellRenderer(treeModel);
	selectionWrapper = new ListToTreeSelectionModelWrapper(treeRenderer);
	treeRenderer.setSelectionModel(selectionWrapper);
	treetableModel = createTreeTableModelAdapter(treeRenderer,
			type);
	treetableModel.colCount=colCount;
	treetableModel.setColNames(colNames);
	table.setAutoCreateColumnsFromModel(false);
	table.setModel(treetableModel);

	createTreeTable0();// 其他初始化
}
/**
 * 通过构建一个代码树，来创建一个树状表格。
 * @param dataVector
 *            用来构建树的数据。内层是List表示结构数据属性，外层是内层list的集合。
 * @param codeFieldIndex
 *            代码字段的索引
 * @param codeRule
 *            代码规则
 * @param valueFieldIndex
 *            数据字段所在列的索引
 */
public void createTreeTableByCode(List dataVector, int codeFieldIndex,
		String codeRule, int valueFieldIndex) {
	if (table==null) {
		return;
	}
	if (dataVector == null || dataVector.size() == 0) {
		return;
	}
// The first row's length is taken as the column count for the index checks.
int size=((List)dataVector.get(0)).size();
if (codeFieldIndex < 0 || valueFieldIndex < 0) {
	throw new IllegalArgumentException("codeFieldIndex,valueFieldIndex必须>=0");
}
if (codeFieldIndex >= size|| valueFieldIndex >= size ) {
	throw new IllegalArgumentException("codeFieldIndex,valueFieldIndex必须<size");
}
if (codeRule == null || codeRule.length() == 0) {
	throw new IllegalArgumentException("codeRule不能为null");
}
	if (isTreeShown()&&isLockValueCol()) {
		// 恢复常规的表格外观
		unlockValueColumn();
		// 至此表格模型已经改变

	}
	treeModel = tct.createTreeByCode(dataVector, codeFieldIndex,
			codeRule, valueFieldIndex);
	if (treeModel == null) {
		return;
	}
	m_lockCol = valueFieldIndex;
	type = CommonTreeTableModelAdapter.BY_LIST;
	createTreeTable();
}
/**
 * 通过构建一个代码树，来创建一个树状表格。
 * @param mrs
 *            装入数据的memoryresultset。应该包括列名
 * @param codeFieldName
 *            表示作为代码的字段名
 * @param codeRule
 *            代码规则
 * @param valueFieldName
 *            表示要显示在树列上的数据字段名
 */
public void createTreeTableByCode(MemoryResultSet mrs,String codeFieldName,String codeRule,
		String valueFieldName) {
	if (table==null||mrs==null) {
		return;
	}
	try {
		// Only the code and value names are resolved; the rule is passed through unchanged.
		int[] fldIndices=MemoryResultSetUtils.fetchIndex(mrs.getMetaData(), new String[]{codeFieldName,valueFieldName});
		String[] colNames=new String[mrs.getMetaData().getColumnCount()];
		for (int i = 1; i <=colNames.length; i++) {
			colNames[i-1]=mrs.getMetaData().getColumnLabel(i);
		}
		setColNames(colNames);
		createTreeTableByCode(mrs.getResultList(), fldIndices[0], codeRule, fldIndices[1]);
	} catch (SQLException e) {
		e.printStackTrace();
		throw new IllegalArgumentException("非有效的MemoryResultSet为参数");
	}
}
/**
 * 通过构建一个代码树，来创建一个树状表格。数据为POJO对象组
 * @param dataPOJO
 *            数据POJO对象组
 * @param codeField
 *            代码字段的属性名
 * @param codeRule
 *            代码规则
 * @param valueField
 *            数据字段的属性名
 */
public void createTreeTableByCode(Object[] dataPOJO, String codeField,String codeRule,
		String valueField) {
	if (table==null) {
		return;
	}
	// The rule is checked only for null here; an empty rule is passed on to TreeCreateTool.
	if (codeField == null || codeRule == null || valueField == null ) {
		throw new IllegalArgumentException("codeField,codeRule,valueField不能为null");
	}
	if (dataPOJO == null || dataPOJO.length == 0) {
		return;
	}			
	String[] attribNames=PojoUtil.getProperties(dataPOJO[0].getClass());
	Arrays.sort(attribNames);
	if(Arrays.binarySearch(attribNames, codeField)<0||
			 Arrays.binarySearch(attribNames, valueField)<0){
		throw new IllegalArgumentException("codeField,valueField未找到");
	}
	
	if (isTreeShown()&&isLockValueCol()) {
		// 恢复常规的表格外观
		unlockValueColumn();
		// 至此表格模型已经改变

	}
	treeModel = tct.createTreeByCode(dataPOJO, codeField,
			codeRule, valueField);
	if (treeModel == null) {
		return;
	}
	type = CommonTreeTableModelAdapter.BY_POJO;
	this.valueField = valueField;
	
	createTreeTable();
}
/**
 * 该函数实际创建一个 CommonTreeTableModelAdapter 实例。
 * 如果有必要，可以覆盖该函数
 * 
 * @return CommonTreeTableModelAdapter
 * @param treeCellRenderer
 *            TreeTableCellRenderer
 */
protected CommonTreeTableModelAdapter createTreeTableModelAdapter(
		TreeTableCellRenderer treeCellRenderer,int type) {
	// Hook for subclasses that need a different adapter; every build path creates its adapter
	// through this call.
	return new CommonTreeTableModelAdapter(treeCellRenderer,type);
}
/** 根据某一行删除. */
public boolean deleteRow(int row) {
	// Maps a visible row to its tree node; with no node, false is returned and nothing is removed.
	TableTreeNode node = treetableModel.nodeForRow(row);
	if (node == null) {
		System.out.println("");
		return false;
	} else {
		return tct.deleteNodeFromTree(node);
	}
}
/** 根据数据域删除 */
public boolean deleteRow(List vector) {
	// Removes the node whose data matches the given row list, as decided by TreeCreateTool.
	return tct.deleteNodeFromTree(vector);
}
/** 根据POJO对象删除 */
public boolean deleteRow(Object vo) {
	return tct.deleteNodeFromTree(vo);
}
/**
 * 展开树到某个等级。
 * 
 * @param level
 *            要展开到的等级，小于0表示全部展开。根节点是0
 */
public void expandToLevel(int level) {
	// Quietly ignored when no tree is shown.
	if (!isTreeShown())
	return;
	try {
		// The flag is cleared while paths are expanded in bulk, and the finally block sets it
		// again even if something fails; one fireTableDataChanged then refreshes the rows.
		treeRenderer.expansionDispatchable = false;
		TableTreeNode root = (TableTreeNode) treeModel.getRoot();
		if (level < 0) {
			// A negative level becomes the root's depth, so every node that has children is
			// expanded.
			level = root.getDepth();
		}
		// 广度遍历
		Enumeration nodeEnum = root
				.breadthFirstEnumeration();
		TableTreeNode node;
		TreePath path;
		// Breadth-first order visits levels in ascending order, so the loop can stop at the first
		// deeper node; for example, level 1 expands the root, collapses each level-1 node and
		// stops at the first level-2 node.
		while (nodeEnum.hasMoreElements()) {
			node = (TableTreeNode) nodeEnum.nextElement();
			if (node.getLevel() < level) {
				path = new TreePath(node.getPath());
				treeRenderer.expandPath(path);
			} else if (node.getLevel() == level) {
				path = new TreePath(node.getPath());
				treeRenderer.collapsePath(path);
			} else
				break;
		}
		treeRenderer.expansionDispatchable = true;
		// The renderer's UI is refreshed and the table rows re-read, because the number of visible
		// rows has changed.
		SwingUtilities.updateComponentTreeUI(treeRenderer);
		treetableModel.fireTableDataChanged();
		// 更新锁定列的滚动条
		if (isLockValueCol())
			updateScrollModel();
		treeRenderer.invalidate();
		treeRenderer.validate();
	} catch (Exception e) {
		// Failures are printed and not rethrown.
		e.printStackTrace();
	} finally {
		treeRenderer.expansionDispatchable = true;
	}
}
/** 返回fixColTable的滚动条 */
private JScrollBar getFixColScrollBar() {
	if (scrollfixCol == null)
		scrollfixCol = new JScrollBar(JScrollBar.HORIZONTAL);
	if (scrollfixColModel == null) {
		scrollfixColModel = new DefaultBoundedRangeModel();
	}
	// Starts the range at value 0, extent and maximum FIXCOL_WIDTH; updateScrollModel then raises
	// the maximum to the widest visible tree row.
	scrollfixColModel.setRangeProperties(0, FIXCOL_WIDTH, 0, FIXCOL_WIDTH,
			true);
	updateScrollModel();
	scrollfixCol.setModel(scrollfixColModel);

	// A new updater is attached each time the bar is fetched, which happens on each lock.
	scrollUpdater = new ScrollUpdater();
	scrollfixCol.addAdjustmentListener(scrollUpdater );
	return scrollfixCol;
}
/**
 * Return the fixcolsortListener property value.
 * 
 * @return snt.common.swing.tree.CreateTreeTableTool.SortListener
 */
private SortListener getFixcolsortListener() {
	if (fixcolsortListener == null) {
		fixcolsortListener = new SortListener(fixColTable);
	}
	return fixcolsortListener;
}
//返回缩进
public int getIndent() {
	return indent;
}
/** 返回有效的外观名称数组 */
public  String[] getLookAndFeelNames() {
	// The names come from the map's key set, so their order is not fixed.
	if (lookandfeel == null)
		return new String[0];
	else
		return (String[]) lookandfeel.keySet().toArray(new String[0]);
}
/**
 * Return the sortListener property value.
 * 
 * @return snt.common.swing.tree.CreateTreeTableTool.SortListener
 */
private SortListener getSortListener() {
	// Created lazily and bound to the main table, so it sorts by that table's column positions.
	if (sortListener == null) {
		sortListener = new SortListener(table);
	}
	return sortListener;
}
/** 返回树模型 */
public DefaultTreeModel getTreeModel() {
	return treeModel;
}
/** 返回树状表格模型 */
public CommonTreeTableModelAdapter getTreetableModel() {
	return treetableModel;
}
/** 根据数据域插入 */
public boolean insertRow(List vector) {
	// Inserting works only for list-built trees that are currently shown; a successful insert is
	// re-sorted by the last clicked column and direction.
	if (type!=CommonTreeTableModelAdapter.BY_LIST) return false;
	if (!(isTreeShown())) return false;
	boolean insertOK = tct.insertNodeToTree(vector);
	if (insertOK && sortable && sortColumn >= 0)
		treetableModel.sortByColumn(this.sortColumn, this.ascending);
	return insertOK;
}
/** 根据POJO对象插入 */
public boolean insertRow(Object vo) {
	// Same as the list version, but only for POJO-built trees.
	if (type!=CommonTreeTableModelAdapter.BY_POJO) return false;
	if (!(isTreeShown())) return false;
	boolean insertOK = tct.insertNodeToTree(vo);
	if (insertOK && sortable && sortColumn >= 0)
		treetableModel.sortByColumn(this.sortColumn, this.ascending);
	return insertOK;
}
/** 是否固定视图排在前面的列 */
public boolean isLockValueCol() {
	return lockValueCol;
}
/** 返回是否正在打印 */
public boolean isPrinting() {
	// Returns false whether or not a model exists.
	if (treetableModel == null)
		return false;
	return false;
}
/** 返回是否可排序 */
public boolean isSortable() {
	return sortable;
}
/** 树状表格是否被显示 */
public boolean isTreeShown() {
	return treeShown;
}
/**
 * 锁定视图排在前面的列
 */
private void lockValueColumn(int col) {
	// The fixed table shares the tree adapter, so both tables show the same rows.
	if (!fixColTable.getModel().equals(treetableModel))
		fixColTable.setModel(treetableModel);

	// table的修改
	TableColumnModel cm = table.getColumnModel();
	int iWidth = 0;
	TableColumn tcol = cm.getColumn(col);
	// The fixed table's width is the column width plus the column margin; for example, 100 + 1 =
	// 101 with JTable's default margin of 1.
	iWidth = FIXCOL_WIDTH+table.getColumnModel().getColumnMargin();
	tcol.setWidth(FIXCOL_WIDTH);
	// The value column is taken out of the main table so it is not shown twice.
	cm.removeColumn(tcol);

	// fixColTable的修改
	fixColTable.setPreferredScrollableViewportSize(new Dimension(iWidth, 10));
	cm = fixColTable.getColumnModel();
	int colnum = cm.getColumnCount();
	// The fixed table's auto-created columns are cleared by always removing index 0, then the
	// value column removed from the main table is added as its only column.
	for (int i = 0; i < colnum; i++) {
		cm.removeColumn(cm.getColumn(0));
	}
	cm.addColumn(tcol);
	fixColTable.setRowHeight(table.getRowHeight());
	fixColTable.setRowMargin(table.getRowMargin());
	fixColTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	fixColTable.sizeColumnsToFit(JTable.AUTO_RESIZE_OFF);

	// scrollPane的设置
	scrollPane.setRowHeaderView(fixColTable);
	// The fixed table's header fills the upper-left corner over the row header, and its scroll bar
	// fills the lower-left corner.
	scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, fixColTable
			.getTableHeader());
	scrollPane.setCorner(JScrollPane.LOWER_LEFT_CORNER,
			getFixColScrollBar());

	// 为锁定列设置树绘制器和编辑器
	treeRenderer.setTable(fixColTable);
	// From here the renderer paints into the fixed table, and the value column there gets a new
	// editor built on it.
	TableColumn valueCol = fixColTable.getColumn(fixColTable
			.getColumnName(0));
	valueCol.setCellRenderer(treeRenderer);
	treeEditor = new TreeTableCellEditor(treeRenderer);
	valueCol.setCellEditor(treeEditor);
	valueCol.setResizable(false);
	// 值列不能调整大小和重排序
	JTableHeader jth = fixColTable.getTableHeader();
	if (sortable)
		jth.addMouseListener(getFixcolsortListener());
	// The fixed column can be neither resized nor dragged; after this it takes the main table's
	// selection model, so a row selected in either table is selected in both.
	jth.setResizingAllowed(false);
	jth.setReorderingAllowed(false);

	// 同步table和fixColTable的选择模式
	fixColTable.setSelectionModel(table.getSelectionModel());

	// 重新调整表格外观
	setLookAndFeel(currentLaf);
	// Relays out the scroll pane with its new row header and corners.
	scrollPane.updateUI();
}
/** Notifies all listeners that have registered interest for TreeCollapsed. */
protected void processTreeCollapsed(TreeExpansionEvent tee) {
	// Guaranteed to return a non-null array
	Object[] listeners = listenerList.getListenerList();
	// Process the listeners last to first, notifying
	// those that are interested in this event
	for (int i = listeners.length - 2; i >= 0; i -= 2) {
		// EventListenerList stores class and listener in pairs, so the loop steps by 2 from the
		// end and checks the class slot.
		if (listeners[i] == TreeExpansionListener.class) {
			((TreeExpansionListener) listeners[i + 1]).treeCollapsed(tee);
		}
	}
}
/** Notifies all listeners that have registered interest for TreeExpanded. */
protected void processTreeExpanded(TreeExpansionEvent tee) {
	// Guaranteed to return a non-null array
	Object[] listeners = listenerList.getListenerList();
	// Process the listeners last to first, notifying
	// those that are interested in this event
	for (int i = listeners.length - 2; i >= 0; i -= 2) {
		if (listeners[i] == TreeExpansionListener.class) {
			((TreeExpansionListener) listeners[i + 1]).treeExpanded(tee);
		}
	}
}
/**
 * 表格行高变化时，同步树和锁定列的行高
 * 
 * @param evt
 *            新值为新的行高
 */
public void propertyChange(PropertyChangeEvent evt) {
	// propertyname为rowHeight
		if (isTreeShown()) {
			// The event comes from the table's rowHeight property, so the new value is an Integer.
			int newRowHeight = ((Integer) evt.getNewValue()).intValue();
			treeRenderer.setRowHeight(newRowHeight);
			if (isLockValueCol()) 
				fixColTable.setRowHeight(newRowHeight);

		}
}

/**
 * 删除一个监听。
 * 
 * @param tel
 *            javax.swing.event.TreeExpansionListener
 */
public void removeTreeExpansionListener(TreeExpansionListener tel) {
	listenerList.remove(TreeExpansionListener.class, tel);
}

/** 设置新的缩进值 */
public void setIndent(int newIndent) {
	indent = newIndent;
	// The adapter exists only after a tree has been built; before that the value is just stored.
	if (treetableModel!=null)
	treetableModel.setIndent(indent);
}
//设置是否固定视图排在前面的列
public void setLockValueCol(boolean newLockValueCol) {
	// Repeating the current setting does nothing, so locking or unlocking never runs twice in a
	// row.
	if (lockValueCol==newLockValueCol) {
		return;
	}
	lockValueCol = newLockValueCol;
	if (isTreeShown()) {
		if (lockValueCol){
			// The view index is recomputed because columns may have moved since the tree was
			// built.
			m_lockColShowOrder=table.convertColumnIndexToView(m_lockCol);
			 lockValueColumn(m_lockColShowOrder);
		}
		else
			unlockValueColumn();
	}
}
/**
 * 设置一个外观。
 * 
 * @param lafName
 *            外观名称
 */
public void setLookAndFeel(String lafName) {
	// Only the tree renderer is restyled, so there is nothing to do without a tree.
	if (!isTreeShown())return;
	LookAndFeel oldLaf = UIManager.getLookAndFeel();
	// An unknown name gives null info, and the resulting failure is caught and printed below.
	UIManager.LookAndFeelInfo info = (UIManager.LookAndFeelInfo) lookandfeel
			.get(lafName);
	try {
		// The global look-and-feel is switched only long enough to rebuild the renderer's UI and
		// is then restored, so only the tree column takes the chosen look.
		UIManager.setLookAndFeel(info.getClassName());
		SwingUtilities.updateComponentTreeUI(treeRenderer);
		UIManager.setLookAndFeel(oldLaf);
		currentLaf = lafName;	
		
		// 同步rowHeight和margin
		if (isLockValueCol()) {
			// The fixed table's row height and margin are copied back to the main table, so rows
			// in both stay aligned.
			table.setRowHeight(fixColTable.getRowHeight());
		    table.setRowMargin(fixColTable.getRowMargin());
		}
		scrollPane.updateUI();
	} catch (Exception e) {
		// Failures are printed, and currentLaf is left unchanged.
		System.err.println(""
				+ e.getMessage());
	}
}
/** 设置是否正在打印 */
public void setPrinting(boolean isPrinting) {
	// Does nothing until a tree adapter exists.
	if (treetableModel != null)
		treetableModel.setPrinting(isPrinting);
}
/** 设置新的行高新值 */
public void setRowHeight(int newRowHeight) {
		// Changing the table's height also fires propertyChange, which repeats the renderer and
		// fixed-table updates below.
		table.setRowHeight(newRowHeight);
		if (isTreeShown()) {
			treeRenderer.setRowHeight(newRowHeight);
			if (isLockValueCol()) 
				fixColTable.setRowHeight(newRowHeight);
		}
}
/** 设置表格是否可以排序 */
public void setSortable(boolean newSortable) {
	// Listeners are added or removed only on a real change, so the headers never end up with
	// duplicate sort listeners from this method.
	if (sortable==newSortable) {
		return;
	}
	sortable = newSortable;
	if (isTreeShown()) {
		if (sortable) {
			JTableHeader jth = table.getTableHeader();
			jth.addMouseListener(getSortListener());
			sortColumn = -1;
			// The fixed table's header has its own listener, and it matters only while the value
			// column is locked.
			if (isLockValueCol()) {
				jth = fixColTable.getTableHeader();
				jth.addMouseListener(getFixcolsortListener());
			}
		} else {
			JTableHeader jth = table.getTableHeader();
			jth.removeMouseListener(getSortListener());
			if (isLockValueCol()) {
				jth = fixColTable.getTableHeader();
				jth.removeMouseListener(getFixcolsortListener());
			}
		}
	}
}
/**
 * Set the treeShown property value.
 * 
 * @param newTreeShown
 *            boolean
 */
private void setTreeShown(boolean newTreeShown) {
	// Private, so only the build and restore paths change this flag.
	treeShown = newTreeShown;
}
/**
 * 解锁视图排在前面的列
 */
private void unlockValueColumn() {
	TableColumnModel cm = table.getColumnModel();
	TableColumnModel hcm = fixColTable.getColumnModel();
	// 移除锁定列的排序监听
	if (sortable){
		JTableHeader jth = fixColTable.getTableHeader();
		jth.removeMouseListener(getFixcolsortListener());
	}
	// Expects the fixed scroll bar to exist, which is the case after any lockValueColumn call.
	scrollfixCol.removeAdjustmentListener(scrollUpdater);
	// fixColTable的修改
	TableColumn tcol = hcm.getColumn(0);
	// The value column leaves the fixed table and is appended to the main table, then moved back
	// to its saved view position; for example, with 4 columns left it lands at index 4 and is
	// moved to m_lockColShowOrder, say 2.
	hcm.removeColumn(tcol);
	// table的修改
	cm.addColumn(tcol);
	int numCols = cm.getColumnCount();
	cm.moveColumn(numCols - 1,m_lockColShowOrder);

	// 将树绘制器和编辑器重新绑定到table
	treeRenderer.setTable(table);
	treeEditor.setTable(table);
	tcol.setCellRenderer(treeRenderer);
	tcol.setCellEditor(treeEditor);
	tcol.setResizable(true);
	
	// Every main-table column is also added to the fixed table's column model; lockValueColumn
	// clears that model before its next use.
	for (int i = 0; i < cm.getColumnCount(); i++) {
		tcol = cm.getColumn(i);
		hcm.addColumn(tcol);
	}

	// 为scrollPane重置rowheaderview
	scrollPane.setRowHeaderView(null);
	// The lower-left corner goes back to the placeholder label in place of the fixed scroll bar.
	scrollPane.setCorner(JScrollPane.LOWER_LEFT_CORNER, lowerleftCorner);

	// 重新调整表格外观
	setLookAndFeel(currentLaf);
	// Relays out the scroll pane now that the row header is gone.
	scrollPane.updateUI();
}
/** 更新scrollbar上的model */
private void updateScrollModel() {
	// The content width is the largest right edge over the tree's visible rows; for example, edges
	// 80 and 140 give 140.
	int rowCount = treeRenderer.getRowCount();
	int width = 0;
	for (int i = 0; i < rowCount; i++) {
		Rectangle rect = treeRenderer.getRowBounds(i);
		int rightedge = rect.x + rect.width;
		if (rightedge > width)
			width = rightedge;
	}
	// Returns when the column has never been locked, because the scroll model does not exist yet.
	if(scrollfixColModel==null){
		return;
	}
	// When the content ends inside or before the visible window, the window is pulled back to end
	// at the content; for example, value 50 with extent 100 and width 140 becomes 40, and
	// DefaultBoundedRangeModel clamps the value to its range.
	if (width <= scrollfixColModel.getValue() + scrollfixColModel.getExtent())
		scrollfixColModel.setValue(width - scrollfixColModel.getExtent());
	// The maximum never drops below FIXCOL_WIDTH, so narrow trees still fill the extent; for
	// example, width 60 gives maximum 100.
	width = width > FIXCOL_WIDTH ? width : FIXCOL_WIDTH;
	scrollfixColModel.setMaximum(width);
}
/**
 * Stores names for the next list-based build without copying the array; createTreeTable() hands
 * them to the adapter.
 */
public void setColNames(String[] colNames) {
	this.colNames = colNames;
}
}
