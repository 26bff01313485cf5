/*
 * Keeps a tree of ObjectNode values in memory, indexed by ID in a concurrent map of Entry records
 * that hold the parent and child links, and reports changes to registered ObjectTreeListener
 * instances. init must run first so the root entry exists under ROOTID. loadTree runs init inside
 * a batch, loads every node from the subclass's persister and links each one to its parent or to
 * the root. Adds, deletes and changes update the map and the links and fire insert, remove or
 * modify events, unless a batch update is open; begin and end events are always sent. Subclasses
 * supply the root, the persister, icons, business objects and supported kinds.
 */
package snt.common.objecttree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.swing.Icon;
import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class ObjectTree
{
	/**
	 * Links one node, keyed by its ID, to its parent entry and its ordered child list; the list is
	 * created on the first addChild, so code that reads children directly must allow for null.
	 */
	public static class Entry
	{
		 Object key;
		 ObjectNode value;
		 Entry parent;
		 List<Entry> children;
		 
		 public Entry( Object key, ObjectNode value )
		 {
				this( key, value, null );
		 }
		 
		 /**
		  * When a parent is given, addChild attaches this entry and sets the parent link; the
		  * assignment after it stores the same parent again.
		  */
		 public Entry( Object key, ObjectNode value, Entry parent )
		 {
		 		this.key = key;
		 		this.value = value;
		 		
		 		if ( parent != null )
		 			parent.addChild( this );
				this.parent = parent; 
		 }
		 
		 public void addChild( Entry child )
		 {
			 if ( children == null )
			 	children = new ArrayList<Entry>( );
			 // An entry already under this parent is left where it is, so adding it twice never
			 // duplicates it; otherwise it is first detached from its old parent, which makes
			 // addChild also act as a move.
			 if ( child.parent != this )
			 {
			 	child.removeFromParent();
				 children.add( child );
				 child.parent = this;
			 }
		 }
		 
		 /**
		  * Equality uses only key and value, ignoring parent and children; children.remove and
		  * indexOf use it, so a different entry with the same key and node counts as the same
		  * child.
		  */
		 public boolean equals(Object o) 
		 {
				 if ( !(o instanceof Entry) )
						return false;
				 
			 	Entry e = (Entry) o;
				return valEquals( key, e.getKey( ) ) && valEquals( value, e.getValue( ) );
		 }

		 /**
		  * The index must lie between 0 and getChildrenCount() - 1.
		  */
		 public Entry getChildrenAt( int index )
		 {
		 	 return children.get( index );
		 }
		 
			public int getChildrenCount( )
			{
				return children == null ? 0 : children.size( );
			}
			
			/**
			 * Returns -1 when e's parent link does not point here, without searching the list.
			 */
			public int getIndex( Entry e )
			{
				if ( this != e.parent )
					return -1;
				return children.indexOf( e );
			}
			
			public Object getKey( )
			{
				return key;
			}
			public ObjectNode getValue( )
			{
				return value;
			}
			public boolean hasChildren( )
			{
				return children != null && children.size( ) != 0;
			}
			/**
			 * XOR of the same two fields that equals compares, so equal entries get equal hash
			 * codes.
			 */
			public int hashCode( )
			{
				int keyHash = key == null ? 0 : key.hashCode( );
				int valueHash = value == null ? 0 : value.hashCode( );
				return keyHash ^ valueHash;
			}
			/**
			 * Each child's parent link is cleared before the list is emptied, so the removed
			 * children no longer point here.
			 */
			public void removeAllChild( )
			{
				if ( children == null )
					return;
				for ( int i = 0, in = children.size( ); i < in; i++ )
				{
					Entry e = children.get( i );
					e.parent = null;
				}
				children.clear( );
			}
			/**
			 * Only a child whose parent link points here is removed; the link is cleared first.
			 */
			public boolean removeChild( Entry child )
			{
				if ( child.parent == this )
				{
					child.parent = null;
					return children.remove( child );
				}
				return false;
			}
			public Entry removeChild( int index )
			{
				Entry e = children.remove( index );
				e.parent = null;
				return e;
			}
		 
			public void removeFromParent( )
			{
				if ( parent != null )
					parent.removeChild( this );
			}
			void setKey( Object key )
			{
				this.key = key;
			}
			public ObjectNode setValue( ObjectNode value )
			{
				ObjectNode oldValue = this.value;
				this.value = value;
				return oldValue;
			}
		 
		 public String toString( )
		 {
		 	 return key  + "=" + value;
		 }
	}
	
	/**
	 * Null-safe comparison in which two nulls are equal.
	 */
	public static boolean valEquals( Object o1, Object o2 )
	{
		return o1 == null ? o2 == null : o1.equals( o2 );
	}

	/**
	 * The logger is named after the runtime subclass.
	 */
	protected Log log = LogFactory.getLog(getClass( ) );
	
	private ObjectNode root;
	
	public final static Object ROOTID = "ROOT";

	/**
	 * Maps each node ID to its entry, including the root under ROOTID; every lookup by ID goes
	 * through this map.
	 */
	protected ConcurrentMap<Object, Entry> objectNodeMap = new ConcurrentHashMap<Object, Entry>();
	
	private EventListenerList listenerList = new EventListenerList();
	
	/**
	 * While true, adds, deletes and changes send no events; the flag does not nest, so an inner
	 * begin and end pair ends the batch early.
	 */
	private boolean isBatchUpdate = false;
	
	/**
	 * Selects which listener method dispatchEvent calls; these codes are separate from the
	 * commandID stored in the event.
	 */
	private static final int REMOVE_EVENT = 0;
	private static final int INSERT_EVENT = 1;
	private static final int MODIFY_EVENT = 2;
	private static final int UPDATE_BEGIN = 3;
	private static final int UPDATE_END   = 4;
	/**
	 * createNode reads parent's ID, so parent must be non-null here; the new node is returned even
	 * when its ID was already present and nothing was inserted.
	 */
	public ObjectNode addObjectNode( ObjectNode parent, Object ID, String displayName ,String kind )
	{
		ObjectNode node = createNode( parent, ID, displayName, kind );
		addObjectNode( parent, node );
		return node;
	}
	
	public void addObjectNode( ObjectNode parent, ObjectNode node )
	{
		// IDs are the map keys, so a null ID is rejected.
		if (node.getID( ) == null)
			throw new IllegalArgumentException( "\ufffd\ufffd\ufffd\ufffd\u06b5\ufffd\ufffdID\ufffd\ufffd\ufffd\ufffd\u03aanull!" );
		
		Entry p = null;
		// A node whose ID is already in the map is ignored: it replaces nothing and fires no
		// event.
		if ( getObjectNodeMap( ).get( node.getID( ) ) == null )
		{
			if ( parent != null )
			{
				p = getObjectNodeMap( ).get( parent.getID( ) );
				if (p == null )
					throw new IllegalArgumentException( "\ufffd\ufffd\ufffd\ufffd\ufffd\u06b5\u0138\ufffd\ufffd\u06b5\ufffd:" + parent );
				if ( p.children != null )
				{
					// Sibling display names must differ (null equals null), and a clash fails
					// before anything changes; this check runs only for an explicit parent, not
					// for nodes placed under the root.
					for ( int i = 0; i < p.children.size( ); i++ )
					{
						Entry e = p.children.get( i ); 
						if ( valEquals( e.getValue( ).getDisplayName( ), node.getDisplayName( ) ) )
							throw new IllegalArgumentException( "\ufffd\ufffd\u02be\ufffd\ufffd\ufffd\ufffd\u0638\ufffd:" + node.getDisplayName( ) + "(" + node.getID( ) + ")-" + e.getValue( ).getDisplayName( ) + "(" + e.getValue( ).getID( ) + ")" );
					}
				}
			}
			else
				p = getObjectNodeMap( ).get( ROOTID );
			
			// Building the entry with p appends it to p's children, so the index read next is p's
			// earlier child count; with 3 children, index is 3. put then registers the entry and
			// binds the node to this tree.
			Entry e = new Entry( node.getID( ), node, p );
			node.setParentID( p.getValue( ).getID( ) );
			int index = p.getIndex( e );
			put( e );
			// The event's node is the parent argument, which is null when the node went under the
			// root.
			if ( !isBatchUpdate )
				dispatchEvent( INSERT_EVENT, this, parent, 
					new int[] { index }, new ObjectNode[] { node } );
		}
	}
	
	public void addObjectTreeListener( ObjectTreeListener l )
	{
		listenerList.add( ObjectTreeListener.class, l );
	}

	public void beginBatchUpdate( )
	{
		isBatchUpdate = true;
		dispatchEvent( UPDATE_BEGIN, this, null, null, null );
	}
	
	protected ObjectNode createNode( ObjectNode parent, Object ID, String displayName, String kind )
	{
		ObjectNode node = createNode( kind );
		node.setID( ID );
		node.setDisplayName( displayName );
		node.setParentID( parent.getID( ) );
		return node;
	}
	
	private ObjectNode createNode( String kind )
	{
		ObjectNode node = createObjectNode( kind );
		node.setKind( kind );
		node.setTree( this );
		return node;
	}
	
	/**
	 * kind must be non-null; one fixed kind value yields a FolderNode, and every other value
	 * yields a plain ObjectNode.
	 */
	protected ObjectNode createObjectNode( String kind )
	{
		if ( kind.equals( "\u013f\u00bc" ) )
			return new FolderNode( );
		else
			return new ObjectNode( );
	}
	
	/**
	 * The root always gets ROOTID, whatever ID doCreateRoot set.
	 */
	protected ObjectNode createRoot( )
	{
		ObjectNode root = doCreateRoot( );
		root.setID( ROOTID );
		root.setTree( this );
		return root;
	}

	/**
	 * Children are deleted from last to first because each recursive call detaches a child from e
	 * and shifts later indices. Then e leaves the map, its index is read before it is detached,
	 * the persister is called if requested, and a remove event carries that index. Each descendant
	 * gets its own persister call and event.
	 */
	private void deleteObject( Entry e, boolean updatePersist )
	{
		if ( e != null )
		{
			if ( e.hasChildren( ) )
			{
				for (int i = e.getChildrenCount( ) - 1; i >= 0; i--)
					deleteObject( e.getChildrenAt( i ), updatePersist );
			}
			getObjectNodeMap( ).remove( e.getKey( ) );

			ObjectNode node = e.getValue( );
			Entry pe = e.parent;
			int index = pe.getIndex( e );
			e.removeFromParent( );
			if ( updatePersist )
				getPersister( ).deleteObject( node );
			
			if ( !isBatchUpdate )
				dispatchEvent( REMOVE_EVENT, this, pe.getValue( )  
					,new int[] {index}, new ObjectNode[] { node });
		}
	}
	
	/**
	 * Each removed entry fires its own event, but persistence is done once per list: each
	 * recursive call deletes the children it was given in one persister call.
	 */
	private void deleteObject( List<Entry> vecEntry )
	{
		ObjectNode [] nodes = new ObjectNode[vecEntry.size( )];
		for ( int i = 0; i < vecEntry.size( ); i++)
		{
			Entry e = vecEntry.get( i );
			nodes[i] = e.getValue( );
			if ( e != null )
			{
				if ( e.hasChildren( ) )
				{
					// copy, because deleting a child removes it from e.children
					List<Entry> vecChildren = new ArrayList<Entry>( e.children );
					deleteObject( vecChildren );
				}
				getObjectNodeMap( ).remove( e.getKey( ) );

				Entry pe = e.parent;
				int index = pe.getIndex( e );
				e.removeFromParent( );
				if ( !isBatchUpdate )
					dispatchEvent( REMOVE_EVENT, this, pe.getValue( )  
						,new int[] {index}, new ObjectNode[] { nodes[i] });
			}
		}
		// This path always updates persistence, unlike the single-entry variant.
		getPersister( ).deleteObject( nodes );
	}

	/**
	 * An unknown ID gives a null entry, and nothing happens.
	 */
	public void deleteObject( Object ID, boolean updatePersist )
	{
		Entry e = getEntry( ID );
		deleteObject( e, updatePersist );
	}

	public void deleteObject( ObjectNode node, boolean updatePersist )
	{
		deleteObject( node.getID( ), updatePersist );
	}

	/**
	 * Nodes whose ID is not in the map are skipped.
	 */
	public void deleteObject( ObjectNode[] nodes )
	{
		List<Entry> vec = new ArrayList<Entry>( );
		for ( int i = 0; i < nodes.length; i++ )
		{
			Entry e = getEntry( nodes[ i ].getID( ) );
			if ( e != null )
				vec.add( e );
		}
		deleteObject( vec );
	}

	protected void dispatchEvent( int eventID, Object source, ObjectNode node, 
		int[] childIndices, ObjectNode [] children )
	{
		dispatchEvent( eventID, source, node, childIndices, children, 0 );
	}
	
	/**
	 * listenerList stores class and listener pairs, so stepping by two from the end visits
	 * listeners in reverse order of registration. One event object is built lazily and shared by
	 * all listeners. commandID becomes the event's getEventID value; the shorter overload passes
	 * 0. An unknown eventID notifies no one.
	 */
	protected void dispatchEvent( int eventID, Object source, ObjectNode node, 
		int[] childIndices, ObjectNode [] children, int commandID )
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList( );

		// Process the listeners last to first, notifying
		// those that are interested in this event
		ObjectTreeEvent e = null;
		for ( int i = listeners.length - 2; i >= 0; i -= 2 ) 
		{
			if ( listeners[ i ] == ObjectTreeListener.class ) 
			{
				if ( e == null )
					e = new ObjectTreeEvent( source, node, childIndices, children, commandID );
				switch ( eventID )
				{
					case REMOVE_EVENT:
						( ( ObjectTreeListener ) listeners[ i + 1 ] ).treeNodesRemoved( e );
						break;
					case INSERT_EVENT:
						( ( ObjectTreeListener ) listeners[ i + 1 ] ).treeNodesInserted( e );
						break;
					case MODIFY_EVENT:
						( ( ObjectTreeListener ) listeners[ i + 1 ] ).treeNodesChanged( e );
						break;
					case UPDATE_BEGIN:
						( ( ObjectTreeListener ) listeners[ i + 1 ] ).treeNodesUpdateBegin( e );
						break;
					case UPDATE_END:
						( ( ObjectTreeListener ) listeners[ i + 1 ] ).treeNodesUpdateEnd( e );
						break;
				}
			}
		}
	}

	public abstract Serializable doCreateBusObject( String kind );

	protected abstract ObjectNode doCreateRoot( );

	/**
	 * UPDATE_END is sent while the batch flag is still set, and the flag is cleared only
	 * afterwards.
	 */
	public void endBatchUpdate( )
	{
		dispatchEvent( UPDATE_END, this, null, null, null );
		isBatchUpdate = false;
	}
	
	public Object findBusObject( Object ID )
	{
		ObjectNode node = findObjectNodeByID( ID );
		if ( node != null )
		{
			return node.getBusObject( );
		}
		return null;
	}

	public ObjectNode findObjectNodeByID( Object ID )
	{
		Entry e = getObjectNodeMap( ).get( ID );
		return e == null ? null : e.getValue( );
	}
	
	/**
	 * With getAll, all descendants are added depth-first in preorder; otherwise only the direct
	 * children are added.
	 */
	public void getChidren( Object ID, Collection<ObjectNode> childrens
		, boolean getAll )
	{
		Entry e = getEntry( ID );
		getChildren( e, childrens, getAll );
	}
	
	public ObjectNode getChildAt( ObjectNode parentNode, int index )
	{
		Entry e = getObjectNodeMap( ).get( parentNode.getID( ) );
		return e.getChildrenAt( index ).getValue( );
	}
	
	public int getChildCount( ObjectNode node )
	{
		Entry e = getObjectNodeMap( ).get( node.getID( ) );
		return e.getChildrenCount( );
	}

	/**
	 * Preorder example: with children B (which has child C) and D, getAll yields B, C, D.
	 */
	private final void getChildren( Entry e, Collection<ObjectNode> childrens
		, boolean getAll )
	{
		if ( e.hasChildren( ) )
		{
			for ( int i = 0; i < e.getChildrenCount( ); i++ )
			{
				Entry child = e.getChildrenAt( i );
				childrens.add( child.getValue( ) );
				if (getAll)
					getChildren( child, childrens, getAll );
			}
		}
	}
	
	private Entry getEntry( Object key )
	{
		return getObjectNodeMap( ).get( key );
	}
	
	public abstract Icon getIcon( ObjectNode node, boolean selected, boolean expanded );
	
	/**
	 * Children are compared by identity, not equals; -1 means no match.
	 */
	public int getIndexOfChild( ObjectNode parentNode, ObjectNode child )
	{
		Entry e = getObjectNodeMap( ).get( parentNode.getID( ) );
		int childCount = e.getChildrenCount( );
		for ( int i = 0; i < childCount; i++ )
		{
			if ( e.getChildrenAt( i ).getValue( ) == child )
			{
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Recurses up the parent links to the root, so the set is ordered from ROOTID down to ID: node
	 * X under F under the root gives [ROOT, F, X].
	 */
	public Set<Object> getNodeAndAncestors( Object ID )
	{
		  Set<Object> set = new LinkedHashSet<Object>( );
		  Entry e = getObjectNodeMap( ).get( ID );
		  if ( e.getKey( ).equals( ROOTID ) )
		  {
			  set.add( e.getKey( ) );
		  }
		  else
		  {
			  set.addAll( getNodeAndAncestors( e.parent.getKey( ) ) );
			  set.add( e.getKey( ) );
		  }
		  return set;
	 }
	
	public Map<Object, Entry> getObjectNodeMap( )
	{
		return objectNodeMap;
	}
	
	/**
	 * Uses the node's stored parent ID, not the entry link.
	 */
	public ObjectNode getParent( ObjectNode node )
	{
		return findObjectNodeByID( node.getParentID( ) );
	}
	
	public abstract ObjectPersister getPersister( );

	public ObjectNode getRoot( )
	{
		return root;
	}

	/**
	 * Empties the map and re-registers the root; the root node is created once and kept across
	 * calls, but each call gives it a new entry with no children.
	 */
	public void init( )
	{
		getObjectNodeMap( ).clear( );
		if ( root == null )
			root = createRoot( );
		Entry e = new Entry( root.getID( ), root, null );
		put( e );
	}

	/**
	 * Two passes: first every loaded node is registered so parents can be found in any order, then
	 * each one is attached by its stored parent ID, or to the root when that ID is not in the map.
	 * The batch means listeners see only the begin and end events.
	 */
	public void loadTree( )
	{
		beginBatchUpdate( );
		init( );
		ObjectNode [] nodes = getPersister( ).loadAllObjectNodes( );
		for ( int i = 0, in = nodes.length; i < in; i++ )
		{
			nodes[ i ].setTemporary( false );
			Entry e = new Entry( nodes[ i ].getID( ), nodes[ i ] );
			put( e );
		}
		
		Entry rootEntry = getObjectNodeMap( ).get( ROOTID );
		for ( int i = 0, in = nodes.length; i < in; i++ )
		{
			ObjectNode node = nodes[ i ];
			Entry e = getObjectNodeMap( ).get( node.getID( ) );
			Entry parent = getObjectNodeMap( ).get( node.getParentID( ) );
			if ( parent != null )
				parent.addChild( e );
			else
			{
				rootEntry.addChild( e );
			}
		}
		endBatchUpdate( );
	}
	
	/**
	 * addChild detaches the node from its old parent. A modify event for the new parent is sent
	 * even when either ID is unknown and nothing moved; it passes 2 (MODIFY_EVENT) as the event's
	 * ID.
	 */
	public void moveNode( ObjectNode node, ObjectNode newParent )
	{
		Entry e = getObjectNodeMap( ).get( node.getID( ) );
		Entry parent = getObjectNodeMap( ).get( newParent.getID( ) );
		if ( e != null && parent != null )
		{
			parent.addChild( e );
			node.setParentID( newParent.getID( ) );
		}
		
		nodeChanged( newParent, null, null, MODIFY_EVENT );
	}

	public void moveNode( ObjectNode[] nodes, ObjectNode newParent )
	{
		for ( int i = 0; i < nodes.length; i++ )
		{
			moveNode( nodes[ i ], newParent );
		}
	}
	
	public void nodeChanged( ObjectNode node, int[] childIndices, ObjectNode[] children )
	{
		if ( !isBatchUpdate )
			dispatchEvent( MODIFY_EVENT, this, node, childIndices, children );
	}
	
	/**
	 * The last argument is not an event type: it becomes the commandID read through
	 * ObjectTreeEvent.getEventID, and the dispatched type is always a modify.
	 */
	public void nodeChanged( ObjectNode node, int[] childIndices, ObjectNode[] children, int eventID )
	{
		if ( !isBatchUpdate )
			dispatchEvent( MODIFY_EVENT, this, node, childIndices, children, eventID );
	}

	/**
	 * Keys the entry by its node's own ID, replacing any entry with that ID, and binds the node to
	 * this tree.
	 */
	protected void put( Entry e )
	{
		ObjectNode node = e.getValue( );
		getObjectNodeMap( ).put( node.getID( ), e );
		node.setTree( this );
	}

	public void removeObjectTreeListener( ObjectTreeListener l )
	{
		listenerList.remove( ObjectTreeListener.class, l );
	}

	/**
	 * Business objects are collected in node order so the persister can pair them by index; nodes
	 * are marked non-temporary only after saveObject returns.
	 */
	public void saveObjectNodes( ObjectNode[] nodes )
	{
		ObjectPersister storage = getPersister( );
		Serializable [] busObjects = new Serializable[nodes.length]; 
		for ( int i = 0; i < nodes.length; i++ )
		{
			busObjects[i] =  nodes[i].getBusObject( );
		}
		storage.saveObject( nodes, busObjects );
		
		for ( ObjectNode node : nodes )
		{
			node.setTemporary( false );
		}
	}

	/**
	 * size must be positive. Example: 10 nodes with size 4 gives n = 2 and saves nodes 0 to 3, 4
	 * to 7, then the last 2. When the length is an exact multiple of size, the final pass saves an
	 * empty array.
	 */
	public void saveObjectNodes( ObjectNode[] nodes, int size )
	{
		// n full chunks of size, then the remainder
		int n = nodes.length / size;
		for ( int i = 0; i <= n; i++ )
		{
			if ( i == n )
			{
				ObjectNode[] nodeTemp = new ObjectNode[ nodes.length - size * n ];
				System.arraycopy( nodes, size * n, nodeTemp, 0, nodeTemp.length );
				saveObjectNodes( nodeTemp );
			}
			else
			{
				ObjectNode[] nodeTemp = new ObjectNode[size];
				System.arraycopy( nodes, size * i, nodeTemp, 0, size );
				saveObjectNodes( nodeTemp );
			}
		}
	}
	
	public void setRootDisplayName( String displayName )
	{
		getRoot( ).setDisplayName( displayName );
	}

	public abstract String [] supportKinds( );
}
