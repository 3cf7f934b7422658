// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.application.swing.export;

import com.ralrotro.interactive.swing.TSSwingCanvasInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/** Shows the canvas scaled onto a white page. */
public class TSEPrintPreviewWindow extends JDialog {

    private static final long serialVersionUID = 1L;

    private final TSSwingCanvasInterface canvas;

    public TSEPrintPreviewWindow(Frame owner, String title, TSSwingCanvasInterface canvas) {
        super(owner, title, true);
        this.canvas = canvas;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton close = new JButton("Close");
        close.addActionListener(event -> dispose());
        buttons.add(close);
        getContentPane().add(new PagePanel(), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(600, 800);
        setLocationRelativeTo(owner);
    }

    /** The page, with the canvas painted scaled to fit its margins. */
    private class PagePanel extends JComponent {

        private static final long serialVersionUID = 1L;

        @Override
        protected void paintComponent(Graphics graphics) {
            int margin = 20;
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            if (!(canvas instanceof Component)) {
                return;
            }
            Component component = (Component) canvas;
            if (component.getWidth() <= 0 || component.getHeight() <= 0) {
                return;
            }
            double scale = Math.min((getWidth() - 2.0 * margin) / component.getWidth(),
                (getHeight() - 2.0 * margin) / component.getHeight());
            Graphics2D pageGraphics = (Graphics2D) graphics.create();
            pageGraphics.translate(margin, margin);
            pageGraphics.scale(scale, scale);
            component.paint(pageGraphics);
            pageGraphics.dispose();
        }
    }
}
