// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.application.swing.dialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/** A dialog that the Escape key closes. */
public class TSEscDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public TSEscDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escape");
        getRootPane().getActionMap().put("escape", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent event) {
                dispose();
            }
        });
    }
}
