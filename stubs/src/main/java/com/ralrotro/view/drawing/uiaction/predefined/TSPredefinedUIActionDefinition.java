// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.uiaction.predefined;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.command.editing.TSECollapseCommand;
import com.ralrotro.interactive.command.editing.TSEExpandCommand;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.command.TSPerformIncrementalLayoutCommand;
import com.ralrotro.view.drawing.uiaction.TSDesktopUIAction;
import com.ralrotro.view.drawing.uiaction.TSDesktopUIActionImplementer;
import com.ralrotro.view.drawing.uiaction.TSUIActionDefinition;
import com.ralrotro.view.util.TSCellDataUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/**
 * The UI actions every drawing view knows (edit text, hand cursor), and the expand and collapse
 * commands of the predefined actions.
 */
public class TSPredefinedUIActionDefinition extends TSUIActionDefinition implements TSDesktopUIActionImplementer {

    /** Returns the desktop implementation, created by the desktop library. */
    public TSDesktopUIAction newDesktopImplementation(TSUserAgent userAgent) {
        return (TSDesktopUIAction) TSCellDataUtils.newDesktopComponent(
            "com.ralrotro.view.drawing.swing.uiaction.predefined.TSPredefinedSwingUIAction");
    }

    /**
     * Returns a command that expands (or collapses) all nodes of the view, or the selected ones.
     */
    public static TSCommandInterface createChangeCommand(TSModelDrawingView view, boolean allNodes, boolean expand) {
        Collection<?> objects = allNodes ? allViewObjects(view) : view.getSelectedGraphObjects(false);
        TSGroupCommand command = new TSGroupCommand();
        for (Object object : objects) {
            if (object instanceof TSENode) {
                TSENode node = (TSENode) object;
                command.add(expand ? new TSEExpandCommand(view.getCanvas(), node)
                    : new TSECollapseCommand(view.getCanvas(), node));
            }
        }
        return command;
    }

    /** Returns the command that adjusts the drawing after nodes were expanded or collapsed. */
    public static TSCommandInterface createGeometricAdjustmentCommand(TSModelDrawingView view) {
        TSSwingCanvasInterface canvas =
            view.getCanvas() instanceof TSSwingCanvasInterface ? (TSSwingCanvasInterface) view.getCanvas() : null;
        return new TSPerformIncrementalLayoutCommand(view.getModel(), canvas, view.getServiceInputData());
    }

    /**
     * Passes the change followed by the geometric adjustment, as one group, to the consumer.
     */
    public static void onGeometricAdjustment(TSCommandInterface changeCommand, TSCommandInterface adjustmentCommand,
            boolean adjust, TSModelDrawingView view, Consumer<TSCommandInterface> consumer) {
        TSGroupCommand group = new TSGroupCommand();
        group.add(changeCommand);
        if (adjust) {
            group.add(adjustmentCommand);
        }
        consumer.accept(group);
    }

    /** Whether the graph must be laid out before it is shown; the stand-in keeps no layout state. */
    public static boolean needsLayout(TSEGraph graph) {
        return true;
    }

    private static List<Object> allViewObjects(TSModelDrawingView view) {
        List<Object> objects = new ArrayList<>();
        for (Object modelObject : view.getMapper().getModelObjects()) {
            for (Object viewObject : view.getMapper().getViewObjects(modelObject)) {
                if (viewObject instanceof TSGraphObject && !objects.contains(viewObject)) {
                    objects.add(viewObject);
                }
            }
        }
        return objects;
    }
}
