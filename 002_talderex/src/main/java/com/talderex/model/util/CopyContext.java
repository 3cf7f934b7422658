package com.talderex.model.util;

import com.talderex.model.attribute.MACAddress;
import com.talderex.model.type.flow.EthernetFlow;
import com.talderex.model.type.port.EthernetPort;

import java.util.List;

import org.jetbrains.annotations.TestOnly;

/**
 * Contains all MAC address generators.
 */
public final class CopyContext
{
    /**
     * Multicast MAC address generator.
     */
    private final MACAddress.Generator multicastGenerator;

    /**
     * Unicast MAC address generator.
     */
    private final MACAddress.Generator unicastGenerator;

    //========================================================================
    // Methods
    //========================================================================

    /**
     * Generate a multicast MAC address.
     * @return  Multicast MAC address
     */
    public MACAddress generateMulticastAddress()
    {
        return this.multicastGenerator.generate();
    }

    /**
     * Generate a unicast MAC address.
     * @return  Unicast MAC address
     */
    public MACAddress generateUnicastAddress()
    {
        return this.unicastGenerator.generate();
    }

    /**
     * Return the used multicast MAC addresses.
     * @return  Used multicast MAC addresses
     */
    @TestOnly
    public List<MACAddress> usedMulticastAddresses()
    {
        // For tests only: lists the addresses this generator reports as used.
        return this.multicastGenerator.used();
    }

    /**
     * Return the used unicast MAC addresses.
     * @return  Used unicast MAC addresses
     */
    @TestOnly
    public List<MACAddress> usedUnicastAddresses()
    {
        return this.unicastGenerator.used();
    }

    //========================================================================
    // Constructors
    //========================================================================

    /**
     * Constructor.
     */
    private CopyContext()
    {
        // Multicast addresses come from the flow domain and unicast addresses from the port
        // domain. Every copy made with one context draws from these same two generators.
        this.multicastGenerator = EthernetFlow.macAddressDomain();
        this.unicastGenerator = EthernetPort.macAddressDomain();
    }

    /**
     * Create a new CopyContext object.
     * @return  CopyContext object
     */
    public static CopyContext of()
    {
        return new CopyContext();
    }
}
