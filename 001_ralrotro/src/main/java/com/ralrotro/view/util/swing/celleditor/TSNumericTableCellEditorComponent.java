package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;
import com.ralrotro.view.TSView;
import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.inspector.TSNullValue;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JTable;

/**
 * A base cell editor component for numeric values.
 */
public abstract class TSNumericTableCellEditorComponent extends TSTextFieldTableCellEditorComponent
{
	/**
	 * Formatter for this cell editor component.
	 */
	private DecimalFormat format;

	/**
	 * Indicates whether negative values are not allowed.
	 */
	protected boolean nonNegativeValuesOnly;

	/**
	 * Indicates whether zero values are not allowed.
	 */
	protected boolean nonZeroValuesOnly;

	/**
	 * Constructor.
	 *
	 * @param nonNegativeValuesOnly	Allow only non-negative values for this editor or not.
	 */
	protected TSNumericTableCellEditorComponent( boolean nonNegativeValuesOnly )
	{
		super();
		this.nonNegativeValuesOnly = nonNegativeValuesOnly;
		// getDefaultFormat is public and overridable, and it runs during construction, before
		// subclass fields are set, so an override must not rely on them.
		setFormat( getDefaultFormat() );
	}

	/**
	 * Constructor.
	 *
	 * @param nonNegativeValuesOnly	Allow only non-negative values for this editor or not.
	 * @param nonZeroValuesOnly	Allow only non-zero values for this editor or not.
	 */
	protected TSNumericTableCellEditorComponent(
			boolean nonNegativeValuesOnly, boolean nonZeroValuesOnly )
	{
		// Chains to the one-flag constructor so the default format is set on both paths.
		this( nonNegativeValuesOnly );
		this.nonZeroValuesOnly = nonZeroValuesOnly;
	}

	/**
	 * Gets the number contained in the editor.
	 *
	 * @return	The number contained in the editor.
	 */
	@Override
	public Object getCellEditorValue()
	{
		// Null or empty text returns null, meaning no value; this editor never produces
		// TSNullValue.
		Number value = null;
		String text = textField.getText();
		if( text != null )
		{
			if( text.length() != 0 )
			{
				try
				{
					value = convertToNumber( text );
				}
				catch( TSConverterException e )
				{
					throw new IllegalArgumentException( e.getMessage() );
				}

				// Sign is checked before zero, so with both flags set, -5 reports the
				// negative-value message.
				if( isNonNegativeValuesOnly() && ( value.doubleValue() < 0 ) )
				{
					throw new IllegalArgumentException( "Negative values are not allowed in this cell." );
				}

				// The zero test is exact, so a value such as 0.001 passes for floating types.
				if( isNonZeroValuesOnly() && ( value.doubleValue() == 0 ) )
				{
					throw new IllegalArgumentException( "Zero value is not allowed in this cell." );
				}
			}
		}
		return value;
	}

	/**
	 * Converts a String into a number.
	 *
	 * @param  text The initial text string value of the editor
	 * @return An object representing a number.
	 * @throws TSConverterException A conversion exception
	 */
	protected abstract Number convertToNumber( String text ) throws TSConverterException;

	/**
	 * Sets the text for the textfield to the string representation of the
	 * given value.
	 *
	 * @param table     The table in which the editor is set.
	 * @param value     Numeric value to represent with this editor.
	 * @param selected  Is row selected or not.
	 * @param row       The row index.
	 * @param column    The column index.
	 * @param view      The view of the table.
	 *
	 * @return TextField with right number.
	 *
	 * @see TSTextFieldTableCellEditorComponent
	 */
	public Component getTableCellEditorComponent( JTable table, Object value, boolean selected, int row, int column, TSView view )
	{
		// This overload takes an extra view argument and does not override the five-argument
		// method; it formats the value first and then delegates.
		String text = null;
		if( value != null )
		{
			if( value instanceof TSNullValue || value instanceof TSDifferentValues )
			{

				text = "";
			}
			else
			{
				try
				{
					// DecimalFormat.format throws IllegalArgumentException for non-numbers; the
					// converter and then toString serve as fallbacks.
					text = getFormat().format( value );
				}
				catch( Exception e )
				{
					try
					{
						text = ( String )TSConverterManager.convert( value, String.class );
					}
					catch( TSConverterException e1 )
					{
						text = value.toString();
					}
				}
			}
		}
		return super.getTableCellEditorComponent( table, row, column, text, selected );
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
	 * Sets the specified formatter.
	 *
	 * @param newFormat	The formatter that will be used.
	 */
	public void setFormat( DecimalFormat newFormat )
	{
		this.format = newFormat;
	}

	/**
	 * Returns default numeric format.
	 *
	 * @return The default formatter.
	 */
	public DecimalFormat getDefaultFormat()
	{
		// Shows up to two fraction digits and none when the value is whole: 3 shows as 3, and
		// 3.14159 as 3.14. Committing unchanged text stores the rounded value. Grouping follows
		// the default locale, so 12345 may show as 12,345.
		DecimalFormat newFormat = new DecimalFormat();
		newFormat.setMinimumFractionDigits( 0 );
		newFormat.setMaximumFractionDigits( 2 );
		newFormat.setParseIntegerOnly( false );
		return newFormat;
	}

	/**
	 * Returns an indicator of whether negative values are not allowed.
	 *
	 * @return True - negative values are not allowed, false - otherwise.
	 */
	public boolean isNonNegativeValuesOnly()
	{
		return nonNegativeValuesOnly;
	}

	/**
	 * Returns an indicator of whether zero values are not allowed.
	 *
	 * @return True - zero values are not allowed, false - otherwise.
	 */
	public boolean isNonZeroValuesOnly()
	{
		return nonZeroValuesOnly;
	}

} // __TSNumericTableCellEditorComponent class
