/*
 * Models a point-to-point Ethernet connection between two ports, stored as OID references to a
 * source and a target port. canConnect decides whether two ports may be joined, and add inserts
 * the link and then notifies both ports. The port objects and the link speed are resolved on first
 * use and cached in fields. Links are serialized two ways: as database attributes, and as XML
 * where each port is a child element. transform rewrites those children into port1/port2
 * attributes, which the static write then reads back into source and target references.
 */
package com.talderex.model.type;

import com.talderex.common.JX;
import com.talderex.common.Result;
import com.talderex.model.AttributeWriter;
import com.talderex.model.DBElement;
import com.talderex.model.DBElementType;
import com.talderex.model.ITransaction;
import com.talderex.model.ModelObject;
import com.talderex.model.ModelReader;
import com.talderex.model.SAName;
import com.talderex.model.TypeInfo;
import com.talderex.model.XA;
import com.talderex.model.XMLElement;
import com.talderex.model.XMLInfo;
import com.talderex.model.XMLWriter;
import com.talderex.model.attribute.LinkLength;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Named;
import com.talderex.model.attribute.OID;
import com.talderex.model.attribute.OIDRef;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.data.LinkData;
import com.talderex.model.type.action.DisableLink;
import com.talderex.model.type.flow.Node;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.model.type.port.SwitchEthernetPort;
import com.talderex.model.util.TypeNameQuery;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.StreamSupport;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.UnmodifiableView;

public final class EthernetLink extends ModelObject implements Named {

    /**
     * Orders links by the integer parsed from their name, so a link with number 10 sorts after one
     * with number 9 rather than before it as plain text would.
     */
    public static final Comparator<EthernetLink> SORT_LINK_NUMBER = Comparator.comparing(EthernetLink::number);

    public static final OIDRef.Type<EthernetPort,        PortID> SourceRef = OIDRef.type(EthernetPort.TI, PortID::of, SAName.of("sourceOID", "name"));
    public static final OIDRef.Type<EthernetPort,        PortID> TargetRef = OIDRef.type(EthernetPort.TI, PortID::of, SAName.of("targetOID", "name"));
    public static final TypeInfo  <EthernetLink> TI =
            TypeInfo.of(EthernetLink.class, DBElementType.ETHERNET_LINK, EthernetLink::new);

    public static final TypeNameQuery NAME_QUERY = TypeNameQuery.of(TI, "L");

    @NonNls
    public static final SAName XML_PORT1_ATTRIBUTE_NAME = SAName.of("port1"),
                               XML_PORT2_ATTRIBUTE_NAME = SAName.of("port2");

    private        final Name                                          name;
                   private             LinkLength          length;
                   /**
                    * Source and target are stored only as references; the EthernetPort objects
                    * below are loaded from them on demand.
                    */
                   private final       OIDRef      <EthernetPort> sourceRef,
                                                                  targetRef;
    /**
     * Cached minimum of the two port speeds; null until speed() is first called.
     */
    private        @Nullable           Long                       speed;
    private        @Nullable           EthernetPort       sourcePort,
                                                                  targetPort;
    private static final          SAName                          NAME_SPEED = SAName.of("speed");
    public static final          SAName                          NAME_SOURCE_PORT_ID = SAName.of("sourcePortID"),
                                                                  NAME_TARGET_PORT_ID = SAName.of("targetPortID");

    private EthernetLink(DBElement element) {
        super(element);
        length    = LinkLength.of (element);
        name      = Name      .of (element);
        sourceRef = SourceRef .of (element);
        targetRef = TargetRef .of (element);
    }

    /**
     * Only the port references are set here; sourcePort, targetPort and speed stay null and are
     * resolved lazily like a link loaded from the database.
     */
    private EthernetLink(EthernetPort source, EthernetPort target, Name name, LinkData data) {
        super(TI);

        this.name   = name;
        length      = data.length();
        sourceRef   = SourceRef.of(source);
        targetRef   = TargetRef.of(target);
    }

    public static EthernetLink add(ITransaction transaction, EthernetPort source, EthernetPort target, LinkData data) {
        // The assert runs only when Java assertions are enabled, so callers must check canConnect
        // themselves before calling add.
        assert canConnect(source, target).isEmpty();

        EthernetLink link = new EthernetLink(source, target, NAME_QUERY.generate(), data);
        transaction.insert(link);

        // Both ports are told of each other only after the link is inserted into the same
        // transaction.
        source.onConnectTo(transaction, target);
        target.onConnectTo(transaction, source);
        return link;
    }

    /**
     * Checks run in a fixed order and the first failing rule decides the error. Passing the same
     * port as both ends gives SELF_CONNECTION_PORT, even though the devices are also equal. An
     * empty Result means the ports may be connected.
     */
    public static Result<CanConnectError> canConnect(EthernetPort source, EthernetPort target) {
        Device<?>
            sourceDevice = source.owner(),
            targetDevice = target.owner();

        if (source.equals(target))
            return Result.of(CanConnectError.SELF_CONNECTION_PORT);

        if (sourceDevice.equals(targetDevice))
            return Result.of(CanConnectError.SELF_CONNECTION_DEVICE);
        if (sourceDevice.findLinkTo(targetDevice).isPresent())
            return Result.of(CanConnectError.DEVICES_CONNECTED);

        if (source.isConnected())
            return Result.of(CanConnectError.SOURCE_CONNECTED);
        if (target.isConnected())
            return Result.of(CanConnectError.TARGET_CONNECTED);

        // At least one end must be a switch port; two non-switch ports give FULL_DUPLEX.
        if (!source.isa(SwitchEthernetPort.TI) && !target.isa(SwitchEthernetPort.TI))
            return Result.of(CanConnectError.FULL_DUPLEX);

        return Result.of();
    }

    public enum CanConnectError {
        DEVICES_CONNECTED,
        FULL_DUPLEX,
        NETWORK_GROW,
        NETWORK_MERGE,
        SELF_CONNECTION_DEVICE,
        SELF_CONNECTION_PORT,
        SOURCE_CONNECTED,
        TARGET_CONNECTED
    }

    @TestOnly
    public Long computedSpeed() {
        return getComputedValue(NAME_SPEED).getLong().orElseThrow();
    }

    public LinkData data() {
        return LinkData.of(length);
    }

    public Optional<DisableLink> disableLink() {
        return DisableLink.find(this);
    }

    public void edit(ITransaction transaction, LinkData data) {
        // Only the length is editable; the endpoints and name keep the values they had at
        // creation.
        length = data.length();
        write(transaction);
    }

    public static Optional<EthernetLink> findPortLink(EthernetPort port) {
        // Searches first for a link whose source is the port, then for one whose target is the
        // port, because either end may hold it.
        return TI.find(SourceRef.of(port)).or(() -> TI.find(TargetRef.of(port)));
    }

    public boolean isMemberOf(VLAN vlan) {
        // A link counts as a VLAN member only when both of its ports are members.
        return sourcePort().isMemberOf(vlan) && targetPort().isMemberOf(vlan);
    }

    public @UnmodifiableView List<? extends Node> nodesAsOutLink() {
        return Node.TI.findAll(Node.OutLinkRef.of(this)).toList();
    }

    private int number() {
        // Drops the first character of the name and parses the rest; a name such as L12 yields 12.
        // Any name whose remainder is not an integer throws, which also breaks SORT_LINK_NUMBER.
        return JX.parseInteger(name.toString().substring(1)).orElseThrow();
    }

    public EthernetPort oppositePort(EthernetPort port) {
        OID portOID = port.oid();
        assert portOID.equals(sourceRef.to()) || portOID.equals(targetRef.to()); // port is not end point of that link!
        // Compares by OID: if the given port is the source, the target is returned. Any other port
        // returns the source; the assert catches that case only when assertions are enabled.
        return portOID.equals(sourceRef.to()) ? targetPort() : sourcePort();
    }

    @Override
    public void remove(ITransaction transaction) {
        // The deleted check makes a repeated remove within one transaction do nothing. Dependent
        // DisableLink objects and out-link nodes are handled before the link itself is removed.
        if (!transaction.isDeleted(this)) {
            disableLink().ifPresent(disableLink -> disableLink.remove(transaction));
            nodesAsOutLink().forEach(node -> node.onOutLinkRemoved(transaction));
            super.remove(transaction);
        }
    }

    public EthernetPort sourcePort() {
        if (sourcePort == null) {
            sourcePort = EthernetPort.TI.get(sourceRef.to());
        }
        return sourcePort;
    }

    public Long speed() {
        if (speed == null) {
            // For port speeds of 1000 and 100 the link speed is 100. The value is computed once
            // and is not reset by edit.
            speed = Math.min(sourcePort().speed().value(), targetPort().speed().value());
        }
        return speed;
    }

    public EthernetPort targetPort() {
        if (targetPort == null) {
            targetPort = EthernetPort.TI.get(targetRef.to());
        }
        return targetPort;
    }

    public static void transform(XMLElement element) {
        // Reads the first two children as the port elements; fewer than two children throws, and
        // any extra children are dropped by removeChildren.
        List<XMLElement> children = StreamSupport.stream(element.children().spliterator(), false).toList();
        element.set(XA.of(XML_PORT1_ATTRIBUTE_NAME, PortID.of(children.get(0).getStringRequired(Name.NAME)).toString()));
        element.set(XA.of(XML_PORT2_ATTRIBUTE_NAME, PortID.of(children.get(1).getStringRequired(Name.NAME)).toString()));
        element.removeChildren();
    }

    @Override
    protected String toStringID() {
        return name.value();
    }

    public static void write(ModelReader reader, AttributeWriter writer) {
        writer.set(LinkLength.of(reader));
        writer.set(Name      .of(reader));
        // Reads the port1/port2 attributes set by transform and stores them as source and target
        // references, in that order.
        writer.set(SourceRef .of(reader.portOID(XML_PORT1_ATTRIBUTE_NAME)));
        writer.set(TargetRef .of(reader.portOID(XML_PORT2_ATTRIBUTE_NAME)));
    }

    @Override
    public void write(XMLWriter writer) {
        super.write(writer);

        // In XML the ports appear as two child elements, source before target; transform depends
        // on this order.
        writer.createChild(XMLInfo.ETHERNET_PORT.id()).set(sourceRef);
        writer.createChild(XMLInfo.ETHERNET_PORT.id()).set(targetRef);
    }

    @Override
    protected void writeAttributes(AttributeWriter writer) {
        super.writeAttributes(writer);

        writer.set(length);
        writer.set(name);
        // References are written as attributes only for the database; XML writes them as child
        // elements in write(XMLWriter).
        if (writer.isDB()) {
            writer.set(sourceRef);
            writer.set(targetRef);
        }
    }

    public static void writeXML(XMLWriter parent) {
        parent.processGroup(TI, SORT_LINK_NUMBER);
    }

    @Override
    public final Name name() {
        return name;
    }

}
