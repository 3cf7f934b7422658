/*
 * Connects exactly two selected model elements through a CAN, FlexRay, LIN or Ethernet connection,
 * inside one transaction. First, each selected element is resolved to the element to connect. A
 * link resolves to the element of its port. A host, sensor or switch resolves to one of its
 * unconnected ports of the matching kind, chosen from the ports sorted by number, or to itself
 * when it has no such port. process then validates the pair and dispatches on network type. A bus
 * and a port give a bus link, two bus ports join an existing bus or a new bus defined in a dialog,
 * and two Ethernet ports get an EthernetLink. Each rejection is reported through ErrorConsumer and
 * ends the attempt.
 */
package com.talderex.app.action;

import com.talderex.action.dialog.BusDialog;
import com.talderex.action.dialog.FlexRayBusDialog;
import com.talderex.base.ErrorConsumer;
import com.talderex.base.RS;
import com.talderex.base.UI;
import com.talderex.common.Result;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.Model;
import com.talderex.model.ModelObject;
import com.talderex.model.data.LinkData;
import com.talderex.model.type.Bus;
import com.talderex.model.type.CANBus;
import com.talderex.model.type.CANLink;
import com.talderex.model.type.Device;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.FlexRayBus;
import com.talderex.model.type.FlexRayLink;
import com.talderex.model.type.Host;
import com.talderex.model.type.LINBus;
import com.talderex.model.type.LINLink;
import com.talderex.model.type.Sensor;
import com.talderex.model.type.Switch;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.HostBusPort;
import com.talderex.model.type.port.HostCANPort;
import com.talderex.model.type.port.HostFlexRayPort;
import com.talderex.model.type.port.HostLINPort;
import com.talderex.model.type.port.Port;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class AddConnectionAction {
    /**
     * ETHERNET also serves as the fallback for every element type that is not part of a CAN,
     * FlexRay or LIN network.
     */
    private static enum NetworkType {
        CAN, ETHERNET, FLEXRAY, LIN
    }

    private final UI ui;
    /**
     * Owned by the try block in run. Every addition made by this action goes into this
     * transaction.
     */
    private final ITransaction transaction;

    /**
     * All connection errors share one title key. The result of ErrorConsumer.accept becomes the
     * return value of the failing step.
     */
    private static boolean error(final RS value) {
        return ErrorConsumer.accept(RS.of("action.connect.error.title"), value);
    }

    /**
     * Does nothing unless exactly two elements are selected. The first element in the list is
     * treated as the source and the second as the target.
     */
    public static void run(final UI ui, final Model.Context context) {
        final List<DBElement> list = context.elements().toList();
        if (list.size() == 2) {
            try (final ITransaction transaction = context.createTransaction()) {
                of(ui, transaction).run(list.get(0), list.get(1));
            }
        }
    }

    /**
     * Each side is resolved knowing whether the other side is a CAN, FlexRay or LIN bus. This lets
     * a host pick a port of the matching network kind.
     */
    private void run(final DBElement source, final DBElement target) {
        final DBElement realSource = realElement(source, target.isa(CANBus.TI), target.isa(FlexRayBus.TI), target.isa(LINBus.TI)).orElse(null);
        final DBElement realTarget = realElement(target, source.isa(CANBus.TI), source.isa(FlexRayBus.TI), source.isa(LINBus.TI)).orElse(null);
        if (realSource != null && realTarget != null) {
            process(realSource, realTarget);
        }
    }

    /**
     * Example: a host paired with a CAN bus yields one of the host's unconnected CAN ports. If
     * every CAN port is already connected, the host itself is returned and process then checks it.
     */
    private static Optional<DBElement> realElement(final DBElement element, final boolean toCANBus, final boolean toFlexRayBus, final boolean toLINBus) {
        switch (element.ti().type()) {
        case CAN_LINK:          return Optional.of(CANLink.TI.to(element).port().element());
        case FLEXRAY_LINK:      return Optional.of(FlexRayLink.TI.to(element).port().element());
        case LIN_LINK:          return Optional.of(LINLink.TI.to(element).port().element());
        // The bus flags are tested in the order CAN, FlexRay, LIN. A host whose partner is none of
        // these buses gets an Ethernet port.
        case HOST:
            if (toCANBus) {
                return findUnconnectedPort(Host.TI.to(element).canPorts()).or(() -> Optional.of(element));
            } else if (toFlexRayBus) {
                return findUnconnectedPort(Host.TI.to(element).flexRayPorts()).or(() -> Optional.of(element));
            } else if (toLINBus) {
                return findUnconnectedPort(Host.TI.to(element).linPorts()).or(() -> Optional.of(element));
            } else {
                return findUnconnectedPort(Host.TI.to(element).ethernetPorts()).or(() -> Optional.of(element));
            }
        case SENSOR:            return findUnconnectedPort(Sensor.TI.to(element).ethernetPorts()).or(() -> Optional.of(element));
        case SWITCH:            return findUnconnectedPort(Switch.TI.to(element).ethernetPorts()).or(() -> Optional.of(element));
        // Buses, ports and all other element types pass through unchanged.
        default:
            return Optional.of(element);
        }
    }

    /**
     * Empty when the collection is empty or every port is already connected.
     */
    private static Optional<DBElement> findUnconnectedPort(final Collection<? extends Port> ports) {
        return ports.stream()
                .filter(Port::isUnconnected)
                .sorted(Port.SORT_PORT_NUMBER)
                .findAny()
                .map(ModelObject::element);
    }

    /**
     * The checks run in a fixed order so that the most specific message wins: devices first, then
     * element kinds, then network mismatch. Returns true only when a connection was added.
     */
    private boolean process(final DBElement source, final DBElement target) {
        if (source.isa(Device.TI) || target.isa(Device.TI)) {
            return error(RS.of("action.connect.error.device_no_ports"));
        }
        // After resolution, only buses and ports can be connected.
        if (!isValidType(source) || !isValidType(target)) {
            return error(RS.of("action.connect.error.invalid_type"));
        }
        final NetworkType sourceNetworkType = networkType(source);
        final NetworkType targetNetworkType = networkType(target);
        // Example: a CAN port and a LIN bus map to CAN and LIN, so they are rejected here before
        // any cast is attempted.
        if (sourceNetworkType != targetNetworkType) {
            return error(RS.of("action.connect.error.network_type"));
        }
        return switch (sourceNetworkType) {
        case CAN -> processCAN(source, target);
        case FLEXRAY -> processFlexRay(source, target);
        case LIN -> processLIN(source, target);
        // Both sides passed isValidType and mapped to ETHERNET, and both are converted with
        // EthernetPort.TI.to.
        default -> processEthernet(EthernetPort.TI.to(source), EthernetPort.TI.to(target));
        };
    }

    /**
     * Two buses are never joined directly. If either side is a bus, the other side's port is
     * linked to that bus; otherwise both ports are handled by port2port. processFlexRay and
     * processLIN follow the same scheme.
     */
    private boolean processCAN(final DBElement src, final DBElement tgt) {
        final boolean isSourceBus = src.isa(CANBus.TI);
        final boolean isTargetBus = tgt.isa(CANBus.TI);
        if (isSourceBus && isTargetBus) {
            return error(RS.of("action.connect.error.bus2bus"));
        }
        if (isSourceBus) {
            return port2bus(HostCANPort.TI.to(tgt), CANBus.TI.to(src));
        } else if (isTargetBus) {
            return port2bus(HostCANPort.TI.to(src), CANBus.TI.to(tgt));
        } else {
            return port2port(HostCANPort.TI.to(src), HostCANPort.TI.to(tgt));
        }
    }

    private boolean processFlexRay(final DBElement src, final DBElement tgt) {
        final boolean isSourceBus = src.isa(FlexRayBus.TI);
        final boolean isTargetBus = tgt.isa(FlexRayBus.TI);
        if (isSourceBus && isTargetBus) {
            return error(RS.of("action.connect.error.bus2bus"));
        }
        if (isSourceBus) {
            return port2bus(HostFlexRayPort.TI.to(tgt), FlexRayBus.TI.to(src));
        } else if (isTargetBus) {
            return port2bus(HostFlexRayPort.TI.to(src), FlexRayBus.TI.to(tgt));
        } else {
            return port2port(HostFlexRayPort.TI.to(src), HostFlexRayPort.TI.to(tgt));
        }
    }

    private boolean processLIN(final DBElement src, final DBElement tgt) {
        final boolean isSourceBus = src.isa(LINBus.TI);
        final boolean isTargetBus = tgt.isa(LINBus.TI);
        if (isSourceBus && isTargetBus) {
            return error(RS.of("action.connect.error.bus2bus"));
        }
        if (isSourceBus) {
            return port2bus(HostLINPort.TI.to(tgt), LINBus.TI.to(src));
        } else if (isTargetBus) {
            return port2bus(HostLINPort.TI.to(src), LINBus.TI.to(tgt));
        } else {
            return port2port(HostLINPort.TI.to(src), HostLINPort.TI.to(tgt));
        }
    }

    /**
     * An error present in the canConnect result blocks the link. Otherwise a link with default
     * LinkData is added.
     */
    private boolean processEthernet(final EthernetPort source, final EthernetPort target) {
        final EthernetLink.CanConnectError canConnect = EthernetLink.canConnect(source, target).toOptional().orElse(null);
        if (canConnect != null) {
            return error(RS.of(canConnect));
        }
        EthernetLink.add(transaction, source, target, LinkData.of());
        return true;
    }

    /**
     * Example: HOST_LINPORT maps to LIN, while an Ethernet port or any unlisted type maps to
     * ETHERNET.
     */
    private static NetworkType networkType(final DBElement element) {
        return switch (element.ti().type()) {
        case CAN_BUS, HOST_CANPORT -> NetworkType.CAN;
        case FLEXRAY_BUS, HOST_FLEXRAYPORT -> NetworkType.FLEXRAY;
        case LIN_BUS, HOST_LINPORT -> NetworkType.LIN;
        default -> NetworkType.ETHERNET;
        };
    }

    private static boolean isValidType(final DBElement element) {
        return element.isa(Bus.TI) || element.isa(Port.TI);
    }

    /**
     * These three overloads bind the bus's own canConnect check and addLink operation to the
     * generic helper below.
     */
    private boolean port2bus(final HostCANPort src, final CANBus tgt) {
        return port2bus(src, tgt::canConnect, tgt::addLink);
    }

    private boolean port2bus(final HostFlexRayPort src, final FlexRayBus tgt) {
        return port2bus(src, tgt::canConnect, tgt::addLink);
    }

    private boolean port2bus(final HostLINPort src, final LINBus tgt) {
        return port2bus(src, tgt::canConnect, tgt::addLink);
    }

    /**
     * The bus validates the port first. The link is added to the transaction only when no error is
     * reported.
     */
    private <T extends HostBusPort> boolean port2bus(final T src,
                                                     final Function<? super T, Result<Bus.CanConnectError>> canConnect,
                                                     final BiConsumer<? super ITransaction, T> addLink) {
        final Bus.CanConnectError canConnectError = canConnect.apply(src).toOptional().orElse(null);
        if (canConnectError != null) {
            return error(RS.of(canConnectError));
        }
        addLink.accept(transaction, src);
        return true;
    }

    /**
     * When one port is already on a bus, the other port joins that bus. The source is checked
     * first, so if both are connected, the target joins the source's bus. bus() is read with
     * orElseThrow only after isConnected returned true.
     */
    private boolean port2port(final HostCANPort src, final HostCANPort tgt) {
        final HostBusPort.CanConnectError canConnect = HostBusPort.canConnect(src, tgt).toOptional().orElse(null);
        if (canConnect != null) {
            return error(RS.of(canConnect));
        }
        if (src.isConnected()) {
            return port2bus(tgt, src.bus().orElseThrow());
        } else if (tgt.isConnected()) {
            return port2bus(src, tgt.bus().orElseThrow());
        } else {
            return ports2bus(src, tgt);
        }
    }

    private boolean port2port(final HostFlexRayPort src, final HostFlexRayPort tgt) {
        final HostBusPort.CanConnectError canConnect = HostBusPort.canConnect(src, tgt).toOptional().orElse(null);
        if (canConnect != null) {
            return error(RS.of(canConnect));
        }
        if (src.isConnected()) {
            return port2bus(tgt, src.bus().orElseThrow());
        } else if (tgt.isConnected()) {
            return port2bus(src, tgt.bus().orElseThrow());
        } else {
            return ports2bus(src, tgt);
        }
    }

    private boolean port2port(final HostLINPort src, final HostLINPort tgt) {
        final HostBusPort.CanConnectError canConnect = HostBusPort.canConnect(src, tgt).toOptional().orElse(null);
        if (canConnect != null) {
            return error(RS.of(canConnect));
        }
        if (src.isConnected()) {
            return port2bus(tgt, src.bus().orElseThrow());
        } else if (tgt.isConnected()) {
            return port2bus(src, tgt.bus().orElseThrow());
        } else {
            return ports2bus(src, tgt);
        }
    }

    /**
     * A cancelled dialog returns false without any error message and adds nothing. Otherwise a new
     * CAN bus is created with both ports attached.
     */
    private boolean ports2bus(final HostCANPort src, final HostCANPort tgt) {
        final BusDialog dialog = BusDialog.createCAN();
        if (!ui.show(dialog)) {
            return false;
        }
        CANBus.addWithPorts(transaction, dialog.canData(), src, tgt);
        return true;
    }

    /**
     * The FlexRay variant uses its own dialog type, and the bus takes its data from dialog.data().
     */
    private boolean ports2bus(final HostFlexRayPort src, final HostFlexRayPort tgt) {
        final FlexRayBusDialog dialog = FlexRayBusDialog.of();
        if (!ui.show(dialog)) {
            return false;
        }
        FlexRayBus.addWithPorts(transaction, dialog.data(), src, tgt);
        return true;
    }

    private boolean ports2bus(final HostLINPort src, final HostLINPort tgt) {
        final BusDialog dialog = BusDialog.createLIN();
        if (!ui.show(dialog)) {
            return false;
        }
        LINBus.addWithPorts(transaction, dialog.linData(), src, tgt);
        return true;
    }

    private AddConnectionAction(final UI ui, final ITransaction transaction) {
        this.ui = ui;
        this.transaction = transaction;
    }

    /**
     * The transaction must stay open while run uses this instance.
     */
    public static AddConnectionAction of(final UI ui, final ITransaction transaction) {
        return new AddConnectionAction(ui, transaction);
    }
}
