// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.computed;

/** A value computed on demand, stored in place of an attribute value. */
public interface TSComputedValueInterface {

    Object getValue();
}
