package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.view.drawing.tool.swing.TSGenericChildTool;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;

/**
 * Performs default return to parent tool action.
 */
public class TSReturnToParentToolAction implements TSToolAction
{
    /**
     * The constructor for TSReturnToParentToolAction.
     */
    public TSReturnToParentToolAction()
    {
    }

    /**
     * Invoked on request to return to parent tool.
     *
     * @param tool the instance of <code>TSGenericTool</code> on which
     * to perform action
     */
    public void onAction(TSGenericTool tool)
    {
        // Only child tools can return; any other tool is left unchanged.
        if (tool instanceof TSGenericChildTool)
        {
            TSGenericChildTool childTool = (TSGenericChildTool) tool;
            TSGenericTool parentTool = childTool.getParentTool();

            // If there is a previously active tool, return to it.
            // Otherwise use the parent tool.
            if (tool.getToolManager().getPreviousActiveTool() != null)
            {
                // The previous active tool takes priority over the parent tool.
                TSTool oldActiveTool = tool.getToolManager().getPreviousActiveTool();

                // If the previous tool is this tool itself, fall back to
                // the default tool.
                if (tool.equals(oldActiveTool))
                   oldActiveTool = tool.getToolManager().getDefaultTool();

                childTool.getToolManager().setActiveTool(oldActiveTool);
                if (oldActiveTool instanceof TSGenericTool)
                {
                    TSGenericTool previousActiveTool = (TSGenericTool) oldActiveTool;
                    // The tool being returned to always restarts at its initial state.
                    previousActiveTool.setCurrentState(previousActiveTool.getInitialStateID());
                }
            }

            // Otherwise return to the parent tool.
            else if (parentTool != null)
            {
                // Reached only when there is no previous active tool; with no parent either,
                // nothing changes.
                childTool.getToolManager().setActiveTool(parentTool);

                // -1 means the parent tool returns to its initial state.
                int returnState = childTool.getParentToolReturnState();
                if (returnState == -1)
                {
                    returnState = parentTool.getInitialStateID();
                }

                parentTool.setCurrentState(returnState);
            }
        }
    }
}
