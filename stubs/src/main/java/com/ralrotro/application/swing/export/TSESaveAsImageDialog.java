// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.application.swing.export;

import com.ralrotro.interactive.swing.TSSwingCanvasInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Saves what the canvas shows as a PNG or JPEG file. */
public class TSESaveAsImageDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private TSSwingCanvasInterface canvas;
    private final JTextField pathField = new JTextField(30);
    private final JComboBox<String> formatBox = new JComboBox<String>(new String[] {"png", "jpg"});

    public TSESaveAsImageDialog(Frame owner, String title, TSSwingCanvasInterface canvas) {
        super(owner, title, false);
        this.canvas = canvas;
        JPanel fields = new JPanel(new FlowLayout());
        fields.add(pathField);
        fields.add(formatBox);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton save = new JButton("Save");
        save.addActionListener(event -> save());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(event -> setVisible(false));
        buttons.add(save);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setCanvas(TSSwingCanvasInterface canvas) {
        this.canvas = canvas;
    }

    /** Sets the path of the file, without extension. */
    public void setGraphPath(String path) {
        pathField.setText(path);
    }

    private void save() {
        if (!(canvas instanceof Component)) {
            return;
        }
        Component component = (Component) canvas;
        String format = (String) formatBox.getSelectedItem();
        BufferedImage image = new BufferedImage(Math.max(1, component.getWidth()), Math.max(1, component.getHeight()),
            BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        component.paint(graphics);
        graphics.dispose();
        String path = pathField.getText();
        if (!path.toLowerCase().endsWith("." + format)) {
            path = path + "." + format;
        }
        try {
            ImageIO.write(image, format, new File(path));
            setVisible(false);
        } catch (IOException exception) {
            JOptionPane.showMessageDialog(this, exception.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
