// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.inspector;

/**
 * The value of a cell that has no value (shown as the row's null value string).
 */
public class TSNullValue {

    @Override
    public boolean equals(Object other) {
        return other instanceof TSNullValue;
    }

    @Override
    public int hashCode() {
        return TSNullValue.class.hashCode();
    }

    @Override
    public String toString() {
        return "";
    }
}
