/*
 * Enumerates the values a FieldValidator's fieldType element can take; the constants carry no
 * data.
 */
package snt.common.bean.annotation;

/**
 * 字段类型，用于判断字段值是否满足条件
 */
public enum FieldType {

    TEXT,
    SHORT,
    INT,
    DOUBLE,
    SHORTRANGE,
    INTRANGE,
    DOUBLERANGE,
    
    EMAIL,
    DATE,
    URL,
    
    //掩码输入
    MASK,
    
    //引用类型
    REF,
    
    //对象类型
    OBJECT
}
