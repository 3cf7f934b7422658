package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.interactive.TSContainerInteractionBehaviorType;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.command.editing.TSERepaintCanvasCommand;
import com.ralrotro.interactive.viewing.tool.TSViewingToolPreferenceTailor;
import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRule;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSAtToolActionInputData;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSAtTool;

import java.awt.Cursor;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The default "at" tool action.  This action simply applies the tool rules that
 * have been set up with the <code>TSToolRuleManager</code>
 *
 */
public class TSAtToolDefaultAction extends TSRuleBasedToolAction {

	/**
	 * Creates a default "at" tool action with the given list of rules.
	 *
	 * @param toolRules An ordered list of tool rules.
	 */
	public TSAtToolDefaultAction(List<TSToolRule> toolRules) {
		super(toolRules);
	}

	/**
	 * Applies the predefined rules for the "at" tool.
	 *
	 * @param tool Instance of the <code>TSAtTool</code>
	 */
	public void onAction(final TSGenericTool tool) {

		if(tool instanceof TSAtTool) {
			// Clear any existing selection unless Shift or Meta is held. With either modifier
			// held, the current selection is kept.
			if(tool.getView().hasSelected(true) &&
				!tool.getMouseEvent().isShiftDown() &&
				!tool.getMouseEvent().isMetaDown()) {
				tool.getView().clearSelection(false);
			}
			/*
			 *  RalroTroView or lower layers only return non container objects, this can be overridden to
			 *  return containers, a client can do it here.
			 */
			Object hitObjectAt = null;
			
			TSInteractivePreferenceTailor interactiveTailor =  new TSInteractivePreferenceTailor(
					tool.getInteractiveCanvas().getPreferenceData());
			// The container interaction preference is switched to BODY_AND_FRAME only for this hit
			// test, so a container can be hit. The previous value is then restored from its string
			// form.
			String interaction = interactiveTailor.getContainerInteraction();
			interactiveTailor.setContainerInteraction(TSContainerInteractionBehaviorType.BODY_AND_FRAME);
			hitObjectAt = TSSwingToolUtils.getHitObjectAt(tool.getInteractiveCanvas(), tool.getMouseLocationForLastStateTransition());
			interactiveTailor.setContainerInteraction(TSContainerInteractionBehaviorType.fromString(interaction));
			
			// The fallback order is: a hit object first, then a swimlane, then the graph under the
			// point.
			if(hitObjectAt == null){
				TSViewingToolPreferenceTailor preferenceTailor = TSSwingToolUtils.getViewingToolPreferenceTailor(tool.getInteractiveCanvas());
				hitObjectAt =
					tool.getInteractiveCanvas().getHitTester().getSwimlaneAt(
					tool.getMouseLocationForLastStateTransition(),
					tool.getInteractiveCanvas().getGraph(), true,
					preferenceTailor.isNestedGraphInteractionEnabled());
			}
			
			if(hitObjectAt == null){
			
				hitObjectAt =
					tool.getInteractiveCanvas().getHitTester().getGraphAt(
						tool.getMouseLocationForLastStateTransition(),
						tool.getInteractiveCanvas().getGraph());
			}
			TSAtToolActionInputData data = new TSAtToolActionInputData(hitObjectAt);

			// Rules are applied and the result transmitted later on the Swing event thread, after
			// the current event handling returns. The captured data and tool must not change
			// meaning in between.
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					// The rule command and a canvas repaint are grouped so they are transmitted
					// together as one command.
					TSGroupCommand groupCommand = new TSGroupCommand();
					//Treat this process as one atomic operation
					TSCommand command = applyRules(data, tool);
					if (command != null) {
						groupCommand.add(command);
						groupCommand.add(new TSERepaintCanvasCommand(tool.getView().getCanvas()));
						// A wait cursor is shown during transmission. The finally block restores
						// the previous cursor even if transmission throws.
						Cursor oldCursor = tool.getView().asWidget().getCursor();
						tool.getView().asWidget().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						try {
							tool.getView().getModel().getCommandManager().transmit(groupCommand);
						} finally {
							tool.getView().asWidget().setCursor(oldCursor);
						}
					}
				}
			});
		}
	}
	
}
