// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.application.swing.overview;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.interactive.swing.overview.TSEOverviewComponent;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;

/** A window showing the overview of a canvas. */
public class TSEOverviewWindow extends JDialog {

    private static final long serialVersionUID = 1L;

    private final TSEOverviewComponent overviewComponent;

    public TSEOverviewWindow(Frame owner, String title, TSBaseCanvasInterface canvas) {
        super(owner, title, false);
        overviewComponent = new TSEOverviewComponent(canvas);
        getContentPane().add(overviewComponent, BorderLayout.CENTER);
    }

    public TSEOverviewWindow(JDialog owner, String title, TSBaseCanvasInterface canvas) {
        super(owner, title, false);
        overviewComponent = new TSEOverviewComponent(canvas);
        getContentPane().add(overviewComponent, BorderLayout.CENTER);
    }

    public TSEOverviewComponent getOverviewComponent() {
        return overviewComponent;
    }
}
