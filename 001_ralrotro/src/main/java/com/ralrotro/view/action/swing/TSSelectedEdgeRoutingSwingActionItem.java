package com.ralrotro.view.action.swing;

import com.ralrotro.interactive.command.editing.TSERoutingCommand;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

/**
 * Action item that routes the edges of the drawing view.
 */
public class TSSelectedEdgeRoutingSwingActionItem
    extends TSSwingDrawingViewActionItem {

    // #######################################################################
    // Constructors
    // #######################################################################    
    
    /**
     * @param def reference to the definition of the action item.
     */
    public TSSelectedEdgeRoutingSwingActionItem(
        TSDrawingViewActionItemDefinition def) {
        super(def);
    }

    // #######################################################################
    // Public methods
    // #######################################################################    
    
    /**
	 * This method is invoked when the action is performed. This functionality 
	 * is similar to the functionality encapsulated in the
	 * <code>actionPerformed()</code> method defined by the 
	 * <code>java.awt.event.ActionListener</code> interface. Specialized subclasses
	 * provide customized implementations that convert view-specific events into
	 * more specific actions triggered by the view such as for example selection
	 * of an object in a drawing view.
	 */
	public void onAction() {
        // getDrawingView gives the view already typed as a Swing drawing view, which supplies both
        // the canvas and the service input data the command needs.
        TSSwingDrawingView drawingView = getDrawingView();
        // Routing is not done here but sent as a TSERoutingCommand through transmitCommand, built
        // from the view's canvas and service input data with the last flag set to true.
        transmitCommand(new TSERoutingCommand(drawingView.getCanvas(),
            drawingView.getServiceInputData(), true));
	}
}
