// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.data;

import com.ralrotro.graph.TSGraphObject;

/**
 * Input of the at tool: the object under the mouse is the target.
 */
public class TSAtToolActionInputData extends TSToolActionInputData {

    public TSAtToolActionInputData(Object hitObject) {
        super(null, hitObject instanceof TSGraphObject ? (TSGraphObject) hitObject : null);
    }
}
