/*
 * A text field that captures an accelerator combination from live key events instead of typed
 * text, shown as text such as "Shift+Ctrl+F5". Key presses and releases update modifier flags and
 * the last non-modifier key code, and each change rebuilds the text in the fixed order Shift,
 * Ctrl, Alt. The static methods convert between a TSKeyStrokeDefinition and that same text form,
 * so either method's output can be read back by the other.
 */
package com.ralrotro.view.tree.swing;

import com.ralrotro.view.action.TSKeyStrokeDefinition;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Class representing accelerator key strokes.
 * 
 * 
 */
public class TSSwingKeyStrokeField extends JTextField implements KeyListener,
		FocusListener
{
	/**
	 * While true, key events rewrite the text; it turns false once a non-modifier key has been
	 * shown, freezing the combination until every key is released.
	 */
	private boolean showKeyEvents;

	private boolean shiftPressed;

	private boolean altPressed;

	private boolean controlPressed;

	/**
	 * True while a non-modifier key is held and recorded; keyCode then holds that key.
	 */
	private boolean keyPressed;

	private int keyCode;

	public static final String ALT = "Alt"; //$NON-NLS-1$

	public static final String CTRL = "Ctrl"; //$NON-NLS-1$

	public static final String SHIFT = "Shift"; //$NON-NLS-1$

	public static final String META = "Meta"; //$NON-NLS-1$

	public static final String MODIFIER_SEPARATOR = "+"; //$NON-NLS-1$

	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an edit field for a menu item accelerator.
	 */
	public TSSwingKeyStrokeField()
	{
		// Cycle through keyListeners and remove all existing
		// keyListeners before adding the custom keyListener
		KeyListener keyListeners[] = getKeyListeners();

		// The field's own key listeners are removed so only this class reacts to the keys it sees.
		for ( int i = 0; i < keyListeners.length; i++ )
			removeKeyListener( keyListeners[i] );

		addKeyListener( this );
		init();
	}

	private void init()
	{
		showKeyEvents = true;
		altPressed = false;
		controlPressed = false;
		shiftPressed = false;
		keyPressed = false;
	}

	/**
	 * Each modifier held adds its name and a plus sign, and the text is closed with the key's name
	 * once a non-modifier key is down, e.g. Ctrl held then S gives "Ctrl+S" and freezes further
	 * updates.
	 */
	private void setAcceleratorText()
	{
		String text = ""; //$NON-NLS-1$

		if ( shiftPressed )
			text += SHIFT + "+"; //$NON-NLS-1$

		if ( controlPressed )
			text += CTRL + "+"; //$NON-NLS-1$

		if ( altPressed )
			text += ALT + "+"; //$NON-NLS-1$

		if ( keyPressed )
		{
			text += KeyEvent.getKeyText( keyCode );
			showKeyEvents = false;
		}

		setText( text );
	}

	private boolean allKeysReleased()
	{
		return !controlPressed && !altPressed && !shiftPressed && !keyPressed;
	}

	private boolean isModifierRegistered()
	{
		// Checks whether any modifiers are registered i.e. Control/Alt/Shift
		// from previous keyPressed events

		return controlPressed | altPressed | shiftPressed;
	}

	/*
	 * @see java.awt.event.KeyListener#keyTyped(KeyEvent)
	 */
	public void keyTyped( KeyEvent e )
	{
		// Consuming typed characters stops them being inserted, so the text only ever shows what
		// setAcceleratorText writes.
		e.consume();
	}

	/*
	 * @see java.awt.event.KeyListener#keyPressed(KeyEvent)
	 */
	public void keyPressed( KeyEvent e )
	{
		boolean showThisKeyEvent = true;

		if ( e.getKeyCode() == KeyEvent.VK_ALT )
			altPressed = true;
		else if ( e.getKeyCode() == KeyEvent.VK_CONTROL )
			controlPressed = true;
		else if ( e.getKeyCode() == KeyEvent.VK_SHIFT )
			shiftPressed = true;
		else
		{
			// Enter, Escape and Backspace without a modifier are not recorded and are left
			// unconsumed; Backspace also clears the current text.
			if ( ( e.getKeyCode() == KeyEvent.VK_ENTER
					|| e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE )
					&& ( !isModifierRegistered() ) )
			{
				showThisKeyEvent = false;

				if ( e.getKeyCode() == KeyEvent.VK_BACK_SPACE )
					setText( "" ); //$NON-NLS-1$
			}

			if ( showThisKeyEvent )
			{
				keyPressed = true;
				keyCode = e.getKeyCode();
				// Consuming the press keeps the key from reaching the field's other key handling.
				e.consume();
			}
		}

		if ( showKeyEvents && showThisKeyEvent )
			setAcceleratorText();
	}

	/*
	 * @see java.awt.event.KeyListener#keyReleased(KeyEvent)
	 */
	public void keyReleased( KeyEvent e )
	{
		boolean showThisKeyEvent = true;

		if ( e.getKeyCode() == KeyEvent.VK_ALT )
			altPressed = false;
		else if ( e.getKeyCode() == KeyEvent.VK_CONTROL )
			controlPressed = false;
		else if ( e.getKeyCode() == KeyEvent.VK_SHIFT )
			shiftPressed = false;
		else
		{
			// Releasing a non-modifier key never rewrites the text, so "Ctrl+S" stays shown after
			// S is let go.
			keyPressed = false;
			showThisKeyEvent = false;
		}

		// Once Ctrl is also released all flags are false, so capture is re-enabled for the next
		// combination.
		if ( showKeyEvents && showThisKeyEvent )
			setAcceleratorText();
		else if ( allKeysReleased() )
			showKeyEvents = true;
	}

	/*
	 * @see java.awt.event.FocusEvent#focusGained(FocusEvent)
	 */
	public void focusGained( FocusEvent e )
	{
		// Clears the flags so a new combination starts with no keys held.
		init();
	}

	/*
	 * @see java.awt.event.FocusEvent#focusLost(FocusEvent)
	 */
	public void focusLost( FocusEvent e )
	{
		// Clears the text unless a non-modifier key is still held.
		if ( !keyPressed )
			setText( "" ); //$NON-NLS-1$
	}

	/**
	 * For displaying TSSwingKeyStroke in a text field
	 * 
	 * @param keyStroke
	 *            Keystroke to convert to string representation
	 */
	public static String keyStrokeToString( TSKeyStrokeDefinition keyStroke )
	{
		String text = null;

		if ( keyStroke != null )
		{
			StringBuffer stringBuffer = new StringBuffer();

			// Each modifier is matched with the extended down masks, and the names are added in
			// the same order setAcceleratorText uses.
			if ( ( keyStroke.getModifiers() & InputEvent.SHIFT_DOWN_MASK ) == InputEvent.SHIFT_DOWN_MASK )
				stringBuffer.append( TSSwingKeyStrokeField.SHIFT + "+" ); //$NON-NLS-1$

			if ( ( keyStroke.getModifiers() & InputEvent.CTRL_DOWN_MASK ) == InputEvent.CTRL_DOWN_MASK )
				stringBuffer.append( TSSwingKeyStrokeField.CTRL + "+" ); //$NON-NLS-1$

			if ( ( keyStroke.getModifiers() & InputEvent.ALT_DOWN_MASK ) == InputEvent.ALT_DOWN_MASK )
				stringBuffer.append( TSSwingKeyStrokeField.ALT + "+" ); //$NON-NLS-1$

			stringBuffer.append( KeyEvent.getKeyText( keyStroke.getKeyCode() ) );
			text = stringBuffer.toString();
		}

		return text;
	}

	/**
	 * For converting a text field string to KeyStroke.
	 * 
	 * @param text
	 *            String to convert to Keystroke representation
	 */
	public static TSKeyStrokeDefinition stringToKeyStroke( String text )
	{
		TSKeyStrokeDefinition keyStroke = null;

		if ( text == null || "".equals( text ) )
			return keyStroke;

		int modifiers = 0;
		int keyCode = 0;

		// Splitting "Shift+Ctrl+F5" gives "Shift", "Ctrl" and "F5"; every token except the last is
		// read as a modifier, and an unknown name there is ignored.
		StringTokenizer tokenizer = new StringTokenizer( text, MODIFIER_SEPARATOR );

		while ( tokenizer.hasMoreTokens() )
		{
			String token = tokenizer.nextToken();

			if ( tokenizer.hasMoreTokens() )
			{
				if ( token.equalsIgnoreCase( TSSwingKeyStrokeField.SHIFT ) )
					modifiers |= InputEvent.SHIFT_DOWN_MASK;
				else if ( token.equalsIgnoreCase( TSSwingKeyStrokeField.CTRL ) )
					modifiers |= InputEvent.CTRL_DOWN_MASK;
				else if ( token.equalsIgnoreCase( TSSwingKeyStrokeField.ALT ) )
					modifiers |= InputEvent.ALT_DOWN_MASK;
			}
			else
			{
				// The last token becomes a Swing key stroke name, e.g. "F5" becomes "pressed F5"
				// and "Page Up" becomes "pressed PAGE_UP"; if it is not recognised, keyCode stays
				// 0.
				KeyStroke swingKeyStroke = KeyStroke.getKeyStroke( "pressed "
						+ token.replaceAll( " ", "_" ).toUpperCase() ); //$NON-NLS-1$

				if ( swingKeyStroke != null )
					keyCode = swingKeyStroke.getKeyCode();
			}
		}

		keyStroke = new TSKeyStrokeDefinition( keyCode, modifiers );

		return keyStroke;
	}
}
