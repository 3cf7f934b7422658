package com.ralrotro.view.action.swing;

import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.command.editing.TSEGlobalLayoutCommand;
import com.ralrotro.interactive.command.editing.TSEViewChildGraphCommand;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.uiaction.predefined.TSPredefinedUIActionDefinition;

import java.util.List;

/**
 * Drill Down action item.
 * <p>
 */
public class TSDrillDownSwingActionItem extends TSSwingDrawingViewActionItem {

    /**
     * The constructor: Instantiating the action.
     * 
     * @param definition
     *            the action definition parser.
     */
    public TSDrillDownSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    @Override   
    public void onAction() {
        // create drill down command
        TSSwingDrawingView drawingView = getDrawingView();
        TSEGraph graph = drawingView.getGraphManager().selectedGraph();
        TSGraphMember parent = null;
        List<TSENode> allSelectedNodes = drawingView.getGraphManager().
                selectedNodes();
        List<TSEEdge> allSelectedEdges = drawingView.getGraphManager().
               selectedEdges(true);
        // A single selected node with no edges, or a single edge with no nodes, is the target. Any
        // other selection falls back to the owner of the selected child graph, unless that graph
        // is the main display graph.
        if (allSelectedNodes.size() == 1 && allSelectedEdges.size() == 0) {
            parent = allSelectedNodes.get(0);
        } else if (allSelectedNodes.size() == 0 && allSelectedEdges.size() == 1) {
            parent = (TSGraphMember) allSelectedEdges.get(0);
        } else if (graph != null && graph.isChildGraph() && 
                graph != drawingView.getGraphManager().getMainDisplayGraph()) {
            parent = graph.getParentMember();
        }
        // With no target found, nothing is sent.
        if (parent != null) {
            TSEViewChildGraphCommand command = 
                new TSEViewChildGraphCommand(drawingView.getCanvas(), parent);
            if (needsLayout(parent)) {
                // create layout command
                TSEGlobalLayoutCommand layoutCommand = 
                    new TSEGlobalLayoutCommand(drawingView.getCanvas(), 
                            drawingView.getServiceInputData());
                // group with drill down
                TSGroupCommand groupCommand = new TSGroupCommand();
                // The drill-down is added before the layout, so the layout applies to the newly
                // shown child graph. Both are sent in a single transmitCommand call.
                groupCommand.add(command);
                groupCommand.add(layoutCommand);
                
                // now transmit
                transmitCommand(groupCommand);
            } else {
                // here it's safe to transmit it...no additional work to do...
                transmitCommand(command);
            }
        }
    }

    /**
     * The member must be a TSEEdge or a TSENode, because anything else fails the cast below. The
     * result is true only for a non-empty child graph owned by an edge or a collapsed node, and
     * only when TSPredefinedUIActionDefinition.needsLayout agrees. An expanded node never triggers
     * a layout.
     */
    private boolean needsLayout(TSGraphMember p_member) {
        boolean rc = false;
        TSEGraph g = (TSEGraph) p_member.getChildGraph();
        
        //Check if it's an empty graph
        if (g != null && g.numberOfNodes() > 0) {
            //Drill into an edge, no need to check for layout, automatically
            //mark for layout
            if (p_member instanceof TSEEdge) {
                rc = true;
            } else if (((TSENode) p_member).isCollapsed()) {
                //If it's a single node, only when it's collapsed requires layout
                rc = true;
            }
            
            if (rc) {
                //Let the child graph decide whether it still needs a layout
                rc = TSPredefinedUIActionDefinition.needsLayout(g);
            }
        }
        
        return rc;
    }
}
