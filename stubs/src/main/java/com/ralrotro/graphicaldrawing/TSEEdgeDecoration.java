// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

import java.util.ArrayList;
import java.util.List;

import com.ralrotro.drawing.TSLabelContainer;

/** A decoration along an edge, carrying labels. */
public class TSEEdgeDecoration extends TSEObject implements TSLabelContainer {

    private final List<TSEEdgeDecorationLabel> labels = new ArrayList<>();

    @Override
    public List<TSEEdgeDecorationLabel> getLabels() {
        return labels;
    }
}
