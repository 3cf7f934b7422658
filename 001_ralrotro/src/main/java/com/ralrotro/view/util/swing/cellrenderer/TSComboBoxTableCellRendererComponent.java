package com.ralrotro.view.util.swing.cellrenderer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * A generic component for rendering the combo box of the TSTableViewTable's cell editor.
 */
public class TSComboBoxTableCellRendererComponent extends TSTableCellRendererComponent {
    private static final long serialVersionUID = 1L;

	/**
	 * Instantiates an instance of this class. 
	 */
	public TSComboBoxTableCellRendererComponent() {
		// The box comes from newComboBox so subclasses can supply their own. Its colors come from
		// the look and feel's combo defaults, not from the table.
		setComboBox(newComboBox());
        comboBox.setBackground(UIManager.getColor("ComboBox.background"));
        comboBox.setForeground(UIManager.getColor("ComboBox.foreground"));
	}

	/**
	 * @return a new combo box instance. This method is trivially extensible.
	 */
	protected JComboBox<Object> newComboBox(){
		return new JComboBox<>();
	}
	
	/**
	 * The protected combo box of this component. May assign a custom combo box to combo box using {@link #setComboBox(JComboBox)}. 
	 */
	protected JComboBox<Object> comboBox;

	/**
	 * Assigns the combo box to use. 
	 * @param combo the combo box to assign
	 */
	protected void setComboBox(JComboBox<Object> combo) {
		comboBox = combo;
	}

	@Override
	protected List<Component> getSubComponents(JTable table, int row, int column,
			Object value, boolean isSelected, boolean hasFocus) {
		// The box holds only the current value. Adding it to an empty model makes it the selected
		// item, which is what the box displays.
		comboBox.removeAllItems();
		comboBox.addItem(value);
		// negative insets let the combo box extend over the cell's border
		GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(-1,-3,-3,-3), 0, 0);
		overriddenConstraints.put(comboBox, c);
        return Collections.<Component>singletonList(comboBox);
	}
		 
}
