package com.ralrotro.view.behavior.swing;

import com.ralrotro.view.behavior.TSAbstractItemDefinition;

import java.awt.Component;
import java.util.Set;

import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * A separator item.
 * 
 */
public class TSSwingSeparatorItem extends TSSwingAbstractItem {

   /**
    * Creates a new action matching the given definition.
    * 
    * @param definitionIn Definition to create new action item.
    */
   public TSSwingSeparatorItem(TSAbstractItemDefinition definitionIn) {
      super(definitionIn);
   }

   /**
    * @see com.ralrotro.view.behavior.swing.TSSwingAbstractItem#getToolbarComponent()
    */
   public Component getToolbarComponent() {
      // A new separator is returned on every call because a Swing component can belong to only one
      // parent.
      return new JToolBar.Separator();
   }

   /**
    * @see com.ralrotro.view.behavior.swing.TSSwingAbstractItem#getContextMenuComponent(java.util.Set)
    */
   public Component getContextMenuComponent(Set<String> tags) {
      // The tags are ignored, and a fresh instance is returned so each menu owns its own
      // separator.
      return new JPopupMenu.Separator();
   }
}
