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

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Select tool whose whole state machine is built in defineTool. A drag that starts from a press
 * inside a nested child graph switches to the move tool.
 */
public class TSNoNestedInteractionSelectTool extends TSSelectTool
{
    private static final long serialVersionUID = 1L;

    @Override
    protected void defineTool()
    {
        // States 18, 19, 24 and 26 are never added, so no action or transition in this method may
        // use them.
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
        addState(17);
        addState(20);
        addState(21);
        addState(22);
        addState(23);
        addState(25);
        addState(27);
        addState(28);

        setInitialState(1);

        // marquee selection actions
        setStateAction(7, new TSMarqueeSelectAction(1, 1));
        // State 28 pans rather than marquee-selecting. Only the 1280 and 1152 presses on an
        // occupied area reach it from state 1.
        setStateAction(28, new TSPanningAction());
        setStateAction(10, new TSMarqueeSelectAction(1, 2));
        setStateAction(13, new TSMarqueeSelectAction(1, 3));
        setStateAction(9, new TSMarqueeSelectAction(1, 1));
        setStateAction(12, new TSMarqueeSelectAction(1, 2));
        setStateAction(15, new TSMarqueeSelectAction(1, 3));
        setStateAction(4, new TSMarqueeSelectAction(1, 1));
        setStateAction(5, new TSMarqueeSelectAction(1, 2));
        setStateAction(6, new TSMarqueeSelectAction(1, 3));

        // switches to the move, delete and edit text tools
        setStateAction(16, switchToMoveToolWrappedAction);
        setStateAction(20, switchToDeleteToolWrappedAction);
        setStateAction(23, switchToEditTextToolWrappedAction);

        // context menu and expand/collapse actions
        setStateAction(21, new TSShowContextMenuAction());
        setStateAction(22, new TSShowContextMenuAction(true));
        setStateAction(25, new TSExpandCollapseAction());

        // mouse is on a graph object that is not selected
        TSAndCondition mouseOnUnselectedGraphObject = new TSAndCondition();
        mouseOnUnselectedGraphObject.addCondition(new TSMouseOnGraphObjectCondition());
        mouseOnUnselectedGraphObject.addCondition(new TSNotCondition(new TSMouseOnSelectedGraphObjectCondition()));

        // mouse is on a graph object or on a grapple
        TSOrCondition mouseOnOccupiedAreaCondition = new TSOrCondition();
        mouseOnOccupiedAreaCondition.addCondition(new TSMouseOnGraphObjectCondition());
        mouseOnOccupiedAreaCondition.addCondition(new TSMouseOnGrappleCondition());

        // UI elements that handle mouse events themselves
        addMouseEventTransition(1, 27, new TSFireUIElementActionCondition(TSMouseClickedActionUIElement.class), 1, 1, Integer.MAX_VALUE);
        addMouseEventTransition(1, 27, new TSFireUIElementActionCondition(TSMouseDoubleClickedActionUIElement.class), 1, 2, Integer.MAX_VALUE);
        addMouseEventTransition(1, 27, new TSFireUIElementActionCondition(TSMouseDraggedActionUIElement.class), 1, 5, Integer.MAX_VALUE);
        addMouseEventTransition(1, 27, new TSFireUIElementActionCondition(TSMouseReleasedActionUIElement.class), 1, 4, Integer.MAX_VALUE);
        addMouseEventTransition(1, 27, new TSFireUIElementActionCondition(TSMouseMovedActionUIElement.class), 1, 6, Integer.MAX_VALUE);
        addMouseEventTransition(1, 27, new TSFireUIElementActionCondition(TSMouseWheelMovedActionUIElement.class), 1, 10, Integer.MAX_VALUE);
        addMouseEventTransition(1, 27, new TSFireUIElementActionCondition(TSMousePressedActionUIElement.class), 1, 3, Integer.MAX_VALUE);
        addMouseEventTransition(1, 27, new TSFireUIElementActionCondition(TSMouseDoublePressedActionUIElement.class), 1, 11, Integer.MAX_VALUE);

        // This key transition only fires if key events reach the canvas, which is why
        // onMousePressed requests focus first.
        addKeyEventTransition(1, 20, null, 2, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        addMouseEventTransition(1, 25, new TSMouseOnChildGraphMarkCondition(), 1, 11, Integer.MAX_VALUE);
        addMouseEventTransition(1, 23, new TSMouseOnGraphObjectCondition(), 1, 11, Integer.MAX_VALUE);
        addMouseEventTransition(1, 1, null, 2, 6, Integer.MAX_VALUE);

        // 1152, 1280 and 1088 are 1024 plus 128, 256 and 64, the same three values that split the
        // release transitions below. A plain 1024 pairs with 0 there.
        addMouseEventTransition(1, 4, mouseOnOccupiedAreaCondition, 0, 1, 0);
        addMouseEventTransition(1, 28, mouseOnOccupiedAreaCondition, 0, 3, 1280);
        addMouseEventTransition(1, 28, mouseOnOccupiedAreaCondition, 0, 3, 1152);
        addMouseEventTransition(1, 2, mouseOnOccupiedAreaCondition, 0, 3, 1024);
        addMouseEventTransition(1, 2, new TSMouseOnChildGraphCondition(), 1, 3, 1088);
        // Presses with an extra value choose among states 10, 11, 13 and 14 depending on whether
        // the object under the mouse is selected.
        addMouseEventTransition(1, 10, mouseOnUnselectedGraphObject, 1, 3, 1152);
        addMouseEventTransition(1, 10, mouseOnUnselectedGraphObject, 1, 3, 1280);
        addMouseEventTransition(1, 13, mouseOnUnselectedGraphObject, 1, 3, 1088);
        addMouseEventTransition(1, 11, new TSMouseOnSelectedGraphObjectCondition(), 1, 3, 1152);
        addMouseEventTransition(1, 11, new TSMouseOnSelectedGraphObjectCondition(), 1, 3, 1280);
        addMouseEventTransition(1, 14, new TSMouseOnSelectedGraphObjectCondition(), 1, 3, 1088);
        addMouseEventTransition(1, 7, mouseOnUnselectedGraphObject, 1, 3, 1024);
        addMouseEventTransition(1, 8, new TSMouseOnSelectedGraphObjectCondition(), 1, 3, 1024);

        // The context menu for a selected object and the menu for anything else use different
        // actions, on states 21 and 22.
        addMouseEventTransition(1, 21, new TSMouseOnSelectedGraphObjectCondition(), 1, 9, Integer.MAX_VALUE);
        addMouseEventTransition(1, 22, null, 2, 9, Integer.MAX_VALUE);

        // From each press state, 128 and 256 lead to one state, 64 to another and 0 to state 9.
        // The marquee actions on those states differ only in their second argument: 1, 2 or 3.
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

        // dragging inside a child graph switches to the move tool
        TSToolCondition mouseInChildGraphCondition = new TSMouseDragInChildGraphCondition();

        // Only states 7, 8, 13 and 14 can hand off to the move tool. A drag that starts in state
        // 10 or 11 never does.
        addMouseEventTransition(7, 16, mouseInChildGraphCondition, 0, 5, 1024);
        addMouseEventTransition(8, 16, mouseInChildGraphCondition, 0, 5, 1024);
        addMouseEventTransition(13, 16, mouseInChildGraphCondition, 0, 5, 1024);
        addMouseEventTransition(14, 16, mouseInChildGraphCondition, 0, 5, 1024);

        // marquee dragging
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

        // State 17 has no state action in this method.
        addAnyEventTransition(2, 17, null, 2);
        addAnyEventTransition(3, 17, null, 2);
    }

    /**
     * Focus is requested before delegating, so keys pressed after the click go to the canvas. The
     * cast requires the Swing canvas to be a JComponent.
     */
    @Override
    public void onMousePressed(MouseEvent e)
    {
        ((JComponent)this.getView().getSwingCanvas()).requestFocusInWindow();
        super.onMousePressed(e);
    }

    protected class TSMouseDragInChildGraphCondition implements TSToolCondition {

        @Override
        public boolean isSatisfied(TSGenericTool tool) {
            // The hit test starts from the canvas's top graph. It returns null when nothing is
            // hit, which makes the condition false.
            TSEGraph hitGraph = tool.getHitTester().getGraphAt(tool.getMouseLocationForLastStateTransition(), tool.getInteractiveCanvas().getGraph());

            // A graph with no parent member is the top graph, so only a press inside a child graph
            // qualifies.
            return hitGraph != null && hitGraph.getParentMember() != null;
        }

    }

}
