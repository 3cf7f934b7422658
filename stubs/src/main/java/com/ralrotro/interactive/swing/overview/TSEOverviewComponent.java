// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.swing.overview;

import com.ralrotro.canvas.TSBaseCanvasInterface;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A panel holding the overview of a canvas; the overview is made by createOverview on first use. */
public class TSEOverviewComponent extends JPanel {

    private static final long serialVersionUID = 1L;

    private final TSBaseCanvasInterface canvas;
    private TSOverview overview;

    public TSEOverviewComponent(TSBaseCanvasInterface canvas) {
        super(new BorderLayout());
        this.canvas = canvas;
    }

    protected TSOverview createOverview(TSBaseCanvasInterface canvas) {
        return new TSOverview(canvas);
    }

    public TSOverview getOverview() {
        if (overview == null) {
            overview = createOverview(canvas);
            add(overview, BorderLayout.CENTER);
        }
        return overview;
    }

    public void updateOverview() {
        getOverview().updateOverview();
    }

    @Override
    public void addNotify() {
        getOverview();
        super.addNotify();
    }
}
