package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRule;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSBetweenToolActionInputData;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSBetweenTool;

import java.awt.Cursor;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The default "between" tool action.  This action simply applies the tool 
 * rules that have been set up with the <code>TSToolRuleManager</code>
 * 
 */
public class TSBetweenToolDefaultAction extends TSRuleBasedToolAction {
	
    /**
     * Creates a default "between" tool action with the given list of rules.
     * 
     * @param toolRules An ordered list of tool rules.
     */
	public TSBetweenToolDefaultAction(List<TSToolRule> toolRules) {
		super(toolRules);
	}
	
    /**
     * Applies the predefined rules for the "between" tool.
     * 
     * @param tool Instance of the <code>TSBetweenTool</code>
     */
	public void onAction(TSGenericTool tool) {		
		
		if(tool instanceof TSBetweenTool) {
			// Unlike the "at" tool, the selection is cleared without first checking that anything
			// is selected. Shift or Meta still keeps it.
			if(!tool.getMouseEvent().isShiftDown() && !tool.getMouseEvent().isMetaDown()){
				tool.getView().clearSelection(false);
			}
			
			final TSBetweenTool betweenTool = (TSBetweenTool)tool;
			// Rules only run when both ends are present. Otherwise only the selection change above
			// takes effect.
			if(betweenTool.getSourceGraphObject() != null &&
				betweenTool.getTargetGraphObject() != null){

				// The target is passed first and the source second.
				final TSBetweenToolActionInputData data = new TSBetweenToolActionInputData(
					(TSGraphObject)betweenTool.getTargetGraphObject(), 
					(TSGraphObject)betweenTool.getSourceGraphObject());
				
				// Rule application and transmission are deferred to the Swing event thread.
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						TSCommand command = applyRules(data, betweenTool);
						if (command != null) {					
							Cursor oldCursor = betweenTool.getView().asWidget().getCursor();
							betweenTool.getView().asWidget().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							try {
								betweenTool.getView().getModel().getCommandManager().transmit(command);
							} finally {
								betweenTool.getView().asWidget().setCursor(oldCursor);
							}
						}		
						// The canvas is redrawn and repainted even when no rule produced a
						// command.
						betweenTool.getView().getSwingCanvas().drawGraph();
						betweenTool.getView().getSwingCanvas().fastRepaint();
					}
				});
			}		
		}
	}
}
