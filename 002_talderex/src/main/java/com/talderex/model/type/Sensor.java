/*
 * Models a sensor device that is built with a single SensorEthernetPort, whose data travels inside
 * SensorData. Because a port needs its parent sensor, the port list is assigned after the sensor
 * is constructed, both in create and in copy. Editing passes the new name and port data to the
 * ports before renaming the sensor and writing it; on output the ports are written after the
 * sensor, sorted by port number.
 */
package com.talderex.model.type;

import com.talderex.model.AttributeReader;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Name;
import com.talderex.model.data.component.SensorData;
import com.talderex.model.type.flow.CapturedStreamNode;
import com.talderex.model.type.flow.Node;
import com.talderex.model.type.gptp.GPTPDomain;
import com.talderex.model.type.gptp.GPTPSensor;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.Port;
import com.talderex.model.type.port.SensorEthernetPort;
import com.talderex.model.util.CopyContext;
import com.talderex.model.util.GroupNameQuery;

import java.util.List;
import java.util.stream.Stream;

public final class Sensor extends Device<SensorEthernetPort> {
    public static final TypeInfo<Sensor> TI = TypeInfo.of(Device.TI, Sensor.class, DBElementType.SENSOR, Sensor::new);

    public static final GroupNameQuery NAME_QUERY = GroupNameQuery.of(Component.TI, "Sensor");

    private Sensor(DBElement element) {
        super(element);
    }

    private Sensor(SensorData data) {
        super(TI, data);
    }

    public static void add(ITransaction transaction, SensorData data) {
        // Precondition: the port data must fit the MAC address domain.
        assert data.isValid(EthernetPort.macAddressDomain());
        transaction.insert(create(data));
    }

    public static void addDefault(ITransaction transaction) {
        add(transaction, SensorData.of());
    }

    public Sensor copy(CopyContext context, Name newName) {
        // The port is copied through the context with the new sensor as its parent; the copy is
        // not inserted.
        Sensor result = new Sensor(SensorData.of(newName, port().data()));
        result.ethernetPorts = List.of(port().copy(context, result));
        return result;
    }

    private static Sensor create(SensorData data) {
        Sensor result = new Sensor(data);
        // Assigned after construction because SensorEthernetPort.create needs the finished sensor
        // as parent.
        result.ethernetPorts = List.of(SensorEthernetPort.create(result, data.port()));
        return result;
    }

    @Override
    public GPTPSensor createGPTPDevice(GPTPDomain domain) {
        return GPTPSensor.create(domain, this);
    }

    public SensorData data() {
        return SensorData.of(name(), port().data());
    }

    public void edit(ITransaction transaction, SensorData data) {
        // Validated against a domain that frees this sensor's own ports, so keeping the current
        // MAC address passes.
        assert data.isValid(EthernetPort.macAddressDomainWithFree(ethernetPorts()));
        Name newName = data.name();
        ethernetPorts().forEach(port -> port.update(transaction, newName, data.port()));
        setName(newName);
        write(transaction);
    }

    @Override
    public Stream<? extends Node> nodesAsDevice() {
        return CapturedStreamNode.findAllWithDevice(this);
    }

    @Override
    protected Stream<SensorEthernetPort> loadEthernetPorts() {
        return findChildren(SensorEthernetPort.TI);
    }

    public SensorEthernetPort port() {
        // The first port; List.getFirst throws if the list is empty.
        return ethernetPorts().getFirst();
    }

    public static void write(AttributeReader reader, AttributeWriter writer) {
        Component.write(reader, writer);
    }

    @Override
    public void write(XMLWriter writer) {
        super.write(writer);
        // Ports follow the sensor's own output, ordered by port number.
        writer.process(ethernetPorts(), Port.SORT_PORT_NUMBER);
    }

    public static void writeXML(XMLWriter parent) {
        parent.processGroup(TI, SORT_NAME);
    }
}
