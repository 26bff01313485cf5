/*
 * Describes one row filter. With a column name, a String value is matched against the cell's
 * formatted text, either exactly or as ordered keywords, and any other value is matched by
 * equality. With no column name, the value is an expression that must yield a number above zero.
 * The keyword pattern and the expression parser are built on first use and cached, and
 * setColumnValue drops both when the value changes. The owning view fills columnIndex from the
 * name, and MrsFilter reads that index and the enabled flag.
 */
package snt.common.rs.view;

import java.io.Serializable;
import java.util.regex.Pattern;

import snt.common.expparser.ExpressionParser;
import snt.common.expparser.ExpressionParserException;
import snt.common.string.StringUtil;
import snt.common.util.ObjectUtils;

/**
 * 列过滤描述符
 */
public class FilterDescriptor implements Cloneable,Serializable {
    private static final long serialVersionUID = 111111L;
    
    protected String columnName;
    protected Object columnValue;
    protected boolean matchAll=false;
    protected boolean matchCase=false;
    /**
     * The parser and the pattern are transient, so they are rebuilt lazily after deserialization.
     */
    transient ExpressionParser  expParser;
    transient Pattern  pattern;
    /**
     * Disabled descriptors stay in the list, but MrsFilter skips them.
     */
    boolean enabled=true;
    /**
     * Filled from columnName when the view inserts this descriptor and reset to 0 on removal;
     * expression filters leave it at 0.
     */
    int columnIndex=0;
    
    /**
     *        
     * @param columnName 当过滤器用于过滤关系型数据的时候，该参数为被过滤的列名
     * @param columnValue 如果列名为null，那么将当做表达式看待。
     * 如果表达式的值不大于0，则不通过过滤
     *     
     */
    public FilterDescriptor(String columnName,Object columnValue){
        this.columnName=columnName;
        this.columnValue=columnValue;
        
    }
    public FilterDescriptor(String columnName,Object columnValue,boolean matchAll,
            boolean matchCase){
        this.columnName=columnName;
        this.columnValue=columnValue;
        this.matchAll=matchAll;
        this.matchCase=matchCase;
    }
    /**
     * The shallow copy shares columnValue and the cached pattern and parser, so variable values
     * set on the clone's parser are seen through the original.
     */
    public FilterDescriptor clone(){
        try {
            return (FilterDescriptor)super.clone();
        } catch (CloneNotSupportedException e) {
           //这代码不会到达
        }
        FilterDescriptor newDesc=new FilterDescriptor(this.columnName,this.columnValue,this.matchAll,this.matchCase);
        newDesc.enabled=this.enabled;
        return newDesc;
    }
    public String getColumnName() {
        return columnName;
    }
    public Object getColumnValue() {
        return columnValue;
    }
    /**
     * @return Returns the matchAll.
     */
    public boolean isMatchAll() {
        return matchAll;
    }
    /**
     * @return Returns the matchCase.
     */
    public boolean isMatchCase() {
        return matchCase;
    }
    /**
     * Uses the same four fields that equals compares; enabled, columnIndex and the caches are left
     * out, so toggling enabled does not change equality.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((columnName == null) ? 0 : columnName.hashCode());
        result = PRIME * result + ((columnValue == null) ? 0 : columnValue.hashCode());
        result = PRIME * result + (matchAll ? 1231 : 1237);
        result = PRIME * result + (matchCase ? 1231 : 1237);
        return result;
    }
    /**
     * The exact class check means a subclass instance never equals a FilterDescriptor;
     * removeFilterDescriptor relies on this method to find the entry to remove.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final FilterDescriptor other = (FilterDescriptor) obj;
        if (columnName == null) {
            if (other.columnName != null)
                return false;
        } else if (!columnName.equals(other.columnName))
            return false;
        if (columnValue == null) {
            if (other.columnValue != null)
                return false;
        } else if (!columnValue.equals(other.columnValue))
            return false;
        if (matchAll != other.matchAll)
            return false;
        if (matchCase != other.matchCase)
            return false;
        return true;
    }

    /**
     * The keywords are taken literally and joined in order with ".*", so "a b" becomes "a.*b" and
     * matches a then b anywhere later. The pattern is cached, and an empty or null value gives null.
     */
    Pattern getPattern(){
        String columnValue=( this.columnValue==null?null:this.columnValue.toString());
        // Rebuilt only while the cache is null; matchCase is read at build time, giving a
        // case-insensitive pattern by default.
        if(pattern==null&& columnValue!=null&& columnValue.length()>0){
            String keywords[]=StringUtil.split(columnValue," ");
            StringBuilder strBuilder=new StringBuilder(Pattern.quote(keywords[0]));
            for(int i=1;i<keywords.length;i++){
                strBuilder.append(".*");
                strBuilder.append(Pattern.quote(keywords[i]));
            }
            pattern=Pattern.compile(strBuilder.toString(),matchCase?0:Pattern.CASE_INSENSITIVE);
        }
        return pattern;
    }
    
    /**
     * Needs a non-null columnValue, whose toString is the expression text; if parsing throws,
     * expParser stays null and the next call parses again.
     */
    ExpressionParser getExpressionParser()throws ExpressionParserException{
        if(expParser==null){
            ExpressionParser parser=new ExpressionParser();
            parser.setExpression(columnValue.toString());
            expParser=parser; // kept only once the expression has parsed
        }
        return expParser;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setColumnValue(Object columnValue) {
        // An equal value keeps the cached pattern and parser; any other value clears both, so the
        // next match rebuilds them from the new value.
        if(ObjectUtils.equals(this.columnValue,columnValue)){
            return;
        }
        this.columnValue = columnValue;
        this.pattern=null;
        this.expParser=null;
    }
}
