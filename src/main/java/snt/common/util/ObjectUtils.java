package snt.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 非空值比较工具类
 * 
 */
public class ObjectUtils {
	/**
	 * 判断两个对象是否相等（不为null）
	 * @param obj1
	 * @param obj2
	 * @return 
	 */
	public static boolean equals(Object obj1, Object obj2){
		// Null equals only null; a non-null obj1 decides equality through its own equals, so the
		// result follows obj1's contract.
		return obj1==null?obj2==null:obj1.equals(obj2);
	}

	/**
	 * 判断两个字符串是否相等（忽略大小写，不为null）
	 * @param s1
	 * @param s2
	 * @return 
	 */
	public static boolean equalsIgnoreCase(String s1, String s2){
		return s1==null?s2==null:s1.equalsIgnoreCase(s2);
	}

	/**
	 * 比较两个值。null小于非空值，如果都是数值，则数值大的为大
	 * @param obj1
	 * @param obj2
	 * @return 如果要比较的两个值都是数值，则把它们包装成Number后进行比较
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	public static int compare(Object obj1, Object obj2){
		// Null sorts before any non-null value, and two nulls compare equal.
		if(obj1==null || obj2==null){
			return obj1==obj2?0:obj1==null?-1:1;
		}
		if(obj1.equals(obj2)){
			return 0;
		}else if(obj1 instanceof Number && obj2 instanceof Number){
			// Mixed number types such as Integer 2 and Long 3 are compared by value, not by class,
			// so they never reach compareTo, which would throw for differing classes.
			return compare((Number)obj1, (Number)obj2);
		}else if(obj1 instanceof Comparable){
			return ((Comparable)obj1).compareTo(obj2);
		}else if(obj2 instanceof Comparable){
			// Only obj2 is comparable, so its result is negated to keep the order from obj1's
			// point of view.
			return -((Comparable)obj2).compareTo(obj1);
		}
		// Neither side is comparable, so the order falls back to the text of each value.
		String str1 = String.valueOf(obj1);
		String str2 = String.valueOf(obj2);
		return str1.compareTo(str2);
	}

	/**
	 * 比较数值的大小。null小于非空值
	 * @param num1
	 * @param num2
	 * @return 
	 */
	public static int compare(Number num1, Number num2){
		if(num1==null || num2==null){
			return num1==num2?0:num1==null?-1:1;
		}
		if(num1.equals(num2)){
			return 0;
		}else{
			// Comparing through double loses precision for large longs: two distinct values above
			// 2^53 can give a delta of 0 and compare as equal.
			double delta = num1.doubleValue() - num2.doubleValue();
			if(delta==0){
				return 0;
			}else{
				return delta<0?-1:1;
			}
		}
	}

	/**
	 * 判断两个对象数组是否相等
	 * @param array1
	 * @param array2
	 * @return 
	 */
	public static boolean equals(Object[] array1, Object[] array2){
		return Arrays.equals(array1, array2);
	}

	/**
	 * 判断两个List是否相等
	 * @param al1
	 * @param al2
	 * @return 
	 */
	public static boolean equals(List<?> al1, List<?> al2){
		if(al1==al2){
			return true;
		}else if(al1==null || al2==null){
			return false;
		}else{
			int length = al1.size();
			if(al2.size()!=length){
				return false;
			}
			for(int i=0; i<length; i++){
				Object o1 = al1.get(i);
				Object o2 = al2.get(i);
				if(o1==null?o2!=null:!o1.equals(o2)){
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * 按各项的顺序比较两个List的相同位置的值，
	 * 如果所有值都相同则返回0，
	 * 如果第一组的值小于第二组中相同位置的值则返回负数，否则返回正数
	 * @param al1
	 * @param al2
	 * @param index
	 * @return 
	 */
	public static int compare(List<?> al1, List<?> al2, int[] index){
		// Only the positions listed in index are compared, in that order; the first difference
		// decides. Each position must exist in both lists, otherwise get throws.
		for(int i=0; i<index.length; i++){
			int loc = index[i];
			Object v1 = al1.get(loc);
			Object v2 = al2.get(loc);
			int c = compare(v1, v2);
			if(c!=0){
				return c;
			}
		}
		return 0;
	}

	
	/**
	 * 从文件中读取对象
	 * @param file
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static synchronized Object readObjectFromFile(File file) throws IOException, ClassNotFoundException {
		// A missing file gives null rather than an exception, so callers cannot tell it apart from
		// a stored null.
		if(!file.exists()){
			return null;
		}
		FileInputStream fileStream = new FileInputStream(file);
		try {
			GZIPInputStream gzipStream = new GZIPInputStream(fileStream);
			ObjectInputStream objectStream = new ObjectInputStream(gzipStream);
			Object object = objectStream.readObject();
			objectStream.close();
			gzipStream.close();
			return object;
		} finally {
			// Closed on failure too, so a corrupt file does not keep its handle open.
			fileStream.close();
		}
	}
	
	/**
	 * 保存对象到文件
	 * @param file
	 * @param object
	 * @throws IOException
	 */
	public static synchronized void saveObjectToFile(File file, Serializable object) throws IOException {
		if (file.exists()) {
			// Deleting first means a failed write leaves no file behind, not the old contents.
			file.delete();
		}
		FileOutputStream fileStream = new FileOutputStream(file);
		try {
			GZIPOutputStream gzipStream = new GZIPOutputStream(fileStream);
			ObjectOutputStream objectStream = new ObjectOutputStream(gzipStream);
			objectStream.writeObject(object);
			objectStream.flush();
			// Closing the object stream also finishes the gzip trailer; without it the file cannot
			// be read back.
			objectStream.close();
			gzipStream.close();
		} finally {
			// Closed on failure too, so a failed write does not keep its handle open.
			fileStream.close();
		}
	}
}
