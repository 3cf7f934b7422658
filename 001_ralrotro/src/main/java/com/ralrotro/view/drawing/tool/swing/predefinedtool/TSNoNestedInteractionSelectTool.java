/*
 * Defines a selection tool as a state machine over mouse and key events, by overriding defineTool
 * to register its states, the action attached to each state and the transitions between them.
 * Presses in INITIAL_STATE are routed by hit-test conditions. On empty space they start marquee
 * dragging or panning. On graph objects they enter pre-select states, where the modifiers held on
 * release pick normal, toggle or incremental marquee actions. A drag from most pre-select states
 * hands over to the move tool, but only when the pressed point is not inside a nested graph.
 * onMousePressed gives the canvas keyboard focus before the inherited handling, so the canvas can
 * receive the key events that the Delete transition waits for.
 */
package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseClickedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseDoubleClickedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseDoublePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseDraggedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseMovedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMousePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseReleasedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseWheelMovedActionUIElement;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.action.TSExpandCollapseAction;
import com.ralrotro.view.drawing.tool.swing.action.TSMarqueeSelectAction;
import com.ralrotro.view.drawing.tool.swing.action.TSShowContextMenuAction;
import com.ralrotro.view.drawing.tool.swing.condition.TSAndCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSFireUIElementActionCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnChildGraphCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnChildGraphMarkCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnGraphObjectCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnGrappleCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnSelectedGraphObjectCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSNotCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSOrCondition;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Keeps the state constants, selection modes and switch actions inherited from TSSelectTool, and
 * replaces only the machine definition and the press handling.
 */
public class TSNoNestedInteractionSelectTool extends TSSelectTool
{
    private static final long serialVersionUID = 1L;

    /**
     * Builds the machine in one pass: states, initial state, per-state actions, shared conditions,
     * then transitions grouped by source state. Several transitions share a source state and an
     * event, and differ only in their condition or modifier mask.
     */
    @Override
    protected void defineTool()
    {
        // Each state named by the actions and transitions below is registered here first, 24 in
        // all.
        addState(INITIAL_STATE);
        addState(MARQUEE_DRAGGING_STATE);
        addState(MARQUEE_DRAGGING_AUTOSCROLLING_STATE);
        addState(MARQUEE_SELECT_STATE);
        addState(MARQUEE_TOGGLE_SELECT_STATE);
        addState(MARQUEE_INCREMENTAL_SELECT_STATE);
        addState(PRE_SELECT_UNSELECTED_STATE);
        addState(PRE_SELECT_SELECTED_STATE);
        addState(SELECT_STATE);
        addState(PRE_TOGGLE_SELECT_UNSELECTED_STATE);
        addState(PRE_TOGGLE_SELECT_SELECTED_STATE);
        addState(TOGGLE_SELECT_STATE);
        addState(PRE_INCREMENTAL_SELECT_UNSELECTED_STATE);
        addState(PRE_INCREMENTAL_SELECT_SELECTED_STATE);
        addState(INCREMENTAL_SELECT_STATE);
        addState(MOVING_STATE);
        addState(RESET_STATE);
        addState(DELETING_STATE);
        addState(CONTEXT_MENU_STATE);
        addState(SELECT_CONTEXT_MENU_STATE);
        addState(EDIT_TEXT_STATE);
        addState(EXPAND_COLLAPSE_STATE);
        addState(FIRE_UI_ELEMENT_ACTION_STATE);
        addState(PANNING_STATE);

        setInitialState(INITIAL_STATE);

        // marquee selection actions
        setStateAction(PRE_SELECT_UNSELECTED_STATE, new TSMarqueeSelectAction(1, NORMAL_SELECTION_MODE));
        // Reached by a left press with Ctrl or Meta on empty space.
        setStateAction(PANNING_STATE, new TSPanningAction());
        setStateAction(PRE_TOGGLE_SELECT_UNSELECTED_STATE, new TSMarqueeSelectAction(1, TOGGLE_SELECTION_MODE));
        setStateAction(PRE_INCREMENTAL_SELECT_UNSELECTED_STATE, new TSMarqueeSelectAction(1, INCREMENTAL_SELECTION_MODE));
        setStateAction(SELECT_STATE, new TSMarqueeSelectAction(1, NORMAL_SELECTION_MODE));
        setStateAction(TOGGLE_SELECT_STATE, new TSMarqueeSelectAction(1, TOGGLE_SELECTION_MODE));
        setStateAction(INCREMENTAL_SELECT_STATE, new TSMarqueeSelectAction(1, INCREMENTAL_SELECTION_MODE));
        setStateAction(MARQUEE_SELECT_STATE, new TSMarqueeSelectAction(1, NORMAL_SELECTION_MODE));
        setStateAction(MARQUEE_TOGGLE_SELECT_STATE, new TSMarqueeSelectAction(1, TOGGLE_SELECTION_MODE));
        setStateAction(MARQUEE_INCREMENTAL_SELECT_STATE, new TSMarqueeSelectAction(1, INCREMENTAL_SELECTION_MODE));

        // switches to the move, delete and edit text tools
        setStateAction(MOVING_STATE, switchToMoveToolWrappedAction);
        setStateAction(DELETING_STATE, switchToDeleteToolWrappedAction);
        setStateAction(EDIT_TEXT_STATE, switchToEditTextToolWrappedAction);

        // context menu and expand/collapse actions
        setStateAction(CONTEXT_MENU_STATE, new TSShowContextMenuAction());
        // Differs from CONTEXT_MENU_STATE only in the true argument. This state is reached by a
        // popup trigger with no condition on what lies under the mouse.
        setStateAction(SELECT_CONTEXT_MENU_STATE, new TSShowContextMenuAction(true));
        setStateAction(EXPAND_COLLAPSE_STATE, new TSExpandCollapseAction());

        // mouse is on a graph object that is not selected
        TSAndCondition mouseOnUnselectedGraphObject = new TSAndCondition();
        mouseOnUnselectedGraphObject.addCondition(new TSMouseOnGraphObjectCondition());
        mouseOnUnselectedGraphObject.addCondition(new TSNotCondition(new TSMouseOnSelectedGraphObjectCondition()));

        // mouse is on a graph object or on a grapple
        TSOrCondition mouseOnOccupiedAreaCondition = new TSOrCondition();
        mouseOnOccupiedAreaCondition.addCondition(new TSMouseOnGraphObjectCondition());
        mouseOnOccupiedAreaCondition.addCondition(new TSMouseOnGrappleCondition());

        // UI elements that handle mouse events themselves
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE, new TSFireUIElementActionCondition(TSMouseClickedActionUIElement.class), TRUE, MOUSE_CLICKED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE, new TSFireUIElementActionCondition(TSMouseDoubleClickedActionUIElement.class), TRUE, MOUSE_DOUBLE_CLICKED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE, new TSFireUIElementActionCondition(TSMouseDraggedActionUIElement.class), TRUE, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE, new TSFireUIElementActionCondition(TSMouseReleasedActionUIElement.class), TRUE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE, new TSFireUIElementActionCondition(TSMouseMovedActionUIElement.class), TRUE, MOUSE_MOVED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE, new TSFireUIElementActionCondition(TSMouseWheelMovedActionUIElement.class), TRUE, MOUSE_WHEEL_MOVED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE, new TSFireUIElementActionCondition(TSMousePressedActionUIElement.class), TRUE, MOUSE_PRESSED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE, new TSFireUIElementActionCondition(TSMouseDoublePressedActionUIElement.class), TRUE, MOUSE_DOUBLE_PRESSED_EVENT, ANY_EVENT_CODE);

        // Delete has no condition, so it leaves INITIAL_STATE whatever is selected; the action of
        // DELETING_STATE switches to the delete tool.
        addKeyEventTransition(INITIAL_STATE, DELETING_STATE, null, ANY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        // A double press on a child graph mark is registered ahead of the edit-text transition,
        // which also listens for double presses over any graph object.
        addMouseEventTransition(INITIAL_STATE, EXPAND_COLLAPSE_STATE, new TSMouseOnChildGraphMarkCondition(), TRUE, MOUSE_DOUBLE_PRESSED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, EDIT_TEXT_STATE, new TSMouseOnGraphObjectCondition(), TRUE, MOUSE_DOUBLE_PRESSED_EVENT, ANY_EVENT_CODE);
        // A plain mouse move keeps the tool in INITIAL_STATE.
        addMouseEventTransition(INITIAL_STATE, INITIAL_STATE, null, ANY, MOUSE_MOVED_EVENT, ANY_EVENT_CODE);

        // A click with no modifier on empty space goes straight to MARQUEE_SELECT_STATE and runs
        // the normal-mode marquee action without any drag.
        addMouseEventTransition(INITIAL_STATE, MARQUEE_SELECT_STATE, mouseOnOccupiedAreaCondition, FALSE, MOUSE_CLICKED_EVENT, 0);
        // The mask picks the gesture on empty space. For example, BUTTON1_DOWN_MASK |
        // CTRL_DOWN_MASK pans, while BUTTON1_DOWN_MASK alone starts a marquee drag.
        addMouseEventTransition(INITIAL_STATE, PANNING_STATE, mouseOnOccupiedAreaCondition, FALSE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.META_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PANNING_STATE, mouseOnOccupiedAreaCondition, FALSE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, MARQUEE_DRAGGING_STATE, mouseOnOccupiedAreaCondition, FALSE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        // With Shift, a left press on a child graph starts a marquee drag. The same event over an
        // unselected object also has a pre-incremental transition below.
        addMouseEventTransition(INITIAL_STATE, MARQUEE_DRAGGING_STATE, new TSMouseOnChildGraphCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        // Toggle and incremental pre-states are split by whether the pressed object is already
        // selected. Ctrl and Meta are registered as equivalent pairs.
        addMouseEventTransition(INITIAL_STATE, PRE_TOGGLE_SELECT_UNSELECTED_STATE, mouseOnUnselectedGraphObject, TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_TOGGLE_SELECT_UNSELECTED_STATE, mouseOnUnselectedGraphObject, TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.META_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_INCREMENTAL_SELECT_UNSELECTED_STATE, mouseOnUnselectedGraphObject, TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_TOGGLE_SELECT_SELECTED_STATE, new TSMouseOnSelectedGraphObjectCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_TOGGLE_SELECT_SELECTED_STATE, new TSMouseOnSelectedGraphObjectCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.META_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_INCREMENTAL_SELECT_SELECTED_STATE, new TSMouseOnSelectedGraphObjectCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_SELECT_UNSELECTED_STATE, mouseOnUnselectedGraphObject, TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_SELECT_SELECTED_STATE, new TSMouseOnSelectedGraphObjectCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);

        // A popup trigger on a selected object shows the menu with the default action. The next
        // transition has no condition, so it also matches over selected objects, and it uses the
        // true-argument action.
        addMouseEventTransition(INITIAL_STATE, CONTEXT_MENU_STATE, new TSMouseOnSelectedGraphObjectCondition(), TRUE, POPUP_TRIGGER_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, SELECT_CONTEXT_MENU_STATE, null, ANY, POPUP_TRIGGER_EVENT, ANY_EVENT_CODE);

        // Release masks hold only the modifier still down, not a button. A mask of 0 means a
        // release with no modifier, which falls back to normal selection in SELECT_STATE.
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);
        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);
        // PRE_TOGGLE_SELECT_UNSELECTED_STATE already carries a toggle-mode action, so a Ctrl or
        // Meta release ends in RESET_STATE rather than TOGGLE_SELECT_STATE, which carries a second
        // toggle action. The selected-object pre-state has no action of its own and does go to
        // TOGGLE_SELECT_STATE.
        addMouseEventTransition(PRE_TOGGLE_SELECT_UNSELECTED_STATE, RESET_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(PRE_TOGGLE_SELECT_UNSELECTED_STATE, RESET_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(PRE_INCREMENTAL_SELECT_UNSELECTED_STATE, INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(PRE_TOGGLE_SELECT_UNSELECTED_STATE, SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);
        addMouseEventTransition(PRE_INCREMENTAL_SELECT_UNSELECTED_STATE, SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);
        addMouseEventTransition(PRE_TOGGLE_SELECT_SELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(PRE_TOGGLE_SELECT_SELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(PRE_INCREMENTAL_SELECT_SELECTED_STATE, INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(PRE_TOGGLE_SELECT_SELECTED_STATE, SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);
        addMouseEventTransition(PRE_INCREMENTAL_SELECT_SELECTED_STATE, SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);

        // dragging inside a child graph switches to the move tool
        TSToolCondition mouseInChildGraphCondition = new TSMouseDragInChildGraphCondition();

        // These drag transitions test the condition with FALSE. A left drag goes to MOVING_STATE,
        // and so to the move tool, only when the hit graph is null or has no parent member. The
        // pre-toggle states have no drag transition here.
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, MOVING_STATE, mouseInChildGraphCondition, FALSE, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, MOVING_STATE, mouseInChildGraphCondition, FALSE, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(PRE_INCREMENTAL_SELECT_UNSELECTED_STATE, MOVING_STATE, mouseInChildGraphCondition, FALSE, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(PRE_INCREMENTAL_SELECT_SELECTED_STATE, MOVING_STATE, mouseInChildGraphCondition, FALSE, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);

        // marquee dragging
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_DRAGGING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_DRAGGING_AUTOSCROLLING_STATE, null, ANY, MOUSE_EXITED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_DRAGGING_AUTOSCROLLING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_DRAGGING_STATE, null, ANY, MOUSE_ENTERED_EVENT, ANY_EVENT_CODE);
        // A release from either dragging state picks the marquee mode by modifier: Ctrl or Meta
        // toggles, Shift is incremental, and no modifier is normal.
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);

        // Matches any event in the two dragging states, so an event with no specific transition
        // above, such as a key press mid-drag, leads to RESET_STATE.
        addAnyEventTransition(MARQUEE_DRAGGING_STATE, RESET_STATE, null, ANY);
        addAnyEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, RESET_STATE, null, ANY);
    }

    /**
     * Requests keyboard focus for the canvas before the inherited press handling, so that key
     * transitions such as Delete can receive events after a click. The cast requires
     * getSwingCanvas to return a JComponent.
     */
    @Override
    public void onMousePressed(MouseEvent e)
    {
        ((JComponent)this.getView().getSwingCanvas()).requestFocusInWindow();
        super.onMousePressed(e);
    }

    /**
     * Satisfied when the graph hit at the recorded mouse location is nested, that is, when it has
     * a parent member. The move transitions test it with FALSE.
     */
    protected class TSMouseDragInChildGraphCondition implements TSToolCondition {

        @Override
        public boolean isSatisfied(TSGenericTool tool) {
            // The point comes from getMouseLocationForLastStateTransition rather than from the
            // current event, and it is hit-tested against the graph of the interactive canvas.
            TSEGraph hitGraph = tool.getHitTester().getGraphAt(tool.getMouseLocationForLastStateTransition(), tool.getInteractiveCanvas().getGraph());

            // A null hit graph gives false, so the drag still goes to MOVING_STATE. A hit graph
            // without a parent member gives false as well.
            return hitGraph != null && hitGraph.getParentMember() != null;
        }

    }

}
