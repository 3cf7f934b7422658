/*
 * Checks TCNData, which gives .tcn network content a Status, in both of its forms: FileSystem for
 * a path and Memory for a string. NETWORK is a valid network, and each variant is made from it by
 * one string replace so that it fails at one known stage; other tests call XMLUtilities directly
 * for the schema pass and for the rules pass. Because every variant depends on an exact substring
 * of NETWORK, an edit to NETWORK can turn a replace into no change at all. A static folder is set
 * as user.home before any test runs, and each test writes its files to a fresh folder.
 */
package com.talderex.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talderex.model.Model;
import com.talderex.model.Network;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The checks of a .tcn file before it is loaded or simulated: each status of TCNData from the file
 * that causes it, the schema (/xsd/tcn40.xsd), the rules (/xsl/tcn40.xsl) and the upgrade. Its
 * networks are also the files of ValidateUpgradeCLITest.
 */
public class TCNDataTest {
    /** Two hosts on one switch, one Ethernet frame from Host1 to Host2. */
    public static final String NETWORK = """
            <?xml version="1.0" encoding="UTF-8"?>
            <Network version="40">
              <EthernetFrames>
                <EthernetFrame delivery="unicast" ipdu="IPDU1" name="Frame1" sourcePort="Host1.Port1" vid="1">
                  <Path>
                    <Node name="Host1"/>
                    <Node name="Switch1"/>
                    <Node name="Host2"/>
                  </Path>
                </EthernetFrame>
              </EthernetFrames>
              <EthernetLinks>
                <EthernetLink name="L1">
                  <EthernetPort name="Switch1.Port1"/>
                  <EthernetPort name="Host1.Port1"/>
                </EthernetLink>
                <EthernetLink name="L2">
                  <EthernetPort name="Switch1.Port2"/>
                  <EthernetPort name="Host2.Port1"/>
                </EthernetLink>
              </EthernetLinks>
              <Hosts>
                <Host name="Host1">
                  <EthernetPorts>
                    <EthernetPort name="Port1" portNumber="1" queueCount="4" schedulingPolicy="SPS" speed="100000000"/>
                  </EthernetPorts>
                </Host>
                <Host name="Host2">
                  <EthernetPorts>
                    <EthernetPort name="Port1" portNumber="1" queueCount="4" schedulingPolicy="SPS" speed="100000000"/>
                  </EthernetPorts>
                </Host>
              </Hosts>
              <IPDUs>
                <IPDU bitSize="64" name="IPDU1" offset="0" period="0.001" sourceHost="Host1"/>
              </IPDUs>
              <Switches>
                <Switch name="Switch1">
                  <EthernetPort name="Port1" portNumber="1" queueCount="4" schedulingPolicy="SPS" speed="100000000"/>
                  <EthernetPort name="Port2" portNumber="2" queueCount="4" schedulingPolicy="SPS" speed="100000000"/>
                </Switch>
              </Switches>
            </Network>
            """;

    /** NETWORK broken for the schema: the IPDU has no period. */
    public static final String INVALID_FOR_SCHEMA = NETWORK.replace(" period=\"0.001\"", "");

    /** NETWORK with a dangling reference: link L2 ends at a port that Host2 does not have. */
    public static final String DANGLING_REFERENCE = NETWORK.replace("name=\"Host2.Port1\"", "name=\"Host2.Port2\"");

    /** NETWORK of an older version. */
    public static final String OLDER_VERSION = NETWORK.replace("version=\"40\"", "version=\"38\"");

    /**
     * A new folder for each test, where check writes its files.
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

    private TCNData.FileSystem check(String name, String content) throws IOException {
        // The given name, extension included, becomes the file name, so the name alone decides the
        // WRONG_EXTENSION case.
        return TCNData.FileSystem.of(Files.writeString(dir.resolve(name), content));
    }

    @Test
    void networkWrittenByTheModelIsValid() throws Exception {
        // The Spring context supplies the Model bean; the try closes the context when the test
        // ends.
        try (var context = new ClassPathXmlApplicationContext("model-context.xml")) {
            // Every element and attribute, read into the model and written back by Network.
            final var model = context.getBean(Model.class);
            // getResource gives null when the fixture is not on the test class path, so the test
            // fails on this line.
            assertTrue(model.loadTest(Path.of(TCNDataTest.class.getResource("/tcn/all-elements.tcn").toURI())));
            final Path file = dir.resolve("written.tcn");
            // The save comes after the load, and this check relies on it writing the network that
            // was just read.
            assertTrue(Network.save(file));

            final var data = TCNData.FileSystem.of(file);
            // The supplier is called only on failure, and it shows why the written file was
            // rejected.
            assertEquals(TCNData.Status.OK, data.status(), data::message);
            // In memory the content is read twice, by the schema and by the rules.
            assertEquals(TCNData.Status.OK, TCNData.Memory.of(Files.readString(file)).status());
        }
    }

    @Test
    void eachStatusArisesFromItsFile() throws IOException {
        // Each case changes one thing from the valid network: the file is missing, the name ends
        // in .xml, the closing tag is dropped, or the version attribute is dropped.
        assertEquals(TCNData.Status.NON_EXISTING_FILE, TCNData.FileSystem.of(dir.resolve("none.tcn")).status());
        assertEquals(TCNData.Status.WRONG_EXTENSION, check("network.xml", NETWORK).status());
        assertEquals(TCNData.Status.XML_MALFORMED, check("malformed.tcn", NETWORK.replace("</Network>", "")).status());
        // Without a version attribute the content is well formed, yet it is answered as
        // INVALID_XML rather than INVALID_XSD.
        assertEquals(TCNData.Status.INVALID_XML, check("noversion.tcn", NETWORK.replace(" version=\"40\"", "")).status());
        assertEquals(TCNData.Status.OK, check("valid.tcn", NETWORK).status());

        final var older = check("older.tcn", OLDER_VERSION);
        assertEquals(TCNData.Status.UPGRADE_NEEDED, older.status());
        // version() gives the number read from the version attribute.
        assertEquals(38, older.version());

        // The schema's error names the line of the IPDU and the missing attribute.
        final var invalidXSD = check("schema.tcn", INVALID_FOR_SCHEMA);
        assertEquals(TCNData.Status.INVALID_XSD, invalidXSD.status());
        // The space after <IPDU keeps <IPDUs> from matching, so takeWhile counts the 34 lines
        // above the IPDU element and ipduLine is 35, the element's line counted from 1; removing
        // an attribute leaves every line where it was.
        final long ipduLine = 1 + NETWORK.lines().takeWhile(line -> !line.contains("<IPDU ")).count();
        // The schema's message must begin with the line number and a colon, and it must name the
        // attribute.
        assertTrue(invalidXSD.message().startsWith(ipduLine + ":") && invalidXSD.message().contains("'period'"), invalidXSD::message);

        final var invalidXSL = check("reference.tcn", DANGLING_REFERENCE);
        assertEquals(TCNData.Status.INVALID_XSL, invalidXSL.status());
        // The rules name the element's kind and name, then the reference they cannot resolve; the
        // only change here is Host2.Port1 renamed to Host2.Port2 in link L2.
        assertEquals("EthernetLink L2: there is no Ethernet port Host2.Port2", invalidXSL.message());
    }

    @Test
    void schemaRejectsWhatTheReaderCannotTake() {
        // What the reader would fail on, or read into a model that breaks.
        final Map<String, String> changes = Map.of(
                "name=\"Host2\"", "name=\"Host.2\"",
                "speed=\"100000000\"/>\n    </Switch>", "speed=\"12\"/>\n    </Switch>",
                "schedulingPolicy=\"SPS\"", "schedulingPolicy=\"FIFO\"",
                "<Node name=\"Host2\"/>\n      </Path>", "<Node name=\"Host2\"/>\n      </Path>\n      <IPDUMapping name=\"IPDU1\"/>",
                "<EthernetPort name=\"Switch1.Port1\"/>", "",
                "offset=\"0\"", "offset=\"0,5\"");
        // Each change is applied alone to a fresh copy of NETWORK, so no case affects another;
        // Map.of gives them in no set order.
        changes.forEach((from, to) -> {
            // If NETWORK no longer contains a key, the replace would change nothing, so the test
            // fails here with that key as the message rather than further down.
            assertTrue(NETWORK.contains(from), from);
            final var result = XMLUtilities.validateXSD(XMLSource.of(NETWORK.replace(from, to)));
            // The changed text is the assertion message, which names the change the schema let
            // through.
            assertEquals(XMLUtilities.XSDResult.Type.INVALID, result.type(), to);
        });
    }

    @Test
    void rulesReportEachFindingOnItsLine() {
        // Renaming Host2 to Switch1 duplicates that name and Switch1.Port1, and it leaves Host2
        // and Host2.Port1 unresolved; vid 7 names a VLAN that does not exist, the IPDU loses its
        // offset, and the timer starts at a host port.
        final String network = NETWORK
                .replace("<Host name=\"Host2\">", "<Host name=\"Switch1\">")
                .replace("vid=\"1\"", "vid=\"7\"")
                .replace(" offset=\"0\"", "")
                .replace("</Network>", "<Timers><Timer name=\"T1\" object=\"Frame1\" start=\"Host1.Port1\""
                        + " stop=\"Switch1.Port2\" triggerOn=\"frame\"/></Timers></Network>");
        // validate answers an Optional, and orElseThrow fails the test if no error is reported.
        final var error = XMLUtilities.validate(XMLSource.of(network), false).orElseThrow();
        // All the findings come in one message, one per line and in this order, so a change in the
        // order of the rules breaks this test.
        assertEquals(List.of(
                "Name Switch1 is used by 2 elements; a host, switch, sensor or bus name must be unique",
                "Port Switch1.Port1 is used by 2 ports",
                "EthernetFrame Frame1: there is no VLAN with id 7",
                "EthernetFrame Frame1: there is no host, switch or sensor Host2",
                "EthernetLink L2: there is no Ethernet port Host2.Port1",
                "IPDU IPDU1: needs offset or randomOffset=\"true\"",
                "Timer T1: there is no switch Ethernet port Host1.Port1"), error.message().lines().toList());
        // Called alone, validate checks the schema first and answers its errors.
        assertEquals(XMLUtilities.validateXSD(XMLSource.of(INVALID_FOR_SCHEMA)).message(),
                     XMLUtilities.validate(XMLSource.of(INVALID_FOR_SCHEMA), false).orElseThrow().message());
    }

    @Test
    void upgradeCarriesTheNetworkOverToVersion40() {
        // For an older version, content() holds the upgraded text.
        final var older = TCNData.Memory.of(OLDER_VERSION);
        assertEquals(TCNData.Status.UPGRADE_NEEDED, older.status());
        final String upgraded = older.content().orElseThrow();
        // strip removes NETWORK's trailing newline, so the upgrade changes nothing of the older
        // text but its version.
        assertEquals(NETWORK.strip(), upgraded);
        assertEquals(TCNData.Status.OK, TCNData.Memory.of(upgraded).status());
    }
}
