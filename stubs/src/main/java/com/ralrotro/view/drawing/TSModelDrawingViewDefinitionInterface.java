// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing;

import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.view.TSModelViewDefinition;

import java.util.Collection;
import java.util.List;

/**
 * The configuration of a drawing view.
 */
public interface TSModelDrawingViewDefinitionInterface extends TSModelViewDefinition {

    TSLayoutType getLayoutOnModelChanges();

    void setLayoutOnModelChanges(TSLayoutType layoutType);

    TSLayoutType getLayoutOnIntegratorUpdates();

    Object getPreference(String name);

    boolean isDelayUpdatesWhenHidden();

    boolean isAutoFitInView();

    boolean isOverviewEmbedded();

    boolean isOverviewShowOnStart();

    boolean isOverviewClosable();

    boolean isOverviewTightFitDrawing();

    int getOverviewWidth();

    int getOverviewHeight();

    TSDrawingTemplate getDrawingTemplate();

    TSSchema getSchema();

    Collection<String> getHighlightedTags();

    /** How the element types are drawn, in declaration order. */
    List<TSDrawingMappingDefinition> getMappings();
}
