package snt.common.util.pool;

/**
 * 对象工厂接口。
 * 
 * @param <T> 工厂生产的对象类型
 */
public interface ObjectFactory<T> {
	
	/**
	 * 新建一个对象
	 * @return
	 */
	public T newInstance();
	
	/**
	 * 关闭一个对象
	 * @param obj
	 */
	public void close(T obj);
	
}
