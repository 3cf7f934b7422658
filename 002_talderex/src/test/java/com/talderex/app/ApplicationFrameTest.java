/*
 * Builds the whole application once in start and runs both tests against that one frame and its
 * model, so each test sets its own starting point with New or Load. Every user step goes through
 * helpers that run code on the event dispatch thread with invokeAndWait and then wait for one more
 * empty event, so that views updated by later events are current before anything is asserted.
 * Buttons that open modal dialogs are clicked with invokeLater, and the new dialog is found by
 * polling the list of showing windows. Components are found by walking the container tree by type
 * and text, and results are checked on the model through the types' TI.findAll queries.
 */
package com.talderex.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talderex.action.table.EthernetPathTable;
import com.talderex.base.RS;
import com.talderex.base.TCNData;
import com.talderex.base.TCNSystem;
import com.talderex.model.attribute.Name;
import com.talderex.model.attribute.Position;
import com.talderex.model.attribute.flow.Sequence;
import com.talderex.model.type.EthernetLink;
import com.talderex.model.type.Host;
import com.talderex.model.type.Sensor;
import com.talderex.model.type.VLAN;
import com.talderex.model.type.flow.EthernetFrame;
import com.talderex.model.type.flow.EthernetFrameNode;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.model.type.port.SwitchEthernetPort;
import com.talderex.tsp.ModelDrawing;
import com.talderex.ui.LookAndFeel;
import com.talderex.ui.field.TCNNameField;
import com.ralrotro.view.tree.swing.TSSwingTreeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.ApplicationContext;

/**
 * The main window as the program starts it behind the licence check (LookAndFeel.set, then the
 * whole spring.xml context on the event dispatch thread), driven through the actions that its
 * buttons, menu items and context menus hold. Needs a display.
 */
class ApplicationFrameTest {

    /**
     * Static because start is static and runs once; it serves as the home directory and holds
     * every file the tests save or write.
     */
    @TempDir
    static Path dir;

    private static ApplicationFrame frame;
    private static ModelDrawing drawing;

    @BeforeAll
    static void start() throws Exception {
        // TCN.properties goes to the user's home, so the test gets its own
        System.setProperty("user.home", dir.toString());
        // Swing components must be created on the event dispatch thread; invokeAndWait also makes
        // sure frame and drawing are set before any test runs.
        SwingUtilities.invokeAndWait(() -> {
            LookAndFeel.set();
            ApplicationContext context = TCNSystem.createApplicationContext();
            frame = context.getBean(ApplicationFrame.class);
            drawing = context.getBean(ModelDrawing.class);
        });
    }

    @Test
    void buildsANetworkUndoesItSavesItAndLoadsItBack() throws Exception {
        assertTrue(frame.isShowing());
        // New first, so the test starts from an empty network whatever ran before; the title then
        // has nothing after the dash.
        click(menuItem(null, RS.to("menu.file.text"), RS.to("menu.file.new.text")), false);
        assertEquals("TCN TimeAnalysis - ", frame.getTitle());

        // two hosts and a switch with their defaults (Ctrl+click), linked through the link dialog
        click(button("toolbar.add.host.text"), true);
        click(button("toolbar.add.host.text"), true);
        click(button("toolbar.add.switch.text"), true);
        // Sorted names, so the order of creation does not matter.
        assertEquals(List.of("Host1", "Host2"), hostNames());
        for (String host : List.of("Host1", "Host2")) {
            JDialog dialog = open(button("toolbar.add.link.text"));
            // The second combo box of the link dialog picks the target; the loop selects the item
            // whose text starts with the host's name.
            JComboBox<?> target = find(dialog, JComboBox.class, 1);
            onEdt(() -> { for (int i = 0; i < target.getItemCount(); i++) if (target.getItemAt(i).toString().startsWith(host)) target.setSelectedIndex(i); });
            ok(dialog);
        }
        assertEquals(2, EthernetLink.TI.findAll().count());
        // Once both hosts are linked the Add-link button is disabled.
        assertFalse(button("toolbar.add.link.text").isEnabled());
        // The edits add a trailing asterisk to the title.
        assertTrue(frame.getTitle().endsWith("*"));

        // an IPDU of Host1, and a frame that carries it from Host1 to Host2
        ok(open(menuItem(contextMenu("Host: Host1"), "IPDU", RS.to("action.model.add.ipdu.text"))));
        // The texts name a path: the context menu entry, then the item "VLAN1" of its submenu.
        JDialog frameDialog = open(menuItem(contextMenu("HostEthernetPort: Port1"), RS.to("action.model.add.ethernet_frame.text"), "VLAN1"));
        // Ticks the first cell of the path table on the event dispatch thread, as with every
        // change to a Swing model.
        onEdt(() -> find(frameDialog, EthernetPathTable.class, 0).setValueAt(true, 0, 0));
        ok(frameDialog);
        assertEquals(1, EthernetFrame.TI.findAll().count());
        // The node at position 1 with sequence 3 of the new frame must be on Host2.
        assertEquals("Host2", EthernetFrameNode.get(Name.of("EthernetFrame1"), Position.of(1), Sequence.of(3)).device().name().value());

        // a new name and one more port, in the switch dialog and in the host dialog, which refuses a
        // name in use
        JDialog switchDialog = open(menuItem(contextMenu("Switch: Switch1"), RS.to("action.model.edit.text")));
        JComboBox<?> switchPorts = find(switchDialog, JComboBox.class, 0);
        // Moves the port count one item on and renames the switch in the same dialog; the result
        // below has four ports all prefixed by the new name.
        onEdt(() -> { switchPorts.setSelectedIndex(switchPorts.getSelectedIndex() + 1); find(switchDialog, TCNNameField.class, 0).setText("Core"); });
        ok(switchDialog);
        assertEquals(List.of("Core.Port1", "Core.Port2", "Core.Port3", "Core.Port4"),
                     SwitchEthernetPort.TI.findAll().map(port -> port.portID().toString()).sorted().toList());
        JDialog hostDialog = open(menuItem(contextMenu("Host: Host1"), RS.to("action.model.edit.text")));
        JComboBox<?> ethernetPorts = find(hostDialog, JComboBox.class, 0);
        onEdt(() -> ethernetPorts.setSelectedIndex(1));
        TCNNameField name = find(hostDialog, TCNNameField.class, 0);
        AbstractButton ok = button(hostDialog, "OK");
        onEdt(() -> name.setText("Host2"));
        // A name already used by another host disables OK, and so does a blank name.
        assertFalse(ok.isEnabled());
        onEdt(() -> name.setText(" "));
        assertFalse(ok.isEnabled());
        onEdt(() -> name.setText("Alpha"));
        ok(hostDialog);
        assertEquals(List.of("Alpha", "Host2"), hostNames());
        // Selecting item 1 in the port combo box gives the edited host two ports, while Host2
        // keeps one.
        assertEquals(List.of("Alpha.Port1", "Alpha.Port2", "Host2.Port1"), portIDs());
        // the tree keeps the edited host selected, and shows what the drawing selects
        assertEquals("Host: Alpha", onEdt(() -> String.valueOf(tree().getSelectionPath().getLastPathComponent())));
        onEdt(() -> drawing.select(Host.TI.get(Name.of("Host2"))));
        // Selecting in the drawing highlights the matching tree node, and selecting another tree
        // row clears that highlight.
        assertTrue(onEdt(() -> ((TSSwingTreeNode) row("Host: Host2").getLastPathComponent()).isHighlighted()));
        onEdt(() -> tree().setSelectionPath(row("Host: Alpha")));
        assertFalse(onEdt(() -> ((TSSwingTreeNode) row("Host: Host2").getLastPathComponent()).isHighlighted()));

        // Undo reverts the last host edit, so the old name is back and Redo becomes enabled.
        click(button("toolbar.undo.text"), false);
        assertEquals(List.of("Host1", "Host2"), hostNames());
        assertTrue(button("toolbar.redo.text").isEnabled());
        click(button("toolbar.redo.text"), false);
        assertEquals(List.of("Alpha", "Host2"), hostNames());
        // Redo of the only undone step leaves nothing more to redo.
        assertFalse(button("toolbar.redo.text").isEnabled());

        // a sensor as the New-sensor dialog offers it, with the capture file that ships in data/CaptureFiles
        ok(open(button("toolbar.add.sensor.text")));
        assertEquals(List.of("GenericCamera.hea"), Sensor.TI.findAll().map(sensor -> sensor.port().captureFile().value()).toList());

        // Save as, New, and Load of the saved file
        Path file = dir.resolve("network.tcn");
        // Save as opens a file chooser, which choose fills and approves.
        choose(open(menuItem(null, RS.to("menu.file.text"), RS.to("menu.file.save_as.text"))), file);
        assertTrue(Files.exists(file));
        assertEquals("TCN TimeAnalysis - " + file, frame.getTitle());
        click(menuItem(null, RS.to("menu.file.text"), RS.to("menu.file.new.text")), false);
        assertEquals(List.of(), hostNames());
        assertEquals("TCN TimeAnalysis - ", frame.getTitle());
        choose(open(menuItem(null, RS.to("menu.file.text"), RS.to("menu.file.load.text"))), file);
        assertEquals(List.of("Alpha", "Host2"), hostNames());
        assertEquals(List.of("Alpha.Port1", "Alpha.Port2", "Host2.Port1"), portIDs());
        assertEquals(2, EthernetLink.TI.findAll().count());
        assertEquals(1, EthernetFrame.TI.findAll().count());
        assertEquals("TCN TimeAnalysis - " + file, frame.getTitle());
        // Loading a file leaves nothing to undo.
        assertFalse(button("toolbar.undo.text").isEnabled());
    }

    @Test
    void refusesWhatTheRulesForbidWithItsReason() throws Exception {
        // The example model is copied into the temporary directory, so the files written from it
        // and the backup made on upgrade land beside it.
        Path valid = Files.copy(Path.of(ApplicationFrameTest.class.getResource("/model/example.tcn").toURI()), dir.resolve("valid.tcn"));
        choose(open(menuItem(null, RS.to("menu.file.text"), RS.to("menu.file.load.text"))), valid);
        assertEquals("TCN TimeAnalysis - " + valid, frame.getTitle());

        // a file TCNData rejects gives an error dialog, and the current network stays
        Path malformed = Files.writeString(dir.resolve("malformed.tcn"), Files.readString(valid).replace("</Network>", ""));
        // The dialog must show exactly the message TCNData gives for this file.
        chooseWithAnswer(open(menuItem(null, RS.to("menu.file.text"), RS.to("menu.file.load.text"))), malformed, "OK", TCNData.FileSystem.of(malformed).message());
        assertEquals("TCN TimeAnalysis - " + valid, frame.getTitle());
        assertEquals(List.of("Host1", "Host2"), hostNames());

        // a file of an older version is upgraded when the user agrees, its original kept
        Path older = Files.writeString(dir.resolve("older.tcn"), Files.readString(valid).replace("version=\"40\"", "version=\"38\""));
        chooseWithAnswer(open(menuItem(null, RS.to("menu.file.text"), RS.to("menu.file.load.text"))), older, "Yes",
                         RS.to("file.upgrade.confirm.message", older));
        assertEquals("TCN TimeAnalysis - " + older, frame.getTitle());
        try (var files = Files.list(dir)) {
            // Exactly one backup named older.tcn, a run of digits, then .old must exist.
            assertEquals(1, files.filter(file -> file.getFileName().toString().matches("older\\.tcn\\.\\d+\\.old")).count());
        }

        // the default VLAN cannot be deleted, and its Delete entry says why
        AbstractButton delete = menuItem(contextMenu("VLAN: VLAN1"), RS.to("action.model.delete.text"));
        assertFalse(delete.isEnabled());
        assertEquals(RS.to(VLAN.CanUserDeleteError.DEFAULT), delete.getToolTipText());
    }

    // helpers: what a user does, on the event dispatch thread

    /** Chooses the file, and answers the message dialog that follows with the button. */
    private static void chooseWithAnswer(JDialog chooserDialog, Path file, String answer, String message) throws Exception {
        JFileChooser chooser = find(chooserDialog, JFileChooser.class, 0);
        // Dialogs showing before the approval, so the message dialog it opens can be told apart.
        List<Window> before = onEdt(() -> dialogs());
        onEdt(() -> { chooser.setSelectedFile(file.toFile()); chooser.approveSelection(); });
        JDialog dialog = newDialog(before);
        List<JLabel> labels = new ArrayList<>();
        collect(dialog, JLabel.class, labels);
        // The message may be spread over several labels; non-blank texts are joined with single
        // spaces before comparing.
        assertEquals(message, String.join(" ", labels.stream().map(JLabel::getText).filter(line -> line != null && !line.isBlank()).toList()));
        AbstractButton button = button(dialog, answer);
        onEdt(() -> button.doClick());
        settle(dialog);
    }

    /**
     * Callable lets the step return a value; a checked exception is wrapped because the Runnable
     * given to invokeAndWait cannot throw one, and invokeAndWait then reports it as an
     * InvocationTargetException.
     */
    private static <T> T onEdt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // the views follow the model on later events
        SwingUtilities.invokeAndWait(() -> { });
        return result.get();
    }

    private static void onEdt(Runnable runnable) throws Exception {
        onEdt(() -> { runnable.run(); return null; });
    }

    /** Runs the action the button or menu item holds, as a click (with Ctrl held, or not). */
    private static void click(AbstractButton button, boolean ctrl) throws Exception {
        // The supplier gives the button's text as the failure message.
        assertTrue(button.isEnabled(), button::getText);
        // Calls the action directly instead of doClick so that the event can carry CTRL_MASK; it
        // needs the button to hold an Action.
        onEdt(() -> button.getAction().actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand(),
                                                                        ctrl ? ActionEvent.CTRL_MASK : 0)));
    }

    /** Clicks a button or menu item that opens a modal dialog, and answers the dialog. */
    private static JDialog open(AbstractButton button) throws Exception {
        assertTrue(button.isEnabled(), button::getText);
        List<Window> before = onEdt(() -> dialogs());
        // invokeLater, because a modal dialog blocks the click until it closes, and invokeAndWait
        // would wait for it forever.
        SwingUtilities.invokeLater(button::doClick);
        return newDialog(before);
    }

    private static List<Window> dialogs() {
        return Arrays.stream(Window.getWindows()).filter(window -> window instanceof JDialog && window.isShowing()).toList();
    }

    /** The dialog that shows up besides those shown before. */
    private static JDialog newDialog(List<Window> before) throws Exception {
        // Polls every 50 ms, 200 times, so a dialog has about ten seconds to show.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            for (Window window : onEdt(() -> dialogs())) if (!before.contains(window)) return (JDialog) window;
        }
        throw new AssertionError("no dialog");
    }

    private static void ok(JDialog dialog) throws Exception {
        AbstractButton ok = button(dialog, "OK");
        assertTrue(ok.isEnabled());
        onEdt(() -> ok.doClick());
        settle(dialog);
    }

    /** Waits until the dialog is gone and what its button started has run. */
    private static void settle(JDialog dialog) throws Exception {
        // Runs at least three rounds even if the dialog is already gone, so work queued by its
        // button can finish; while it still shows it keeps going up to 100 rounds, about two
        // seconds.
        for (int i = 0; i < 3 || dialog.isShowing() && i < 100; i++) {
            Thread.sleep(20);
            onEdt(() -> { });
        }
        assertFalse(dialog.isShowing());
    }

    private static void choose(JDialog dialog, Path file) throws Exception {
        JFileChooser chooser = find(dialog, JFileChooser.class, 0);
        onEdt(() -> { chooser.setSelectedFile(file.toFile()); chooser.approveSelection(); });
        settle(dialog);
    }

    private static AbstractButton button(String key) {
        // Button texts come from the resource keys, so they match whatever language RS gives.
        return button(frame.getContentPane(), RS.to(key));
    }

    private static AbstractButton button(Container root, String text) {
        // The first match in depth-first order, hidden buttons skipped; null when none matches.
        return find(root, AbstractButton.class, c -> text.equals(c.getText()) && c.isVisible());
    }

    /** The item of the context menu (or, for null, of the menu bar) at the end of the path of texts. */
    private static AbstractButton menuItem(JPopupMenu menu, String... texts) {
        // Each text steps into that item's submenu popup, so only the last text may name a plain
        // item.
        Container parent = menu != null ? menu : frame.getJMenuBar();
        AbstractButton item = null;
        for (String text : texts) {
            item = button(parent, text);
            parent = item instanceof JMenu submenu ? submenu.getPopupMenu() : null;
        }
        return item;
    }

    private static JTree tree() {
        return find(frame.getContentPane(), JTree.class, 0);
    }

    /** The tree row whose node shows the text, every row expanded. */
    private static TreePath row(String text) {
        JTree tree = tree();
        // getRowCount is read again on each pass, so rows that expanding adds are expanded too,
        // down to every level.
        for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
        for (int i = 0; i < tree.getRowCount(); i++) {
            if (String.valueOf(tree.getPathForRow(i).getLastPathComponent()).equals(text)) return tree.getPathForRow(i);
        }
        throw new AssertionError("no tree row " + text);
    }

    /** Right-clicks the tree row and answers the context menu it shows. */
    private static JPopupMenu contextMenu(String text) throws Exception {
        JTree tree = tree();
        onEdt(() -> {
            // Closes any menu left open by an earlier step, so the search below finds only the
            // popup this click opens.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            Rectangle bounds = tree.getPathBounds(row(text));
            // A right button press five pixels inside the row's bounds, marked as a popup trigger.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
                                              bounds.x + 5, bounds.y + 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        // A popup may sit in its own window or inside the frame, so every showing window is
        // searched.
        JPopupMenu menu = onEdt(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    JPopupMenu shown = find(window, JPopupMenu.class, c -> c.isShowing());
                    if (shown != null) return shown;
                }
            }
            return null;
        });
        assertNotNull(menu, text);
        return menu;
    }

    private static <C extends Component> C find(Container root, Class<C> type, int index) {
        List<C> found = new ArrayList<>();
        collect(root, type, found);
        // Index counts matches in depth-first order; too few matches throw
        // IndexOutOfBoundsException.
        return found.get(index);
    }

    private static <C extends Component> C find(Container root, Class<C> type, Predicate<C> test) {
        List<C> found = new ArrayList<>();
        collect(root, type, found);
        return found.stream().filter(test).findFirst().orElse(null);
    }

    private static <C extends Component> void collect(Component component, Class<C> type, List<C> found) {
        // Pre-order: a container is added before its children, which fixes the order both find
        // methods rely on.
        if (type.isInstance(component)) found.add(type.cast(component));
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) collect(child, type, found);
        }
    }

    private static List<String> hostNames() {
        // Sorted so the list does not depend on the order findAll returns.
        return Host.TI.findAll().map(host -> host.name().value()).sorted().toList();
    }

    private static List<String> portIDs() {
        return HostEthernetPort.TI.findAll().map(port -> port.portID().toString()).sorted().toList();
    }
}
