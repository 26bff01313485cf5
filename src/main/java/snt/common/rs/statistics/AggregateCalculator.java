/*
 * Sorts an in-memory result set by its group columns and walks it group by group through a
 * grouper. For each group it computes every configured aggregate over that group's row range. It
 * then builds a new result set in which summary rows sit at the start or end of their range,
 * optionally mixed with copies of the original rows. execute() runs a fixed sequence: validate,
 * normalize group items (turning parent-child items into a temporary code column), append extra
 * sort columns, initialize the context, bind one aggregator per aggregate item, filter, sort,
 * collect summary rows, build the result and drop the temporary columns. Summary rows are kept in
 * hmAggreRows, keyed by the original row index before which they are emitted. Aggregator classes
 * are found by type name in the static aggregatorClsMap, which registerAggregator can extend.
 */
package snt.common.rs.statistics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import snt.common.rs.MemoryResultSet;
import snt.common.rs.MemoryResultSetUtils;

/**
 * 本类用于对一个MemoryResultSet中的数据进行统计汇总(SUMMARY)。
 *
 * 1. 默认支持的汇总统计有sum,avg,count,max,min,表达式和辅助项汇总。
 * 2. 可指定1级或多级分组,并对每个分组进行汇总
 * 3. 可指定在结果数据集中是否包含原始数据(非汇总统计行)
 * 4. 可通过registerAggregator()注册增加其他汇总统计
 */
public class AggregateCalculator implements IAggregateConst {
    //汇总行,按其在原始数据集中的插入位置存放
    private Map<Integer, List<List<Object>>> hmAggreRows=null;
    /**
     * execute sorts, filters and temporarily widens this set in place; the result set holds copies
     * of its rows, not the rows themselves.
     */
    private MemoryResultSet origMrs=null;
    private AggreDescriptor aggreDescriptor=null;
    private AggreContext aggreContext=null;
    private boolean useFormerAggrResult = true;//默认使用以前计算过的结果优化计算
    private IGrouper grouper=null;
    private Map<String,IAggregator> hmAggregator=null;
    /**
     * List indices of every column that takes part in grouping, including both the child and
     * parent column of a parent-child item; used only to blank those cells in copied original
     * rows.
     */
    private int[] groupColIndices=null;
    /**
     * Parallel to the aggregate item list: entry i is the target column of item i, and
     * destColTypes[i] is that column's type, used to convert the computed value.
     */
    private int[] destColIndices=null;
    private int[] destColTypes=null;
    /**
     * Parallel arrays of sort columns and directions: group columns first, then any extra order-by
     * columns appended by handleExtraOrderByCols.
     */
    private String[] orderByCols=null;
    private boolean[] isAscending=null;
    /**
     * Each thread gets its own map from aggregation type to aggregator instance, created lazily in
     * getAggregator.
     */
    private static final ThreadLocal<Map<String,IAggregator>> aggregatorCache = new ThreadLocal<Map<String,IAggregator>>();
    public static Properties aggregatorClsMap = new Properties(); //汇总类型对应的汇总器类名
    public static String TEMP_CODECOL_PREFIX = ""; //临时代码列的前缀,默认是空字符串,你可根据业务修改其值
    static{//注册默认的汇总器
        registerAggregator(AVG, AvgAggregator.class.getName());
        registerAggregator(AVG_IGNORE_NULL, AvgAggregator.class.getName());
        registerAggregator(COUNT, CountAggregator.class.getName() );
        registerAggregator(COUNT_IGNORE_NULL, CountAggregator.class.getName() );
        registerAggregator(MAX, MinMaxAggregator.class.getName());
        registerAggregator(MIN, MinMaxAggregator.class.getName());
        registerAggregator(SUM, SumAggregator.class.getName());
        registerAggregator(EXPRESSION, ExpressionAggregator.class.getName());
        registerAggregator(ASSTSUM, AsstSumAggregator.class.getName());
    }

    /**
     * A null type or class name is silently ignored; registering an existing type replaces its
     * class name, and several types may share one class, as AVG and AVG_IGNORE_NULL do.
     */
    public static void registerAggregator(String type,String aggregatorClassName){
        if(type==null || aggregatorClassName==null) return;
        aggregatorClsMap.setProperty(type,aggregatorClassName);
    }

    public AggregateCalculator(){
    }
    /**
     * Going through the setters means a fresh AggreContext is created for the source and a
     * DefaultGrouper may be installed for a DefaultAggreDescriptor.
     */
    public AggregateCalculator(MemoryResultSet origMrs,AggreDescriptor aggreDescriptor){
        setOrigMrs(origMrs);
        setAggreDescriptor(aggreDescriptor);
    }

    //创建一个新的MemoryResultSet,包含汇总行,并按设置包含原始数据
    private MemoryResultSet buildNewMrs() throws Exception{
        boolean bIncludeOrigData=aggreDescriptor.isIncludeOrigData();
        origMrs.beforeFirst();
        List<List<Object>> resultArray=new ArrayList<List<Object>>();
        // The loop runs up to and including the row count, so summary rows stored at the position
        // equal to the count (ranges ending at the last row, or a total at the end) come out after
        // the last original row; with 3 rows, positions 0 to 3 are visited.
        int origRowCount=aggreContext.getOrigMrsRowCount();
        for(int row=0;row<=origRowCount;row++){
            //先放存于该位置的汇总行
            List<List<Object>> list=hmAggreRows.get(new Integer(row));
            if(list!=null) resultArray.addAll(list);
            // The cursor advances only when original data is included, so the cursor row stays
            // equal to the loop index.
            if(bIncludeOrigData && row<origRowCount){//再放原始行
                origMrs.next();
                // Excluded rows still consume a cursor step; they are just not copied.
                if(!aggreContext.shouldExcludeRow(row)){
                    // A new list is built so that clearing group keys changes only the output row
                    // and leaves the source row intact.
                    List<Object> origRowClone = new ArrayList<Object>(origMrs.getRowList().size());
                    origRowClone.addAll(origMrs.getRowList());
                    if(aggreDescriptor.isClearGroupKeysInOrigData()) clearGroupKeys(origRowClone);
                    resultArray.add(origRowClone);
                }
            }
        }
        // The metadata is cloned here, before execute removes the temporary code columns from
        // origMrs.
        return new MemoryResultSet(resultArray,origMrs.getMetaData().clone());
    }
    //对指定区域的数据做统计,结果写入汇总行的目标列
    private void calculate(List<Object> aggreRow,AggreRange aggreRange) throws Exception{
        List<Object> aggreItems=aggreDescriptor.getAggreItems();
        int an=aggreItems.size();
        for (int i=0; i<an; i++) {
            AggreColDescriptor aggreColDesc=(AggreColDescriptor)aggreItems.get(i);
            // Aggregators are keyed by source column and target column joined with an underscore;
            // two items with the same pair share whichever aggregator handleAggreItems put last.
            IAggregator aggregator=hmAggregator.get(
                    aggreColDesc.getColName()+"_"+aggreColDesc.getDestColName());
            aggregator.setBeginRow(aggreRange.getBeginRow());
            aggregator.setEndRow(aggreRange.getEndRow());
            //转换为目标列的类型
            Object value = MemoryResultSetUtils.convertValue(aggregator.getValue(), destColTypes[i]);
            aggreRow.set(destColIndices[i], value);
        }
    }
    //清除行中分组列的值
    private void clearGroupKeys(List<Object> row) throws Exception {
        int gn=groupColIndices.length;
        for(int i=0;i<gn;i++){
            row.set(groupColIndices[i], null);
        }
    }

    //为父子关系分组生成一个临时的代码列,按代码分级来分组
    private FakeCodeGradeDescriptor createCodeGradeDescriptor(ParentChildDescriptor parentChildDesc) throws Exception{
        // createMemoryResultSetUtils returns the grade count in info[0] and the digits per grade
        // in info[1]; for example, {3, 2} gives the code rule "2/2/2/".
        String[] colNames=new String[]{parentChildDesc.getParentColName(),parentChildDesc.getColName()};
        String fakeCodeCol = TEMP_CODECOL_PREFIX + parentChildDesc.getColName();
        int[] info = new int[2];
        Map<String, Object> hmCode2Obj = MemoryResultSetUtils.createFakeCodeByPCObj(origMrs,
                colNames, fakeCodeCol, info);
        int digitPerGrade = info[1]; //每层的代码长度
        StringBuffer codeRuleBuf = new StringBuffer();
        for (int i=0; i<info[0]; i++) {//按层数和每层长度构造代码分级规则
            codeRuleBuf.append(digitPerGrade).append("/");
        }
        FakeCodeGradeDescriptor fcgDesc = new FakeCodeGradeDescriptor(parentChildDesc,
                fakeCodeCol, codeRuleBuf.toString());
        fcgDesc.setHmCode2Obj(hmCode2Obj);
        return fcgDesc;
    }

    //删除统计过程中增加的新列
    private void delAppendedColumn() throws Exception {
        // Each FakeCodeGradeDescriptor left in the group items by handleGroupItems has its
        // temporary column removed from the source set.
        List<Object> groupItems=aggreDescriptor.getGroupItems();
        for(int i=groupItems.size()-1;i>=0;i--){
            Object groupItem=groupItems.get(i);
            if(groupItem instanceof FakeCodeGradeDescriptor){//增加的虚拟分组列，移除掉
                FakeCodeGradeDescriptor fcgDesc=(FakeCodeGradeDescriptor)groupItem;
                origMrs.removeColumn(fcgDesc.getColName());
            }
        }
    }
    /***开始汇总运算。
     */
    public MemoryResultSet execute() throws Exception{
        //参数合法校验//////////////
        verifySetting();
        //缓冲集合//////////////////
        hmAggreRows=new HashMap<Integer, List<List<Object>>>();
        //Handle group items & aggre items//////////////////
        handleGroupItems(aggreDescriptor.getGroupItems());
        // This must come after handleGroupItems, because it appends to the orderByCols and
        // isAscending arrays that handleGroupItems creates.
        handleExtraOrderByCols(aggreDescriptor.getExtraOrderByCols());
        // init runs after group handling, which may have added temporary code columns to the
        // source set.
        aggreContext.init();
        aggreContext.setUseFormerAggrResult(useFormerAggrResult);
        // Aggregators are bound only after the context knows the reuse setting, because their
        // setAggreContext reads isUseFormerAggrResult to set up or clear their saved results.
        handleAggreItems(aggreDescriptor.getAggreItems());
        //数据合法性校验
        filterMrs();
        //排序与分组////////////////////////
        sortMrs();
        // The grouper gets the context and descriptor only after the data is filtered and sorted.
        initGrouper();
        getAllAggreRows();
        //生成新结果集////////////////////
        MemoryResultSet newMrs=buildNewMrs();
        //删除新增列
        delAppendedColumn();
        //返回///////////////////////////
        return newMrs;
    }

    //数据合法性校验:移除代码分级列长度不足的行
    private void filterMrs() throws Exception{
        // For each real code-grade group item, the allowed minimum is the length of grade
        // beginGrade-1. A row is dropped when any such column value is no longer than that; a null
        // counts as length 0. For example, with a minimum of 2, "01" is removed and "0101" kept.
        // Fake code columns are skipped.
        if(!aggreDescriptor.isFilterIllegalData()) return;
        List<Object> groupItems = aggreDescriptor.getGroupItems();
        int size = groupItems == null ? 0 : groupItems.size();
        List<String> listColName = new ArrayList<String>();
        List<Integer> listLegalLength = new ArrayList<Integer>();
        for (int i=0; i<size; i++) {
            Object groupItem = groupItems.get(i);
            if(groupItem instanceof CodeGradeDescriptor) {
                if (groupItem instanceof FakeCodeGradeDescriptor) continue;
                else {
                    CodeGradeDescriptor cgDesc = (CodeGradeDescriptor)groupItem;
                    listColName.add(cgDesc.getColName());
                    listLegalLength.add(new Integer(cgDesc.getGradeLength(cgDesc.getBeginGrade() - 1)));
                }
            }
        }
        String[] colNames = listColName.toArray(new String[listColName.size()]);
        int[] legalLength = new int[listLegalLength.size()];
        for (int i=0; i<legalLength.length; i++) legalLength[i] = listLegalLength.get(i).intValue();
        int[] colIndices = aggreContext.fetchMrsColIndices(colNames);
        List<Object[]> colData = MemoryResultSetUtils.fetchColValues(origMrs, colIndices);
        List<List<Object>> dataArray = origMrs.getResultList();
        // Rows are walked from the end so that removing a row does not shift the indices still to
        // be visited.
        for (int i=colData.size()-1; i>=0; i--) {
            Object[] oa = colData.get(i);
            boolean bremove = false;
            for (int j=0; j<oa.length; j++) {
                int length = (oa[j] == null ? 0 : oa[j].toString().length());
                if(length <= legalLength[j]) {
                    bremove = true;
                    break;
                }
            }
            if(bremove) dataArray.remove(i);
        }
    }

    //*/////每个继承自IAggregator的类对应一种汇总类型,一种汇总方式
    private IAggregator getAggregator(String aggreType) throws Exception{
        //按线程缓存汇总器
        Map<String,IAggregator> aggregatorMap = aggregatorCache.get();
        // The map is created and stored the first time a thread asks for an aggregator.
        if (aggregatorMap == null) {
            aggregatorMap = new HashMap<String,IAggregator>();
            aggregatorCache.set(aggregatorMap);
        }
        IAggregator aggregator = aggregatorMap.get(aggreType);
        if(aggregator == null) {
            String aggregatorClsName = aggregatorClsMap.getProperty(aggreType);
            // An unregistered type throws an Exception whose message is the type name.
            if(aggregatorClsName == null) throw new Exception("" + aggreType);
            // The class is loaded by name and built through its no-argument constructor.
            aggregator = (IAggregator)Class.forName(aggregatorClsName).newInstance();
        }
        return aggregator;
    }

    //*计算以当前grouper为分组方式的所有聚合结果,此结果信息并未写回到原始数据集
    private void getAllAggreRows() throws Exception{
        // At each context step the grouper may return rows of {summary row, range} pairs, or null
        // when that step closes no group. The context is told the current row and grade before
        // calculate, so aggregators can read them.
        boolean bAggreUp = aggreDescriptor.isAggreUp();
        while(aggreContext.next()){
            Object[][] aggreRowInfo=grouper.getAggreRow();
            if(aggreRowInfo == null) continue;
            int rn=aggreRowInfo.length;
            for(int i=0;i<rn;i++){
                List<Object> aggreRow=(List<Object>)aggreRowInfo[i][0];
                AggreRange aggreRange=(AggreRange)aggreRowInfo[i][1];
                aggreContext.setCurAggreRow(aggreRow);
                aggreContext.setCurAggreGrade(aggreRange.getGrade());
                calculate(aggreRow, aggreRange);//用当前行算汇总
                storeAggreRow(aggreRow, aggreRange, bAggreUp);
            }
        }
        //处理总计
        if(aggreDescriptor.isTotalCompute()){
            List<Object> totalRow = new ArrayList<Object>();
            // The total covers the whole source from row 0 up to the row count and is reported as
            // grade 0.
            AggreRange totalRange = new AggreRange(0, aggreContext.getOrigMrsRowCount());
            aggreContext.setCurAggreRow(totalRow);
            aggreContext.setCurAggreGrade(0);
            calculate(totalRow, totalRange);//用当前行算汇总
            if(aggreDescriptor.getTotalFlagColumn() != null &&
                    aggreDescriptor.getTotalFlag() != null)
                totalRow.set(origMrs.getColumnIndex(aggreDescriptor.getTotalFlagColumn()) - 1,
                        aggreDescriptor.getTotalFlag());
            // A total stored upward lands at position 0, before all data; otherwise it lands at
            // the row count and is emitted after the last original row.
            storeAggreRow(totalRow, totalRange, !aggreDescriptor.isTotalAtLast());
        }
    }
    //*/////////////////////////////////////////////////
    private void handleAggreItems(List<Object> aggreItems) throws Exception{
        // String items are replaced in the descriptor's own list by a SUM descriptor, so the
        // caller's list is changed by execute.
        hmAggregator=new HashMap<String,IAggregator>();
        if(aggreItems==null){
            destColIndices=new int[0];
            destColTypes = new int[0];
            return;
        }
        String[] destCols=new String[aggreItems.size()];
        int in=aggreItems.size();
        for(int i=0;i<in;i++){
            Object aggreItem=aggreItems.get(i);
            if(!(aggreItem instanceof AggreColDescriptor) && !(aggreItem instanceof String))
                throw new IllegalArgumentException("");
            AggreColDescriptor aggreColDesc=null;
            if(aggreItem instanceof String){//假若是String表示该列要进行汇总,但算法用默认的,即SUM
                String colName=(String)aggreItem;
                aggreColDesc=new AggreColDescriptor(colName,SUM);
                aggreItems.set(i, aggreColDesc);
            }
            else aggreColDesc=(AggreColDescriptor)aggreItem;
            IAggregator aggregator=getAggregator(aggreColDesc.getAggrType());
            aggregator.setAggreContext(aggreContext);
            aggregator.setAggreColDescriptor(aggreColDesc);
            hmAggregator.put(aggreColDesc.getColName()+"_"+aggreColDesc.getDestColName(), aggregator);
            destCols[i]=aggreColDesc.getDestColName();
        }
        // Target indices and types are resolved once for all items, in item order.
        destColIndices=aggreContext.fetchMrsColIndices(destCols);
        //需要知道汇总目的列的类型
        destColTypes = aggreContext.fetchMrsColTypes(destColIndices);
    }
	private void handleExtraOrderByCols(List<Object> extraOrderByCols){
        // A null or empty list leaves the order arrays from handleGroupItems unchanged.
        if(extraOrderByCols==null || extraOrderByCols.size()<=0) return;
        int size=extraOrderByCols.size();
        String[] extraCols=new String[size];
        boolean[] ascending=new boolean[size];
        for(int i=0;i<size;i++){
            Object extraCol=extraOrderByCols.get(i);
            if(extraCol instanceof String){
                extraCols[i]=(String)extraCol;
                ascending[i]=true;//缺省时升序
            }
            else if(extraCol instanceof GroupColDescriptor){
                extraCols[i]=((GroupColDescriptor)extraCol).getColName();
                ascending[i]=((GroupColDescriptor)extraCol).isAscending();
        	}
            else throw new IllegalArgumentException("");
        }
        //merge old orderbycols and extra cols
        String[] newOrderbyCols=new String[orderByCols.length+size];
        boolean[] newAscending=new boolean[isAscending.length+size];
        System.arraycopy(orderByCols,0, newOrderbyCols,0, orderByCols.length);
        System.arraycopy(extraCols,0, newOrderbyCols,orderByCols.length, size);
        orderByCols=newOrderbyCols;
        System.arraycopy(isAscending,0, newAscending,0, isAscending.length);
        System.arraycopy(ascending,0, newAscending,isAscending.length, size);
        isAscending=newAscending;
    }
	
    private void handleGroupItems(List<Object> groupItems) throws Exception{
        // With no group items, nothing is sorted or blanked, and empty arrays keep later steps
        // working.
        if(groupItems==null){
            orderByCols=new String[0];
            isAscending=new boolean[0];
            groupColIndices=new int[0];
            return;
        }
        List<String> colList=new ArrayList<String>();
        List<String> groupColList=new ArrayList<String>();
        //未指定排序方向时，按aggreDescriptor.isAggreUp()默认方向排序
        isAscending=new boolean[groupItems.size()];
        // Items that give no direction of their own default to ascending when aggregating upward
        // and descending otherwise.
        Arrays.fill(isAscending, aggreDescriptor.isAggreUp());
        int in=groupItems.size();
        for(int i=0;i<in;i++){
            Object groupItem=groupItems.get(i);
            if(groupItem instanceof ColDescriptor){
                if(groupItem instanceof ParentChildDescriptor){//父子关系分组转换为虚拟代码列的代码分级分组
                    CodeGradeDescriptor cgDesc = createCodeGradeDescriptor((ParentChildDescriptor)groupItem);
                    // The list entry is replaced by the code-grade descriptor; filterMrs skips it,
                    // and delAppendedColumn later removes its temporary column.
                    groupItems.set(i, cgDesc);
                    colList.add(cgDesc.getColName()); //按虚拟代码列排序
                    // Both the child and the parent column are treated as group keys, so both get
                    // blanked in copied original rows.
                    groupColList.add(((ParentChildDescriptor)groupItem).getColName());
                    groupColList.add(((ParentChildDescriptor)groupItem).getParentColName());
                }
                else{
                    colList.add(((ColDescriptor)groupItem).getColName());
                    groupColList.add(((ColDescriptor)groupItem).getColName());
                    //获取groupCol的排序方向
                    if(groupItem instanceof GroupColDescriptor)
                        isAscending[i]=((GroupColDescriptor)groupItem).isAscending();
                }
            }
            else if(groupItem instanceof String){
                GroupColDescriptor gcDesc=new GroupColDescriptor((String)groupItem);
                colList.add((String)groupItem);
                groupColList.add((String)groupItem);
                // The string entry is replaced in place by an equivalent GroupColDescriptor.
                groupItems.set(i,gcDesc);
                isAscending[i]=true; //String类型默认升序
            }
            else throw new IllegalArgumentException("");
        }
        orderByCols=colList.toArray(new String[colList.size()]);
        String[] groupCols=groupColList.toArray(new String[groupColList.size()]);
        groupColIndices=aggreContext.fetchMrsColIndices(groupCols);
    }

    private void initGrouper(){
        grouper.setAggreContext(aggreContext);
        grouper.setAggreDescriptor(aggreDescriptor);
    }
    /**
     * A DefaultGrouper is installed only when no grouper is set yet, so a custom grouper must be
     * set before this call to take its place.
     */
    public void setAggreDescriptor(AggreDescriptor aggreDescriptor) {
        this.aggreDescriptor = aggreDescriptor;
        //如果是用的default汇总设置(用默认做了简化设置),则要帮他设一个默认Grouper
        if(this.aggreDescriptor instanceof DefaultAggreDescriptor && grouper==null)
            setGrouper(new DefaultGrouper());
    }
    public void setGrouper(IGrouper grouper) {
        //可单独设置grouper，未设置时对DefaultAggreDescriptor使用DefaultGrouper
        this.grouper=grouper;
    }
    public void setOrigMrs(MemoryResultSet origMrs) {
        //reset源mrs也要相应重置aggreContext
        this.origMrs=origMrs;
        // A new context replaces any earlier one, so switching the source also discards state
        // built for the previous set.
        aggreContext=new AggreContext(this.origMrs);
    }
    /**
     * 是否使用之前的汇总结果优化计算
     * @param useFormerAggrResult
     */
    public void setUseFormerAggrResult(boolean useFormerAggrResult) {
        this.useFormerAggrResult = useFormerAggrResult;
    }
    private void sortMrs() throws Exception{
        MemoryResultSetUtils.sortMrs(origMrs, orderByCols,isAscending);
    }

    //按汇总方向把汇总行存到其区域的起始行或结束行位置
    private void storeAggreRow(List<Object> aggreRow,AggreRange aggreRange,boolean bAggreUp) {
        // For a range from row 3 to row 6, upward storage puts the row at position 3, before
        // original row 3; downward storage puts it at position 6, after rows 3 to 5. Within one
        // position, upward rows are inserted at the front, so the row stored last comes first.
        int pos=bAggreUp?aggreRange.getBeginRow():aggreRange.getEndRow();
        Integer Ipos=new Integer(pos);
        List<List<Object>> list=hmAggreRows.get(Ipos);
        if(list==null){
            list=new ArrayList<List<Object>>();
            hmAggreRows.put(Ipos,list);
        }
        if(bAggreUp) list.add(0,aggreRow);//向上汇总时插到集合0位置,否则追加到末尾
        else list.add(aggreRow);
    }
    private void verifySetting(){
        // All three of the source set, the descriptor and the grouper must be set before execute;
        // a missing one throws IllegalArgumentException.
        if(origMrs==null) throw new IllegalArgumentException("");
        if(aggreDescriptor==null) throw new IllegalArgumentException("\u0373\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd!");
        if(grouper==null) throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd!");
    }
}
