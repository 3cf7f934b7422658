/*
 * Builds a spinner cell editor for a decimal-place count: the superclass calls getSpinnerModel
 * with the cell value, then createSpinnerControl with the resulting model, which clears the
 * spinner's cursor and left-aligns its text field.
 */
package com.ralrotro.view.util.swing.celleditor;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Spinner for precision.
 */
public class TSPrecisionTableCellEditorComponent extends TSSpinnerTableCellEditorComponent
{
	/**
	 * {@link javax.swing.SpinnerNumberModel#getMinimum()}
	 */
	public static final int MIN_DECIMAL_PLACES = 0;

	/**
	 * {@link javax.swing.SpinnerNumberModel#getMaximum()}
	 */
	public static final int MAX_DECIMAL_PLACES = 10;


	@Override
	protected SpinnerModel getSpinnerModel( Object value )
	{
		// The value is parsed from its string form, so Integer 3 gives 3, while null or
		// non-numeric text throws NumberFormatException.
		int number = Integer.valueOf( String.valueOf( value ) );

		// The starting value must lie within 0 to 10, or SpinnerNumberModel rejects it.
		return new SpinnerNumberModel( number, MIN_DECIMAL_PLACES, MAX_DECIMAL_PLACES, 1 );
	}


	@Override
	public JSpinner createSpinnerControl( SpinnerModel model )
	{
		JSpinner spinner = super.createSpinnerControl( model );
		spinner.setCursor( null );
		// align text box to the left side
		if( spinner.getEditor() instanceof JSpinner.DefaultEditor )
		{
			// Only a DefaultEditor exposes a text field, so other editors keep their own
			// alignment.
			JTextField text = ( ( JSpinner.DefaultEditor )spinner.getEditor() ).getTextField();
			text.setHorizontalAlignment( SwingConstants.LEFT );
		}

		return spinner;
	}

}
