// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.data;

import com.ralrotro.graph.TSGraphObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Input of the delete tool: the object to delete (source) and the whole selection.
 */
public class TSDeleteToolActionInputData extends TSToolActionInputData {

    private final List<TSGraphObject> selectedObjects;

    public TSDeleteToolActionInputData(TSGraphObject object, List<? extends TSGraphObject> selectedObjects) {
        super(object, null);
        this.selectedObjects = new ArrayList<>(selectedObjects);
    }

    public List<TSGraphObject> getSelectedObjects() {
        return selectedObjects;
    }
}
