// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.shared.TSConstRotatedRect;

/** A label of a drawing object; its owner is the labelled object. Angles are in radians. */
public interface TSLabel extends TSSolidGeometricObject {

    double getCenterX();

    double getCenterY();

    double getAngle();

    double getSinAngle();

    double getCosAngle();

    double getRotatedLabelWidth();

    double getRotatedLabelHeight();

    void setPosition(TSConstRotatedRect position);
}
