package snt.common.bean.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 属性描述，用于给类的属性添加显示的名称。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldDescription {

    /**
     * 显示名称
     */
    Display display();

    /**
     * 字段验证
     */
    FieldValidator validator();

    /**
     * 该属性依赖于另外一个属性，表示此属性依赖于另外一个属性
     */
    String depend() default "";
    
    /**
     * 依赖的属性值，用于指定只有哪个属性值，才有用
     */
    String dependValue() default "";
    
}
