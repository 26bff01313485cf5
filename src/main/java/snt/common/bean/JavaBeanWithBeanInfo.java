/*
 * Second marker annotation for types, also without elements and kept for run-time reflection.
 */
package snt.common.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JavaBeanWithBeanInfo {

}
