package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.command.editing.TSThreadedOperationCommand;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.command.TSRemoveAttributeCommand;
import com.ralrotro.model.command.TSRemoveModelElementCommand;
import com.ralrotro.model.command.TSRemoveModelElementsCommand;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRule;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSAbstractToolRuleAction;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSCreateEdgeElementBetweenAction;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSCreateEdgeElementBetweenActionDefinition;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSDesktopBetweenToolRuleAction;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSDesktopBetweenToolRuleActionImplementer;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSDesktopToolRuleAction;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSDesktopToolRuleActionImplementer;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSSetAttributeAction;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSSetAttributeActionDefinition;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSSetReferenceAttributeReconnectAction;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSSwingBetweenToolRuleActionImplementer;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSToolRuleAction;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSToolRuleActionDefinition;
import com.ralrotro.view.behavior.toolcustomization.rule.condition.TSDesktopToolRuleCondition;
import com.ralrotro.view.behavior.toolcustomization.rule.condition.TSDesktopToolRuleConditionImplementer;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSToolActionInputData;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This is the base class for tool actions that use tool rules.
 *
 */
public abstract class TSRuleBasedToolAction implements TSToolAction {

    /**
     * Protected and returned directly by getRules, so subclasses and callers can change the rules
     * after construction.
     */
    protected List<TSToolRule> ruleList;

    /**
     * This constructor is accessible to subclasses.
     */
    protected TSRuleBasedToolAction() {
        this(Collections.emptyList());
    }

    public TSRuleBasedToolAction(List<TSToolRule> ruleList) {

        // The rules are copied, so later changes to the caller's list have no effect here. A null
        // list fails in the LinkedList constructor.
        this.ruleList = new LinkedList<>(ruleList);
    }

    /**
     * Applies the actions of all rules whose conditions are satisfied.
     *
     * @param data The data that is passed to the rule engine for processing.
     * @param tool The tool applying the rules.
     * @return The command to transmit, or null if no rule produced a command.
     */
    public TSCommand applyRules(TSToolActionInputData data, TSGenericTool tool) {

        // Rules are evaluated in list order. Commands from every satisfied rule are collected and
        // combined at the end.
        TSCommand result = null;
        List<TSCommand> commandList = new LinkedList<>();
        TSToolRuleAction action;
        TSToolRuleActionDefinition definition;
        TSDesktopToolRuleCondition ruleCondition;
        TSCommand actionCommand;
        TSGroupCommand childActionCommands;
        TSModelElement newModelElement;
        // Elements created by earlier actions, across all rules, are handed to each later action.
        Set<TSModelElement> newModelElements = new HashSet<>();
        for (TSToolRule rule : ruleList) {
            // Rules whose condition has no desktop implementation are skipped outright, including
            // the hover reset below.
            if (rule.getCondition() instanceof TSDesktopToolRuleConditionImplementer) {

                ruleCondition = ((TSDesktopToolRuleConditionImplementer) rule.getCondition()).newDesktopImplementation(
                    TSUserAgent.Swing);

                // A null condition implementation counts as unsatisfied.
                if (ruleCondition != null && ruleCondition.isSatisfied(data, tool.getView())) {

                    for (Iterator<TSToolRuleActionDefinition> actionIter = rule.getActions().iterator(); actionIter
                        .hasNext();) {

                        action = null;
                        definition = actionIter.next();
                        if (definition.isChildAction()) {
                            // Child actions run only through their parent, in getChildCommands.
                            continue;
                        }
                        // Null for definition types newImplementation does not support; such
                        // actions produce no command.
                        action = newImplementation(definition);
                        actionCommand = null;
                        childActionCommands = null;

                        if (action != null) {
                            if (action instanceof TSAbstractToolRuleAction) {
                                TSAbstractToolRuleAction toolRuleAction = (TSAbstractToolRuleAction) action;
                                // Modify the selection mode based on whether shift or meta keys are used during mouse
                                // event.
                                int selectionMode = getSelectionMode(tool);
                                // Each action gets the mode from the current mouse event's
                                // modifier keys.
                                toolRuleAction.setSelectionMode(selectionMode);
                                if (!newModelElements.isEmpty()) {
                                    toolRuleAction.addNewModelElements(newModelElements);
                                }
                                actionCommand = toolRuleAction
                                    .onAction(data, tool.getView(), tool.getMouseLocationForLastStateTransition());

                                newModelElement = toolRuleAction.getNewModelElement();
                                // Set-attribute and reconnect actions do not add their element to
                                // the shared set; all other abstract actions do.
                                if (!(toolRuleAction instanceof TSSetAttributeAction
                                    || toolRuleAction instanceof TSSetReferenceAttributeReconnectAction)) {

                                    newModelElements.add(newModelElement);
                                }
                                childActionCommands = getChildCommands(newModelElement, definition, data, tool);
                            } else {
                                actionCommand = action
                                    .onAction(data, tool.getView(), tool.getMouseLocationForLastStateTransition());
                            }
                        }
                        if (actionCommand != null) {
                            commandList.add(actionCommand);
                        }

                        // Attach the child commands to the action command if it is a group,
                        // otherwise add them to the command list on their own.

                        if (!commandList.isEmpty() && childActionCommands != null && !childActionCommands.isEmpty()) {

                            // Children are kept only if some command has already been collected,
                            // not necessarily this action's. They go inside this command when it
                            // is a group, and otherwise follow it as a separate entry.
                            if (actionCommand instanceof TSGroupCommand) {
                                ((TSGroupCommand) actionCommand).add(childActionCommands);
                            } else {
                                commandList.add(childActionCommands);
                            }
                        }
                    }
                } else {

                    // An unsatisfied rule clears the hover flag on every hovered element of the
                    // tool.
                    tool.getHoveredElements().stream().forEach(f -> f.setHovered(false));
                }
            }
        }

        // Add a group command if more than one, and a solo command if only one.
        if (commandList.size() == 1) {
            // A single command is returned as is, ungrouped.
            result = commandList.get(0);
        } else if (commandList.size() > 1) {
            TSGroupCommand groupCommand = new TSGroupCommand();
            // Every threaded command except the last one is made non-threaded, so only the final
            // command may run threaded.
            TSCommandInterface lastCmd = commandList.get(commandList.size() - 1);
            TSCommandInterface cmd;
            Iterator<TSCommand> commandIter = commandList.iterator();
            List<TSCommandInterface> removeCommands = new LinkedList<>();
            while (commandIter.hasNext()) {
                cmd = commandIter.next();
                if (cmd instanceof TSThreadedOperationCommand && cmd != lastCmd) {
                    ((TSThreadedOperationCommand) cmd).setThreaded(false);
                }

                // Collect all removal commands so they are added to the group first.
                if (cmd instanceof TSGroupCommand && ((TSGroupCommand) cmd).getCommandList().stream()
                    .anyMatch(
                        f -> f instanceof TSRemoveAttributeCommand || f instanceof TSRemoveModelElementCommand
                            || f instanceof TSRemoveModelElementsCommand)) {
                    // Removal commands, and groups holding one as a direct child, are moved ahead
                    // of all others. Relative order within each part is kept.
                    removeCommands.add(cmd);
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    commandIter.remove();
                } else if (cmd instanceof TSRemoveAttributeCommand || cmd instanceof TSRemoveModelElementCommand
                    || cmd instanceof TSRemoveModelElementsCommand) {
                    removeCommands.add(cmd);
                    commandIter.remove();
                }

            }
            removeCommands.stream().forEach(f -> groupCommand.add(f));
            commandList.stream().forEach(f -> groupCommand.add(f));
            result = groupCommand;
        }
        return result;
    }

    /**
     * Create a new implementation for the action.
     *
     * @param definition The action definition.
     * @return The newly generated tool rule action.
     */
    protected TSToolRuleAction newImplementation(TSToolRuleActionDefinition definition) {

        // Definitions of any other type give null, so applyRules skips them.
        TSToolRuleAction action = null;
        if (definition instanceof TSDesktopToolRuleActionImplementer) {

            action = ((TSDesktopToolRuleActionImplementer) definition).newDesktopImplementation(TSUserAgent.Swing);
        } else if (definition instanceof TSDesktopBetweenToolRuleActionImplementer) {
            action = ((TSDesktopBetweenToolRuleActionImplementer) definition)
                .newDesktopImplementation(TSUserAgent.Swing);
        }
        return action;
    }

    /**
     * Gets the selection mode from the state where the mouse click happened.
     *
     * @param tool The tool
     * @return The selection mode to set.
     */
    protected int getSelectionMode(TSGenericTool tool) {

        // Shift takes precedence over control or meta. Without a mouse event the mode stays 1.
        int selectionMode = 1;
        if (tool.getMouseEvent() != null) {

            if (tool.getMouseEvent().isShiftDown()) {
                selectionMode = 3;
            } else if (tool.getMouseEvent().isControlDown() || tool.getMouseEvent().isMetaDown()) {
                selectionMode = 2;
            }
        }
        return selectionMode;
    }

    /**
     * Roll back any of the model changes added by the rule when it was set upon performing a rule-based
     * action.
     *
     * @param data The data that is passed to the rule engine for processing.
     * @param tool The tool applying the rule to a particular state.
     * @return The command to apply, can be transmitted to the model manager's command manager, or null
     * if no actions need to be performed for the rule in question.
     */
    public TSCommandInterface rollbackRules(TSToolActionInputData data, TSGenericTool tool) {

        // Unlike applyRules, child actions are not skipped here, unsatisfied rules leave hover
        // state alone, and the plain mouse location is used.
        TSCommandInterface result = null;
        TSToolRuleActionDefinition definition;
        TSDesktopToolRuleAction swingAction;

        TSDesktopBetweenToolRuleAction betweenAction;
        List<TSCommand> commandList = new LinkedList<>();
        TSCommand actionCommand;
        for (TSToolRule rule : ruleList) {
            if (rule.getCondition() instanceof TSDesktopToolRuleConditionImplementer) {

                TSDesktopToolRuleCondition ruleCondition = ((TSDesktopToolRuleConditionImplementer) rule.getCondition())
                    .newDesktopImplementation(TSUserAgent.Swing);

                if (ruleCondition != null && ruleCondition.isSatisfied(data, tool.getView())) {

                    for (Iterator<TSToolRuleActionDefinition> actionIter = rule.getActions().iterator(); actionIter
                        .hasNext();) {

                        definition = actionIter.next();
                        actionCommand = null;
                        swingAction = null;
                        betweenAction = null;
                        // The between implementer is tested first, so a definition implementing
                        // both is rolled back as a between action.
                        if (definition instanceof TSDesktopBetweenToolRuleActionImplementer) {

                            betweenAction = ((TSDesktopBetweenToolRuleActionImplementer) definition)
                                .newDesktopImplementation(TSUserAgent.Swing);
                        } else if (definition instanceof TSDesktopToolRuleActionImplementer) {

                            swingAction = ((TSDesktopToolRuleActionImplementer) definition)
                                .newDesktopImplementation(TSUserAgent.Swing);
                        } else if (definition instanceof TSSwingBetweenToolRuleActionImplementer) {
                            betweenAction = ((TSSwingBetweenToolRuleActionImplementer) definition)
                                .newSwingImplementation();
                        }
                        if (betweenAction != null) {

                            actionCommand = betweenAction
                                .rollbackAction(data, tool.getView(), tool.getMouseLocation());
                        } else if (swingAction != null) {

                            actionCommand = swingAction.rollbackAction(data, tool.getView(), tool.getMouseLocation());
                        }
                        if (actionCommand != null) {

                            commandList.add(actionCommand);
                        }
                    }
                }
            }
        }

        // Add a group command if more than one, and a solo command if only one.
        if (commandList.size() == 1) {
            result = commandList.get(0);
        } else if (commandList.size() > 1) {
            // No reordering or threading change is applied, unlike applyRules.
            TSGroupCommand groupCommand = new TSGroupCommand();
            for (Iterator<TSCommand> commandIter = commandList.iterator(); commandIter.hasNext();) {
                groupCommand.add(commandIter.next());
            }
            result = groupCommand;
        }
        return result;
    }

    /**
     * This returns the commands for any child actions associated with the specified action.
     * The child command does not set its model element since that is taken care of by a specially named setter method on the child action.
     *
     * @param newModelElement The newly created model element, if one was returned, null otherwise.
     * @param action          The currently specified action that has its children evaluated.
     * @param data            The data used in the actions.
     * @param tool            The tool that is involved in the model modification.
     * @return The amalgamated set of child commands.
     */
    protected TSGroupCommand getChildCommands(TSModelElement newModelElement, TSToolRuleActionDefinition action,
        TSToolActionInputData data, TSGenericTool tool) {

        List<TSToolRuleActionDefinition> childActions;
        // Stays null when the definition has no child actions; otherwise a group is returned even
        // if it ends up empty.
        TSGroupCommand childActionCommands = null;
        TSCommand command;
        TSSetAttributeAction childSwingAction;
        TSCreateEdgeElementBetweenAction createEdgeAction;
        childActions = action.getChildActions();

        // evaluate child actions, if any.
        if (childActions != null) {

            childActionCommands = new TSGroupCommand();
            for (TSToolRuleActionDefinition definition : childActions) {

                // Only set-attribute and create-edge-between children are evaluated; other child
                // types are ignored.
                if (definition instanceof TSSetAttributeActionDefinition) {

                    // The cast assumes this implementation type; any other implementation throws
                    // ClassCastException.
                    childSwingAction = (TSSetAttributeAction) ((TSSetAttributeActionDefinition) definition)
                        .newDesktopImplementation(TSUserAgent.Swing);

                    // The child works on the parent's newly created element, which is set before
                    // onAction.
                    childSwingAction.setNewModelElement(newModelElement);
                    command = childSwingAction.onAction(data, tool.getView(), tool.getMouseLocationForLastStateTransition());
                    if (command != null) {
                        childActionCommands.add(command);
                    }

                } else if (definition instanceof TSCreateEdgeElementBetweenActionDefinition) {

                    createEdgeAction = (TSCreateEdgeElementBetweenAction) ((TSCreateEdgeElementBetweenActionDefinition) definition)
                        .newDesktopImplementation(TSUserAgent.Swing);

                    createEdgeAction.setNewModelElement(newModelElement);
                    command = createEdgeAction.onAction(data, tool.getView(), tool.getMouseLocationForLastStateTransition());

                    // A child command can itself have a set of children that need to execute.
                    if (command != null) {
                        childActionCommands.add(command);

                        // Recurses into this child's own children with the edge it created. A
                        // definition nested within itself would recurse without end.
                        TSGroupCommand innerChildCommands = getChildCommands(createEdgeAction.getNewModelElement(),
                            definition, data, tool);
                        if (!childActionCommands.isEmpty() && innerChildCommands != null
                            && !innerChildCommands.isEmpty()) {
                            childActionCommands.add(innerChildCommands);
                        }

                    }
                }
            }
        }
        return childActionCommands;
    }

    /**
     * Get the rules.
     *
     * @return The rules.
     */
    public List<TSToolRule> getRules() {

        // The live list, not a copy.
        return ruleList;
    }
}
