/*
 * Detects group breaks between each row of the original result set and the row after it, and
 * builds one subtotal row for each grouping level that closes there. init flattens the group
 * descriptors into numbered levels and resolves their column indices through the context.
 * getAggreRow is called once per original row, in row order: getEqualGrade counts the leading
 * levels whose keys still match the next row, and getAggreData emits rows for the remaining
 * levels, innermost first, each paired with an AggreRange of original rows. curRowKeys and the
 * per-level ranges carry over between calls, so rows must not be skipped or reordered.
 */
package snt.common.rs.statistics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import snt.common.rs.MemoryResultSetUtils;
import snt.common.util.ObjectUtils;

public class DefaultGrouper implements IGrouper {
  protected AggreContext aggreContext = null;

  protected AggreDescriptor aggreDescriptor = null;

  protected String[] groupCols = null;

  /**
   * Source index of each group column, in the same order as groupColDescs, so index i in every
   * group array refers to the same descriptor.
   */
  protected int[] groupColIndices = null;

  /**
   * Index in each subtotal row where a code-graded group column writes its display value.
   */
  protected int[] groupDestColIndices = null;

  protected ColDescriptor[] groupColDescs = null;

  /**
   * Names of the columns to keep in subtotal rows; it stays empty unless the descriptor's
   * isBReserveCols is true.
   */
  protected HashSet<String> reserveColSet = null;
  
  /**
   * Reserved columns that are not group columns. Their values are copied from the current original
   * row into every subtotal row.
   */
  private int[] extraReserveColIndices = null;

  /**
   * Group keys of the row being processed. A null value makes the next getAggreRow read them from
   * the context, which happens after each init.
   */
  protected Object[] curRowKeys = null;

  protected Object[] nextRowKeys = null; // 新的：正准备计算的一行

  /**
   * Number of flattened levels. For example, a code column spanning grades 2..4 plus one plain
   * column gives 3 + 1 = 4.
   */
  protected int totalGrades = 0;

  /**
   * One open range per flattened level, at index grade - 1; the begin row of each range marks
   * where the group still open at that level started.
   */
  protected AggreRange[] aggreRange = null;
  
  protected boolean bInited = false;

  /**
   * Unit repeated once for each relative level above 1 when %INDENT% is expanded.
   */
  private String indentHolder = "  ";

  /**
   * Lazy one-time setup; setters reset bInited so a new descriptor or context is picked up. A
   * failure is thrown and leaves the grouper uninitialised.
   */
  protected void init() {
    if (bInited) {
      return;
    }
    try {
      List groupItems = aggreDescriptor.getGroupItems();
      if (groupItems != null) { // 参加分组列多级归并
        List<String> listCols = new ArrayList<String>();
        List<String> listDestCols = new ArrayList<String>();
        groupColDescs = new ColDescriptor[groupItems.size()];
        // Reset here because init runs again after either setter is called, and the count must not
        // add to the old total.
        totalGrades = 0;
        for (int i = 0, gn = groupItems.size(); i < gn; i++) {
          ColDescriptor colDesc = (ColDescriptor) groupItems.get(i);
          listCols.add(colDesc.getColName());
          listDestCols.add(colDesc.getDestColName());
          groupColDescs[i] = colDesc;
          if (colDesc instanceof CodeGradeDescriptor) { // 分级编码时ColName为编码列，展开层次为格式配置的编码所划分的层次
            CodeGradeDescriptor cgDesc = (CodeGradeDescriptor) colDesc;
            // A code column adds one level for each grade it spans; for example, grades 2..4 add
            // 3.
            totalGrades += cgDesc.getEndGrade() - cgDesc.getBeginGrade() + 1;
          } else { // 普通分级列，直接当作编码分级一样处理，即总层次为列的个数
            totalGrades++;
          }
        }
        aggreRange = new AggreRange[totalGrades];
        for (int i = 0, n = totalGrades; i < n; i++) {
          // Every level starts with the range 0..0; getAggreData later moves its begin row forward
          // each time that level closes.
          aggreRange[i] = new AggreRange(0, 0);
        }
        groupCols = listCols.toArray(new String[listCols.size()]);
        groupColIndices = aggreContext.fetchMrsColIndices(groupCols); // 记录参加分组的列索引
        groupDestColIndices = aggreContext.fetchMrsColIndices(listDestCols.toArray(new String[listDestCols.size()])); // 记录汇总列索引降级后新的目标列索引
      }

      reserveColSet = new HashSet<String>();
      if (aggreDescriptor.isBReserveCols()) { // 保留分组列时，记录需要保留的列名
        List<String> listReserveCols = aggreDescriptor.getReserveCols(); // 需要保留的汇总列
        if (listReserveCols != null && listReserveCols.size() > 0) {
          String[] reserveCols = listReserveCols.toArray(new String[listReserveCols.size()]);
          for (int i = 0, rn = reserveCols.length; i < rn; i++) {
            reserveColSet.add(reserveCols[i]);
          }
        }
      }

      // The copy keeps reserveColSet intact. A group column that carries TEMP_CODECOL_PREFIX is
      // matched by the name left after the prefix is removed, so its underlying source column also
      // counts as a group column.
      HashSet<String> exReserveColSet = (HashSet<String>)reserveColSet.clone();
      for(int i = 0, gn = groupCols == null ? 0 : groupCols.length; i < gn; i++) {
        if(groupCols[i].startsWith(AggregateCalculator.TEMP_CODECOL_PREFIX))
          exReserveColSet.remove(groupCols[i].substring(AggregateCalculator.TEMP_CODECOL_PREFIX.length()));
        else
          exReserveColSet.remove(groupCols[i]);
      }
      String[] extraReserveCols = exReserveColSet.toArray(new String[0]);
      extraReserveColIndices = aggreContext.fetchMrsColIndices(extraReserveCols);
      
      // Makes the first getAggreRow after a re-init load the keys of the current row itself.
      curRowKeys = null;
      
      if (aggreDescriptor.getIndentHolder() != null) {
        indentHolder = aggreDescriptor.getIndentHolder();
      }
    } catch (Exception ex) {
      // bInited stays false on failure, so the next call tries the whole setup again.
      throw new IllegalArgumentException(ex);
    }
    bInited = true;
  }

  public void setAggreDescriptor(AggreDescriptor aggreDescriptor) {
    this.aggreDescriptor = aggreDescriptor;
    bInited = false;
  }

  public void setAggreContext(AggreContext aggreContext) {
    this.aggreContext = aggreContext;
    bInited = false;
  }

  public Object[][] getAggreRow() throws Exception {
    init();
    // The next row's keys are compared with the keys carried from the previous call, so this
    // relies on getCurProcOrigRow advancing by exactly one between calls.
    int curRow = aggreContext.getCurProcOrigRow();
    if (curRowKeys == null) {
      curRowKeys = aggreContext.fetchOrigMrsColValues(curRow, groupColIndices);
    }
    nextRowKeys = aggreContext.fetchOrigMrsColValues(curRow + 1, groupColIndices);
    int equalGrade = getEqualGrade(curRowKeys, nextRowKeys);
    // Levels up to beginAggreGrade are treated as never closing. For example, with a value of 1
    // the outermost level never yields a subtotal row.
    equalGrade = Math.max(equalGrade, aggreDescriptor.getBeginAggreGrade());
    Object[][] data = getAggreData(equalGrade);
    // The next call treats these keys as the current row's keys without fetching them again.
    curRowKeys = nextRowKeys;
    return data;
  }

  /**
   * Returns the number of flattened levels shared by the two key rows. Plain columns count 1 each
   * while their keys are equal. A code column counts its shared grades, clamped to its span, and
   * the scan stops at the first column whose keys differ. For example, equal plain column A
   * followed by a code column with grades 1..3 whose descriptor reports 2 shared grades gives 1 +
   * 2 = 3.
   */
  private int getEqualGrade(Object[] rowKeys1, Object[] rowKeys2) {
    int equalGrade = 0; // Equal levels
    for (int i = 0, length = Math.max(rowKeys1.length, rowKeys2.length); i < length; i++) {
      if (groupColDescs[i] instanceof CodeGradeDescriptor) { // 通过编码方式判断级次
        CodeGradeDescriptor cgDesc = (CodeGradeDescriptor) groupColDescs[i];
        String code1 = rowKeys1[i] == null ? "" : rowKeys1[i].toString();
        String code2 = rowKeys2[i] == null ? "" : rowKeys2[i].toString();
        int equalCodeGrade = cgDesc.getEqualGrade(code1, code2);
        // The clamp keeps this column's contribution between 0 and its span: a match deeper than
        // endGrade counts as the full span, and one shallower than beginGrade counts as 0.
        if (equalCodeGrade > cgDesc.getEndGrade()) { //最大级次修正为分组级次
          equalCodeGrade = cgDesc.getEndGrade();
        } else if (equalCodeGrade < cgDesc.getBeginGrade()) {//宿主级次修正
        	equalCodeGrade = cgDesc.getBeginGrade() - 1;
        }
        equalGrade += equalCodeGrade - cgDesc.getBeginGrade() + 1;
        // The scan moves on to the next column only when the whole codes match, ignoring case.
        if (!code1.equalsIgnoreCase(code2)) {
          return equalGrade;
        }
      } else {
        if (!ObjectUtils.equals(rowKeys1[i], rowKeys2[i])) {
          return equalGrade;
        }
        equalGrade++;
      }
    }
    return equalGrade;
  }

  private Object[][] getAggreData(int equalGrade) {
    // Example: with totalGrades 4 and equalGrade 2, levels 4 and 3 close and up to two rows are
    // produced. When no level closes, the method returns null.
    int gradeNeedAggred = totalGrades - equalGrade; // 待归并的层次数
    if (gradeNeedAggred == 0) {
      return null;
    }
    List<Object[]> listAggreData = new ArrayList<Object[]>();
    // This local array shadows the field: it holds closed snapshots, while the field keeps the
    // ranges that are still open.
    AggreRange[] aggreRange = new AggreRange[gradeNeedAggred];
    // For each closing level, the open range is copied and ended at curRow + 1, and the live range
    // restarts at curRow + 1. Local index 0 holds the deepest level: with equalGrade 2 and two
    // levels to close, local[0] comes from field[3] (grade 4) and local[1] from field[2] (grade
    // 3).
    for (int i = gradeNeedAggred; i > 0; i--) { // 要归并的这些新行的范围跟旧行的范围相比较都不同（已初始化为0行的范围）
      aggreRange[gradeNeedAggred - i] = (AggreRange) this.aggreRange[equalGrade + i - 1].clone();
      aggreRange[gradeNeedAggred - i].setEndRow(aggreContext.getCurProcOrigRow() + 1);
      this.aggreRange[equalGrade + i - 1].setBeginRow(aggreContext.getCurProcOrigRow() + 1);
    }
    List<Object> formerAggreRowKey = new ArrayList<Object>();
    List<Object> currentAggreRowKey = new ArrayList<Object>();
    for (int i = gradeNeedAggred; i > 0; i--) { // diff levels
      List<Object> row;
      // A suppressed row ends the loop, so no row is built for the outer levels that remain.
      if ((row = createAggreRow(equalGrade, i, currentAggreRowKey)) == null) {
        break;
      }
      Object[] aggreRow = new Object[2];
      aggreRow[0] = row;
      aggreRange[gradeNeedAggred - i].setGrade(equalGrade + i);
      aggreRow[1] = aggreRange[gradeNeedAggred - i];
      // When two consecutive levels produce the same group key, the outer level's row replaces the
      // previous one instead of adding a duplicate. The two lists are then swapped, and
      // createAggreRow clears the list it is given.
      if (!currentAggreRowKey.equals(formerAggreRowKey)) {
        listAggreData.add(aggreRow);
        List<Object> temp = formerAggreRowKey;
        formerAggreRowKey = currentAggreRowKey;
        currentAggreRowKey = temp;
      } else {
        listAggreData.set(listAggreData.size() - 1, aggreRow);
      }
    }
    return listAggreData.toArray(new Object[listAggreData.size()][]);
  }

  /**
   * Builds a row the width of the result set filled with nulls, then walks the group columns until
   * the levels they use up reach the target grade = baseGrade + relativeGrade. It writes each
   * group column's display value and collects the key values into groupKeyList. It returns null
   * when the row must be suppressed.
   */
  private List<Object> createAggreRow(int baseGrade, int relativeGrade, List<Object> groupKeyList) {
    int grade = baseGrade + relativeGrade;
    groupKeyList.clear();

    List<Object> row = MemoryResultSetUtils.getNullLine(aggreContext.getMrsColCount());

    boolean breserveKeys = aggreDescriptor.isBReserveCols();
    int tempGrade = 0;
    for (int i = 0, gn = groupColDescs.length; i < gn && grade > tempGrade; i++) {
      if (groupColDescs[i] instanceof CodeGradeDescriptor) { // 通过编码定义的分级
        CodeGradeDescriptor cgDesc = (CodeGradeDescriptor) groupColDescs[i];
        int spanGrads = cgDesc.getEndGrade() - cgDesc.getBeginGrade() + 1;
        String origCode = curRowKeys[i] == null ? "" : curRowKeys[i].toString();
        String nextCode = nextRowKeys[i] == null ? "" : nextRowKeys[i].toString();
        int equalGrade = cgDesc.getEqualGrade(origCode, nextCode);
        // The target grade expressed in this column's own grades. Example: beginGrade 2, tempGrade
        // 1 and grade 3 give 3 - 1 + 2 - 1 = 3.
        int aggreGrade = grade - tempGrade + cgDesc.getBeginGrade() - 1;
        String aggreCode = null;
        // When the target grade falls inside this column, the code is cut to that grade and the
        // walk ends after this column; otherwise the full code is the key and the walk continues.
        if (grade <= tempGrade + spanGrads) { // 这个编码分级内部
          aggreCode = cgDesc.getSubCode(origCode, aggreGrade);
        } else { // 归并完这个编码分级
          aggreCode = origCode;
        }
        groupKeyList.add(aggreCode);
        // Only a full code that the judger reports as a leaf excludes the current original row
        // from the context.
        if (aggreCode.equals(origCode) && cgDesc.getCodeJudger() != null && cgDesc.getCodeJudger().isEndGradeCode(aggreCode)) { //若为末级叶子，当前行将不参与后续分级计算
          aggreContext.excludeRow(aggreContext.getCurProcOrigRow());
        }
        if (cgDesc instanceof FakeCodeGradeDescriptor) {
          FakeCodeGradeDescriptor fcgDesc = (FakeCodeGradeDescriptor) cgDesc;
          String colName = fcgDesc.getParentChildDescriptor().getColName();
          if ((breserveKeys && reserveColSet.contains(colName)) || grade <= tempGrade + spanGrads) { // 这个编码分级内部时或者父子分级，存在后续分级但保留分组列时
            // A parent-child column shows the object mapped from the code rather than the code
            // itself.
            Object value = fcgDesc.getObjByCode(aggreCode);
            row.set(groupDestColIndices[i], getGroupValue(value, grade, cgDesc.getCodeGrade(aggreCode), cgDesc.getSupplementary()));
          } // else 父子分级内部，假分级别归并完
        } else {
          String colName = cgDesc.getColName();
          if ((breserveKeys && reserveColSet.contains(colName)) || grade <= tempGrade + spanGrads) { // 这个编码分级内部时或者父子分级，存在后续分级但保留分组列时
            row.set(groupDestColIndices[i], getGroupValue(aggreCode, grade, cgDesc.getCodeGrade(aggreCode), cgDesc.getSupplementary()));
          } // else 父子分级内部，假分级别归并完
        }
        
        // Suppression needs three conditions: the next row's code starts with aggreCode, the grade
        // it shares is at least aggreCode's own grade, and this column began before baseGrade.
        if (grade <= tempGrade + spanGrads) {
          //考虑分级自动展开的情况：下一行包含当前行的编码，
          //且当前行的编码已包含当前行的父结点编码，则不生成当前行对应的新行。
          if(nextCode.startsWith(aggreCode) && equalGrade >= cgDesc.getCodeGrade(aggreCode) && tempGrade < baseGrade)
            return null;
          
          break; // 这一行处理完了
        }
        tempGrade += spanGrads;
      } else { // 普通分级列，直接当作编码分级处理，但不需要编码判断，也就不存在上下级父子距离的问题
        // A plain column writes at its source index with relative level 0, so %INDENT% becomes
        // empty. It writes a value only when the column is reserved or the target is this column's
        // single level.
        groupKeyList.add(curRowKeys[i]);
        String colName = groupColDescs[i].getColName();
        if ((breserveKeys && reserveColSet.contains(colName)) || // 保留分组列时或者这个分级最后一级时
            grade == tempGrade + 1) {
          row.set(groupColIndices[i], getGroupValue(curRowKeys[i], grade, 0, groupColDescs[i].getSupplementary()));
        }
        tempGrade++;
      }
    }
    
	// Values are read from the current original row; if a read fails, the error is printed and
	// that cell stays null.
	int en = extraReserveColIndices.length;
	for(int i = 0; i < en; i++) {
	  try {
		row.set(extraReserveColIndices[i], aggreContext.getOrigMrsValue(extraReserveColIndices[i]));
	  } catch (Exception ex) {
		ex.printStackTrace();
	  }
	}
    return row;
  }

  /**
   * Appends grade - 1 copies of indentHolder; a grade of 1 or less gives an empty string. With the
   * default unit, grade 3 gives four spaces.
   */
  private String getIndentString(int grade) {
    StringBuffer indentBuf = new StringBuffer();
    for (int i = 1; i < grade; i++) {
      indentBuf.append(indentHolder);
    }
    return indentBuf.toString();
  }

  /**
   * A null pattern returns the raw value. Otherwise %VALUE% is replaced literally, while %LEVEL%
   * and %INDENT% go through replaceAll, so a '$' or '\' in the level or indent text is read as a
   * regex replacement escape.
   */
  private Object getGroupValue(Object value, int absLevel, int relLevel, String pattern) {
    if (pattern == null) {
      return value;
    }
    String strOrigValue = value == null ? "" : value.toString();
    String indentString = getIndentString(relLevel);
    String level = absLevel + "\ufffd\ufffd";
    String flag = pattern.replace(IAggregateConst.VALUEFLAG, strOrigValue);
    flag = flag.replaceAll(IAggregateConst.LEVELFLAG, level);
    flag = flag.replaceAll(IAggregateConst.INDENTFLAG, indentString);
    return flag;
  }
}
