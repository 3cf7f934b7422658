// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing;

import java.util.ArrayList;
import java.util.List;

/**
 * How a drawing view shows the elements of one type, as a project reader declares it: as a node,
 * as a connector on its owner node, or as an edge between two drawn objects. A plain holder; the
 * drawing mapper reads it.
 * <p>
 * Attribute values that refer to other elements ({@link #getOwnerAttribute()}, the end
 * attributes) match the end's identifier, or the end attribute named by the key
 * ({@link #getSourceKey()}, {@link #getTargetKey()}), among the drawn objects of the end types
 * (all drawn types when the list is empty).
 */
public class TSDrawingMappingDefinition {

    public enum Kind {
        NODE, CONNECTOR, EDGE
    }

    public TSDrawingMappingDefinition(Kind kind, String typeName) {
        this.kind = kind;
        this.typeName = typeName;
    }

    public Kind getKind() {
        return kind;
    }

    public String getTypeName() {
        return typeName;
    }

    /** The fixed template of the drawn objects, or null. */
    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /** The attribute whose value names the template (taking precedence over the fixed one), or null. */
    public String getTemplateAttribute() {
        return templateAttribute;
    }

    public void setTemplateAttribute(String templateAttribute) {
        this.templateAttribute = templateAttribute;
    }

    /** The attribute shown as the label, or null for none. */
    public String getLabelAttribute() {
        return labelAttribute;
    }

    public void setLabelAttribute(String labelAttribute) {
        this.labelAttribute = labelAttribute;
    }

    /** For a connector: the attribute that refers to the node it sits on. */
    public String getOwnerAttribute() {
        return ownerAttribute;
    }

    public void setOwnerAttribute(String ownerAttribute) {
        this.ownerAttribute = ownerAttribute;
    }

    /** For an edge: the attribute that refers to its source. */
    public String getSourceAttribute() {
        return sourceAttribute;
    }

    public void setSourceAttribute(String sourceAttribute) {
        this.sourceAttribute = sourceAttribute;
    }

    /** The attribute of the source that the source attribute's value matches; null for the identifier. */
    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    /** The types the source may have; empty for any drawn type. */
    public List<String> getSourceTypes() {
        return sourceTypes;
    }

    public String getTargetAttribute() {
        return targetAttribute;
    }

    public void setTargetAttribute(String targetAttribute) {
        this.targetAttribute = targetAttribute;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public List<String> getTargetTypes() {
        return targetTypes;
    }

    private final Kind kind;
    private final String typeName;
    private String template;
    private String templateAttribute;
    private String labelAttribute;
    private String ownerAttribute;
    private String sourceAttribute;
    private String sourceKey;
    private final List<String> sourceTypes = new ArrayList<>();
    private String targetAttribute;
    private String targetKey;
    private final List<String> targetTypes = new ArrayList<>();
}
