/*
 * Turns a load-data tool event into one undoable step, and does nothing for any other tool type.
 * It posts the work to the AWT event queue. There it applies the inherited tool rules to the
 * view's selected graph objects, flattens the resulting commands into one group command, and
 * appends an incremental layout command. The group is then transmitted once, with a wait cursor
 * shown and canvas updates paused, and the invalid region is repainted afterwards.
 */
package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRule;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSLoadDataToolActionInputData;
import com.ralrotro.view.drawing.command.TSIncrementalLayoutAfterDrawingChangeCommand;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSLoadDataTool;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.util.List;

/**
 * Default LoadDataTool action that partially implements the functionality expected from the given tool.
 * This action should be extended in order to provide unique actions for the given tool.
 */
public class TSLoadDataToolDefaultAction extends TSRuleBasedToolAction {

    /**
     * Creates a new instance of TSLoadDataToolDefaultAction with the specified tool rules.
     *
     * @param toolRules A list of TSToolRule objects to be applied by this action.
     */
    public TSLoadDataToolDefaultAction(List<TSToolRule> toolRules) {
        super(toolRules);
    }

    @Override
    public void onAction(final TSGenericTool tool) {
        if (tool instanceof TSLoadDataTool) {
            final TSSwingDrawingView drawingView = tool.getView();
            final TSGroupCommand groupCommand = new TSGroupCommand();
            // The runnable reads the final drawingView, tool and groupCommand captured here. It
            // runs only after the current event handling has returned.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // applyRules may return null, a single command or nested groups.
                    // processCommand copies every leaf command into groupCommand in order.
                    processCommand(applyRules(new TSLoadDataToolActionInputData(drawingView.getSelectedGraphObjects(false)), tool));
                    TSIncrementalLayoutAfterDrawingChangeCommand layoutCwCommand = new TSIncrementalLayoutAfterDrawingChangeCommand(drawingView.getModel(),
                            drawingView.getSwingCanvas(),
                            drawingView.getServiceInputData(),
                            false);
                    // The layout command is added after all rule commands, so it is the last
                    // member of the group.
                    groupCommand.add(layoutCwCommand);
                    final Cursor oldCursor = tool.getView().asWidget().getCursor();
                    tool.getView().asWidget().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    try {
                        // Canvas updates are off while the group runs. The finally block restores
                        // the cursor and turns updates back on even if transmit throws.
                        drawingView.setUpdateCanvasOnViewUpdates(false);
                        drawingView.getModel().getCommandManager().transmit(groupCommand);
                    } finally {
                        tool.getView().asWidget().setCursor(oldCursor);
                        drawingView.setUpdateCanvasOnViewUpdates(true);
                    }
                    // The canvas is repainted once, after updates are enabled again.
                    tool.getView().getSwingCanvas().updateInvalidRegion();
                }

                // Nested groups are unpacked at any depth and null entries are dropped. For
                // example, group(A, group(B, null, C)) adds A, B and C in that order.
                protected void processCommand(TSCommandInterface command) {
                    if (command instanceof TSGroupCommand) {
                        for (TSCommandInterface otherCommand : ((TSGroupCommand)command).getCommandList()) {
                            processCommand(otherCommand);
                        }
                    } else if (command != null) {
                        groupCommand.add(command);
                    }
                }
            });
        }
    }
}
