/*
 * Reads and writes TCN network XML files. Loading goes through ModelReader, which passes the
 * parsed elements to a caller's handler. A new model is loaded the same way from a minimal
 * document holding only the root element and version attribute. Saving builds a DOM by writing the
 * version and then each type's elements in a fixed order. canSimulate probes a file with XPath for
 * frame or stream elements without loading it, and schemaVersion reads the version from the root.
 */
package com.talderex.model;

import com.talderex.base.XMLUtilities;
import com.talderex.common.JX;
import com.talderex.model.type.CANBus;
import com.talderex.model.type.Comment;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.FREREntry;
import com.talderex.model.type.FlexRayBus;
import com.talderex.model.type.Host;
import com.talderex.model.type.IPDU;
import com.talderex.model.type.LINBus;
import com.talderex.model.type.Sensor;
import com.talderex.model.type.Switch;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.action.DisableLink;
import com.talderex.model.type.flow.CANFrame;
import com.talderex.model.type.flow.CapturedStream;
import com.talderex.model.type.flow.EthernetFrame;
import com.talderex.model.type.flow.FlexRayFrame;
import com.talderex.model.type.flow.LINFrame;
import com.talderex.model.type.flow.UDPDatagram;
import com.talderex.model.type.gptp.GPTPDomain;
import com.talderex.model.type.timer.Timer;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.w3c.dom.Document;

/**
 * TCN network file (consisting of network schema, model, etc.)
 */
public final class Network {
    /**
     * Version attribute: the DB form carries only the name, while the XML form adds the constant
     * VALUE of 40, so saved files state this schema version.
     */
    public static final class Version implements Attribute {
        private static final SAName NAME = SAName.of("version");

        public static final int VALUE = 40;

        @Override // Attribute
        public DBAttributes dbAttributes() {
            return DBAttributes.of(DBA.of(NAME));
        }

        @Override // Attribute
        public Stream<XA> xmlAttributes() {
            return XA.of(NAME, VALUE).stream();
        }
    }

    @NonNls
    private static final String EMPTY_NETWORK = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
            "<%s %s=\"%d\"/>".formatted(XMLInfo.NETWORK.id(), Version.NAME.xml(), Version.VALUE);

    private static final Attribute VERSION = new Version();

    /**
     * A file counts as simulatable if any of these six paths matches at least one node.
     */
    private static final Collection<TCNXPath> CAN_SIMULATE_PATHS = List.of(XMLPath.CAN_FRAME.toXPath(),
            XMLPath.CAPTUREDSTREAM.toXPath(),
            XMLPath.ETHERNET_FRAME.toXPath(),
            XMLPath.FLEXRAY_FRAME.toXPath(),
            XMLPath.LIN_FRAME.toXPath(),
            XMLPath.UDPDATAGRAM.toXPath());

    public static boolean canSimulate(Path tcnFile) {
        return TCNXPath.anyMatch(tcnFile, CAN_SIMULATE_PATHS);
    }

    static boolean load(Path path, Model model, Function<? super Collection<DBElement>, Boolean> handler) {
        return ModelReader.load(path, model, handler);
    }

    static boolean newModel(Model model, Function<? super Collection<DBElement>, Boolean> handler) {
        return ModelReader.load(EMPTY_NETWORK, model, handler);
    }

    public static boolean save(Path path) {
        // False when the document cannot be created or the save reports failure.
        return toDocument().map(document -> XMLUtilities.save(document, path)).orElse(false);
    }

    public static Optional<Integer> schemaVersion(Document document) {
        XMLElement rootElement = XMLElement.of(document);
        // A root that is not a network element gives empty; otherwise the version attribute is
        // parsed by JX.parseInteger.
        if (!rootElement.tagName().equals(XMLInfo.NETWORK.id())) {
            return Optional.empty();
        }

        return JX.parseInteger(rootElement.attribute(Version.NAME));
    }

    public static Optional<Document> toDocument() {
        return XMLUtilities.createDocument(XMLInfo.NETWORK.id(), Network::write);
    }

    private static void write(Document document) {
        XMLWriter network = XMLWriter.of(document);
        // The version is set first, then each type writes its elements, in the order of these
        // calls.
        network.set(VERSION);
        Comment.writeXML(network);
        DisableLink.writeXML(network);
        CANFrame.writeXML(network);
        CANBus.writeXML(network);
        CapturedStream.writeXML(network);
        EthernetFrame.writeXML(network);
        EthernetLink.writeXML(network);
        FlexRayBus.writeXML(network);
        FlexRayFrame.writeXML(network);
        FREREntry.writeXML(network);
        GPTPDomain.writeXML(network);
        Host.writeXML(network);
        IPDU.writeXML(network);
        LINFrame.writeXML(network);
        LINBus.writeXML(network);
        Sensor.writeXML(network);
        Switch.writeXML(network);
        Timer.writeXML(network);
        UDPDatagram.writeXML(network);
        VLAN.writeXML(network);
    }

    /**
     * No instances; all members are static.
     */
    private Network() { }
}
