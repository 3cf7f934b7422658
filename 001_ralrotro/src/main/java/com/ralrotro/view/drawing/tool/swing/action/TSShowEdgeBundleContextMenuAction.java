/*
 * Shows the canvas context menu for a bundle of edges under the mouse, choosing which menu entries
 * apply through a set of tags passed to the view behavior. After an optional marquee selection, it
 * hit-tests the edge list at the mouse location. It then takes tags either from one edge when Alt
 * is held, or from the tags common to every edge in the list, and pops up the menu returned by the
 * view behavior beside the pointer. At and between tools return without showing a menu.
 */
package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.interactive.tool.TSToolPreferenceTailor;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.behavior.swing.TSSwingViewBehavior;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSAtTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSBetweenTool;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public class TSShowEdgeBundleContextMenuAction implements TSToolAction{
    /**
     * Set once by the constructor; when true, onAction runs a marquee selection before
     * hit-testing, so the isSelected checks below see its result.
     */
    private boolean needsSelectFirst;

    /**
     * Default constructor 
     */
    public TSShowEdgeBundleContextMenuAction(){
        this(false);
    }

    /**
     * Constructor with parameters
     * @param selectFirst true if marquee select needs to be performed first.
     */
    public TSShowEdgeBundleContextMenuAction(boolean selectFirst){
        needsSelectFirst = selectFirst;
    }

    /** 
     * Call when this action is performed.
     */
    @Override
    public void onAction(TSGenericTool tool) {
        boolean isAtBetweenTool = (tool instanceof TSAtTool) || (tool instanceof TSBetweenTool);

        if (needsSelectFirst){
            (new TSMarqueeSelectAction(1, 1)).onAction(tool);
        }

        TSSwingViewBehavior viewBehaviorDefinition = tool.getView().getViewBehavior();
        if (viewBehaviorDefinition != null){
            TSSwingDrawingView drawingView = tool.getView();
            TSBaseCanvasInterface swingCanvas = drawingView.getSwingCanvas();
            TSToolPreferenceTailor tailor = new TSToolPreferenceTailor(swingCanvas.getPreferenceData());

            // get the edges at the point
            List<TSEEdge> selectedEdgeBundle = swingCanvas.getHitTester().getEdgeListAt(
                    tool.getMouseLocation(), 
                    swingCanvas.getGraph(), 
                    tailor.isNestedGraphInteractionEnabled()
                );
            
            // This check comes after hit-testing, so at and between tools still run the optional
            // marquee selection but never get a menu.
            if(isAtBetweenTool) {
                // Nothing to handle at between
                return;
            }

            Set<String> tagsSet;
            // With Alt held, the menu is built for a single edge: the first selected edge in the
            // hit list, or the first edge in the list when none is selected.
            if(tool.getMouseEvent().isAltDown()) {
                Optional<TSEEdge> anyEdgeInPressedBundle = 
                    selectedEdgeBundle.stream().filter((TSEEdge::isSelected)).findFirst();
                TSEEdge selectedEdge = anyEdgeInPressedBundle.orElse(selectedEdgeBundle.get(0));
                Collection<String> tags = TSSharedUtils.uncheckedCast(selectedEdge.getAttributeValue("Tags_TSP_INTERNAL_ATTRIBUTE"));
                tagsSet = new LinkedHashSet<String>(tags);
            } else {
                // Without Alt, only tags shared by all edges survive: each tag is counted over the
                // bundle and kept when its count equals the edge count; e.g. three edges all
                // tagged A, two of them also tagged B, give A=3 kept and B=2 dropped.
                final int NUM_OF_EDGES_IN_BUNDLE = selectedEdgeBundle.size();
                Map<String, Long> tagCount = selectedEdgeBundle.stream()
                    .map(edge -> { 
                        return edge.getAttributeValue("Tags_TSP_INTERNAL_ATTRIBUTE"); } )
                    .flatMap( (tagsGroup) -> ((Collection<String>) tagsGroup).stream())
                    .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));
                            
                tagsSet = tagCount.keySet().stream()
                    .filter( tag -> tagCount.get(tag) == NUM_OF_EDGES_IN_BUNDLE)
                    .collect(Collectors.toCollection(LinkedHashSet::new));
            }
            

            // call the view behavior to show the context menu
            JPopupMenu popupMenu = viewBehaviorDefinition.getContextMenuPopup(tagsSet);

            // A null or empty menu shows nothing; otherwise it opens 12 device pixels right of the
            // mouse, with the model point converted through the canvas transform.
            if (popupMenu != null && popupMenu.getComponents().length > 0) {                       
                // a little less flickery to show the menu with a slight offset
                int offset = 12;
                popupMenu.show((JComponent) swingCanvas,
                            swingCanvas.getTransform().xToDevice(tool.getMouseLocation().getX()) + offset,
                            swingCanvas.getTransform().yToDevice(tool.getMouseLocation().getY()));                                              

            }

        }
    }
}
