/*
 * Stores one gate operation that belongs to a GCL, made of a fixed position in that list plus a
 * duration and a states value that can change. Instances are built either from a stored database
 * element or, through create, as a new entry placed after the GCL's current entries. loadAll
 * returns all of a GCL's entries in position order. update replaces duration and states and then
 * writes them through a transaction, while the static write copies the same four attributes from a
 * ModelReader into an AttributeWriter.
 */
package com.talderex.model.type.port;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.TestOID;
import com.talderex.model.attribute.port.GODuration;
import com.talderex.model.attribute.port.GOStates;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.port.GOData;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.TestOnly;

public final class GateOperation extends ModelObject
{
    /**
     * Registers the type with DBElementType.GO and the element constructor, so TI.get and
     * TI.findAll can turn stored elements into GateOperation instances.
     */
    public static final TypeInfo<GateOperation> TI = TypeInfo.of(GateOperation.class, DBElementType.GO,
        GateOperation::new);

    /**
     * Orders by position value, which is how loadAll sorts a GCL's entries.
     */
    public static final Comparator<GateOperation> SORT_POSITION = Comparator.comparing(GateOperation::position);

    /**
     * Fields are the owning port ID, the GCL position and this entry's position, so entry 3 of the
     * GCL at position 2 prints as "<portID>:GCL2:3".
     */
    @NonNls
    private static final String TO_STRING_FORMAT = "%s:GCL%d:%d";

    // foreign (parent) keys
    private final ParentOID parentOID;

    private final Position position;

    private GODuration duration;
    private GOStates states;

    /**
     * Loading path: every attribute is read back from the stored element, and none is derived.
     */
    private GateOperation(DBElement element)
    {
        super(element);

        parentOID = ParentOID.of(element);

        states = GOStates.of(element);

        position = Position.of(element);

        duration = GODuration.of(element);
    }

    /**
     * Creation path: parent and position are fixed here, and setAttributes supplies the two values
     * that can change.
     */
    private GateOperation(GCL owner, Position position, GOData data)
    {
        super(TI);

        parentOID = ParentOID.of(owner);
        this.position = position;

        setAttributes(data);
    }

    @Override
    public Optional<? extends Enum<?>> canUserDelete()
    {
        // Always returns OTHER, so a user delete check never comes back empty for a gate
        // operation.
        return Optional.of(CanUserDeleteError.OTHER);
    }

    static GateOperation create(GCL gcl, GOData data)
    {
        // Positions count from 1 and a new entry goes at the end, so a GCL with three entries
        // gives the new one position 4.
        return new GateOperation(gcl, Position.of(gcl.size() + 1), data);
    }

    public GOData data()
    {
        // Builds a new GOData from the current fields, leaving out position and parent.
        return GOData.of(duration, states);
    }

    public GCL gcl()
    {
        // Looks the parent up again through GCL.TI on every call instead of holding a reference to
        // it.
        return GCL.TI.get(parentOID.to());
    }

    @TestOnly
    public static GateOperation get(
        Name deviceName,
        PortNumber portNumber,
        Position gclPosition,
        Position position)
    {
        // Builds the test key from the Ethernet port ID (device name plus port number), the GCL
        // position and this entry's position.
        return TI.get(TestOID.of(PortID.ofEthernet(deviceName, portNumber), gclPosition, position));
    }

    static List<GateOperation> loadAll(GCL owner)
    {
        // Sorting here means callers get position order whatever order findAll yields.
        return TI.findAll(ParentOID.of(owner)).sorted(SORT_POSITION).collect(Collectors.toList());
    }

    /**
     * Shared by the creation constructor and update; only the fields that can change are touched.
     */
    private void setAttributes(GOData data)
    {
        duration = data.duration();
        states = data.states();
    }

    @Override
    protected String toStringID()
    {
        return String.format(
            TO_STRING_FORMAT,
            gcl().owner().portID(),
            gcl().position().value(),
            position.value());
    }

    /**
     * Updates this gate operation and writes it with the given transaction.
     *
     * @param transaction the transaction to use
     * @param data        the new gate operation data
     */
    public void update(
        ITransaction transaction,
        GOData data)
    {
        // A gate operation already deleted in this transaction is skipped, so it is not written
        // back.
        if (!transaction.isDeleted(this))
        {
            setAttributes(data);
            // The fields are set before the write, so the transaction stores the new values.
            write(transaction);
        }
    }

    public static void write(
        ModelReader reader,
        AttributeWriter writer)
    {
        // Copies attributes between reader and writer without building a GateOperation instance.
        writer.set(reader.parentOID());
        writer.set(GODuration.of(reader));
        writer.set(reader.position());
        writer.set(GOStates.of(reader));
    }

    @Override
    protected void writeAttributes(AttributeWriter writer)
    {
        // Base attributes are written first, then the parent key and this entry's own values.
        super.writeAttributes(writer);

        writer.set(parentOID);
        writer.set(duration);
        writer.set(states);
        writer.set(position);
    }

    public final Position position()
    {
        return position;
    }

    public final GODuration duration()
    {
        return duration;
    }

    public final GOStates states()
    {
        return states;
    }
}
