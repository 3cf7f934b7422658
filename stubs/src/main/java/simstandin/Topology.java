// Stand-in for the native simulator (jni_sim_layer), which is not available: the network of a saved .tcn file.
package simstandin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The parts of a saved .tcn file that the engine simulates: Ethernet ports and links, the
 * Ethernet frames and UDP datagrams with their IPDU and paths, the timers and the disabled links.
 * Times are in seconds, speeds in bit/s. Bus flows and captured streams are only listed.
 */
final class Topology {

    static final class Port {
        final String id;
        final String device;
        final boolean isSwitch;
        final long speed;
        final double ingressDelay;
        final int blockBytes;
        final int highBlocks;
        final int lowBlocks;
        Link link;

        Port(String id, String device, boolean isSwitch, long speed, double ingressDelay,
             int blockBytes, int highBlocks, int lowBlocks) {
            this.id = id;
            this.device = device;
            this.isSwitch = isSwitch;
            this.speed = speed;
            this.ingressDelay = ingressDelay;
            this.blockBytes = blockBytes;
            this.highBlocks = highBlocks;
            this.lowBlocks = lowBlocks;
        }

        Port peer() {
            return link.a == this ? link.b : link.a;
        }

        /** Bit/s of the link: the slower of its two ports. */
        long linkSpeed() {
            return Math.min(speed, peer().speed);
        }
    }

    static final class Link {
        final String name;
        final double length;
        final Port a;
        final Port b;
        /** Time from which the link carries nothing; infinite when not disabled, NaN when random. */
        double disableTime = Double.POSITIVE_INFINITY;

        Link(String name, double length, Port a, Port b) {
            this.name = name;
            this.length = length;
            this.a = a;
            this.b = b;
        }
    }

    static final class IPDU {
        final String name;
        final String sourceHost;
        final double period;
        /** NaN for a random offset. */
        final double offset;
        final int bitSizeMin;
        final int bitSizeMax;

        IPDU(String name, String sourceHost, double period, double offset, int bitSizeMin, int bitSizeMax) {
            this.name = name;
            this.sourceHost = sourceHost;
            this.period = period;
            this.offset = offset;
            this.bitSizeMin = bitSizeMin;
            this.bitSizeMax = bitSizeMax;
        }
    }

    /** One transmission of a flow: its egress port and the hops that follow on the next device. */
    static final class Hop {
        final Port egress;
        final List<Hop> next = new ArrayList<>();

        Hop(Port egress) {
            this.egress = egress;
        }
    }

    static final class Flow {
        final int index;
        final String name;
        final boolean isDatagram;
        final int priority;
        final IPDU ipdu;
        /** The first hop; null for a flow without a path. */
        final Hop root;
        final List<Timer> timers = new ArrayList<>();

        Flow(int index, String name, boolean isDatagram, int priority, IPDU ipdu, Hop root) {
            this.index = index;
            this.name = name;
            this.isDatagram = isDatagram;
            this.priority = priority;
            this.ipdu = ipdu;
            this.root = root;
        }
    }

    /** start and stop are port ids ("Dev.PortN") or, for IPDU timers, device names. */
    record Timer(String name, String object, String start, String stop) {}

    private static final double DEFAULT_LINK_LENGTH = 0.1;
    private static final long DEFAULT_SPEED = 100_000_000L;

    final String xml;
    final Map<String, Port> ports = new LinkedHashMap<>();
    final Map<String, Link> links = new LinkedHashMap<>();
    final Map<String, IPDU> ipdus = new LinkedHashMap<>();
    final List<Flow> flows = new ArrayList<>();
    final List<Timer> timers = new ArrayList<>();
    /** Flows that the engine does not model (bus frames, captured streams). */
    final List<String> unmodelled = new ArrayList<>();

    private Topology(String xml) {
        this.xml = xml;
    }

    static Topology read(Path tcnPath) throws Exception {
        final var topology = new Topology(Files.readString(tcnPath, StandardCharsets.UTF_8));
        final var factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        final var builder = factory.newDocumentBuilder();
        // Parse errors are thrown, not printed.
        builder.setErrorHandler(new DefaultHandler());
        final var root = builder
                .parse(new ByteArrayInputStream(topology.xml.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement();
        if (!root.getTagName().equals("Network")) {
            throw new IllegalArgumentException("Not a network file: " + tcnPath);
        }
        topology.read(root);
        return topology;
    }

    private void read(Element network) {
        for (var host : children(network, "Hosts", "Host")) {
            for (var port : children(host, "EthernetPorts", "EthernetPort")) {
                addPort(host, port, false, null);
            }
        }
        for (var sensor : children(network, "Sensors", "Sensor")) {
            for (var port : children(sensor, "EthernetPort")) {
                addPort(sensor, port, false, null);
            }
        }
        for (var sw : children(network, "Switches", "Switch")) {
            for (var port : children(sw, "EthernetPort")) {
                addPort(sw, port, true, sw);
            }
        }
        for (var link : children(network, "EthernetLinks", "EthernetLink")) {
            final var ends = children(link, "EthernetPort");
            if (ends.size() != 2) {
                throw new IllegalArgumentException("Link %s needs two ports".formatted(attribute(link, "name")));
            }
            final var a = port(attribute(ends.get(0), "name"));
            final var b = port(attribute(ends.get(1), "name"));
            final var value = new Link(attribute(link, "name"), number(link, "length", DEFAULT_LINK_LENGTH), a, b);
            a.link = value;
            b.link = value;
            links.put(value.name, value);
        }
        for (var disable : children(network, "Actions", "DisableLink")) {
            final var link = links.get(attribute(disable, "name"));
            if (link != null) {
                link.disableTime = Boolean.parseBoolean(attribute(disable, "randomTime"))
                        ? Double.NaN : number(disable, "time", Double.POSITIVE_INFINITY);
            }
        }
        for (var ipdu : children(network, "IPDUs", "IPDU")) {
            final var bitSize = attribute(ipdu, "bitSize");
            final var min = bitSize != null ? Integer.parseInt(bitSize) : (int) number(ipdu, "bitSizeMin", 0);
            final var max = bitSize != null ? min : (int) number(ipdu, "bitSizeMax", min);
            final var random = Boolean.parseBoolean(attribute(ipdu, "randomOffset"));
            ipdus.put(attribute(ipdu, "name"), new IPDU(attribute(ipdu, "name"), attribute(ipdu, "sourceHost"),
                    number(ipdu, "period", 0.0), random ? Double.NaN : number(ipdu, "offset", 0.0), min, max));
        }
        for (var frame : children(network, "EthernetFrames", "EthernetFrame")) {
            addFlow(frame, false);
        }
        for (var datagram : children(network, "UDPDatagrams", "UDPDatagram")) {
            addFlow(datagram, true);
        }
        for (var group : new String[][] {{"CanBusFrames", "CanBusFrame"}, {"LinBusFrames", "LinBusFrame"},
                {"FlexRayFrames", "FlexRayFrame"}, {"CapturedStreams", "CapturedStream"}}) {
            for (var flow : children(network, group)) {
                unmodelled.add(attribute(flow, "name"));
            }
        }
        for (var timer : children(network, "Timers", "Timer")) {
            final var value = new Timer(attribute(timer, "name"), attribute(timer, "object"),
                    attribute(timer, "start"), attribute(timer, "stop"));
            timers.add(value);
            final var isIPDU = "ipdu".equals(attribute(timer, "triggerOn"));
            for (var flow : flows) {
                if ((isIPDU ? flow.ipdu.name : flow.name).equals(value.object())) {
                    flow.timers.add(value);
                }
            }
        }
    }

    private void addPort(Element device, Element port, boolean isSwitch, Element sw) {
        final var deviceName = attribute(device, "name");
        final var id = deviceName + ".Port" + attribute(port, "portNumber");
        final var speed = (long) number(port, "speed", DEFAULT_SPEED);
        // The model leaves a switch port's default ingress delay out of the file: 3 µs at 10 and
        // 100 Mbit/s, 0.3 µs at 1 Gbit/s, 0.06 µs at 5 Gbit/s.
        final var defaultDelay = !isSwitch ? 0.0 : speed >= 5_000_000_000L ? 6e-8 : speed >= 1_000_000_000L ? 3e-7 : 3e-6;
        ports.put(id, new Port(id, deviceName, isSwitch, speed, number(port, "ingressDelay", defaultDelay),
                sw == null ? 0 : (int) number(sw, "blockByteSize", 128),
                sw == null ? 0 : (int) number(sw, "highBufferBlockSize", 25),
                sw == null ? 0 : (int) number(sw, "lowBufferBlockSize", 145)));
    }

    /**
     * The paths of a flow, merged into one tree of hops from its source port: a frame is sent once
     * on each egress port and copied where the paths part.
     */
    private void addFlow(Element element, boolean isDatagram) {
        final var name = attribute(element, "name");
        var ipduName = attribute(element, "ipdu");
        if (ipduName == null && !children(element, "IPDUMapping").isEmpty()) {
            ipduName = attribute(children(element, "IPDUMapping").getFirst(), "name");
        }
        final var ipdu = ipdus.get(ipduName);
        if (ipdu == null) {
            throw new IllegalArgumentException("Flow %s: unknown IPDU %s".formatted(name, ipduName));
        }
        final var source = port(attribute(element, "sourcePort"));
        Hop root = null;
        for (var path : children(element, "Path")) {
            final var nodes = children(path, "Node").stream().map(node -> attribute(node, "name")).toList();
            Hop hop = null;
            for (int i = 0; i + 1 < nodes.size(); i++) {
                final var egress = i == 0 && source.link != null && source.peer().device.equals(nodes.get(1))
                        ? source : egress(name, nodes.get(i), nodes.get(i + 1));
                if (hop == null) {
                    if (root == null) {
                        root = new Hop(egress);
                    } else if (root.egress != egress) {
                        throw new IllegalArgumentException("Flow %s: paths leave from two ports".formatted(name));
                    }
                    hop = root;
                } else {
                    final var parent = hop;
                    hop = parent.next.stream().filter(h -> h.egress == egress).findFirst().orElse(null);
                    if (hop == null) {
                        hop = new Hop(egress);
                        parent.next.add(hop);
                    }
                }
            }
        }
        final var priority = (int) number(element, "priority", 0);
        flows.add(new Flow(flows.size(), name, isDatagram, priority, ipdu, root));
    }

    private Port egress(String flow, String from, String to) {
        return ports.values().stream()
                .filter(p -> p.device.equals(from) && p.link != null && p.peer().device.equals(to))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                        "Flow %s: no Ethernet link from %s to %s".formatted(flow, from, to)));
    }

    private Port port(String id) {
        final var port = ports.get(id);
        if (port == null) {
            throw new IllegalArgumentException("Unknown Ethernet port " + id);
        }
        return port;
    }

    private static String attribute(Element element, String name) {
        final var value = element.getAttribute(name);
        return value.isEmpty() ? null : value;
    }

    private static double number(Element element, String name, double defaultValue) {
        final var value = attribute(element, name);
        return value == null ? defaultValue : Double.parseDouble(value);
    }

    /** Child elements along a path of tag names, e.g. ("Hosts", "Host"). */
    private static List<Element> children(Element parent, String... tags) {
        List<Element> level = List.of(parent);
        for (var tag : tags) {
            final var next = new ArrayList<Element>();
            for (var element : level) {
                for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child instanceof Element e && e.getTagName().equals(tag)) {
                        next.add(e);
                    }
                }
            }
            level = next;
        }
        return level;
    }
}
