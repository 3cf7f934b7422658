/*
 * Represents an Ethernet route as an ordered list of directed links, the first leaving a host or
 * sensor port and the last entering a host port. Equality, hashing and toString depend only on
 * that list, while ordering compares the target owner's name, then the from-owner names link by
 * link, then the length. Most accessors assert the list is non-empty, so a path made by of() must
 * be filled through add or another factory before use.
 */
package com.talderex.model.common;

import com.talderex.model.attribute.port.PortID;
import com.talderex.model.type.Component;
import com.talderex.model.type.Device;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.Host;
import com.talderex.model.type.Switch;
import com.talderex.model.type.flow.Node;
import com.talderex.model.type.flow.Path;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.model.type.port.SensorEthernetPort;
import com.talderex.model.type.port.SwitchEthernetPort;
import com.talderex.model.type.timer.FlowTimer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.UnmodifiableView;

public final class LinkPath implements Comparable<LinkPath>, ILinkPath {

    /**
     * Appends in travel order; both ports must be attached to link_, and sourcePort and targetPort
     * read the first and last links.
     */
    void add(final EthernetPort out_, final EthernetPort in_, final EthernetLink link_) {
        assert out_.link().map(link_::equals).orElse(false);
        assert in_.link().map(link_::equals).orElse(false);

        directedLinks.add(DirectedLink.of(out_, in_, link_));
    }

    /**
     * Fills a new path with each DirectedLink passed through DirectedLink.copy, so the two paths
     * do not share a list.
     */
    public LinkPath copy() {
        final LinkPath result = of();
        directedLinks.stream().map(DirectedLink::copy).forEach(result.directedLinks::add);
        return result;
    }

    @Override
    public int compareTo(final LinkPath o) {
        final List<DirectedLink> meDL = directedLinks;
        final List<DirectedLink> otherDL = o.directedLinks;

        final int meSize = meDL.size();
        final int otherSize = otherDL.size();

        // For example, paths to hosts A and B order by target; two paths to the same target order
        // by the first link whose from-owner names differ, and if all compared names match the
        // shorter path sorts first.
        int result = targetPort().owner().name().compareTo(o.targetPort().owner().name());
        if (result != 0) {
            return result;
        }

        final int minSize = Math.min(meSize, otherSize);

        for (int i = 0; i < minSize; ++i) {
            result = meDL.get(i).from().owner().name()
                    .compareTo(otherDL.get(i).from().owner().name());
            if (result != 0) {
                return result;
            }
        }

        return Integer.compare(meSize, otherSize);
    }

    @Override
    public List<Device<?>> components() {
        // The source port's owner followed by each link's destination owner, so n links give n + 1
        // devices.
        assert !directedLinks.isEmpty();

        final List<Device<?>> result
                = new ArrayList<>(directedLinks.size() + 1);

        result.add(sourcePort().owner());
        directedLinks.forEach(dl -> result.add(dl.to().owner()));

        return result;
    }

    public boolean contains(final FlowTimer flowTimer) {
        return flowTimer.isTimerLink(this);
    }

    public boolean contains(final EthernetLink link) {
        return directedLinks.stream().anyMatch(dl -> link.equals(dl.link()));
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj
                || obj instanceof final LinkPath other
                && directedLinks.equals(other.directedLinks);
    }

    @Override
    public int hashCode() {
        return directedLinks.hashCode();
    }

    public Stream<Component> inComponents() {
        return inPorts().map(EthernetPort::owner);
    }

    public Stream<EthernetPort> inPorts() {
        return directedLinks.stream().map(DirectedLink::to);
    }

    public Stream<SwitchEthernetPort> inSwitchPorts() {
        return inPorts().map(SwitchEthernetPort.TI::castOptional).flatMap(Optional::stream);
    }

    /**
     * True when the route ends at the device it started from.
     */
    public boolean isSelfCyclic() {
        return sourcePort().owner().equals(target());
    }

    boolean isRedundant() {
        // A self-cyclic path is not considered redundant
        if (isSelfCyclic()) {
            return false;
        }

        // HashSet.add returns false on a repeat, so a route H, S1, S2, S1, T fails allMatch at the
        // second S1 and counts as redundant.
        final Set<Component> allComponents
                = new HashSet<>(directedLinks.size());
        return !components().stream().allMatch(allComponents::add);
    }

    /**
     * One entry per device, each paired with the link it leaves on; the last device gets null. For
     * links H to S and S to T this yields (H, link1), (S, link2), (T, null).
     */
    public List<NodeData> nodes() {
        assert !directedLinks.isEmpty();

        final int dlCount = directedLinks.size();
        final int count = dlCount + 1;
        final List<NodeData> result = new ArrayList<>(count);

        for (int i = 0; i < count; ++i) {
            final boolean isLast = i == dlCount;
            final DirectedLink dl = directedLinks.get(isLast ? dlCount - 1 : i);
            result.add(new NodeData(isLast ? dl.to().owner() : dl.from().owner(),
                    isLast ? null : dl.link()));
        }

        return result;
    }

    @TestOnly
    public static LinkPath of(final Collection<DirectedLink> directedLinks) {
        final LinkPath result = of();
        result.directedLinks.addAll(directedLinks);
        return result;
    }

    /**
     * For each consecutive node pair, finds the port on each device facing the other and their
     * link; orElseThrow throws when two nodes are not directly connected, and a path of fewer than
     * two nodes gives an empty LinkPath.
     */
    public static LinkPath of(final Path path) {
        final LinkPath result = of();
        final List<Node> nodes = path.nodes();
        final int nodeCount = nodes.size();

        for (int i = 0; i < nodeCount - 1; ++i) {
            final Device<?> device = nodes.get(i).device();
            final Device<?> nextDevice = nodes.get(i + 1).device();
            final EthernetPort from = device
                    .findEthernetPortConnectedTo(nextDevice)
                    .orElseThrow();
            final EthernetPort to = nextDevice
                    .findEthernetPortConnectedTo(device)
                    .orElseThrow();
            result.directedLinks.add(DirectedLink.of(from, to,
                    from.link().orElseThrow()));
        }

        return result;
    }

    List<EthernetPort> outSwitchPorts(final EthernetPort port) {
        return outSwitchPorts(port.portID());
    }

    /**
     * Skips links until one whose destination port has the given PortID, then collects the switch
     * from-ports of all later links. For links H to S1.a, S1.b to S2.c, S2.d to T with portID of
     * S1.a, the result is S1.b, S2.d.
     */
    public List<EthernetPort> outSwitchPorts(final PortID portID) {
        assert !directedLinks.isEmpty();

        final List<EthernetPort> result = new ArrayList<>(directedLinks.size());
        boolean found = false;

        for (final DirectedLink dl : directedLinks) {
            if (!found) {
                found = dl.to().portID().equals(portID);
            } else if (dl.from().isa(SwitchEthernetPort.TI)) {
                result.add(dl.from());
            }
        }
        return result;
    }

    @Override
    public EthernetPort sourcePort() {
        assert !directedLinks.isEmpty();
        final EthernetPort result = directedLinks.getFirst().from();
        // Only host or sensor ports may start a route.
        assert result.isa(HostEthernetPort.TI) || result.isa(SensorEthernetPort.TI);
        return result;
    }

    @UnmodifiableView
    List<Switch> switches() {
        return inComponents()
                .map(Switch.TI::castOptional)
                .flatMap(Optional::stream)
                .toList();
    }

    @Override
    public Host target() {
        return targetPort().owner();
    }

    @Override
    public HostEthernetPort targetPort() {
        assert !directedLinks.isEmpty();
        // The last link's destination port is always read as a host port.
        return HostEthernetPort.TI.cast(directedLinks.getLast().to());
    }

    @Override
    public String toString() {
        return directedLinks.toString();
    }

    /* Construction */

    private LinkPath() {
    }

    public static LinkPath of() {
        return new LinkPath();
    }

    /* Getters */

    public final List<DirectedLink> directedLinks() {
        // Returns the internal list, so edits through it change this path's equality, hash and
        // ordering.
        return directedLinks;
    }


    /**
     * Pairs a device on the route with the link it leaves on, or null for the final device.
     */
    public static final class NodeData {
        private final Device<?> device;
        private final @Nullable EthernetLink outLink;

        private NodeData(final Device<?> device, final @Nullable EthernetLink outLink) {
            this.device = device;
            this.outLink = outLink;
        }

        public final Device<?> device() {
            return device;
        }

        @Nullable
        public final EthernetLink outLink() {
            return outLink;
        }
    }

    /**
     * Ordered from source to target; filled by add and the factories and shared through
     * directedLinks().
     */
    private final List<DirectedLink> directedLinks = new ArrayList<>(10);

}
