/*
 * Ethernet port for a sensor, always numbered 1 and carrying a capture file that starts as
 * CaptureFile.of() until one is set. It holds no scheduling data, so its validity rests on the
 * inherited unicast MAC check alone.
 */
package com.talderex.model.data.port;

import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.port.CaptureFile;
import com.talderex.model.attribute.port.PortNumber;

public final class SensorEthernetPortData extends EthernetPortData {
    private CaptureFile captureFile = CaptureFile.of();

    private SensorEthernetPortData() {
        super(PortNumber.of(1));
    }

    public static SensorEthernetPortData of() {
        return new SensorEthernetPortData();
    }

    public static SensorEthernetPortData of(final MACAddress.Generator unicastGenerator) {
        final SensorEthernetPortData data = of();
        data.set(unicastGenerator.generate());
        return data;
    }


    public void set(final CaptureFile value) {
        captureFile = value;
    }


    public final CaptureFile captureFile() {
        return captureFile;
    }
}
