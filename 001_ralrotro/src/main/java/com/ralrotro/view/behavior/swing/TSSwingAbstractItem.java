package com.ralrotro.view.behavior.swing;

import com.ralrotro.view.TSModelView;
import com.ralrotro.view.behavior.TSAbstractItemDefinition;
import com.ralrotro.view.behavior.TSViewBehaviorObjectImpl;

import java.awt.Component;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Provides the listener handling for all items. This class and all derived classes
 * must convert "toolbar items" that are stand-alone to Swing components. Other
 * classes, such as TSSwingItems, interact with these Swing components and can use
 * them to modify the toolbars and context menus they belong to.
 */
public abstract class TSSwingAbstractItem extends TSViewBehaviorObjectImpl implements TSAwtActionItem {

  /**
   * Create a new instance.
   * 
   * @param definition
   *          The definition giving this item its identity.
   */
  public TSSwingAbstractItem(TSAbstractItemDefinition definition) {
    // The definition is stored before any subclass field initializer or constructor body runs, so
    // those can already read it.
    setDefinition(definition);
  }

  /**
   * Gets the set of properties for this object.
   * 
   * @return The definition for this item.
   */
  @Override
  public TSAbstractItemDefinition getDefinition() {
    // The constructor only stores a TSAbstractItemDefinition, and this cast relies on that.
    return (TSAbstractItemDefinition) super.getDefinition();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSAwtActionItem#getToolbarComponent()
   */
  @Override
  abstract public Component getToolbarComponent();

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSAwtActionItem#getContextMenuComponent(java.util.Set)
   */
  @Override
  abstract public Component getContextMenuComponent(Set<String> tags);

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSAwtActionItem#addItemChangeListener(com.ralrotro.view.behavior.swing.TSSwingItemChangeListener)
   */
  @
  Override
  public void addItemChangeListener(TSSwingItemChangeListener listener) {
    // There is no null or duplicate check. A listener added twice is notified twice per change.
    itemChangeListeners.add(listener);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSAwtActionItem#removeItemChangeListener(com.ralrotro.view.behavior.swing.TSSwingItemChangeListener)
   */
  @Override
  public void removeItemChangeListener(TSSwingItemChangeListener listener) {
    // List.remove drops only the first occurrence, so a listener added twice needs two removals.
    itemChangeListeners.remove(listener);
  }

  /**
   * Fires the listener invocation for changes to toolbars. The component calling
   * this method should have just changed in some way.
   * 
   * @param itemChangeEvent
   *          The event that holds the reference to the changed components.
   */
  protected void fireItemChange(TSSwingItemChangeEvent itemChangeEvent) {
    // Listeners are notified in the order they were added. Adding or removing a listener from
    // inside itemModified makes the LinkedList iterator throw ConcurrentModificationException.
    Iterator<TSSwingItemChangeListener> listenerIter = itemChangeListeners.iterator();
    while (listenerIter.hasNext())
      listenerIter.next().itemModified(itemChangeEvent);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSAwtActionItem#getItemOwner()
   */
  @
  Override
  public TSSwingItemOwner getItemOwner() {
    return itemOwner;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSAwtActionItem#setItemOwner(com.ralrotro.view.behavior.swing.TSSwingItemOwner)
   */
  @
  Override
  public void setItemOwner(TSSwingItemOwner itemOwner) {
    // Changing the owner fires no item change event.
    this.itemOwner = itemOwner;
  }

  /**
   * Performs the action for the given item definition. Does nothing by default.
   * 
   * @param itemDef
   *          The item definition.
   * @return The result of the action, null by default.
   */
  public Serializable actionPerformed(TSAbstractItemDefinition itemDef) {
    // Subclasses that do real work override this. Callers must accept null here.
    return null;
  }

  /**
   * Returns the view of this item, null by default.
   * 
   * @return The view of this item.
   */
  public TSModelView getView() {
    return null;
  }

  /**
   * Sets the view of this item. Does nothing by default.
   * 
   * @param view
   *          The view.
   */
  public void setView(TSModelView view) {}

  /**
   * The list of listeners alerted on changes to the abstract item.
   */
  private List<TSSwingItemChangeListener> itemChangeListeners = new LinkedList<TSSwingItemChangeListener>();

  /**
   * The owner of the item.
   */
  private TSSwingItemOwner itemOwner;

}
