package com.ralrotro.view.action.swing;

import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;
import com.ralrotro.interactive.command.editing.TSEditingCommandPreferenceTailor;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.uiaction.predefined.TSPredefinedUIActionDefinition;

/**
 * Base class for handling Expand and Collapse actions, these fire the 
 * TSEExpandCommand which makes them specific to the TS* architecture
 */
abstract public class TSExpandCollapseSwingDrawingViewAction extends
        TSSwingDrawingViewActionItem {

    /**
     * Constructor: Instantiates an action.
     * 
     *            the action definition parser.
     */
    public TSExpandCollapseSwingDrawingViewAction(
            TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override
    protected void onAction() {
        TSSwingDrawingView drawingView = getDrawingView();
        /*
         * check to see if the expand/collapse command expects an expand command
         * and if so we'll have to handle geometric adjustments differently to
         * ensure the expand command is the last command to execute in this action 
         */
        TSEditingCommandPreferenceTailor tailor = 
            new TSEditingCommandPreferenceTailor(
                drawingView.getCanvas().getPreferenceData());
        // The command is created once, before the preference check, so newChangeCommand runs
        // exactly once per action.
        TSCommandInterface changeCommand = newChangeCommand();
        if (tailor.isApplyGeometricAdjustment()) {
            if (changeCommand instanceof TSEExpandCommand) {
                // Expand commands and the adjustment command are passed to onGeometricAdjustment.
                // The true flag is passed through. Whatever it produces is sent through the
                // callback below.
                TSPredefinedUIActionDefinition.onGeometricAdjustment(
                        changeCommand, 
                        TSPredefinedUIActionDefinition.
                            createGeometricAdjustmentCommand(
                                    getDrawingView()), 
                                    true, 
                                    getDrawingView(), 
                                    command -> {
                                        transmitCommand(command);
                                    });
            }
            else {
                // For a collapse or any other command, the change runs first and the geometric
                // adjustment follows, both sent as one group.
                TSGroupCommand group = new TSGroupCommand();
                group.add(changeCommand);
                group.add(
                        TSPredefinedUIActionDefinition.
                            createGeometricAdjustmentCommand(drawingView));
                transmitCommand(group);
            }
        }
        else {
            // When geometric adjustment is turned off in the canvas preferences, the change
            // command is sent alone.
            transmitCommand(changeCommand);
        }
    }
    
    /**
     * Derived classes provide the expand or collapse commands
     **/
    abstract protected TSCommandInterface newChangeCommand();
}
