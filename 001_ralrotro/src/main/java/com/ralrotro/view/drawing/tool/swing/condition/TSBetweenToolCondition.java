package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSBetweenTool;

/**
 * Condition that checks whether the hit-tested object for a tool is a valid
 * source, or forms a valid pair with the tool's source object. This condition
 * is only satisfied for tools of type TSBetweenTool.
 */
public class TSBetweenToolCondition implements TSToolCondition {

    /**
     * @see com.ralrotro.view.drawing.tool.swing.TSToolCondition#isSatisfied(TSGenericTool)
     */
    @Override
    public boolean isSatisfied(TSGenericTool tool) {
        // Any tool that is not a TSBetweenTool leaves this false.
        boolean result = false;

        if (tool instanceof TSBetweenTool) {
            TSBetweenTool betweenTool = (TSBetweenTool) tool;
            // The hit object may be null when nothing is under the mouse; both checks below
            // receive it as is.
            TSEObject objectAtCurrentPoint = TSSwingToolUtils.getHitObjectAt(tool.getView().getSwingCanvas(), tool.getMouseLocation());
            // state 1: no source chosen yet
            if (betweenTool.getCurrentState() == 1) {
                // With the default check, a null or non-solid object (such as a bare graph) is not
                // a valid source.
                result = isValidSourceObject(objectAtCurrentPoint);
            } else {
                // The default pair check only requires both ends to be non-null, so any hit object
                // pairs with the chosen source.
                result = isValidObjectPair(betweenTool.getSourceGraphObject(), objectAtCurrentPoint);
            }
        }

        return result;
    }

    /**
     * Override this method to create specific conditions for different source.
     * @param attributedObject Find out if the object is valid as the source of the tool.
     * @return True if this is valid as source, false otherwise.
     */
    public boolean isValidSourceAttributedObject(TSAttributedObject attributedObject) {
        // Default rule: any non-null object is an acceptable source; subclasses narrow it.
        return attributedObject != null;
    }

    /**
     * Override this method to create specific conditions for different source-target pair.
     * @param sourceAttributedObject The source object.
     * @param targetAttributedObject The target object.
     * @return True is the pair is valid, false otherwise.
     */
    public boolean isValidAttributedObjectPair(TSAttributedObject sourceAttributedObject, TSAttributedObject targetAttributedObject) {
        // Default rule: any two non-null objects form a valid pair, including the same object
        // twice.
        return (sourceAttributedObject != null && targetAttributedObject != null);
    }
    
    /**
     * Override this method to create specific conditions for different source.
     * @param object Find out if the object is valid as the source of the tool.
     * @return True if this is valid as source, false otherwise.
     */
    public boolean isValidSourceObject(TSEObject object) {
        // The instanceof test also rejects null.
        return object instanceof TSESolidObject;
    }

    /**
     * Override this method to create specific conditions for different source-target pair.
     * @param sourceObject The source object.
     * @param targetObject The target object.
     * @return True is the pair is valid, false otherwise.
     */
    public boolean isValidObjectPair(TSEObject sourceObject, TSEObject targetObject) {
        // Same object on both ends is accepted by this default.
        return (sourceObject != null && targetObject != null);
    }
}
