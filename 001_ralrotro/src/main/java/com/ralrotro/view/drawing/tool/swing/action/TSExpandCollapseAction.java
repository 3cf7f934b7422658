/*
 * Toggles a node under the mouse between expanded and collapsed, then lays the graph out again.
 * The target is found in steps, each run only if the earlier ones found nothing: a graph object at
 * the point, then the owner of a grapple at the point if that owner is selected, then the frame of
 * the node that owns the nested graph under the point. The toggle and the layout go to the command
 * manager as one group command.
 */
package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.interactive.animation.TSAnimationPreferences;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.command.editing.TSECollapseCommand;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;
import com.ralrotro.interactive.command.editing.TSEIncrementalLayoutCommand;
import com.ralrotro.interactive.tool.TSToolPreferenceTailor;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;

/**
 * This action expands or collapses a <code>TSENode</code>.
 *
 * 
 */
public class TSExpandCollapseAction implements TSToolAction {
	
	public void onAction(TSGenericTool tool)
	{
		// There is no instanceof check on the view. The view must be a TSSwingDrawingView,
		// or a cast below throws ClassCastException.
		TSSwingDrawingView drawingView = (TSSwingDrawingView)tool.getView();
		TSBaseCanvasInterface swingCanvas = drawingView.getSwingCanvas();
		TSConstPoint point = tool.getMouseLocation();
		TSHitTestingInterface hitTesting = swingCanvas.getHitTester();
		TSToolPreferenceTailor tailor = new TSToolPreferenceTailor(
			swingCanvas.getPreferenceData());
		Object graphObjectAt
			= hitTesting.getGraphObjectAt(
				point, swingCanvas.getGraph(),
				tailor.isNestedGraphInteractionEnabled());
				
		// hitGraph starts as the innermost graph under the point when nested interaction is on,
		// otherwise the root graph. A direct hit replaces it with the owner graph of the hit
		// object.
		TSEGraph hitGraph;
		if (tailor.isNestedGraphInteractionEnabled())
		{
			hitGraph = hitTesting.getGraphAt(
				point, swingCanvas.getGraph());
		}
		else
		{
			hitGraph = swingCanvas.getGraph();
		}
		
		if (graphObjectAt != null)
		{
			hitGraph = (TSEGraph)((TSEObject)graphObjectAt).getOwnerGraph();
		}
		
		if (graphObjectAt == null)
		{
			TSESolidObject grappleOwner
				= hitTesting.getOwnerOfGrappleAt(
					point, swingCanvas.getGraph(), true);
			// Grapples of unselected objects are ignored.
			if (grappleOwner != null && grappleOwner.isSelected())
			{
				graphObjectAt = grappleOwner;
			}
		}

		// This applies only inside a nested graph. Pressing on the frame of the node that owns
		// that graph targets the node, so an expanded node can be collapsed from its frame.
		if (graphObjectAt == null && hitGraph != swingCanvas.getGraph())
		{
			TSENode expandedNode = (TSENode)hitGraph.getParentMember();
			if (expandedNode.intersectsNodeFrame(point))
			{
				graphObjectAt = expandedNode;
			}
		}
		
		// Any other target, such as an edge, or no target at all, leaves the drawing unchanged.
		if (graphObjectAt instanceof TSENode)
		{
			TSCommandInterface tsci;
			if (((TSENode)graphObjectAt).isExpanded())
			{
				tsci = new TSECollapseCommand(
					drawingView.getSwingCanvas(), (TSENode)graphObjectAt);
			}
			else
			{
				tsci = new TSEExpandCommand(
					drawingView.getSwingCanvas(), (TSENode)graphObjectAt);
			}
	
			TSGroupCommand group = new TSGroupCommand();
			TSEIncrementalLayoutCommand layout = new TSEIncrementalLayoutCommand(
				drawingView.getCanvas(),
				drawingView.getServiceInputData());
	
			// With all animation turned off and threading disabled, the layout runs without
			// animated transitions and not on a separate thread.
			TSAnimationPreferences animationPreferences = new TSAnimationPreferences();
			animationPreferences.setLayoutFadeAnimation(false);
			animationPreferences.setLayoutInterpolationAnimation(false);
			animationPreferences.setViewportChangeAnimation(false);
	
			layout.setAnimationPreferences(animationPreferences);
			layout.setThreaded(false);
	
			// The toggle comes first, so the layout sees the new node state. Grouping makes both
			// one command.
			group.add(tsci);
			group.add(layout);
	
			drawingView.getModel().getCommandManager().transmit(group);
		}
	}
}
