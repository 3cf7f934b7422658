// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.tree;

import com.ralrotro.util.shared.TSAttributedObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A node of a tree view: a label, a value, tags, display properties and child nodes. An attribute
 * node shows the value of an attribute of one or more attributed objects.
 */
public class TSTreeNode {

    public TSTreeNode() {
    }

    public TSTreeNode(String labelText, Object value) {
        this.labelText = labelText;
        this.value = value;
    }

    public void add(TSTreeNode child) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
    }

    public void remove(TSTreeNode child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    public void removeAllChildren() {
        for (TSTreeNode child : children) {
            child.parent = null;
        }
        children.clear();
    }

    public Enumeration<TSTreeNode> children() {
        return Collections.enumeration(new ArrayList<>(children));
    }

    public TSTreeNode getChildAt(int index) {
        return children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public TSTreeNode getParent() {
        return parent;
    }

    /** Returns the nodes from the root down to this node. */
    public TSTreeNode[] getPath() {
        List<TSTreeNode> path = new ArrayList<>();
        for (TSTreeNode node = this; node != null; node = node.parent) {
            path.add(0, node);
        }
        return path.toArray(new TSTreeNode[0]);
    }

    public int getNumberOfDescendants() {
        int count = 0;
        for (TSTreeNode child : children) {
            count += 1 + child.getNumberOfDescendants();
        }
        return count;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public Set<String> getTags() {
        return tags;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /** For an attribute node: the attribute shown for each attributed object. */
    public Map<TSAttributedObject, String> getAttributeNameMap() {
        return attributeNameMap;
    }

    public boolean isAttributeTreeNode() {
        return !attributeNameMap.isEmpty();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    /** Whether a value set on this node is also set on its children. */
    public boolean shouldApplyToChildren() {
        return applyToChildren;
    }

    @Override
    public String toString() {
        if (labelText == null) {
            return value != null ? value.toString() : "";
        }
        return value != null ? labelText + ": " + value : labelText;
    }

    private TSTreeNode parent;
    private final List<TSTreeNode> children = new ArrayList<>();
    private Object value;
    private Object defaultValue;
    private String labelText;
    private Set<String> tags = new LinkedHashSet<>();
    private final Map<String, Object> properties = new HashMap<>();
    private final Map<TSAttributedObject, String> attributeNameMap = new LinkedHashMap<>();
    private boolean editable;
    private boolean expanded;
    private boolean highlighted;
    private boolean rightToLeft;
    private boolean applyToChildren;
}
