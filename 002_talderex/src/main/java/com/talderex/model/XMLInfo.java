/*
 * Enum giving, for each model kind, the id of its XML element, an optional id of the group element
 * that encloses it, and a flag for whether a position is stored. Constants built with two
 * arguments use the delegating constructor, which passes a null group; constants built with three
 * get the group as their first string. group() turns the nullable field into an Optional, while
 * id() and position() return the stored values.
 */
package com.talderex.model;

import java.util.Optional;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * XML element ids, optional group element ids and whether a position is stored.
 */
public enum XMLInfo {
    DUMMY("DUMMY", false),
    NETWORK("Network", false),
    /**
     * With three arguments, the first string is the group element id and the second is the
     * element's own id.
     */
    CAN_BUS("CanBuses", "CanBus", true),
    CAN_FRAME("CanBusFrames", "CanBusFrame", true),
    /**
     * Ids are not unique: CanPort, FlexRayPort, LinPort and EthernetPort each appear twice, once
     * without a group and once under a plural group, so a constant is identified by its id and
     * group together.
     */
    CAN_LINK("CanPort", true),
    CAPTUREDSTREAM("CapturedStreams", "CapturedStream", true),
    /**
     * Five constants share the group Timers and differ only by id; of these, only TIMER stores a
     * position.
     */
    CAPTUREDSTREAM_TIMER("Timers", "CapturedStreamTimer", false),
    COMMENT("Comment", false),
    DISABLE_LINK("Actions", "DisableLink", true),
    EI("EgressInterface", false),
    ETHERNET_FRAME("EthernetFrames", "EthernetFrame", true),
    ETHERNET_FRAME_TIMER("Timers", "EthernetFrameTimer", false),
    ETHERNET_LINK("EthernetLinks", "EthernetLink", true),
    ETHERNET_PORT("EthernetPort", true),
    FLEXRAY_BUS("FlexRayBuses", "FlexRayBus", true),
    FLEXRAY_FRAME("FlexRayFrames", "FlexRayFrame", true),
    FLEXRAY_LINK("FlexRayPort", true),
    FLOW_METER("FlowMeters", "FlowMeter", true),
    FRER_HOST("FRERHost", true),
    FRER_HOST_INPUT_RECOVERY("FRERHostInputRecoveryPort", true),
    FRER_HOST_OUTPUT_GENERATE("FRERHostOutputGeneratePort", true),
    FRER_SWITCH("FRERSwitch", true),
    FRER_SWITCH_INPUT("FRERSwitchInputPort", true),
    FRER_SWITCH_INPUT_GENERATE("FRERSwitchInputGeneratePort", true),
    FRER_SWITCH_OUTPUT("FRERSwitchOutputPort", true),
    FRER_SWITCH_OUTPUT_RECOVERY_CONTINUE("FRERSwitchOutputRecoveryContinuePort", true),
    FRER_SWITCH_OUTPUT_RECOVERY_TERMINATE("FRERSwitchOutputRecoveryTerminatePort", true),
    FRER_TABLE("FRERTables", "FRERTable", true),
    GCL("ControlLists", "ControlList", true),
    GO("GateOperation", true),
    GPTP_DOMAIN("GPTPDomains", "GPTPDomain", true),
    GPTP_HOST("GPTPHost", true),
    GPTP_PORT("GPTPPort", true),
    GPTP_SENSOR("GPTPSensor", true),
    GPTP_SWITCH("GPTPSwitch", true),
    HOST("Hosts", "Host", true),
    HOST_CANPORT("CanPorts", "CanPort", true),
    HOST_FLEXRAYPORT("FlexRayPorts", "FlexRayPort", true),
    HOST_LINPORT("LinPorts", "LinPort", true),
    HOST_PORT("EthernetPorts", "EthernetPort", true),
    II("IngressInterface", false),
    IN_PORT("InPort", true),
    IPDU("IPDUs", "IPDU", true),
    IPDU_MAPPING("IPDUMapping", true),
    IPDU_TIMER("Timers", "IPDUTimer", false),
    LIN_BUS("LinBuses", "LinBus", true),
    LIN_FRAME("LinBusFrames", "LinBusFrame", true),
    LIN_LINK("LinPort", true),
    NODE("Node", true),
    PACKET_COUNTER("PacketCounters", "PacketCounter", true),
    PATH("Path", true),
    SENSOR("Sensors", "Sensor", true),
    SOFTWARECOMPONENT("SoftwareComponents", "SoftwareComponent", true),
    STREAM_FILTER("StreamFilters", "StreamFilter", true),
    STREAM_IDENTITY("StreamIdentities", "StreamIdentity", true),
    SWITCH("Switches", "Switch", true),
    TIMER("Timers", "Timer", true),
    UDPDATAGRAM_TIMER("Timers", "UDPDatagramTimer", false),
    UDPDATAGRAM("UDPDatagrams", "UDPDatagram", true),
    VLAN("Vlans", "Vlan", true);

    /**
     * A null group means the element is not wrapped in a group element.
     */
    @NonNls
    @Nullable
    private final String group;
    @NonNls
    private final String id;
    private final boolean position;

    /**
     * Delegates with a null group, so group() returns an empty Optional for these constants.
     */
    XMLInfo(@NonNls final String id, final boolean position) {
        this(null, id, position);
    }

    public Optional<String> group() {
        return Optional.ofNullable(this.group);
    }

    XMLInfo(@Nullable final String group,
            final String id,
            final boolean position) {
        this.group = group;
        this.id = id;
        this.position = position;
    }

    /**
     * The XML element id.
     */
    public final String id() {
        return this.id;
    }

    public final boolean position() {
        return this.position;
    }
}
