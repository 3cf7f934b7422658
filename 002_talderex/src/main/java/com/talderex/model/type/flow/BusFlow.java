/*
 * Abstract base for flows carried on a Bus. It holds a bus reference and a lazily loaded list of
 * BusFlowPath children, one per target host. A new flow builds its paths from the data's targets,
 * and insert stores them right after the flow itself. edit reconciles the paths against a new
 * target list. Broadcast flows keep no paths, and postProcess removes a broadcast flow whose link
 * paths reach fewer than two targets. Link disconnection either removes the whole flow or drops
 * one target path, and a multicast flow left with a single target is switched to unicast.
 */
package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.common.BusLinkPaths;
import com.talderex.model.common.FlowType;
import com.talderex.model.data.flow.BusFlowData;
import com.talderex.model.type.Bus;
import com.talderex.model.type.BusLink;
import com.talderex.model.type.Host;
import com.talderex.model.type.port.HostBusPort;
import com.talderex.model.type.timer.FlowTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public abstract class BusFlow extends Flow {
    public static final OIDRef.Type<Bus, Name> BusRef = OIDRef.type(Bus.TI, Name::of, SAName.of("busOID", "bus"));
    public static final TypeInfoGroup<BusFlow> TI = TypeInfoGroup.of(Flow.TI);

    private final OIDRef<Bus> busRef;
    /**
     * Null until paths() loads it or a constructor or editPaths sets it. insert, remove, write and
     * the link hooks all share this cache.
     */
    private List<BusFlowPath> paths = null;

    protected BusFlow(final DBElement element) {
        super(element);
        this.busRef = BusRef.of(element);
    }

    /**
     * Paths are created here for each target but only reach the store when insert runs.
     */
    protected BusFlow(final TypeInfo<?> ti, final BusFlowData data) {
        super(ti, data);
        this.busRef = BusRef.of(data.bus());
        this.paths = data.targets()
                .stream()
                .map(this::createPath)
                .collect(Collectors.toList());
        this.setAttributes(data, false);
    }

    /**
     * Edits may change targets and attributes but not the bus, IPDUs or source port; these asserts
     * hold them fixed.
     */
    private void assertEditData(final BusFlowData data) {
        assert data.isValid();
        assert data.bus().equals(this.bus());
        assert data.ipdus().equals(this.ipdus());
        assert data.sourcePort().equals(this.sourcePort());
    }

    public abstract Bus bus();

    private BusFlowPath createPath(final Host target) {
        return BusFlowPath.create(this, target);
    }

    /**
     * For example, a broadcast flow whose link paths reach only one target is removed. Flows
     * already deleted in this transaction are skipped.
     */
    final void doPostProcess(final ITransaction transaction) {
        if (!transaction.isDeleted(this) && this.delivery().isBroadcast() && this.linkPaths().targets().size() < 2) {
            this.remove(transaction);
        }
    }

    /**
     * Paths are reconciled first. The subclass setter then runs with recursive set to true, so the
     * Flow attributes are updated as well, and the flow is written last.
     */
    protected final <D extends BusFlowData> void edit(final ITransaction transaction,
                                                      final D data,
                                                      final BiConsumer<D, Boolean> setAttributesFunction) {
        assertEditData(data);
        editPaths(transaction, data.targets());
        setAttributesFunction.accept(data, true);
        this.write(transaction);
    }

    /**
     * Matches the new targets against the existing paths by host. A target that already has a path
     * keeps that path object. A target without one gets a newly inserted path. Paths whose target
     * is gone are removed. Example: old targets A and B, new targets B and C give paths [B
     * (reused), C (new)], and A's path is removed. The new list follows the order of targets.
     */
    private void editPaths(final ITransaction transaction, final Iterable<Host> targets) {
        final Map<Host, BusFlowPath> oldPaths =
                this.paths().stream().collect(Collectors.toMap(BusFlowPath::target, Function.identity()));
        final List<BusFlowPath> newPaths = new ArrayList<>(oldPaths.size());

        for (final Host target : targets) {
            final BusFlowPath oldPath = oldPaths.get(target);
            if (oldPath != null) {
                oldPaths.remove(target);
                newPaths.add(oldPath);
            } else {
                final BusFlowPath path = BusFlowPath.create(this, target);
                transaction.insert(path);
                newPaths.add(path);
            }
        }

        oldPaths.values().forEach(transaction::remove);
        this.paths = newPaths;
    }

    /**
     * Shared by subclasses to find all flows of one concrete type on a given bus.
     */
    protected static <T extends BusFlow> Stream<T> findAllWithBus(final TypeInfo<T> ti, Bus bus) {
        return ti.findAll(BusRef.of(bus));
    }

    @Override
    public final FlowType flowType() {
        return FlowType.FRAME;
    }

    /**
     * The flow is inserted before its paths, whose ParentOID points at it.
     */
    @Override
    protected final void insert(final ITransaction transaction, final AttributeWriter writer) {
        super.insert(transaction, writer);
        this.paths().forEach(transaction::insert);
    }

    @Override
    public final BusLinkPaths linkPaths() {
        return BusLinkPaths.of(this);
    }

    /**
     * The disconnected link's port owner decides the outcome. If it is the source host, the whole
     * flow goes. If it is one of the targets, only that target's path is dropped. If neither
     * holds, a broadcast flow is removed once every other link on the bus is also deleted in this
     * transaction. Otherwise nothing changes.
     */
    public final void onLinkDisconnected(final ITransaction transaction, final BusLink disconnectedLink) {
        if (!transaction.isDeleted(this)) {
            assert transaction.isDeleted(disconnectedLink);
            final Bus linkBus = disconnectedLink.bus();
            assert this.bus().equals(linkBus);
            final Host host = disconnectedLink.port().owner();
            final BusFlowPath existingPath =
                    this.paths().stream().filter(path -> path.target().equals(host)).findFirst().orElse(null);
            if (this.sourcePort().owner().equals(host)) {
                this.remove(transaction);
            } else if (existingPath != null) {
                this.onTargetRemoved(transaction, existingPath);
            } else if (this.delivery().isBroadcast() && linkBus.links()
                    .stream()
                    .filter(Predicate.not(disconnectedLink::equals))
                    .allMatch(transaction::isDeleted)) {
                this.remove(transaction);
            }
        }
    }

    /**
     * Removes the path from the store and from the cached list. Only paths not deleted in this
     * transaction count as remaining. Non-multicast flows must have none left. No remaining paths
     * removes the flow. A multicast flow with exactly one left becomes unicast; for example,
     * targets A and B with B removed leaves [A].
     */
    private void onTargetRemoved(final ITransaction transaction, final BusFlowPath removedPath) {
        assert !this.delivery().isBroadcast();
        transaction.remove(removedPath);
        this.paths().remove(removedPath);
        final List<BusFlowPath> remainingPaths = paths().stream()
                .filter(Predicate.not(transaction::isDeleted))
                .toList();

        assert this.delivery().isMulticast() || remainingPaths.isEmpty();

        if (remainingPaths.isEmpty()) {
            this.remove(transaction);
        }
        if (this.delivery().isMulticast() && remainingPaths.size() == 1) {
            this.updateUnicast(transaction);
        }
    }

    /**
     * Broadcast flows get an empty mutable list without a store lookup. Other flows load their
     * BusFlowPath children once and reuse the list afterwards.
     */
    public final List<BusFlowPath> paths() {
        if (this.paths == null) {
            this.paths = this.isBroadcast()
                    ? new ArrayList<>(0)
                    : this.findChildren(BusFlowPath.TI).collect(Collectors.toList());
        }
        return this.paths;
    }

    /**
     * Runs doPostProcess on every bus flow of every subtype.
     */
    public static void postProcess(final ITransaction transaction) {
        TI.findAll().forEach(flow -> flow.doPostProcess(transaction));
    }

    /**
     * The guard makes a repeated call harmless; the flow is removed first, then all its paths.
     */
    @Override
    public final void remove(final ITransaction transaction) {
        if (!transaction.isDeleted(this)) {
            super.remove(transaction);
            this.removeAll(transaction, this.paths());
        }
    }

    /**
     * Sets nothing at this level; it only forwards to Flow when recursive is true.
     */
    protected final void setAttributes(final BusFlowData data, final boolean recursive) {
        if (recursive) {
            super.setAttributes(data, true);
        }
    }

    @Override
    public abstract HostBusPort sourcePort();

    @Override
    public final Stream<FlowTimer> timers() {
        return Stream.empty();
    }

    /**
     * Writes the Flow attributes first, then the bus reference.
     */
    protected static void write(final ModelReader reader, final AttributeWriter writer) {
        Flow.write(reader, writer);
        writer.set(reader.componentOID(BusRef));
    }

    /**
     * Writes the base flow, then its paths sorted by target name, then the IPDUs.
     */
    @Override
    @MustBeInvokedByOverriders
    public void write(final XMLWriter writer) {
        super.write(writer);
        writer.process(this.paths(), BusFlowPath.SORT_WRITE);
        this.writeIPDUs(writer);
    }

    @Override
    @MustBeInvokedByOverriders
    protected void writeAttributes(final AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(this.busRef);
    }

    protected final OIDRef<Bus> busRef() { return this.busRef; }
}
