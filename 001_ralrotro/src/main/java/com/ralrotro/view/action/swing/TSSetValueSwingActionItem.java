package com.ralrotro.view.action.swing;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.events.TSModelEventManager;
import com.ralrotro.model.index.TSModelIndex;
import com.ralrotro.model.schema.TSAttributeType;
import com.ralrotro.model.shared.evaluator.TSModelEvaluatorManager;
import com.ralrotro.util.TSUtils;
import com.ralrotro.util.evaluator.shared.TSEvaluationException;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSPair;
import com.ralrotro.view.TSAbstractMappedModelView;
import com.ralrotro.view.action.TSSetValueActionItemDefinition;
import com.ralrotro.view.behavior.swing.TSSwingActionItem;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * This defines the default action item for functionality that allows the user
 * to set a value on some attribute either of a selected entity in a view or on
 * the associated model.
 * <p>
 * If the attribute name has the form <code>type::attribute</code>, the value is
 * set on the selected objects of the view. Otherwise the value is set on the
 * model, evaluated against the first selected object or, if there is no
 * selection, against the model.
 * </p>
 * 
 * 
 */
public class TSSetValueSwingActionItem extends TSSwingActionItem {

    // ##################################################
    // Constructors
    // ##################################################

    /**
     * TSSetValueSwingActionItem public constructor.
     * 
     * @param def
     *            reference to the definition of the action item to be encapsulated
     *            with this object.
     */
    public TSSetValueSwingActionItem(TSSetValueActionItemDefinition def) {
        super(def);
    }

    /**
     * This method is invoked when the action is performed. 
     */
	public void onAction() {

		// The view must be a TSAbstractMappedModelView; any other view makes this cast throw
		// ClassCastException.
		TSAbstractMappedModelView view = (TSAbstractMappedModelView) getView();
        TSModel model = view.getModel();

        TSModelIndex index = model.getModelIndex();

        String attributeName = ((TSSetValueActionItemDefinition) getDefinition()).getAttributeName();
        String attributeValue = ((TSSetValueActionItemDefinition) getDefinition()).getAttributeValue();
        boolean additive = false;
        try {
            // additive is an expression evaluated against the model. If evaluation fails, the raw
            // text is parsed instead, so anything other than "true" in any letter case, including
            // null, means false.
            additive = TSModelEvaluatorManager.getInstance().evaluateAsBoolean(((TSSetValueActionItemDefinition) getDefinition()).getAdditive(),
                        getView().getModel(), null);
        }
        catch (TSEvaluationException e) {
            additive = Boolean.parseBoolean(((TSSetValueActionItemDefinition) getDefinition()).getAdditive());
        }
        
        index.clearIndexSet();
        TSModelEventManager eventManager = null;
        boolean wasCoalesce = false;
        boolean wasPreservingOrder = false;
		try {
    		// We only need to use coalescing if the model actually has an
            // event manager. Otherwise, coalescing/preserving order will 
            // do nothing.
        	if(model.getEventManager() != null)
            {
            	// turn on coalescing to prevent multiple events broadcast to listeners
        		eventManager = model.getEventManager();
                // The previous flags are kept so the finally block restores them rather than
                // switching coalescing off, which leaves coalescing that an outer caller turned on
                // still in effect.
                wasCoalesce = eventManager.isCoalesce();
                wasPreservingOrder = eventManager.isCoalescingPreservesOrder();
                eventManager.setCoalescingPreservesOrder(true);
                eventManager.setCoalesce(true);
            }
            
            // Object reference.
            if (attributeName.contains("::")) { // Attribute for the current selected object(s)
                // For example "Node::color" gives element type "Node" and attribute "color". The
                // schema must know that type and attribute, or the chained lookup below fails.
                TSPair<String, String> referencePair = splitReferenceValues(attributeName);
                String modelElementType = referencePair.getFirstObject();
                attributeName = referencePair.getSecondObject();
                
                TSAttributeType attributeType = view.getModule().getSchema().getModelElementType(modelElementType).getAttributeType(attributeName);
                
                // The reset covers every element of the type, not only the selected ones, so in
                // non-additive mode only the current selection ends up holding the new value.
                if (!additive) // Reset the value first
                {
                    Object resetValue = attributeType.getAttributeValueType().getDefaultValue();
                    Iterable<TSModelElement> iterable = view.getModel().getModelIndex().getModelElementsByType(modelElementType);
                    for (TSModelElement tsModelElement : iterable) {
                        tsModelElement.setAttribute(attributeName, resetValue);
                    }
                }
                
                List<TSAttributedObject> selectedAttributedObjects = view.getSelectedAttributedObjects();
                // With no selection, non-additive mode still resets all elements of the type and
                // sets no new value.
                if (selectedAttributedObjects != null && !selectedAttributedObjects.isEmpty() ) {
                	for (TSAttributedObject attrObj : selectedAttributedObjects) {
                        Object newValue = null;
                        try {
                            // The value expression is evaluated against each selected object in
                            // turn, so it may yield a different value per object. If evaluation
                            // fails, the literal text is stored.
                            newValue = TSModelEvaluatorManager.getInstance().evaluate(attributeValue, attrObj, TSModelEvaluatorManager.getDummyContext());
                            }
                        catch (TSEvaluationException e) {
                            newValue = attributeValue;
                        }
                		attrObj.setAttribute(attributeName, newValue );
                    }
                }
            }
            
            // Graph reference.
            else { 
                if (!additive) { // Reset the value first
                    // The attribute name must be a model attribute in the schema, or this lookup
                    // fails before the reset.
                    TSAttributeType attributeType = view.getModule().getSchema().getModelAttributeType(attributeName);
                    Object resetValue = attributeType.getAttributeValueType().getDefaultValue();
                    
                    view.getModel().setAttribute(attributeName, resetValue);
                }
                
                // Get the current selected object of the view.
                TSAttributedObject selectedObject = null;
                
	            List<TSAttributedObject> selectedAttributedObjects = view.getSelectedAttributedObjects();
	            
	            // The value is evaluated against the first selected object, or against the model
	            // when nothing is selected, but the result is always written to the model, never
	            // to the selected object.
	            if (selectedAttributedObjects != null && !selectedAttributedObjects.isEmpty() ) {
	            	selectedObject = selectedAttributedObjects.get(0);
	            }
	            else{
	              selectedObject = view.getModel();
	            }
	            
	            Object newValue = null;
	            try {
	                newValue = TSModelEvaluatorManager.getInstance().evaluate(attributeValue, selectedObject, TSModelEvaluatorManager.getDummyContext());
	                }
	            catch (TSEvaluationException e) {
	                newValue = attributeValue;
	            }
	            view.getModel().setAttribute(attributeName, newValue);
            }
            
		} finally {
            // reset the event mgr now that outside code can receive the events as normal
            if(eventManager != null) {
                // Flags are restored in the reverse order of setting, and this runs even when a
                // lookup or setAttribute above throws.
                eventManager.setCoalescingPreservesOrder(wasPreservingOrder);
                eventManager.setCoalesce(wasCoalesce);
            }
        }
    }
    
    public TSPair<String, String> splitReferenceValues(String referenceValue) {
        return TSUtils.splitValues(referenceValue, "::");
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        onAction();
    }  

}
