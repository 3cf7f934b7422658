// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.data;

import com.ralrotro.graph.TSGraphObject;

/**
 * Input of the between tool. The target comes first in the constructor.
 */
public class TSBetweenToolActionInputData extends TSToolActionInputData {

    public TSBetweenToolActionInputData(TSGraphObject targetObject, TSGraphObject sourceObject) {
        super(sourceObject, targetObject);
    }
}
