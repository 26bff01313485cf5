/*
 * Presents a filtered, sorted view of another MemoryResultSet without copying its rows. resultList
 * wraps the inner row list in an Index whose indices select and order the visible rows. refilter
 * rebuilds those indices by testing each inner row with MrsFilter and then reapplies the sort
 * descriptor, while reorder changes the order alone. Cursor moves notify listeners with navigation
 * events, and data or order changes send change events. setMasterDetailCols adds exact-match
 * filters, and masterNavigated fills their values and refilters.
 */
package snt.common.rs.view;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import snt.common.rs.CombRowKey;
import snt.common.rs.MemoryResultSet;
import snt.common.rs.MemoryResultSetUtils;
import snt.common.rs.SortDescriptor;
import snt.common.rs.event.MemoryResultSetEvent;
import snt.common.rs.event.MemoryResultSetListener;
import snt.common.rs.event.NavigationEvent;
import snt.common.util.ObjectUtils;

/**
 * 多视图
 */
public class MemoryResultSetView extends MemoryResultSet {
	private static final long serialVersionUID = 1L;

	/**
	 * Copy-on-write lets a listener add or remove listeners during a notification, while the
	 * running loop keeps its snapshot.
	 */
	protected List<MemoryResultSetListener> listenerList = new CopyOnWriteArrayList<MemoryResultSetListener>();

	protected MemoryResultSet innerMrs = null;

	protected List<FilterDescriptor> filterDescList;

	protected SortDescriptor sortDescriptor;

	protected FilterDescriptor[] masterDetailFilters;

	/**
	 * True only while fireMemoryResultSetEvent is notifying listeners, and reset in finally even
	 * if a listener throws.
	 */
	protected boolean isChanging = false;

	public MemoryResultSetView(MemoryResultSet result) throws SQLException {
		// The view keeps a clone of the source metadata and an Index over the source's row list
		// rather than a copy of the rows.
		super(null, result.getMetaData().clone());
		innerMrs = result;

		// 复制一下引用
		resultList = new Index<List<Object>>(result.getResultList());
	}

	public boolean absolute(int row) throws SQLException {

		// As in the other cursor methods, the navigation event fires after the move whether or not
		// the move succeeded.
		boolean r = super.absolute(row);

		this.fireNavigationEvent(new NavigationEvent(this, this.current));
		return r;
	}

	public void addFilterDescriptor(FilterDescriptor filterDesc)
			throws SQLException {
		// Appends after any existing filters, including master-detail ones.
		this.insertFilterDescriptor(filterDesc,
				filterDescList == null ? 0 : filterDescList.size());

	}

	public void addMemoryResultSetListener(MemoryResultSetListener listener) {
		if (!listenerList.contains(listener)) {
			listenerList.add(listener);
		}
	}

	public void afterLast() throws SQLException {
		super.afterLast();
		this.fireNavigationEvent(new NavigationEvent(this, this.current));
	}

	public void beforeFirst() throws SQLException {
		super.beforeFirst();
		this.fireNavigationEvent(new NavigationEvent(this, this.current));
	}

	/**
	 * 注意：不可在其他事件执行中，执行该方法，否则将引起嵌套的事件通知
	 * 
	 * @param mrsEvent
	 */
	protected void fireMemoryResultSetEvent(MemoryResultSetEvent mrsEvent) {
		isChanging = true;
		try {
			for (MemoryResultSetListener listener : listenerList) {
				listener.mrsChanged(mrsEvent);
			}
		} finally {
			isChanging = false;
		}
	}

	protected void fireNavigationEvent(NavigationEvent navEvent) {
		for (MemoryResultSetListener listener : listenerList) {
			listener.mrsNavigated(navEvent);
		}
	}

	public boolean first() throws SQLException {
		boolean r = super.first();

		this.fireNavigationEvent(new NavigationEvent(this, this.current));
		return r;

	}

	public List<FilterDescriptor> getFilterDescList() {
		// Null until a first filter is added; otherwise a read-only view of the live list.
		if (filterDescList == null) {
			return null;
		}
		return Collections.unmodifiableList(filterDescList);
	}

	public SortDescriptor getSortDescriptor() {
		return sortDescriptor;

	}

	public MemoryResultSet getInnerMemoryResultSet() {
		return innerMrs;
	}

	void insertFilterDescriptor(FilterDescriptor filterDesc, int index)
			throws SQLException {
		if (filterDesc == null) {
			return;
		}
		// The name is resolved to an index once here, so MrsFilter never looks it up per row.
		if (filterDesc.getColumnName() != null) {
			filterDesc.columnIndex = this.getColumnIndex(filterDesc
					.getColumnName());
		}

		if (filterDescList == null) {
			filterDescList = new CopyOnWriteArrayList<FilterDescriptor>();
		}

		filterDescList.add(index, filterDesc);

	}

	public boolean isCurrentValid() {
		return current >= 0 && (current < this.getRowCount());

	}

	public boolean last() throws SQLException {
		boolean r = super.last();
		this.fireNavigationEvent(new NavigationEvent(this, this.current));
		return r;

	}

	void masterNavigated(Object values[]) throws SQLException {
		// setMasterDetailCols must have run first, and values must hold at least one entry per
		// master-detail column, in the same order.
		for (int i = 0; i < masterDetailFilters.length; i++) {
			masterDetailFilters[i].columnValue = values[i];
		}
		refilter();
	}

	public boolean next() throws SQLException {
		boolean r = super.next();

		this.fireNavigationEvent(new NavigationEvent(this, this.current));
		return r;

	}

	public boolean previous() throws SQLException {

		boolean r = super.previous();

		this.fireNavigationEvent(new NavigationEvent(this, this.current));
		return r;

	}

	public boolean refilter() throws SQLException {
		MrsFilter filter = new MrsFilter(this);
		

		// Scans every inner row from the start, which leaves the inner result set's own cursor
		// after its last row.
		innerMrs.beforeFirst();
		List<Integer> filteredRow = new ArrayList<Integer>(innerMrs
				.getResultList().size());
		while (innerMrs.next()) {
			if (filter.accept(innerMrs)) {
				// getRow is one-based, so subtracting one stores the zero-based source position of
				// each accepted row.
				filteredRow.add(innerMrs.getRow() - 1);
			}
		}

		int indices[] = new int[filteredRow.size()];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = filteredRow.get(i);
			
		}

		((Index)resultList).setIndices(indices);
		 
		// 重新排序
		this.reorder();

		// Sorting has already run on the new indices, so only visible rows were sorted; listeners
		// then get the change event, and first() sends a navigation event.
		this.current = 0;
		this.fireMemoryResultSetEvent(new MemoryResultSetEvent(this));
		return this.first();

	}

	public boolean relative(int rows) throws SQLException {
		boolean r = super.relative(rows);

		this.fireNavigationEvent(new NavigationEvent(this, this.current));
		return r;

	}

	public void removeFilterDescriptor(FilterDescriptor filterDesc) {

		if (filterDescList == null || filterDesc == null) {
			return;
		}

		// remove uses equals, so it drops the first descriptor equal to the argument, which may be
		// a different instance from the one reset below.
		filterDescList.remove(filterDesc);
		filterDesc.columnIndex = 0;
	}

	public void removeMemoryResultSetListener(MemoryResultSetListener listener) {
		listenerList.remove(listener);
	}

	private void reorder() throws SQLException {
		if (sortDescriptor != null) {
			MemoryResultSetUtils.sortMrs(this, sortDescriptor.getColNames(),
					sortDescriptor.getAscending());
		}
	}

	public void reorder(List<CombRowKey<List<Object>>> compKeys,
			SortDescriptor sortDescriptor) {
		// Each key's id is a position in the current index order, so view row i maps to source row
		// oldIndices[id]: old indices 4, 7, 9 with ids 2, 0, 1 give 9, 4, 7.
		int oldIndices[] = ((Index)resultList).getIndices();
		int newIndices[] = compKeys == null ? null : new int[compKeys.size()];
		if (newIndices != null) {
			for (int i = 0; i < newIndices.length; i++) {
				CombRowKey<List<Object>> crk = compKeys.get(i);
				newIndices[i] = oldIndices[crk.getId()];
			}

		}
		((Index)resultList).setIndices(newIndices);
		this.sortDescriptor = sortDescriptor;
	}

	public void reorder(SortDescriptor sortDescriptor) throws SQLException {

		// An equal descriptor does nothing and fires no event; otherwise the sort runs over the
		// rows already filtered.
		if (!ObjectUtils.equals(this.sortDescriptor, sortDescriptor)) {
			this.sortDescriptor = sortDescriptor;
			this.reorder();

			this.current = 0;
			this.fireMemoryResultSetEvent(new MemoryResultSetEvent(this, 0,
					Integer.MAX_VALUE, -1, MemoryResultSetEvent.ORDER_CHANGED));
			this.first();
		}
	}

	void setMasterDetailCols(String cols[]) throws SQLException {
		// Each column filter is exact, case-sensitive and starts with a null value; inserting at 0
		// puts them before user filters in reverse order, so columns a, b end up as b, a.
		masterDetailFilters = new FilterDescriptor[cols.length];
		for (int i = 0; i < cols.length; i++) {
			masterDetailFilters[i] = new FilterDescriptor(cols[i], null, true,
					true);
			this.insertFilterDescriptor(masterDetailFilters[i], 0);
		}

	}

	public void setMemoryResultSet(MemoryResultSet mrs) throws SQLException {
		this.innerMrs = mrs;
		// Replaces the index over the new source; existing filters and sort are not reapplied
		// here.
		resultList = new Index<List<Object>>(mrs.getResultList());
		this
				.fireMemoryResultSetEvent(new MemoryResultSetEvent(this, 0,
						Integer.MAX_VALUE, -1, MemoryResultSetEvent.DATA_REPLACED));
		this.first();
	}

	protected void setResultList(List<List<Object>> newResult) {
		// 设置数据，不重新排序
		this.resultList = new Index<List<Object>>(newResult);
	}

	public void skipTo(int loc) {
		// Moving to the current position sends no navigation event.
		if (loc != current) {
			super.skipTo(loc);
			this.fireNavigationEvent(new NavigationEvent(this, current));
		}
	}

	public boolean isChanging() {
		return isChanging;
	}

	 

}
