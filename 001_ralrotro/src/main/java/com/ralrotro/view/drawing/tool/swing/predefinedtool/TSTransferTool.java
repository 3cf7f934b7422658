/*
 * Lets the user drag objects into another graph, driven by a state machine of mouse and key
 * events. init wraps the caller's condition and action, sets the transfer cursor and registers the
 * states and transitions. The wrappers are built before addTransitions, so the transitions and the
 * final action hold the same wrapper objects that setAction and setCondition later retarget. A
 * drag starts the transfer, leaving the view switches to auto-scrolling and re-entering switches
 * back. Escape resets, and on mouse release the wrapped condition chooses between the final state
 * (run the action, then return to the parent tool) and reset (return only). getTargetObject picks
 * the graph the drop lands in, and newTransferCommand builds the command that performs the move.
 */
package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdgeDecorationLabel;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.interactive.command.editing.TSETransferGroupCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;
import com.ralrotro.view.behavior.toolcustomization.TSRuleBasedToolCustomization;
import com.ralrotro.view.behavior.toolcustomization.TSToolCustomization;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericChildTool;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.action.TSCompositeToolAction;
import com.ralrotro.view.drawing.tool.swing.action.TSReturnToParentToolAction;
import com.ralrotro.view.drawing.tool.swing.action.TSTransferToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.feedback.TSTransferToolDefaultFeedback;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.KeyStroke;

public class TSTransferTool extends TSGenericChildTool {
    /**
     * Holds the caller's condition behind a wrapper, so setCondition can swap it without
     * re-registering the four release transitions that reference this object.
     */
    private TSGenericTool.TSWrappedToolCondition wrappedCondition;
    /**
     * Holds the caller's action behind a wrapper, so setAction changes what the final state runs
     * without rebuilding finalAction.
     */
    private TSGenericTool.TSWrappedToolAction wrappedAction;
    /**
     * State identifiers passed to addState and to every transition in addTransitions.
     */
    public static final int INITIAL_STATE = 6;
    public static final int TRANSFERING_STATE = 5;
    public static final int AUTO_SCROLLING_STATE = 2;
    public static final int RESET_STATE = 3;
    public static final int FINAL_STATE = 4;
    private static final long serialVersionUID = -7467359241628278453L;

    /**
     * Leaves both wrappers null, so init must be called before the accessors, setAction or
     * setCondition are used.
     */
    public TSTransferTool() {
    }

    public TSTransferTool(TSSwingDrawingView drawingView, TSToolCondition condition, TSToolAction action) {
        init(drawingView, condition, action);
    }

    /**
     * Order matters here: addTransitions reads wrappedAction and wrappedCondition, so both
     * wrappers must exist before it runs or the transitions would capture nulls.
     */
    public void init(TSSwingDrawingView drawingView, TSToolCondition condition, TSToolAction action) {
        super.init(drawingView, new TSTransferToolDefaultFeedback());
        this.wrappedAction = new TSGenericTool.TSWrappedToolAction(action);
        this.wrappedCondition = new TSGenericTool.TSWrappedToolCondition(condition);
        // The same cursor is used while idle and while acting.
        this.setDefaultCursor(TSECursorManager.getCursor("TransferSelected.32x32", 13));
        this.setActionCursor(TSECursorManager.getCursor("TransferSelected.32x32", 13));
        this.addTransitions();
    }

    protected void addTransitions() {
        this.addState(INITIAL_STATE);
        this.addState(TRANSFERING_STATE);
        this.addState(AUTO_SCROLLING_STATE);
        this.addState(RESET_STATE);
        this.addState(FINAL_STATE);
        this.setInitialState(INITIAL_STATE);
        // A single return-to-parent instance is shared by the final and reset states, so both
        // exits leave this child tool the same way.
        TSReturnToParentToolAction returnToParent = new TSReturnToParentToolAction();
        // The wrapped action is added before the return step, so on success the transfer action is
        // queued ahead of handing control back.
        TSCompositeToolAction finalAction = new TSCompositeToolAction();
        finalAction.addAction(this.wrappedAction);
        finalAction.addAction(returnToParent);
        this.setStateAction(FINAL_STATE, finalAction);
        this.setStateAction(RESET_STATE, returnToParent);
        // A null condition with ANY makes these moves unconditional; the first drag leaves the
        // initial state.
        this.addMouseEventTransition(INITIAL_STATE, TRANSFERING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        // Escape aborts only from TRANSFERING_STATE; no Escape transition is registered for
        // AUTO_SCROLLING_STATE.
        this.addKeyEventTransition(TRANSFERING_STATE, RESET_STATE, null, ANY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        this.addMouseEventTransition(TRANSFERING_STATE, TRANSFERING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        // Leaving the component switches to auto-scrolling, and MOUSE_ENTERED_EVENT returns to
        // plain transferring, with drags staying in whichever state is current.
        this.addMouseEventTransition(TRANSFERING_STATE, AUTO_SCROLLING_STATE, null, ANY, MOUSE_EXITED_EVENT, ANY_EVENT_CODE);
        this.addMouseEventTransition(AUTO_SCROLLING_STATE, AUTO_SCROLLING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        this.addMouseEventTransition(AUTO_SCROLLING_STATE, TRANSFERING_STATE, null, ANY, MOUSE_ENTERED_EVENT, ANY_EVENT_CODE);
        // On release the wrapped condition is evaluated: TRUE goes to FINAL_STATE and runs the
        // action, FALSE goes to RESET_STATE and only returns to the parent.
        this.addMouseEventTransition(TRANSFERING_STATE, FINAL_STATE, this.wrappedCondition, TRUE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);
        this.addMouseEventTransition(TRANSFERING_STATE, RESET_STATE, this.wrappedCondition, FALSE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);
        // The same release split applies while auto-scrolling, so a drop outside the view is still
        // judged by the condition.
        this.addMouseEventTransition(AUTO_SCROLLING_STATE, FINAL_STATE, this.wrappedCondition, TRUE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);
        this.addMouseEventTransition(AUTO_SCROLLING_STATE, RESET_STATE, this.wrappedCondition, FALSE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);
    }

    /**
     * Has no effect in this class; as a public non-final method it can be overridden by
     * subclasses.
     */
    public void commitMove(TSConstPoint targetPt) {
    }

    /**
     * Starts from the tool's graph and, when nested graph interaction is enabled, hit-tests down
     * to the graph under the point. It then walks up the nesting chain. Each time the node owning
     * the current graph is selected, the target becomes that node's owner graph, so the outermost
     * selected ancestor wins. Example: top graph T holds selected node A, whose nested graph holds
     * unselected node B with nested graph GB. A point over GB starts at GB, B is unselected, the
     * walk moves up to A's graph, A is selected so the target becomes T, and the walk ends at T.
     */
    public TSGraphObject getTargetObject(TSConstPoint targetPt) {
        TSHitTestingInterface hitTester = this.getHitTester();
        TSEGraph targetGraph = this.getGraph();
        TSEditingToolPreferenceTailor tailor = new TSEditingToolPreferenceTailor(this.getInteractiveCanvas().getPreferenceData());
        boolean preferenceNestedGraphInteraction = tailor.isNestedGraphInteractionEnabled();
        if (preferenceNestedGraphInteraction) {
            targetGraph = hitTester.getGraphAt(targetPt, this.getGraph());
        }

        TSDGraph targetObject = targetGraph;

        // Walk up the nesting chain; a selected enclosing node moves the target to its owner graph.
        while (TSENestingManager.isNested(targetGraph)) {
            if (this.getInteractiveCanvas().getGraphManager().selectedNodes().contains(TSENestingManager.nestedWithinNode(targetGraph))) {
                targetObject = TSENestingManager.nestedWithinGraph(targetGraph);
            }
            targetGraph = (TSEGraph) TSENestingManager.nestedWithinGraph(targetGraph);
        }

        return (TSGraphObject) targetObject;
    }

    /**
     * A protected factory that subclasses can override to supply another command. The raw List
     * casts only pass the typed lists through to the command's constructor.
     */
    protected TSETransferGroupCommand newTransferCommand(List<? extends TSEGraph> graphObjects, List<? extends TSENode> nodeObjects, List<? extends TSEConnector> connectorObjects, List<? extends TSPNode> pathNodeObjects, List<? extends TSEEdgeLabel> edgeLabel, List<? extends TSENodeLabel> nodeLabel, List<? extends TSEConnectorLabel> connectorLabel, List<? extends TSEEdgeDecorationLabel> edgeDecorationLabel, TSGraphObject targetGraphObject, TSConstPoint prevTargetPt, TSConstPoint targetPt) {
        return new TSETransferGroupCommand((List) graphObjects, (List) nodeObjects, (List) connectorObjects, (List) pathNodeObjects, (List) edgeLabel, (List) nodeLabel, (List) connectorLabel, (List) edgeDecorationLabel, targetGraphObject, prevTargetPt, targetPt);
    }

    /**
     * Replaces only the wrapper's inner action, so the already-registered final-state action picks
     * up the new one.
     */
    public void setAction(TSToolAction action) {
        this.wrappedAction.setAction(action);
    }

    public void setCondition(TSToolCondition condition) {
        this.wrappedCondition.setCondition(condition);
    }

    public TSToolAction getAction() {
        return this.wrappedAction.getAction();
    }

    public TSToolCondition getCondition() {
        return this.wrappedCondition.getCondition();
    }

    /**
     * Returns a fixed context value, whatever the tool's state.
     */
    @Override
    public int getEventContext() {
        return 20;
    }

    /**
     * After the superclass applies the customization, a rule-based customization replaces the
     * action with a default transfer action built from its rule list; any other kind leaves the
     * current action in place.
     */
    @Override
    public void commitCustomization(TSToolCustomization customization) {
        super.commitCustomization(customization);
        if ((Object) customization instanceof TSRuleBasedToolCustomization) {
            this.setAction(new TSTransferToolDefaultAction(((TSRuleBasedToolCustomization) (Object) customization).getRuleList()));
        }

    }
}
