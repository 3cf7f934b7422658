// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.editing.TSLayoutOperationCommand;
import com.ralrotro.service.TSServiceInputDataInterface;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.command.TSPLayoutCommand;

/**
 * Layout logic shared by the layout items of a drawing view. Subclasses give the view
 * (getModelView) and may route the commands (transmit).
 */
public class TSAbstractDrawingViewLayoutAction {

    private int currentLayoutStyle;

    private boolean applyStyleDeep;

    private boolean layoutThreaded;

    public TSModelDrawingView getModelView() {
        return null;
    }

    /**
     * Transmits the command through the command manager of the view's model.
     */
    public void transmit(TSCommandInterface command) {
        TSModelDrawingView view = getModelView();
        if (view != null && view.getModel() != null) {
            view.getModel().getCommandManager().transmit(command);
        }
    }

    public TSServiceInputDataInterface getServiceInputData() {
        TSModelDrawingView view = getModelView();
        return view != null ? view.getServiceInputData() : null;
    }

    public void globalLayoutWithStyle(int layoutStyle) {
        executeLayout(layoutStyle, false);
    }

    public void incrementalWithStyle(int layoutStyle) {
        executeLayout(layoutStyle, true);
    }

    /**
     * Records the style and transmits a layout command for it.
     */
    public void executeLayout(int layoutStyle, boolean incremental) {
        if (getModelView() == null) {
            return;
        }
        setActionLayoutLastStyle(layoutStyle, isApplyStyleDeep());
        TSLayoutOperationCommand command = newLayoutCommand(incremental, getServiceInputData(), layoutStyle);
        if (command != null) {
            transmit(command);
        }
    }

    public TSLayoutOperationCommand newLayoutCommand(boolean incremental, TSServiceInputDataInterface inputData,
            int layoutStyle) {
        TSModelDrawingView view = getModelView();
        if (view == null || inputData == null) {
            return null;
        }
        inputData.setOption(view.getGraphManager(), "layout:all:graphManager:incrementalLayout", incremental);
        return new TSPLayoutCommand(view, inputData, layoutStyle);
    }

    public void setActionLayoutLastStyle(int layoutStyle, boolean deep) {
        this.currentLayoutStyle = layoutStyle;
        this.applyStyleDeep = deep;
    }

    public boolean isApplyStyleDeep() {
        return applyStyleDeep;
    }

    public boolean isLayoutThreaded() {
        return layoutThreaded;
    }

    public void setLayoutThreaded(boolean layoutThreaded) {
        this.layoutThreaded = layoutThreaded;
    }

    public int getCurrentLayoutStyle() {
        return currentLayoutStyle;
    }

    /**
     * The layout style the user chose for the view's graphs.
     */
    public int getUserLayoutStyle() {
        TSModelDrawingView view = getModelView();
        return view != null ? view.getGraphManager().getUserLayoutStyle() : currentLayoutStyle;
    }
}
