/*
 * Models a timer triggered by a UDP datagram flow, whose start and stop points are host Ethernet
 * ports identified by port id. The references triggerObjectRef, startRef and stopRef come from
 * FlowTimer. This class supplies typed lookups through the UDData wrapper and resolves each
 * reference to its concrete type. isTimerLink accepts a link path that runs from the start port to
 * the stop port.
 */
package com.talderex.model.type.timer;

import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.common.LinkPath;
import com.talderex.model.data.TimerData;
import com.talderex.model.type.flow.UDPDatagram;
import com.talderex.model.type.port.HostEthernetPort;

import java.util.stream.Stream;

public final class UDPDatagramTimer extends FlowTimer {

    /**
     * Resolves TimerData ids into this subclass's types: the start and stop strings are parsed as
     * PortID and looked up as HostEthernetPort, and the trigger name is looked up as a
     * UDPDatagram.
     */
    private static final class UDData extends TypedTimerData {

        UDData(TimerData delegate) {
            super(delegate);
        }

        @Override
        protected HostEthernetPort start(String id) {
            return HostEthernetPort.TI.get(PortID.of(id));
        }

        @Override
        protected HostEthernetPort stop(String id) {
            return HostEthernetPort.TI.get(PortID.of(id));
        }

        @Override
        protected UDPDatagram trigger(Name id) {
            return UDPDatagram.TI.get(id);
        }
    }

    public static final TypeInfo<UDPDatagramTimer> TI = TypeInfo.of(
        FlowTimer.TI,
        UDPDatagramTimer.class,
        DBElementType.UDPDATAGRAM_TIMER,
        UDPDatagramTimer::new);

    private UDPDatagramTimer(DBElement element) {
        super(element);
    }

    /**
     * Wraps the data in UDData so that FlowTimer receives typed lookups for the ports and the
     * flow.
     */
    private UDPDatagramTimer(TimerData data) {
        super(TI, new UDData(data));
    }

    static UDPDatagramTimer create(TimerData data) {
        return new UDPDatagramTimer(data);
    }

    public static Stream<UDPDatagramTimer> findAll(UDPDatagram flow) {
        return TI.findAll(TriggerObjectRef.of(flow));
    }

    @Override
    public UDPDatagram flow() {
        return UDPDatagram.TI.get(triggerObjectRef.to());
    }

    /**
     * Direction matters: a path running from the stop port to the start port does not match.
     */
    @Override
    public boolean isTimerLink(LinkPath path) {
        return path.sourcePort().equals(startPort()) && path.targetPort().equals(stopPort());
    }

    @Override
    public HostEthernetPort startPort() {
        return HostEthernetPort.TI.get(startRef.to());
    }

    @Override
    public HostEthernetPort stopPort() {
        return HostEthernetPort.TI.get(stopRef.to());
    }

    /**
     * Returns the same wrapper the data constructor uses, so data passed through this hook
     * resolves ports and the flow the same way.
     */
    @Override
    protected TypedTimerData toTypedData(TimerData data) {
        return new UDData(data);
    }
}
