package com.ralrotro.util;

import com.ralrotro.javaext.util.system.TSSystemHelper;
import com.ralrotro.view.util.swing.TSSwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A factory class used to decorate Swing components with the
 * standard look and feel. This lets one create different types of
 * button, panels, labels, etc. but have them look consistent
 * with one another.
 */
public class TSSwingComponentFactoryImpl implements TSSwingComponentFactory
{

    /**
     * Holds no state, so one shared instance can serve all callers.
     */
    public TSSwingComponentFactoryImpl()
    {
    }


    /**
     * Creates a button with the default look and feel.
     * @param text The text of the button.
     * @param actionCommand The action command.
     * @param actionListener The action listener.
     * @return The button.
     */
    public JButton createButton( String           text,
                                 String           actionCommand,
                                 ActionListener   actionListener )
    {
        JButton button = new JButton( text );
        // The font is read from the look and feel installed when the button is built.
        button.setFont( UIManager.getDefaults().getFont( "Button.font" ) );
        // Unlike the radio button and check box methods, the command is set even when the listener
        // is null.
        button.setActionCommand( actionCommand );

        button.addActionListener( actionListener );
        // Left and center alignment make components line up at the left edge when stacked in the
        // box set by setVerticalLayout. Mixed alignment values would shift them.
        button.setAlignmentX( Component.LEFT_ALIGNMENT );
        button.setAlignmentY( Component.CENTER_ALIGNMENT );

        return button;
    }


    /**
     * Creates a label for a component with the default look and feel.
     * @param text The text of the label.
     * @return The label.
     */
    public JLabel createLabel( String text )
    {
        JLabel result = new JLabel( text );
        result.setFont( UIManager.getDefaults().getFont( "Button.font" ) );
        result.setAlignmentX( Component.LEFT_ALIGNMENT );
        result.setAlignmentY( Component.CENTER_ALIGNMENT );

        return result;
    }


    /**
     * Creates a label for a component with the default look and feel and a given icon.
     * @param text The text of the label.
     * @param icon The icon for the label.
     * @return The label.
     */
    public JLabel createLabel( String text, Icon icon )
    {
        // Builds on the text-only label so font and alignment match, then adds the icon.
        JLabel result = createLabel( text );
        result.setFont( UIManager.getDefaults().getFont( "Button.font" ) );
        result.setIcon( icon );

        return result;
    }


    /**
     * Creates a toggle button with the default look and feel.
     * @param text The text of the button.
     * @param actionCommand The action command.
     * @param actionListener The action listener.
     * @return The toggle button.
     */
    public JToggleButton createToggleButton( String           text,
                                             String           actionCommand,
                                             ActionListener   actionListener )
    {
        JToggleButton button = new JToggleButton( text );
        button.setFont( UIManager.getDefaults().getFont( "Button.font" ) );
        button.setActionCommand( actionCommand );

        button.addActionListener( actionListener );
        button.setAlignmentX( Component.LEFT_ALIGNMENT );
        button.setAlignmentY( Component.CENTER_ALIGNMENT );

        return button;
    }


    /**
     * Creates a button to go in the toolbar, with the default look and feel.
     * @param icon The icon of the button.
     * @param toolTipText The tool tip text
     * @param actionCommand The action command.
     * @param actionListener The action listener.
     * @return The button.
     */
    public JButton createToolbarButton( ImageIcon      icon,
                                        String         toolTipText,
                                        String         actionCommand,
                                        ActionListener actionListener )
    {
        // No text is set. The icon is the only visible content, and the tool tip carries the
        // label.
        JButton button = new JButton();
        button.setFont( UIManager.getDefaults().getFont( "Button.font" ) );
        button.setIcon( icon );
        button.setToolTipText( toolTipText );
        button.setActionCommand( actionCommand );

        button.addActionListener( actionListener );
        button.setAlignmentX( Component.LEFT_ALIGNMENT );
        button.setAlignmentY( Component.CENTER_ALIGNMENT );
        // Runs after the generic settings, so the toolbar margin, painting and focus settings
        // apply to the finished button.
        applyToolbarButtonUI( button );

        return button;
    }


    /**
     * Creates a toggle button to go in the toolbar, with the default look and feel.
     * @param icon The icon of the button.
     * @param toolTipText The tool tip text
     * @param actionCommand The action command.
     * @param actionListener The action listener.
     * @return The toggle button.
     */
    public JToggleButton createToolbarToggleButton( ImageIcon      icon,
                                                    String         toolTipText,
                                                    String         actionCommand,
                                                    ActionListener actionListener )
    {
        JToggleButton button = new JToggleButton();
        button.setFont( UIManager.getDefaults().getFont( "Button.font" ) );
        button.setIcon( icon );
        button.setToolTipText( toolTipText );
        button.setActionCommand( actionCommand );

        button.addActionListener( actionListener );
        button.setAlignmentX( Component.LEFT_ALIGNMENT );
        button.setAlignmentY( Component.CENTER_ALIGNMENT );
        applyToolbarButtonUI( button );

        return button;
    }


    /**
     * Appends a key shortcut in parentheses to some text.
     * For example, { "Back", GO_BACK_KEY_SHORTCUT } would
     * result in a string "Back (Backspace)".
     * @param text The text to append to.
     * @param ks The key stroke for the shortcut.
     * @return The text with the key shortcut appended.
     */
    public String appendKeyShortcut( String text, KeyStroke ks )
    {
        // With a null text or a null key stroke the text is returned unchanged, and that text may
        // itself be null.
        String result = text;

        if ( ( text != null ) && ( ks != null ) )
        {
            StringBuffer buffer = new StringBuffer( text );
            buffer.append( " (" );

            // Modifier names come from the platform key names and are empty when there are none,
            // so the plus sign follows only real modifiers. For example, "Save" with Ctrl+S gives
            // "Save (Ctrl+S)".
            String modifiersText = KeyEvent.getKeyModifiersText( ks.getModifiers() );
            buffer.append( modifiersText );

            if ( modifiersText.length() > 0 )
            {
                buffer.append( '+' );
            }

            int code = ks.getKeyCode();

            // A key stroke built from a typed character has an undefined key code and carries only
            // the character, which is shown instead of a key name.
            if ( code != KeyEvent.VK_UNDEFINED )
            {
                // These four keys get short fixed names. Every other key uses the platform key
                // text.
                switch ( code )
                {
                    case KeyEvent.VK_BACK_SPACE :
                        buffer.append( "Backspace" );

                        break;

                    case KeyEvent.VK_DELETE :
                        buffer.append( "Del" );

                        break;

                    case KeyEvent.VK_PAGE_DOWN :
                        buffer.append( "PgDn" );

                        break;

                    case KeyEvent.VK_PAGE_UP :
                        buffer.append( "PgUp" );

                        break;

                    default :
                        buffer.append( KeyEvent.getKeyText( code ) );
                }
            }
            else
            {
                buffer.append( ks.getKeyChar() );
            }

            buffer.append( ")" );
            result = buffer.toString();
        }

        return result;
    }


    /**
     * Creates a titled border and sets it on a component.
     * @param content The component to set the titled border on.
     * @param text The text in the titled border.
     * @return The titled border.
     */
    public Border createBorder( JComponent content, String text )
    {
        Border titledBorder = TSSwingUtils.getStandardTitledBorder( text );
        // This replaces any existing border, so a later createMargin call on the same component
        // discards the title.
        content.setBorder( titledBorder );

        return titledBorder;
    }


    /**
     * Applies a standard margin to a component.
     * @param content The content to add the margin to.
     * @return The margin border.
     */
    public Border createMargin( JComponent content )
    {
        return createMargin( content, true, true, true, true );
    }


    /**
     * Applies a standard margin to a component.
     * @param content The content to add the margin to.
     * @param verticalMargin True if you want a vertical margin.
     * @param horizontalMargin True if you want a horizontal margin.
     * @return The margin border.
     */
    public Border createMargin( JComponent content, boolean verticalMargin, boolean horizontalMargin )
    {
        return createMargin( content, verticalMargin, horizontalMargin, verticalMargin, horizontalMargin );
    }


    /**
     * Applies a standard margin to a component.
     * @param content The content to add the margin to.
     * @param topMargin True if you want a top margin.
     * @param leftMargin True if you want a left margin.
     * @param bottomMargin True if you want a bottom margin.
     * @param rightMargin True if you want a right margin.
     * @return The margin border.
     */
    public Border createMargin( JComponent content, boolean topMargin, boolean leftMargin,
                                                    boolean bottomMargin, boolean rightMargin )
    {
        Border margin = TSSwingUtils.getStandardMargin( topMargin, leftMargin, bottomMargin, rightMargin );
        // This replaces any border already on the component, including a titled border from
        // createBorder, so the two cannot be combined by calling both.
        content.setBorder( margin );

        return margin;
    }


    /**
     * Applies a standard look and feel to a button that goes
     * in the toolbar.
     * @param button The button to apply the look and feel to.
     */
    public void applyToolbarButtonUI( JButton button )
    {
        int margin;

        // On Mac only the icon is drawn, with no border or button fill, and a 2 pixel margin.
        // Other platforms keep the standard painting with a 1 pixel margin.
        if ( TSSystemHelper.isMacPlatform() )
        {
            margin = 2;
            button.setBorderPainted( false );
            button.setContentAreaFilled( false );
        }
        else
        {
            margin = 1;
        }

        button.setMargin( new Insets( margin, margin, margin, margin ) );

        // No focus ring is drawn on any platform.
        button.setFocusPainted( false );
    }


    /**
     * Applies a standard look and feel to a toggle button that goes
     * in the toolbar.
     * @param button The toggle button to apply the look and feel to.
     * @return The same toggle button.
     */
    @Override
    public JToggleButton applyToolbarButtonUI( JToggleButton button )
    {
        int margin;

        // Unlike the JButton overload, the Mac border stays painted. The button is also kept out
        // of focus traversal and does not take focus when clicked. Other platforms keep their
        // focus behaviour.
        if ( TSSystemHelper.isMacPlatform() )
        {
            margin = 2;
            button.setBorderPainted( true );
            button.setContentAreaFilled( false );
            button.setRequestFocusEnabled( false );
            button.setFocusable( false );
        }
        else
        {
            margin = 1;
        }

        button.setMargin( new Insets( margin, margin, margin, margin ) );

        button.setFocusPainted( false );

        return button;
    }


    /**
     * Creates a radio button with the default look and feel.
     * @param text The text of the button.
     * @param actionCommand The action command.
     * @param group The button group.
     * @param actionListener The action listener.
     * @return The button.
     */
    public JRadioButton createRadioButton( String           text,
                                           String           actionCommand,
                                           ButtonGroup      group,
                                           ActionListener   actionListener )
    {
        // The group must not be null. The button is always added to it, and a null group throws a
        // NullPointerException after the button has been built.
        JRadioButton result = new JRadioButton( text );
        result.setFont( UIManager.getDefaults().getFont( "Button.font" ) );

        // The command is set only together with a listener. A command passed with a null listener
        // is dropped, and getActionCommand then falls back to the button text.
        if ( actionListener != null )
        {
            result.setActionCommand( actionCommand );

            result.addActionListener( actionListener );
        }

        result.setAlignmentX( Component.LEFT_ALIGNMENT );
        result.setAlignmentY( Component.CENTER_ALIGNMENT );

        // add to button group
        group.add( result );
        return result;
    }


    /**
     * Creates a radio button with the given text and adds it to
     * the button group.
     * @param text The text of the button.
     * @param group The button group to add the button to.
     * @return The button.
     */
    public JRadioButton createRadioButton( String text, ButtonGroup group )
    {
        // With no listener, no action command is set, and the button text serves as the command.
        return createRadioButton( text, null, group, null );
    }


    /**
     * Creates a checkbox with the specified action.
     * @param text The text of the button.
     * @param actionCommand The action command.
     * @param actionListener The action listener.
     * @return The check box.
     */
    public JCheckBox createCheckbox( String         text,
                                     String         actionCommand,
                                     ActionListener actionListener )
    {
        // No font is set here, so the check box keeps the look-and-feel default font rather than
        // the button font the other methods use.
        JCheckBox result = new JCheckBox( text );

        if ( actionListener != null )
        {
            result.setActionCommand( actionCommand );
            result.addActionListener( actionListener );
        }

        result.setAlignmentX( Component.LEFT_ALIGNMENT );
        result.setAlignmentY( Component.CENTER_ALIGNMENT );

        return result;
    }


    /**
     * Creates a checkbox.
     * @param text The text of the button.
     * @return The check box.
     */
    public JCheckBox createCheckbox( String text )
    {
        return createCheckbox( text, null, null );
    }


    /**
     * Sets the horizontal layout for a panel.
     * By default in Java, FlowLayout centers content, but
     * sometimes you want a more traditional layout.
     * @param container The container to set horizontally.
     */
    public void setHorizontalLayout( Container container )
    {
        // A BoxLayout is bound to the container given to its constructor, so a new one is created
        // for each container and must not be shared.
        container.setLayout( new BoxLayout( container, BoxLayout.X_AXIS ) );
    }


    /**
     * Sets the vertical layout for a panel.
     * By default in Java, FlowLayout centers content, but
     * sometimes you want a more traditional layout.
     * @param container The panel to set vertically.
     */
    public void setVerticalLayout( Container container )
    {
        container.setLayout( new BoxLayout( container, BoxLayout.Y_AXIS ) );
    }


    /**
     * Creates a new panel holding a label with the title above
     * the given component, as an alternative to a titled border.
     * @param component The component to put below the title.
     * @param title The title for the component.
     * @return The panel with the title added as a label above.
     */
    public JPanel setComponentTitle( JComponent component, String title )
    {
        JPanel newPanel = new JPanel();
        setVerticalLayout( newPanel );

        JLabel label = createLabel( title );
        label.setAlignmentX( Component.LEFT_ALIGNMENT );
        // This changes the caller's component as well as placing it. Label and component need the
        // same X alignment to line up at the left edge of the vertical box.
        component.setAlignmentX( Component.LEFT_ALIGNMENT );

        newPanel.add( label );
        // Leaves a fixed 5 pixel gap between the title and the component.
        newPanel.add( Box.createVerticalStrut( 5 ) );
        // Adding the component removes it from any parent it already had, so the caller should add
        // the returned panel in its place.
        newPanel.add( component );

        return newPanel;
    }


    /**
     * Creates a rounded drop shadow popup window.
     * @param owner The owner component or window.
     * @param contents The component to be placed in the popup window.
     * @param x The location of the x-ordinate of the popup.
     * @param y The location of the y-ordinate of the popup.
     * @param width The width of the popup
     * @param height The height of the popup
     * @return The pop up window.
     */
    public TSRoundedDropShadowPopup createRoundedDropShadowPopup( Component owner,
                                                                  Component contents,
                                                                  int x, int y,
                                                                  int width, int height )
    {
        return new TSRoundedDropShadowPopup( owner, contents, x, y, width, height );
    }


    /**
     * Creates a header panel adding a descriptive text label with an EmptyBorder
     * that will be used to label the specified component for a screen reader.
     *
     * @param headerLabel The label for the specified component.
     * @param innerComponent The component being labeled.
     * @return A panel containing a descriptive text label and the specified component.
     */
    public JPanel createHeaderPanel( JLabel headerLabel, JComponent innerComponent )
    {
        JPanel headerPanelPanel = new JPanel( new BorderLayout() );
        headerPanelPanel.add( headerLabel, BorderLayout.NORTH );
        // Adds 3 pixels of padding on the top, left and bottom, and none on the right.
        headerPanelPanel.setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 0 ) );

        //label the component for screen readers
        headerLabel.setLabelFor( innerComponent );
        // Added without a constraint, the component goes to the center region and takes all the
        // space below the label.
        headerPanelPanel.add( innerComponent );
        return headerPanelPanel;
    }

    /**
     * Creates a header panel adding a descriptive text label with an EmptyBorder
     * that will be used to label the specified component for a screen reader.
     *
     * @param text The text of the label.
     * @param innerComponent The component being labeled.
     * @return A panel containing a descriptive text label and the specified component.
     */
    public JPanel createHeaderPanel( String text, JComponent innerComponent )
    {
        // The label comes from createLabel, so it has the plain label style, not the coloured
        // style of createHeaderLabel.
        JLabel headerLabel = createLabel( text );
        return createHeaderPanel( headerLabel, innerComponent );
    }

    /**
     * Provides a standard header label style.
     *
     * @param text The text of the label.
     * @return The label.
     */
    public JLabel createHeaderLabel( String text )
    {
        JLabel headerLabel = new JLabel( text );
        // A JLabel is not opaque by default. Without this, the background colour would not be
        // painted.
        headerLabel.setOpaque( true );
        headerLabel.setForeground( Color.white );
        headerLabel.setBackground( new Color( 90, 157, 232 ) );
        // Uses a bold form of the label's own default font, not the button font.
        headerLabel.setFont( headerLabel.getFont().deriveFont( Font.BOLD ) );
        // Left padding of 5 pixels keeps the text off the coloured edge.
        headerLabel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) );

        return headerLabel;
    }
}
