// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.tree;

/**
 * An element type that a tree view shows, as a project reader declares it: at the top of a
 * folder, below the element that its parent attribute refers to, or (with neither) at the top of
 * the tree. The label is an expression
 * (see TSModelEvaluatorManager) evaluated for the element. A plain holder; the tree mapper reads it.
 */
public class TSTreeElementDefinition {

    public TSTreeElementDefinition(String typeName, String folder, String parentAttribute, String label) {
        this.typeName = typeName;
        this.folder = folder;
        this.parentAttribute = parentAttribute;
        this.label = label;
    }

    public String getTypeName() {
        return typeName;
    }

    /** The folder at whose top the elements appear, or null. */
    public String getFolder() {
        return folder;
    }

    /** The attribute that refers to the parent element, or null. */
    public String getParentAttribute() {
        return parentAttribute;
    }

    /** The label expression, or null for the type name. */
    public String getLabel() {
        return label;
    }

    /** Whether the element's node has a node per attribute below it. */
    public boolean isShowAttributes() {
        return showAttributes;
    }

    public void setShowAttributes(boolean showAttributes) {
        this.showAttributes = showAttributes;
    }

    private boolean showAttributes;
    private final String typeName;
    private final String folder;
    private final String parentAttribute;
    private final String label;
}
