package com.talderex.model.common;

import com.talderex.model.type.Bus;
import com.talderex.model.type.BusLink;
import com.talderex.model.type.Component;
import com.talderex.model.type.Host;
import com.talderex.model.type.port.HostBusPort;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NonNls;

/**
 * A Bus link path. A LinkPath consists of a source link to a Bus, the Bus and the
 * target link from the Bus
 */
public final class BusLinkPath implements ILinkPath {

    @NonNls
    private static final String FORMAT = "%s->%s->%s";

    private final BusLink sourceLink;
    private final BusLink targetLink;

    private BusLinkPath(BusLink sourceLink, BusLink targetLink) {
        this.sourceLink = sourceLink;
        this.targetLink = targetLink;
    }

    /**
     * The bus is read from the source link alone, which is why of asserts that both links share
     * one bus.
     */
    private Bus bus() {
        return sourceLink.bus();
    }

    @Override
    public List<Component> components() {
        // The order is source port owner, then bus, then target port owner.
        return List.of(sourcePort().owner(), bus(), targetPort().owner());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof BusLinkPath other) {
            // Only the two links are compared, because the bus follows from the source link.
            return sourceLink.equals(other.sourceLink) && targetLink.equals(other.targetLink);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourceLink, targetLink);
    }

    /**
     * Create a bus link path from a source and a target link on the same bus.
     *
     * @param sourceLink the source bus link.
     * @param targetLink the target bus link.
     * @return the Bus link path.
     */
    public static BusLinkPath of(BusLink sourceLink, BusLink targetLink) {
        // Both links must be on the same bus, otherwise bus() would not describe the target side.
        assert sourceLink.bus().equals(targetLink.bus());
        return new BusLinkPath(sourceLink, targetLink);
    }

    public final BusLink sourceLink() {
        return sourceLink;
    }

    @Override
    public HostBusPort sourcePort() {
        return sourceLink.port();
    }

    @Override
    public Host target() {
        return targetPort().owner();
    }

    public final BusLink targetLink() {
        return targetLink;
    }

    @Override
    public HostBusPort targetPort() {
        return targetLink.port();
    }

    @Override
    public String toString() {
        // Gives sourcePortID->busName->targetPortID.
        return String.format(FORMAT, sourcePort().portID(), bus().name(), targetPort().portID());
    }
}
