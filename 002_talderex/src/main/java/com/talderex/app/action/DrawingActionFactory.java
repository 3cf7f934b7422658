/*
 * Builds the Swing actions behind the drawing canvas, its tool buttons, its status bar and its
 * view-mode menus, all bound to one Model, one ModelDrawing and one ViewModeManager passed to the
 * constructor. Each public method returns a new action object whose performAction forwards to one
 * of those shared collaborators: tool actions switch the drawing's active tool, view-mode actions
 * call a setter on the ViewModeManager, and the layout and crossing actions change the drawing and
 * then report the chosen value through a caller-supplied callback. Since the factory keeps no
 * per-action state, every call yields an independent instance. The overview action is the one
 * exception that holds state of its own, a lazily created toggle helper.
 */
package com.talderex.app.action;

import com.talderex.app.Crossing;
import com.talderex.app.Layout;
import com.talderex.app.ViewModeManager;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.model.Model;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.Flow;
import com.talderex.model.type.gptp.GPTPDomain;
import com.talderex.model.type.ui.ViewMode;
import com.talderex.tsp.ModelDrawing;
import com.ralrotro.view.action.TSShowOverviewWindowActionItemDefinition;
import com.ralrotro.view.action.swing.TSShowOverviewWindowSwingActionItem;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.util.function.Consumer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * Factory for exposing {@link BaseAction}s related to the drawing component.
 */
public final class DrawingActionFactory {

    /**
     * Shared text, icon and tooltip for the "resource" variants of the view-mode actions, so every
     * such action looks the same in the status bar whichever flow, domain, IPDU or VLAN it
     * selects.
     */
    private static final ActionResource VIEW_MODE = ActionResource.of(
            RS.of("statusbar.viewmode.text"), RI.of("svg18.viewmode"), RS.of("statusbar.viewmode.tooltip")
    );

    /**
     * All actions built here share these three collaborators, so every action from one factory
     * acts on the same model, canvas and view-mode state.
     */
    private final Model model;
    private final ModelDrawing drawing;
    private final ViewModeManager viewModeManager;

    public BaseAction connectToolAction() {
        return ToolAction.createConnectAction(drawing);
    }

    /**
     * The crossing value supplies the action's label and icon; the callback lets the caller record
     * the choice before the drawing is redrawn.
     */
    public BaseAction crossingsAction(Crossing crossing, Consumer<Crossing> callback) {
        return new CrossingsAction(drawing, crossing, callback);
    }

    public BaseAction drawingFitAction() {
        return BaseAction.of(
                ActionResource.of(RS.of("statusbar.fit.text"), null, RS.of("statusbar.fit.tooltip")),
                drawing::fitInCanvas
        );
    }

    public BaseAction drawingLoadAction() {
        return BaseAction.of(
                ActionResource.of(RS.of("statusbar.layout.load.text"), null, RS.of("statusbar.layout.load.tooltip")),
                drawing::load
        );
    }

    public BaseAction drawingSaveAction() {
        return BaseAction.of(
                ActionResource.of(RS.of("statusbar.layout.save.text"), null, RS.of("statusbar.layout.save.tooltip")),
                drawing::save
        );
    }

    public BaseAction flowViewModeAction(Flow flow) {
        return new FlowViewModeAction(viewModeManager, flow);
    }

    /**
     * Unlike flowViewModeAction, which is labelled with the flow's name, this variant shows the
     * shared VIEW_MODE resource; both select the same flow when performed. The gPTP, IPDU and VLAN
     * pairs below follow the same pattern.
     */
    public BaseAction flowResourceViewModeAction(Flow flow) {
        return new FlowViewModeAction(VIEW_MODE, viewModeManager, flow);
    }

    public BaseAction gptpViewModeAction(GPTPDomain domain) {
        return new GPTPViewModeAction(viewModeManager, domain);
    }

    public BaseAction gptpResourceViewModeAction(GPTPDomain domain) {
        return new GPTPViewModeAction(VIEW_MODE, viewModeManager, domain);
    }

    public BaseAction ipduViewModeAction(IPDU ipdu) {
        return new IPDUViewModeAction(viewModeManager, ipdu);
    }

    public BaseAction ipduResourceViewModeAction(IPDU ipdu) {
        return new IPDUViewModeAction(VIEW_MODE, viewModeManager, ipdu);
    }

    /**
     * The layout value supplies both the label and the style passed to the drawing when the action
     * runs.
     */
    public BaseAction layoutAction(Layout layout, Consumer<Layout> callback) {
        return new LayoutAction(drawing, model, layout, callback);
    }

    public BaseAction normalViewModeAction() {
        return new NormalViewModeAction(viewModeManager);
    }

    /**
     * Each call returns a separate OverviewAction with its own overview helper, so two instances
     * toggle independently.
     */
    public BaseAction overviewAction() {
        return new OverviewAction(drawing);
    }

    public BaseAction panToolAction() {
        return ToolAction.createPanAction(drawing);
    }

    public BaseAction selectToolAction() {
        return ToolAction.createSelectAction(drawing);
    }

    public BaseAction vlanViewModeAction(VLAN vlan) {
        return new VLANViewModeAction(viewModeManager, vlan);
    }

    public BaseAction vlanResourceViewModeAction(VLAN vlan) {
        return new VLANViewModeAction(VIEW_MODE, viewModeManager, vlan);
    }

    public DrawingActionFactory(Model model, ModelDrawing drawing, ViewModeManager viewModeManager) {
        this.model = model;
        this.drawing = drawing;
        this.viewModeManager = viewModeManager;
    }

    /**
     * Applies one crossing style to the drawing, first telling the caller which style was picked.
     */
    private static final class CrossingsAction extends BaseAction {

        private static final long serialVersionUID = 6812241700083325557L;

        private final ModelDrawing drawing;
        private final Crossing crossing;
        private final Consumer<Crossing> callback;

        private CrossingsAction(ModelDrawing drawing, Crossing crossing, Consumer<Crossing> callback) {
            // Text and icon come from the crossing itself; the tooltip is left null.
            super(ActionResource.of(crossing.text(), crossing.icon(), null));
            this.drawing = drawing;
            this.crossing = crossing;
            this.callback = callback;
        }

        @Override
        protected void performAction() {
            // The callback runs before the drawing update, so anything it stores is already in
            // place when updateCrossings redraws.
            callback.accept(crossing);
            drawing.updateCrossings(crossing);
        }

    }

    private static final class LayoutAction extends BaseAction {

        private static final long serialVersionUID = -7222619814968700890L;

        private final ModelDrawing drawing;
        private final Model model;
        private final Layout layout;
        private final Consumer<Layout> callback;

        /**
         * The label is derived from the layout value through RS, not from a resource key.
         */
        private LayoutAction(ModelDrawing drawing, Model model, Layout layout, Consumer<Layout> callback) {
            super(RS.of(layout));
            this.drawing = drawing;
            this.model = model;
            this.layout = layout;
            this.callback = callback;
        }

        @Override
        protected void performAction() {
            // The layout is applied by sending a command built by the drawing through
            // model.transmit, and only after that is the callback told which layout was chosen.
            model.transmit(drawing.createLayoutCommand(layout.style()));
            callback.accept(layout);
        }

    }

    private static final class OverviewAction extends BaseAction {

        private static final long serialVersionUID = -4899337945985643904L;

        private final ModelDrawing drawing;

        /**
         * Stays null until the first performAction; after that the same helper is reused so it
         * keeps track of its overview panel between toggles.
         */
        @Nullable
        private ActionItem actionItem;

        /**
         * Adapts the library's show-overview item so the overview panel embedded in the drawing
         * view can be toggled from a plain action and can report back when it is hidden.
         */
        private static final class ActionItem extends TSShowOverviewWindowSwingActionItem {

            private final ModelDrawing drawing;
            private final Consumer<Boolean> setSelectedCallback;

            private ActionItem(ModelDrawing drawing, Consumer<Boolean> setSelectedCallback) {
                super(new TSShowOverviewWindowActionItemDefinition());
                this.drawing = drawing;
                this.setSelectedCallback = setSelectedCallback;
            }

            /**
             * Public entry point used by OverviewAction; it always routes to the embedded-overview
             * toggle.
             */
            public void onAction() {
                onToggleEmbeddedOverview();
            }

            @Override
            protected void onToggleEmbeddedOverview() {
                // Toggle decision: a panel that exists and is showing gets hidden; a missing or
                // hidden panel is handed to the library to show.
                boolean wasVisible = overviewPanel != null && overviewPanel.isVisible();
                if (wasVisible) {
                    // Hiding fires componentHidden on the listener added below, which in turn
                    // clears the action's selected state.
                    overviewPanel.setVisible(false);
                } else {
                    // After the library call the code expects overviewPanel to be non-null, since
                    // it is dereferenced right away.
                    super.onToggleEmbeddedOverview();
                    // Every listener on the panel is removed before one is added, so repeated show
                    // toggles do not pile up several hide callbacks on the same panel.
                    for (final ComponentListener listener : overviewPanel.getComponentListeners()) {
                        overviewPanel.removeComponentListener(listener);
                    }
                    // However the panel is hidden, through this toggle or otherwise, the owning
                    // action is deselected through the callback, keeping its selected state in
                    // step with what is on screen.
                    overviewPanel.addComponentListener(new ComponentAdapter() {
                        @Override
                        public void componentHidden(ComponentEvent e) {
                            setSelectedCallback.accept(false);
                        }
                    });
                }
            }

            /**
             * Supplies the Swing view of the wrapped ModelDrawing.
             */
            protected TSSwingDrawingView getDrawingView() {
                return drawing.view();
            }

        }

        private OverviewAction(ModelDrawing drawing) {
            super(ActionResource.of(RS.of("statusbar.overview.text"), null, RS.of("statusbar.overview.tooltip")));
            this.drawing = drawing;
        }

        @Override
        protected void performAction() {
            // Lazy creation: the first click builds the helper and binds its hide callback to this
            // action's setSelected; later clicks reuse it.
            if (actionItem == null) {
                actionItem = new ActionItem(drawing, this::setSelected);
            }
            actionItem.onAction();
        }

    }

    private static final class ToolAction extends BaseAction {

        private static final long serialVersionUID = 5169490109625262527L;

        private final ModelDrawing drawing;

        /**
         * Name handed to drawing.setActiveTool; the three factory methods below fix the values
         * used.
         */
        private final String toolName;

        private ToolAction(ActionResource actionResource, ModelDrawing drawing, @NonNls String toolName, int mnemonicKey) {
            super(actionResource);
            this.drawing = drawing;
            this.toolName = toolName;
            // Stores the mnemonic under the standard Swing MNEMONIC_KEY, e.g. VK_C for the connect
            // tool.
            putValue(MNEMONIC_KEY, mnemonicKey);
        }

        private static ToolAction createConnectAction(ModelDrawing drawing) {
            return new ToolAction(
                    ActionResource.of(RS.of("action.tool.connect.text"), RI.of("svg24.tool.connect"), RS.of("action.tool.connect.tooltip")),
                    drawing,
                    "AddConnectionBetweenTool",
                    KeyEvent.VK_C
            );
        }

        private static ToolAction createPanAction(ModelDrawing drawing) {
            return new ToolAction(
                    ActionResource.of(RS.of("action.tool.pan.text"), RI.of("svg24.tool.pan"), RS.of("action.tool.pan.tooltip")),
                    drawing,
                    "Pan Tool",
                    KeyEvent.VK_P
            );
        }

        private static ToolAction createSelectAction(ModelDrawing drawing) {
            return new ToolAction(
                    ActionResource.of(RS.of("action.tool.select.text"), RI.of("svg24.tool.select"), RS.of("action.tool.select.tooltip")),
                    drawing,
                    "Select Tool",
                    KeyEvent.VK_S
            );
        }

        @Override
        protected void performAction() {
            // Switching tools goes entirely through the drawing, keyed by the stored name.
            drawing.setActiveTool(toolName);
        }

    }

    private static final class FlowViewModeAction extends BaseAction {

        private static final long serialVersionUID = 5380529011311825627L;

        private final ViewModeManager viewModeManager;
        private final Flow flow;

        private FlowViewModeAction(ActionResource actionResource, ViewModeManager viewModeManager, Flow flow) {
            super(actionResource);
            this.viewModeManager = viewModeManager;
            this.flow = flow;
        }

        /**
         * Name-labelled variant: the menu text is the flow's name as a string, with no icon or
         * tooltip from a resource.
         */
        private FlowViewModeAction(ViewModeManager viewModeManager, Flow flow) {
            super(flow.name().toString());
            this.viewModeManager = viewModeManager;
            this.flow = flow;
        }

        @Override
        protected void performAction() {
            // Forwards the flow to the ViewModeManager; what the view shows then is decided there.
            viewModeManager.setFlow(flow);
        }

    }

    private static final class GPTPViewModeAction extends BaseAction {

        private static final long serialVersionUID = -484750529738037286L;

        private final ViewModeManager viewModeManager;
        private final GPTPDomain domain;

        private GPTPViewModeAction(ActionResource actionResource, ViewModeManager viewModeManager, GPTPDomain domain) {
            super(actionResource);
            this.viewModeManager = viewModeManager;
            this.domain = domain;
        }

        private GPTPViewModeAction(ViewModeManager viewModeManager, GPTPDomain domain) {
            super(domain.name().toString());
            this.viewModeManager = viewModeManager;
            this.domain = domain;
        }

        @Override
        protected void performAction() {
            viewModeManager.setGPTPDomain(domain);
        }

    }

    private static final class IPDUViewModeAction extends BaseAction {

        private static final long serialVersionUID = -5147448239311861392L;

        private final ViewModeManager viewModeManager;
        private final IPDU ipdu;

        private IPDUViewModeAction(ActionResource actionResource, ViewModeManager viewModeManager, IPDU ipdu) {
            super(actionResource);
            this.viewModeManager = viewModeManager;
            this.ipdu = ipdu;
        }

        private IPDUViewModeAction(ViewModeManager viewModeManager, IPDU ipdu) {
            super(ipdu.name().toString());
            this.viewModeManager = viewModeManager;
            this.ipdu = ipdu;
        }

        @Override
        protected void performAction() {
            viewModeManager.setIPDUFlow(ipdu);
        }

    }

    private static final class NormalViewModeAction extends BaseAction {

        private static final long serialVersionUID = 3990687252361250033L;

        private final ViewModeManager viewModeManager;

        private NormalViewModeAction(ViewModeManager viewModeManager) {
            // Label derived from the NORMAL view-mode type rather than from a fixed resource key.
            super(RS.of(ViewMode.Type.NORMAL));
            this.viewModeManager = viewModeManager;
        }

        @Override
        protected void performAction() {
            // Returns the view to its normal mode, undoing any flow, gPTP, IPDU or VLAN selection
            // made through the other actions.
            viewModeManager.setNormal();
        }

    }

    private static final class VLANViewModeAction extends BaseAction {

        private static final long serialVersionUID = 5969587034874463019L;

        private final ViewModeManager viewModeManager;
        private final VLAN vlan;

        private VLANViewModeAction(ActionResource actionResource, ViewModeManager viewModeManager, VLAN vlan) {
            super(actionResource);
            this.viewModeManager = viewModeManager;
            this.vlan = vlan;
        }

        private VLANViewModeAction(ViewModeManager viewModeManager, VLAN vlan) {
            super(vlan.name().toString());
            this.viewModeManager = viewModeManager;
            this.vlan = vlan;
        }

        @Override
        protected void performAction() {
            viewModeManager.setVLAN(vlan);
        }

    }

}
