package com.ralrotro.util;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;


/** This class represents a panel that contains OK and cancel buttons.
 *
 */
public class TSOKCancelButtonPanel extends JPanel {
    /** Listener for all button actions. */
    private ActionListener actionListener;
    /** OK button. */
    private AbstractButton okButton;
    /** Cancel button. */
    private AbstractButton cancelButton;


    private static final long serialVersionUID = 1L;
    /** OK action. */
    public static final String ACTION_OK = "ACTION_OK";
    /** Cancel action. */
    public static final String ACTION_CANCEL = "ACTION_CANCEL";


    /**
     * Construct the panel.
     *
     * @param actionListener Listener for all button actions.
     */
    public TSOKCancelButtonPanel(ActionListener actionListener) {
        this.actionListener = actionListener;
        // init() runs inside the constructor and the create methods read actionListener, so it
        // must be assigned first.
        init();
    }


    /**
     * Creates the OK button.
     *
     * @return A new OK button.
     */
    protected AbstractButton createOkButton() {
        TSPResourceBundleWrapper localizedStrings = TSPResourceBundleWrapper.getSystemLabelBundle();
        return TSUIFactory.
            createButton(localizedStrings.getStringSafely("OK"), ACTION_OK, actionListener);
    }


    /**
     * Creates the cancel button.
     *
     * @return A new cancel button.
     */
    protected AbstractButton createCancelButton() {
        TSPResourceBundleWrapper localizedStrings = TSPResourceBundleWrapper.getSystemLabelBundle();
        return TSUIFactory.
            createButton(localizedStrings.getStringSafely("Cancel"), ACTION_CANCEL, actionListener);
    }


    /**
     * Initializes the panel.
     */
    protected void init() {
        AbstractButton okButton = createOkButton();
        AbstractButton cancelButton = createCancelButton();

        // The narrower button takes the wider button's width. For example, OK 60 and Cancel 80
        // become 80 and 80, and equal widths stay unchanged.
        if(okButton.getPreferredSize().width >
           cancelButton.getPreferredSize().width)
            cancelButton.setPreferredSize(
                new Dimension(okButton.getPreferredSize().width,
                              cancelButton.getPreferredSize().height));
        else
            okButton.setPreferredSize(
                new Dimension(cancelButton.getPreferredSize().width,
                              okButton.getPreferredSize().height));

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        okButton.setAlignmentY(0.5f);
        cancelButton.setAlignmentY(0.5f);
        // The glue comes first, which pushes both buttons to the right edge. OK comes before
        // Cancel with a 5 pixel gap and no trailing gap.
        add(Box.createHorizontalGlue());
        add(okButton);
        add(Box.createRigidArea(new Dimension(5, 0)));
        add(cancelButton);
        // The padding is 5 pixels on the top and left only.
        setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));

        // The getters return null until these run at the end of init().
        setOKButton(okButton);
        setCancelButton(cancelButton);
    }


    /**
     * Returns OK button.
     *
     * @return Instance of javax.swing.AbstractButton.
     */
    public AbstractButton getOKButton() {
        return okButton;
    }


    /**
     * Sets OK button.
     *
     * @param okButton Instance of javax.swing.AbstractButton.
     */
    protected void setOKButton(AbstractButton okButton) {
        this.okButton = okButton;
    }


    /**
     * Returns cancel button.
     *
     * @return Instance of javax.swing.AbstractButton.
     */
    public AbstractButton getCancelButton() {
        return cancelButton;
    }


    /**
     * Sets cancel button.
     *
     * @param cancelButton Instance of javax.swing.AbstractButton.
     */
    protected void setCancelButton(AbstractButton cancelButton) {
        this.cancelButton = cancelButton;
    }
}
