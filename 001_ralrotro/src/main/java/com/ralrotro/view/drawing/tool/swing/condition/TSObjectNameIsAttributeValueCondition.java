package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * A predefined condition. Other conditions can be assembled using the TSOrCondition
 * and the TSAndCondition. The condition is satisfied if there is editable attribute enabled
 * and the node name is attribute value (the attribute name is an attribute value)
 */
public class TSObjectNameIsAttributeValueCondition implements TSToolCondition {

    /**
     * Constructor for condition.
     */
    public TSObjectNameIsAttributeValueCondition() {
        super();
    }

    /**
     * @see com.ralrotro.view.drawing.tool.swing.TSToolCondition#isSatisfied(TSGenericTool)
     */
    @Override
    public boolean isSatisfied(TSGenericTool tool) {
        boolean rc = false;
        TSEObject object = TSSwingToolUtils.getHitObjectAt(tool.getInteractiveCanvas(), tool.getMouseLocation());
        if(object != null && object instanceof TSGraphObject) {
            TSGraphObject graphObject = (TSGraphObject)object;			
            // The map is keyed by attributed objects. Only its keys matter here.
            Map<TSAttributedObject, String> nameMap = (Map<TSAttributedObject, String>)TSSharedUtils.uncheckedCast(graphObject.getAttributeValue("AttributeNameMap_TSP_INTERNAL_ATTRIBUTE"));
            // Both the editable flag (compared by identity with Boolean.TRUE) and a non-null map
            // are required before any mapped objects are scanned.
            if(Boolean.TRUE == graphObject.getAttributeValue("IsEditable_TSP_INTERNAL_ATTRIBUTE") && nameMap!= null) {
                // These are the model objects the view's mapper associates with the hit graph
                // object.
                Collection<TSAttributedObject> mappedObjects = tool.getView().getMapper().getMappedObjectsUnmodifiableSet(graphObject);
                for(Iterator iterator = mappedObjects.iterator();iterator.hasNext();) {
                    TSAttributedObject attributedObject = (TSAttributedObject)iterator.next();
                    // One mapped object present in the name map is enough. The scan stops at the
                    // first match.
                    if(nameMap.containsKey(attributedObject)) {
                        rc = true;
                        break;
                    }
                }
            }
        }	    	    	    	   	
        return rc;
    }
}
