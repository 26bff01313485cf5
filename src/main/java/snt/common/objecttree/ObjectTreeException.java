/*
 * Checked exception for object tree failures, offering the four standard Exception constructors
 * for a message and a cause.
 */
package snt.common.objecttree;

public class ObjectTreeException extends Exception {

	private static final long serialVersionUID = 1L;

	public ObjectTreeException() {
	}

	public ObjectTreeException(String message) {
		super(message);
	}

	public ObjectTreeException(Throwable cause) {
		super(cause);
	}

	public ObjectTreeException(String message, Throwable cause) {
		super(message, cause);
	}

}
