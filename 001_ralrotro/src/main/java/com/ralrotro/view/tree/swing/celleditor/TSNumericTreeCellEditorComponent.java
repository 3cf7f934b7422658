package com.ralrotro.view.tree.swing.celleditor;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;
import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.inspector.TSNullValue;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;
import com.ralrotro.view.tree.swing.cellrenderer.TSDefaultTreeCellRendererComponent;
import com.ralrotro.view.util.swing.TSSwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.EventObject;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A base tree cell editor component for numeric values. The node is shown with its icon and
 * label, followed by a text field holding the formatted number. Subclasses convert the text
 * into their number type through {@link #convertToNumber(String)}, and may clamp it to the
 * optional minimum and maximum values.
 */
public abstract class TSNumericTreeCellEditorComponent extends TSTreeCellEditorComponent
    implements TSAttributeTreeCellEditor,
               ActionListener
{
    /**
     * Constructor.
     *
     * @param nonNegativeValuesOnly	Allow only non-negative values for this editor or not.
     */
    protected TSNumericTreeCellEditorComponent(boolean nonNegativeValuesOnly)
    {
        this.nonNegativeValuesOnly = nonNegativeValuesOnly;
        this.renderer = new TSTextFieldTreeCellRendererComponent();
        // ENTER in the text field commits the value.
        this.renderer.textField.addActionListener(this);
        this.format = getDefaultFormat();
    }

    /**
     * Constructor.
     *
     * @param nonNegativeValuesOnly	Allow only non-negative values for this editor or not.
     * @param nonZeroValuesOnly	Allow only non-zero values for this editor or not.
     */
    protected TSNumericTreeCellEditorComponent(boolean nonNegativeValuesOnly, boolean nonZeroValuesOnly)
    {
        // Chains to the one-flag constructor so the default format is set on both paths.
        this(nonNegativeValuesOnly);
        this.nonZeroValuesOnly = nonZeroValuesOnly;
    }

    /**
     * Converts a String into a number.
     *
     * @param  text The text of the editor.
     * @return An object representing a number.
     * @throws TSConverterException A conversion exception
     */
    protected abstract Number convertToNumber(String text) throws TSConverterException;

    /* (non-Javadoc)
     * @see com.ralrotro.view.tree.swing.celleditor.TSTreeCellEditorComponent#getTreeCellEditorComponent(com.ralrotro.view.tree.swing.TSSwingTreeView, com.ralrotro.view.tree.TSTreeNode, java.lang.Object, boolean)
     */
    public Component getTreeCellEditorComponent(TSSwingTreeView treeView,
        TSTreeNode treeNode, Object value, boolean selected)
    {
        final JTextField textField = renderer.textField;
        textField.setText(formatValue(value));

        // The renderer shows the node's icon and label, with the text field in place of the text.
        Component component = renderer.getTreeCellRendererComponent(treeView, treeNode, value, true);

        // Focus is requested once the tree has installed the editor component.
        SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        textField.requestFocusInWindow();
                        textField.selectAll();
                    }
                });
        return component;
    }

    /**
     * Returns the text shown for the given value: the formatted number, or an empty text for
     * missing and different values.
     *
     * @param value the value of the edited node.
     * @return the text for the text field.
     */
    protected String formatValue(Object value)
    {
        String text = "";
        if (value != null && !(value instanceof TSNullValue) && !(value instanceof TSDifferentValues))
        {
            try
            {
                // DecimalFormat.format throws IllegalArgumentException for non-numbers; the
                // converter and then toString serve as fallbacks.
                text = getFormat().format(value);
            }
            catch (Exception e)
            {
                try
                {
                    text = (String) TSConverterManager.convert(value, String.class);
                }
                catch (TSConverterException e1)
                {
                    text = value.toString();
                }
            }
        }
        return text;
    }

    /**
     * Gets the number contained in the editor; the tree view reads it when editing stops and
     * shows the message of the exception.
     *
     * @return	The number contained in the editor, or <code>null</code> for an empty text.
     * @throws IllegalArgumentException if the text is not a valid number for this editor.
     */
    @Override
    public Object getCellEditorValueCheckValueValidity()
    {
        Number value = null;
        String text = renderer.textField.getText();
        if (text != null && text.trim().length() != 0)
        {
            try
            {
                value = convertToNumber(text.trim());
            }
            catch (TSConverterException e)
            {
                throw new IllegalArgumentException(e.getMessage());
            }

            // Sign is checked before zero, so with both flags set, -5 reports the negative-value
            // message.
            if (nonNegativeValuesOnly && (value.doubleValue() < 0))
            {
                throw new IllegalArgumentException("Negative values are not allowed in this node.");
            }

            if (nonZeroValuesOnly && (value.doubleValue() == 0))
            {
                throw new IllegalArgumentException("Zero value is not allowed in this node.");
            }
        }
        return value;
    }

    /**
     * Gets the number contained in the editor, or <code>null</code> for a text that is not a valid
     * number: JTree reads the value once more after the tree view has reported it.
     *
     * @return	The number contained in the editor, or <code>null</code>.
     */
    public Object getCellEditorValue()
    {
        try
        {
            return getCellEditorValueCheckValueValidity();
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.ralrotro.view.tree.swing.celleditor.TSTreeCellEditorComponent#isCellEditable(com.ralrotro.view.tree.swing.TSSwingTreeView, com.ralrotro.view.tree.TSTreeNode, java.util.EventObject)
     */
    public boolean isCellEditable(TSSwingTreeView treeView, TSTreeNode treeNode, EventObject event)
    {
        // Mouse edits need a double click; keyboard events and any other event, including null,
        // start editing at once.
        boolean isEditable = true;
        if (event instanceof MouseEvent)
        {
            isEditable = ((MouseEvent)event).getClickCount() == 2;
        }
        return isEditable;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.view.tree.swing.celleditor.TSTreeCellEditorComponent#shouldSelectCell(com.ralrotro.view.tree.swing.TSSwingTreeView, com.ralrotro.view.tree.TSTreeNode, java.util.EventObject)
     */
    public boolean shouldSelectCell(TSSwingTreeView treeView, TSTreeNode treeNode, EventObject event)
    {
        return true;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // As in the table's number cells, a text that is no valid number is reported and the
        // editor stays open.
        try
        {
            getCellEditorValueCheckValueValidity();
        }
        catch (IllegalArgumentException exception)
        {
            TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(renderer.textField), exception.getMessage(),
                "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        stopCellEditing();
    }

    /**
     * Returns the formatter.
     *
     * @return	The formatter.
     */
    public DecimalFormat getFormat()
    {
        return format;
    }

    /**
     * Returns default numeric format.
     *
     * @return The default formatter.
     */
    private static DecimalFormat getDefaultFormat()
    {
        // Up to two fraction digits and none when the value is whole: 3 shows as 3, and 3.14159
        // as 3.14.
        DecimalFormat newFormat = new DecimalFormat();
        newFormat.setMinimumFractionDigits(0);
        newFormat.setMaximumFractionDigits(2);
        newFormat.setParseIntegerOnly(false);
        return newFormat;
    }

    /**
     * Returns the smallest value allowed, or <code>null</code> if there is no lower bound.
     *
     * @return the minimum value, in any form the converter can turn into a number.
     */
    public Object getMinValue()
    {
        return minValue;
    }

    /**
     * Returns the largest value allowed, or <code>null</code> if there is no upper bound.
     *
     * @return the maximum value, in any form the converter can turn into a number.
     */
    public Object getMaxValue()
    {
        return maxValue;
    }

    /**
     * Renders the node like <code>TSDefaultTreeCellRendererComponent</code>, with the editor's
     * text field in place of the value text.
     */
    protected class TSTextFieldTreeCellRendererComponent extends TSDefaultTreeCellRendererComponent
    {
        /**
         * Creates the renderer and its text field.
         */
        public TSTextFieldTreeCellRendererComponent()
        {
            super();
            // The text field shows the value; drawing it here as well would show it twice.
            showText = false;
            textField = createTextFieldSubComponent();
            textField.setColumns(8);
        }

        /* (non-Javadoc)
         * @see com.ralrotro.view.tree.swing.cellrenderer.TSDefaultTreeCellRendererComponent#getSubComponents()
         */
        public List<Component> getSubComponents(TSSwingTreeView treeView, TSTreeNode treeNode, Object value, boolean selected)
        {
            List<Component> subComponents = super.getSubComponents(treeView, treeNode, value, selected);
            // The field comes last, so it takes the remaining width of the row.
            subComponents.add(textField);
            configureNonSelectionBgFgColors(textField, treeNode);
            return subComponents;
        }

        /** The field the number is edited in. */
        protected final JTextField textField;

        private static final long serialVersionUID = 1L;
    }

    /** Renderer holding the text field. */
    protected final TSTextFieldTreeCellRendererComponent renderer;

    /** Formatter for the shown value. */
    private final DecimalFormat format;

    /** Indicates whether negative values are not allowed. */
    protected boolean nonNegativeValuesOnly;

    /** Indicates whether zero values are not allowed. */
    protected boolean nonZeroValuesOnly;

    private Object minValue;

    private Object maxValue;
}
