// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing;

import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.view.TSAbstractModelViewDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The configuration of a drawing view, filled by a project reader.
 */
public class TSModelDrawingViewDefinition extends TSAbstractModelViewDefinition
        implements TSModelDrawingViewDefinitionInterface {

    public TSModelDrawingViewDefinition() {
        // defaults for the preferences that the drawing view and its tools read
        setPreference("minimumZoomPercent", 10.0);
        setPreference("maximumZoomPercent", 800.0);
        setPreference("interactive:mouseWheelBehavior", "Scroll");
        setPreference("overviewPlacement", "Bottom Right");
    }

    public TSLayoutType getLayoutOnModelChanges() {
        return layoutOnModelChanges;
    }

    public void setLayoutOnModelChanges(TSLayoutType layoutType) {
        this.layoutOnModelChanges = layoutType != null ? layoutType : TSLayoutType.NONE;
    }

    public TSLayoutType getLayoutOnIntegratorUpdates() {
        return layoutOnIntegratorUpdates;
    }

    public boolean isAutoFitInView() {
        return autoFitInView;
    }

    public boolean isOverviewEmbedded() {
        return overviewEmbedded;
    }

    public boolean isOverviewShowOnStart() {
        return overviewShowOnStart;
    }

    public boolean isOverviewClosable() {
        return overviewClosable;
    }

    public boolean isOverviewTightFitDrawing() {
        return overviewTightFitDrawing;
    }

    public int getOverviewWidth() {
        return overviewWidth;
    }

    public int getOverviewHeight() {
        return overviewHeight;
    }

    public TSDrawingTemplate getDrawingTemplate() {
        return drawingTemplate;
    }

    public TSSchema getSchema() {
        return getModule() != null ? getModule().getSchema() : null;
    }

    public Collection<String> getHighlightedTags() {
        return highlightedTags;
    }

    /** How the element types are drawn, in declaration order (modifiable; the reader fills it). */
    public List<TSDrawingMappingDefinition> getMappings() {
        return mappings;
    }

    private TSLayoutType layoutOnModelChanges = TSLayoutType.NONE;
    private TSLayoutType layoutOnIntegratorUpdates = TSLayoutType.NONE;
    private boolean autoFitInView;
    private boolean overviewEmbedded;
    private boolean overviewShowOnStart;
    private boolean overviewClosable = true;
    private boolean overviewTightFitDrawing;
    private int overviewWidth = 200;
    private int overviewHeight = 150;
    private final TSDrawingTemplate drawingTemplate = new TSDrawingTemplate();
    private final List<String> highlightedTags = new ArrayList<>();
    private final List<TSDrawingMappingDefinition> mappings = new ArrayList<>();
}
