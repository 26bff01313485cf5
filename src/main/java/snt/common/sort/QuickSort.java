/*
 * Sorts an array range in place by recursive quicksort. Both bounds are inclusive, and the
 * whole-array overload passes 0 and length - 1.
 */
package snt.common.sort;

import java.util.Comparator;

public class QuickSort {
	
	public static <T> void quicksort(T[] arr, int fromIndex, int toIndex, Comparator<? super T> comp) {
		if (fromIndex >= toIndex) return; 
		// The middle element is swapped to fromIndex and used as the pivot for this partition.
		swap(arr, fromIndex, (fromIndex + toIndex) / 2);
		int last = fromIndex;
		for (int i = fromIndex+1; i <= toIndex; i++)
			if (comp.compare(arr[i], arr[fromIndex]) < 0)
				swap(arr, ++last, i);
		swap(arr, fromIndex, last);
		quicksort(arr, fromIndex, last-1, comp);
		quicksort(arr, last+1, toIndex, comp);
	}

	public static <T> void quicksort(T[] arr, Comparator<? super T> comp) {
		quicksort(arr, 0, arr.length - 1, comp); 
	}
	
	private static  <T> void swap(T[] arr, int i, int j) {
		T tmp = arr[i];
		arr[i] = arr[j];
		arr[j] = tmp;
	}

}
