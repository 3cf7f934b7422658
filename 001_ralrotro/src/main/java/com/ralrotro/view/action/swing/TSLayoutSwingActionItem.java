/*
 * Base for layout action items that passes every layout operation to a single
 * TSAbstractDrawingViewLayoutAction delegate. The default delegate is an anonymous subclass bound
 * to this item: it gets the model view from this item's view and sends commands through this
 * item's transmitCommand. Subclasses such as the hierarchical item therefore only call
 * executeLayout with a style number and an incremental flag. The item is disabled while a layout
 * runs, and it reports itself as unselected unless a subclass overrides that.
 */
package com.ralrotro.view.action.swing;

import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.editing.TSLayoutOperationCommand;
import com.ralrotro.service.TSServiceInputDataInterface;
import com.ralrotro.view.action.TSAbstractDrawingViewLayoutAction;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.TSModelDrawingView;

/**
 * Abstract class for layout action items.
 */
public abstract class TSLayoutSwingActionItem extends TSSelectableSwingDrawingViewActionItem {


    /**
     * An actual implementation delegate. All layout actions should be
     * performed by this instance.
     */
    protected TSAbstractDrawingViewLayoutAction delegateLayoutAction = new TSAbstractDrawingViewLayoutAction() {


        public TSModelDrawingView getModelView() {
            // The cast assumes this item's view is a TSModelDrawingView; any other view type
            // throws ClassCastException here.
            return (TSModelDrawingView)TSLayoutSwingActionItem.this.getView();
        }


        public void transmit(TSCommandInterface command) {
            // Sends the delegate's commands through the outer item, so they take the same
            // transmitCommand path as commands the item sends itself.
            TSLayoutSwingActionItem.this.transmitCommand(command);
        }


    };


    /**
     * Creates a new instance of this object.
     *
     * @param definition The action item definition to use for this action item construction.
     */
    public TSLayoutSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        // The delegate field is set only after this super call returns, because field initializers
        // run after the superclass constructor.
        super(definition);
    }


    protected TSAbstractDrawingViewLayoutAction getCommonLayoutAction() {
        return delegateLayoutAction;
    }


    /**
     * Replacing the delegate changes the target of every forwarding method below; the new
     * delegate's own transmit and getModelView then decide how commands are sent and which view is
     * used.
     */
    protected void setCommonLayoutAction(TSAbstractDrawingViewLayoutAction commonLayoutAction) {
        this.delegateLayoutAction = commonLayoutAction;
    }


    public TSModelDrawingView getModelView() {
        return delegateLayoutAction.getModelView();
    }


    public void globalLayoutWithStyle(int layoutStyle) {
        delegateLayoutAction.globalLayoutWithStyle(layoutStyle);
    }


    public void incrementalWithStyle(int layoutStyle) {
        delegateLayoutAction.incrementalWithStyle(layoutStyle);
    }


    public TSServiceInputDataInterface getServiceInputData() {
        return delegateLayoutAction.getServiceInputData();
    }


    protected void setActionLayoutLastStyle(int layoutStyle,
                                            boolean deep) {
        delegateLayoutAction.setActionLayoutLastStyle(layoutStyle, deep);
    }


    protected boolean isApplyStyleDeep() {
        return delegateLayoutAction.isApplyStyleDeep();
    }


    protected void executeLayout(int layoutStyle,
                                 boolean incremental) {
        delegateLayoutAction.executeLayout(layoutStyle, incremental);
    }


    protected TSLayoutOperationCommand newLayoutCommand(boolean incremental,
                                                        TSServiceInputDataInterface inputData,
                                                        int layoutStyle) {
        return delegateLayoutAction.newLayoutCommand(incremental, inputData,
                layoutStyle);
    }


    protected boolean isLayoutThreaded() {
        return delegateLayoutAction.isLayoutThreaded();
    }


    protected void setLayoutThreaded(boolean layoutThreaded) {
        delegateLayoutAction.setLayoutThreaded(layoutThreaded);
    }


    protected int getCurrentLayoutStyle() {
        return delegateLayoutAction.getCurrentLayoutStyle();
    }


    protected int getUserLayoutStyle() {
        return delegateLayoutAction.getUserLayoutStyle();
    }


    @Override
    public boolean shouldBeSelected() {
        return false;
    }


    @Override
    public boolean shouldBeEnabled() {
        // Disabled while the drawing view reports a running layout; when there is no drawing view
        // or no layout is running, the superclass decides.
        if (getDrawingView() != null && getDrawingView().isLayoutRunning()) {
            return false;
        } else {
            return super.shouldBeEnabled();
        }
    }



}
