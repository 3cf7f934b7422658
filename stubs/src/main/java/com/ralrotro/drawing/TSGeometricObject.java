// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing;

/** An object of a drawing that has a geometry and an owner. */
public interface TSGeometricObject {

    Object getOwner();

    void setVisible(boolean visible);
}
