package snt.common.objecttree;

import java.util.EventListener;

/**
 * Receives tree changes. During a batch update, only the begin and end calls arrive between them,
 * so a listener should do a full refresh at the end.
 */
public interface ObjectTreeListener extends EventListener
{
  /**
   * Called whenever an item in the object tree has changed.
   *
   * @param e an ObjectTreeEvent encapsulating the event information.
   */
  void treeNodesChanged(ObjectTreeEvent e);
  /**
   * Called whenever an item in the object tree has been added.
   *
   * @param e an ObjectTreeEvent encapsulating the event information.
   */
  void treeNodesInserted(ObjectTreeEvent e);
  /**
   * Called whenever an item in the object tree has been removed.
   *
   * @param e an ObjectTreeEvent encapsulating the event information.
   */
  void treeNodesRemoved(ObjectTreeEvent e);
  
  /**
   * Called when a batch update of the object tree begins.
   *
   * @param e an ObjectTreeEvent encapsulating the event information.
   */
  void treeNodesUpdateBegin(ObjectTreeEvent e);
  
  /**
   * Called when a batch update of the object tree ends.
   *
   * @param e an ObjectTreeEvent encapsulating the event information.
   */
  void treeNodesUpdateEnd(ObjectTreeEvent e);

}
