/*
 * Writes a small network of two hosts and one switch to a temporary folder, runs SimulatorCLI.main
 * on it, and reads the results back through DBManager: the run metadata, the timer latencies, the
 * jobs, the messages of each run, and a latency CSV. Log lines are captured by
 * ValidateUpgradeCLITest.run and compared with the texts RS builds from the same keys, so the
 * expected messages follow the bundle. The expected latency is worked out from the network's
 * speeds, frame size, ingress delay and cable lengths, and every sample must match it to within
 * 1e-9 ms. The last test drives SimulatorProxy from two threads in order to stop a run while it is
 * going.
 */
package com.talderex.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talderex.base.RS;
import com.talderex.database.DBManager;
import com.talderex.database.RunID;
import com.talderex.database.Seed;
import com.talderex.simulator.SimulationInfo;
import com.talderex.simulator.SimulatorProxy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SimulatorCLI on the simulator stand-in (libjni_sim_layer.so, on java.library.path through the
 * surefire configuration), read back through DBManager.
 */
class SimulatorCLITest {

    /** Two hosts and a switch; one UDP datagram of a 100-byte IPDU every ms with a timer from end to end. */
    private static final String NETWORK = """
            <?xml version="1.0" encoding="UTF-8"?>
            <Network version="40">
              <Comment>Two hosts, one switch, one UDP datagram with a timer</Comment>
              <EthernetLinks>
                <EthernetLink name="L1">
                  <EthernetPort name="Switch1.Port1"/>
                  <EthernetPort name="Host1.Port1"/>
                </EthernetLink>
                <EthernetLink length="2" name="L2">
                  <EthernetPort name="Switch1.Port2"/>
                  <EthernetPort name="Host2.Port1"/>
                </EthernetLink>
              </EthernetLinks>
              <Hosts>
                <Host name="Host1">
                  <EthernetPorts>
                    <EthernetPort macAddress="02:00:00:00:00:01" name="Port1" portNumber="1" queueCount="4" schedulingPolicy="SPS" speed="100000000"/>
                  </EthernetPorts>
                </Host>
                <Host name="Host2">
                  <EthernetPorts>
                    <EthernetPort macAddress="02:00:00:00:00:02" name="Port1" portNumber="1" queueCount="4" schedulingPolicy="SPS" speed="1000000000"/>
                  </EthernetPorts>
                </Host>
              </Hosts>
              <IPDUs>
                <IPDU bitSize="800" name="IPDU1" offset="0.0001" period="0.001" sourceHost="Host1"/>
              </IPDUs>
              <Switches>
                <Switch name="Switch1">
                  <EthernetPort ingressDelay="0.000003" name="Port1" portNumber="1" queueCount="4" schedulingPolicy="SPS" speed="100000000"/>
                  <EthernetPort ingressDelay="0.0000003" name="Port2" portNumber="2" queueCount="4" schedulingPolicy="SPS" speed="1000000000"/>
                </Switch>
              </Switches>
              <Timers>
                <Timer name="Timer1" object="UDPDatagram1" start="Host1.Port1" stop="Host2.Port1" triggerOn="datagram"/>
              </Timers>
              <UDPDatagrams>
                <UDPDatagram delivery="unicast" ipdu="IPDU1" name="UDPDatagram1" sourcePort="Host1.Port1" vid="1">
                  <Path>
                    <Node name="Host1"/>
                    <Node name="Switch1"/>
                    <Node name="Host2"/>
                  </Path>
                </UDPDatagram>
              </UDPDatagrams>
              <Vlans>
                <Vlan name="VLAN1" vid="1">
                  <EthernetPort name="Switch1.Port1" tagged="false"/>
                  <EthernetPort name="Switch1.Port2" tagged="false"/>
                </Vlan>
              </Vlans>
            </Network>
            """;

    /**
     * Last bit received at Host2.Port1 after it was ready at Host1.Port1: 100 bytes of IPDU, 28
     * of UDP and IP, 18 of Ethernet header and check sequence and 8 of preamble, sent at 100 Mbit/s
     * and then at 1 Gbit/s, the switch's ingress delay of 3 µs, and 0.1 m + 2 m of cable.
     */
    private static final double LATENCY_MS =
            1000 * (8 * 154 / 100e6 + 0.1 / 2e8 + 3e-6 + 8 * 154 / 1e9 + 2 / 2e8);

    /**
     * A new folder for each test, holding its network.tcn and its outputs.
     */
    @TempDir
    Path dir;

    @TempDir
    static Path home;

    @BeforeAll
    static void keepHome() {
        // the program's folder .TaldeRex goes to the user's home, so the test gets its own
        System.setProperty("user.home", home.toString());
    }

    private Path network(String xml) throws IOException {
        // The file name is always the same, so a second call in one test would overwrite the first
        // file.
        return Files.writeString(dir.resolve("network.tcn"), xml);
    }

    /** Runs SimulatorCLI.main and answers the lines it logged, each as "LEVEL message". */
    private static List<String> run(String... args) {
        // Shares the log capture of ValidateUpgradeCLITest, which listens on the root logger only
        // while main runs.
        return ValidateUpgradeCLITest.run(SimulatorCLI::main, args);
    }

    @Test
    void simulatesNetworkIntoDatabaseAndLatencyCSV() throws IOException {
        final var tcn = network(NETWORK);
        // The out folder is not created here, so the CLI must create the parent folders of both
        // outputs.
        final var db = dir.resolve("out/results.sqlite");
        final var csv = dir.resolve("out/latency.csv");

        // -t 0.01 simulates 10 ms, and a 1 ms period that starts at 0.1 ms gives ten releases;
        // -latency asks for the CSV.
        final var log = run("-t", "0.01", "-db", db.toString(), "-latency", csv.toString(), tcn.toString());

        // The arguments given to RS.of must match those the CLI uses: the path, the time, the
        // default RunID and a single run.
        assertTrue(log.contains("INFO " + RS.of("cli.simulator.simulator.run", tcn, 0.01, RunID.of(), 1)), log::toString);
        assertTrue(log.contains("INFO " + RS.of("cli.simulator.csv.latency.generate", csv)), log::toString);
        final var metaData = DBManager.metaData(db).orElseThrow();
        assertEquals(2, metaData.version());
        assertEquals(1, metaData.runCount());
        // The elapsed time equals the requested 0.01, so the run went all the way to its end.
        assertEquals(0.01, metaData.elapsedTime());
        assertEquals(tcn.toString(), metaData.tcnPath());
        // The database keeps the network's XML unchanged, trailing newline included.
        assertEquals(NETWORK, metaData.tcnContent());
        assertTrue(metaData.hasJobs() && metaData.hasLatency() && metaData.hasJitter());
        // Equal start and end times are accepted.
        assertFalse(metaData.simulationEndTime().isBefore(metaData.simulationStartTime()));

        final var results = DBManager.create(db);
        assertTrue(results.connect());
        // The network has one timer, so the first latency object is Timer1.
        final var timer = results.latencyObjects().getFirst();
        assertEquals(List.of("Timer1", "UDPDatagram1", "Host1.Port1", "Host2.Port1"),
                List.of(timer.name(), timer.flowName(), timer.sampledFrom(), timer.sampledTo()));
        // Releases at 0.1 ms, 1.1 ms ... 9.1 ms.
        assertEquals(10, timer.values().size());
        // The 154 bytes are 1232 bits, which take 12.32 µs at 100 Mbit/s and 1.232 µs at 1 Gbit/s;
        // adding the 3 µs ingress of Port1 (where the frame enters) and 0.0005 + 0.01 µs of cable
        // gives 16.5625 µs, or 0.0165625 ms.
        timer.values().forEach(value -> assertEquals(LATENCY_MS, value, 1e-9));
        // Only these two resources have jobs; sorting makes the check independent of the order in
        // which the database answers.
        assertEquals(List.of("Host1.Port1.EI.Tx", "Switch1.Port2.EI.Tx"),
                results.activeResourcesWithJobs().stream().map(r -> r.name()).sorted().toList());
        results.disconnect();

        final var lines = Files.readAllLines(csv);
        assertEquals(10, lines.size());
        // Each line is the quoted timer name and then the quoted latency in ms, 0.0165625; the
        // count of 10 shows there is no header line.
        assertTrue(lines.stream().allMatch(line -> line.matches("\"Timer1\",\"0\\.016562\\d*\"")), lines::toString);
    }

    @Test
    void laterRunsAppendToTheSameDatabase() throws IOException {
        final var db = dir.resolve("runs.sqlite");

        // as the program saves it: the switch ports' delays are their speeds' defaults, left out
        run("-r", "3", "-t", "0.002", "-db", db.toString(),
                network(NETWORK.replaceAll(" ingressDelay=\"[^\"]*\"", "")).toString());

        final var metaData = DBManager.metaData(db).orElseThrow();
        // -r 3 records three runs in one database.
        assertEquals(3, metaData.runCount());
        // Unlike the first test, these runs record no jobs.
        assertFalse(metaData.hasJobs());
        final var results = DBManager.create(db);
        assertTrue(results.connect());
        for (int run = 1; run <= 3; run++) {
            // Each of the three runs has exactly one message under its own RunID.
            assertEquals(1, results.messages(RunID.of(run)).size());
        }
        // With the ingress delays removed the latency is still LATENCY_MS, so the default that
        // Port1's 100 Mbit/s speed takes is also 3 µs.
        results.latencyObjects().getFirst().values().forEach(value -> assertEquals(LATENCY_MS, value, 1e-9));
        results.disconnect();
    }

    @Test
    void logsAnErrorForEachBadCommandLineAndModel() throws IOException {
        final var tcn = network(NETWORK).toString();
        final var missing = dir.resolve("missing.tcn");
        // An empty network, which is expected to be refused when it is simulated.
        final var empty = Files.writeString(dir.resolve("empty.tcn"), "<?xml version=\"1.0\"?><Network version=\"40\"/>");
        // Taking Switch1 out of the path asks for a link from Host1 straight to Host2, and there
        // is none.
        final var unlinked = Files.writeString(dir.resolve("unlinked.tcn"),
                NETWORK.replace("<Node name=\"Switch1\"/>", ""));

        // With no arguments, the usage text is the second line logged.
        assertEquals("INFO " + RS.of("cli.simulator.usage"), run().get(1));
        assertEquals(List.of("ERROR " + RS.of("cli.simulator.arg.unknown", "-x")), errors(run("-x", tcn)));
        assertEquals(List.of("ERROR " + RS.of("cli.simulator.arg.duplicate", "-t")), errors(run("-t", "1", "-t", "2", tcn)));
        assertEquals(List.of("ERROR " + RS.of("cli.simulator.arg.parameter", "-db")), errors(run("-db", tcn)));
        assertEquals(List.of("ERROR " + RS.of("cli.simulator.arg.time.format")), errors(run("-t", "1s", tcn)));
        assertEquals(List.of("ERROR " + RS.of("cli.simulator.arg.tcn.exists", missing)), errors(run(missing.toString())));
        assertEquals(List.of("ERROR " + RS.of("cli.simulator.arg.tcn.simulate", empty)), errors(run(empty.toString())));
        // The engine's own error, as the CLI logs it.
        assertEquals(List.of("ERROR Flow UDPDatagram1: no Ethernet link from Host1 to Host2"),
                errors(run("-experimental", unlinked.toString())));
    }

    /**
     * Keeps only the ERROR lines, so INFO output such as the usage has no effect on the
     * comparisons above.
     */
    private static List<String> errors(List<String> log) {
        return log.stream().filter(line -> line.startsWith("ERROR")).toList();
    }

    @Test
    void aSecondProxyStopsTheRunThatTheFirstOneWatches() throws Exception {
        // The watcher loads the network and opens the database; the runner and the stopper are
        // other proxies, and the test relies on their calls reaching the run that the watcher set
        // up.
        final var watcher = new SimulatorProxy();
        final var db = dir.resolve("stopped.sqlite");
        watcher.readFile(network(NETWORK), db, Seed.of(), true, RunID.of(), 1);
        // 1000 is far more than the test waits, so the run is still going when the stop is sent.
        final var runner = new Thread(() -> new SimulatorProxy().startSimulation(1000));
        runner.start();

        final var info = new SimulationInfo();
        // Polls until the first event has been processed, so the stop arrives after the run has
        // begun; isAlive ends the loop if the thread finishes first.
        while (info.eventsProcessed == 0 && runner.isAlive()) {
            watcher.getSimulationInfo(info);
        }
        new SimulatorProxy().stopSimulation();
        // join waits at most 10 s; the next assertion fails if the stop did not end the run.
        runner.join(10_000);

        assertFalse(runner.isAlive());
        watcher.getSimulationInfo(info);
        // The run stopped partway, after some time had passed and well before 1000.
        assertTrue(info.elapsedTime > 0 && info.elapsedTime < 1000, () -> String.valueOf(info.elapsedTime));
        // The database records the elapsed time at which the run stopped.
        assertEquals(info.elapsedTime, DBManager.metaData(db).orElseThrow().elapsedTime());
    }
}
