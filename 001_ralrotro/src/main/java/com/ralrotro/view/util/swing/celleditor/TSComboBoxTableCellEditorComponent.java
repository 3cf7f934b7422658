package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.tree.swing.celleditor.TSComboBoxTreeCellEditorComponent.TSSpecialComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;

/**
 * A cell editor that uses a combo box for choices.
 *
 */
public abstract class TSComboBoxTableCellEditorComponent extends TSTableCellEditorComponent implements TSAttributeTableCellEditor, TSHandlesNullValue, ActionListener {

    /**
     * Constructor
     */
    public TSComboBoxTableCellEditorComponent() {
        // Called from the constructor, so an override of createEditorComboBoxComponent runs before
        // subclass fields are initialized.
        setComboBox(createEditorComboBoxComponent());
        // At most 20 rows are shown before the list scrolls.
        getComboBox().setMaximumRowCount(20);
    }

    /**
     * Creates the editor combo box component.
     *
     * @return the editor combo box component
     */
    protected TSSpecialComboBox createEditorComboBoxComponent() {
        return new TSSpecialComboBox();
    }

    /**
     * Returns the component for the cell being edited.
     *
     * @param table the {@link JTable} that is asking the editor to edit; can be {@code null}
     * @param value the value of the cell to be edited; it is up to the specific editor to interpret
     * and draw the value, and can be {@code null}
     * @param isSelected true if the cell is to be rendered with selection highlighting; not used
     * @param row the row of the cell being edited
     * @param column the column of the cell being edited
     * @return the component for editing
     */
    @SuppressWarnings("unchecked")
    public Component getTableCellEditorComponent(JTable table, int row, int column, Object value, boolean isSelected) {

        //suspend posting event for model changes caused by manipulations
        getComboBox().setFireEvents(false);

        // table must not be null at this point, since its font is read.
        getComboBox().setFont(table.getFont());

        Object choices = getComboBoxChoices(table, row, column);

        // Any empty map equals Collections.EMPTY_MAP and is replaced with a new LinkedHashMap. A
        // non-empty map of another kind is kept as it is.
        if (choices instanceof LinkedHashMap) {
            // nothing to do
        } else if (Collections.EMPTY_MAP.equals(choices)) {
            // change to LinkedHashMap
            choices = new LinkedHashMap<Object, Object>();
        }

        // Stored before items are built, so the put in addItemIfMissingAndGetSelectedIndex and
        // getCellEditorValue both work on this same object.
        setComboBoxChoices(choices);

        // items stays null when choices is neither a List nor a Map. In that case only the cell
        // value itself is added.
        List<Object> items = null;
        if (choices instanceof List) {
            items = (List<Object>) choices;
        } else if (choices instanceof Map) {
            items = new ArrayList<Object>();
            items.addAll(((Map<Object, Object>)choices).keySet());
        }

        // clear the combo box
        getComboBox().removeAllItems();
        // drop red markings left over from an earlier edit
        while (getComboBox().getRenderer() instanceof TSRedItemRenderer) {
            getComboBox().setRenderer(((TSRedItemRenderer) getComboBox().getRenderer()).systemCellRenderer);
        }

        // Must run after removeAllItems and before the loop below. An unlisted value is then added
        // first and gets index 0.
        int selectedIndex = addItemIfMissingAndGetSelectedIndex(value, items, choices);

        if (items != null) {
            for (Object item : items) {
                // Null entries are not added to the combo box.
                if (item == null) continue;
                if (choices instanceof List) {
                    // add the string value of the list item into the combo box
                    getComboBox().addItem(item.toString());
                } else if (choices instanceof Map) {
                    // add the value in the map into combobox (assume value is the string value of the attribute)
                    getComboBox().addItem(((Map) choices).get(item));
                }
            }
        }

        // show the selection in combo box
        getComboBox().setSelectedIndex(getComboBox().getItemCount() == 0 ? -1 : selectedIndex);
        // Events are turned back on only after the initial selection is set.
        getComboBox().setFireEvents(true);
        // actionPerformed removes this listener again, so it is attached once per edit.
        getComboBox().removeActionListener(this);
        getComboBox().addActionListener(this);

        return getComboBox();

    }

    /**
     * Adds the value to the combo box if it is not present in the choices list;
     * returns the index of the (possibly) added value, if present.
     *
     * @param value the original cell value
     * @param items the items in the combo box
     * @param choices the original container of the items in the combo box
     * @return the index of the original value in the combo box; returns 0 if added
     */
    @SuppressWarnings("unchecked")
    protected int addItemIfMissingAndGetSelectedIndex(Object value, List<Object> items, Object choices) {
        // -1 means no item has matched yet.
        int selectedIndex = -1;

        // A null value selects the first choice and is never added as an item.
        if (value == null) {
            //if null value is given in the attribute tableCellRenderer, then use the first item as the selected value.
            selectedIndex = 0;
        } else {
            // select the original value of the cell
            if (items != null) {
                int index = 0;
                for (Object item : items) {
                    // Matching compares string forms, and the loop does not stop early, so the
                    // last match wins. Example: items ["a", "b", "a"] with value "a" select index
                    // 2.
                    if (item != null && item.toString().equals(TSSharedUtils.toString(value))) {
                        selectedIndex = index;
                    }
                    if (item != null) index++;
                }
            }
        }

        if (selectedIndex == -1) {
            // the original cell value is not in the items; add an item for it
            if (value instanceof TSDifferentValues) {
                // A TSDifferentValues marker is added as the object itself, not as a string, and
                // is never marked red.
                getComboBox().addItem(value);
            } else {
                getComboBox().addItem(String.valueOf(value));
                informUnlistedValueAdded(value);

                // The key is the raw value and the shown text is String.valueOf(value). This lets
                // getCellEditorValue map the text back to the original value.
                if (choices instanceof Map) {
                    // We have to add an entry to the choices map since this value is used for other methods like
                    // getCellEditorValue()
                    ((Map<Object, Object>) choices).put(value, String.valueOf(value));
                }
            }

            // The added item sits at index 0 because the combo box was cleared just before this
            // call.
            selectedIndex = 0;
        }

        return selectedIndex;
    }

    /**
     * Informs that a value is added that is not in the list and must be
     * validated.  This implementation mark the value as an error.
     *
     * @param value the value that is added but must be validated
     */
    protected void informUnlistedValueAdded(Object value) {
        markValueItem(value);
    }

    /**
     * Marks the given value in the combo box as an error by rendering it in red.
     *
     * @param value the value to be marked
     */
    public void markValueItem(Object value) {
        // Wraps whatever renderer is current. Each call adds one more wrapping layer.
        getComboBox().setRenderer(new TSRedItemRenderer<>(getComboBox().getRenderer(), value));
    }

    /**
     * Asks the editor if it can start editing using anEvent.
     *
     * @param table the {@link JTable} that is asking the editor if editing can begin; it is up to the
     * user to interpret and render the table, and can be {@code null}
     * @param row the row of cell being edited
     * @param column the column of the cell being edited
     * @param anEvent the event the editor should use to consider whether to begin editing or not
     * @return true if editing can be started
     * @see #shouldSelectCell
     */
    public boolean isCellEditable(JTable table, int row, int column, EventObject anEvent) {
        return true;
    }

    /**
     * Returns true to indicate that the editing cell may be selected.
     * This implementation always return true.
     *
     * @param table the {@link JTable} that is asking the editor if the cell should be selected; it is up to the
     * specific user to interpret and draw the table, and can be {@code null}
     * @param row the row of the cell being edited
     * @param column the column of the cell being edited
     * @param anEvent the event to be processed
     * @return true allowing the cell to be selected
     * @see #isCellEditable
     * @see #stopCellEditing
     */
    @SuppressWarnings("unchecked")
    public boolean shouldSelectCell(JTable table, int row, int column, EventObject anEvent) {
        return true;
    }

    /**
     * Returns the value contained in the editor.
     *
     * @return the selected item, or, if the choices are a map, the key of the selected item
     */
    @SuppressWarnings("unchecked")
    public Object getCellEditorValue() {
        Object value = getComboBox().getSelectedItem();
        // For a map, the shown text is looked up among the map's values and its key is returned.
        // If several keys share the text, the last in iteration order wins. No match gives null.
        if (getComboBoxChoices() instanceof Map) {
            // the selected item is the map's value
            Object tmpValue = null;
            for (Object entry : ((Map<Object, Object>)getComboBoxChoices()).entrySet()) {
                if (((Map.Entry) entry).getValue().equals(value)) {
                    tmpValue = ((Map.Entry) entry).getKey();
                }
            }

            value = tmpValue;
        }

        return value;
    }

    /**
     * Stops the editing work.  Subclasses <b>MUST</b> call this method to
     * initiate a save of the result or <b>cancelCellEditing()</b> to
     * cancel the work.
     * Does nothing if not in editing mode.
     */
    protected void stopCellEditing() {
        super.stopCellEditing();
        // Cleared after the superclass call, so anything reading getCellEditorValue during that
        // call still sees the choices.
        setComboBoxChoices(null);
    }

    /**
     * Cancels the editing work.  Subclasses <b>MUST</b> call this method to
     * cancel the editing work so that the editing mode can be properly
     * terminated.
     * Does nothing if not in editing mode.
     */
    protected void cancelCellEditing() {
        super.cancelCellEditing();
        // Choices are released on cancel too, leaving nothing from this edit for the next one.
        setComboBoxChoices(null);
    }

    /**
     * A hook for obtaining the choices for new combo box row.
     * The hook is called in {@link #getTableCellEditorComponent(javax.swing.JTable, int, int, Object, boolean)} to allow
     * subclasses to supply the choices for a new combo box.  The contents of {@code Collection}
     * or {@code Map} should be {@link Object}s.  The invoker should call {@link #setComboBoxChoices(Object)}
     * to store the result of this method call.
     *
     * @param table the {@link javax.swing.JTable} that is asking the editor to edit; can be {@code null}
     * @param row   the row of the cell being edited
     * @param column the column of the cell being edited
     * @return the choices if they are available; otherwise, return an empty {@link Map}.
     */
    @SuppressWarnings("unchecked")
    protected abstract Object getComboBoxChoices(JTable table, int row, int column);

    /**
     * Called when an action occurs in the editor
     * <p>This implementation simply stops editing in the table and finishes the
     * editing process
     *
     * @param event The event to process
     */
    @SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent event){
        stopCellEditing();
        // Removed so the next edit can attach the listener once again.
        getComboBox().removeActionListener(this);
    }

    /**
     * Sets the combo box component for this editor.
     *
     * @param box the combo box
     */
    public void setComboBox(TSSpecialComboBox box) {
        comboBox = box;
    }

    /**
     * Returns the combo box component for this editor.
     *
     * @return the combo box
     */
    public TSSpecialComboBox getComboBox() {
        return comboBox;
    }

    /**
     * Returns the combo box items
     *
     * @return The combo box items
     */
    public Object getComboBoxChoices() {
        return comboBoxChoices;
    }


    /**
     * Sets the combo box items
     *
     * @param items The combo box items
     */
    public void setComboBoxChoices(Object items) {
        comboBoxChoices = items;
    }




    /* ================================================================================
     * Instance Variables
     * ================================================================================ */

    /**
     * The combo box choices.  This is returned by {@link #getComboBoxChoices(javax.swing.JTable, int, int)}.
     */
    private Object comboBoxChoices;

    /**
     * The combo box.
     */
    private TSSpecialComboBox comboBox;




    /* ================================================================================
     * Inner classes
     * ================================================================================ */

    /**
     * A renderer that sets a custom color to items that match a specific value.
     * <p>
     *     This serves to paint any combo box item that is not in the original choices in red.
     * </p>
     *
     * @param <E> the class of the values in the combo box
     */
    private static class TSRedItemRenderer<E> implements ListCellRenderer<E> {

        /**
         * Creates a renderer for combo boxes.
         *
         * @param systemCellRenderer the default list cell renderer to use
         * @param redItem the item to paint in red
         */
        TSRedItemRenderer(ListCellRenderer<E> systemCellRenderer, E redItem) {
            this.systemCellRenderer = systemCellRenderer;
            this.redItem = redItem;
        }

        /**
         * {@inheritDoc}
         *
         * Sets the component returned by {@link #systemCellRenderer} to paint itself with red color for the
         * item that matches {@link #redItem}.
         *
         * @see ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)
         */
        @Override
        public Component getListCellRendererComponent(JList<? extends E> list, E value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            Component component = systemCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            // Compares by string form, matching how unlisted values were added through
            // String.valueOf.
            if (redItem != null && value.toString().equals(redItem.toString())) {
                component.setForeground(Color.RED);
            }

            return component;
        }


        /**
         * The default list cell renderer.
         */
        private ListCellRenderer<E> systemCellRenderer;

        /**
         * The item that is painted in red.
         */
        private E redItem;
    }
}
