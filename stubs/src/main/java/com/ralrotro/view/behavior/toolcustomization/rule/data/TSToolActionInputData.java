// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.data;

import com.ralrotro.graph.TSGraphObject;

/**
 * The objects a tool hands to its rules: a source and a target object (either may be null).
 */
public class TSToolActionInputData {

    private final TSGraphObject sourceObject;

    private final TSGraphObject targetObject;

    protected TSToolActionInputData(TSGraphObject sourceObject, TSGraphObject targetObject) {
        this.sourceObject = sourceObject;
        this.targetObject = targetObject;
    }

    public TSGraphObject getSourceObject() {
        return sourceObject;
    }

    public TSGraphObject getTargetObject() {
        return targetObject;
    }
}
