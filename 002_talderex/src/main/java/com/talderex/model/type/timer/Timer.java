/*
 * Abstract base for timers that share a name, a trigger kind (TriggerOn) and optional jitter and
 * latency watchdogs. The private Subclass enum maps each TriggerOn to a creator function and an
 * XMLInfo. add uses it to build the matching subclass from TimerData, and transform uses it to
 * rename an XML element. Subclass overrides of edit and writeAttributes must call super, so the
 * common fields are applied and written alongside the subclass's references. writeXML emits every
 * timer, sorted by name, under a single group element.
 */
package com.talderex.model.type.timer;

import com.talderex.common.JX;
import com.talderex.model.AttributeReader;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.XMLElement;
import com.talderex.model.XMLInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Named;
import com.talderex.model.attribute.TriggerOn;
import com.talderex.model.attribute.watchdog.JitterWatchdog;
import com.talderex.model.attribute.watchdog.LatencyWatchdog;
import com.talderex.model.data.TimerData;
import com.talderex.model.util.GroupNameQuery;

import java.util.Comparator;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public abstract class Timer extends ModelObject implements Named {

    /**
     * Protected so that subclasses can build their reference attribute types from these names.
     */
    protected static final SAName NAME_START = SAName.of("startOID", "start");

    protected static final SAName NAME_STOP = SAName.of("stopOID", "stop");

    protected static final SAName NAME_TRIGGER_OBJECT = SAName.of("objectOID", "object");

    /**
     * Read only by computedObjectName.
     */
    private static final SAName NAME_OBJECT_NAME = SAName.of("objectName");

    public static final TypeInfoGroup<Timer> TI = TypeInfoGroup.of();

    public static final GroupNameQuery NAME_QUERY = GroupNameQuery.of(TI, "Timer");

    private static final Comparator<Timer> SORT_NAME = Comparator.comparing(Timer::name);

    private Name name;

    /**
     * Final because the trigger kind selects the subclass; edit asserts it is unchanged instead of
     * updating it.
     */
    private final TriggerOn triggerOn;

    private @Nullable JitterWatchdog jitterWatchdog;
    private @Nullable LatencyWatchdog latencyWatchdog;

    protected Timer(DBElement element) {
        super(element);

        name = Name.of(element);
        triggerOn = TriggerOn.of(element);

        // A missing watchdog is stored as null, and the accessors wrap it back into an Optional.
        jitterWatchdog = JitterWatchdog.ofOptional(element).orElse(null);
        latencyWatchdog = LatencyWatchdog.ofOptional(element).orElse(null);
    }

    /**
     * triggerOn is set here rather than in setCommon because an edit never changes it.
     */
    protected Timer(TypeInfo<?> ti, TimerData data) {
        super(ti);

        triggerOn = data.triggerOn();
        setCommon(data);
    }

    /**
     * Dispatches on the trigger kind; for example, data with TriggerOn.IPDU goes to
     * IPDUTimer::create, and the new timer is inserted through the transaction.
     */
    public static void add(ITransaction transaction, TimerData data) {
        transaction.insert(Subclass.MAP.get(data.triggerOn()).ctor().apply(data));
    }

    @TestOnly
    final Name computedObjectName() {
        // Throws NoSuchElementException when the computed value carries no string.
        return getComputedValue(NAME_OBJECT_NAME).getString().map(Name::of).orElseThrow();
    }

    public abstract String computedStart();

    public abstract String computedStop();

    public abstract TimerData data();

    @MustBeInvokedByOverriders
    public void edit(ITransaction transaction, TimerData data) {
        // These checks run only when assertions are enabled. An edit cannot change the trigger
        // object or the trigger kind.
        assert triggerObject().name().equals(data.triggerObjectName());
        assert triggerOn == data.triggerOn();

        setCommon(data);
        // Writes after setCommon so the stored attributes reflect the new values. Overriders
        // update their own fields before calling super.
        write(transaction);
    }

    protected final Optional<JitterWatchdog> jitterWatchdog() {
        return Optional.ofNullable(jitterWatchdog);
    }

    protected final Optional<LatencyWatchdog> latencyWatchdog() {
        return Optional.ofNullable(latencyWatchdog);
    }

    private void setCommon(TimerData data) {
        name = data.name();

        jitterWatchdog = data.jitterWatchdog().orElse(null);
        latencyWatchdog = data.latencyWatchdog().orElse(null);
    }

    public static void transform(XMLElement element) {
        // For example, an element whose trigger kind is IPDU is renamed to XMLInfo.IPDU_TIMER's
        // id.
        element.rename(Subclass.MAP.get(TriggerOn.of(element)).xmlInfo().id());
    }

    protected abstract Named triggerObject();

    @Override
    protected final String toStringID() {
        return name.value();
    }

    protected static void write(AttributeReader reader, AttributeWriter writer) {
        writer.set(Name.of(reader));
        writer.set(TriggerOn.of(reader));

        // Watchdogs are copied only when the reader has them.
        JitterWatchdog.ofOptional(reader).ifPresent(writer::set);
        LatencyWatchdog.ofOptional(reader).ifPresent(writer::set);
    }

    @Override
    @MustBeInvokedByOverriders
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);

        writer.set(name);
        writer.set(triggerOn);

        // Unlike the static write, this always writes both watchdog attributes, each built from a
        // field that may be null.
        writer.set(JitterWatchdog.of(jitterWatchdog));
        writer.set(LatencyWatchdog.of(latencyWatchdog));
    }

    public static void writeXML(XMLWriter network) {
        // Sorting by name gives a stable output order. With no timers, no group element is
        // created.
        var timers = TI.findAll().sorted(SORT_NAME).toList();
        if (timers.isEmpty()) return;

        var writer = network.createChild(XMLInfo.TIMER.group().orElseThrow());

        for (var timer : timers) {
            // Each child element is created from the timer's own type info, so concrete types get
            // distinct elements.
            timer.write(writer.createChild(timer.ti()));
        }
    }

    @Override
    public final Name name() {
        return name;
    }

    public final TriggerOn triggerOn() {
        return triggerOn;
    }

    private enum Subclass {

        DATAGRAM(TriggerOn.DATAGRAM, UDPDatagramTimer::create, XMLInfo.UDPDATAGRAM_TIMER),

        FRAME(TriggerOn.FRAME, EthernetFrameTimer::create, XMLInfo.ETHERNET_FRAME_TIMER),

        IPDU(TriggerOn.IPDU, IPDUTimer::create, XMLInfo.IPDU_TIMER),

        STREAM(TriggerOn.STREAM, CapturedStreamTimer::create, XMLInfo.CAPTUREDSTREAM_TIMER);

        /**
         * Keyed by trigger kind, which is what add and transform look up.
         */
        static final Map<TriggerOn, Subclass> MAP = JX.lookupMap(Subclass.class, Subclass::triggerOn);

        private final TriggerOn triggerOn;
        private final Function<TimerData, ? extends Timer> ctor;
        private final XMLInfo xmlInfo;

        Subclass(
            TriggerOn triggerOn,
            Function<TimerData, ? extends Timer> ctor,
            XMLInfo xmlInfo) {

            this.triggerOn = triggerOn;
            this.ctor = ctor;
            this.xmlInfo = xmlInfo;
        }

        public final TriggerOn triggerOn() {
            return triggerOn;
        }

        public final Function<TimerData, ? extends Timer> ctor() {
            return ctor;
        }

        public final XMLInfo xmlInfo() {
            return xmlInfo;
        }
    }
}
