/*
 * Abstract base for Ethernet flows sourced at a HostEthernetPort that may hold FRER entries
 * alongside an IsFRER flag. Subclasses supply their constructor as a Function, which the generic
 * add and copy use to build the concrete type. The entry list is shared state: it is loaded lazily
 * by frerEntries() unless add, edit or a path update has already assigned it. The list is then
 * kept in step with the store during edit and updatePathRelated by inserting, updating and
 * removing entries through the transaction. Entries are inserted right after the flow and removed
 * with it.
 */
package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.flow.IsFRER;
import com.talderex.model.common.LinkPath;
import com.talderex.model.common.LinkPaths;
import com.talderex.model.data.flow.EthernetFRERFlowData;
import com.talderex.model.type.FREREntry;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.model.type.timer.FlowTimer;
import com.talderex.model.util.CopyContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class EthernetFRERFlow extends EthernetFlow {

    /** DBElement related */

    public static final TypeInfoGroup<EthernetFRERFlow> TI = TypeInfoGroup.of(EthernetFlow.TI);

    /** Attributes */

    private IsFRER isFRER;

    /** FREREntries */

    protected List<FREREntry> frerEntries = null;

    /** Construction */

    protected EthernetFRERFlow(DBElement element) {
        super(element);
        isFRER = IsFRER.of(element);
    }

    protected EthernetFRERFlow(TypeInfo<?> ti, EthernetFRERFlowData data) {
        super(ti, data);
        // The superclass constructor takes the same data, so recursive is false and only isFRER is
        // set.
        setAttributes(data, false);
    }

    /**
     * The concrete flow is built through ctor; paths are attached only for a non-broadcast flow,
     * and entries are always taken from the data.
     */
    protected static <T extends EthernetFRERFlow, D extends EthernetFRERFlowData> T add(ITransaction transaction, D data, Function<D, T> ctor) {
        assert data.isValid();
        T result = ctor.apply(data);
        if (!result.isBroadcast()) {
            data.linkPaths().paths().forEach(result::attachPath);
        }
        // Assigning the list before the insert means insert writes these entries, and
        // frerEntries() never queries the store for a flow that is not yet stored.
        result.frerEntries = data.frerEntries();
        transaction.insert(result);
        return result;
    }

    protected final void attachEntry(FREREntry entry) {
        // The entry is added through frerEntries(), so the list is loaded from the store first
        // when it is still null.
        frerEntries().add(entry);
    }

    /** Flow related */

    @Override protected abstract EthernetFlowPath createPath(Position position, LinkPath linkPath);

    /**
     * This builds a copy without inserting it, and it overwrites the name and IPDUs on the given
     * data. A multicast MAC is replaced with a fresh one from the context so the copy gets its own
     * address; each entry is copied under the new name, and paths are attached in position order.
     */
    protected final <T extends EthernetFRERFlow, D extends EthernetFRERFlowData> T copy(CopyContext context, Name name, List<IPDU> ipdus, D data, Function<D, T> ctor) {
        data.setName(name);
        data.setIPDUs(ipdus);
        if (data.macAddress().isMulticast()) {
            data.setMACAddress(context.generateMulticastAddress());
        }
        T result = ctor.apply(data);
        assert result.ti().equals(ti());
        frerEntries().forEach(entry -> result.attachEntry(entry.copy(name)));
        paths()      .stream().sorted(Path.SORT_POSITION).forEach(path -> result.attachPath(path.linkPath()));
        return result;
    }

    /** ModelObject related */

    public final void edit(ITransaction transaction, EthernetFRERFlowData data) {
        assert data.isValid();
        // Editing may not change the IPDUs; the data must carry the flow's current list.
        assert data.ipdus().equals(ipdus());
        updatePSFP(transaction, data);
        // The old entries and timers are captured before editNodes and setAttributes, so that the
        // reconciliation steps below compare against the state before the edit.
        List<FREREntry> oldFREREntries = frerEntries();
        List<FlowTimer> existingTimers = timers().collect(Collectors.toList());
        editNodes(transaction, data, data.linkPaths());
        setAttributes(data, true);
        editFREREntries(transaction, oldFREREntries, data.frerEntries());
        editTimers(transaction, existingTimers);
        write(transaction);
        assert macAddress().isValid(delivery());
    }

    /**
     * Four cases apply. If entries existed and none are wanted, all are removed and the list
     * emptied. If both sides are non-empty, a delta is applied. If none existed and some are
     * wanted, the new list is adopted and inserted. If both are empty, nothing happens.
     */
    private void editFREREntries(ITransaction transaction, Collection<FREREntry> oldEntries, List<FREREntry> newEntries) {
        if (!oldEntries.isEmpty()) {
            if (newEntries.isEmpty()) {
                oldEntries.forEach(entry -> entry.remove(transaction));
                frerEntries = new ArrayList<>();
            } else {
                updateFREREntries(transaction, oldEntries, newEntries);
            }
        } else if (!newEntries.isEmpty()) {
            frerEntries = newEntries;
            // The flow name is set before the insert so that stored entries refer to this flow's
            // current name.
            frerEntries.forEach(entry -> entry.setFlowName(name()));
            frerEntries.forEach(transaction::insert);
        }
    }

    /** Queries */

    public static Stream<? extends EthernetFRERFlow> findAllWithSource(HostEthernetPort sourcePort) {
        // The search runs across every type in the group, matching on source port.
        return TI.findAll(SourcePortRef.of(sourcePort));
    }

    public static Optional<? extends EthernetFRERFlow> findWithSourceAndIPDU(HostEthernetPort sourcePort, IPDU ipdu) {
        // Each TypeInfo in the group is tried in stream order, and the first flow found with that
        // source and IPDU is returned.
        return TI.stream().map(ti -> findWithSourceAndIPDU(ti, sourcePort, ipdu)).flatMap(Optional::stream).findFirst();
    }

    /** FREREntries */

    public final List<FREREntry> frerEntries() {
        // Null means the entries have not been loaded yet; after this, the list is the cached copy
        // that other methods read and modify.
        if (frerEntries == null) {
            frerEntries = FREREntry.findAllWithFlow(this).collect(Collectors.toList());
        }
        return frerEntries;
    }

    /** Inserter related */

    @Override protected final void insert(ITransaction transaction, AttributeWriter writer) {
        // The flow is inserted before its entries.
        super.insert(transaction, writer);
        frerEntries().forEach(transaction::insert);
    }

    /** Link path related */

    @Override public final LinkPaths linkPaths() { return LinkPaths.of(this); }

    /** Attributes */

    @Override protected final void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(isFRER);
    }

    /** Deletion */

    @Override public final void remove(ITransaction transaction) {
        // The check stops a second removal within the same transaction; entries are removed with
        // the flow only when it is not broadcast.
        if (!transaction.isDeleted(this)) {
            super.remove(transaction);
            if (!isBroadcast()) {
                removeAll(transaction, frerEntries());
            }
        }
    }

    /** Updater related */

    private void setAttributes(EthernetFRERFlowData data, boolean recursive) {
        if (recursive) { super.setAttributes(data, true); }
        isFRER = data.isFRER();
    }

    /** Ports */

    @Override public final HostEthernetPort sourcePort() { return HostEthernetPort.TI.get(sourcePortRef().to()); }

    private void updateFREREntries(ITransaction transaction,
                                   Collection<FREREntry> oldEntries, // original FREREntries before paths were updated
                                   Collection<FREREntry> newEntries  // newly generated FREREntries
    ) {
        // The delta sorts entries into created ones, which are named and inserted, existing ones,
        // which are updated, and removed ones, which are deleted. For example, one created and two
        // existing entries give a new list of size 3, with the created entry first.
        FREREntry.Delta delta = FREREntry.Delta.of(oldEntries, newEntries);
        delta.created().forEach(entry -> entry.setFlowName(name()));
        delta.created() .forEach(transaction::insert);
        delta.existing().forEach(entry -> entry.update(transaction));
        delta.removed() .forEach(entry -> entry.remove(transaction));
        // frerEntries = (created + existing) = the full set of FREREntries
        frerEntries = new ArrayList<>(delta.created().size() + delta.existing().size());
        frerEntries.addAll(delta.created());
        frerEntries.addAll(delta.existing());
        // if this is a rename then remaining entries also need to be renamed
        ModelObject.NameEvent nameEvent = ModelObject.NameEvent.of(transaction, name());
        delta.existing().forEach(entry -> entry.onFlowEvent(nameEvent));
    }

    /**
     * This acts only for a multicast delivery that has not been deleted in this transaction; in
     * every other case even the superclass update is skipped.
     */
    @Override protected final void updatePathRelated(ITransaction transaction) {
        if (!transaction.isDeleted(this)) {
            if (delivery().isMulticast()) {
                // The snapshot is taken before the superclass updates the paths, and it is this
                // snapshot that decides FRER and feeds entry generation.
                LinkPaths linkPaths = LinkPaths.of(paths()); // taken before paths are updated
                super.updatePathRelated(transaction);  // paths have now been updated
                if (isFRER.isTrue()) {
                    List<FREREntry>   currentEntries = frerEntries();
                    if (linkPaths.isFRER()) {
                        // The generation strategy is derived from the current entries, so that
                        // regenerated entries follow the same scheme.
                        FREREntry.Strategy strategy       = FREREntry.strategy(currentEntries);
                        List<FREREntry>    generatedEntries = FREREntry.generate(strategy, name(), linkPaths);
                        updateFREREntries(transaction, currentEntries, generatedEntries);
                    } else {
                        // If the paths no longer form FRER, the flag is cleared and written at
                        // once through the transaction writer, and every entry is removed.
                        isFRER = IsFRER.of(false);
                        transaction.writer(this).set(isFRER);
                        currentEntries.forEach(entry -> entry.remove(transaction));
                        frerEntries = new ArrayList<>();
                    }
                }
            }
        }
    }

    /** XML writer related */

    protected static void write(ModelReader reader, AttributeWriter writer) {
        // Writes the inherited attributes read from the reader, followed by IsFRER.
        EthernetFlow.write(reader, writer);
        writer.set(IsFRER.of(reader));
    }

    /**
     * The XML output holds the inherited content first, then the FRER flag, then the IPDUs.
     */
    @Override public final void write(XMLWriter writer) {
        super.write(writer);
        writer.set(isFRER);
        writeIPDUs(writer);
    }

    public final IsFRER isFRER() { return isFRER; }

}
