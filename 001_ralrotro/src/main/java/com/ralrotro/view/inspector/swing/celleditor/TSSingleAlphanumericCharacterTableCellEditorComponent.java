/*
 * Single-character cell editor that admits only a letter or digit. Its constructor replaces the
 * document set by the parent constructor with one whose insertString acts only while the field is
 * empty. "{Unspecified}" is inserted whole, and any other text is cut to its first character if
 * Character.isLetterOrDigit accepts it.
 */
package com.ralrotro.view.inspector.swing.celleditor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TSSingleAlphanumericCharacterTableCellEditorComponent extends TSSingleCharacterTableCellEditorComponent
{
    /**
     * Default constructor.
     *
     */
    public TSSingleAlphanumericCharacterTableCellEditorComponent()
    {
        super();
        textField.setColumns( 1 );
        textField.setDocument( new PlainDocument()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void insertString( int offset, String str, AttributeSet attSet )
                throws BadLocationException
            {
                String text = textField.getText();
                String newStr = str;

                // An insert into a field that already has text is dropped silently.
                if ( text == null || text.isEmpty() )
                {
                    // if str equals "{Unspecified}" insert the string without modification
                    if ( str == null || str.isEmpty() || "{Unspecified}".equals( str ) )
                    {
                        // do not modify the resulting string
                    }
                    else
                    {
                        char newStrChar = str.charAt( 0 );

                        if ( Character.isLetterOrDigit( newStrChar ) )
                        {
                            newStr = str.substring( 0, 1 );
                        }
                        else
                        {
                            // For example, pasting "-5" into an empty field inserts nothing, while
                            // "a5" inserts "a".
                            newStr = "";
                        }


                    }

                    super.insertString( offset, newStr, attSet );
                }


            }
        } );
        textField.addFocusListener( this );
    }
}
