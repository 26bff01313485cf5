/*
 * Holds a color lookup table for cell coloring: type says whether limits are sorted threshold
 * values (VALUE) or expression strings (EXP), and colors gives one color per limit, which
 * MRSFormatter picks by index.
 */
package snt.common.rs.view;

import java.awt.Color;
import java.io.Serializable;

import snt.common.bean.JavaBean;

@JavaBean
public class ColorChoiceSet implements  Serializable ,Cloneable{
    private static final long serialVersionUID = 1L;
    public final static int VALUE=0;  
    public final static int EXP=1;
    
    private int type=ColorChoiceSet.VALUE;
	//直接的颜色值，表达式的颜色值,依据type不同决定其含义
    private Comparable<?> [] limits;
    //开区间，有（limit1，limit2）、（limit2，limit3）.....等
    private Color [] colors;
    public Color[] getColors() {
        return colors;
    }
    public Comparable<?>[] getLimits() {
        return limits;
    }
    public void setColors(Color[] colors) {
        this.colors = colors;
    }
    public void setLimits(Comparable<?>[] limits) {
        this.limits = limits;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    /**
     * Object.clone copies field references, so the copy shares the same limits and colors arrays
     * with this instance.
     */
    public ColorChoiceSet clone(){
        try{
            return (ColorChoiceSet)super.clone();
        }catch(CloneNotSupportedException e){
            
        }
        ColorChoiceSet newChoiceSet=new ColorChoiceSet();
        newChoiceSet.setColors(this.getColors());
        newChoiceSet.setLimits(this.getLimits());
        newChoiceSet.setType(this.getType());
        return newChoiceSet;
    }
    /**
     * Empty when limits is null, otherwise the number of limits followed by a fixed suffix.
     */
    public String toString() {
        return limits==null?"":limits.length+"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
    }
    
}
