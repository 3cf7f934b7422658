/*
 * A text field whose document cuts each insertion short so the total text never grows beyond a
 * fixed length.
 */
package com.ralrotro.view.tree.swing;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TSSwingTextField extends JTextField
{

	private static final long serialVersionUID = 1L;

	public TSSwingTextField( int maxStringLength )
	{
		super();
		setDocument( new TSTextDocument( maxStringLength ) );
	}

	static class TSTextDocument extends PlainDocument
	{

		private int maxStringLength;

		private static final long serialVersionUID = 1L;

		public TSTextDocument( int maxStringLength )
		{
			this.maxStringLength = maxStringLength;
		}

		public void insertString( int offs, String str, AttributeSet a )
				throws BadLocationException
		{
			// With a limit of 10 and 8 characters present, inserting "abcd" keeps only "ab"; any
			// characters past the limit are dropped.
			if ( str.length() + getLength() > maxStringLength )
				str = str.substring( 0, maxStringLength - getLength() );

			super.insertString( offs, str, a );

		}
	}

}
