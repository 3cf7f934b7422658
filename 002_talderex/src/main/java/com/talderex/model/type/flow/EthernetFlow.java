/*
 * Adds Ethernet attributes to Flow: a MAC address, a priority and a VID that is fixed once the
 * flow is built. It also keeps an ordered list of Path children, one for each link path. paths()
 * loads that list only when first needed and leaves it empty for broadcast flows. attachPath,
 * editNodes and onPathRemoved keep the list in step with the transaction and number positions from
 * 1. Timers that no current link path covers are removed, and a multicast flow left with fewer
 * than two live paths is turned to unicast with its MAC address cleared. Subclasses supply
 * createPath, loadPaths, linkPaths and sourcePort.
 */
package com.talderex.model.type.flow;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelReader;
import com.talderex.model.TypeInfo;
import com.talderex.model.TypeInfoGroup;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.EthernetPriority;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.VID;
import com.talderex.model.attribute.flow.Delivery;
import com.talderex.model.common.LinkPath;
import com.talderex.model.common.LinkPaths;
import com.talderex.model.data.flow.EthernetFlowData;
import com.talderex.model.data.flow.FlowData;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.psfp.PSFP;
import com.talderex.model.type.timer.FlowTimer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public abstract class EthernetFlow extends Flow
{
    /**
     * Group of every Ethernet flow type under Flow.TI; isFree queries it to see whether any such
     * flow already uses a MAC address.
     */
    public static final TypeInfoGroup<EthernetFlow> TI = TypeInfoGroup.of(Flow.TI);
    
    //db
    private MACAddress macAddress;
    private EthernetPriority priority;
    /**
     * Set only in the constructors, from the stored element or from the data's VLAN; setAttributes
     * never touches it, so an edit cannot move the flow to another VLAN.
     */
    private final VID vid;
    
    /**
     * Null means not yet loaded; paths() fills it on first use, and code that reads the field
     * directly must call paths() first.
     */
    private List<Path> paths = null;
    
    protected EthernetFlow(DBElement e) {
        super(e);
        macAddress = MACAddress.of(e);
        priority = EthernetPriority.of(e);
        vid = VID.of(e);
    }
    protected EthernetFlow(TypeInfo<?> ti, EthernetFlowData data) {
        super(ti, data);
        vid = data.vlan().vid();
        // False because super(ti, data) has already applied the Flow attributes, so only the MAC
        // address and priority are set here.
        setAttributes(data, false);
    }
    
    protected final void attachPath(LinkPath linkPath) {
        // The new path takes the next position after the current count, so with two paths it gets
        // position 3, and the first path ever attached gets 1.
        paths().add(createPath(Position.of(paths().size() + 1), linkPath));
    }
    protected abstract Path createPath(Position position, LinkPath linkPath);
    
    protected final void doPostProcess(ITransaction transaction) {
        // Acts only on broadcast flows that are not already deleted in this transaction.
        if (!transaction.isDeleted(this) && delivery().isBroadcast()) {
            final LinkPaths linkPaths = linkPaths();
            
            // drop timers no longer covered by any link path
            timers().toList().forEach(timer -> {
                if (!linkPaths.contains(timer)) {
                    timer.remove(transaction);
                }
            });
            
            // A broadcast flow with no link paths left, or whose link paths form a cycle, is
            // removed.
            if (linkPaths.isEmpty()) {
                remove(transaction);
            }
            if (linkPaths.isCyclic()) {
                remove(transaction);
            }
        }
    }
    
    protected final void editNodes(ITransaction transaction, FlowData data, LinkPaths newLinkPaths) {
        final boolean noUnicast = data.delivery().isBroadcast();
        
        // Snapshot of the old paths in position order, taken through paths() so the field is
        // loaded before it is cleared. Every path still in this list at the end is deleted.
        final var deletedPaths = paths().stream().sorted(Path.SORT_POSITION).collect(Collectors.toList());
        paths.clear();
        
        if (!noUnicast) {
            // Delivery follows the new path count: two or more link paths give MULTICAST, one or
            // none give UNICAST; broadcast delivery is left alone.
            data.setDelivery((newLinkPaths.size() > 1) ? Delivery.MULTICAST : Delivery.UNICAST);
        }
        
        if (!noUnicast) {
            // Example: old paths A(1, L1), B(2, L2), C(3, L3) with new link paths {L3, L4}: C is
            // kept and renumbered 1, a path for L4 is created at 2, and A and B are deleted.
            int pos = 1;
            // Iterates over a copy because matched paths are removed from deletedPaths inside the
            // loop.
            for (Path path : new ArrayList<Path>(deletedPaths)) {
                final LinkPath linkPath = path.linkPath();
                if (newLinkPaths.contains(linkPath)) {
                    deletedPaths.remove(path);
                    // Kept paths are renumbered from 1 in their old order and edited in place
                    // rather than recreated.
                    path.edit(transaction, Position.of(pos++), linkPath);
                    paths.add(path);
                }
            }
            
            for (LinkPath linkPath : newLinkPaths.paths()) {
                // Skips link paths already served by a kept or newly added path, so a link path
                // listed twice gets only one Path.
                if (paths.stream().noneMatch(path -> path.linkPath().equals(linkPath))) {
                    Path path = createPath(Position.of(pos++), linkPath);
                    // New paths are inserted here, while kept paths were edited above.
                    transaction.insert(path);
                    paths.add(path);
                }
            }
        }
        
        deletedPaths.forEach(path -> {
            // A deleted path's nodes are removed before the path itself. For broadcast flows this
            // clears every old path.
            path.nodes().forEach(transaction::remove);
            transaction.remove(path);
        });
    }
    
    protected final void editTimers(ITransaction transaction, Iterable<? extends FlowTimer> timers) {
        // Link paths are computed once and reused for every timer checked.
        final LinkPaths linksPaths = linkPaths();
        
        timers.forEach(timer -> {
            if (!linksPaths.contains(timer)) {
                timer.remove(transaction);
            }
        });
    }
    
    @Override
    @MustBeInvokedByOverriders
    protected void insert(ITransaction transaction, AttributeWriter writer) {
        super.insert(transaction, writer);
        // Paths are inserted after the flow itself; a broadcast flow has an empty list and inserts
        // none.
        paths().forEach(transaction::insert);
    }
    
    public static boolean isFree(MACAddress macAddress) {
        // Accepts only multicast addresses when assertions are enabled; returns true when no
        // Ethernet flow holds the address.
        assert macAddress.isMulticast() : macAddress;
        return  ! TI.exists(macAddress);
    }
    
    @Override
    public abstract LinkPaths linkPaths();
    
    protected abstract Stream<Path> loadPaths();
    
    public static MACAddress.Domain macAddressDomain() {
        // Passes isFree as the availability test for the multicast address domain.
        return MACAddress.multicastDomain(EthernetFlow::isFree);
    }
    
    final void onPathRemoved(ITransaction transaction, Path path) {
        // Expects the path to be already deleted and the flow still alive; the path is then
        // dropped from the cached list.
        assert ! transaction.isDeleted(this);
        assert transaction.isDeleted(path);
        assert path.flow().equals(this);
        
        final var paths = paths();
        paths.remove(path);
        
        // Losing the last path removes the whole flow; otherwise updatePathRelated may demote a
        // multicast flow to unicast.
        if (paths.isEmpty()) {
            remove(transaction);
        } else {
            updatePathRelated(transaction);
        }
    }
    
    public final List<Path> paths() {
        if (paths == null) {
            // Cached after the first call: broadcast flows get an empty list and never load paths,
            // others load theirs through loadPaths.
            paths = isBroadcast() ? new ArrayList<>(0) : loadPaths().collect(Collectors.toList());
        }
        return paths;
    }
    
    final List<Path> pathsForTimers(FlowTimer timer) {
        // Returns a new list of the paths whose link path contains the timer.
        return paths().stream().filter(path -> path.linkPath().contains(timer)).collect(Collectors.toList());
    }
    
    @Override
    @MustBeInvokedByOverriders
    public void remove(ITransaction transaction) {
        // Does nothing if the flow is already deleted. Otherwise non-broadcast paths are removed
        // first, then PSFP is told, then Flow removes the flow itself.
        if (! transaction.isDeleted(this)) {
            if (! isBroadcast()) {
                removeAll(transaction, paths());
            }
            
            PSFP.onFlowRemoved(transaction, this);
            super.remove(transaction);
        }
    }
    
    protected final void setAttributes(EthernetFlowData data, boolean recursive) {
        // True also applies the Flow attributes; constructors pass false because their super call
        // has done that. VID is never changed here.
        if (recursive) {
            super.setAttributes(data, true);
        }
        macAddress = data.macAddress();
        priority = data.priority();
    }
    
    @Override
    public abstract EthernetPort sourcePort();
    
    @MustBeInvokedByOverriders
    protected void updatePathRelated(ITransaction transaction) {
        if (! transaction.isDeleted(this) && delivery().isMulticast()) {
            
            // Paths already deleted in this transaction are not counted: three paths with two
            // deleted count as 1, which is below 2, so the flow becomes unicast, its MAC address
            // is set to the null address and it is written.
            if (paths().stream().filter(Predicate.not(transaction::isDeleted)).count() < 2) {
                updateUnicast(transaction);
                
                macAddress = MACAddress.ofNull();
                write(transaction);
            }
        }
    }
    
    protected final void updatePSFP(ITransaction transaction, EthernetFlowData data) {
        // Only a change between two multicast states is reported. The current field is read as the
        // old address, so this must run before setAttributes replaces it.
        if (isMulticast() && data.isMulticast()) {
            final MACAddress newMACAddress = data.macAddress();
            
            if (! this.macAddress.equals(newMACAddress)) {
                PSFP.onMACAddressChanged(transaction, this.macAddress, newMACAddress);
            }
        }
    }
    
    public final VLAN vlan() {
        // Looks the VLAN up by the stored VID on each call.
        return VLAN.TI.get(vid);
    }
    
    protected static void write(ModelReader reader, AttributeWriter writer) {
        // Copies stored attributes from reader to writer: Flow's first, then priority, MAC address
        // and VID.
        Flow.write(reader, writer);
        writer.set(EthernetPriority.of(reader));
        writer.set(MACAddress.of(reader));
        writer.set(VID.of(reader));
    }
    
    @Override
    @MustBeInvokedByOverriders
    public void write(XMLWriter parent) {
        super.write(parent);
        // Paths are written after the flow, in Path.SORT_WRITE order.
        parent.process(paths(), Path.SORT_WRITE);
    }
    
    @Override
    @MustBeInvokedByOverriders
    protected void writeAttributes(AttributeWriter writer) {
        // Ethernet fields follow the superclass attributes.
        super.writeAttributes(writer);
        writer.set(macAddress);
        writer.set(priority);
        writer.set(vid);
    }
    
    //getters
    public final MACAddress macAddress() {
        return macAddress;
    }
    public final EthernetPriority priority() {
        return priority;
    }
    public final VID vid() {
        return vid;
    }
}
