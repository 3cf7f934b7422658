/*
 * Base model for a port's Ethernet interface, owning per-type packet counters stored as child
 * objects whose parent OID points back to the interface. A newly created interface builds its
 * counters from the data, while one loaded from a stored element reads them lazily through
 * packageCounters. Insert, remove and update pass on to the counters through the same transaction,
 * and update matches stored counters against the data by counter type. XML is written only when
 * shouldWriteXML, which subclasses extend, reports something to write.
 */
package com.talderex.model.type.port.ei;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.port.PacketCounterType;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.watchdog.PacketCounterWatchdog;
import com.talderex.model.data.port.ei.EthernetInterfaceData;
import com.talderex.model.type.port.TSNEthernetPort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.Nullable;

/**
 * Ethernet interface, either internal or external.
 */
public abstract class EthernetInterface extends ModelObject {
    protected static final TypeInfoGroup<EthernetInterface> TI = TypeInfoGroup.of();

    /**
     * Points at the owning TSNEthernetPort; toStringID resolves it to get that port's ID.
     */
    private final ParentOID parentOID;

    /**
     * Null until first read for interfaces loaded from a stored element; packageCounters fills it
     * and updatePacketCounters replaces it.
     */
    @Nullable
    private Collection<PacketCounter> packageCounters;

    protected EthernetInterface(DBElement element) {
        super(element);
        parentOID = ParentOID.of(element);
    }

    protected EthernetInterface(TypeInfo<?> ti, TSNEthernetPort owner, EthernetInterfaceData data) {
        super(ti);
        parentOID = ParentOID.of(owner);

        packageCounters = new ArrayList<>(data.packetCounters().size());
        for (Entry<PacketCounterType, PacketCounterWatchdog> counter : data.packetCounters().entrySet()) {
            packageCounters.add(PacketCounter.create(this, counter.getKey(), counter.getValue()));
        }
    }

    @Override
    public final Optional<? extends Enum<?>> canUserDelete() {
        return Optional.of(CanUserDeleteError.OTHER);
    }

    @Override
    protected final void insert(ITransaction transaction, AttributeWriter writer) {
        super.insert(transaction, writer);

        // Counters are inserted after the interface itself, in the same transaction.
        packageCounters().forEach(transaction::insert);
    }

    /**
     * Gets packet counters of this interface, loading them on first access.
     *
     * @return the packet counters
     */
    public final Collection<PacketCounter> packageCounters() {
        if (packageCounters == null) {
            // Loads every stored counter whose parent OID matches this interface and caches the
            // list, so later reads skip the lookup.
            packageCounters = PacketCounter.TI.findAll(ParentOID.of(this)).collect(Collectors.toList());
        }

        return packageCounters;
    }

    protected final void populate(EthernetInterfaceData data) {
        for (PacketCounter packetCounter : packageCounters()) {
            data.addPacketCounter(packetCounter.type(), packetCounter.watchdog());
        }
    }

    @Override
    public final void remove(ITransaction transaction) {
        super.remove(transaction);

        // Counters are removed after the interface; packageCounters loads them first if they were
        // not yet read.
        removeAll(transaction, packageCounters());
    }

    protected final void set(EthernetInterfaceData data) {
    }

    @MustBeInvokedByOverriders
    protected boolean shouldWriteXML() {
        return !packageCounters().isEmpty();
    }

    @Override
    protected final String toStringID() {
        return PortID.of(TSNEthernetPort.TI.element(parentOID.to())).toString();
    }

    @MustBeInvokedByOverriders
    protected <D extends EthernetInterfaceData> void update(ITransaction transaction, D data, Consumer<D> setter) {
        // The setter runs first so subclass fields hold the new values before counters are
        // reconciled and the whole object is written back.
        setter.accept(data);

        updatePacketCounters(transaction, data);

        write(transaction);
    }

    private void updatePacketCounters(ITransaction transaction, EthernetInterfaceData data) {
        Map<PacketCounterType, PacketCounterWatchdog> dataCounters = data.packetCounters();
        // Collectors.toMap throws IllegalStateException if two existing counters share a type.
        Map<PacketCounterType, PacketCounter> existing = packageCounters().stream()
                .collect(Collectors.toMap(PacketCounter::type, Function.identity()));

        // Rebuilt in the data's iteration order, so afterwards it holds only types present in the
        // data.
        packageCounters = new ArrayList<>(dataCounters.size());
        for (Iterator<Entry<PacketCounterType, PacketCounterWatchdog>> iterator
                     = dataCounters.entrySet().iterator(); iterator.hasNext(); ) {
            Entry<PacketCounterType, PacketCounterWatchdog> entry = iterator.next();
            PacketCounterType type = entry.getKey();
            PacketCounterWatchdog watchdog = entry.getValue();
            // Example: existing {A, B} with data {B, C} keeps B with its watchdog updated, creates
            // and inserts C, and leaves A in existing so removeAll deletes it below.
            if (existing.containsKey(type)) {
                PacketCounter modified = existing.get(type);
                existing.remove(type);
                modified.update(transaction, watchdog);
                packageCounters.add(modified);
            } else {
                PacketCounter added = PacketCounter.create(this, type, watchdog);
                transaction.insert(added);
                packageCounters.add(added);
            }
        }
        removeAll(transaction, existing.values());
    }

    protected static void write(ModelReader reader, AttributeWriter writer) {
        writer.set(reader.parentOID());
    }

    @Override
    public final void write(XMLWriter writer) {
        // Interfaces with no counters and no subclass attribute to show produce no element at all.
        if (shouldWriteXML()) {
            XMLWriter interfaceWriter = writer.createChild(ti());
            super.write(interfaceWriter);
            interfaceWriter.processGroup(PacketCounter.TI, packageCounters(),
                    PacketCounter.SORT_TYPE);
        }
    }

    @Override
    @MustBeInvokedByOverriders
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(parentOID);
    }
}
