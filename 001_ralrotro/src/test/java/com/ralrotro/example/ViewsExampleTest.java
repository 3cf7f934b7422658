package com.ralrotro.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The example as a user meets it: the views that the project file defines, their toolbar items
 * and search field, clicked and typed into on the event thread.
 */
class ViewsExampleTest {

    private static ViewsExample example;
    private static JFrame frame;

    @BeforeAll
    static void open() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                example = new ViewsExample();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            frame = example.newFrame();
            frame.setVisible(true);
        });
        flush();
    }

    @AfterAll
    static void close() throws Exception {
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    @Test
    void tableCopiesItsRowsAsTabSeparatedValues() throws Exception {
        onEventThread(() -> button(example.getTableView().asWidget(), "Copy").doClick());
        String[] lines = ((String) Toolkit.getDefaultToolkit().getSystemClipboard()
            .getData(DataFlavor.stringFlavor)).split("\n");
        assertEquals("Name\tKind\tWeight\tCount\tActive\tAliases\tColor", String.join("\t", List.of(lines[0].split("\t")).subList(0, 7)));
        // one row per element, sorted by the name column; a link has no kind
        assertEquals(1 + example.getModel().getNumberOfModelElements(), lines.length);
        assertTrue(lines[1].startsWith("Gateway\tRouter\t12.5\t3\ttrue\tgw;edge\t"), lines[1]);
        assertTrue(lines[2].startsWith("L1\t\t\t"), lines[2]);
    }

    @Test
    void undoAndRedoItemsUndoAndRedoACellEdit() throws Exception {
        TSModelElement server = element("Server");
        JTable table = example.getTableView().getTable();
        onEventThread(() -> {
            int row = row(table, "Server");
            int column = table.getColumnModel().getColumnIndex("Weight");
            table.changeSelection(row, column, false, false);
            assertTrue(table.editCellAt(row, column));
            component(table.getEditorComponent(), JTextField.class, any -> true).setText("41.5");
            table.getCellEditor().stopCellEditing();
        });
        assertEquals(41.5, server.getAttributeValue("weight"));

        Component tree = example.getTreeView().asWidget();
        onEventThread(() -> button(tree, "Undo").doClick());
        assertEquals(40.0, server.getAttributeValue("weight"));
        onEventThread(() -> button(tree, "Redo").doClick());
        assertEquals(41.5, server.getAttributeValue("weight"));
    }

    @Test
    void searchFieldSelectsTheElementItFinds() throws Exception {
        JTextField field = component(example.getTreeView().asWidget(), JTextField.class, any -> true);
        onEventThread(() -> {
            field.setText("lp");
            field.postActionEvent();
        });
        onEventThread(() -> field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED)));
        assertEquals(List.of(element("Printer")),
            List.copyOf(example.getModel().getModelSelection().getSelectedAttributedObjects()));
    }

    @Test
    void toggleItemExpandsAndCollapsesTheTree() throws Exception {
        JTree tree = example.getTreeView().getTree();
        AbstractButton toggle = button(example.getTreeView().asWidget(), "Expand/Collapse All");
        onEventThread(toggle::doClick);
        // the folders, the elements and their attributes
        int rows = 2;
        for (TSModelElement element : example.getModel().getModelElements()) {
            rows += 1 + element.getAttributeNames().size();
        }
        assertEquals(rows, tree.getRowCount());
        onEventThread(toggle::doClick);
        assertEquals(2, tree.getRowCount());
    }

    @Test
    void betweenToolRuleCreatesALinkAndAtToolRuleANode() throws Exception {
        TSSwingDrawingView drawing = example.getDrawingView();
        Component canvas = (Component) drawing.getSwingCanvas();
        onEventThread(() -> button(drawing.asWidget(), "Fit").doClick());
        onEventThread(() -> button(drawing.asWidget(), "Link").doClick());
        onEventThread(() -> drag(canvas, center(drawing, "Server"), center(drawing, "Laptop")));
        TSModelElement link = example.getModel().getModelElements("Link").getLast();
        assertEquals(List.of(2, 3), List.of(link.getAttributeValue("source"), link.getAttributeValue("target")));

        // a click between the Laptop and the Printer makes a node there
        onEventThread(() -> button(drawing.asWidget(), "Node").doClick());
        Point laptop = center(drawing, "Laptop");
        Point printer = center(drawing, "Printer");
        Point between = new Point((laptop.x + printer.x) / 2, laptop.y - 20);
        double x = drawing.getSwingCanvas().getTransform().xToWorld(between.x);
        double y = drawing.getSwingCanvas().getTransform().yToWorld(between.y);
        onEventThread(() -> drag(canvas, between, between));
        List<TSModelElement> nodes = example.getModel().getModelElements("Node");
        assertEquals(5, nodes.size());
        TSENode node = (TSENode) drawing.getMapper().getViewObjects(nodes.getLast()).iterator().next();
        assertEquals(x, node.getCenterX(), 1);
        assertEquals(y, node.getCenterY(), 1);
        onEventThread(() -> button(drawing.asWidget(), "Select").doClick());
    }

    /** The point of the canvas where the node of the named element is drawn. */
    private static Point center(TSSwingDrawingView drawing, String name) {
        TSENode node = (TSENode) drawing.getMapper().getViewObjects(element(name)).iterator().next();
        return new Point(drawing.getSwingCanvas().getTransform().xToDevice(node.getCenterX()),
            drawing.getSwingCanvas().getTransform().yToDevice(node.getCenterY()));
    }

    /** Presses the left button at one point of the component, drags to the other and releases it. */
    private static void drag(Component component, Point from, Point to) {
        long time = System.currentTimeMillis();
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, time, InputEvent.BUTTON1_DOWN_MASK,
            from.x, from.y, 1, false, MouseEvent.BUTTON1));
        for (int step = 1; step <= 5; step++) {
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_DRAGGED, time + step, InputEvent.BUTTON1_DOWN_MASK,
                from.x + (to.x - from.x) * step / 5, from.y + (to.y - from.y) * step / 5, 0, false, MouseEvent.NOBUTTON));
        }
        component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, time + 6, 0,
            to.x, to.y, 1, false, MouseEvent.BUTTON1));
    }

    private static TSModelElement element(String name) {
        return example.getModel().getModelElements().stream()
            .filter(element -> name.equals(element.getAttributeValue("name"))).findFirst().orElseThrow();
    }

    private static int row(JTable table, String name) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (name.equals(table.getValueAt(row, 0))) {
                return row;
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static AbstractButton button(Component root, String text) {
        return component(root, AbstractButton.class,
            button -> text.equals(button.getText()) || text.equals(button.getToolTipText()));
    }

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

    private static void onEventThread(Runnable action) throws Exception {
        SwingUtilities.invokeAndWait(action);
        flush();
    }

    /** Lets the updates that the models' events queued on the event thread run. */
    private static void flush() throws Exception {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
        }
    }
}
