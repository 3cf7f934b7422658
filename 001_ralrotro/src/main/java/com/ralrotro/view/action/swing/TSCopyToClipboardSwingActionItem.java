/*
 * Copies the table view's model to the system clipboard as a plain string selection, using the
 * model's toString as the text. Nothing is copied when the table view has no table model.
 */
package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSTableViewActionItemDefinition;
import com.ralrotro.view.table.TSTableViewTableModel;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * Copy to clipboard action item
 */
public class TSCopyToClipboardSwingActionItem extends
        TSSwingTableViewActionItem {

    /**
     * The constructor: Instantiating the action.
     * 
     *            the action definition parser.
     */
    public TSCopyToClipboardSwingActionItem(
            TSTableViewActionItemDefinition definition) {

        super(definition);
    }

    @Override
    public void onAction() {
        TSTableViewTableModel tableModel = getTableView().getTableModel();
        if (tableModel != null) {
            Clipboard clipboard
                = Toolkit.getDefaultToolkit().getSystemClipboard();
            // The clipboard owner is an anonymous listener whose lostOwnership is empty, so
            // nothing happens when other contents later replace this text on the clipboard.
            clipboard.setContents(
                new StringSelection(tableModel.toString()), 
                new ClipboardOwner() {
                    @Override
                    public void lostOwnership(
                        Clipboard p_clipboard, 
                        Transferable p_contents) {}
                });
        }

    }

}
