package snt.common.velocity;

/**
 * Thrown when a template cannot be found, parsed or merged.
 */
public class VelocityException extends Exception {

	private static final long serialVersionUID = 1L;

	public VelocityException(Throwable cause) {
		super(cause);
	}
}
