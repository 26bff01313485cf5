/*
 * Reads and writes JavaBeans properties by name through Introspector. It caches each class's
 * property names and the descriptor for each "class name.property" key. getProperties supplies
 * column names for a POJO-backed tree table, and getProperty and setProperty supply its cell
 * values.
 */
package snt.common.swing.tree;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 *  @see POJO のプロパティを読み書きするためのユーティリティクラスです。
 */
public class PojoUtil {
	/**
	 * Keys are made by makeKey in the form "class name.property name". The map holds them
	 * strongly, since nothing else refers to these freshly built Strings.
	 */
	private static Map<String, PropertyDescriptor> clsandProp2propertyDescMap =
		new HashMap<String, PropertyDescriptor>();

	/**
	 * Weak keys let a class leave the cache once nothing else refers to it.
	 */
	private static Map<Class, String[]> cls2propertiesMap =
		new WeakHashMap<Class, String[]>();

	/**
	 * Both lookups are synchronized and only they call initClass, so cache writes happen under the
	 * class lock.
	 */
	public static synchronized String[] getProperties(Class<?> cls) {
		if (!cls2propertiesMap.containsKey(cls)) {
			initClass(cls);
		}
		return cls2propertiesMap.get(cls);
	}

	public static synchronized PropertyDescriptor getPropertyDesc(Class<?> cls, String propertyName) {
		if (!clsandProp2propertyDescMap.containsKey(cls)) {
			initClass(cls);
		}
		return clsandProp2propertyDescMap.get(makeKey(cls, propertyName));
	}

	/**
	 * A missing write method or a value of the wrong type throws inside the try and is ignored,
	 * leaving the property unchanged.
	 */
	public static void setProperty(Object dest, String propName, Object propValue) {
		try {
			PropertyDescriptor propertyDescriptor = getPropertyDesc(dest.getClass(), propName);
			if (propertyDescriptor != null) {
				propertyDescriptor.getWriteMethod().invoke(dest, propValue);
			}
		} catch (Exception e) {
			// とりあえず、何のアクションも行わない。
		}
	}

	public static Object getProperty(Object src, String propName) {
		try {
			PropertyDescriptor propertyDescriptor = getPropertyDesc(src.getClass(), propName);
			return propertyDescriptor == null ? null : propertyDescriptor.getReadMethod().invoke(src);

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Introspector also reports the read-only class property from Object, so it is among the
	 * names. When introspection fails the class is cached with no properties, which gives zero
	 * columns.
	 */
	private static void initClass(Class<?> cls) {
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(cls);
			PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
			String[] properties = new String[propertyDescriptors.length];
			for(int i=0; i<propertyDescriptors.length; i++){
				PropertyDescriptor propertyDescriptor = propertyDescriptors[i];

				properties[i] = propertyDescriptor.getName();
				clsandProp2propertyDescMap.put(makeKey(cls, properties[i]), propertyDescriptor);
			}
			cls2propertiesMap.put(cls, properties);
		} catch (Exception e) {
			cls2propertiesMap.put(cls, new String[]{});
		}
	}

	private static String makeKey(Class<?> cls, String propName) {
		return cls.getName() + "." + propName;
	}
}
