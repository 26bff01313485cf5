package snt.common.bean.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段验证，包含条件类型、范围等
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldValidator {

    /**
     * 数据项类型
     */
    FieldType fieldType();

    /**
     * 是否必填
     */
    boolean required() default false;

    /**
     * 最小长度
     */
    int minLength() default 0;

    /**
     * 最大长度
     */
    int maxLength() default 127;

    /**
     * 最小值
     */
    double minValue() default Double.MIN_VALUE;

    /**
     * 最大值
     */
    double maxValue() default Double.MAX_VALUE;

    /**
     * 掩码字段
     */
    String mask() default "";
}
