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
 * This interface defines methods to manufacture various Swing components like buttons, labels, borders, etc
 *
 */
public interface TSSwingComponentFactory {
	
	/**
	 * Creates a new {@link JButton} with the given parameters.
	 *
	 * @param label
	 *            The text label for the button
	 * @param toolTip
	 *            The tooltip for the button
	 * @param lis
	 *            The {@link ActionListener} to assign to the button.
	 * @return The new constructed button.
	 */
	public JButton createButton(final String label, final String toolTip, final ActionListener lis);

	/**
	 * Creates a new {@link JLabel} with the given string label.
	 *
	 * @param label
	 *            The text label for the label.
	 * @return The new constructed label.
	 */
	public JLabel createLabel(final String label);

	/**
	 * Creates a new {@link JLabel} with the given string label and icon.
	 *
	 * @param label
	 *            The text label for the label.
	 * @param icon
	 *            The icon label for the label.
	 * @return The new constructed label.
	 */
	public JLabel createLabel(final String label, final Icon icon);

	/**
	 * Creates a new {@link JToggleButton} with the given parameters.
	 *
	 * @param label
	 *            The text label for the button.
	 * @param toolTip
	 *            The tooltip for the button.
	 * @param lis
	 *            The {@link ActionListener} to assign to the button.
	 * @return The new constructed button.
	 */
	public JToggleButton createToggleButton(final String label, final String toolTip, final ActionListener lis);

	/**
	 * Creates a new toolbar {@link JButton} with the given parameters.
	 *
	 * @param icon
	 *            The {@link ImageIcon} for the button.
	 * @param label
	 *            The text label for the button.
	 * @param toolTip
	 *            The tooltip for the button.
	 * @param lis
	 *            The {@link ActionListener} to assign to the button.
	 * @return The new constructed toolbar button.
	 */
	public JButton createToolbarButton(final ImageIcon icon, final String label, final String toolTip, final ActionListener lis);

	/**
	 * Creates a new toolbar {@link JToggleButton} with the given parameters.
	 *
	 * @param icon
	 *            The {@link ImageIcon} for the button.
	 * @param label
	 *            The text label for the button.
	 * @param toolTip
	 *            The tooltip for the button.
	 * @param lis
	 *            The {@link ActionListener} to assign to the button.
	 * @return The new constructed toolbar toggle button.
	 */
	public JToggleButton createToolbarToggleButton(final ImageIcon icon, final String label, final String toolTip, final ActionListener lis);

	/**
	 * Appends the given keyStroke to the given title label.
	 * 
	 * @param label
	 *            The label to append the keyboard accelerator to.
	 * @param keyStroke
	 *            The keyStroke representing the keyboard accelerator for the action
	 *            associated with this label, or <code>null</code> if none.
	 * @return The modified label with the keyboard accelerator string appended.
	 */
	public String appendKeyShortcut(final String label, KeyStroke keyStroke);
	/**
	 * Creates a borders with the given label and titles for the given component.
	 *
	 * @param component
	 *            The component to construct the border for.
	 * @param title
	 *            The title for the new border.
	 */
	public Border createBorder(final JComponent component, final String title);

	/**
	 * Creates an un-attached border to provide margins for the given component.
	 *
	 * @param component
	 *            The component to construct the margin around.
	 */
	public Border createMargin(final JComponent component);

	/**
	 * Creates an un-attached border to provide margins for the given component.
	 *
	 * @param component
	 *            The component to construct the margin around.
	 * @param width
	 *            Whether to apply the left/right margin.
	 * @param height
	 *            Whether to apply the top/bottom margin.
	 */
	public Border createMargin(final JComponent component, boolean width, boolean height);

	/**
	 * Creates an un-attached border to provide margins for the given component.
	 *
	 * @param component
	 *            The component to construct the margin around.
	 * @param top
	 *            Whether to apply the top margin.
	 * @param left
	 *            Whether to apply the left margin.
	 * @param bottom
	 *            Whether to apply the bottom margin.
	 * @param right
	 *            Whether to apply the right margin.
	 */
	public Border createMargin(final JComponent component, boolean top, boolean left, boolean bottom, boolean right);

	/**
	 * Applies ToolbarButtonUI specific stuff to the given button.
	 * 
	 * @param button
	 *            The button to apply the stuff to.
	 */
	public void applyToolbarButtonUI(JButton button);

	/**
	 * Applies ToolbarButtonUI specific stuff to the given button.
	 * 
	 * @param button
	 *            The button to apply the stuff to.
	 */
	public JToggleButton applyToolbarButtonUI(JToggleButton button);

	/**
	 * This method constructs a new JRadioButton object with the given label and
	 * tooltip.
	 *
	 * @param labelText
	 *            The label for the new radio button.
	 * @param tooltipText
	 *            The tooltip for the new radio button.
	 * @param grpUnits
	 *            The button group for the new radio button.
	 * @param actLis
	 *            The action listener to use for the new radio button.
	 * @return The newly constructed radio button.
	 */
	public JRadioButton createRadioButton(final String labelText, final String tooltipText, final ButtonGroup grpUnits, final ActionListener actLis);

	/**
	 * This method constructs a new JRadioButton object with the given label.
	 *
	 * @param labelText
	 *            The label for the new radio button.
	 * @param grpUnits
	 *            The button group for the new radio button.
	 * @return The newly constructed radio button.
	 */
	public JRadioButton createRadioButton(final String labelText, final ButtonGroup grpUnits);

	/**
	 * This method creates a new check box with the given name.
	 *
	 * @param name
	 *            The name of the check box
	 */
	public JCheckBox createCheckbox(final String name, final String tooltip, final ActionListener actLis);

	/**
	 * This method creates a new check box with the given name.
	 *
	 * @param name
	 *            The name of the check box
	 */
	public JCheckBox createCheckbox(final String name);

	/**
	 * Sets the horizontal codeLayout manager to the given panel.
	 *
	 * @param panel
	 *            The panel to construct a horizontal codeLayout for.
	 */
	public void setHorizontalLayout(final Container panel);

	/**
	 * Sets the vertical codeLayout manager to the given panel.
	 *
	 * @param panel
	 *            The panel to construct a vertical codeLayout for.
	 */
	public void setVerticalLayout(final Container panel);
	/**
	 * Adds the given title from the resource bundle to the given parent panel.
	 *
	 * @param parent
	 *            The panel to construct a title for.
	 * @param title
	 *            The title to place in the given panel.
	 * @return The newly constructed panel with the attached title.
	 */
	public JPanel setComponentTitle(final JComponent parent, final String title);
	
	
	/**
	 * Creates {@link TSRoundedDropShadowPopup}.
	 *
	 * @param owner
	 *            The components that popup being placed relative to.
	 * @param contents
	 *            The {@code Component} for the interior of the popup.
	 * @param x
	 *            The number of pixels in between the left edge of the popup and the left edge of the {@code owner}'s corresponding edge.
	 * @param y
	 *            The number of pixels in between the top edge of the popup and the top edge of the {@code owner}'s corresponding edge.
	 * @param width
	 *            The width of the popup.
	 * @param height
	 *            The height of the popup.
	 * @return The new backed popup.
	 */
	public com.ralrotro.util.TSRoundedDropShadowPopup createRoundedDropShadowPopup(Component owner, Component contents, int x, int y, int width, int height);
	
	/**
	 * Creates a panel with a header label and the give contents panel inside.
	 *
	 * @param header
	 *            The header label of the panel.
	 * @param contents
	 *            The contents panel.
	 * @return The new created panel.
	 */
	public JPanel createHeaderPanel(JLabel header, JComponent contents);
	
	/**
	 * Creates a panel with a header label and the give contents panel inside.
	 *
	 * @param title
	 *            The title of the panel.
	 * @param contents
	 *            The contents panel.
	 * @return The new created panel.
	 */
	public JPanel createHeaderPanel(String title, JComponent contents);

	/**
	 * Creates a header label with standard initialization.
	 *
	 * @param title
	 *            The title of the panel.
	 * @return The new label.
	 */
	public JLabel createHeaderLabel(String title);
}
