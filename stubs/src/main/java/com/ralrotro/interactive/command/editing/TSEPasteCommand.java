// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.geometry.shared.TSPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.util.option.TSOptionData;

/**
 * Pastes the clipboard graph of the control onto the target object at the paste point. The
 * stand-in's clipboard graph is empty, so there is nothing to insert.
 */
public class TSEPasteCommand extends TSCommand {

    public TSEPasteCommand(TSGraphObject target, TSCutCopyPasteControl control, TSPoint pastePoint, TSOptionData inputData) {
    }
}
