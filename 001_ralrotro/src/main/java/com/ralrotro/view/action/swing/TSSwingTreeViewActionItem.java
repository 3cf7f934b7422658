package com.ralrotro.view.action.swing;

import com.ralrotro.model.events.TSModelEventManager;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.action.TSTreeViewActionItemDefinition;
import com.ralrotro.view.behavior.swing.TSSwingActionItem;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * This class is the abstract base class for all actions related
 * to a tree view. It is a special
 * <code>TSSwingActionItem</code> class.
 *
 */
public abstract class TSSwingTreeViewActionItem extends TSSwingActionItem {
    
    /**
     * Cursor explicitly set on the tree before beforeAction, or null when none was set.
     */
    private Cursor storedCursor;
    
    /**
     * Creates a general action item to handle actions on the tree view.
     * @param tsActionItemDefinition The definition for this action item.
     */
    public TSSwingTreeViewActionItem(final TSTreeViewActionItemDefinition tsActionItemDefinition) {
        super(tsActionItemDefinition);
    }
    
    protected TSSwingTreeView getTreeView(){
        return (TSSwingTreeView) getView();
    }
    
    /**
     * Performs the action with event coalescing enabled and then returns the focus
     * to the tree.
     *
     * @param tsActionEvent the ActionEvent
     */
    public void actionPerformed(final ActionEvent tsActionEvent) {
        super.actionPerformed(tsActionEvent);
        if (getView() == null || getView().getModel()==null){
            performAction();
            // Focus returns to the tree even when there is no model.
            requestFocusInWindow();
        } else {
            synchronized (getView().getModel()) {
                final TSModelEventManager eventManager = getView().getModel().getEventManager();
                final boolean wasCoalesce = eventManager.isCoalesce();
                final boolean wasPreservingOrder = eventManager.isCoalescingPreservesOrder();
                
                // Only change the flags that are not already set.
                if (!wasPreservingOrder) {
                    eventManager.setCoalescingPreservesOrder(true);
                }
                if (!wasCoalesce) {
                    eventManager.setCoalesce(true);
                }                    
                try {
                    performAction();
                    
                    // Return the focus to the tree.
                    requestFocusInWindow();
                } finally {
                    // The coalescing flags are restored later on the event dispatch thread,
                    // after the events already queued there have been processed.
                    EventQueue.invokeLater(new Runnable() {
                        // Runs only after the model lock is released and actionPerformed has
                        // returned. Until then, events raised on the model are still coalesced.
                        public void run() {
                            // Only flags that this call turned on are reset. A flag that was
                            // already true when the action began stays true.
                            if (!wasCoalesce) {
                                eventManager.setCoalesce(wasCoalesce);
                            }
                            if (!wasPreservingOrder) {
                                eventManager.setCoalescingPreservesOrder(wasPreservingOrder);
                            }                                
                        }
                    });
                    
                }
            }
        }
    }
    
    /**
     * Requests the focus for the tree of this view, if there is one.
     */
    protected void requestFocusInWindow(){
        if (getTreeView()!=null && getTreeView().getTree() != null) {
            getTreeView().getTree().requestFocusInWindow();
        }
    }
    
    private void performAction() {
        // A disabled action runs no step and fires no action event.
        if(shouldBeEnabled()){
            boolean success = false;
            try {
                beforeAction();
                success = true;
            } catch (Exception e) {
                TSLogger.error(getClass(),"beforeAction failed.", e);
            } finally {
                try {
                    if (success) {
                        onAction();
                    }
                } catch (Exception e) {
                    TSLogger.error(getClass(),"onAction failed.", e);
                } finally {
                    try {
                        // afterAction runs even when beforeAction failed or onAction threw.
                        afterAction();
                    } catch (Exception e) {
                        TSLogger.error(getClass(),"afterAction failed.", e);
                    } finally {
                        fireActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionName()));
                    }
                }
            }
        }
    }
    
    /**
     * Stores the cursor explicitly set on the tree, if any, and shows the waiting cursor.
     */
    protected void beforeAction() {
        
        TSSwingTreeView treeView=getTreeView();
        if(treeView==null || treeView.getTree()==null) return;
        JTree jTree = treeView.getTree();
        
        if(jTree.isCursorSet()){
            storedCursor = jTree.getCursor();
        } else {
            // null is stored on purpose. afterAction passes it to setCursor, and a null cursor
            // makes the tree inherit its parent's cursor again.
            storedCursor = null;
        }
        jTree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    
    /**
     * Restores the cursor stored by beforeAction.
     */
    protected void afterAction(){
        
        TSSwingTreeView treeView=getTreeView();
        if(treeView==null || treeView.getTree()==null) return;
        JTree jTree = treeView.getTree();
        // storedCursor may be null here; see beforeAction.
        jTree.setCursor(storedCursor);
    }

    /**
     * Returns true if at least one selected node with children has isExpanded equal to expanded.
     * Leaves are ignored, and no selection gives false. For example, selecting one expanded and
     * one collapsed parent makes both isSelectionExpanded and isSelectionCollapsed true.
     */
    private boolean getSelectionState(final boolean expanded) {
        boolean rc = false;
        
        final TSSwingTreeView treeView = getTreeView();
        // Requires a tree view that has a tree.
        final TreePath [] selectedPaths = treeView.getTree().getSelectionPaths();
        
        if ( selectedPaths != null ) {
            for ( int i = 0; i < selectedPaths.length; i++ ) {
                final TreePath treePath = selectedPaths [ i ];
                // The cast requires every selected path to end in a TSTreeNode.
                final TSTreeNode treeNode = (TSTreeNode) treePath.getLastPathComponent();
                if ( treeNode.getChildCount() > 0 ) {
                    if (treeNode.isExpanded() == expanded ) {
                        rc = true;
                        break;
                    }
                }
            }
        }
        
        return rc;
    }
    
    public boolean isSelectionCollapsed() {
        return getSelectionState(false);
    }
    
    public boolean isSelectionExpanded() {
        return getSelectionState(true);
    }
}
