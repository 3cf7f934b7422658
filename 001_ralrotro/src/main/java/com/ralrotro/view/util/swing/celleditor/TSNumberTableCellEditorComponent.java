package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;
import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.inspector.TSInspectorViewTableModel;
import com.ralrotro.view.inspector.TSNullValue;
import com.ralrotro.view.inspector.TSRowData;
import com.ralrotro.view.inspector.swing.TSSwingInspectorViewTableModel;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.swing.TSTableViewTableComponent;

import java.awt.Component;

import javax.swing.JTable;

/**
 * This cell editor takes a number input. Its cell value is of type
 * Double or Long.
 */
public class TSNumberTableCellEditorComponent extends TSTextFieldTableCellEditorComponent
{

	/**
	 * The left limit of the range of numbers the cell is allowed to have.
	 */
	protected double rangeStart;

	/**
	 * The right limit of the range of numbers the cell is allowed to have.
	 */
	protected double rangeEnd;

	/**
	 * Determines whether the cell is allowed to have fractional numbers or not.
	 */
	protected boolean allowDecimalNumbers;

	/**
	 * Implementation of the method from
	 * {@link com.ralrotro.view.util.swing.celleditor.TSTextFieldTableCellEditorComponent}.
	 * Reads the number range settings for the edited cell.
	 *
	 * @see com.ralrotro.view.util.swing.celleditor.TSTextFieldTableCellEditorComponent#getTableCellEditorComponent(javax.swing.JTable, int, int, java.lang.Object, boolean)
	 */
	@Override
	public Component getTableCellEditorComponent( JTable table, int row, int column, Object value, boolean selected )
	{
		// Absent or mixed placeholder values open as an empty field rather than as their toString
		// text.
		if( value == null || value instanceof TSNullValue || value instanceof TSDifferentValues )
		{
			value = "";
		}
		// Limits are reread on every edit start because one editor may serve columns or rows with
		// different ranges. Other tables keep the previous limits. A fresh editor has both limits
		// at 0, so only 0 passes until a range is read.
		if( table instanceof TSTableViewTableComponent )
		{
			TSModelTableView tableView =
					( ( TSTableViewTableComponent )table ).getTableView();
			String range =
					tableView.getViewDefinition().getColumn( column ).getNumberRangeName();
			this.setRangeStart( tableView.getViewDefinition().getColumn( column ).getNumberRangeStart( range ) );
			this.setRangeEnd( tableView.getViewDefinition().getColumn( column ).getNumberRangeEnd( range ) );
			this.setAllowDecimalNumbers( tableView.getViewDefinition().getColumn( column ).getNumberAllowDecimal( range ) );
		}
		else if( table.getModel() instanceof TSSwingInspectorViewTableModel )
		{
			// Inspector tables carry the range settings per row rather than per column.
			TSInspectorViewTableModel model =
					( ( TSSwingInspectorViewTableModel )table.getModel() ).getTableModel();
			TSRowData rowData = model.getActualRow( row );
			String range =
					rowData.getNumberRangeName();
			this.setRangeStart( rowData.getNumberRangeStart( range ) );
			this.setRangeEnd( rowData.getNumberRangeEnd( range ) );
			this.setAllowDecimalNumbers( rowData.getNumberAllowDecimal( range ) );
		}

		return super.getTableCellEditorComponent( table, row, column, value, selected );
	}

	/**
	 * Implementation of the method from
	 * {@link com.ralrotro.view.util.swing.celleditor.TSTextFieldTableCellEditorComponent}.
	 *
	 * @see com.ralrotro.view.util.swing.celleditor.TSTextFieldTableCellEditorComponent#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue()
	{
		String value = textField.getText();
		Object number = null;
		// An empty field yields TSNullValue instead of null, so clearing the cell is a valid edit
		// that skips the range check.
		if( value == null || value.length() == 0 )
		{
			// Null text is rejected even though empty text is accepted.
			if( value == null )
			{
				throw new IllegalArgumentException( "The input string is not a number." );
			}
			number = new TSNullValue();
		}
		else
		{
			try
			{
				// The decimal flag picks the target type: Double when fractions are allowed,
				// otherwise Long.
				if( this.isAllowDecimalNumbers() )
				{
					number = TSConverterManager.convert( value, Double.class );
				}
				else
				{
					number = TSConverterManager.convert( value, Long.class );
				}
			}
			catch( TSConverterException e )
			{
				// Editors report bad input only through IllegalArgumentException; just the
				// converter's message is kept.
				throw new IllegalArgumentException( e.getMessage() );
			}

			// Both limits are inclusive and compared as double, so a Long is widened first.
			// Example: with a range of 0 to 100, 0 and 100 pass, while -1 and 100.5 fail.
			if( number instanceof Number &&
				( this.getRangeEnd() < ( ( Number )number ).doubleValue() || this.getRangeStart() > ( ( Number )number ).doubleValue() ) )
			{
				throw new IllegalArgumentException( "Value of the cell must be a number in a range from " + this.getRangeStart() + " to " + this.getRangeEnd() + " (inclusive)." );
			}
		}

		return number;
	}

	/**
	 * Gets the left limit of the range of numbers this cell is allowed to have.
	 *
	 * @return The left limit of the range of numbers this cell is allowed to have.
	 */
	public double getRangeStart()
	{
		return rangeStart;
	}

	/**
	 * Sets the left limit of the range of numbers this cell is allowed to have.
	 *
	 * @param rangeStart The left limit of the range of numbers this cell is allowed to have.
	 */
	public void setRangeStart( double rangeStart )
	{
		this.rangeStart = rangeStart;
	}


	/**
	 * Gets the right limit of the range of numbers this cell is allowed to have.
	 *
	 * @return The right limit of the range of numbers this cell is allowed to have.
	 */
	public double getRangeEnd()
	{
		return rangeEnd;
	}

	/**
	 * Sets the right limit of the range of numbers this cell is allowed to have.
	 *
	 * @param rangeEnd The right limit of the range of numbers this cell is allowed to have.
	 */
	public void setRangeEnd( double rangeEnd )
	{
		this.rangeEnd = rangeEnd;
	}

	/**
	 * Checks whether the cell is allowed to have fractional numbers or not.
	 *
	 * @return <code>true</code>, if the cell is allowed to have fractional numbers
	 *          and <code>false</code> otherwise..
	 */
	public boolean isAllowDecimalNumbers()
	{
		return allowDecimalNumbers;
	}

	/**
	 * Determines whether the cell is allowed to have fractional numbers or not.
	 *
	 * @param allowDecimalNumbers If <code>true</code>, then the cell will be
	 *        allowed to have fractional numbers, otherwise - not allowed.
	 */
	public void setAllowDecimalNumbers( boolean allowDecimalNumbers )
	{
		this.allowDecimalNumbers = allowDecimalNumbers;
	}

}  // __TSNumberTableCellEditorComponent class
