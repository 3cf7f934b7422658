package com.ralrotro.view.drawing.tool.swing;

import com.ralrotro.canvas.TSInteractiveCanvas;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSLabelContainer;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSELabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.swimlane.TSESwimlane;
import com.ralrotro.interactive.TSContainerInteractionBehaviorType;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.interactive.TSInteractivePreferenceTailor;
import com.ralrotro.interactive.TSMouseWheelBehaviorType;
import com.ralrotro.interactive.events.shared.TSMouseEvent;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.interactive.swing.tool.TSSwingMouseInputHandler;
import com.ralrotro.interactive.viewing.tool.TSViewingToolPreferenceTailor;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSPResourceBundleWrapper;
import com.ralrotro.util.datastructures.TSDLList;
import com.ralrotro.util.datastructures.TSHashMap;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.behavior.toolcustomization.TSToolCustomization;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.TSModelDrawingViewTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.Timer;

/**
 * This class is an alternative to TSETool to enable repetitive and complex
 * input logic and to allow for a lightweight custom tool to implement the
 * logic for a business process.
 * <p>
 * An object of generic tool is composition of number of states along with
 * transitions among the states. Every transition is implemented by
 * {@link TSToolTransition}.
 * </p>
 * <p>
 * An object of every derived class of TSToolTransition contains a source
 * state, target state, transition condition etc. In addition, every
 * transition encodes an input event type like mouse or key event. In case of
 * Mouse Event, the object of TSMouseEventTransition contains the incoming
 * mouse event code, the condition under which the transition is valid along
 * with the source and the destination states. Similarly TSKeyEventTransition
 * and TSAnyEventTransition represents key and any type of event transition
 * between two states.
 * </p>
 * <p>
 * When a Generic Tool is selected, it finds a transition from the
 * CurrentState which is triggered by the incoming input event (Mouse Event or
 * Key Event). After finding a satisfied transition it changes the state and
 * activates the next state. The state transitions continue until a state is
 * reached, which has no transitions to other states indicating a final State.
 * After Final state is reached, the Generic Tool is reset and sets the state
 * to an Initial State.
 * </p>
 */

public class TSGenericTool extends
                           TSEWindowInputTool implements
                                              TSModelDrawingViewTool
{

    //#########################################################################
    // Instance variables

    /**
     * The hovered element.
     */
    private List<TSEObject> hoveredElements;

    /**
     * The element over which mouse is last found. To be un-hovered as mouse may
     * have been exited outside the view.
     */
    private Object lastFocusObject;

    /**
     * The graph view over which the tool is attached.
     */
    private TSSwingDrawingView view;

    /**
     * feedback object
     */

    private TSToolFeedback feedback;

    /**
     * Defines the set of states in the tool.
     */

    private Set<Integer> statesIDs;
    /**
     * Defines the initial state of the tool.
     */

    private int initialStateID;

    /**
     * Defines the Transitions of states of the tool. For each state ID, a list
     * of transitions is defined.
     */

    private Map<Integer, List<TSToolTransition>> transitionsByState;

    /**
     * Defines the actions associated with various states.
     */
    private Map<Integer, TSToolAction> actionByState;

    /**
     * The last known mouse position for a particular state.
     */
    private Map<Integer, TSConstPoint> mouseLocationByState;

    /**
     * The current state of the tool which is changed depending upon the
     * transition.
     */
    private int currentState;

    /**
     * The last known mouse location.
     */
    private TSConstPoint lastKnownMouseLocation;

    /**
     * The last known mouse location on a state transition.
     */

    private TSConstPoint mouseLocationForLastStateTransition;

    /**
     * The key event listener for the key based transitions.
     */
    private TSKeyInputHandler keyInputHandler;

    /**
     * Timer that fires events to refresh the graph view by painting the exposed
     * portion after pan/zoom.
     */
    private Timer timer;

    /**
     * The last handled mouse event
     */
    private MouseEvent lastMouseEvent;

    /**
     * One listener is shared by immediate and delayed hovering. Each setup overwrites the
     * parameters of any hover still pending.
     */
    private HoverTimerListener hoverListener = new HoverTimerListener();

    /**
     * The hover "thread".
     */
    private Timer hoverTimer;

    //#########################################################################
    // Constructors

    /**
     * Constructs an empty generic tool.
     */
    public TSGenericTool()
    {
    }

    /**
     * Constructs a generic tool and initializes the given view and feedback
     * object.
     * 
     * @param view
     *            The graph view over which the tool is attached.
     * @param feedback
     *            The feedback object which will provide feedback.
     */

    public TSGenericTool(TSSwingDrawingView view, TSToolFeedback feedback)
    {
        this.init(view, feedback);
    }

    //#########################################################################
    // Initialization and cleanup

    /**
     * Initializes the tool's fields.
     * 
     * @param view
     *            The graph view over which the tool is attached.
     * @param feedback
     *            The feedback object which will provide feedback.
     */
    protected void init(TSSwingDrawingView view,
        TSToolFeedback feedback)
    {
        // The license check runs before any field is set. If it fails, the tool has no state set
        // or maps, and every state method then fails.
        TSILicenseManager.checkLicenseException(
            TSInternalFeatures.TSPJ_BASE);
        this.view = view;
        // view must not be null; it is dereferenced here and again for the view definition below.
        setInteractiveCanvas(this.view.getSwingCanvas());
        this.feedback = feedback;
        statesIDs = new HashSet<Integer>();
        // Both stay UNINITIALIZED_STATE until setInitialState is called. No transitions can exist
        // for -1, so events do nothing until then.
        currentState = UNINITIALIZED_STATE;
        initialStateID = UNINITIALIZED_STATE;
        transitionsByState = new TSHashMap<Integer, List<TSToolTransition>>();
        actionByState = new TSHashMap<Integer, TSToolAction>();
        mouseLocationByState = new TSHashMap<Integer, TSConstPoint>();
        lastKnownMouseLocation = null;
        this.keyInputHandler = new TSKeyInputHandler(this);

        // configure mouse wheel behavior of the tool
        TSMouseWheelBehaviorType mouseWheelBehavior =
            TSMouseWheelBehaviorType.fromString(
                (String)view.getViewDefinition().getPreference(
                    "interactive:mouseWheelBehavior").toString());
        configureMouseWheelBehavior(mouseWheelBehavior);

        hoveredElements = new TSDLList();
    }

    public TSModelDrawingViewTool getCopy(TSModelDrawingView ownerView)
    {
        TSGenericTool newTool = this.createNewInstance((TSSwingDrawingView)ownerView);
        // A subclass may return null from createNewInstance; in that case no settings are copied
        // and null is returned.
        if(newTool != null)
        {
            newTool.copySettings(this);
        }
        return newTool;
    }

    public boolean isPreventAutoLayout()
    {
        return false;
    }

    /**
     * Returns a new instance of <code>TSGenericTool</code> for the owner swing
     * view.
     * 
     * @param ownerView
     *            the swing view that owns the tool.
     * @return a new instance of <code>TSGenericTool.</code>
     */
    protected TSGenericTool createNewInstance(TSSwingDrawingView ownerView)
    {
        // The feedback passed here is null; copySettings then takes the feedback object of the
        // source tool.
        return new TSGenericTool(ownerView, null);
    }

    protected void copySettings(TSGenericTool otherTool)
    {
        this.statesIDs.clear();
        this.statesIDs.addAll(otherTool.statesIDs);
        // States must be copied before the initial state is set, because setInitialState validates
        // against statesIDs. Per-state mouse locations are not copied; they start empty in the
        // new tool. State actions are copied only for states the new tool has no action for, so
        // the new tool keeps its own wrapped actions.
        this.setInitialState(otherTool.getInitialStateID());
        otherTool.actionByState.forEach(this.actionByState::putIfAbsent);
        this.transitionsByState.clear();
        // putAll copies references to the same transition lists. A transition added later to a
        // state in either tool therefore appears in both tools.
        this.transitionsByState.putAll(otherTool.transitionsByState);
        this.setFeedback(otherTool.getFeedback());
    }

    /**
     * Adds a state to the tool.
     * 
     * @param stateID
     *            ID of the new state.
     */
    public void addState(int stateID)
    {
        // Negative IDs are rejected so that no state can collide with UNINITIALIZED_STATE (-1).
        // Adding an existing ID again has no effect.
        if(stateID < 0)
        {
            throw new IllegalArgumentException(
                TSPResourceBundleWrapper.getMessagesBundle().getStringSafely(
                    "ILLEGAL_ID_GIVEN"));
        }
        this.statesIDs.add(stateID);
    }

    /**
     * Sets the initial state of the tool.
     * 
     * @param stateID
     *            The initial state of the Generic tool.
     */
    public void setInitialState(int stateID)
    {
        validateState(stateID, "state");
        this.initialStateID = stateID;
    }

    /**
     * Gets the initial state of the tool.
     * 
     * @return the initial state of the Generic tool.
     */
    public int getInitialStateID()
    {
        return initialStateID;
    }

    /**
     * Gets the current state of the tool.
     * 
     * @return The current state ID of the Generic tool.
     */
    public int getCurrentState()
    {
        return currentState;
    }

    /**
     * Sets the current state of the tool.
     * 
     * @param stateID
     *            New state of the Generic tool.
     */
    public void setCurrentState(int stateID)
    {
        validateState(stateID, "state");
        // Set the Last Mouse Location On Transition;
        this.setMouseLocationForLastStateTransition(lastKnownMouseLocation);
        // The location is recorded for the state being left, not the one entered, so
        // getMouseLocation(s) gives the position at the moment s was exited. Nothing is recorded
        // when leaving UNINITIALIZED_STATE.
        if(currentState != UNINITIALIZED_STATE)
        {
            this.mouseLocationByState.put(currentState, lastKnownMouseLocation);
        }
        
        this.currentState = stateID;

        if (
            (timer != null) &&
            timer.isRunning())
        {
            // While the timer runs, the visible area is updated around the current mouse location.
            // When that reports false, only the dirty region is painted.
            boolean rc =
                this.updateVisibleArea(
                    this.getMouseLocation(), true);

            if (!rc)
            {
                this.paintDirtyRegion(false);
            }
        }
        else if (
            this.getInteractiveCanvas().getInvalidRegion() != null)
        {
            // Without a running timer, a pending invalid region is painted. Otherwise a fast
            // repaint is enough.
            this.paintDirtyRegion(
                true);
        }
        else
        {
            this.getInteractiveCanvas().fastRepaint();
        }
        
        TSToolAction action = this.actionByState.get(stateID);
        try
        {
            if(action != null)
            {
                action.onAction(this);
            }
        }
        finally
        {
            if(this.isFinalState(stateID))
            {
                // If the current tool is not a Child tool reset the tool.
                if(!(this instanceof TSGenericChildTool))
                {
                   // Only tools that are not TSGenericChildTool return to the initial state here.
                   // A child tool is left in its final state.
                   this.resetToInitalState();
                }
            }
            // onNoEvent calls back into setCurrentState, so a chain of satisfied no-event
            // transitions is followed recursively until a state offers none. No-event transitions
            // must not form a cycle whose conditions all hold, or this recursion never ends.
            this.onNoEvent();
        }
    }

    /**
     * Sets a state action for the given state of the tool.
     * 
     * @param stateID
     *            The state to which the action is being attached to.
     * @param action
     *            The action to be attached to the specified state.
     */
    public void setStateAction(int stateID, TSToolAction action)
    {
        this.validateState(stateID, "state");
        this.actionByState.put(stateID, action);
    }

    /**
     * Adds a transition to the state of initiated with a mouse event. If a
     * transition does not specify a condition object, it is invoked on a
     * mouse event.
     * 
     * @param fromState
     *            The source state for the new transition.
     * @param toState
     *            The target state for the new transition.
     * @param conditionObject
     *            The transition condition for the new transition.
     * @param conditionValue
     *            true/false/any which defines the result of the transition
     *            condition for the transition to occur.
     * @param eventType
     *            The type of the new Mouse transition (clicked, moved etc.).
     * @param eventCode
     *            A mask that defines the keys, which must be pressed (like left
     *            button and control).
     */
    public void addMouseEventTransition(int fromState, int toState,
        TSToolCondition conditionObject, int conditionValue, int eventType,
        int eventCode)
    {
        this.validateState(fromState, "fromState");
        this.validateState(toState, "toState");
        TSToolTransition transition =
            new TSMouseEventTransition(fromState, toState, conditionObject,
                conditionValue, eventType, eventCode);
        this.addTransition(fromState, transition);
    }

    /**
     * Adds a transition to the state of initiated with a key event. If a
     * transition does not specify a condition object, it is invoked on a key
     * event.
     * 
     * @param fromState
     *            The source state for the new transition.
     * @param toState
     *            The target state for the new transition.
     * @param conditionObject
     *            The transition condition for the new transition.
     * @param conditionValue
     *            true/false/any which defines the result of the transition
     *            condition for the transition to occur.
     * @param keyStroke
     *            The definition of the key stroke, which will trigger the
     *            transition.
     */
    public void addKeyEventTransition(int fromState, int toState,
        TSToolCondition conditionObject, int conditionValue,
        KeyStroke keyStroke)
    {
        this.validateState(fromState, "fromState");
        this.validateState(toState, "toState");
        TSToolTransition transition =
            new TSKeyEventTransition(fromState, toState, conditionObject,
                conditionValue, keyStroke);
        this.addTransition(fromState, transition);
    }

    /**
     * Adds a transition to the state of initiated with any event. If a
     * transition does not specify a condition object, it is invoked on a any
     * and every event.
     * 
     * @param fromState
     *            The source state for the new transition.
     * @param toState
     *            The target state for the new transition.
     * @param conditionObject
     *            The transition condition for the new transition.
     * @param conditionValue
     *            true/false/any which defines the result of the transition
     *            condition for the transition to occur.
     */
    public void addAnyEventTransition(int fromState, int toState,
        TSToolCondition conditionObject, int conditionValue)
    {
        this.validateState(fromState, "fromState");
        this.validateState(toState, "toState");
        TSToolTransition transition =
            new TSAnyEventTransition(fromState, toState, conditionObject,
                conditionValue);
        this.addTransition(fromState, transition);
    }

    /**
     * Adds a transition to the state with no event. If a transition does not
     * specify a condition object, it is invoked without any event.
     *
     * @param fromState       the starting state defined for the new transition.
     * @param toState         the ending state defined for the new transition.
     * @param condition        the condition object for the new transition.
     * @param conditionValue   true/false/any which defines the result of the transition
     *                        condition for the transition to occur.
     *
     * @see #onNoEvent()
     */
    public void addNoEventTransition( int fromState,int toState,
                                     TSToolCondition condition,int conditionValue)
    {
        this.validateState(fromState, "fromState");
        this.validateState(toState, "toState");
        TSNoEventTransition transition =
            new TSNoEventTransition(fromState, toState, condition,
                conditionValue);
        this.addTransition(fromState, transition);
     }


    /**
     * Accesses the mouse location for a particular state.
     * 
     * @param stateID
     *            The state for which the mouse position is queried.
     * @return the mouse position for the state.
     */
    public TSConstPoint getMouseLocation(int stateID)
    {
        this.validateState(stateID, "state");
        // Returns null for a state that has not been left since the last reset. An unknown ID
        // throws.
        return this.mouseLocationByState.get(stateID);
    }

    /**
     * Accesses the current mouse position.
     * 
     * @return the current (last known) mouse position.
     */
    public TSConstPoint getMouseLocation()
    {
        return this.lastKnownMouseLocation;
    }

    /**
     * Gets the view for which the tool is defined.
     * 
     * @return The view for which the tool is defined.
     */
    public TSSwingDrawingView getView()
    {
        return this.view;
    }

    /**
     * Gets the current mouse event which triggered the transition. The returned
     * mouse event can be null if there is no mouse event that triggered the
     * transition.
     * 
     * @return The current mouse event that triggered the transition.
     */
    public TSMouseEvent getMouseEvent()
    {
        TSSwingMouseInputHandler swing =
            (TSSwingMouseInputHandler)(Object)this.getMouseInputHandler();
        TSMouseEvent event = null;
        if(lastMouseEvent != null)
        {
            // Returns null until the first mouse event has been handled.
            event = swing.convertAwtMouseEvent(lastMouseEvent);
        }
        return event;
    }

    public void setToChildTool(TSEWindowTool tool)
    {
        // Key input is stopped before the child takes over, so ESC no longer reaches this tool
        // while the child is active.
        this.stopKeyInput();
        super.setToChildTool(tool);
    }

    //#########################################################################
    // Timer methods

    /**
     * Starts a timer if it is not already run.
     */
    public void startTimer()
    {
        if (this.timer == null)
        {
            // A 50 ms period gives about 20 ticks per second. The timer is created once and reused
            // on later starts.
            this.timer = new Timer(50, new TSTimerListener(this));
        }
        if (!this.timer.isRunning())
        {
            this.timer.start();
        }
    }

    /**
     * Stops the timer only if it is not null and runs.
     */
    public void stopTimer()
    {
        if ((this.timer != null) && this.timer.isRunning())
        {
            this.timer.stop();
        }
    }

    //#########################################################################
    // Feedback methods

    /**
     * Accesses the feedback object of the tool.
     * 
     * @return the tool's feedback object.
     */
    public TSToolFeedback getFeedback()
    {
        return this.feedback;
    }

    /**
     * Sets feedback object of the tool.
     * 
     * @param feedback
     *            The feedback object which will be set.
     */
    public void setFeedback(TSToolFeedback feedback)
    {
        this.feedback = feedback;
    }

    //#########################################################################
    // Tool customization methods

    /**
     * Marks the given tool customization as committed by clearing its changed
     * flag.
     * 
     * @param toolCustomization
     *            The tool customization object to be committed.
     */
    public void commitCustomization(
        TSToolCustomization toolCustomization)
    {
        // Only the changed flag is cleared; the customization itself is not applied here.
        toolCustomization.setCustomizationChanged(false);
    }

    //#########################################################################
    // Graphics methods

    /**
     * Paints the visual feedback of the tool.
     * 
     * @param graphics
     *            The graphics context used for painting.
     */
    @Override
    public void paint(TSEGraphics graphics)
    {
        super.paint(graphics);
        if (this.feedback != null)
        {
            // Feedback is drawn after the superclass paint, so it appears on top of it.
            this.feedback.provideFeedback(this, graphics);
        }
    }

    /**
     * Overrides the super method to reset the tool.
     */
    @Override
    protected void init()
    {
        // Every reinitialization returns to the initial state and follows its no-event
        // transitions.
        super.init();
        this.resetToInitalState();
    }

    /**
     * Stops the timer.
     */
    @Override
    public void resetTool()
    {
        super.resetTool();
        // The timer is stopped after the superclass reset; cancelAction does the same below.
        this.stopTimer();
    }

    /**
     * Stops the timer.
     */
    @Override
    public void cancelAction()
    {
        super.cancelAction();
        this.stopTimer();
    }

    /**
     * Adds the key listener.
     */
    @Override
    public void startMouseInput()
    {
        super.startMouseInput();
        this.startKeyInput();
    }

    /**
     * Removes the key listener.
     */
    @Override
    public void stopMouseInput()
    {
        super.stopMouseInput();
        this.stopKeyInput();
    }

    /**
     * Adds a Key Event Listener to the view
     */
    protected void startKeyInput()
    {
        this.keyInputHandler.start();
    }

    /**
     * Removes the Key Event Listener from the view
     */
    protected void stopKeyInput()
    {
        this.keyInputHandler.stop();
    }

    /**
     * Provides mouse event handler and feedback. This is called MOUSE_CLICKED
     * events.
     * 
     * @param event
     *            The mouse click event.
     */
    public void onMouseClicked(MouseEvent event)
    {
        TSEWindowTool tool = this.getToolManager().getActiveTool();

        // Clicks are handled only while this tool is the active tool, not while a child tool is
        // active.
        if (tool == this)
        {
            // Any click count other than 1, including triple clicks, is reported as a double
            // click.
            if (event.getClickCount() == 1)
            {
                this.onMouseEvent(MOUSE_CLICKED_EVENT, event);
            }
            else
            {
                this.onMouseEvent(MOUSE_DOUBLE_CLICKED_EVENT, event);
            }
        }
    }

    /**
     * Provides mouse event handler and feedback. This is called MOUSE_PRESSED
     * events.
     * 
     * @param event
     *            The mouse pressed event.
     */
    public void onMousePressed(MouseEvent event)
    {
        // Whether press or release is the popup trigger depends on the platform, so both handlers
        // check it first. A popup press is never also reported as a pressed event.
        if (event.isPopupTrigger())
        {
            this.onMouseEvent(POPUP_TRIGGER_EVENT, event);
        }
        else
            if(event.getClickCount()  == 1)
            {
                this.onMouseEvent(MOUSE_PRESSED_EVENT, event);
            }
            else
            {
                this.onMouseEvent(MOUSE_DOUBLE_PRESSED_EVENT, event);
            }
        

    }

    /**
     * Provides mouse event handler and feedback. This is called
     * MOUSE_RELEASED events.
     * 
     * @param event
     *            The mouse released event.
     */
    public void onMouseReleased(MouseEvent event)
    {
        if (event.isPopupTrigger())
        {
            this.onMouseEvent(POPUP_TRIGGER_EVENT, event);
        }
        else
        {
            this.onMouseEvent(MOUSE_RELEASED_EVENT, event);
        }
    }

    /**
     * Provides mouse event handler and feedback. This is called MOUSE_DRAGGED
     * events.
     * 
     * @param event
     *            The mouse dragged event.
     */
    public void onMouseDragged(MouseEvent event)
    {
        this.onMouseEvent(MOUSE_DRAGGED_EVENT, event);
    }

    /**
     * Provides mouse event handler and feedback. This is called MOVED events.
     * 
     * @param event
     *            The mouse moved event.
     */
    public void onMouseMoved(MouseEvent event)
    {
        this.onMouseEvent(MOUSE_MOVED_EVENT, event);
    }

    /**
     * Provides mouse event handler and feedback. This is called MOUSE_ENTERED
     * events.
     * 
     * @param event
     *            The mouse entered event.
     */
    public void onMouseEntered(MouseEvent event)
    {
        this.onMouseEvent(MOUSE_ENTERED_EVENT, event);
    }

    /**
     * Provides mouse event handler and feedback. This is called MOUSE_EXITED
     * events.
     * 
     * @param event
     *            The mouse event.
     */
    public void onMouseExited(MouseEvent event)
    {
        this.onMouseEvent(MOUSE_EXITED_EVENT, event);
    }

    /**
     * Evaluates the mouse wheel transitions; if none is taken, the default
     * mouse wheel behavior of the super class is applied.
     * 
     * @param event
     *            The MouseWheelEvent object containing the event data.
     */
    @Override
    public void onMouseWheelMoved(MouseWheelEvent event)
    {
        this.onMouseEvent(MOUSE_WHEEL_MOVED_EVENT, event);
    }

    /**
     * Sets the object that is currently hovered.
     */
    protected void setHoveredElement(TSEObject element)
    {
        // Unhovers any previously squiggled element.
        if (!TSSharedUtils.equal(element, this.lastFocusObject))
        {
            // Passing null stores null and only unhovers. Passing the current element again
            // changes nothing, so the hover delay is not restarted on every mouse move.
            this.lastFocusObject = element;
            this.unsetHoveredElements();

            if (element != null)
            {
                this.delayInitialHovering(element);
            }

        }
    }

    /**
     * Sets all the hoverable elements given in the list to be hovered.
     * 
     * @param elements -
     *            list of hoverable elements
     */
    public void setHoveredElements(List<? extends TSEObject> elements)
    {
        if(elements == null)
        {
            throw new IllegalArgumentException("Element list cannot be null.");
        }

        // List.equals compares element by element, so the same hit list in the same order does not
        // restart hovering. Compared with a single TSEObject stored by setHoveredElement, it is
        // never equal.
        if (!elements.equals(this.lastFocusObject))
        {
            // The list itself is kept as the focus object, so later changes to it by the caller
            // affect the next comparison.
            lastFocusObject = elements;
            unsetHoveredElements();

            delayInitialHovering(elements);
        }
    }

    /**
     * Unhovers all hovered elements, including elements obtained through
     * setHoveredElements
     */
    public void unsetHoveredElements()
    {
        // The pending timer is cancelled first. Otherwise a delayed hover of the previous element
        // could fire after it was unhovered, because doUnhover reuses the same listener.
        this.cancelHoverTimer();

        List<TSEObject> hoveredElements = getHoveredElements();
        if (!hoveredElements.isEmpty())
        {
            doUnhover(hoveredElements);
        }
    }

    /**
     * Utility method to do hovering actions.
     * @param elements The list of Element to hover.
     */
    protected void doHover(List<TSEObject> elements)
    {
        // Hover now
        this.hoverListener.setup(
            elements, true);
        // The listener is run synchronously here; it ignores its event argument, so null is
        // passed.
        this.hoverListener.actionPerformed(null);
    }

    /**
     * Utility method to do unhovering actions.
     * @param elements The list of Element to unhover.
     */
    protected void doUnhover(List<TSEObject> elements)
    {
        this.hoverListener.setup(
            elements, false);
        this.hoverListener.actionPerformed(null);
    }

    /**
     * Hovers or unhovers the owner of the given label, or the labels of the
     * given label container.
     *
     * @param element     The object whose owner or labels are updated.
     * @param hovered     <code>true</code> to hover them,
     *                    <code>false</code> to unhover them.
     */
    protected void hoverOwnerAndLabels(TSEObject element,
        boolean hovered)
    {
        // An object that is both a label and a label container gets both its owner and its own
        // labels updated.
        if (element instanceof TSLabel)
        {
            if (element.getOwner() instanceof TSEObject)
            {
                ((TSEObject)element.getOwner()).setHovered(
                    hovered);
            }
        }

        if (element instanceof TSLabelContainer)
        {
            for (TSLabel label : ((TSLabelContainer)element).getLabels())
            {
                if (label instanceof TSELabel)
                {
                    ((TSELabel)label).setHovered(
                        hovered);
                }
            }
        }
    }

    /**
     * @return the list of the hovered elements.
     */
    public List<TSEObject> getHoveredElements()
    {
        return this.hoveredElements;
    }

    /**
     * The element found under the mouse is hovered, if hover effects are
     * enabled.
     *
     * @param eventType         the type of mouse event.
     * @param event             the corresponding mouse event.
     */
    protected void hoverElementIfNeeded(
        int eventType,
        MouseEvent event)
    {
        TSViewingToolPreferenceTailor viewingToolTailor = 
            new TSViewingToolPreferenceTailor(
                this.getInteractiveCanvas().getPreferenceData());
        boolean nestedGraphInteractionEnabled = viewingToolTailor.isNestedGraphInteractionEnabled();
        
        TSHitTestingInterface hitTesting = this.getHitTester();
        TSConstPoint point =
            this.getNonalignedWorldPoint(event);
        // The hit test runs even when hover effects are off; its result is used only when they are
        // on.
        TSEObject objectAt = 
            hitTesting.getGraphObjectAt(point, 
                this.getGraph(), nestedGraphInteractionEnabled);

        if(viewingToolTailor.isHoverEffects())
        {
            // Entering the view leaves hover unchanged. Leaving it clears hover, because objectAt
            // is forced to null.
            if (eventType != MOUSE_ENTERED_EVENT)
            {
                if (eventType == MOUSE_EXITED_EVENT)
                {
                    objectAt = null;
                }

                // layout style 14: edges between the same nodes may form a bundle
                if (this.getCurrentLayoutStyle() == 14 &&
                    objectAt instanceof TSEEdge)
                {
                    hoverEdgeBundleIfNeeded(nestedGraphInteractionEnabled, hitTesting,
                        point, objectAt);
                }
                else if(objectAt instanceof TSESwimlane && 
                    this.shouldInteractWithTwoDimensionalSwimlanes(this.getInteractiveCanvas()))
                {
                    hoverSwimlanePairIfNeeded(nestedGraphInteractionEnabled,
                        hitTesting, point, objectAt);
                }
                else
                {
                    setHoveredElement(objectAt);
                }
            }
        }
    }

    /**
     * Processing bundled edges.
     */
    protected void hoverEdgeBundleIfNeeded(boolean nestedGraphInteractionEnabled, TSHitTestingInterface hitTesting,
        TSConstPoint point, TSEObject objectAt)
    {
        // The cast assumes the hit tester returns only edges in this list.
        List<TSEEdge> edgeList = (List<TSEEdge>)hitTesting.getEdgeListAt(
            point, getGraph(), nestedGraphInteractionEnabled);

        // no element may have been picked, should unhover current selections
        if (isEdgeBundle(edgeList))
        {
            this.setHoveredElements(edgeList);
        }
        else
        {
            this.setHoveredElement(objectAt);
        }
    }

    /**
     * Processing swimlane pairs. 
     */
    protected void hoverSwimlanePairIfNeeded(boolean nestedGraphInteractionEnabled, TSHitTestingInterface hitTesting,
        TSConstPoint point, TSEObject objectAt)
    {
        List<TSESwimlane> swimlaneList = hitTesting.getSwimlaneListAt(
            point, getGraph(), true, nestedGraphInteractionEnabled);

        // no element may have been picked, should unhover current selections
        if (isSwimlanePair(swimlaneList))
        {
            this.setHoveredElements((List)swimlaneList);
        }
        else
        {
            this.setHoveredElement(objectAt);
        }
    }

    /**
     * Check if the drawing is in 2D swimlanes mode.
     *
     * @param swingCanvas the view's canvas.
     * @return true if drawing is in 2D swimlanes mode.
     */
    public boolean shouldInteractWithTwoDimensionalSwimlanes(TSInteractiveCanvas swingCanvas)
    {
        final boolean rc;
        // With fewer than two swimlane pools, the drawing is never treated as two-dimensional,
        // whatever the container interaction preference.
        if (swingCanvas.getGraph().getSwimlanePoolList().size() < 2)
        {
            // Not a 2D swimlanes
            rc = false;
        }
        else
        {
            // need to be set on interactive so hovering's behavior can be tailor to prescribed features
            TSInteractivePreferenceTailor interactiveTailor =
                new TSInteractivePreferenceTailor(swingCanvas.getPreferenceData());

            // Two or more pools count as two-dimensional only when container interaction is
            // BODY_AND_FRAME.
            rc =
                TSContainerInteractionBehaviorType.fromString(interactiveTailor.getContainerInteraction()) ==
                    TSContainerInteractionBehaviorType.BODY_AND_FRAME;
        }
        return rc;
    }

    protected boolean isSwimlanePair(List<TSESwimlane> swimlaneList) 
    {
	    // Exactly two swimlanes form a pair. One swimlane, or three or more, fall back to
	    // single-element hovering.
	    return swimlaneList.size() == 2;
    }

    /**
     * Evaluates the transitions and executes them on a mouse event.
     * 
     * @param eventType
     *            The type of the new mouse event which triggered the
     *            transition.
     * @param event
     *            The mouse event triggered the transition.
     */
    private void onMouseEvent(int eventType, MouseEvent event)
    {
        // The event and its world location are stored before the transitions are matched, so
        // conditions and actions can read them through getMouseEvent and getMouseLocation.
        this.lastMouseEvent = event;
        this.setLastKnownMouseLocation(this.getWorldPoint(event));
        int eventCode = event.getModifiersEx();

        List<TSToolTransition> transitions = this.transitionsByState.get(currentState);

        // Hover is updated before transitions are evaluated. Conditions therefore see the hover
        // for this event, unless the hover delay postpones it.
        hoverElementIfNeeded(eventType, event);

        boolean transitionDone = false;
        if (transitions != null)
        {
            Iterator<TSToolTransition> transitionIter = transitions.iterator();
            while (transitionIter.hasNext() && !transitionDone)
            {
                TSToolTransition transition = transitionIter.next();
                // Any-event transitions compete with mouse transitions in the same ordered list,
                // so an earlier any-event transition takes every mouse event. No-event transitions
                // are ignored here.
                if ((transition instanceof TSMouseEventTransition) ||
                    (transition instanceof TSAnyEventTransition))
                {
                    boolean canMake = true;
                    if (transition instanceof TSMouseEventTransition)
                    {
                        int transitionEventType =
                            ((TSMouseEventTransition)transition).getEventType();
                        int transitionEventCode =
                            ((TSMouseEventTransition)transition).getEventCode();

                        // All modifier bits required by the transition must be down; extra bits
                        // are allowed. For example, a code of 1152 (BUTTON1_DOWN_MASK 1024 |
                        // CTRL_DOWN_MASK 128) matches an event with modifiers 1216 (the same plus
                        // SHIFT 64), because 1216 & 1152 == 1152. A code of 0 or ANY_EVENT_CODE
                        // matches every modifier combination.
                        canMake =
                            transitionEventType == eventType &&
                                (transitionEventCode == ANY_EVENT_CODE ||
                                (eventCode & transitionEventCode) == transitionEventCode);
                    }

                    if (canMake && this.isConditionSatisfied(transition))
                    {
                        // setCurrentState runs the target state's action, may reset a final state
                        // and then follows no-event transitions. When this returns, currentState
                        // can therefore differ from getToState(). Only the first matching
                        // transition, in insertion order, is taken.
                        this.setCurrentState(transition.getToState());
                        transitionDone = true;
                    }
                }
            }
        }
        if(!transitionDone)
        {
            // The default wheel behaviour applies only when no transition consumed the wheel
            // event.
            if (eventType == MOUSE_WHEEL_MOVED_EVENT)
            {
                super.onMouseWheelMoved((MouseWheelEvent)event);
            }
        }
    }

    /**
     * Evaluates the transitions and executes them on a key event.
     * 
     * @param event
     *            The key event triggered the transition.
     */
    public void onKeyEvent(KeyEvent event)
    {
        List<TSToolTransition> transitions = this.transitionsByState.get(currentState);
        if (transitions != null)
        {
            Iterator<TSToolTransition> transitionIter = transitions.iterator();
            boolean transitionDone = false;
            while (transitionIter.hasNext() && !transitionDone)
            {
                TSToolTransition transition = transitionIter.next();
                // Any-event transitions also fire on key events, in list order with key
                // transitions.
                if ((transition instanceof TSKeyEventTransition) ||
                    (transition instanceof TSAnyEventTransition))
                {
                    boolean canMake = true;
                    if (transition instanceof TSKeyEventTransition)
                    {
                        KeyStroke transitionKeyStroke =
                            ((TSKeyEventTransition)transition).getKeyStroke();
                        // The key code must be equal, and the event's modifiers must include every
                        // modifier of the key stroke. Additional modifiers still match, as in the
                        // mouse case.
                        canMake =
                            transitionKeyStroke.getKeyCode() == event.getKeyCode() &&
                                (event.getModifiers() & transitionKeyStroke
                                .getModifiers()) == transitionKeyStroke
                                .getModifiers();
                    }

                    if (canMake && this.isConditionSatisfied(transition))
                    {
                        this.setCurrentState(transition.getToState());
                        transitionDone = true;
                    }
                }
            }
        }
    }

    /**
     * On no event, Generic Tool sets the state from current state to a new
     * state, only if a transition is a transition with no event and matches the
     * given condition.
     * <p>
     * This method is also invoked at the end of the <code>setCurrentState()</code>.
     *
     * @see #setCurrentState
     */
    private void onNoEvent()
    {
        List<TSToolTransition> transitions = transitionsByState.get(this.currentState);
        if( transitions != null )
        {
            Iterator<TSToolTransition> transitionIterator = transitions.iterator();
            boolean transitionDone = false;

            while( transitionIterator.hasNext() && (! transitionDone))
            {
                TSToolTransition transition = transitionIterator.next();
                if( transition instanceof TSNoEventTransition )
                {
                    if( this.isConditionSatisfied( transition ) )
                    {
                        this.setCurrentState( transition.getToState( ) );
                        transitionDone = true;
                    }
                }
            }
        }
    }

    /**
     * Checks if the transition condition is satisfied.
     * 
     * @param transition
     *            the transition to be checked for condition satisfication
     * @return true if transition condition is true, otherwise false.
     */
    private boolean isConditionSatisfied(TSToolTransition transition)
    {
        boolean satisfied = false;
        // A transition without a condition object passes whatever its conditionValue. With ANY,
        // isSatisfied is never called, so any side effects of the condition do not run. A
        // conditionValue other than FALSE, TRUE or ANY never passes once a condition object is
        // set.
        if (transition.getConditionObject() == null)
        {
            satisfied = true;
        }
        else
            if (transition.getConditionValue() == TSGenericTool.ANY)
            {
                satisfied = true;
            }
            else
            {
                boolean evaluatedValue =
                    transition.getConditionObject().isSatisfied(this);
                satisfied =
                    (evaluatedValue &&
                        (transition.getConditionValue() == TSGenericTool.TRUE)) ||
                        (!evaluatedValue && (transition.getConditionValue() == TSGenericTool.FALSE));
            }
        return satisfied;
    }

    /**
     * Determines whether the state ID valid or not.
     * 
     * @param stateID
     *            ID of the new state.
     */

    private boolean isValidState(int stateID)
    {
        return this.statesIDs.contains(stateID);
    }

    /**
     * Validates whether the state ID given is valid or not.
     * 
     * @param stateID
     *            ID of the new state.
     * @param stateName
     *            The name of the state as used in the exception message.
     */

    private void validateState(int stateID, String stateName)
    {
        if (!this.isValidState(stateID))
        {
            throw new IllegalArgumentException(
                "Illegal " + stateName + " ID given!");
        }
    }

    /**
     * Tests whether a tool state does not have any outgoing transition.
     * 
     * @param stateID
     *            ID of the new state.
     * @return true if the state does not have a transition otherwise false.
     */

    private boolean isFinalState(int stateID)
    {
        // Throws for an ID that was never added, including UNINITIALIZED_STATE.
        this.validateState(stateID, "state");
        List<TSToolTransition> transitions =
            this.transitionsByState.get(stateID);
        // States get their transition lists lazily, so a state that never received a transition
        // has no entry and counts as final. A state with only no-event transitions is not final.
        return (transitions == null) || transitions.size() == 0;
    }

    /**
     * Resets the tool to its initial state.
     */
    protected void resetToInitalState()
    {
        this.stopTimer();
        // Per-state locations are cleared, so getMouseLocation(int) returns null for every state
        // until it is left again.
        this.mouseLocationByState.clear();
        // currentState is assigned directly instead of through setCurrentState. As a result, the
        // initial state's action does not run and no repaint happens on reset.
        this.currentState = this.initialStateID;
        // No-event transitions from the initial state are followed immediately after the reset.
        this.onNoEvent();
    }

    /**
     * Accesses the last known mouse location.
     * 
     * @param lastKnownMouseLocation
     *            The last known mouse location to be set.
     */
    protected void setLastKnownMouseLocation(
        TSConstPoint lastKnownMouseLocation)
    {
        this.lastKnownMouseLocation = lastKnownMouseLocation;
    }

    /**
     * Gets the mouse location on last State Transition
     * 
     * @return the last known mouse location on last State Transition.
     */
    public TSConstPoint getMouseLocationForLastStateTransition()
    {
        return this.mouseLocationForLastStateTransition;
    }

    /**
     * Sets the mouse location on last State Transition
     * 
     * @param mouseLocation
     *            The last known mouse location on last State Transition to be
     *            set.
     */
    public void setMouseLocationForLastStateTransition(
        TSConstPoint mouseLocation)
    {
        this.mouseLocationForLastStateTransition = mouseLocation;
    }

    /**
     * Adds a transition to the state.
     * 
     * @param stateID
     *            The state ID on which the transition is to be added.
     * @param transition
     *            The transition to be added, its from state must be the same as
     *            the stateID.
     */
    private void addTransition(int stateID, TSToolTransition transition)
    {
        this.validateState(stateID, "state");
        if (transition == null)
        {
            throw new IllegalArgumentException(
                TSPResourceBundleWrapper.getMessagesBundle()
                .getStringSafely(
                    "NO_TRANSITION_GIVEN"));
        }

        Integer stateIDInteger = stateID; // Java 5 way boxing to Integer
        // Object.
        List<TSToolTransition> transitions =
            this.transitionsByState.get(stateIDInteger);
        if (transitions == null)
        {
            // The list is created on the first transition from a state.
            transitions = new LinkedList<TSToolTransition>();
            this.transitionsByState.put(stateIDInteger, transitions);
        }
        // Insertion order is matching priority; the first satisfied transition from a state wins.
        transitions.add(transition);
    }

    /**
     * Initialize hovering. The hovering is delayed by the preferred initial
     * hover delay; if there is no need to delay the hovering, it is applied
     * immediately.
     * 
     * @param object
     *            a single element or a list of elements to hover.
     */
    protected void delayInitialHovering(
        final Object object)
    {
        // The preference must hold an Integer; a missing value fails on unboxing.
        int delay =
            (Integer)getInteractiveCanvas().getPreferenceData()
            .getValue(
                null, "interactive:hoverInitialDelay");

        List<TSEObject> elementsToHover;
        if (object instanceof TSEObject)
        {
            elementsToHover = new TSDLList();
            elementsToHover.add(
                (TSEObject)object);
        }
        else
        {
            // Anything that is not a TSEObject must be a List of TSEObject; otherwise the cast
            // fails later, when the elements are used.
            elementsToHover = (List<TSEObject>)object;
        }

        // A delay of zero or less hovers at once, without a timer.
        if (delay > 0)
        {
            // Delay hovering
            this.hoverListener.setup(
                elementsToHover, true);
            delayHover(
                delay);
        }
        else
        {
            // Hover now
            doHover(
                elementsToHover);
        }
    }

    /**
     * Delay hover. This will create a Timer if there is none. The Timer is then
     * restarted using the given delay parameter since setting another value
     * using setDelay in a running Timer will only affect future invocations.
     * 
     * @param delay
     *            the delay in milliseconds.
     */
    protected void delayHover(
        int delay)
    {
        if (this.hoverTimer == null)
        {
            this.hoverTimer =
                new Timer(
                    delay,
                    hoverListener);
        }
        else
        {
            // A running timer is stopped and restarted, so the new delay counts from now.
            hoverTimer.stop();
        }

        hoverTimer.setInitialDelay(
            delay);
        // The timer fires once per delay, so each hover is applied a single time.
        hoverTimer.setRepeats(
            false);
        hoverTimer.start();
    }

    /**
     * Cancels any running hover timer. Reset the reference to null to allow
     * garbage collection.
     */
    protected void cancelHoverTimer()
    {
        if (this.hoverTimer != null)
        {
            this.hoverTimer.stop();
            // Dropping the reference makes the next delayHover build a new timer with the new
            // delay.
            this.hoverTimer = null;
        }
    }

    private static class TSKeyInputHandler implements ActionListener
    {
        private TSGenericTool host;

        private JComponent source;

        public TSKeyInputHandler(TSGenericTool host)
        {
            this.host = host;
        }

        public void start()
        {
            // Unregistering first removes the binding from any earlier source before a new one is
            // added.
            this.stop();
            this.source = null;
            if((this.host != null) &&
                (this.host.getView().getSwingCanvas() != null))
            {
                // If the canvas is null, source stays null and no binding is placed.
                this.source =
                    (JComponent)this.host.getView().getSwingCanvas()
                        .getInnerCanvas();
            }
            if(this.source != null)
            {
                // WHEN_IN_FOCUSED_WINDOW makes ESC fire whenever any component in the window has
                // focus, not only the canvas.
                this.source.registerKeyboardAction(this, "ESCAPE", KeyStroke
                    .getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                    JComponent.WHEN_IN_FOCUSED_WINDOW);
            }
        }

        public void stop()
        {
            // source is not cleared, so calling stop repeatedly unregisters the same keystroke
            // from the same component again.
            if(this.source != null)
            {
                this.source.unregisterKeyboardAction(KeyStroke.getKeyStroke(
                    KeyEvent.VK_ESCAPE, 0));
            }
        }

        /**
         * The handler implements only ActionListener and registers only the ESC action, so this
         * method is reached only through direct calls.
         */
        @SuppressWarnings("unused")
        public void keyReleased(KeyEvent e)
        {
            if(this.host != null)
            {
                this.host.onKeyEvent(e);
            }
        }

        public void actionPerformed(ActionEvent e)
        {
            // cancelAction runs first and stops the timer; the synthetic key event then drives any
            // ESC transition. The event has modifiers 0, so it matches only an ESC key stroke
            // without modifiers.
            this.host.cancelAction();
            this.host.onKeyEvent(new KeyEvent(this.source, 0,
                0L, 0, KeyEvent.VK_ESCAPE, '\u001b'));
        }
    }

    /**
     * This class implements the TSToolCondition interface to achieve wrapping
     * of the condition object.
     */
    public static class TSWrappedToolCondition implements TSToolCondition
    {
        private TSToolCondition condition;

        /**
         * Creates an object of a wrapper class with the given condition object.
         * 
         * @param condition
         *            The condition class instance which needs to be wrapped.
         */
        public TSWrappedToolCondition(TSToolCondition condition)
        {
            this.condition = condition;
        }

        /**
         * Determines if a condition for a transition is satisfied or not.
         * 
         * @param tool
         *            The generic tool which triggered the condition.
         * @return The result of the condition evaluation.
         */
        public boolean isSatisfied(TSGenericTool tool)
        {
            boolean result = false;
            // A wrapper holding a null condition evaluates to false. This is unlike a transition
            // whose condition object is null, which always passes.
            if (this.condition != null)
            {
                result = this.condition.isSatisfied(tool);
            }
            return result;
        }

        /**
         * Accesses the condition object.
         * 
         * @return the condition object for this wrapper condition class.
         */
        public TSToolCondition getCondition()
        {
            return this.condition;
        }

        /**
         * Sets the condition of this condition class object. The condition must
         * implement the <code>TSToolCondition</code> interface.
         * 
         * @param condition
         *            The condition object for this wrapper condition class.
         */
        public void setCondition(TSToolCondition condition)
        {
            this.condition = condition;
        }
    }

    /**
     * This class implements the TSToolAction interface to achieve wrapping of
     * the action.
     */
    public static class TSWrappedToolAction implements TSToolAction
    {
        private TSToolAction action;

        /**
         * Creates an object of a wrapper class with the given action.
         * 
         * @param action
         *            the action for this wrapper class.
         */
        public TSWrappedToolAction(TSToolAction action)
        {
            this.action = action;
        }

        /**
         * Represents an atomic action to be taken by the tool on state change.
         * 
         * @param tool
         *            the Generic tool instance on which the action will be
         *            taken.
         */
        public void onAction(TSGenericTool tool)
        {
            if (this.action != null)
            {
                this.action.onAction(tool);
            }
        }

        /**
         * Accesses the action object.
         * 
         * @return the action to be taken by this wrapper class.
         */
        public TSToolAction getAction()
        {
            return this.action;
        }

        /**
         * Sets the action for this wrapper class.
         * 
         * @param action
         *            the action to be taken by this wrapper class.
         */
        public void setAction(TSToolAction action)
        {
            this.action = action;
        }
    }

    /**
     * The listener called by the hover timer. Each instance defines the
     * behaviour of every timer.
     */
    public class HoverTimerListener implements ActionListener
    {
        /**
         * The elements to hover.
         */
        private List<TSEObject> elements;

        /**
         * The value of the hovering.
         */
        private boolean hovered;

        /**
         * Setup the parameters for this object. Concurrency not a problem we
         * always put parameters and then the timer execute the parameters.
         * 
         * @param elements
         *            The elements to hover.
         * @param hovered
         *            The value of the hovering.
         */
        public void setup(
            final List<TSEObject> elements,
            boolean hovered)
        {
            this.elements = elements;
            this.hovered = hovered;
        }

        /**
         * Performs the action.
         * 
         * @param e
         *            The event that called this listener.
         */
        public void actionPerformed(
            ActionEvent e)
        {
            // Flags are set on the elements first, then on their owners or labels. The canvas
            // region is invalidated last so that one repaint covers all of them.
            elements.forEach(element -> element.setHovered(hovered));
            elements.forEach(element -> hoverOwnerAndLabels(
                element, hovered));

            List<TSEObject> hoveredElements = getHoveredElements();
            if (hovered)
            {
                // Hovering appends. setHoveredElement and setHoveredElements always unhover first,
                // so the list holds only the latest set.
                hoveredElements.addAll(elements);
            }
            else
            {
                // Unhovering clears the whole tracked list, not just the given elements. The
                // callers in this class pass the complete hovered list.
                hoveredElements.clear();
            }
            getInteractiveCanvas().updateInvalidRegion(
                true);
        }
    }

    /**
     * Defines values for the state ID that represents an uninitialized (new)
     * tool.
     */
    public static final int UNINITIALIZED_STATE = -1;

    /**
     * Defines the value for the mouse event to denote that a mouse button is
     * clicked.
     */
    public static final int MOUSE_CLICKED_EVENT = 1;

    /**
     * Defines the value for the mouse event to denote that a mouse button is
     * clicked twice.
     */
    public static final int MOUSE_DOUBLE_CLICKED_EVENT = 2;

    /**
     * Defines the value for the mouse event to denote that a mouse button is
     * pressed.
     */
    public static final int MOUSE_PRESSED_EVENT = 3;

    /**
     * Defines the value for the mouse event to denote that a mouse button is
     * released.
     */
    public static final int MOUSE_RELEASED_EVENT = 4;

    /**
     * Defines the value for the mouse event to denote that the pointer is
     * dragged with a button pressed.
     */
    public static final int MOUSE_DRAGGED_EVENT = 5;

    /**
     * Defines the value for the mouse event to denote that the pointer is moved
     * without pressing any button.
     */
    public static final int MOUSE_MOVED_EVENT = 6;

    /**
     * Defines the value for the mouse event to denote that the pointer left the
     * view.
     */
    public static final int MOUSE_EXITED_EVENT = 7;

    /**
     * Defines the value for the mouse event to denote that the pointer entered
     * the view.
     */
    public static final int MOUSE_ENTERED_EVENT = 8;

    /**
     * Defines the value for the mouse event to denote that a mouse button
     * triggered a popup event.
     */
    public static final int POPUP_TRIGGER_EVENT = 9;

    /**
     * Defines the value for the mouse event to denote that the mouse wheel has
     * moved.
     */
    public static final int MOUSE_WHEEL_MOVED_EVENT = 10;

    /**
     * Defines the value for the mouse event to denote that a mouse button is
     * pressed twice.
     */
    public static final int MOUSE_DOUBLE_PRESSED_EVENT = 11;

    /**
     * Defines the value for the mouse or key event to denote that a mouse of
     * key event is not considered.
     */
    public static final int ANY_EVENT_CODE = Integer.MAX_VALUE;

    /**
     * Defines the value for the condition value for a transition, which must
     * evaluate to false to trigger the transition.
     */
    public static final int FALSE = 0;

    /**
     * Defines the value for the condition value for a transition, which must
     * evaluate to true to trigger the transition
     */
    public static final int TRUE = 1;

    /**
     * Defines the value for the condition value for a transition, which must
     * evaluate to either true or false to trigger the transition.
     */
    public static final int ANY = 2;
    
    private static final long serialVersionUID = 1L;

}
