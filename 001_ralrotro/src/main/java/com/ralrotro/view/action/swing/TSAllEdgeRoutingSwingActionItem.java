package com.ralrotro.view.action.swing;

import com.ralrotro.interactive.command.editing.TSERoutingCommand;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

/**
 * Edge routing action item.
 * <p>
 * <b>Action Item Definition Elements</b>
 * <p>
 *     The location for the menu item within a menu
 *     &lt;xs:element name="menuLocation" type="menuLocation"&gt;
 * <p>
 *     &lt;!-- Optional --&gt;
 *     The location for the toolbar button within a toolbar
 *     &lt;xs:element name="toolbarLocation" type="toolbarLocation"  
 *     minOccurs="0" /&gt;
 * <p>
 *     &lt;!-- Optional --&gt;
 *     The text that will be used as a menu item label
 *     &lt;xs:element name="menuItemText" type="menuItemText" minOccurs="0" /&gt;
 * <p>
 *     &lt;!-- Optional --&gt;
 *     The modifier key for the accelerator
 *     &lt;xs:element name="accelModifier" type="xs:nonNegativeInteger" 
 *     minOccurs="0" /&gt;
 * <p>
 *     &lt;!-- Optional --&gt;
 *     The key code for the accelerator
 *     &lt;xs:element name="accelKeyCode" type="xs:nonNegativeInteger" 
 *     minOccurs="0" /&gt;
 * <p>
 *     &lt;!-- Optional --&gt;
 *     The image that will be used on a small icon
 *     &lt;xs:element name="smallIconImage" type="xs:string" minOccurs="0" /&gt;
 * <p>
 *     &lt;!-- Optional --&gt;
 *     The tooltip text that will be displayed when the mouse lingers
 *     &lt;xs:element name="tooltipText" type="xs:string" minOccurs="0" /&gt;
 * <p>
 *     &lt;!-- Optional --&gt;
 *     The short description that will be displayed on the status bar
 *     &lt;xs:element name="shortDescription" type="xs:string" minOccurs="0" /&gt;
 * <p>
 *     &lt;!-- Optional --&gt;
 *     The long description that will be used to describe the action item
 *     &lt;xs:element name="longDescription" type="xs:string" minOccurs="0" /&gt;
 * <p>
 *     &lt;!-- Optional --&gt;
 *     Third party parameters
 *     &lt;xs:element name="thirdPartyParameters" type="xs:string" maxOccurs="unbounded" minOccurs="0" /&gt;
 * <p>
 * <b>Attributes</b>
 * <p>
 *     The id of an event
 *     &lt;xs:attribute name="eventId" type="xs:string" /&gt;
 * <p>
 *     &lt;!-- Optional --&gt;
 *     The id of a listener to receive events from the action
 *     &lt;xs:attribute name="listenerId" type="xs:string" /&gt;
 * <p>
 *     &lt;!-- Optional --&gt;
 *     Whether the action is enabled
 *     &lt;xs:attribute name="enabled" type="xs:boolean" /&gt;
 * <p>
 */
public class TSAllEdgeRoutingSwingActionItem extends
        TSSwingDrawingViewActionItem {
                                      
    /**
     * Constructor: Instantiates an action.
     * 
     *            the parser that parsed definition for this action.
     */
    public TSAllEdgeRoutingSwingActionItem(
            TSDrawingViewActionItemDefinition definition) {
        // The definition supplies the menu, toolbar, accelerator and description settings listed
        // above. This item keeps no state of its own.
        super(definition);
    }

    /**
     * Routes all edges in the graph. Routing styles are TS* specific
     */
    @Override
    public void onAction() {
        // This requires the item to be bound to a drawing view, because the result is used without
        // a null check.
        TSSwingDrawingView drawingView = getDrawingView();
        // Every edge in the graph is routed, not only the selected ones. The command takes the
        // view's canvas and its service input data, so routing follows that view's current
        // options. The command is handed to transmitCommand rather than executed here.
        transmitCommand(new TSERoutingCommand(drawingView.getCanvas(), 
                drawingView.getServiceInputData()));
    }
}
