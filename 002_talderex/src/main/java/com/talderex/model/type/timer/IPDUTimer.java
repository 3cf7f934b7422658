/*
 * Models a timer triggered by an IPDU, with object references to the triggering IPDU and to the
 * start and stop hosts. An instance is built either from a database element, where the references
 * are read from its attributes, or from TimerData, where the IPDU and the hosts are looked up by
 * name; Timer.add reaches the data constructor through create. edit re-resolves the hosts and then
 * lets Timer apply the common fields and write them. data() turns the current references back into
 * names for a TimerData.
 */
package com.talderex.model.type.timer;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Named;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.watchdog.JitterWatchdog;
import com.talderex.model.attribute.watchdog.LatencyWatchdog;
import com.talderex.model.data.TimerData;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;

import java.util.stream.Stream;

public final class IPDUTimer extends Timer {

    public static final OIDRef.Type<IPDU, Name> TriggerObjectRef =
        OIDRef.type(IPDU.TI, Name::of, NAME_TRIGGER_OBJECT);

    public static final OIDRef.Type<Host, Name> StartRef =
        OIDRef.type(Host.TI, Name::of, NAME_START);

    public static final OIDRef.Type<Host, Name> StopRef =
        OIDRef.type(Host.TI, Name::of, NAME_STOP);

    /**
     * Final because edit only re-resolves start and stop, and Timer.edit asserts that the trigger
     * object's name is unchanged.
     */
    private final OIDRef<IPDU> triggerObjectRef;
    private OIDRef<Host> startRef;
    private OIDRef<Host> stopRef;

    private IPDUTimer(DBElement element) {
        super(element);
        triggerObjectRef = TriggerObjectRef.of(element);
        startRef = StartRef.of(element);
        stopRef = StopRef.of(element);
    }

    /**
     * super(TI, data) sets the name and watchdogs first; the trigger IPDU is then looked up by
     * name, and set resolves the two hosts.
     */
    private IPDUTimer(TimerData data) {
        super(TI, data);
        triggerObjectRef = TriggerObjectRef.of(IPDU.TI.get(data.triggerObjectName()));
        set(data);
    }

    @Override
    public String computedStart() {
        return startHost().name().toString();
    }

    @Override
    public String computedStop() {
        return stopHost().name().toString();
    }

    static IPDUTimer create(TimerData data) {
        return new IPDUTimer(data);
    }

    /**
     * Returns names rather than references: the IPDU name and the host name values. An absent
     * watchdog is passed on as null.
     */
    @Override
    public TimerData data() {
        return TimerData.of(
            name(),
            triggerOn(),
            ipdu().name(),
            startHost().name().value(),
            stopHost().name().value(),
            jitterWatchdog().orElse(null),
            latencyWatchdog().orElse(null));
    }

    /**
     * set runs before super.edit so that the new start and stop references are in place when
     * Timer.edit writes the attributes.
     */
    @Override
    public void edit(ITransaction transaction, TimerData data) {
        set(data);
        super.edit(transaction, data);
    }

    /**
     * Matches timers whose trigger reference points at the given IPDU, by building the same
     * reference type used for storage.
     */
    public static Stream<IPDUTimer> findAll(IPDU ipdu) {
        return TI.findAll(TriggerObjectRef.of(ipdu));
    }

    public static Stream<IPDUTimer> findAllWithStartHost(Host host) {
        return TI.findAll(StartRef.of(host));
    }

    public static Stream<IPDUTimer> findAllWithStopHost(Host host) {
        return TI.findAll(StopRef.of(host));
    }

    public IPDU ipdu() {
        return IPDU.TI.get(triggerObjectRef.to());
    }

    /**
     * Host names in the data are strings; each is wrapped with Name.of and looked up through
     * Host.TI.get.
     */
    private void set(TimerData data) {
        startRef = StartRef.of(Host.TI.get(Name.of(data.start())));
        stopRef = StopRef.of(Host.TI.get(Name.of(data.stop())));
    }

    public Host startHost() {
        return Host.TI.get(startRef.to());
    }

    public Host stopHost() {
        return Host.TI.get(stopRef.to());
    }

    @Override
    protected Named triggerObject() {
        return ipdu();
    }

    /**
     * Copies from a ModelReader: the base Timer attributes first, then the trigger as an IPDU OID
     * and both hosts as component OIDs.
     */
    public static void write(ModelReader reader, AttributeWriter writer) {
        Timer.write(reader, writer);
        writer.set(reader.ipduOID(TriggerObjectRef));
        writer.set(reader.componentOID(StartRef));
        writer.set(reader.componentOID(StopRef));
    }

    @Override
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(triggerObjectRef);
        writer.set(startRef);
        writer.set(stopRef);
    }

    /**
     * Registered in the Timer.TI group under IPDU_TIMER, with the private DBElement constructor as
     * the factory for loading stored elements.
     */
    public static final TypeInfo<IPDUTimer> TI = TypeInfo.of(
        Timer.TI,
        IPDUTimer.class,
        DBElementType.IPDU_TIMER,
        IPDUTimer::new);
}
