/*
 * Commits an interactive resize when the resize tool fires its action. onAction maps the tool's
 * mouse location back through the owning graph's expanded transform and passes the result to
 * commitResize, then finalizes the tool. commitResize has the resize control finish the drop while
 * events are switched off, and puts the object's geometry in the state the command expects. It
 * then transmits one command, built from the old and new geometry, under the tool's event context.
 * newResizeGraphObjectCommand is the overridable factory used for every object that is not a
 * label.
 */
package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSConstRotatedRect;
import com.ralrotro.drawing.geometry.shared.TSPoint;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.command.editing.TSEResizeGraphObjectCommand;
import com.ralrotro.interactive.command.editing.TSEResizeLabelCommand;
import com.ralrotro.interactive.editing.control.TSResizeControl;
import com.ralrotro.model.command.TSSetAttributeCommand;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSResizeTool;

/**
 * Performs default resize tool action.
 */
public class TSResizeToolDefaultAction implements TSToolAction
{
    /**
     * Constructor for TSResizeToolDefaultAction.
     *
     */
    public TSResizeToolDefaultAction()
    {
    }

    /**
     * Invoked to commit the resize performed with the resize tool.
     *
     * @param tool the instance of <code>TSGenericTool</code> on which
     * to perform action
     */
    public void onAction(TSGenericTool tool)
    {
        // Any tool that is not a TSResizeTool is ignored, so the action then does nothing.
        if (tool instanceof TSResizeTool)
        {
            TSResizeTool resizeTool = (TSResizeTool) tool;
            TSConstPoint point = resizeTool.getMouseLocation();
            // The mouse location is a const point, so it is copied into a mutable TSPoint that the
            // inverse transform below can write into.
            TSPoint tmpPoint = new TSPoint(point);

            TSESolidObject resizeGraphObject = resizeTool.getResizeGraphObject();
            TSDGraph ownerGraph = (TSDGraph) resizeGraphObject.getOwnerGraph();
            // An edge label whose owner graph is an intergraph is mapped through its transform
            // graph instead of the owner graph.
            if (ownerGraph.isIntergraph() && resizeGraphObject instanceof TSEdgeLabel)
            {
                ownerGraph = (TSDGraph) resizeGraphObject.getTransformGraph();
            }
            // After this call tmpPoint holds the mouse location in the coordinate space of the
            // chosen graph, which is what the control's onDropAt receives.
            ownerGraph.inverseExpandedTransformPoint(tmpPoint);

            // Commit the resize action.
            commitResize(resizeTool, tmpPoint.getX(), tmpPoint.getY());

            // dispose of the tool.
            tool.finalizeTool();

        }
    }

    /**
     * Commits the resize action by transmitting the resize command.
     */
    private void commitResize(TSResizeTool resizeTool, double x, double yLoc)
    {
        // The current firing state is saved so the finally block can restore it even if the drop
        // or a geometry update throws.
        boolean wasFiring = resizeTool.getEventManager().isFiringEvents();
        resizeTool.getEventManager().setFireEvents(false);
        TSConstRotatedRect oldLabelPosition;
        TSConstRect oldBounds;
        TSConstRect newBounds;
        TSESolidObject resizeObject;
        TSResizeControl resizeControl;

        try
        {
            resizeTool.getControl().onDropAt(x, yLoc);
            // The bounds are read only after onDropAt, because the drop is where the control
            // settles the old and new geometry.
            oldBounds = resizeTool.getControl().getOldBounds();
            newBounds = resizeTool.getControl().getNewBounds();
            resizeTool.setAffectedObjectsVisible(true);

            resizeObject = resizeTool.getResizeGraphObject();
            resizeControl = resizeTool.getControl();

            // save the old label bounds and set local bounds
            oldLabelPosition = null;
            // A label keeps a copy of its old rotated position for the label command and is moved
            // to its new position right away; any other object is set back to its old bounds.
            if (resizeObject instanceof TSLabel)
            {
                oldLabelPosition = new TSConstRotatedRect(resizeControl.getOldLabelPosition());
                ((TSLabel) resizeObject).setPosition(resizeControl.getNewLabelPosition());
            }
            else
            {
                resizeObject.setLocalBounds(resizeControl.getOldBounds());
            }
        }
        finally
        {
            resizeTool.getInteractiveCanvas().getGraphManager().getEventManager().setFireEvents(wasFiring);
        }

        // Run the commands in the tool's event context.
        int oldContext = resizeTool.getEventManager().getContext();
        // The commands must run in the tool's event context; the finally block restores the
        // previous context even if building or transmitting a command throws.
        resizeTool.getEventManager().setContext(resizeTool.getEventContext());


        try
        {
            TSCommandInterface resizeDefaultCommand;
            if (resizeObject instanceof TSLabel)
            {
                TSEResizeLabelCommand resizeLabelCommand = new TSEResizeLabelCommand((TSLabel) resizeObject,
                                                                                     oldLabelPosition,
                                                                                     resizeControl.
                                                                                       getNewLabelPosition(),
                                                                                     true);

                resizeLabelCommand.setMarginLists(resizeTool.getGraphs(), resizeTool.getMargins());
                resizeDefaultCommand = resizeLabelCommand;
            }
            else
            {
                // The factory method is used here so that a subclass can supply a resize command
                // with its own behavior.
                TSEResizeGraphObjectCommand sgob = newResizeGraphObjectCommand(resizeTool.getResizeGraphObject(),
                                                                               oldBounds,
                                                                               newBounds);

                sgob.setMarginLists(resizeTool.getGraphs(), resizeTool.getMargins());
                resizeDefaultCommand = sgob;

            }

            TSCommandInterface commandToTransmit = resizeDefaultCommand;
            // For an attributed object, the resize command and the attribute command are wrapped
            // in one group, so the resize and the TSP_NODE_RESIZED_BY_USER = TRUE flag are
            // transmitted as a single command.
            if (resizeObject  instanceof TSAttributedObject)
            {
                TSGroupCommand groupCommand = new TSGroupCommand(true);
                groupCommand.add(resizeDefaultCommand);
                groupCommand.add(new TSSetAttributeCommand((TSAttributedObject)resizeTool.getResizeGraphObject(),
                    "TSP_NODE_RESIZED_BY_USER", Boolean.TRUE));
                commandToTransmit = groupCommand;
            }
            // Only this command is transmitted to the model's command manager; the in-place
            // geometry changes made earlier are not transmitted.
            resizeTool.getView().getModel().getCommandManager().transmit(commandToTransmit);
        }
        finally
        {
            resizeTool.getEventManager().setContext(oldContext);
        }
    }

    /**
     * Creates a new <code>TSEResizeGraphObjectCommand</code> command.
     * Subclasses can override this method to create a resize command that has
     * custom behavior.
     * 
     * @param   graphObject    the graph object to resize
     * @param   oldBounds      the old bounds of the graph object
     * @param   newBounds      the new bounds of the graph object
     */
    protected TSEResizeGraphObjectCommand newResizeGraphObjectCommand(TSESolidObject graphObject, 
                                                                      TSConstRect oldBounds, 
                                                                      TSConstRect newBounds)
    {
        return new TSEResizeGraphObjectCommand(graphObject, oldBounds, newBounds);
    }
}
