/*
 * Reports whether the mouse is on a grapple that is enabled. It hit-tests for a grapple number at
 * the mouse location, finds the object owning that grapple, and lets the owner's UI turn it off: a
 * composite node UI by evaluating an expression, a rectangular UI by a direct query, while any
 * other UI leaves the grapple as hit.
 */
package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.shared.TSUIEvaluator;
import com.ralrotro.graphicaldrawing.ui.simple.TSERectangularUI;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;

/**
 * Condition that checks whether the mouse is on an enabled grapple.
 */
public class TSMouseOnGrappleCondition implements TSToolCondition {

    /**
     * Constructor for condition.
     */
    public TSMouseOnGrappleCondition() {
        super();
    }

    /**
     * @see com.ralrotro.view.drawing.tool.swing.TSToolCondition#isSatisfied(TSGenericTool)
     */
    @Override
    public boolean isSatisfied(TSGenericTool tool) {
        boolean result = false;

        // The canvas must be a TSSwingCanvas, or this cast throws.
        TSSwingCanvasInterface swingCanvas = (TSSwingCanvas) tool.getInteractiveCanvas();
        TSConstPoint point = tool.getMouseLocation();
        // With no mouse location the result stays false.
        if (point != null) {
            // 0 means no grapple
            int grapple = TSSwingToolUtils.getHitGrappleAt(swingCanvas, point);
            if (grapple != 0) {
                TSEObject grappleOwner =TSSwingToolUtils.getOwnerOfGrappleAt(swingCanvas, point);
                if (grappleOwner.getUI() instanceof TSCompositeNodeUI) {
                    // For grapple 3 the key is built from the parts "$isGrappleEnabled(", "3" and
                    // ")" and evaluated against the owner as an attributed object.
                    String  method = TSSharedUtils.makeKey("$isGrappleEnabled(", Integer.toString(grapple), ")");
                    Boolean bo =(Boolean)TSUIEvaluator.evaluate(method, (TSAttributedObject)grappleOwner);
                    // A null or false result disables the grapple by resetting it to 0.
                    if((bo == null) || !bo){
                        grapple = 0;
                    }
                } else if (grappleOwner.getUI() instanceof TSERectangularUI) {
                    TSERectangularUI ui = (TSERectangularUI)grappleOwner.getUI();
                    if (!ui.isGrappleEnabled(grapple)) {
                        grapple = 0;
                    }
                }
            }
            result = grapple != 0;
        }
        return result;
    }
}
