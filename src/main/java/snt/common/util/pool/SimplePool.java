package snt.common.util.pool;

import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * <p>泛型化的简单池实现。</p>
 *
 */
public class SimplePool<T>{

	private int size;
	private boolean[] used;
	private Semaphore available;
	private T[] objects;
	private ObjectFactory<T> objFactory;
	
	/**
	 * 根据指定服务对象构造其池化实现。
	 * @param maxAvailable  池中允许存在的最大对象数
	 * @param objectFactory 对象工厂，不允许为null
	 */
	public SimplePool(int maxAvailable, ObjectFactory<T> objectFactory){
		if(maxAvailable<=0 || objectFactory==null)
			throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ufffd\u03f7\ufffd\ufffd\ufffdmaxAvailable\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd0\ufffd\ufffdobjectFactory\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd");
		size = maxAvailable;
		// The semaphore is fair, so waiting callers get items in arrival order; its permit count
		// equals the number of slots.
		available = new Semaphore(maxAvailable, true);
		used = new boolean[maxAvailable];
		// Slots start empty and are filled on first use by the factory.
		objects = (T[])new Object[maxAvailable];
		objFactory = objectFactory;
	}

	/**
	 * 根据一组对象构造一个池 
	 * @param objects 池中对象
	 */
	public SimplePool(T[] objects) {
		if(objects==null || objects.length==0)
			throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ufffd\u03f7\ufffd\ufffd\ufffdobjects\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd\ufffd\u04b3\ufffd\ufffd\u0231\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd0");
		size = objects.length;
		available = new Semaphore(size, true);
		used = new boolean[size];
		// Pools built from given objects have no factory, so close does not close their objects.
		this.objects = objects;
	}

	/**
	 * 根据一组对象构造一个池 
	 * @param objList 池中对象
	 */
	public SimplePool(List<T> objList) {
		if(objList==null || objList.size() == 0)
			throw new IllegalArgumentException("\ufffd\ufffd\ufffd\ufffd\u03f7\ufffd\ufffd\ufffdobjList\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd\ufffd\u04b3\ufffd\ufffd\u0231\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd0");
		size = objList.size();
		available = new Semaphore(size, true);
		used = new boolean[size];
		objects = (T[]) new Object[size];
		objList.toArray(objects);
	}
	
	/**
	 * 得到池中的对象。
	 * <p>
	 * 注意用完后一定要调用release方法释放到池中。
	 * </p>
	 * 
	 * @see #release(Object)
	 * @return 池中的一个对象，必须释放到池中
	 * @throws InterruptedException 如果无可用则等待，被中断时抛出
	 */
	public T getItem() throws InterruptedException {
		available.acquire();
		// The permit already acquired guarantees a slot is free, but without a factory a null slot
		// is skipped and null can still be returned. A factory failure gives the permit back.
		try {
			return getNextAvailableItem();
		} catch (RuntimeException e) {
			available.release();
			throw e;
		}
	}

	/**
	 * 将对象放回到池中
	 * @param x 要放回到池中的对象
	 * @see #getItem()
	 */
	public void release(Object x) {
		// A permit is returned only for an object that was actually taken, so releasing twice or
		// releasing a foreign object does not inflate the count.
		if (markAsUnused(x)){
			available.release();
		}
	}
	
	/**
	 * 将池关闭（如果对象工厂不为null，则用它关闭池中的对象）。
	 */
	public void close(){
		if(objFactory!=null){
			for(int i=0; i<size; i++){
				if(objects[i]!=null)
					objFactory.close(objects[i]);
			}
		}
		objects = null;
		objFactory = null;
		// After close, getItem and release throw NullPointerException.
		available = null;
	}

	protected synchronized T getNextAvailableItem() {
		for (int i = 0; i < size; ++i) {
			if (!used[i]) {
				used[i] = true;
				if(objects[i]==null){
					if(objFactory!=null){//利用对象工厂，实现延时实例化对象
						used[i] = false; // until the factory has made the object
						objects[i] = objFactory.newInstance();
						used[i] = true;
					}else{
						continue;
					}
				}
				return objects[i];
			}
		}
		return null;
	}

	protected synchronized boolean markAsUnused(Object item) {
		for (int i = 0; i < size; ++i) {
			// Identity comparison: an equal but different instance is not recognized.
			if (item == objects[i]) {
				if (used[i]) {
					used[i] = false;
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	
}
