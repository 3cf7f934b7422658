// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.inspector;

/**
 * The value of an inspector cell whose selected objects have different values.
 */
public class TSDifferentValues {

    @Override
    public String toString() {
        return "";
    }
}
