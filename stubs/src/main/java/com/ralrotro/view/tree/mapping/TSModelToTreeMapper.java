// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.tree.mapping;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.shared.evaluator.TSModelEvaluatorManager;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.mapping.TSModelToViewMapper;
import com.ralrotro.view.tree.TSModelTreeView;
import com.ralrotro.view.tree.TSTreeElementDefinition;
import com.ralrotro.view.tree.TSTreeModel;
import com.ralrotro.view.tree.TSTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the tree of a tree view from the model. When the view definition declares element types
 * (TSTreeElementDefinition), the tree has one node per folder, holding the elements of the types
 * declared in it, and the elements of the other declared types below the element their parent
 * attribute refers to (a parent's type must be declared before its children's), or at the top of
 * the tree when they have neither; each element node shows its label expression, and has one
 * attribute node per attribute when its declaration asks for them. Without declarations, the tree has one node per model element,
 * labelled with its type, with one attribute node per attribute.
 */
public class TSModelToTreeMapper extends TSModelToViewMapper {

    public TSModelToTreeMapper(TSModelTreeView view) {
        this.view = view;
    }

    /** The tree that this mapper fills: the tree of the view. */
    public TSTreeModel getTreeModel() {
        return view.getTreeModel();
    }

    /** The rules of the mapping come from the view definition; null while there is no model to map. */
    public Object getRuleSheet() {
        return view.getModel() != null ? view.getViewDefinition() : null;
    }

    /**
     * Rebuilds the whole tree from the model. The nodes of folders and of declared elements that
     * are still there are kept, so that the tree keeps their expanded state and selection.
     */
    public void apply() {
        TSTreeModel treeModel = getTreeModel();
        synchronized (treeModel.getSyncLock()) {
            Map<Object, TSTreeNode> oldNodes = new HashMap<>();
            for (TSTreeNode node : treeModel.getAllTreeNodes()) {
                TSModelElement element = getModelElement(node);
                if (node.getParent() != null && !node.isAttributeTreeNode()) {
                    oldNodes.put(element != null ? element : FOLDER + node.getValue(), node);
                }
            }
            treeModel.getRoot().removeAllChildren();
            clear();
            TSModel model = view.getModel();
            if (model != null && !view.getViewDefinition().getElementDefinitions().isEmpty()) {
                addDeclaredNodes(treeModel.getRoot(), model, oldNodes);
            } else if (model != null) {
                for (TSModelElement element : model.getModelElements()) {
                    addElementNode(treeModel.getRoot(), element);
                }
            }
            treeModel.setNeedsResize(true);
        }
    }

    /**
     * Brings the nodes of one object up to date: adds them for a new element, removes them for a
     * removed one, refreshes the attribute values otherwise. Returns whether the tree changed.
     */
    public boolean apply(TSAttributedObject attributedObject) {
        TSTreeModel treeModel = getTreeModel();
        if (!view.getViewDefinition().getElementDefinitions().isEmpty()) {
            apply();
            return true;
        }
        synchronized (treeModel.getSyncLock()) {
            TSModel model = view.getModel();
            boolean inModel = model != null && model.getModelElements().contains(attributedObject);
            List<TSTreeNode> nodes = getTreeNodes(attributedObject);
            if (nodes.isEmpty()) {
                if (inModel) {
                    addElementNode(treeModel.getRoot(), (TSModelElement) attributedObject);
                    treeModel.setNeedsResize(true);
                    return true;
                }
                return false;
            }
            if (!inModel) {
                for (TSTreeNode node : nodes) {
                    if (!node.isAttributeTreeNode() && node.getParent() != null) {
                        node.getParent().remove(node);
                    }
                }
                unmap(attributedObject);
                return true;
            }
            boolean modified = false;
            for (TSTreeNode node : nodes) {
                String attributeName = node.getAttributeNameMap().get(attributedObject);
                if (attributeName != null) {
                    Object value = attributedObject.getAttributeValue(attributeName);
                    if (value != node.getValue() && (value == null || !value.equals(node.getValue()))) {
                        node.setValue(value);
                        modified = true;
                    }
                }
            }
            if (modified) {
                treeModel.setNeedsResize(true);
            }
            return modified;
        }
    }

    public List<TSTreeNode> getTreeNodes(TSAttributedObject attributedObject) {
        List<TSTreeNode> nodes = new ArrayList<>();
        for (Object viewObject : getViewObjects(attributedObject)) {
            nodes.add((TSTreeNode) viewObject);
        }
        return nodes;
    }

    public List<TSAttributedObject> getModelElements(TSTreeNode node) {
        List<TSAttributedObject> elements = new ArrayList<>();
        for (Object object : getMappedObjects(node)) {
            if (object instanceof TSAttributedObject) {
                elements.add((TSAttributedObject) object);
            }
        }
        return elements;
    }

    /** Returns the model element shown by the node, or null. */
    public TSModelElement getModelElement(TSTreeNode node) {
        for (Object object : getMappedObjects(node)) {
            if (object instanceof TSModelElement) {
                return (TSModelElement) object;
            }
        }
        return null;
    }

    private void addDeclaredNodes(TSTreeNode root, TSModel model, Map<Object, TSTreeNode> oldNodes) {
        Map<String, TSTreeNode> folders = new HashMap<>();
        for (TSTreeElementDefinition definition : view.getViewDefinition().getElementDefinitions()) {
            TSTreeNode folder = null;
            if (definition.getFolder() != null) {
                folder = folders.computeIfAbsent(definition.getFolder(), name -> node(oldNodes, FOLDER + name, null, name));
                if (folder.getParent() == null) {
                    root.add(folder);
                }
            }
            for (TSModelElement element : model.getModelElements(definition.getTypeName())) {
                TSTreeNode parent = folder;
                if (parent == null && definition.getParentAttribute() == null) {
                    parent = root;
                } else if (parent == null) {
                    TSModelElement parentElement = model.getModelIndex().getModelElementByIdentifier(
                        element.getAttributeValue(definition.getParentAttribute()));
                    List<TSTreeNode> parentNodes = parentElement == null ? List.of() : getTreeNodes(parentElement);
                    parent = parentNodes.isEmpty() ? null : parentNodes.get(0);
                }
                if (parent != null) {
                    TSTreeNode node = node(oldNodes, element, element.getTypeName(), label(element, definition.getLabel()));
                    map(element, node);
                    if (definition.isShowAttributes()) {
                        addAttributeNodes(node, element);
                    }
                    parent.add(node);
                }
            }
        }
    }

    /** The node kept for the key, emptied and given the label and value, or a new node. */
    private static TSTreeNode node(Map<Object, TSTreeNode> oldNodes, Object key, String labelText, Object value) {
        TSTreeNode node = oldNodes.remove(key);
        if (node == null) {
            return new TSTreeNode(labelText, value);
        }
        node.removeAllChildren();
        node.setLabelText(labelText);
        node.setValue(value);
        return node;
    }

    /** The value of the label expression for the element, or its type name. */
    private static String label(TSModelElement element, String expression) {
        String label = expression == null ? null
            : TSModelEvaluatorManager.getInstance().evaluateAsString(expression, element, null);
        return label != null ? label : element.getTypeName();
    }

    private void addElementNode(TSTreeNode root, TSModelElement element) {
        TSTreeNode elementNode = new TSTreeNode(element.getTypeName(), null);
        map(element, elementNode);
        addAttributeNodes(elementNode, element);
        root.add(elementNode);
    }

    private void addAttributeNodes(TSTreeNode elementNode, TSModelElement element) {
        for (String attributeName : element.getAttributeNames()) {
            TSTreeNode attributeNode = new TSTreeNode(attributeName, element.getAttributeValue(attributeName));
            attributeNode.getAttributeNameMap().put(element, attributeName);
            attributeNode.setEditable(!view.getViewDefinition().isComputedAttribute(element, attributeName));
            attributeNode.setProperty(TSTreeModel.CELL_EDITOR,
                view.getViewDefinition().getCellEditorDefinitions().get(attributeName));
            attributeNode.setProperty(TSTreeModel.CELL_RENDERER,
                view.getViewDefinition().getCellRendererDefinitions().get(attributeName));
            map(element, attributeNode);
            elementNode.add(attributeNode);
        }
    }

    /** Prefix of the keys of folder nodes among the kept nodes (the others are elements). */
    private static final String FOLDER = "folder ";

    private final TSModelTreeView view;
}
