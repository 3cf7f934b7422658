/*
 * Deletes the current selection according to the tool rules, and only when the tool is a delete
 * tool. The selection is captured at once, and the rest runs later on the AWT event thread. Each
 * selected object goes to the rules, and the runnable's processCommand sorts the returned
 * commands: removals merge into one removal over a shared element set, any number of layout
 * requests become one layout step, and all other commands go into one group command that is
 * transmitted once.
 */
package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.command.TSRemoveModelElementCommand;
import com.ralrotro.model.command.TSRemoveModelElementsCommand;
import com.ralrotro.util.datastructures.TSLinkedHashSet;
import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRule;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSDeleteToolActionInputData;
import com.ralrotro.view.drawing.command.TSPerformIncrementalLayoutCommand;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSDeleteTool;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.util.List;
import java.util.Set;

/**
 * The default "delete" action. Deletes the selected elements if they should be
 * deleted based on the tool rules.
 *
 * 
 */
public class TSDeleteToolDefaultAction extends TSRuleBasedToolAction {

    /**
     * Creates a default "delete" tool action with the given list of rules.
     *
     * @param toolRules An ordered list of tool rules.
     */
    public TSDeleteToolDefaultAction(List<TSToolRule> toolRules) {
        super(toolRules);
    }

    /**
     * Applies the predefined rules for the "delete" tool. 
     *
     * @param tool Instance of the <code>TSDeleteTool</code> to get the selected
     * nodes from.
     */
    public void onAction(final TSGenericTool tool) {

    	if (tool instanceof TSDeleteTool) {

    		final TSSwingDrawingView drawingView = tool.getView();
    		final TSGroupCommand groupCommand = new TSGroupCommand();
    		// Read before the work is deferred, so the runnable uses the selection as it was when
    		// the tool acted.
    		final List<TSGraphObject> selectedGraphObjects = drawingView.getSelectedGraphObjects(true);
    		// Linked hash set: an element requested by several rules is kept once, in the order
    		// first requested.
    		final Set<TSModelElement> removableModelElements = new TSLinkedHashSet(selectedGraphObjects.size());
    		
    	    EventQueue.invokeLater(new Runnable() {
				public void run() {
		    		boolean containsIncrementalLayout = false;
		    		for (TSGraphObject object : selectedGraphObjects) {
		    			TSDeleteToolActionInputData data = new TSDeleteToolActionInputData(object,
		    					selectedGraphObjects);
		    			// Rules see one object together with the whole selection, so they can
		    			// decide per object while knowing what else is being deleted.
		    			TSCommandInterface backResult = applyRules(data, tool);
		    			containsIncrementalLayout |= processCommand(backResult);
		    		}
		    		// Commands kept by processCommand were already added in the loop, so the
		    		// merged removal follows them and the layout comes last. Example: a group
		    		// [remove A, layout] for A and a removal of B for B give one removal of {A,
		    		// B}, then one layout.
		    		if (!removableModelElements.isEmpty()) {
		    			groupCommand.add(new TSRemoveModelElementsCommand(
		    					drawingView.getModel(), drawingView.getModelSelection(), removableModelElements));
		    		}

		    		if (containsIncrementalLayout) {
		    			groupCommand.add(new TSPerformIncrementalLayoutCommand(
		    					drawingView.getModel(), drawingView.getSwingCanvas(),
		    					drawingView.getServiceInputData()));
		    		}
		    		// When no rule produced any work, nothing is deselected or transmitted; an
		    		// empty selection also ends here.
		    		if (groupCommand.getCommandList().size() > 0) {
		                // Remove the graph objects from the selection
		    			drawingView.getSwingCanvas().toggleGroupSelection(selectedGraphObjects, false);
		    			
		    			Cursor oldCursor = tool.getView().asWidget().getCursor();
		    			// The finally restores the cursor even if the transmit throws.
		    			tool.getView().asWidget().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		    			try {
		    				drawingView.getModel().getCommandManager().transmit(groupCommand);
		    			} finally {
		    				tool.getView().asWidget().setCursor(oldCursor);
		    			}
		    		}

		    		tool.getView().getSwingCanvas().updateInvalidRegion();
				}
	    		// Recurses into group commands and returns true if a layout command appears at any
	    		// depth. Removal commands give only their elements and are not added themselves;
	    		// null is ignored.
	    		protected boolean processCommand(TSCommandInterface command) {
					boolean incrementalLayoutCommand = false;
					if (command instanceof TSRemoveModelElementsCommand) {
						removableModelElements.addAll(((TSRemoveModelElementsCommand)command).getRemovableModelElements());
					} else if (command instanceof TSRemoveModelElementCommand) {
						removableModelElements.add(((TSRemoveModelElementCommand)command).getModelElement());
					} else if (command instanceof TSPerformIncrementalLayoutCommand) {
						incrementalLayoutCommand = true;
					} else if (command instanceof TSGroupCommand) {
						for (TSCommandInterface otherCommand : ((TSGroupCommand)command).getCommandList()) {
							incrementalLayoutCommand |= processCommand(otherCommand);
						}
					} else if (command != null) {
						groupCommand.add(command);
					}
					return incrementalLayoutCommand;
	    		}
			});
   		}
    }
}
