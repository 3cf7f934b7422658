/*
 * Traces how one IPDU spreads from its source host through the flows that carry it, and uses that
 * trace to decide which bus or Ethernet link paths may still be offered for it. The private
 * constructor starts at the source host and follows every flow that host sources for the IPDU,
 * recursing into flows sourced by each reached host. Along the way it collects the visited flows,
 * the components the IPDU enters, the hosts where it stops and each forwarded flow's parent. The
 * entryOf methods then compare candidate paths against the collected components, and the static
 * entries methods build one IPDUInfo per IPDU and gather their entries.
 */
package com.talderex.model.common;

import com.talderex.common.DataResult;
import com.talderex.model.type.Component;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.BusFlow;
import com.talderex.model.type.flow.EthernetFRERFlow;
import com.talderex.model.type.flow.Flow;
import com.talderex.model.type.port.HostBusPort;
import com.talderex.model.type.port.HostEthernetPort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.UnmodifiableView;

public final class IPDUInfo {
    public enum NoEntry {
        ALL_TARGETS_IN_IPDU_FLOW,
        BUS_IN_IPDU_FLOW,
        FLOW_SOURCE,
        INCOMPATIBLE,
        UNREACHABLE;
    }

    /**
     * Every IPDU known to IPDU.TI, ordered by SORT_NAME, so the port-based entries lists come out
     * in name order.
     */
    private static Stream<IPDU> all() {
        return IPDU.TI.findAll().sorted(IPDU.SORT_NAME);
    }

    /**
     * Scans parentMap for flows whose recorded parent equals parentFlow; it is linear in the map
     * size.
     */
    @TestOnly
    public Stream<Flow> childFlows(final Flow parentFlow) {
        return parentMap.entrySet().stream()
                .filter(e -> e.getValue().equals(parentFlow))
                .map(Map.Entry::getKey);
    }

    public static IPDUInfo create(final IPDU ipdu) {
        // The check only runs with assertions enabled; callers must pass an IPDU whose isCyclic()
        // is false.
        assert !ipdu.isCyclic();
        return new IPDUInfo(ipdu);
    }

    /**
     * Builds a fresh IPDUInfo for each IPDU the flow carries and re-evaluates the flow against it;
     * each IPDU yields exactly one entry, so the list is presized to the IPDU count.
     */
    public static List<BusIPDUFlowEntry> entries(final BusFlow busFlow) {
        final List<IPDU> ipdus = busFlow.ipdus();
        return ipdus.stream()
                .sorted(IPDU.SORT_NAME)
                .map(ipdu -> create(ipdu).entryOf(busFlow))
                .collect(Collectors.toCollection(() -> new ArrayList<>(ipdus.size())));
    }

    /**
     * Ethernet counterpart of the bus overload: one entry per carried IPDU, in name order.
     */
    public static List<EthernetIPDUFlowEntry> entries(final EthernetFRERFlow ethernetFrerFlow) {
        final List<IPDU> ipdus = ethernetFrerFlow.ipdus();
        return ipdus.stream()
                .sorted(IPDU.SORT_NAME)
                .map(ipdu -> create(ipdu).entryOf(ethernetFrerFlow))
                .collect(Collectors.toCollection(() -> new ArrayList<>(ipdus.size())));
    }

    /**
     * Tries every known IPDU as a candidate for this port; results are mapped through toOptional
     * and only present values are kept, so NoEntry reasons are discarded and the returned list is
     * unmodifiable.
     */
    public static @UnmodifiableView List<BusIPDUFlowEntry> entries(
            final HostBusPort hostBusPort,
            final IPDUFlowInfo ipduFlowInfo) {
        return all().map(IPDUInfo::create)
                .map(ipduInfo -> ipduInfo.entryOf(hostBusPort, ipduFlowInfo))
                .map(DataResult::toOptional)
                .flatMap(Optional::stream)
                .toList();
    }

    /**
     * Same selection as the bus overload, with Ethernet paths restricted to the given VLAN.
     */
    public static @UnmodifiableView List<EthernetIPDUFlowEntry> entries(
            final HostEthernetPort hostEthernetPort,
            final VLAN vlan,
            final IPDUFlowInfo ipduFlowInfo) {
        return all().map(IPDUInfo::create)
                .map(ipduInfo -> ipduInfo.entryOf(hostEthernetPort, vlan, ipduFlowInfo))
                .map(DataResult::toOptional)
                .flatMap(Optional::stream)
                .toList();
    }

    /* CONSTRUCTION */

    private final IPDU ipdu;

    /**
     * Every flow visited for this IPDU, in the depth-first order process reaches them.
     */
    private final List<Flow> flows = new ArrayList<>(10);
    /**
     * The source host first, then each component entered along each flow; being a list, a
     * component reached twice appears twice, which is harmless since only contains() is used on
     * it.
     */
    private final List<Component> inComponents = new ArrayList<>(20);
    /**
     * Hosts that receive the IPDU but source no further flow for it.
     */
    private final List<Host> targets = new ArrayList<>(20);
    /**
     * Maps each forwarded flow to the flow that delivered the IPDU to its source host; flows
     * sourced by the IPDU's own source host have no entry.
     */
    private final Map<Flow, Flow> parentMap = new HashMap<>(5);

    private IPDUInfo(final IPDU ipdu) {
        this.ipdu = ipdu;
        final Host sourceHost = ipdu.sourceHost();
        // Added before the walk so paths that lead back to the source host count as already
        // reached.
        inComponents.add(sourceHost);

        sourceHost.sourceFlows(ipdu).forEach(this::process);
    }

    /**
     * Re-checks an existing bus flow: of all paths out of its source port, keeps those the flow
     * already uses plus those whose target the IPDU has not reached. For example, with paths to
     * hosts A, B and C, a flow using A, and B in inComponents, A and C are kept and B is dropped,
     * marking IPDU_CYCLIC.
     */
    private BusIPDUFlowEntry entryOf(final BusFlow busFlow) {
        final Collection<BusLinkPath> ipduBusLinkPaths
                = BusLinkPaths.of(busFlow.sourcePort()).paths();
        final Collection<BusLinkPath> busFlowBusLinkPaths
                = busFlow.linkPaths().paths();

        final List<BusLinkPath> busLinkPaths
                = new ArrayList<>(ipduBusLinkPaths.size());

        var broadcastType = BroadcastType.OK;

        for (final BusLinkPath ipduBusLinkPath : ipduBusLinkPaths) {
            if (busFlowBusLinkPaths.contains(ipduBusLinkPath)
                    || !inComponents.contains(ipduBusLinkPath.target())) {
                busLinkPaths.add(ipduBusLinkPath);
            } else {
                broadcastType = BroadcastType.IPDU_CYCLIC;
            }
        }

        return BusIPDUFlowEntry.of(broadcastType, ipdu, BusLinkPaths.of(busLinkPaths));
    }

    private EthernetIPDUFlowEntry entryOf(final EthernetFRERFlow ethernetFRERFlow) {
        final LinkPaths ipduLinkPaths =
                LinkPaths.of(ethernetFRERFlow.sourcePort(), ethernetFRERFlow.vlan());
        final LinkPaths ethernetFRERFlowLinkPaths = LinkPaths.of(ethernetFRERFlow);
        final List<LinkPath> linkPaths = new ArrayList<>(ipduLinkPaths.size());

        // CYCLIC from the VLAN path set is decided first; the branch below only upgrades OK, so
        // CYCLIC is never replaced by IPDU_CYCLIC.
        var broadcastType = ipduLinkPaths.isCyclic() ? BroadcastType.CYCLIC : BroadcastType.OK;

        for (final LinkPath ipduLinkPath : ipduLinkPaths.paths()) {
            if (ethernetFRERFlowLinkPaths.contains(ipduLinkPath)
                    || !inComponents.contains(ipduLinkPath.target())) {
                linkPaths.add(ipduLinkPath);
            } else if (broadcastType == BroadcastType.OK) {
                broadcastType = BroadcastType.IPDU_CYCLIC;
            }
        }

        return EthernetIPDUFlowEntry.of(broadcastType, ipdu, LinkPaths.of(linkPaths));
    }

    /**
     * Checks run in order and the first failure names the reason: incompatible flow info, the port
     * already sources a flow for this IPDU, or its owner neither is the source host nor receives
     * the IPDU; finally the port's bus must not already carry it.
     */
    public DataResult<BusIPDUFlowEntry, NoEntry> entryOf(final HostBusPort hostBusPort,
            final IPDUFlowInfo ipduFlowInfo) {
        if (!ipdu.isCompatible(ipduFlowInfo)) {
            return DataResult.of(NoEntry.INCOMPATIBLE);
        }
        if (hostBusPort.flowAsSource(ipdu).isPresent()) {
            return DataResult.of(NoEntry.FLOW_SOURCE);
        }

        final Host hostBusPortOwner = hostBusPort.owner();

        if (!ipdu.sourceHost().equals(hostBusPortOwner)
                && ipdu.getIncomingFlow(hostBusPortOwner).isEmpty()) {
            return DataResult.of(NoEntry.UNREACHABLE);
        }

        // A port without a bus makes orElseThrow throw NoSuchElementException, so only
        // bus-connected ports may be passed.
        if (inComponents.contains(hostBusPort.bus().orElseThrow())) {
            return DataResult.of(NoEntry.BUS_IN_IPDU_FLOW);
        }

        final Collection<BusLinkPath> linkPaths = BusLinkPaths.of(hostBusPort).paths();
        final List<BusLinkPath> filteredLinkPaths = new ArrayList<>(linkPaths.size());

        var broadcastType = BroadcastType.OK;

        for (final BusLinkPath linkPath : linkPaths) {
            if (!inComponents.contains(linkPath.target())) {
                filteredLinkPaths.add(linkPath);
            } else {
                broadcastType = BroadcastType.IPDU_CYCLIC;
            }
        }

        // If every path ends at a host the IPDU already reaches, no entry is possible; otherwise
        // any dropped path has already set IPDU_CYCLIC.
        return filteredLinkPaths.isEmpty() ?
                DataResult.of(NoEntry.ALL_TARGETS_IN_IPDU_FLOW)
                : DataResult.of(BusIPDUFlowEntry.of(broadcastType, ipdu,
                        BusLinkPaths.of(filteredLinkPaths)));
    }

    /**
     * Same first three checks as the bus variant, without the bus check; path filtering is
     * delegated to LinkPaths.filter(ipdu) instead of inComponents.
     */
    private DataResult<EthernetIPDUFlowEntry, NoEntry> entryOf(
            final HostEthernetPort hostEthernetPort,
            final VLAN vlan,
            final IPDUFlowInfo ipduFlowInfo) {
        if (!ipdu.isCompatible(ipduFlowInfo)) {
            return DataResult.of(NoEntry.INCOMPATIBLE);
        }
        if (hostEthernetPort.flowAsSource(ipdu).isPresent()) {
            return DataResult.of(NoEntry.FLOW_SOURCE);
        }

        final Host hostEthernetPortOwner = hostEthernetPort.owner();

        if (!ipdu.sourceHost().equals(hostEthernetPortOwner)
                && ipdu.getIncomingFlow(hostEthernetPortOwner).isEmpty()) {
            return DataResult.of(NoEntry.UNREACHABLE);
        }

        final LinkPaths allLinkPaths = LinkPaths.of(hostEthernetPort, vlan);
        final LinkPaths filteredPaths = allLinkPaths.filter(ipdu);

        if (filteredPaths.isEmpty()) {
            return DataResult.of(NoEntry.ALL_TARGETS_IN_IPDU_FLOW);
        }

        // Fewer filtered paths means some were removed for this IPDU; for example 4 paths filtered
        // to 3 in a non-cyclic set gives IPDU_CYCLIC, while a cyclic unfiltered set gives CYCLIC
        // regardless.
        final boolean isIPDUCyclic = allLinkPaths.size() != filteredPaths.size();
        final BroadcastType broadcastType = allLinkPaths.isCyclic() ? BroadcastType.CYCLIC
                : isIPDUCyclic ? BroadcastType.IPDU_CYCLIC
                : BroadcastType.OK;

        return DataResult.of(EthernetIPDUFlowEntry.of(broadcastType, ipdu, filteredPaths));
    }

    /**
     * Records the flow and the components it enters, then for each target either stores it as a
     * final target or descends into the flows that target sources for the IPDU.
     */
    private void process(final Flow flow) {
        final ILinkPaths linkPaths = flow.linkPaths();

        flows.add(flow);

        inComponents.addAll(linkPaths.inComponents());

        // Targets that forward the IPDU further are followed recursively; the others are final targets
        for (final Host target : linkPaths.targets()) {
            final List<Flow> targetSourceFlows
                    = target.sourceFlows(ipdu).toList();

            switch (targetSourceFlows.size()) {
            case 0 -> targets.add(target);
            default -> targetSourceFlows.forEach(targetSourceFlow -> {
                // The parent is recorded before recursing; if one flow is reached from two
                // parents, the later put replaces the earlier parent.
                parentMap.put(targetSourceFlow, flow);
                process(targetSourceFlow);
            });
            }
        }
    }

    /* Getters */

    public final List<Flow> flows() {
        // The getters return the internal collections themselves, not copies; changing
        // inComponents alters what later entryOf calls drop.
        return flows;
    }

    public final List<Component> inComponents() {
        return inComponents;
    }

    public final List<Host> targets() {
        return targets;
    }

    public final Map<Flow, Flow> parentMap() {
        return parentMap;
    }
}
