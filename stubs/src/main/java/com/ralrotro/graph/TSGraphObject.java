// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graph;

/** An object that belongs to a graph and carries attributes. */
public interface TSGraphObject {

    Object getAttributeValue(String name);
}
