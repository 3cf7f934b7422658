/*
 * Builds a complete Swing demo on the 001 library from a project file. The constructor starts a
 * Spring context, takes the project and its XML reader from it, reads the project file, sets up
 * the model from the "Example" schema, creates the five views through newView, and then fills the
 * model with addElements. newFrame arranges the views in split panes, adds an Edit and a Helpers
 * menu, and closes the context when the window closes. The nested classes carry rule specification
 * names or implement the generic-action and analyzer interfaces, and all of them build their
 * changes as commands on the model. The static helpers newElement and nextId are shared by
 * addElements, the rule actions and SWTViewsExample.
 */
package com.ralrotro.example;

import com.ralrotro.analyzer.TSAnalyzerInterface;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.integrator.TSIntegrator;
import com.ralrotro.integrator.thread.TSIntegratorUpdateDialog;
import com.ralrotro.integrator.thread.TSIntegratorUpdateThreadSwingVisualizer;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSCommandListener;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.action.TSRedoAction;
import com.ralrotro.model.action.TSUndoAction;
import com.ralrotro.model.command.TSInsertModelElementCommand;
import com.ralrotro.model.command.TSRemoveModelElementCommand;
import com.ralrotro.model.command.TSSetAttributeCommand;
import com.ralrotro.model.defaultmodel.TSDefaultModel;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.project.TSProject;
import com.ralrotro.project.xml.TSProjectXMLReader;
import com.ralrotro.util.TSBackNextCancelButtonPanel;
import com.ralrotro.util.TSCalendar;
import com.ralrotro.util.TSColorChooserDialog;
import com.ralrotro.util.TSFolderChooser;
import com.ralrotro.util.TSOKCancelButtonPanel;
import com.ralrotro.util.TSPerspectivesFileChooser;
import com.ralrotro.util.TSRoundedDropShadowPopup;
import com.ralrotro.util.TSUtils;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSAbstractModelView;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.action.TSGenericViewAction;
import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRuleExtension;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSDesktopToolRuleAction;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSDesktopToolRuleActionImplementer;
import com.ralrotro.view.behavior.toolcustomization.rule.action.TSToolRuleActionDefinition;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSLoadDataToolActionInputData;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSReconnectToolActionInputData;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSToolActionInputData;
import com.ralrotro.view.behavior.toolcustomization.rule.data.TSTransferToolActionInputData;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.command.TSInsertModelElementAtCommand;
import com.ralrotro.view.drawing.command.TSSetAttributeAtCommand;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.inspector.swing.TSSwingInspectorView;
import com.ralrotro.view.rest.swing.TSSwingRestView;
import com.ralrotro.view.table.swing.TSSwingTableView;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The Swing views of 001 as a library: reads the project file /com/ralrotro/example/example.tsp
 * in the application context of example-context.xml, builds a small model of nodes and links,
 * and shows it in the drawing, tree, table, inspector and rest views that the project file
 * defines, with their toolbars, menus and tools. Start it from the repository folder after the
 * build:
 * <pre>
 *   java -cp "001_ralrotro/target/classes:001_ralrotro/target/lib/*" com.ralrotro.example.ViewsExample
 * </pre>
 */
public final class ViewsExample {

    /** The module of the project file. */
    public static final String MODULE = "Example";

    /**
     * Owns every bean the example uses, including project. It is closed either by the frame's
     * windowClosed handler or by close().
     */
    private final ClassPathXmlApplicationContext context;
    private final TSProject project;
    private final TSModel model;
    private final TSSwingDrawingView drawingView;
    private final TSSwingTreeView treeView;
    private final TSSwingTableView tableView;
    private final TSSwingInspectorView inspectorView;
    private final TSSwingRestView restView;

    /** Reads the project and creates the model and the views; call it on the event thread. */
    public ViewsExample() throws IOException {
        // The context must exist first, because both the project and the reader are beans taken
        // from it.
        context = new ClassPathXmlApplicationContext("com/ralrotro/example/example-context.xml");
        project = context.getBean(TSProject.class);
        // The reader needs its URL and its target project before read() is called; read() fills
        // that project bean, which is the one the rest of the class uses.
        TSProjectXMLReader reader = context.getBean(TSProjectXMLReader.class);
        reader.setURL(ViewsExample.class.getResource("example.tsp"));
        reader.setProject(project);
        reader.read();
        // The "Example" module's schema is only available once read() has returned.
        TSSchema schema = project.getSchema(MODULE);
        model = new TSDefaultModel();
        // The model is initialised from the schema before any element is created from that same
        // schema.
        schema.initModel(model);
        // All views receive the model before addElements runs, so they already hold it when the
        // group insert is transmitted.
        drawingView = newView("Drawing", TSSwingDrawingView.class);
        treeView = newView("Tree", TSSwingTreeView.class);
        tableView = newView("Table", TSSwingTableView.class);
        inspectorView = newView("Inspector", TSSwingInspectorView.class);
        restView = newView("Rest", TSSwingRestView.class);
        addElements(model, schema);
    }

    /**
     * invokeAndWait runs both the constructor and newFrame on the event thread, which the
     * constructor requires.
     */
    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                new ViewsExample().newFrame().setVisible(true);
            } catch (IOException e) {
                // A Runnable cannot throw IOException, so it is wrapped; invokeAndWait then
                // reports it to main as an InvocationTargetException.
                throw new IllegalStateException(e);
            }
        });
    }

    /** The window: the tree on the left, the drawing over the table, the inspector over the rest view. */
    public JFrame newFrame() {
        JFrame frame = new JFrame("Views example");
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Drawing sits over table, and a resize weight of 0.6 gives the top 60% of any extra
        // height.
        JSplitPane center = new JSplitPane(JSplitPane.VERTICAL_SPLIT, drawingView.asWidget(), tableView.asWidget());
        center.setResizeWeight(0.6);
        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, inspectorView.asWidget(), restView.asWidget());
        right.setResizeWeight(0.7);
        // These minimum sizes stop the dividers from squeezing the right column below 320 px or
        // the tree below 330 px.
        right.setMinimumSize(new Dimension(320, 0));
        treeView.asWidget().setMinimumSize(new Dimension(330, 0));
        JSplitPane views = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, center, right);
        // A weight of 1 sends all extra width to the centre pane, so the right column keeps its
        // width when the frame grows.
        views.setResizeWeight(1);
        frame.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeView.asWidget(), views),
            BorderLayout.CENTER);
        frame.setJMenuBar(newMenuBar(frame));
        frame.setSize(new Dimension(1500, 950));
        // With DISPOSE_ON_CLOSE the frame is disposed on closing, and windowClosed then fires and
        // closes the context.
        frame.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent event) {
                context.close();
            }
        });
        return frame;
    }

    /** Edit (undo and redo of the model) and Helpers (001's Swing helpers, each on a menu item). */
    private JMenuBar newMenuBar(JFrame frame) {
        JMenu edit = new JMenu("Edit");
        // JMenu.add returns the item it was given, which lets the item be kept for enabling and
        // for setText to replace the action's label.
        JMenuItem undo = edit.add(new JMenuItem(new TSUndoAction(model)));
        undo.setText("Undo");
        JMenuItem redo = edit.add(new JMenuItem(new TSRedoAction(model)));
        redo.setText("Redo");
        // the actions work out whether they can run but tell nobody: the items follow each command
        Runnable follow = () -> List.of(undo, redo).forEach(item -> item.setEnabled(item.getAction().isEnabled()));
        // Runs once now so both items start out in line with the current undo history; after that,
        // the listener below refreshes them for each command the model's manager handles.
        follow.run();
        model.getCommandManager().addCommandListener(new TSCommandListener() {
            @Override
            public int listen(TSCommandInterface command) {
                follow.run();
                return 0;
            }
        });
        JMenu helpers = new JMenu("Helpers");
        helpers.add("Calendar...").addActionListener(event -> {
            // The selected date is read after setVisible returns, and is shown only when the
            // calendar reports OK.
            TSCalendar calendar = new TSCalendar(frame, new Date(), new Date(), true);
            calendar.setVisible(true);
            if (calendar.getSelection() == TSCalendar.OK) {
                JOptionPane.showMessageDialog(frame, calendar.getSelectedDate());
            }
        });
        helpers.add("Colour...").addActionListener(event -> {
            TSColorChooserDialog dialog = TSColorChooserDialog.createDialog(frame, true);
            dialog.setVisible(true);
            if (dialog.getExitCode() == TSColorChooserDialog.OK) {
                JOptionPane.showMessageDialog(frame, dialog.getSelectedColor());
            }
        });
        helpers.add("Open File...").addActionListener(event -> {
            // Opens in the working directory, allows several files, and shows an additional filter
            // for .tsp files. The selected array is wrapped in a List so the message prints its
            // contents.
            TSPerspectivesFileChooser chooser = new TSPerspectivesFileChooser(frame, System.getProperty("user.dir"));
            chooser.setMultiSelectionEnabled(true);
            chooser.addFileFilter("tsp", "Project files (*.tsp)");
            if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                JOptionPane.showMessageDialog(frame, List.of(chooser.getSelectedFiles()));
            }
        });
        helpers.add("Choose Folder...").addActionListener(event -> {
            // DIRECTORIES_ONLY restricts the selection to folders, and the message shows the
            // single chosen folder.
            TSFolderChooser chooser = new TSFolderChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                JOptionPane.showMessageDialog(frame, chooser.getSelectedFile());
            }
        });
        helpers.add("OK/Cancel and Back/Next/Cancel...").addActionListener(event -> {
            // The dialog is modal (its third argument), so setVisible blocks until close disposes
            // it.
            JDialog dialog = new JDialog(frame, "Buttons", true);
            // One listener serves both button panels: it disposes the dialog and then reports the
            // action command of whichever button was pressed.
            ActionListener close = action -> {
                dialog.dispose();
                JOptionPane.showMessageDialog(frame, action.getActionCommand());
            };
            dialog.add(new TSBackNextCancelButtonPanel(close, true, false), BorderLayout.NORTH);
            dialog.add(new TSOKCancelButtonPanel(close), BorderLayout.SOUTH);
            dialog.pack();
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
        });
        helpers.add("Shadow Popup").addActionListener(event -> {
            // the popup puts a TSRoundedDropShadowBorder around its contents
            JLabel label = new JLabel("A popup with a rounded drop shadow; click to close it", JLabel.CENTER);
            // Placed 300 px right of and 200 px below the frame's top-left corner.
            TSRoundedDropShadowPopup popup = new TSRoundedDropShadowPopup(frame, label,
                frame.getX() + 300, frame.getY() + 200, 380, 40);
            // A click on the label is the only way this code hides the popup, so the listener is
            // added before show.
            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent click) {
                    popup.hide();
                }
            });
            popup.show();
        });
        helpers.add("Integrator Update...").addActionListener(event -> {
            // a background update that takes long: the visualizer shows the dialog, closes it at the end
            TSIntegrator integrator = project.newIntegrator(MODULE, "Update");
            TSIntegratorUpdateThreadSwingVisualizer visualizer = new TSIntegratorUpdateThreadSwingVisualizer();
            visualizer.setIntegratorCancelDialog(new TSIntegratorUpdateDialog(integrator, frame));
            // Runs off the event thread so that thread stays free to show and handle the dialog
            // while the update runs.
            new Thread(() -> {
                visualizer.onUpdateStarted();
                visualizer.onUpdateTakesLongTime();
                // At most 30 sleeps of 100 ms, so roughly 3 seconds when not cancelled. Checking
                // the flag before each sleep ends the wait within about 100 ms of a cancel.
                for (int i = 0; i < 30 && !integrator.isCancelled(); i++) {
                    sleep(100);
                }
                // Only one ending is reported: cancelled, or the view-update step followed by
                // finished.
                if (integrator.isCancelled()) {
                    visualizer.onUpdateCanceled();
                } else {
                    visualizer.onUpdateViewUpdateStarted();
                    visualizer.onUpdateFinished();
                }
            }).start();
        });
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(edit);
        menuBar.add(helpers);
        return menuBar;
    }

    /**
     * Restores the interrupt flag instead of swallowing it. Thread.sleep then throws at once on
     * every later call, so an interrupt makes the update loop run out its remaining turns quickly.
     */
    private static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Adds five nodes (two of them in the group of the fifth, the Office) and four links to the
     * model of the schema, inserted as one command whose undo history is then cleared; the views
     * of the model fill on its change event.
     */
    public static void addElements(TSModel model, TSSchema schema) {
        TSGroupCommand insert = new TSGroupCommand(false);
        // Columns are name, kind, weight, count, active, ;-separated aliases, hex colour and an
        // optional group id. Laptop and Printer give 5, which is the id Office receives as the
        // fifth row.
        String[][] nodes = {
            {"Gateway", "Router", "12.5", "3", "true", "gw;edge", "#E8A33C"},
            {"Server", "Server", "40.0", "8", "true", "srv", "#4A90D9"},
            {"Laptop", "Client", "2.0", "1", "false", "", "#2E8B57", "5"},
            {"Printer", "Client", "0.5", "0", "true", "lp", "#8D6E63", "5"},
            {"Office", "Site", "0.0", "2", "true", "", "#78909C"},
        };
        for (int i = 0; i < nodes.length; i++) {
            // Node ids are the row number plus one, 1 to 5, so the link rows below can refer to
            // them.
            TSModelElement node = newElement(model, schema, "Node", i + 1, nodes[i][0]);
            node.setAttribute("kind", nodes[i][1]);
            node.setAttribute("weight", Double.valueOf(nodes[i][2]));
            node.setAttribute("count", Integer.valueOf(nodes[i][3]));
            node.setAttribute("active", Boolean.valueOf(nodes[i][4]));
            // The aliases text is split on ";", so "gw;edge" becomes a list of two values.
            node.setAttribute("aliases", TSUtils.extractValuesList(nodes[i][5], ";"));
            // Color.decode parses the "#RRGGBB" text into an AWT colour, which is wrapped for the
            // model.
            node.setAttribute("color", new TSEColor(Color.decode(nodes[i][6])));
            // The lowercased node name is appended to a fixed prefix; Gateway, for example, ends
            // in "gateway".
            node.setAttribute("url", "https://example.org/" + nodes[i][0].toLowerCase());
            // Only rows with an eighth column get a group attribute; the other nodes have none set
            // here.
            if (nodes[i].length > 7) {
                node.setAttribute("group", Integer.valueOf(nodes[i][7]));
            }
            insert.add(new TSInsertModelElementCommand(node, model));
        }
        // Each pair holds the source and target node ids. The links get ids 11 to 14, names L1 to
        // L4 and bandwidths 100 to 400 as long values.
        int[][] links = {{1, 2}, {1, 3}, {1, 4}, {3, 4}};
        for (int i = 0; i < links.length; i++) {
            TSModelElement link = newElement(model, schema, "Link", 11 + i, "L" + (i + 1));
            link.setAttribute("source", links[i][0]);
            link.setAttribute("target", links[i][1]);
            link.setAttribute("bandwidth", 100L * (i + 1));
            insert.add(new TSInsertModelElementCommand(link, model));
        }
        // All nine inserts are transmitted as one group command. Clearing the history afterwards
        // means the starting data cannot be undone from the Edit menu.
        model.getCommandManager().transmit(insert);
        model.getCommandManager().clearUndoHistory();
    }

    /**
     * The base of the example's tool rule actions: the command of a rule action, which has
     * nothing to roll back.
     */
    public abstract static class RuleAction extends TSToolRuleActionDefinition implements TSDesktopToolRuleActionImplementer {

        /**
         * Builds the command for one tool event. DeleteElement, Reconnect and Transfer return null
         * when their objects do not map to model data.
         */
        protected abstract TSCommand onAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point);

        @Override
        public TSDesktopToolRuleAction newDesktopImplementation(TSUserAgent userAgent) {
            // Adapts this definition to the desktop action interface: onAction is forwarded to the
            // enclosing instance, and rollback always yields null.
            return new TSDesktopToolRuleAction() {
                @Override
                public TSCommand onAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point) {
                    return RuleAction.this.onAction(data, view, point);
                }

                @Override
                public TSCommand rollbackAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point) {
                    return null;
                }
            };
        }
    }

    /**
     * The action of the project file's at-tool rule "Example.CreateNode": a new node where the
     * drawing was clicked.
     */
    @TSToolRuleExtension.Specification(name = "Example.CreateNode", type = TSToolRuleExtension.Specification.TYPE.ACTION)
    public static class CreateNode extends RuleAction {

        @Override
        protected TSCommand onAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point) {
            TSModel model = view.getModel();
            // Takes one more than the largest integer id; with the starting data (ids 1 to 5 and
            // 11 to 14) the new node gets 15 and is named "Node 15".
            int id = nextId(model);
            TSGroupCommand command = new TSGroupCommand();
            command.add(new TSInsertModelElementAtCommand(view,
                newElement(model, model.getSchema(), "Node", id, "Node " + id), point));
            return command;
        }
    }

    /**
     * The action of the project file's delete-tool rule "Example.Delete": removes the element of
     * the deleted object.
     */
    @TSToolRuleExtension.Specification(name = "Example.Delete", type = TSToolRuleExtension.Specification.TYPE.ACTION)
    public static class DeleteElement extends RuleAction {

        @Override
        protected TSCommand onAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point) {
            // The mapper turns the deleted graph object back into its model data. Anything that is
            // not a model element, including null, produces no command.
            return view.getMapper().getAttributedObject(data.getSourceObject()) instanceof TSModelElement element
                ? new TSRemoveModelElementCommand(element) : null;
        }
    }

    /**
     * The action of the project file's reconnect-tool rule "Example.Reconnect": the link refers to
     * the node that its dragged end was dropped on.
     */
    @TSToolRuleExtension.Specification(name = "Example.Reconnect", type = TSToolRuleExtension.Specification.TYPE.ACTION)
    public static class Reconnect extends RuleAction {

        @Override
        protected TSCommand onAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point) {
            TSReconnectToolActionInputData reconnect = (TSReconnectToolActionInputData) data;
            // The end being moved decides which dropped-on object is read: the source object for
            // the source end, otherwise the target object.
            boolean source = reconnect.isReconnectingSource();
            TSAttributedObject link = view.getMapper().getAttributedObject(reconnect.getEdge());
            TSAttributedObject node = view.getMapper().getAttributedObject(
                source ? data.getSourceObject() : data.getTargetObject());
            // The link's source or target attribute is set to the node's id, in the same form
            // addElements used. No command is built if either side does not map to model data.
            return link != null && node != null
                ? new TSSetAttributeCommand(link, source ? "source" : "target", node.getAttributeValue("id")) : null;
        }
    }

    /**
     * The action of the project file's transfer-tool rule "Example.Transfer": the node moves into
     * the group of the node it was dropped on, or out of any group when dropped on the drawing.
     */
    @TSToolRuleExtension.Specification(name = "Example.Transfer", type = TSToolRuleExtension.Specification.TYPE.ACTION)
    public static class Transfer extends RuleAction {

        @Override
        protected TSCommand onAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point) {
            TSAttributedObject node = view.getMapper().getAttributedObject(
                ((TSTransferToolActionInputData) data).getTransferredObject());
            TSAttributedObject group = view.getMapper().getAttributedObject(data.getTargetObject());
            // Dropping a node on itself builds no command. Dropping it on empty drawing maps to
            // null, which sets group to null and takes the node out of its group.
            return node != null && node != group ? new TSSetAttributeAtCommand(view, node, point, "group",
                group != null ? group.getAttributeValue("id") : null) : null;
        }
    }

    /**
     * The action of the project file's load-data rule "Example.LoadData": loads a new client for
     * each selected node, linked to it.
     */
    @TSToolRuleExtension.Specification(name = "Example.LoadData", type = TSToolRuleExtension.Specification.TYPE.ACTION)
    public static class LoadData extends RuleAction {

        @Override
        protected TSCommand onAction(TSToolActionInputData data, TSModelDrawingView view, TSConstPoint point) {
            TSModel model = view.getModel();
            // The id is computed once and advanced by 2 per handled node: the client gets id and
            // the link id + 1. With ids up to 14 and two selected nodes, that gives clients 15 and
            // 17 and links 16 (L16) and 18 (L18).
            int id = nextId(model);
            TSGroupCommand command = new TSGroupCommand();
            for (TSGraphObject object : ((TSLoadDataToolActionInputData) data).getSelectedObjects()) {
                // Selected objects that are not Node elements, such as links, are skipped. An
                // empty selection returns an empty group command.
                if (view.getMapper().getAttributedObject(object) instanceof TSModelElement node
                        && "Node".equals(node.getTypeName())) {
                    TSModelElement client = newElement(model, model.getSchema(), "Node", id,
                        node.getAttributeValue("name") + " client");
                    client.setAttribute("kind", "Client");
                    TSModelElement link = newElement(model, model.getSchema(), "Link", id + 1, "L" + (id + 1));
                    link.setAttribute("source", node.getAttributeValue("id"));
                    // The link runs from the selected node to its new client, through the client's
                    // id.
                    link.setAttribute("target", id);
                    command.add(new TSInsertModelElementCommand(client, model));
                    command.add(new TSInsertModelElementCommand(link, model));
                    id += 2;
                }
            }
            return command;
        }
    }

    /**
     * The generic view action "Example.ToggleActive" of the project file's generic items (drawing,
     * tree and table): switches the active flag of the selected nodes, as one command.
     */
    public static class ToggleActive implements TSGenericViewAction {

        @Override
        public void doAction(TSModelView view) {
            TSGroupCommand command = new TSGroupCommand();
            for (TSAttributedObject object : view.getModel().getModelSelection().getSelectedAttributedObjects()) {
                if (object instanceof TSModelElement node && "Node".equals(node.getTypeName())) {
                    // A node whose active value is null or false becomes true, and one whose value
                    // is true becomes false. The command is transmitted even when no node was
                    // selected.
                    command.add(new TSSetAttributeCommand(node, "active", !Boolean.TRUE.equals(node.getAttributeValue("active"))));
                }
            }
            view.getModel().getCommandManager().transmit(command);
        }
    }

    /**
     * The analyzer "Hops" of the project file: sets each node's hops to the number of links
     * between it and the special node "start" (null where there is no path).
     */
    public static class HopsAnalyzer implements TSAnalyzerInterface {

        @Override
        public TSModel getModel() {
            return model;
        }

        @Override
        public void setModel(TSModel model) {
            this.model = model;
        }

        @Override
        public void execute() {
            // Maps a node id to its hop count from the start node. Without a "start" entry the map
            // stays empty, and every node's hops is set to null.
            Map<Object, Integer> hops = new HashMap<>();
            if (specialNodes.get("start") instanceof TSModelElement start) {
                hops.put(start.getAttributeValue("id"), 0);
                // Repeats passes over all links until one pass changes nothing, treating links as
                // undirected. With the starting data and Gateway (id 1) as start, the first pass
                // sets 2, 3 and 4 to 1, L4 (3 to 4) changes nothing, and the second pass ends the
                // loop.
                for (boolean changed = true; changed; ) {
                    changed = false;
                    for (TSModelElement link : model.getModelElements("Link")) {
                        Integer source = hops.get(link.getAttributeValue("source"));
                        Integer target = hops.get(link.getAttributeValue("target"));
                        // A value is written only when it is new or shorter. Counts only ever
                        // shrink and cannot drop below 0, so the loop ends.
                        if (source != null && (target == null || target > source + 1)) {
                            hops.put(link.getAttributeValue("target"), source + 1);
                            changed = true;
                        } else if (target != null && (source == null || source > target + 1)) {
                            hops.put(link.getAttributeValue("source"), target + 1);
                            changed = true;
                        }
                    }
                }
            }
            // Runs even when there is no start node, so hops from an earlier run are overwritten.
            setHops(hops);
        }

        @Override
        public void clearResults() {
            // Map.of() returns null for every id, so clearing sets every node's hops to null in
            // one command.
            setHops(Map.of());
        }

        /**
         * Needs setModel first, because model is null until then. Every Node gets a value, and
         * nodes that cannot be reached get null.
         */
        private void setHops(Map<Object, Integer> hops) {
            TSGroupCommand command = new TSGroupCommand();
            for (TSModelElement node : model.getModelElements("Node")) {
                command.add(new TSSetAttributeCommand(node, "hops", hops.get(node.getAttributeValue("id"))));
            }
            model.getCommandManager().transmit(command);
        }

        @Override
        public Map<String, TSAttributedObject> getSpecialNodes() {
            return specialNodes;
        }

        @Override
        public void storeSpecialNodes() {
        }

        private TSModel model;
        /**
         * getSpecialNodes hands out this same map, so callers fill it directly; execute reads only
         * its "start" entry.
         */
        private final Map<String, TSAttributedObject> specialNodes = new HashMap<>();
    }

    /** The next free id of the model's elements. */
    private static int nextId(TSModel model) {
        // Starts at 1, so an empty model yields 1. Ids that are not Integer are ignored.
        int id = 1;
        for (TSModelElement element : model.getModelElements()) {
            if (element.getAttributeValue("id") instanceof Integer value) {
                id = Math.max(id, value + 1);
            }
        }
        return id;
    }

    /**
     * Package-private so SWTViewsExample can build its elements the same way.
     */
    static TSModelElement newElement(TSModel model, TSSchema schema, String type, int id, String name) {
        TSModelElement element = model.newModelElement(type);
        schema.initModelElement(element);
        // The id and name are set after the schema has initialised the element.
        element.setAttribute("id", id);
        element.setAttribute("name", name);
        return element;
    }

    /** Creates the view of that name through the project and gives it the model. */
    private <V extends TSAbstractModelView> V newView(String name, Class<V> type) {
        // Class.cast throws ClassCastException if the project's view of that name has another
        // type; the view receives the model before it is returned.
        V view = type.cast(project.newView(MODULE, name, TSUserAgent.Swing));
        view.setModel(model);
        return view;
    }

    public TSProject getProject() {
        return project;
    }

    public TSModel getModel() {
        return model;
    }

    public TSSwingDrawingView getDrawingView() {
        return drawingView;
    }

    public TSSwingTreeView getTreeView() {
        return treeView;
    }

    public TSSwingTableView getTableView() {
        return tableView;
    }

    public TSSwingInspectorView getInspectorView() {
        return inspectorView;
    }

    public TSSwingRestView getRestView() {
        return restView;
    }

    /** Closes the application context. */
    public void close() {
        context.close();
    }
}
