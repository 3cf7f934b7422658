/*
 * Builds the right-click popup menu for the Swing drawing view from the current model selection.
 * getContextMenuPopup creates a fresh MenuBuilder, whose action factories come from the
 * application context, and hands it the selection context. A single selected element is dispatched
 * through the TypeViewBehavior lookup map to the create overload for its model type, while any
 * other selection size gets at most one combined delete entry. Each overload appends its actions
 * to the builder's popup in a fixed order, and an element type without a map entry yields an empty
 * menu.
 */
package com.talderex.tsp;

import com.talderex.app.action.DrawingActionFactory;
import com.talderex.app.action.ModelActionFactory;
import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.model.DBElement;
import com.talderex.model.Model;
import com.talderex.model.ModelObject;
import com.talderex.model.TypeInfo;
import com.talderex.model.common.IPDUFlowEntry;
import com.talderex.model.type.CANBus;
import com.talderex.model.type.CANLink;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.FlexRayBus;
import com.talderex.model.type.FlexRayLink;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.LINBus;
import com.talderex.model.type.LINLink;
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
import com.talderex.model.type.timer.UDPDatagramTimer;
import com.talderex.ui.UIFactory;
import com.ralrotro.view.behavior.TSViewBehaviorDefinition;
import com.ralrotro.view.behavior.swing.TSSwingViewBehavior;
import com.ralrotro.view.swing.TSSwingView;
import com.ralrotro.view.util.swing.TSSwingModelViewComponent;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.springframework.context.ApplicationContext;

public final class SwingViewBehavior extends TSSwingViewBehavior
{

    /**
     * Source of the DrawingActionFactory and ModelActionFactory beans that each MenuBuilder
     * fetches in its constructor.
     */
    private final Supplier<? extends ApplicationContext> acSupplier;
    /**
     * Supplies the selection the menu acts on, read anew on every popup request.
     */
    private final Supplier<Model.Context> modelContextSupplier;

    /**
     * Binds each menu-bearing model type to a consumer that converts a DBElement to that type and
     * calls the matching MenuBuilder.create overload. Adding a model type needs both a constant
     * here and a create overload taking that type, because MenuBuilder::create is resolved against
     * the constant's TypeInfo type parameter at compile time.
     */
    private enum TypeViewBehavior
    {
        CAN_BUS(CANBus.TI, CANBus.TI::to, MenuBuilder::create),
        CAN_FRAME(CANFrame.TI, CANFrame.TI::to, MenuBuilder::create),
        CAN_LINK(CANLink.TI, CANLink.TI::to, MenuBuilder::create),
        CAPTUREDSTREAM(CapturedStream.TI, CapturedStream.TI::to, MenuBuilder::create),
        CAPTUREDSTREAM_PATH(CapturedStreamPath.TI, CapturedStreamPath.TI::to, MenuBuilder::create),
        CAPTUREDSTREAM_TIMER(CapturedStreamTimer.TI, CapturedStreamTimer.TI::to, MenuBuilder::create),
        ETHERNET_FRAME(EthernetFrame.TI, EthernetFrame.TI::to, MenuBuilder::create),
        ETHERNET_FRAME_PATH(EthernetFramePath.TI, EthernetFramePath.TI::to, MenuBuilder::create),
        ETHERNET_FRAME_TIMER(EthernetFrameTimer.TI, EthernetFrameTimer.TI::to, MenuBuilder::create),
        FLEXRAY_BUS(FlexRayBus.TI, FlexRayBus.TI::to, MenuBuilder::create),
        FLEXRAY_FRAME(FlexRayFrame.TI, FlexRayFrame.TI::to, MenuBuilder::create),
        FLEXRAY_LINK(FlexRayLink.TI, FlexRayLink.TI::to, MenuBuilder::create),
        GPTP_DOMAIN(GPTPDomain.TI, GPTPDomain.TI::to, MenuBuilder::create),
        HOST(Host.TI, Host.TI::to, MenuBuilder::create),
        HOST_CANPORT(HostCANPort.TI, HostCANPort.TI::to, MenuBuilder::create),
        HOST_FLEXRAYPORT(HostFlexRayPort.TI, HostFlexRayPort.TI::to, MenuBuilder::create),
        HOST_LINPORT(HostLINPort.TI, HostLINPort.TI::to, MenuBuilder::create),
        HOST_PORT(HostEthernetPort.TI, HostEthernetPort.TI::to, MenuBuilder::create),
        // qualified, since the constant name obscures the model type here
        IPDU(com.talderex.model.type.IPDU.TI, com.talderex.model.type.IPDU.TI::to, MenuBuilder::create),
        IPDU_TIMER(IPDUTimer.TI, IPDUTimer.TI::to, MenuBuilder::create),
        LIN_BUS(LINBus.TI, LINBus.TI::to, MenuBuilder::create),
        LIN_FRAME(LINFrame.TI, LINFrame.TI::to, MenuBuilder::create),
        LIN_LINK(LINLink.TI, LINLink.TI::to, MenuBuilder::create),
        LINK(EthernetLink.TI, EthernetLink.TI::to, MenuBuilder::create),
        SENSOR(Sensor.TI, Sensor.TI::to, MenuBuilder::create),
        SENSOR_PORT(SensorEthernetPort.TI, SensorEthernetPort.TI::to, MenuBuilder::create),
        SWITCH(Switch.TI, Switch.TI::to, MenuBuilder::create),
        SWITCH_PORT(SwitchEthernetPort.TI, SwitchEthernetPort.TI::to, MenuBuilder::create),
        UDPDATAGRAM(UDPDatagram.TI, UDPDatagram.TI::to, MenuBuilder::create),
        UDPDATAGRAM_PATH(UDPDatagramPath.TI, UDPDatagramPath.TI::to, MenuBuilder::create),
        UDPDATAGRAM_TIMER(UDPDatagramTimer.TI, UDPDatagramTimer.TI::to, MenuBuilder::create),
        VLAN(com.talderex.model.type.VLAN.TI, com.talderex.model.type.VLAN.TI::to, MenuBuilder::create),
        ;

        /**
         * Built by JX.lookupMap from the constants, keyed by each constant's ti and valued by its
         * consumer; MenuBuilder.create(DBElement) reads it by element.ti().
         */
        static final Map<TypeInfo<?>, BiConsumer<MenuBuilder, DBElement>> MAP =
                JX.lookupMap(TypeViewBehavior.class, TypeViewBehavior::ti, TypeViewBehavior::consumer);

        private final TypeInfo<?> ti;
        private final BiConsumer<MenuBuilder, DBElement> consumer;

        <T extends ModelObject> TypeViewBehavior(
                TypeInfo<T> ti, Function<? super DBElement, ? extends T> to, BiConsumer<? super MenuBuilder, T> create) {
            this.ti = ti;
            // The type parameter T ties ti, to and create to one model type, so the stored
            // consumer can drop it: for HOST an element becomes Host.TI.to(element) and then
            // builder.create(host).
            this.consumer = (builder, element) -> create.accept(builder, to.apply(element));
        }

        private TypeInfo<?> ti() {
            return ti;
        }

        private BiConsumer<MenuBuilder, DBElement> consumer() {
            return consumer;
        }

    }

    /**
     * Collects the actions for one popup; a new instance is made for every request, so its
     * popupMenu and factories are not reused across menus.
     */
    private static final class MenuBuilder
    {
        /**
         * Filled by the create overloads and returned by build; items appear in the order they are
         * added.
         */
        final JPopupMenu popupMenu = new JPopupMenu();

        private final DrawingActionFactory drawingActionFactory;
        private final ModelActionFactory modelActionFactory;

        /**
         * Fetches both factory beans up front so every create overload can use them; getBean
         * throws if a factory is not registered.
         */
        MenuBuilder(ApplicationContext ac) {
            this.drawingActionFactory = ac.getBean(DrawingActionFactory.class);
            this.modelActionFactory = ac.getBean(ModelActionFactory.class);
        }

        /**
         * Exactly one object takes the type-specific path; any other size, including zero, goes to
         * the filtered delete path.
         */
        JPopupMenu build(Model.Context context) {
            try {
                // The TypeInfo cache is switched on only while the menu is built and is switched
                // off in finally, even when an action factory throws.
                TypeInfo.setCacheActive(true);
                // If the single-entry context yields no element, nothing is added and an empty
                // popup is returned.
                if (context.size() == 1) context.any().ifPresent(this::create);
                else {
                    // For example, selecting three objects of which one has a non-empty
                    // canUserDelete() result gives one delete action over the other two; if none
                    // qualify, the popup stays empty.
                    var deleteContext = context.ofFilter(MenuBuilder::canUserDelete);
                    if (!deleteContext.isEmpty()) add(ModelActionFactory.deleteAction(deleteContext));
                }
                return popupMenu;
            }
            finally { TypeInfo.setCacheActive(false); }
        }

        private void add(Action action) {
            popupMenu.add(action);
        }

        /**
         * An empty canUserDelete() result counts as deletable.
         */
        private static boolean canUserDelete(ModelObject object) {
            return object.canUserDelete().isEmpty();
        }

        /**
         * Unmapped types fall back to nop, which adds nothing; accept receives this builder, so
         * the mapped consumer calls the overload on this instance.
         */
        private void create(DBElement element) {
            TypeViewBehavior.MAP.getOrDefault(element.ti(), MenuBuilder.this::nop).accept(this, element);
        }

        private void create(CANBus bus) {
            add(modelActionFactory.editAction(bus));
            add(ModelActionFactory.deleteAction(bus));
        }

        /**
         * CAN, FlexRay and LIN frames offer edit, resource view mode and delete but no add-timer
         * entry, unlike captured streams, Ethernet frames and UDP datagrams.
         */
        private void create(CANFrame flow) {
            add(modelActionFactory.editAction(flow));
            add(drawingActionFactory.flowResourceViewModeAction(flow));
            add(ModelActionFactory.deleteAction(flow));
        }

        /**
         * CAN, FlexRay and LIN links only offer delete, while an Ethernet link also offers edit.
         */
        private void create(CANLink link) {
            add(ModelActionFactory.deleteAction(link));
        }

        private void create(CapturedStream flow) {
            add(modelActionFactory.editAction(flow));
            add(modelActionFactory.addTimerAction(flow));
            add(drawingActionFactory.flowResourceViewModeAction(flow));
            add(ModelActionFactory.deleteAction(flow));
        }

        /**
         * Paths offer only adding a timer, through the same addTimerAction that the flows use.
         */
        private void create(CapturedStreamPath path) {
            add(modelActionFactory.addTimerAction(path));
        }

        private void create(CapturedStreamTimer timer) {
            add(modelActionFactory.editAction(timer));
            add(ModelActionFactory.deleteAction(timer));
        }

        private void create(EthernetFrame flow) {
            add(modelActionFactory.editAction(flow));
            add(modelActionFactory.addTimerAction(flow));
            add(drawingActionFactory.flowResourceViewModeAction(flow));
            add(ModelActionFactory.deleteAction(flow));
        }

        private void create(EthernetFramePath path) {
            add(modelActionFactory.addTimerAction(path));
        }

        private void create(EthernetFrameTimer timer) {
            add(modelActionFactory.editAction(timer));
            add(ModelActionFactory.deleteAction(timer));
        }

        private void create(FlexRayBus bus) {
            add(modelActionFactory.editAction(bus));
            add(ModelActionFactory.deleteAction(bus));
        }

        private void create(FlexRayFrame flow) {
            add(modelActionFactory.editAction(flow));
            add(drawingActionFactory.flowResourceViewModeAction(flow));
            add(ModelActionFactory.deleteAction(flow));
        }

        private void create(FlexRayLink link) {
            add(ModelActionFactory.deleteAction(link));
        }

        private void create(GPTPDomain domain) {
            add(modelActionFactory.editAction(domain));
            add(drawingActionFactory.gptpResourceViewModeAction(domain));
            add(ModelActionFactory.deleteAction(domain));
        }

        /**
         * The menu order is edit, add gPTP domain, the IPDU submenu, then delete.
         */
        private void create(Host host) {
            add(modelActionFactory.editAction(host));
            add(modelActionFactory.addGPTPDomainAction(host));

            // The IPDU submenu always starts with the add action; the separator and one edit entry
            // per IPDU sourced by this host follow only when there is at least one, sorted by
            // IPDU.SORT_NAME.
            var ipduMenu = new JMenu("IPDU");
            ipduMenu.add(modelActionFactory.addIPDUAction(host));
            // Collected to a list first because the result is needed for both the emptiness check
            // and the menu entries.
            Collection<IPDU> ipdus = host.ipduAsSource().sorted(IPDU.SORT_NAME).toList();
            if (!ipdus.isEmpty()) {
                ipduMenu.addSeparator();
                ipdus.stream().map(modelActionFactory::editActionHost).forEach(ipduMenu::add);
            }
            // Added to popupMenu directly, since add() only takes an Action, not a JMenu.
            popupMenu.add(ipduMenu);

            add(ModelActionFactory.deleteAction(host));
        }

        /**
         * Non-Ethernet host ports offer only adding a frame of their own bus type.
         */
        private void create(HostCANPort port) {
            add(modelActionFactory.addCANFrameAction(port));
        }

        private void create(HostFlexRayPort port) {
            add(modelActionFactory.addFlexRayFrameAction(port));
        }

        private void create(HostLINPort port) {
            add(modelActionFactory.addLINFrameAction(port));
        }

        /**
         * Builds one submenu for Ethernet frames and one for UDP datagrams, each with one add
         * entry per VLAN of the port in VLAN.SORT_NAME order; with no VLANs both stay empty and
         * configureAddFlowMenu disables them.
         */
        private void create(HostEthernetPort port) {
            add(modelActionFactory.editAction(port));

            var addFrameMenu = UIFactory.<JMenu>createMenu(RS.of("action.model.add.ethernet_frame.text"));
            port.vlans().sorted(VLAN.SORT_NAME)
                .forEach(vlan -> addFrameMenu.add(modelActionFactory.addEthernetFrameAction(port, vlan)));
            configureAddFlowMenu(addFrameMenu);
            popupMenu.add(addFrameMenu);

            var addDatagramMenu = UIFactory.<JMenu>createMenu(RS.of("action.model.add.udp_datagram.text"));
            port.vlans().sorted(VLAN.SORT_NAME)
                .forEach(vlan -> addDatagramMenu.add(modelActionFactory.addUDPDatagramAction(port, vlan)));
            configureAddFlowMenu(addDatagramMenu);
            popupMenu.add(addDatagramMenu);
        }

        private void create(IPDU ipdu) {
            add(modelActionFactory.editAction(ipdu));
            add(modelActionFactory.addTimerAction(ipdu));
            add(drawingActionFactory.ipduResourceViewModeAction(ipdu));
            add(ModelActionFactory.deleteAction(ipdu));
        }

        private void create(IPDUTimer timer) {
            add(modelActionFactory.editAction(timer));
            add(ModelActionFactory.deleteAction(timer));
        }

        private void create(LINBus bus) {
            add(modelActionFactory.editAction(bus));
            add(ModelActionFactory.deleteAction(bus));
        }

        private void create(LINFrame flow) {
            add(modelActionFactory.editAction(flow));
            add(drawingActionFactory.flowResourceViewModeAction(flow));
            add(ModelActionFactory.deleteAction(flow));
        }

        private void create(LINLink link) {
            add(ModelActionFactory.deleteAction(link));
        }

        private void create(EthernetLink link) {
            add(modelActionFactory.editAction(link));
            add(ModelActionFactory.deleteAction(link));
        }

        private void create(Sensor sensor) {
            add(modelActionFactory.editAction(sensor));
            add(ModelActionFactory.deleteAction(sensor));
        }

        /**
         * Sensor ports only add captured streams, one entry per VLAN; the submenu is added even
         * when empty, so its disabled state and tooltip stay visible.
         */
        private void create(SensorEthernetPort port) {
            var addStreamMenu = UIFactory.<JMenu>createMenu(RS.of("action.model.add.captured_stream.text"));
            port.vlans().sorted(VLAN.SORT_NAME)
                .forEach(vlan -> addStreamMenu.add(modelActionFactory.addCapturedStreamAction(port, vlan)));
            configureAddFlowMenu(addStreamMenu);
            popupMenu.add(addStreamMenu);
        }

        private void create(Switch device) {
            add(modelActionFactory.editAction(device));
            add(ModelActionFactory.deleteAction(device));
        }

        /**
         * Switch ports can be edited but get no add-flow menu and no delete entry.
         */
        private void create(SwitchEthernetPort port) {
            add(modelActionFactory.editAction(port));
        }

        private void create(UDPDatagram flow) {
            add(modelActionFactory.editAction(flow));
            add(modelActionFactory.addTimerAction(flow));
            add(drawingActionFactory.flowResourceViewModeAction(flow));
            add(ModelActionFactory.deleteAction(flow));
        }

        private void create(UDPDatagramPath path) {
            add(modelActionFactory.addTimerAction(path));
        }

        private void create(UDPDatagramTimer timer) {
            add(modelActionFactory.editAction(timer));
            add(ModelActionFactory.deleteAction(timer));
        }

        private void create(VLAN vlan) {
            add(modelActionFactory.editAction(vlan));
            add(drawingActionFactory.vlanResourceViewModeAction(vlan));
            add(ModelActionFactory.deleteAction(vlan));
        }

        /**
         * Call after filling a submenu: a menu with no items is disabled and given the UNCONNECTED
         * error text from RS as its tooltip, telling the user why nothing can be added; a menu
         * with items is left unchanged.
         */
        private static void configureAddFlowMenu(JMenu menu) {
            if (menu.getItemCount() == 0) {
                menu.setEnabled(false);
                menu.setToolTipText(RS.<IPDUFlowEntry.Error>to(IPDUFlowEntry.Error.UNCONNECTED));
            }
        }

        // fallback for element types without menu entries
        private void nop(MenuBuilder menuBuilder, DBElement element) { }

        /**
         * Returns the same instance that build fills and returns.
         */
        public final JPopupMenu popupMenu() {
            return popupMenu;
        }

    }

    /**
     * Holds the suppliers rather than their values, so nothing is resolved until a popup is
     * requested.
     */
    SwingViewBehavior(
            TSViewBehaviorDefinition definition, TSSwingView<TSSwingModelViewComponent> view,
            Supplier<? extends ApplicationContext> acSupplier, Supplier<Model.Context> modelContextSupplier) {
        super(definition, view);
        this.acSupplier = acSupplier;
        this.modelContextSupplier = modelContextSupplier;
    }

    /**
     * Each call builds a new MenuBuilder and a new popup from the application context and
     * selection current at that moment.
     */
    @Override
    public JPopupMenu getContextMenuPopup(Set<String> tags) {
        return new MenuBuilder(acSupplier.get()).build(modelContextSupplier.get());
    }

}
