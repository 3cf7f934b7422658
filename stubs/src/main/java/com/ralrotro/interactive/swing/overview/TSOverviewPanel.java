// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.swing.overview;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.interactive.TSSecondaryPanelPlacementType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The overview shown inside a canvas, in one of its corners. A closable panel has a button that
 * hides it.
 */
public class TSOverviewPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final TSBaseCanvasInterface ownerCanvas;
    private final TSSecondaryPanelPlacementType placement;
    private TSEOverviewComponent overviewComponent;

    public TSOverviewPanel(TSBaseCanvasInterface ownerCanvas, int width, int height, boolean closable,
        TSSecondaryPanelPlacementType placement) {
        super(new BorderLayout());
        this.ownerCanvas = ownerCanvas;
        this.placement = placement != null ? placement : TSSecondaryPanelPlacementType.BOTTOM_RIGHT;
        setPreferredSize(new Dimension(width, height));
        setBorder(BorderFactory.createLineBorder(Color.GRAY));
        if (closable) {
            JButton close = new JButton("x");
            close.setMargin(new Insets(0, 4, 0, 4));
            close.addActionListener(event -> setVisible(false));
            JPanel bar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            bar.add(close);
            add(bar, BorderLayout.NORTH);
        }
    }

    public TSBaseCanvasInterface getOwnerCanvas() {
        return ownerCanvas;
    }

    public TSSecondaryPanelPlacementType getPlacement() {
        return placement;
    }

    protected TSEOverviewComponent newEmbeddedOverviewComponent() {
        return new EmbeddedOverviewComponent(this, ownerCanvas);
    }

    public TSEOverviewComponent getOverviewComponent() {
        if (overviewComponent == null) {
            overviewComponent = newEmbeddedOverviewComponent();
            add(overviewComponent, BorderLayout.CENTER);
        }
        return overviewComponent;
    }

    @Override
    public void addNotify() {
        getOverviewComponent();
        super.addNotify();
    }

    /** Fits the drawing into the overview. */
    public void fitInCanvas(boolean redraw) {
        getOverviewComponent().updateOverview();
    }

    /** The panel keeps its size; it is not resized with the mouse. */
    public boolean isMouseResizing() {
        return false;
    }

    /** The overview component of a panel. */
    public class EmbeddedOverviewComponent extends TSEOverviewComponent {

        private static final long serialVersionUID = 1L;

        public EmbeddedOverviewComponent(TSOverviewPanel panel, TSBaseCanvasInterface canvas) {
            super(canvas);
        }

        @Override
        protected TSOverview createOverview(TSBaseCanvasInterface canvas) {
            return new EmbeddedOverview(this, canvas);
        }

        /** The overview of an embedded overview component. */
        public static class EmbeddedOverview extends TSOverview {

            private static final long serialVersionUID = 1L;

            public EmbeddedOverview(TSEOverviewComponent component, TSBaseCanvasInterface canvas) {
                super(canvas);
            }
        }
    }
}
