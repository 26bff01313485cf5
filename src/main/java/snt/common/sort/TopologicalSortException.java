/*
 * A checked exception whose four constructors pass an optional message and cause straight to
 * Exception.
 */
package snt.common.sort;

public class TopologicalSortException extends Exception {

	private static final long serialVersionUID = 1L;

	public TopologicalSortException() {
		super();
	}

	public TopologicalSortException(String message) {
		super(message);
	}

	public TopologicalSortException(Throwable cause) {
		super(cause);
	}

	public TopologicalSortException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
