/*
 * Signals that a node's stored data no longer exists; ObjectNode.loadBusObject reacts to it by
 * removing the node from its tree and rethrowing. Each constructor passes its arguments to
 * ObjectTreeException.
 */
package snt.common.objecttree;

public class ObjectNodeNotExistException extends ObjectTreeException
{

	private static final long serialVersionUID = 1L;

	public ObjectNodeNotExistException() 
	{
		super();
	}

	public ObjectNodeNotExistException(String message) 
	{
		super(message);
	}

	public ObjectNodeNotExistException(Throwable cause) 
	{
		super(cause);
	}

	public ObjectNodeNotExistException(String message, Throwable cause) 
	{
		super(message, cause);
	}

}
