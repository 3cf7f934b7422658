/*
 * Models an Ethernet port owned by a Sensor, adding a capture-file attribute to the inherited
 * Ethernet port state. An instance is built either from a stored DB element, which supplies the
 * capture file, or from a SensorEthernetPortData snapshot. data() produces such a snapshot, and
 * copy() and update() consume one. Removing the port also removes the captured stream that uses it
 * as its source. Writes emit the inherited attributes first and then the capture file.
 */
package com.talderex.model.type.port;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.port.CaptureFile;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.port.SensorEthernetPortData;
import com.talderex.model.type.Sensor;
import com.talderex.model.type.flow.CapturedStream;
import com.talderex.model.util.CopyContext;

import java.util.Optional;

import org.jetbrains.annotations.TestOnly;

public final class SensorEthernetPort extends EthernetPort {

    /**
     * Type descriptor chained to EthernetPort.TI, so lookups through the Ethernet port group can
     * yield this type.
     */
    public static final TypeInfo<SensorEthernetPort> TI = TypeInfo.of(EthernetPort.TI, SensorEthernetPort.class, DBElementType.SENSOR_EHERNET_PORT, SensorEthernetPort::new);
    private CaptureFile captureFile;

    private SensorEthernetPort(final DBElement element) {
        super(element);
        this.captureFile = CaptureFile.of(element);
    }

    private SensorEthernetPort(final Sensor owner, final SensorEthernetPortData data) {
        super(SensorEthernetPort.TI, owner, data);
        this.captureFile = data.captureFile();
    }

    public SensorEthernetPort copy(final CopyContext copyContext, final Sensor newOwner) {
        final SensorEthernetPortData data = this.data();
        // The copy takes every field from a fresh snapshot except the MAC. A unicast address is
        // replaced with one newly generated by the copy context, and any other address becomes the
        // null MAC, so the copy never carries the source port's unicast address.
        data.set(data.macAddress().isUnicast() ? copyContext.generateUnicastAddress() : MACAddress.ofNull());
        return SensorEthernetPort.create(newOwner, data);
    }

    public static SensorEthernetPort create(final Sensor sensor, final SensorEthernetPortData data) {
        return new SensorEthernetPort(sensor, data);
    }

    public SensorEthernetPortData data() {
        // The capture file is set first, and populate then fills in the inherited Ethernet fields
        // on the same snapshot.
        final SensorEthernetPortData data = SensorEthernetPortData.of();
        data.set(this.captureFile);
        this.populate(data);
        return data;
    }

    @TestOnly
    public static SensorEthernetPort get(final Name sensorName) {
        // Looks up port number 1 on the named sensor, so it finds only a sensor port that uses
        // that number.
        return SensorEthernetPort.TI.get(PortID.ofEthernet(sensorName, PortNumber.of(1)));
    }

    public boolean hasStream() {
        return this.sourceStream().isPresent();
    }

    @Override
    public Sensor owner() {
        return this.owner(Sensor.TI);
    }

    @Override
    public void remove(final ITransaction transaction) {
        // The deleted check makes a repeated remove in the same transaction do nothing. The stream
        // is removed before the port it refers to.
        if (!transaction.isDeleted(this)) {
            this.sourceStream().ifPresent(stream -> stream.remove(transaction));
            super.remove(transaction);
        }
    }

    public Optional<CapturedStream> sourceStream() {
        return CapturedStream.flowAsSource(this);
    }

    /**
     * Applies the snapshot field by field and renames the port ID's device part to newParentName;
     * write runs last, after every field has been set.
     */
    public void update(final ITransaction transaction, final Name newParentName, final SensorEthernetPortData data) {
        if (!transaction.isDeleted(this)) {
            this.captureFile = data.captureFile();
            this.updatePSFP(transaction, data);
            this.setMACAddress(data.macAddress());
            this.setPortID(this.portID().replaceDevice(newParentName));
            this.setSpeed(data.speed());
            this.write(transaction);
        }
    }

    /**
     * Writes from a model reader without needing an instance, in the same order as
     * writeAttributes: Ethernet attributes, then the capture file.
     */
    public static void write(final ModelReader model, final AttributeWriter writer) {
        EthernetPort.write(model, writer);
        writer.set(CaptureFile.of(model));
    }

    @Override
    protected void writeAttributes(final AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(this.captureFile);
    }

    public final CaptureFile captureFile() {
        return this.captureFile;
    }

}// SensorEthernetPort
