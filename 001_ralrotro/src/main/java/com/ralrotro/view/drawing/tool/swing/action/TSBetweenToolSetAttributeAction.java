package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.graphicaldrawing.events.TSEEventManager;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.drawing.command.TSSetAttributeListConsciousCommand;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSBetweenTool;

/**
 * To automatically set an attribute value by "Between Tool".
 *
 * 
 */
public class TSBetweenToolSetAttributeAction implements TSToolAction{
	
	/**
	 * Chooses which end receives the attribute. When true the source is written, otherwise the
	 * target.
	 */
	private boolean setAttributeInSource;	
	private String referenceAttrituteName;
	private String identifierAttributeName; 		

	/**
 	 * This constructor takes below parameters to determine
 	 * where and what to set as the attribute.
	 * @param setAttributeInSource Whether the attribute should be set on the source element.
	 * @param referenceAttrituteName The name of the attribute that referring back to ids of
	 * 			the elements it's linking to. 
	 * @param identifierAttributeName The name of attribute of two elements that shows their identity.  
	 */
	public TSBetweenToolSetAttributeAction(boolean setAttributeInSource, 
		String referenceAttrituteName, String identifierAttributeName) {

		this.setAttributeInSource = setAttributeInSource;
		this.referenceAttrituteName = referenceAttrituteName;
		this.identifierAttributeName = identifierAttributeName;
	}
	
	/**
	 * Copies the identifier attribute of one end into the reference attribute of the other end, as
	 * a single transmitted command.
	 */
	public void onAction(TSGenericTool tool)
	{
		if (tool instanceof TSBetweenTool)
		{
			TSEEventManager eventManager = tool.getEventManager();
			// The coalesce flag and event context are saved so they are restored in finally, even
			// if a getter or the command throws.
			boolean wasCoalesced = eventManager.isCoalesce();
			int oldContext = eventManager.getContext();
			eventManager.setCoalesce(true);
			eventManager.setContext(tool.getEventContext());
			try {
				TSBetweenTool betweenTool = (TSBetweenTool)tool;
			    TSAttributedObject sourceAttributedObject = betweenTool.getSourceAttributedObject();
				TSAttributedObject targetAttributedObject = betweenTool.getTargetAttributedObject();
				// Neither end is null-checked here. A missing end throws, and the finally block
				// still restores the event manager. The reference attribute is named
				// referenceAttrituteName and the identifier attribute identifierAttributeName.
				if (setAttributeInSource) 
					tool.getView().getModel().getCommandManager().transmit(new TSSetAttributeListConsciousCommand(tool.getView(), sourceAttributedObject,
				     									    referenceAttrituteName, targetAttributedObject.getAttributeValue(identifierAttributeName)));
				else
					tool.getView().getModel().getCommandManager().transmit(new TSSetAttributeListConsciousCommand(tool.getView(),targetAttributedObject, 
				    								 			    referenceAttrituteName, sourceAttributedObject.getAttributeValue(identifierAttributeName)));
			}
			finally
			{
				eventManager.setCoalesce(wasCoalesced);
				eventManager.setContext(oldContext);
			}
		}
	}

}
