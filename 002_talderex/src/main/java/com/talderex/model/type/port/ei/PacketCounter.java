package com.talderex.model.type.port.ei;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.port.PacketCounterType;
import com.talderex.model.attribute.watchdog.PacketCounterWatchdog;

import java.util.Comparator;
import java.util.Optional;

import org.jetbrains.annotations.NonNls;

/**
 * Packet counter of an EthernetInterface that specifies a watchdog for one {@link PacketCounterType PacketCounterType}.
 */
public final class PacketCounter extends ModelObject {
    @NonNls
    private static final String FORMAT = "%s(%s)";
    /**
     * Orders counters by the natural order of PacketCounterType and is used to sort XML output.
     */
    public static final Comparator<PacketCounter> SORT_TYPE = Comparator.comparing(PacketCounter::type);
    public static final TypeInfo<PacketCounter> TI = TypeInfo.of(PacketCounter.class, DBElementType.PACKET_COUNTER,
            PacketCounter::new);

    private final ParentOID parentOID;
    private final PacketCounterType type;
    private PacketCounterWatchdog watchdog;

    private PacketCounter(DBElement element) {
        super(element);
        parentOID = ParentOID.of(element);
        type = PacketCounterType.of(element);
        watchdog = PacketCounterWatchdog.of(element);
    }

    /**
     * Not inserted here. The owning interface inserts it in insert() or updatePacketCounters.
     */
    private PacketCounter(EthernetInterface parent, PacketCounterType type, PacketCounterWatchdog watchdog) {
        super(TI);

        parentOID = ParentOID.of(parent);
        this.type = type;
        this.watchdog = watchdog;
    }

    @Override
    public Optional<? extends Enum<?>> canUserDelete() {
        // The user can never delete a counter. It is removed with its interface or when its type
        // is dropped from the data.
        return Optional.of(CanUserDeleteError.OTHER);
    }

    public static PacketCounter create(EthernetInterface parent, PacketCounterType type,
                                       PacketCounterWatchdog watchdog) {
        return new PacketCounter(parent, type, watchdog);
    }

    @Override
    protected String toStringID() {
        // Formats as type(watchdog) from the toString of each value.
        return FORMAT.formatted(type, watchdog);
    }

    public void update(ITransaction transaction, PacketCounterWatchdog newWatchdog) {
        // Counters already deleted in this transaction are left alone. An unchanged watchdog
        // causes no write.
        if (!transaction.isDeleted(this) && !watchdog.equals(newWatchdog)) {
            watchdog = newWatchdog;
            transaction.writer(this).set(watchdog);
        }
    }

    /**
     * Copies the attributes of a {@link PacketCounter PacketCounter} from the reader to the writer.
     *
     * @param reader the reader to take the attributes from
     * @param writer the attribute writer to set the attributes on
     */
    public static void write(ModelReader reader, AttributeWriter writer) {
        // Copies in the same order as writeAttributes: parent OID, type, watchdog.
        writer.set(reader.parentOID());
        writer.set(PacketCounterType.of(reader));
        writer.set(PacketCounterWatchdog.of(reader));
    }

    @Override
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(parentOID);
        writer.set(type);
        writer.set(watchdog);
    }

    /**
     * Returns the type of this packet counter.
     *
     * @return the packet counter type
     */
    public final PacketCounterType type() {
        return type;
    }

    /**
     * Returns the watchdog for this packet counter.
     *
     * @return the packet counter watchdog
     */
    public final PacketCounterWatchdog watchdog() {
        return watchdog;
    }
}
