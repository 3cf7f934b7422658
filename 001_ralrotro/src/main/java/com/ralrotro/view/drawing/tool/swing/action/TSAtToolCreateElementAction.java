package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graphicaldrawing.events.TSEEventManager;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSModelElementFactory;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.command.TSInsertModelElementAtCommand;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSAtTool;

/**
 * To automatically create a model element by the at tool.
 *
 * 
 */
public class TSAtToolCreateElementAction implements TSToolAction{

	
	private TSModelElementFactory modelElementFactory;

	
	/**
	 * Initializes the model element factory
	 * @param modelElementFactory the input model element factory.
	 */
	public TSAtToolCreateElementAction(TSModelElementFactory modelElementFactory)
	{
		this.modelElementFactory = modelElementFactory;
	}

	/*
	 *  Method from TSToolAction
	 */
	public void onAction(TSGenericTool tool)
	{
		if (tool instanceof TSAtTool)
		{
			// The insert position is the mouse location at the last state transition, not the
			// current pointer position.
			TSConstPoint point = tool.getMouseLocationForLastStateTransition();
			TSEEventManager eventManager = tool.getEventManager();
			// The coalesce flag and event context are saved here so the finally block can restore
			// exactly what the caller had, even if element creation throws.
			boolean wasCoalesced = eventManager.isCoalesce();
			int oldContext = eventManager.getContext();
			// The insert runs with coalescing on and under the tool's own event context.
			eventManager.setCoalesce(true);
			eventManager.setContext(tool.getEventContext());
			try {
				createElement(point, tool.getView());
			}
			finally
			{
				eventManager.setCoalesce(wasCoalesced);
				eventManager.setContext(oldContext);
			}
		}
	}
	
	/**
	 * Creates an element at given point.
	 * @param point the point where element is to be created.
	 * @param drawingView The drawing view.
	 */
	private void createElement(TSConstPoint point, TSModelDrawingView drawingView)
	{
		TSModelElement newModelElement = modelElementFactory.newModelElement(drawingView.getModel());
		drawingView.getModel().getCommandManager().transmit(new TSInsertModelElementAtCommand(
			drawingView, newModelElement, point));

	}
}
