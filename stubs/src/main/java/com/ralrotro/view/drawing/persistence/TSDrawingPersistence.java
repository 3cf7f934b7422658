// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.persistence;

import com.ralrotro.view.drawing.TSModelDrawingView;

/**
 * The saved state of a drawing view. The stand-in keeps no graph geometry, so the state is the
 * name of the view it was saved from.
 */
public class TSDrawingPersistence {

    public TSDrawingPersistence(TSModelDrawingView drawingView) {
        this.drawingView = drawingView;
        this.viewName = drawingView.getViewDefinition() != null ? drawingView.getViewDefinition().getName() : null;
    }

    String getViewName() {
        return viewName;
    }

    void setViewName(String viewName) {
        this.viewName = viewName;
    }

    /** Applies the saved state to the drawing view and refreshes it. */
    public void applyToDrawingView() {
        drawingView.updateView();
    }

    private final TSModelDrawingView drawingView;
    private String viewName;
}
