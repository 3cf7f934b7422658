package com.ralrotro.view.drawing.swing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.TSInteractiveCanvas;
import com.ralrotro.canvas.TSSetCursorRunnable;
import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.canvas.TSViewportHelper;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceTailor;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.events.TSEventManager;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSPreciseShapeClippingManager;
import com.ralrotro.interactive.TSSecondaryPanelPlacementType;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSCommandListener;
import com.ralrotro.interactive.command.TSCommandManager;
import com.ralrotro.interactive.command.TSUndoStack;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.interactive.swing.overview.TSEOverviewComponent;
import com.ralrotro.interactive.swing.overview.TSOverview;
import com.ralrotro.interactive.swing.overview.TSOverviewPanel;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.model.TSModel;
import com.ralrotro.util.TSModifierKeyTracker;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.datastructures.TSHashMap;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.util.threading.TSCancelable;
import com.ralrotro.view.TSModelViewDefinition;
import com.ralrotro.view.action.TSShowOverviewWindowActionItemDefinition;
import com.ralrotro.view.action.swing.TSShowOverviewWindowSwingActionItem;
import com.ralrotro.view.behavior.TSConfigurableTool;
import com.ralrotro.view.behavior.TSToolConfiguration;
import com.ralrotro.view.behavior.TSViewBehavior;
import com.ralrotro.view.behavior.swing.TSSwingToolBar;
import com.ralrotro.view.behavior.swing.TSSwingViewBehavior;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.TSModelDrawingViewDefinitionInterface;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.action.TSDeleteToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.action.TSEditTextToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.action.TSMoveToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.action.TSPasteToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.action.TSResizeToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.condition.TSTrueCondition;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSAtTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSBetweenTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSCombinedTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSDeleteTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSEditTextTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSInteractiveZoomTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSLinkNavigationTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSLoadDataTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSMarqueeZoomTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSMoveTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSPanTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSPasteTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSReconnectTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSResizeTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSSelectTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSTransferTool;
import com.ralrotro.view.events.TSViewUpdateEvent;
import com.ralrotro.view.events.TSViewUpdateListener;
import com.ralrotro.view.swing.TSSwingView;
import com.ralrotro.view.util.swing.TSComponent;
import com.ralrotro.view.util.swing.TSSwingModelViewComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Named;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicToolBarUI;

import org.springframework.context.annotation.Scope;

import reactor.core.Disposable;

/**
 * This class provides the Swing default implementation for a graph
 * drawing view.
 * <p>
 * The view listens for the component resize and shown events of its internal
 * component. Whenever the component may have been shown, the view performs
 * any delayed update. The component listener is removed when the component is
 * removed from its parent.
 * 
 * @see TSEWindowInputTool
 */
@Named("TSSwingDrawingView")
@Scope("prototype")
public class TSSwingDrawingView extends TSModelDrawingView implements TSSwingView<TSSwingModelViewComponent> {

    /**
     * Creates a Swing-based drawing view with default user agent and it is up
     * to caller to specify model.
     * 
     * @param definition
     *            the configuration details of the view to be created.
     * @see TSUserAgent#Swing
     */
    public TSSwingDrawingView(
            TSModelDrawingViewDefinitionInterface definition) {
        this(definition, null, TSUserAgent.Swing);
    }

    /**
     * Creates a Swing-based drawing view for the given user agent and it is up
     * to caller to specify model as well.
     * 
     * @param definition
     *            the configuration of the view to be created.
     * @param userAgent
     *            desired user agent.
     */
    public TSSwingDrawingView(
            TSModelDrawingViewDefinitionInterface definition,
            TSUserAgent userAgent) {
        this(definition, null, userAgent);
    }

    /**
     * Creates a swing drawing view with a model and default user agent.
     * 
     * @param definition
     *            the configuration details of the view to be created.
     * @param model
     *            the model to be bound at construction/setup time.
     */
    public TSSwingDrawingView(
            TSModelDrawingViewDefinitionInterface definition, TSModel model) {
        this(definition, model, TSUserAgent.Swing);
    }

    /**
     * Basic protected constructor
     * 
     * @param definition
     * @param model
     * @param userAgent
     */
    protected TSSwingDrawingView(
            TSModelViewDefinition definition, TSModel model,
            TSUserAgent userAgent) {
        super(definition, model, userAgent);
    }

    /**
     * Initialize the Swing component for this view and add the view component
     * to the global key tracker. This method is invoked by the
     * {@link #init()} method for this class.
     * 
     * @see #init()
     * @see #newSwingComponent()
     * @see #getComponent()
     */
    protected void initSwingComponents() {
        // create the drawing view component
        if (component == null) {
            component = newSwingComponent();
            component.setLayout(new BorderLayout());
            // The key tracker listens on this component. isModifierKeyPressed reads from the same
            // tracker.
            TSModifierKeyTracker.getInstance().register(component);
        }
    }

    @Override
    public void init() {
        // The component must exist before super.init, which may use it through asWidget.
        if (component == null) {
            initSwingComponents();
        }
        super.init();
        // Layout is delayed whenever the definition asks for layout on model changes or integrator
        // updates. componentMaybeShown or onPostInternalUpdateView then performs it.
        setPerformDelayedGlobalLayout(getViewDefinition().getLayoutOnModelChanges().isLayout()
                || getViewDefinition().getLayoutOnIntegratorUpdates().isLayout());
        // The view behavior is created last, after the superclass has initialized the view.
        setViewBehavior(newViewBehavior());
    }

    /**
     * Updates the canvas's hover color values and reapplies the select color.
     * This is in addition to the preferences established in the parent class.
     */
    @Override
    protected void initializeViewPreferences() {
        super.initializeViewPreferences();
        TSPreferenceData preferenceData = getCanvas().getPreferenceData();
        TSRenderingPreferenceTailor tailor = new TSRenderingPreferenceTailor(preferenceData);
        tailor.updateHoverColorValues();
        tailor.setSelectColor(tailor.getSelectColor());
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // register the command listener, e.g. to listen to the undo/redo
        // events.
        if (getModel() != null && getCanvas() instanceof TSCommandListener) {
            // This is registered after the superclass listeners, and unregisterListeners removes
            // it before them, so the two stay mirrored.
            getModel().getCommandManager().addCommandListener((TSCommandListener) getCanvas());
        }
    }

    @Override
    protected void unregisterListeners() {
        // unregister the command listener, e.g. to stop listening to the undo/redo
        // events.
        if (getModel() != null && getCanvas() instanceof TSCommandListener) {
            getModel().getCommandManager().removeCommandListener((TSCommandListener) getCanvas());
        }
        // The superclass listeners are removed last, in the reverse of registerListeners.
        super.unregisterListeners();
    }

    /**
     * Overrides the superclass' implementation to close the overview in addition to executing its own 
     * cleanup logic.
     */
    @Override
    public void close() {
        // The overviews stop listening before super.close. The cast to Object lets the instanceof
        // test and the cast compile whatever type getOverview is declared to return.
        if( getOverviewPanel()!=null && getOverviewPanel().getOverviewComponent()!=null &&
                (Object)getOverviewPanel().getOverviewComponent().getOverview() instanceof TSOverview ) {
            ((TSOverview)(Object)getOverviewPanel().getOverviewComponent().getOverview()).unregisterListeners();
        }
        
        if( getOverviewWindow()!=null && getOverviewWindow().getOverviewComponent()!=null &&
                (Object)getOverviewWindow().getOverviewComponent().getOverview() instanceof TSOverview ) {
            ((TSOverview)(Object)getOverviewWindow().getOverviewComponent().getOverview()).unregisterListeners();
        }
        
        super.close();
    }

    /**
     * Handles the addition of the view component to a parent: installs the
     * component listener and adds the canvas and toolbars, or, if they were
     * already added, schedules a delayed visibility check.
     * 
     * @param comp
     *            the component that is triggering this call.
     */
    protected void addNotify(Component comp) {
        if (comp == component) {
            // initialize component listeners
            if (componentListener == null) {
                // A new listener is created on each attach, because removeNotify nulls the field.
                // Each new listener starts with its show-on-start flag cleared, so the embedded
                // overview can be shown again after re-parenting.
                componentListener = newComponentListener();
                component.addComponentListener(componentListener);
            }

            // add the canvas and toolbars the first time; otherwise check
            // again shortly whether the component has been shown
            if (component.getComponentCount() == 0) {
                component.add((Component) getSwingCanvas(), BorderLayout.CENTER);
                addToolbarsToView();
            } else {
                // On a later attach, the check runs about 50 ms afterwards instead of immediately.
                // The short-lived thread only waits, then hands componentMaybeShown back to the
                // event dispatch thread, where Swing state may be touched.
                new Thread(new Runnable() {

                    public void run() {
                        try {
                            // If the wait is interrupted, the exception is logged and
                            // componentMaybeShown is still queued.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            TSLogger.logException(getClass(),
                                    "An exception occurred while waiting for a resize.",
                                    e);
                        }
                        EventQueue.invokeLater(new Runnable() {

                            public void run() {
                                componentMaybeShown();
                            }

                        });
                    }

                } // runnable
                , "TSSwingDrawingPump").start();
            }
        }

    }

    /**
     * Handles the removal of the view component from its parent by cancelling
     * and removing the component listener.
     * 
     * @param comp
     *            the component that is triggering this call.
     */
    protected void removeNotify(Component comp) {
        // Only notifications from this view's own component are handled, and the same check
        // applies in addNotify.
        if (component == comp) {
            // remove component listeners
            if (componentListener instanceof TSCancelable) {
                ((TSCancelable) componentListener).cancelPerformed();
            }
            // The field is nulled so the next addNotify installs a fresh listener.
            component.removeComponentListener(componentListener);
            componentListener = null;
        }
    }

    /**
     * Use this method to instantiate the ViewBehavior for this drawing view. Subclasses can override this to
     * provide different ViewBehavior implementations.
     * 
     * @return A new instance of TSSwingViewBehavior
     */
    protected TSViewBehavior newViewBehavior() {
        return new TSSwingViewBehavior(getViewDefinition().getViewBehavior(), this);
    }

    /**
     * Use this method to create new componentListener instance. This method is called internally by the
     * addNotify(Component) method. Subclasses can override this method to provide customized listener instance.
     * 
     * @return The component listener instance.
     * @see #addNotify(Component)
     */
    protected ComponentListener newComponentListener() {
        return new TSSwingModelViewComponentListener();
    }

    /**
     * Creates a new Swing-based precise shape clipping manager.
     * 
     * @return new Swing-based precise shape clipping manager.
     */
    protected TSPreciseShapeClippingManager newPreciseShapeClippingManager() {
        return new TSSwingPreciseShapeClippingManager(this, getServiceInputData());
    }

    /**
     * En-force the tools configuration specified in the view configuration
     */
    public void initToolSet() {
        // Each configured tool gets the desktop implementation for Swing and is initialized
        // according to its type. The first matching branch wins, so a subtype must be tested
        // before its supertype. Tools of other types are registered without init.
        if (getViewDefinition().getViewBehavior() != null && getViewDefinition().getViewBehavior().getToolConfiguration() != null) {
            TSToolConfiguration toolConfiguration = getViewDefinition().getViewBehavior().getToolConfiguration();
            for (TSConfigurableTool tool : toolConfiguration.getTools()) {
                TSTool swingTool = tool.getToolDefinition().getDesktopTool( TSUserAgent.Swing );
                if (swingTool instanceof TSCombinedTool) {
                    ((TSCombinedTool) swingTool).init(this, null, null, null, null, null, null);
                } else if (swingTool instanceof TSSelectTool) {
                    ((TSSelectTool) swingTool).init(this, null, null, null, null, null, null);
                } else if (swingTool instanceof TSDeleteTool) {
                    ((TSDeleteTool) swingTool).init(this, new TSTrueCondition(), new TSDeleteToolDefaultAction(Collections.emptyList()));
                }else if (swingTool instanceof TSLoadDataTool) {
                    ((TSLoadDataTool) swingTool).init(this, new TSTrueCondition(), null);
                }else if (swingTool instanceof TSAtTool) {
                    ((TSAtTool) swingTool).init(this, new TSTrueCondition(), null);
                }else if (swingTool instanceof TSBetweenTool) {
                    ((TSBetweenTool) swingTool).init(this, null, null);
                }else if( (Object)swingTool instanceof TSInteractiveZoomTool ) {
                    ((TSInteractiveZoomTool)(Object)swingTool).init(this);
                } else if( (Object)swingTool instanceof TSLinkNavigationTool ) {
                    ((TSLinkNavigationTool)(Object)swingTool).init(this);
                } else if( (Object)swingTool instanceof TSMarqueeZoomTool ) {
                    ((TSMarqueeZoomTool)(Object)swingTool).init(this);
                } else if( (Object)swingTool instanceof TSPanTool ) {
                    ((TSPanTool)(Object)swingTool).init(this);
                } else if( swingTool instanceof TSPasteTool ) {
                    ((TSPasteTool)swingTool).init(this, new TSTrueCondition(), new TSPasteToolDefaultAction());
                } else if( swingTool instanceof TSTransferTool ) {
                    ((TSTransferTool)swingTool).init(this, new TSTrueCondition(), null);
                } else if( swingTool instanceof TSMoveTool ) {
                    ((TSMoveTool)swingTool).init(this, new TSTrueCondition(), new TSMoveToolDefaultAction());
                } else if( swingTool instanceof TSResizeTool ) {
                    ((TSResizeTool)swingTool).init(this, new TSTrueCondition(), new TSResizeToolDefaultAction());
                } else if( swingTool instanceof TSEditTextTool ) {
                    ((TSEditTextTool)swingTool).init(this, new TSTrueCondition(), new TSEditTextToolDefaultAction());
                } else if( swingTool instanceof TSReconnectTool ) {
                    ((TSReconnectTool)swingTool).init(this, null, null);
                }
                registerTool(tool.getName(), swingTool);
                if (tool.getCustomization() != null) {
                    // A customization is applied only to generic tools. For any other tool type it
                    // is ignored.
                    if (swingTool instanceof TSGenericTool) {
                        ((TSGenericTool) swingTool).commitCustomization(tool.getCustomization());
                    }
                }
            }
            String defaultToolName = toolConfiguration.getInitiallySelectedToolName();
            // "{Unspecified}" means no initially selected tool, as does null. In either case the
            // default tool and toolbars are left as they are.
            if (defaultToolName != null && !"{Unspecified}".equals(defaultToolName)) {
                // The tool is looked up by name after all tools above are registered. The toolbars
                // are then refreshed to match.
                setDefaultTool(getSwingCanvas().getToolManager().getTool(defaultToolName));
                updateToolbars();
            }
        }
    }

    /**
     * This method is called when the view component may have become visible.
     * 
     * @see #getComponent()
     */
    protected void componentMaybeShown() {
        // A delayed update runs only if none is already pending and the view currently allows
        // updates. Otherwise the flag stays set for a later call.
        if (isPerformDelayedGlobalUpdate() && !isViewUpdatePending()) {
            if (isAllowUpdateView()) {
                updateView();
            }
        }

        // A delayed layout takes precedence. A delayed auto-zoom waits for a call in which no
        // layout is pending.
        if (isPerformDelayedGlobalLayout()) {
            callLayoutOnUpdateIfNeeded();
        } else if (isPerformDelayedAutoZoom()) {
            // Auto-zoom needs a visible component. If it is hidden, the flag stays set and the
            // zoom is retried on the next show or resize.
            JComponent jComponent = asWidget();
            if (jComponent.isVisible()) {
                // The zoom and clearing of the flag happen under the model lock, which is the same
                // lock held by layout and command handling.
                synchronized (getModel()) {
                    zoomToHighlightedObjects();
                    repaint();
                    setPerformDelayedAutoZoom(false);
                }
            }
        }
        
        // Behavior states are refreshed on every call, whether or not anything was delayed.
        if (getViewBehavior() != null) {
            getViewBehavior().updateAllStates();
        }
    }

    @Override
    protected void onPreInternalUpdateView() {
        super.onPreInternalUpdateView();
        JComponent jComponent = asWidget();
        // When updates are delayed while hidden and the component is not showing, the update is
        // flagged so componentMaybeShown repeats it once the view is shown. Otherwise this update
        // satisfies any pending delayed one.
        if (getViewDefinition() != null && getViewDefinition().isDelayUpdatesWhenHidden()
                && !jComponent.isShowing()) {
            setPerformDelayedGlobalUpdate(true);
        } else if (isPerformDelayedGlobalUpdate()) {
            setPerformDelayedGlobalUpdate(false);
        }        
    }
    
    @Override
    protected void onPostInternalUpdateView() {
        super.onPostInternalUpdateView();
        JComponent jComponent = asWidget();
        // Layout and fit happen only when the component is on screen and the graph manager has
        // content. Hidden or empty views keep their delayed flags for a later pass.
        if (jComponent.isShowing() && !getGraphManager().isEmpty()) {
            if (isPerformDelayedGlobalLayout()) {
                internalLayoutUnlocked(false);
            }

            synchronized (getModel()) {
                // The first non-empty, visible update fits the drawing once, then clears the flag.
                // If the model then drops to zero elements, the flag is set again, so the next
                // content is fitted anew. For example, 12 elements before and 0 now sets the flag.
                if (isVeryFirstUpdate()) {
                    fitInView(false);                    
                    setVeryFirstUpdate(false);
                } else if (preModelElementSize != getModel().getNumberOfModelElements()
                        && getModel().getNumberOfModelElements() == 0) {
                    setVeryFirstUpdate(true);
                }
            }
        } else if (jComponent.isShowing()
                && getGraphManager().isEmpty()
                && preModelElementSize != getModel().getNumberOfModelElements()
                && getModel().getNumberOfModelElements() == 0
                && !isVeryFirstUpdate()) {
            // This is the same reset for a graph manager that is already empty. It applies only
            // when the model count changed to zero and the flag is not already set.
            setVeryFirstUpdate(true);
        }
        // The whole world is invalidated after every update. It is painted right away only when
        // canvas updates on view updates are enabled.
        getSwingCanvas().addInvalidRegion(getSwingCanvas().getWorldBounds());
        if (isUpdatingCanvasOnViewUpdates()) {
            getSwingCanvas().updateInvalidRegion(true);
        }

        if (getModel() != null) {
            // The count is recorded for the next comparison. The field starts at 0, so a model
            // that stays empty never counts as a change.
            preModelElementSize = getModel().getNumberOfModelElements();
        }
    }

    /**
     * Checks whether updateView() can be immediately executed.
     * 
     * @return Return <code>true</code> if view is ready to update immediately,
     *         <code>false</code> otherwise.
     */
    protected boolean isAllowUpdateView() {
        JComponent jComponent = asWidget();
        // Without a component, nothing may update. When the definition does not delay hidden
        // updates, an update runs even while the component is not showing.
        return jComponent != null && (!getViewDefinition().isDelayUpdatesWhenHidden() || jComponent.isShowing());
    }

    @Override
    public void updateView() {
        if (isAllowUpdateView()) {
            super.updateView();
        } else {
            // The update is only flagged here. componentMaybeShown performs it once the view is
            // shown.
            setPerformDelayedGlobalUpdate(true);
        }
    }

    /**
     * Toolbars are added only after at least one child exists, meaning the canvas. addNotify adds
     * the canvas before calling addToolbarsToView.
     */
    protected boolean isShouldAddToolbar() {
        JComponent jComponent = asWidget();
        return jComponent != null && getViewDefinition().getViewBehavior() != null
                && !getViewDefinition().getViewBehavior().getToolbars().isEmpty() && jComponent.getComponentCount() >= 1;
    }

    /**
     * Loads and add the toolbars to their corresponding position in this view. If there is no view
     * component, there are no toolbars or this view has not any components, this method does
     * nothing.
     */
    public void addToolbarsToView() {
        JComponent jComponent = asWidget();
        if (jComponent != null && isShouldAddToolbar()) {
            // There is one pane per BorderLayout edge. Each embedded toolbar's location must be
            // one of NORTH, SOUTH, EAST or WEST, because no other key has a pane.
            Map<String, JPanel> innerBarPanes = new TSHashMap<String, JPanel>(4);

            JPanel northPane = new TSToolbarPanel();
            // North and south panes stack their toolbars as rows.
            northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));
            innerBarPanes.put(BorderLayout.NORTH, northPane);

            JPanel southPane = new TSToolbarPanel();
            southPane.setLayout(new BoxLayout(southPane, BoxLayout.Y_AXIS));
            innerBarPanes.put(BorderLayout.SOUTH, southPane);

            JPanel eastPane = new TSToolbarPanel();
            // East and west panes place their toolbars side by side as columns.
            eastPane.setLayout(new BoxLayout(eastPane, BoxLayout.X_AXIS));
            innerBarPanes.put(BorderLayout.EAST, eastPane);

            JPanel westPane = new TSToolbarPanel();
            westPane.setLayout(new BoxLayout(westPane, BoxLayout.X_AXIS));
            innerBarPanes.put(BorderLayout.WEST, westPane);

            List<TSSwingToolBar> toolbars = getViewBehavior().getToolbars();
            for (TSSwingToolBar toolBar : toolbars) {
                // Set the initial state of each button on the toolbar, with no selected objects.
                // The enablers are responsible for making the corresponding button enabled or disabled.
                toolBar.updateToolbarComponent(Collections.<String>emptyList());
                // Add the embedded toolbar to the pane for its location
                if(toolBar.getDefinition().isEmbedded()){
                    innerBarPanes.get(toolBar.getDefinition().getLocation()).add(toolBar.getToolbarComponent());
                    // Zero alignment keeps toolbars of different sizes flush to the top and left
                    // of their pane.
                    toolBar.getToolbarComponent().setAlignmentX(0.0f);
                    toolBar.getToolbarComponent().setAlignmentY(0.0f);
                }
            }

            // All four panes are added, even empty ones. Their TSToolbarPanel type is what
            // removeToolbarsFromView uses to find and remove them.
            for (Map.Entry<String, JPanel> entry : innerBarPanes.entrySet()) {
                jComponent.add(entry.getValue(), entry.getKey());
            }
        }
    }

    /**
     * Remove the toolbars from this view.
     */
    public void removeToolbarsFromView() {
        JComponent jComponent = asWidget();
        if (getViewDefinition() != null && getViewDefinition().getViewBehavior() != null
                && !getViewDefinition().getViewBehavior().getToolbars().isEmpty() && jComponent.getComponentCount() >= 1) {
            // getComponents returns an array, so removing children while looping does not disturb
            // the iteration. Only toolbar panes are removed; the canvas stays.
            Component[] children = jComponent.getComponents();
            for (Component child : children) {
                if (child instanceof TSToolbarPanel) {
                    jComponent.remove(child);
                }
            }
        }
    }

    @Override
    public TSSwingModelViewComponent asWidget() {
        return component;
    }

    @Override
    public boolean isLayoutRunning() {
        // Layout counts as running if either the view or its interactive canvas reports it.
        boolean superValue = super.isLayoutRunning();
        if (getCanvas() instanceof TSInteractiveCanvas) {
            return superValue || ((TSInteractiveCanvas) getCanvas()).isLayoutRunning();
        }
        return superValue;
    }

    @Override
    protected void setLayoutRunning(boolean layoutRunning) {
        super.setLayoutRunning(layoutRunning);
    }

    /**
     * Creates and returns a new <code>TSSwingModelViewComponent</code> instance
     * that forwards its add and remove notifications to this view.
     *
     * @return the newly created Swing view component.
     */
    @Override
    public TSSwingModelViewComponent newSwingComponent() {
        // The add and remove notifications run the superclass first. The component is therefore
        // displayable before the view adds children, and already released before the listener is
        // removed.
        return new TSSwingModelViewComponent(this) {

            private static final long serialVersionUID = 1L;

            @Override
            public void addNotify() {
                super.addNotify();
                TSSwingDrawingView.this.addNotify(this);
            }

            @Override
            public void removeNotify() {
                super.removeNotify();
                TSSwingDrawingView.this.removeNotify(this);
            }
        }; 
    }
    
    /**
     * Checks whether the canvas may be redrawn. Redrawing is suppressed while
     * a layout or view update is pending during the very first update of a
     * non-empty graph.
     * 
     * @return Return <code>true</code> if it's safe to redraw,
     *         <code>false</code> otherwise.
     * 
     * @see #updateCanvas()
     */
    protected boolean isAllowRedraw() {
        // Redraw is blocked only when the graph is non-empty, a layout or view update is in
        // progress, and the very first update has not finished. Empty graphs and later updates
        // always redraw.
        if (getGraphManager() != null && !getGraphManager().isEmpty()) {
            if (isLayoutRunning() || isViewUpdatePending()) {
                if (isVeryFirstUpdate()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Override this method to handle cursor setting.
     * 
     * @param runnable
     *            the object that will be run to fix the cursor.
     * @param cursor
     *            the cursor object to check.
     */
    protected void onSetCanvasCursor(TSSetCursorRunnable<Cursor> runnable, Cursor cursor) {
        if (queryCanvas()) {
            if (getCanvas() instanceof TSInteractiveCanvas) {
                ((TSInteractiveCanvas) getCanvas()).getInnerCanvas().setAwtCursor(cursor);
            }
        }
    }

    protected TSViewportCanvas newCanvas() {
        return new TSDrawViewCanvas();
    }    
    
    /**
     * Tailors the canvas and updates the minimum and maximum zoom level.
     * 
     * @param canvas
     *            the canvas to tailor.
     */
    @Override
    protected void tailorCanvas( TSViewportCanvas canvas )
    {
        super.tailorCanvas( canvas );
        
        // the zoom preferences are given in percent
        TSBaseSwingCanvasPreferenceTailor canvasTailor = new TSBaseSwingCanvasPreferenceTailor(canvas.getPreferenceData());
        if( getViewDefinition() != null ) {
            // The preferences are in percent and must be Double values. For example, 25.0 gives a
            // minimum zoom of 0.25, and 800.0 gives a maximum of 8.0.
            canvasTailor.setMinimumZoomLevel( ( (Double) getViewDefinition().getPreference( "minimumZoomPercent" ) ).doubleValue() / 100.0 );
            canvasTailor.setMaximumZoomLevel( ( (Double) getViewDefinition().getPreference( "maximumZoomPercent" ) ).doubleValue() / 100.0 );
        }
    }
    
    /**
     * Gets the swing canvas.
     * 
     * @return the canvas.
     */
    public TSSwingCanvasInterface getSwingCanvas() {
        return (TSSwingCanvasInterface)getCanvas();
    }

    /**
     * Set the model for this view.
     * 
     * @param model
     *            the model object to be set.
     */
    @Override
    public void setModel(TSModel model) {
        TSSwingCanvasInterface swingCanvas = getSwingCanvas();
        // Listener moves must happen before super.setModel, because getModel still returns the
        // previous model at this point.
        if (swingCanvas != null) {
            // deselect all objects
            swingCanvas.deselectAll(false);

            // stop listening to the commands of the previous model.
            if (getModel() != null) {
                getModel().getCommandManager().removeCommandListener((TSCommandListener) swingCanvas);
            }

            // register the canvas for listening to the undo/redo commands.
            if (model != null && swingCanvas instanceof TSCommandListener) {
                // The canvas is registered with the new model only if it is a command listener. A
                // TSSwingCanvas also takes over the new model's command manager.
                model.getCommandManager().addCommandListener((TSCommandListener) swingCanvas);

                // set the command manager of the TSSwingCanvas.
                if (swingCanvas instanceof TSSwingCanvas) {
                    ((TSSwingCanvas) swingCanvas).setCommandManager(model.getCommandManager());
                }
            }
        }
        // When the canvas is null, only the model itself is replaced.
        super.setModel(model);
    }

    /**
     * Deselects all objects and redraw the graph if flag is set.
     * 
     * @param redraw
     *            a flag to redraw the graph or not.
     */
    protected void deselectAll(boolean redraw) {
        getSwingCanvas().deselectAll(redraw);
    }

    /**
     * Fits the drawing in a view.
     * 
     * @param redraw
     *            whether the view should be redrawn.
     */
    public void fitInView(boolean redraw) {
        if (getSwingCanvas() != null) {
            getSwingCanvas().fitInCanvas(redraw);
        }
    }

    /**
     * Gets the active tool.
     * 
     * @return the active tool.
     */
    protected TSTool getActiveTool() {
        return getSwingCanvas().getToolManager().getActiveTool();
    }

    /**
     * Sets the active tool.
     * 
     * @param tool
     *            the tool to be set.
     */
    protected void setActiveTool(TSTool tool) {
        // Tool changes happen on the dispatch thread. Calls from other threads are queued in
        // order, so a later call still wins.
        if (!EventQueue.isDispatchThread()) {
            final TSTool nextTool = tool;
            Runnable r = new Runnable() {

                public void run() {
                    getSwingCanvas().getToolManager().setActiveTool(nextTool);
                }

            };
            EventQueue.invokeLater(r);
        } else {
            getSwingCanvas().getToolManager().setActiveTool(tool);
        }
    }

    /**
     * Fits the drawing in the canvas so that the entire drawing fits on the screen, regardless of the
     * magnification. If the redraw flag is set to <code>true</code>, then the canvas will be redrawn.
     * Otherwise the drawing will not be immediately redrawn on the canvas.
     * 
     * @param redraw sets whether to redraw the canvas.
     */
    protected void fitInCanvas(boolean redraw) {
        getSwingCanvas().fitInCanvas(redraw);
    }


    /**
     * Iterates through all toolbars and updates their enablers.
     */
    public void updateToolbars() {
        List<Set<String>> tagSets = getSelectedObjectTagSets();
        if (getViewBehavior() != null) {
            for (Iterator<String> iterator = getViewDefinition().getViewBehavior().getToolbarNames().iterator();; iterator.hasNext()) {
                if (!iterator.hasNext()) {
                    break;
                }
                String toolbarName = iterator.next();
                // Update the toolbar
                TSSwingToolBar toolbar = getViewBehavior().updateToolbar(toolbarName, tagSets);
                toolbar.getToolbarComponent().revalidate();
                toolbar.getToolbarComponent().repaint();
            }
        }
    }
    
    /**
     * Place/replace the preference data of the canvas. The changes to the 
     * preference take effect immediately.
     * 
     * @param name
     *            the name of the preference item.
     * @param value
     *            the value of preference item.
     */
    public void setPreference( String name, Object value )
    {
        getSwingCanvas().getPreferenceData().setOption( null, name, value );
    }
    
    /**
     * Get the preference data of the canvas.
     * 
     * @param name
     *            the preference to retrieve.
     * 
     * @return the preference object for the name specified or <code>null</code>.
     */
    public Object getPreference( String name )
    {
        return getSwingCanvas().getPreferenceData().getValue( null, name );
    }

    /**
     * The order is: drop-target listener, the empty-name tool registration made during model
     * locks, the shared input tool, listeners, overviews, and finally the graph manager's canvas.
     */
    public void cleanUp() {
        if (getCanvas() instanceof TSSwingCanvas) {
            TSSwingCanvas swingCanvas = (TSSwingCanvas) getCanvas();
            swingCanvas.enableBlinking(false, 0);
            swingCanvas.setDoubleBuffer(null);
            // drop target - remove input tool from the drop target list
            if (swingCanvas.getDropTarget() != null) {
                if (swingCanvas.getToolManager() != null && swingCanvas.getToolManager().getDefaultTool() instanceof TSEWindowInputTool) {
                    swingCanvas.getDropTarget().removeDropTargetListener(
                        ((TSEWindowInputTool) swingCanvas.getToolManager().getDefaultTool()).getInternalDropTargetListener());
                }
                // The drop target is detached from the canvas even when the default tool is not a
                // window input tool.
                swingCanvas.getDropTarget().setComponent( null );
            }
        }
        unregisterTool("");
        TSEWindowInputTool dummyTool = getWindowInputTool();
        // The shared tool is released only if it points at this view's canvas, because another
        // view may be using it.
        if (dummyTool.getInteractiveCanvas() == getCanvas()) {
            dummyTool.setInteractiveCanvas(null);
        }

        // notify listeners that the view has been cleaned up
        JComponent jComponent = asWidget();
        // Old and new values differ, so the property change is always delivered to listeners of
        // the component.
        jComponent.firePropertyChange("Cleanup", false, true);
        
        // stop the overviews from redrawing
        if( getOverviewPanel()!=null && getOverviewPanel().getOverviewComponent()!=null &&
                (Object)getOverviewPanel().getOverviewComponent().getOverview() instanceof TSOverview ) {
            ((TSOverview)(Object)getOverviewPanel().getOverviewComponent().getOverview()).setAllowRedraw(false);
        }
        
        if( getOverviewWindow()!=null && getOverviewWindow().getOverviewComponent()!=null &&
                (Object)getOverviewWindow().getOverviewComponent().getOverview() instanceof TSOverview ) {
            ((TSOverview)(Object)getOverviewWindow().getOverviewComponent().getOverview()).setAllowRedraw(false);
        }

        // The graph manager is detached from the canvas last, after everything that may still use
        // it.
        getGraphManager().setCurrentCanvas(null);
    }
    
    /**
     * Updates the scroll bar values and redraws the whole canvas.
     */
    public void repaint() {
        TSSwingCanvasInterface canvas = getSwingCanvas();
        if (canvas != null) {
            canvas.updateScrollBarValues();
        }
        updateCanvas();
    }

    /**
     * Updates the canvas.
     */
    protected void updateCanvas() {
        TSSwingCanvasInterface canvas = getSwingCanvas();
        if (canvas != null) {
            canvas.addInvalidRegion(canvas.getWorldBounds());
            canvas.updateInvalidRegion(true);
        }
    }

    protected boolean isModifierKeyPressed() {
        return TSModifierKeyTracker.getInstance().isShiftDown()
            || TSModifierKeyTracker.getInstance().isCtrlDown()
            || TSModifierKeyTracker.getInstance().isMetaDown();
    }


    /**
     * Sets the bounds of the canvas world so that the specified <code>rect</code> rectangle 
     * exactly fits in the canvas.
     * 
     * @param rect       
     *           the world rectangle.
     * @param redraw     
     *           if <code>true</code>, then the canvas is redrawn.
     */
    protected void fitRectInCanvas(TSConstRect rect, boolean redraw) {
        getSwingCanvas().fitRectInCanvas(rect, redraw);
    }
    


    /**
     * Redraws the invalid region of the canvas and updates the scroll bar values.
     */
    protected void updateInvalidRegion() {
        getSwingCanvas().updateInvalidRegion();
        getSwingCanvas().updateScrollBarValues();
    }
    
    /**
     * Lays out the entire graph and ensures that the layout object is not locked.
     * 
     * @deprecated
     * Use the equivalent {@link #performGlobalLayout()} method instead.
     */
    @Deprecated
    public void globalLayout() {
        performGlobalLayout();
    }
    
    /**
     * Lays out the entire graph and ensures that the layout object is not locked.
     */
    public void performGlobalLayout() {
        // A layout already in progress makes this a no-op, and the delayed flag is left unchanged
        // in that case.
        if (isLayoutRunning()) {
            return;
        }
        
        // The layout requested here satisfies any delayed global layout.
        if (isPerformDelayedGlobalLayout()) {
            setPerformDelayedGlobalLayout(false);
        }
        
        Runnable r = new Runnable() {
            public void run() {
                synchronized (getModel()) {
                    boolean incremental = false;
                    internalLayoutUnlocked(incremental);
                }
            }
        };
        // On the dispatch thread the layout runs synchronously. Elsewhere it is queued, so it is
        // not finished when this returns.
        if (EventQueue.isDispatchThread()) {
            r.run();
        } else {
            EventQueue.invokeLater(r);
        }
    }
    
    /**
     * Lays out the entire graph and ensures that the layout object is not locked, using the incremental layout algorithm. Sometimes
     * results in a better looking graph if the structure of the graph has been previously changed.
     * 
     * @deprecated
     * Use the equivalent {@link #performIncrementalLayout()} method instead.
     */
    @Deprecated
    public void incrementalLayout() {
        performIncrementalLayout();
    }
    
    /**
     * Lays out the entire graph and ensures that the layout object is not locked, using the incremental layout algorithm. Sometimes
     * results in a better looking graph if the structure of the graph has been previously changed.
     */
    public void performIncrementalLayout() {
        // Unlike the global layout, there is no running check and the delayed-layout flag is left
        // untouched.
        if (EventQueue.isDispatchThread()) {
            synchronized (getModel()) {
                internalLayoutUnlocked(true);
            }
        } else {
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    synchronized (getModel()) {
                        internalLayoutUnlocked(true);
                    }                    
                }

            });
        }
    }

    @Override
    public TSComponent getComponent() {
        return component;
    }


    @Override
    protected void onPreModelLockedEvent() {
        super.onPreModelLockedEvent();
        // remember the active tool so it can be restored afterwards
        savedToolInstance = getActiveTool();
        // The active tool is remembered and then replaced by the shared window input tool while
        // the model is locked. The input tool is registered under the empty name at most once per
        // tool manager.
        TSEWindowInputTool dummyTool = getWindowInputTool();
        if (!getSwingCanvas().getToolManager().isRegistered(dummyTool)) {
            registerTool("", dummyTool);
        }
        // Off the dispatch thread this switch is only queued, so it may not be active yet when
        // this method returns.
        setActiveTool(dummyTool);
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    protected void onPostModelLockedEvent() {
        super.onPostModelLockedEvent();
        // The remembered tool is never cleared. A null saved tool leaves the window input tool
        // active.
        if (savedToolInstance != null) {
            setActiveTool(savedToolInstance);
        }
    }

    private TSEWindowInputTool getWindowInputTool() {
        return inputTool;
    }

    /**
     * Registers a new tool.
     * 
     * @param name
     *            the name of the tool to register.
     * @param tool
     *            the tool to be registered.
     */
    public void registerTool(String name, TSTool tool) {
        getSwingCanvas().getToolManager().register(name, tool);
    }

    /**
     * Unregisters the tool with the specified name.
     * 
     * @param name
     *            the name of the tool to unregister.
     */
    public void unregisterTool(String name) {
        getSwingCanvas().getToolManager().unregister(name);
    }

    /**
     * Sets the default tool.
     * 
     * @param tool
     *            the tool to set.
     */
    public void setDefaultTool(TSTool tool) {
        getSwingCanvas().getToolManager().setDefaultTool(tool);
    }
    
    /**
     * Returns the view-behaviour object for this view.
     * 
     * @return the view behavior.
     */
    @Override
    public TSSwingViewBehavior getViewBehavior() {
        return (TSSwingViewBehavior) super.getViewBehavior();
    }

    /**
     * Sets whether this view is being edited.
     * 
     * @param isEditing
     */
    public void setEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    /**
     * Returns whether this view is being edited.
     * 
     * @return the editing flag.
     */
    public boolean isEditing() {
        return this.isEditing;
    }
    /**
     * Gets the overview window.
     * 
     * @return The overview window.
     */
    public TSModelDrawingViewOverview getOverviewWindow(){
        return overviewWindow;
    }
    
    /**
     * Overview Window.
     *
     * @param overviewWindow the overview window to set.
     */
    public void setOverviewWindow( TSModelDrawingViewOverview overviewWindow ){
        this.overviewWindow = overviewWindow;
    }
    
    /**
     * This will return the current overview panel, or <code>null</code> if
     * none has been set.
     * 
     * @return overviewPanel
     */
    public TSOverviewPanel getOverviewPanel(){
        return this.overviewPanel;
    }
    
    /**
     * This will set the over view panel for this drawing view.
     * 
     * @param overviewPanel
     */
    public void setOverviewPanel(TSOverviewPanel overviewPanel){
        this.overviewPanel = overviewPanel;
    }

    @Override
    public boolean zoomToHighlightedObjects(){
        return super.zoomToHighlightedObjects();
    }
    
    protected void zoomToHighlightedObjects(Set<Object> highlightedObjects){
        // An empty set does nothing. On the dispatch thread the zoom is posted to run after the
        // current event; on any other thread it runs on the calling thread.
        if(!highlightedObjects.isEmpty()){
            Runnable r = () -> zoomToRectInCanvas(getObjectsBoundingRect(highlightedObjects),true);
            if (EventQueue.isDispatchThread()) {
                EventQueue.invokeLater(r);
            } else {
                r.run();
            }
        }

    }
    
    /**
     * This will zoom to user specified rect.
     * 
     * @param rect
     *            the bounding rect to zoom to.
     * @param redraw
     *            if <code>true</code> is set, the drawing view will be
     *            refreshed.
     */
    protected void zoomToRectInCanvas(TSConstRect rect, boolean redraw){
        final TSConstRect viewPortRect = rect;
        final boolean allowRedraw = redraw;
        Runnable r = new Runnable(){

            public void run() {
                // Without redraw, the rectangle is fitted silently. With redraw, the canvas zooms
                // to it instead.
                if( !allowRedraw ){
                    getSwingCanvas().fitRectInCanvas( viewPortRect, allowRedraw );
                }else{
                    getSwingCanvas().zoomToRectInCanvas( viewPortRect );
                }
            }    
        };

        // The same threading applies here as in zoomToHighlightedObjects: the zoom is posted when
        // on the dispatch thread and runs directly otherwise.
        if (EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(r);
        } else {
            r.run();
        }   
    }
    
    protected void setVeryFirstUpdate(boolean firstUpdate) {
        this.veryFirstUpdate = firstUpdate;
    }

    protected boolean isVeryFirstUpdate() {
        return this.veryFirstUpdate;
    }

    /**
     * Resets all floating toolbars relative to this drawing view, fixing them to their original location.
     */
    protected void resetFloatingToolbar() {
        if (getViewBehavior() != null) {
            for (TSSwingToolBar bar : getViewBehavior().getToolbars()) {
                // Only floating toolbars with a recorded float point and a BasicToolBarUI are
                // reset. After the UI call, the toolbar wrapper's own floating flag is cleared.
                if (bar != null && bar.isFloating() && bar.getLastFloatPoint() != null && bar.getToolbarComponent().getUI() instanceof BasicToolBarUI) {
                    // set the floating location before floating the toolbar
                    ((BasicToolBarUI) bar.getToolbarComponent().getUI()).setFloatingLocation((int) bar.getLastFloatPoint().getX(), (int) bar
                            .getLastFloatPoint().getY());
                    ((BasicToolBarUI) bar.getToolbarComponent().getUI()).setFloating(true, null);
                    bar.setFloating(false);
                }
            }
        }
    }
    
    @Override
    protected void onViewUpdateStatusChange(boolean beingUpdated) {
        super.onViewUpdateStatusChange(beingUpdated);
        if (getSwingCanvas() != null) {
            // The drawing view canvas records the update as an "UpdateView" operation in progress.
            // Any other canvas simply has user actions disabled while the update runs.
            if (getSwingCanvas() instanceof TSDrawViewCanvas) {
                ((TSDrawViewCanvas) getSwingCanvas()).setOperationInProgress("UpdateView", beingUpdated, true);
            } else {
                getSwingCanvas().setUserActionEnabled(!beingUpdated);
            }
        }
    }
    
    protected static class TSToolbarPanel extends JPanel {

        /**
         * Class used for identifying the toolbar panels on the swing drawing view, particularly 
         * when the view is going to be closed. See {@link TSSwingDrawingView#removeToolbarsFromView}
         * for more information
         */
        private static final long serialVersionUID = 1L;
    }

    /**
     * This is the view's canvas. It serializes command handling on the model, suppresses redraws
     * during the first update, and builds its managers through the view.
     */
    protected class TSDrawViewCanvas extends TSSwingCanvas {

        private static final long serialVersionUID = 1L;

        @Override
        public int listen(TSCommandInterface command) {
            // Command notifications are handled under the model lock, the same lock taken by
            // layout and auto-zoom. The model must be non-null here.
            synchronized (TSSwingDrawingView.this.getModel()) {
                return super.listen(command);
            }
        }

        
        @Override
        public void setOperationInProgress(Object type, boolean inProgress, boolean updateEnablers) {
            super.setOperationInProgress(type, inProgress, updateEnablers);
        }
        
        @Override
        public void setUserActionEnabled(boolean enable) {
            // Enabling during an operation is only traced, not refused. States are refreshed
            // afterward either way.
            if (isOperationInProgress() && enable) {
                TSLogger.trace(getClass(), "Enabling while operation is in progress");
            }
            super.setUserActionEnabled(enable);
            if (TSSwingDrawingView.this.getViewBehavior() != null) {
                TSSwingDrawingView.this.getViewBehavior().updateAllStates();
            }
        }

        /**
         * Tests to see whether a graph has been laid out.
         * 
         * @param nodes
         *            The list of nodes to test.
         * @return <code>true</code> if the graph has been laid out,
         *         <code>false</code> otherwise.
         */
        public boolean hasBeenLayedOut(List<TSDNode> nodes) {
            // Nodes count as laid out as soon as one node's local center differs from the empty
            // point. An empty list yields false.
            TSConstPoint centerPt = TSConstPoint.emptyConstPoint;
            for (Iterator<TSDNode> nodeIter = nodes.iterator(); nodeIter.hasNext();) {
                if (!(nodeIter.next()).getLocalCenter().equals(centerPt)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Tests to see whether the graph has been laid out.
         * 
         * @return <code>true</code> if the graph has been laid out,
         *         <code>false</code> otherwise.
         */
        public boolean hasBeenLayedOut() {
            synchronized (getGraph()) {
                return hasBeenLayedOut(getGraph().nodes());
            }
        }

        @Override
        public void drawGraph(TSConstRect invalidRectangle) {
            if (!TSSwingDrawingView.this.isAllowRedraw()) {
                TSLogger.trace(getClass(), "Ignore Canvas redraw during first update.");
                return;
            }
            // At debug level 5 this only traces a suspicious state; drawing continues regardless.
            if (TSSystem.getDebugLevel() == 5 && getGraphManager() != null
                    && !getGraphManager().isEmpty()) {
                if (!hasBeenLayedOut()) {
                    TSLogger.trace(getClass(), "Drawing all nodes at the center?");
                }
            }
            super.drawGraph(invalidRectangle);
        }

        @Override
        public void fitInCanvas(boolean redraw) {
            super.fitInCanvas(redraw);
        }

        /**
         * Creates the graph manager using the factory method of the view.
         * 
         * @return The new graph manager.
         */
        protected TSEGraphManager newGraphManager() {
            return TSSwingDrawingView.this.newGraphManager();
        }

        /**
         * Creates the command manager of the canvas, whose undo stack does not
         * invoke the garbage collector.
         * 
         * @param eventManager
         *            the event manager of the command manager.
         * @return the new command manager.
         */
        protected TSCommandManager newCommandManager(TSEventManager eventManager) {
            // The undo stack of this command manager never invokes the garbage collector, because
            // its hook is overridden with an empty body.
            return new TSCommandManager(eventManager) {
                
                private static final long serialVersionUID = 1L;

                protected TSUndoStack newUndoStack() {
                    return new TSUndoStack() {
                        
                        private static final long serialVersionUID = 1L;

                        protected void invokeGarbageCollector() {
                            // the garbage collector is not invoked
                        }                        

                    };
                }

            };
        }

        /**
         * This method is there for the subclasses.
         * 
         * @param cursor
         *            the cursor to check.
         * @return the runnable object that changes the current cursor.
         */
        protected Runnable newSetCursorRunnable(Cursor cursor) {
            return new TSSetCursorRunnable<Cursor>(cursor) {

                @Override
                protected Cursor getCanvasCursor() {
                    // No cursor is reported while the canvas cannot be queried.
                    return TSSwingDrawingView.this.queryCanvas() ? TSSwingDrawingView.this.getSwingCanvas().getCursorOnInnerCanvas() : null;
                }

                @Override
                public void changeCursorImpl(Cursor cursor) {
                    TSSwingDrawingView.this.onSetCanvasCursor(this, cursor);
                    // Every cursor change also resets floating toolbars to their last float
                    // points.
                    TSSwingDrawingView.this.resetFloatingToolbar();
                }
            };
        }
        
        protected TSOverviewPanel newOverviewPanel(int width, int height, boolean closable, TSSecondaryPanelPlacementType placement) {
            return new TSDrawingViewOverviewPanel(TSSwingDrawingView.this, width, height, closable, placement);
        }
        
    }

    /**
     * This overview panel follows the drawing view's update events while it is attached and shown,
     * and refreshes its overview on each one.
     */
    protected static class TSDrawingViewOverviewPanel extends TSOverviewPanel
            implements TSViewUpdateListener, ComponentListener {

        protected TSModelDrawingView drawingView;
        protected Disposable viewEventStreamDisposable;

        private static final long serialVersionUID = -8881369000424535078L;
        
        /**
         * Create a new overview panel for this drawing view.
         * 
         * @param drawingView The view for which the overview is shown. 
         * @param width The desired displayable width of the overview.
         * @param height The desired displayable height of the overview.
         * @param closable Flag whether the view is closeable by the user.
         * @param placement Enum for where the view is located. 
         */
        public TSDrawingViewOverviewPanel(TSModelDrawingView drawingView,  int width, int height, boolean closable, TSSecondaryPanelPlacementType placement) {
            super((TSBaseCanvasInterface)drawingView.getCanvas(), width, height, closable, placement);
            this.drawingView = drawingView;
        }
        
        @Override
        public void addNotify() {
            // The subscription happens before super.addNotify, so updates arriving during
            // attachment are not missed.
            registerForViewEvents();
            addComponentListener(this);
            super.addNotify();
        }

        @Override
        public void removeNotify() {
            // The subscription ends on detach. componentHidden ends it too, and componentShown
            // starts it again.
            super.removeNotify();
            removeComponentListener(this);
            unRegisterForViewEvents();
        }
        
        protected TSEOverviewComponent newEmbeddedOverviewComponent() {
            return new TSDrawingViewOverviewComponent(getOwnerCanvas());
        }

        protected void registerForViewEvents(){
            unRegisterForViewEvents();
            if( drawingView != null &&
                drawingView.getEventManager() != null ) {
                
                viewEventStreamDisposable = drawingView.getEventManager().getViewUpdateEventFlux(drawingView, 1L).
                        subscribe(this::viewUpdated);
            }
        }
        
        protected void unRegisterForViewEvents(){
            // This disposes only a live subscription and then drops the reference, so repeated
            // calls are harmless.
            if( drawingView != null &&
                drawingView.getEventManager() != null &&
                viewEventStreamDisposable != null && !viewEventStreamDisposable.isDisposed()) {
                viewEventStreamDisposable.dispose();
                viewEventStreamDisposable = null;
            }
        }

        /**
         * This embedded overview component makes redraws depend on the master drawing view as
         * well.
         */
        public class TSDrawingViewOverviewComponent extends TSOverviewPanel.EmbeddedOverviewComponent {

            private static final long serialVersionUID = 1L;


            public TSDrawingViewOverviewComponent(TSBaseCanvasInterface canvas) {
                super(TSDrawingViewOverviewPanel.this, canvas);
            }
            
            protected TSSwingDrawingView getSwingDrawingView(){
                return (TSSwingDrawingView)drawingView;
            }
            
            protected TSOverview createOverview(TSBaseCanvasInterface canvas) {
                return new EmbeddedOverview(this, canvas) {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public void unregisterListeners() {
                        super.unregisterListeners();
                        unregisterAnimationTracker();
                        setAllowRedraw( false );
                    }

                    @Override
                    public boolean isAllowRedraw() {
                        // The overview redraws only when both it and the master view allow it.
                        // This means it also stays blank during the view's first update.
                        TSSwingDrawingView masterDrawingView = TSDrawingViewOverviewComponent.this.getSwingDrawingView();
                        boolean superAllowRedraw = super.isAllowRedraw();
                        if (masterDrawingView != null) {
                            boolean drawingViewAllowRedraw = masterDrawingView.isAllowRedraw();
                            if (superAllowRedraw != drawingViewAllowRedraw) {
                                TSLogger.trace(getClass(), "Ignore redraw");
                            }
                            return superAllowRedraw && drawingViewAllowRedraw;
                        } else {
                            return superAllowRedraw;
                        }
                    }
                    
                };
            }
            

        }

        public void viewUpdated(TSViewUpdateEvent event) {
            if( isShowing() ) {
                // log when the layout states of the view and the overview differ
                TSInteractiveCanvas overviewCanvas = (TSInteractiveCanvas)getOverviewComponent().getOverview();
                // A layout state that differs between view and overview is only traced. The
                // overview refreshes only while it is showing.
                if (drawingView.isLayoutRunning() != overviewCanvas.isLayoutRunning()) {
                    TSLogger.trace(getClass(), "Overview Layout running out of sync");
                }
                getOverviewComponent().updateOverview();
            }
            
        }

        @Override
        public void fitInCanvas(boolean redraw) {
            // Fit requests are dropped while the overview is hidden.
            if( isShowing() ) {
                super.fitInCanvas(redraw);
            } else {
                TSLogger.trace(getClass(), "Ignoring Overview Update");
            }
        }        
        
        /*
         * ComponentListener implementation
         */
        @Override
        public void componentResized(ComponentEvent e) {
            // do nothing for now

        }

        @Override
        public void componentMoved(ComponentEvent e) {
            // do nothing for now
        }

        @Override
        public void componentShown(ComponentEvent e) {
            registerForViewEvents();
        }

        @Override
        public void componentHidden(ComponentEvent e) {
            unRegisterForViewEvents();
        }

    }
    
    /**
     * Component event listener designed to observe size changes and update the display of overview window.
     * 
     */
    protected class TSSwingModelViewComponentListener extends ComponentAdapter {

        /**
         * Fits the view if auto-fit is set and shows the overview on the first resize if configured.
         */
        @Override
        public void componentResized(ComponentEvent event) {
            // Resize events are handled from either the canvas or the view component.
            if (getSwingCanvas() == event.getSource() || event.getSource() == component) {
                // Auto fit the view, if auto-fit is set
                if (getViewDefinition().isAutoFitInView()) {
                    // Auto-fit frames the bounding box of the geometric focus members in the
                    // viewport, with no margin.
                    List<TSGraphObject> focusGeometricObjects = TSViewportHelper.buildGeometricFocusMembersInViewPort(getCanvas());
                    TSConstRect rect = TSViewportHelper.findBoundingRectangle(focusGeometricObjects, 0.0);
                    getCanvas().fitRectInCanvas(rect, true);
                }
                // Show the Overview if necessary
                if (!initialShowOverviewHandled) {
                    // The embedded overview is shown at most once per listener, on its first
                    // qualifying resize.
                    if (getViewDefinition().isOverviewEmbedded() && getViewDefinition().isOverviewShowOnStart()) {
                        TSShowOverviewWindowSwingActionItem showAction = (TSShowOverviewWindowSwingActionItem)new TSShowOverviewWindowActionItemDefinition()
                                .newDesktopImplementation(TSUserAgent.Swing);
                        showAction.setView(TSSwingDrawingView.this);
                        showAction.onAction();
                    }
                    // The flag is set even when no overview was shown, so the check is made only
                    // once.
                    initialShowOverviewHandled = true;
                }
                // A resize may mean the view became visible, so delayed work is retried.
                TSSwingDrawingView.this.componentMaybeShown();
            }
        }

        /**
         * A show event will trigger any delayed update of this view.
         */
        @Override
        public void componentShown(ComponentEvent e) {
            // A show event runs any update, layout or auto-zoom delayed while the view was hidden.
            TSSwingDrawingView.this.componentMaybeShown();
        }

        /**
         * Tracks if the initial show of the overview has been handled for this listener based on the configuration of the view.
         */
        private boolean initialShowOverviewHandled;
        
    }

    // private instance fields.
    
    private boolean veryFirstUpdate = true;

    /**
     * This is the model element count after the previous update, used to detect a drop to zero.
     */
    private int preModelElementSize;

    private TSSwingModelViewComponent component;

    private TSTool savedToolInstance;

    private TSModelDrawingViewOverview overviewWindow;
    
    @Deprecated
    private TSOverviewPanel overviewPanel;

    /**
     * This is non-null only between addNotify and removeNotify of the view component.
     */
    protected ComponentListener componentListener;

    private boolean isEditing;
    
    /**
     * A single window input tool is shared by every instance of this class. This is why cleanUp
     * detaches it only when it is bound to this view's canvas.
     */
    private static TSEWindowInputTool inputTool = new TSEWindowInputTool();

    /**
     * Use the generated UID.
     */
    private static final long serialVersionUID = 1L;

}
