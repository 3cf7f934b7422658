// Stand-in for the native simulator (jni_sim_layer), which is not available: one run of the network.
package simstandin;

import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.SplittableRandom;

/**
 * A plain, deterministic event loop. Each flow's frames leave their source port at the IPDU offset
 * and period and cross each link of their path first-in first-out per egress port, at the link's
 * speed; a switch adds the ingress delay of the port that received the frame and holds the frame
 * in the high (priority 4 and up) or low buffer of its egress port until it is sent, dropping it
 * when that buffer is full. Events at the same time run in the order they were scheduled.
 */
final class Simulation {

    private static final String[] BUFFERS = {"HiBuf", "LoBuf"};
    /** Colour codes 0 to 5 are the shaper and gap colours of the Gantt chart; flows follow. */
    static final int FIRST_FLOW_COLOR = 6;
    private static final long DEFAULT_SEED = 0x5EEDL;
    private static final double PROPAGATION_SPEED = 2e8;
    private static final int PREAMBLE_BYTES = 8;
    private static final int HEADER_BYTES = 18;
    private static final int MIN_PAYLOAD_BYTES = 46;
    private static final int UDP_IP_HEADER_BYTES = 28;
    private static final int GAP_BITS = 96;

    private interface Action {
        void run() throws SQLException;
    }

    private record Event(double time, long sequence, Action action) {}

    private static final class Frame {
        final Topology.Flow flow;
        final int payload;
        /** When the frame was first seen at a port or device: the start times of its timers. */
        final Map<String, Double> stamps = new HashMap<>();

        Frame(Topology.Flow flow, int payload) {
            this.flow = flow;
            this.payload = payload;
        }

        /** Header, payload and check sequence: what a switch buffer holds. */
        int bytes() {
            return Math.max(payload, MIN_PAYLOAD_BYTES) + HEADER_BYTES;
        }

        /** The frame with its preamble, as sent on a link. */
        long wireBits() {
            return 8L * (bytes() + PREAMBLE_BYTES);
        }
    }

    private static final class Tx {
        final Frame frame;
        final Topology.Hop hop;
        int buffer;
        int blocks;
        double start;

        Tx(Frame frame, Topology.Hop hop) {
            this.frame = frame;
            this.hop = hop;
        }
    }

    private static final class PortState {
        final ArrayDeque<Tx> queue = new ArrayDeque<>();
        Tx current;
        double freeAt;
        double busy;
        final int[] used = new int[2];
        final int[] peak = new int[2];
        final long[] dropped = new long[2];
        final long[] transmitted = new long[2];
        /** Bits and frames sent per flow. */
        final Map<Topology.Flow, long[]> flows = new LinkedHashMap<>();
        long sentDatagrams;
        long receivedDatagrams;
    }

    private final Topology topology;
    private final ResultsDB db;
    private final Engine.Prepared run;
    private final double endTime;
    private final SplittableRandom random;
    private final PriorityQueue<Event> events =
            new PriorityQueue<>(Comparator.comparingDouble(Event::time).thenComparingLong(Event::sequence));
    private final Map<Topology.Port, PortState> states = new HashMap<>();
    private final Map<Topology.Link, Double> disableTimes = new HashMap<>();
    private final long[] flowDropped;
    private final long[] flowLost;
    private long sequence;
    private double now;
    private long processed;
    private long dropped;
    private long released;
    private long received;

    Simulation(Engine.Prepared run, ResultsDB db, double endTime) {
        this.topology = run.topology();
        this.db = db;
        this.run = run;
        this.endTime = endTime;
        this.random = new SplittableRandom((run.seed() == 0 ? DEFAULT_SEED : run.seed()) * 1_000_003L + run.run());
        this.flowDropped = new long[topology.flows.size()];
        this.flowLost = new long[topology.flows.size()];
    }

    /** Runs until the end time or a stop; answers the simulated time reached. */
    double run() throws SQLException {
        for (var link : topology.links.values()) {
            disableTimes.put(link, Double.isNaN(link.disableTime) ? random.nextDouble() * endTime : link.disableTime);
        }
        // Later runs shift each source host's releases by a random part of its shortest period.
        final var phases = new HashMap<String, Double>();
        if (run.run() > 1) {
            for (var flow : topology.flows) {
                phases.merge(flow.ipdu.sourceHost, flow.ipdu.period, Math::min);
            }
            phases.replaceAll((host, period) -> random.nextDouble() * period);
        }
        for (var flow : topology.flows) {
            if (flow.root != null && flow.ipdu.period > 0) {
                final var offset = Double.isNaN(flow.ipdu.offset)
                        ? random.nextDouble() * flow.ipdu.period : flow.ipdu.offset;
                release(flow, offset + phases.getOrDefault(flow.ipdu.sourceHost, 0.0), 0);
            }
        }
        boolean stopped = false;
        while (!events.isEmpty() && events.peek().time() <= endTime) {
            if (Engine.isStopping()) {
                stopped = true;
                break;
            }
            final var event = events.poll();
            now = event.time();
            event.action().run();
            Engine.progress(now, ++processed, dropped);
        }
        final var reached = stopped ? now : endTime;
        Engine.progress(reached, processed, dropped);
        writeResults(reached, stopped);
        return reached;
    }

    private void at(double time, Action action) {
        events.add(new Event(time, sequence++, action));
    }

    private void release(Topology.Flow flow, double first, long k) {
        final var time = first + k * flow.ipdu.period;
        if (time < endTime) {
            at(time, () -> {
                final var ipdu = flow.ipdu;
                final var bits = ipdu.bitSizeMin + random.nextInt(Math.max(1, ipdu.bitSizeMax - ipdu.bitSizeMin + 1));
                released++;
                ready(new Frame(flow, (bits + 7) / 8 + (flow.isDatagram ? UDP_IP_HEADER_BYTES : 0)), flow.root);
                release(flow, first, k + 1);
            });
        }
    }

    /** The frame is ready to be sent on the egress port of the hop. */
    private void ready(Frame frame, Topology.Hop hop) throws SQLException {
        final var port = hop.egress;
        final var flow = frame.flow;
        if (now >= disableTimes.get(port.link)) {
            flowLost[flow.index]++;
            dropped++;
            return;
        }
        frame.stamps.putIfAbsent(port.id, now);
        frame.stamps.putIfAbsent(port.device, now);
        final var state = state(port);
        final var tx = new Tx(frame, hop);
        if (port.isSwitch) {
            tx.buffer = flow.priority >= 4 ? 0 : 1;
            tx.blocks = (frame.bytes() + port.blockBytes - 1) / port.blockBytes;
            final var capacity = tx.buffer == 0 ? port.highBlocks : port.lowBlocks;
            if (state.used[tx.buffer] + tx.blocks > capacity) {
                state.dropped[tx.buffer]++;
                flowDropped[flow.index]++;
                dropped++;
                db.batch("insert into dropped_frame_stat values (?, ?, ?, ?)",
                        run.resource(port.id + "." + BUFFERS[tx.buffer]), run.run(), flow.name, now);
                return;
            }
            state.used[tx.buffer] += tx.blocks;
            state.peak[tx.buffer] = Math.max(state.peak[tx.buffer], state.used[tx.buffer]);
        }
        if (state.current == null) {
            start(port, state, tx, Math.max(now, state.freeAt));
        } else {
            state.queue.add(tx);
        }
    }

    private void start(Topology.Port port, PortState state, Tx tx, double time) {
        state.current = tx;
        tx.start = time;
        at(time + tx.frame.wireBits() / (double) port.linkSpeed(), () -> sent(port, state));
    }

    /** The last bit of the current frame has left the port. */
    private void sent(Topology.Port port, PortState state) throws SQLException {
        final var tx = state.current;
        final var flow = tx.frame.flow;
        state.current = null;
        state.freeAt = now + GAP_BITS / (double) port.linkSpeed();
        state.busy += state.freeAt - tx.start;
        if (!run.discardTasks()) {
            db.batch("insert into job (active_resource_id, task_id, start_time, end_time, color_code, run_id)"
                    + " values (?, ?, ?, ?, ?, ?)", run.resource(port.id + ".EI.Tx"), run.task(flow.name),
                    tx.start, now, FIRST_FLOW_COLOR + flow.index, run.run());
        }
        final var stat = state.flows.computeIfAbsent(flow, f -> new long[2]);
        stat[0] += tx.frame.wireBits();
        stat[1]++;
        if (flow.isDatagram) {
            state.sentDatagrams++;
        }
        if (port.isSwitch) {
            state.used[tx.buffer] -= tx.blocks;
            state.transmitted[tx.buffer]++;
        }
        stop(tx.frame, port.id);
        at(now + port.link.length / PROPAGATION_SPEED, () -> arrived(tx.frame, tx.hop));
        final var next = state.queue.poll();
        if (next != null) {
            start(port, state, next, state.freeAt);
        }
    }

    /** The last bit of the frame has reached the other end of the hop's link. */
    private void arrived(Frame frame, Topology.Hop hop) throws SQLException {
        final var port = hop.egress.peer();
        if (frame.flow.isDatagram) {
            state(port).receivedDatagrams++;
        }
        frame.stamps.putIfAbsent(port.id, now);
        stop(frame, port.id);
        stop(frame, port.device);
        if (hop.next.isEmpty()) {
            received++;
        }
        for (var next : hop.next) {
            at(now + port.ingressDelay, () -> ready(frame, next));
        }
    }

    /** Samples the timers of the frame's flow that stop at the port or device. */
    private void stop(Frame frame, String key) throws SQLException {
        for (var timer : frame.flow.timers) {
            final var start = frame.stamps.get(timer.start());
            if (timer.stop().equals(key) && !timer.start().equals(key) && start != null) {
                db.batch("insert into latency values (?, ?, ?)", run.timer(timer.name()), run.run(), (now - start) * 1000);
            }
        }
    }

    private PortState state(Topology.Port port) {
        return states.computeIfAbsent(port, p -> new PortState());
    }

    private void writeResults(double reached, boolean stopped) throws SQLException {
        final var k = run.run();
        for (var port : topology.ports.values()) {
            if (port.link == null) {
                continue;
            }
            final var state = state(port);
            final var tx = port.id + ".EI.Tx";
            final var rx = port.id + ".II.Rx";
            if (state.current != null) {
                state.busy += reached - state.current.start;
            }
            db.insert("insert into utilization values (?, ?, ?, ?)", run.resource(tx), k,
                    reached > 0 ? Math.min(100.0, 100.0 * state.busy / reached) : 0.0, reached);
            for (var entry : state.flows.entrySet()) {
                db.insert("insert into port_stat values (?, ?, ?, ?, ?, ?)", run.resource(tx), k,
                        entry.getKey().name, entry.getValue()[0], entry.getValue()[1],
                        FIRST_FLOW_COLOR + entry.getKey().index);
            }
            for (var type : new String[] {"UDP Datagram", "IPv4 Datagram"}) {
                if (state.sentDatagrams > 0) {
                    db.insert("insert into packet_counter values (?, ?, ?, ?, ?)",
                            run.resource(tx), k, state.sentDatagrams, type, reached);
                }
                if (state.receivedDatagrams > 0) {
                    db.insert("insert into packet_counter values (?, ?, ?, ?, ?)",
                            run.resource(rx), k, state.receivedDatagrams, type, reached);
                }
            }
            if (port.isSwitch) {
                for (int b = 0; b < 2; b++) {
                    final var capacity = b == 0 ? port.highBlocks : port.lowBlocks;
                    db.insert("insert into frame_buffer_utilization values (?, ?, ?, ?, ?, ?)",
                            run.resource(port.id + "." + BUFFERS[b]), k,
                            capacity > 0 ? 100.0 * state.peak[b] / capacity : 0.0,
                            state.dropped[b], state.transmitted[b], (long) capacity * port.blockBytes);
                }
            }
        }
        message(1, "Run %d of %d: %s s simulated%s, %d frames released, %d received, %d dropped, %d events"
                .formatted(k, run.maxRuns(), reached, stopped ? " (stopped)" : "", released, received, dropped, processed));
        for (var flow : topology.flows) {
            if (flow.root == null) {
                message(2, "Flow %s has no path and was not simulated".formatted(flow.name));
            }
            if (flowDropped[flow.index] > 0) {
                message(2, "Flow %s: %d frames dropped in full switch buffers".formatted(flow.name, flowDropped[flow.index]));
            }
            if (flowLost[flow.index] > 0) {
                message(2, "Flow %s: %d frames lost on disabled links".formatted(flow.name, flowLost[flow.index]));
            }
        }
        for (var name : topology.unmodelled) {
            message(2, "Flow %s was not simulated: bus frames and captured streams are not modelled".formatted(name));
        }
        db.insert("update info set end_time = ?, simulated_time = ?, run_count = ?",
                System.currentTimeMillis(), reached, k);
    }

    private void message(int type, String text) throws SQLException {
        db.insert("insert into message values (?, ?, ?)", type, text, run.run());
    }
}
