/*
 * Models an IPDU with a bit size, name, offset, period and a fixed source Host, loaded from a
 * DBElement or built from IPDUData and inserted by add. Flows that carry the IPDU and its
 * IPDUTimers depend on it: remove deletes them before the IPDU itself. After a transaction,
 * postProcess visits every IPDU and either removes cyclic ones outright or prunes flows and timers
 * that IPDUInfo no longer reports as live. IsCyclic walks outward from the source host through its
 * source flows and their target hosts, recording the in-components it passes.
 */
package com.talderex.model.type;

import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.BitSize;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Named;
import com.talderex.model.attribute.OID;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.Offset;
import com.talderex.model.attribute.Period;
import com.talderex.model.common.FlowType;
import com.talderex.model.common.ILinkPaths;
import com.talderex.model.common.IPDUBitSizeDomain;
import com.talderex.model.common.IPDUFlowInfo;
import com.talderex.model.common.IPDUInfo;
import com.talderex.model.data.IPDUData;
import com.talderex.model.type.flow.Flow;
import com.talderex.model.type.timer.IPDUTimer;
import com.talderex.model.type.ui.LinkRoute;
import com.talderex.model.util.TypeNameQuery;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class IPDU extends ModelObject implements Named {
    /**
     * Reference type to the source Host; it reads the stored reference and also builds the query
     * that findAllWithSource runs.
     */
    public static final OIDRef.Type<Host, Name> SourceHostRef = OIDRef.type(Host.TI, Name::of, SAName.of("sourceHostOID", "sourceHost"));

    public static final TypeInfo<IPDU> TI = TypeInfo.of(IPDU.class, DBElementType.IPDU, IPDU::new);

    public static final TypeNameQuery NAME_QUERY = TypeNameQuery.of(TI, "IPDU");

    public static final Comparator<IPDU> SORT_NAME = Comparator.comparing(IPDU::name);

    private BitSize bitSize;

    private Name name;
    private Offset offset;
    private Period period;

    /**
     * Final, so an IPDU never changes its source host; edit only asserts that the incoming data
     * names the same host.
     */
    private final OIDRef<Host> sourceHostRef;

    private IPDU(DBElement element) {
        super(element);
        bitSize = BitSize.of(element);
        name = Name.of(element);
        offset = Offset.of(element);
        period = Period.of(element);
        sourceHostRef = SourceHostRef.of(element);
    }

    /**
     * The source host reference is set here because setAttributes leaves it untouched.
     */
    private IPDU(IPDUData data) {
        super(TI);
        sourceHostRef = SourceHostRef.of(data.sourceHost());
        setAttributes(data);
    }

    public static void add(ITransaction transaction, IPDUData data) {
        transaction.insert(create(data));
    }

    public IPDUBitSizeDomain bitSizeDomain() {
        // Picks the domain with the smallest max across live flows, e.g. domains with max 64 and
        // 32 yield the 32 one; with no live flows it falls back to DEFAULT.
        return IPDUInfo.create(this).flows().stream().map(this::bitSizeDomain).min(Comparator.comparing(IPDUBitSizeDomain::max)).orElse(IPDUBitSizeDomain.DEFAULT);
    }

    private IPDUBitSizeDomain bitSizeDomain(Flow flow) {
        return flow.ipduFlowInfo(this).bitSizeDomain();
    }

    private static IPDU create(IPDUData data) {
        return new IPDU(data);
    }

    public List<LinkRoute> createRoutes(ILinkPaths.TemplateGenerator templateGenerator) {
        // One template is drawn once and shared by the routes of every flow.
        String ipduTemplate = templateGenerator.next();
        return flows().map(
                flow -> {
                    ILinkPaths linkPaths = flow.linkPaths();
                    return linkPaths.createRoutes(ipduTemplate::toString, this, false);
                }).flatMap(Collection::stream).collect(Collectors.toList());
    }

    public IPDU copy(Name newName) {
        // data() captures the source host too, so the copy keeps the same source; create only
        // builds the object, nothing is inserted here.
        IPDUData copyData = data();
        copyData.set(newName);
        return create(copyData);
    }

    public IPDUData data() {
        return IPDUData.of(name, bitSize, offset, period, sourceHost());
    }

    private void doPostProcess(ITransaction transaction) {
        // An IPDU already deleted in this transaction is skipped; a cyclic one loses everything,
        // otherwise only stale flows and timers go.
        if (!transaction.isDeleted(this)) {
            if (isCyclic()) {
                remove(transaction);
            } else {
                removeRelated(transaction);
            }
        }
    }

    public void edit(ITransaction transaction, IPDUData data) {
        // Precondition: same source host, since sourceHostRef is final and setAttributes cannot
        // change it.
        assert sourceHost().equals(data.sourceHost());
        setAttributes(data);
        write(transaction);
    }

    static Stream<IPDU> findAllWithSource(Host source) {
        return TI.findAll(SourceHostRef.of(source));
    }

    public Stream<? extends Flow> flows() {
        return Flow.findAllWithIPDU(this);
    }

    public Optional<FlowType> flowType() {
        return IPDUInfo.create(this).flows().stream().findFirst().map(Flow::flowType);
    }

    public Optional<Flow> getIncomingFlow(Host host) {
        // Returns the first live flow whose link paths list the given host among their targets.
        return IPDUInfo.create(this).flows().stream().filter(flow -> flow.linkPaths().targets().contains(host)).findFirst();
    }

    public boolean hasFlow() {
        // Looks only at root flows sent by the source host, not at every flow found by flows().
        return rootFlows().findAny().isPresent();
    }

    public boolean isCompatible(IPDUFlowInfo other) {
        // An IPDU cannot be placed where the mapping allows no IPDUs.
        if (other.mappingInfo().maxIPDUCount() == 0) {
            // A maxIPDUCount of 0 rejects at once, before flow types or sizes are compared.
            return false;
        }
        // With no live flow the IPDU takes the other side's flow type, so the check below passes
        // and only the bit size decides.
        FlowType flowType = IPDUInfo.create(this).flows().stream().findFirst().map(Flow::flowType).orElse(other.flowType());
        if (flowType != other.flowType()) {
            return false;
        }
        // E.g. anyMax 48 against a domain max of 64 is compatible; 72 would not be.
        return bitSize.anyMax() <= other.bitSizeDomain().max();
    }

    public boolean isCyclic() {
        return IsCyclic.check(this);
    }

    public boolean isRootFlow(Flow flow) {
        // Precondition: the flow must carry this IPDU.
        assert flow.ipdus().contains(this);
        return rootFlows().anyMatch(flow::equals);
    }

    public void onFlowRemoved(ITransaction transaction, Flow deletedFlow) {
        // Precondition: the flow is already deleted; the IPDU then re-prunes what depended on it.
        assert transaction.isDeleted(deletedFlow);
        if (!transaction.isDeleted(this)) {
            removeRelated(transaction);
        }
    }

    public static void postProcess(ITransaction transaction) {
        TI.findAll().forEach(ipdu -> ipdu.doPostProcess(transaction));
    }

    @Override
    public void remove(ITransaction transaction) {
        if (!transaction.isDeleted(this)) {
            // Flows are collected into a list first so the removals below do not run while the
            // lookup stream is open.
            List<? extends Flow> flows = flows().toList();
            removeAll(transaction, flows);
            removeAll(transaction, IPDUTimer.findAll(this));
            // The IPDU itself goes last, after its flows and timers.
            super.remove(transaction);
        }
    }

    private void removeRelated(ITransaction transaction) {
        // A deleted source host takes the whole IPDU with it.
        if (transaction.isDeleted(Host.TI, sourceHostRef.to())) {
            remove(transaction);
        } else {
            Collection<? extends Flow> allFlows = flows().toList();
            IPDUInfo liveInfo = IPDUInfo.create(this);
            Collection<Flow> liveFlows = liveInfo.flows();
            // Removes each flow that is not yet deleted and not in IPDUInfo's live set.
            allFlows
                    .stream()
                    .filter(Predicate.not(transaction::isDeleted))
                    .filter(Predicate.not(liveFlows::contains))
                    .forEach(flow -> flow.remove(transaction));

            // A timer is removed when its stop host's OID matches none of the live targets;
            // comparison is by OID, not by object.
            for (IPDUTimer timer : IPDUTimer.findAll(this).toList()) {
                OID stopHostOID = timer.stopHost().oid();
                if (!transaction.isDeleted(timer) &&
                        liveInfo.targets().stream()
                                .map(ModelObject::oid)
                                .noneMatch(stopHostOID::equals)) {
                    timer.remove(transaction);
                }
            }
        }
    }

    private Stream<Flow> rootFlows() {
        // Root flows are those the source host sends for this IPDU.
        return sourceHost().sourceFlows(this);
    }

    private void setAttributes(IPDUData data) {
        bitSize = data.bitSize();
        name = data.name();
        offset = data.offset();
        period = data.period();
    }

    public Host sourceHost() {
        return Host.TI.get(sourceHostRef.to());
    }

    public Stream<IPDUTimer> timers() {
        return IPDUTimer.findAll(this);
    }

    @Override
    protected String toStringID() {
        return name.toString();
    }

    /**
     * Copies attributes from a reader straight to a writer, resolving the source host through
     * componentOID.
     */
    public static void write(ModelReader reader, AttributeWriter writer) {
        writer.set(BitSize.of(reader));
        writer.set(Name.of(reader));
        writer.set(Offset.of(reader));
        writer.set(Period.of(reader));
        writer.set(reader.componentOID(SourceHostRef));
    }

    @Override
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);
        writer.set(bitSize);
        writer.set(name);
        writer.set(offset);
        writer.set(period);
        writer.set(sourceHostRef);
    }

    public static void writeXML(XMLWriter parent) {
        parent.processGroup(TI, SORT_NAME);
    }

    public final BitSize bitSize() {
        return bitSize;
    }

    @Override
    public final Name name() {
        return name;
    }

    /**
     * The constructor runs the whole walk; check just reads the resulting flag.
     */
    private static final class IsCyclic {

        private final IPDU ipdu;
        private final Set<Component> inComponents = new HashSet<>(10);
        private boolean cyclic = false;

        private IsCyclic(IPDU ipdu) {
            this.ipdu = ipdu;
            Host sourceHost = ipdu.sourceHost();
            // The source host is seeded as seen, so a flow that leads back into it counts as a
            // cycle.
            this.inComponents.add(sourceHost);
            process(sourceHost);
        }

        private static boolean check(IPDU ipdu) {
            return new IsCyclic(ipdu).cyclic;
        }

        private void process(Host host) {
            host.sourceFlows(ipdu).toList().forEach(this::process);
        }

        private void process(Flow flow) {
            if (!cyclic) {
                // The first in-component already seen sets cyclic and stops; e.g. flow F1 passes A
                // and B, a later flow passes B again, so the IPDU is cyclic. After the break the
                // rest of that flow's in-components are not recorded.
                for (Component flowInComponent : flow.linkPaths().inComponents()) {
                    if (inComponents.contains(flowInComponent)) {
                        cyclic = true;
                        break;
                    }
                    inComponents.add(flowInComponent);
                }
            }
            // Recursion into target hosts stops once a cycle is found.
            if (!cyclic) {
                flow.linkPaths().targets().forEach(this::process);
            }
        }
    }
}
