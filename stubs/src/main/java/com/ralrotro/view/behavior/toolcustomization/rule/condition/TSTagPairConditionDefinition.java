// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.condition;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.drawing.TSModelDrawingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Condition on the element types (tags) of the source and the target object of a tool action.
 * An empty tag list, or a missing object, accepts anything on that side.
 */
public class TSTagPairConditionDefinition extends TSToolRuleConditionDefinition
        implements TSDesktopToolRuleConditionImplementer {

    private final List<String> sourceTags = new ArrayList<>();

    private final List<String> targetTags = new ArrayList<>();

    /** The live list of source tags; the reader adds to it. */
    public List<String> getSourceTags() {
        return sourceTags;
    }

    /** The live list of target tags; the reader adds to it. */
    public List<String> getTargetTags() {
        return targetTags;
    }

    @Override
    public TSDesktopToolRuleCondition newDesktopImplementation(TSUserAgent userAgent) {
        return (data, view) -> data != null
                && matches(sourceTags, data.getSourceObject(), view)
                && matches(targetTags, data.getTargetObject(), view);
    }

    private static boolean matches(List<String> tags, TSGraphObject object, TSModelDrawingView view) {
        if (tags.isEmpty() || object == null) {
            return true;
        }
        TSAttributedObject attributedObject = view.getMapper().getAttributedObject(object);
        return attributedObject instanceof TSModelElement
                && tags.contains(((TSModelElement) attributedObject).getTypeName());
    }
}
