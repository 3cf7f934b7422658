// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.shared.TSConstRotatedRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;

/** A label of a drawing object, turned by an angle (radians) around its center. */
public class TSELabel extends TSESolidObject implements TSLabel, TSGraphObject {

    private double angle;

    public TSELabel() {
        setUI(new TSEAnnotatedUI());
    }

    @Override
    public double getAngle() {
        return angle;
    }

    @Override
    public double getSinAngle() {
        return Math.sin(angle);
    }

    @Override
    public double getCosAngle() {
        return Math.cos(angle);
    }

    /** Returns the width of the turned label's bounding box. */
    @Override
    public double getRotatedLabelWidth() {
        return Math.abs(width * getCosAngle()) + Math.abs(height * getSinAngle());
    }

    /** Returns the height of the turned label's bounding box. */
    @Override
    public double getRotatedLabelHeight() {
        return Math.abs(width * getSinAngle()) + Math.abs(height * getCosAngle());
    }

    @Override
    public void setPosition(TSConstRotatedRect position) {
        setLocalBounds(position);
        angle = position.getAngle();
    }
}
