package com.ralrotro.view.tree.swing.cellrenderer;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.mapping.action.TSSetTreeNodePropertiesAction;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * A {@link TSTreeCellRendererComponent} that supports rendering a sub-component {@link JSlider}.
 *
 */
public class TSSliderTreeCellRendererComponent
extends TSDefaultTreeCellRendererComponent {

   /**
    * The slider component for this renderer component.
    */
   protected JSlider slider;
   /**
    * The left border button for appearance behind the slider.
    */
   public JButton leftButton;
   /**
    * The right border button for appearance after the slider.
    */
   public JButton rightButton;
   /**
    * The minimum slider value.
    */
   protected static final Double zeroDouble = 0.0;
   /**
    * The maximum slider value.
    */
   protected static final Double oneHundred = 100.0;
   /**
    * The label showing the numeric value of the slider.
    */
   private JLabel valueLabel;
   /**
    * <code>true</code> if the value of the slider is displayed as a label by the slider; <code>false</code> otherwise.
    */
   private boolean showsValueLabel;
   /**
    * <code>true</code> if current <code>TSSliderTreeCellRendererComponent</code> has the buttons at the ends of slider, <code>false</code> otherwise.
    */
   private boolean showsBorderButtons;
   /**
    * Icon delegate used as left boarder button for the slider.
    */
   public static final Icon SLIDER_LEFT_BORDER_BUTTON =
         new ImageIcon(
               new TSEImage(
                     TSSliderTreeCellRendererComponent.class,
                     "images/sliderButton.left.png").getImage());

   /**
    * The name of the left slider border button.
    */
   public static final String SLIDER_LEFT_BORDER_BUTTON_NAME =
         "Left Border Button";
   /**
    * Icon delegate used as the right boarder button for the slider.
    */
   public static final Icon SLIDER_RIGHT_BORDER_BUTTON =
         new ImageIcon(
               new TSEImage(
                     TSSliderTreeCellRendererComponent.class,
                     "images/sliderButton.right.png").getImage());
   /**
    * The name of the right slider border button.
    */
   public static final String SLIDER_RIGHT_BORDER_BUTTON_NAME =
         "Right Border Button";
   /**
    * The default panel width of slider.
    */
   public static final int DEFAULT_WIDTH = 100;
   /**
    * The serial version UID.
    */
   public static final long serialVersionUID = 1L;
   
   /**
    * Constructs a new <code>TSSliderTreeCellRendererComponent</code>. Initializes the slider.
    */
   public TSSliderTreeCellRendererComponent() {
      slider = new JSlider();
      // The slider height follows this panel's font line height, so the slider row lines up with a
      // text row.
      slider.setPreferredSize(new Dimension(DEFAULT_WIDTH, getFontMetrics(getFont()).getHeight()));
      showText = false;
   }
   
   @Override
   public List<Component> getSubComponents(TSSwingTreeView treeView, TSTreeNode treeNode, Object value, boolean selected) {
      List<Component> subComponents = null;
      
      
      try {
         // Both flags are reset on every call because this component is reused for node after
         // node. A node that lacks the properties must not inherit the previous node's settings.
         showsValueLabel = false;
         showsBorderButtons = false;
         
         Object showValueValue = treeNode.getProperty(TSSetTreeNodePropertiesAction.SLIDER_SHOW_VALUE);
         Object showButtonsValue = treeNode.getProperty(TSSetTreeNodePropertiesAction.SLIDER_SHOW_BORDER_BUTTONS);
         
         // The slider and its extras are appended after whatever sub-components the superclass
         // supplies, so they appear to the right of them.
         subComponents = super.getSubComponents(treeView, treeNode, value, selected);
         
         customizeSlider(treeNode, value, treeView);

         if (showValueValue != null) {
            // A failed conversion here or in customizeSlider is logged below. The list is then
            // returned holding only what had been added before the failure.
            showsValueLabel = (Boolean) TSConverterManager.convert(showValueValue, Boolean.class);
         }
         if (showButtonsValue != null) {
            showsBorderButtons = (Boolean) TSConverterManager.convert(showButtonsValue, Boolean.class);
         }
         
         // List order becomes left-to-right layout order, so the buttons must sit on either side
         // of the slider.
         if (showsBorderButtons) {
            // Custom rendering of slider buttons.
            initBorderButtons();
            subComponents.add(leftButton);
            subComponents.add(slider);
            subComponents.add(rightButton);
         } else {
            subComponents.add(slider);
         }
         
         if (showsValueLabel) {
            // A two-space label in the node's non-selection background sits between the slider and
            // the value text.
            JLabel whiteSpaceLabel = TSTreeCellRendererComponent.createTextLabelSubComponent();
            whiteSpaceLabel.setText("  ");
            Color bgColor = TSTreeViewTreeCellRenderer.getBackgroundNonSelectionColor(treeNode);
            whiteSpaceLabel.setBackground(bgColor);
            // The value label is created once and reused. Only its text changes per node.
            initValueLabel();
            setValueLabel(value);
            subComponents.add(whiteSpaceLabel);
            subComponents.add(valueLabel);
         }
      } catch (TSConverterException e) {
         TSLogger.logException(this.getClass(), e);
      }
      
      // The slider always gets the non-selection colours, even for a selected row. This also runs
      // after a conversion failure.
      configureNonSelectionBgFgColors(slider, treeNode);
      
      return subComponents;
   }
   
   /**
    * Sets the properties for the slider.
    * 
    * @param node The node of the slider.
    * @param nodeValue The value of the slider (for example the position).
    * @param treeView The <code>TSSwingTreeView</code> that contains the slider.
    * @throws TSConverterException Exception.
    */
   protected void customizeSlider(TSTreeNode node, Object nodeValue, TSSwingTreeView treeView) throws TSConverterException {
      // Without MIN_VALUE and MAX_VALUE properties, the range is 0 to 100. A number value then
      // maps one-to-one onto the slider.
      Double min = zeroDouble;
      Double max = oneHundred;
      Integer width = DEFAULT_WIDTH;
      Double v;

   	try {
   		// A value that is null or not a number, including the "{Unspecified}" placeholder, is
   		// treated as 0.
   		v = Double.parseDouble(nodeValue.toString());
   	} catch (NumberFormatException | java.lang.NullPointerException e) {
   		v = zeroDouble;
   	}

      Object minValue = node.getProperty(TSSetTreeNodePropertiesAction.MIN_VALUE);
      Object maxValue = node.getProperty(TSSetTreeNodePropertiesAction.MAX_VALUE);
      Object widthValue = node.getProperty(TSSetTreeNodePropertiesAction.SLIDER_WIDTH);
      
      if (minValue != null) {
         min = (Double) TSConverterManager.convert(minValue, Double.class);
      }
      if (maxValue != null) {
         max = (Double) TSConverterManager.convert(maxValue, Double.class);
      }
      if (widthValue != null) {
         width = (Integer) TSConverterManager.convert(widthValue, Integer.class);
      }

      // The value becomes a rounded percentage of the min..max range, clamped to 0..100, the range
      // of a default JSlider. For example, min 10, max 50 and v 30 give 100*20/40 = 50; v 60 gives
      // 125, which clamps to 100. When max equals min, the division yields infinity or NaN:
      // Math.round maps NaN to 0, and the clamp bounds infinity to 0 or 100.
      int i = (int) Math.min(Math.max(0, Math.round((100 * (v - min)) / (max - min))), 100);
      slider.setValue(i);
      // Only the width is replaced. The height set in the constructor is kept.
      slider.setPreferredSize(new Dimension(width, (int) slider.getPreferredSize().getHeight()));
   }
   
   /**
    * Sets the formated text on the supporting text label.
    * 
    * @param nodeValue The supporting label.
    */
   protected void setValueLabel(Object nodeValue) {
      valueLabel.setText(formatTextValue(nodeValue));
   }
   
   /**
    * Initializes the border slider buttons.
    */
   protected void initBorderButtons() {
      // The two buttons are created as a pair, and again as a pair if either one is missing.
      if (leftButton == null || rightButton == null) {
         leftButton = createBorderButton(true);
         rightButton = createBorderButton(false);
      }
   }
   
   /**
    * Initializes the value label.
    */
   protected void initValueLabel() {
      if (valueLabel == null) {
         valueLabel = new JLabel();
         FontMetrics fm = valueLabel.getFontMetrics(valueLabel.getFont());
         // The label is sized to four digits in its own font, so its width does not change as the
         // value changes.
         int w = fm.stringWidth("0000");
         int h = fm.getHeight();
         Dimension size = new Dimension(w, h);
         valueLabel.setMinimumSize(size);
         valueLabel.setPreferredSize(size);
      }
   }
   
   /**
    * Creates a slider button for slider.
    * 
    * @param isLeft <code>true</code> if the button is going to be a left button, <code>false</code> if it is right button.
    * @return The border button.
    */
   protected JButton createBorderButton(boolean isLeft) {
      JPanel panel = new JPanel();
      JButton borderButton = new JButton();
      Icon icon;
      
      if (isLeft) {
         icon = SLIDER_LEFT_BORDER_BUTTON;
         borderButton.setName(SLIDER_LEFT_BORDER_BUTTON_NAME);
      } else {
         icon = SLIDER_RIGHT_BORDER_BUTTON;
         borderButton.setName(SLIDER_RIGHT_BORDER_BUTTON_NAME);
      }
      
      borderButton.setIcon(icon);
      // With zero margin and an empty border, only the icon is drawn and none of the button
      // decoration.
      borderButton.setMargin(new Insets(0, 0, 0, 0));
      borderButton.setBorder(BorderFactory.createEmptyBorder());
      
      // The button gets this panel as its parent. Adding it to the renderer later moves it there,
      // since a Swing component has only one parent.
      panel.setSize(10, 10);
      panel.add(borderButton);
      
      return borderButton;
   }
   
   /**
    * Determines whether this slider shows the value.
    * 
    * @return <code>true</code> if the value of the slider is displayed as a label by the slider; <code>false</code> otherwise.
    */
   public boolean isShowingValueLabel() {
      return showsValueLabel;
   }
   
   /**
    * Determines whether current <code>TSSliderTreeCellRendererComponent</code> has the buttons at the ends of slider.
    * 
    * @return <code>true</code> if current <code>TSSliderTreeCellRendererComponent</code> components has the buttons; <code>false</code> otherwise.
    */
   public boolean isShowingBorderButtons() {
      return showsBorderButtons;
   }

}
