package com.ralrotro.example;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.defaultmodel.TSDefaultModel;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.project.swt.TSSWTProject;
import com.ralrotro.swt.awt.TSSWTAppContext;
import com.ralrotro.view.swt.TSBridgedModelViewComposite;
import com.ralrotro.view.swt.TSPerspectivesModelViewBridge;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 001's Swing views inside SWT: reads the project file /com/ralrotro/example/swt-example.tsp with
 * TSSWTProject, builds a small model of nodes and links and opens an SWT shell with the tree view
 * and the drawing view of it, each a Swing view in an SWT composite. Start it from the repository
 * folder after the build:
 * <pre>
 *   java --enable-native-access=ALL-UNNAMED -cp "001_ralrotro/target/classes:001_ralrotro/target/lib/*" com.ralrotro.example.SWTViewsExample
 * </pre>
 */
public final class SWTViewsExample {

    /** The module of the project file. */
    public static final String MODULE = "Example";

    private final TSSWTProject<TSPerspectivesModelViewBridge> project;
    private final TSModel model;
    private final Shell shell;
    private final TSBridgedModelViewComposite treeView;
    private final TSBridgedModelViewComposite drawingView;

    /** Reads the project, creates the model and opens the shell; call it on the display's thread. */
    public SWTViewsExample(Display display) throws IOException {
        // Tracks the modal Swing dialogs of the views (SWT input waits while one is open) and sets
        // the Swing look and feel.
        TSSWTAppContext.getInstance(display).setSystemLookAndFeel();
        project = new TSSWTProject<>(SWTViewsExample.class.getResource("swt-example.tsp"));
        TSSchema schema = project.getSchema(MODULE);
        model = new TSDefaultModel();
        schema.initModel(model);
        String[] nodes = {"Gateway", "Server", "Laptop"};
        for (int i = 0; i < nodes.length; i++) {
            model.addElement(ViewsExample.newElement(model, schema, "Node", i + 1, nodes[i]));
        }
        int[][] links = {{1, 2}, {1, 3}};
        for (int i = 0; i < links.length; i++) {
            TSModelElement link = ViewsExample.newElement(model, schema, "Link", 11 + i, "L" + (i + 1));
            link.setAttribute("source", links[i][0]);
            link.setAttribute("target", links[i][1]);
            model.addElement(link);
        }

        shell = new Shell(display);
        shell.setText("SWT views example");
        shell.setLayout(new FillLayout());
        SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
        treeView = project.newView(sash, SWT.NONE, MODULE, "Tree", model, TSPerspectivesModelViewBridge.class);
        drawingView = project.newView(sash, SWT.NONE, MODULE, "Drawing", model, TSPerspectivesModelViewBridge.class);
        sash.setWeights(1, 3);
        shell.setSize(1000, 700);
        shell.open();
    }

    public static void main(String[] args) throws IOException {
        Display display = new Display();
        Shell shell = new SWTViewsExample(display).getShell();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }

    public TSSWTProject<TSPerspectivesModelViewBridge> getProject() {
        return project;
    }

    public TSModel getModel() {
        return model;
    }

    public Shell getShell() {
        return shell;
    }

    public TSBridgedModelViewComposite getTreeView() {
        return treeView;
    }

    public TSBridgedModelViewComposite getDrawingView() {
        return drawingView;
    }
}
