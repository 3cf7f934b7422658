package com.ralrotro.view.behavior.swing;

import com.ralrotro.view.action.TSActionItem;
import com.ralrotro.view.behavior.TSViewBehaviorObject;

import java.awt.Component;
import java.util.Set;

/**
 * This interface defines the functionality a Swing Tom Sawyer View action item should
 * have. A "Swing Tom Sawyer View action item" is an action item that has been
 * altered so that it can be rendered in a Swing look-and-feel in the toolbars or
 * context menus of the Swing views. Implementers of this interface are "Swing
 * Tom Sawyer View action items". This interface needs to be implemented by any
 * class which represents a Swing Tom Sawyer View action item. The main requirement
 * of this interface is that a Swing component is available that represents the
 * action item and this be able to be added to toolbars and menus. For the actual
 * action go to TSActionItem.
 * 
 * @see TSActionItem
 */
public interface TSAwtActionItem extends TSActionItem, TSViewBehaviorObject {

  /**
   * Returns the component that represents the action item in the toolbars of a Swing
   * view.
   * 
   * @return The component that represents the action item in the toolbars.
   */
  Component getToolbarComponent();

  /**
   * Returns the component that represents the action item in the context menus of a
   * Swing view.
   * 
   * @param tags
   *          A set of tags from which the item must be constructed.
   * @return The component that represents the action item in the context menus.
   */
  Component getContextMenuComponent(Set<String> tags);

  /**
   * Adds a listener to alert when the action item is modified. The modifications
   * to a class that are events which the listeners are interested in must be
   * specified by the implementer by calling the fireItemChange() method with the
   * appropriate event. This must be called for all relevant changes to the state
   * of the item.
   * 
   * @param listener
   *          The listener to add.
   */
  void addItemChangeListener(TSSwingItemChangeListener listener);

  /**
   * Removes a listener from being alerted on modifications to the action item.
   * 
   * @param listener
   *          The listener to remove.
   */
  void removeItemChangeListener(TSSwingItemChangeListener listener);

  /**
   * Returns the owner of the item.
   * 
   * @return The owner of the item.
   */
  TSSwingItemOwner getItemOwner();

  /**
   * Sets the owner of the item. For most components this is the toolbar or menu in
   * which the item is contained, but for tab separators this is the tabbed pane.
   * 
   * @param itemOwner
   *          The new owner of the item.
   */
  void setItemOwner(TSSwingItemOwner itemOwner);

}
