package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.view.behavior.TSChildToolDefinition;
import com.ralrotro.view.behavior.TSConfigurableTool;
import com.ralrotro.view.behavior.TSToolConfiguration;
import com.ralrotro.view.drawing.tool.swing.TSGenericChildTool;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSMoveTool;

/**
 * This action is called to switch to the child tool specified by name
 * or instance. If a name is specified it is looked up from the view behavior.
 * the instance is obtained from the tool manager.
 * <P>
 * <b>Note:</b>  If a tool name is specified on the constructor, this must match
 * a tool name in the Tool Configuration file.
 * @see TSGenericTool#setToChildTool(TSGenericChildTool)
 */
public class TSSwitchToChildToolAction implements TSToolAction{

    /**
     * Child tool instance specified in the constructor
     */
    private TSGenericChildTool childTool;

    /**
     * Name of the child tool specified in the constructor
     */
    private String childToolName;

    /**
     * Constructor, specifying the name of the child tool to switch to.
     * @param childToolName  name of the child tool. This name is used to look up the
     *                  child toolname in the view behavior and must match a
     *                  tool in the tool configuration file.
     */
    public TSSwitchToChildToolAction(String childToolName) {
        this.childToolName = childToolName;
    }

    /**
     * Constructor on tool.
     * @param childTool  the child tool instance.
     */
    public TSSwitchToChildToolAction(TSGenericChildTool childTool) {
        this.childTool = childTool;
    }

    /**
     * This method switches to the child tool defined in the constructor,
     * ither by name or instance.
     * @param tool  the parent tool.
     * @see #TSSwitchToChildToolAction(String) 
     * @see #TSSwitchToChildToolAction(TSGenericChildTool)
     */
    @Override
    public void onAction(TSGenericTool tool) {
        // An instance passed to the constructor takes precedence over a name. On this path the
        // parent tool is not set here.
        if (childTool != null) {
            childTool.setStartPoint(tool.getMouseLocation());
            tool.setToChildTool(childTool);
        } else if (childToolName != null && tool.getView() != null) {
            // The name path needs a view, because the tool configuration comes from its view
            // behavior.
            TSToolConfiguration config = tool.getView().getViewDefinition().getViewBehavior().getToolConfiguration();
            
            TSConfigurableTool configuredTool = config.getTool(childToolName);
            if (configuredTool != null) {
                Object td = configuredTool.getToolDefinition();
                // The switch happens only when the configured definition is a child tool
                // definition.
                if (td instanceof TSChildToolDefinition) {

                    // get the child tool from the tool manager
                    TSGenericChildTool childTool = (TSGenericChildTool)tool.getToolManager().getTool(childToolName);
            
                    // The tool found by name is held locally, so later calls on this action look
                    // it up by name again.
                    if (childTool != null) {
                        // Move tools take their start point from getMouseLocation(1) instead of
                        // the current mouse location.
                        if(childTool instanceof TSMoveTool) {
                            childTool.setStartPoint(tool.getMouseLocation(1));
                        } else {
                            childTool.setStartPoint(tool.getMouseLocation());
                        }
                        // The parent is set before switching so the child tool has it once active.
                        childTool.setParentTool(tool);
                        tool.setToChildTool(childTool);
                    }
                }
            }            
        }
    }
}
