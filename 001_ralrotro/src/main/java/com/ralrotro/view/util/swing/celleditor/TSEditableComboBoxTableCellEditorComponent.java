package com.ralrotro.view.util.swing.celleditor;

/**
 * A cell editor that uses a combo box for choices, where a user can change the selected value or provide a
 * new value.
 *
 * To implement this editor, simply provide the choices for the combo box and an optional mechanism to validate
 * the new value supplied by the user.
 *
 */
public abstract class TSEditableComboBoxTableCellEditorComponent extends TSComboBoxTableCellEditorComponent {

    /**
     * Constructs an editable combo box editor.
     */
    public TSEditableComboBoxTableCellEditorComponent() {
        super();

        // Runs after super(), so the combo box already exists. Making it editable lets the user
        // type a value that is not among the choices.
        setEditable(true);
    }

    /**
     * Informs that a value is added that is not in the list and must be
     * validated.  This implementation mark the value as an error if
     * validation determines it as such.
     *
     * @param value the value that is added but must be validated
     */
    @Override
    protected void informUnlistedValueAdded(Object value) {
        // Unlike the base class, an unlisted value is shown in red only when the subclass rejects
        // it. Valid unlisted values look like normal choices.
        if (!isUnlistedValueValid(value)) {
            markValueItem(value);
        }
    }

    /**
     * Determines if the editor allow the user to edit.
     * @return <code>true</code> if the editor allow the user to edit
     */
    protected boolean isEditable() {
        return getComboBox().isEditable();
    }

    /**
     * Determines if the editor allow the user to edit.
     * @param editable <code>true</code> allow user to edit
     */
    protected void setEditable(boolean editable) {
        getComboBox().setEditable(editable);
    }

    /**
     * Determines if the combo box value which does not exist in the values to be displayed is valid.
     *
     * @param value the value to be checked
     * @return <code>true</code> if the value is valid
     */
    protected abstract boolean isUnlistedValueValid(Object value);
}
