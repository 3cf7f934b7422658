/*
 * Handles two named UI actions on a drawing view's Swing canvas: starting in-place editing of a
 * clicked text element on a solid object, and changing the active tool's cursor. Each branch
 * checks the types of the clicked element, graph object and active tool before casting them. The
 * boolean result tells the caller whether either action was carried out.
 */
package com.ralrotro.view.drawing.swing.uiaction.predefined;

import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSTextUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSUIElement;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;
import com.ralrotro.interactive.tool.TSToolPreferenceTailor;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSSelectTool;
import com.ralrotro.view.drawing.uiaction.TSDesktopUIAction;

/**
 * A group of predefined UIActions.
 *
 */
public class TSPredefinedSwingUIAction extends TSDesktopUIAction {

	@Override
	public boolean onAction(String action, TSUIElement clickedUIElement) {
		final String ACTION_EDITTEXT = "editText";
		final String ACTION_SETHANDPOINTERCURSOR = "setHandPointerCursor";

		boolean rv = false;
		TSSwingCanvas tsCanvasObject = (TSSwingCanvas) getView().getCanvas();

		if (ACTION_EDITTEXT.equals(action)) {
			if (clickedUIElement instanceof TSTextUIElement
					&& getGraphObject() instanceof TSESolidObject) {
				// setup a TailorPreference to tailor and decide if in place-text editing is enabled
				TSToolPreferenceTailor toolTailor =
					new TSEditingToolPreferenceTailor(tsCanvasObject.getPreferenceData());
				// Editing starts only when the canvas preferences allow in-place text editing and
				// the select tool is active; otherwise the action is reported as not handled.
				if (toolTailor.isInPlaceTextEditingEnabled()
						&& tsCanvasObject.getToolManager().getActiveTool() instanceof TSSelectTool) {
					TSSelectTool currentTool = (TSSelectTool) tsCanvasObject.getToolManager().getActiveTool();
					currentTool.editText((TSESolidObject) getGraphObject(), (TSTextUIElement) clickedUIElement);
					rv = true;
				}
			}
		} else if (ACTION_SETHANDPOINTERCURSOR.equals(action))
			if (tsCanvasObject.getToolManager().getActiveTool() instanceof TSGenericTool) {
				((TSGenericTool) tsCanvasObject.getToolManager().getActiveTool()).setCursor(TSECursorManager.getCursor("OnVisualCue.32x32", 0));
				// Only a generic tool can take the cursor, so with any other active tool the
				// result stays false.
				rv = true;
			}

		// An unknown action name, or any failed check, leaves this false.
		return rv;
	}

	
}
