package com.ralrotro.view.inspector.swing;

import com.ralrotro.model.table.TSDefaultTableModel;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.inspector.TSInspectorViewTableModel;
import com.ralrotro.view.util.swing.celleditor.TSTableCellEditorComponent;
import com.ralrotro.view.util.swing.cellrenderer.TSTableCellRendererComponent;

/**
 * The Swing specific wrapper to wrap {@link TSInspectorViewTableModel} into {@link TableModel} at Swing side.
 * <p>
 * Used with the default Swing inspector view and also can be used with swing inspector view components
 * that embed the SWING table too. The default Swing inspector view always uses this table model,
 * but inspector view components can decide weather to use this table model, or create there own
 * inspector view table models, depending on the inspector view component specifics.
 * 
 */
public class TSSwingInspectorViewTableModel extends TSDefaultTableModel {

	/**
	 * Initialize the object with a <code>TSInspectorViewTableModel</code>.
	 */
	public TSSwingInspectorViewTableModel(TSInspectorViewTableModel tableModel) {
		// A null model is accepted; getRowCount then falls back, but the other accessors need a
		// non-null model.
		this.tableModel = tableModel;
	}


	/**
	 * Returns the number of rows.
	 * 
	 * @return The row count of the wrapped table model, if any.
	 */
	@Override
	public int getRowCount() {
		if(tableModel != null){
			return tableModel.getRowCount();
		}
		// While no wrapped model is set, the count comes from the inherited data vector.
		return dataVector.size();
	}


	/**
	 * Returns the number of columns.
	 * 
	 * @return Always two columns.
	 */
	@Override
	public int getColumnCount() {
		// Fixed at two regardless of the wrapped model, so the wrapped model's column names and
		// values must cover indexes 0 and 1.
		return 2;
	}


	/**
	 * Gets the column name.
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


	public TSTableCellEditorComponent getCellEditorComponent(int row, int column) {
		// The Swing editor from the definition is cast, so it must be a TSTableCellEditorComponent
		// or this throws ClassCastException.
		return (TSTableCellEditorComponent)tableModel.getCellEditorDefinition(row, column).getDesktopTableCellEditor(TSUserAgent.Swing);
	}


	public TSTableCellRendererComponent getCellRendererComponent(int row, int column) {
		// Same rule as the editor: the Swing renderer must be a TSTableCellRendererComponent.
		return (TSTableCellRendererComponent)tableModel.getCellRendererDefinition(row, column).getDesktopTableCellRenderer(TSUserAgent.Swing);		
	}


	/**
	 * Returns the inspector view table model used by this Swing wrapper.
	 * 
	 * @return TSTableModel the tableModel.
	 */
	public TSInspectorViewTableModel getTableModel() {
		return tableModel;
	}

	private TSInspectorViewTableModel tableModel;

	private static final long serialVersionUID = 1L;
}
