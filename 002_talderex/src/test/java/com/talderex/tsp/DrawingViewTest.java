/*
 * Drives the drawing view of the full application context, created on the event dispatch thread
 * after the look and feel is set, with error messages collected in a static list instead of
 * dialogs. Before each test the example network is loaded through TCNFileManager and the list
 * emptied, so messages of that load never count. Tools are chosen through DrawingActionFactory
 * actions and fed synthetic mouse press, drag and release events on the canvas; file choosers and
 * print dialogs are found among the showing windows and answered. Results are read back from the
 * displayed graph and from the model elements behind it. Every Swing call goes through onEdt,
 * which runs it with invokeAndWait and rethrows its checked exception on the test thread.
 */
package com.talderex.tsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.talderex.app.Layout;
import com.talderex.app.action.DrawingActionFactory;
import com.talderex.app.action.PrintActionFactory;
import com.talderex.base.ErrorConsumer;
import com.talderex.base.RS;
import com.talderex.base.TCNFileManager;
import com.talderex.base.TCNSystem;
import com.talderex.model.ITransaction;
import com.talderex.model.Model;
import com.talderex.model.type.Host;
import com.talderex.ui.LookAndFeel;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSTransform;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import javax.print.PrintServiceLookup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ApplicationContext;

/**
 * The drawing view as the program shows it: spring.xml started behind the licence as the
 * application starts it, a network loaded through TCNFileManager, the tools driven by mouse
 * events on the canvas and the status bar and File menu actions run as their buttons run them.
 */
class DrawingViewTest {

    /** Where the cups-pdf printer writes: the PDF folder of the real home. */
    private static final Path PDFS = Path.of(System.getProperty("user.home"), "PDF");

    @TempDir
    static Path home;

    /**
     * Looked up once after the context starts; every test works on the same view and model, reset
     * only by the reload in loadExample.
     */
    private static ApplicationContext context;
    private static Model model;
    private static TSSwingDrawingView view;
    private static DrawingActionFactory actions;
    /**
     * Messages that would open error dialogs; loadExample clears those of its own load.
     */
    private static final List<String> errors = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // TCN.properties goes to the user's home, so the test gets its own
        System.setProperty("user.home", home.toString());
        // The context is created on the event dispatch thread after LookAndFeel.set, as the
        // application starts it, so Swing components the beans build are made on that thread.
        SwingUtilities.invokeAndWait(() -> {
            LookAndFeel.set();
            context = TCNSystem.createApplicationContext();
        });
        ErrorConsumer.setDelegate((title, message) -> errors.add(message));
        model = context.getBean(Model.class);
        // The view of the ModelDrawing bean is the canvas every helper below reads from and sends
        // events to.
        view = context.getBean(ModelDrawing.class).view();
        actions = context.getBean(DrawingActionFactory.class);
    }

    @BeforeEach
    void loadExample() throws Exception {
        // load runs on the event dispatch thread and asserts that TCNFileManager reports success.
        load("/model/example.tcn");
        // Cleared after the load so only the test's own messages count.
        errors.clear();
    }

    @Test
    void drawsANodePerDeviceAndAnEdgePerLinkBetweenThePortsOfTheLink() throws Exception {
        // Replaces the example with the file that holds every element type.
        load("/tcn/all-elements.tcn");
        Set<String> nodes = new TreeSet<>();
        graph().nodes().forEach(node -> nodes.add(node.getText()));
        // One node per device: the node texts equal the names of all elements of the six device
        // types.
        assertEquals(names("Host", "Switch", "Sensor", "CANBus", "LINBus", "FlexRayBus"), nodes);

        // Keyed by oid so each edge is paired with the model element it shows and its type.
        Map<Object, String> edges = new TreeMap<>();
        for (TSEEdge edge : graph().edges()) {
            edges.put(element(edge).getAttributeValue("oid"), element(edge).getTypeName());
        }
        Map<Object, String> links = new TreeMap<>();
        // Every type whose elements are expected as edges: the four link types and the four timer
        // types.
        for (String type : List.of("EthernetLink", "CANLink", "LINLink", "FlexRayLink", "EthernetFrameTimer",
                "UDPDatagramTimer", "CapturedStreamTimer", "IPDUTimer")) {
            view.getModel().getModelElements(type).forEach(link -> links.put(link.getAttributeValue("oid"), type));
        }
        // Equal maps mean each such element has an edge, and no edge shows anything else.
        assertEquals(links, edges);
        for (TSEEdge edge : graph().edges()) {
            // Ethernet links are checked end to end: each edge's source and target connectors map
            // to the elements the link names by sourceOID and targetOID.
            if ("EthernetLink".equals(element(edge).getTypeName())) {
                assertEquals(element(edge).getAttributeValue("sourceOID"), element(edge.getSourceConnector()).getAttributeValue("oid"));
                assertEquals(element(edge).getAttributeValue("targetOID"), element(edge.getTargetConnector()).getAttributeValue("oid"));
            }
        }
    }

    @Test
    void selectsAndMovesANodeWithTheSelectTool() throws Exception {
        // Kept so that undo can be checked against the exact starting point.
        TSConstPoint start = node("Host1").getCenter();
        onEdt(() -> {
            actions.selectToolAction().actionPerformed(null);
            // Dragging a node onto itself sends only a press and a release at one point, so the
            // select tool sees a click that selects Host1.
            drag("Host1", "Host1");
        });
        // The elements of the context made for the view are the selection, Host1 alone.
        assertEquals(List.of("Host1"), model.createContext(view).elements().map(element -> element.to().getAttributeValue("name")).toList());
        // Host1 is dropped on Host2's center; the x centers then agree within one unit, allowing
        // for rounding through the device transform.
        onEdt(() -> drag("Host1", "Host2"));
        assertEquals(node("Host2").getCenterX(), node("Host1").getCenterX(), 1.0);
        // Undo must restore the exact starting center, so the move is one undoable step.
        onEdt(model::undo);
        assertEquals(start, node("Host1").getCenter());
    }

    @Test
    void betweenToolConnectsAHostToASwitchAndReportsWhatCanConnectRefuses() throws Exception {
        // The connect tool is chosen first; dragging from Host2 to Switch1 then asks to link them.
        onEdt(() -> {
            actions.connectToolAction().actionPerformed(null);
            drag("Host2", "Switch1");
        });
        // An empty step waits until work the drag queued on the event dispatch thread, such as
        // reporting an error, has run.
        onEdt(() -> { });
        // The connection is refused with the device_no_ports message and the example keeps its two
        // Ethernet links.
        assertEquals(List.of(RS.of("action.connect.error.device_no_ports").toString()), errors);
        assertEquals(2, links().size());

        // The default host, Host3, is added in a transaction on the event dispatch thread, so it
        // has a node the next drag can find.
        onEdt(() -> {
            try (ITransaction transaction = model.createTransaction()) {
                Host.addDefault(transaction);
            }
        });
        onEdt(() -> drag("Host3", "Switch1"));
        onEdt(() -> { });
        // From the new host the connection succeeds and becomes the third link, named L3.
        assertEquals(3, links().size());
        TSEEdge edge = graph().edges().stream().filter(each -> element(each).getAttributeValue("name").equals("L3")).findAny().orElseThrow();
        // Compared as sets because the test does not fix which end is source and which is target.
        assertEquals(Set.of(node("Host3"), node("Switch1")), Set.of(edge.getSourceNode(), edge.getTargetNode()));

        // One undo removes both the link element and its edge.
        onEdt(model::undo);
        assertEquals(2, links().size());
        assertEquals(2, graph().edges().size());
    }

    @Test
    void layoutMovesTheNodesAndUndoPutsThemBack() throws Exception {
        Map<String, TSConstPoint> before = positions();
        // layoutAction takes the layout kind and a callback that does nothing here; the nodes have
        // moved once the step returns.
        onEdt(() -> actions.layoutAction(Layout.CIRCULAR, layout -> { }).actionPerformed(null));
        assertNotEquals(before, positions());
        onEdt(model::undo);
        // positions compares exact centers, so undo must put each node back where it was.
        assertEquals(before, positions());
    }

    @Test
    void savedLayoutLoadsBackToTheSamePositions(@TempDir Path directory) throws Exception {
        // Save and load both go through this file, chosen in the file chooser.
        Path file = directory.resolve("network.tcp");
        chooseFile(() -> actions.drawingSaveAction().actionPerformed(null), file);
        assertTrue(Files.exists(file));
        Map<String, TSConstPoint> saved = positions();
        // Rearranges the nodes so that loading the file has something to restore.
        onEdt(() -> actions.layoutAction(Layout.HIERARCHICAL, layout -> { }).actionPerformed(null));
        assertNotEquals(saved, positions());

        chooseFile(() -> actions.drawingLoadAction().actionPerformed(null), file);
        assertEquals(saved, positions());
        // Neither save nor load may report an error.
        assertEquals(List.of(), errors);
    }

    @Test
    void printsTheDrawingThroughThePrintDialogToThePdfPrinter() throws Exception {
        // Skipped, not failed, where no default print service exists.
        assumeTrue(PrintServiceLookup.lookupDefaultPrintService() != null, "no printer (.ci/run sets up cups-pdf)");
        // Files already in the folder are remembered so only a new file can end the wait.
        Set<Path> old = pdfs(PDFS);
        onEdt(() -> context.getBean(PrintActionFactory.class).processAction().actionPerformed(null));
        // The Print button is found by its text in a showing window other than the main one.
        JButton print = await(() -> find(JButton.class, button -> "Print".equals(button.getText())));
        onEdt(print::doClick);
        // Waits until a new file ends with the %%EOF marker, so a PDF still being written is not
        // taken; ISO-8859-1 decodes any byte, so binary content reads without error.
        String pdf = await(() -> {
            for (Path path : pdfs(PDFS)) {
                String content = old.contains(path) ? "" : Files.readString(path, StandardCharsets.ISO_8859_1);
                if (content.trim().endsWith("%%EOF")) {
                    return content;
                }
            }
            return null;
        });
        // A PDF file begins with the %PDF header.
        assertTrue(pdf.startsWith("%PDF"));
    }

    private static void load(String resource) throws Exception {
        // Path.of(URI) needs the resource to be a plain file on disk.
        Path file = Path.of(DrawingViewTest.class.getResource(resource).toURI());
        // AssertionError is an Error, not an Exception, so Step's catch passes it by and
        // invokeAndWait rethrows it as InvocationTargetException.
        onEdt(() -> assertTrue(context.getBean(TCNFileManager.class).load(file)));
    }

    private static TSEGraph graph() {
        // The main display graph holds the nodes and edges drawn on the canvas.
        return view.getGraphManager().getMainDisplayGraph();
    }

    private static TSModelElement element(Object graphObject) {
        // The mapper leads from a node, edge or connector back to its model element.
        return (TSModelElement) view.getMapper().getAttributedObject(graphObject);
    }

    private static Set<String> names(String... types) {
        Set<String> names = new TreeSet<>();
        for (String type : types) {
            view.getModel().getModelElements(type).forEach(element -> names.add((String) element.getAttributeValue("name")));
        }
        return names;
    }

    private static List<TSModelElement> links() {
        // Counts links in the model, not edges in the graph.
        return view.getModel().getModelElements("EthernetLink");
    }

    private static TSENode node(String name) {
        // Node text is the device name; orElseThrow fails the test when no node has it.
        return graph().nodes().stream().filter(node -> name.equals(node.getText())).findAny().orElseThrow();
    }

    private static Map<String, TSConstPoint> positions() {
        Map<String, TSConstPoint> positions = new TreeMap<>();
        // Keyed by node text; nodes with the same text would keep only the last center.
        graph().nodes().forEach(node -> positions.put(node.getText(), node.getCenter()));
        return positions;
    }

    /** Presses the mouse on the center of one node, drags it to the center of the other and releases it there. */
    private static void drag(String from, String to) {
        Component canvas = (Component) view.getSwingCanvas();
        // The transform converts node centers in world coordinates to canvas pixels, which the
        // mouse events need.
        TSTransform transform = view.getSwingCanvas().getTransform();
        int x0 = transform.xToDevice(node(from).getCenterX());
        int y0 = transform.yToDevice(node(from).getCenterY());
        int x1 = transform.xToDevice(node(to).getCenterX());
        int y1 = transform.yToDevice(node(to).getCenterY());
        long when = System.currentTimeMillis();
        // The press carries BUTTON1_DOWN_MASK and a click count of 1, as a real press does.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, MouseEvent.BUTTON1));
        // Up to four drag events at quarter steps: from x 0 to 100 they land at 25, 50, 75 and
        // 100. None are sent when both ends coincide, so the gesture is a click.
        for (int step = 1; step <= 4 && (x0 != x1 || y0 != y1); step++) {
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, when + step, InputEvent.BUTTON1_DOWN_MASK,
                x0 + (x1 - x0) * step / 4, y0 + (y1 - y0) * step / 4, 0, false, MouseEvent.NOBUTTON));
        }
        // The release carries no modifier mask, since the button is up once released.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, when + 5, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
    }

    /** Starts the action, which opens a file chooser, and chooses the file in it. */
    private static void chooseFile(Runnable action, Path file) throws Exception {
        // invokeLater, not invokeAndWait: the chooser is modal, and waiting on the action would
        // block until it closes.
        SwingUtilities.invokeLater(action);
        // await polls find, which gives null until the chooser shows.
        JFileChooser chooser = await(() -> find(JFileChooser.class, any -> true));
        onEdt(() -> {
            chooser.setSelectedFile(file.toFile());
            // approveSelection closes the chooser as its approve button would, so the action goes
            // on with the file.
            chooser.approveSelection();
        });
        // Waits for what the action does after the chooser closes.
        onEdt(() -> { });
    }

    private static <T extends Component> T find(Class<T> type, java.util.function.Predicate<T> test) throws Exception {
        List<T> found = new ArrayList<>();
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                // The window that holds the canvas is left out, so only dialogs are searched.
                if (window.isShowing() && window != SwingUtilities.getWindowAncestor((Component) view.getSwingCanvas())) {
                    collect(window, type, test, found);
                }
            }
        });
        // The first match in window order and depth-first component order, or null so that await
        // keeps polling.
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends Component> void collect(Container container, Class<T> type, java.util.function.Predicate<T> test, List<T> found) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                collect((Container) component, type, test, found);
            }
        }
    }

    private static Set<Path> pdfs(Path directory) throws Exception {
        // A missing folder gives an empty set, so a first print into a new folder still counts as
        // new.
        if (!Files.isDirectory(directory)) {
            return Set.of();
        }
        try (Stream<Path> files = Files.list(directory)) {
            // Copied into a set because the listing stream must be closed before returning.
            return new TreeSet<>(files.toList());
        }
    }

    /** Waits up to 30 seconds for the call to give something other than null. */
    private static <T> T await(Callable<T> call) throws Exception {
        // 300 tries 100 ms apart give about 30 seconds, plus the time the calls take.
        for (int i = 0; i < 300; i++) {
            T result = call.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    private interface Step {
        void run() throws Exception;
    }

    /**
     * Must not be called from the event dispatch thread, where invokeAndWait throws an Error. A
     * checked exception of the step is carried out in failure and rethrown here; errors are not
     * caught and come back wrapped in InvocationTargetException.
     */
    private static void onEdt(Step step) throws Exception {
        // A one-element array, because the lambda can only write into an effectively final
        // reference.
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
