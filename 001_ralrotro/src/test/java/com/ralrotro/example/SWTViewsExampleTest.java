package com.ralrotro.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.events.TSModelChangeEvent;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.project.TSProject;
import com.ralrotro.project.swt.TSSWTProject;
import com.ralrotro.view.swt.TSPerspectivesModelViewBridge;
import com.ralrotro.view.swt.TSBridgedModelViewComposite;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The SWT example as it starts: TSSWTProject views of a model in an SWT shell, each a Swing view
 * in the AWT frame that the bridge embeds in its composite. Needs a display.
 */
class SWTViewsExampleTest {

    @Test
    void bridgedTreeViewShowsTheModelAndFollowsItsChanges() throws Exception {
        Display display = new Display();
        try {
            SWTViewsExample example = new SWTViewsExample(display);
            TSBridgedModelViewComposite composite = example.getTreeView();
            TSSwingTreeView view = onAWTThread(display, composite::asSwingTreeView);
            JTree tree = view.getTree();

            // the Swing tree is in the frame of the composite's bridge and shows the model's elements
            assertSame(composite.getBridge().getFrame(), onAWTThread(display, () -> SwingUtilities.getWindowAncestor(tree)));
            assertEquals(List.of("Nodes", "Node: Gateway", "Node: Server", "Node: Laptop", "Links", "Link: L1", "Link: L2"),
                onAWTThread(display, () -> rows(view)));

            // a change made on the SWT thread reaches the view on the AWT thread
            TSModel model = example.getModel();
            model.addElement(ViewsExample.newElement(model, example.getProject().getSchema(SWTViewsExample.MODULE), "Node", 4, "Printer"));
            assertEquals(List.of("Nodes", "Node: Gateway", "Node: Server", "Node: Laptop", "Node: Printer", "Links", "Link: L1", "Link: L2"),
                onAWTThread(display, () -> rows(view)));
        } finally {
            display.dispose();
        }
    }

    @Test
    void bridgeStopsListeningToTheModelWhenItsCompositeIsDisposed() throws Exception {
        Display display = new Display();
        try {
            SWTViewsExample example = new SWTViewsExample(display);
            TSModel model = example.getModel();
            TSSchema schema = example.getProject().getSchema(SWTViewsExample.MODULE);
            Shell shell = new Shell(display);
            shell.open();
            TSBridgedModelViewComposite composite = new TSSWTProject<CountingBridge>(example.getProject().getProject())
                .newView(shell, SWT.NONE, SWTViewsExample.MODULE, "Tree", model, CountingBridge.class);
            onAWTThread(display, composite::asSwingTreeView);
            CountingBridge bridge = (CountingBridge) composite.getBridge();

            model.addElement(ViewsExample.newElement(model, schema, "Node", 4, "Printer"));
            int events = bridge.events;
            shell.dispose();
            model.addElement(ViewsExample.newElement(model, schema, "Node", 5, "Phone"));
            assertEquals(List.of(true, events), List.of(events > 0, bridge.events));
        } finally {
            display.dispose();
        }
    }

    /** A bridge that counts the model's change events that reach it. */
    public static class CountingBridge extends TSPerspectivesModelViewBridge {
        private int events;

        public CountingBridge(Composite parent, int style, TSProject project, String moduleName, String viewName, TSModel model) {
            super(parent, style, project, moduleName, viewName, model);
        }

        @Override
        public void modelChanged(TSModelChangeEvent event) {
            events++;
        }
    }

    /** The rows of the expanded tree. */
    private static List<String> rows(TSSwingTreeView view) {
        view.expandAll();
        JTree tree = view.getTree();
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < tree.getRowCount(); row++) {
            rows.add(tree.getPathForRow(row).getLastPathComponent().toString());
        }
        return rows;
    }

    /** Runs the task on the AWT thread after what is queued there, and the SWT events meanwhile. */
    private static <T> T onAWTThread(Display display, Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        EventQueue.invokeLater(() -> {
            future.run();
            display.wake();
        });
        while (!future.isDone()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return future.get();
    }
}
