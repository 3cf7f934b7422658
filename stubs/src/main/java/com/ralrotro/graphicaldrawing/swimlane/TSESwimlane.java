// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.swimlane;

import java.util.ArrayList;
import java.util.List;

import com.ralrotro.drawing.swimlane.TSSwimlane;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;

/** A swimlane of the drawing, holding nodes. */
public class TSESwimlane extends TSEObject implements TSSwimlane, TSGraphObject {

    private final List<TSENode> nodes = new ArrayList<>();

    @Override
    public List<TSENode> nodes() {
        return nodes;
    }
}
