package com.ralrotro.view.tree.swing.cellrenderer;

import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;
import com.ralrotro.view.util.swing.TSSwingImageLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * The base component used to create a sub-component, or sub-components, to
 * render the value of a {@link TSTreeNode}.  A {@link TSTreeCellRendererComponent}
 * can consist of one or more sub-components, laid out in a single row. Each
 * concrete sub-class supplies the sub-components through
 * {@link #getSubComponents(TSSwingTreeView, TSTreeNode, Object, boolean)}.
 * <p>
 * 
 * <b>Note:</b> This is a <em>rubber stamp</em> component whose state may be reassigned at any time.
 * 
 */
public abstract class TSTreeCellRendererComponent extends JPanel {
   
   private static final long serialVersionUID = 1L;

   /**
    * Default height of the tree label.
    */
   private static int DEFAULT_TREE_LABEL_HEIGHT = 0; // caches height, calculated below
   
   /**
    * The current node for this renderer component.
    */
   protected TSTreeNode treeNode;
   /**
    * The sub-components of the current node that are visible.
    */
   protected List<Component> subComponents;
   
   /**
    * Constructs a new {@link TSTreeCellRendererComponent}.
    */
   public TSTreeCellRendererComponent() {
      // GridBagLayout lets the sub-components be placed in a single row, one grid column each.
      super(new GridBagLayout());
      
      // The panel is transparent; each opaque sub-component paints its own background.
      setOpaque(false);
      
      // Draw nothing for border.
      setBorder(null);
   }
   
   /**
    * Returns this component configured to render the given {@link TSTreeNode}.
    * If creating the sub-components fails, the sub-components of a
    * {@link TSDefaultTreeCellRendererComponent} are used instead. The layout
    * is only rebuilt when the sub-components or their preferred sizes change.
    * 
    * @param treeView The {@link TSSwingTreeView} that contains the node.
    * @param treeNode The {@link TSTreeNode} to render.
    * @param value The node's value; <code>null</code> or an empty string is
    *           rendered as "{Unspecified}".
    * @param selected <code>true</code> if the node is selected.
    * @return This component.
    */
   public Component getTreeCellRendererComponent(TSSwingTreeView treeView, TSTreeNode treeNode, Object value,
         boolean selected) {
      this.treeNode = treeNode;
      
      // "".equals(value) is false for any non-String value, so only null and the empty string are
      // replaced.
      if (value == null || "".equals(value)) {
         value = "{Unspecified}";
      }
      
      // The panel itself always gets the non-selected colours. Selection is passed on to the
      // sub-components instead.
      configureBgFgColors(this, treeView, treeNode, false);
      
      List<Component> subComponents;
      
      try {
         subComponents = getSubComponents(treeView, treeNode, value, selected);
      } catch (Throwable throwable) {
         TSLogger.error(getClass(), "Error rendering tree node #0. Using default renderer instead.", throwable,
               new Object[] { value });
         TSDefaultTreeCellRendererComponent defaultComponent = new TSDefaultTreeCellRendererComponent();
         defaultComponent.setBackground(getBackground());
         defaultComponent.setForeground(getForeground());
         defaultComponent.setBorder(getBorder());
         defaultComponent.setFont(getFont());
         subComponents = defaultComponent.getSubComponents(treeView, treeNode, value, selected);
      }
      
      boolean changed = false;
      
      // The layout is rebuilt only if the count, identity or preferred size of any sub-component
      // differs. The first call always rebuilds because no list has been stored yet.
      if (this.subComponents != null && this.subComponents.size() == subComponents.size()) {
         Iterator<Component> oldComponentIter = this.subComponents.iterator();
         Iterator<Component> newComponentIter = subComponents.iterator();
         
         while (!changed && oldComponentIter.hasNext()) {
            Component oldComponent = oldComponentIter.next();
            Component newComponent = newComponentIter.next();
            changed = oldComponent != newComponent
                  || !oldComponent.getPreferredSize().equals(newComponent.getPreferredSize());
         }
      } else {
         changed = true;
      }
      
      if (changed) {
         removeAll();
         
         // A fresh constraints object per rebuild keeps the weightx of an earlier rebuild from
         // carrying over. Reusing it across adds works because GridBagLayout stores a copy on each
         // add.
         GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
               GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0);
         
         for (Component subComponent : subComponents) {
            add(subComponent, constraints);
            constraints.gridx++;
            
            // The last sub-component takes up the remaining horizontal space.
            if (constraints.gridx == subComponents.size() - 1) {
               constraints.weightx = 1.0;
            }
         }
         
         // The list is stored only on rebuild. Otherwise the old list already holds the same
         // components.
         this.subComponents = subComponents;
      }
      
      // Labels may have new text even when the layout was kept, so the panel is invalidated on
      // every call.
      invalidate();
      
      return this;
   }
   
   /**
    * Returns the sub-components that render the value of a
    * {@link TSTreeNode}.
    * 
    * @param treeView The {@link TSSwingTreeView} that contains the
    *           {@link TSTreeNode} being rendered by the sub-components.
    * @param treeNode The {@link TSTreeNode} whose value is being rendered by
    *           the sub-components.
    * @param nodeValue The node's value to render.
    * @param selected Pass <code>true</code> to ensure that the sub-components
    *           render the node as though it were selected by the user.
    * @return The sub-components that render the value of the given
    *         {@link TSTreeNode}.
    */
   protected abstract List<Component> getSubComponents(
         TSSwingTreeView treeView, TSTreeNode treeNode, Object nodeValue,
         boolean selected);

   /**
    * Returns a {@link JLabel} that displays an icon for an
    * {@link TSTreeNode}'s value, derived from the node's current state.
    * <p>
    * 
    * If the given <code>treeNodeIconLabel</code> parameter is <code>null</code>
    * a new {@link JLabel} will be created. The icon for the label depends on
    * whether the node is a leaf, open, or closed.
    * 
    * @param treeNode The {@link TSTreeNode} whose icon is needed.
    * @param treeNodeIconLabel An existing {@link JLabel} to reuse, or
    *           <code>null</code> to return a new {@link JLabel}.
    * @return The reused or newly created {@link JLabel}.
    */
   protected JLabel getIconLabel(TSTreeNode treeNode, JLabel treeNodeIconLabel) {
      Icon icon;
      if (treeNode.isLeaf()) {
         icon = TSTreeViewTreeCellRenderer.getLeafImage(treeNode);
      } else if (treeNode.isExpanded()) {
         icon = TSTreeViewTreeCellRenderer.getOpenImage(treeNode);
      } else {
         icon = TSTreeViewTreeCellRenderer.getClosedImage(treeNode);
      }

      if (treeNodeIconLabel == null) {
         treeNodeIconLabel = createTreeIconSubComponent(icon);
      } else {
         treeNodeIconLabel.setIcon(icon);
      }

      treeNodeIconLabel.setBackground(TSTreeViewTreeCellRenderer.getBackgroundNonSelectionColor(treeNode));
      treeNodeIconLabel.setForeground(TSTreeViewTreeCellRenderer.getTextNonSelectionColor(treeNode));

      return treeNodeIconLabel;
   }

   /**
    * Returns the tool tip text for the given mouse event.
    * 
    * @param mouseEvent The current mouse event whose location determine what
    *           tool tip is shown.
    * @return The tool tip text associated with the current position of the
    *         specified mouse event.
    */
   public String getToolTipText(MouseEvent mouseEvent) {
      // The tooltip belongs to whichever node this component rendered last.
      return TSTreeViewTreeCellRenderer.getTooltip(treeNode);
   }
   
   /**
    * Returns a {@link String} representation for this OBJECT. This mainly uses the text
    * values of underlying child components.
    * 
    * @return A {@link String} corresponding to this OBJECT.
    */
   public String toString() {
      String result;
      if (subComponents != null) {
         String[] strings = new String[subComponents.size()];
         int index = 0;
         int totalLen = 0;
         String str;
         for (Component component : subComponents) {
            // Labels contribute their text and other components their toString(). A null text
            // counts as empty so the summed length stays valid.
            str = component instanceof JLabel ? ((JLabel) component).getText() : component.toString();
            strings[index] = str != null ? str : "";
            totalLen += strings[index].length();
            index++;
         }
         result = TSSharedUtils.toString(strings, totalLen);
      } else {
         result = "";
      }
      
      return result;
   }

   protected static void configureBgFgColors(Component component, TSSwingTreeView treeView, TSTreeNode treeNode,
         boolean selected) {
      Color backgroundColor;
      Color foregroundColor;
      if (selected) {
         backgroundColor = TSTreeViewTreeCellRenderer.getBackgroundSelectionColor(treeNode);
         foregroundColor = TSTreeViewTreeCellRenderer.getTextSelectionColor(treeNode);
      } else {
         // Selection takes precedence over highlighting. The highlight colour is used only when a
         // view definition is present.
         if (treeNode.isHighlighted() && treeView != null && treeView.getViewDefinition() != null) {
            backgroundColor = treeView.getViewDefinition().getHighlightColor().getColor();
         } else {
            backgroundColor = TSTreeViewTreeCellRenderer.getBackgroundNonSelectionColor(treeNode);
         }
         foregroundColor = TSTreeViewTreeCellRenderer.getTextNonSelectionColor(treeNode);
      }
      // Setters are skipped when a colour already matches. This runs for every rendered row.
      if (!TSSharedUtils.equal(backgroundColor, component.getBackground())) {
         component.setBackground(backgroundColor);
      }
      if (!TSSharedUtils.equal(foregroundColor, component.getForeground())) {
         component.setForeground(foregroundColor);
      }
   }

   protected static void configureNonSelectionBgFgColors(Component component, TSTreeNode treeNode) {
      Color backgroundColor = TSTreeViewTreeCellRenderer.getBackgroundNonSelectionColor(treeNode);
      Color foregroundColor = TSTreeViewTreeCellRenderer.getTextNonSelectionColor(treeNode);
      if (!TSSharedUtils.equal(backgroundColor, component.getBackground())) {
         component.setBackground(backgroundColor);
      }
      if (!TSSharedUtils.equal(foregroundColor, component.getForeground())) {
         component.setForeground(foregroundColor);
      }
   }

   protected static void configureBgFgColors(List<Component> components, TSSwingTreeView treeView,
         TSTreeNode treeNode, final boolean selected) {
      for (Component component : components) {
         configureBgFgColors(component, treeView, treeNode, selected);
      }
   }

   /**
    * Returns a new {@link JLabel} sub-component for rendering text. It has an
    * empty border.
    * 
    * @return A {@link JLabel}, never <code>null</code>.
    */
   protected static JLabel createTextLabelSubComponent() {
      JLabel textComponent = new JLabel();
      // The tree font from the look and feel keeps these labels consistent with ordinary tree
      // text.
      textComponent.setFont((Font) UIManager.getDefaults().get("Tree.font"));
      textComponent.setAlignmentX(Component.LEFT_ALIGNMENT);
      textComponent.setAlignmentY(Component.CENTER_ALIGNMENT);
      textComponent.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      textComponent.setOpaque(true);
      return textComponent;
   }
   
   /**
    * Returns a new {@link JTextField} sub-component for rendering text.
    * 
    * @return A {@link JTextField}, never <code>null</code>.
    */
   protected static JTextField createTextFieldSubComponent() {
      JTextField textField = new JTextField();
      textField.setFont((Font) UIManager.getDefaults().get("Tree.font"));
      textField.setAlignmentX(Component.LEFT_ALIGNMENT);
      textField.setAlignmentY(Component.CENTER_ALIGNMENT);
      textField.setOpaque(true);
      return textField;
   }
   
   /**
    * Returns a new {@link JLabel} sub-component for rendering a tree node's icon.
    * 
    * @param icon An icon for the component to display.
    * @return A {@link JLabel}, never <code>null</code>.
    */
   protected static JLabel createTreeIconSubComponent(Icon icon) {
      JLabel subComponent = 
         new TSSwingImageLabel(
               16, 
               getTextLabelHeight(), 
               2, 
               3);
      subComponent.setAlignmentX(Component.LEFT_ALIGNMENT);
      subComponent.setAlignmentY(Component.CENTER_ALIGNMENT);
      subComponent.setIcon(icon);
      subComponent.setOpaque(true);
      
      return subComponent;
   }
   
   /**
    * Returns a new {@link JCheckBox} sub-component for rendering a text label
    * that has an associated checkbox to edit a boolean value as checked or
    * unchecked.
    * 
    * @return A {@link JCheckBox}, never <code>null</code>.
    */
   protected static JCheckBox createCheckboxSubComponent() {
      JCheckBox checkBox = new JCheckBox();
      checkBox.setAlignmentX(Component.LEFT_ALIGNMENT);
      checkBox.setAlignmentY(Component.CENTER_ALIGNMENT);
      checkBox.setIconTextGap(0);
      checkBox.setOpaque(true);
      return checkBox;
   }
   
   /**
    * Returns a new {@link JLabel} sub-component for rendering a color value.
    * 
    * @param color The initial color value of the label.
    * @param tree The tree containing the node whose value is the <code>color</code>.
    * @return A {@link JLabel}, never <code>null</code>.
    */
   protected static JLabel createColorSubComponent(Color color, JTree tree) {
      JLabel colorLabel = new JLabel();
      colorLabel.setText(null);
      // Preferred and minimum width are both fixed at 40, so the colour swatch does not shrink in
      // the row.
      colorLabel.setPreferredSize(new Dimension(40, colorLabel.getPreferredSize().height));
      colorLabel.setMinimumSize(new Dimension(40, colorLabel.getPreferredSize().height));
      
      // The outer 2-pixel line in the tree background leaves a gap, and the inner 1-pixel line in
      // the tree foreground outlines the swatch.
      Border border = BorderFactory.createCompoundBorder(
               BorderFactory.createLineBorder(tree.getBackground(), 2),
               BorderFactory.createLineBorder(tree.getForeground(), 1));

      colorLabel.setBorder(border);
      colorLabel.setBackground(color);
      colorLabel.setOpaque(true);
      return colorLabel;
   }
   
   /**
    * Returns a new {@link JComboBox} sub-component for rendering a value 
    * associated with a combo-box.
    * 
    * @return A {@link JComboBox<Object>}, never <code>null</code>.
    */
   protected static JComboBox<Object> createComboBoxSubComponent() {
      JComboBox<Object> comboBox = new JComboBox<Object>();
      comboBox.setBorder(BorderFactory.createLineBorder(Color.red, 1));
      comboBox.setOpaque(true);
      return comboBox;
   }
   
   /**
    * Returns a new {@link JLabel} sub-component for rendering an image.
    * 
    * @return A {@link JLabel}, never <code>null</code>.
    */
   protected static JLabel createImageLabelSubComponent() {
      JLabel imageLabel = new TSSwingImageLabel();
      imageLabel.setFont((Font) UIManager.getDefaults().get("Tree.font"));
      imageLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      imageLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
      imageLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
      imageLabel.setOpaque(true);
      return imageLabel;
   }
   
   /**
    * The height of a text label subcomponent.
    * 
    * @return The height of a text label subcomponent.
    */
   protected static int getTextLabelHeight() {
      // A value of 0 means not yet computed. The height is computed once from the tree font at
      // that moment and is never less than 16.
      if (DEFAULT_TREE_LABEL_HEIGHT == 0) {
         JLabel textComponent = new JLabel("Some random text.");
         textComponent.setFont((Font) UIManager.getDefaults().get("Tree.font"));
         DEFAULT_TREE_LABEL_HEIGHT = Math.max(16, textComponent.getPreferredSize().height);
      }
      return DEFAULT_TREE_LABEL_HEIGHT;
   }
}
