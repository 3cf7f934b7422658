/*
 * Tests the model that a Spring context builds from model-context.xml, sharing one context and one
 * Model across all tests. Before each test the example network is loaded again, so each test
 * starts from the same file. Error messages go to a static list instead of dialogs, and the list
 * is emptied before each test so a test can assert on its own messages. The tests read elements
 * and computed values, save the network and compare it with its source ignoring indentation, edit
 * in a transaction and undo and redo, load a file holding every element type, and build the
 * project's views.
 */
package com.talderex.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talderex.base.ErrorConsumer;
import com.talderex.base.XMLUtilities;
import com.talderex.model.attribute.LinkLength;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.flow.Sequence;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.data.LinkData;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.Host;
import com.talderex.model.type.flow.EthernetFrameNode;
import com.talderex.model.type.flow.EthernetFramePath;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.model.type.port.SwitchEthernetPort;
import com.talderex.base.Project;
import com.talderex.tsp.SwingDrawingView;
import com.talderex.tsp.SwingTreeView;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.view.TSAbstractModelView;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSBetweenTool;
import com.ralrotro.view.inspector.TSInspectorViewTableModel;
import com.ralrotro.view.inspector.swing.TSSwingInspectorView;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The model as 002 uses it: Project, DBModel, Model and tsp.Functions wired as spring.xml wires
 * them (model-context.xml), the project read from /tcn.tsp, a network read from a .tcn file, and
 * the views that the project creates.
 */
class ModelTest {

    /**
     * Created once in createContext and closed in close; every test uses the same beans.
     */
    private static ClassPathXmlApplicationContext context;
    private static Model model;
    /**
     * Filled by the ErrorConsumer delegate; cleared in loadExample so each test sees only its own
     * messages.
     */
    private static final List<String> errors = new ArrayList<>();

    @TempDir
    static Path home;

    @BeforeAll
    static void createContext() {
        // TCN.properties goes to the user's home, so the test gets its own
        System.setProperty("user.home", home.toString());
        // Set before the context starts, so messages reported while the beans are created also
        // land in errors.
        ErrorConsumer.setDelegate((title, message) -> errors.add(message));
        // Started only after user.home and the delegate are in place.
        context = new ClassPathXmlApplicationContext("model-context.xml");
        model = context.getBean(Model.class);
    }

    @BeforeEach
    void loadExample() throws Exception {
        errors.clear();
        // loadUI answers false when loading fails, so a broken example stops the test here rather
        // than in later assertions.
        assertTrue(model.loadUI(resource("example.tcn")));
    }

    @AfterAll
    static void close() {
        context.close();
    }

    @Test
    void readsElementsAndComputedValues() {
        // Sorted so the comparison does not depend on the order findAll streams the hosts in.
        assertEquals(List.of("Host1", "Host2"), Host.TI.findAll().map(host -> host.name().value()).sorted().toList());
        assertEquals(2, EthernetLink.TI.findAll().count());

        // getLinkSpeed, a TCNFunctions evaluator
        assertEquals(100000000L, EthernetLink.TI.get(Name.of("L2")).computedSpeed());
        // getLinkPartner, and one for a port on no link
        HostEthernetPort host2Port = HostEthernetPort.get(Name.of("Host2"), PortNumber.of(1));
        // The partner comes as a PortID of device and port, so Host2's port 1 gives Switch1.Port2.
        assertEquals(Optional.of(PortID.of("Switch1.Port2")), host2Port.linkPartner());
        assertEquals(Optional.empty(), SwitchEthernetPort.get(Name.of("Switch1"), PortNumber.of(3)).linkPartner());
        // plain expressions of the project file, found through the index
        EthernetFramePath path = EthernetFramePath.get(Name.of("EthernetFrame1"), Position.of(1));
        assertEquals(Name.of("EthernetFrame1"), path.flowName());
        // A node is keyed by flow name, path position and sequence; sequence 3 on path 1 is the
        // device Host2.
        EthernetFrameNode node = EthernetFrameNode.get(Name.of("EthernetFrame1"), Position.of(1), Sequence.of(3));
        assertEquals("Host2", node.device().name().value());
        assertEquals(Position.of(1), node.pathPosition());
    }

    @Test
    void writesTheSameNetworkBack(@TempDir Path directory) throws Exception {
        Path written = directory.resolve("written.tcn");
        // Saves the network loaded by loadExample into this test's own temporary directory.
        assertTrue(Network.save(written));
        // parse answers an Optional; orElseThrow fails the test if either file cannot be parsed.
        Document expected = XMLUtilities.parse(resource("example.tcn")).orElseThrow();
        Document actual = XMLUtilities.parse(written).orElseThrow();
        // isEqualNode compares names, attributes and text, so whitespace between elements is
        // removed first; on failure the written file's text is the message.
        assertTrue(stripWhitespace(expected).isEqualNode(stripWhitespace(actual)), Files.readString(written));
    }

    @Test
    void editsInATransactionAndUndoesAndRedoes() {
        // One undo afterwards reverts both the new host and the new length, so the two edits count
        // as one step.
        try (ITransaction transaction = model.createTransaction()) {
            // The new host takes the name Host3 after Host1 and Host2 of the example.
            Host.addDefault(transaction);
            EthernetLink.TI.get(Name.of("L1")).edit(transaction, LinkData.of(LinkLength.of(2.5)));
        }
        assertTrue(Host.TI.find(Name.of("Host3")).isPresent());
        assertEquals(2.5, EthernetLink.TI.get(Name.of("L1")).data().length().value());

        model.undo();
        assertFalse(Host.TI.find(Name.of("Host3")).isPresent());
        // 0.1 is the length L1 has in example.tcn.
        assertEquals(0.1, EthernetLink.TI.get(Name.of("L1")).data().length().value());

        model.redo();
        assertTrue(Host.TI.find(Name.of("Host3")).isPresent());
        assertEquals(2.5, EthernetLink.TI.get(Name.of("L1")).data().length().value());
        // Checked last so that messages from undo and redo are included.
        assertEquals(List.of(), errors);
    }

    @Test
    void holdsEveryElementTypeWithAllItsAttributes() throws Exception {
        // Replaces the example loaded by loadExample with a file from the /tcn resources.
        assertTrue(model.loadUI(Path.of(ModelTest.class.getResource("/tcn/all-elements.tcn").toURI())));
        assertEquals(List.of(), errors);
        Set<String> types = new TreeSet<>();
        for (TSModelElement element : model.to().to().getModelElements()) {
            types.add(element.getTypeName());
            // every attribute 002 reads or writes exists, and every computed one evaluates
            element.getAttributeNames().forEach(element::getAttributeValue);
        }
        // all but LinkRoute, which only view modes create
        Set<String> expected = new TreeSet<>();
        // Each enum constant gives its type name through tsName; together they are the types the
        // file is meant to cover.
        for (DBElementType type : DBElementType.values()) {
            expected.add(type.tsName());
        }
        expected.remove("LinkRoute");
        // Compared as sorted sets, so a missing and an extra type both show in the failure.
        assertEquals(expected, types);
        // the slower end decides: 1 Gbit/s host port, 100 Mbit/s switch port
        assertEquals(100000000L, EthernetLink.TI.get(Name.of("L1")).computedSpeed());
    }

    @Test
    void projectCreatesTheViewsOfTheProjectFile() throws Exception {
        Project project = context.getBean(Project.class);
        TSSwingTreeView tree = project.createTreeView();
        TSSwingInspectorView inspector = project.createInspectorView();
        TSSwingDrawingView drawing = project.createDrawingView();
        assertEquals(SwingTreeView.class, tree.getClass());
        assertEquals(SwingDrawingView.class, drawing.getClass());
        // If getTool gives null, instanceof is false and the assertion fails as well.
        assertTrue(drawing.getSwingCanvas().getToolManager().getTool("AddConnectionBetweenTool") instanceof TSBetweenTool);

        // the views follow the model they were given; the program loads on the event dispatch thread
        Path example = resource("example.tcn");
        // The views exist before this load so they follow it; an AssertionError in the lambda
        // comes back from invokeAndWait as InvocationTargetException and fails the test.
        SwingUtilities.invokeAndWait(() -> assertTrue(model.loadUI(example)));
        // Root child 0 is the Devices group, its first child Host1, and Host1's first child its
        // port.
        TSTreeNode devices = tree.getTreeModel().getRoot().getChildAt(0);
        TSTreeNode host1 = devices.getChildAt(0);
        assertEquals(List.of("Devices", "Host1", "Port1"), List.of(devices.getValue(), host1.getValue(), host1.getChildAt(0).getValue()));
        // Walks down by index to the node named Path 1, whose child at index 1 is Switch1; the
        // indices hold for the tree of example.tcn.
        TSTreeNode path = tree.getTreeModel().getRoot().getChildAt(5).getChildAt(0).getChildAt(0);
        assertEquals(List.of("Path 1", "Switch1"), List.of(path.getValue(), path.getChildAt(1).getValue()));

        // what is selected in the tree shows in the inspector, computed attributes included
        SwingUtilities.invokeAndWait(() -> tree.selectViewObject(tree.getMapper().getModelElement(host1)));
        TSInspectorViewTableModel table = inspector.getTableModel();
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            rows.add(table.getValueAt(row, 0) + "=" + table.getValueAt(row, 1));
        }
        // The first row is left out; the rows after it read name, drift and template as
        // label=value.
        assertEquals(List.of("name=Host1", "drift=1.0", "template=HostTemplate"), rows.subList(1, rows.size()));
        // and is only shown there: the application edits its elements through its dialogs
        assertFalse(inspector.getTable().isCellEditable(1, 1));
        // the other tests change the model off the event dispatch thread, where no view may follow it
        SwingUtilities.invokeAndWait(() -> List.of(tree, inspector, drawing).forEach(TSAbstractModelView::close));
    }

    /**
     * Path.of(URI) needs the resource to be a plain file on disk, not an entry in a jar.
     */
    private static Path resource(String name) throws Exception {
        return Path.of(ModelTest.class.getResource("/model/" + name).toURI());
    }

    /** The document without whitespace-only text, so that indentation does not count. */
    private static Node stripWhitespace(Document document) {
        // normalizeDocument merges adjacent text nodes, so each whitespace run becomes one node to
        // remove.
        document.normalizeDocument();
        // Collected first and removed after, since removing a child during the walk would break
        // its getNextSibling chain.
        List<Node> blanks = new ArrayList<>();
        collectBlanks(document.getDocumentElement(), blanks);
        blanks.forEach(blank -> blank.getParentNode().removeChild(blank));
        // Returning the root element makes the comparison cover the element tree without
        // document-level nodes.
        return document.getDocumentElement();
    }

    private static void collectBlanks(Node node, List<Node> blanks) {
        // Recurses into every child, text nodes included; those have no children, so the call
        // returns at once.
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Only all-blank text is removed; text with any visible character is kept whole,
            // surrounding spaces included.
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().isBlank()) {
                blanks.add(child);
            }
            collectBlanks(child, blanks);
        }
    }
}
