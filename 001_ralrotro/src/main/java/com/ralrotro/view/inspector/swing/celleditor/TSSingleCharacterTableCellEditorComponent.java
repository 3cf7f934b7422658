package com.ralrotro.view.inspector.swing.celleditor;

import com.ralrotro.view.inspector.TSNullValue;
import com.ralrotro.view.util.swing.celleditor.TSTextFieldTableCellEditorComponent;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field editor limited to one character; the "{Unspecified}" marker is the only longer text
 * it accepts.
 */
public class TSSingleCharacterTableCellEditorComponent extends TSTextFieldTableCellEditorComponent implements FocusListener
{
    /**
     * Constructs the editor.
     */
    public TSSingleCharacterTableCellEditorComponent()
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

                // insert only while the text field is empty
                if ( text == null || text.length() == 0 )
                {

                    // Strings of length 0 or 1 pass unchanged; longer ones are cropped to their
                    // first character, so "abc" inserts "a", unless they are the marker.
                    if ( str == null || str.isEmpty() || str.length() <= 1 )
                    {
                        // do not modify the resulting string
                    }
                    else
                    {
                        // if str equals "{Unspecified}" insert the string without modification
                        if ( "{Unspecified}".equals( str ) )
                        {
                           // do not modify the resulting string
                        }

                        // crop the string to its first character

                        else
                        {
                          newStr = str.substring( 0, 1 );
                        }


                    }

                    super.insertString( offset, newStr, attSet );
                }


            }
        });
        textField.addFocusListener( this );
    }

    /**
     * Returns the editor's cell value.
     */
    @Override
    public Object getCellEditorValue()
    {
        // An empty field yields a TSNullValue rather than an empty string.
        Object result = new TSNullValue();

        boolean isTextUnspecified = false;

        if ( !"".equals( textField.getText() ) )
        {

            String text = textField.getText();

            if ( "{Unspecified}".equals( text ) )
            {
                isTextUnspecified = true;
            }

            // Cropping also turns "{Unspecified}" into "{", which the check below maps back to
            // TSNullValue.
            if (text.length() > 1 )
            {
                text = text.substring( 0,1 );
            }

            result = text;

        }

        // Both conditions are needed, because a typed "{" on its own is a real value and is kept.
        if ( "{".equals( result ) && isTextUnspecified )
        {
            result = new TSNullValue();
        }

        return result;
    }

    /*
     * Does nothing.
     */
    @Override
    public void focusGained( FocusEvent e )
    {
    }

    /*
     * Stops the cell editing if the text field loses focus.
     */
    @Override
    public void focusLost(FocusEvent e )
    {
        stopCellEditing();
    }

}
