package com.talderex.model.util;

import com.talderex.model.common.LinkPaths;
import com.talderex.model.type.flow.EthernetFlow;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Cache for Ethernet flows and their link paths.
 */
public final class Cache
{
    /**
     * Ethernet flows.
     */
    @Nullable
    private Collection<? extends EthernetFlow> ethernetFlows = null;

    /**
     * Link paths for Ethernet flows.
     */
    private final Map<EthernetFlow, LinkPaths> linkPaths = new HashMap<>(10);

    /**
     * Return the (cached) Ethernet flows.
     * @return The cached Ethernet flows.
     */
    public Collection<? extends EthernetFlow> ethernetFlows()
    {
        // Flows are loaded on the first call only; later calls return this same list, which this
        // class never refreshes.
        if (this.ethernetFlows == null)
        {
            this.ethernetFlows = EthernetFlow.TI.findAll().toList();
        }

        return this.ethernetFlows;
    }

    /**
     * Return the (cached) LinkPaths for the specified EthernetFlow.
     * @param   flow    EthernetFlow.
     * @return          LinkPaths for {@code flow}.
     */
    public LinkPaths linkPaths(final EthernetFlow flow)
    {
        // Each flow's link paths are computed once and then reused for the life of this Cache. A
        // null result is not stored, so that flow is recomputed on every call.
        return this.linkPaths.computeIfAbsent(flow, EthernetFlow::linkPaths);
    }

    //========================================================================
    // Initialization
    //========================================================================

    /**
     * Constructor.
     */
    private Cache()
    {

    }

    /**
     * Create a new Cache object.
     * @return  Cache object
     */
    public static Cache of()
    {
        return new Cache();
    }
}
