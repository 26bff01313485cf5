/*
 * Produces node ID objects; ObjectNode requires IDs unique within one ObjectTree.
 */
package snt.common.objecttree;

public interface IDGenerator
{
	public Object genID();
}
