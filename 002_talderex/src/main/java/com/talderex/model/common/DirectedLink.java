package com.talderex.model.common;

import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.port.EthernetPort;

import java.util.Objects;

import org.jetbrains.annotations.NonNls;

/**
 * Immutable combination of two EthernetPorts and the EthernetLink between them.
 */
public final class DirectedLink {

    @NonNls
    private static final String FORMAT = "%s->%s->%s";

    /**
     * Direction matters: a link with from and to swapped is a different, unequal DirectedLink.
     */
    private final EthernetPort from;
    private final EthernetPort to;
    private final EthernetLink link;

    private DirectedLink(EthernetPort from, EthernetPort to, EthernetLink link) {
        this.from = from;
        this.to = to;
        this.link = link;
    }

    /**
     * Return a copy of this directed link.
     *
     * @return the directed link copy.
     */
    public DirectedLink copy() {
        // The copy shares the same port and link objects; only the wrapper is new, and it equals
        // this one.
        return new DirectedLink(from, to, link);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof DirectedLink other) {
            // All three parts must match, so the same ports over a different link are unequal.
            return from.equals(other.from) && to.equals(other.to) && link.equals(other.link);
        }
        return false;
    }

    public final EthernetPort from() {
        return from;
    }

    public final EthernetLink link() {
        return link;
    }

    @Override
    public int hashCode() {
        return Objects.hash(from, to, link);
    }

    public final EthernetPort to() {
        return to;
    }

    @Override
    public String toString() {
        // Gives fromPortID->linkName->toPortID.
        return String.format(FORMAT, from.portID(), link.name(), to.portID());
    }

    /**
     * Create a DirectedLink from two EthernetPorts and the EthernetLink between them.
     *
     * @param from the source port.
     * @param to   the target port.
     * @param link the EthernetLink between the ports.
     * @return the DirectedLink.
     */
    public static DirectedLink of(EthernetPort from, EthernetPort to, EthernetLink link) {
        return new DirectedLink(from, to, link);
    }
}
