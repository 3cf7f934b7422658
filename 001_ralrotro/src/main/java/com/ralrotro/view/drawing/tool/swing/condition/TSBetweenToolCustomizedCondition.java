package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.model.TSModelElement;
import com.ralrotro.util.datastructures.TSHashMap;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A between tool condition that restricts valid sources and source-target
 * pairs by the type names of the model elements involved.
 */
public class TSBetweenToolCustomizedCondition extends TSBetweenToolCondition {
    /**
     * Maps a source type name to the type names it may connect to. A name is a valid source
     * exactly while it is a key, even if its set is empty.
     */
    private Map<String, Set<String>> validTargetsBySource = new TSHashMap();

    /**
     * @see com.ralrotro.view.drawing.tool.swing.condition.TSBetweenToolCondition#isValidSourceAttributedObject(TSAttributedObject)
     */
    public boolean isValidSourceElement(TSModelElement modelElement) {
        // The inherited null check must run first, since getTypeName is called on the element
        // next.
        boolean result = super.isValidSourceAttributedObject(modelElement);
        if (result) {
            // Registration alone makes a source valid. A source added with an empty target list
            // still passes.
            result = validTargetsBySource.containsKey(modelElement.getTypeName());
        }

        return result;
    }

    /**
     * @see com.ralrotro.view.drawing.tool.swing.condition.TSBetweenToolCondition#isValidAttributedObjectPair(TSAttributedObject, TSAttributedObject)
     */
    public boolean isValidElementPair(TSModelElement sourceElement, TSModelElement targetElement) {
        boolean result = super.isValidAttributedObjectPair(sourceElement, targetElement);
        if (result) {
            Set<String> validTargets = validTargetsBySource.get(sourceElement.getTypeName());
            // A source that was never registered has no set, which makes the pair invalid.
            result = (validTargets != null && validTargets.contains(targetElement.getTypeName()));
        }

        return result;
    }

    /**
     * Add one or more source-target pair instructions to this condition.
     * @param sourceElementTypeNames A list of TSModelElement type names that
     * should be sources.
     * @param targetElementTypeNames A list of TSModelElement type names that
     * are considered valid targets for all elements in the sources param.
     */
    public void addValidPair(List<String> sourceElementTypeNames, List<String> targetElementTypeNames) {
        // A null list on either side makes the call do nothing, with no error.
        if (sourceElementTypeNames != null && targetElementTypeNames != null) {
            for (String sourceName : sourceElementTypeNames) {
                 Set<String> targetSet = validTargetsBySource.get(sourceName);
                 if (targetSet == null) {
                     // Sets are created lazily per source and shared across later calls, so
                     // repeated calls accumulate targets and duplicates collapse.
                     targetSet = new HashSet<String>();
                     validTargetsBySource.put(sourceName, targetSet);
                 }
                 // An empty target list still registers each source name through the put above.
                 for (String targetName : targetElementTypeNames) {
                    targetSet.add(targetName);
                 }
            }
        }
    }

    /**
     * Remove a source-target pair instruction from this condition.
     * @param sourceElementTypeName The TSModelElement type name of the source.
     * @param targetElementTypeName The TSModelElement type name of the target
     * that is no longer valid for the source.
     */
    public void removeValidPair(String sourceElementTypeName, String targetElementTypeName) {
        if (sourceElementTypeName != null && targetElementTypeName != null) {
            Set<String> targetSet = validTargetsBySource.get(sourceElementTypeName);
            if (targetSet != null) {
                targetSet.remove(targetElementTypeName);
                // Dropping the key once its last target is gone also stops the name counting as a
                // source. For example, after add([A],[B]) and remove(A,B), A is no longer a valid
                // source.
                if (targetSet.size() == 0) validTargetsBySource.remove(sourceElementTypeName);
            }
        }
    }

    /**
     * All previous source-target instructions are removed.
     */
    public void clearValidPairs() {
        // After this, no source or pair is valid.
        validTargetsBySource.clear();
    }
}
