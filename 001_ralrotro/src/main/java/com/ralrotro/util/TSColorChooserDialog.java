package com.ralrotro.util;

import com.ralrotro.view.util.swing.TSSwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;


/**
 * Extends the default color chooser with alpha blending capabilities.
 */
public class TSColorChooserDialog extends JDialog implements ChangeListener, ActionListener {
    /**
     * The slider and spinner both hold the alpha value in the range 0 to 255, and stateChanged
     * keeps them equal.
     */
    private JSlider alphaSlider;
    private JSpinner alphaSpinner;
    private JColorChooser colorChooser;
    private JPanel buttonPanel;
    private boolean isWebColorTheme;
    private TSThemeColorChooserPanel colorChooserPanel;


    /**
     * This stays 0, which matches neither OK nor CANCEL, until closeDialog sets it.
     */
    int exitCode;
    private static final long serialVersionUID = 1L;

    /**
     * The constant indicating that the OK button was pressed.
     * Value = 111.
     */
    public static final int OK = 111;


    /**
     * The constant indicating that the Cancel button was pressed.
     * Value = 2323.
     */
    public static final int CANCEL = 2323;


    /**
     *  Creates a dialog which contains a color selection panel.
     *
     * @param frame parent frame of the dialog
     * @param relativeComponent component relative to which the dialog is placed
     * @param isWebColorTheme if true, only the web color theme panel is shown
     */
    public TSColorChooserDialog(Frame frame, Component relativeComponent, boolean isWebColorTheme) {
        // This is modal from the start, but initGUI ends by narrowing it to document modality.
        super(frame, true);
        this.isWebColorTheme = isWebColorTheme;
        initGUI(relativeComponent);
    }


    /**
     *  Creates a dialog which contains a color selection panel.
     *
     * @param frame parent frame of the dialog
     * @param relativeComponent component relative to which the dialog is placed
     */
    public TSColorChooserDialog(Frame frame, Component relativeComponent) {
        this(frame, relativeComponent, false);
    }


    /**
     *  Creates a dialog which contains a color selection panel.
     *
     * @param dialog parent dialog of this dialog
     * @param relativeComponent component relative to which the dialog is placed
     * @param isWebColorTheme if true, only the web color theme panel is shown
     */
    public TSColorChooserDialog(Dialog dialog, Component relativeComponent, boolean isWebColorTheme) {
        super(dialog, true);
        this.isWebColorTheme = isWebColorTheme;
        initGUI(relativeComponent);
    }


    /**
     * Initializes the GUI, creating an OK and Cancel button, and setting
     * the default OK button.
     *
     * @param relativeComponent Component relative to which dialog must be set.
     */
    protected void initGUI(Component relativeComponent) {
        // The dialog itself receives ACTION_OK and ACTION_CANCEL through actionPerformed.
        buttonPanel = new TSOKCancelButtonPanel(this);
        AbstractButton okButton = ((TSOKCancelButtonPanel)buttonPanel).getOKButton();
        // setDefaultButton only accepts a JButton, so any other button type leaves ENTER to the
        // key binding below.
        if (okButton instanceof JButton) {
            getRootPane().setDefaultButton((JButton)okButton);
        }
        okButton.requestFocus();

        JComponent mainPanel = createMainPanel();

        setResizable(false);

        // ENTER release events are never forwarded. An ENTER press from a JTextArea is not
        // forwarded either, while ENTER from a JButton and all other keys go to the base
        // implementation.
        JPanel keyEventPanel = new JPanel(new BorderLayout()) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
                // ENTER in a text area must not close the dialog, so the
                // base class implementation can't be called outright.

                boolean rc = true;

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // If it is released event, don't forward it to the component
                    // to prevent the dialog from closing.
                    if (ks.isOnKeyRelease()) {
                        rc = false;
                    }
                    else {
                        Object source = e.getSource();
                        if (source instanceof JTextArea) {
                            rc = false;
                        }
                        else if (source instanceof JButton) {
                            rc = true;
                        }
                    }
                }

                if (rc) {
                    rc = super.processKeyBinding(ks, e, condition, pressed);
                }

                return rc;
            }
        };
        keyEventPanel.add(mainPanel, BorderLayout.CENTER);
        // ENTER triggers the OK action
        keyEventPanel.registerKeyboardAction(this,
                TSOKCancelButtonPanel.ACTION_OK,
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Closing from the window frame counts as Cancel, so exitCode becomes CANCEL rather than
        // staying 0.
        addWindowListener(
                new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent event) {
                        onCancel();
                    }
                });

        JPanel contentPane = (JPanel)getContentPane();
        TSUIFactory.setVerticalLayout(contentPane);

        keyEventPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        buttonPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        contentPane.add(keyEventPanel);
        contentPane.add(Box.createVerticalStrut(5));
        JSeparator separator = new JSeparator();
        // The separator's maximum height is pinned to its preferred height so the vertical layout
        // cannot stretch it. Its width stays unbounded.
        separator.setMaximumSize(new Dimension((int)separator.getMaximumSize().
                getWidth(), (int)separator.getPreferredSize().getHeight()));
        separator.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        contentPane.add(separator);
        contentPane.add(buttonPanel);
        // An empty title leaves just the etched frame.
        createBorder(contentPane, "");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        if (!isWebColorTheme) {
            setTitle(getDefaultTitle());
        }
        else {
            setTitle(TSPResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Choose_Web_Color_Theme"));
        }

        // pack() must come first so the size is known when the dialog is placed relative to the
        // component.
        pack();
        setLocationRelativeTo(relativeComponent);
        // With document modality, only windows sharing this dialog's top-level ancestor are
        // blocked.
        setModalityType(ModalityType.DOCUMENT_MODAL);
    }


    /**
     * Creates and returns a panel containing color selection components.
     *
     * @return A component that holds color selection panels.
     */
    protected JComponent createMainPanel() {

        JPanel mainPanel = new JPanel();
        TSUIFactory.setHorizontalLayout(mainPanel);

        // main color chooser
        colorChooser = new JColorChooser();
        if (isWebColorTheme) {
            // The web theme removes the first five default panels by index, so there must be at
            // least five. Fewer would throw ArrayIndexOutOfBoundsException.
            AbstractColorChooserPanel[] defaultPanels = colorChooser.getChooserPanels();
            colorChooser.removeChooserPanel(defaultPanels[0]);
            colorChooser.removeChooserPanel(defaultPanels[1]);
            colorChooser.removeChooserPanel(defaultPanels[2]);
            colorChooser.removeChooserPanel(defaultPanels[3]);
            colorChooser.removeChooserPanel(defaultPanels[4]);
            colorChooserPanel = new TSThemeColorChooserPanel();
            colorChooser.addChooserPanel(colorChooserPanel);
        }
        // Every color change, from any panel, runs stateChanged, which reapplies the slider's
        // alpha.
        colorChooser.getSelectionModel().addChangeListener(this);

        // alpha slider
        alphaSlider = new JSlider(JSlider.VERTICAL, 0, 255, 100);
        alphaSpinner = new JSpinner(new SpinnerNumberModel(100, 0, 255, 1));
        alphaSpinner.setMaximumSize(alphaSpinner.getPreferredSize());

        // Major ticks every 85 label 0, 85, 170 and 255. Minor ticks every 17 split that range
        // into 15 steps.
        alphaSlider.setMajorTickSpacing(85);
        alphaSlider.setMinorTickSpacing(17);
        alphaSlider.setPaintTicks(true);
        alphaSlider.setPaintLabels(true);

        JLabel alphaLabel = createLabel(TSPResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Alpha"));
        alphaLabel.setLabelFor(alphaSlider);
        alphaLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        alphaSlider.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        alphaSpinner.setAlignmentX(JComponent.LEFT_ALIGNMENT);

        alphaSlider.addChangeListener(this);
        alphaSpinner.addChangeListener(this);
        JPanel alphaPanel = new JPanel();
        TSUIFactory.setVerticalLayout(alphaPanel);
        // The top strut is the label height plus 5. The bottom strut copies the height of the
        // chooser's child at index 1, which must exist.
        alphaPanel.add(Box.createVerticalStrut(alphaLabel.getPreferredSize().height + 5));
        alphaPanel.add(alphaLabel);
        alphaPanel.add(alphaSlider);
        alphaPanel.add(alphaSpinner);
        alphaPanel.add(Box.createVerticalStrut(colorChooser.getComponent(1).getPreferredSize().height));


        mainPanel.add(colorChooser);
        mainPanel.add(Box.createHorizontalStrut(10));
        // In the web theme, the alpha panel is built but never shown. stateChanged still applies
        // the hidden slider's value to every color.
        if (!isWebColorTheme) {
            mainPanel.add(alphaPanel);
            mainPanel.add(Box.createHorizontalStrut(5));
        }


        return mainPanel;
    }


    /**
     * Returns the default dialog title.
     *
     * @return Default dialog title.
     */
    protected String getDefaultTitle() {
        return TSPResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Choose_Color");
    }


    /**
     * Method called when OK button is pressed.
     */
    public void onOK() {
        try {

            closeDialog(OK);

        } catch (IllegalArgumentException e) {
        }
    }


    /**
     * Method called when the dialog should be cancelled.
     */
    public void onCancel() {
        closeDialog(CANCEL);
    }


    /**
     * The code is stored before dispose(), so getExitCode is valid once a modal setVisible(true)
     * returns.
     */
    public void closeDialog(int exitCode) {
        this.exitCode = exitCode;
        dispose();
    }


    public int getExitCode() {
        return exitCode;
    }


    /**
     * Notified when the Ok / Cancel buttons are pressed.
     *
     * @param e action event.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        String command = e.getActionCommand();
        // OK is ignored while its button is disabled. This also covers the ENTER binding, which
        // sends the same command.
        if (command.equals(TSOKCancelButtonPanel.ACTION_OK) && isOkButtonEnabled()) {
            onOK();
        }
        else if (command.equals(TSOKCancelButtonPanel.ACTION_CANCEL)) {
            onCancel();
        }
    }


    /**
     * Called on state change, used to synchronize color selection and alpha slider.
     *
     * @param e change event.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        // Setting one control fires a change on the other. The exchange stops because setting an
        // equal value fires no further event.
        if (e.getSource() == alphaSpinner) {
            alphaSlider.setValue(((Integer)alphaSpinner.getValue()).intValue());
        }
        else if (e.getSource() == alphaSlider) {
            alphaSpinner.setValue(alphaSlider.getValue());
        }

        // The chooser's color is rebuilt with the slider's alpha. The resulting selection event
        // finds an equal color and does not repeat.
        Color currentColor = colorChooser.getColor();
        colorChooser.setColor(new Color(currentColor.getRed(),
                currentColor.getGreen(),
                currentColor.getBlue(),
                alphaSlider.getValue()));
    }


    /**
     * Indicates whether the OK button is enabled.
     *
     * @return True if the OK button is enabled and false if it is not.
     *         Returns true if the OK button is not present.
     */
    public boolean isOkButtonEnabled() {
        boolean result;
        // When the panel is not a TSOKCancelButtonPanel, OK counts as enabled.
        if (buttonPanel instanceof TSOKCancelButtonPanel) {
            result = ((TSOKCancelButtonPanel)buttonPanel).getOKButton().
                    isEnabled();
        }
        else {
            result = true;
        }
        return result;
    }


    /**
     * Returns the currently selected color, including alpha.
     *
     * @return color currently selected color
     */
    public Color getSelectedColor() {
        return colorChooser.getColor();
    }


    /**
     * Set the currently selected color, updating alpha as well.
     *
     * @param selectedColor currently selected color
     */
    public void setSelectedColor(Color selectedColor) {
        colorChooser.setColor(selectedColor);
        // The color is set first, then the alpha controls. Their change events reapply that same
        // alpha to the chosen color.
        updateAlphaSliderAndSpinner(selectedColor.getAlpha());
        if (isWebColorTheme && colorChooserPanel != null) {
            colorChooserPanel.updateSelectedColor(selectedColor);
            // In the web theme, pure black of any alpha is passed to the theme panel as given, but
            // the chooser itself then shows opaque white.
            if (selectedColor.getBlue() == 0 && selectedColor.getGreen() == 0 && selectedColor.getRed() == 0) {
                colorChooser.setColor(new Color(255, 255, 255));
            }
        }
    }


    /**
     * Updates alpha slider and spinner with the given alpha value.
     */
    private void updateAlphaSliderAndSpinner(int alphaValue) {
        alphaSlider.setValue(alphaValue);
        alphaSpinner.setValue(alphaValue);
    }


    /**
     *  Creates an alpha-enabled color selector dialog.
     *
     * @param relativeComponent component whose window becomes the parent
     *      of the dialog
     * @exception HeadlessException If the GraphicsEnvironment.isHeadless()
     *      method returns true.
     * @return Returns the dialog.
     */
    public static TSColorChooserDialog createDialog(Component relativeComponent) throws HeadlessException {
        return createDialog(relativeComponent, false);
    }

    public static TSColorChooserDialog createDialog(Component relativeComponent, boolean isWebColorTheme) throws HeadlessException {
        TSColorChooserDialog dialog;

        // Any window that is not a Frame is cast to Dialog. Any other Window type throws
        // ClassCastException.
        Window window = TSSwingUtils.getWindowForComponent(relativeComponent);

        if (window instanceof Frame) {
            dialog = new TSColorChooserDialog((Frame)window, relativeComponent,
                                                                isWebColorTheme);
        }
        else {
            dialog = new TSColorChooserDialog((Dialog)window,
                                                                relativeComponent,
                                                                isWebColorTheme);
        }

        return dialog;
    }


    /**
     * Creates a titled border with the given content.
     *
     * @param content Component that must be titled.
     * @param title Name of the title the component must display.
     */
    private static Border createBorder(JComponent content, String title) {

        // creating a titled etched border
        TitledBorder titledBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title);
        // The title color is fixed to black, regardless of the look and feel.
        titledBorder.setTitleColor(Color.black);
        content.setBorder(titledBorder);
        return titledBorder;
    }


    private static JLabel createLabel(String text) {
        JLabel result = new JLabel(text);
        // Labels use the look and feel's button font, so they match the button text.
        result.setFont(UIManager.getDefaults().getFont("Button.font"));
        result.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        result.setAlignmentY(JComponent.CENTER_ALIGNMENT);

        return result;
    }
}
