package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.util.TSGroupException;
import com.ralrotro.util.datastructures.TSArrayList;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;

import java.util.Iterator;
import java.util.List;

/**
 * Tool action that can handle a list of actions instead of just one action. This
 * action iterates over all the actions that it contains.
 *
 * 
 */
public class TSCompositeToolAction implements TSToolAction {

    /** The list of actions that compose this composite action. */
    private List<TSToolAction> actions;

    /**
     * Constructs an empty composite action.
     */
    public TSCompositeToolAction() {
        // Actions run in the order they were added.
        actions = new TSArrayList();
    }

    /**
     * Constructs a composite action with the given two actions.
     *
     * @param action1 First tool action.
     * @param action2 Second tool action.
     */
    public TSCompositeToolAction(TSToolAction action1, TSToolAction action2) {
        // The list is sized for exactly the two given actions. addAction can still grow it.
        actions = new TSArrayList(2);
        actions.add(action1);
        actions.add(action2);
    }

    /**
     * Adds the given tool action to the list of actions.
     *
     * @param action Instance of the <code>TSToolAction</code> to add.
     */
    public void addAction(TSToolAction action) {
        actions.add(action);
    }

    /**
     * Implementation of the <code>TSToolAction</code> interface. This method
     * safely loops through the list of actions it contains. All tool actions
     * are performed even if exception occur. Exception are grouped and thrown
     * at the end when iteration is complete.
     *
     * @param tool The tool that is "acting".
     */
    public void onAction(TSGenericTool tool) {

        // Null entries are skipped. A failing action does not stop later ones from running.
        Iterator<TSToolAction> actionIter = actions.iterator();
        TSGroupException groupException = null;
        while (actionIter.hasNext()) {
            TSToolAction action = actionIter.next();
            if (action != null) {
                try {
                    action.onAction(tool);
                } catch (Exception e) {
                    // The first exception becomes the original exception, and every later one is
                    // appended to the same group.
                    if (groupException == null) {
                        groupException = new TSGroupException();
                        groupException.setOriginalException(e);
                    } else {
                        groupException.addAdditionalException(e);
                    }
                }
            }
        }
        // If there were any exceptions throw the group exception
        if (groupException != null) {
            // This is thrown only after every action has run. Because onAction declares no checked
            // exceptions, TSGroupException is unchecked.
            throw groupException;
        }
    }
}
