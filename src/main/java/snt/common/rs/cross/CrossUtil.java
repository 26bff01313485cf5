/*
 * Cross-tabulates an in-memory result set. The caller sets a source result set and a cross
 * descriptor, then calls execute, which runs a fixed chain of private steps that share state
 * through instance fields. The source is first unpivoted so that each value column becomes its own
 * row, tagged with that column's metadata. The distinct dimension values are then collected,
 * ordered and turned into row and column header trees. Each unpivoted row is accumulated into
 * StatObjects at its detail cell and at any total cells; these are then reduced to values,
 * labelled on the left when row headers are included, and given column metadata.
 */
package snt.common.rs.cross;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import snt.common.rs.CombRowKey;
import snt.common.rs.KeyComparator;
import snt.common.rs.MemoryResultSet;
import snt.common.rs.MemoryResultSetMetaData;
import snt.common.rs.MemoryResultSetUtils;
import snt.common.rs.MetaDataVO;
import snt.common.rs.RowKeyComparator;
import snt.common.string.ChsUtil;
import snt.common.string.StringUtil;

public class CrossUtil {

    /**
     * Source rows; unpivoting rewinds its cursor and leaves it past the last row.
     */
    private MemoryResultSet mrsOrig;

    private MetaDataVO[] origMetaData = null;

    /**
     * Unpivoted copy of the source, built lazily by getPreCrsMRS and cleared by init. Its columns
     * are allDims in order, with the value-type slot holding a MetaDataVO, followed by one
     * trailing value column.
     */
    private MemoryResultSet preCrsMrs = null;

    private MrsCrossDescriptor mrsCrossDesc;

    private CrossedMemoryResultSet mrsCrossed;

    /**
     * Domains of combined dimension values, rebuilt by calDimInfo on each run; it also produces
     * the two header trees.
     */
    private CrossDimInfo crsDimInfo;

    /**
     * Row header tree: its root span is the number of data rows and its level count the number of
     * label columns.
     */
    private CrossHeaderInfo rowHeaderInfo;

    /**
     * Column header tree: its root span is the number of data columns, not counting the row label
     * columns.
     */
    private CrossHeaderInfo colHeaderInfo;

    /**
     * Individual dimension names after splitting with token, all row dims first and then all
     * column dims; they match the leading columns of preCrsMrs.
     */
    private String[] allDims;

    // 记录类型的指示字段在allDims中的位置
    private int typeLocation = -1;

    // 列维数
    private int colDimCount = 0;

    // 交叉数据类型
    private MetaDataVO[] crsValueMetaData;

    /**
     * Separator init uses to split combined dimension names; the constructor keeps this default
     * when given null.
     */
    private String token = "";

    public CrossUtil() {
    }

    public CrossUtil(String token) {
        if (token != null) {
            this.token = token;
        }
    }

    public void setMrsCrossDesc(MrsCrossDescriptor mrsCrossDesc) {
        this.mrsCrossDesc = mrsCrossDesc;
    }

    public void setMrsOrig(MemoryResultSet mrsOrig) {
        this.mrsOrig = mrsOrig;
    }

    /**
     * The order matters: getPreCrsMRS needs allDims and typeLocation from init, calDimInfo needs
     * crsValueMetaData set while unpivoting, and fillCrossData needs the header trees that
     * calDimInfo builds.
     */
    public CrossedMemoryResultSet execute() throws CrossException {

        // 初试化
        init();

        // 获得预交叉结果集
        getPreCrsMRS();

        // 计算交叉维信息
        calDimInfo();

        // 填交叉数据
        List<List<Object>> data = fillCrossData();

        // 计算数据体
        calBodyData(data);

        // Runs after calBodyData, so that pass sees only StatObjects and nulls in the body
        // columns.
        fillRowHeaderPart(data);

        // cacl metaData
        MemoryResultSetMetaData crsMrsmd = buildCrossMetaData();

        mrsCrossed = new CrossedMemoryResultSet(data, crsMrsmd);

        mrsCrossed.setBIncludeRowHeader(getMrsCrossDesc().isBIncludeRowHeader());
        mrsCrossed.setRowHeaderInfo(rowHeaderInfo);
        mrsCrossed.setColHeaderInfo(colHeaderInfo);

        return mrsCrossed;
    }

    /**
     * A null source, descriptor or value list each raise CrossException. Null row or column dims
     * are replaced with empty arrays in the descriptor itself, so later steps can read their
     * lengths.
     */
    private void init() throws CrossException {
        // check state
        if (getMrsOrig() == null) {
            throw new CrossException("");
        }

        if (getMrsCrossDesc() == null) {
            throw new CrossException("");
        }

        if (getMrsCrossDesc().getCrsVals() == null) {
            throw new CrossException("");
        }

        try {
            // Clearing the cache makes getPreCrsMRS rebuild the unpivoted set on a rerun instead
            // of reusing the previous one.
            preCrsMrs = null;
            crsDimInfo = null;
            typeLocation = -1;

            if (getMrsCrossDesc().getCrsRows() == null) {
                getMrsCrossDesc().setCrsRows(new String[0]);
            }

            if (getMrsCrossDesc().getCrsCols() == null) {
                getMrsCrossDesc().setCrsCols(new String[0]);
            }

            MemoryResultSetMetaData mrsmdOrig = getMrsOrig().getMetaData();
            int origColCount = mrsmdOrig.getColumnCount();
            origMetaData = new MetaDataVO[origColCount];
            for (int i = 0; i < origColCount; i++) {
                origMetaData[i] = mrsmdOrig.getMetaDataVO(i);
            }

            String[] splitCrsRowDims = splitCombDims(getMrsCrossDesc().getCrsRows(), token);
            String[] splitCrsColDims = splitCombDims(getMrsCrossDesc().getCrsCols(), token);

            allDims = new String[splitCrsRowDims.length + splitCrsColDims.length];
            System.arraycopy(splitCrsRowDims, 0, allDims, 0, splitCrsRowDims.length);
            System.arraycopy(splitCrsColDims, 0, allDims, splitCrsRowDims.length, splitCrsColDims.length);

            colDimCount = splitCrsColDims.length;
            // typeLocation counts from the end of allDims. Example: allDims [region,
            // ICrossContants.CRS_VALUE_TYPE, year] gives i 1 and typeLocation 3-1-1 = 1, and later
            // steps recover index 1 as allDims.length - 1 - typeLocation. If the type name is
            // absent, the field stays -1.
            for (int i = 0; i < allDims.length; i++) {
                if (ICrossContants.CRS_VALUE_TYPE.equals(allDims[i])) {
                    typeLocation = allDims.length - 1 - i;
                    break;
                }
            }

        } catch (SQLException e) {
            throw new CrossException("", e);
        }
    }

    /**
     * calDimInfo calls this repeatedly, and every call after the first returns the same cached
     * object while preCrsMrs is non-null.
     */
    private MemoryResultSet getPreCrsMRS() throws CrossException {
        if (preCrsMrs == null) {
            MemoryResultSetMetaData mrsmdPreCrs = createPreCrsMetaData();
            preCrsMrs = change2PreCrsMrs(mrsmdPreCrs);
        }
        return preCrsMrs;
    }

    /**
     * 创建预交叉结果集元数据
     * 
     * @throws CrossException
     */
    private MemoryResultSetMetaData createPreCrsMetaData() throws CrossException {
        try {

            // One slot per dimension plus a trailing value column. Ordinary dimensions take the
            // source column's metadata, while the value-type slot gets a generic Object-typed
            // column because its cells will hold MetaDataVO instances.
            MetaDataVO[] metaDataVOs = new MetaDataVO[allDims.length + 1];
            MemoryResultSetMetaData mrsmd = getMrsOrig().getMetaData();
            int[] dimIndices = MemoryResultSetUtils.fetchIndex0(mrsmd, allDims);
            int typeIndex = allDims.length - 1 - typeLocation;
            for (int i = 0; i < allDims.length; i++) {
                if (i == typeIndex) {
                    MetaDataVO typeColVO = new MetaDataVO();
                    typeColVO.setFieldName(ICrossContants.CRS_VALUE_TYPE);
                    typeColVO.setDisplayName("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                    typeColVO.setColumnType(Types.OTHER);
                    typeColVO.setColumnClassName(Object.class.getName());
                    metaDataVOs[i] = typeColVO;
                } else {
                    metaDataVOs[i] = mrsmd.getMetaDataVO(dimIndices[i]).clone();
                }
            }

            // 加入数据列的元数据
            MetaDataVO valueColVO = new MetaDataVO();
            valueColVO.setFieldName(ICrossContants.CRS_VALUE);
            valueColVO.setDisplayName("");
            valueColVO.setColumnType(Types.OTHER);
            valueColVO.setColumnClassName(Object.class.getName());
            // The value column sits at index allDims.length, which addOrigData reads.
            metaDataVOs[metaDataVOs.length - 1] = valueColVO;

            return new MemoryResultSetMetaData(metaDataVOs);
        } catch (SQLException e) {
            throw new CrossException("", e);
        }
    }

    /**
     * 模拟交叉参照转换
     * 
     * @param mrsmdPreCrs
     * @throws CrossException
     */
    private MemoryResultSet change2PreCrsMrs(MemoryResultSetMetaData mrsmdPreCrs) throws CrossException {
        try {
            // Each source row yields one row per value column listed in getCrsVals. Example: with
            // value columns sales and cost, a source row with region East, year 2020, sales 10 and
            // cost 4 becomes two rows. Both carry East and 2020; one is tagged with the sales
            // metadata and holds 10, the other is tagged with cost and holds 4.
            List<List<Object>> al = new ArrayList<List<Object>>();
            String[] strVals = getMrsCrossDesc().getCrsVals();
            int typeIndex = allDims.length - 1 - typeLocation;

            MemoryResultSetMetaData mrsmdOrig = mrsOrig.getMetaData();
            int[] dimIndices = MemoryResultSetUtils.fetchIndex0(mrsmdOrig, allDims);
            int[] valIndices = MemoryResultSetUtils.fetchIndex(mrsmdOrig, strVals);
            // Kept as a field because its order becomes the sort order of the value-type dimension
            // and it feeds the column typing later.
            crsValueMetaData = mrsmdOrig.getMetaDataVO(valIndices);

            // Rewinds first so every source row is read, even if the cursor was moved earlier.
            mrsOrig.beforeFirst();
            while (mrsOrig.next()) {
                List<Object> alRow = new ArrayList<Object>();
                // dimIndices are zero-based, hence the +1 for getObject's one-based positions. The
                // type slot gets a null placeholder that is set per value column below.
                for (int i = 0; i < dimIndices.length; i++) {
                    if (i == typeIndex) {
                        alRow.add(null);
                    } else {
                        alRow.add(mrsOrig.getObject(dimIndices[i] + 1));
                    }
                }

                for (int i = 0; i < strVals.length; i++) {
                    List<Object> alRowVal = new ArrayList<Object>();
                    // Each value column gets a fresh copy of the shared dimension values, so the
                    // emitted rows never share one list.
                    alRowVal.addAll(alRow);
                    alRowVal.set(typeIndex, crsValueMetaData[i]);
                    alRowVal.add(mrsOrig.getObject(valIndices[i] + 1));
                    al.add(alRowVal);
                }
            }
            return new MemoryResultSet(al, mrsmdPreCrs);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new CrossException("", e);
        } catch (SQLException e) {
            throw new CrossException("", e);
        }
    }

    /**
     * 计算交叉维信息
     * 
     * @throws CrossException
     */
    private void calDimInfo() throws CrossException {
        try {
            // Works on the combined, unsplit names, so each combined dimension forms one header
            // level with its own domain of CombRowKey values.
            crsDimInfo = new CrossDimInfo();
            String[] combRowDims = getMrsCrossDesc().getCrsRows();
            String[] combColDims = getMrsCrossDesc().getCrsCols();
            String[] allCombDims = new String[combRowDims.length + combColDims.length];
            System.arraycopy(combRowDims, 0, allCombDims, 0, combRowDims.length);
            System.arraycopy(combColDims, 0, allCombDims, combRowDims.length, combColDims.length);
            crsDimInfo.setCombRowDimNum(combRowDims.length);
            crsDimInfo.setAllComboDimName(allCombDims);

            // 分解组合维
            int[][] dimIndices = getDimIndicesArray(getPreCrsMRS(), allCombDims);
            crsDimInfo.setCombDimIndicesArray(dimIndices);

            // Every unpivoted row goes through addDimValue, which collects the values seen for
            // each combined dimension.
            getPreCrsMRS().beforeFirst();
            while (getPreCrsMRS().next()) {
                List<Object> curAlRow = getPreCrsMRS().getRowList();
                crsDimInfo.addDimValue(curAlRow);
            }

            // 对组合维的域进行排序
            RowKeyComparator comparator = new RowKeyComparator();
            // Registers the getCrsVals order of the value columns as the value order of the type
            // dimension, so headers list the value columns in that order.
            getMrsCrossDesc().setDimValueOrder(ICrossContants.CRS_VALUE_TYPE, Arrays.asList((Object[]) crsValueMetaData));
            for (int i = 0; i < allCombDims.length; i++) {
                String combDim = allCombDims[i];
                String[] dims = StringUtil.split(combDim, "");

                // One comparator per sub-dimension, or null where the descriptor gives no explicit
                // order for it.
                KeyComparator[] subComparators = new KeyComparator[dims.length];
                for (int j = 0; j < dims.length; j++) {
                    List<Object> valueOrder = getMrsCrossDesc().getDimValueOrder(dims[j]);
                    subComparators[j] = (valueOrder == null ? null : new KeyComparator(valueOrder));
                }
                List<CombRowKey> domainList = new ArrayList<CombRowKey>();
                // Sorting a copy leaves the domain held by crsDimInfo in its collected order.
                domainList.addAll(crsDimInfo.getAllCombDimDomain()[i]); // 拷贝一次
                // One RowKeyComparator is reused; its comparators are replaced before each sort,
                // and each sort finishes before the next replacement.
                comparator.setComparators(subComparators);
                Collections.sort(domainList, comparator);
                crsDimInfo.setSortedCombDimDomain(i, domainList);
            }

            // Index 0 is the row header tree and index 1 the column header tree; typeLocation and
            // colDimCount tell it where the value-type level sits.
            CrossHeaderInfo[] headerInfos = crsDimInfo.buildCrsHeader(getMrsCrossDesc(), typeLocation, colDimCount,
                    crsValueMetaData);
            rowHeaderInfo = headerInfos[0];
            colHeaderInfo = headerInfos[1];
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new CrossException("", e);
        } catch (SQLException e) {
            throw new CrossException("", e);
        }
    }

    /**
     * 填交叉数据
     * 
     * @throws CrossException
     */
    private List<List<Object>> fillCrossData() throws CrossException {
        try {
            // Root spans give the grid size, plus one leading column per row header level when row
            // headers are included. Example: 2 row levels, a column span of 6 and row headers on
            // give 8 columns, with data starting at index 2.
            int rowCnt = rowHeaderInfo.getRoot().getSpan();
            int colCnt = colHeaderInfo.getRoot().getSpan();
            int colOffset = (getMrsCrossDesc().isBIncludeRowHeader() ? rowHeaderInfo.getLevelCount() : 0);

            colCnt += colOffset;

            List<List<Object>> data = new ArrayList<List<Object>>(rowCnt);
            for (int row = 0; row < rowCnt; row++) {
                // Every cell starts null; addOrigData puts a StatObject into a body cell the first
                // time a row reaches it.
                data.add(MemoryResultSetUtils.getNullLine(colCnt));
            }

            // 叠加数据
            preCrsMrs.beforeFirst();
            while (preCrsMrs.next()) {
                List<Object> rowList = preCrsMrs.getRowList();
                addOrigData(data, rowList, colOffset);
            }

            return data;
        } catch (SQLException e) {
            throw new CrossException("", e);
        }

    }

    /**
     * Walks the row header tree with the row's first rowLevelCnt values and the column tree with
     * the remaining dimension values. Along the way it gathers the leaf index and, when totals are
     * on, the index of each total node it meets. The value is then added to every gathered row and
     * column pair, so one source value feeds its detail cell and each subtotal at once.
     */
    private void addOrigData(List<List<Object>> data, List<Object> rowList, int colOffset) throws CrossException {
        // The type slot holds the MetaDataVO of the value column this row came from, set in
        // change2PreCrsMrs.
        MetaDataVO valueMetaData = (MetaDataVO) rowList.get(allDims.length - 1 - typeLocation);

        // find rowindex
        CrossHeaderNode rowRoot = rowHeaderInfo.getRoot();
        int rowLevelCnt = rowHeaderInfo.getLevelCount();
        List<Integer> rowIndices = new ArrayList<Integer>();
        CrossHeaderNode node = rowRoot;
        boolean bRowTotal = getMrsCrossDesc().isBRowTotal();
        for (int level = 0; level < rowLevelCnt; level++) {
            if (bRowTotal) {
                // Looks first for a total keyed by ICrossContants.CRS_SUM and then for one keyed
                // by this value's metadata; only nodes of type TOTAL are used.
                CrossHeaderNode totalNode = node.findSum(ICrossContants.CRS_SUM);
                if (totalNode == null) {
                    totalNode = node.findSum(valueMetaData);
                }

                if (totalNode != null) {
                    if (totalNode.getType() == CrossHeaderNode.TOTAL) { // 小计或合计
                        rowIndices.add(new Integer(totalNode.getIndex()));
                    }
                }
            }
            node = node.findChild(rowList.get(level));
        }
        // The leaf index is added only when the walk ends on a leaf; otherwise the value reaches
        // only the totals.
        if (node != null && node.isLeaf()) {
            rowIndices.add(new Integer(node.getIndex()));
        }

        // find colindex
        CrossHeaderNode colRoot = colHeaderInfo.getRoot();
        List<Integer> colIndices = new ArrayList<Integer>();
        node = colRoot;

        boolean bColTotal = getMrsCrossDesc().isBColTotal();
        for (int level = rowLevelCnt; level < allDims.length; level++) {
            if (bColTotal) {
                CrossHeaderNode totalNode = node.findSum(ICrossContants.CRS_SUM);
                if (totalNode == null) {
                    totalNode = node.findSum(valueMetaData);
                }
                if (totalNode != null) {
                    if (totalNode.getType() == CrossHeaderNode.TOTAL) { // 小计或合计
                        // Shifted by colOffset to skip the row label columns.
                        colIndices.add(new Integer(totalNode.getIndex() + colOffset));
                    }
                }
            }
            node = node.findChild(rowList.get(level));
        }
        if (node != null && node.isLeaf()) {
            colIndices.add(new Integer(node.getIndex() + colOffset));
        }

        // add Data
        for (Integer row : rowIndices) {
            List<Object> crsRowList = data.get(row);
            for (Integer col : colIndices) {
                StatObject statObj = (StatObject) data.get(row).get(col.intValue());
                if (statObj == null) {
                    // Created on first use with the stat type configured for this value's field
                    // name, so different value columns can aggregate differently in one grid.
                    statObj = new StatObject();
                    statObj.setStatType(getMrsCrossDesc().getCrsValStatType(valueMetaData.getFieldName()));
                    statObj.setMetaData(valueMetaData);
                    crsRowList.set(col.intValue(), statObj);
                }
                // Index allDims.length is the trailing value column of the unpivoted row.
                statObj.addValue(rowList.get(allDims.length));
            }
        }
    }

    /**
     * Must run after all rows are accumulated. Each StatObject in the body becomes its
     * getStatValue result, cells no row reached stay null, and columns before colOffset are left
     * alone.
     */
    private void calBodyData(List<List<Object>> data) throws CrossException {
        int colOffset = (getMrsCrossDesc().isBIncludeRowHeader() ? rowHeaderInfo.getLevelCount() : 0);

        // calculate and set body data
        int rowcount = data.size();
        for (int row = 0; row < rowcount; row++) {
            List<Object> rowList = data.get(row);
            int colcount = rowList.size();
            for (int col = colOffset; col < colcount; col++) {
                Object obj = rowList.get(col);
                if (obj instanceof StatObject) {
                    StatObject statObj = (StatObject) obj;
                    rowList.set(col, statObj.getStatValue());
                }
            }
        }
    }

    /**
     * 填充数据集左边的维度标签
     */
    private void fillRowHeaderPart(List<List<Object>> data) throws CrossException {
        // Without row headers colOffset is 0, so there are no label columns to write.
        if (!getMrsCrossDesc().isBIncludeRowHeader()) {
            return;
        }

        CrossHeaderNode rowHeaderRoot = rowHeaderInfo.getRoot();
        // Preorder visits a group before its members, so row still points at the group's first
        // data row when the group label is written. The column is the level minus one, because the
        // root sits at level 0.
        Enumeration<?> preOrderEnum = rowHeaderRoot.preorderEnumeration();
        int row = 0;
        while (preOrderEnum.hasMoreElements()) {
            CrossHeaderNode node = (CrossHeaderNode) preOrderEnum.nextElement();
            // ignoring root, as place an dummy holder
            if (node == rowHeaderRoot) {
                continue;
            }
            Object value = node.getUserObject();
            // Metadata values come from the value-type dimension and are shown by their display
            // name.
            if (value instanceof MetaDataVO) {
                String str = ((MetaDataVO) value).getDisplayName();
                if (node.getType() == CrossHeaderNode.TOTAL) {
                    str += "";
                }
                value = str;
            }
            else if (node.getType() == CrossHeaderNode.TOTAL) {
                value = (node.getLevel() == 1 ? ""
                    : "\ufffd\ufffd\ufffd\ufffd");
            }
            int col = node.getLevel() - 1;
            // A leaf fills one cell and moves row to just past its own index; a group writes its
            // label into each of the span rows it covers. Example: East with span 3 starting at
            // row 0 fills column 0 of rows 0 to 2, then its first leaf at index 0 fills column 1
            // of row 0 and sets row to 1.
            if (node.isLeaf()) {
                List<Object> rowList = data.get(row);
                rowList.set(col, value);
                row = node.getIndex() + 1;
            }
            else {
                int span = node.getSpan();
                for (int i = 0; i < span; i++) {
                    List<Object> rowList = data.get(row + i);
                    rowList.set(col, value);
                }
            }
        }
    }

    /**
     * 建结果集元数据
     */

    private MemoryResultSetMetaData buildCrossMetaData() throws CrossException {
        try {
            // Each data column is named and typed from the path to its column header leaf; the
            // first colOffset entries describe the row label columns.
            MemoryResultSetMetaData crsMrsmd = new MemoryResultSetMetaData();
            int colOffset = (getMrsCrossDesc().isBIncludeRowHeader() ? rowHeaderInfo.getLevelCount() : 0);
            CrossHeaderNode colHeaderRoot = colHeaderInfo.getRoot();

            int colCount = colHeaderRoot.getSpan();
            MetaDataVO[] fieldVOs = new MetaDataVO[colOffset + colCount];
            // typeLocation counts from the end and column dims come last, so this is true when the
            // value type is a column dim. Example: allDims [a, b, type] with one column dim gives
            // 0 < 1.
            boolean typeAtCol = typeLocation < colDimCount;
            // This is the starting type for leaves whose path carries no MetaDataVO. metaData is
            // not reset between leaves, so such a leaf takes the type left by the previous leaf.
            MetaDataVO metaData = getCommonMetaDataVO();

            Enumeration<?> depthFirstEnum = colHeaderRoot.depthFirstEnumeration();
            while (depthFirstEnum.hasMoreElements()) {
                CrossHeaderNode node = (CrossHeaderNode) depthFirstEnum.nextElement();
                if (node.isLeaf()) {
                    Object[] pathObj = node.getUserObjectPath();
                    StringBuffer fldNameBuf = new StringBuffer();
                    String displayName = null;
                    // Skips the root at index 0 and the leaf at the end. A MetaDataVO on the path
                    // sets the column type and adds its field name; any other value adds the
                    // result of ChsUtil.getPinYin on its text.
                    for (int i = 1; i < pathObj.length - 1; i++) {
                        if (pathObj[i] instanceof MetaDataVO) {
                            metaData = ((MetaDataVO) pathObj[i]).clone();
                            fldNameBuf.append(metaData.getFieldName());
                        }
                        else {
                            fldNameBuf.append(ChsUtil.getPinYin(String.valueOf(pathObj[i]), false));

                        }
                        fldNameBuf.append("");
                    }

                    // Total columns get a name ending in Sum and a display name from their node;
                    // other leaves keep a null display name.
                    if (node.getType() == CrossHeaderNode.TOTAL) {
                        if (node.getUserObject() instanceof MetaDataVO) {
                            metaData = ((MetaDataVO) node.getUserObject()).clone();
                            fldNameBuf.append(metaData.getFieldName());
                        }
                        fldNameBuf.append("Sum");
                        displayName = ICrossContants.CRS_SUM.equals(node.getUserObject()) ? (node.getLevel() == 1 ? ""
                            : "\ufffd\ufffd\ufffd\ufffd")
                        : node.getUserObject() + "";
                    }
                    else {
                        fldNameBuf.append(ChsUtil.getPinYin(String.valueOf(node.getUserObject()), false));
                    }

                    metaData.setFieldName(fldNameBuf.toString());
                    metaData.setDisplayName(displayName);
                    // Placed by the leaf's own index after the label columns, so column order
                    // follows the header numbering, not the enumeration order.
                    fieldVOs[colOffset + node.getIndex()] = metaData.clone();
                }
            }

            // process row head part's metaData
            if (getMrsCrossDesc().isBIncludeRowHeader()) {
                // When the value type is a row dim, its label column holds display-name strings
                // written by fillRowHeaderPart, so its metadata becomes a VARCHAR column of
                // String.
                MetaDataVO[] rowHeaderCols = preCrsMrs.getMetaData().getMetaDataVO(rowHeaderInfo.getDimNames());
                if (!typeAtCol) {
                    // Row dims lead allDims, so the type's index within allDims is also its
                    // position among the row header columns.
                    int typeColIndex = allDims.length - 1 - typeLocation;
                    rowHeaderCols[typeColIndex].setColumnType(Types.VARCHAR);
                    rowHeaderCols[typeColIndex].setFieldName("crsdatatype");
                    rowHeaderCols[typeColIndex].setDisplayName("");
                    rowHeaderCols[typeColIndex].setColumnClassName(String.class.getName());
                }
                // colOffset must equal rowHeaderCols.length
                System.arraycopy(rowHeaderCols, 0, fieldVOs, 0, colOffset);
            }
            crsMrsmd.appendColumn(fieldVOs);

            return crsMrsmd;
        } catch (Exception e) {
            // Every failure here, runtime exceptions included, is rethrown as CrossException.
            throw new CrossException("", e);
        }
    }

    /**
     * 交叉报表的单条数据内数据类型不能混杂
     * 
     * @throws CrossException
     */
    private MetaDataVO getCommonMetaDataVO() throws CrossException {
        // Value columns with the count stat type are treated as INTEGER. Despite its name,
        // hasNoNumberType stays true only when every value column is numeric; in that case the
        // last entry after Arrays.sort, under MetaDataVO's own ordering, is returned. Any
        // non-numeric column yields a generic Types.OTHER metadata instead.
        MetaDataVO[] crsDataMetaData = new MetaDataVO[crsValueMetaData.length];
        boolean hasNoNumberType = true;
        for (int i = 0; i < crsDataMetaData.length; i++) {
            crsDataMetaData[i] = crsValueMetaData[i].clone();
            if (getMrsCrossDesc().getCrsValStatType(crsDataMetaData[i].getFieldName()) == ICrossContants.CRS_STAT_COUNT) {
                // 如果是count类型的交叉项取值,修改其类型为INTEGER
                crsDataMetaData[i].setColumnType(Types.INTEGER);
            }
            if (!MemoryResultSetUtils.isNumberType(crsDataMetaData[i].getColumnType())) {
                hasNoNumberType = false;
            }
        }
        if (hasNoNumberType) {
            Arrays.sort(crsDataMetaData);
            return crsDataMetaData[crsDataMetaData.length - 1];
        }
        MetaDataVO metaData = new MetaDataVO();
        metaData.setColumnType(Types.OTHER);
        return metaData;
    }

    /**
     * 此处创建交叉时维度的index的二维数组
     * 
     * @param mrs MemoryResultSet
     * @return int[][]
     * @param allCombDims String[]
     * @throws CrossException
     */
    private int[][] getDimIndicesArray(MemoryResultSet mrs, String[] allCombDims) throws CrossException {
        try {
            // One entry per combined dimension, each holding the preCrs column positions of its
            // sub-dimensions, so the inner arrays can differ in length.
            int[][] ia = new int[allCombDims.length][];
            for (int i = 0; i < allCombDims.length; i++) {

                String[] subDim = StringUtil.split(allCombDims[i], "");
                ia[i] = MemoryResultSetUtils.fetchIndex(mrs.getMetaData(), subDim);
            }

            return ia;
        } catch (SQLException e) {
            throw new CrossException("", e);
        }
    }

    /**
     * @param strCombDims
     */
    public static String[] splitCombDims(String[] strCombDims) {

        // Flattens combined dimension names into their individual names, keeping order; one input
        // entry may yield several.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < strCombDims.length; i++) {
            list.addAll(Arrays.asList(StringUtil.split(strCombDims[i], "")));
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * @param strCombDims
     * @param token
     */
    public static String[] splitCombDims(String[] strCombDims, String token) {

        // Same flattening with the caller's separator; init calls it with the instance token to
        // build allDims.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < strCombDims.length; i++) {
            list.addAll(Arrays.asList(StringUtil.split(strCombDims[i], token)));
        }
        return list.toArray(new String[list.size()]);
    }

    private MrsCrossDescriptor getMrsCrossDesc() {
        return mrsCrossDesc;
    }

    private MemoryResultSet getMrsOrig() {
        return mrsOrig;
    }
}
