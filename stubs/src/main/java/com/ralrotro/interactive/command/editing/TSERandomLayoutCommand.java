// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.view.drawing.command.TSPLayoutCommand;
import com.ralrotro.view.drawing.mapping.TSModelToDrawingMapper;

import java.util.Random;

/**
 * A random layout of the graph of a canvas: each node at a random place of a square with room
 * for twice the nodes side by side. The layout style stays as it is.
 */
public class TSERandomLayoutCommand extends TSPLayoutCommand {

    public TSERandomLayoutCommand(TSViewportCanvas canvas) {
        super(canvas, null, canvas.getGraphManager().getUserLayoutStyle());
    }

    @Override
    protected void arrange(TSEGraph graph) {
        Random random = new Random();
        double side = Math.sqrt(2.0 * graph.nodes().size()) * 2 * TSModelToDrawingMapper.NODE_WIDTH;
        for (TSENode node : graph.nodes()) {
            node.setCenter(random.nextDouble() * side, random.nextDouble() * side);
        }
        TSModelToDrawingMapper.arrangeConnectors(graph);
    }
}
