// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.canvas.TSViewportHelper;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSCommandListener;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.model.TSModel;
import com.ralrotro.model.selection.events.TSModelSelectionChangeEventData;
import com.ralrotro.model.selection.events.TSModelSelectionChangeListener;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.service.TSServiceInputDataInterface;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSAbstractMappedModelView;
import com.ralrotro.view.TSModelViewDefinition;
import com.ralrotro.view.drawing.command.TSPLayoutCommand;
import com.ralrotro.view.drawing.mapping.TSModelToDrawingMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A graph drawing of a model. The platform subclass supplies the canvas; the base keeps the
 * graph manager, the mapper and the layout and update flags. An update rebuilds the graph from
 * the model through the mapper. The objects selected in the canvas are the view's selection: the
 * model selection follows them, and they follow the changes other views make to it.
 */
public class TSModelDrawingView extends TSAbstractMappedModelView {

    public TSModelDrawingView(TSModelViewDefinition definition, TSModel model, TSUserAgent userAgent) {
        super(definition, model, userAgent);
        mapper = new TSModelToDrawingMapper(this);
        if (model != null) {
            model.getCommandManager().addCommandListener(commandListener);
        }
    }

    /** Sets the model; after each of its commands (a move, say) the connectors face their edges again. */
    @Override
    public void setModel(TSModel model) {
        if (getModel() != null) {
            getModel().getCommandManager().removeCommandListener(commandListener);
        }
        super.setModel(model);
        if (model != null) {
            model.getCommandManager().addCommandListener(commandListener);
        }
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

    @Override
    protected void registerListeners() {
        super.registerListeners();
        getGraphManager().addSelectionListener(graphSelectionListener);
    }

    @Override
    protected void unregisterListeners() {
        getGraphManager().removeSelectionListener(graphSelectionListener);
        super.unregisterListeners();
    }

    /** The model objects of the objects selected in the canvas (an edge label stands for its edge). */
    @Override
    public List<TSAttributedObject> getSelectedAttributedObjects() {
        Set<TSAttributedObject> result = new LinkedHashSet<>();
        TSEGraphManager graphManager = getGraphManager();
        List<TSEObject> selected = new ArrayList<>(graphManager.selectedNodes());
        selected.addAll(graphManager.selectedConnectors());
        selected.addAll(graphManager.selectedEdges(true));
        selected.addAll(graphManager.selectedEdgeLabels(true));
        for (TSEObject object : selected) {
            TSAttributedObject attributedObject = getMapper().getAttributedObject(object);
            if (attributedObject != null) {
                result.add(attributedObject);
            }
        }
        return new ArrayList<>(result);
    }

    /** Selects the graph objects of the object; the model selection follows. */
    @Override
    public void selectViewObject(TSAttributedObject attributedObject) {
        List<TSGraphObject> objects = new ArrayList<>();
        for (Object viewObject : getMapper().getViewObjects(attributedObject)) {
            objects.add((TSGraphObject) viewObject);
        }
        if (getCanvas() instanceof TSSwingCanvas) {
            ((TSSwingCanvas) getCanvas()).selectGroup(objects, true);
        }
    }

    /** Deselects everything in the canvas; the model selection follows. */
    @Override
    public void clearSelection() {
        clearSelection(true);
    }

    /**
     * Makes the model selection follow the canvas: the objects newly selected there are added
     * (asking the other views to drop theirs), those no longer selected removed.
     */
    private void graphSelectionChanged() {
        if (synchronizingSelection || getModelSelection() == null) {
            return;
        }
        List<TSAttributedObject> selected = getSelectedAttributedObjects();
        synchronizingSelection = true;
        try {
            for (TSAttributedObject object : selectedObjects) {
                if (!selected.contains(object)) {
                    getModelSelection().decrementSelection(object, Collections.emptySet(), false, false, this);
                }
            }
            for (TSAttributedObject object : selected) {
                if (!selectedObjects.contains(object)) {
                    getModelSelection().incrementSelection(object, Collections.emptySet(), false,
                        !isDisableDeselectAllInFiredEvents(), this);
                }
            }
        } finally {
            synchronizingSelection = false;
        }
        selectedObjects = selected;
    }

    /**
     * Makes the canvas follow the selection changes of other views: on a change that asks for it,
     * everything is deselected first; then the graph objects of the objects selected are
     * selected, and those of the objects deselected (and no longer in the selection) deselected.
     */
    @Override
    protected TSModelSelectionChangeListener createSelectionChangeListener() {
        return event -> {
            if (event.getSourceView() == this || !(getCanvas() instanceof TSSwingCanvas)) {
                return;
            }
            TSSwingCanvas canvas = (TSSwingCanvas) getCanvas();
            synchronizingSelection = true;
            try {
                if (event.shouldDeselectAll() && !event.wasModifierKeyPressed()) {
                    canvas.deselectAll(false);
                    // what this view had selected leaves the model selection, as a tree view's does
                    for (TSAttributedObject object : selectedObjects) {
                        if (event.getEventData().stream().noneMatch(data -> data.isSelected() && data.getAttributedObject() == object)) {
                            getModelSelection().decrementSelection(object, Collections.emptySet(), false, false, this);
                        }
                    }
                }
                List<TSAttributedObject> stillSelected = getModelSelection().getSelectedAttributedObjects();
                for (TSModelSelectionChangeEventData data : event.getEventData()) {
                    boolean select = data.isSelected() || stillSelected.contains(data.getAttributedObject());
                    for (Object viewObject : getMapper().getViewObjects(data.getAttributedObject())) {
                        ((TSEObject) viewObject).setSelected(select);
                    }
                }
            } finally {
                synchronizingSelection = false;
            }
            selectedObjects = getSelectedAttributedObjects();
            canvas.repaint();
        };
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
        if (getCanvas() instanceof TSSwingCanvas) {
            ((TSSwingCanvas) getCanvas()).deselectAll(redraw);
        }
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
     * Lays out the graph; called with the model locked. A global layout places all nodes in the
     * graph manager's layout style (orthogonal if none was chosen); an incremental one keeps the
     * places, new nodes having been placed by the mapper.
     */
    protected void internalLayoutUnlocked(boolean incremental) {
        setLayoutRunning(true);
        try {
            setPerformDelayedGlobalLayout(false);
            if (!incremental) {
                int style = getGraphManager().getUserLayoutStyle();
                TSPLayoutCommand.layout(getGraphManager().getMainDisplayGraph(), style != 0 ? style : TSPLayoutCommand.ORTHOGONAL);
            }
        } finally {
            setLayoutRunning(false);
        }
    }

    /** Rebuilds the graph from the model, then lays it out if the definition or a delayed layout asks for it. */
    @Override
    public void internalUpdateViewUnlocked() {
        getMapper().apply();
        selectedObjects = getSelectedAttributedObjects();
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
    private final Runnable graphSelectionListener = this::graphSelectionChanged;
    private final TSCommandListener commandListener = new TSCommandListener() {
        @Override
        public int listen(TSCommandInterface command) {
            TSModelToDrawingMapper.arrangeConnectors(getGraphManager().getMainDisplayGraph());
            return 0;
        }
    };
    /** The model objects selected in the canvas when the model selection last followed it. */
    private List<TSAttributedObject> selectedObjects = new ArrayList<>();
    /** Set while one selection follows the other, so that the change does not come back. */
    private boolean synchronizingSelection;
}
