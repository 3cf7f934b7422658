// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.traversal;

// Visits elements one by one; returning false stops the traversal.
public interface IVisitor<T> {

    boolean visit(T element);
}
