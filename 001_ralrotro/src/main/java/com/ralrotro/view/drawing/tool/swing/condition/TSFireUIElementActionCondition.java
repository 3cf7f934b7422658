package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSActionUIElement;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSSelectTool;
import com.ralrotro.view.drawing.uiaction.TSDesktopUIAction;
import com.ralrotro.view.drawing.uiaction.TSDesktopUIActionImplementer;
import com.ralrotro.view.drawing.uiaction.TSSwingUIAction;
import com.ralrotro.view.drawing.uiaction.TSSwingUIActionImplementer;
import com.ralrotro.view.drawing.uiaction.TSUIActionDefinition;
import com.ralrotro.view.extension.TSCompositeUIActionMappingTable;

/**
 * A condition class that fires the UI action of the UI element under the
 * mouse when a TSSelectTool is active, and is satisfied if that action
 * reports success. For any other tool the condition returns false.
 */
public class TSFireUIElementActionCondition implements TSToolCondition {
    private Class<?> actionElementClass;

    /**
     * Creates the condition.
     * 
     * @param actionElementClass The class of UI element whose action is fired.
     */
    public TSFireUIElementActionCondition(Class<?> actionElementClass) {
        this.actionElementClass = actionElementClass;
    }

    /**
     * @see com.ralrotro.view.drawing.tool.swing.TSToolCondition#isSatisfied(TSGenericTool)
     */
    @Override
    public boolean isSatisfied(TSGenericTool tool) {
	// The action is fired only for a select tool. Other tools get false and have no side effect.
	if (!(tool instanceof TSSelectTool))
	    return false;

	boolean rv = false;

	TSConstPoint point = tool.getMouseLocation();
	TSEObject objectAt = TSSwingToolUtils.getHitObjectAt(tool.getInteractiveCanvas(),  point);
        // The preference is read up front because it picks which graph receives the click when
        // nothing is hit.
        boolean nestedInteractionEnabled = TSSwingToolUtils.getViewingToolPreferenceTailor(tool.getInteractiveCanvas()).isNestedGraphInteractionEnabled();
        // When the mouse does not hit anything (an edge, a node, a label...),
        // fall back to the outermost graph, or the nested graph under the
        // mouse if nested interaction is enabled.
        if (objectAt == null) {
        	TSEGraph startGraph = tool.getInteractiveCanvas().getGraph();
            objectAt = startGraph;
            if (nestedInteractionEnabled) {
                // The hit test can return null here. That case is caught by the null check below.
                objectAt = ((TSSwingCanvas)tool.getInteractiveCanvas()).getHitTesting().getGraphAt(point, startGraph);
            }
        }

        TSSelectTool selectTool = ((TSSelectTool)tool);
        // Only composite UIs can hold action elements, so simple UIs always yield false.
        if (objectAt != null && objectAt.getUI() instanceof TSCompositeObjectUI) {
            // The constructor's class must produce TSActionUIElement instances, because the
            // element found is cast to that type.
            TSActionUIElement actionElement = (TSActionUIElement)((TSCompositeObjectUI)objectAt.getUI()).getUIElementAt(actionElementClass, point.getX(), point.getY(), false);
            if (actionElement != null) {
        	// The hit object, including a fallback graph, must be a TSAttributedObject for this
        	// cast.
        	String actionCommand = actionElement.getEvaluatedActionCommand((TSAttributedObject)objectAt);
        	if (actionCommand != null) {
        	    TSUIActionDefinition actionDef = TSCompositeUIActionMappingTable.getTable().getUIActionInstance(actionCommand);
        	    // The desktop implementer is tried first. A definition that implements both
        	    // interfaces runs only its desktop action.
        	    if (actionDef != null && actionDef instanceof TSDesktopUIActionImplementer) {
	        		TSDesktopUIAction action = ((TSDesktopUIActionImplementer)actionDef).newDesktopImplementation(TSUserAgent.Swing);
	        		action.setView(selectTool.getView());
	        		action.setGraphObject(objectAt);
	        		// Evaluating this condition runs the action itself, and the action's own
	        		// result becomes the condition's result.
	        		rv = action.onAction(actionCommand, actionElement.getChild());
        	    } else if (actionDef != null && actionDef instanceof TSSwingUIActionImplementer) {
        		TSSwingUIAction action = ((TSSwingUIActionImplementer)actionDef).newSwingImplementation();
        		action.setView(selectTool.getView());
        		action.setGraphObject(objectAt);
        		rv = action.onAction(actionCommand, actionElement.getChild());
        	    }
        	}
            }
        }
                
        // Returns false when no element, command or matching action definition is found.
        return rv;
	}
}
