package snt.common.objecttree;

import java.util.EventObject;

/**
 * Describes one tree change. node is the parent the change happened under, or null for batch
 * events.
 */
public class ObjectTreeEvent extends EventObject
{
	private static final long serialVersionUID = 1L;
	 /**
   * The identifier for the type of event generated when the contents of the
   * node have changed.
   */
	
  public static final int NODE_CHANGE  = 0;
  /**
   * The identifier for the type of event generated when the node has moved.
   */
  public static final int NODE_MOVE    = 1;
  /**
   * The identifier for the type of event generated when the node is being refreshed.
   */
  public static final int NODE_REFRESH = 2;
	 
  /** The object tree node which is used to create the event. */
  private ObjectNode node;
  /**
   * The childIndices applied to the specific Object Node.
   */
  protected int[] childIndices;
  /**
   * The children applied to the specific Object Node.
   */
  protected ObjectNode[] children;
  
  /**
   * Holds the command ID passed to dispatchEvent, which is 0 by default; it is separate from the
   * listener method chosen.
   */
  private int eventID;

  /**
   * Constructs an ObjectTreeEvent object.
   *
   * @param source The Object that is the source of the event (typically 
   *            <code>this</code>).
   */
  public ObjectTreeEvent(Object source) 
  {
    super(source);
  }
  

  /**
   * Constructs an ObjectTreeEvent object.
   *
   * @param source The Object that is the source of the event (typically 
   *            <code>this</code>).
   * @param node The node which is producing the event.
   */
  public ObjectTreeEvent(Object source, ObjectNode node) 
  {
    super(source);
    this.node = node;
  }

  /**
   * Constructs an ObjectTreeEvent object.
   *
   * @param source The Object that is the source of the event (typically 
   *            <code>this</code>).
   * @param node The node which is producing the event.
   * @param childIndices The index of the child node for the event.
   * @param children The child node for the event.
   * @param eventID The identifier of the event.
   */
  public ObjectTreeEvent(Object source, ObjectNode node, int[] childIndices, ObjectNode[] children, int eventID) 
  {
    super(source);
    this.node = node;
    this.childIndices = childIndices;
    this.children = children;
    this.eventID = eventID;
  }


	/**
	 * Returns a copy, so callers cannot change the event's array; null stays null.
	 */
	public int[] getChildIndices( )
	{
		if ( childIndices != null )
		{
			int cCount = childIndices.length;
			int[] retArray = new int[cCount];
			System.arraycopy(childIndices, 0, retArray, 0, cCount);
			return retArray;
		}
		return null;
	}

	/**
	 * Returns a copy of the array, but the nodes inside are shared.
	 */
	public ObjectNode[] getChildren( )
	{
		if ( children != null )
		{
			int cCount = children.length;
			ObjectNode[] retChildren = new ObjectNode[cCount];

			System.arraycopy(children, 0, retChildren, 0, cCount);
			return retChildren;
		}
		return null;
	}

	/**
	 * Returns the node the event refers to.
	 *
	 * @return the node the event refers to.
	 */
	public ObjectNode getNode( )
	{
		return node;
	}
	

	public int getEventID()
	{
		return eventID;
	}
}
