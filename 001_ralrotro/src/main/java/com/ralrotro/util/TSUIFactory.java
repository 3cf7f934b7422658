package com.ralrotro.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;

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
import javax.swing.border.Border;

/**
 * A factory class used to decorate Swing components with the
 * standard look and feel. This lets one create different types of
 * button, panels, labels, etc. but have them look consistent
 * with one another.
 */
public class TSUIFactory
{

    /**
     * Creates a button with the default look and feel.
     * @param text The text of the button.
     * @param actionCommand The action command.
     * @param actionListener The action listener.
     * @return The button.
     */
    public static JButton createButton( String           text,
                                        String           actionCommand,
                                        ActionListener   actionListener )
    {
        // Every static method here forwards to the current instance, so replacing it with
        // setInstance changes all components created afterwards. Components already built keep
        // their settings.
        return getInstance().createButton( text, actionCommand, actionListener );
    }


    /**
     * Creates a label for a component with the default look and feel.
     * @param text The text of the label.
     * @return The label.
     */
    public static JLabel createLabel( String text )
    {
        return getInstance().createLabel( text );
    }


    /**
     * Creates a label for a component with the default look and feel and a given icon.
     * @param text The text of the label.
     * @param icon The icon for the label.
     * @return The label.
     */
    public static JLabel createLabel( String text, Icon icon )
    {
        return getInstance().createLabel( text, icon );
    }


    /**
     * Creates a toggle button with the default look and feel.
     * @param text The text of the button.
     * @param actionCommand The action command.
     * @param actionListener The action listener.
     * @return The toggle button.
     */
    public static JToggleButton createToggleButton( String           text,
                                                    String           actionCommand,
                                                    ActionListener   actionListener )
    {
        return getInstance().createToggleButton( text, actionCommand, actionListener );
    }


    /**
     * Creates a button to go in the toolbar, with the default look and feel.
     * @param icon The icon of the button.
     * @param toolTipText The tool tip text.
     * @param actionCommand The action command.
     * @param actionListener The action listener.
     * @return The button.
     */
    public static JButton createToolbarButton( ImageIcon      icon,
                                               String         toolTipText,
                                               String         actionCommand,
                                               ActionListener actionListener )
    {
        return getInstance().createToolbarButton( icon, toolTipText, actionCommand, actionListener );
    }


    /**
     * Creates a toggle button to go in the toolbar, with the default look and feel.
     * @param icon The icon of the button.
     * @param toolTipText the button's tool tip text
     * @param actionCommand The action command.
     * @param actionListener The action listener.
     * @return The toggle button.
     */
    public static JToggleButton createToolbarToggleButton( ImageIcon      icon,
                                                           String         toolTipText,
                                                           String         actionCommand,
                                                           ActionListener actionListener )
    {
        return getInstance().createToolbarToggleButton( icon, toolTipText, actionCommand, actionListener );
    }


    /**
     * Appends a key shortcut in parentheses to some text.
     * For example, { "Back", GO_BACK_KEY_SHORTCUT } would
     * result in a string "Back (Backspace)".
     * @param text The text to append to.
     * @param ks The key stroke for the shortcut.
     * @return The text with the key shortcut appended.
     */
    public static String appendKeyShortcut( String text, KeyStroke ks )
    {
        // Returns the text unchanged when either argument is null.
        return getInstance().appendKeyShortcut( text, ks );
    }


    /**
     * Creates a titled border and sets it on a component.
     * @param content The component to set the titled border on.
     * @param text The text in the titled border.
     * @return The titled border.
     */
    public static Border createBorder( JComponent content, String text )
    {
        return getInstance().createBorder( content, text );
    }


    /**
     * Applies a standard margin to a component.
     * @param content The content to add the margin to.
     * @return The margin border.
     */
    public static Border createMargin( JComponent content )
    {
        // Calls the four-argument form on the instance directly, so an instance that overrides
        // only its one-argument createMargin is bypassed here. All four sides get a margin.
        return getInstance().createMargin( content, true, true, true, true );
    }


    /**
     * Applies a standard margin to a component.
     * @param content The content to add the margin to.
     * @param verticalMargin True if you want a vertical margin.
     * @param horizontalMargin True if you want a horizontal margin.
     * @return The margin border.
     */
    public static Border createMargin( JComponent content, boolean verticalMargin, boolean horizontalMargin )
    {
        // Goes straight to the four-argument form: vertical sets top and bottom, horizontal sets
        // left and right.
        return getInstance().createMargin( content, verticalMargin, horizontalMargin, verticalMargin, horizontalMargin );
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
    public static Border createMargin( JComponent content, boolean topMargin, boolean leftMargin,
                                                           boolean bottomMargin, boolean rightMargin )
    {
        return getInstance().createMargin( content, topMargin, leftMargin, bottomMargin, rightMargin );
    }


    /**
     * Applies a standard look and feel to a button that goes
     * in the toolbar.
     * @param button The button to apply the look and feel to.
     */
    public static void applyToolbarButtonUI( JButton button )
    {
        // The JButton overload returns nothing and changes the button in place.
        getInstance().applyToolbarButtonUI( button );
    }


    /**
     * Applies a standard look and feel to a toggle button that goes
     * in the toolbar.
     * @param button The toggle button to apply the look and feel to.
     * @return The same toggle button.
     */
    public static JToggleButton applyToolbarButtonUI( JToggleButton button )
    {
        // Returns the same toggle button, so the call can be chained.
        return getInstance().applyToolbarButtonUI( button );
    }


    /**
     * Creates a radio button with the default look and feel.
     * @param text The text of the button.
     * @param actionCommand The action command.
     * @param group The button group.
     * @param actionListener The action listener.
     * @return The button.
     */
    public static JRadioButton createRadioButton( String           text,
                                                  String           actionCommand,
                                                  ButtonGroup      group,
                                                  ActionListener   actionListener )
    {
        // The group must not be null, since the button is always added to it.
        return getInstance().createRadioButton( text, actionCommand, group, actionListener );
    }


    /**
     * Creates a radio button with the given text and adds it to
     * the button group.
     * @param text The text of the button.
     * @param group The button group to add the button to.
     * @return The button.
     */
    public static JRadioButton createRadioButton( String text, ButtonGroup group )
    {
        // Calls the four-argument form with a null command and a null listener, bypassing any
        // override of the instance's two-argument createRadioButton.
        return getInstance().createRadioButton( text, null, group, null );
    }


    /**
     * Creates a checkbox with the specified action.
     * @param text The text of the button.
     * @param actionCommand The action command.
     * @param actionListener The action listener.
     * @return The check box.
     */
    public static JCheckBox createCheckbox( String         text,
                                            String         actionCommand,
                                            ActionListener actionListener )
    {
        return getInstance().createCheckbox( text, actionCommand, actionListener );
    }


    /**
     * Creates a check box.
     * @param text The text of the button.
     * @return The check box.
     */
    public static JCheckBox createCheckbox( String text )
    {
        // Calls the three-argument form directly, so an override of the instance's one-argument
        // createCheckbox is not used.
        return getInstance().createCheckbox( text, null, null );
    }


    /**
     * Sets the horizontal layout for a panel.
     * By default in Java, FlowLayout centers content, but
     * sometimes you want a more traditional layout.
     * @param container The container to set horizontally.
     */
    public static void setHorizontalLayout( Container container )
    {
        getInstance().setHorizontalLayout( container );
    }


    /**
     * Sets the vertical layout for a panel.
     * By default in Java, FlowLayout centers content, but
     * sometimes you want a more traditional layout.
     * @param container The panel to set vertically.
     */
    public static void setVerticalLayout( Container container )
    {
        getInstance().setVerticalLayout( container );
    }


    /**
     * Creates a new panel holding a label with the title above
     * the given component, as an alternative to a titled border.
     * @param component The component to put below the title.
     * @param title The title for the component.
     * @return The panel with the title added as a label above.
     */
    public static JPanel setComponentTitle( JComponent component, String title )
    {
        // Returns a new panel holding the component. That panel, not the component, is what the
        // caller adds to its layout.
        return getInstance().setComponentTitle( component, title );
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
    public static TSRoundedDropShadowPopup createRoundedDropShadowPopup( Component owner,
                                                                         Component contents,
                                                                         int x, int y,
                                                                         int width, int height )
    {
        // Each call builds a new popup.
        return getInstance().createRoundedDropShadowPopup( owner, contents, x, y, width, height );
    }


    /**
     * Creates a header panel adding a descriptive text label with an EmptyBorder
     * that will be used to label the specified component for a screen reader.
     *
     * @param headerLabel The label for the specified component.
     * @param innerComponent The component being labeled.
     * @return A panel containing a descriptive text label and the specified component.
     */
    public static JPanel createHeaderPanel( JLabel headerLabel, JComponent innerComponent )
    {
        // Also sets the label as the one that labels the component for screen readers.
        return getInstance().createHeaderPanel( headerLabel, innerComponent );
    }

    /**
     * Creates a header panel adding a descriptive text label with an EmptyBorder
     * that will be used to label the specified component for a screen reader.
     *
     * @param text The text of the label.
     * @param innerComponent The component being labeled.
     * @return A panel containing a descriptive text label and the specified component.
     */
    public static JPanel createHeaderPanel( String text, JComponent innerComponent )
    {
        return getInstance().createHeaderPanel( text, innerComponent );
    }

    /**
     * Provides a standard header label style.
     *
     * @param text The text of the label.
     * @return The label.
     */
    public static JLabel createHeaderLabel( String text )
    {
        return getInstance().createHeaderLabel( text );
    }

    /**
     * Returns the singleton instance of the UI factory.
     * @return TSSwingComponentFactory
     */
    public static TSSwingComponentFactory getInstance()
    {
        // Returns whatever setInstance last stored. After setInstance(null), every static method
        // here throws a NullPointerException.
        return instance;
    }
    
    /**
     * Takes effect for all later calls through this class from any caller, since the factory is
     * held in a single static field.
     */
    public static void setInstance( TSSwingComponentFactory instance )
    {
        TSUIFactory.instance = instance;
    }

    /**
     * Created when the class is initialized, so the default factory is in place before the first
     * call. Being protected, it can also be replaced directly by subclasses.
     */
    protected static TSSwingComponentFactory instance = new TSSwingComponentFactoryImpl();
}
