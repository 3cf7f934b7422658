/*
 * Abstract base for host ports that reach a bus through a link object. The CAN, FlexRay and LIN
 * port types extend it. Connection state comes only from link(): a port counts as connected
 * exactly when a link to it is found. canConnect checks a proposed pairing of two ports of the
 * same type. remove deletes the link before the port, and updatePortID rewrites the port ID after
 * the owning host is renamed.
 */
package com.talderex.model.type.port;

import com.talderex.common.Result;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.data.port.PortData;
import com.talderex.model.type.Bus;
import com.talderex.model.type.BusLink;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.flow.BusFlow;
import com.talderex.model.type.flow.Flow;

import java.util.Optional;
import java.util.stream.Stream;

public abstract class HostBusPort extends Port
{
    /**
     * Reasons canConnect can refuse a pairing; an empty Result means the pairing is allowed.
     */
    public enum CanConnectError
    {
        BOTH_CONNECTED,
        SELF_CONNECTION_DEVICE,
        SELF_CONNECTION_PORT
    }

    /**
     * Group placed under Port.TI, so the concrete host bus port types can be looked up through it.
     */
    public static final TypeInfoGroup<HostBusPort> TI = TypeInfoGroup.of(Port.TI);

    protected HostBusPort(DBElement element)
    {
        super(element);
    }

    protected HostBusPort(
        TypeInfo<?> ti,
        Host owner,
        PortData data)
    {
        super(ti, owner, data);
    }

    public abstract Optional<? extends Bus> bus();

    public static Result<CanConnectError> canConnect(
        HostBusPort source,
        HostBusPort target)
    {
        // Precondition: both ports have the same type info. This is only checked when assertions
        // are enabled.
        assert source.ti().equals(target.ti());

        // The checks run in a fixed order. A port paired with itself reports SELF_CONNECTION_PORT,
        // not SELF_CONNECTION_DEVICE, even though its owner matches too.
        if (source.equals(target))
        {
            return Result.of(CanConnectError.SELF_CONNECTION_PORT);
        }
        if (source.owner().equals(target.owner()))
        {
            return Result.of(CanConnectError.SELF_CONNECTION_DEVICE);
        }
        // Refuses only when both sides already have links, so a pair where just one side is
        // connected passes.
        if (source.isConnected() && target.isConnected())
        {
            return Result.of(CanConnectError.BOTH_CONNECTED);
        }
        return Result.of();
    }

    public abstract Optional<? extends Flow> flowAsSource(IPDU ipdu);

    public abstract Stream<? extends BusFlow> flowsAsSource();

    @Override
    public final boolean isConnected()
    {
        // Final, so subclasses supply only link() and cannot redefine what connected means.
        return link().isPresent();
    }

    public abstract Optional<? extends BusLink> link();

    /**
     * Returns the owner of this port.
     *
     * @return the owner of this port
     */
    @Override
    public final Host owner()
    {
        return owner(Host.TI);
    }

    @Override
    public final void remove(ITransaction transaction)
    {
        // Skipped when already deleted. The link is removed first so that no link is left pointing
        // at the removed port.
        if (!transaction.isDeleted(this))
        {
            // remove link
            link().ifPresent(busLink -> busLink.remove(transaction));

            // Remove this port itself
            super.remove(transaction);
        }
    }

    public final void updatePortID(
        ITransaction transaction,
        Name newParentName)
    {
        // Does nothing when the device part already equals the new name, which avoids a needless
        // write.
        if (!transaction.isDeleted(this) && !portID().device().equals(newParentName))
        {
            // update ID
            PortID newPortID = portID().replaceDevice(newParentName);
            // The in-memory ID and the stored attribute are both updated, so the two stay in step.
            setPortID(newPortID);

            // write to database
            transaction.writer(this).set(newPortID);
        }
    }
}
