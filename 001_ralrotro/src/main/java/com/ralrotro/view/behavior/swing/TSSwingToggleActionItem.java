/*
 * Runs a two-state toolbar button from a toggle definition: the first two sorted child definitions
 * become the default and toggle Swing actions, built by populateFromDefinition. Each click runs
 * the default action while the button is unselected, or the toggle action while it is selected,
 * and flips isButtonSelected. The button then shows the tooltip, text and icon of the action the
 * next click will run. setView passes the view on to both child actions, and setCurrentAction
 * flips the state without running either action.
 */
package com.ralrotro.view.behavior.swing;

import com.ralrotro.util.TSUIFactory;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSAbstractModelView;
import com.ralrotro.view.behavior.TSAbstractItemDefinition;
import com.ralrotro.view.behavior.TSActionItemDefinition;
import com.ralrotro.view.behavior.TSDesktopActionItemImplementer;
import com.ralrotro.view.behavior.TSToggleActionItemDefinition;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;

public class TSSwingToggleActionItem
   extends TSSwingActionItem
   implements TSSwingItemOwner {

   /**
    * Contains the action items.
    */
   private TSSwingItemContainer swingItemContainer =
      new TSSwingItemContainer();

   /**
    * The behavior of this button when selected or deselected.
    */
   private TSSwingAbstractItem defaultAction;
   /**
    * Built from the second child definition; it runs when the button is selected and stays null if
    * there is no second definition.
    */
   private TSSwingAbstractItem toggleAction;
   
   /**
    * Starts false, so the first click runs defaultAction; only getActionToExecute and
    * setCurrentAction change it.
    */
   private boolean isButtonSelected = false;
   /**
    * The last event handled, kept so the same event arriving again does not run an action and flip
    * the state a second time.
    */
   private Object formerEvent;

   /**
    * Constructor.
    * 
    * @param definitionIn The definition of the toggle action item.
    */
   public TSSwingToggleActionItem(
      TSToggleActionItemDefinition definitionIn) {
      super(definitionIn);
      // populateFromDefinition reads getDefinition(), so it can only run after the superclass
      // constructor has stored the definition.
      populateFromDefinition();
   }

   @Override
   public TSSwingItemContainer getItemContainer() {
      return swingItemContainer;
   }

   @Override
   public TSToggleActionItemDefinition getDefinition() {
      return (TSToggleActionItemDefinition)super.getDefinition();
   }

   public void onAction() {
   }

   @Override
   public final void actionPerformed(ActionEvent eventIn) {
      if (!eventIn.equals(formerEvent)) {
         TSSwingActionItem actionItem = getActionToExecute();
         if (actionItem != null) {
            actionItem.actionPerformed(eventIn);
            // getActionToExecute has already flipped the state, so this shows the action for the
            // next click, not the one just run.
            updateToolTipIcon();
         }
         formerEvent = eventIn;
      }
   }
   
   public void setCurrentAction(boolean actionItemInitial) {
      // The state flips only when the argument equals it. For example, while unselected, passing
      // false makes the button selected, and passing true does nothing.
      if (this.getToolbarComponent() instanceof JButton
         && isButtonSelected == actionItemInitial) {
         isButtonSelected = !actionItemInitial;
         updateToolTipIcon();
      }
   }

   @Override
   public void setView(TSAbstractModelView view) {
      super.setView(view);
      if (defaultAction instanceof TSSwingActionItem) {
         ((TSSwingActionItem)defaultAction).setView(view);
      }
      if (toggleAction instanceof TSSwingActionItem) {
         ((TSSwingActionItem)toggleAction).setView(view);
      }
   }

   protected Icon getToolbarComponentIcon() {
      Icon returnVal = null;

      if (getToolbarComponent() != null) {
         TSActionItemDefinition definition = null;

         if (defaultAction != null) {
            definition = (TSActionItemDefinition)defaultAction.getDefinition();
         }

         // While selected, the toggle definition replaces the default one; if toggleAction is
         // null, the default definition is used.
         if (isButtonSelected && toggleAction != null) {
            definition = (TSActionItemDefinition)toggleAction.getDefinition();
         }

         if (definition != null && definition.getImage() != null) {
            returnVal = new ImageIcon(definition.getImage().getImage());
            // This also copies the chosen tooltip and text into this item's own definition, but
            // only when that definition has an image.
            getDefinition().setTooltip(definition.getTooltip());
            getDefinition().setText(definition.getText());
         }
      }

      return returnVal;
   }

   protected JComponent newToolbarComponent() {
      JButton jButtonIn = new JButton();
      TSUIFactory.applyToolbarButtonUI(jButtonIn);
      return jButtonIn;
   }

   protected void populateFromDefinition() {
      // Runs only while no default action exists, so once one is created, later calls do not
      // rebuild the child actions.
      if (defaultAction == null) {

         List<TSAbstractItemDefinition> toggleItemDefinitions =
            getDefinition().getItemDefinitionContainer().getAllItemsSorted();
         if (toggleItemDefinitions != null && toggleItemDefinitions.size() > 0) {
            TSAbstractItemDefinition firstAction = toggleItemDefinitions.get(0);
            if (firstAction instanceof TSDesktopActionItemImplementer) {
               defaultAction =
                  (TSSwingAbstractItem)((TSDesktopActionItemImplementer)firstAction).newDesktopImplementation(TSUserAgent.Swing);
               if (defaultAction instanceof TSSwingActionItem) {
                  this.setTooltip(((TSSwingActionItem)defaultAction).getDefinition().getTooltip());
               }
            }
            // With a single child definition, toggleAction stays null: after the first click the
            // button stays selected, and later clicks run nothing.
            if (toggleItemDefinitions.size() > 1) {
               TSAbstractItemDefinition secondAction = toggleItemDefinitions.get(1);
               if (secondAction instanceof TSDesktopActionItemImplementer) {
                  toggleAction = (TSSwingAbstractItem)((TSDesktopActionItemImplementer)secondAction).newDesktopImplementation(TSUserAgent.Swing);
               }
            }
         }
      }
   }

   protected void updateToolbarComponent(boolean updateImage) {
      populateFromDefinition();
      // The updateImage argument is ignored; the image is always refreshed, because the icon
      // depends on the current state.
      super.updateToolbarComponent(true);
   }

   protected TSSwingActionItem getActionToExecute() {
      TSSwingActionItem returnVal = null;

      if (getToolbarComponent() instanceof JButton) {
         // Each branch both picks the action and flips the state, so calling this method changes
         // which action the next call returns.
         if (!isButtonSelected && defaultAction != null) {
            returnVal = (TSSwingActionItem)defaultAction;
            isButtonSelected = true;
         } else if (isButtonSelected && toggleAction != null) {
            returnVal = (TSSwingActionItem)toggleAction;
            isButtonSelected = false;
         }
      }

      return returnVal;
   }

   protected void updateToolTipIcon() {
      TSSwingActionItem nextAction;

      if (isButtonSelected) {
         nextAction = (TSSwingActionItem)toggleAction;
      } else {
         nextAction = (TSSwingActionItem)defaultAction;
      }
      if (nextAction != null) {
         this.setTooltip(nextAction.getDefinition().getTooltip());
         this.setText(nextAction.getDefinition().getText());
         this.setIcon(nextAction.getDefinition().getImage());
      }
   }
}
