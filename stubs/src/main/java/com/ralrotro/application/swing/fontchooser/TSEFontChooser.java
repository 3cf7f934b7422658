// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.application.swing.fontchooser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A dialog to choose a font: family, style and size. The OK and Cancel buttons send the action
 * commands "OK" and "Cancel" to actionPerformed, which closes the dialog.
 */
public class TSEFontChooser extends JDialog implements ActionListener {

    private static final long serialVersionUID = 1L;

    private static final String[] STYLES = {"Plain", "Bold", "Italic", "Bold Italic"};

    private final JComboBox<String> familyBox;
    private final JComboBox<String> styleBox = new JComboBox<String>(STYLES);
    private final JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(12, 1, 400, 1));
    private final JLabel preview = new JLabel("AaBbYyZz 0123", JLabel.CENTER);
    private Font selectedFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

    public TSEFontChooser(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        familyBox = new JComboBox<String>(
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());

        JPanel fields = new JPanel(new FlowLayout());
        fields.add(familyBox);
        fields.add(styleBox);
        fields.add(sizeSpinner);
        ActionListener updatePreview = event -> preview.setFont(readFont());
        familyBox.addActionListener(updatePreview);
        styleBox.addActionListener(updatePreview);
        sizeSpinner.addChangeListener(event -> preview.setFont(readFont()));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(newButton("OK"));
        buttons.add(newButton("Cancel"));

        getContentPane().add(fields, BorderLayout.NORTH);
        getContentPane().add(preview, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSelectedFont(selectedFont);
        pack();
    }

    private JButton newButton(String command) {
        JButton button = new JButton(command);
        button.setActionCommand(command);
        button.addActionListener(this);
        return button;
    }

    private Font readFont() {
        return new Font((String) familyBox.getSelectedItem(), styleBox.getSelectedIndex(),
            ((Number) sizeSpinner.getValue()).intValue());
    }

    public Font getSelectedFont() {
        return selectedFont;
    }

    public void setSelectedFont(Font font) {
        selectedFont = font;
        familyBox.setSelectedItem(font.getFamily());
        styleBox.setSelectedIndex(font.getStyle());
        sizeSpinner.setValue(font.getSize());
        preview.setFont(font);
    }

    /** OK keeps the font shown in the dialog; both buttons close the dialog. */
    @Override
    public void actionPerformed(ActionEvent event) {
        if ("OK".equals(event.getActionCommand())) {
            selectedFont = readFont();
        }
        setVisible(false);
    }
}
