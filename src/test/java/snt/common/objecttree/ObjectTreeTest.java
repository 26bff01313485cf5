/*
 * Exercises ObjectTree through an in-memory subclass. Its persister keeps nodes and business
 * objects in insertion-ordered maps and logs deletions and save chunks. loadedTree saves three
 * nodes straight into that store and then calls loadTree, so each test starts from the tree built
 * from it. The tests check how nodes are linked by parent ID, how business objects are read back
 * through the persister, which listener events adding, moving and deleting fire, and how saving
 * splits nodes into chunks.
 */
package snt.common.objecttree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.junit.Test;

public class ObjectTreeTest {

	/** Keeps the nodes and their business objects in memory, as a caller's persister would keep them in a store. */
	static class MemoryPersister implements ObjectPersister {
		/**
		 * Keyed by node ID; insertion order makes loadAllObjectNodes return nodes in the order
		 * they were saved.
		 */
		Map<Object, ObjectNode> nodes = new LinkedHashMap<Object, ObjectNode>();
		Map<Object, Serializable> busObjects = new LinkedHashMap<Object, Serializable>();
		/**
		 * Holds the length of each array save call, so a test can see how saveObjectNodes chunked
		 * its input.
		 */
		List<Integer> savedChunks = new ArrayList<Integer>();
		/**
		 * Holds node IDs in the order the tree deleted them.
		 */
		List<Object> deleted = new ArrayList<Object>();

		public void deleteObject(ObjectNode node) {
			deleted.add(node.getID());
			// Only the node is forgotten and its business object stays, which is enough for a
			// later loadBusObject to fail.
			nodes.remove(node.getID());
		}

		public void deleteObject(ObjectNode[] nodes) {
			for (ObjectNode node : nodes) {
				deleteObject(node);
			}
		}

		/**
		 * A missing node is reported by throwing, and the tests below see it come out of
		 * getBusObject as null.
		 */
		public Serializable loadBusObject(ObjectNode node) throws ObjectNodeNotExistException {
			if (!nodes.containsKey(node.getID())) {
				throw new ObjectNodeNotExistException();
			}
			return busObjects.get(node.getID());
		}

		public void saveObject(ObjectNode node) {
			nodes.put(node.getID(), node);
		}

		public void saveObject(ObjectNode node, Serializable busObj) {
			saveObject(node);
			busObjects.put(node.getID(), busObj);
		}

		public void saveObject(ObjectNode[] nodes, Serializable[] busObjs) {
			savedChunks.add(nodes.length);
			for (int i = 0; i < nodes.length; i++) {
				saveObject(nodes[i], busObjs[i]);
			}
		}

		public ObjectNode[] loadAllObjectNodes() {
			return nodes.values().toArray(new ObjectNode[0]);
		}
	}

	/** The subclass a caller writes: its root, its persister and its kinds. */
	static class MemoryTree extends ObjectTree {
		MemoryPersister persister = new MemoryPersister();

		/**
		 * Builds the business object for a new node of the given kind; "report" gives "report
		 * object".
		 */
		public Serializable doCreateBusObject(String kind) {
			return kind + " object";
		}

		protected ObjectNode doCreateRoot() {
			return new FolderNode();
		}

		public Icon getIcon(ObjectNode node, boolean selected, boolean expanded) {
			return null;
		}

		public ObjectPersister getPersister() {
			return persister;
		}

		public String[] supportKinds() {
			return new String[] { "report" };
		}
	}

	static class Recorder implements ObjectTreeListener {
		List<String> events = new ArrayList<String>();

		public void treeNodesChanged(ObjectTreeEvent e) {
			events.add("changed " + e.getNode().getID());
		}

		public void treeNodesInserted(ObjectTreeEvent e) {
			// Only the first child of each event is recorded.
			events.add("inserted " + e.getChildren()[0].getID());
		}

		public void treeNodesRemoved(ObjectTreeEvent e) {
			events.add("removed " + e.getChildren()[0].getID());
		}

		public void treeNodesUpdateBegin(ObjectTreeEvent e) {
			events.add("begin");
		}

		public void treeNodesUpdateEnd(ObjectTreeEvent e) {
			events.add("end");
		}
	}

	static ObjectNode node(Object id, Object parentId, String name) {
		ObjectNode node = new ObjectNode();
		node.setID(id);
		node.setParentID(parentId);
		node.setDisplayName(name);
		return node;
	}

	static List<Object> childIds(ObjectTree tree, ObjectNode parent) {
		List<Object> ids = new ArrayList<Object>();
		for (int i = 0; i < tree.getChildCount(parent); i++) {
			ids.add(tree.getChildAt(parent, i).getID());
		}
		return ids;
	}

	static MemoryTree loadedTree() {
		MemoryTree tree = new MemoryTree();
		// Node 3 names parent 99, which is never saved, yet loadTree still hangs it under the
		// root.
		for (ObjectNode node : new ObjectNode[] { node(1, ObjectTree.ROOTID, "a"), node(2, 1, "a1"), node(3, 99, "orphan") }) {
			tree.persister.saveObject(node, "object " + node.getID());
		}
		tree.loadTree();
		return tree;
	}

	@Test
	public void loadsTheTreeFromItsPersister() throws Exception {
		MemoryTree tree = loadedTree();
		// The orphan 3 sits beside 1 under the root, in save order.
		assertEquals(Arrays.asList(1, 3), childIds(tree, tree.getRoot()));
		assertEquals(Arrays.asList(2), childIds(tree, tree.findObjectNodeByID(1)));
		assertEquals("object 2", tree.findObjectNodeByID(2).getBusObject());
		assertSame(tree.findObjectNodeByID(1), tree.getParent(tree.findObjectNodeByID(2)));

		ObjectNode gone = tree.findObjectNodeByID(3);
		// Removing node 3 from the store behind the tree makes the next load of its business
		// object fail.
		tree.persister.nodes.remove(3);
		assertNull(gone.getBusObject());
		assertNull(gone.getBusObject());
		// After the failed load the tree no longer finds node 3.
		assertNull(tree.findObjectNodeByID(3));
	}

	@Test
	public void addsMovesAndDeletesNodesAndTellsItsListeners() throws Exception {
		MemoryTree tree = loadedTree();
		Recorder recorder = new Recorder();
		// The listener is added after loading, so only events from the calls below are recorded.
		tree.addObjectTreeListener(recorder);
		ObjectNode a = tree.findObjectNodeByID(1);
		ObjectNode added = tree.addObjectNode(a, 4, "a2", "report");
		assertEquals(Arrays.asList(2, 4), childIds(tree, a));
		try {
			// A second child with the same display name under the same parent is refused, even
			// with a new ID.
			tree.addObjectNode(a, 5, "a2", "report");
			fail("two children of one parent may not share a display name");
		} catch (IllegalArgumentException expected) {
		}
		tree.moveNode(added, tree.findObjectNodeByID(3));
		assertEquals(Arrays.asList(4), childIds(tree, tree.findObjectNodeByID(3)));
		// moveNode also rewrites the node's parent ID.
		assertEquals(3, added.getParentID());

		// Deleting a together with its child removes child 2 before a itself, as the persister's
		// deleted list [2, 1] shows.
		tree.deleteObject(a, true);
		assertNull(tree.findObjectNodeByID(2));
		assertEquals(Arrays.asList(3), childIds(tree, tree.getRoot()));
		assertEquals(Arrays.<Object>asList(2, 1), tree.persister.deleted);
		assertTrue(recorder.events.contains("changed 3"));
		// Changed events are dropped before the order check, since only the one for node 3 is
		// pinned.
		recorder.events.removeIf(event -> event.startsWith("changed"));
		assertEquals(Arrays.asList("inserted 4", "removed 2", "removed 1"), recorder.events);

		recorder.events.clear();
		// Inside a batch the insert and delete events are not delivered, so listeners see only
		// begin and end.
		tree.beginBatchUpdate();
		tree.addObjectNode(tree.getRoot(), 6, "b", "report");
		tree.deleteObject(6, false);
		tree.endBatchUpdate();
		assertEquals(Arrays.asList("begin", "end"), recorder.events);
	}

	@Test
	public void savesNodesInChunks() throws Exception {
		MemoryTree tree = loadedTree();
		ObjectNode[] nodes = new ObjectNode[5];
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = tree.addObjectNode(tree.getRoot(), 10 + i, "n" + i, "report");
			nodes[i].setBusObject("object " + i);
		}
		// Cleared so that only the saves made by saveObjectNodes are counted.
		tree.persister.savedChunks.clear();
		tree.saveObjectNodes(nodes, 2);
		// Five nodes in chunks of 2 give calls of 2, 2 and 1.
		assertEquals(Arrays.asList(2, 2, 1), tree.persister.savedChunks);
		assertEquals("object 4", tree.persister.busObjects.get(14));
		assertTrue(!nodes[0].isTemporary());
	}
}
