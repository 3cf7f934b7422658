package com.ralrotro.view.table.swing;

import com.ralrotro.model.table.TSDefaultTableModel;
import com.ralrotro.view.table.TSTableViewTableModel;

/**
 * The Swing specific wrapper to wrap {@link TSTableViewTableModel} into {@link javax.swing.table.TableModel}
 * at Swing side.
 * <p>
 * Used by the default Swing table view and its table component. Unlike the inspector and REST
 * wrappers, the columns come from the wrapped model, one per column of the table view definition.
 */
public class TSSwingTableViewTableModel extends TSDefaultTableModel {

	/**
	 * Initialize the object with a <code>TSTableViewTableModel</code>.
	 */
	public TSSwingTableViewTableModel(TSTableViewTableModel tableModel) {
		// A null model is accepted; the row and column counts then fall back to the inherited
		// data, but the other accessors need a non-null model.
		this.tableModel = tableModel;
	}


	/**
	 * Returns the number of rows.
	 * 
	 * @return The row count of the wrapped table model, if any.
	 */
	@Override
	public int getRowCount() {
		if (tableModel != null) {
			return tableModel.getRowCount();
		}
		// While no wrapped model is set, the count comes from the inherited data vector.
		return dataVector.size();
	}


	/**
	 * Returns the number of columns.
	 * 
	 * @return The column count of the wrapped table model, if any.
	 */
	@Override
	public int getColumnCount() {
		if (tableModel != null) {
			return tableModel.getColumnCount();
		}
		return super.getColumnCount();
	}


	/**
	 * Gets the column name. The table component uses it as the header value and looks the
	 * column data up by it, so it must be a name the wrapped model knows.
	 * 
	 * @return The name of the column at the specified index.
	 */
	@Override
	public String getColumnName(int columnIndex) {
		return tableModel.getColumnName(columnIndex);
	}


	/**
	 * Checks if the cell is editable.
	 * 
	 * @param rowIndex Row index of the cell.
	 * @param columnIndex Column index of the cell.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return tableModel.isCellEditable(rowIndex, columnIndex);
	}


	/**
	 * Gets the value of the cell.
	 * 
	 * @param rowIndex Row index of the cell.
	 * @param columnIndex Column index of the cell.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return tableModel.getValueAt(rowIndex, columnIndex);
	}


	/**
	 * Sets the value of the cell.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		tableModel.setValueAt(aValue, rowIndex, columnIndex);
	}


	/**
	 * Returns the table view table model used by this Swing wrapper.
	 * 
	 * @return the wrapped table model.
	 */
	public TSTableViewTableModel getTableViewTableModel() {
		return tableModel;
	}

	private TSTableViewTableModel tableModel;

	private static final long serialVersionUID = 1L;
}
