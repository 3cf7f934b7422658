/*
 * Represents a FlexRay bus component that carries eleven FlexRay timing and sizing attributes on
 * top of the inherited bus state. These values enter from a DBElement or a FlexRayBusData, and
 * leave through data(), writeAttributes and the static write. Links to host FlexRay ports are
 * FlexRayLink children of the bus. They are created through createLink, which is passed as a
 * factory to the inherited doAddLink and addWithPorts helpers. An attribute added here must be
 * handled in the element constructor, setAttributes, data(), the static write and writeAttributes,
 * or it will be lost on some load or save path.
 */
package com.talderex.model.type;

import com.talderex.common.Result;
import com.talderex.model.AttributeReader;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.component.flexray.Cycle;
import com.talderex.model.attribute.component.flexray.FlexRaySpeed;
import com.talderex.model.attribute.component.flexray.MacroPerCycle;
import com.talderex.model.attribute.component.flexray.MacrotickDuration;
import com.talderex.model.attribute.component.flexray.MinislotDuration;
import com.talderex.model.attribute.component.flexray.NetworkIdleTime;
import com.talderex.model.attribute.component.flexray.NumberOfMinislots;
import com.talderex.model.attribute.component.flexray.NumberOfStaticSlots;
import com.talderex.model.attribute.component.flexray.PayloadLengthStatic;
import com.talderex.model.attribute.component.flexray.StaticSlotDuration;
import com.talderex.model.attribute.component.flexray.SymbolWindow;
import com.talderex.model.data.component.FlexRayBusData;
import com.talderex.model.type.flow.FlexRayFrame;
import com.talderex.model.type.port.HostFlexRayPort;
import com.talderex.model.util.GroupNameQuery;

import java.util.stream.Stream;

public final class FlexRayBus extends Bus {

    public static final TypeInfo<FlexRayBus> TI = TypeInfo.of(Bus.TI, FlexRayBus.class, DBElementType.FLEXRAY_BUS, FlexRayBus::new);
    /**
     * Names are generated against Component.TI rather than this type's TI.
     */
    public static final GroupNameQuery NAME_QUERY = 
            GroupNameQuery.of(Component.TI, "FlexRayBus");

    /**
     * Each field holds one FlexRay attribute; all eleven are replaced together by setAttributes.
     */
    private FlexRaySpeed          speed;
    private Cycle                 cycle;
    private MacroPerCycle         macroPerCycle;
    private MacrotickDuration     macrotickDuration;
    private MinislotDuration      minislotDuration;
    private NetworkIdleTime       networkIdleTime;
    private NumberOfMinislots     numberOfMinislots;
    private NumberOfStaticSlots   numberOfStaticSlots;
    private PayloadLengthStatic   payloadLengthStatic;
    private StaticSlotDuration    staticSlotDuration;
    private SymbolWindow          symbolWindow;
    

    private FlexRayBus(DBElement element) {
        super(element);
        speed                = FlexRaySpeed        .of(element);
        cycle                = Cycle               .of(element);
        macroPerCycle        = MacroPerCycle       .of(element);
        macrotickDuration    = MacrotickDuration   .of(element);
        minislotDuration     = MinislotDuration    .of(element);
        networkIdleTime      = NetworkIdleTime     .of(element);
        numberOfMinislots    = NumberOfMinislots   .of(element);
        numberOfStaticSlots  = NumberOfStaticSlots .of(element);
        payloadLengthStatic  = PayloadLengthStatic .of(element);
        staticSlotDuration   = StaticSlotDuration  .of(element);
        symbolWindow         = SymbolWindow        .of(element);
    }
    
    /**
     * The inherited constructor receives the data first, then setAttributes copies the
     * FlexRay-specific values from the same object.
     */
    private FlexRayBus(FlexRayBusData data) {
        super(TI, data);
        setAttributes(data);
    }

    public static void add(ITransaction transaction, FlexRayBusData data) {
        transaction.insert(new FlexRayBus(data));
    }

    public static void addDefault(ITransaction transaction) {
        // Inserts a bus built from FlexRayBusData.of() with no arguments.
        add(transaction, FlexRayBusData.of());
    }

    public FlexRayLink addLink(ITransaction transaction, HostFlexRayPort port) {
        // Hands createLink to the inherited doAddLink, so the shared linking logic builds
        // FlexRayLink objects for this bus.
        return doAddLink(transaction, port, this::createLink);
    }

    public static void addWithPorts(ITransaction transaction, FlexRayBusData data, HostFlexRayPort port1, HostFlexRayPort port2) {
        // The bus is constructed but not inserted here; inserting it and linking both ports is
        // left to the inherited addWithPorts, which receives createLink bound to this bus.
        FlexRayBus bus = new FlexRayBus(data);

        bus.addWithPorts(transaction, port1, port2, bus::createLink);
    }

    public Result<CanConnectError> canConnect(HostFlexRayPort port) {
        return canConnectPort(port);
    }

    /**
     * Returns a new bus object with the same attribute values under newName; it is not inserted
     * into any transaction.
     */
    public FlexRayBus copy(Name newName) {
        FlexRayBusData data = data();
        data.set(newName);
        return new FlexRayBus(data);
    }

    private FlexRayLink createLink(HostFlexRayPort port) {
        return FlexRayLink.create(this, port);
    }

    public FlexRayBusData data() {
        // Speed is passed to the factory together with the name, and the other ten attributes are
        // set one by one afterwards.
        FlexRayBusData data = FlexRayBusData.of(name(), speed);
        data.set(cycle);
        data.set(macroPerCycle);
        data.set(macrotickDuration);
        data.set(minislotDuration);
        data.set(networkIdleTime);
        data.set(numberOfMinislots);
        data.set(numberOfStaticSlots);
        data.set(payloadLengthStatic);
        data.set(staticSlotDuration);
        data.set(symbolWindow);
        return data;
    }

    public void edit(ITransaction transaction, FlexRayBusData data) {
        // Delegates to the inherited edit, which receives setAttributes as the step that applies
        // the new data.
        edit(transaction, data, this::setAttributes);
    }

    @Override
    public Stream<FlexRayFrame> framesAsBus() {
        return FlexRayFrame.findAllWithBus(this);
    }

    @Override
    protected Stream<BusLink> loadLinks() {
        // Links are found as children of this bus that have the FlexRayLink type.
        return findChildren(FlexRayLink.TI);
    }
    
    private void setAttributes(FlexRayBusData data) {
        speed                = data.speed               ();
        cycle                = data.cycle               ();
        macroPerCycle        = data.macroPerCycle       ();
        macrotickDuration    = data.macrotickDuration   ();
        minislotDuration     = data.minislotDuration    ();
        networkIdleTime      = data.networkIdleTime     ();
        numberOfMinislots    = data.numberOfMinislots   ();
        numberOfStaticSlots  = data.numberOfStaticSlots ();
        payloadLengthStatic  = data.payloadLengthStatic ();
        staticSlotDuration   = data.staticSlotDuration  ();
        symbolWindow         = data.symbolWindow        ();
    }

    public static void write(AttributeReader reader, AttributeWriter writer) {
        // The inherited component part is written first, then the eleven FlexRay attributes in the
        // same order as writeAttributes.
        Component.write(reader, writer);
        writer.set(FlexRaySpeed         .of(reader));
        writer.set(Cycle                .of(reader));
        writer.set(MacroPerCycle        .of(reader));
        writer.set(MacrotickDuration    .of(reader));
        writer.set(MinislotDuration     .of(reader));
        writer.set(NetworkIdleTime      .of(reader));
        writer.set(NumberOfMinislots    .of(reader));
        writer.set(NumberOfStaticSlots  .of(reader));
        writer.set(PayloadLengthStatic  .of(reader));
        writer.set(StaticSlotDuration   .of(reader));
        writer.set(SymbolWindow         .of(reader));
    }

    @Override
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(speed);
        writer.set(cycle);
        writer.set(macroPerCycle);
        writer.set(macrotickDuration);
        writer.set(minislotDuration);
        writer.set(networkIdleTime);
        writer.set(numberOfMinislots);
        writer.set(numberOfStaticSlots);
        writer.set(payloadLengthStatic);
        writer.set(staticSlotDuration);
        writer.set(symbolWindow);
    }

    public static void writeXML(XMLWriter parent) {
        // Writes all buses of this type as a group, sorted by SORT_NAME.
        parent.processGroup(TI, SORT_NAME);
    }

    public final NumberOfStaticSlots numberOfStaticSlots() {
        return numberOfStaticSlots;
    }

    public final PayloadLengthStatic payloadLengthStatic() {
        return payloadLengthStatic;
    }
}
