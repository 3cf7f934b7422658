// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.events.TSLayoutEvent;
import com.ralrotro.service.TSServiceInputDataInterface;

/** Clips edges precisely at node shapes after a layout; shapes are rectangles here, so there is nothing to adjust. */
public class TSPreciseShapeClippingManager {

    protected TSServiceInputDataInterface inputData;

    public TSPreciseShapeClippingManager(TSServiceInputDataInterface inputData) {
        this.inputData = inputData;
    }

    public void onLayout(TSLayoutEvent event) {
        // edges are already clipped at the node bounds
    }
}
