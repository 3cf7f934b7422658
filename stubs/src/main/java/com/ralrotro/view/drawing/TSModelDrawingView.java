// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.canvas.TSViewportHelper;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.model.TSModel;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceInputDataInterface;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSAbstractMappedModelView;
import com.ralrotro.view.TSModelViewDefinition;
import com.ralrotro.view.drawing.mapping.TSModelToDrawingMapper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A graph drawing of a model. The platform subclass supplies the canvas; the base keeps the
 * graph manager, the mapper and the layout and update flags.
 */
public class TSModelDrawingView extends TSAbstractMappedModelView {

    public TSModelDrawingView(TSModelViewDefinition definition, TSModel model, TSUserAgent userAgent) {
        super(definition, model, userAgent);
        mapper = new TSModelToDrawingMapper();
    }

    /**
     * Creates the canvas, applies the preferences, registers the listeners and the tools.
     */
    @Override
    public void init() {
        if (canvas == null) {
            canvas = newCanvas();
            if (canvas != null) {
                tailorCanvas(canvas);
            }
        }
        super.init();
        initToolSet();
    }

    /** Registers the tools of the view behavior definition; the platform subclasses do it. */
    public void initToolSet() {
    }

    @Override
    public TSModelDrawingViewDefinitionInterface getViewDefinition() {
        return (TSModelDrawingViewDefinitionInterface) super.getViewDefinition();
    }

    @Override
    public TSModelToDrawingMapper getMapper() {
        return (TSModelToDrawingMapper) mapper;
    }

    /** Creates the canvas of the view; the platform subclasses return theirs. */
    protected TSViewportCanvas newCanvas() {
        return null;
    }

    /** Hook for adjusting a new canvas before it is used. */
    protected void tailorCanvas(TSViewportCanvas canvas) {
    }

    public TSViewportCanvas getCanvas() {
        return canvas;
    }

    /** Whether the canvas exists and can be used. */
    protected boolean queryCanvas() {
        return canvas != null;
    }

    /** Returns the graph manager of the view; the view and its canvas share one. */
    protected TSEGraphManager newGraphManager() {
        if (graphManager == null) {
            graphManager = new TSEGraphManager();
        }
        return graphManager;
    }

    public TSEGraphManager getGraphManager() {
        return newGraphManager();
    }

    /** The input data passed to the layout and routing services of this view. */
    public TSServiceInputDataInterface getServiceInputData() {
        if (serviceInputData == null) {
            serviceInputData = new TSServiceInputData();
        }
        return serviceInputData;
    }

    /** Returns the graph objects that show the selected model objects. */
    public List<TSGraphObject> getSelectedGraphObjects(boolean includeChildren) {
        List<TSGraphObject> result = new ArrayList<>();
        for (TSAttributedObject object : getSelectedAttributedObjects()) {
            for (Object viewObject : getMapper().getViewObjects(object)) {
                if (viewObject instanceof TSGraphObject && !result.contains(viewObject)) {
                    result.add((TSGraphObject) viewObject);
                }
            }
        }
        return result;
    }

    public boolean hasSelected(boolean includeChildren) {
        return !getSelectedAttributedObjects().isEmpty();
    }

    public void clearSelection(boolean redraw) {
        clearSelection();
    }

    /**
     * Returns the distinct tag sets of the selected objects. The stand-in keeps no tags, so a
     * non-empty selection has one empty tag set.
     */
    public List<Set<String>> getSelectedObjectTagSets() {
        List<Set<String>> tagSets = new ArrayList<>();
        if (!getSelectedAttributedObjects().isEmpty()) {
            tagSets.add(new LinkedHashSet<>());
        }
        return tagSets;
    }

    /** Returns the tags that all selected objects share. */
    public Set<String> getSelectedObjectTagIntersection() {
        Set<String> common = null;
        for (Set<String> tags : getSelectedObjectTagSets()) {
            if (common == null) {
                common = new LinkedHashSet<>(tags);
            } else {
                common.retainAll(tags);
            }
        }
        return common != null ? common : new LinkedHashSet<>();
    }

    /** Returns the bounds of the given graph objects. */
    public TSConstRect getObjectsBoundingRect(Set<Object> objects) {
        List<TSGraphObject> graphObjects = new ArrayList<>();
        for (Object object : objects) {
            if (object instanceof TSGraphObject) {
                graphObjects.add((TSGraphObject) object);
            }
        }
        return TSViewportHelper.findBoundingRectangle(graphObjects, 0.0);
    }

    /**
     * Zooms to the graph objects of the selected model objects. Returns whether there were any.
     */
    public boolean zoomToHighlightedObjects() {
        Set<Object> highlighted = new LinkedHashSet<>(getSelectedGraphObjects(false));
        if (highlighted.isEmpty()) {
            return false;
        }
        zoomToHighlightedObjects(highlighted);
        return true;
    }

    /** Zooms to the given objects; the platform subclasses do the zooming. */
    protected void zoomToHighlightedObjects(Set<Object> highlightedObjects) {
    }

    /**
     * Runs the layout after an update when the definition asks for layout on model changes or a
     * layout was delayed.
     */
    public void callLayoutOnUpdateIfNeeded() {
        TSLayoutType layoutType = getViewDefinition() != null ? getViewDefinition().getLayoutOnModelChanges() : null;
        if (isPerformDelayedGlobalLayout() || (layoutType != null && layoutType.isLayout())) {
            internalLayoutUnlocked(layoutType == TSLayoutType.INCREMENTAL && !isPerformDelayedGlobalLayout());
        }
    }

    /**
     * Lays out the graph; called with the model locked. The stand-in has no layout engine, so the
     * graph keeps its geometry.
     */
    protected void internalLayoutUnlocked(boolean incremental) {
        setLayoutRunning(true);
        try {
            setPerformDelayedGlobalLayout(false);
        } finally {
            setLayoutRunning(false);
        }
    }

    @Override
    public void internalUpdateViewUnlocked() {
        callLayoutOnUpdateIfNeeded();
    }

    public boolean isLayoutRunning() {
        return layoutRunning;
    }

    protected void setLayoutRunning(boolean layoutRunning) {
        this.layoutRunning = layoutRunning;
    }

    public boolean isPerformDelayedGlobalLayout() {
        return performDelayedGlobalLayout;
    }

    public void setPerformDelayedGlobalLayout(boolean performDelayedGlobalLayout) {
        this.performDelayedGlobalLayout = performDelayedGlobalLayout;
    }

    public boolean isPerformDelayedAutoZoom() {
        return performDelayedAutoZoom;
    }

    public void setPerformDelayedAutoZoom(boolean performDelayedAutoZoom) {
        this.performDelayedAutoZoom = performDelayedAutoZoom;
    }

    public boolean isUpdatingCanvasOnViewUpdates() {
        return updatingCanvasOnViewUpdates;
    }

    public void setUpdateCanvasOnViewUpdates(boolean updateCanvasOnViewUpdates) {
        this.updatingCanvasOnViewUpdates = updateCanvasOnViewUpdates;
    }

    public boolean isDisabledUpdateToolbarsOnSelectionChange() {
        return disabledUpdateToolbarsOnSelectionChange;
    }

    public void setDisableUpdateToolbarsOnSelectionChange(boolean disable) {
        this.disabledUpdateToolbarsOnSelectionChange = disable;
    }

    private TSViewportCanvas canvas;
    private TSEGraphManager graphManager;
    private TSServiceInputDataInterface serviceInputData;
    private boolean layoutRunning;
    private boolean performDelayedGlobalLayout;
    private boolean performDelayedAutoZoom;
    private boolean updatingCanvasOnViewUpdates = true;
    private boolean disabledUpdateToolbarsOnSelectionChange;
}
