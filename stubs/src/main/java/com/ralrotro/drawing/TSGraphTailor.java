// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing;

/** The margins of a graph around its nodes. */
public class TSGraphTailor {

    private double leftMargin = 10;
    private double rightMargin = 10;
    private double bottomMargin = 10;
    private double topMargin = 10;
    private boolean marginComputed;

    public double getLeftMargin() {
        return leftMargin;
    }

    public double getRightMargin() {
        return rightMargin;
    }

    public double getBottomMargin() {
        return bottomMargin;
    }

    public double getTopMargin() {
        return topMargin;
    }

    public boolean isMarginComputed() {
        return marginComputed;
    }
}
