/*
 * Supplies the display text and color of a result-set cell. When formattedValueIndex is set, text
 * comes from a precomputed column; otherwise it comes from the raw cell or from fixed values
 * chosen by formatType, and format converts single values through an optional Format. Color
 * likewise comes from a precomputed Color column when colorIndex is set. formatColor derives a
 * color from a ColorChoiceSet, either by threshold search or by evaluating expressions.
 * setColorChoiceSet must be called before setColorIndex, because setColorIndex runs the one-time
 * parser setup that reads the choice set.
 */
package snt.common.rs.view;

import java.awt.Color;
import java.sql.SQLException;
import java.text.Format;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import snt.common.expparser.ExpressionParser;
import snt.common.expparser.ExpressionParserException;
import snt.common.rs.Formatter;
import snt.common.rs.MemoryResultSet;

public class MRSFormatter implements Formatter {
    public static final String FORMAT_COL_PREFIX="FORMAT_";
    public static final String COLOR_COL_PREFIX="COLOR_";
    private static Log log= LogFactory.getLog(MRSFormatter.class);
    private int formatType;
    private Format format=null;
    /**
     * A value of -1 means no precomputed column, and both getFormattedValue variants then fall
     * back to the raw cell.
     */
    private int  formattedValueIndex=-1;
    private int 	 colorIndex=-1;
    private ColorChoiceSet colorChoiceSet;
    /**
     * Set after the first initColorChoiceSet run, even when parsing failed, so the parser is never
     * rebuilt for a choice set assigned later.
     */
    private boolean colorChoiceInit=false;
    private ExpressionParser expParser=null;
    private List<String> varList;
    public MRSFormatter(int formatType){
        this.formatType=formatType;
    }
    /**
     * A null format gives String.valueOf, so a null value becomes the text null; a
     * RuntimeException from the Format gives null.
     */
    public String format(Object value) {
        
        try{
            return  format==null?String.valueOf(value):format.format(value);
        }catch(RuntimeException e){
        }
        return null;
    }

    public Color getFormattedColor(MemoryResultSet mrs, int columnIndex)
            throws SQLException {
        // The color column must hold Color objects or null; any other type throws
        // ClassCastException here.
        return colorIndex==-1?null:(Color)mrs.getObject(colorIndex);
    }

    public Color getFormattedColor(MemoryResultSet mrs, int rowIndex,
            int columnIndex) throws SQLException {
        return colorIndex==-1?null:(Color)mrs.getObject(rowIndex,colorIndex);
    }

    public String getFormattedValue(MemoryResultSet mrs, int columnIndex) throws SQLException {
        // Without a precomputed column, formatType 4 yields an empty string, 7 a fixed literal,
        // and any other type the raw cell as text, with null kept as null.
        return formattedValueIndex==-1?(formatType==4?"":(formatType==7?"Microsoft Word 97-2003\ufffd\u0135\ufffd":(mrs.getObject(columnIndex)==null?null:String.valueOf(mrs.getObject(columnIndex)))))
                :mrs.getString(formattedValueIndex);
    }

    public String getFormattedValue(MemoryResultSet mrs, int rowIndex,
            int columnIndex) throws SQLException {
        return formattedValueIndex==-1?(formatType==4?"":(formatType==7?"Microsoft Word 97-2003\ufffd\u0135\ufffd":(mrs.getObject(rowIndex,columnIndex)==null?null:String.valueOf(mrs.getObject(rowIndex,columnIndex)))))
                :(String)mrs.getObject(rowIndex,formattedValueIndex);
    }

    /**
     * EXP mode ignores value and reads every expression variable by name from the current row of
     * mrs; VALUE mode uses only value. Any failure is logged and gives null.
     */
    public Color formatColor(MemoryResultSet mrs, Object value) {
        if(colorChoiceSet==null){
            return null;
        }
        if(colorChoiceSet.getType()==ColorChoiceSet.EXP){
            if(expParser!=null){
                try{
                    for(String varName:varList){
                        expParser.setVarValue(varName, mrs.getObject(varName));
                    }
                    Object result=expParser.getValueAsObject();
                    if(result instanceof  List){
                        List<?> list=(List<?>)result;
                        int listSize=list.size();
                        // The first expression whose result is a positive number picks the color
                        // at its own index; null or non-positive results are skipped.
                        for(int i=0;i<listSize;i++){
                            if(list.get(i)!=null&& ((Number)list.get(i)).doubleValue()>0){
                                return colorChoiceSet.getColors()[i];
                            }
                        }
                        return null;
                    }else {
                        if(result!=null&&  ((Number)result).doubleValue()>0){
                            return colorChoiceSet.getColors()[0];
                        }
                        return null;
                    }
                }catch(Exception e){
                    log.error("\ufffd\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\u026b\ufffd\ufffd\ufffd\ufffd",e);
                }
            }
        }else {
            if( value instanceof Comparable){
              try{
                  if(value instanceof Number){
                      // Numbers are widened to Double so they compare with Double limits; limits
                      // must be sorted ascending for binarySearch.
                      value=new Double(((Number)value).doubleValue());
                  }
                  int index=Arrays.binarySearch(colorChoiceSet.getLimits(), value);

                  if(index<0){
                      // With limits 10, 20, 30 and value 25, binarySearch returns -3 and index
                      // becomes 1, the color from 20 up to 30. A value below 10 returns -1 and is
                      // clamped to 0, and an exact hit keeps its own index.
                      index=-index-2;//找到最后的一个应该启用的
                      if(index<0){
                          index=0;
                      }
                  }
                 return colorChoiceSet.getColors()[index];
              }catch(RuntimeException e){
                  log.error("\ufffd\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02be\ufffd\ufffd\u026b\ufffd\ufffd\ufffd\ufffd",e);
              }
            }
        }
        
        return null;
    }
    
    /**
     * In EXP mode each limit must be a String expression; a parse error leaves expParser null, so
     * formatColor then returns null for every cell.
     */
    private void initColorChoiceSet(){
        if(!colorChoiceInit){
            if(colorChoiceSet.getType()==ColorChoiceSet.EXP){
                expParser=new ExpressionParser();
                String exps[]=new String[colorChoiceSet.getLimits().length];
                for(int i=0;i<exps.length;i++){
                    exps[i]=(String)colorChoiceSet.getLimits()[i];
                }
                try {
                    expParser.setExpressionArray(exps);
                    varList=expParser.getVarNameList();
                } catch (ExpressionParserException e) {
                	 expParser=null;
                }
              
            }
            colorChoiceInit=true;
        }
    }
    
	public ColorChoiceSet getColorChoiceSet() {
		return colorChoiceSet;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public Format getFormat() {
		return format;
	}

	public int getFormattedValueIndex() {
		return formattedValueIndex;
	}

	public void setColorChoiceSet(ColorChoiceSet colorChoiceSet) {
		this.colorChoiceSet = colorChoiceSet;

	}

	public void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
		// Runs the one-time parser setup, so colorChoiceSet must already be set; a null choice set
		// throws NullPointerException.
		this.initColorChoiceSet();
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	public void setFormattedValueIndex(int formattedValueIndex) {
		this.formattedValueIndex = formattedValueIndex;
	}
	public int getFormatType() {
		return formatType;
	}
}
