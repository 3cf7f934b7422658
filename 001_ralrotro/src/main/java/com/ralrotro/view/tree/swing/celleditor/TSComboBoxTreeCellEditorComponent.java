package com.ralrotro.view.tree.swing.celleditor;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;
import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.tree.TSTreeModel;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeModel;
import com.ralrotro.view.tree.swing.TSSwingTreeView;
import com.ralrotro.view.tree.swing.cellrenderer.TSDefaultTreeCellRendererComponent;
import com.ralrotro.view.tree.swing.cellrenderer.TSTreeCellRendererComponent;
import com.ralrotro.view.util.swing.celleditor.TSHandlesNullValue;
import com.ralrotro.view.util.swing.cellrenderer.TSRedListItemRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * This class represents a cell editor component for combo boxes
 * in the tree for the Java Swing UI.
 *
 */
public class TSComboBoxTreeCellEditorComponent extends TSTreeCellEditorComponent
    implements TSAttributeTreeCellEditor,
               TSHandlesNullValue,
               ActionListener
{
    /**
     * Creates the combo box with a <code>TSSpecialComboBoxTreeCellRendererComponent</code> rendering component.
     */
    public TSComboBoxTreeCellEditorComponent()
    {
        // newComboBox is overridable and runs from this constructor, so an override runs before
        // its subclass's field initializers.
        setComboBox(newComboBox());
        setRenderer(new TSSpecialComboBoxTreeCellRendererComponent());
    }
    
    /**
     * A new combo box is created. This method can be overridden in a sub-class to return a different type of 
     * <code>TSSpecialComboBox</code>.
     * 
     * @return  The instance of a <code>TSSpecialComboBox</code> class.
     */
    protected TSSpecialComboBox newComboBox()
    {
        return new TSSpecialComboBox();
    }
    
    /**
     * Sets the component used by the editor for rendering the values.
     * 
     * @param renderer  The rendering component as a <code>TSSpecialComboBoxTreeCellRendererComponent</code>.
     */
    protected void setRenderer(TSSpecialComboBoxTreeCellRendererComponent renderer)
    {
        this.renderer = renderer;
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(javax.swing.JTree,
     * java.lang.Object, boolean, boolean, boolean, int)
     */
    public Component getTreeCellEditorComponent(TSSwingTreeView treeView,
        TSTreeNode treeNode, Object value, boolean selected)
    {
        // Set a central flag to prevent extraneous event firing while setting up control
        comboBox.setFireEvents(false);
        // The finally block turns event firing back on even if setup throws; otherwise the combo
        // box would stay silent.
        try
        {
            // lazy population of combo box choices
            updateComboBoxChoices(treeView, treeNode);
            
            // select the current choice, if it's in the choice list
            String valueString;
            try
            {
                // If conversion fails the plain string form is used, so a null value becomes
                // "null".
                valueString = (String)TSConverterManager.convert(value, String.class);
            }
            catch(TSConverterException ce)
            {
                valueString = String.valueOf(value);
            }
            boolean found = false;
            // Items are compared as strings, and the first equal item is selected.
            for(int i = 0; !found && i < comboBox.getItemCount(); i++)
            {
                Object item = comboBox.getItemAt(i);
                if(item.equals(valueString))
                {
                    comboBox.setSelectedIndex(i);
                    found = true;
                }
            }
            // if not found, insert the current non-matching value at index 0,
            // since the current value always needs to be shown
            if(!found && value != null)
            {
                // TSDifferentValues is inserted as is and not marked red
                if ( value instanceof TSDifferentValues )
                {
                    // Inserted as the object itself, and the red mark is cleared.
                    comboBox.insertItemAt(value, 0);
                    updateComboBoxRenderer(null);
                }
                else
                {
                    comboBox.insertItemAt(valueString, 0);
                    // Inserted as its string form and passed to the renderer, which marks it red
                    // as out of range.
                    updateComboBoxRenderer(value); // enable out-of-range if not in list
                }
                comboBox.setSelectedIndex(0);
            }
            else
            {
                updateComboBoxRenderer(null);
            }
            
            // Adjusts size of combo box to match value renderer
            comboBox.setPreferredSize(new Dimension(comboBox.getPreferredSize().width,
                renderer.getFontMetrics(renderer.getFont()).getHeight()));
            // The following sets the combo box's font to match
            // the JTree's font to normalize the text height.
            comboBox.setFont((Font)UIManager.getDefaults().get("Tree.font"));
        }
        finally
        {
            comboBox.setFireEvents(true); // done with fireEvents false...
        }
        
        // Added only after firing is back on, so selections made during setup do not commit.
        // actionPerformed removes it again.
        comboBox.removeActionListener(this);
        comboBox.addActionListener(this);

        // The renderer hides its own text and adds this combo box as a subcomponent.
        Component c = renderer.getTreeCellRendererComponent(treeView, treeNode, value, true);
        return c;
    }

    /**
     * Updates the combo box choices for given tree node.
     * 
     * @param treeView  The tree view as <code>TSSwingTreeView</code>.
     * @param treeNode  The tree node for which the choices need to be updated.
     */
    protected void updateComboBoxChoices(TSSwingTreeView treeView,
                                         TSTreeNode treeNode)
    {
        TSTreeModel treeModel = ((TSSwingTreeModel)treeView.getTree().getModel()).getCoreTreeModel();
        // Null choices leave the current items and the numeric flag unchanged. An empty list
        // clears the items and sets the flag to true.
        List<String> choices = treeModel.getComboBoxChoicesAsStrings(treeNode);
        if (choices != null)
        {
            comboBox.removeAllItems();
            allNumericChoices = true;
            for (String item : choices)
            {
                // For example, "1" and "2.5" stay numeric, but "auto" or "-1" makes the whole list
                // non-numeric.
                allNumericChoices &= isChoiceNumeric(item);
                comboBox.addItem(item);
            }
        }
    }

    /**
     * Updates the renderer for the combo box.
     * 
     * @param redItem  The item in <code>Object</code> form which the renderer marks red.
     */
    protected void updateComboBoxRenderer(Object redItem)
    {
        @SuppressWarnings("unchecked")
        ListCellRenderer<Object> renderer = (ListCellRenderer<Object>) comboBox.getRenderer();
        // The current renderer is wrapped only once; later calls just update the red item, so
        // wrappers never nest.
        if (renderer instanceof TSRedListItemRenderer<?>)
        {
            ((TSRedListItemRenderer<Object>)renderer).setRedItem(redItem);
        }
        else
        {
            comboBox.setRenderer(new TSRedListItemRenderer<Object>(renderer, redItem));
        }
        // Lists whose choices are all numeric are drawn right to left.
        ((TSRedListItemRenderer<Object>)comboBox.getRenderer()).setRightToLeft(allNumericChoices);
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        // May be a TSDifferentValues object rather than a String when one was inserted.
        return comboBox.getSelectedItem();
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellEditor#isCellEditable(java.util.EventObject)
     */
    public boolean isCellEditable(TSSwingTreeView treeView, TSTreeNode treeNode, EventObject event)
    {
        boolean isEditable = true;
        if (event instanceof MouseEvent)
        {
            MouseEvent mouseEvent = (MouseEvent)event;
            // Only a single click starts editing from the mouse. Non-mouse events always do.
            isEditable = mouseEvent.getClickCount() == 1;
        }
        return isEditable;
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellEditor#shouldSelectCell(java.util.EventObject)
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
        // Commits first, then detaches, so the next editing session attaches the listener again.
        stopCellEditing();
        comboBox.removeActionListener(this);
    }
    
    /**
     * Returns the <code>comboBox</code> which was constructed in 
     * the constructor of this class.
     * 
     * @return  The combo box as <code>TSSpecialComboBox</code>.
     *
     */
    public TSSpecialComboBox getComboBox()
    {
        return comboBox;
    }

    /**
     * Sets the combo box to render values in the editor.
     * 
     * @param comboBox  The combo box as <code>TSSpecialComboBox</code>.
     *
     */
    public void setComboBox(TSSpecialComboBox comboBox)
    {
        this.comboBox = comboBox;
    }

    /**
     * Returns true if the given choice for the combo box is numeric
     */
    private boolean isChoiceNumeric(String choice)
    {
        // Only digits and '.' count, so "1.2.3" and the empty string both pass.
        boolean isNumber = true;
        String validChars = "0123456789.";
        char[] choiceArray = choice.toCharArray();
        for (int i = 0; i < choiceArray.length && isNumber; ++i)
        {
            if (validChars.indexOf(choiceArray[i]) < 0)
            {
                isNumber = false;
            }
        }
        return isNumber;
    }

    protected TSSpecialComboBoxTreeCellRendererComponent renderer;
    boolean allNumericChoices;
    /** Representation of the combobox in the cell editor. */
    protected TSSpecialComboBox comboBox;

    /**
     * A combo box whose action events can be suppressed while
     * its items and selection are being set up.
     */
    public static class TSSpecialComboBox extends JComboBox<Object>
    {
        /**
         * Creates a combo box that is not focusable.
         */
        public TSSpecialComboBox()
        {
            super();
            // Only this constructor makes the box non-focusable; the array constructor keeps the
            // default.
            setFocusable(false);
        }
        
        /**
         * Creates a combo box with the given items.
         *
         * @param items the initial items.
         */
        public TSSpecialComboBox(Object[] items)
        {
            super(items);
        }

        /**
         * @see javax.swing.JComboBox#fireActionEvent()
         */
        protected void fireActionEvent()
        {
            // Suppresses only action events; item events from selection changes still fire.
            if (fireEvents) super.fireActionEvent();
        }
        
        /**
         * Sets whether or not to fire events. Can typically be set at 
         * the beginning and end of a method to intercept the events while intermediate settings are made.
         * 
         * @param fireEvents  - <code>true</code> or <code>false</code>.
         *
         */
        public void setFireEvents(boolean fireEvents)
        {
            this.fireEvents = fireEvents;
        }
        
        private boolean fireEvents = true;
        private static final long serialVersionUID = 1L;
    }

    /**
     * <code>TSSpecialComboBoxTreeCellRendererComponent</code> extends <code>TSDefaultTreeCellRendererComponent</code>
     * for the “special” combo box tree cell renderer. 
     *
     */
    protected class TSSpecialComboBoxTreeCellRendererComponent extends TSDefaultTreeCellRendererComponent
    {
        /**
         * Initializes the {@linkplain TSDefaultTreeCellRendererComponent TSDefaultTreeCellRendererComponent}
         * with disabled rendering of text within the behavior.
         */
        public TSSpecialComboBoxTreeCellRendererComponent() 
        {
            super();
            // The combo box paints the value text; drawing it here as well would show it twice.
            showText = false; // The combo box is painting that, we must not!
        }
        
        /* (non-Javadoc)
         * @see com.ralrotro.view.tree.swing.cellrenderer.TSDefaultTreeCellRendererComponent#getSubComponents()
         */
        public List<Component> getSubComponents(TSSwingTreeView treeView, TSTreeNode treeNode, Object value, boolean selected)
        {
            List<Component> subComponents = super.getSubComponents(treeView, treeNode, value, selected);
            JComboBox<?> comboBox = TSComboBoxTreeCellEditorComponent.this.comboBox;
            // The editor's single combo box is added to every rendered cell and takes the node's
            // non-selection colors.
            subComponents.add(comboBox);
            TSTreeCellRendererComponent.configureNonSelectionBgFgColors(comboBox, treeNode);
            return subComponents;
        }

        private static final long serialVersionUID = 1L;
    }
}
