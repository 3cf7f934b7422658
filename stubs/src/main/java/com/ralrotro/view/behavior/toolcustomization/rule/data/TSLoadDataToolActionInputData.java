// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.data;

import com.ralrotro.graph.TSGraphObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Input of the load data tool: the selected objects.
 */
public class TSLoadDataToolActionInputData extends TSToolActionInputData {

    private final List<TSGraphObject> selectedObjects;

    public TSLoadDataToolActionInputData(List<? extends TSGraphObject> selectedObjects) {
        super(null, null);
        this.selectedObjects = new ArrayList<>(selectedObjects);
    }

    public List<TSGraphObject> getSelectedObjects() {
        return selectedObjects;
    }
}
