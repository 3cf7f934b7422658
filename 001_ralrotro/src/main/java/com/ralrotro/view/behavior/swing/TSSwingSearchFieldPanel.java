package com.ralrotro.view.behavior.swing;

import com.ralrotro.graphicaldrawing.awt.TSEImage;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This class is used to render a search box.
 * 
 */
public class TSSwingSearchFieldPanel extends JPanel {

   /**
    * The search text field component.
    */
   private JTextField searchTextField = null;

   /**
    * The cancel icon.
    */
   private JLabel cancelIconLabel = null;

   /**
    * The search icon.
    */
   private JLabel searchIconLabel = null;

   /**
    * The text appearing on the tooltip.
    */
   private String tooltipText = null;

   /**
    * The default background text.
    */
   public static final String DEFAULT_BACKGROUND_TEXT = "Search";

   /**
    * The minimum search component width.
    */
   public static final int MINIMUM_WIDTH = 100;

   /**
    * The default search box height.
    */
   public static final int DEFAULT_HEIGHT = 20;

   /**
    * The default search box width.
    */
   public static final int DEFAULT_WIDTH = 180;

   /**
    * Unique version identifier for this class.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Constructor. Create and initialize a search field panel.
    */
   public TSSwingSearchFieldPanel() {
      super();

      // initGUI runs from the constructor and calls the overridable create and format methods, so
      // overrides run before subclass fields are initialized and must not rely on them.
      initGUI();
   }

   /**
    * Initialize components in the GUI.
    */
   public void initGUI() {
      JPanel innerPanel = new JPanel();

      // Icons that will be used.
      ImageIcon searchIcon = createSearchIcon();
      searchIconLabel = createSearchIconLabel(searchIcon);
      // The cancel label is never added to the panel and stays hidden; only its preferred width is
      // used, to size the strut below.
      formatSearchIconLabel(searchIconLabel);
      ImageIcon cancelIcon = createCancelIcon();
      // The cancel label must exist before the strut width is read from it further down.
      cancelIconLabel = createCancelIconLabel(cancelIcon);
      formatCancelIconLabel(cancelIconLabel);

      // Text field that is used to create the search box.
      searchTextField = createTextField();
      formatTextField(searchTextField);

      // Set the layout and border of the search box.
      Dimension preferredSize = new Dimension();
      // This is always 180 by 20, whatever the panel's actual bounds are.
      preferredSize.setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
      innerPanel.setLayout(new BorderLayout());
      innerPanel.setBorder(createSearchComponentBorder());
      innerPanel.setOpaque(false);

      // Set the layout and border of the text field / search icon panel.
      setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
      setOpaque(false);
      // BoxLayout honors the maximum size, so setting it equal to the preferred size keeps the
      // panel from stretching past 180 wide. It can still shrink to the 100 pixel minimum.
      setMaximumSize(preferredSize);
      setPreferredSize(preferredSize);
      setMinimumSize(new Dimension(MINIMUM_WIDTH, DEFAULT_HEIGHT));

      // Add the components to the search box.
      String searchIconPosition = BorderLayout.BEFORE_LINE_BEGINS;
      String cancelIconPosition = BorderLayout.AFTER_LINE_ENDS;
      innerPanel.add(searchIconLabel, searchIconPosition);
      innerPanel.add(searchTextField, BorderLayout.CENTER);

      // Add an empty box to counter between the search and cancel icons, so
      // that the text appears in the center of the box.
      int width = (int)cancelIconLabel.getPreferredSize().getWidth();
      // The strut matches the cancel icon's width, so the text field gets equal space on both
      // sides.
      innerPanel.add(Box.createHorizontalStrut(width), cancelIconPosition);

      // Add the search box to the panel.
      this.add(innerPanel, BorderLayout.CENTER);
   }

   /**
    * Create a text field to be used with a search field panel.
    * 
    * @return The resulting search textfield.
    */
   protected JTextField createTextField() {
      JTextField searchField = new JTextField() {

         /**
          * Unique version identifier for this class.
          */
         private static final long serialVersionUID = 1L;

         protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // This is always "Search" unless getBackgroundText is overridden.
            String label = TSSwingSearchFieldPanel.this.getBackgroundText();

            // Paint the background text.
            if (getText().length() == 0 && label != null) {

               // A copy is drawn on so the antialiasing hint, color and font do not leak into the
               // Graphics used for the rest of the field. It is disposed below.
               Graphics2D g2 = (Graphics2D)g.create();
               FontMetrics metrics = getFontMetrics(getFont());
               g2.setRenderingHint(
                  RenderingHints.KEY_TEXT_ANTIALIASING,
                  RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
               Rectangle2D labelBounds = metrics.getStringBounds(label, g2);
               // Starting at the left inset lines the hint up with where typed text begins. That
               // is 2 pixels with the text field border.
               int x = getInsets().left;
               // This places the baseline for vertical centering. The cast applies before the
               // division, so it is integer division. For example, height 20, bounds height 15 and
               // ascent 12 give (20 - 15) / 2 + 12 = 14.
               int y = (int)(getHeight() - labelBounds.getHeight()) / 2
                  + metrics.getAscent();
               g2.setColor(getTextFieldEmptyTextColor());
               g2.setFont(getFont());
               g2.drawString(label, x, y);
               g2.dispose();
            }
         }
      };

      return searchField;
   }

   /**
    * Apply the appropriate formatting to the search box text edit.
    * 
    * @param field The text edit portion of the the search field.
    */
   protected void formatTextField(JTextField field) {
      field.setBorder(createTextFieldBorder());
      // The field is not opaque, so the white rounded fill painted by the outer border shows
      // through behind the text.
      field.setOpaque(false);
   }

   /**
    * Create the border for the text edit portion of the search box.
    * 
    * @return The border for the text edit portion of the search box;
    */
   protected Border createTextFieldBorder() {
      // The 2 pixel side gap matches the left inset used when painting the hint text.
      return BorderFactory.createEmptyBorder(0, 2, 0, 2);
   }

   /**
    * Get the color to use to display the bakground text.
    * 
    * @return The color to display the bakground text.
    */
   protected Color getTextFieldEmptyTextColor() {
      return Color.gray;
   }

   /**
    * Create a toolbar item used for searching.
    * 
    * @return The search icon.
    */
   protected ImageIcon createSearchIcon() {
      String resourceString = "images/search.png";
      TSEImage icon =
         new TSEImage(TSSwingSearchFieldPanel.class, resourceString);
      return new ImageIcon(icon.getImage());
   }

   /**
    * Create a toolbar item used for searching.
    * 
    * @param icon The search icon.
    * @return The search icon label.
    */
   protected JLabel createSearchIconLabel(ImageIcon icon) {
      JLabel label = new JLabel(icon);
      String tooltip = getTooltipText();
      // Null and empty tooltips are both skipped. tooltipText is still null during construction,
      // so only an override of getTooltipText gives this label a tooltip.
      if ((tooltip != null) && (tooltip.length() > 0)) {
         label.setToolTipText(tooltip);
      }

      return label;
   }

   /**
    * Apply the appropriate formatting to the search box.
    * 
    * @param label The search icon label.
    */
   protected void formatSearchIconLabel(JLabel label) {
      label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
   }

   /**
    * Create a toolbar item used for resetting the search text.
    * 
    * @return The reset icon.
    */
   protected ImageIcon createCancelIcon() {
      String resourceString = "images/searchClose.png";
      TSEImage icon =
         new TSEImage(TSSwingSearchFieldPanel.class, resourceString);
      return new ImageIcon(icon.getImage());
   }

   /**
    * Create a toolbar item used for resetting the search text.
    * 
    * @param icon The reset icon.
    * @return The label for reset icon.
    */
   protected JLabel createCancelIconLabel(ImageIcon icon) {
      return new JLabel(icon);
   }

   /**
    * Apply the appropriate formatting to the reset icon.
    * 
    * @param label The reset icon label.
    */
   protected void formatCancelIconLabel(JLabel label) {
      label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      // The label starts hidden and is only measured.
      label.setVisible(false);
   }

   /**
    * Create the border for the search box.
    * 
    * @return The border for the the search box.
    */
   protected Border createSearchComponentBorder() {
      // An 18 pixel arc at the default 20 pixel height makes the ends nearly semicircular.
      int arc = 18;
      int horizontalMargin = 1;

      // Special empty border class that draws a round rectangle.
      return new EmptyBorder(2, 6, 2, 6) {

         /**
          * Unique version identifier for this class.
          */
         private static final long serialVersionUID = 1L;

         public void paintBorder(
            Component c, 
            Graphics g, 
            int x, 
            int y, 
            int width, 
            int height) {

            Graphics2D g2 = (Graphics2D)g.create();
            g2.setRenderingHint(
               RenderingHints.KEY_ANTIALIASING,
               RenderingHints.VALUE_ANTIALIAS_ON);

            // Apply horizontal margins and fill the background.
            x += horizontalMargin;
            width -= (horizontalMargin * 2);
            g2.setColor(Color.white);
            // Filling to height - 1 keeps the fill inside the bottom outline drawn at height - 2.
            g2.fillRoundRect(x, y, width, height - 1, arc, arc);

            g2.setStroke(new BasicStroke(1));

            // Draw the inner border.
            g2.setColor(new Color(224, 224, 224));
            // The left arcs cover 90 to 270 degrees and the right arcs 270 to 90. Each pair is
            // split top and bottom so the two halves get different shades. With height 20 and
            // width 178, the right arc box starts at 160 and the top line runs from 11 to 168.
            g2.drawArc(x, y + 1, height - 2, height - 2, 90, 90);
            g2.drawArc(width - height + 2, y + 1, height - 2, height - 2, 0, 90);
            g2.drawLine(x + height / 2, y + 1, width - (height / 2), y + 1);
            // The inner outline sits one pixel inside the outer one. Both are darker on top than
            // on the bottom, which gives a sunken look.
            g2.setColor(new Color(232, 232, 232));
            g2.drawArc(
               x,
               y + 1,
               height - 2,
               height - 2,
               180,
               90);
            g2.drawArc(
               width - height + 2,
               y + 1,
               height - 2,
               height - 2,
               270,
               90);
            g2.drawLine(
               x + height / 2,
               height - 1,
               width - (height / 2),
               height - 1);

            // Draw the outer border.
            g2.setColor(new Color(144, 144, 144));
            g2.drawArc(x, y, height - 2, height - 2, 90, 90);
            g2.drawArc(width - height + 2, y, height - 2, height - 2, 0, 90);
            g2.drawLine(x + height / 2, y, width - (height / 2), y);
            g2.setColor(new Color(160, 160, 160));
            g2.drawArc(x, y, height - 2, height - 2, 180, 90);
            g2.drawArc(width - height + 2, y, height - 2, height - 2, 270, 90);
            g2.drawLine(
               x + height / 2, 
               height - 2, 
               width - (height / 2), height - 2);
            g2.dispose();
         }
      };
   }

   /**
    * Returns the background text.
    * 
    * @return The background text.
    */
   public String getBackgroundText() {
      return DEFAULT_BACKGROUND_TEXT;
   }

   /**
    * Get the tooltip text.
    * 
    * @return The tooltip text.
    */
   public String getTooltipText() {
      return tooltipText;
   }

   /**
    * Returns the current width of the the search field.
    * 
    * @return The with of the the search field.
    */
   public int getWidth() {
      return super.getWidth();
   }

   /**
    * Get the search textfield component.
    * 
    * @return The search textfield component.
    */
   public JTextField getSearchTextField() {
      return searchTextField;
   }

   /**
    * Get the current search text.
    * 
    * @return The current search text.
    */
   public String getText() {
      // These accessors rely on initGUI having created the text field.
      return searchTextField.getText();
   }

   /**
    * Set the search box text.
    * 
    * @param text The text appearing in the search box.
    */
   public void setText(String text) {
      searchTextField.setText(text);
   }

   /**
    * Set the search panel tooltip text.
    * 
    * @param tooltipText The tooltip text.
    */
   public void setTooltipText(String tooltipText) {
      this.tooltipText = tooltipText;
      searchIconLabel.setToolTipText(
         ((tooltipText != null) && (tooltipText.length() > 0)) ? tooltipText : null);
   }
}
