/*
 * Draws live feedback while a move tool drags objects. Each call snaps the mouse point to the grid
 * if asked and marks the dragged objects' current area dirty. It then moves them through the move
 * controller, redraws them, marks the new area dirty and keeps the point in oldPoint. paint
 * renders highlighted and dragged objects with event firing switched off. updateDirtyRegion
 * collects the dragged objects plus the labels, decorations and connectors hanging off them.
 */
package com.ralrotro.view.drawing.tool.swing.feedback;

import com.ralrotro.canvas.rendering.TSBaseRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeDecoration;
import com.ralrotro.graphicaldrawing.TSEEdgeDecorationLabel;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.editing.control.TSMoveControl;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolFeedback;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSMoveTool;

import java.util.Iterator;
import java.util.List;

public class TSMoveToolDefaultFeedback implements TSToolFeedback
{
	/**
	 * Last point handed to the move controller, already grid-snapped when snapping is on; null
	 * until a call finds a move controller.
	 */
	protected TSConstPoint oldPoint;

	@Override
	public void provideFeedback(TSGenericTool tool, TSEGraphics graphics)
	{
		if (tool instanceof TSMoveTool)
		{
			TSMoveTool moveTool = (TSMoveTool)tool;
			TSConstPoint point = moveTool.getMouseLocation();
			
			// The controller is given the snapped point, not the raw mouse position.
			if (moveTool.isAdjustToGrid())
			{
				point = moveTool.getInteractiveCanvas().getGrid().getNearestGridPoint(point);
			}
			
			// Marks the area the dragged objects cover before they move, so that area is repainted
			// as well; the second call after painting covers the new positions.
			updateDirtyRegion(moveTool);
			
			// Without a move controller nothing is moved, painted or stored in oldPoint, and the
			// dirty-region call above does nothing either.
			if (moveTool.getMoveController() != null)
			{
				//Update the move controller with new points
				moveTool.getMoveController().onDragTo(point.getX(), point.getY());
				
				//Paint the new changes
				paint(moveTool, graphics);
				
				//Update dirty region.
				updateDirtyRegion(moveTool);
				
				oldPoint = point;
			}
		}
	}

	/**
	 * Draws the dragged set through a rendering manager built on the given graphics. When the
	 * editing preference asks to draw invisible objects while dragging, the set comes from the
	 * move controller; otherwise it comes from the tool's visible-only lists. Event firing is
	 * restored to its earlier value in the finally block, even if drawing throws.
	 */
	protected void paint(TSMoveTool moveTool, TSEGraphics graphics)
	{
		//Avoid to fire an event
		boolean oldFireEvents = moveTool.getGraphManager().getEventManager().isFiringEvents();
		
		moveTool.getGraphManager().getEventManager().setFireEvents(false);
		
		try
		{
			TSRenderingPreferenceTailor tailor = new TSRenderingPreferenceTailor(
					moveTool.getInteractiveCanvas().getPreferenceData());
			
			TSEditingToolPreferenceTailor editingTailor = new TSEditingToolPreferenceTailor(
					moveTool.getInteractiveCanvas().getPreferenceData());
			
			// Drawn whatever the invisible-objects preference says; a null list is skipped.
			List<TSGeometricObject> objectsToBeHighlighted = moveTool.getObjectsToBeHighlighted();
			List<TSEEdge> edges = null;
			List<TSENode> nodes = null;
			List<TSEConnector> connectors = null;
			List<TSEEdgeLabel> edgeLabels = null;
			List<TSENodeLabel> nodeLabels = null;
			List<TSEConnectorLabel> connectorLabels = null;
			List<TSEEdgeDecorationLabel> edgeDecorationLabels = null;
			
			if (editingTailor.isDrawInvisibleObjectsOnDragging())
			{
				TSMoveControl moveControl = moveTool.getMoveController();
				
				edges = moveControl.draggedEdges();
				nodes = moveControl.draggedNodes();
				connectors = moveControl.draggedConnectors();
				edgeLabels = moveControl.draggedEdgeLabels();
				nodeLabels = moveControl.draggedNodeLabels();
				connectorLabels = moveControl.draggedConnectorLabels();
				edgeDecorationLabels = moveControl.draggedEdgeDecorationLabels();
			}
			else
			{
				edges = moveTool.getVisibleDraggedEdges();
				nodes = moveTool.getVisibleDraggedNodes();
				connectors = moveTool.getVisibleDraggedConnectors();
				edgeLabels = moveTool.getVisibleDraggedEdgeLabels();
				nodeLabels = moveTool.getVisibleDraggedNodeLabels();
				connectorLabels = moveTool.getVisibleDraggedConnectorLabels();
				edgeDecorationLabels = moveTool.getVisibleDraggedEdgeDecorationLabels();
			}
			
			TSBaseRenderingManager renderingManager = moveTool.getInteractiveCanvas().newRenderingManager(graphics);
			
			if (objectsToBeHighlighted != null)
			{
				Iterator<TSGeometricObject> objectIter = objectsToBeHighlighted.iterator();
				while (objectIter.hasNext())
				{
					// Only nodes, connectors, edges and edge decorations are drawn; other objects
					// in the list are passed over.
					TSEObject object = (TSEObject)objectIter.next();
					
					if (object instanceof TSENode)
					{
						renderingManager.draw((TSENode)object, tailor);
					}
					else if (object instanceof TSEConnector)
					{
						renderingManager.draw((TSEConnector)object, tailor);
					}
					else if (object instanceof TSEEdge)
					{
						renderingManager.draw((TSEEdge)object, tailor);
					}
					else if (object instanceof TSEEdgeDecoration)
					{
						renderingManager.draw((TSEEdgeDecoration)object, tailor);
					}
				}
			}
			
			// Nodes, connectors and edges are drawn, then edge, connector, decoration and node
			// labels, so later kinds paint over earlier ones. A null list is skipped.
			if (nodes != null)
			{
				for (TSENode node : nodes)
				{
					renderingManager.draw(node, tailor);
				}
			}
			
			if (connectors != null)
			{
				for (TSEConnector connector : connectors)
				{
					renderingManager.draw(connector, tailor);
				}
			}
			
			if (edges != null)
			{
				for (TSEEdge edge : edges)
				{
					renderingManager.draw(edge, tailor);
				}
			}

			if (edgeLabels != null)
			{
				for (TSEEdgeLabel edgeLabel : edgeLabels)
				{
					renderingManager.draw(edgeLabel, tailor);
				}
			}
			
			if (connectorLabels != null)
			{
				for (TSEConnectorLabel connectorLabel : connectorLabels)
				{
					renderingManager.draw(connectorLabel, tailor);
				}
			}

			if (edgeDecorationLabels != null)
			{
				for (TSEEdgeDecorationLabel edgeDecorationLabel : edgeDecorationLabels)
				{
					renderingManager.draw(edgeDecorationLabel, tailor);
				}
			}
			
			if (nodeLabels != null)
			{
				for (TSENodeLabel nodeLabel : nodeLabels)
				{
					renderingManager.draw(nodeLabel, tailor);
				}
			}
			
			// Inter-graph edges of the main display graph are drawn last, with a tailor built from
			// the rendering manager's own preference data rather than the canvas data used above.
			renderingManager.drawIntergraphEdges(
					(TSEGraph)moveTool.getGraphManager().getMainDisplayGraph(),
					new TSRenderingPreferenceTailor(renderingManager.getPreferenceData()));
		}
		finally
		{
			moveTool.getGraphManager().getEventManager().setFireEvents(oldFireEvents);
		}
	}
	
	/**
	 * Adds to the tool's dirty region the controller's dragged lists, path nodes included. It also
	 * adds the labels of each dragged edge and its decorations, and the labels and child
	 * connectors of each dragged node. Each dragged connector is added with its descendant
	 * connectors and their labels. Does nothing without a move controller.
	 */
	private void updateDirtyRegion(TSMoveTool moveTool)
	{
		TSMoveControl moveControl = moveTool.getMoveController();
		
		if (moveControl != null)
		{
			moveTool.addDirtyRegion(moveControl.draggedEdges());
			moveTool.addDirtyRegion(moveControl.draggedNodes());
			moveTool.addDirtyRegion(moveControl.draggedConnectors());
			moveTool.addDirtyRegion(moveControl.draggedEdgeLabels());
			moveTool.addDirtyRegion(moveControl.draggedNodeLabels());
			moveTool.addDirtyRegion(moveControl.draggedConnectorLabels());
			moveTool.addDirtyRegion(moveControl.draggedEdgeDecorationLabels());
			moveTool.addDirtyRegion(moveControl.draggedPathNodes());
			
			Iterator<TSEEdge> edgeIter = moveControl.draggedEdges().iterator();
			while(edgeIter.hasNext())
			{
				TSEEdge edge = edgeIter.next();
				moveTool.addDirtyRegion(edge.labels());
				
				if (edge.hasDecorations())
				{
					Iterator<TSEEdgeDecoration> decorationIter = edge.decorationIter();
					while (decorationIter.hasNext())
					{
						TSEEdgeDecoration decoration = decorationIter.next();
						moveTool.addDirtyRegion(decoration.getLabels());
					}
				}
			}
			
			Iterator<TSENode> nodeIter = moveControl.draggedNodes().iterator();
			while(nodeIter.hasNext())
			{
				TSENode node = nodeIter.next();
				moveTool.addDirtyRegion(node.labels());
				
				// Child connectors of a dragged node and their labels are marked even when
				// draggedConnectors does not list them.
				if (node.hasConnectors())
				{
					Iterator<TSEConnector> connectorIter = node.allChildConnectorIter();
					while(connectorIter.hasNext())
					{
						TSEConnector connector = connectorIter.next();
						moveTool.addDirtyRegion(connector);
						moveTool.addDirtyRegion(connector.labels());
					}
				}
			}
			
			Iterator<TSEConnector> connectorIter = moveControl.draggedConnectors().iterator();
			while(connectorIter.hasNext())
			{
				TSEConnector connector = connectorIter.next();
				moveTool.addDirtyRegion(connector);
				moveTool.addDirtyRegion(connector.labels());
				
				if (connector.hasConnectors())
				{
					Iterator<TSEConnector> iter = connector.allDescendantConnectorIter(); 
					while(iter.hasNext())
					{
						TSEConnector memberConnector = iter.next();
						moveTool.addDirtyRegion(memberConnector);
						moveTool.addDirtyRegion(memberConnector.labels());
					}
				}
			}
		}
	}

	/**
	 * Lets subclasses read the last point handed to the move controller; null before any drag step
	 * has run.
	 */
	protected TSConstPoint getOldPoint()
	{
		return oldPoint;
	}

}
