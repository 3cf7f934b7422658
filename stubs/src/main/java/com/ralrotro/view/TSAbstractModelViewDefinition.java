// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.model.computed.TSComputedValueInterface;
import com.ralrotro.model.shared.filter.TSFilter;
import com.ralrotro.project.TSModule;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.behavior.TSViewBehaviorDefinition;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * State shared by all view definitions. A project reader fills it through the setters.
 */
public class TSAbstractModelViewDefinition implements TSModelViewDefinition {

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getViewClassName() {
        return viewClassName;
    }

    public void setViewClassName(String viewClassName) {
        this.viewClassName = viewClassName;
    }

    public TSModule getModule() {
        return module;
    }

    public void setModule(TSModule module) {
        this.module = module;
    }

    public TSViewBehaviorDefinition getViewBehavior() {
        return viewBehavior;
    }

    public void setViewBehavior(TSViewBehaviorDefinition viewBehavior) {
        this.viewBehavior = viewBehavior;
    }

    /** An attribute is computed when the object stores a computed value for it. */
    public boolean isComputedAttribute(TSAttributedObject attributedObject, String attributeName) {
        if (attributedObject == null) {
            return false;
        }
        int index = attributedObject.getAttributeNames().indexOf(attributeName);
        return index >= 0 && attributedObject.getAttributeValues().get(index) instanceof TSComputedValueInterface;
    }

    public boolean isDelayUpdatesWhenHidden() {
        return delayUpdatesWhenHidden;
    }

    public boolean isSelectWithModifiers() {
        return selectWithModifiers;
    }

    public boolean isDeselectAllOnExternalSelection() {
        return deselectAllOnExternalSelection;
    }

    /** 0 turns highlighting of externally selected objects off. */
    public int getHighlightMode() {
        return highlightMode;
    }

    public void setHighlightMode(int highlightMode) {
        this.highlightMode = highlightMode;
    }

    public boolean getAutoScrollToHighlighted() {
        return autoScrollToHighlighted;
    }

    public TSEColor getHighlightColor() {
        return highlightColor;
    }

    public boolean isIncludesTableHeader() {
        return includesTableHeader;
    }

    public void setIncludesTableHeader(boolean includesTableHeader) {
        this.includesTableHeader = includesTableHeader;
    }

    public TSFilter getFilter() {
        return filter;
    }

    public Object getPreference(String name) {
        return preferences.get(name);
    }

    public void setPreference(String name, Object value) {
        preferences.put(name, value);
    }

    private String name;
    private String viewClassName;
    private TSModule module;
    private TSViewBehaviorDefinition viewBehavior;
    private boolean delayUpdatesWhenHidden;
    private boolean selectWithModifiers = true;
    private boolean deselectAllOnExternalSelection = true;
    private int highlightMode;
    private boolean autoScrollToHighlighted;
    private TSEColor highlightColor = new TSEColor(new Color(255, 224, 128));
    private boolean includesTableHeader = true;
    private TSFilter filter;
    private final Map<String, Object> preferences = new HashMap<>();
}
