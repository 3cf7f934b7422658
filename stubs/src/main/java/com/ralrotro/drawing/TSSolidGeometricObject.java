// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;

/** A geometric object with an area and a center. */
public interface TSSolidGeometricObject extends TSGeometricObject {

    TSConstPoint getCenter();
}
