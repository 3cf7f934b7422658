// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.canvas.rendering;

import java.awt.Color;
import java.awt.FontMetrics;

import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.geometry.shared.TSDeviceRectangle;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSELabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * Draws drawing objects plainly: nodes as rectangles with their name, edges as lines, labels as
 * text. Selected and highlighted objects use the select color, hovered ones the hover color.
 */
public class TSBaseRenderingManager {

    protected TSEGraphics graphics;
    protected TSPreferenceData preferenceData;

    public TSBaseRenderingManager(TSEGraphics graphics, TSPreferenceData preferenceData) {
        this.graphics = graphics;
        this.preferenceData = preferenceData;
    }

    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    public void draw(TSGeometricObject object, TSRenderingPreferenceTailor tailor) {
        if (!(object instanceof TSEObject) || !((TSEObject) object).isVisible() && !((TSEObject) object).isDragged()) {
            return;
        }
        TSEObject eObject = (TSEObject) object;
        Color color = Color.black;
        if (eObject.isSelected() || eObject.isHighlighted()) {
            color = tailor.getSelectColor().getColor();
        } else if (eObject.isHovered()) {
            color = tailor.getHoverColor().getColor();
        }
        graphics.setColor(color);
        if (object instanceof TSEEdge) {
            TSEEdge edge = (TSEEdge) object;
            graphics.drawLine(edge.getSourceClippingPoint(), edge.getTargetClippingPoint());
            edge.labels().forEach(label -> draw(label, tailor));
        } else if (object instanceof TSENode) {
            TSENode node = (TSENode) object;
            graphics.drawRect(node.getBounds());
            drawText(node, color);
            node.labels().forEach(label -> draw(label, tailor));
        } else if (object instanceof TSELabel) {
            drawText((TSELabel) object, color);
        }
    }

    /** Draws the edges between graphs that touch the graph. */
    public void drawIntergraphEdges(TSEGraph graph, TSRenderingPreferenceTailor tailor) {
        for (TSEEdge edge : graph.buildAllAffectedIntergraphEdgeList()) {
            draw(edge, tailor);
        }
    }

    private void drawText(TSESolidObject object, Color color) {
        String text = object.getText();
        boolean editing = object.getUI() instanceof TSEAnnotatedUI && ((TSEAnnotatedUI) object.getUI()).isInPlaceEditing();
        if (text == null || editing) {
            return;
        }
        TSDeviceRectangle bounds = graphics.getTSTransform().boundsToDevice(object.getBounds());
        FontMetrics metrics = graphics.getFontMetrics();
        graphics.setColor(color);
        graphics.drawString(text, (float) (bounds.getCenterX() - metrics.stringWidth(text) / 2.0),
            (float) (bounds.getCenterY() + metrics.getAscent() / 2.0));
    }
}
