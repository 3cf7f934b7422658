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

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class TSCombinedTool extends
        TSSelectTool
{


    /**
     * Default serial version UID.
     */
    private static final long serialVersionUID = 8517560295086717575L;


    /**
     * Builds the state machine for this tool. In the transitions below the fifth argument is the
     * event code; the fire-element entries show the pairing: 1 clicked, 2 double-clicked, 3
     * pressed, 4 released, 5 dragged, 6 moved, 10 wheel, 11 double-pressed.
     */
    protected void defineTool()
    {
        addState(1);
        addState(2);
        addState(3);
        addState(4);
        addState(5);
        addState(6);
        addState(7);
        addState(8);
        addState(9);
        addState(10);
        addState(11);
        addState(12);
        addState(13);
        addState(14);
        addState(15);
        addState(16);
        addState(19);
        addState(17);
        addState(18);
        addState(20);
        addState(21);
        addState(22);
        addState(23);
        addState(24);
        addState(25);
        addState(26);
        addState(27);
        addState(28);

        setInitialState(1);

        // States 7, 9 and 4 each get their own marquee action with the arguments (1, 1). States
        // 10, 12 and 5 get (1, 2), and states 13, 15 and 6 get (1, 3). Changing one variant means
        // changing every state in its group.
        setStateAction(7, new TSMarqueeSelectAction(1, 1));
        setStateAction(28, new TSPanningAction());

        setStateAction(10, new TSMarqueeSelectAction(1, 2));
        setStateAction(13, new TSMarqueeSelectAction(1, 3));
        setStateAction(9, new TSMarqueeSelectAction(1, 1));
        setStateAction(12, new TSMarqueeSelectAction(1, 2));
        setStateAction(15, new TSMarqueeSelectAction(1, 3));
        setStateAction(4, new TSMarqueeSelectAction(1, 1));
        setStateAction(5, new TSMarqueeSelectAction(1, 2));
        setStateAction(6, new TSMarqueeSelectAction(1, 3));

        // These states hand control to another tool through the wrapped switch actions inherited
        // from the parent class.
        setStateAction(16, switchToMoveToolWrappedAction);
        setStateAction(19, switchToTransferToolWrappedAction);
        setStateAction(18, switchToResizeToolWrappedAction);
        setStateAction(20, switchToDeleteToolWrappedAction);
        setStateAction(23, switchToEditTextToolWrappedAction);
        setStateAction(24, switchToReconnectToolWrappedAction);
        setStateAction(21, new TSShowContextMenuAction());
        setStateAction(22, new TSShowContextMenuAction(true));
        setStateAction(25, new TSExpandCollapseAction());
        setStateAction(26, new TSGoToChildOrParentAction());

        // mouse is on a graph object that is not selected
        TSAndCondition mouseOnUnselectedGraphObject = new TSAndCondition();
        mouseOnUnselectedGraphObject.addCondition(new TSMouseOnGraphObjectCondition());

        mouseOnUnselectedGraphObject.addCondition(new TSNotCondition(
                new TSMouseOnSelectedGraphObjectCondition()));

        // mouse is on a graph object or on a grapple
        TSOrCondition mouseOnOccupiedAreaCondition = new TSOrCondition();

        // This condition object is shared by the transitions into states 2, 4 and 28, so editing
        // it changes all three.
        mouseOnOccupiedAreaCondition.addCondition(new TSMouseOnGraphObjectCondition());
        mouseOnOccupiedAreaCondition.addCondition(new TSMouseOnGrappleCondition());

        // Every mouse event code gets a transition from the initial state to state 27, guarded by
        // whether a UI element of the matching class should fire.
        addMouseEventTransition(1, 27,
                new TSFireUIElementActionCondition(TSMouseClickedActionUIElement.class),
                1, 1, Integer.MAX_VALUE);

        addMouseEventTransition(1, 27,
                new TSFireUIElementActionCondition(TSMouseDoubleClickedActionUIElement.class),
                1, 2, Integer.MAX_VALUE);

        addMouseEventTransition(1, 27,
                new TSFireUIElementActionCondition(TSMouseDraggedActionUIElement.class),
                1, 5, Integer.MAX_VALUE);

        addMouseEventTransition(1, 27,
                new TSFireUIElementActionCondition(TSMouseReleasedActionUIElement.class),
                1, 4, Integer.MAX_VALUE);

        addMouseEventTransition(1, 27,
                new TSFireUIElementActionCondition(TSMouseMovedActionUIElement.class),
                1, 6, Integer.MAX_VALUE);

        addMouseEventTransition(1, 27,
                new TSFireUIElementActionCondition(TSMouseWheelMovedActionUIElement.class),
                1, 10, Integer.MAX_VALUE);

        addMouseEventTransition(1, 27,
                new TSFireUIElementActionCondition(TSMousePressedActionUIElement.class),
                1, 3, Integer.MAX_VALUE);

        addMouseEventTransition(1, 27,
                new TSFireUIElementActionCondition(TSMouseDoublePressedActionUIElement.class),
                1, 11, Integer.MAX_VALUE);

        // A press on an edge end leads to reconnecting, and a press on a grapple leads to
        // resizing.
        addMouseEventTransition(1, 24, new TSMouseOnEdgeEndCondition(), 1, 3, 1024);

        addMouseEventTransition(1, 18, new TSMouseOnGrappleCondition(), 1, 3, 1024);

        // Delete with no modifier keys switches to the delete tool, whatever is under the mouse.
        addKeyEventTransition(1, 20, null, 2, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

        // A double-press goes to expand/collapse on a child graph mark, to child/parent navigation
        // on a child graph, or to text editing on any graph object.
        addMouseEventTransition(1, 25, new TSMouseOnChildGraphMarkCondition(), 1, 11, Integer.MAX_VALUE);
        addMouseEventTransition(1, 26, new TSMouseOnChildGraphCondition(), 1, 11, Integer.MAX_VALUE);
        addMouseEventTransition(1, 23, new TSMouseOnGraphObjectCondition(), 1, 11, Integer.MAX_VALUE);

        // Mouse moves with no condition keep the tool in its initial state.
        addMouseEventTransition(1, 1, null, 2, 6, Integer.MAX_VALUE);
        addMouseEventTransition(1, 2, mouseOnOccupiedAreaCondition, 0, 3, 1088);
        addMouseEventTransition(1, 2, new TSMouseOnChildGraphCondition(), 1, 3, 1088);

        addMouseEventTransition(1, 4, mouseOnOccupiedAreaCondition, 0, 1, 0);
        addMouseEventTransition(1, 28, mouseOnOccupiedAreaCondition, 0, 3, 1024);

        // The two entries differ only in the last argument and lead to the same state, so either
        // value is enough. The same holds for the paired entries further down.
        addMouseEventTransition(1, 10, mouseOnUnselectedGraphObject, 1, 3, 1152);
        addMouseEventTransition(1, 10, mouseOnUnselectedGraphObject, 1, 3, 1280);
        addMouseEventTransition(1, 13, mouseOnUnselectedGraphObject, 1, 3, 1088);

        addMouseEventTransition(1, 11, new TSMouseOnSelectedGraphObjectCondition(), 1, 3, 1152);
        addMouseEventTransition(1, 11, new TSMouseOnSelectedGraphObjectCondition(), 1, 3, 1280);
        addMouseEventTransition(1, 14, new TSMouseOnSelectedGraphObjectCondition(), 1, 3, 1088);

        addMouseEventTransition(1, 7, mouseOnUnselectedGraphObject, 1, 3, 1024);
        addMouseEventTransition(1, 8, new TSMouseOnSelectedGraphObjectCondition(), 1, 3, 1024);

        // Code 9 over a selected object shows the plain context menu. In every other case it shows
        // the menu created with true.
        addMouseEventTransition(1, 21, new TSMouseOnSelectedGraphObjectCondition(), 1, 9, Integer.MAX_VALUE);
        addMouseEventTransition(1, 22, null, 2, 9, Integer.MAX_VALUE);

        // Releasing from a press state always lands in a marquee state (9, 12 or 15), chosen by
        // the last argument. State 10, however, goes to 17 on 128 or 256 and has no entry for 64.
        addMouseEventTransition(7, 12, null, 2, 4, 128);
        addMouseEventTransition(7, 12, null, 2, 4, 256);
        addMouseEventTransition(7, 15, null, 2, 4, 64);
        addMouseEventTransition(7, 9, null, 2, 4, 0);
        addMouseEventTransition(8, 12, null, 2, 4, 128);
        addMouseEventTransition(8, 12, null, 2, 4, 256);
        addMouseEventTransition(8, 15, null, 2, 4, 64);
        addMouseEventTransition(8, 9, null, 2, 4, 0);
        addMouseEventTransition(10, 17, null, 2, 4, 128);
        addMouseEventTransition(10, 17, null, 2, 4, 256);
        addMouseEventTransition(13, 15, null, 2, 4, 64);
        addMouseEventTransition(10, 9, null, 2, 4, 0);
        addMouseEventTransition(13, 9, null, 2, 4, 0);
        addMouseEventTransition(11, 12, null, 2, 4, 128);
        addMouseEventTransition(11, 12, null, 2, 4, 256);
        addMouseEventTransition(14, 15, null, 2, 4, 64);
        addMouseEventTransition(11, 9, null, 2, 4, 0);
        addMouseEventTransition(14, 9, null, 2, 4, 0);

        // Dragging from a press state switches tools. States 10 and 11 switch to the transfer
        // tool, and the others switch to the move tool.
        addMouseEventTransition(7, 16, null, 2, 5, 1024);
        addMouseEventTransition(8, 16, null, 2, 5, 1024);
        addMouseEventTransition(10, 19, null, 2, 5, 1024);
        addMouseEventTransition(13, 16, null, 2, 5, 1024);
        addMouseEventTransition(11, 19, null, 2, 5, 1024);
        addMouseEventTransition(14, 16, null, 2, 5, 1024);

        // States 2 and 3 loop on drags and switch between each other on codes 7 and 8. A release
        // moves to marquee state 4, 5 or 6.
        addMouseEventTransition(2, 2, null, 2, 5, Integer.MAX_VALUE);
        addMouseEventTransition(2, 3, null, 2, 7, Integer.MAX_VALUE);
        addMouseEventTransition(3, 3, null, 2, 5, Integer.MAX_VALUE);
        addMouseEventTransition(3, 2, null, 2, 8, Integer.MAX_VALUE);

        addMouseEventTransition(3, 5, null, 2, 4, 128);
        addMouseEventTransition(3, 5, null, 2, 4, 256);
        addMouseEventTransition(3, 6, null, 2, 4, 64);
        addMouseEventTransition(3, 4, null, 2, 4, 0);
        addMouseEventTransition(2, 5, null, 2, 4, 128);
        addMouseEventTransition(2, 5, null, 2, 4, 256);
        addMouseEventTransition(2, 6, null, 2, 4, 64);
        addMouseEventTransition(2, 4, null, 2, 4, 0);

        // Any other event in states 2 or 3 goes to state 17.
        addAnyEventTransition(2, 17, null, 2);
        addAnyEventTransition(3, 17, null, 2);
    }
}
