package com.ralrotro.view.action.swing;

import com.ralrotro.model.events.TSModelEventManager;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.action.TSTableViewActionItemDefinition;
import com.ralrotro.view.behavior.swing.TSSwingActionItem;
import com.ralrotro.view.table.swing.TSSwingTableView;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JTable;

/**
 * A special TSSwingActionItem to handle table view-specific actions.
 * Table view-specific actions are actions that execute on the table view.
 * All the before and after operations are performed via the performAction method.
 *
 */
public abstract class TSSwingTableViewActionItem extends TSSwingActionItem {
    
    /**
     * Cursor of the JTable before beforeAction set the wait cursor. afterAction restores it only
     * when it is non-null.
     */
    private Cursor storedCursor;
    
    /**
     * Public constructor.
     * 
     * @param tsActionItemDefinition The action item definition used to create this item.
     */
    public TSSwingTableViewActionItem(final TSTableViewActionItemDefinition tsActionItemDefinition){
        super(tsActionItemDefinition);
    }
    
    
    /**
     * Not final, unlike the drawing view version, so subclasses may replace this coalescing
     * wrapper.
     */
    @Override
    public void actionPerformed(final ActionEvent tsActionEvent) {
        super.actionPerformed(tsActionEvent);
        if (getView() == null || getView().getModel()==null){
            performAction();
        } else {
            // Perform the action with events coalesced while holding the model lock.
            synchronized (getView().getModel()) {
                TSModelEventManager eventManager = getView().getModel().getEventManager();
                // The saved values are restored in the finally block below while the model lock is
                // still held, even if performAction lets an Error through.
                boolean wasCoalesce = eventManager.isCoalesce();
                boolean wasPreservingOrder = eventManager.isCoalescingPreservesOrder();
                
                eventManager.setCoalescingPreservesOrder(true);
                eventManager.setCoalesce(true);
                try {
                    performAction();
                } finally {
                    eventManager.setCoalesce(wasCoalesce);
                    eventManager.setCoalescingPreservesOrder(wasPreservingOrder);
                }
            }
        }
    }
    
    protected TSSwingTableView getTableView(){
        // The cast assumes the view of this item is a TSSwingTableView.
        return (TSSwingTableView) getView();
    }
    
    /**
     * Performs the action by doing the following steps:
     * <ol>
     * <li> If the action should not be enabled, then do nothing.
     * <li> Attempt to execute in the {@link #beforeAction} method.
     * <li> If a problem occurs, log an error.
     * <li> If it succeeded, attempt to execute in the {@link #onAction} method and
     *      log an error if a problem occurs.
     * <li> Attempt to execute in the {@link #afterAction} method.
     * <li> If a problem occurs, log an error.
     * <li> Create and fire an action event.
     * </ol>
     */
    private void performAction() {
        // A disabled action returns before any step runs and fires no action event.
        if ( !shouldBeEnabled() ) {
            return;
        }
        boolean success = false;
        try {
            beforeAction();
            success = true;
        }
        catch (Exception e) {
            TSLogger.error(getClass(), "beforeAction failed.", e);
        }
        finally {
            try {
                if (success) {
                    onAction();
                }
            }
            catch (Exception e) {
                TSLogger.error(getClass(), "onAction failed.", e);
            }
            finally {
                try {
                    // afterAction runs even when beforeAction failed or onAction threw.
                    afterAction();
                }
                catch (Exception e) {
                    TSLogger.error(getClass(), "afterAction failed.", e);
                }
                finally {
                    // Create an action event.
                    fireActionEvent(new ActionEvent(this,
                            ActionEvent.ACTION_PERFORMED, getActionName()));
                }
            }
        }
    }
    
    /**
     * Stores the current cursor of the table and shows the waiting cursor.
     */
    protected void beforeAction(){
        TSSwingTableView tableView=getTableView();
        // Without a view or table, the cursor is left unchanged and storedCursor keeps its earlier
        // value.
        if(tableView!=null && tableView.getTable()!=null){
            final JTable jTable = tableView.getTable();
            storedCursor = jTable.getCursor();
            jTable.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }
    
    /**
     * Restores the cursor stored by beforeAction.
     */
    protected void afterAction(){
        TSSwingTableView tableView=getTableView();
        if(tableView!=null && tableView.getTable()!=null){
            final JTable jTable = tableView.getTable();
            if(storedCursor!=null)
                jTable.setCursor(storedCursor);
        }
    }
}
