/*
 * Registers each element kind of the model as an enum constant. Each constant carries its
 * type-system name, its XML info, a deferred supplier of its TypeInfo, an attribute writer and two
 * flags. The static LOOKUP map is built once when the enum initializes, and of uses it to turn a
 * type-system name back into its constant. boot must run before model(...) is used: it records the
 * Model taken from the Friend and puts each name and its TypeInfo into the caller's map. After
 * that, model(...) returns the recorded Model, guarded only by an assertion.
 */
package com.talderex.model;

import com.talderex.model.type.CANBus;
import com.talderex.model.type.CANLink;
import com.talderex.model.type.Comment;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.FREREntry;
import com.talderex.model.type.FlexRayBus;
import com.talderex.model.type.FlexRayLink;
import com.talderex.model.type.Host;
import com.talderex.model.type.LINBus;
import com.talderex.model.type.LINLink;
import com.talderex.model.type.Sensor;
import com.talderex.model.type.SoftwareComponent;
import com.talderex.model.type.Switch;
import com.talderex.model.type.VLANPort;
import com.talderex.model.type.action.DisableLink;
import com.talderex.model.type.flow.BusFlowPath;
import com.talderex.model.type.flow.CANFrame;
import com.talderex.model.type.flow.CapturedStream;
import com.talderex.model.type.flow.CapturedStreamNode;
import com.talderex.model.type.flow.CapturedStreamPath;
import com.talderex.model.type.flow.EthernetFrame;
import com.talderex.model.type.flow.EthernetFrameNode;
import com.talderex.model.type.flow.EthernetFramePath;
import com.talderex.model.type.flow.FlexRayFrame;
import com.talderex.model.type.flow.IPDUMapping;
import com.talderex.model.type.flow.LINFrame;
import com.talderex.model.type.flow.UDPDatagram;
import com.talderex.model.type.flow.UDPDatagramNode;
import com.talderex.model.type.flow.UDPDatagramPath;
import com.talderex.model.type.gptp.GPTPDomain;
import com.talderex.model.type.gptp.GPTPHost;
import com.talderex.model.type.gptp.GPTPPort;
import com.talderex.model.type.gptp.GPTPSensor;
import com.talderex.model.type.gptp.GPTPSwitch;
import com.talderex.model.type.port.GateOperation;
import com.talderex.model.type.port.HostCANPort;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.model.type.port.HostFlexRayPort;
import com.talderex.model.type.port.HostLINPort;
import com.talderex.model.type.port.SensorEthernetPort;
import com.talderex.model.type.port.SwitchEthernetPort;
import com.talderex.model.type.port.ei.HostEI;
import com.talderex.model.type.port.ei.HostII;
import com.talderex.model.type.port.ei.PacketCounter;
import com.talderex.model.type.port.ei.SwitchEI;
import com.talderex.model.type.port.ei.SwitchII;
import com.talderex.model.type.psfp.FlowMeter;
import com.talderex.model.type.psfp.InPort;
import com.talderex.model.type.psfp.StreamFilter;
import com.talderex.model.type.psfp.StreamIdentity;
import com.talderex.model.type.timer.CapturedStreamTimer;
import com.talderex.model.type.timer.EthernetFrameTimer;
import com.talderex.model.type.timer.FlowTimer;
import com.talderex.model.type.timer.IPDUTimer;
import com.talderex.model.type.timer.UDPDatagramTimer;
import com.talderex.model.type.ui.LinkRoute;
import com.talderex.model.type.ui.ViewMode;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * Constant arguments are, in order: tsName, xmlInfo, tiSupplier, writer, isLayout, isPersistent.
 * Several constants share an XMLInfo (PATH, NODE, TIMER, ETHERNET_PORT, EI, II, DUMMY), so xmlInfo
 * is not a key. tsName is the key, and it must stay unique: Collectors.toMap in the static block
 * throws IllegalStateException on a duplicate key, which fails class initialization.
 */
public enum DBElementType {
    BUS_FLOW_PATH("BusFlowPath", XMLInfo.PATH, () -> BusFlowPath.TI, BusFlowPath::write, false, true),
    CAN_BUS("CANBus", XMLInfo.CAN_BUS, () -> CANBus.TI, CANBus::write, true, true),
    CAN_FRAME("CANFrame", XMLInfo.CAN_FRAME, () -> CANFrame.TI, CANFrame::write, false, true),
    CAN_LINK("CANLink", XMLInfo.CAN_LINK, () -> CANLink.TI, CANLink::write, true, true),
    CAPTUREDSTREAM("CapturedStream", XMLInfo.CAPTUREDSTREAM, () -> CapturedStream.TI, CapturedStream::write, false, true),
    CAPTUREDSTREAM_NODE("CapturedStreamNode", XMLInfo.NODE, () -> CapturedStreamNode.TI, CapturedStreamNode::write, false, true),
    CAPTUREDSTREAM_PATH("CapturedStreamPath", XMLInfo.PATH, () -> CapturedStreamPath.TI, CapturedStreamPath::write, false, true),
    /**
     * The three stream timers (CAPTUREDSTREAM_TIMER, ETHERNET_FRAME_TIMER, UDPDATAGRAM_TIMER) all
     * write through the shared FlowTimer::write rather than a writer of their own class, while
     * IPDU_TIMER uses IPDUTimer::write.
     */
    CAPTUREDSTREAM_TIMER("CapturedStreamTimer", XMLInfo.TIMER, () -> CapturedStreamTimer.TI, FlowTimer::write, true, true),
    COMMENT("Comment", XMLInfo.COMMENT, () -> Comment.TI, Comment::write, false, true),
    DISABLE_LINK("DisableLink", XMLInfo.DISABLE_LINK, () -> DisableLink.TI, DisableLink::write, false, true),
    ETHERNET_FRAME("EthernetFrame", XMLInfo.ETHERNET_FRAME, () -> EthernetFrame.TI, EthernetFrame::write, false, true),
    ETHERNET_FRAME_NODE("EthernetFrameNode", XMLInfo.NODE, () -> EthernetFrameNode.TI, EthernetFrameNode::write, false, true),
    ETHERNET_FRAME_PATH("EthernetFramePath", XMLInfo.PATH, () -> EthernetFramePath.TI, EthernetFramePath::write, false, true),
    ETHERNET_FRAME_TIMER("EthernetFrameTimer", XMLInfo.TIMER, () -> EthernetFrameTimer.TI, FlowTimer::write, true, true),
    ETHERNET_LINK("EthernetLink", XMLInfo.ETHERNET_LINK, () -> EthernetLink.TI, EthernetLink::write, true, true),
    FLEXRAY_BUS("FlexRayBus", XMLInfo.FLEXRAY_BUS, () -> FlexRayBus.TI, FlexRayBus::write, true, true),
    FLEXRAY_FRAME("FlexRayFrame", XMLInfo.FLEXRAY_FRAME, () -> FlexRayFrame.TI, FlexRayFrame::write, false, true),
    FLEXRAY_LINK("FlexRayLink", XMLInfo.FLEXRAY_LINK, () -> FlexRayLink.TI, FlexRayLink::write, true, true),
    FLOW_METER("FlowMeter", XMLInfo.FLOW_METER, () -> FlowMeter.TI, FlowMeter::write, false, true),
    FRER_ENTRY("FREREntry", XMLInfo.DUMMY, () -> FREREntry.TI, FREREntry::write, false, true),
    /**
     * GCL is fully qualified because inside this enum the simple name GCL resolves to the constant
     * itself, so GCL.TI would not reach the class; IPDU and VLAN below are qualified for the same
     * reason.
     */
    GCL("GCL", XMLInfo.GCL, () -> com.talderex.model.type.port.GCL.TI, com.talderex.model.type.port.GCL::write, false, true),
    GO("GateOperation", XMLInfo.GO, () -> GateOperation.TI, GateOperation::write, false, true),
    GPTP_DOMAIN("GPTPDomain", XMLInfo.GPTP_DOMAIN, () -> GPTPDomain.TI, GPTPDomain::write, false, true),
    GPTP_HOST("GPTPHost", XMLInfo.GPTP_HOST, () -> GPTPHost.TI, GPTPHost::write, false, true),
    GPTP_PORT("GPTPPort", XMLInfo.GPTP_PORT, () -> GPTPPort.TI, GPTPPort::write, false, true),
    GPTP_SENSOR("GPTPSensor", XMLInfo.GPTP_SENSOR, () -> GPTPSensor.TI, GPTPSensor::write, false, true),
    GPTP_SWITCH("GPTPSwitch", XMLInfo.GPTP_SWITCH, () -> GPTPSwitch.TI, GPTPSwitch::write, false, true),
    HOST("Host", XMLInfo.HOST, () -> Host.TI, Host::write, true, true),
    HOST_CANPORT("HostCANPort", XMLInfo.HOST_CANPORT, () -> HostCANPort.TI, HostCANPort::write, true, true),
    HOST_FLEXRAYPORT("HostFlexRayPort", XMLInfo.HOST_FLEXRAYPORT, () -> HostFlexRayPort.TI, HostFlexRayPort::write, true, true),
    HOST_EI("HostEI", XMLInfo.EI, () -> HostEI.TI, HostEI::write, false, true),
    HOST_ETHERNET_PORT("HostEthernetPort", XMLInfo.HOST_PORT, () -> HostEthernetPort.TI, HostEthernetPort::write, true, true),
    HOST_II("HostII", XMLInfo.II, () -> HostII.TI, HostII::write, false, true),
    HOST_LINPORT("HostLINPort", XMLInfo.HOST_LINPORT, () -> HostLINPort.TI, HostLINPort::write, true, true),
    IN_PORT("InPort", XMLInfo.IN_PORT, () -> InPort.TI, InPort::write, false, true),
    IPDU("IPDU", XMLInfo.IPDU, () -> com.talderex.model.type.IPDU.TI, com.talderex.model.type.IPDU::write, false, true),
    IPDU_MAPPING("IPDUMapping", XMLInfo.IPDU_MAPPING, () -> IPDUMapping.TI, IPDUMapping::write, false, true),
    IPDU_TIMER("IPDUTimer", XMLInfo.TIMER, () -> IPDUTimer.TI, IPDUTimer::write, true, true),
    LIN_BUS("LINBus", XMLInfo.LIN_BUS, () -> LINBus.TI, LINBus::write, true, true),
    LIN_FRAME("LINFrame", XMLInfo.LIN_FRAME, () -> LINFrame.TI, LINFrame::write, false, true),
    LIN_LINK("LINLink", XMLInfo.LIN_LINK, () -> LINLink.TI, LINLink::write, true, true),
    /**
     * LINK_ROUTE and VIEW_MODE are the only constants with isPersistent false, and both use
     * nopWriter, so their writer() writes nothing.
     */
    LINK_ROUTE("LinkRoute", XMLInfo.DUMMY, () -> LinkRoute.TI, DBElementType::nopWriter, true, false),
    PACKET_COUNTER("PacketCounter", XMLInfo.PACKET_COUNTER, () -> PacketCounter.TI, PacketCounter::write, false, true),
    SENSOR("Sensor", XMLInfo.SENSOR, () -> Sensor.TI, Sensor::write, true, true),
    SENSOR_EHERNET_PORT("SensorEthernetPort", XMLInfo.ETHERNET_PORT, () -> SensorEthernetPort.TI, SensorEthernetPort::write, true, true),
    SOFTWARECOMPONENT("SoftwareComponent", XMLInfo.SOFTWARECOMPONENT, () -> SoftwareComponent.TI, SoftwareComponent::write, false, true),
    STREAM_FILTER("StreamFilter", XMLInfo.STREAM_FILTER, () -> StreamFilter.TI, StreamFilter::write, false, true),
    STREAM_IDENTITY("StreamIdentity", XMLInfo.STREAM_IDENTITY, () -> StreamIdentity.TI, StreamIdentity::write, false, true),
    SWITCH("Switch", XMLInfo.SWITCH, () -> Switch.TI, Switch::write, true, true),
    SWITCH_EI("SwitchEI", XMLInfo.EI, () -> SwitchEI.TI, SwitchEI::write, false, true),
    SWITCH_ETHERNET_PORT("SwitchEthernetPort", XMLInfo.ETHERNET_PORT, () -> SwitchEthernetPort.TI, SwitchEthernetPort::write, true, true),
    SWITCH_II("SwitchII", XMLInfo.II, () -> SwitchII.TI, SwitchII::write, false, true),
    UDPDATAGRAM("UDPDatagram", XMLInfo.UDPDATAGRAM, () -> UDPDatagram.TI, UDPDatagram::write, false, true),
    UDPDATAGRAM_NODE("UDPDatagramNode", XMLInfo.NODE, () -> UDPDatagramNode.TI, UDPDatagramNode::write, false, true),
    UDPDATAGRAM_PATH("UDPDatagramPath", XMLInfo.PATH, () -> UDPDatagramPath.TI, UDPDatagramPath::write, false, true),
    UDPDATAGRAM_TIMER("UDPDatagramTimer", XMLInfo.TIMER, () -> UDPDatagramTimer.TI, FlowTimer::write, true, true),
    VIEW_MODE("ViewMode", XMLInfo.DUMMY, () -> ViewMode.TI, DBElementType::nopWriter, false, false),
    VLAN("VLAN", XMLInfo.VLAN, () -> com.talderex.model.type.VLAN.TI, com.talderex.model.type.VLAN::write, false, true),
    VLAN_PORT("VLANPort", XMLInfo.ETHERNET_PORT, () -> VLANPort.TI, VLANPort::write, false, true);

    /**
     * Assigned by boot; null until then, which model(...) checks only by assertion.
     */
    @Nullable
    private static Model model;

    static {
        // Enum constants are created before the rest of the static part runs, so values() is
        // complete here. LOOKUP may be assigned although it is declared further down, because a
        // blank final static field can be assigned by simple name before its declaration.
        LOOKUP = Stream.of(DBElementType.values()).collect(Collectors.toMap(DBElementType::tsName, Function.identity()));
    }

    static void boot(final Model.Friend friend, final Map<String, ? super TypeInfo<?>> tiMap) {
        model = friend.model();
        // Every supplier is invoked here, so each element class's TI is read at boot time. A
        // constant added to the enum is registered without further changes, and Map.put overwrites
        // any existing entry in tiMap under the same name.
        Stream.of(DBElementType.values()).forEach(dbElementType -> tiMap.put(dbElementType.tsName, dbElementType.tiSupplier.get()));
    }

    /**
     * The ignored parameter limits callers to code that can pass a TypeInfo.Friend. With
     * assertions disabled, a call before boot returns null instead of failing.
     */
    static Model model(final TypeInfo.Friend ignore) {
        assert model != null;
        return model;
    }

    private static final Map<String, DBElementType> LOOKUP;

    /**
     * Writer for the two non-persistent constants; it fits the BiConsumer shape and ignores both
     * arguments.
     */
    private static void nopWriter(final ModelReader ignore, final AttributeWriter writer) {
        /* empty */
    }

    /**
     * Returns null for a name not in LOOKUP. The match is exact and case-sensitive: of("Host")
     * yields HOST, while of("host") yields null.
     */
    public static DBElementType of(final String tsName) {
        return LOOKUP.get(tsName);
    }
    /**
     * Calls the supplier on every use rather than caching, so it returns whatever the element
     * class's TI field holds at that moment.
     */
    public TypeInfo<?> ti() {
        return tiSupplier.get();
    }
    @NonNls
    private final String tsName;
    private final XMLInfo xmlInfo;
    /**
     * The lambda bodies run only when get() is called, so creating the enum constants does not
     * read the element classes' TI fields.
     */
    private final Supplier<TypeInfo<? extends ModelObject>> tiSupplier;
    private final BiConsumer<ModelReader, AttributeWriter> writer;
    /**
     * True for the buses, links, hosts, sensors, switches, the four timers, LINK_ROUTE and most
     * ports; VLAN_PORT and the EI/II entries are false.
     */
    private final boolean isLayout;

    private final boolean isPersistent;

    DBElementType(final String tsName,
                  final XMLInfo xmlInfo,
                  final Supplier<TypeInfo<? extends ModelObject>> tiSupplier,
                  final BiConsumer<ModelReader, AttributeWriter> writer,
                  final boolean isLayout,
                  final boolean isPersistent) {
        this.tsName = tsName;
        this.xmlInfo = xmlInfo;
        this.tiSupplier = tiSupplier;
        this.writer = writer;
        this.isLayout = isLayout;
        this.isPersistent = isPersistent;
    }

    public final String tsName() {
        return tsName;
    }

    public final XMLInfo xmlInfo() {
        return xmlInfo;
    }
    /**
     * Package-private, like isLayout() and isPersistent(), so only code in com.talderex.model
     * reaches the writers and flags.
     */
    final BiConsumer<ModelReader, AttributeWriter> writer() {
        return writer;
    }
    final boolean isLayout() {
        return isLayout;
    }
     final boolean isPersistent() {
        return isPersistent;
    }
}
