package com.ralrotro.view.util.swing;

import com.ralrotro.graphicaldrawing.ui.composite.util.TSTextHelper;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.util.swing.cellrenderer.TSImageTableCellRendererComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.Utilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A collection of utility methods for dealing with Swing components.
 */
public class TSSwingUtils {


    /**
     * Finds the parent model view of a component.
     * 
     * @param component The component to find the parent model view of.
     * 
     * @return model view whose GUI component sub-tree contains the given
     * component. Returns null if none can be found.
     */
    public static TSModelView findParentView(Component component) {
        TSModelView view = null;
        
        // find the closest parent that has a TSE view contained within
        // it
        Component parent = component.getParent();
        while (parent != null && !(parent instanceof TSSwingModelViewComponent)) {
            parent = parent.getParent();
        }

        if (parent != null) {
            view = ((TSSwingModelViewComponent) parent).getModelView();
        }
        
        return view;
    }
    
    /**
     * Shows a message dialog.
     * 
     * @param parentComponent The parent component for which the dialog is being displayed.
     * @param message The message to display.
     */
    public static void showMessageDialog(final Component parentComponent, final Object message) {
        // This overload reads the parent's locale, so unlike the others it needs a non-null
        // parent.
        showMessageDialog(parentComponent,
            message, UIManager.getString("OptionPane.messageDialogTitle", parentComponent.getLocale()),
            JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows a message dialog.
     * 
     * @param parentComponent The parent component for which the dialog is being displayed.
     * @param message The message to display.
     * @param title The title of the dialog
     */
    public static void showMessageDialog(final Component parentComponent,
                                         final Object message,
                                         String title) {
        showMessageDialog(parentComponent,
            message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows a message dialog on the Swing thread.
     * 
     * @param parentComponent The parent component for which the dialog is being displayed.
     * @param message The message to display.
     * @param title The title of the dialog
     * @param messageType The type of message to display to create the icon.
     */
    public static void showMessageDialog(final Component parentComponent,
                                         final Object message,
                                         final String title,
                                         final int messageType) {
        Runnable runnable = new Runnable() {
            public void run() {
                showMessageDialogImmediately(parentComponent, message, title, messageType);
            }
        };

        // Off the event thread this returns at once and the dialog shows later. On it, the call
        // blocks until the modal dialog closes.
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(runnable);
        } else {
            runnable.run();
        }
    }
    
    /**
     * A generic API for modal information dialogs.
     * 
     * This dialog will be executed immediately. This method must
     * be called from the Swing thread.
     * 
     * @param parentComponent The parent component for which the dialog is being displayed.
     * @param message The message to display.
     * @param title The title of the dialog
     * @param messageType The type of message to display to create the icon.
     */
    public static void showMessageDialogImmediately(Component parentComponent,
                                                    Object message,
                                                    String title,
                                                    int messageType) {
        showMessageDialogImmediately(parentComponent, message, title, messageType, JOptionPane.DEFAULT_OPTION);
    }
    /**
     * A generic API for modal information dialogs.
     * 
     * This dialog will be executed immediately. This method must
     * be called from the Swing thread.
     * 
     * @param parentComponent The parent component for which the dialog is being displayed.
     * @param message The message to display.
     * @param title The title of the dialog
     * @param messageType The type of message to display to create the icon.
     * @param optionType Either DEFAULT_OPTION, YES_NO_OPTION, YES_NO_CANCEL_OPTION or OK_CANCEL_OPTION
     */
    public static void showMessageDialogImmediately(Component parentComponent, Object message,
		    String title, int messageType, int optionType) {
        // temporarily rename the OK button
        Object oldText = UIManager.get("OptionPane.okButtonText");
        // UIManager defaults are global, so any option pane created before the restore below also
        // shows "Close". The restore runs only after the modal dialog has closed.
        UIManager.put("OptionPane.okButtonText", "Close");
        boolean isDialogShown = false;
        // Only String messages get the sized text area. Any other message goes to the option pane
        // unchanged.
        if (message instanceof String) {
	        JTextArea text = new JTextArea(message.toString());
	        text.setFont(UIManager.getDefaults().getFont("Button.font"));
	        text.setEditable(false);
	        Dimension size = text.getPreferredSize();
	        // if the message takes too much space (e.g., too many characters) we need to scroll...
	        int maximumWidth = 500;
	        int maximumHeight = 400;
	        // The unwrapped size is measured first. Messages within 500 x 400 pixels skip the
	        // wrapping and use the plain option pane.
	        if (size.getWidth() > maximumWidth || size.getHeight() > maximumHeight) {
	            // compute how large the text component would be when wrapped to the maximum width
	            text.setLineWrap(true);
	            text.setWrapStyleWord(true);
	            // The size must be set before asking for the preferred size, so that line wrapping
	            // has a width to work with. The height returned then counts the wrapped lines.
	            text.setSize(maximumWidth, maximumHeight);
	            size = text.getPreferredSize();
	            
	            // Find the maximum width of all lines if the text is wrapped.
	            int width = 0;
	            FontMetrics metrics = text.getFontMetrics(UIManager.getDefaults().getFont("Button.font"));
                try {
	                int charIndex = 0;
	                // This walks the wrapped layout row by row to find the widest real row, so the
	                // dialog is no wider than the text needs.
	                while (charIndex < message.toString().length()) {
	                    int rowStart = Utilities.getRowStart(text, charIndex);
	                    int rowEnd = Utilities.getRowEnd(text, charIndex);
	                    String line = text.getText(rowStart, rowEnd - rowStart + 1);
	                    charIndex = rowEnd + 2;
	                    width = Math.max(width, TSTextHelper.stringWidth(metrics, line));
	                }
                } catch (BadLocationException ex) {
                    // On failure the width keeps the widest row found so far, and the dialog is
                    // still shown.
                    TSLogger.logException(TSSwingUtils.class, ex);
                }
	            width += 2;
	            text.setSize(width, maximumHeight);
	            // This tests the wrapped size from before the width was narrowed. A scroll pane is
	            // used only when that size still exceeds either limit.
	            if (size.getWidth() > maximumWidth || size.getHeight() > maximumHeight) {
	                // need a scroll pane
	                JScrollPane scroller = new JScrollPane(text, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
	                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	                // The viewport is as wide as the widest row, and its height is capped at 400
	                // pixels.
	                size = new Dimension(width, Math.min(size.height, maximumHeight));
	                scroller.getViewport().setPreferredSize(size);
                    createConfirmMessageDialog(parentComponent, scroller, title, messageType, optionType);
                } else {
	                // make the text area look like a plain label
	                text.setCursor(null);
	                text.setOpaque(false);
	                text.setFocusable(false);
                    createConfirmMessageDialog(parentComponent, text, title, messageType, optionType);
	            }
	            // Marks the dialog as shown so the fallback below does not open a second one. The
	            // result of the dialog is not returned to the caller.
	            isDialogShown = true;
	        }
        }
        if (!isDialogShown) {
            createConfirmMessageDialog(parentComponent, message, title, messageType, optionType);
        }
        UIManager.put("OptionPane.okButtonText", oldText);
    }
    /**
     * Shows a confirmation dialog.
     * 
     * @param parentComponent The parent component for which the dialog is being displayed.
     * @param message The message to display.
     * @param title The title of the dialog
     * @param optionType Either DEFAULT_OPTION, YES_NO_OPTION, YES_NO_CANCEL_OPTION or OK_CANCEL_OPTION
     * @param messageType The type of message to display to create the icon.
     * 
     * @return
     *  <ul>
     *  <li>the value {@link JOptionPane#YES_OPTION}, {@link JOptionPane#NO_OPTION}</li>
     *  <li>{@link JOptionPane#CANCEL_OPTION}, <code>if the user has canceled the dialog;</code>
     *  <li><code>or {@link JOptionPane#CLOSED_OPTION} if the user has closed the dialog</code></li>
     *  </ul>
     */
    public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType,
                                        int messageType) {

        // The public signature takes optionType before messageType, while the helper takes them
        // the other way round, so the order here matters.
        return createConfirmMessageDialog(parentComponent, message, title, messageType, optionType);
    }

    /**
     * Shows a confirmation dialog.
     * 
     * @param parentComponent The parent component for which the dialog is being displayed.
     * @param message The message to display.
     * @param title The title of the dialog
     * @param optionType Either DEFAULT_OPTION, YES_NO_OPTION, YES_NO_CANCEL_OPTION or OK_CANCEL_OPTION
     * 
     * @return the value {@link JOptionPane#YES_OPTION}, {@link JOptionPane#NO_OPTION},
     * {@link JOptionPane#CANCEL_OPTION}, <code>if the user has canceled the dialog;</code>
     * <code>or {@link JOptionPane#CLOSED_OPTION} if the user has closed the dialog</code>
     */
    public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) {
        // Question icon by default.
        return createConfirmMessageDialog(parentComponent, message, title,
            JOptionPane.QUESTION_MESSAGE, optionType);
    }

    /**
     * Shows a confirmation dialog with OK and Cancel options.
     * 
     * @param parentComponent The parent component for which the dialog is being displayed.
     * @param message The message to display.
     * @param title The title of the dialog
     * 
     * @return the value {@link JOptionPane#OK_OPTION},
     * {@link JOptionPane#CANCEL_OPTION}, <code>if the user has canceled the dialog;</code>
     * <code>or {@link JOptionPane#CLOSED_OPTION} if the user has closed the dialog</code>
     */
    public static int showConfirmDialog(Component parentComponent, Object message, String title) {
        // This overload calls JOptionPane directly, so it skips the bring-to-front listener and
        // the orientation handling in createConfirmMessageDialog.
        return JOptionPane.showConfirmDialog(parentComponent, message, title, JOptionPane.OK_CANCEL_OPTION);
    }

    /**
     * Makes all the JButtons of a container have the same size.
     * The width and height are the maximum of all the JButton's respective dimension.
     */
    public static void makeAllButtonsHaveSameSize(Container buttonsContainer) {
        // Two passes are needed: the first finds the largest width and height, the second applies
        // them. Only JButton children are measured or changed. Since preferred sizes are fixed
        // afterwards, a later call measures these fixed sizes rather than the button content.
        Component[] components = buttonsContainer.getComponents(); 
        int maxWidth = 0;
        int maxHeight = 0;
        for (Component component : components) {
            if (component instanceof JButton) {
                Dimension size = component.getPreferredSize();
                if (size.height > maxHeight) {
                    maxHeight = size.height;
                }
                if (size.width > maxWidth) {
                    maxWidth = size.width;
                }
            }            
        }

        for (Component component : components) {
            if (component instanceof JButton) {
                component.setPreferredSize(new Dimension(maxWidth, maxHeight));
            }            
        }
    }

    /**
     * Selects all the nodes in the specified tree if their user objects belong to a given set.
     */
    public static void selectUserObjectsInTree(JTree tree,
                                               DefaultMutableTreeNode rootNode,
                                               Set<Object> userObjects) {
        // Depth-first, including the root. Paths are added to the existing selection, which is not
        // cleared. Every node below the root must be a DefaultMutableTreeNode for the cast to
        // succeed.
        if(userObjects.contains(rootNode.getUserObject())) {
            tree.addSelectionPath(new TreePath(rootNode.getPath()));  
        }
        Enumeration<?> enumeration = rootNode.children();
        while(enumeration.hasMoreElements()) {
            Object child = enumeration.nextElement();
            selectUserObjectsInTree(tree, (DefaultMutableTreeNode)child,userObjects);
        }
    }

    /**
     * Gets the window that contains a given component.
     * 
     * @param parent The component we use to find its containing window.
     * @return The window that contains the given component.
     */
    public static Window getWindowForComponent(Component parent) {
        // Only a Frame or Dialog stops the walk, so other window types are passed over. A null
        // component, or no such ancestor, yields the shared root frame from JOptionPane.
        if (parent == null)
            return JOptionPane.getRootFrame();
        else if (parent instanceof Frame || parent instanceof Dialog)
            return (Window)parent;
        else 
            return getWindowForComponent(parent.getParent());
    }

    /**
     * Gets a scaled icon that fits within maxWidth and maxHeight, and whose aspect ratio
     * is the same as the original icon.
     * 
     * @param original The original icon to scale.
     * @param maxWidth The maximum width to scale to.
     * @param maxHeight The maximum height to scale to.
     * 
     * @return A scaled icon if the original icon is larger than
     * maxWidth or maxHeight. Otherwise, the original icon is returned.
     */
    public static ImageIcon getScaledImageIcon(ImageIcon original, int maxWidth, int maxHeight) {
        ImageIcon icon = original;
        double scale = getScale(original, maxWidth, maxHeight);
        // A scale of 1 means the icon already fits, so the same instance is returned.
        if (scale != 1) {
            // The ceil can round past a limit, and the min clamps it back. For example, a 100 x 30
            // icon in 128 x 16 has scale 0.533; the height product may land just above 16 and
            // round up to 17, then clamps back to 16, and the width becomes 54.
            int scaledHeight = Math.min(maxHeight, (int) Math.ceil(original.getIconHeight() * scale));
            int scaledWidth = Math.min(maxWidth, (int) Math.ceil(original.getIconWidth() * scale));
            icon = new ImageIcon(original.getImage().getScaledInstance(
                scaledWidth, scaledHeight, Image.SCALE_SMOOTH));
        }
        return icon;
    }

    /**
     * Gets the scale of an icon.
     * 
     * @param icon The icon to compute the scale of.
     * @param maxWidth The maximum width.
     * @param maxHeight The maximum height.
     * 
     * @return The scale to apply to anything less than maxWidth and maxHeight.
     */
    public static double getScale(ImageIcon icon, int maxWidth, int maxHeight) {
        // The result is capped at 1, so icons are only ever shrunk, never enlarged. A 64 x 64 icon
        // in 128 x 16 gives ratios of 2 and 0.25, so the scale is 0.25.
        double scaleWidth = ((double) maxWidth) / icon.getIconWidth();
        double scaleHeight = ((double) maxHeight) / icon.getIconHeight();
        return Math.min(1, Math.min(scaleWidth, scaleHeight));
    }

    /**
     * Gets the TSE standard border for controls that don't have titled borders.
     * 
     * @return The TSE standard border for controls that don't have titled borders.
     */
    public static Border getStandardNonTitledBorder() {
        int spacing = getTitledBorderSpacing();

        // An outer empty margin of 2 pixels on every side, then an etched line inside it.
        return BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(spacing, spacing, spacing, spacing),
            BorderFactory.createEtchedBorder());
    }

    /**
     * Gets the TSE standard border for controls that have titled borders.
     * 
     * @param title The title of the border.
     * 
     * @return The TSE standard border for controls that have titled borders.
     */
    public static Border getStandardTitledBorder(String title) {
        TitledBorder border = BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(), title);
        // The title colour is black whatever the look and feel provides.
        border.setTitleColor(Color.black);
        return border;
    }

    /**
     * Gets the TSE standard border spacing for non-titled border components.
     * 
     * @return The TSE standard border spacing for non-titled border components.
     */
    public static int getTitledBorderSpacing() {
        return 2;
    }

    /**
     * Gets the TSE standard border for empty margins.
     * 
     * @param top True to include space at the top.
     * @param left True to include space at the left.
     * @param bottom True to include space at the bottom.
     * @param right True to include space at the right.
     * 
     * @return The TSE standard border for empty margins.
     */
    public static Border getStandardMargin(boolean top, boolean left, boolean bottom, boolean right) {
        int spacing = getEmptyBorderSpacing();
        int topSpacing = top ? spacing : 0;
        int leftSpacing = left ? spacing : 0;
        int bottomSpacing = bottom ? spacing : 0;
        int rightSpacing = right ? spacing : 0;
        return BorderFactory.createEmptyBorder(topSpacing, leftSpacing, bottomSpacing, rightSpacing);
    }

    /**
     * Gets the TSE standard border spacing for empty borders.
     * 
     * @return The TSE standard border spacing for empty borders.
     */
    public static int getEmptyBorderSpacing() {
        return 6;
    }

    /**
     * Updates a table's row heights to include renderer components like
     * {@link TSImageTableCellRendererComponent}.
     * 
     * @param table The table to update.
     */
    public static void updateTableRowHeights(JTable table) {
        for (int row = 0; row < table.getRowCount(); ++row) {
            // Each row starts from the table's default row height and can only grow. Only
            // TSImageTableCellRendererComponent cells raise it. Every cell is prepared once, so
            // the cost is rows times columns.
            int height = table.getRowHeight();
            for (int column = 0; column < table.getColumnCount(); ++column) {
                TableCellRenderer renderer = table.getCellRenderer(row, column);
                Component comp = table.prepareRenderer(renderer, row, column);
                if (comp instanceof TSImageTableCellRendererComponent) {
                    height = Math.max(height, comp.getPreferredSize().height);
                }
            }
            table.setRowHeight(row, height);
        }
    }

    /**
     * Updates all column widths to display the maximum width 
     * of the contents of all cells in a column.  
     * The extra padding is set to one.
     * 
     * @param table The table whose columns should be updated.
     * @see TSSwingUtils#updateTableColumnWidths(JTable, int)
     */
    public static void updateTableColumnWidths(JTable table) {
        updateTableColumnWidths(table, 1); 
    }

    /** 
     * Updates all column widths to display the maximum width 
     * of the contents of any cell in the column plus an additional
     * widthPadding.
     * 
     * @param table The table whose columns should be updated.
     * @param widthPadding The extra space to set aside for the width.
     * @see TSSwingUtils#updateTableColumnWidth(JTable, int, int)
     */
    public static void updateTableColumnWidths(JTable table, int widthPadding) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            updateTableColumnWidth(table, i, widthPadding);
        }         
    }
  
    /** 
     * Adjusts the width of a table column to display the maximum width
     * of the contents of any cell in the column plus additional
     * widthPadding.
     * 
     * @param table The table whose column we are operating on.
     * @param column The index of the column we are operating on.
     * @param widthPadding The amount of space to set aside for the width. 
     */
    public static void updateTableColumnWidth(JTable table, int column, int widthPadding) {        
        // This sets only the preferred width. The width actually shown still depends on the
        // table's auto-resize mode.
        table.getColumnModel().getColumn(column)
            .setPreferredWidth(getMaxColumnCellWidth(table, column) + widthPadding);
    }
    
    /**
     * Returns the maximum width of the contents 
     * of all cells in a column of a table.
     * 
     * @param table The table we are operating on.
     * @param column The column we are finding the max cell width of.
     * @return The max width of the cells in the given column. 
     */
    protected static int getMaxColumnCellWidth(JTable table, int column) {        
        int result = 0;
        // An empty table gives 0, leaving only the padding. Header text is not measured.
        for (int row = 0; row < table.getRowCount(); row++) {
            int val = getCellWidth(table, row, column);
            if (val > result) {
                result = val;
            }
        }        
        return result;
    }
    
    /**
     * Returns the width of a cell at row, column.
     * 
     * @param table The table we are operating on.
     * @param row The row of the cell we are finding the width for.
     * @param column The column of the cell we are finding the width for.
     * @return The width of the cell at [row, column].
     */
    protected static int getCellWidth(JTable table, int row, int column) {     
        // The width is measured from the model value's toString in the table font, not from what
        // the renderer draws.
        Object value = table.getModel().getValueAt(row, column);
        String s = value == null ? "" : value.toString();
        return table.getFontMetrics(table.getFont()).stringWidth(s);
    }

    /**
     * This method initiates the creation of a modal dialog.
     * 
     * @param parentComponent The parent component for which the dialog is being displayed.
     * @param message The message to display.
     * @param title The title of the dialog
     * @param messageType The type of message to display to create the icon.
     * @param optionType Either DEFAULT_OPTION, YES_NO_OPTION, YES_NO_CANCEL_OPTION or OK_CANCEL_OPTION
     */
    protected static int createConfirmMessageDialog(Component parentComponent, Object message,
                                                    String title, int messageType, int optionType) {
        final JOptionPane pane = new JOptionPane(message, messageType, optionType);
        if (parentComponent == null) {
            // Orientation is copied from the parent, or from the shared root frame when there is
            // none, so right-to-left layouts match.
            pane.setComponentOrientation(JOptionPane.getRootFrame().getComponentOrientation());
        } else {
            pane.setComponentOrientation(parentComponent.getComponentOrientation());
        }
        final JDialog dialog = pane.createDialog(parentComponent, title);
        // Called before showing so the initial option has focus when the dialog opens.
        pane.selectInitialValue();

        dialog.addWindowListener(new WindowAdapter() {
            public void windowOpened( WindowEvent e ) {
                // The listener removes itself, so the dialog is raised only on its first opening.
                dialog.removeWindowListener(this);
                dialog.toFront();
            }
        });

        // setVisible blocks until the modal dialog closes, and dispose then releases its window
        // resources.
        dialog.setVisible(true);
        dialog.dispose();
 
        Object selectedValue = pane.getValue();
        // A non-Integer value, such as the null left when the window is closed, yields -1, the
        // same as JOptionPane.CLOSED_OPTION.
        int result = -1;
        if (selectedValue instanceof Integer) {
            result = (Integer) selectedValue;
        }
        return result;
    }
}
