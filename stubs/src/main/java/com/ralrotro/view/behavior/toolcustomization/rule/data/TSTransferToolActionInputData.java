// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.data;

import com.ralrotro.graph.TSGraphObject;

/**
 * Input of the transfer tool: the old owner (source), the new owner (target) and the moved object.
 */
public class TSTransferToolActionInputData extends TSToolActionInputData {

    private final TSGraphObject transferredObject;

    public TSTransferToolActionInputData(TSGraphObject sourceObject, TSGraphObject targetObject,
            TSGraphObject transferredObject) {
        super(sourceObject, targetObject);
        this.transferredObject = transferredObject;
    }

    public TSGraphObject getTransferredObject() {
        return transferredObject;
    }
}
