package com.ralrotro.util;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;


/** This class represents a panel that contains back, next, finish and cancel buttons.
 *
 */
public class TSBackNextCancelButtonPanel extends JPanel {
    /** Listener for all button actions. */
    private ActionListener actionListener;
    /** Next button. */
    private AbstractButton nextButton;
    /** Cancel button. */
    private AbstractButton cancelButton;
    /** If true, the Back button will be shown and enabled. */
    private boolean showBackButton;
    /** If true, next button is replaced by finish button. */
    private boolean nextIsFinish;
    /** Back action. */
    public static final String ACTION_BACK = "ACTION_BACK";
    private static final long serialVersionUID = 1L;


    /**
     * Construct the panel.
     *
     * @param actionListener Listener for all button actions.
     * @param showBackButton If true, the Back button will be shown and enabled.
     * @param nextIsFinish If true, the next button is replaced by a finish button.
     */
    public TSBackNextCancelButtonPanel(ActionListener actionListener, boolean showBackButton, boolean nextIsFinish) {
        this.actionListener = actionListener;
        this.showBackButton = showBackButton;
        this.nextIsFinish = nextIsFinish;
        // init() runs inside the constructor, and the create methods read actionListener and
        // nextIsFinish, so both must be assigned first. A subclass overriding a create method runs
        // it before the subclass's own fields are initialized.
        init();
    }


    /**
     * Creates the next button.
     *
     * @return A new next button.
     */
    protected AbstractButton createNextButton() {
        TSPResourceBundleWrapper localizedStrings = TSPResourceBundleWrapper.getSystemLabelBundle();
        // Finish is labelled without an arrow, while Next gets a " >" suffix. Both fire
        // TSOKCancelButtonPanel.ACTION_OK, so the listener cannot tell Next from Finish by the
        // command alone.
        return TSUIFactory.
            createButton(nextIsFinish ? localizedStrings.getStringSafely("Finish") : localizedStrings.getStringSafely("Next") + " >", TSOKCancelButtonPanel.ACTION_OK, actionListener);
    }

    /**
     * Creates the back button, which fires ACTION_BACK. It is only called when showBackButton is
     * true.
     */
    protected AbstractButton createBackButton() {
        TSPResourceBundleWrapper localizedStrings = TSPResourceBundleWrapper.getSystemLabelBundle();
        return TSUIFactory.
            createButton("< " + localizedStrings.getStringSafely("Back"), ACTION_BACK, actionListener);
    }

    /**
     * Creates the cancel button.
     *
     * @return A new cancel button.
     */
    protected AbstractButton createCancelButton() {
        TSPResourceBundleWrapper localizedStrings = TSPResourceBundleWrapper.getSystemLabelBundle();
        return TSUIFactory.
            createButton(localizedStrings.getStringSafely("Cancel"), TSOKCancelButtonPanel.ACTION_CANCEL, actionListener);
    }


    /**
     * Initializes the panel.
     */
    protected void init() {
        AbstractButton nextButton = createNextButton();
        AbstractButton cancelButton = createCancelButton();
        AbstractButton backButton = null;
        // All shown buttons get the widest preferred width. For example, Next 70, Cancel 90 and
        // Back 80 all become 90. Heights stay as they were.
        int maxWidth = Math.max(nextButton.getPreferredSize().width, cancelButton.getPreferredSize().width);
        if (showBackButton) {
            backButton = createBackButton();
            maxWidth = Math.max(maxWidth, backButton.getPreferredSize().width);
        }
        nextButton.setPreferredSize(new Dimension(maxWidth, nextButton.getPreferredSize().height));
        cancelButton.setPreferredSize(new Dimension(maxWidth, cancelButton.getPreferredSize().height));
        if (showBackButton) {
            backButton.setPreferredSize(new Dimension(maxWidth, backButton.getPreferredSize().height));
        }


        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        nextButton.setAlignmentY(0.5f);
        cancelButton.setAlignmentY(0.5f);
        // Cancel sits alone on the left. The glue pushes Back and Next to the right edge, with a 5
        // pixel gap after each of them.
        add(cancelButton);
        add(Box.createHorizontalGlue());
        if (showBackButton) {
            add(backButton);
            add(Box.createRigidArea(new Dimension(5, 0)));
        }
        add(nextButton);
        add(Box.createRigidArea(new Dimension(5, 0)));


        // The padding is 5 pixels on the top and left only.
        setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));

        // Only Next and Cancel are kept in fields. The back button is reachable only through the
        // ACTION_BACK events it sends to the listener.
        setNextButton(nextButton);
        setCancelButton(cancelButton);
    }


    /**
     * Returns next button.
     *
     * @return Instance of javax.swing.AbstractButton.
     */
    public AbstractButton getNextButton() {
        return nextButton;
    }


    /**
     * Sets next button.
     *
     * @param nextButton Instance of javax.swing.AbstractButton.
     */
    protected void setNextButton(AbstractButton nextButton) {
        this.nextButton = nextButton;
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


    /**
     * Returns the action listener.
     *
     * @return Instance of java.awt.event.ActionListener.
     */
    protected ActionListener getActionListener() {
        return actionListener;
    }
}
