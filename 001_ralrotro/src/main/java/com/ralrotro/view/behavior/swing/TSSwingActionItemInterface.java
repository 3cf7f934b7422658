package com.ralrotro.view.behavior.swing;

import com.ralrotro.graphicaldrawing.awt.TSEImage;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * This interface adds setters that change the item's definition. In TSSwingActionItem, the
 * TSEImage icon, text, tooltip, accelerator and mnemonic setters also refresh both components and
 * fire an item change. The ImageIcon setters and setActionName only update the definition.
 */
public interface TSSwingActionItemInterface extends TSAwtActionItem {

  /**
   * Returns whether the action item should be enabled.
   * 
   * @return True if this action item should be enabled.
   */
  boolean shouldBeEnabled();

  /**
   * Copies the attributes of another action item's definition.
   * 
   * @param sourceItem The source action item.
   */
  void copyAttributes(TSSwingActionItemInterface sourceItem);

  /**
   * Sets the enabled icon.
   * 
   * @param icon The new icon.
   */
  void setIcon(TSEImage icon);

  /**
   * Sets the enabled icon.
   * 
   * @param icon The new icon.
   */
  void setIcon(ImageIcon icon);

  /**
   * Sets the disabled icon.
   * 
   * @param icon The new icon.
   */
  void setDisabledIcon(ImageIcon icon);

  /**
   * Sets the disabled icon.
   * 
   * @param icon The new icon.
   */
  void setDisabledIcon(TSEImage icon);

  /**
   * Sets the text for the action item.
   * 
   * @param text The new text.
   */
  void setText(String text);

  /**
   * Sets the tooltip for the action item.
   * 
   * @param tooltip The new tooltip.
   */
  void setTooltip(String tooltip);

  /**
   * Sets the accelerator button for the action item.
   * 
   * @param accelerator The new accelerator.
   */
  void setAccelerator(KeyStroke accelerator);

  /**
   * Sets the mnemonic for the action item.
   * 
   * @param mnemonic The new mnemonic.
   */
  void setMnemonic(char mnemonic);

  /**
   * Sets action name for the action item.
   * 
   * @param name The action name associated with item.
   */
  void setActionName(String name);
  
}
