/*
 * Models a LIN bus component whose only own attribute is its LIN speed; the name and other shared
 * state are handled by Bus and Component. Links to host LIN ports are built by createLink, which
 * is passed as a factory to the inherited doAddLink and addWithPorts, and stored links are loaded
 * back as LINLink children. Frames on the bus come from a LINFrame lookup.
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
import com.talderex.model.attribute.component.LINSpeed;
import com.talderex.model.data.component.LINBusData;
import com.talderex.model.type.flow.LINFrame;
import com.talderex.model.type.port.HostLINPort;
import com.talderex.model.util.GroupNameQuery;

import java.util.stream.Stream;

public final class LINBus extends Bus {
    public static final TypeInfo<LINBus> TI = TypeInfo.of(Bus.TI, LINBus.class, DBElementType.LIN_BUS, LINBus::new);

    /**
     * Name query over the shared Component group, keyed by the "LINBus" label.
     */
    public static final GroupNameQuery NAME_QUERY = GroupNameQuery.of(Component.TI, "LINBus");

    private LINSpeed speed;

    private LINBus(DBElement element) {
        super(element);
        speed = LINSpeed.of(element);
    }

    private LINBus(LINBusData data) {
        // The superclass stores the shared data, then setAttributes adds the speed.
        super(TI, data);
        setAttributes(data);
    }

    public static void add(ITransaction transaction, LINBusData data) {
        transaction.insert(new LINBus(data));
    }

    public static void addDefault(ITransaction transaction) {
        add(transaction, LINBusData.of());
    }

    public LINLink addLink(ITransaction transaction, HostLINPort port) {
        return doAddLink(transaction, port, this::createLink);
    }

    public static void addWithPorts(ITransaction transaction, LINBusData data, HostLINPort port1, HostLINPort port2) {
        LINBus bus = new LINBus(data);
        // The bus is built first so its link factory exists, then the inherited addWithPorts
        // receives both ports and that factory.
        bus.addWithPorts(transaction, port1, port2, bus::createLink);
    }

    public Result<CanConnectError> canConnect(HostLINPort port) {
        return canConnectPort(port);
    }

    public LINBus copy(Name newName) {
        // Only name and speed are carried over; links are not, and the copy is not inserted.
        return new LINBus(LINBusData.of(newName, speed));
    }

    private LINLink createLink(HostLINPort port) {
        return LINLink.create(this, port);
    }

    public LINBusData data() {
        return LINBusData.of(name(), speed);
    }

    public void edit(ITransaction transaction, LINBusData data) {
        // The inherited edit is handed setAttributes as the callback that applies the speed.
        edit(transaction, data, this::setAttributes);
    }

    @Override
    public Stream<LINFrame> framesAsBus() {
        return LINFrame.findAllWithBus(this);
    }

    @Override
    protected Stream<BusLink> loadLinks() {
        return findChildren(LINLink.TI);
    }

    private void setAttributes(LINBusData data) {
        speed = data.speed();
    }

    public static void write(AttributeReader reader, AttributeWriter writer) {
        // Shared Component attributes first, then the speed, the same order as writeAttributes.
        Component.write(reader, writer);
        writer.set(LINSpeed.of(reader));
    }

    @Override
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(speed);
    }

    public static void writeXML(XMLWriter parent) {
        parent.processGroup(TI, SORT_NAME);
    }
}
