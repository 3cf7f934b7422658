/*
 * Host Ethernet port that adds an egress interface (HostEI), an ingress interface (HostII) and an
 * MTU on top of TSNEthernetPort. When loaded, both interfaces are found by this port as parent
 * key; when created, they are made from the interface sections of the data, and setData then runs
 * without the recursive base step. data() gathers port number, gclc data, interface values, MTU
 * and base values into one HostEthernetPortData. update and edit push such data back to the port
 * and then to each interface. Removing the port first removes the EthernetFRERFlow flows it
 * sources.
 */
package com.talderex.model.type.port;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.port.MTU;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.port.HostEthernetPortData;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.flow.EthernetFRERFlow;
import com.talderex.model.type.port.ei.HostEI;
import com.talderex.model.type.port.ei.HostII;
import com.talderex.model.util.CopyContext;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.TestOnly;

public final class HostEthernetPort extends TSNEthernetPort
{
    public static final TypeInfo<HostEthernetPort> TI = TypeInfo.of(
        TSNEthernetPort.TI,
        HostEthernetPort.class,
        DBElementType.HOST_ETHERNET_PORT,
        HostEthernetPort::new);

    /**
     * Set once, when loading or creating, and never replaced; it is the same child object that
     * update reaches.
     */
    private final HostEI egressInterface;

    private final HostII ingressInterface;

    /**
     * The only field setData changes directly; it is written to storage by writeAttributes.
     */
    private MTU mtu;

    private HostEthernetPort(DBElement element)
    {
        super(element);

        // Looked up after super(element) has loaded this port, because the lookup key is this
        // port's parent OID.
        egressInterface = HostEI.TI.get(ParentOID.of(this));
        ingressInterface = HostII.TI.get(ParentOID.of(this));

        mtu = MTU.of(element);
    }

    private HostEthernetPort(
        Host owner,
        HostEthernetPortData data)
    {
        super(TI, owner, data);

        // The interfaces are created with this port as owner, which is only possible after
        // super(...) has set the port up.
        egressInterface = HostEI.create(this, data.egressInterface());
        ingressInterface = HostII.create(this, data.ingressInterface());

        // Passes false, so only the interfaces and MTU are applied here; the reason is given in
        // setData.
        setData(data, false);
    }

    public HostEthernetPort copy(
        CopyContext context,
        Host parent)
    {
        // data() builds a new object, so changing it here does not alter this port.
        HostEthernetPortData data = data();
        // A unicast address is swapped for a fresh one from the context so that the copy never
        // reuses this port's address; any other address becomes the null MAC address.
        data.set(data.macAddress().isUnicast() ? context.generateUnicastAddress() : MACAddress.ofNull());

        return create(parent, data);
    }

    public static HostEthernetPort create(Host parent, HostEthernetPortData data)
    {
        // Validity is a precondition that is only checked when assertions are enabled.
        assert data.isValid();
        return new HostEthernetPort(parent, data);
    }

    /**
     * Returns the data of this Ethernet port, with the egress and ingress interface aggregated as well.
     *
     * @return the data of this Ethernet port, with the egress and ingress interface aggregated as well
     */
    @Override
    public HostEthernetPortData data()
    {
        // Order: port number and gclc data seed the object, the interfaces fill their own
        // sections, then the MTU is set, and populate adds the inherited values last.
        HostEthernetPortData data = HostEthernetPortData.of(portNumber(), gclc().data());

        egressInterface.populate(data.egressInterface());
        ingressInterface.populate(data.ingressInterface());

        data.set(mtu);

        populate(data);

        return data;
    }

    public void edit(
        ITransaction transaction,
        HostEthernetPortData data)
    {
        assert data.isValid();
        // Passes the current device name, so an edit changes the data without renaming the port's
        // device part.
        update(transaction, portID().device(), data);
    }

    public Optional<? extends EthernetFRERFlow> flowAsSource(IPDU ipdu)
    {
        return EthernetFRERFlow.findWithSourceAndIPDU(this, ipdu);
    }

    public List<? extends EthernetFRERFlow> flowsAsSource()
    {
        // Collected into a list so that remove gets a finished collection instead of a stream.
        return EthernetFRERFlow.findAllWithSource(this).collect(Collectors.toList());
    }

    @TestOnly
    public static HostEthernetPort get(Name hostName, PortNumber portNumber)
    {
        return TI.get(PortID.ofEthernet(hostName, portNumber));
    }

    /**
     * Returns the owner of this port.
     *
     * @return the owner of this port
     */
    @Override
    public Host owner()
    {
        return owner(Host.TI);
    }

    @Override
    public void remove(ITransaction transaction)
    {
        // Flows sourced here are removed before the port itself, all in the same transaction.
        if (!transaction.isDeleted(this))
        {
            removeAll(transaction, flowsAsSource());
            super.remove(transaction);
        }
    }

    private void setData(
        HostEthernetPortData data,
        boolean recursive)
    {
        if (recursive)
        {
            // Only in constructor is 'recursive' false, i.e. when initializing child objects already. The child
            // objects cannot be initialized, if the parent ('this') has not been initialized already, so we wait with
            // resolving foreign keys until then.
            super.setData(data, true);
        }

        // Interfaces and MTU are applied in both modes; only the base step depends on the flag.
        egressInterface.set(data.egressInterface());
        ingressInterface.set(data.ingressInterface());
        mtu = data.mtu();
    }

    public void update(
        ITransaction transaction,
        Name newParentName,
        HostEthernetPortData data)
    {
        if (!transaction.isDeleted(this))
        {
            // The base update takes setData as a callback for this port's own values; each
            // interface then gets its own update with its section of the data.
            update(transaction, newParentName, data, this::setData);
            egressInterface().update(transaction, data.egressInterface());
            ingressInterface().update(transaction, data.ingressInterface());
        }
    }

    public static void write(
        ModelReader reader,
        AttributeWriter writer)
    {
        // Base attributes first, then the MTU read from the same reader.
        TSNEthernetPort.write(reader, writer);
        writer.set(MTU.of(reader));
    }

    @Override
    protected void writeAttributes(AttributeWriter writer)
    {
        // Base attributes first, then the MTU.
        super.writeAttributes(writer);
        writer.set(mtu);
    }

    @Override
    public final HostEI egressInterface()
    {
        return egressInterface;
    }

    @Override
    public final HostII ingressInterface()
    {
        return ingressInterface;
    }

    public final MTU mtu()
    {
        return mtu;
    }
}
