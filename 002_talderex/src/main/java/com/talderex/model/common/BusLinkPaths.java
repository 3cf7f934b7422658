package com.talderex.model.common;

import com.talderex.common.JX;
import com.talderex.model.ModelObject;
import com.talderex.model.type.BusLink;
import com.talderex.model.type.Component;
import com.talderex.model.type.Host;
import com.talderex.model.type.flow.BusFlow;
import com.talderex.model.type.flow.BusFlowPath;
import com.talderex.model.type.port.HostBusPort;
import com.talderex.model.type.ui.LinkRoute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SequencedCollection;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.UnmodifiableView;

/**
 * An immutable collection of BusLinkPath objects.
 */
public final class BusLinkPaths implements ILinkPaths {

    private final BusLink sourceLink;
    private final List<BusLink> targetLinks;

    private BusLinkPaths(BusLink sourceLink, Stream<BusLink> targetLinks) {
        this.sourceLink = sourceLink;
        // Targets are sorted by port ID, so equals and hashCode do not depend on input order;
        // toList gives an unmodifiable list.
        this.targetLinks = targetLinks.sorted(BusLink.SORT_PORT_ID).toList();
    }

    @Override
    public List<LinkRoute> createRoutes(TemplateGenerator templateGenerator, ModelObject object, boolean includePaths) {
        // One template is taken per call and shared by every route of this object.
        String flowTemplate = templateGenerator.next();
        List<LinkRoute> result = new ArrayList<>(1 + targetLinks.size());
        // The source route runs from port to link, and each target route runs from link to port,
        // following the flow direction.
        result.add(LinkRoute.of(flowTemplate, object, sourceLink.port(), sourceLink));
        targetLinks.forEach(link -> result.add(LinkRoute.of(flowTemplate, object, link, link.port())));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof BusLinkPaths other) {
            return sourceLink.equals(other.sourceLink) && targetLinks.equals(other.targetLinks);
        }
        return false;
    }

    public final BusLink sourceLink() {
        return sourceLink;
    }

    public final List<BusLink> targetLinks() {
        return targetLinks;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourceLink, targetLinks);
    }

    @Override
    public List<Component> inComponents() {
        // Capacity is the bus plus one host per target link.
        List<Component> result = new ArrayList<>(targetLinks.size() + 1);
        result.add(sourceLink.bus());
        result.addAll(targets());
        return result;
    }

    /**
     * Intersect all of the BusLinkPaths.
     *
     * @param busLinkPaths list of BusLinkPaths to intersect.
     * @return the common Host BusLinks.
     */
    public static BusLinkPaths intersection(List<BusLinkPaths> busLinkPaths) {
        assert !busLinkPaths.isEmpty();
        long count = busLinkPaths.size();
        // A single input is returned as is, the same instance.
        if (count == 1) {
            return busLinkPaths.getFirst();
        } else {
            // All inputs must share one source link; only the first one's is kept.
            assert JX.isIdentical(busLinkPaths, BusLinkPaths::sourceLink);
            BusLink sourceLink = busLinkPaths.getFirst().sourceLink;
            // Counts how often each target link occurs across the inputs. Example: targets {A,B},
            // {B,C} and {B} give A=1, B=3, C=1.
            Map<BusLink, Long> targetCountMap = busLinkPaths.stream()
                    .map(BusLinkPaths::targetLinks).flatMap(Collection::stream)
                    .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()));
            // Only links whose count equals the number of inputs are kept, so B survives the
            // example above; the result may have no targets.
            return new BusLinkPaths(sourceLink, targetCountMap.entrySet().stream()
                    .filter(entry -> entry.getValue() == count).map(Map.Entry::getKey));
        }
    }

    @Override
    public boolean isDisjoint(ILinkPaths obj) {
        // Equal paths share both source and targets, so they are never disjoint.
        if (equals(obj)) {
            return false;
        } else if (obj instanceof BusLinkPaths other) {
            // Different source links count as disjoint even when the targets overlap.
            return !sourceLink.equals(other.sourceLink) || Collections.disjoint(targetLinks, other.targetLinks);
        } else {
            // A bus path is always disjoint from Ethernet LinkPaths.
            return true;
        }
    }

    @Override
    public @UnmodifiableView List<BusLinkPath> paths() {
        // New BusLinkPath objects are built on each call, in sorted target order.
        return targetLinks.stream().map(targetLink -> BusLinkPath.of(sourceLink, targetLink)).toList();
    }

    /**
     * Create a BusLinkPaths object which has the sourceLink and all other BusLinks on the sourceLink's bus.
     *
     * @param sourceLink The sourceLink of the BusLinkPaths
     * @return A new BusLinkPaths.
     */
    private static BusLinkPaths of(BusLink sourceLink) {
        // Every other link on the source link's bus becomes a target.
        return new BusLinkPaths(sourceLink, sourceLink.bus().links().stream().filter(Predicate.not(sourceLink::equals)));
    }

    /**
     * Create a BusLinkPaths object from a connected source port.
     *
     * @param sourcePort The source port
     * @return A new BusLinkPaths.
     */
    public static BusLinkPaths of(HostBusPort sourcePort) {
        // The port must be connected, or orElseThrow throws; the cast assumes that the link is a
        // BusLink.
        assert sourcePort.isConnected();
        return of((BusLink) sourcePort.link().orElseThrow());
    }

    /**
     * Create a BusLinkPaths object from a bus flow.
     *
     * @param flow The bus flow.
     * @return The new BusLinkPaths.
     */
    public static BusLinkPaths of(BusFlow flow) {
        // Get the source port.
        BusLink sourceLink = (BusLink) flow.sourcePort().link().orElseThrow();

        // Get the target ports.
        if (flow.isBroadcast()) {
            // A broadcast targets every other link on the bus.
            return of(sourceLink);
        } else {
            // Collectors.toMap throws IllegalStateException if two links on the bus report the
            // same host.
            Map<Host, BusLink> hostLinkMap = flow.bus().links().stream()
                    .collect(Collectors.toMap(BusLink::host, Function.identity()));
            // Each flow path target is mapped to its own link on the flow's bus.
            return new BusLinkPaths(sourceLink, flow.paths().stream().map(BusFlowPath::target).map(hostLinkMap::get));
        }
    }

    /**
     * Create a BusLinkPaths for a list of single paths.
     *
     * @param paths the BusLinkPaths.
     * @return a BusLinkPaths with the common source link and all target links of the paths.
     */
    public static BusLinkPaths of(SequencedCollection<BusLinkPath> paths) {
        // Needs at least one path, one shared source link, and target links that are all distinct.
        assert !paths.isEmpty();
        assert JX.isIdentical(paths, BusLinkPath::sourceLink);
        assert JX.isDisjoint(paths, BusLinkPath::targetLink);
        return new BusLinkPaths(paths.getFirst().sourceLink(), paths.stream().map(BusLinkPath::targetLink));
    }

    /**
     * Create a BusLinkPaths for a sourceLink without any target links.
     *
     * @param sourceLink The sourceLink of the BusLinkPaths
     * @return The BusLinkPaths object.
     */
    @TestOnly
    public static BusLinkPaths ofNoTargets(BusLink sourceLink) {
        // Gives an empty target list; targets(), paths() and the intersection with it are then
        // empty.
        return new BusLinkPaths(sourceLink, Stream.empty());
    }

    @Override
    public List<Host> targets() {
        // The order follows the sorted target links.
        return targetLinks.stream().map(BusLink::port).map(HostBusPort::owner).collect(Collectors.toList());
    }
}
