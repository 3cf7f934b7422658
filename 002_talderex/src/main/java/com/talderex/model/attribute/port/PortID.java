/*
 * Identifies a port by a device name plus a port name, both Name objects, and orders, compares and
 * hashes on that pair. Its text form from Name.toString(device, port) is what gets stored.
 * dbAttributes writes it under "portID", and xa writes it under "portID" or a caller-given foreign
 * name. The text is read back through Name.parse, which must yield exactly two names. Factory
 * helpers build the port name from a PortNumber for each bus type. The replace methods return a
 * new PortID and leave this one unchanged.
 */
package com.talderex.model.attribute.port;

import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.RefAttribute;
import com.talderex.model.SAName;
import com.talderex.model.XA;
import com.talderex.model.attribute.Name;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * PortID
 *
 * @category model
 */
public final class PortID implements Comparable<PortID>, RefAttribute {
    public static final SAName NAME = SAName.of("portID");

    @NotNull
    private final Name device;

    @NotNull
    private final Name port;

    @Override
    public int compareTo(@NotNull final PortID o) {
        // Orders by device first and by port only when devices compare equal, so (A, P2) comes
        // before (B, P1).
        return
                Comparator
                        .comparing(PortID::device)
                        .thenComparing(PortID::port)
                        .compare(this, o);
    }

    @Override
    public DBAttributes dbAttributes() {
        return
                DBAttributes.of(
                        DBA.of(NAME, toString()));
    }

    @Override
    public boolean equals(final Object obj) {
        // The identity check is a shortcut; the field comparison below gives the same answer.
        if (this == obj) return true;

        return
                obj instanceof final PortID pi
                        && this.device.equals(pi.device)
                        && this.port.equals(pi.port);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal ids land in the same hash
        // bucket.
        return Objects.hash(device, port);
    }

    public static PortID of(
            @NotNull final Name device,
            @NotNull final Name port) {

        // These validity checks run only with assertions enabled; the constructor's null checks
        // always run.
        assert device.isValid() : device;
        assert port.isValid() : port;

        return new PortID(device, port);
    }

    public static PortID of(@NotNull final String value) {
        // Splits the stored text into names; the assertion expects exactly a device and a port, in
        // that order.
        final List<Name> names = Name.parse(value);
        assert names.size() == 2;

        return new PortID(names.get(0), names.get(1));
    }

    public static PortID of(final AttributeReader reader) {
        return
                PortID.of(
                        reader.getStringRequired(NAME));
    }

    /**
     * Builds the port name from the number through Name.ofCANPort; the other of... helpers differ
     * only in the Name factory they call.
     */
    public static PortID ofCAN(final Name device, final PortNumber portNumber) {
        return
                PortID.of(
                        device,
                        Name.ofCANPort(portNumber));
    }

    public static PortID ofEthernet(final Name device, final PortNumber portNumber) {
        return
                PortID.of(
                        device,
                        Name.ofEthernetPort(portNumber));
    }

    public static PortID ofFlexRayPort(final Name device, final PortNumber portNumber) {
        return
                PortID.of(
                        device,
                        Name.ofFlexRayPort(portNumber));
    }

    public static PortID ofLIN(final Name device, final PortNumber portNumber) {
        return
                PortID.of(
                        device,
                        Name.ofLINPort(portNumber));
    }

    /**
     * Returns a new id with the same port and goes through of, so the new device passes the same
     * validity assertion.
     */
    public PortID replaceDevice(final Name newDevice) {
        return PortID.of(newDevice, port);
    }

    public PortID replacePort(final Name newPort) {
        return PortID.of(device, newPort);
    }

    @Override
    public String toString() {
        return Name.toString(device, port);
    }

    /**
     * Writes the id under its own attribute name, while xa(SAName) lets another element refer to
     * the port under a different name.
     */
    public XA xa() {
        return XA.of(NAME, toString());
    }

    @Override
    public XA xa(final SAName foreignName) {
        return XA.of(foreignName, toString());
    }

    @Override
    public Stream<XA> xmlAttributes() {
        // The id emits no XML attributes of its own here; it is written out through xa instead.
        return Stream.empty();
    }

    private PortID(
            @NotNull final Name device,
            @NotNull final Name port) {

        // Explicit null checks keep the NotNull contract even when assertions are disabled or a
        // caller passes null past the annotation.
        if (device == null) {
            throw new NullPointerException("device is marked non-null but is null");
        }
        if (port == null) {
            throw new NullPointerException("port is marked non-null but is null");
        }
        this.device = device;
        this.port = port;
    }

    /**
     * device
     *
     * @return {@code @NotNull Name}
     */
    @NotNull
    public final Name device() {
        return device;
    }

    /**
     * port
     *
     * @return {@code @NotNull Name}
     */
    @NotNull
    public final Name port() {
        return port;
    }
}
