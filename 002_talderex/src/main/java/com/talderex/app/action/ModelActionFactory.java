/*
 * Builds the actions behind the toolbar, menus and status bar that add, edit, delete, undo and
 * redo objects in the model. Most actions follow one path: show a dialog through the shared UI,
 * and only when it reports true, open a transaction in a try-with-resources block and write the
 * dialog's data into the model. Add actions that need a source object (a port, host, flow or path)
 * compute a context once, when the factory method is called, and disable themselves if that
 * context reports an error. The link, global timer, undo and redo actions are registered as Spring
 * beans and refresh their enabled state from model events. Holding Ctrl on a toolbar add button
 * adds an object with default values and skips the dialog.
 */
package com.talderex.app.action;

import com.talderex.action.context.CANLinkContext;
import com.talderex.action.context.EthernetLinkContext;
import com.talderex.action.context.FlexRayLinkContext;
import com.talderex.action.context.GPTPContext;
import com.talderex.action.context.IPDUContext;
import com.talderex.action.context.LINLinkContext;
import com.talderex.action.context.TimerContext;
import com.talderex.action.context.flow.CANFrameContext;
import com.talderex.action.context.flow.CapturedStreamContext;
import com.talderex.action.context.flow.EthernetFrameContext;
import com.talderex.action.context.flow.FlexRayFrameContext;
import com.talderex.action.context.flow.LINFrameContext;
import com.talderex.action.context.flow.UDPDatagramContext;
import com.talderex.action.dialog.BusDialog;
import com.talderex.action.dialog.CANLinkDialog;
import com.talderex.action.dialog.CommentDialog;
import com.talderex.action.dialog.EthernetLinkDialog;
import com.talderex.action.dialog.FlexRayBusDialog;
import com.talderex.action.dialog.FlexRayLinkDialog;
import com.talderex.action.dialog.GPTPDialog;
import com.talderex.action.dialog.HostDialog;
import com.talderex.action.dialog.HostEthernetPortDialog;
import com.talderex.action.dialog.IPDUDialog;
import com.talderex.action.dialog.LINLinkDialog;
import com.talderex.action.dialog.SensorDialog;
import com.talderex.action.dialog.SwitchDialog;
import com.talderex.action.dialog.SwitchEthernetPortDialog;
import com.talderex.action.dialog.TimerDialog;
import com.talderex.action.dialog.VLANDialog;
import com.talderex.action.dialog.flow.CANFrameDialog;
import com.talderex.action.dialog.flow.CapturedStreamDialog;
import com.talderex.action.dialog.flow.EthernetFrameDialog;
import com.talderex.action.dialog.flow.FlexRayFrameDialog;
import com.talderex.action.dialog.flow.LINFrameDialog;
import com.talderex.action.dialog.flow.UDPDatagramDialog;
import com.talderex.base.Events;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.base.UI;
import com.talderex.common.DataResult;
import com.talderex.common.Result;
import com.talderex.model.ITransaction;
import com.talderex.model.Model;
import com.talderex.model.ModelObject;
import com.talderex.model.type.CANBus;
import com.talderex.model.type.Comment;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.FlexRayBus;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.LINBus;
import com.talderex.model.type.Sensor;
import com.talderex.model.type.Switch;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.CANFrame;
import com.talderex.model.type.flow.CapturedStream;
import com.talderex.model.type.flow.CapturedStreamPath;
import com.talderex.model.type.flow.EthernetFrame;
import com.talderex.model.type.flow.EthernetFramePath;
import com.talderex.model.type.flow.FlexRayFrame;
import com.talderex.model.type.flow.LINFrame;
import com.talderex.model.type.flow.UDPDatagram;
import com.talderex.model.type.flow.UDPDatagramPath;
import com.talderex.model.type.gptp.GPTPDomain;
import com.talderex.model.type.port.HostCANPort;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.model.type.port.HostFlexRayPort;
import com.talderex.model.type.port.HostLINPort;
import com.talderex.model.type.port.SensorEthernetPort;
import com.talderex.model.type.port.SwitchEthernetPort;
import com.talderex.model.type.timer.CapturedStreamTimer;
import com.talderex.model.type.timer.EthernetFrameTimer;
import com.talderex.model.type.timer.IPDUTimer;
import com.talderex.model.type.timer.Timer;
import com.talderex.model.type.timer.UDPDatagramTimer;
import com.talderex.ui.TCNDialog;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.EventListener;

@Configuration
public class ModelActionFactory {
    /**
     * These toolbar add actions are not registered as beans, so each call returns a separate
     * instance with its own Env. All except addVLANAction return a QuickModelAction, which
     * supports the Ctrl shortcut.
     */
    public BaseAction addCANBusAction() { return new AddCANBusAction(env()); }
    public BaseAction addFlexRayBusAction() { return new AddFlexRayBusAction(env()); }
    public BaseAction addHostAction() { return new AddHostAction(env()); }
    public BaseAction addLINBusAction() { return new AddLINBusAction(env()); }
    public BaseAction addSensorAction() { return new AddSensorAction(configuration, env()); }
    public BaseAction addSwitchAction() { return new AddSwitchAction(env()); }
    /**
     * This no-argument overload is the bean for the toolbar's global timer button; the overloads
     * that take a flow, path or IPDU below create timers tied to that object instead.
     */
    @Bean public BaseAction addTimerAction() { return new AddGlobalTimerAction(env()); }
    public BaseAction addVLANAction() { return new AddVLANAction(env()); }

    /**
     * Registering the link actions as beans lets their ModelChanged listeners run, which keeps
     * their enabled state and tooltip in step with whether a link can currently be added.
     */
    @Bean public BaseAction addCANLinkAction() { return new AddCANLinkAction(env()); }
    @Bean public BaseAction addEthernetLinkAction() { return new AddEthernetLinkAction(env()); }
    @Bean public BaseAction addFlexRayLinkAction() { return new AddFlexRayLinkAction(env()); }
    @Bean public BaseAction addLINLinkAction() { return new AddLINLinkAction(env()); }

    /**
     * The frame context is computed from sourcePort here, at construction, not when the action
     * runs. An action built earlier therefore keeps the state the model had at that moment.
     */
    public BaseAction addCANFrameAction(HostCANPort sourcePort) {
        return new AddCANFrameAction(env(), sourcePort);
    }

    public BaseAction addFlexRayFrameAction(HostFlexRayPort sourcePort) {
        return new AddFlexRayFrameAction(env(), sourcePort);
    }

    /**
     * The host passed in is used as the gm of the new domain's context; see AddGPTPDomainAction.
     */
    public BaseAction addGPTPDomainAction(Host gm) { return new AddGPTPDomainAction(env(), gm); }
    public BaseAction addIPDUAction(Host sourceHost) { return new AddIPDUAction(env(), sourceHost); }
    public BaseAction addLINFrameAction(HostLINPort sourcePort) { return new AddLINFrameAction(env(), sourcePort); }

    /**
     * Java selects the overload from the static type of the argument, and each one forwards to the
     * matching TimerContext.of overload inside AddTimerAction.
     */
    public BaseAction addTimerAction(CapturedStream flow) { return new AddTimerAction(env(), flow); }
    public BaseAction addTimerAction(CapturedStreamPath path) { return new AddTimerAction(env(), path); }
    public BaseAction addTimerAction(EthernetFrame flow) { return new AddTimerAction(env(), flow); }
    public BaseAction addTimerAction(EthernetFramePath path) { return new AddTimerAction(env(), path); }
    public BaseAction addTimerAction(IPDU ipdu) { return new AddTimerAction(env(), ipdu); }
    public BaseAction addTimerAction(UDPDatagram flow) { return new AddTimerAction(env(), flow); }
    public BaseAction addTimerAction(UDPDatagramPath path) { return new AddTimerAction(env(), path); }

    /**
     * The generic resource text is replaced by the VLAN's name, so a menu that lists one action
     * per VLAN shows one entry per name. vlan is dereferenced for that label after the action is
     * built, so a null vlan fails here.
     */
    public BaseAction addCapturedStreamAction(SensorEthernetPort sourcePort, VLAN vlan) {
        BaseAction action = new AddCapturedStreamAction(env(), sourcePort, vlan);
        action.setText(vlan.name().toString());
        return action;
    }

    public BaseAction addEthernetFrameAction(HostEthernetPort sourcePort, VLAN vlan) {
        BaseAction action = new AddEthernetFrameAction(env(), sourcePort, vlan);
        action.setText(vlan.name().toString());
        return action;
    }

    public BaseAction addUDPDatagramAction(HostEthernetPort sourcePort, VLAN vlan) {
        BaseAction action = new AddUDPDatagramAction(env(), sourcePort, vlan);
        action.setText(vlan.name().toString());
        return action;
    }

    /**
     * Static because DeleteAction needs neither the UI nor the factory's model; the transaction
     * comes from the Model.Context of the objects being deleted.
     */
    public static BaseAction deleteAction(ModelObject object) { return new DeleteAction(object); }
    public static BaseAction deleteAction(Model.Context context) { return new DeleteAction(context); }

    public BaseAction editCommentAction() {
        return new EditCommentAction(env());
    }

    public BaseAction editAction(CANBus bus) {
        return new EditCANBusAction(env(), bus);
    }

    public BaseAction editAction(CANFrame flow) {
        return new EditCANFrameAction(env(), flow);
    }

    public BaseAction editAction(CapturedStream flow) {
        return new EditCapturedStreamAction(env(), flow);
    }

    /**
     * The four timer overloads differ only in their type argument. TimerContext::of resolves to
     * the overload for that timer type at compile time, so each EditTimerAction builds the right
     * context when it runs.
     */
    public BaseAction editAction(CapturedStreamTimer timer) {
        return new EditTimerAction<>(env(), timer, TimerContext::of);
    }

    public BaseAction editAction(EthernetFrame flow) {
        return new EditEthernetFrameAction(env(), flow);
    }

    public BaseAction editAction(EthernetFrameTimer timer) {
        return new EditTimerAction<>(env(), timer, TimerContext::of);
    }

    public BaseAction editAction(FlexRayBus bus) {
        return new EditFlexRayBusAction(env(), bus);
    }

    public BaseAction editAction(FlexRayFrame flow) {
        return new EditFlexRayFrameAction(env(), flow);
    }

    public BaseAction editAction(GPTPDomain domain) {
        return new EditGPTPDomainAction(env(), domain);
    }

    public BaseAction editAction(Host device) {
        return new EditHostAction(env(), device);
    }

    public BaseAction editAction(HostEthernetPort port) {
        return new EditHostPortAction(env(), port);
    }

    public BaseAction editAction(IPDU ipdu) {
        return new EditIPDUAction(env(), ipdu);
    }

    public BaseAction editAction(IPDUTimer timer) {
        return new EditTimerAction<>(env(), timer, TimerContext::of);
    }

    public BaseAction editAction(LINBus bus) {
        return new EditLINBusAction(env(), bus);
    }

    public BaseAction editAction(LINFrame flow) {
        return new EditLINFrameAction(env(), flow);
    }

    /**
     * Only EthernetLink has an edit action here; the CAN, FlexRay and LIN links added by the link
     * actions below have no editAction overload.
     */
    public BaseAction editAction(EthernetLink link) {
        return new EditLinkAction(env(), link);
    }

    /**
     * Sensor editing is the only edit action that also needs the application configuration, which
     * is passed through to SensorDialog.
     */
    public BaseAction editAction(Sensor device) {
        return new EditSensorAction(configuration, env(), device);
    }

    public BaseAction editAction(Switch device) {
        return new EditSwitchAction(env(), device);
    }

    public BaseAction editAction(SwitchEthernetPort port) {
        return new EditSwitchPortAction(env(), port);
    }

    public BaseAction editAction(UDPDatagram flow) {
        return new EditUDPDatagramAction(env(), flow);
    }

    public BaseAction editAction(UDPDatagramTimer timer) {
        return new EditTimerAction<>(env(), timer, TimerContext::of);
    }

    public BaseAction editAction(VLAN vlan) {
        return new EditVLANAction(env(), vlan);
    }

    /**
     * Behaves like editAction(IPDU) but labels the entry with a resource text formatted with the
     * IPDU's name, for a list where several IPDUs appear side by side.
     */
    public BaseAction editActionHost(IPDU ipdu) {
        BaseAction action = new EditIPDUAction(env(), ipdu);
        action.setText(RS.to("action.model.edit.ipdu.text", ipdu.name()));
        return action;
    }

    /**
     * Undo and redo are beans so that their listeners receive ModelHistoryChanged events, which
     * drive their enabled state.
     */
    @Bean
    public BaseAction redoAction() {
        return new RedoAction(model);
    }

    @Bean
    public BaseAction undoAction() {
        return new UndoAction(model);
    }

    /**
     * Fully qualified because the Spring annotation Configuration is imported under the same
     * simple name.
     */
    private final com.talderex.base.Configuration configuration;
    private final Model model;
    private final UI ui;

    /**
     * All three values are injected by Spring through this constructor; ui and model are later
     * bundled into an Env for each action.
     */
    public ModelActionFactory(com.talderex.base.Configuration configuration, Model model, UI ui) {
        this.configuration = configuration;
        this.model = model;
        this.ui = ui;
    }

    /**
     * Packs the injected UI and model into a small record so action constructors take one argument
     * instead of two. A new record is made per call, but both parts refer to the same shared
     * objects.
     */
    private Env env() { return new Env(ui, model); }

    /**
     * Base for the add and edit actions: it keeps the UI to show dialogs on and the model to open
     * transactions on. Subclasses reach both only through createTransaction and show.
     */
    private abstract static class ModelAction extends BaseAction {
        private static final long serialVersionUID = 5970996439249664928L;
        private final UI ui;
        private final Model model;

        protected ModelAction(ActionResource actionResource, Env env) {
            super(actionResource);
            this.ui = env.ui();
            this.model = env.model();
        }

        /**
         * Opens a transaction on the factory's model. Callers use it in try-with-resources, so the
         * transaction is closed even if the model change throws.
         */
        protected final ITransaction createTransaction() {
            return model.createTransaction();
        }

        /**
         * Shows the dialog through the shared UI. Every caller treats true as confirmation and
         * changes the model only in that case, so a cancelled dialog leaves the model untouched.
         */
        protected final boolean show(TCNDialog dialog) {
            return ui.show(dialog);
        }

    }

    /**
     * Toolbar action for a new CAN bus. A normal click goes through the dialog in performAction;
     * Ctrl-click goes to performQuickAction and adds a bus with default values.
     */
    private static final class AddCANBusAction extends QuickModelAction {
        private static final long serialVersionUID = -579215978343048447L;
        private AddCANBusAction(Env env) {
            super(ActionResource.of(RS.of("toolbar.add.can_bus.text"),
                    RI.of("svg24.model.bus"),
                    RS.of("toolbar.add.can_bus.tooltip")), env);
        }
        @Override
        protected void performAction() {
            // BusDialog serves both CAN and LIN buses; createCAN pairs with canData below, while
            // the LIN action uses createLIN with linData.
            BusDialog dialog = BusDialog.createCAN();
            if (show(dialog)) {
                // The bus is added only after the dialog is confirmed, and the transaction is
                // closed when the block ends, including when add throws.
                try (ITransaction transaction = createTransaction()) {
                    CANBus.add(transaction, dialog.canData());
                }
            }
        }
        @Override
        protected void performQuickAction() {
            try (ITransaction transaction = createTransaction()) {
                // Quick path: no dialog is shown, and CANBus.addDefault supplies every value.
                CANBus.addDefault(transaction);
            }
        }
    }

    /**
     * Same two paths as the CAN bus action, with FlexRayBusDialog supplying the data in the dialog
     * path.
     */
    private static final class AddFlexRayBusAction extends QuickModelAction {
        private static final long serialVersionUID = 2347269251884586309L;
        private AddFlexRayBusAction(Env env) {
            super(ActionResource.of(RS.of("toolbar.add.flexray_bus.text"),
                    RI.of("svg24.model.bus"),
                    RS.of("toolbar.add.flexray_bus.tooltip")), env);
        }
        @Override
        protected void performAction() {
            FlexRayBusDialog dialog = FlexRayBusDialog.of();
            if (show(dialog)) {
                try (ITransaction transaction = createTransaction()) {
                    FlexRayBus.add(transaction, dialog.data());
                }
            }
        }
        @Override
        protected void performQuickAction() {
            try (ITransaction transaction = createTransaction()) {
                FlexRayBus.addDefault(transaction);
            }
        }
    }

    /**
     * Adds a host either from HostDialog's data or, on the quick path, with Host.addDefault.
     */
    private static final class AddHostAction extends QuickModelAction {
        private static final long serialVersionUID = 3067711624094482583L;
        private AddHostAction(Env env) {
            super(ActionResource.of(RS.of("toolbar.add.host.text"),
                    RI.of("svg24.model.host"),
                    RS.of("toolbar.add.host.tooltip")), env);
        }
        @Override
        protected void performAction() {
            HostDialog dialog = HostDialog.of();
            if (show(dialog)) {
                try (ITransaction transaction = createTransaction()) {
                    Host.add(transaction, dialog.data());
                }
            }
        }
        @Override
        protected void performQuickAction() {
            try (ITransaction transaction = createTransaction()) {
                Host.addDefault(transaction);
            }
        }
    }

    /**
     * Shares BusDialog with the CAN bus action but reads linData, the LIN side of the dialog.
     */
    private static final class AddLINBusAction extends QuickModelAction {
        private static final long serialVersionUID = -2780113865857892174L;
        private AddLINBusAction(Env env) {
            super(ActionResource.of(RS.of("toolbar.add.lin_bus.text"),
                    RI.of("svg24.model.bus"),
                    RS.of("toolbar.add.lin_bus.tooltip")), env);
        }
        @Override
        protected void performAction() {
            BusDialog dialog = BusDialog.createLIN();
            if (show(dialog)) {
                try (ITransaction transaction = createTransaction()) {
                    LINBus.add(transaction, dialog.linData());
                }
            }
        }
        @Override
        protected void performQuickAction() {
            try (ITransaction transaction = createTransaction()) {
                LINBus.addDefault(transaction);
            }
        }
    }

    /**
     * Unlike the other add actions, this one keeps the configuration so SensorDialog can be built
     * with it.
     */
    private static final class AddSensorAction extends QuickModelAction {
        private static final long serialVersionUID = 6472584366172431100L;
        private final com.talderex.base.Configuration configuration;
        private AddSensorAction(com.talderex.base.Configuration configuration, Env env) {
            super(ActionResource.of(RS.of("toolbar.add.sensor.text"),
                    RI.of("svg24.model.sensor"),
                    RS.of("toolbar.add.sensor.tooltip")), env);
            this.configuration = configuration;
        }
        @Override
        protected void performAction() {
            SensorDialog dialog = SensorDialog.create(configuration );
            if (show(dialog)) {
                try (ITransaction transaction = createTransaction()) {
                    Sensor.add(transaction, dialog.data());
                }
            }
        }
        @Override
        protected void performQuickAction() {
            try (ITransaction transaction = createTransaction()) {
                // The quick path does not use configuration; Sensor.addDefault works from the
                // transaction alone.
                Sensor.addDefault(transaction);
            }
        }
    }

    /**
     * Adds a switch from SwitchDialog's data, or with defaults on the quick path.
     */
    private static final class AddSwitchAction extends QuickModelAction {
        private static final long serialVersionUID = 1094236808920001084L;
        private AddSwitchAction(Env env) {
            super(ActionResource.of(RS.of("toolbar.add.switch.text"),
                    RI.of("svg24.model.switch"),
                    RS.of("toolbar.add.switch.tooltip")), env);
        }
        @Override
        protected void performAction() {
            SwitchDialog dialog = SwitchDialog.of();
            if (show(dialog)) {
                try (ITransaction transaction = createTransaction()) {
                    Switch.add(transaction, dialog.data());
                }
            }
        }
        @Override
        protected void performQuickAction() {
            try (ITransaction transaction = createTransaction()) {
                Switch.addDefault(transaction);
            }
        }
    }

    /**
     * Adds a CAN link between a bus and a port chosen in the dialog. The resource is static so the
     * listener can restore its default tooltip once links become possible again.
     */
    private static final class AddCANLinkAction extends ModelAction {
        private static final long serialVersionUID = -8504766733900784413L;
        private static final ActionResource ACTION_RESOURCE =
                ActionResource.of(RS.of("toolbar.add.can_link.text"),
                        RI.of("svg24.model.link"),
                        RS.of("toolbar.add.can_link.tooltip"));
        private AddCANLinkAction(Env env) { super(ACTION_RESOURCE, env); }
        /**
         * Runs on each model change and checks whether a global CAN link context could be built
         * now; an error disables the action and becomes its tooltip.
         */
        @EventListener
        private void onEvent(Events.ModelChanged event) {
            // toResult() keeps only the error side, so the optional holds an error when no link
            // can be added and is empty when one can.
            Optional<CANLinkContext.Error> error = CANLinkContext.ofGlobal().toResult().toOptional();
            boolean newIsEnabled = error.isEmpty();
            // Enabled state and tooltip are written together, and only when the computed state
            // differs from the current one.
            if (newIsEnabled != isEnabled()) {
                setEnabled(newIsEnabled);
                // While disabled, the tooltip is the resource text for the error; when enabled, it
                // goes back to the tooltip from ACTION_RESOURCE.
                setTooltip(error.map(RS::to).orElseGet(ACTION_RESOURCE::toolTip));

            }
        }
        @Override protected void performAction() {
            // The context is built again at click time rather than reusing the listener's result;
            // if none can be built, nothing happens.
            CANLinkContext.ofGlobal().ifPresent(this::performAction);
        }
        private void performAction(CANLinkContext context) {
            CANLinkDialog dialog = CANLinkDialog.of(context);
            if (show(dialog)) {
                try (ITransaction transaction = createTransaction()) {
                    // The bus and port come from the dialog, and the link is created through the
                    // bus, not through a static add.
                    dialog.bus().addLink(transaction, dialog.port());
                }
            }
        }
    }

    /**
     * Same listener-and-dialog scheme as the CAN link action, but its context comes from
     * createGlobal and the link is stored through EthernetLink.add with a source, a target and
     * link data.
     */
    private static final class AddEthernetLinkAction extends ModelAction {
        private static final long serialVersionUID = -2452898869052553272L;
        private static final ActionResource ACTION_RESOURCE =
                ActionResource.of(RS.of("toolbar.add.link.text"),
                        RI.of("svg24.model.link"),
                        RS.of("toolbar.add.link.tooltip"));
        private AddEthernetLinkAction(Env env) { super(ACTION_RESOURCE, env); }
        @EventListener
        private void onEvent(Events.ModelChanged event) {
            Optional<EthernetLinkContext.Error> error = EthernetLinkContext.createGlobal().toResult().toOptional();
            boolean newIsEnabled = error.isEmpty();
            if (newIsEnabled != isEnabled()) {
                setEnabled(newIsEnabled);
                setTooltip(error.map(RS::to).orElseGet(ACTION_RESOURCE::toolTip));

            }
        }
        @Override protected void performAction() {
            EthernetLinkContext.createGlobal().ifPresent(this::performAction);
        }
        private void performAction(EthernetLinkContext context) {
            EthernetLinkDialog dialog = EthernetLinkDialog.of(context);
            if (show(dialog)) {
                try (ITransaction transaction = createTransaction()) {
                    // Source, target and data are all read from the confirmed dialog, so the two
                    // ends are picked there and not taken from the context.
                    EthernetLink.add(transaction, dialog.source(), dialog.target(), dialog.data());
                }
            }
        }
    }

    /**
     * FlexRay counterpart of the CAN link action: the context is built with ofGlobal, and the link
     * is added through the bus chosen in the dialog.
     */
    private static final class AddFlexRayLinkAction extends ModelAction {
        private static final long serialVersionUID = -8929547266977273297L;
        private static final ActionResource ACTION_RESOURCE =
                ActionResource.of(RS.of("toolbar.add.flexray_link.text"),
                        RI.of("svg24.model.link"),
                        RS.of("toolbar.add.flexray_link.tooltip"));
        private AddFlexRayLinkAction(Env env) { super(ACTION_RESOURCE, env); }
        @EventListener
        private void onEvent(Events.ModelChanged event) {
            Optional<FlexRayLinkContext.Error> error = FlexRayLinkContext.ofGlobal().toResult().toOptional();
            boolean newIsEnabled = error.isEmpty();
            if (newIsEnabled != isEnabled()) {
                setEnabled(newIsEnabled);
                setTooltip(error.map(RS::to).orElseGet(ACTION_RESOURCE::toolTip));

            }
        }
        @Override protected void performAction() {
            FlexRayLinkContext.ofGlobal().ifPresent(this::performAction);
        }
        private void performAction(FlexRayLinkContext context) {
            FlexRayLinkDialog dialog = FlexRayLinkDialog.of(context);
            if (show(dialog)) {
                try (ITransaction transaction = createTransaction()) {
                    dialog.bus().addLink(transaction, dialog.port());
                }
            }
        }
    }

    /**
     * LIN counterpart of the CAN link action, with the same enable rule and the same bus-based
     * addLink call.
     */
    private static final class AddLINLinkAction extends ModelAction {
        private static final long serialVersionUID = 8331042362362210105L;
        private static final ActionResource ACTION_RESOURCE =
                ActionResource.of(RS.of("toolbar.add.lin_link.text"),
                        RI.of("svg24.model.link"),
                        RS.of("toolbar.add.lin_link.tooltip"));
        private AddLINLinkAction(Env env) { super(ACTION_RESOURCE, env); }
        @EventListener
        private void onEvent(Events.ModelChanged event) {
            Optional<LINLinkContext.Error> error = LINLinkContext.ofGlobal().toResult().toOptional();
            boolean newIsEnabled = error.isEmpty();
            if (newIsEnabled != isEnabled()) {
                setEnabled(newIsEnabled);
                setTooltip(error.map(RS::to).orElseGet(ACTION_RESOURCE::toolTip));

            }
        }
        @Override protected void performAction() {
            LINLinkContext.ofGlobal().ifPresent(this::performAction);
        }
        private void performAction(LINLinkContext context) {
            LINLinkDialog dialog = LINLinkDialog.of(context);
            if (show(dialog)) {
                try (ITransaction transaction = createTransaction()) {
                    dialog.bus().addLink(transaction, dialog.port());
                }
            }
        }
    }

    /**
     * Toolbar action for a timer that is not tied to a flow or IPDU. Its enabled state follows
     * TimerContext.canCreateGlobal on each model change.
     */
    private static final class AddGlobalTimerAction extends ModelAction {
        private static final long serialVersionUID = -7537142767721719252L;
        private static final ActionResource ACTION_RESOURCE =
                ActionResource.of(RS.of("toolbar.add.timer.text"),
                        RI.of("svg24.model.timer"),
                        RS.of("toolbar.add.timer.tooltip"));
        private AddGlobalTimerAction(Env env) { super(ACTION_RESOURCE, env); }
        @EventListener
        private void onEvent(Events.ModelChanged event) {
            // Unlike the link actions, the check returns a Result directly; an empty result means
            // no error, so the action is enabled.
            Result<TimerContext.Error> contextResult = TimerContext.canCreateGlobal();
            boolean newIsEnabled = contextResult.isEmpty();
            if (newIsEnabled != isEnabled()) {
                setEnabled(newIsEnabled);
                setTooltip(contextResult.map(RS::to).orElseGet(ACTION_RESOURCE::toolTip));

            }
        }
        @Override protected void performAction() {
            // createGlobal is asked again at click time: a context leads to the dialog, and an
            // error disables the action instead.
            TimerContext.createGlobal().accept(this::doAddTimer, this::disable);
        }
        private void doAddTimer(TimerContext context) {
            TimerDialog dialog = TimerDialog.of(context);
            if (show(dialog)) {
                // The transaction is opened on the model held by the timer context rather than
                // through createTransaction.
                try (ITransaction transaction = context.model().createTransaction()) {
                    Timer.add(transaction, dialog.getResult());
                }
            }
        }
    }

    /**
     * Has no Ctrl shortcut: it extends ModelAction rather than QuickModelAction, so a click always
     * opens VLANDialog.
     */
    private static final class AddVLANAction extends ModelAction {
        private static final long serialVersionUID = 358508237261637470L;
        private AddVLANAction(Env env) {
            super(ActionResource.of(RS.of("toolbar.add.vlan.text"),
                    RI.of("svg24.model.vlan"),
                    RS.of("toolbar.add.vlan.tooltip")), env);
        }
        @Override
        protected void performAction() {
            VLANDialog dialog = VLANDialog.of();
            if (show(dialog)) {
                try (ITransaction transaction = createTransaction()) {
                    VLAN.add(transaction, dialog.data());
                }
            }
        }
    }

    /**
     * Status bar action for the model's comment. No text resource is given, only an icon and a
     * tooltip.
     */
    private static final class EditCommentAction extends ModelAction {
        private static final long serialVersionUID = -5800876446620096394L;
        private EditCommentAction(Env env) {
            super(ActionResource.of(null, RI.of("svg18.comment"), RS.of("statusbar.comment.tooltip")), env);
        }
        @Override
        protected void performAction() {
            // The comment is fetched at click time, and the dialog is filled from it before it is
            // edited in place.
            Comment comment = Comment.get();
            CommentDialog dialog = CommentDialog.of(comment);
            if (show(dialog)) {
                try (ITransaction transaction = createTransaction()) {
                    comment.edit(transaction, dialog.getResult());
                }
            }
        }
    }

    /**
     * Base for add actions whose dialog needs a context of type D built from a source object. The
     * context is resolved once in the constructor; an error disables the action, and a click then
     * does nothing.
     */
    private abstract static class ContextAction<D> extends ModelAction {
        private static final long serialVersionUID = -5365286611515971717L;
        @Nullable private final D data;

        protected ContextAction(ActionResource actionResource, Env env, DataResult<? extends D, ?> contextResult) {
            super(actionResource, env);
            // The data side of the result, or null when the context could not be built.
            this.data = contextResult.toOptional().orElse(null);
            // The error side, if any, is passed to disable, so an action whose context failed is
            // shown disabled from the start.
            contextResult.toResult().toOptional().ifPresent(this::disable);
        }
        /**
         * For a context that is already at hand: no result is unpacked, and disable is not called
         * here.
         */
        protected ContextAction(ActionResource actionResource, Env env, @NotNull D data) {
            super(actionResource, env);
            this.data = data;
        }
        @Override protected void performAction() {
            // The null check guards the error case: an action whose context failed stays inert
            // even if it is triggered while disabled.
            if (data != null) doPerformAction(data);
        }

        /**
         * Receives the context stored at construction, never null.
         */
        protected abstract void doPerformAction(D data);
    }

    /**
     * Adds a CAN frame sent from the given host CAN port; the port fixes the context the dialog is
     * built from.
     */
    private static final class AddCANFrameAction extends ContextAction<CANFrameContext> {
        private static final long serialVersionUID = 3555679988003249992L;
        private static final ActionResource ACTION_RESOURCE =
                ActionResource.of(RS.of("action.model.add.can_frame.text"),
                        RI.of("svg18.model.flow"),
                        RS.of("action.model.add.can_frame.tooltip"));
        AddCANFrameAction(Env env, HostCANPort sourcePort) {
            super(ACTION_RESOURCE, env, CANFrameContext.of(sourcePort));
        }
        @Override protected void doPerformAction(CANFrameContext context) {
            CANFrameDialog dialog = CANFrameDialog.of(context);
            if (show(dialog)) {
                // The transaction comes from the frame context, not from the factory's model.
                try (ITransaction transaction = context.createTransaction()) {
                    CANFrame.add(transaction, dialog.data());
                }
            }
        }
    }

    /**
     * Adds a captured stream from a sensor Ethernet port on one VLAN; both values feed
     * CapturedStreamContext.of.
     */
    private static final class AddCapturedStreamAction extends ContextAction<CapturedStreamContext> {
        private static final long serialVersionUID = 1682583112558535751L;
        private static final ActionResource ACTION_RESOURCE =
                ActionResource.of(RS.of("action.model.add.captured_stream.text"),
                        RI.of("svg18.model.captured_stream"),
                        RS.of("action.model.add.captured_stream.tooltip"));
        AddCapturedStreamAction(Env env, SensorEthernetPort sourcePort, VLAN vlan) {
            super(ACTION_RESOURCE, env, CapturedStreamContext.of(sourcePort, vlan));
        }
        @Override protected void doPerformAction(CapturedStreamContext context) {
            CapturedStreamDialog dialog = CapturedStreamDialog.of(context);
            if (show(dialog)) {
                try (ITransaction transaction = context.createTransaction()) {
                    CapturedStream.add(transaction, dialog.data());
                }
            }
        }
    }

    /**
     * Adds an Ethernet frame sent from a host Ethernet port on one VLAN.
     */
    private static final class AddEthernetFrameAction extends ContextAction<EthernetFrameContext> {
        private static final long serialVersionUID = 1695693112591732794L;
        private static final ActionResource ACTION_RESOURCE =
                ActionResource.of(RS.of("action.model.add.ethernet_frame.text"),
                        RI.of("svg18.model.flow"),
                        RS.of("action.model.add.ethernet_frame.tooltip"));
        AddEthernetFrameAction(Env env, HostEthernetPort sourcePort, VLAN vlan) {
            super(ACTION_RESOURCE, env, EthernetFrameContext.of(sourcePort, vlan));
        }
        @Override protected void doPerformAction(EthernetFrameContext context) {
            EthernetFrameDialog dialog = EthernetFrameDialog.of(context);
            if (show(dialog)) {
                try (ITransaction transaction = context.createTransaction()) {
                    EthernetFrame.add(transaction, dialog.data());
                }
            }
        }
    }

    /**
     * Adds a FlexRay frame sent from the given host FlexRay port.
     */
    private static final class AddFlexRayFrameAction extends ContextAction<FlexRayFrameContext> {
        private static final long serialVersionUID = 436388864825098450L;
        private static final ActionResource ACTION_RESOURCE =
                ActionResource.of(RS.of("action.model.add.flexray_frame.text"),
                        RI.of("svg18.model.flow"),
                        RS.of("action.model.add.flexray_frame.tooltip"));
        AddFlexRayFrameAction(Env env, HostFlexRayPort sourcePort) {
            super(ACTION_RESOURCE, env, FlexRayFrameContext.of(sourcePort));
        }
        @Override protected void doPerformAction(FlexRayFrameContext context) {
            FlexRayFrameDialog dialog = FlexRayFrameDialog.of(context);
            if (show(dialog)) {
                try (ITransaction transaction = context.createTransaction()) {
                    FlexRayFrame.add(transaction, dialog.data());
                }
            }
        }
    }

    /**
     * Adds a gPTP domain whose context is built from the host passed as gm.
     */
    private static final class AddGPTPDomainAction extends ContextAction<GPTPContext> {
        private static final long serialVersionUID = -8347013774242613609L;
        private static final ActionResource ACTION_RESOURCE =
                ActionResource.of(RS.of("action.model.add.gptp_domain.text"),
                        RI.of("svg18.model.gptp"),
                        RS.of("action.model.add.gptp_domain.tooltip"));

        AddGPTPDomainAction(Env env, Host gm) { super(ACTION_RESOURCE, env, GPTPContext.of(gm)); }
        @Override protected void doPerformAction(GPTPContext context) {
            GPTPDialog dialog = GPTPDialog.of(context);
            if (show(dialog)) {
                // The transaction is reached through the context's gm host and that host's model.
                try (ITransaction transaction = context.data().gm().model().createTransaction()) {
                    GPTPDomain.add(transaction, dialog.data());
                }
            }
        }
    }

    /**
     * Adds an IPDU with the given host as its source.
     */
    private static final class AddIPDUAction extends ContextAction<IPDUContext> {
        private static final long serialVersionUID = 6030499249293004499L;
        private static final ActionResource ACTION_RESOURCE =
                ActionResource.of(RS.of("action.model.add.ipdu.text"),
                        RI.of("svg18.model.ipdu"),
                        RS.of("action.model.add.ipdu.tooltip"));
        AddIPDUAction(Env env, Host sourceHost) {
            super(ACTION_RESOURCE, env, IPDUContext.of(sourceHost));
        }
        @Override protected void doPerformAction(IPDUContext context) {
            IPDUDialog dialog = IPDUDialog.of(context);
            if (show(dialog)) {
                // Unlike the frame actions, the transaction comes from context.model().
                try (ITransaction transaction = context.model().createTransaction()) {
                    IPDU.add(transaction, dialog.data());
                }
            }
        }
    }

    /**
     * Adds a LIN frame sent from the given host LIN port.
     */
    private static final class AddLINFrameAction extends ContextAction<LINFrameContext> {
        private static final long serialVersionUID = 8003874860735578624L;
        private static final ActionResource ACTION_RESOURCE =
                ActionResource.of(RS.of("action.model.add.lin_frame.text"),
                        RI.of("svg18.model.flow"),
                        RS.of("action.model.add.lin_frame.tooltip"));
        AddLINFrameAction(Env env, HostLINPort sourcePort) {
            super(ACTION_RESOURCE, env, LINFrameContext.of(sourcePort));
        }
        @Override protected void doPerformAction(LINFrameContext context) {
            LINFrameDialog dialog = LINFrameDialog.of(context);
            if (show(dialog)) {
                try (ITransaction transaction = context.createTransaction()) {
                    LINFrame.add(transaction, dialog.data());
                }
            }
        }
    }

    /**
     * Adds a timer tied to one flow, path or IPDU. Each constructor differs only in which
     * TimerContext.of overload builds the context, and all share one resource and one dialog path.
     */
    private static final class AddTimerAction extends ContextAction<TimerContext> {
        private static final long serialVersionUID = -2564930456686716402L;
        private static final ActionResource ACTION_RESOURCE =
                ActionResource.of(RS.of("action.model.add.timer.text"),
                        RI.of("svg18.model.timer"),
                        RS.of("action.model.add.timer.tooltip"));
        AddTimerAction(Env env, CapturedStream flow) {
            super(ACTION_RESOURCE, env, TimerContext.of(flow));
        }
        AddTimerAction(Env env, CapturedStreamPath path) {
            super(ACTION_RESOURCE, env, TimerContext.of(path));
        }
        AddTimerAction(Env env, EthernetFrame flow) {
            super(ACTION_RESOURCE, env, TimerContext.of(flow));
        }
        AddTimerAction(Env env, EthernetFramePath path) {
            super(ACTION_RESOURCE, env, TimerContext.of(path));
        }
        AddTimerAction(Env env, IPDU ipdu) {
            super(ACTION_RESOURCE, env, TimerContext.of(ipdu));
        }
        AddTimerAction(Env env, UDPDatagram flow) {
            super(ACTION_RESOURCE, env, TimerContext.of(flow));
        }
        AddTimerAction(Env env, UDPDatagramPath path) {
            super(ACTION_RESOURCE, env, TimerContext.of(path));
        }
        /**
         * The same dialog and store step as the global timer action, but with a context fixed when
         * the action was built.
         */
        @Override protected void doPerformAction(TimerContext context) {
            TimerDialog dialog = TimerDialog.of(context);
            if (show(dialog)) {
                try (ITransaction transaction = context.model().createTransaction()) {
                    Timer.add(transaction, dialog.getResult());
                }
            }
        }
    }

    /**
     * Adds a UDP datagram sent from a host Ethernet port on one VLAN.
     */
    private static final class AddUDPDatagramAction extends ContextAction<UDPDatagramContext> {
        private static final long serialVersionUID = -3084853110502816041L;
        private static final ActionResource ACTION_RESOURCE =
                ActionResource.of(RS.of("action.model.add.udp_datagram.text"),
                        RI.of("svg18.model.flow"),
                        RS.of("action.model.add.udp_datagram.tooltip"));
        AddUDPDatagramAction(Env env, HostEthernetPort sourcePort, VLAN vlan) {
            super(ACTION_RESOURCE, env, UDPDatagramContext.of(sourcePort, vlan));
        }
        @Override protected void doPerformAction(UDPDatagramContext context) {
            UDPDatagramDialog dialog = UDPDatagramDialog.of(context);
            if (show(dialog)) {
                try (ITransaction transaction = context.createTransaction()) {
                    UDPDatagram.add(transaction, dialog.data());
                }
            }
        }
    }

    /**
     * Base for the edit actions: it stores the object to edit and gives every subclass the same
     * edit text, icon and tooltip. Subclasses build their dialog from object() when clicked, so
     * they see the object's state at that moment.
     */
    private abstract static class EditAction<T extends ModelObject> extends ModelAction {
        private static final long serialVersionUID = 3837377171381125138L;
        private final T object;
        protected EditAction(Env env, T object) {
            super(ActionResource.of(RS.of("action.model.edit.text"),
                    RI.of("svg18.edit"),
                    RS.of("action.model.edit.tooltip")), env);

            this.object = object;
        }

        /**
         * Final so subclasses read the stored object and cannot swap it.
         */
        public final T object() { return object; }
    }

    private static final class EditCANBusAction extends EditAction<CANBus> {
        private static final long serialVersionUID = 4670332037307030531L;
        EditCANBusAction(Env env, CANBus object) { super(env, object); }
        @Override
        protected void performAction() {
            CANBus bus = object();
            // The dialog starts from the bus's current values, and canData returns the edited
            // values.
            BusDialog dialog = BusDialog.create(bus);
            if (show(dialog)) {
                // The transaction comes from the model the bus belongs to, not the factory's model
                // field.
                try (ITransaction transaction = bus.model().createTransaction()) {
                    bus.edit(transaction, dialog.canData());
                }
            }
        }
    }

    private static final class EditCANFrameAction extends EditAction<CANFrame> {
        private static final long serialVersionUID = -8067674122614065642L;
        EditCANFrameAction(Env env, CANFrame object) { super(env, object); }
        @Override protected void performAction() {
            CANFrame frame = object();
            // The context is built from the frame at click time, unlike the add actions, which
            // build theirs at construction.
            CANFrameDialog dialog = CANFrameDialog.of(CANFrameContext.of(frame));
            if (show(dialog)) {
                try (ITransaction transaction = frame.model().createTransaction()) {
                    frame.edit(transaction, dialog.data());
                }
            }
        }
    }

    private static final class EditCapturedStreamAction extends EditAction<CapturedStream> {
        private static final long serialVersionUID = 2102527384182012755L;
        EditCapturedStreamAction(Env env, CapturedStream object) { super(env, object); }
        @Override
        protected void performAction() {
            CapturedStream capturedStream = object();
            // Reuses the add dialog, given a context built from the existing stream so it opens
            // with that stream's values.
            CapturedStreamDialog dialog = CapturedStreamDialog.of(CapturedStreamContext.of(capturedStream));
            if (show(dialog)) {
                try (ITransaction transaction = capturedStream.model().createTransaction()) {
                    capturedStream.edit(transaction, dialog.data());
                }
            }
        }
    }

    private static final class EditEthernetFrameAction extends EditAction<EthernetFrame> {
        private static final long serialVersionUID = -83093770489522683L;
        EditEthernetFrameAction(Env env, EthernetFrame object) { super(env, object); }
        @Override
        protected void performAction() {
            EthernetFrame ethernetFrame = object();
            EthernetFrameDialog dialog = EthernetFrameDialog.of(EthernetFrameContext.of(ethernetFrame));
            if (show(dialog)) {
                try (ITransaction transaction = ethernetFrame.model().createTransaction()) {
                    ethernetFrame.edit(transaction, dialog.data());
                }
            }
        }
    }

    private static final class EditFlexRayBusAction extends EditAction<FlexRayBus> {
        private static final long serialVersionUID = 6022227161168659600L;
        EditFlexRayBusAction(Env env, FlexRayBus object) { super(env, object); }
        @Override
        protected void performAction() {
            FlexRayBus bus = object();
            // FlexRayBusDialog.of(bus) opens with the bus's current values; data() returns the
            // edited set.
            FlexRayBusDialog dialog = FlexRayBusDialog.of(bus);
            if (show(dialog)) {
                try (ITransaction transaction = bus.model().createTransaction()) {
                    bus.edit(transaction, dialog.data());
                }
            }
        }
    }

    private static final class EditFlexRayFrameAction extends EditAction<FlexRayFrame> {
        private static final long serialVersionUID = 8245937755726043971L;
        EditFlexRayFrameAction(Env env, FlexRayFrame object) { super(env, object); }
        @Override protected void performAction() {
            FlexRayFrame frame = object();
            FlexRayFrameDialog dialog = FlexRayFrameDialog.of(FlexRayFrameContext.of(frame));
            if (show(dialog)) {
                try (ITransaction transaction = frame.model().createTransaction()) {
                    frame.edit(transaction, dialog.data());
                }
            }
        }
    }

    private static final class EditGPTPDomainAction extends EditAction<GPTPDomain> {
        private static final long serialVersionUID = 718373898929205594L;
        EditGPTPDomainAction(Env env, GPTPDomain object) { super(env, object); }
        @Override protected void performAction() {
            GPTPDomain domain = object();
            // The GPTP context is built from the existing domain, not from a gm host as in the add
            // action.
            GPTPDialog dialog = GPTPDialog.of(GPTPContext.of(domain));
            if (show(dialog)) {
                try (ITransaction transaction = domain.model().createTransaction()) {
                    domain.edit(transaction, dialog.data());
                }
            }

        }
    }

    private static final class EditHostAction extends EditAction<Host> {
        private static final long serialVersionUID = -1743339599638151725L;
        EditHostAction(Env env, Host object) { super(env, object); }
        @Override
        protected void performAction() {
            Host host = object();
            HostDialog dialog = HostDialog.of(host);
            if (show(dialog)) {
                try (ITransaction transaction = host.model().createTransaction()) {
                    host.edit(transaction, dialog.data());
                }
            }
        }
    }

    private static final class EditHostPortAction extends EditAction<HostEthernetPort> {
        private static final long serialVersionUID = -6412357021811773060L;
        EditHostPortAction(Env env, HostEthernetPort object) { super(env, object); }
        @Override protected void performAction() {
            HostEthernetPort port = object();
            // Host and switch ports use separate dialogs; both are built directly from the port,
            // without a context.
            HostEthernetPortDialog dialog = HostEthernetPortDialog.of(port);
            if (show(dialog)) {
                try (ITransaction transaction = port.model().createTransaction()) {
                    port.edit(transaction, dialog.data());
                }
            }
        }
    }

    private static final class EditIPDUAction extends EditAction<IPDU> {
        private static final long serialVersionUID = 7028513569669323154L;
        EditIPDUAction(Env env, IPDU object) { super(env, object); }
        @Override protected void performAction() {
            IPDU ipdu = object();
            // Built from the IPDU itself; editActionHost reuses this action with its own label.
            IPDUDialog dialog = IPDUDialog.of(IPDUContext.of(ipdu));
            if (show(dialog)) {
                try (ITransaction transaction = ipdu.model().createTransaction()) {
                    ipdu.edit(transaction, dialog.data());
                }
            }
        }
    }

    private static final class EditLINBusAction extends EditAction<LINBus> {
        private static final long serialVersionUID = -1096433313801924607L;
        EditLINBusAction(Env env, LINBus object) { super(env, object); }
        @Override
        protected void performAction() {
            LINBus bus = object();
            // The LIN edit shares BusDialog.create with the CAN edit and reads linData.
            BusDialog dialog = BusDialog.create(bus);
            if (show(dialog)) {
                try (ITransaction transaction = bus.model().createTransaction()) {
                    bus.edit(transaction, dialog.linData());
                }
            }
        }
    }

    private static final class EditLINFrameAction extends EditAction<LINFrame> {
        private static final long serialVersionUID = 4898310492699301413L;
        EditLINFrameAction(Env env, LINFrame object) { super(env, object); }
        @Override protected void performAction() {
            LINFrame frame = object();
            LINFrameDialog dialog = LINFrameDialog.of(LINFrameContext.of(frame));
            if (show(dialog)) {
                try (ITransaction transaction = frame.model().createTransaction()) {
                    frame.edit(transaction, dialog.data());
                }
            }
        }
    }

    private static final class EditLinkAction extends EditAction<EthernetLink> {
        private static final long serialVersionUID = -9779762925615770L;
        EditLinkAction(Env env, EthernetLink object) { super(env, object); }
        @Override protected void performAction() {
            EthernetLink link = object();
            // EthernetLinkContext.create(link) is the edit form; the add action uses createGlobal.
            // Only the link data is written back, so its ends are not changed here.
            EthernetLinkDialog dialog = EthernetLinkDialog.of(EthernetLinkContext.create(link));
            if (show(dialog)) {
                try (ITransaction transaction = link.model().createTransaction()) {
                    link.edit(transaction, dialog.data());
                }
            }
        }
    }

    private static final class EditSensorAction extends EditAction<Sensor> {
        private static final long serialVersionUID = -6739854950165672130L;
        private final com.talderex.base.Configuration configuration;
        EditSensorAction(com.talderex.base.Configuration configuration, Env env, Sensor object) {
            super(env, object);
            this.configuration = configuration;
        }
        @Override
        protected void performAction() {
            Sensor sensor = object();
            // The configuration handed over by the factory is passed with the sensor into the
            // dialog.
            SensorDialog dialog = SensorDialog.create(configuration ,sensor);
            if (show(dialog)) {
                try (ITransaction transaction = sensor.model().createTransaction()) {
                    sensor.edit(transaction, dialog.data());
                }
            }
        }
    }

    private static final class EditSwitchAction extends EditAction<Switch> {
        private static final long serialVersionUID = -6281915145992460264L;
        EditSwitchAction(Env env, Switch object) { super(env, object); }
        @Override
        protected void performAction() {
            Switch device = object();
            // The dialog is filled from the switch; the edit is written through the switch's own
            // model.
            SwitchDialog dialog = SwitchDialog.of(device);
            if (show(dialog)) {
                try (ITransaction transaction = device.model().createTransaction()) {
                    device.edit(transaction, dialog.data());
                }
            }
        }
    }

    private static final class EditSwitchPortAction extends EditAction<SwitchEthernetPort> {
        private static final long serialVersionUID = 1652484283978611358L;
        EditSwitchPortAction(Env env, SwitchEthernetPort object) { super(env, object); }
        @Override protected void performAction() {
            SwitchEthernetPort port = object();
            SwitchEthernetPortDialog dialog = SwitchEthernetPortDialog.of(port);
            if (show(dialog)) {
                try (ITransaction transaction = port.model().createTransaction()) {
                    port.edit(transaction, dialog.data());
                }
            }
        }
    }

    /**
     * One edit action for all timer types; the factory supplies a function that builds the
     * TimerContext for the concrete type T.
     */
    private static final class EditTimerAction<T extends Timer> extends EditAction<T> {
        private static final long serialVersionUID = 7394145424780064427L;
        private final Function<T, TimerContext> contextFactory;
        EditTimerAction(Env env, T object, Function<T, TimerContext> contextFactory) {
            super(env, object);
            this.contextFactory = contextFactory;
        }
        @Override protected void performAction() {
            T timer = object();
            // The context is built only when the action runs, from the timer's state at that
            // moment.
            TimerDialog dialog = TimerDialog.of(contextFactory.apply(timer));
            if (show(dialog)) {
                try (ITransaction transaction = timer.model().createTransaction()) {
                    timer.edit(transaction, dialog.getResult());
                }
            }
        }
    }

    private static final class EditUDPDatagramAction extends EditAction<UDPDatagram> {
        private static final long serialVersionUID = 5060923217577174266L;
        EditUDPDatagramAction(Env env, UDPDatagram object) { super(env, object); }
        @Override protected void performAction() {
            UDPDatagram udpDatagram = object();
            // The dialog gets a context made from the existing datagram, so it opens with its
            // current values.
            UDPDatagramDialog dialog = UDPDatagramDialog.of(UDPDatagramContext.of(udpDatagram));
            if (show(dialog)) {
                try (ITransaction transaction = udpDatagram.model().createTransaction()) {
                    udpDatagram.edit(transaction, dialog.data());
                }
            }
        }
    }

    private static final class EditVLANAction extends EditAction<VLAN> {
        private static final long serialVersionUID = -2904842998295441782L;
        EditVLANAction(Env env, VLAN object) { super(env, object); }
        @Override protected void performAction() {
            VLAN vlan = object();
            // VLANDialog.of(vlan) opens with the VLAN's current values, which are written back
            // only on confirmation.
            VLANDialog dialog = VLANDialog.of(vlan);
            if (show(dialog)) {
                try (ITransaction transaction = vlan.model().createTransaction()) {
                    vlan.edit(transaction, dialog.data());
                }
            }
        }
    }

    /**
     * Carries the UI and model that ModelAction unpacks in its constructor.
     */
    private record Env(UI ui, Model model) {}

    /**
     * Deletes the objects of a Model.Context in one transaction. Whether each object may be
     * deleted is checked again when the action runs, not only when it is built.
     */
    private static final class DeleteAction extends BaseAction {
        private static final long serialVersionUID = 6514794784872742324L;
        private final Model.Context context;
        private DeleteAction(Model.Context context) {
            super(ActionResource.of(RS.of("action.model.delete.text"),
                    RI.of("svg18.delete"),
                    RS.of("action.model.delete.tooltip")));
            this.context = context;
        }
        /**
         * The single object is wrapped in a context. If canUserDelete reports a reason, that
         * reason is handed to disable, so the action starts disabled.
         */
        private DeleteAction(ModelObject object) {
            this(Model.Context.of(object));
            object.canUserDelete().ifPresent(this::disable);
        }
        @Override protected void performAction() {
            // Objects that may not be deleted now are dropped. For example, a context of three
            // objects with one that refuses deletion removes the other two.
            List<ModelObject> objects = context.objects().stream()
                    .filter(DeleteAction::canUserDelete)
                    .toList();
            // If no object is left, no transaction is opened and nothing is removed.
            if (! objects.isEmpty()) {
                try (ITransaction transaction = context.createTransaction()) {
                    objects.forEach(o -> o.remove(transaction));
                }
            }
        }

        /**
         * canUserDelete returns a reason against deletion, so an empty result means deletion is
         * allowed.
         */
        private static boolean canUserDelete(ModelObject object) {
            return object.canUserDelete().isEmpty();
        }

    }

    /**
     * Redoes the model's last undone change; its enabled state follows the history event.
     */
    private static final class RedoAction extends BaseAction {
        private static final long serialVersionUID = -1960287295774039711L;
        private final Model model;

        private RedoAction(Model model) {
            super(ActionResource.of(RS.of("toolbar.redo.text"),
                    RI.of("svg24.redo"),
                    RS.of("toolbar.redo.tooltip")));
            this.model = model;
        }
        @EventListener
        private void onEvent(Events.ModelHistoryChanged event) {
            // Each history change sets the state from the event, without comparing it to the
            // current one.
            setEnabled(event.canRedo());
        }
        @Override protected void performAction() {
            model.redo();
        }
    }

    /**
     * Undoes the model's last change; it is enabled only while the history reports something to
     * undo.
     */
    private static final class UndoAction extends BaseAction {
        private static final long serialVersionUID = -8373417812397214065L;
        private final Model model;

        private UndoAction(Model model) {
            super(ActionResource.of(RS.of("toolbar.undo.text"),
                    RI.of("svg24.undo"),
                    RS.of("toolbar.undo.tooltip")));
            this.model = model;
        }
        @EventListener
        private void onEvent(Events.ModelHistoryChanged event) {
            setEnabled(event.canUndo());
        }
        @Override protected void performAction() {
            model.undo();
        }
    }

    /**
     * Base for toolbar add actions that can skip their dialog. Subclasses implement performAction
     * for the dialog path and performQuickAction for the default path.
     */
    private abstract static class QuickModelAction extends ModelAction {
        private static final long serialVersionUID = -4503333581124137230L;
        protected QuickModelAction(ActionResource actionResource, Env env) {
            super(actionResource, env);
        }
        // With Ctrl held, the object is added with defaults and no dialog is shown
        @Override public final void actionPerformed(ActionEvent e) {
            // The mask test checks only the Ctrl bit, so Ctrl with Shift held also takes the quick
            // path. Because the method is final, no subclass can bypass this check.
            if ((ActionEvent.CTRL_MASK & e.getModifiers()) != 0) performQuickAction();
            else super.actionPerformed(e);
        }
        /**
         * Adds an object with default values, without a dialog; called only for a Ctrl-click.
         */
        protected abstract void performQuickAction();
    }
}
