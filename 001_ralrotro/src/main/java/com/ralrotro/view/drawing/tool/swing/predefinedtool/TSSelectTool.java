package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSPoint;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseClickedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseDoubleClickedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseDoublePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseDraggedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseMovedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMousePressedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseReleasedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSMouseWheelMovedActionUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.element.shared.TSTextUIElement;
import com.ralrotro.interactive.command.editing.TSECollapseCommand;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;
import com.ralrotro.interactive.command.editing.TSEViewChildGraphCommand;
import com.ralrotro.interactive.command.editing.TSEViewParentGraphCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.tool.TSActionFactory;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.interactive.viewing.tool.TSViewingToolPreferenceTailor;
import com.ralrotro.javaext.util.system.TSSystemHelper;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.behavior.TSChildToolDefinition;
import com.ralrotro.view.behavior.TSConfigurableTool;
import com.ralrotro.view.behavior.TSToolConfiguration;
import com.ralrotro.view.behavior.toolcustomization.TSSelectToolCustomization;
import com.ralrotro.view.behavior.toolcustomization.TSToolCustomization;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.predefinedtool.TSDeleteToolDefinition;
import com.ralrotro.view.drawing.tool.predefinedtool.TSMoveToolDefinition;
import com.ralrotro.view.drawing.tool.predefinedtool.TSResizeToolDefinition;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.action.TSDeleteToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.action.TSEditTextToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.action.TSExpandCollapseAction;
import com.ralrotro.view.drawing.tool.swing.action.TSGoToChildOrParentAction;
import com.ralrotro.view.drawing.tool.swing.action.TSMarqueeSelectAction;
import com.ralrotro.view.drawing.tool.swing.action.TSMoveToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.action.TSReconnectToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.action.TSResizeToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.action.TSShowContextMenuAction;
import com.ralrotro.view.drawing.tool.swing.action.TSShowEdgeBundleContextMenuAction;
import com.ralrotro.view.drawing.tool.swing.action.TSSwitchToChildToolAction;
import com.ralrotro.view.drawing.tool.swing.action.TSTransferToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.condition.TSAndCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSFireUIElementActionCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnChildGraphCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnChildGraphMarkCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnEdgeBundleCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnEdgeEndCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnGraphObjectCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnGrappleCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSMouseOnSelectedGraphObjectCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSNotCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSOrCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSReconnectToolCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSTrueCondition;
import com.ralrotro.view.drawing.tool.swing.feedback.TSSelectToolDefaultFeedback;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * This class represents the Select tool for the Swing canvas.
 * 
 */
public class TSSelectTool extends TSGenericTool
{

    // section instance variables

    /**
     * Stores the mouse location, which is where mouse drag sequence began
     */
    protected TSPoint devStartPoint;

    /**
     * Stores current point in model coordinates
     */
    protected TSConstPoint currentPoint;
    
    /**
     * Stores the total scrolling amount along the x-axis
     */
    protected double totalScrollX;

    /**
     * Stores the total scrolling amount along the y-axis
     */
    protected double totalScrollY;

    /**
     * Whether the tool is currently panning.
     */
    public boolean isPanning;

    /**
     * Logical child tool to move selected nodes.
     */
    private TSMoveTool moveTool;
    
    /**
     * Logical child tool to transfer selected nodes.
     */
    private TSTransferTool transferTool;

    /**
     * Logical child tool to resize selected nodes.
     */
    private TSResizeTool resizeTool;

    /**
     * Logical child tool to delete selected nodes.
     */
    private TSDeleteTool deleteTool;

    /**
     * Name of the move tool to which actions will be delegated.
     */
    private String moveToolName;

    /**
     * Name of the resize tool to which actions will be delegated.
     */
    private String resizeToolName;

    /**
     * Name of the delete tool to which actions will be delegated.
     */
    private String deleteToolName;

    /**
     * Name of the edit text tool to which actions will be delegated.
     */
    private String editTextToolName;

    /**
     * Name of the reconnect tool to which actions will be delegated.
     */
    private String reconnectToolName;

    /**
     * Name of the transfer tool to which actions will be delegated.
     */
    private String transferToolName;

    /**
     * Wrapped action for switching to resize tool.
     */
    protected com.ralrotro.view.drawing.tool.swing.TSGenericTool.TSWrappedToolAction switchToResizeToolWrappedAction;

    /**
     * Wrapped action for switching to transfer tool.
     */
    protected com.ralrotro.view.drawing.tool.swing.TSGenericTool.TSWrappedToolAction switchToTransferToolWrappedAction;

    /**
     * Wrapped action for switching to move tool.
     */
    protected com.ralrotro.view.drawing.tool.swing.TSGenericTool.TSWrappedToolAction switchToMoveToolWrappedAction;

    /**
     * Wrapped action for switching to delete tool.
     */
    protected com.ralrotro.view.drawing.tool.swing.TSGenericTool.TSWrappedToolAction switchToDeleteToolWrappedAction;

    /**
     * Wrapped action for switching to edit text tool.
     */
    protected com.ralrotro.view.drawing.tool.swing.TSGenericTool.TSWrappedToolAction switchToEditTextToolWrappedAction;

    /**
     * Wrapped action for switching to reconnect tool.
     */
    protected com.ralrotro.view.drawing.tool.swing.TSGenericTool.TSWrappedToolAction switchToReconnectToolWrappedAction;

    /**
     * Handles key binding for keys used by this tool
     */
    private TSKeyInputHandler keyInputHandler;

    /**
     * Action factory of this tool.
     */
    protected TSActionFactory actionFactory;

    /**
     * Variable storing the object that the mouse is hovering over.
     */
    protected TSEObject hoveredElement;
    
    /**
     * Whether the cursor is preserved while a UI element action is fired.
     */
    private boolean preserveCursor; 

    private static final long serialVersionUID = 1L;

    /**
     * State numbers must stay distinct. A new state also needs an addState call in addStates
     * before actions or transitions use it.
     */
    public static final int INITIAL_STATE = 1;
    public static final int MARQUEE_DRAGGING_STATE = 2;
    public static final int MARQUEE_DRAGGING_AUTOSCROLLING_STATE = 3;
    public static final int MARQUEE_SELECT_STATE = 4;
    public static final int MARQUEE_TOGGLE_SELECT_STATE = 5;
    public static final int MARQUEE_INCREMENTAL_SELECT_STATE = 6;
    public static final int PRE_SELECT_UNSELECTED_STATE = 7;
    public static final int PRE_SELECT_SELECTED_STATE = 8;
    public static final int SELECT_STATE = 9;
    public static final int PRE_TOGGLE_SELECT_UNSELECTED_STATE = 10;
    public static final int PRE_TOGGLE_SELECT_SELECTED_STATE = 11;
    public static final int TOGGLE_SELECT_STATE = 12;
    public static final int PRE_INCREMENTAL_SELECT_UNSELECTED_STATE = 13;
    public static final int PRE_INCREMENTAL_SELECT_SELECTED_STATE = 14;
    public static final int INCREMENTAL_SELECT_STATE = 15;
    public static final int MOVING_STATE = 16;
    public static final int RESET_STATE = 17;
    public static final int RESIZING_STATE = 18;
    public static final int TRANSFERING_STATE = 19;
    public static final int DELETING_STATE = 20;
    public static final int CONTEXT_MENU_STATE = 21;
    public static final int SELECT_CONTEXT_MENU_STATE = 22;
    public static final int EDIT_TEXT_STATE = 23;
    public static final int RECONNECT_EDGE_STATE = 24;
    public static final int EXPAND_COLLAPSE_STATE = 25;
    public static final int GO_TO_CHILD_PARENT_STATE = 26;
    public static final int FIRE_UI_ELEMENT_ACTION_STATE = 27;
    public static final int PANNING_STATE = 28;
    public static final int ROTATE_SELECT_CONTEXT_MENU_STATE = 29;

    /**
     * These modes are passed as the second argument to TSMarqueeSelectAction in setStateActions.
     */
    public static final int NORMAL_SELECTION_MODE = 1;
    public static final int TOGGLE_SELECTION_MODE = 2;
    public static final int INCREMENTAL_SELECTION_MODE = 3;


    /**
     * Constructor.
     */
    public TSSelectTool()
    {
    }


    /**
     * Creates a Select tool for the specified view.
     * 
     * @param view The canvas view to which the tool is to be applied.
     */
    public TSSelectTool(TSSwingDrawingView view)
    {
        // With null names, the resize, reconnect, transfer and edit-text switch actions find no
        // child tool and do nothing until a name is set.
        init(view, null, null, null, null, null, null);
    }
    
    
    /**
     * Creates a Select tool for the specified view.
     * 
     * @param view The canvas view to which the tool is to be applied.
     * @param moveToolName
     * @param resizeToolName
     * @param deleteToolName
     * @param editTextToolName
     * @param reconnectToolName
     * @param transferToolName
     */
    public TSSelectTool(TSSwingDrawingView view, String moveToolName, String resizeToolName, String deleteToolName, String editTextToolName, String reconnectToolName, String transferToolName)
    {
        init(view, moveToolName, resizeToolName, deleteToolName, editTextToolName, reconnectToolName, transferToolName);
    }


    /**
     * Initializes the tool for the specified view and child tool names.
     */
    public void init(TSSwingDrawingView view, String moveToolName, String resizeToolName, String deleteToolName, String editTextToolName, String reconnectToolName, String transferToolName)
    {
        super.init(view, new TSSelectToolDefaultFeedback());
        
        keyInputHandler = new TSKeyInputHandler(this);
        
        // create the wrapped actions to switch to the child tools.
        this.switchToMoveToolWrappedAction = new TSGenericTool.TSWrappedToolAction(null);
        this.switchToResizeToolWrappedAction = new TSGenericTool.TSWrappedToolAction(null);
        this.switchToDeleteToolWrappedAction = new TSGenericTool.TSWrappedToolAction(null);
        this.switchToEditTextToolWrappedAction = new TSGenericTool.TSWrappedToolAction(null);
        this.switchToReconnectToolWrappedAction = new TSGenericTool.TSWrappedToolAction(null);
        this.switchToTransferToolWrappedAction = new TSGenericTool.TSWrappedToolAction(null);
        
        // The wrapped actions must exist before these setters run, because each setter calls
        // setAction on its wrapper.
        setMoveToolName(moveToolName);
        setResizeToolName(resizeToolName);
        setDeleteToolName(deleteToolName);
        setEditTextToolName(editTextToolName);
        setReconnectToolName(reconnectToolName);
        setTransferToolName(transferToolName);
        
        setDefaultCursor(TSECursorManager.getCursor("Select.32x32", Cursor.DEFAULT_CURSOR));
        setActionCursor(TSECursorManager.getCursor("SelectAction.32x32", Cursor.MOVE_CURSOR));

        // defineTool comes last because setStateActions registers the wrapper objects created
        // above. Later name changes only swap the action inside a wrapper, so the states never
        // need redefining.
        defineTool();
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrotro.view.drawing.tool.swing.TSGenericTool#createNewInstance(
     * com.ralrotro.view.drawing.swing.TSSwingDrawingView)
     */
    protected TSGenericTool createNewInstance(TSSwingDrawingView ownerView)
    {
        // Only the view is passed here; the child tool names arrive later through copySettings.
        return new TSSelectTool(ownerView);
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrotro.view.drawing.tool.swing.TSGenericTool#copySettings(com
     * .ralrotro.view.drawing.tool.swing.TSGenericTool)
     */
    protected void copySettings(TSGenericTool otherTool)
    {
        super.copySettings(otherTool);
        // The cast requires otherTool to be a TSSelectTool; anything else throws
        // ClassCastException.
        TSSelectTool otherSelectTool = (TSSelectTool)otherTool;
        setMoveToolName(otherSelectTool.getMoveToolName());
        setResizeToolName(otherSelectTool.getResizeToolName());
        setDeleteToolName(otherSelectTool.getDeleteToolName());
        setEditTextToolName(otherSelectTool.getEditTextToolName());
        setReconnectToolName(otherSelectTool.getReconnectToolName());
        setTransferToolName(otherSelectTool.getTransferToolName());
    }


    /**
     * Defines the behaviour for the tool.
     * 
     */
    protected void defineTool()
    {
        // add states
        addStates();

        setInitialState(INITIAL_STATE);

        // set state actions
        setStateActions();

        // add transitions
        addTransitions();
    }


    /**
     * Adds the states of the select tool.
     * 
     */
    protected void addStates()
    {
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
        addState(ROTATE_SELECT_CONTEXT_MENU_STATE);
        addState(EDIT_TEXT_STATE);
        addState(RECONNECT_EDGE_STATE);
        addState(EXPAND_COLLAPSE_STATE);
        addState(GO_TO_CHILD_PARENT_STATE);
        addState(FIRE_UI_ELEMENT_ACTION_STATE);
        addState(PANNING_STATE);
    }


    /**
     * Sets the <code>TSToolAction</code>s which get applied for the respective
     * states.
     * 
     */
    protected void setStateActions()
    {
        // state actions
        setStateAction(PRE_SELECT_UNSELECTED_STATE, 
                new TSMarqueeSelectAction(1, NORMAL_SELECTION_MODE));
        
        setStateAction(PANNING_STATE, new TSPanningAction());
        
        setStateAction(PRE_TOGGLE_SELECT_UNSELECTED_STATE, 
                new TSMarqueeSelectAction(1, TOGGLE_SELECTION_MODE));
        
        setStateAction(PRE_INCREMENTAL_SELECT_UNSELECTED_STATE, 
                new TSMarqueeSelectAction(1, INCREMENTAL_SELECTION_MODE));

        // Only the PRE_*_UNSELECTED states select on press, so a drag that follows moves the
        // object just selected. The PRE_*_SELECTED states have no action, so a press on an already
        // selected object keeps the whole selection for a move, and only the release states here
        // change it.
        setStateAction(SELECT_STATE, 
                new TSMarqueeSelectAction(1, NORMAL_SELECTION_MODE));

        setStateAction(TOGGLE_SELECT_STATE, 
                new TSMarqueeSelectAction(1, TOGGLE_SELECTION_MODE));

        setStateAction(INCREMENTAL_SELECT_STATE, 
                new TSMarqueeSelectAction(1, INCREMENTAL_SELECTION_MODE));

        setStateAction(MARQUEE_SELECT_STATE, 
                new TSMarqueeSelectAction(1, NORMAL_SELECTION_MODE));

        setStateAction(MARQUEE_TOGGLE_SELECT_STATE, 
                new TSMarqueeSelectAction(1, TOGGLE_SELECTION_MODE));

        setStateAction(MARQUEE_INCREMENTAL_SELECT_STATE, 
                new TSMarqueeSelectAction(1, INCREMENTAL_SELECTION_MODE));

        // The move, resize, delete, edit-text and reconnect states use the wrappers from init.
        // Setting a new child tool name replaces the action inside the wrapper while this
        // registration stays valid.
        setStateAction(MOVING_STATE, switchToMoveToolWrappedAction);   
        
        setStateAction(TRANSFERING_STATE, new TSSwitchToChildToolAction(this.transferTool));

        setStateAction(RESIZING_STATE, switchToResizeToolWrappedAction);

        setStateAction(DELETING_STATE, switchToDeleteToolWrappedAction);
        
        setStateAction(EDIT_TEXT_STATE, switchToEditTextToolWrappedAction);
        
        setStateAction(RECONNECT_EDGE_STATE, switchToReconnectToolWrappedAction);
        
        setStateAction(TRANSFERING_STATE, this.switchToTransferToolWrappedAction);
        
        setStateAction(CONTEXT_MENU_STATE, new TSShowContextMenuAction());
        
        setStateAction(SELECT_CONTEXT_MENU_STATE, new TSShowContextMenuAction(true));

        setStateAction(ROTATE_SELECT_CONTEXT_MENU_STATE, new TSShowEdgeBundleContextMenuAction(true));

        setStateAction(EXPAND_COLLAPSE_STATE, new TSExpandCollapseAction());
        
        setStateAction(GO_TO_CHILD_PARENT_STATE, new TSGoToChildOrParentAction());
    }


    /**
     * Adds the transitions of the select tool.
     * 
     */
    protected void addTransitions()
    {
        // mouse on a graph object that is not selected.
        TSAndCondition mouseOnUnselectedGraphObject = new TSAndCondition();
        mouseOnUnselectedGraphObject.addCondition(new TSMouseOnGraphObjectCondition());
        mouseOnUnselectedGraphObject.addCondition(new TSNotCondition(new TSMouseOnSelectedGraphObjectCondition()));

        // mouse on a graph object or on a grapple.
        TSOrCondition mouseOnOccupiedAreaCondition = new TSOrCondition();
        mouseOnOccupiedAreaCondition.addCondition(new TSMouseOnGraphObjectCondition());
        mouseOnOccupiedAreaCondition.addCondition(new TSMouseOnGrappleCondition());

        // Modifier masks use the bit values of InputEvent's *_DOWN_MASK constants
        // (64 shift, 128 ctrl, 256 meta, 1024 button 1).

        // Intercept mouse clicks
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMouseClickedActionUIElement.class),
                TRUE, MOUSE_CLICKED_EVENT, ANY_EVENT_CODE);
        
        // Intercept mouse dbl clicks
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMouseDoubleClickedActionUIElement.class),
                TRUE, MOUSE_DOUBLE_CLICKED_EVENT, ANY_EVENT_CODE);
        
        // Intercept mouse drags
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMouseDraggedActionUIElement.class),
                TRUE, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        
        // Intercept mouse releases
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMouseReleasedActionUIElement.class),
                TRUE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);
        
        // Intercept mouse move events
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMouseMovedActionUIElement.class),
                TRUE, MOUSE_MOVED_EVENT, ANY_EVENT_CODE);
        
        // Intercept mouse wheel events
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMouseWheelMovedActionUIElement.class),
                TRUE, MOUSE_WHEEL_MOVED_EVENT, ANY_EVENT_CODE);
        
        // Intercept mouse press events
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMousePressedActionUIElement.class),
                TRUE, MOUSE_PRESSED_EVENT, ANY_EVENT_CODE);
        
        // Intercept mouse dbl press events
        addMouseEventTransition(INITIAL_STATE, FIRE_UI_ELEMENT_ACTION_STATE,
                new TSFireUIElementActionCondition(TSMouseDoublePressedActionUIElement.class),
                TRUE, MOUSE_DOUBLE_PRESSED_EVENT, ANY_EVENT_CODE);
        
        // if the mouse is down on an edge end grapple.
        addMouseEventTransition(INITIAL_STATE, RECONNECT_EDGE_STATE,
                new TSMouseOnEdgeEndCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);

        // if the mouse is down on a grapple.
        addMouseEventTransition(INITIAL_STATE, RESIZING_STATE,
                new TSMouseOnGrappleCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);

        // Delete key
        addKeyEventTransition(INITIAL_STATE, DELETING_STATE, null,
                ANY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        
        // child graph mark and child graph.
        addMouseEventTransition(INITIAL_STATE, EXPAND_COLLAPSE_STATE,
                new TSMouseOnChildGraphMarkCondition(), TRUE, MOUSE_DOUBLE_PRESSED_EVENT, ANY_EVENT_CODE);
        // The second number is the mouse event code listed in the intercept block above: 3 press,
        // 4 release, 5 drag, 6 move, 11 double press. Double presses lead to different states
        // depending on whether the mouse is on a child graph mark, a child graph or a graph
        // object.
        addMouseEventTransition(INITIAL_STATE, GO_TO_CHILD_PARENT_STATE,
                new TSMouseOnChildGraphCondition(), TRUE, MOUSE_DOUBLE_PRESSED_EVENT, ANY_EVENT_CODE);

        // for editing.
        addMouseEventTransition(INITIAL_STATE, EDIT_TEXT_STATE,
                new TSMouseOnGraphObjectCondition(), TRUE, MOUSE_DOUBLE_PRESSED_EVENT, ANY_EVENT_CODE);

        // Every transition without a condition passes 2 as its first number, and 0 appears only
        // with mouseOnOccupiedAreaCondition.
        addMouseEventTransition(INITIAL_STATE, INITIAL_STATE, 
                null, ANY, MOUSE_MOVED_EVENT, ANY_EVENT_CODE);

        addMouseEventTransition(INITIAL_STATE, MARQUEE_SELECT_STATE,
                mouseOnOccupiedAreaCondition, FALSE, MOUSE_CLICKED_EVENT, 0);

        // panning
        addMouseEventTransition(INITIAL_STATE, PANNING_STATE,
                mouseOnOccupiedAreaCondition, FALSE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.META_DOWN_MASK);
        // The mask 1152 is 1024 + 128, button 1 with ctrl. The transition above uses 1280, which
        // is 1024 + 256, button 1 with meta. Both lead to PANNING_STATE.
        addMouseEventTransition(INITIAL_STATE, PANNING_STATE,
                mouseOnOccupiedAreaCondition, FALSE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);

        // marquee dragging
        addMouseEventTransition(INITIAL_STATE, MARQUEE_DRAGGING_STATE,
                mouseOnOccupiedAreaCondition, FALSE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        // The mask 1088 is 1024 + 64, button 1 with shift.
        addMouseEventTransition(INITIAL_STATE, MARQUEE_DRAGGING_STATE,
                new TSMouseOnChildGraphCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);

        // mouse pressed on graph objects with modifiers.
        addMouseEventTransition(INITIAL_STATE, PRE_TOGGLE_SELECT_UNSELECTED_STATE,
                mouseOnUnselectedGraphObject, TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        // These use the same masks as panning. Ctrl (1152) or meta (1280) starts a toggle
        // selection, shift (1088) starts an incremental one, and plain button 1 (1024) starts a
        // normal selection below.
        addMouseEventTransition(INITIAL_STATE, PRE_TOGGLE_SELECT_UNSELECTED_STATE,
                mouseOnUnselectedGraphObject, TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.META_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_INCREMENTAL_SELECT_UNSELECTED_STATE,
                mouseOnUnselectedGraphObject, TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_TOGGLE_SELECT_SELECTED_STATE,
                new TSMouseOnSelectedGraphObjectCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_TOGGLE_SELECT_SELECTED_STATE,
                new TSMouseOnSelectedGraphObjectCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.META_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_INCREMENTAL_SELECT_SELECTED_STATE,
                new TSMouseOnSelectedGraphObjectCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_SELECT_UNSELECTED_STATE,
                mouseOnUnselectedGraphObject, TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(INITIAL_STATE, PRE_SELECT_SELECTED_STATE,
                new TSMouseOnSelectedGraphObjectCondition(), TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);

        // context menus
        addMouseEventTransition(INITIAL_STATE, ROTATE_SELECT_CONTEXT_MENU_STATE,
                new TSMouseOnEdgeBundleCondition(), TRUE, POPUP_TRIGGER_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, CONTEXT_MENU_STATE,
                new TSMouseOnSelectedGraphObjectCondition(), TRUE, POPUP_TRIGGER_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, SELECT_CONTEXT_MENU_STATE,
                null, ANY, POPUP_TRIGGER_EVENT, ANY_EVENT_CODE);

        // -- Selection state --
        // mouse released in one of the states where drag hasn't yet started.
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        // Release masks carry no button bit. Ctrl (128) and meta (256) both mean toggle, shift
        // (64) means incremental, and 0 means a normal selection.
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);

        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);

        // PRE_TOGGLE_SELECT_UNSELECTED_STATE already toggles through its state action. A ctrl or
        // meta release therefore goes to RESET_STATE, because TOGGLE_SELECT_STATE would toggle the
        // same object a second time.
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

        // mouse dragged in one of the states where drag hasn't yet started.
        addMouseEventTransition(PRE_SELECT_UNSELECTED_STATE, MOVING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        // Drags that start from the PRE_TOGGLE states go to TRANSFERING_STATE, and every other
        // pre-select drag goes to MOVING_STATE.
        addMouseEventTransition(PRE_SELECT_SELECTED_STATE, MOVING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(PRE_TOGGLE_SELECT_UNSELECTED_STATE, TRANSFERING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(PRE_INCREMENTAL_SELECT_UNSELECTED_STATE, MOVING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(PRE_TOGGLE_SELECT_SELECTED_STATE, TRANSFERING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(PRE_INCREMENTAL_SELECT_SELECTED_STATE, MOVING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, InputEvent.BUTTON1_DOWN_MASK);

        //
        // Marquee Drag
        //
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_DRAGGING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_DRAGGING_AUTOSCROLLING_STATE, null, ANY, MOUSE_EXITED_EVENT,
                ANY_EVENT_CODE);
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_DRAGGING_AUTOSCROLLING_STATE, null, ANY,
                MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        // Code 7 enters autoscrolling and code 8 leaves it. setCurrentState starts the timer on
        // entry and stops it on any other state, including this return.
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_DRAGGING_STATE, null, ANY, MOUSE_ENTERED_EVENT,
                ANY_EVENT_CODE);

        // when we do a marquee drag and the mouse is released. We do the
        // select.
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, MARQUEE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);

        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.CTRL_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_TOGGLE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.META_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_INCREMENTAL_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, InputEvent.SHIFT_DOWN_MASK);
        addMouseEventTransition(MARQUEE_DRAGGING_STATE, MARQUEE_SELECT_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);

        // reset from the marquee dragging states.
        addAnyEventTransition(MARQUEE_DRAGGING_STATE, RESET_STATE, null, ANY);
        // Both marquee dragging states share this reset, and leaving the autoscrolling state
        // through it stops the timer in setCurrentState.
        addAnyEventTransition(MARQUEE_DRAGGING_AUTOSCROLLING_STATE, RESET_STATE, null, ANY);
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrotro.view.drawing.tool.swing.TSGenericTool#activate()
     */
    protected void activate()
    {
        if (getView() != null)
        {
            TSToolConfiguration toolConfiguration = getView().getViewDefinition().getViewBehavior().getToolConfiguration();

            // A child tool is bound only when its configured definition has the expected type. The
            // registered tool is then cast, so it must be an instance of that class; otherwise the
            // field is cleared. The view definition and its behavior are dereferenced without
            // checks. A bound tool returns this tool to INITIAL_STATE when it finishes.
            TSConfigurableTool configurableTool = toolConfiguration.getTool(moveToolName);
            if ((configurableTool != null) && ((configurableTool.getToolDefinition() instanceof TSMoveToolDefinition)))
            {
                this.moveTool = (TSMoveTool)getToolManager().getTool(moveToolName);
                this.moveTool.setParentTool(this);
                this.moveTool.setParentToolReturnState(INITIAL_STATE);
            }
            else
            {
                this.moveTool = null;
            }

            configurableTool = toolConfiguration.getTool(resizeToolName);
            if ((configurableTool != null) && ((configurableTool.getToolDefinition() instanceof TSResizeToolDefinition)))
            {
                this.resizeTool = (TSResizeTool)getToolManager().getTool(resizeToolName);
                this.resizeTool.setParentTool(this);
                this.resizeTool.setParentToolReturnState(INITIAL_STATE);
            }
            else
            {
                this.resizeTool = null;
            }

            configurableTool = toolConfiguration.getTool(deleteToolName);
            if ((configurableTool != null) && ((configurableTool.getToolDefinition() instanceof TSDeleteToolDefinition)))
            {
                this.deleteTool = (TSDeleteTool)getToolManager().getTool(deleteToolName);
                this.deleteTool.setParentTool(this);
                this.deleteTool.setParentToolReturnState(INITIAL_STATE);
            }
            else
            {
                this.deleteTool = null;
            }

        }

        super.activate();
    }


    /**
     * Switches to the edit text child tool for the given object and text element.
     * @param inGraphObject
     * @param inEditableTextLabelUIElement
     */
    public void editText(TSESolidObject inGraphObject, TSTextUIElement inEditableTextLabelUIElement)
    {
        (new TSSwitchToEditTextChildToolAction(this.editTextToolName, inGraphObject, inEditableTextLabelUIElement)).onAction(this);
    }


    /**
     * Expands the node.
     * @param node The node to be expanded.
     */
    protected void expandNode(TSENode node)
    {

        TSEExpandCommand command = newExpandCommand(getInteractiveCanvas(), node);
        // The command goes through the canvas command manager instead of changing the node
        // directly.
        getInteractiveCanvas().getCommandManager().transmit(command);

    }


    /**
     * Collapses the node.
     * @param node The node to be collapsed.
     */
    protected void collapseNode(TSENode node)
    {

        TSECollapseCommand command = newCollapseCommand(getInteractiveCanvas(), node);
        getInteractiveCanvas().getCommandManager().transmit(command);

    }
    
    /**
     * Goes to the child graph of the specified graph member.
     * @param graphMember The specified graph member.
     */
    public void goToChildGraph(TSGraphMember graphMember)
    {
        // No command is sent when the member has no child graph, and graphMember must not be null.
        if (graphMember.getChildGraph() != null)
        {
            TSEViewChildGraphCommand viewSwitchCommand = newViewChildGraphCommand(getInteractiveCanvas(), graphMember);
            getInteractiveCanvas().getCommandManager().transmit(viewSwitchCommand);
        }
    }

    /**
     * These protected factories let a subclass supply other command instances for the view switch,
     * expand and collapse operations.
     */
    protected TSEViewChildGraphCommand newViewChildGraphCommand(TSViewportCanvas canvas, TSGraphMember graphMember)
    {
        return new TSEViewChildGraphCommand(canvas, graphMember);
    }

    protected TSEViewParentGraphCommand newViewParentGraphCommand(TSViewportCanvas canvas, TSEGraph childDisplayGraph)
    {
        return new TSEViewParentGraphCommand(canvas, childDisplayGraph);
    }

    protected TSEExpandCommand newExpandCommand(TSViewportCanvas canvas, TSENode node)
    {
        return new TSEExpandCommand(canvas, node);
    }


    protected TSECollapseCommand newCollapseCommand(TSViewportCanvas canvas, TSENode node)
    {
        return new TSECollapseCommand(canvas, node);
    }
    
    @Override
    public void setCurrentState(int currentState)
    {
        
        // The autoscroll timer runs only while in MARQUEE_DRAGGING_AUTOSCROLLING_STATE; every
        // other state change stops it.
        if( currentState == MARQUEE_DRAGGING_AUTOSCROLLING_STATE )
        {
            startTimer();
        }
        else
        {
            stopTimer();
        }
        
        // This is set before delegating, so code reached from super.setCurrentState already sees
        // the new flag. It is true only in FIRE_UI_ELEMENT_ACTION_STATE.
        preserveCursor = (currentState == FIRE_UI_ELEMENT_ACTION_STATE);
        
        super.setCurrentState(currentState);
    }
    
    /**
     * @return The preserveCursor flag, which is set while a UI element action is fired.
     */
    public boolean isPreserveCursor()
    {
        return preserveCursor;
    }
    
    /**
     * Get the tool tip text for this tool.
     * 
     * @param event    Mouse event associated with the tool tip text request.
     * 
     * @return         The tool tip text for this tool.
     */
    public String getTooltipText(MouseEvent event)
    {
        return getTooltipText(event, true);
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrotro.view.drawing.tool.swing.TSGenericTool#startKeyInput()
     */
    protected void startKeyInput()
    {
        super.startKeyInput();
        keyInputHandler.start();
    }


    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.view.drawing.tool.swing.TSGenericTool#stopKeyInput()
     */
    protected void stopKeyInput()
    {
        super.stopKeyInput();
        keyInputHandler.stop();
    }


    /**
     * Sets the move tool.
     * @param moveTool Move tool.
     */
    public void setMoveTool(TSMoveTool moveTool)
    {
        this.moveTool = moveTool;
        if (this.moveTool != null)
        {
            this.moveTool.setParentTool(this);
            this.moveTool.setParentToolReturnState(INITIAL_STATE);
        }
    }


    /**
     * Sets the resize tool.
     * @param resizeTool Resize tool.
     */
    public void setResizeTool(TSResizeTool resizeTool)
    {
        this.resizeTool = resizeTool;
        if (this.resizeTool != null)
        {
            this.resizeTool.setParentTool(this);
            this.resizeTool.setParentToolReturnState(INITIAL_STATE);
        }
    }


    /**
     * Sets the transfer tool.
     * @param transferTool Transfer tool.
     */
    public void setTransferTool(TSTransferTool transferTool)
    {
        this.transferTool = transferTool;
        if (this.transferTool != null)
        {
            this.transferTool.setParentTool(this);
            this.transferTool.setParentToolReturnState(INITIAL_STATE);
        }
    }


    /**
     * Return the move tool.
     * @return the move tool.
     */
    public TSMoveTool getMoveTool()
    {
        return moveTool;
    }


    /**
     * Return the resize tool.
     * @return the resize tool.
     */
    public TSResizeTool getResizeTool()
    {
        return resizeTool;
    }


    /**
     * Return the transfer tool.
     * @return the transfer tool.
     */
    public TSTransferTool getTransferTool()
    {
        return transferTool;
    }


    /**
     * @param moveToolName The moveToolName to set.
     */
    public void setMoveToolName(String moveToolName)
    {
        this.moveToolName = moveToolName;
        this.switchToMoveToolWrappedAction.setAction(new TSSwitchToChildToolAction(this.moveToolName));    
    }


    /**
     * @param resizeToolName The resizeToolName to set.
     */
    public void setResizeToolName(String resizeToolName)
    {
        this.resizeToolName = resizeToolName;
        this.switchToResizeToolWrappedAction.setAction(new TSSwitchToResizeChildToolAction(this.resizeToolName));
    }


    /**
     * @param deleteToolName The deleteToolName to set.
     */
    public void setDeleteToolName(String deleteToolName)
    {
        this.deleteToolName = deleteToolName;
        this.switchToDeleteToolWrappedAction.setAction(new TSSwitchToChildToolAction(this.deleteToolName));    
    }


    /**
     * @param editTextToolName The editTextToolName to set.
     */
    public void setEditTextToolName(String editTextToolName)
    {
        this.editTextToolName = editTextToolName;
        this.switchToEditTextToolWrappedAction.setAction(new TSSwitchToEditTextChildToolAction(this.editTextToolName, null, null));
    }


    /**
     * @param reconnectToolName The reconnectToolName to set.
     */
    public void setReconnectToolName(String reconnectToolName)
    {
        this.reconnectToolName = reconnectToolName;
        this.switchToReconnectToolWrappedAction.setAction(new TSSwitchToReconnectChildToolAction(this.reconnectToolName));
    }


    /**
     * @param transferToolName The transferToolName to set.
     */
    public void setTransferToolName(String transferToolName)
    {
        this.transferToolName = transferToolName;
        this.switchToTransferToolWrappedAction.setAction(new TSSwitchToTransferChildToolAction(this.transferToolName));
    }


    /**
     * @return the moveToolName.
     */
    public String getMoveToolName()
    {
        return moveToolName;
    }


    /**
     * @return the resizeToolName.
     */
    public String getResizeToolName()
    {
        return resizeToolName;
    }


    /**
     * @return the deleteToolName.
     */
    public String getDeleteToolName()
    {
        return deleteToolName;
    }


    /**
     * @return the editTextToolName.
     */
    public String getEditTextToolName()
    {
        return editTextToolName;
    }


    /**
     * @return the reconnectToolName.
     */
    public String getReconnectToolName()
    {
        return reconnectToolName;
    }


    /**
     * @return the transferToolName.
     */
    public String getTransferToolName()
    {
        return transferToolName;
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ralrotro.view.drawing.tool.swing.TSGenericTool#commitCustomization
     * (com.ralrotro.view.behavior.toolcustomization.TSToolCustomization)
     */
    public void commitCustomization(TSToolCustomization toolCustomization)
    {
        super.commitCustomization(toolCustomization);

        // Other customization types only reach super, and the child tool names stay unchanged.
        if (toolCustomization instanceof TSSelectToolCustomization)
        {
            TSSelectToolCustomization customization = (TSSelectToolCustomization)toolCustomization;

            setMoveToolName(customization.getMoveToolName());
            setResizeToolName(customization.getResizeToolName());
            setDeleteToolName(customization.getDeleteToolName());
            setEditTextToolName(customization.getEditTextToolName());
            setReconnectToolName(customization.getReconnectToolName());
            setTransferToolName(customization.getTransferToolName());
        }
    }


    /**
     * Returns whether the current tool is in a panning state.
     * 
     * @return true when panning, false otherwise.
     */
    protected boolean isPanning()
    {
        return isPanning;
    }


    /**
     * Sets whether the current tool in a panning state.
     * 
     * @param isPanning
     *            true when panning, false otherwise.
     */
    public void setPanning(boolean isPanning)
    {
        this.isPanning = isPanning;
    }


    /**
     * Updates the children tool definitions.
     * 
     * @param key the tool key to update.
     */
    private void updateTool(String key)
    {
        TSToolConfiguration config = null;
        // getView must be non-null. A missing view behavior, a null key or an unknown key returns
        // without registering anything.
        if (getView().getViewDefinition().getViewBehavior() != null)
            config = getView().getViewDefinition().getViewBehavior().getToolConfiguration();

        if ((config == null) || (key == null))
            return;

        TSConfigurableTool configurableTool = config.getTool(key);
        if (configurableTool == null)
            return;

        TSToolManager toolManager = getView().getSwingCanvas().getToolManager();

        TSTool tool = toolManager.getTool(key);

        // The desktop tool is created and registered on first use. Later calls reuse it from the
        // manager but still rerun init below.
        if (tool == null)
        {
            tool = configurableTool.getToolDefinition().getDesktopTool(TSUserAgent.Swing);
            toolManager.register(key, tool);
        }

        // Each known type is reinitialized with the view, a condition and a default action, and
        // only the reconnect tool gets a condition other than TSTrueCondition. Types not listed
        // here are registered but not reinitialized.
        if (tool instanceof TSTransferTool)
        {
            ((TSTransferTool)tool).init(getView(), new TSTrueCondition(), new TSTransferToolDefaultAction(Collections.emptyList()));
        }
        else if (tool instanceof TSMoveTool)
        {
            ((TSMoveTool)tool).init(getView(), new TSTrueCondition(), new TSMoveToolDefaultAction());
        }
        else if (tool instanceof TSResizeTool)
        {
            ((TSResizeTool)tool).init(getView(), new TSTrueCondition(), new TSResizeToolDefaultAction());
        }
        else if (tool instanceof TSDeleteTool)
        {
            ((TSDeleteTool)tool).init(getView(), new TSTrueCondition(), new TSDeleteToolDefaultAction(Collections.emptyList()));
        }
        else if (tool instanceof TSEditTextTool)
        {
            ((TSEditTextTool)tool).init(getView(), new TSTrueCondition(), new TSEditTextToolDefaultAction());
        }
        else if (tool instanceof TSReconnectTool)
        {
            ((TSReconnectTool)tool).init(getView(), new TSReconnectToolCondition(), new TSReconnectToolDefaultAction(Collections.emptyList()));
        }

        TSToolCustomization toolCustomization = configurableTool.getCustomization();

        // Customization is committed after init, so it is applied on top of the defaults set
        // above.
        if ((tool != null) && (tool instanceof TSGenericTool) && (toolCustomization != null))
            ((TSGenericTool)tool).commitCustomization(toolCustomization);
    }


    /**
     * This method returns true if "hover" effects are enabled.
     * 
     * @return true if "hover" effects are enabled.
     */
    public boolean isHoveringEnabled()
    {
        // A new tailor is built on every call, so a changed hover preference takes effect on the
        // next query.
        TSViewingToolPreferenceTailor toolTailor = new TSViewingToolPreferenceTailor(getInteractiveCanvas().getPreferenceData());
        return toolTailor.isHoverEffects();
    }
    
    /**
     * Utility method that gets the panning cursor.
     * 
     * @return the panning cursor.
     */
    protected Cursor getPanCursor()
    {
        // This returns the same cursor as getPanningCursor, so the default and action cursors
        // match while panning.
        return TSECursorManager.getCursor("Panning.32x32", Cursor.HAND_CURSOR);
    }


    /**
     * Utility method that gets the panning cursor.
     * 
     * @return the panning cursor.
     */
    protected Cursor getPanningCursor()
    {
        return TSECursorManager.getCursor("Panning.32x32", Cursor.HAND_CURSOR);
    }


    /**
     * This sets the cursor to the default cursor.
     */
    protected void restoreSelectCursor()
    {

        setDefaultCursor(TSECursorManager.getCursor("Select.32x32", Cursor.DEFAULT_CURSOR));
        setActionCursor(TSECursorManager.getCursor("SelectAction.32x32", Cursor.MOVE_CURSOR));

    }


    /**
     * Handles the case where a mouse dragged event is supplied to the tool.
     * 
     * @param event The mouse dragged event supplied to the tool.
     */
    public void onMouseDragged(MouseEvent event)
    {

        if (isPanning())
        {

            synchronized (getView().getModel())
            {
                setCurrentPoint(getWorldPoint(event));
                if (devStartPoint != null)
                {
                    TSConstRect worldBounds = getInteractiveCanvas().getTransform().getWorldBounds();
                    if ((worldBounds != null) && (!worldBounds.contains(getCurrentPoint())))
                    {
                        // Outside the world bounds only the anchor follows the mouse and nothing
                        // scrolls. Once the pointer is back inside, panning resumes from the new
                        // location without a jump.
                        devStartPoint.setLocation(event.getX(), event.getY());
                    }
                    else
                    {

                        // Get the x and y deltas between the current location
                        // and the previous drag location.
                        double dx = event.getX() - devStartPoint.getX();
                        double dy = event.getY() - devStartPoint.getY();

                        // Perform the scroll operation.
                        pan(dx, dy);

                        // The totals add the raw pixel deltas, before sensitivity is applied.
                        // cancelAction passes their negation to pan, which applies sensitivity
                        // again, so the reverse scroll mirrors the sum of the forward steps.
                        // Example: drags of 3 and then 4 pixels leave totalScrollX at 7, and a
                        // cancel calls pan(-7, ...).
                        totalScrollX += dx;
                        totalScrollY += dy;

                        // The anchor follows every handled event, so each dx and dy is the step
                        // since the previous event, not the distance from the press.
                        devStartPoint.setLocation(event.getX(), event.getY());
                    }
                }
            }
        }
        else
        {
            super.onMouseDragged(event);
        }
    }


    /**
     * Handles the case where a mouse moved event is supplied to the tool.
     * 
     * @param event The mouse moved event supplied to the tool.
     */
    public void onMouseMoved(MouseEvent event)
    {
        if (isPanning())
        {

            synchronized (getView().getModel())
            {

                setCursor(getActionCursor());
                // While panning, plain moves are handled as drags, so the view keeps panning after
                // TSPanningAction has run even with no button held. onMouseDragged takes the model
                // lock again, and Java monitors are reentrant, so the nested lock does not block.
                onMouseDragged(event);

            }

        }
        else
        {
            super.onMouseMoved(event);
        }
    }


    /**
     * Handles the case where a mouse pressed event is supplied to the tool.
     * 
     * @param event The mouse pressed event supplied to the tool.
     */
    public void onMousePressed(MouseEvent event)
    {
        synchronized (getView().getModel())
        {

            // If this is not a popup trigger event then do the following:
            if (!event.isPopupTrigger())
            {

                // If we are in panning state then set the cursor to the action cursor.

                if (isPanning())
                {
                    setCursor(getActionCursor());
                }

                // Set the start point and last drag point to the mouse location
                setCurrentPoint(getWorldPoint(event));
                // Popup-trigger presses skip this block, so a right-click keeps the previous
                // anchor and scroll totals. devStartPoint must be non-null here, and resetTool is
                // the only place that creates it.
                devStartPoint.setLocation(event.getX(), event.getY());

                // Reset total scrolling amounts since the mouse has been pressed
                totalScrollX = 0;
                // The totals restart at every non-popup press, so cancelAction only undoes panning
                // done since the last press.
                totalScrollY = 0;

            }
        }
        super.onMousePressed(event);
    }


    /**
     * Handles the case where a mouse released event is supplied to the tool.
     * 
     * @param event The mouse released event supplied to the tool.
     */
    public void onMouseReleased(MouseEvent event)
    {
        if (isPanning())
        {

            synchronized (getView().getModel())
            {

                // A left button release ends panning; otherwise, with the right
                // button, the pan is cancelled.
                if ((event.getButton() == MouseEvent.BUTTON1) && (!event.isPopupTrigger()))
                {
                    setPanning(false);
                    totalScrollX = 0;
                    totalScrollY = 0;
                }
                else if ((event.getModifiers() & 4) != 0)
                {
                    cancelAction();
                }
                restoreSelectCursor();
            }
        }
        else
        {
            super.onMouseReleased(event);
        }
        
        // This runs after both branches, so any release ends panning and restores the default
        // cursor.
        isPanning = false;
        setCursor(getDefaultCursor());
    }


    /**
     * Sets the current point, which is presented in the world coordinate system
     * of the canvas.
     * 
     * @param currentPoint The current point, corresponding to the current mouse
     *            location.
     */
    protected void setCurrentPoint(TSConstPoint currentPoint)
    {
        this.currentPoint = currentPoint;
    }


    /**
     * Gets the current point, in the world coordinate system of the canvas, which
     * corresponds to the mouse location.
     * 
     * @return The point corresponding to the current mouse location.
     */
    protected TSConstPoint getCurrentPoint()
    {
        return currentPoint;
    }
    
    
    /**
     * Handle cancellation or undo of a tool's action.
     */
    public void cancelAction()
    {
        if (isPanning())
        {   
            // Reset the pan position to its state when scrolling began by scrolling the canvas back.
            pan(-totalScrollX, -totalScrollY);
        
            setPanning(false);
            restoreSelectCursor();
        }
        if (getInteractiveCanvas() != null)
            getInteractiveCanvas().fastRepaint();
        
        // resetTool runs on every cancel, panning or not, and clears the totals and the anchor.
        resetTool();
    }


    /**
     * This method pans the canvas by the amount of the x and y parameters.
     * 
     * @param x The distance to pan in the x direction.
     * @param y The distance to pan in the y direction.
     */
    public void pan(double x, double y)
    {

        int oldContext = getEventManager().getContext();

        try
        {
            // The event context is switched only for the scroll and is restored in finally, even
            // if scrollBy throws.
            getEventManager().setContext(getEventContext());
            TSViewingToolPreferenceTailor tailor = new TSViewingToolPreferenceTailor(getInteractiveCanvas()
                    .getPreferenceData());
            // The deltas are negated, scaled by the panning sensitivity and cut toward zero by the
            // int cast. With sensitivity 2, a 5-pixel drag to the right gives scrollBy(-10, 0).
            // With sensitivity 0.5, a 1-pixel step gives -0.5, which becomes 0 and scrolls
            // nothing.
            getInteractiveCanvas().scrollBy((int)(-x * tailor.getPanningSensitivity()),
                    (int)(-y * tailor.getPanningSensitivity()), true);
        }
        finally
        {
            getEventManager().setContext(oldContext);
        }

    }


    /**
     * Resets the tool for the next action.
     */
    public void resetTool()
    {

        totalScrollX = 0.0;
        totalScrollY = 0.0;
        // A fresh point lets onMousePressed move the anchor in place.
        devStartPoint = new TSPoint();

        super.resetTool();
    }


    /**
     * Finalizes the tool. That is, it breaks references in Select Tool that are not in the super class.
     */
    public void finalizeTool()
    {
        super.finalizeTool();

        // After this, devStartPoint stays null until resetTool runs again.
        devStartPoint = null;
        setCurrentPoint(null);
    }


    /**
     * Implementation of pan action for the select tool
     */
    public class TSPanningAction implements TSToolAction
    {
        /**
         * Puts the select tool into panning mode and sets the panning cursors.
         * @param tool the tool to handle the event
         */
        public void onAction(TSGenericTool tool)
        {
            // This sets the enclosing select tool's fields, not those of the tool argument.
            isPanning = true;
            setDefaultCursor(getPanCursor());
            setActionCursor(getPanningCursor());
        }
        /**
         * Default constructor.
         */
        public TSPanningAction()
        {

        }
    }


    /**
     * Key Input Handler for the Select tool
     */
    private static class TSKeyInputHandler implements ActionListener
    {

        private TSGenericTool host;
        private JComponent source;


        public TSKeyInputHandler(TSGenericTool host)
        {
            this.host = host;
        }


        /**
         * Registers the delete key bindings on the inner canvas of the host tool.
         */
        public void start()
        {
            stop();
            source = null;

            if ((host != null) && (host.getView().getSwingCanvas() != null))
                source = (JComponent)host.getView().getSwingCanvas().getInnerCanvas();

            if (source != null)
            {
                // WHEN_IN_FOCUSED_WINDOW fires while the canvas's window has focus, even when the
                // canvas itself does not. On the Mac platform, backspace is bound to the same
                // command below.
                source.registerKeyboardAction(this, "DELETE", KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                        JComponent.WHEN_IN_FOCUSED_WINDOW);

                if (TSSystemHelper.isMacPlatform())
                {
                    source.registerKeyboardAction(this, "DELETE", KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
                            JComponent.WHEN_IN_FOCUSED_WINDOW);
                }

            }
        }


        public void stop()
        {
            if (source != null)
            {
                source.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
                if (TSSystemHelper.isMacPlatform())
                    source.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
            }
        }


        public void keyReleased(KeyEvent e)
        {
            if (host != null)
                host.onKeyEvent(e);
        }


        public void actionPerformed(ActionEvent e)
        {
            // Both bindings arrive here. The synthetic event carries VK_DELETE, the key code of
            // the Delete transition in addTransitions.
            host.onKeyEvent(new KeyEvent(source, 0, 0L, 0, KeyEvent.VK_DELETE,
                    '\u007f'));
            if (TSSystemHelper.isMacPlatform())
            {
                host
                        .onKeyEvent(new KeyEvent(source, 0, 0L, 0, KeyEvent.VK_BACK_SPACE,
                                '\b'));
            }
        }

    }


    /**
     * This class is static, so it takes the view and tool manager from the tool passed to
     * onAction. The inner switch actions below use the enclosing select tool instead.
     */
    private static class TSSwitchToEditTextChildToolAction implements TSToolAction
    {
        TSESolidObject object;

        TSTextUIElement textUIElement;

        String editTextToolName;

        TSEditTextTool editTextChildTool;


        /**
         * @param editTextToolName
         * @param object
         * @param textUIElement
         */
        public TSSwitchToEditTextChildToolAction(String editTextToolName, TSESolidObject object,
                TSTextUIElement textUIElement)
        {
            this.editTextToolName = editTextToolName;
            this.object = object;
            this.textUIElement = textUIElement;
        }


        /*
         * (non-Javadoc)
         * 
         * @see com.ralrotro.view.drawing.tool.swing.TSToolAction#onAction(com.
         * ralrotro.view.drawing.tool.swing.TSGenericTool)
         */
        public void onAction(TSGenericTool tool)
        {

            // The child tool is resolved once and cached for this action instance. A new tool name
            // creates a new action, which resolves again.
            if ((editTextChildTool == null) && (editTextToolName != null) && (tool.getView() != null))
            {

                TSToolConfiguration toolConfiguration = tool.getView().getViewDefinition().getViewBehavior()
                        .getToolConfiguration();
                TSConfigurableTool configurableTool = toolConfiguration.getTool(editTextToolName);
                if ((configurableTool != null)
                        && ((configurableTool.getToolDefinition() instanceof TSChildToolDefinition)))
                {
                    TSTool childTool = tool.getToolManager().getTool(editTextToolName);
                    if (childTool instanceof TSEditTextTool)
                    {
                        editTextChildTool = (TSEditTextTool)childTool;
                        editTextChildTool.setParentTool(tool);
                    }
                }
            }

            // If no edit-text tool was resolved, the action does nothing and the tool stays in its
            // current state.
            if ((editTextChildTool != null) && (tool != null))
            {
                editTextChildTool.setStartPoint(tool.getMouseLocation());

                editTextChildTool.setChangedGraphObject(object, textUIElement);

                tool.setToChildTool(editTextChildTool);
            }

        }

    }


    /**
     * This action switches the tool to the resize child tool.
     */
    private class TSSwitchToResizeChildToolAction implements TSToolAction
    {
        String resizeChildToolName;

        TSResizeTool resizeChildTool;

        /**
         * Creates a new action to switch to the resize child tool.
         * @param resizeToolName the name of the resize tool to switch this
         * switch action to.
         */
        public TSSwitchToResizeChildToolAction(String resizeToolName)
        {
            resizeChildToolName = resizeToolName;
        }


        /**
         * Applies the switch action to the specified tool.
         * @param tool the tool applying this switch action.
         */
        public void onAction(TSGenericTool tool)
        {
            // Resolution requires a TSChildToolDefinition in the configuration and a registered
            // TSResizeTool. Otherwise the action does nothing.
            if ((resizeChildTool == null) && (resizeChildToolName != null) && (getView() != null))
            {
                TSToolConfiguration toolConfiguration = getView().getViewDefinition().getViewBehavior()
                        .getToolConfiguration();
                TSConfigurableTool configurableTool = toolConfiguration.getTool(resizeChildToolName);
                if ((configurableTool != null)
                        && ((configurableTool.getToolDefinition() instanceof TSChildToolDefinition)))
                {
                    TSTool childTool = getToolManager().getTool(resizeChildToolName);
                    if (childTool instanceof TSResizeTool)
                    {
                        resizeChildTool = (TSResizeTool)childTool;
                        resizeChildTool.setParentTool(tool);
                    }
                }
            }

            if ((resizeChildTool != null) && (tool != null))
            {
                // The canvas's current cursor is copied into both resize cursors, so the cursor
                // seen at the grapple stays the same during the resize.
                resizeChildTool.setDefaultCursor(tool.getInteractiveCanvas().getCursorOnInnerCanvas());
                resizeChildTool.setActionCursor(tool.getInteractiveCanvas().getCursorOnInnerCanvas());
                resizeChildTool.setStartPoint(tool.getMouseLocation());
                tool.setToChildTool(resizeChildTool);
            }
        }

    }


    /**
     * This action switches the tool to the reconnect child tool.
     */
    private class TSSwitchToReconnectChildToolAction implements TSToolAction
    {
        String reconnectChildToolName;

        TSReconnectTool reconnectChildTool;

        /**
         * Creates a new action to switch to the reconnect child tool.
         * @param reconnectToolName the name of the reconnect tool to switch this
         * switch action to.
         */
        public TSSwitchToReconnectChildToolAction(String reconnectToolName)
        {
            reconnectChildToolName = reconnectToolName;
        }


        /**
         * Applies the switch action to the specified tool.
         * @param tool
         */
        public void onAction(TSGenericTool tool)
        {
            // The child tool is resolved once per action instance and only when the configured
            // definition is a TSChildToolDefinition and the registered tool is a TSReconnectTool.
            if ((reconnectChildTool == null) && (reconnectChildToolName != null) && (getView() != null))
            {
                TSToolConfiguration toolConfiguration = getView().getViewDefinition().getViewBehavior()
                        .getToolConfiguration();
                TSConfigurableTool configurableTool = toolConfiguration.getTool(reconnectChildToolName);
                if ((configurableTool != null)
                        && ((configurableTool.getToolDefinition() instanceof TSChildToolDefinition)))
                {
                    TSTool childTool = getToolManager().getTool(reconnectChildToolName);
                    if (childTool instanceof TSReconnectTool)
                    {
                        reconnectChildTool = (TSReconnectTool)childTool;
                        reconnectChildTool.setParentTool(tool);
                    }
                }
            }

            if ((reconnectChildTool != null) && (tool != null))
            {
                reconnectChildTool.setStartPoint(tool.getMouseLocation());
                tool.setToChildTool(reconnectChildTool);
            }
        }

    }


    /**
     * This action switches the tool to the transfer child tool.
     */
    private class TSSwitchToTransferChildToolAction implements TSToolAction
    {
        String transferChildToolName;

        TSTransferTool transferChildTool;

        /**
         * Creates a new action to switch to the transfer child tool.
         * @param transferToolName the name of the transfer tool to switch this
         * switch action to.
         */
        public TSSwitchToTransferChildToolAction(String transferToolName)
        {
            transferChildToolName = transferToolName;
        }


        /**
         * Applies the switch action to the specified tool.
         * @param tool
         */
        public void onAction(TSGenericTool tool)
        {
            // The child tool is resolved once per action instance and only when the configured
            // definition is a TSChildToolDefinition and the registered tool is a TSTransferTool.
            if ((transferChildTool == null) && (transferChildToolName != null) && (getView() != null))
            {
                TSToolConfiguration toolConfiguration = getView().getViewDefinition().getViewBehavior()
                        .getToolConfiguration();
                TSConfigurableTool configurableTool = toolConfiguration.getTool(transferChildToolName);
                if ((configurableTool != null)
                        && ((configurableTool.getToolDefinition() instanceof TSChildToolDefinition)))
                {
                    TSTool childTool = getToolManager().getTool(transferChildToolName);
                    if (childTool instanceof TSTransferTool)
                    {
                        transferChildTool = (TSTransferTool)childTool;
                        transferChildTool.setParentTool(tool);
                    }
                }
            }

            if ((transferChildTool != null) && (tool != null))
            {
                // The child tool starts from the mouse location of the tool that switched to it.
                transferChildTool.setStartPoint(tool.getMouseLocation());
                tool.setToChildTool(transferChildTool);
            }
        }

    }
}
