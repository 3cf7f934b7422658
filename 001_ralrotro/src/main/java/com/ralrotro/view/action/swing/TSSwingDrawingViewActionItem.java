package com.ralrotro.view.action.swing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.model.events.TSModelEventManager;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.behavior.swing.TSSwingActionItem;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

/**
 * Abstract base class for Swing drawing view-specific action items. All the before and after operations are performed via the <code>performAction()</code> method.
 *
 */
public abstract class TSSwingDrawingViewActionItem extends TSSwingActionItem {
    
    /**
     * Cursor shown on the inner canvas before beforeAction switched to the wait cursor.
     * afterAction puts it back only when it is non-null.
     */
    private Cursor storedCursor;
    
    /**
     * Public constructor.
     * 
     * @param tsActionItemDefinition – The action item definition used to create this item.
     */
    public TSSwingDrawingViewActionItem(final TSDrawingViewActionItemDefinition tsActionItemDefinition){
        super(tsActionItemDefinition);
    }
    
    /**
     * This method runs {@code performAction} while the model's event manager coalesces events, so that
     * multiple steps can be merged into single event trigger. The previous coalescing settings are restored afterwards.
     * 
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        super.actionPerformed(e);
        // Without a view or model there is no event manager, so the action runs without coalescing
        // and without the model lock.
        if (getView() == null || getView().getModel() == null){
            performAction();
            return;
        }
        
        TSModelEventManager eventManager = getView().getModel().getEventManager();
        // Both flags are saved, so the finally block restores the caller's settings rather than
        // forcing them off. An enclosing coalescing section therefore keeps its state.
        synchronized (getView().getModel()) {
            boolean wasCoalesce = eventManager.isCoalesce();
            boolean wasPreservingOrder = eventManager.isCoalescingPreservesOrder();
            try {
                eventManager.setCoalescingPreservesOrder(true);
                eventManager.setCoalesce(true);
                performAction();
            } finally {
                // Runs even if performAction lets an Error through, so the event manager is never left
                // coalescing.
                eventManager.setCoalescingPreservesOrder(wasPreservingOrder);
                eventManager.setCoalesce(wasCoalesce);
            }
        }
        
    };
    
    /**
     * Runs beforeAction, onAction (only if beforeAction succeeded) and afterAction,
     * logging their failures, and then fires an action event.
     * 
     */
    private void performAction(){
        // Checked again at run time. A trigger that arrives while user actions are disabled or an
        // operation is in progress does nothing and fires no event.
        if(shouldBeEnabled()) {
            boolean success = false;
            try {
                beforeAction();
                success = true;
            } catch(Exception e){
                TSLogger.error(getClass(), "beforeAction failed.", e);
            } finally {
                try {
                    // onAction is skipped if beforeAction threw. Each step's exceptions are
                    // logged, not rethrown, and the action event is fired in every case once the
                    // action is enabled.
                    if(success) {
                        onAction();
                    }
                } catch(Exception e){
                    TSLogger.error(getClass(), "onAction failed.", e);
                } finally {
                    // afterAction runs even when beforeAction failed, so it must cope with a
                    // partly applied beforeAction.
                    try {
                        afterAction();
                    } catch(Exception e) {
                        TSLogger.error(getClass(), "afterAction failed.", e);
                    } finally {
                        // create an action event
                        fireActionEvent(new ActionEvent(this,ActionEvent.ACTION_PERFORMED, getActionName()));
                    }
                }
            }
        }
    }
    
    /**
     * Gets the drawing view.
     * 
     * @return the view of this action item as a drawing view.
     */
    protected TSSwingDrawingView getDrawingView(){
        // The cast assumes the view of this item is a TSSwingDrawingView.
        return (TSSwingDrawingView)getView();
    }
    /**
     * Checks if there is a drawing view.
     * @return  <code>true</code> if the drawing view is set, <code>false</code> otherwise.
     */
    protected boolean hasCanvas(){
        // Only the view is checked, not whether it has a Swing canvas.
        return getDrawingView() != null;
    }
    /**
     * Transmits the given command to the command manager of the drawing view's model.
     * 
     * @param tsmdCommand The <code>TSCommand</code> to be transmitted.
     */
    protected void transmitCommand(TSCommandInterface tsmdCommand){
        TSModelDrawingView modelDrawingView = getDrawingView();
        // The command is dropped without notice when there is no view or model.
        if(modelDrawingView != null && modelDrawingView.getModel() != null){
            synchronized(modelDrawingView.getModel()){
                modelDrawingView.getModel().getCommandManager().transmit(tsmdCommand);
            }
        }
    }
    
    /**
     * Changes the cursor to the waiting cursor and disables user actions
     * on the canvas.
     * @see #afterAction()
     */
    protected void beforeAction(){
        TSSwingDrawingView drawingView=getDrawingView();
        if(drawingView!=null && drawingView.getSwingCanvas()!=null){
            TSSwingCanvasInterface tsSwingCanvas = drawingView.getSwingCanvas();
            storedCursor = tsSwingCanvas.getCursorOnInnerCanvas();
            tsSwingCanvas.setCursorOnInnerCanvas(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // While user actions are disabled, shouldBeEnabled returns false for every drawing
            // view action on this canvas, until afterAction enables them again.
            tsSwingCanvas.setUserActionEnabled(false);
        }
    }
    
    /**
     * Restores the cursor that was displayed before beforeAction was called,
     * re-enables the widget if it was disabled and enables user actions
     * unless an operation is in progress.
     * @see #beforeAction()
     */
    protected void afterAction(){
        TSSwingDrawingView drawingView=getDrawingView();
        if(drawingView==null || drawingView.getSwingCanvas()==null) return;
        
        TSBaseCanvasInterface tsSwingCanvas = drawingView.getSwingCanvas();
        if(storedCursor!=null)
            tsSwingCanvas.setCursorOnInnerCanvas(storedCursor);
        
        if(!drawingView.asWidget().isEnabled()){
            drawingView.asWidget().setEnabled(true);
            drawingView.asWidget().setVisible(true);
        }
        // User actions stay disabled while the canvas still reports an operation in progress.
        tsSwingCanvas.setUserActionEnabled(!tsSwingCanvas.isOperationInProgress());
    }
    
    /**
     * Checks if the action item should be enabled.
     * <p>
     * If the drawing view has a canvas, don't enable this action if user action is
     * disabled on it or an operation is in progress.
     *
     * @return false if we should disable the action, and true otherwise.
     */
    @Override
    public boolean shouldBeEnabled() {
        if(super.shouldBeEnabled()) {
            // instanceof is false for a null canvas. A view without a TSBaseCanvasInterface canvas
            // leaves the result to super alone.
            if((getDrawingView()!=null) && (getDrawingView().getCanvas() instanceof TSBaseCanvasInterface)){
                TSBaseCanvasInterface tsCanvas=(TSBaseCanvasInterface)getDrawingView().getCanvas();
                return tsCanvas.isUserActionEnabled() && !tsCanvas.isOperationInProgress();
            } else {
                return true;
            }
        }
        
        return false;
    }
}
