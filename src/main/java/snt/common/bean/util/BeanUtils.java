/*
 * Converts between beans and flat maps from dotted property paths to string values, using Commons
 * BeanUtils. getBeanFromProps first builds the object graph with initializeBean and then lets
 * populate copy the values in. getPropsFromBean works the other way. It asks getPropDescsFromBean
 * for the dotted paths, which addPropName2List collects by walking fields, and reads each path as
 * a string. The path maps are cached per class in two synchronized maps: one for all fields and
 * one only for fields annotated with FieldDescription.
 */
package snt.common.bean.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;

import snt.common.bean.annotation.FieldDescription;

/***
 * 支持复杂类型的属性设置和获取的BeanUtils类，对原有org.apache.commons.beanutils.BeanUtils进行了封装
 * 
 */
public class BeanUtils {

    /*
     * 常量：复杂命名分隔符（也就是使用点号表示下级）
     */
    public static final char NESTED_DELIM = '.';

    /*
     * 类的属性名称与描述类的映射集合
     */
    private static Map<Class, Map<String, FieldDescription>> clsPropMap = Collections.<Class, Map<String, FieldDescription>> synchronizedMap(new HashMap<Class, Map<String, FieldDescription>>());

    /*
     * 类的属性名称与描述类的映射集合，只包含有描述类的属性
     */
    private static Map<Class, Map<String, FieldDescription>> clsPropWithDescMap = Collections.<Class, Map<String, FieldDescription>> synchronizedMap(new HashMap<Class, Map<String, FieldDescription>>());

    /***
     * 从属性和属性值基本映射中，获取Java Bean对象<br>
     * <p>
     * 示例：可以通过属性名称构造Property类型<br>
     * <li>base -- 表示简单类型；</li>
     * <li>base.sub1.size -- 表示有级层结构，其中base是对象，sub1也是对象，size是简单类型</li>
     * </p>
     * 
     * @param props
     *            属性名称与值的映射
     * 
     * @param cls
     *            类型
     * 
     * @return
     * 
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public static <T> T getBeanFromProps(Map<String, String> props, Class<T> cls) throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Nested beans are created before populate so that every dotted path has an object to set
        // its value into.
        T bean = initializeBean(cls, props.keySet());
        org.apache.commons.beanutils.BeanUtils.populate(bean, props);
        return bean;
    }

    /**
     * Needs each class on the way down to have an accessible no-argument constructor. Example: for
     * keys base.sub1.size, base.name and id, the key id stays flat. The other two are grouped
     * under base as {sub1.size, name}, and the recursive call then groups sub1.size under sub1.
     */
    private static <T> T initializeBean(Class<T> cls, Set<String> props) throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        T bean = (cls.newInstance());
        Map<String, Set<String>> nestedProp = new HashMap<String, Set<String>>();
        for (String propName : props) {
            int index = -1;
            // The test is > 0, so a key that starts with the delimiter is treated as flat. Only
            // the first dot splits; the remainder is left for the recursion.
            if ((index = propName.indexOf(NESTED_DELIM)) > 0) {
                String nestedBeanName = propName.substring(0, index);
                String nestedPropName = propName.substring(index + 1);
                Set<String> nestedBeanProps = nestedProp.get(nestedBeanName);
                if (nestedBeanProps == null) {
                    nestedBeanProps = new HashSet<String>();
                    nestedProp.put(nestedBeanName, nestedBeanProps);
                }
                nestedBeanProps.add(nestedPropName);
            }
        }
        for (String nestedBeanName : nestedProp.keySet()) {
            // The nested class is the declared property type, so it must be instantiable. For an
            // interface or abstract type, newInstance throws InstantiationException.
            Class nestedCls = PropertyUtils.getPropertyType(bean, nestedBeanName);
            Object nestedBean = initializeBean(nestedCls, nestedProp.get(nestedBeanName));
            PropertyUtils.setProperty(bean, nestedBeanName, nestedBean);
        }
        return bean;
    }

    /***
     * 从Java Bean对象中，获取属性和属性值的映射<br>
     * <p>
     * 示例：可以通过属性名称构造Property类型<br>
     * <li>base -- 表示简单类型；</li>
     * <li>base.sub1.size -- 表示有级层结构，其中base是对象，sub1也是对象，size是简单类型</li>
     * </p>
     * 
     * @param bean
     *            Java Bean对象
     * 
     * @param withDescription
     *            是否含有描述信息才需要处理
     * 
     * @return
     * 
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws NoSuchMethodException
     */
    public static Map<String, String> getPropsFromBean(Object bean, boolean withDescription) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Map<String, String> props = new HashMap<String, String>();
        // Each value is read with Commons BeanUtils.getProperty, which returns it converted to a
        // string.
        Map<String, FieldDescription> propMap = getPropDescsFromBean(bean.getClass(), withDescription);
        for (String propName : propMap.keySet()) {
            props.put(propName, org.apache.commons.beanutils.BeanUtils.getProperty(bean, propName));
        }
        return props;
    }

    /***
     * 从类中，获取属性名称和属性描述的映射<br>
     * <p>
     * 示例：可以通过属性名称构造Property类型<br>
     * <li>base -- 表示简单类型；</li>
     * <li>base.sub1.size -- 表示有级层结构，其中base是对象，sub1也是对象，size是简单类型</li>
     * </p>
     * 
     * @param cls
     *            Java Bean类型
     * 
     * @param withDescription
     *            是否含有描述信息才需要处理
     * 
     * @return
     */
    public static Map<String, FieldDescription> getPropDescsFromBean(Class cls, boolean withDescription) {
        // The returned map is the cached instance itself, shared by every later caller with the
        // same class and flag.
        Map<String, FieldDescription> propMap = withDescription ? clsPropWithDescMap.get(cls) : clsPropMap.get(cls);
        if (propMap == null) {
            propMap = new HashMap<String, FieldDescription>();
            // The path set starts with cls. A field whose type is cls, such as a field next of
            // type Node inside Node, is therefore neither expanded nor listed.
            addPropName2List("", cls, propMap, withDescription, new HashSet<Class>(Collections.singleton(cls)));
            if (withDescription) {
                clsPropWithDescMap.put(cls, propMap);
            } else {
                clsPropMap.put(cls, propMap);
            }
        }
        return propMap;
    }

    /**
     * 是否为基础类型，包含：基础类型、字符串类型、Number类型、日期类型、日期时间类型、日期时刻类型、字符类型、布尔类型<br>
     * 
     * @param cls
     *            类
     * 
     * @return
     */
    public static boolean isAtomClass(Class cls) {
        // Number also covers BigDecimal and BigInteger. The date checks match the java.sql classes
        // exactly, so a java.util.Date field counts as non-atomic and its fields are walked.
        return (cls.isPrimitive() || Number.class.isAssignableFrom(cls) || cls.equals(String.class) || Date.class.equals(cls) || Time.class.equals(cls) || Timestamp.class.equals(cls)
                || Character.class.equals(cls) || Boolean.class.equals(cls));
    }

    /**
     * Collects atom and enum fields as dotted paths, walking up each superclass until Object or,
     * for an interface, until there is none. Static fields are skipped. Fields of other types are
     * expanded recursively, except a type already being expanded on this path, which would never
     * end.
     */
    private static void addPropName2List(String prefix, Class cls, Map<String, FieldDescription> propMap, boolean withDescription, Set<Class> path) {
        while (cls != null && !cls.equals(Object.class)) {
            Field[] flds = cls.getDeclaredFields();
            for (Field field : flds) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                FieldDescription fieldDesc = field.getAnnotation(FieldDescription.class);
                // The flag drops unannotated fields before the type check. An unannotated object
                // field is therefore not expanded, even when its own fields carry annotations.
                if (withDescription) {
                    if (fieldDesc == null) {
                        continue;
                    }
                }
                // Atom and enum fields end a path. Field size inside field sub1 of field base
                // gives the key base.sub1.size.
                if (isAtomClass(field.getType()) || field.getType().isEnum()) {
                    propMap.put(prefix + field.getName(), fieldDesc);
                } else if (path.add(field.getType())) {
                    addPropName2List(prefix + field.getName() + NESTED_DELIM, field.getType(), propMap, withDescription, path);
                    path.remove(field.getType());
                }
            }
            // Superclass fields get the same prefix. A superclass field with the same name as a
            // subclass field overwrites the subclass entry, because it is visited later.
            cls = cls.getSuperclass();
        }
    }
}
