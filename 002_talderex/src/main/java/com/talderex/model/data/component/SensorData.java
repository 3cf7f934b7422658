/*
 * Data for a sensor component that owns one Ethernet port, fixed at construction. The factories
 * chain from a generated name to a default port built from the Ethernet port MAC address domain,
 * and finally to the private constructor. Validation reuses the shared Ethernet port check by
 * wrapping the single port in a one-element list. Unlike hosts and switches, a sensor carries no
 * PSFP data.
 */
package com.talderex.model.data.component;

import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.data.port.EthernetPortData;
import com.talderex.model.data.port.SensorEthernetPortData;
import com.talderex.model.type.Sensor;
import com.talderex.model.type.port.EthernetPort;

import java.util.List;

public final class SensorData extends ComponentData {

    /**
     * The field is final and has no setter, so changing the port means building a new SensorData.
     */
    private final SensorEthernetPortData port;

    private SensorData(Name name, SensorEthernetPortData port) {
        super(name);

        this.port = port;
    }

    // - VALIDATION ----------------------------------------------------------------------------------------------------

    public boolean isValid(MACAddress.Domain unicastDomain) {
        return EthernetPortData.isValid(unicastDomain, List.of(port));
    }

    // - FACTORY -------------------------------------------------------------------------------------------------------

    public static SensorData of() {
        return of(Sensor.NAME_QUERY.generate());
    }

    public static SensorData of(Name name) {
        return of(
                name,
                SensorEthernetPortData.of(
                        EthernetPort.macAddressDomain()
                )
        );
    }

    public static SensorData of(Name name, SensorEthernetPortData port) {
        return new SensorData(name, port);
    }

    // - ACCESS --------------------------------------------------------------------------------------------------------

    public final SensorEthernetPortData port() {
        return port;
    }

}
