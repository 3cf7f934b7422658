package com.talderex.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.talderex.app.ApplicationFrame;
import com.talderex.app.action.StartSimulatorAction;
import com.talderex.base.DBFileManager;
import com.talderex.base.ErrorConsumer;
import com.talderex.base.Events;
import com.talderex.base.RS;
import com.talderex.base.TCNFileManager;
import com.talderex.base.TCNSystem;
import com.talderex.database.DBManager;
import com.talderex.database.DBResult;
import com.talderex.database.UpgradeDBDialog;
import com.talderex.simulator.report.PDFReportDialog;
import com.talderex.simulator.results.SimulatorResultsPanel;
import com.talderex.ui.LookAndFeel;
import com.talderex.ui.field.TCNTimeField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.PayloadApplicationEvent;

/**
 * Simulating from the main window as the program starts it behind the licence check
 * (LookAndFeel.set, then the whole spring.xml context on the event dispatch thread), on the
 * simulator stand-in, and the results module: the results row, its reports, and loading older
 * and foreign databases. Needs a display.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SimulatorWindowTest {

    /**
     * From the switch's ingress port to the last bit sent on its egress port: the ingress delay of
     * 3 µs, the default at 100 Mbit/s that the saved file leaves out, and the network's frame of
     * 8 bytes, padded to the 46-byte minimum, with 26 bytes of header, check sequence and preamble
     * at 100 Mbit/s.
     */
    private static final double LATENCY_MS = 1000 * (3e-6 + 8 * (46 + 26) / 100e6);

    @TempDir
    static Path dir;

    private static ConfigurableApplicationContext context;
    private static Path tcn;
    private static DBResult result;
    private static final BlockingQueue<DBResult> added = new LinkedBlockingQueue<>();
    private static final List<String> errors = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // The settings, and with them the report folder, go to the user's home.
        System.setProperty("user.home", dir.toString());
        // The model of the tests, with a timer on its frame through the switch.
        tcn = Files.writeString(dir.resolve("network.tcn"), Files
                .readString(Path.of(SimulatorWindowTest.class.getResource("/model/example.tcn").toURI()))
                .replace("</Network>", """
                          <Timers>
                            <Timer name="Timer1" object="EthernetFrame1" start="Switch1.Port1" stop="Switch1.Port2" triggerOn="frame"/>
                          </Timers>
                        </Network>"""));
        SwingUtilities.invokeAndWait(() -> {
            LookAndFeel.set();
            context = (ConfigurableApplicationContext) TCNSystem.createApplicationContext();
        });
        context.addApplicationListener((PayloadApplicationEvent<?> event) -> {
            if (event.getPayload() instanceof Events.DBResultAdded(DBResult value)) {
                added.add(value);
            }
        });
        // Error dialogs would wait for a click; the messages are kept instead.
        ErrorConsumer.setDelegate((title, message) -> errors.add(message));
    }

    @AfterAll
    static void exit() throws Exception {
        // Exit as File > Exit publishes it, which deletes the temporary results.
        onEdt(() -> { context.publishEvent(new Events.Exit()); return null; });
    }

    @Test
    @Order(1)
    void aRunFromTheToolbarAddsAResultRowWithItsLatency() throws Exception {
        assertTrue(onEdt(() -> context.getBean(TCNFileManager.class).load(tcn)));
        final var startAction = context.getBean(StartSimulatorAction.class);
        final var startButton = onEdt(() -> find(context.getBean(ApplicationFrame.class), AbstractButton.class, b -> b.getAction() == startAction));
        final var dialog = open(StartSimulationDialog.class, startButton::doClick);
        onEdt(() -> { find(dialog, TCNTimeField.class, f -> true).setText("0.01"); return null; });
        SwingUtilities.invokeLater(dialog.getRootPane().getDefaultButton()::doClick);

        result = added.poll(30, TimeUnit.SECONDS);
        assertNotNull(result);
        assertTrue(result.isTemporary());
        assertEquals(1, onEdt(() -> resultsTable().getRowCount()));
        assertEquals(0.01, result.metaData().elapsedTime());
        final var db = DBManager.create(result.path());
        assertTrue(db.connect());
        final var timer = db.latencyObjects().getFirst();
        db.disconnect();
        assertEquals("Timer1", timer.name());
        // Releases at 0, 1 ... 9 ms.
        assertEquals(10, timer.values().size());
        timer.values().forEach(value -> assertEquals(LATENCY_MS, value, 1e-9));

        // The running panel, shown at the start, stays shown once the run has ended within its
        // auto-hide countdown of 5 s.
        Thread.sleep(6_000);
        assertTrue(onEdt(() -> context.getBean(SimulationRunningPanel.class).isVisible()));
    }

    @Test
    @Order(2)
    void theResultsLatencyCSVAndPDFReportAreWritten() throws Exception {
        // The Latency CSV column: one line per sample. Opening the file may fail without a desktop.
        SwingUtilities.invokeLater(() -> clickRow(7));
        onEdt(() -> null);
        final var lines = Files.readAllLines(report("latency_"));
        assertEquals(10, lines.size());
        assertTrue(lines.stream().allMatch(line -> line.matches("\"Timer1\",\"0\\.00876\\d*\"")), lines::toString);

        // The PDF column: the dialog, not opening the report, then one chart a page: utilization,
        // port memory, one latency and one jitter chart, and the Gantt chart on one page.
        final var dialog = open(PDFReportDialog.class, () -> clickRow(8));
        onEdt(() -> { find(dialog, JCheckBox.class, b -> b.getText().equals(RS.to("dialog.pdfreport.checkbox.launch.text"))).setSelected(false); return null; });
        SwingUtilities.invokeLater(dialog.getRootPane().getDefaultButton()::doClick);
        onEdt(() -> null);
        final var pdf = new PdfReader(report("report_").toString());
        assertEquals(5, pdf.getNumberOfPages());
        pdf.close();
    }

    @Test
    @Order(3)
    void anOlderResultIsRunAgainAndAFileThatIsNoResultIsRefused() throws Exception {
        final var old = Files.copy(result.path(), dir.resolve("old.sqlite"));
        try (var connection = DriverManager.getConnection("jdbc:sqlite:" + old);
             var update = connection.prepareStatement("update info set version = ?")) {
            update.setInt(1, 1);
            update.executeUpdate();
        }
        final var manager = context.getBean(DBFileManager.class);
        Files.delete(tcn);

        // File > Recent: the upgrade dialog, which writes the stored model, loads it and runs it.
        final var dialog = open(UpgradeDBDialog.class, () -> manager.loadRecent(old));
        SwingUtilities.invokeLater(dialog.getRootPane().getDefaultButton()::doClick);
        final var rerun = added.poll(30, TimeUnit.SECONDS);
        assertNotNull(rerun);
        assertTrue(rerun.isTemporary());
        assertTrue(Files.exists(tcn));
        assertEquals(2, rerun.metaData().version());
        assertEquals(tcn.toString(), rerun.metaData().tcnPath());
        assertEquals(2, onEdt(() -> resultsTable().getRowCount()));

        final var notAResult = Files.writeString(dir.resolve("notes.sqlite"), "not a database");
        errors.clear();
        onEdt(() -> { manager.loadRecent(notAResult); return null; });
        assertEquals(List.of(RS.of(DBManager.ErrorStatus.INVALID).toString()), errors);
        assertTrue(added.isEmpty());
    }

    // helpers

    private static JTable resultsTable() {
        return find(context.getBean(SimulatorResultsPanel.class), JTable.class, t -> true);
    }

    /** Clicks a column of the newest results row as the mouse does, on the event dispatch thread. */
    private static void clickRow(int column) {
        final var table = resultsTable();
        final var cell = table.getCellRect(0, column, true);
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0,
                (int) cell.getCenterX(), (int) cell.getCenterY(), 1, false, MouseEvent.BUTTON1));
    }

    /** Does something that opens a modal window and answers the window once it shows. */
    private static <T extends Window> T open(Class<T> type, Runnable action) throws Exception {
        SwingUtilities.invokeLater(action);
        for (int i = 0; i < 100; i++) {
            final var window = onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).findFirst());
            if (window.isPresent()) {
                return type.cast(window.get());
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> predicate) {
        for (final var child : root.getComponents()) {
            if (type.isInstance(child) && predicate.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container container) {
                final var found = find(container, type, predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T onEdt(Callable<T> callable) throws Exception {
        final var value = new FutureTask<>(callable);
        SwingUtilities.invokeAndWait(value);
        return value.get();
    }

    /** Waits for the one report of this kind in the report folder. */
    private static Path report(String prefix) throws Exception {
        for (int i = 0; i < 100; i++) {
            try (var files = Files.list(dir)) {
                final var found = files.filter(f -> f.getFileName().toString().startsWith(prefix)).findFirst();
                if (found.isPresent()) {
                    return found.get();
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no report " + prefix);
    }
}
