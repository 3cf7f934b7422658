// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.geometry.shared.TSConstSize;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSTextUIElement;
import com.ralrotro.interactive.command.TSCommand;

/** Sets the text of a text element of an object's UI; undo restores the old text and size. */
public class TSESetTextCommand extends TSCommand {

    private final TSGraphObject object;
    private final TSTextUIElement textElement;
    private final String newText;
    private String oldText;
    private TSConstSize oldSize;

    public TSESetTextCommand(TSGraphObject object, TSTextUIElement textElement, String newText) {
        this.object = object;
        this.textElement = textElement;
        this.newText = newText;
    }

    /** The size of the object before editing changed it. */
    public void setOldSize(TSConstSize oldSize) {
        this.oldSize = oldSize;
    }

    @Override
    protected void doAction() throws Throwable {
        oldText = textElement.getText();
        textElement.setText(newText);
    }

    @Override
    protected void undoAction() throws Throwable {
        textElement.setText(oldText);
        if (oldSize != null && object instanceof TSESolidObject) {
            ((TSESolidObject) object).setSize(oldSize);
        }
    }
}
