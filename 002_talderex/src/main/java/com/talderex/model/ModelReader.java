package com.talderex.model;

import com.talderex.base.XMLUtilities;
import com.talderex.common.JX;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.OID;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.ParentOID;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.VID;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.type.Comment;
import com.talderex.model.type.Component;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.FREREntry;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.EthernetFlow;
import com.talderex.model.type.flow.Flow;
import com.talderex.model.type.flow.Node;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.Port;
import com.talderex.model.type.port.TSNEthernetPort;
import com.talderex.model.type.psfp.FlowMeter;
import com.talderex.model.type.psfp.StreamIdentity;
import com.talderex.model.type.timer.Timer;
import com.talderex.model.type.ui.ViewMode;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/**
 * Reads a network XML document into model elements in two passes. iterate walks the whole tree and
 * registers names first, then process builds each element, so references can point forward in the
 * document.
 */
@SuppressWarnings("ClassEscapesDefinedScope")
public final class ModelReader implements AttributeReader {
    /**
     * One OID shared by the root and every virtual entry. No DB element is ever created with it.
     */
    private static final OID DUMMY_OID = OID.generate();
    /**
     * Positions are 1-based per parent. The first child gets this value and each later sibling
     * gets next() of the one before.
     */
    private static final Position START_POSITION = Position.of(1);

    /**
     * Maps each XML path to how its element is handled. Paths built with the path-only constructor
     * are virtual: they have no type info and no processor, and produce no DB element, but their
     * children are still traversed.
     */
    private enum TypeData {
        /** A pseudo-element */
        DUMMY(XMLPath.DUMMY),
        /** A CAN bus. */
        CAN_BUS(DBElementType.CAN_BUS, XMLPath.CAN_BUS, ElementInfo::mapComponent),
        /** A CAN frame. */
        CAN_FRAME(DBElementType.CAN_FRAME, XMLPath.CAN_FRAME, ElementInfo::mapFlow),
        /** An IPDU mapping to a CAN frame as a child of the frame. */
        CAN_FRAME_IPDU_MAPPING(DBElementType.IPDU_MAPPING, XMLPath.CAN_FRAME_IPDU_MAPPING),
        /** A path of a CAN frame as a child of the frame. */
        CAN_FRAME_PATH(DBElementType.BUS_FLOW_PATH, XMLPath.CAN_FRAME_PATH),
        /** A link on a CAN bus. */
        CAN_LINK(DBElementType.CAN_LINK, XMLPath.CAN_LINK),
        /** A captured stream. */
        CAPTUREDSTREAM(DBElementType.CAPTUREDSTREAM, XMLPath.CAPTUREDSTREAM, ElementInfo::mapFlow),
        /** A captured stream node as a child of a captured stream. */
        CAPTUREDSTREAM_NODE(DBElementType.CAPTUREDSTREAM_NODE, XMLPath.CAPTUREDSTREAM_NODE, TypeData::nop, ElementInfo::preprocessNode),
        /** A path of a captured stream as a child of the captured stream. */
        CAPTUREDSTREAM_PATH(DBElementType.CAPTUREDSTREAM_PATH, XMLPath.CAPTUREDSTREAM_PATH),
        /** A timer of a captured stream as a child of the captured stream. */
        CAPTUREDSTREAM_TIMER(DBElementType.CAPTUREDSTREAM_TIMER, XMLPath.CAPTUREDSTREAM_TIMER),
        /** A comment. */
        COMMENT(DBElementType.COMMENT, XMLPath.COMMENT, ElementInfo::setupComment),
        /** A disable link. */
        DISABLE_LINK(DBElementType.DISABLE_LINK, XMLPath.DISABLE_LINK),
        /** An Ethernet frame. */
        ETHERNETFRAME(DBElementType.ETHERNET_FRAME, XMLPath.ETHERNET_FRAME, ElementInfo::mapFlow),
        /** An IPDU mapping as a child of an Ethernet frame. */
        ETHERNETFRAME_IPDU_MAPPING(DBElementType.IPDU_MAPPING, XMLPath.ETHERNET_FRAME_IPDU_MAPPING),
        /** A node of an Ethernet frame as a child of the frame. */
        ETHERNETFRAME_NODE(DBElementType.ETHERNET_FRAME_NODE, XMLPath.ETHERNET_FRAME_NODE, TypeData::nop, ElementInfo::preprocessNode),
        /** A path of an Ethernet frame as a child of the frame. */
        ETHERNETFRAME_PATH(DBElementType.ETHERNET_FRAME_PATH, XMLPath.ETHERNET_FRAME_PATH),
        /** A timer of an Ethernet frame as a child of the frame. */
        ETHERNETFRAME_TIMER(DBElementType.ETHERNET_FRAME_TIMER, XMLPath.ETHERNET_FRAME_TIMER),
        /** An Ethernet link. */
        ETHERNET_LINK(DBElementType.ETHERNET_LINK, XMLPath.ETHERNET_LINK, ElementInfo::setupEthernetLink),
        /** A FlexRay bus. */
        FLEXRAY_BUS(DBElementType.FLEXRAY_BUS, XMLPath.FLEXRAY_BUS, ElementInfo::mapComponent),
        /** A FlexRay frame. */
        FLEXRAY_FRAME(DBElementType.FLEXRAY_FRAME, XMLPath.FLEXRAY_FRAME, ElementInfo::mapFlow),
        /** An IPDU mapping to a FlexRay frame as a child of the frame. */
        FLEXRAY_FRAME_IPDU_MAPPING(DBElementType.IPDU_MAPPING, XMLPath.FLEXRAY_FRAME_IPDU_MAPPING),
        /** A path of a FlexRay frame as a child of the frame. */
        FLEXRAY_FRAME_PATH(DBElementType.BUS_FLOW_PATH, XMLPath.FLEXRAY_FRAME_PATH),
        /** A link on a FlexRay bus. */
        FLEXRAY_LINK(DBElementType.FLEXRAY_LINK, XMLPath.FLEXRAY_LINK),
        /** A host element of the FRER table. */
        FRER_HOST(XMLPath.FRER_HOST),
        /** An FRER (IEEE 802.1CB) input recovery element as a child of an FRER host. */
        FRER_HOST_INPUT_RECOVERY(DBElementType.FRER_ENTRY, XMLPath.FRER_HOST_INPUT_RECOVERY, ElementInfo::setupFRER),
        /** An FRER (IEEE 802.1CB) output generate element as a child of an FRER host. */
        FRER_HOST_OUTPUT_GENERATE(DBElementType.FRER_ENTRY, XMLPath.FRER_HOST_OUTPUT_GENERATE, ElementInfo::setupFRER),
        /** A switch element of the FRER table. */
        FRER_SWITCH(XMLPath.FRER_SWITCH),
        /** A switch input element as a child of an FRER switch. */
        FRER_SWITCH_INPUT(DBElementType.FRER_ENTRY, XMLPath.FRER_SWITCH_INPUT, ElementInfo::setupFRER),
        /** A switch input generate element as a child of an FRER switch. */
        FRER_SWITCH_INPUT_GENERATE(DBElementType.FRER_ENTRY, XMLPath.FRER_SWITCH_INPUT_GENERATE, ElementInfo::setupFRER),
        /** A switch output element as a child of an FRER switch. */
        FRER_SWITCH_OUTPUT(DBElementType.FRER_ENTRY, XMLPath.FRER_SWITCH_OUTPUT, ElementInfo::setupFRER),
        /** A switch output recovery continue element as a child of an FRER switch. */
        FRER_SWITCH_OUTPUT_RECOVERY_CONTINUE(DBElementType.FRER_ENTRY, XMLPath.FRER_SWITCH_OUTPUT_RECOVERY_CONTINUE, ElementInfo::setupFRER),
        /** A switch output recovery terminate element as a child of an FRER switch. */
        FRER_SWITCH_OUTPUT_RECOVERY_TERMINATE(DBElementType.FRER_ENTRY, XMLPath.FRER_SWITCH_OUTPUT_RECOVERY_TERMINATE, ElementInfo::setupFRER),
        /** An FRER table element. */
        FRER_TABLE(XMLPath.FRER_TABLE),
        /** A gPTP domain. */
        GPTP_DOMAIN(DBElementType.GPTP_DOMAIN, XMLPath.GPTP_DOMAIN),
        /** A gPTP host. */
        GPTP_HOST(DBElementType.GPTP_HOST, XMLPath.GPTP_HOST),
        /** A gPTP host port as a child of a gPTP host. */
        GPTP_HOST_PORT(DBElementType.GPTP_PORT, XMLPath.GPTP_HOST_PORT, ElementInfo::setupGPTPPort),
        /** A gPTP sensor. */
        GPTP_SENSOR(DBElementType.GPTP_SENSOR, XMLPath.GPTP_SENSOR),
        /** A gPTP sensor port as a child of a gPTP sensor. */
        GPTP_SENSOR_PORT(DBElementType.GPTP_PORT, XMLPath.GPTP_SENSOR_PORT, ElementInfo::setupGPTPPort),
        /** A gPTP switch. */
        GPTP_SWITCH(DBElementType.GPTP_SWITCH, XMLPath.GPTP_SWITCH),
        /** A gPTP switch port as a child of a gPTP switch. */
        GPTP_SWITCH_PORT(DBElementType.GPTP_PORT, XMLPath.GPTP_SWITCH_PORT, ElementInfo::setupGPTPPort),
        /** An Ethernet host. */
        HOST(DBElementType.HOST, XMLPath.HOST, ElementInfo::mapComponent),
        /** A CAN port of an Ethernet host. */
        HOST_CANPORT(DBElementType.HOST_CANPORT, XMLPath.HOST_CANPORT, ElementInfo::mapPort),
        /** An egress interface of an Ethernet host as a child of the Ethernet host. */
        HOST_EI(DBElementType.HOST_EI, XMLPath.HOST_EI),
        /** A packet counter of an egress interface of an Ethernet host as a child of the egress interface. */
        HOST_EI_PACKET_COUNTER(DBElementType.PACKET_COUNTER, XMLPath.HOST_EI_PACKET_COUNTER),
        /** An Ethernet port of an Ethernet host. */
        HOST_ETHERNET_PORT(DBElementType.HOST_ETHERNET_PORT, XMLPath.HOST_ETHERNET_PORT, ElementInfo::mapPort),
        /** A FlexRay port of an Ethernet host. */
        HOST_FLEXRAYPORT(DBElementType.HOST_FLEXRAYPORT, XMLPath.HOST_FLEXRAYPORT, ElementInfo::mapPort),
        /** A flow meter of an Ethernet host as a child of the Ethernet host. */
        HOST_FLOW_METER(DBElementType.FLOW_METER, XMLPath.HOST_FLOW_METER, ElementInfo::mapFlowMeter),
        /** A GCL of an Ethernet host as a child of the Ethernet host. */
        HOST_GCL(DBElementType.GCL, XMLPath.HOST_GCL),
        /** A GO of an Ethernet host as a child of a GCL. */
        HOST_GO(DBElementType.GO, XMLPath.HOST_GO),
        /** An ingress interface of an Ethernet host as a child of the Ethernet host. */
        HOST_II(DBElementType.HOST_II, XMLPath.HOST_II),
        /** A packet counter of an ingress interface of an Ethernet host as a child of the ingress interface. */
        HOST_II_PACKET_COUNTER(DBElementType.PACKET_COUNTER, XMLPath.HOST_II_PACKET_COUNTER),
        /** A LIN port of an Ethernet host. */
        HOST_LINPORT(DBElementType.HOST_LINPORT, XMLPath.HOST_LINPORT, ElementInfo::mapPort),
        /** A stream filter of an Ethernet host as a child of the Ethernet host. */
        HOST_STREAM_FILTER(DBElementType.STREAM_FILTER, XMLPath.HOST_STREAM_FILTER),
        /** A stream identity of an Ethernet host as a child of the Ethernet host. */
        HOST_STREAM_IDENTITY(DBElementType.STREAM_IDENTITY, XMLPath.HOST_STREAM_IDENTITY, ElementInfo::mapStreamIdentity),
        /** An ingress port of a stream identity of an Ethernet host as a child of the stream identity. */
        HOST_STREAM_IDENTITY_IN_PORT(DBElementType.IN_PORT, XMLPath.HOST_STREAM_IDENTITY_IN_PORT),
        /** An IPDU. */
        IPDU(DBElementType.IPDU, XMLPath.IPDU, ElementInfo::mapIPDU),
        /** A timer of an IPDU as a child of the IPDU. */
        IPDU_TIMER(DBElementType.IPDU_TIMER, XMLPath.IPDU_TIMER),
        /** A LIN bus. */
        LIN_BUS(DBElementType.LIN_BUS, XMLPath.LIN_BUS, ElementInfo::mapComponent),
        /** A LIN frame. */
        LIN_FRAME(DBElementType.LIN_FRAME, XMLPath.LIN_FRAME, ElementInfo::mapFlow),
        /** An IPDU mapping to a LIN frame as a child of the frame. */
        LIN_FRAME_IPDU_MAPPING(DBElementType.IPDU_MAPPING, XMLPath.LIN_FRAME_IPDU_MAPPING),
        /** A path of a LIN frame as a child of the frame. */
        LIN_FRAME_PATH(DBElementType.BUS_FLOW_PATH, XMLPath.LIN_FRAME_PATH),
        /** A link on a LIN bus. */
        LIN_LINK(DBElementType.LIN_LINK, XMLPath.LIN_LINK),
        /** A root network element. */
        NETWORK(XMLPath.NETWORK),
        /** A sensor. */
        SENSOR(DBElementType.SENSOR, XMLPath.SENSOR, ElementInfo::mapComponent),
        /** An Ethernet port of a sensor as a child of the sensor. */
        SENSOR_EHERNET_PORT(DBElementType.SENSOR_EHERNET_PORT, XMLPath.SENSOR_ETHERNET_PORT, ElementInfo::mapPort),
        /** A software component. */
        SOFTWARECOMPONENT(DBElementType.SOFTWARECOMPONENT, XMLPath.SOFTWARECOMPONENT),
        /** An Ethernet switch. */
        SWITCH(DBElementType.SWITCH, XMLPath.SWITCH, ElementInfo::mapComponent),
        /** An egress interface of an Ethernet switch as a child of the switch. */
        SWITCH_EI(DBElementType.SWITCH_EI, XMLPath.SWITCH_EI),
        /** A packet counter of an egress interface of an Ethernet switch as a child of the egress interface. */
        SWITCH_EI_PACKET_COUNTER(DBElementType.PACKET_COUNTER, XMLPath.SWITCH_EI_PACKET_COUNTER),
        /** An Ethernet port of an Ethernet switch as a child of the Ethernet switch. */
        SWITCH_ETHERNET_PORT(DBElementType.SWITCH_ETHERNET_PORT, XMLPath.SWITCH_ETHERNET_PORT, ElementInfo::mapPort),
        /** A flow meter of an Ethernet switch as a child of the switch. */
        SWITCH_FLOW_METER(DBElementType.FLOW_METER, XMLPath.SWITCH_FLOW_METER, ElementInfo::mapFlowMeter),
        /** A GCL of an Ethernet switch as a child of the Ethernet switch. */
        SWITCH_GCL(DBElementType.GCL, XMLPath.SWITCH_GCL),
        /** A GO of an Ethernet switch as a child of a GCL. */
        SWITCH_GO(DBElementType.GO, XMLPath.SWITCH_GO),
        /** An ingress interface of an Ethernet switch as a child of the Ethernet switch. */
        SWITCH_II(DBElementType.SWITCH_II, XMLPath.SWITCH_II),
        /** A packet counter of an ingress interface of an Ethernet switch as a child of the ingress interface. */
        SWITCH_II_PACKET_COUNTER(DBElementType.PACKET_COUNTER, XMLPath.SWITCH_II_PACKET_COUNTER),
        /** A stream filter of an Ethernet switch as a child of the switch. */
        SWITCH_STREAM_FILTER(DBElementType.STREAM_FILTER, XMLPath.SWITCH_STREAM_FILTER),
        /** A stream identity of an Ethernet switch as a child of the Ethernet switch. */
        SWITCH_STREAM_IDENTITY(DBElementType.STREAM_IDENTITY, XMLPath.SWITCH_STREAM_IDENTITY, ElementInfo::mapStreamIdentity),
        /** An ingress port of a stream identity of an Ethernet switch as a child of the stream identity. */
        SWITCH_STREAM_IDENTITY_IN_PORT(DBElementType.IN_PORT, XMLPath.SWITCH_STREAM_IDENTITY_IN_PORT),
        /** A UDP datagram. */
        UDPDATAGRAM(DBElementType.UDPDATAGRAM, XMLPath.UDPDATAGRAM, ElementInfo::mapFlow),
        /** An IPDU mapping as a child of an UDP datagram. */
        UDPDATAGRAM_IPDU_MAPPING(DBElementType.IPDU_MAPPING, XMLPath.UDPDATAGRAM_IPDU_MAPPING),
        /** A node of an UDP datagram as a child of the UDP datagram. */
        UDPDATAGRAM_NODE(DBElementType.UDPDATAGRAM_NODE, XMLPath.UDPDATAGRAM_NODE, TypeData::nop, ElementInfo::preprocessNode),
        /** A path of an UDP datagram as a child of the UDP datagram. */
        UDPDATAGRAM_PATH(DBElementType.UDPDATAGRAM_PATH, XMLPath.UDPDATAGRAM_PATH),
        /** A timer of an UDP datagram as a child of the UDP datagram. */
        UDPDATAGRAM_TIMER(DBElementType.UDPDATAGRAM_TIMER, XMLPath.UDPDATAGRAM_TIMER),
        /** A VLAN. */
        VLAN(DBElementType.VLAN, XMLPath.VLAN, ElementInfo::setupVLAN),
        /** A VLAN port as a child of the VLAN. */
        VLAN_PORT(DBElementType.VLAN_PORT, XMLPath.VLAN_PORT);

        /**
         * Null only for virtual entries. createElement and generateOID rely on this to skip DB
         * creation.
         */
        @Nullable
        private final TypeInfo<?> ti;
        @Nullable
        private final BiConsumer<ModelReader, AttributeWriter> processor;
        private final Consumer<ElementInfo> setup;
        private final Consumer<ElementInfo> preprocess;
        private final XMLPath path;
        private final boolean isVirtual;

        /**
         * Virtual entry. Its OID is DUMMY_OID, and parentOID() of its children skips past it to
         * the nearest non-virtual ancestor.
         */
        TypeData(final XMLPath path) {
            this(null, null, TypeData::nop, TypeData::nop, path, true);
        }

        TypeData(final DBElementType dbType, final XMLPath path) {
            this(dbType, path, TypeData::nop);
        }

        TypeData(final DBElementType dbType, final XMLPath path, final Consumer<ElementInfo> setup) {
            this(dbType, path, setup, TypeData::nop);
        }

        /**
         * Non-virtual entry. Type info and processor come from the DB type, and several XML paths
         * may share one DB type.
         */
        TypeData(final DBElementType dbType, final XMLPath path, final Consumer<ElementInfo> setup, final Consumer<ElementInfo> preprocess) {
            this(dbType.ti(), dbType.writer(), setup, preprocess, path, false);
        }

        /**
         * Empty for virtual entries, so the caller adds nothing for them.
         */
        Optional<DBElement> createElement(final ElementInfo info) {
            if (ti == null) {
                return Optional.empty();
            }
            return Optional.of(info.context.createElement(ti, info.oid));
        }

        /**
         * Virtual entries all share DUMMY_OID. Others get a fresh OID, except comments, which get
         * the fixed comment OID.
         */
        OID generateOID() {
            return Optional.ofNullable(ti).map(ElementInfo::generateOID).orElse(DUMMY_OID);
        }

        private static void nop(final ElementInfo info) {
        }

        void preprocess(final ElementInfo info) {
            preprocess.accept(info);
        }

        Optional<BiConsumer<ModelReader, AttributeWriter>> processor() {
            return Optional.ofNullable(processor);
        }

        void setup(final ElementInfo info) {
            setup.accept(info);
        }

        TypeData(
                @Nullable final TypeInfo<?> ti
                , @Nullable final BiConsumer<ModelReader, AttributeWriter> processor
                , final Consumer<ElementInfo> setup
                , final Consumer<ElementInfo> preprocess
                , final XMLPath path
                , final boolean isVirtual
        ) {
            this.ti = ti;
            this.processor = processor;
            this.setup = setup;
            this.preprocess = preprocess;
            this.path = path;
            this.isVirtual = isVirtual;
        }

        public final XMLPath path() {
            return path;
        }

        public final boolean isVirtual() {
            return isVirtual;
        }
    }

    /**
     * One per XML element, created during iterate and kept in Context.all. It also serves as the
     * AttributeReader for its own XML element.
     */
    @SuppressWarnings("unused")
    private static final class ElementInfo implements AttributeReader {
        final Context context;
        final TypeData typeData;
        final ElementInfo parent;
        /**
         * Set only once the next sibling's subtree has been iterated. It is still null during
         * setup and only reliable in the process phase.
         */
        @Nullable
        ElementInfo nextSibling;
        final XMLElement element;
        final Position position;
        final OID oid;

        /**
         * Root entry. Its parent is itself, which is what stops the upward walk in parentOID().
         */
        @SuppressWarnings("NullableProblems,DataFlowIssue")
        ElementInfo(final Context context, final XMLElement root) {
            this.context = context;
            this.typeData = TypeData.NETWORK;
            this.parent = this;
            this.nextSibling = null;
            this.element = root;
            this.position = START_POSITION;
            this.oid = DUMMY_OID;
        }

        /**
         * The OID is fixed here. Maps filled by setup record this same value, and the DB element
         * is later created with it.
         */
        ElementInfo(final Context context, final TypeData typeData, final ElementInfo parent, final XMLElement element, final Position position) {
            this.context = context;
            this.typeData = typeData;
            this.parent = parent;
            this.nextSibling = null;
            this.element = element;
            this.position = position;
            this.oid = typeData.generateOID();
        }

        Optional<DBElement> createElement() {
            return typeData.createElement(this);
        }

        /**
         * Every comment element receives OID.COMMENT_OID. Context.preprocess therefore adds a
         * default comment only when none was read.
         */
        private static OID generateOID(final TypeInfo<?> ti) {
            return ti.equals(Comment.TI) ? OID.COMMENT_OID : OID.generate();
        }

        @Override
        public Optional<Boolean> getBoolean(final SAName name) {
            return element.getBoolean(name);
        }

        @Override
        public Optional<Double> getDouble(final SAName name) {
            return element.getDouble(name);
        }

        @Override
        public Optional<Integer> getInteger(final SAName name) {
            return element.getInteger(name);
        }

        @Override
        public Optional<Long> getLong(final SAName name) {
            return element.getLong(name);
        }

        @Override
        public Optional<String> getString(final SAName name) {
            return element.getString(name);
        }

        void mapComponent() {
            context.mapComponent(this);
        }

        void mapFlow() {
            context.mapFlow(this);
        }

        void mapFlowMeter() {
            context.mapFlowMeter(this);
        }

        void mapIPDU() {
            context.mapIPDU(this);
        }

        void mapPort() {
            context.mapPort(this);
        }

        void mapStreamIdentity() {
            context.mapStreamIdentity(this);
        }

        /**
         * Walks up through virtual ancestors. For example, an FRER entry under FRER_HOST under
         * FRER_TABLE under NETWORK, all virtual, resolves to the root's own OID, DUMMY_OID.
         */
        ParentOID parentOID() {
            if (equals(parent)) {
                return ParentOID.of(oid);
            }
            if (parent.typeData.isVirtual()) {
                return parent.parentOID();
            }
            return ParentOID.of(parent.oid);
        }

        void preprocess() {
            typeData.preprocess(this);
        }

        /**
         * Sets this node's out-link to the link joining its device to the next node's device. The
         * last node in a sibling chain gets no out-link.
         */
        void preprocessNode() {
            if (nextSibling != null) {
                final Collection<Name> device1Link = context.deviceLinkMap.get(Name.of(this));
                final Collection<Name> device2Link = context.deviceLinkMap.get(Name.of(nextSibling));
                // Both device names must have registered links, and the two devices must share
                // one, or orElseThrow fails. If several links are shared, the first one registered
                // for this node's device wins.
                final Name linkName = device1Link.stream().filter(device2Link::contains).findFirst().orElseThrow();
                element.set(Node.OutLinkRef.xa(linkName));
            }
        }

        void setup() {
            typeData.setup(this);
        }

        private void setupComment() {
            context.setHasComment();
        }

        /**
         * Registers the link under the devices of both ports, so that preprocessNode can find
         * links by device pair. Both port attributes are required.
         */
        private void setupEthernetLink() {
            final Name name = Name.of(this);
            context.addDeviceLink(PortID.of(getStringRequired(EthernetLink.XML_PORT1_ATTRIBUTE_NAME)).device(), name);
            context.addDeviceLink(PortID.of(getStringRequired(EthernetLink.XML_PORT2_ATTRIBUTE_NAME)).device(), name);
            context.mapEthernetLink(this);
        }

        /**
         * Derives attributes from the tree shape. The device type is the parent's tag name and the
         * port type is this element's tag name.
         */
        void setupFRER() {
            element.set(XA.of(FREREntry.DeviceType.NAME, parent.element.tagName()));
            element.set(XA.of(FREREntry.PortType.NAME, element.tagName()));
            // The port ID combines the parent's name with this element's name.
            element.set(PortID.of(Name.of(parent), Name.of(this)).xa());
            final SAName flowName = FREREntry.FlowRef.name();
            // The flow reference is copied from the grandparent, which must carry that attribute.
            element.set(XA.of(flowName, parent.parent.getStringRequired(flowName)));
        }

        void setupGPTPPort() {
            element.set(PortID.of(Name.of(parent), Name.of(this)).xa());
        }

        /**
         * A read VLAN with the default VID suppresses the synthetic default VLAN. Every read VLAN
         * name is recorded so the synthetic one can avoid name clashes.
         */
        private void setupVLAN() {
            if (VID.of(this).isDefault()) {
                context.setHasDefaultVLAN();
            }
            context.vlanNames.add(Name.of(this));
            context.mapVLAN(this);
        }
    }

    /**
     * Key for elements addressed by position under a parent, as used for flow meters and stream
     * identities. equals and hashCode both cover both fields, which HashMap lookup requires.
     */
    @SuppressWarnings("unused")
    private static final class ParentOIDPosition {
        private final ParentOID parentOID;
        private final Position position;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ParentOIDPosition)) return false;
            ParentOIDPosition that = (ParentOIDPosition) obj;
            return this.parentOID.equals(that.parentOID) && this.position.equals(that.position);
        }

        @Override
        public int hashCode() {
            return Objects.hash(parentOID, position);
        }

        @SuppressWarnings("unused")
        private ParentOIDPosition(final ParentOID parentOID, final Position position) {
            super();
            this.parentOID = parentOID;
            this.position = position;
        }

        public static ParentOIDPosition of(final ParentOID parentOID, final Position position) {
            return new ParentOIDPosition(parentOID, position);
        }
    }

    /**
     * Holds the traversal state and the name-to-OID maps. setup fills them during iterate, and
     * reader lookups use them during process. Initial capacities are sizing hints only.
     */
    @SuppressWarnings("unused")
    private static final class Context {
        private final Model model;
        /**
         * The top of the stack is the element whose attributes the reader methods currently see.
         */
        final Deque<ElementInfo> stack = new ArrayDeque<>(10);
        /**
         * Entries are kept in pre-order, so DB elements come out in document order with each
         * parent before its children.
         */
        final Collection<ElementInfo> all = new ArrayList<>(2000);
        final Map<Name, OID> componentNameMap = new HashMap<>(100);
        final Map<OID, Name> componentOIDMap = new HashMap<>(100);
        /**
         * Maps a device name to the names of its Ethernet links, in the order they were
         * registered.
         */
        final Map<Name, Collection<Name>> deviceLinkMap = new HashMap<>(100);
        final Map<Name, OID> ethernetLinkNameMap = new HashMap<>(100);
        final Map<Name, OID> flowNameMap = new HashMap<>(50);
        final Map<Name, OID> ipduNameMap = new HashMap<>(50);
        final Map<PortID, OID> portPortIDMap = new HashMap<>(500);
        final Map<ParentOIDPosition, OID> flowMeterMap = new HashMap<>(500);
        final Map<ParentOIDPosition, OID> streamIdentityMap = new HashMap<>(500);
        final Collection<Name> vlanNames = new ArrayList<>(5);
        final Map<VID, OID> vlanVIDMap = new HashMap<>(50);

        private boolean hasComment;
        private boolean hasDefaultVLAN;

        void addDeviceLink(final Name device, final Name link) {
            deviceLinkMap.computeIfAbsent(device, name -> new ArrayList<>(5)).add(link);
        }

        private DBElement createComment() {
            return createElement(Comment.TI, OID.COMMENT_OID);
        }

        /**
         * The VID stays the default value even when the name is derived from a higher VID to avoid
         * a clash.
         */
        private DBElement createDefaultVLAN() {
            final DBElement element = model.createElement(VLAN.TI, OID.generate());
            final AttributeWriter writer = element.toWriter();
            final VID vid = VID.of();
            writer.set(vid);
            writer.set(generateDefaultVLANName(vid));
            return element;
        }

        /**
         * Tries successive VIDs until the name is unused. For example, if the names for default
         * VID v and for v+1 are both taken, the name for v+2 is used.
         */
        private Name generateDefaultVLANName(final VID vid) {
            final Name name = VLAN.generateName(vid);
            return vlanNames.contains(name) ? generateDefaultVLANName(VID.of(vid.value() + 1)) : name;
        }

        DBElement createElement(final TypeInfo<?> ti, final OID oid) {
            return model.createElement(ti, oid);
        }

        private DBElement createViewMode() {
            final DBElement element = createElement(ViewMode.TI, OID.VIEWMODE_OID);
            element.toWriter().set(ViewMode.Type.NORMAL);
            return element;
        }

        void mapComponent(final ElementInfo info) {
            final Name name = Name.of(info);
            componentNameMap.put(name, info.oid);
            componentOIDMap.put(info.oid, name);
        }

        void mapEthernetLink(final ElementInfo info) {
            ethernetLinkNameMap.put(Name.of(info), info.oid);
        }

        void mapFlow(final ElementInfo info) {
            flowNameMap.put(Name.of(info), info.oid);
        }

        void mapFlowMeter(final ElementInfo info) {
            flowMeterMap.put(ParentOIDPosition.of(info.parentOID(), info.position), info.oid);
        }

        void mapIPDU(final ElementInfo info) {
            ipduNameMap.put(Name.of(info), info.oid);
        }

        void mapPort(final ElementInfo info) {
            final Name portName = Name.of(info);
            // Sensor and switch Ethernet ports sit directly under their device. All other port
            // types sit one level deeper, so the device is the grandparent.
            final ElementInfo deviceInfo = switch (info.typeData) {
                case SENSOR_EHERNET_PORT, SWITCH_ETHERNET_PORT -> info.parent;
                default -> info.parent.parent;
            };
            final Name deviceName = Name.of(deviceInfo);
            portPortIDMap.put(PortID.of(deviceName, portName), info.oid);
        }

        void mapStreamIdentity(final ElementInfo info) {
            streamIdentityMap.put(ParentOIDPosition.of(info.parentOID(), info.position), info.oid);
        }

        void mapVLAN(final ElementInfo info) {
            vlanVIDMap.put(VID.of(info), info.oid);
        }

        /**
         * Builds the synthetic elements: a comment and a default VLAN only when the document had
         * none, and a ViewMode that is always set to NORMAL.
         */
        Collection<DBElement> preprocess() {
            final Collection<DBElement> elements = new ArrayList<>(3);
            if (!hasComment) {
                elements.add(createComment());
            }
            if (!hasDefaultVLAN) {
                elements.add(createDefaultVLAN());
            }
            elements.add(createViewMode());
            return elements;
        }

        void setHasComment() {
            hasComment = true;
        }

        void setHasDefaultVLAN() {
            hasDefaultVLAN = true;
        }

        private Context(final Model model) {
            super();
            this.model = model;
        }
    }

    /**
     * Rewrites certain XML elements in place before they are looked up and set up. Setup,
     * traversal of the children and processing therefore all see the transformed element.
     */
    private enum Transformer {
        /** The CAN Frame Transformer */
        CAN_FRAME(XMLPath.CAN_FRAME, Flow::transformIPDU),
        /** The Ethernet Frame Transformer */
        ETHERNET_FRAME(XMLPath.ETHERNET_FRAME, Flow::transformIPDU),
        /** The Host Port Transformer */
        HOST_PORT(XMLPath.HOST_ETHERNET_PORT, TSNEthernetPort::transform),
        /** The Ethernet Link Transformer */
        LINK(XMLPath.ETHERNET_LINK, EthernetLink::transform),
        /** The LIN Frame Transformer */
        LIN_FRAME(XMLPath.LIN_FRAME, Flow::transformIPDU),
        /** The Switch Port Transformer */
        SWITCH_PORT(XMLPath.SWITCH_ETHERNET_PORT, TSNEthernetPort::transform),
        /** The Timer Transformer */
        TIMER(XMLPath.TIMER, Timer::transform),
        /** The UDP Datagram Transformer */
        UDPDATAGRAM(XMLPath.UDPDATAGRAM, Flow::transformIPDU);

        private final XMLPath path;
        private final Consumer<XMLElement> processor;

        Transformer(final XMLPath path, final Consumer<XMLElement> processor) {
            this.path = path;
            this.processor = processor;
        }

        public final XMLPath path() {
            return path;
        }

        public final Consumer<XMLElement> processor() {
            return processor;
        }
    }

    /**
     * Paths missing from this map fall back to DUMMY, which makes them virtual.
     */
    private static final Map<XMLPath, TypeData> TYPE_DATA_MAP = JX.lookupMap(TypeData.class, TypeData::path);

    private static final Map<XMLPath, Consumer<XMLElement>> TRANSFORMERS = JX.lookupMap(Transformer.class, Transformer::path, Transformer::processor);

    private final Context context;

    /**
     * The root is pushed first, so peek() always has an element to return.
     */
    private ModelReader(final Model model, final XMLElement element) {
        super();
        context = new Context(model);
        context.stack.push(new ElementInfo(context, element));
    }

    /**
     * Only names registered during iterate resolve. An unknown name gives a null lookup result
     * that is passed to type.of.
     */
    public OIDRef<? extends Component> componentOID(final OIDRef.Type<? extends Component, Name> type) {
        return type.of(context.componentNameMap.get(Name.of(getStringRequired(type.name()))));
    }

    public OIDRef<? extends Flow> flowOID(final OIDRef.Type<? extends Flow, Name> type) {
        return type.of(context.flowNameMap.get(Name.of(getStringRequired(type.name()))));
    }

    public OID ethernetLinkOID(final Name name) {
        return context.ethernetLinkNameMap.get(name);
    }

    public OIDRef<EthernetLink> ethernetLinkOID(final OIDRef.Type<EthernetLink, Name> type) {
        return type.of(context.ethernetLinkNameMap.get(Name.of(getStringRequired(type.name()))));
    }

    /**
     * Empty when the attribute is absent, and also when the name is unknown, because a null from
     * the map turns the Optional empty.
     */
    public Optional<OIDRef<EthernetFlow>> flowOIDOptional(final OIDRef.Type<EthernetFlow, Name> type) {
        return getString(type.name()).map(Name::of).map(context.flowNameMap::get).map(type::of);
    }

    public OIDRef<IPDU> ipduOID(final OIDRef.Type<IPDU, Name> type) {
        return type.of(context.ipduNameMap.get(Name.of(getStringRequired(type.name()))));
    }

    public OID portOID(final SAName name) {
        return context.portPortIDMap.get(PortID.of(getStringRequired(name)));
    }

    public OIDRef<? extends Port> portOID(final OIDRef.Type<? extends Port, PortID> type) {
        return type.of(context.portPortIDMap.get(PortID.of(getStringRequired(type.name()))));
    }

    public OIDRef<? extends Port> portOID(final OIDRef.Type<? extends Port, Name> type, final SAName name) {
        return type.of(context.portPortIDMap.get(PortID.of(getStringRequired(name))));
    }

    public Optional<OIDRef<VLAN>> vlanOIDOptional(final OIDRef.Type<VLAN, VID> type) {
        return getInteger(type.name()).map(VID::of).map(context.vlanVIDMap::get).map(type::of);
    }

    public Name componentName(final OID oid) {
        return context.componentOIDMap.get(oid);
    }

    public ParentOID parentOID() {
        return peek().parentOID();
    }

    public Position position() {
        return peek().position;
    }

    public OID oid() {
        return peek().oid;
    }

    /**
     * The OID of the element three levels above the current one. The current element must be at
     * least that deep.
     */
    public OID oid4() {
        return peek().parent.parent.parent.oid;
    }

    /**
     * Converts the device OID back to its name through the reverse component map, then looks up
     * the port by device name and port number.
     */
    public OIDRef<? extends EthernetPort> portOIDFromPortNumber(final OID deviceOID, final OIDRef.Type<? extends EthernetPort, PortNumber> type) {
        final PortNumber portNumber = PortNumber.of(getIntegerRequired(type.name()));
        final PortID portID = PortID.ofEthernet(componentName(deviceOID), portNumber);
        return type.of(context.portPortIDMap.get(portID));
    }

    /**
     * Resolves a flow meter by its position among the children of the same non-virtual parent as
     * the current element. Positions count every sibling element, not just flow meters.
     */
    public Optional<OIDRef<FlowMeter>> flowMeterOIDOptional(final OIDRef.Type<FlowMeter, Position> type) {
        final Position position = getInteger(type.name()).map(Position::of).orElse(null);
        return (position == null) ? Optional.empty() : Optional.of(
                type.of(context.flowMeterMap.get(ParentOIDPosition.of(parentOID(), position)))
        );
    }

    @SuppressWarnings("unused")
    public OIDRef<StreamIdentity> streamIdentityOID(final OIDRef.Type<StreamIdentity, Position> type) {
        final Position position = Position.of(getIntegerRequired(type.name()));
        return type.of(context.streamIdentityMap.get(ParentOIDPosition.of(parentOID(), position)));
    }

    @Override
    public Optional<Boolean> getBoolean(final SAName name) {
        return peek().getBoolean(name);
    }

    @Override
    public Optional<Integer> getInteger(final SAName name) {
        return peek().getInteger(name);
    }

    @Override
    public Optional<Long> getLong(final SAName name) {
        return peek().getLong(name);
    }

    @Override
    public Optional<Double> getDouble(final SAName name) {
        return peek().getDouble(name);
    }

    @Override
    public Optional<String> getString(final SAName name) {
        return peek().getString(name);
    }

    private static void nopTransformer(final XMLElement element) {
    }

    /**
     * Depth-first and pre-order. setup runs before the element's children are visited, so a
     * child's setup can already read attributes its parent's setup wrote.
     */
    private void iterate(final XMLPath path) {
        final ElementInfo info = peek();
        Position position = START_POSITION;
        ElementInfo previousChild = null;
        for (final XMLElement childElement : info.element.children()) {
            // The transformer runs before the child path is computed and before the element is set
            // up.
            TRANSFORMERS.getOrDefault(path.of(childElement), ModelReader::nopTransformer).accept(childElement);
            final XMLPath childPath = path.of(childElement);
            // Unknown paths become DUMMY, and their subtrees are still walked.
            final TypeData typeData = TYPE_DATA_MAP.getOrDefault(childPath, TypeData.DUMMY);
            final ElementInfo childInfo = new ElementInfo(context, typeData, info, childElement, position);
            context.all.add(childInfo);
            // Only registers names and derives attributes. DB elements are created later in
            // process, after every name is known.
            childInfo.setup();
            context.stack.push(childInfo);
            iterate(childPath);
            context.stack.pop();
            // Links the previous sibling only after this child's subtree is done. Chains are
            // complete only once the parent's loop has finished.
            if (previousChild != null) {
                previousChild.nextSibling = childInfo;
            }
            previousChild = childInfo;
            // The position advances for every child element, including virtual ones.
            position = position.next();
        }
    }

    private ElementInfo peek() {
        return context.stack.peek();
    }

    public String text() {
        return peek().element.textContent();
    }

    /**
     * The info is pushed so that the processor's reader calls (peek, parentOID, attribute getters)
     * see this element.
     */
    private Optional<DBElement> process(final ElementInfo info) {
        if (info.typeData.isVirtual()) {
            return Optional.empty();
        }
        final DBElement element = info.createElement().orElse(null);
        if (element != null) {
            context.stack.push(info);
            // Must run before the processor. preprocessNode writes the out-link attribute that the
            // processor then reads.
            info.preprocess();
            info.typeData.processor().ifPresent(processor -> processor.accept(this, element.toWriter()));
            context.stack.pop();
            return Optional.of(element);
        }
        return Optional.empty();
    }

    /**
     * All of iterate finishes before any process call. This ordering is what lets name lookups
     * resolve references that appear later in the document.
     */
    private Collection<DBElement> run() {
        iterate(XMLPath.NETWORK);
        // The extra 3 leaves room for the up to three synthetic elements from Context.preprocess.
        final Collection<DBElement> elements = new ArrayList<>(context.all.size() + 3);
        // The synthetic elements are placed ahead of all read elements.
        elements.addAll(context.preprocess());
        context.all.stream().map(this::process).flatMap(Optional::stream).forEach(elements::add);
        return elements;
    }

    /**
     * Returns false when the XML cannot be parsed. Otherwise it returns whatever the handler
     * returns for the built elements.
     */
    static boolean load(
            final String xml
            , final Model model
            , final Function<? super Collection<DBElement>, Boolean> handler
    ) {
        return XMLUtilities.parse(xml).map(XMLElement::of).map(root -> handler.apply(load(model, root))).orElse(false);
    }

    static boolean load(
            final Path path
            , final Model model
            , final Function<? super Collection<DBElement>, Boolean> handler
    ) {
        return XMLUtilities.parse(path).map(XMLElement::of).map(root -> handler.apply(load(model, root))).orElse(false);
    }

    private static Collection<DBElement> load(
            final Model model
            , final XMLElement root
    ) {
        final ModelReader reader = new ModelReader(model, root);
        return reader.run();
    }
}
