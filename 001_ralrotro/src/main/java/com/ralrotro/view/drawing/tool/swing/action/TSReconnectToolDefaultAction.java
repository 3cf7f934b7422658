/*
 * Works out the new end of an edge whose source or target is being dragged. It hit-tests the
 * object under the mouse with container interaction set to BODY_AND_FRAME for that one test, then
 * restores the previous setting. The hit object replaces the dragged end, and the other end stays
 * the same. The resulting pair and the edge are handed to the inherited rules on the event thread,
 * and any command they return is transmitted.
 */
package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.TSContainerInteractionBehaviorType;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.util.datastructures.TSArrayList;
import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRule;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSReconnectToolActionInputData;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSReconnectTool;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Default ReconnectTool action that partially implements the functionality expected from the given tool.
 * This action should be extended in order to provide unique actions for the given tool.
 */
public class TSReconnectToolDefaultAction extends TSRuleBasedToolAction {

    /**
     * The rules are kept by the superclass and consumed through applyRules.
     */
    public TSReconnectToolDefaultAction(List<TSToolRule> toolRules) {
        super(toolRules);
    }

    @Override
    public void onAction(final TSGenericTool tool) {
        if (tool instanceof TSReconnectTool) {
            final TSReconnectTool reconnectTool = (TSReconnectTool) tool;

            // Index 0 holds the source and index 1 the target, followed by the edge and the
            // reconnect-source flag. Only the first two entries are read back.
            final List<Object> newPair = new TSArrayList();

            final TSInteractivePreferenceTailor interactiveTailor = new TSInteractivePreferenceTailor(tool.getInteractiveCanvas().getPreferenceData());

            // The current interaction is saved as a string so fromString can restore it right
            // after the hit test.
            final String interaction = interactiveTailor.getContainerInteraction();
            interactiveTailor.setContainerInteraction(TSContainerInteractionBehaviorType.BODY_AND_FRAME);

            // hit test both the body and the frame of container nodes, then restore the previous interaction
            final TSEObject objectAtCurrentPoint = TSSwingToolUtils.getHitObjectAt(tool.getView().getSwingCanvas(), tool.getMouseLocation());
            interactiveTailor.setContainerInteraction(TSContainerInteractionBehaviorType.fromString(interaction));

            // When reconnecting the source, the hit object becomes the new source and the edge's
            // target is kept; otherwise the source is kept and the hit object becomes the target.
            // A null hit result is passed on unchanged.
            if (reconnectTool.isReconnectingSource()) {
                newPair.add(objectAtCurrentPoint);
                newPair.add(reconnectTool.getEdge().getTargetNode());
            } else {
                newPair.add(reconnectTool.getEdge().getSourceNode());
                newPair.add(objectAtCurrentPoint);
            }

            newPair.add(reconnectTool.getEdge());
            newPair.add(reconnectTool.isReconnectingSource());

            // The target (index 1) is passed before the source (index 0), in the order this
            // constructor expects.
            final TSReconnectToolActionInputData data =
                    new TSReconnectToolActionInputData((TSGraphObject) newPair.get(1),
                            (TSGraphObject) newPair.get(0),
                            reconnectTool.getEdge(),
                            reconnectTool.isReconnectingSource());

            // The rules run later on the event thread. A null command means nothing is transmitted
            // and the edge stays as it was.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    final TSCommand establishNewConnectionCommand = applyRules(data, reconnectTool);

                    if (establishNewConnectionCommand != null) {
                        reconnectTool.getView().getModel().getCommandManager().transmit(establishNewConnectionCommand);
                    }
                }
            });
        }
    }
}
