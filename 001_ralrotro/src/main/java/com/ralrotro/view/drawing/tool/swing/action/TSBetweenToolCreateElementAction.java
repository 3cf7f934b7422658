package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.graphicaldrawing.events.TSEEventManager;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSModelElementFactory;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.command.TSInsertModelElementAtCommand;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSBetweenTool;

/**
 * To automatically create a model element by "Between Tool".
 *
 * 
 */
public class TSBetweenToolCreateElementAction implements TSToolAction{

	
	private TSModelElementFactory modelElementFactory;

	
	/**
	 * Initializes the model element factory
	 * @param modelElementFactory the input model element factory.
	 */
	public TSBetweenToolCreateElementAction(TSModelElementFactory modelElementFactory)
	{
		this.modelElementFactory = modelElementFactory;
	}

	/*
	 *  Method from TSToolAction
	 */
	public void onAction(TSGenericTool tool)
	{
		if (tool instanceof TSBetweenTool)
		{
			TSEEventManager eventManager = tool.getEventManager();
			// The coalesce flag and event context are saved so the finally block restores the
			// caller's state whatever createElement does.
			boolean wasCoalesced = eventManager.isCoalesce();
			int oldContext = eventManager.getContext();
			// Element creation runs with coalescing on and under the tool's event context.
			eventManager.setCoalesce(true);
			eventManager.setContext(tool.getEventContext());
			try {
				createElement(tool.getView(), ((TSBetweenTool) tool).getSourceAttributedObject(),
					((TSBetweenTool) tool).getTargetAttributedObject());
			}
			finally
			{
				eventManager.setCoalesce(wasCoalesced);
				eventManager.setContext(oldContext);
			}
		}
	}
	
	/**
	 * Creates an element between the given source and target.
	 * @param drawingView the drawing view.
	 * @param source the source attributed object.
	 * @param target the target attributed object.
	 */
	private void createElement(TSModelDrawingView drawingView, TSAttributedObject source, TSAttributedObject target)
	{
		// If either end is missing, nothing is created and no command is sent.
		if (source != null && target != null){
			TSModelElement newModelElement = modelElementFactory.newModelElement(drawingView.getModel(),source, target);
			// A null point is passed because the element is placed by its source and target rather
			// than at a click location.
			drawingView.getModel().getCommandManager().transmit(new TSInsertModelElementAtCommand(
				drawingView, newModelElement, null));
		}
	}
}
