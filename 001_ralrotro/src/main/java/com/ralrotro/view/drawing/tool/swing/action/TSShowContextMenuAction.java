package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.interactive.tool.TSToolPreferenceTailor;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.behavior.swing.TSSwingViewBehavior;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSAtTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSBetweenTool;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Action to show the canvas context menu.
 */
public class TSShowContextMenuAction implements TSToolAction {

    /**
     * true if marque selection needs to be performed first.
     */
    private boolean						needsSelectFirst;

    /**
     * Default constructor
     */
    public TSShowContextMenuAction() {
        this(false);
    }

    /**
     * Constructor with parameters
     * 
     * @param selectFirst
     *            true if marquee select needs to be performed first.
     */
    public TSShowContextMenuAction(boolean selectFirst) {
        needsSelectFirst = selectFirst;
    }

    /**
     * Call when this action is performed.
     */
    @Override
    public void onAction(TSGenericTool tool) {
        // At and Between tools show a menu only for a selected object that is not the graph
        // itself. This flag drives the early return further down.
        boolean isAtBetweenTool = false;
        if ( ( tool instanceof TSAtTool ) || ( tool instanceof TSBetweenTool ) ) {
            isAtBetweenTool = true;
        }

        // The marquee runs before hit testing, so the isSelected checks below see the selection
        // the marquee produced.
        if ( needsSelectFirst ) {
            // do marquee selection first.
            ( new TSMarqueeSelectAction( 1, 1 ) ).onAction( tool );
        }
        TSSwingViewBehavior viewBehaviorDefinition = tool.getView().getViewBehavior();

        if ( viewBehaviorDefinition != null ) {
            TSSwingDrawingView drawingView = tool.getView();
            TSBaseCanvasInterface swingCanvas = drawingView.getSwingCanvas();
            TSConstPoint point = tool.getMouseLocation();
            TSToolPreferenceTailor tailor = new TSToolPreferenceTailor( swingCanvas.getPreferenceData() );

            // try to get the object at the point
            Object graphObjectAt = TSSwingToolUtils.getHittesting( swingCanvas ).getGraphObjectAt( point, swingCanvas.getGraph(), tailor.isNestedGraphInteractionEnabled() );
            TSEGraph hitGraph;
            // With nested interaction off, the root graph is always the hit graph. Only the
            // owner-graph override below can change it.
            if ( tailor.isNestedGraphInteractionEnabled() ) {
                hitGraph = TSSwingToolUtils.getHittesting( swingCanvas ).getGraphAt( point, swingCanvas.getGraph() );

            } else {
                hitGraph = swingCanvas.getGraph();
            }
            // use the owner graph of the hit object
            if ( graphObjectAt != null )
                hitGraph = (TSEGraph)( (TSEObject)graphObjectAt ).getOwnerGraph();
            // if the object is null, see if we hit the grapple
            if ( ( graphObjectAt == null ) ) {
                // A grapple hit counts only when its owner is currently selected.
                TSESolidObject grappleOwner = TSSwingToolUtils.getHittesting( swingCanvas ).getOwnerOfGrappleAt( point, swingCanvas.getGraph(), true );
                if ( ( grappleOwner != null ) && ( grappleOwner.isSelected() ) ) {
                    graphObjectAt = grappleOwner;
                }
            }

            // if the object is null, see if we hit an expanded node frame
            if ( ( graphObjectAt == null ) ) {
                // The root graph is never checked for an expanded-node frame. For any other graph,
                // its parent member is cast to a node, and the point is tested against that node's
                // frame.
                if ( hitGraph != swingCanvas.getGraph() ) {
                    TSENode expandedNode = (TSENode)hitGraph.getParentMember();
                    if ( expandedNode.intersectsNodeFrame( point ) ) {
                        graphObjectAt = expandedNode;
                    }
                }
            }

            // if nothing is hit, then the graph itself is hit
            if ( graphObjectAt == null ) {
                // From here on graphObjectAt is never null. If nothing else was hit, it falls back
                // to the graph.
                graphObjectAt = hitGraph;
            }

            if ( isAtBetweenTool ) {
                // in this case the object must be selected and different from the graph
                if ( !( ( TSEObject )graphObjectAt ).isSelected() || graphObjectAt.equals( hitGraph ) ) {
                    return;
                }
            }

            Collection<String> tags = null;
            // Only graph objects carry tags. For anything else the set stays empty.
            if ( graphObjectAt instanceof TSGraphObject ) {
                tags = TSSharedUtils.uncheckedCast( TSGraphObject.class.cast( graphObjectAt ).getAttributeValue( "Tags_TSP_INTERNAL_ATTRIBUTE" ) );
            }

            // Keeps the attribute's order and drops duplicate tags. The view behavior always gets
            // a set, possibly empty, never null.
            Set<String> tagsSet = new LinkedHashSet<String>();
            if ( tags != null )
                tagsSet.addAll( tags );

            // call the view behavior to show the context menu
            JPopupMenu popupMenu = viewBehaviorDefinition.getContextMenuPopup( tagsSet );

            // An empty popup is not shown at all.
            if ( ( popupMenu != null ) && ( popupMenu.getComponents().length > 0 ) ) {
                // a little less flickery to show the menu with a slight
                // offset
                int offset = 12;
                // The 12-pixel offset applies in device coordinates and only along x.
                popupMenu.show( (JComponent)swingCanvas,
                        swingCanvas.getTransform().xToDevice( tool.getMouseLocation().getX() ) + offset,
                        swingCanvas.getTransform().yToDevice( tool.getMouseLocation().getY() ) );

            }

        }
    }
}
