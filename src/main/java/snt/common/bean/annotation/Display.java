package snt.common.bean.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 显示名称，用于给类、类的属性添加显示的名称。<br>
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD, ElementType.METHOD })
public @interface Display {

    /**
     * 中文字符串
     */
    String zh() default "";

    /**
     * 英文字符串
     */
    String en() default "";
}
