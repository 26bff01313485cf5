/*
 * Checked exception type whose four constructors pass the message and/or cause straight to
 * Exception.
 */
package snt.common.rs.cross;

public class CrossException extends Exception {

	private static final long serialVersionUID = 1L;

	public CrossException(){
		super();
	}
	
	public CrossException(String message){
		super(message);
	}
	
	public CrossException(String message,Throwable cause){
		super(message,cause);
	}
	
	public CrossException(Throwable cause){
		super(cause);
	}
}
