/*
 * Turns a finished transfer-tool drag of the selected nodes into one group command built from
 * rules. onAction finds the drop target on the calling thread, preferring hit swimlanes over a hit
 * object, then defers the rest to the Swing event queue. There, for each selected node, it sets
 * the tool's last-transition location to the node's shifted center, resolves the node's owner, and
 * asks the inherited rules for commands for each source, target and node triple. Layout commands
 * from rules collapse into one appended at the end, and the group is transmitted with a wait
 * cursor and the tool's event context before the tool is finalized.
 */
package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.swimlane.TSSwimlane;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.swimlane.TSESwimlane;
import com.ralrotro.interactive.TSContainerInteractionBehaviorType;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.viewing.tool.TSViewingToolPreferenceTailor;
import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRule;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSTransferToolActionInputData;
import com.ralrotro.view.drawing.command.TSPerformIncrementalLayoutCommand;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSTransferTool;

import java.awt.Cursor;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * <p>Default Transfer Tool action</p>
 * <p>
 *  This action will be used in case the user does not specify a custom
 *  action via Custom behaviors.
 */
public class TSTransferToolDefaultAction extends TSRuleBasedToolAction{

    /**
     * Initiates this action with this list of
     * Rules. 
     * @param toolRules the list of rules to be 
     * executed.
     */
    public TSTransferToolDefaultAction(List<TSToolRule> toolRules) {
        // The rules are kept by the superclass and run through applyRules for each moved node.
        super(toolRules);
    }

    /**
     * Retrieves the swimlane list under the mouse pointer.
     *
     * @param tool the tool object.
     * @return the list of swimlane objects.
     */
    protected List<TSESwimlane> getClickedSwimlanes(TSGenericTool tool){
        // Hit-tests at the location of the last state transition, not the current mouse location,
        // and follows the nested-graph preference of the viewing tailor.
        TSViewingToolPreferenceTailor viewingPreferenceTailor = TSSwingToolUtils.getViewingToolPreferenceTailor(tool.getInteractiveCanvas());
        return tool.getInteractiveCanvas().getHitTester()
                .getSwimlaneListAt(tool.getMouseLocationForLastStateTransition(),
                        tool.getInteractiveCanvas().getGraph(),
                        true,
                        viewingPreferenceTailor.isNestedGraphInteractionEnabled());
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrotro.view.drawing.tool.swing.TSToolAction#onAction(com.ralrotro.view.drawing.tool.swing.TSGenericTool)
     */
    @Override
    public void onAction(TSGenericTool tool) {
        // Any other tool type is ignored, since the work depends on TSTransferTool's start point
        // and target lookup.
        if(tool instanceof TSTransferTool) {
            final TSTransferTool transferTool = (TSTransferTool)tool;
            final TSGroupCommand groupCommand = new TSGroupCommand();
            final TSInteractivePreferenceTailor interactiveTailor = new TSInteractivePreferenceTailor(tool.getInteractiveCanvas().getPreferenceData());
            // The container interaction preference is saved as a string, forced to BODY_AND_FRAME
            // only for this hit test, then restored through fromString.
            String interaction = interactiveTailor.getContainerInteraction();
            interactiveTailor.setContainerInteraction(TSContainerInteractionBehaviorType.BODY_AND_FRAME);
            TSEObject hitObject = TSSwingToolUtils.getHitObjectAt(tool.getInteractiveCanvas(),
                            tool.getMouseLocationForLastStateTransition());
            interactiveTailor.setContainerInteraction(TSContainerInteractionBehaviorType.fromString(interaction));

            List<TSESwimlane> hitSwimlanes = getClickedSwimlanes(tool);
            // A hit swimlane takes priority: the hit object is dropped so the swimlanes become the
            // targets.
            if(!hitSwimlanes.isEmpty()) {
                hitObject = null;
            }
            final TSEObject obj = hitObject;
            // The selected nodes, hit object and swimlanes are captured now; the Runnable runs
            // later on the event dispatch thread after the current event and works on these
            // captured values.
            final List<TSENode> movingNodes = tool.getInteractiveCanvas().getGraphManager().selectedNodes();
            SwingUtilities.invokeLater ( new Runnable()
            {
                // Set by populateApplyCommand when a rule returned a layout command inside a
                // group; read once after all nodes are processed.
                private boolean containsIncrementalLayout;
                @Override
                public void run()
                {
                    if(movingNodes != null) {
                        Iterator<TSENode> it = movingNodes.iterator();
                        Object target = obj;
                        // The tool's own target lookup is used only when neither an object nor a
                        // swimlane was hit, and it uses the current mouse location.
                        if(target == null && hitSwimlanes.isEmpty()) {
                            target = (Object)transferTool.getTargetObject(transferTool.getMouseLocation());
                        }
                        TSConstPoint startPt = transferTool.getStartPoint();
                        TSConstPoint endPt = transferTool.getMouseLocationForLastStateTransition();
                        while (it.hasNext()) {
                            TSEObject movingNode = (TSEObject) it.next();
                            // The node's center is shifted by the drag distance; e.g. a node
                            // spanning left 0 to right 100 and top 60 to bottom 20 has center (50,
                            // 40), and a drag from (10, 10) to (40, 25) gives (80, 55).
                            TSConstPoint nodeCenter = new TSConstPoint((movingNode.getLeft() + movingNode.getRight())/2, (movingNode.getTop() + movingNode.getBottom())/2);
                            TSConstPoint newPt = new TSConstPoint(nodeCenter.getX()+endPt.getX()-startPt.getX(), nodeCenter.getY()+endPt.getY()-startPt.getY());
                            // While this node's rules run, the tool reports the shifted center as
                            // its last-transition location; the drop point is put back after the
                            // loop.
                            transferTool.setMouseLocationForLastStateTransition(newPt);
                            Object owner = movingNode.getOwner();
                            // For a node owned directly by a graph, a swimlane under the node's
                            // current center that lists the node among its nodes replaces the
                            // graph as source owner.
                            if(movingNode.getOwner() instanceof TSEGraph) {
                                List<?> list = transferTool.getInteractiveCanvas().getHitTester()
                                        .getGraphObjectListAt(((TSSolidGeometricObject)movingNode).getCenter(),
                                                transferTool.getInteractiveCanvas().getGraph(), true);
                                for(Object object: list) {
                                    if(object instanceof TSSwimlane && ((TSSwimlane) object).nodes().contains(((TSDNode)movingNode))) {
                                        owner = (TSSwimlane)object;
                                        break;
                                    }
                                }
                            }

                            // Rules run once per hit swimlane, so a drop on several swimlanes can
                            // add commands for each.
                            if(target == null && !hitSwimlanes.isEmpty()) {
                                for(TSGraphObject object : hitSwimlanes) {
                                    populateApplyCommand((TSGraphObject) owner, object, (TSGraphObject) movingNode);
                                }
                            } else {
                                populateApplyCommand((TSGraphObject) owner, (TSGraphObject) target, (TSGraphObject) movingNode);
                            }
                        }

                        // However many rules asked for an incremental layout, exactly one layout
                        // command is added, last in the group.
                        if(containsIncrementalLayout) {
                            groupCommand.add(new TSPerformIncrementalLayoutCommand(transferTool.getView().getModel(), transferTool.getView().getSwingCanvas(), transferTool.getView().getServiceInputData()));
                        }
                        transferTool.setMouseLocationForLastStateTransition(endPt);
                    }
                    // Nothing is transmitted and the tool is not finalized when no rule produced a
                    // command, including when there were no selected nodes.
                    if (!groupCommand.getCommandList().isEmpty())
	                {
	                    Cursor oldCursor = transferTool.getView().asWidget().getCursor();
	                    transferTool.getView().asWidget().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        // The event manager context is switched to the tool's during transmit and
                        // finalize; the finally block restores both context and cursor even if
                        // either throws.
                        int oldContext = transferTool.getEventManager().getContext();
                        transferTool.getEventManager().setContext(transferTool.getEventContext());
                        try {
                            transferTool.getView().getModel().getCommandManager().transmit(groupCommand);
                            transferTool.finalizeTool();
                        }
                        finally {
                            transferTool.getEventManager().setContext(oldContext);
                            transferTool.getView().asWidget().setCursor(oldCursor);
                        }
	                }
                }

                // Runs the rules for one source, target and node; a returned group is flattened
                // one level into the shared group, with its layout commands dropped and only
                // flagged, while any other command is added as is.
                private void populateApplyCommand(TSGraphObject source, TSGraphObject target, TSGraphObject transferredObject) {
                    TSCommand applyCommand = applyRules(new TSTransferToolActionInputData(source, target,  transferredObject), transferTool);
                    if (applyCommand != null)
                    {
                        if (applyCommand instanceof TSGroupCommand)
                        {
                            for (Object otherCommand : ((TSGroupCommand)applyCommand).getCommandList())
                            {
                                if (!(otherCommand instanceof TSPerformIncrementalLayoutCommand))
                                {
                                    groupCommand.add((TSCommandInterface)otherCommand);
                                }
                                else
                                {
                                    this.containsIncrementalLayout = true;
                                }
                            }
                        }
                        else
                        {
                            groupCommand.add(applyCommand);
                        }
                    }
                }
            });
        }
    }
}
