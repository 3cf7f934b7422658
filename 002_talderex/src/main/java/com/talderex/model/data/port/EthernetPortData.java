/*
 * Holds the MAC address and link speed shared by the Ethernet port kinds, and checks a whole set
 * of ports for validity. The per-port check only demands a unicast MAC address. The static check
 * first runs that per-port check on every port, then tests each address against a unicast domain
 * and marks it used so repeats are refused, and finally requires the port numbers to be pairwise
 * distinct.
 */
package com.talderex.model.data.port;

import com.talderex.common.JX;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.port.EthernetSpeed;
import com.talderex.model.attribute.port.PortNumber;

import java.util.Collection;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public abstract class EthernetPortData extends PortData {
    private           MACAddress   macAddress = MACAddress.ofNull();
    private           EthernetSpeed speed      = EthernetSpeed.DEFAULT;

    protected EthernetPortData(final PortNumber portNumber) {
        super(Name.ofEthernetPort(portNumber), portNumber);
    }


    @MustBeInvokedByOverriders
    protected boolean isValid() {
        return macAddress.isUnicast();
    }

    public static boolean isValid(final MACAddress.Domain unicastDomain, final Collection<? extends EthernetPortData> list) {
        // Every port passes its per-port check before any address is marked in the domain, so an
        // invalid port leaves the domain untouched.
        if (!list.stream().allMatch(EthernetPortData::isValid)) {
            return false;
        }

        // MAC address is unicast, so we can use duplicate address checking:
        for (final EthernetPortData data: list) {
            if (!unicastDomain.test(data.macAddress())) {
                return false;
            }

            // The domain is changed in place, and addresses marked here stay marked even when the
            // method later returns false.
            unicastDomain.setUsed(data.macAddress());
        }

        return JX.isDisjoint(list, PortData::portNumber);
    }

    public final void set(final MACAddress value) {
        macAddress = value;
    }
    public final void set(final EthernetSpeed value) {
        speed = value;
    }

    public final MACAddress macAddress() {
        return macAddress;
    }
    public final EthernetSpeed speed() {
        return speed;
    }
}
