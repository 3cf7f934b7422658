/*
 * Builds the event-driven state machine for a drawing-view tool that covers selection, moving,
 * resizing, edge reconnection, panning, marquee selection, context menus and text editing.
 * defineTool first registers every state, then sets INITIAL_STATE as the start, attaches an action
 * to the states that do work, and finally adds transitions. Each transition names an event type,
 * an extended modifier mask or event code, and an optional condition with the result it must give
 * (TRUE, FALSE or ANY). A press usually leads into a short-lived pre-select state, which a later
 * release or drag resolves. The state constants, selection modes and switch actions used here come
 * from TSSelectTool or its ancestors.
 */
package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseClickedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseDoubleClickedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseDoublePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseDraggedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseMovedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMousePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseReleasedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseWheelMovedActionUIElement;
import com.ralrotro.view.drawing.tool.swing.action.TSExpandCollapseAction;
import com.ralrotro.view.drawing.tool.swing.action.TSGoToChildOrParentAction;
import com.ralrotro.view.drawing.tool.swing.action.TSMarqueeSelectAction;
import com.ralrotro.view.drawing.tool.swing.action.TSShowContextMenuAction;
import com.ralrotro.view.drawing.tool.swing.condition.TSAndCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSFireUIElementActionCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnChildGraphCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnChildGraphMarkCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnEdgeEndCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnGraphObjectCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnGrappleCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnSelectedGraphObjectCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSNotCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSOrCondition;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Declares no states or constants of its own; it reuses those of TSSelectTool and supplies its own
 * transition table through defineTool.
 */
public class TSCombinedTool extends
        TSSelectTool
{


    /**
     * Default serial version UID.
     */
    private static final long serialVersionUID = 8517560295086717575L;


    /**
     * The steps run in a fixed order: add states, set the initial state, attach state actions,
     * then add transitions. Each later step refers to states added in the first step.
     */
    protected void defineTool()
    {
        // Twenty-eight states are added. Eight of them get no action in this method:
        // INITIAL_STATE, the two marquee-dragging states, the three PRE_*_SELECTED states,
        // RESET_STATE and FIRE_UI_ELEMENT_ACTION_STATE.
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
        addState(TRANSFERING_STATE);
        addState(RESET_STATE);
        addState(RESIZING_STATE);
        addState(DELETING_STATE);
        addState(CONTEXT_MENU_STATE);
        addState(SELECT_CONTEXT_MENU_STATE);
        addState(EDIT_TEXT_STATE);
        addState(RECONNECT_EDGE_STATE);
        addState(EXPAND_COLLAPSE_STATE);
        addState(GO_TO_CHILD_PARENT_STATE);
        addState(FIRE_UI_ELEMENT_ACTION_STATE);
        addState(PANNING_STATE);

        setInitialState(INITIAL_STATE);

        // Pressing an unselected object enters a pre-select state that already carries a select
        // action. The PRE_*_SELECTED states carry none, so a press on an already selected object
        // leaves the selection alone until a release or a drag decides.
        setStateAction(PRE_SELECT_UNSELECTED_STATE, new TSMarqueeSelectAction(1, NORMAL_SELECTION_MODE));
        setStateAction(PANNING_STATE, new TSPanningAction());

        // Toggle and incremental pre-states for unselected objects mirror the normal one. They
        // differ only in the selection mode passed to the marquee select action.
        setStateAction(PRE_TOGGLE_SELECT_UNSELECTED_STATE, new TSMarqueeSelectAction(1, TOGGLE_SELECTION_MODE));
        setStateAction(PRE_INCREMENTAL_SELECT_UNSELECTED_STATE, new TSMarqueeSelectAction(1, INCREMENTAL_SELECTION_MODE));
        // Each final selection state pairs with one of the three selection modes, and the three
        // marquee states below use the same modes. Every select action here is built with the same
        // first argument of 1.
        setStateAction(SELECT_STATE, new TSMarqueeSelectAction(1, NORMAL_SELECTION_MODE));
        setStateAction(TOGGLE_SELECT_STATE, new TSMarqueeSelectAction(1, TOGGLE_SELECTION_MODE));
        setStateAction(INCREMENTAL_SELECT_STATE, new TSMarqueeSelectAction(1, INCREMENTAL_SELECTION_MODE));
        setStateAction(MARQUEE_SELECT_STATE, new TSMarqueeSelectAction(1, NORMAL_SELECTION_MODE));
        setStateAction(MARQUEE_TOGGLE_SELECT_STATE, new TSMarqueeSelectAction(1, TOGGLE_SELECTION_MODE));
        setStateAction(MARQUEE_INCREMENTAL_SELECT_STATE, new TSMarqueeSelectAction(1, INCREMENTAL_SELECTION_MODE));

        // These six states reuse action objects held by the superclass instead of creating new
        // ones in this method.
        setStateAction(MOVING_STATE, switchToMoveToolWrappedAction);
        setStateAction(TRANSFERING_STATE, switchToTransferToolWrappedAction);
        setStateAction(RESIZING_STATE, switchToResizeToolWrappedAction);
        setStateAction(DELETING_STATE, switchToDeleteToolWrappedAction);
        setStateAction(EDIT_TEXT_STATE, switchToEditTextToolWrappedAction);
        setStateAction(RECONNECT_EDGE_STATE, switchToReconnectToolWrappedAction);
        // Both popup states use TSShowContextMenuAction. The variant built with true is the one
        // reached by the unconditional popup transition further down.
        setStateAction(CONTEXT_MENU_STATE, new TSShowContextMenuAction());
        setStateAction(SELECT_CONTEXT_MENU_STATE, new TSShowContextMenuAction(true));
        setStateAction(EXPAND_COLLAPSE_STATE, new TSExpandCollapseAction());
        setStateAction(GO_TO_CHILD_PARENT_STATE, new TSGoToChildOrParentAction());

        // mouse is on a graph object that is not selected
        TSAndCondition mouseOnUnselectedGraphObject = new TSAndCondition();
        mouseOnUnselectedGraphObject.addCondition(new TSMouseOnGraphObjectCondition());

        // Wrapping the selected-object check in TSNotCondition gives one reusable condition. It
        // separates a press on an unselected object from a press on a selected one, which has its
        // own condition and target states.
        mouseOnUnselectedGraphObject.addCondition(new TSNotCondition(
                new TSMouseOnSelectedGraphObjectCondition()));

        // mouse is on a graph object or on a grapple
        TSOrCondition mouseOnOccupiedAreaCondition = new TSOrCondition();

        // A grapple counts as occupied, so a press on it is not taken for empty canvas. The
        // transitions below test this condition for FALSE to mean empty space for panning, marquee
        // dragging and click selection.
        mouseOnOccupiedAreaCondition.addCondition(new TSMouseOnGraphObjectCondition());
        mouseOnOccupiedAreaCondition.addCondition(new TSMouseOnGrappleCondition());

        // One transition per mouse event kind, eight in all, each accepting any event code. Each
        // is guarded by a TSFireUIElementActionCondition for the matching UI element class, and
        // the target state gets no action in this method.
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMouseClickedActionUIElement.class),
                TRUE, MOUSE_CLICKED_EVENT, ANY_EVENT_CODE);

        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMouseDoubleClickedActionUIElement.class),
                TRUE, MOUSE_DOUBLE_CLICKED_EVENT, ANY_EVENT_CODE);

        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMouseDraggedActionUIElement.class),
                TRUE, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);

        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMouseReleasedActionUIElement.class),
                TRUE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);

        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMouseMovedActionUIElement.class),
                TRUE, MOUSE_MOVED_EVENT, ANY_EVENT_CODE);

        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMouseWheelMovedActionUIElement.class),
                TRUE, MOUSE_WHEEL_MOVED_EVENT, ANY_EVENT_CODE);

        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMousePressedActionUIElement.class),
                TRUE, MOUSE_PRESSED_EVENT, ANY_EVENT_CODE);

        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMouseDoublePressedActionUIElement.class),
                TRUE, MOUSE_DOUBLE_PRESSED_EVENT, ANY_EVENT_CODE);

        // The event code here is an AWT extended modifier mask. BUTTON1_DOWN_MASK is 1024, and the
        // variants below add SHIFT_DOWN_MASK 64, CTRL_DOWN_MASK 128 or META_DOWN_MASK 256. For
        // example, Shift plus left press gives 1024 | 64 = 1088.
        addMouseEventTransition(INITIAL_STATE, RECONNECT_EDGE_STATE, new TSMouseOnEdgeEndCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);

        addMouseEventTransition(INITIAL_STATE, RESIZING_STATE, new TSMouseOnGrappleCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);

        // The key stroke is Delete with modifiers 0, so Delete alone is matched. There is no
        // condition, so where the mouse is plays no part.
        addKeyEventTransition(INITIAL_STATE, DELETING_STATE, null, ANY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

        // Three double-press transitions share the same event and any event code. They differ only
        // in their condition: child-graph mark, child graph, or any graph object.
        addMouseEventTransition(INITIAL_STATE, EXPAND_COLLAPSE_STATE, new TSMouseOnChildGraphMarkCondition(), TRUE, MOUSE_DOUBLE_PRESSED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, GO_TO_CHILD_PARENT_STATE, new TSMouseOnChildGraphCondition(), TRUE, MOUSE_DOUBLE_PRESSED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, EDIT_TEXT_STATE, new TSMouseOnGraphObjectCondition(), TRUE, MOUSE_DOUBLE_PRESSED_EVENT, ANY_EVENT_CODE);

        // An unconditional self-transition, so moving the pointer alone keeps the tool in
        // INITIAL_STATE.
        addMouseEventTransition(INITIAL_STATE, INITIAL_STATE, null, ANY, MOUSE_MOVED_EVENT, ANY_EVENT_CODE);
        // A Shift plus left press (mask 1088) where the occupied-area condition gives FALSE starts
        // a marquee drag. FALSE means the pointer is over neither a graph object nor a grapple.
        addMouseEventTransition(INITIAL_STATE, MARQUEE_DRAGGING_STATE, mouseOnOccupiedAreaCondition, FALSE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        // A second route into marquee dragging. It lets a Shift press over a child graph start a
        // marquee too, not only a Shift press over empty space.
        addMouseEventTransition(INITIAL_STATE, MARQUEE_DRAGGING_STATE, new TSMouseOnChildGraphCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);

        // A click with event code 0 on empty space goes straight to MARQUEE_SELECT_STATE, whose
        // action is a normal-mode marquee select.
        addMouseEventTransition(INITIAL_STATE, MARQUEE_SELECT_STATE, mouseOnOccupiedAreaCondition, FALSE, MOUSE_CLICKED_EVENT, 0);
        // A plain left press on empty space leads to PANNING_STATE and its TSPanningAction. In
        // this table, starting a marquee from empty space therefore needs Shift.
        addMouseEventTransition(INITIAL_STATE, PANNING_STATE, mouseOnOccupiedAreaCondition, FALSE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);

        // Ctrl and Meta are two separate transitions with the same target, so either key on a left
        // press gives the toggle route. Shift gives the incremental route.
        addMouseEventTransition(INITIAL_STATE, PRE_TOGGLE_SELECT_UNSELECTED_STATE, mouseOnUnselectedGraphObject, TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_TOGGLE_SELECT_UNSELECTED_STATE, mouseOnUnselectedGraphObject, TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.META_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_INCREMENTAL_SELECT_UNSELECTED_STATE, mouseOnUnselectedGraphObject, TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);

        // The same three modifier routes for a press on an already selected object. They lead into
        // pre-states that carry no action.
        addMouseEventTransition(INITIAL_STATE, PRE_TOGGLE_SELECT_SELECTED_STATE, new TSMouseOnSelectedGraphObjectCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_TOGGLE_SELECT_SELECTED_STATE, new TSMouseOnSelectedGraphObjectCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.META_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_INCREMENTAL_SELECT_SELECTED_STATE, new TSMouseOnSelectedGraphObjectCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);

        // A plain left press chooses the pre-select state according to whether the object under
        // the pointer is already selected.
        addMouseEventTransition(INITIAL_STATE, PRE_SELECT_UNSELECTED_STATE, mouseOnUnselectedGraphObject, TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_SELECT_SELECTED_STATE, new TSMouseOnSelectedGraphObjectCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);

        // A popup trigger over a selected object leads to the plain context-menu state. The next
        // transition has no condition and leads to the state whose action was built with true.
        addMouseEventTransition(INITIAL_STATE, CONTEXT_MENU_STATE, new TSMouseOnSelectedGraphObjectCondition(), TRUE, POPUP_TRIGGER_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, SELECT_CONTEXT_MENU_STATE, null, ANY, POPUP_TRIGGER_EVENT, ANY_EVENT_CODE);

        // Release transitions match only modifier-key masks or 0, because AWT no longer reports
        // the released button in a release event's extended modifiers. Releasing with Ctrl held
        // gives 128; releasing with nothing held gives 0.
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);
        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);
        // From the toggle pre-state of an unselected object, a release with Ctrl or Meta still
        // held goes to RESET_STATE, not TOGGLE_SELECT_STATE. That pre-state already carries a
        // toggle-mode select action.
        addMouseEventTransition(PRE_TOGGLE_SELECT_UNSELECTED_STATE, RESET_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(PRE_TOGGLE_SELECT_UNSELECTED_STATE, RESET_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(PRE_INCREMENTAL_SELECT_UNSELECTED_STATE, INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        // A release with code 0 ends in normal selection for every pre-state, whichever modifier
        // started it.
        addMouseEventTransition(PRE_TOGGLE_SELECT_UNSELECTED_STATE, SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);
        addMouseEventTransition(PRE_INCREMENTAL_SELECT_UNSELECTED_STATE, SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);
        // For an already selected object, the toggle or incremental action only comes on release,
        // and only while the key is still held.
        addMouseEventTransition(PRE_TOGGLE_SELECT_SELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(PRE_TOGGLE_SELECT_SELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(PRE_INCREMENTAL_SELECT_SELECTED_STATE, INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(PRE_TOGGLE_SELECT_SELECTED_STATE, SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);
        addMouseEventTransition(PRE_INCREMENTAL_SELECT_SELECTED_STATE, SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);

        // A left-button drag resolves a normal or incremental pre-state into MOVING_STATE rather
        // than a selection state.
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, MOVING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, MOVING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        // Both toggle pre-states lead to TRANSFERING_STATE on a drag, so a drag started with Ctrl
        // or Meta goes there instead of to MOVING_STATE.
        addMouseEventTransition(PRE_TOGGLE_SELECT_UNSELECTED_STATE, TRANSFERING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(PRE_INCREMENTAL_SELECT_UNSELECTED_STATE, MOVING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(PRE_TOGGLE_SELECT_SELECTED_STATE, TRANSFERING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(PRE_INCREMENTAL_SELECT_SELECTED_STATE, MOVING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);

        // Drags keep the marquee in its current state. Leaving the component switches to the
        // autoscrolling variant, re-entering switches back, and both variants accept further
        // drags.
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_DRAGGING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_DRAGGING_AUTOSCROLLING_STATE, null, ANY, MOUSE_EXITED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_DRAGGING_AUTOSCROLLING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_DRAGGING_STATE, null, ANY, MOUSE_ENTERED_EVENT, ANY_EVENT_CODE);

        // A release ends the marquee with the selection mode chosen by the modifier held at
        // release. The same four outcomes are listed for both marquee-dragging states.
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);

        // Any-event transitions to RESET_STATE for both marquee-dragging states. They are added
        // after all specific drag, exit, enter and release transitions for those states.
        addAnyEventTransition(MARQUEE_DRAGGING_STATE, RESET_STATE, null, ANY);
        addAnyEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, RESET_STATE, null, ANY);
    }
}
