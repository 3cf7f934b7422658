// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.uiaction;

import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSUIElement;
import com.ralrotro.view.drawing.TSModelDrawingView;

/**
 * The desktop implementation of a UI action: it runs on the graph object whose action element
 * was clicked in a drawing view.
 */
public class TSDesktopUIAction {

    /**
     * Runs the action; returns whether it was handled. The base handles no action.
     */
    public boolean onAction(String action, TSUIElement clickedUIElement) {
        return false;
    }

    public TSModelDrawingView getView() {
        return view;
    }

    public void setView(TSModelDrawingView view) {
        this.view = view;
    }

    public TSEObject getGraphObject() {
        return graphObject;
    }

    public void setGraphObject(TSEObject graphObject) {
        this.graphObject = graphObject;
    }

    private TSModelDrawingView view;
    private TSEObject graphObject;
}
