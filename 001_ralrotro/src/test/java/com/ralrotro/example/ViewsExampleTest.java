/*
 * Drives the example's Swing frame the way a user would: it clicks toolbar buttons and menu items,
 * edits cells, and sends synthetic mouse and key events, all on the event thread. Then it checks
 * the model elements those actions change. One example and frame are opened before all tests and
 * shared, so each test reads the state earlier tests left behind and undoes its own changes
 * through the views' Undo items. onEventThread runs an action with invokeAndWait and then flushes
 * the queue, so updates queued by model events have run before an assertion reads them. Actions
 * that open a modal dialog go through invokeLater, and windowOpenedBy/await poll for the new
 * window instead.
 */
package com.ralrotro.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.util.TSColorChooserDialog;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.inspector.TSNullValue;
import com.ralrotro.view.table.swing.TSTableViewTableComponent;
import com.ralrotro.view.tree.mapping.action.TSSetTreeNodePropertiesAction;
import com.ralrotro.view.util.swing.cellrenderer.TSNumberTableCellRendererComponent;
import com.ralrotro.view.tree.swing.TSSwingTreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The example as a user meets it: the views that the project file defines, their toolbar items,
 * menus, tools and search field, clicked and typed into on the event thread. Each test undoes
 * what it changes that another one looks at.
 */
class ViewsExampleTest {

    /**
     * Set once in open() and shared by every test, so a value one test leaves changed is seen by
     * the tests that run after it.
     */
    private static ViewsExample example;
    private static JFrame frame;

    @BeforeAll
    static void open() throws Exception {
        // The example and its frame are built on the event thread. A checked exception from the
        // constructor cannot leave the Runnable, so it is wrapped, and invokeAndWait reports it as
        // an InvocationTargetException that fails the class setup.
        SwingUtilities.invokeAndWait(() -> {
            try {
                example = new ViewsExample();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            frame = example.newFrame();
            frame.setVisible(true);
        });
        // Lets the updates queued while the frame was shown run before the first test reads any
        // view.
        flush();
    }

    @AfterAll
    static void close() throws Exception {
        // Disposes the frame on the event thread, after all tests have run.
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void tableCopiesItsRowsAsTabSeparatedValues() throws Exception {
        // The Copy button puts the text on the system clipboard; the clipboard is read on the test
        // thread once the click and the flush have finished.
        onEventThread(() -> button(example.getTableView().asWidget(), "Copy").doClick());
        // The first line is the header, followed by one line per model element.
        String[] lines = ((String) Toolkit.getDefaultToolkit().getSystemClipboard()
            .getData(DataFlavor.stringFlavor)).split("\n");
        // Only the first seven header columns are compared, so more columns after Color do not
        // fail the test; fewer than seven would throw from subList.
        assertEquals("Name\tKind\tWeight\tCount\tActive\tAliases\tColor", String.join("\t", List.of(lines[0].split("\t")).subList(0, 7)));
        // one row per element, sorted by the name column; a link has no kind
        assertEquals(1 + example.getModel().getNumberOfModelElements(), lines.length);
        // The trailing tab starts the Color column, whose text is not compared.
        assertTrue(lines[1].startsWith("Gateway\tRouter\t12.5\t3\ttrue\tgw;edge\t"), lines[1]);
        // Three tabs straight after the name mean the Kind and Weight cells of a link are empty.
        assertTrue(lines[2].startsWith("L1\t\t\t"), lines[2]);
    }

    @Test
    void undoAndRedoItemsUndoAndRedoACellEdit() throws Exception {
        // element(...) throws NoSuchElementException when no element has this name.
        TSModelElement server = element("Server");
        JTable table = example.getTableView().getTable();
        // getColumnIndex gives the column's view index and throws IllegalArgumentException for an
        // unknown header.
        edit(table, "Server", table.getColumnModel().getColumnIndex("Weight"), "41.5");
        // The typed text is stored as a Double, so 41.5 is compared as a number, not as the
        // string.
        assertEquals(41.5, server.getAttributeValue("weight"));

        // the Edit menu's items
        JMenu edit = frame.getJMenuBar().getMenu(0);
        // The assertions show item 0 of the first menu undoing the edit (back to 40.0) and item 1
        // redoing it (41.5 again).
        onEventThread(() -> edit.getItem(0).doClick());
        assertEquals(40.0, server.getAttributeValue("weight"));
        onEventThread(() -> edit.getItem(1).doClick());
        assertEquals(41.5, server.getAttributeValue("weight"));
    }

    @Test
    void inspectorAndRestViewStoreAnEditOnceAfterATableSelection() throws Exception {
        TSModelElement server = element("Server");
        // Both values are kept so the two undos below can be checked against them.
        List<Object> before = List.of(server.getAttributeValue("weight"), server.getAttributeValue("url"));
        JTable table = example.getTableView().getTable();
        // Selecting the table row is what makes the inspector and the rest view show Server.
        onEventThread(() -> table.changeSelection(row(table, "Server"), 0, false, false));
        // In the inspector, column 0 holds the attribute's label and column 1 its value.
        edit(example.getInspectorView().getTable(), "Weight", 1, "42");
        assertEquals(42.0, server.getAttributeValue("weight"));
        // the table keeps its row selected after the update, so the rest view edits the same element
        assertEquals(row(table, "Server"), table.getSelectedRow());
        // Row "URL", column 1: the rest view's table has the same name/value layout.
        edit(example.getRestView().getTable(), "URL", 1, "http://server");
        assertEquals("http://server", server.getAttributeValue("url"));

        // one command each, and the editors are closed
        onEventThread(() -> button(example.getTreeView().asWidget(), "Undo").doClick());
        onEventThread(() -> button(example.getTreeView().asWidget(), "Undo").doClick());
        assertEquals(before, List.of(server.getAttributeValue("weight"), server.getAttributeValue("url")));
        assertEquals(List.of(false, false), List.of(example.getInspectorView().getTable().isEditing(),
            example.getRestView().getTable().isEditing()));

        // text for the image is refused with a message
        Object icon = server.getAttributeValue("icon");
        // The inspector is a JTable whose rows are found by the label in column 0, as row(...)
        // does.
        JTable inspector = example.getInspectorView().getTable();
        // Runs through invokeLater because the refusal message is modal; invokeAndWait would block
        // until someone closed it.
        Window message = windowOpenedBy(() -> {
            int row = row(inspector, "Icon");
            inspector.changeSelection(row, 1, false, false);
            inspector.editCellAt(row, 1);
            // The editor component may be a container, so the text field is searched for inside
            // it.
            component(inspector.getEditorComponent(), JTextField.class, any -> true).setText("Zed");
            // Committing is what triggers the conversion of "Zed" to an image, which fails and
            // shows the message.
            inspector.getCellEditor().stopCellEditing();
        });
        assertEquals("Cannot convert String to TSEImage.", component(message, JOptionPane.class, any -> true).getMessage());
        // Disposing the modal message lets the blocked event-thread action finish.
        onEventThread(message::dispose);
        // removeEditor discards the refused text without storing it, so the icon keeps its old
        // value.
        onEventThread(inspector::removeEditor);
        assertEquals(icon, server.getAttributeValue("icon"));
    }

    @Test
    void backNextCancelHelperLabelsItsButtonsWithOneArrow() throws Exception {
        // Item 4 of the second menu opens a modal dialog, so it is clicked through windowOpenedBy.
        JMenu helpers = frame.getJMenuBar().getMenu(1);
        Window dialog = windowOpenedBy(() -> helpers.getItem(4).doClick());
        // Each label is looked up by its exact text. A missing button maps to null (Stream.toList
        // accepts nulls), so the failure shows which label is missing instead of throwing.
        List<String> labels = Stream.of("< Back", "Next >", "Cancel", "OK")
            .map(text -> component(dialog, AbstractButton.class, button -> text.equals(button.getText())))
            .map(button -> button != null ? button.getText() : null).toList();
        // The dialog is disposed before the assertion so that a failure does not leave it open.
        onEventThread(dialog::dispose);
        assertEquals(List.of("< Back", "Next >", "Cancel", "OK"), labels);
    }

    @Test
    void tableListAndColourCellsStoreAListAndAColour() throws Exception {
        TSModelElement laptop = element("Laptop");
        JTable table = example.getTableView().getTable();
        // The list cell's text is split on ";", so "lt;mobile" becomes the two-item list asserted
        // below.
        edit(table, "Laptop", table.getColumnModel().getColumnIndex("Aliases"), "lt;mobile");
        assertEquals(List.of("lt", "mobile"), laptop.getAttributeValue("aliases"));

        // the colour editor's dialog, answered with red
        SwingUtilities.invokeLater(() -> {
            int row = row(table, "Laptop");
            int column = table.getColumnModel().getColumnIndex("Color");
            table.changeSelection(row, column, false, false);
            table.editCellAt(row, column);
        });
        // Polls for a showing TSColorChooserDialog for up to five seconds (100 tries, 50 ms
        // apart).
        TSColorChooserDialog chooser = (TSColorChooserDialog) await(() -> Stream.of(Window.getWindows())
            .filter(window -> window instanceof TSColorChooserDialog && window.isShowing()).findFirst().orElse(null));
        assertEquals("Choose Colour", chooser.getTitle());
        onEventThread(() -> {
            chooser.setSelectedColor(Color.RED);
            // onOK stores the chosen colour, which the model holds wrapped in a TSEColor.
            chooser.onOK();
        });
        assertEquals(new TSEColor(Color.RED), laptop.getAttributeValue("color"));
        // Two undos: the first reverts the colour, the second the aliases, which the assertion
        // below shows were an empty list before.
        onEventThread(() -> button(example.getTreeView().asWidget(), "Undo").doClick());
        onEventThread(() -> button(example.getTreeView().asWidget(), "Undo").doClick());
        assertEquals(List.of(), laptop.getAttributeValue("aliases"));
    }

    @Test
    void treeNumberCellReportsABadNumberAndKeepsTheValue() throws Exception {
        TSModelElement server = element("Server");
        Object weight = server.getAttributeValue("weight");
        JTree tree = example.getTreeView().getTree();
        // getRowCount() is read again on each pass, so rows revealed by an expansion are expanded
        // too, down to the attribute rows.
        onEventThread(() -> {
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
            for (int row = 0; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                // Picks the attribute row whose text starts with "weight" and whose parent row is
                // the Server node, then starts editing it.
                if (path.getLastPathComponent().toString().startsWith("weight")
                        && path.getParentPath().getLastPathComponent().toString().startsWith("Node: Server")) {
                    tree.setSelectionPath(path);
                    tree.startEditingAtPath(path);
                }
            }
            // While editing, the tree's only text field is its cell editor.
            component(tree, JTextField.class, any -> true).setText("abc");
        });
        // postActionEvent commits as Enter would; the refusal is a modal message, so this runs
        // through windowOpenedBy.
        Window message = windowOpenedBy(() -> component(tree, JTextField.class, any -> true).postActionEvent());
        assertEquals("'abc' is not a number.", component(message, JOptionPane.class, any -> true).getMessage());
        onEventThread(message::dispose);
        // The value is unchanged and the tree is still editing: a refused number leaves the editor
        // open.
        assertEquals(List.of(weight, true), List.of(server.getAttributeValue("weight"), tree.isEditing()));
        // cancelEditing closes the editor without storing anything, so the weight still holds its
        // old value.
        onEventThread(tree::cancelEditing);
        assertEquals(weight, server.getAttributeValue("weight"));
    }

    @Test
    void searchFieldSelectsTheElementItFinds() throws Exception {
        // The first text field inside the tree view's widget is the search field.
        JTextField field = component(example.getTreeView().asWidget(), JTextField.class, any -> true);
        onEventThread(() -> {
            // Enter runs the search; the Down key below moves through its results, and the
            // assertion expects Printer to end up as the model's only selection.
            field.setText("lp");
            field.postActionEvent();
        });
        // The key event is dispatched straight to the field, so it does not depend on which
        // component has the focus.
        onEventThread(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(List.of(element("Printer")),
            List.copyOf(example.getModel().getModelSelection().getSelectedAttributedObjects()));
    }

    @Test
    void toggleItemExpandsAndCollapsesTheTree() throws Exception {
        JTree tree = example.getTreeView().getTree();
        AbstractButton toggle = button(example.getTreeView().asWidget(), "Expand/Collapse All");
        // The first click expands every row.
        onEventThread(toggle::doClick);
        // the folders, the elements and their attributes
        int rows = 2;
        // Example: two elements with five attribute names each give 2 + 6 + 6 = 14 rows.
        for (TSModelElement element : example.getModel().getModelElements()) {
            rows += 1 + element.getAttributeNames().size();
        }
        assertEquals(rows, tree.getRowCount());
        onEventThread(toggle::doClick);
        // Collapsed, only the two folder rows stay visible.
        assertEquals(2, tree.getRowCount());
    }

    @Test
    void betweenToolRuleCreatesALinkAndAtToolRuleANode() throws Exception {
        TSSwingDrawingView drawing = example.getDrawingView();
        Component canvas = (Component) drawing.getSwingCanvas();
        // Fit brings every node onto the canvas, so the device points computed by center(...) fall
        // inside it.
        onEventThread(() -> button(drawing.asWidget(), "Fit").doClick());
        onEventThread(() -> button(drawing.asWidget(), "Link").doClick());
        // A drag from Server's centre to Laptop's centre with the Link tool.
        onEventThread(() -> drag(canvas, center(drawing, "Server"), center(drawing, "Laptop")));
        // The new link is the last element of kind Link.
        TSModelElement link = example.getModel().getModelElements("Link").getLast();
        // 2 and 3 are the ids of Server and Laptop, the two ends of the drag.
        assertEquals(List.of(2, 3), List.of(link.getAttributeValue("source"), link.getAttributeValue("target")));

        // a click below the Server makes a node there
        onEventThread(() -> button(drawing.asWidget(), "Node").doClick());
        int count = example.getModel().getModelElements("Node").size();
        // A point 60 device pixels below Server's centre, where the node is expected to be made.
        Point below = new Point(center(drawing, "Server").x, center(drawing, "Server").y + 60);
        // The point is converted to world coordinates before the click, so the node's centre can
        // be compared with it.
        double x = drawing.getSwingCanvas().getTransform().xToWorld(below.x);
        double y = drawing.getSwingCanvas().getTransform().yToWorld(below.y);
        // A drag that ends where it starts: press, five drag events in place, then release, which
        // the Node tool takes as a click.
        onEventThread(() -> drag(canvas, below, below));
        List<TSModelElement> nodes = example.getModel().getModelElements("Node");
        assertEquals(count + 1, nodes.size());
        TSENode node = (TSENode) drawing.getMapper().getViewObjects(nodes.getLast()).iterator().next();
        // Compared within one world unit, to allow for rounding in the device-to-world conversion.
        assertEquals(x, node.getCenterX(), 1);
        assertEquals(y, node.getCenterY(), 1);
        // Back to the Select tool, which the later tests click and drag with.
        onEventThread(() -> button(drawing.asWidget(), "Select").doClick());
    }

    @Test
    void genericItemsRunTheirActionInTheDrawingTableAndTree() throws Exception {
        TSModelElement laptop = element("Laptop");
        Component canvas = (Component) example.getDrawingView().getSwingCanvas();
        // Laptop is selected in the drawing. The three assertions show the same element toggled by
        // the drawing's, the table's and the tree's item in turn.
        onEventThread(() -> click(canvas, center(example.getDrawingView(), "Laptop"), 1));
        onEventThread(() -> button(example.getDrawingView().asWidget(), "Toggle Active").doClick());
        // true after the first toggle means Laptop starts inactive; after three toggles, the one
        // undo below brings it back to false.
        assertEquals(true, laptop.getAttributeValue("active"));
        onEventThread(() -> button(example.getTableView().asWidget(), "Toggle Active").doClick());
        assertEquals(false, laptop.getAttributeValue("active"));
        onEventThread(() -> button(example.getTreeView().asWidget(), "Toggle Active").doClick());
        assertEquals(true, laptop.getAttributeValue("active"));
        onEventThread(() -> button(example.getTreeView().asWidget(), "Undo").doClick());
    }

    @Test
    void runAnalyzerItemCountsHopsFromTheStartNode() throws Exception {
        TSSwingDrawingView drawing = example.getDrawingView();
        Component canvas = (Component) drawing.getSwingCanvas();
        // Printer is selected and made the start node.
        onEventThread(() -> click(canvas, center(drawing, "Printer"), 1));
        onEventThread(() -> button(drawing.asWidget(), "Start Here").doClick());
        onEventThread(() -> button(drawing.asWidget(), "Count Hops").doClick());
        // Gateway is one hop from Printer, and Printer, the start, is zero.
        assertEquals(List.of(1, 0), List.of(element("Gateway").getAttributeValue("hops"), element("Printer").getAttributeValue("hops")));
        // Clear Hops removes the values, so the attribute reads null again.
        onEventThread(() -> button(drawing.asWidget(), "Clear Hops").doClick());
        assertEquals(null, element("Gateway").getAttributeValue("hops"));
    }

    @Test
    void selectToolResizesANodeByItsGrappleAndRenamesItInPlace() throws Exception {
        TSSwingDrawingView drawing = example.getDrawingView();
        Component canvas = (Component) drawing.getSwingCanvas();
        onEventThread(() -> button(drawing.asWidget(), "Fit").doClick());
        onEventThread(() -> click(canvas, center(drawing, "Gateway"), 1));
        TSENode gateway = node(drawing, "Gateway");
        double width = gateway.getWidth();
        // The device point of the node's bottom-right corner, where the resize drag starts.
        Point corner = new Point(drawing.getSwingCanvas().getTransform().xToDevice(gateway.getBounds().getRight()),
            drawing.getSwingCanvas().getTransform().yToDevice(gateway.getBounds().getBottom()));
        onEventThread(() -> drag(canvas, corner, new Point(corner.x + 40, corner.y + 30)));
        // The drag's 40 device pixels divided by the zoom level give the growth in world units; at
        // zoom 2.0 the width grows by 20.
        assertEquals(width + 40 / drawing.getSwingCanvas().getZoomLevel(), node(drawing, "Gateway").getWidth(), 1);

        // a double click opens a text field over the node; Enter renames the element
        onEventThread(() -> click(canvas, center(drawing, "Server"), 1));
        onEventThread(() -> click(canvas, center(drawing, "Server"), 2));
        // The only JTextArea in the drawing's widget is the in-place editor.
        JTextArea field = component(drawing.asWidget(), JTextArea.class, any -> true);
        onEventThread(() -> {
            field.setText("Database");
            // Enter is sent as a key press dispatched to the area, which commits the new name.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                KeyEvent.VK_ENTER, '\n'));
        });
        // Exactly one node is named Database afterwards.
        assertEquals(List.of("Database"), example.getModel().getModelElements("Node").stream()
            .map(element -> element.getAttributeValue("name")).filter("Database"::equals).toList());
        // Two undos: the first reverts the rename, the second the resize, as the width check below
        // confirms.
        onEventThread(() -> button(drawing.asWidget(), "Undo").doClick());
        onEventThread(() -> button(drawing.asWidget(), "Undo").doClick());
        assertEquals(width, node(drawing, "Gateway").getWidth(), 1);
    }

    @Test
    void ruleToolsReconnectALinkMoveANodeIntoAGroupAndLoadClients() throws Exception {
        TSSwingDrawingView drawing = example.getDrawingView();
        Component canvas = (Component) drawing.getSwingCanvas();
        onEventThread(() -> button(drawing.asWidget(), "Fit").doClick());
        // the target end of L4 (Laptop to Printer) dropped on the Server
        TSModelElement link = element("L4");
        // The edge that the mapper shows for L4.
        TSEEdge edge = (TSEEdge) drawing.getMapper().getViewObjects(link).iterator().next();
        // dx gives the direction from target to source. The press point is moved 3 pixels that
        // way, off the target node and onto the edge's end. Example: source clip x 100, target
        // clip x 300, so dx = -200 and the point is 3 pixels left of the target end.
        double dx = edge.getSourceClippingPoint().getX() - edge.getTargetClippingPoint().getX();
        Point end = new Point(drawing.getSwingCanvas().getTransform().xToDevice(edge.getTargetClippingPoint().getX()) + (int) Math.signum(dx) * 3,
            drawing.getSwingCanvas().getTransform().yToDevice(edge.getTargetClippingPoint().getY()));
        onEventThread(() -> drag(canvas, end, center(drawing, "Server")));
        // An extra flush, for updates that the drop queues after the drag's own events.
        flush();
        // 2 is Server's id, so the link now ends at Server.
        assertEquals(2, link.getAttributeValue("target"));

        // with Ctrl, the Server goes into the Office's group, where it is dropped
        TSENode office = node(drawing, "Office");
        // Clears the selection, so the drag below moves only Server.
        onEventThread(() -> drawing.getSwingCanvas().deselectAll(false));
        // The drop point is at the Office node's centre x, 8 world units past its bottom bound,
        // converted to device coordinates.
        Point into = new Point(drawing.getSwingCanvas().getTransform().xToDevice(office.getBounds().getCenterX()),
            drawing.getSwingCanvas().getTransform().yToDevice(office.getBounds().getBottom() + 8));
        // The same drag with Ctrl held.
        onEventThread(() -> drag(canvas, center(drawing, "Server"), into, InputEvent.CTRL_DOWN_MASK));
        flush();
        // 5 is the Office element's id, now stored as Server's group.
        assertEquals(5, element("Server").getAttributeValue("group"));
        // The Server's node now belongs to the Office's child graph.
        assertEquals(office.getChildGraph(), node(drawing, "Server").getOwnerGraph());

        // Load adds a linked client to each selected node
        onEventThread(() -> drawing.getSwingCanvas().deselectAll(false));
        // Only Gateway is selected, so Load adds one client.
        onEventThread(() -> click(canvas, center(drawing, "Gateway"), 1));
        onEventThread(() -> button(drawing.asWidget(), "Load").doClick());
        flush();
        TSModelElement client = element("Gateway client");
        // The last link leads to the new client's id.
        assertEquals(client.getAttributeValue("id"), example.getModel().getModelElements("Link").getLast().getAttributeValue("target"));
        // Three undos: Load, the move into the group and the reconnection, newest first.
        for (int i = 0; i < 3; i++) {
            onEventThread(() -> button(drawing.asWidget(), "Undo").doClick());
        }
        assertEquals(4, link.getAttributeValue("target"));
        assertEquals(null, element("Server").getAttributeValue("group"));
    }

    @Test
    void navigateItemsCollapseExpandDrillIntoAGroupAndGoBackToTheRoot() throws Exception {
        TSSwingDrawingView drawing = example.getDrawingView();
        TSENode office = node(drawing, "Office");
        // menuItem opens the view's Navigate menu and clicks its item.
        menuItem(drawing, "Navigate", "Collapse All");
        assertEquals(false, office.isExpanded());
        menuItem(drawing, "Navigate", "Expand All");
        assertEquals(true, office.isExpanded());
        onEventThread(() -> drawing.getSwingCanvas().deselectAll(false));
        // Office must be the only selected node for Drill Down to show its child graph.
        onEventThread(() -> click((Component) drawing.getSwingCanvas(), center(drawing, "Office"), 1));
        menuItem(drawing, "Navigate", "Drill Down");
        assertEquals(office.getChildGraph(), drawing.getSwingCanvas().getGraph());
        menuItem(drawing, "Navigate", "Go to Root");
        assertEquals(drawing.getGraphManager().getRootGraph(), drawing.getSwingCanvas().getGraph());
    }

    @Test
    void deleteKeyDeletesTheSelectionOnlyWhileTheSelectToolIsActive() throws Exception {
        TSSwingDrawingView drawing = example.getDrawingView();
        Component canvas = (Component) drawing.getSwingCanvas();
        // Delete is dispatched straight to the canvas, so it does not depend on the focus.
        Runnable delete = () -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        onEventThread(() -> button(drawing.asWidget(), "Fit").doClick());
        onEventThread(() -> click(canvas, center(drawing, "Gateway"), 1));
        // With the Pan tool active, Delete must leave Gateway in place.
        onEventThread(() -> button(drawing.asWidget(), "Pan").doClick());
        onEventThread(delete);
        assertEquals(1, nodesNamed("Gateway"));
        onEventThread(() -> button(drawing.asWidget(), "Select").doClick());
        onEventThread(delete);
        assertEquals(0, nodesNamed("Gateway"));
        // Undo restores the deleted Gateway.
        onEventThread(() -> button(drawing.asWidget(), "Undo").doClick());
        assertEquals(1, nodesNamed("Gateway"));
    }

    @Test
    void viewTablesBindTheirEnterKeyInTheirOwnKeyMapsOnly() throws Exception {
        // A JTable made now still maps Enter to Swing's default "selectNextRowCell" in its
        // ancestor input map. That map comes from the look and feel and is shared by every table,
        // so the views' own bindings must not have changed it.
        onEventThread(() -> assertEquals("selectNextRowCell", new JTable()
            .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))));
    }

    @Test
    void aMovedTableColumnKeepsItsOwnEditorTooltipAndValueCache() throws Exception {
        TSTableViewTableComponent table = (TSTableViewTableComponent) example.getTableView().getTable();
        // a component made from the view alone shows the view's rows
        onEventThread(() -> assertEquals(table.getRowCount(), new TSTableViewTableComponent(example.getTableView()).getRowCount()));

        // Weight is dragged one step left, onto Kind, which is edited with a combo box
        int kind = table.getColumnModel().getColumnIndex("Kind");
        // Moves the view column at kind + 1 (Weight) to index kind. Example: Kind at 1 and Weight
        // at 2 become Weight at 1 and Kind at 2.
        onEventThread(() -> table.moveColumn(kind + 1, kind));
        onEventThread(() -> {
            int row = row(table, "Gateway");
            // Index kind now addresses Weight, so its value cache and renderer must follow the
            // moved column, not the index.
            assertNotNull(table.getValueCache(row, kind));
            // The number renderer belongs to Weight, not to Kind.
            assertTrue(table.prepareRenderer(table.getCellRenderer(row, kind), row, kind) instanceof TSNumberTableCellRendererComponent);
            // a column too narrow for its text shows the text as the tooltip
            TableColumn column = table.getColumnModel().getColumn(kind);
            int width = column.getWidth();
            // The minimum width is lowered first; otherwise setWidth(1) would be held at the
            // column's minimum.
            column.setMinWidth(0);
            column.setWidth(1);
            Rectangle cell = table.getCellRect(row, kind, false);
            // A mouse position one pixel inside the cell's top-left corner.
            String tooltip = table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, cell.x, cell.y + 1, 0, false));
            // The width is restored before the assertion, so a failure does not leave the column
            // narrow.
            column.setWidth(width);
            // 12.5 is Gateway's weight, which the one-pixel column cannot show.
            assertEquals("12.5", tooltip);
        });
        // Index kind is still Weight here, so "7" goes through the number editor.
        edit(table, "Gateway", kind, "7");
        // Moves Weight back to its own place.
        onEventThread(() -> table.moveColumn(kind, kind + 1));
        assertEquals(7.0, element("Gateway").getAttributeValue("weight"));
        // Undo restores Gateway's weight for the tests after this one.
        onEventThread(() -> button(example.getTreeView().asWidget(), "Undo").doClick());
    }

    @Test
    void treeRowsWithoutAnOpenIconKeepTheWidthOfTheirText() throws Exception {
        JTree tree = example.getTreeView().getTree();
        onEventThread(() -> {
            // Row 0 is the first folder row.
            TSSwingTreeNode nodes = (TSSwingTreeNode) tree.getPathForRow(0).getLastPathComponent();
            // With a TSNullValue as the open icon, two renderings in a row must have the same
            // preferred width.
            nodes.getCoreNode().setProperty(TSSetTreeNodePropertiesAction.OPEN_ICON, new TSNullValue());
            TreeCellRenderer renderer = tree.getCellRenderer();
            int width = renderer.getTreeCellRendererComponent(tree, nodes, false, false, false, 0, false).getPreferredSize().width;
            assertEquals(width, renderer.getTreeCellRendererComponent(tree, nodes, false, false, false, 0, false).getPreferredSize().width);
            // Removing the property again leaves the node as the other tests expect it.
            nodes.getCoreNode().setProperty(TSSetTreeNodePropertiesAction.OPEN_ICON, null);
        });
    }

    /**
     * Counts the Node elements whose name equals the given one; 0 when none do.
     */
    private static long nodesNamed(String name) {
        return example.getModel().getModelElements("Node").stream()
            .filter(element -> name.equals(element.getAttributeValue("name"))).count();
    }

    /** Types the text into the cell of the named row and the column, and commits it. */
    private static void edit(JTable table, String rowName, int column, String text) throws Exception {
        // Runs on the event thread. editCellAt returns false for a cell that cannot be edited,
        // which fails the assertion.
        onEventThread(() -> {
            int row = row(table, rowName);
            table.changeSelection(row, column, false, false);
            assertTrue(table.editCellAt(row, column));
            // The editor may be a container, so the text field is searched for inside it.
            component(table.getEditorComponent(), JTextField.class, any -> true).setText(text);
            // stopCellEditing commits the text. Its result is not checked, so a refused value
            // shows up only in the caller's assertions.
            table.getCellEditor().stopCellEditing();
        });
    }

    @Test
    void randomLayoutMovesTheNodesAndIncrementalLaysThemOutAgainInTheViewsStyle() throws Exception {
        TSSwingDrawingView drawing = example.getDrawingView();
        // The node centres before any layout, which the three undos below must restore.
        List<Long> before = centers(drawing);
        menuItem(drawing, "Layout", "Circular");
        List<Long> circular = centers(drawing);
        menuItem(drawing, "Layout", "Random");
        // Random must move the nodes away from both the circular and the original positions.
        assertTrue(!centers(drawing).equals(circular) && !centers(drawing).equals(before));
        menuItem(drawing, "Layout", "Incremental Layout");
        // The incremental layout brings the nodes back to the circular positions.
        assertEquals(circular, centers(drawing));
        // Three undos, one for each layout run above.
        for (int i = 0; i < 3; i++) {
            onEventThread(() -> button(drawing.asWidget(), "Undo").doClick());
        }
        assertEquals(before, centers(drawing));
    }

    /** The centres of the nodes of the drawing, rounded. */
    private static List<Long> centers(TSSwingDrawingView drawing) {
        // Flattened as x1, y1, x2, y2, ... in the order of nodes(), each rounded so that small
        // floating-point differences do not count.
        return drawing.getGraphManager().getMainDisplayGraph().nodes().stream()
            .flatMap(node -> Stream.of(Math.round(node.getCenterX()), Math.round(node.getCenterY()))).toList();
    }

    /** Opens the toolbar menu of the view and clicks its item. */
    private static void menuItem(TSSwingDrawingView drawing, String menu, String item) throws Exception {
        onEventThread(() -> {
            button(drawing.asWidget(), menu).doClick();
            // Clicking the menu button opens its popup, which is then the first element of the
            // menu selection path.
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            // The popup is hidden before its item is clicked, so it does not stay open afterwards.
            popup.setVisible(false);
            component(popup, AbstractButton.class, button -> item.equals(button.getText())).doClick();
        });
    }

    private static TSENode node(TSSwingDrawingView drawing, String name) {
        // The first view object that the mapper gives for the named element.
        return (TSENode) drawing.getMapper().getViewObjects(element(name)).iterator().next();
    }

    /** Presses and releases the left button at the point, as the click of the count. */
    private static void click(Component component, Point point, int count) {
        // Press and release share one timestamp. A count of 2 makes the pair a double click; the
        // helper sends no separate single click before it.
        long time = System.currentTimeMillis();
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, time, InputEvent.BUTTON1_DOWN_MASK,
            point.x, point.y, count, false, MouseEvent.BUTTON1));
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, time, 0,
            point.x, point.y, count, false, MouseEvent.BUTTON1));
    }

    /** The point of the canvas where the node of the named element is drawn. */
    private static Point center(TSSwingDrawingView drawing, String name) {
        // Converts the node's world centre to device coordinates with the canvas transform.
        TSENode node = (TSENode) drawing.getMapper().getViewObjects(element(name)).iterator().next();
        return new Point(drawing.getSwingCanvas().getTransform().xToDevice(node.getCenterX()),
            drawing.getSwingCanvas().getTransform().yToDevice(node.getCenterY()));
    }

    /** Presses the left button at one point of the component, drags to the other and releases it. */
    private static void drag(Component component, Point from, Point to) {
        // A drag with no modifier keys.
        drag(component, from, to, 0);
    }

    /** The same with the modifier keys held. */
    private static void drag(Component component, Point from, Point to, int modifiers) {
        long time = System.currentTimeMillis();
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, time, InputEvent.BUTTON1_DOWN_MASK | modifiers,
            from.x, from.y, 1, false, MouseEvent.BUTTON1));
        // Five drag events at fifths of the way. Example: from (0,0) to (40,30) they land at
        // (8,6), (16,12), (24,18), (32,24) and (40,30). The multiplication comes before the
        // integer division.
        for (int step = 1; step <= 5; step++) {
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_DRAGGED, time + step, InputEvent.BUTTON1_DOWN_MASK | modifiers,
                from.x + (to.x - from.x) * step / 5, from.y + (to.y - from.y) * step / 5, 0, false, MouseEvent.NOBUTTON));
        }
        // The release carries the modifiers but no button-down mask, since the button is no longer
        // held.
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, time + 6, modifiers,
            to.x, to.y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * The first element whose "name" attribute equals the given name; orElseThrow fails the test
     * when there is none.
     */
    private static TSModelElement element(String name) {
        return example.getModel().getModelElements().stream()
            .filter(element -> name.equals(element.getAttributeValue("name"))).findFirst().orElseThrow();
    }

    /**
     * Rows are matched on column 0, which holds the name in every table these tests use. An
     * unknown name throws with that name.
     */
    private static int row(JTable table, String name) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (name.equals(table.getValueAt(row, 0))) {
                return row;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Matches the text or the tooltip, so buttons that show only an icon are found too.
     */
    private static AbstractButton button(Component root, String text) {
        return component(root, AbstractButton.class,
            button -> text.equals(button.getText()) || text.equals(button.getToolTipText()));
    }

    /**
     * Depth-first search from root, root itself first, returning the first component of the type
     * that passes the test, or null when none does.
     */
    private static <C> C component(Component root, Class<C> type, Predicate<C> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof Container container) {
            for (Component child : container.getComponents()) {
                C found = component(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The window that the action, run later on the event thread, opens (a modal dialog, say). */
    private static Window windowOpenedBy(Runnable action) throws Exception {
        // The windows open before the action, so the new one can be told apart.
        List<Window> before = List.of(Window.getWindows());
        // invokeLater, so a modal dialog opened by the action does not block this thread.
        SwingUtilities.invokeLater(action);
        return await(() -> Stream.of(Window.getWindows())
            .filter(window -> !before.contains(window) && window.isShowing()).findFirst().orElse(null));
    }

    /** The value once the supplier gives one (a window that a modal dialog shows, say). */
    private static <T> T await(Supplier<T> supplier) throws Exception {
        // Tries 100 times, 50 ms apart, about five seconds in all, then fails with an
        // AssertionError.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            T value = supplier.get();
            if (value != null) {
                return value;
            }
        }
        throw new AssertionError("nothing came");
    }

    private static void onEventThread(Runnable action) throws Exception {
        // An exception or failed assertion inside the action comes back as an
        // InvocationTargetException, which fails the test.
        SwingUtilities.invokeAndWait(action);
        flush();
    }

    /** Lets the updates that the models' events queued on the event thread run. */
    private static void flush() throws Exception {
        // Each round sleeps, then waits for an empty task. That task runs only after everything
        // queued before it, and three rounds also catch updates that queue further updates.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
        }
    }
}
