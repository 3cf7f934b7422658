package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSEditTextTool;

/**
 * The default "Edit Text" tool action.
 *
 */
public class TSEditTextToolDefaultAction implements TSToolAction {

	/**
	 * Implementation of the <code>TSToolAction</code> interface for a tool action.
	 * Commits the changes if the tool rules allow finishing the text editing,
	 * otherwise cancels the action.
	 * 
	 * @param tool Instance of the <code>TSEditTextTool</code>
	 */
	public void onAction(TSGenericTool tool) {
		if(tool instanceof TSEditTextTool) {
			TSEditTextTool editTextTool = (TSEditTextTool)tool;
			// The tool rules decide the outcome. If editing may finish, the changes are committed
			// and the tool finalized. Otherwise the action is cancelled and nothing is committed.
			if (editTextTool.getToolManager().getToolRules().canFinishTextEditing(editTextTool)){
				editTextTool.commitChanges();
				editTextTool.finalizeTool();
			} else {
				editTextTool.cancelAction();
			}
		}
	}
}
