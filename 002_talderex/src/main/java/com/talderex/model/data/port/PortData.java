/*
 * Base record of a port's name and number, both fixed at construction. The static factories build
 * plain CAN, FlexRay and LIN ports whose name is derived from the port number. Ethernet kinds go
 * through the protected constructor via their subclasses.
 */
package com.talderex.model.data.port;

import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.port.PortNumber;

public class PortData {
    private final Name name;
    private final PortNumber portNumber;


    // region Static Methods
    public static PortData ofCAN(final PortNumber portNumber) {
        return new PortData(Name.ofCANPort(portNumber), portNumber);
    }

    public static PortData ofFlexRay(final PortNumber portNumber) {
        return new PortData(Name.ofFlexRayPort(portNumber), portNumber);
    }

    public static PortData ofLIN(final PortNumber portNumber) {
        return new PortData(Name.ofLINPort(portNumber), portNumber);
    }
    // endregion


    // region Constructor
    protected PortData(final Name name, final PortNumber portNumber) {
        this.name = name;
        this.portNumber = portNumber;
    }
    // endregion


    // region Getters
    public final Name name() {
        return name;
    }
    public final PortNumber portNumber() {
        return portNumber;
    }
    // endregion
}
