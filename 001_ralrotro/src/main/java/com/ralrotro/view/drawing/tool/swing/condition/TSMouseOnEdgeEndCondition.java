package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;

/**
 * Condition that checks whether the cursor is sufficiently near to an edge
 * endpoint.
 */
public class TSMouseOnEdgeEndCondition implements TSToolCondition {

    /**
     * Creates condition.
     */
    public TSMouseOnEdgeEndCondition() {
        super();
    }

    /**
     * returns true if the mouse is around the edge end-point.
     */
    @Override
    public boolean isSatisfied(TSGenericTool tool) {
        boolean result = false;

        TSConstPoint point = tool.getMouseLocation();
        TSEObject object =  TSSwingToolUtils.getHitObjectAt(tool.getInteractiveCanvas(), point);

        // check if it is an edge
        if (object instanceof TSEEdge) {
            
            // check if it is near either of the ends of the edge
            // get the end point position
            double dist = ((TSEEdge)object).distanceFromEndPoint(point);

            // threshold should take into account both
            // screen sensitivity and world sensitivity

            TSEditingToolPreferenceTailor tailor = new TSEditingToolPreferenceTailor(tool.getInteractiveCanvas().getPreferenceData());            
            TSInteractivePreferenceTailor interTailor = new TSInteractivePreferenceTailor(tool.getInteractiveCanvas().getPreferenceData());            

            // The device tolerance is the product of the two sensitivities, e.g. 2 × 3 = 6 pixels.
            double reconnectDeviceDist = 
                tailor.getReconnectEdgeSensitivity () * interTailor.getHittestingSensitivity();
            // The int cast truncates before conversion, e.g. 6.8 becomes 6 pixels.
            double reconnectWorldDist = 
                tool.getInteractiveCanvas().getTransform().widthToWorld((int)reconnectDeviceDist);
           
            // Taking the larger of the two keeps a usable target at any zoom. For example, if 6
            // pixels spans 12 world units, the threshold is 12. The comparison is strict, so a
            // distance equal to the threshold fails.
            result = dist < Math.max(reconnectDeviceDist, reconnectWorldDist);
            
        }
        
        return result;
    }
}
