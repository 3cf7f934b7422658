// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.geometry.shared.TSPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.util.option.TSOptionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Pastes the clipboard graph of the control onto the target object at the paste point: onto a
 * graph, copies of its nodes and edges centred on the point; onto a node, edge or connector the
 * labels of the demo object, which the stand-in's clipboard does not hold. Undo removes the
 * copies, redo puts them back.
 */
public class TSEPasteCommand extends TSCommand {

    private final TSGraphObject target;
    private final TSCutCopyPasteControl control;
    private final TSPoint pastePoint;
    private List<TSEObject> pasted = new ArrayList<>();

    public TSEPasteCommand(TSGraphObject target, TSCutCopyPasteControl control, TSPoint pastePoint, TSOptionData inputData) {
        this.target = target;
        this.control = control;
        this.pastePoint = pastePoint;
    }

    @Override
    protected void doAction() throws Throwable {
        if (target instanceof TSEGraph && control != null) {
            TSPoint center = control.getCenterOfClipboardGraph(true, false, false, false);
            pasted = control.pasteInto((TSEGraph) target, pastePoint.getX() - center.getX(), pastePoint.getY() - center.getY());
        }
    }

    @Override
    protected void undoAction() throws Throwable {
        for (TSEObject object : pasted) {
            if (object.getOwnerGraph() != null) {
                object.getOwnerGraph().remove(object);
            }
        }
    }

    @Override
    protected void redoAction() throws Throwable {
        for (TSEObject object : pasted) {
            if (object instanceof TSENode) {
                ((TSEGraph) target).addNode((TSENode) object);
            } else {
                ((TSEGraph) target).addEdge((TSEEdge) object);
            }
        }
    }
}
