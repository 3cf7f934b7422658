package com.ralrotro.view.behavior.swing;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.util.TSUIFactory;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.TSAbstractModelView;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.action.TSKeyStrokeDefinition;
import com.ralrotro.view.behavior.TSAbstractItemDefinition;
import com.ralrotro.view.behavior.TSActionItemDefinition;
import com.ralrotro.view.behavior.TSToolBar;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.inspector.swing.TSSwingInspectorView;
import com.ralrotro.view.manager.TSModelViewManager;
import com.ralrotro.view.table.swing.TSSwingTableView;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Refer to TSAwtActionItem.
 */
public abstract class TSSwingActionItem extends TSSwingAbstractItem implements ActionListener, TSSwingActionItemInterface {

  /**
   * Create a new instance of the action item.
   * 
   * @param definition
   *          Properties definition for this item.
   */
  public TSSwingActionItem(TSActionItemDefinition definition) {
    // The field initializer for toolbarComponent has already run by the time super() returns, so
    // the toolbar component exists before line 312. An overriding newToolbarComponent runs before
    // the subclass's own fields are initialized, so it must not read them.
    super(definition);
    updateToolbarComponent(true);
    // The context menu component is created here, after the definition is set, and is then filled
    // from it.
    contextMenuComponent = newContextMenuComponent();
    updateContextMenuComponent(true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingAbstractItem#getDefinition()
   */
  @
  Override
  public TSActionItemDefinition getDefinition() {
    return (TSActionItemDefinition) super.getDefinition();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingAbstractItem#getToolbarComponent()
   */
  @
  Override
  public Component getToolbarComponent() {
    return toolbarComponent;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingAbstractItem#getContextMenuComponent(java.util.Set)
   */
  @
  Override
  public Component getContextMenuComponent(Set<String> tags) {
    // The tags are ignored. Every call returns the same component instance, whatever the tags.
    return contextMenuComponent;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingActionItemInterface#setIcon(com.ralrotro.graphicaldrawing.awt.TSEImage)
   */
  @
  Override
  public void setIcon(TSEImage icon) {
    ((TSActionItemDefinition) definition).setIcon(icon);
    // The icon argument is true so both components rebuild their icons. Listeners are notified
    // only after both components reflect the new definition.
    updateToolbarComponent(true);
    updateContextMenuComponent(true);
    fireItemChange(new TSSwingItemChangeEvent(this));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingActionItemInterface#setIcon(javax.swing.ImageIcon)
   */
  @
  Override
  public void setIcon(ImageIcon icon) {
    // A null icon, or one with no image, clears the definition's icon.
    if (icon != null && icon.getImage() != null) {
      setIcon(new TSEImage(icon.getImage()));
    } else {
      setIcon((TSEImage) null);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingActionItemInterface#setDisabledIcon(javax.swing.ImageIcon)
   */
  @
  Override
  public void setDisabledIcon(ImageIcon icon) {
    // A null icon, or one with no image, clears the definition's disabled icon.
    if (icon != null && icon.getImage() != null) {
      setDisabledIcon(new TSEImage(icon.getImage()));
    } else {
      setDisabledIcon((TSEImage) null);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingActionItemInterface#setDisabledIcon(com.ralrotro.graphicaldrawing.awt.TSEImage)
   */
  @
  Override
  public void setDisabledIcon(TSEImage icon) {
    ((TSActionItemDefinition) definition).setDisabledIcon(icon);
    updateToolbarComponent(true);
    updateContextMenuComponent(true);
    fireItemChange(new TSSwingItemChangeEvent(this));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingActionItemInterface#setText(java.lang.String)
   */
  @
  Override
  public void setText(String text) {
    ((TSActionItemDefinition) definition).setText(text);
    // The icon argument is false, so icons are kept. The toolbar still decides between showing
    // text or a tooltip from the current icon.
    updateToolbarComponent(false);
    updateContextMenuComponent(false);
    fireItemChange(new TSSwingItemChangeEvent(this));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingActionItemInterface#setTooltip(java.lang.String)
   */
  @
  Override
  public void setTooltip(String tooltip) {
    ((TSActionItemDefinition) definition).setTooltip(tooltip);
    updateToolbarComponent(false);
    updateContextMenuComponent(false);
    fireItemChange(new TSSwingItemChangeEvent(this));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingActionItemInterface#setAccelerator(javax.swing.KeyStroke)
   */
  @
  Override
  public void setAccelerator(KeyStroke accelerator) {
    // A null keystroke clears the accelerator. Only the key code and modifiers are carried into
    // the definition.
    TSKeyStrokeDefinition acceleratorDef = null;
    if (accelerator != null) {
      acceleratorDef = new TSKeyStrokeDefinition(accelerator.getKeyCode(), accelerator.getModifiers());
    }
    ((TSActionItemDefinition) definition).setAccelerator(acceleratorDef);
    // Only the context menu item applies the accelerator. The toolbar update does not read it.
    updateToolbarComponent(false);
    updateContextMenuComponent(false);
    fireItemChange(new TSSwingItemChangeEvent(this));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingActionItemInterface#setMnemonic(char)
   */
  @
  Override
  public void setMnemonic(char mnemonic) {
    ((TSActionItemDefinition) definition).setMnemonic(mnemonic);
    updateToolbarComponent(false);
    updateContextMenuComponent(false);
    fireItemChange(new TSSwingItemChangeEvent(this));
  }

  /*
   * (non-Javadoc)
   * @see com.ralrotro.view.behavior.swing.TSSwingActionItemInterface#setActionName(java.lang.String)
   */
  @
  Override
  public void setActionName(String name) {
      ((TSActionItemDefinition) definition).setActionName(name);
  }

  /**
   * Returns the action name of the action item.
   * 
   * @return The action name associated with the item.
   */
  public String getActionName() {
    return ((TSActionItemDefinition) definition).getActionName();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @
  Override
  public void actionPerformed(ActionEvent event) {
    // This only ends any in-progress edit on the view. It neither calls onAction nor notifies the
    // action listeners.
    if (view instanceof TSAbstractModelView) {
      ((TSAbstractModelView) view).stopEditing();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingAbstractItem#actionPerformed(com.ralrotro.view.behavior.TSAbstractItemDefinition)
   */
  @
  Override
  public Serializable actionPerformed(TSAbstractItemDefinition itemDef) {
    // Overrides of actionPerformed(ActionEvent) must accept a null event when reached through this
    // path. The result is always TRUE.
    actionPerformed((ActionEvent) null);
    return Boolean.TRUE;
  }

  /**
   * Performs the action of this item. Subclasses implement the actual behavior.
   */
  abstract protected void onAction();

  /**
   * Gets the icon for the component in the context menu.
   * 
   * @return The icon for the component in the context menu.
   */
  protected Icon getContextMenuComponentIcon() {
    // A new ImageIcon is built on each call. The result is null when the definition has no image.
    Icon contextMenuIcon = null;
    TSActionItemDefinition definition = (TSActionItemDefinition) this.definition;
    if (definition.getImage() != null) {
      contextMenuIcon = new ImageIcon(definition.getImage().getImage());
    }
    return contextMenuIcon;
  }

  /**
   * Gets the disabled icon for the component in the context menu.
   * 
   * @return The disabled icon for the component in the context menu.
   */
  protected Icon getContextMenuComponentDisabledIcon() {
    Icon contextMenuIcon = null;
    TSActionItemDefinition definition = (TSActionItemDefinition) this.definition;
    if (definition.getDisabledImage() != null) {
      contextMenuIcon = new ImageIcon(definition.getDisabledImage().getImage());
    }
    return contextMenuIcon;
  }

  /**
   * Updates the JMenuItem for the context menu component.
   * 
   * @param setImage
   *          If true, sets the images for the component.
   */
  private void updateContextMenuComponent(boolean setImage) {
    // A context menu component that is not a JMenuItem is never updated.
    if (contextMenuComponent instanceof JMenuItem) {
      JMenuItem menuItem = (JMenuItem) contextMenuComponent;
      // Text and tooltip are trimmed. An empty tooltip leaves any tooltip set earlier in place.
      menuItem.setText(TSSharedUtils.toStringNoNull(((TSActionItemDefinition) definition).getText()).trim());
      String tooltip = TSSharedUtils.toStringNoNull(((TSActionItemDefinition) definition).getTooltip()).trim();
      if (tooltip.length() > 0) {
        menuItem.setToolTipText(tooltip);
      }
      char mnem = ((TSActionItemDefinition) definition).getMnemonic();
      menuItem.setMnemonic(mnem);

      // keys for controls (Backspace, Escape, Delete..) cannot be set to a JMenuItem as mnemonic, so we register
      // a keystroke for them instead.
      if (!Character.isLetterOrDigit(mnem)) {
        // KeyStroke.getKeyStroke(char) gives a typed-key stroke. WHEN_IN_FOCUSED_WINDOW makes it
        // fire anywhere in the item's window, not only when the menu is open.
        KeyStroke ks = KeyStroke.getKeyStroke(mnem);
        menuItem.getInputMap(JMenuItem.WHEN_IN_FOCUSED_WINDOW).put(ks, "action");
        menuItem.getActionMap().put("action", new AbstractAction() {

          private static final long serialVersionUID = 1L;

          @
          Override
          public void actionPerformed(ActionEvent e) {
            // This calls onAction directly, bypassing actionPerformed and the listeners of the
            // menu item.
            onAction();

          }
        });
      }

      // Swing's JMenu throws an Error from setAccelerator, so menus are skipped.
      if (!(menuItem instanceof JMenu)) {
        TSKeyStrokeDefinition acceleratorDefinition = ((TSActionItemDefinition) definition).getAccelerator();
        if (acceleratorDefinition != null) {
          menuItem.setAccelerator(KeyStroke.getKeyStroke(acceleratorDefinition.getKeyCode(), acceleratorDefinition.getModifiers()));
        }
      }
      // Icons are rebuilt only when requested. Text-only changes keep the current icons.
      if (setImage) {
        Icon enabledIcon = getContextMenuComponentIcon();
        menuItem.setIcon(enabledIcon);
        Icon disabledIcon = getContextMenuComponentDisabledIcon();
        menuItem.setDisabledIcon(disabledIcon);
        // The disabled icon also serves the disabled-and-selected state.
        menuItem.setDisabledSelectedIcon(disabledIcon);
      }
    }
  }

  /**
   * Returns the default Swing component associated with the toolbar. Derived
   * classes can override this and create whatever they want as long as it can be
   * cast into an JComponent.
   * 
   * @return A new JComponent.
   */
  protected JComponent newToolbarComponent() {
    // This runs from a field initializer during construction, before subclass fields are set.
    JButton button = new JButton();
    TSUIFactory.applyToolbarButtonUI(button);
    return button;
  }

  /**
   * Creates the Swing component to set in the context menu.
   * 
   * @return A new menu item.
   */
  protected JComponent newContextMenuComponent() {
    // An override must still return a JMenuItem to receive text, mnemonic, accelerator and icon
    // updates.
    return new JMenuItem();
  }

  /**
   * Gets the icon to set in the toolbar component.
   * 
   * @return The icon.
   */
  protected Icon getToolbarComponentIcon() {
    Icon toolbarIcon = null;
    TSActionItemDefinition definition = (TSActionItemDefinition) this.definition;
    if (definition.getImage() != null) {
      toolbarIcon = new ImageIcon(definition.getImage().getImage());
    }
    return toolbarIcon;
  }

  /**
   * Gets the disabled icon to set in the toolbar component.
   * 
   * @return The disabled icon.
   */
  protected Icon getToolbarComponentDisabledIcon() {
    Icon toolbarIcon = null;
    TSActionItemDefinition definition = (TSActionItemDefinition) this.definition;
    if (definition.getDisabledImage() != null) {
      toolbarIcon = new ImageIcon(definition.getDisabledImage().getImage());
    }
    return toolbarIcon;
  }

  /**
   * Updates the "JButton" or whatever Swing component used for the toolbar item.
   * 
   * @param setImage
   *          True if the image should be set.
   */
  protected void updateToolbarComponent(boolean setImage) {
    // A toolbar component that is not an AbstractButton is never updated.
    if (toolbarComponent instanceof AbstractButton) {
      AbstractButton button = (AbstractButton) toolbarComponent;
      // Icons are set first because the text and tooltip choice below reads button.getIcon().
      if (setImage) {
        Icon enabledIcon = getToolbarComponentIcon();
        button.setIcon(enabledIcon);
        Icon disabledIcon = getToolbarComponentDisabledIcon();
        button.setDisabledIcon(disabledIcon);
        button.setDisabledSelectedIcon(disabledIcon);
      }

      String text = TSSharedUtils.toStringNoNull(((TSActionItemDefinition) definition).getText()).trim();
      String tooltip = TSSharedUtils.toStringNoNull(((TSActionItemDefinition) definition).getTooltip()).trim();
      // Without an icon the text is shown. With an icon the text is hidden and the tooltip falls
      // back to it. For example, icon present, tooltip "" and text "Zoom" gives tooltip "Zoom".
      if (button.getIcon() == null) {
        button.setText(text);
        if (tooltip.length() > 0) {
          button.setToolTipText(tooltip);
        }
      } else {
        button.setText(null);
        if (tooltip.length() > 0) {
          button.setToolTipText(tooltip);
        } else if (text.length() > 0) {
          button.setToolTipText(text);
        }
      }

      // besides the mnemonic, the mnemonic key is bound as a keystroke that clicks the button
      char mnem = ((TSActionItemDefinition) definition).getMnemonic();
      String shortcut = ((TSActionItemDefinition) definition).getShortcut();
      // A mnemonic of '\0' means none, so no binding is made.
      if (mnem != '\0') {
        KeyStroke ks = null;
        // With a char and an int, getKeyStroke(int, int) is chosen. 'Z' (90) becomes VK_Z pressed
        // with Shift, while a lowercase 'z' becomes a typed-key stroke.
        if (Character.isUpperCase(mnem)) {
          ks = KeyStroke.getKeyStroke(mnem, KeyEvent.SHIFT_MASK);
        } else {
          ks = KeyStroke.getKeyStroke(mnem);
        }

        // WHEN_IN_FOCUSED_WINDOW lets the key fire while any component in the button's window has
        // focus.
        button.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(ks, "action");
        button.getActionMap().put("action", new AbstractAction() {

          private static final long serialVersionUID = 1L;

          @
          Override
          public void actionPerformed(ActionEvent e) {
            TSSwingItemOwner owner = getItemOwner();
            // The click is suppressed only for items owned by a TSSwingToolBar while some view is
            // editing or a toolbar disables shortcuts. Other owners always click.
            if (!(owner instanceof TSSwingToolBar) || !isViewDisableShortcut()) {
              button.doClick();
            }
          }
        });
        // setMnemonic(char) maps lowercase a-z to the matching upper-case key code.
        button.setMnemonic(mnem);
      }
      // A shortcut is bound in addition to the mnemonic, under a separate action key.
      if (shortcut != null && !shortcut.isEmpty()) {
        registerShortcut(shortcut, button);
      }
    }
  }

  /**
   * Register the given shortcut for the specified button.
   * 
   * @param shortcut
   *          shortcut character sequence
   * @param button
   *          Button for which shortcut is to be registered
   */
  protected void registerShortcut(String shortcut, AbstractButton button) {
    boolean isAlt;
    boolean isShift;
    boolean isCtrl;
    boolean isMeta;

    // Modifier names are matched as case-sensitive substrings anywhere in the string.
    // "Ctrl+Shift+S" sets Ctrl and Shift.
    isAlt = shortcut.contains("Alt");
    isShift = shortcut.contains("Shift");
    isCtrl = shortcut.contains("Ctrl");
    // 'Meta' stands for the command key on Mac.
    isMeta = shortcut.contains("Meta");

    // finding the name of control
    String key = shortcut.substring(shortcut.lastIndexOf('+') + 1, shortcut.length());
    // The key is the text after the last '+', so "Ctrl+Shift+S" gives "S". A shortcut ending in
    // '+' leaves the key empty, and charAt(0) throws StringIndexOutOfBoundsException.
    char shortcutKey = key.charAt(0);

    // map the function key names (F1 - F12) to their key codes
    if (key.length() > 1) {
      // These chars carry the function key codes: 'p' is 112, the value of VK_F1, and '{' is 123,
      // that of VK_F12. Other multi-letter names keep their first character.
      switch (key) {
      case "F1":
        shortcutKey = 'p';
        break;
      case "F2":
        shortcutKey = 'q';
        break;
      case "F3":
        shortcutKey = 'r';
        break;
      case "F4":
        shortcutKey = 's';
        break;
      case "F5":
        shortcutKey = 't';
        break;
      case "F6":
        shortcutKey = 'u';
        break;
      case "F7":
        shortcutKey = 'v';
        break;
      case "F8":
        shortcutKey = 'w';
        break;
      case "F9":
        shortcutKey = 'x';
        break;
      case "F10":
        shortcutKey = 'y';
        break;
      case "F11":
        shortcutKey = 'z';
        break;
      case "F12":
        shortcutKey = '{';
        break;
      default:
        break;

      }
    }

    int modifier = 0;
    if (isAlt) {
      modifier |= KeyEvent.ALT_MASK;
    }
    if (isShift) {
      modifier |= KeyEvent.SHIFT_MASK;
    }
    if (isCtrl) {
      modifier |= KeyEvent.CTRL_MASK;
    }
    if (isMeta) {
      modifier |= KeyEvent.META_MASK;
    }

    // The char widens to an int key code, so letter keys must be uppercase. A lowercase 's' is
    // 115, the code of VK_F4.
    KeyStroke shortcutKeys = KeyStroke.getKeyStroke(shortcutKey, modifier);
    String shortcutKeysString = shortcutKeys.toString();
    // The special key names are tried only when the built keystroke has no named key code. Names
    // are compared with the toolkit's localized names, defaulting to the English ones.
    if (shortcutKeysString.contains("UNKNOWN")) {
      if (key.equals(Toolkit.getProperty("AWT.backSpace", "Backspace"))) {
        shortcutKeys = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, modifier);
      } else if (key.equals(Toolkit.getProperty("AWT.escape", "Escape"))) {
        shortcutKeys = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, modifier);
      } else if (key.equals(Toolkit.getProperty("AWT.up", "Up"))) {
        shortcutKeys = KeyStroke.getKeyStroke(KeyEvent.VK_UP, modifier);
      } else if (key.equals(Toolkit.getProperty("AWT.right", "Right"))) {
        shortcutKeys = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, modifier);
      } else if (key.equals(Toolkit.getProperty("AWT.down", "Down"))) {
        shortcutKeys = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, modifier);
      } else if (key.equals(Toolkit.getProperty("AWT.left", "Left"))) {
        shortcutKeys = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, modifier);
      } else if (key.equals(Toolkit.getProperty("AWT.capsLock", "Caps Lock"))) {
        shortcutKeys = KeyStroke.getKeyStroke(KeyEvent.VK_CAPS_LOCK, modifier);
      } else if (key.equals(Toolkit.getProperty("AWT.space", "Space"))) {
        shortcutKeys = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, modifier);
      }
    }

    // "shortCutAction" differs from the mnemonic's "action" key, so both bindings can coexist on
    // one button.
    button.getInputMap(AbstractButton.WHEN_IN_FOCUSED_WINDOW).put(shortcutKeys, "shortCutAction");
    button.getActionMap().put("shortCutAction", new AbstractAction() {

      private static final long serialVersionUID = 1L;

      @
      Override
      public void actionPerformed(ActionEvent e) {
        TSSwingItemOwner owner = getItemOwner();
        if (!(owner instanceof TSSwingToolBar) || !isViewDisableShortcut()) {
          button.doClick();
        }
      }
    });
  }

  /**
   * Check for all views if any of them has editor active, in which case it returns true.
   * 
   * @return boolean true if any views has editor active
   */
  protected boolean isViewDisableShortcut() {
    // A view must be set, because getView().getModel() is dereferenced. Only views of that same
    // model are checked.
    boolean isDisable = false;
    Iterator iterator;
    for (TSModelView view : TSModelViewManager.getInstance().getViews(getView().getModel())) {
      if (view instanceof TSAbstractModelView) {
        if (view instanceof TSSwingInspectorView) {
          isDisable = ((TSSwingInspectorView) view).getTable().isEditing();
        } else if (view instanceof TSSwingTableView) {
          isDisable = ((TSSwingTableView) view).getTable().isEditing();
        } else if (view instanceof TSSwingTreeView) {
          isDisable = ((TSSwingTreeView) view).getTree().isEditing();
        } else if (view instanceof TSSwingDrawingView) {
          isDisable = ((TSSwingDrawingView) view).isEditing();
        }
        if (!isDisable && ((TSAbstractModelView) view).getViewBehavior() != null) // first check done for performance, later has to travel the tree of toolbar items.
        {
          iterator = ((TSAbstractModelView) view).getViewBehavior().getToolbars().iterator();
          while (iterator.hasNext()) {
            TSToolBar toolBar = (TSToolBar) iterator.next();
            if (toolBar instanceof TSSwingToolBar) {
              // Each Swing toolbar overwrites the flag. The loop stops at the first toolbar that
              // disables shortcuts.
              isDisable = ((TSSwingToolBar) toolBar).isDisableShortcut();
            }
            if (isDisable) {
              break;
            }
          }
        }
      }
      // The first view that is editing or has such a toolbar decides the result.
      if (isDisable) {
        break;
      }
    }
    return isDisable;
  }

  /**
   * Returns a string describing the keyboard accelerator (ie, "Ctrl+C" for the
   * "Copy" keystroke). If there is no keyboard accelerator for this action,
   * returns a zero length string.
   * 
   * @param accelerator
   *          The accelerator.
   * @return The string describing the keyboard accelerator.
   */
  private String getAcceleratorText(KeyStroke accelerator) {
    String text = "";
    if (accelerator != null) {
      int modifiers = accelerator.getModifiers();
      if (modifiers > 0) {
        text = KeyEvent.getKeyModifiersText(modifiers);
      }
      int keyCode = accelerator.getKeyCode();
      // A typed-character keystroke has key code 0, so its character is used instead.
      if (keyCode != 0) {
        text += KeyEvent.getKeyText(keyCode);
      } else {
        text += accelerator.getKeyChar();
      }
    }
    return text;
  }

  /**
   * Add an action listener to the item.
   * 
   * @param listener
   *          The action listener.
   */
  public void addActionListener(ActionListener listener) {
    // A null listener is ignored, but duplicates are kept and each copy is notified.
    if (listener != null) {
      actionListeners.add(listener);
    }
  }

  /**
   * Removes an action listener from the item.
   * 
   * @param listener
   *          The action listener.
   */
  public void removeActionListener(ActionListener listener) {
    actionListeners.remove(listener);
  }

  /**
   * Sets the view for which this action was first created.
   * 
   * @param view
   *          The view for which this action was first created.
   */
  public void setView(TSAbstractModelView view) {
    // Both setView overloads assign the same field. A TSAbstractModelView argument resolves to
    // this one.
    this.view = view;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingAbstractItem#getView()
   */
  @
  Override
  public TSModelView getView() {
    return view;
  }

  /**
   * The action should be performed.
   * 
   * @param actionEvent
   *          The action event to process.
   */
  protected void fireActionEvent(ActionEvent actionEvent) {
    // Listeners run in the order they were added. Changing the list from inside a listener throws
    // ConcurrentModificationException.
    Iterator<ActionListener> listenerIter = actionListeners.iterator();
    while (listenerIter.hasNext()) {
      listenerIter.next().actionPerformed(actionEvent);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingActionItemInterface#copyAttributes(com.ralrotro.view.behavior.swing.TSSwingActionItemInterface)
   */
  @
  Override
  public void copyAttributes(TSSwingActionItemInterface sourceItem) {
    ((TSActionItemDefinition) definition).copyAttributes((TSActionItemDefinition) sourceItem.getDefinition());
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingActionItemInterface#shouldBeEnabled()
   */
  @
  Override
  public boolean shouldBeEnabled() {
    // The current view, which may be null, is passed through to the definition.
    return ((TSActionItemDefinition) definition).shouldBeEnabled(getView());
  }

  /*
   * (non-Javadoc)
   * @see com.ralrotro.view.behavior.swing.TSSwingAbstractItem#setView(com.ralrotro.view.TSModelView)
   */
  @
  Override
  public void setView(TSModelView view) {
      this.view = view;
  }
  
  // ---------------------------------------------------------------------------
  // Variables
  // ---------------------------------------------------------------------------

  /**
   * The list of action listeners.
   */
  protected List<ActionListener> actionListeners = new LinkedList<ActionListener>();

  /**
   * The component shown in the toolbar.
   */
  private JComponent toolbarComponent = newToolbarComponent();

  /**
   * The component shown in the context menu.
   */
  private JComponent contextMenuComponent;

  /**
   * The view for which this action was first created.
   */
  protected TSModelView view;

}
