// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.action;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.command.TSInsertModelElementCommand;
import com.ralrotro.model.schema.TSAttributeType;
import com.ralrotro.model.schema.TSModelElementType;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSToolActionInputData;
import com.ralrotro.view.drawing.TSDrawingMappingDefinition;
import com.ralrotro.view.drawing.TSModelDrawingView;

/**
 * Rule action of the between tool that creates an edge element between source and target: a new
 * element of the definition's type, drawn as an edge by the view's edge mapping of that type,
 * whose source and target attributes refer to the elements of the source and target objects (by
 * the mapping's key attribute, or by their identifier). Integer identifiers of the new element
 * get the next free value.
 */
public class TSCreateEdgeElementBetweenAction extends TSAbstractToolRuleAction implements TSDesktopBetweenToolRuleAction {

    public TSCreateEdgeElementBetweenAction() {
        this(null);
    }

    public TSCreateEdgeElementBetweenAction(String elementType) {
        this.elementType = elementType;
    }

    @Override
    public TSCommand onAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point) {
        TSAttributedObject source = data.getSourceObject() != null ? view.getMapper().getAttributedObject(data.getSourceObject()) : null;
        TSAttributedObject target = data.getTargetObject() != null ? view.getMapper().getAttributedObject(data.getTargetObject()) : null;
        TSDrawingMappingDefinition mapping = null;
        for (TSDrawingMappingDefinition candidate : view.getViewDefinition().getMappings()) {
            if (candidate.getKind() == TSDrawingMappingDefinition.Kind.EDGE && candidate.getTypeName().equals(elementType)) {
                mapping = candidate;
            }
        }
        TSModel model = view.getModel();
        TSSchema schema = model.getSchema();
        if (!(source instanceof TSModelElement) || !(target instanceof TSModelElement) || mapping == null || schema == null) {
            return null;
        }
        TSModelElement element = model.newModelElement(elementType);
        schema.initModelElement(element);
        for (TSAttributeType identifier : schema.getModelElementType(elementType).getIdentifierAttributeTypes()) {
            if (identifier.getAttributeValueClass() == Integer.class) {
                int next = 1;
                for (TSModelElement other : model.getModelElements()) {
                    if (other.getAttributeValue(identifier.getName()) instanceof Integer value) {
                        next = Math.max(next, value + 1);
                    }
                }
                element.setAttribute(identifier.getName(), next);
            }
        }
        element.setAttribute(mapping.getSourceAttribute(), key((TSModelElement) source, mapping.getSourceKey(), schema));
        element.setAttribute(mapping.getTargetAttribute(), key((TSModelElement) target, mapping.getTargetKey(), schema));
        setNewModelElement(element);
        TSGroupCommand command = new TSGroupCommand();
        command.add(new TSInsertModelElementCommand(element, model));
        return command;
    }

    /** The value by which an edge refers to the element: its key attribute, or its identifier. */
    private static Object key(TSModelElement element, String keyAttribute, TSSchema schema) {
        if (keyAttribute == null) {
            TSModelElementType type = schema.getModelElementType(element.getTypeName());
            if (type == null || type.getIdentifierAttributeTypes().isEmpty()) {
                return null;
            }
            keyAttribute = type.getIdentifierAttributeTypes().get(0).getName();
        }
        return element.getAttributeValue(keyAttribute);
    }

    @Override
    public TSCommand rollbackAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point) {
        return null;
    }

    private final String elementType;
}
