package com.ralrotro.view.behavior.swing;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.selection.TSModelSelection;
import com.ralrotro.model.selection.events.TSModelSelectionChangeAdapter;
import com.ralrotro.model.selection.events.TSModelSelectionChangeEvent;
import com.ralrotro.model.shared.modelsearch.TSModelSearchConfiguration;
import com.ralrotro.model.shared.modelsearch.TSModelSearchEngine;
import com.ralrotro.model.shared.modelsearch.TSModelSearchResult;
import com.ralrotro.util.TSRoundedDropShadowPopup;
import com.ralrotro.util.TSUIFactory;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.TSAbstractMappedModelView;
import com.ralrotro.view.TSAbstractModelView;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.behavior.TSSearchFieldItemDefinition;
import com.ralrotro.view.behavior.TSSearchFieldItemDefinition.TSIconPosition;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.extension.TSSearchFieldExtension;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import reactor.core.Disposable;

/**
 * <p> Swing implementation of a search field item. </p>
 */
public class TSSwingSearchFieldItem extends TSSwingAbstractItem implements KeyListener, FocusListener, DocumentListener, ActionListener, AncestorListener, MouseListener, AWTEventListener
{
    
    
    /**
     * <p> Constructor. </p>
     * 
     */
    public TSSwingSearchFieldItem()
    {
        // This uses the extension's default definition.
        this(TSSearchFieldExtension.newSearchFieldItemDefinition());
    }
    
    /**
     * {@linkplain TSSearchFieldItemDefinition} constructor. 
     * 
     */
    public TSSwingSearchFieldItem(TSSearchFieldItemDefinition definition)
    {
        super(definition);
    }
    
    
    /**
     * <p> Executes search using search configuration obtained from {@link #getSearchConfigurationName()}.
     *     Displays results in the resultPane. </p>
     * 
     * @param   searchParam     Search constraints.
     */
    public void runSearch(String searchParam)
    {
        String searchConfigurationName = getSearchConfigurationName();
        TSModelSearchConfiguration searchConfiguration = getView().getModule().getSearchConfiguration(searchConfigurationName);
        
        // Nothing happens, and an open pane is not touched, when the named configuration is
        // missing or the text fails the trim check.
        if (searchConfiguration != null && TSSharedUtils.isTrimNotEmpty(searchParam))
        {
            TSModelSearchEngine searchEngine = searchConfiguration.getSearchEngine(getView().getModel());

            Collection<TSModelSearchResult> resultSet = searchEngine.query(searchParam, getView());

            TSLogger.debug(getClass(),"Number of search results: " + resultSet.size());
            
            // The list data must be replaced before showResultPane, because createResultPane reads
            // the item count to choose between the list and the no-results component.
            updateResultList(resultSet);
            showResultPane();
        }
    }
    
    /**
     * Clears the text in the search field and hides the result pane.
     */
    protected void cancelSearch()
    {
        setText(null);
        hideResultPane();
    }
    
    @Override
    public Component getToolbarComponent()
    {
        // The component is built once and cached. Later definition changes do not rebuild it here.
        if (toolbarComponent == null)
        {
            toolbarComponent = createSearchComponent();
        }
        
        return toolbarComponent;
    }
    
    @Override
    public Component getContextMenuComponent(Set<String> tags)
    {
        // A search field can only be placed in a toolbar. Context menus always get this exception.
        throw new IllegalArgumentException ("Cannot add a search field to context menu!"); //$NON-NLS-1$
    }
    
    /**
     * Creates the text field used to provide search requests. 
     *  
     * <p>
     *  It shows the background text when no text is entered.
     *  Example: Search
     * </p>
     * 
     * @return  Text field. Cannot be null.
     */
    protected JTextField createTextField()
    {
        JTextField searchField = new JTextField()
        {            
        	private static final long serialVersionUID = 1L;

        	@Override
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                String label = getBackgroundText();
                
                // The background text is painted only when the field is empty. It is painted after
                // the normal painting, so it lies above the empty background.
                if (getText().length() == 0 && label != null)
                {
                    // A copy of the Graphics is used so that the color, font and hint changes do
                    // not reach later painting. It is disposed below.
                    Graphics2D g2 = (Graphics2D) g.create();
                    FontMetrics metrics = getFontMetrics(getFont()); 

                    g2.setRenderingHint
                    (
                        RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON
                    );
                    
                    Rectangle2D labelBounds = metrics.getStringBounds(label, g2);
                    int x = getInsets().left;
                    // This centers the text vertically and adds the ascent to get the baseline.
                    // For example, height 20, text height 16 and ascent 12 give (20-16)/2 + 12 =
                    // 14.
                    int y = (int)(getHeight() - labelBounds.getHeight()) / 2 + metrics.getAscent();                    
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
     * Handles text field specific formatting for the search text field.
     * 
     * @param field The text field to format.
     */
    protected void formatTextField(JTextField field)
    {
        field.setBorder(createTextFieldBorder());
        field.setOpaque(false);
    }
    
    /**
     * Creates the text field border.
     * 
     * @return  Text field border.
     */
    protected Border createTextFieldBorder()
    {
        // Both icons on the right put 5 px on the left. Neither icon on the right puts 5 px on the
        // right. Mixed sides keep 2 px on both.
        Border border = BorderFactory.createEmptyBorder(0, 2, 0, 2);
        TSIconPosition onRight = TSIconPosition.Right;
        
        // Border should leave room for the cancel icon
        if (getCancelIconPosition() == onRight && getSearchIconPosition() == onRight)
        {
            border = BorderFactory.createEmptyBorder(0, 5, 0, 2);
        }
        else if (getCancelIconPosition() != onRight && getSearchIconPosition() != onRight)
        {
            border = BorderFactory.createEmptyBorder(0, 2, 0, 5);
        }
        return border;
    }
    
    /**
     * Gets the color of the text used on the text field when it's empty.
     * 
     * @return  Color enumerator.
     */
    protected Color getTextFieldEmptyTextColor()
    {
        return Color.gray;
    }
    
    /**
     * Creates the icon used for the search item.
     * 
     * @return  Search icon.
     */
    protected ImageIcon createSearchIcon()
    {
        TSEImage icon = getSearchIcon();
        
        // When no search icon is configured, the bundled image is loaded relative to this class.
        if (getSearchIcon() == null)
        {
            String resourceString  = "images/search.png"; //$NON-NLS-1$
            icon = new TSEImage(TSSwingSearchFieldItem.class, resourceString);
        }
        
        return new ImageIcon(icon.getImage());
    }
    
    /**
     * Creates a label using the given search icon.
     * 
     * @return  Label created.
     */
    protected JLabel createSearchIconLabel(ImageIcon icon)
    {
        JLabel label = new JLabel(icon);
        String tooltip = getTooltipText();
        
        // A null or empty tooltip leaves the label without a tooltip. The default tooltip is null.
        if (tooltip != null  && tooltip.length() > 0)
        {
            label.setToolTipText(tooltip);
        }
        
        return label;
    }
    
    /**
     * Handles JLabel specific formatting for the search icon.
     * 
     * @param label The label to format.
     */
    protected void formatSearchIconLabel(JLabel label)
    {
        label.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
    }
    
    /**
     * Creates the icon used for the cancel item.
     * 
     * @return  Cancel icon.
     */
    protected ImageIcon createCancelIcon()
    {
        TSEImage icon = getCancelIcon();
        
        if (getCancelIcon() == null)
        {
            String resourceString = "images/searchClose.png"; //$NON-NLS-1$
            icon = new TSEImage(TSSwingSearchFieldItem.class, resourceString);
        }
        
        return new ImageIcon(icon.getImage());
    }
    
    /**
     * Creates a label using the given cancel icon.
     * 
     * @return  Label created.
     */
    protected JLabel createCancelIconLabel(ImageIcon icon)
    {
        return new JLabel(icon);
    }
    
    /**
     * Handles JLabel specific formatting for the cancel icon.
     * 
     * @param label The label to format.
     */
    protected void formatCancelIconLabel(JLabel label)
    {
        label.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        // The cancel label starts hidden. setCancelSearchIconVisible treats its visibility as the
        // record of whether it is installed in the panel.
        label.setVisible(false);
    }
    
    /**
     * Creates a border used as the external border for the search component.
     * 
     * @return  the component border.
     */
    protected Border createSearchComponentBorder()
    {
        // Insets to allow room for the arc
        int horizontalMargin = 1;
        int top = 2;
        int left = 6;
        int bottom = 2;
        int right = 6;
        
        return new EmptyBorder(top, left, bottom, right)
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
            {
                // Arc size of the rounded background
                int arc = 18;
                
                // The whole rounded area is filled white first, then two outlines are drawn. A
                // light one drawn one pixel lower lies under a darker one drawn at y.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // Shift one pixel to the right
                x++;
                // Narrow the drawn area by two pixels
                width -= 2;
                // Prepares a background to remove the non-highlighted border color
                g2.setColor(Color.white);
                g2.fillRoundRect(x, y, width, height-1, arc, arc);                
                g2.setStroke(new BasicStroke(1f));
                // Top-left rounded-corner
                g2.setColor(new Color(224, 224, 224));
                // The corner arcs use a circle of diameter height-2, so a 24-px-high border uses
                // 22-px corners.
                g2.drawArc(x, y+1, height-2, height-2, 90, 90);                
                // Top-right rounded-corner
                g2.drawArc(width - height + 2, y+1, height-2, height-2, 0, 90);
                // Top line
                g2.drawLine(x + height/2, y+1, width - height/2, y+1);
                // Bottom-left rounded-corner
                g2.setColor(new Color(232, 232, 232));
                g2.drawArc(x, y+1, height-2, height-2, 180, 90);
                // Bottom-right rounded-corner
                g2.drawArc(width - height + 2, y+1, height-2, height-2, 270, 90);
                // Bottom line
                g2.drawLine(x + height/2, height-1, width - height/2, height-1);
                
                // Top-left rounded-corner
                g2.setColor(new Color(144, 144, 144));
                g2.drawArc(x, y, height-2, height-2, 90, 90);                
                // Top-right rounded-corner
                g2.drawArc(width - height + 2, y, height-2, height-2, 0, 90);
                // Top line
                g2.drawLine(x + height/2, y, width - height/2, y);

                // Bottom-left rounded-corner
                g2.setColor(new Color(160, 160, 160));
                g2.drawArc(x, y, height-2, height-2, 180, 90);
                // Bottom-right rounded-corner
                g2.drawArc(width - height + 2, y, height-2, height-2, 270, 90);
                // Bottom line
                g2.drawLine(x + height/2, height-2, width - height/2, height-2);
                
                g2.dispose();
            }
            
        };
    }
    
    /**
     * Creates a component to be used as part of a toolbar which allows 
     * the user to request a new search operation based on the displayed information.
     * 
     * @return  Component to be used on a toolbar.
     */
    protected Component createSearchComponent()
    {
        JPanel         innerPanel  = new JPanel ();
        JPanel         outerPanel  = new JPanel ();
        ImageIcon      searchIcon  = createSearchIcon();
        ImageIcon      cancelIcon  = null;

        // The components are created before they are laid out. Later methods such as getText and
        // setCancelSearchIconVisible need searchTextField and the labels built, which happens only
        // through getToolbarComponent.
        searchIconLabel  = createSearchIconLabel(searchIcon);
        formatSearchIconLabel(searchIconLabel);
        cancelIcon       = createCancelIcon();
        cancelIconLabel  = createCancelIconLabel(cancelIcon);
        formatCancelIconLabel(cancelIconLabel);
        searchTextField  = createTextField();
        formatTextField(searchTextField);

        resultListComponent = createResultList();
        formatResultList(resultListComponent);
        // Selections in the result list go to the view through TSModelSelectionSender. A double
        // click on the list is handled by mouseClicked.
        resultListComponent.addListSelectionListener(new TSModelSelectionSender());
        resultListComponent.addMouseListener(this);
        
        configureListeners(searchTextField);
        
        cancelIconLabel.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                cancelSearch();
            }
        });
        
        Dimension preferredSize = new Dimension();
        preferredSize.setSize(getWidth(), DEFAULT_HEIGHT);
        
        innerPanel.setLayout(new BorderLayout());
        innerPanel.setBorder(createSearchComponentBorder());
        innerPanel.setOpaque(false);
        
        outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.LINE_AXIS));
        outerPanel.setOpaque(false);
        // A fixed-width field gets both its preferred and maximum size set to getWidth() by
        // DEFAULT_HEIGHT. Otherwise it can grow horizontally without limit. Either way it cannot
        // shrink below MINIMUM_WIDTH.
        if (!isFixedWidth())
        {            
            outerPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, DEFAULT_HEIGHT));
        }
        else
        {
            outerPanel.setMaximumSize(preferredSize);
            outerPanel.setPreferredSize(preferredSize);
        }
        outerPanel.setMinimumSize(new Dimension(MINIMUM_WIDTH, DEFAULT_HEIGHT));
        
        // Position the elements.
        boolean isSearchIconOnLeft = getSearchIconPosition() == TSIconPosition.Left;
        boolean isCancelIconOnLeft = getCancelIconPosition() == TSIconPosition.Left;
        String searchIconPosition = BorderLayout.AFTER_LINE_ENDS;
        String cancelIconPosition = BorderLayout.AFTER_LINE_ENDS;
        
        if (isSearchIconOnLeft)
        {
            searchIconPosition = BorderLayout.BEFORE_LINE_BEGINS;
        }
        
        if (isCancelIconOnLeft)
        {
            cancelIconPosition = BorderLayout.BEFORE_LINE_BEGINS;            
        }
                    
        innerPanel.add(searchIconLabel, searchIconPosition);
        innerPanel.add(searchTextField, BorderLayout.CENTER);
        // When the icons are on different sides, an empty strut as wide as the cancel icon holds
        // the cancel slot, so the text field does not shift when the icon appears.
        if (isCancelIconOnLeft != isSearchIconOnLeft)
        {
            int width = (int)cancelIconLabel.getPreferredSize().getWidth();
            innerPanel.add(Box.createHorizontalStrut(width), cancelIconPosition);
        }
        
        outerPanel.add(innerPanel, BorderLayout.CENTER);
        // The ancestor listener closes the pane when the toolbar moves. The focus listener
        // forwards focus to the text field.
        outerPanel.addAncestorListener(this);
        outerPanel.addFocusListener(this);

        return outerPanel;
    }
    
    /**
     * Creates/ registers any listeners required by the search text field.
     * 
     * @param textField Text field control.
     */
    protected void configureListeners(JTextField textField)
    {
        textField.addKeyListener(this);
        textField.addFocusListener(this);
        textField.getDocument().addDocumentListener(this);
        textField.addActionListener(this);
    }
    
    /**
     * Shows or hides the cancel search text field icon.
     * 
     * @param visible   True if the cancel search icon should be visible, false otherwise.
     */
    protected void setCancelSearchIconVisible(boolean visible)
    {
        boolean isSearchIconOnLeft = getSearchIconPosition() == TSIconPosition.Left;
        boolean isCancelIconOnLeft = getCancelIconPosition() == TSIconPosition.Left;        
        String searchIconPosition = BorderLayout.AFTER_LINE_ENDS;
        
        if (isSearchIconOnLeft)
        {
            searchIconPosition = BorderLayout.BEFORE_LINE_BEGINS;
        }

        String cancelIconPosition = BorderLayout.AFTER_LINE_ENDS;
        
        if (isCancelIconOnLeft)
        {
            cancelIconPosition = BorderLayout.BEFORE_LINE_BEGINS;            
        }
      
        // This requires the text field's parent to be the BorderLayout panel built in
        // createSearchComponent.
        Container panel  = searchTextField.getParent();
        BorderLayout layout = (BorderLayout)panel.getLayout();
        
        // The visibility check makes repeated calls with the same value do nothing, so nothing is
        // added or removed twice.
        if (visible && !cancelIconLabel.isVisible())
        {
            // A BorderLayout slot holds one component. Whatever occupies the cancel slot (the
            // search icon when both are on the same side, otherwise the strut) is removed, so it
            // does not stay in the container.
            Component previous = layout.getLayoutComponent(cancelIconPosition);
            
            // Remove whatever was in the place (the search icon or the horizontal strut)
            if (previous != null)
            {
                panel.remove(previous);
            }
            
            panel.add(cancelIconLabel, cancelIconPosition);
        }
        else if (!visible && cancelIconLabel.isVisible())
        {         
            panel.remove(cancelIconLabel);            
            
            // On the same side, the search icon goes back into the shared slot. On different
            // sides, a new strut keeps the cancel slot's width.
            if (isSearchIconOnLeft == isCancelIconOnLeft)
            {
                panel.add(searchIconLabel, searchIconPosition);
            }
            else
            {
                int width = (int)cancelIconLabel.getPreferredSize().getWidth();
                panel.add(Box.createHorizontalStrut(width), cancelIconPosition);
            }
        }
        
        cancelIconLabel.setVisible(visible);
        panel.repaint();
    }
    
    /**
     * Creates the panel to be used as the search result panel. 
     * The result panel can be hidden and displayed to provide a visual feedback
     * of the search operation.
     * 
     * @return  popup containing the search results.
     */
    protected TSRoundedDropShadowPopup createResultPane()
    {
        JComponent content = resultListComponent;
        JScrollPane scrollPane = null;
        boolean isNoResultsComponent = false;
        
        // With zero results the no-results panel is shown instead of the list, without a vertical
        // scroll bar.
        if (getResultItemCount() <= 0)
        {       
            noResultComponent = createNoResultComponent();
            content = noResultComponent;
            isNoResultsComponent = true;
        }
        else
        {
            // Remove selection on components
            resultListComponent.getSelectionModel().setAnchorSelectionIndex(-1);
            // Lead and anchor are set to -1 so that the first Down key gives -1 + 1 = 0 and
            // selects the first result.
            resultListComponent.getSelectionModel().setLeadSelectionIndex(-1);
        }
        
        if (!isNoResultsComponent)
        {
            // Avoid horizontal scroll bar
            scrollPane = new JScrollPane(content, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollPane.setBorder(BorderFactory.createEmptyBorder());
            // Scroll up
            scrollPane.getViewport().setViewPosition(new Point(0, 0));
        }
        else
        {
            // Avoid horizontal scroll bar
            scrollPane = new JScrollPane(content, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        }
        
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        
        // The size is computed before the location, because the placement uses the popup height
        // and width.
        Dimension popupSize = computeResultPaneSize(content, scrollPane, isNoResultsComponent);
        Point popupLocation = computeResultPaneLocation(popupSize);
        
        TSRoundedDropShadowPopup popup = TSUIFactory.createRoundedDropShadowPopup
        (
            toolbarComponent, 
            scrollPane, 
            (int)popupLocation.getX(), 
            (int)popupLocation.getY(), 
            (int)popupSize.getWidth(), 
            (int)popupSize.getHeight()
        );
        
        return popup;
    }
    
    /**
     * <p> Computes {@link Point} for the search result pane. </p>
     * 
     * <p> Result-pane placement is dependent on {@link #getToolbarComponent()} location. 
     *     When the search field lies in the right half of the toolbar, the result-pane is located in such a way
     *     that its right edge aligns with {@link #getToolbarComponent()} right edge. </p>
     *     
     * @param   popupSize   Calculated {@link Dimension} for popup.
     * @return  {@link Point} for search result pane.
     */
    protected Point computeResultPaneLocation(Dimension popupSize)
    {
        // These values are screen coordinates. The horizontal half test below uses the component
        // location inside its parent.
        Point ownerLocation = getToolbarComponent().getLocationOnScreen();
        Dimension toolbarSize = getToolbarComponent().getParent().getSize();
        
        boolean aboveTextField = false;
        // The default is to align the popup's left edge with the field. If the field's x is past
        // (parentWidth - getWidth())/2, the right edges are aligned instead. For example, with a
        // 1000-px parent and a 180-px width the threshold is x > 410.
        double popupX = ownerLocation.getX();
        double popupY = ownerLocation.getY();
                
        // Avoid overflow from right edge of window
        if (getToolbarComponent().getLocation().getX() > (toolbarSize.getWidth() - getWidth())/2)
        {
            // In the case of the right side, make the right edges of both the 
            // search field and the result list component pick.
            popupX = ownerLocation.getX() + getToolbarComponent().getWidth() - popupSize.getWidth();
        }
        
        // Place result pane above text component if the toolbar is located in the South part.
        TSSwingItemOwner itemOwner = getItemOwner();
        
        // Only a TSSwingToolBar owner whose location equals "South", ignoring case, opens the pane
        // upward. Every other owner opens it downward.
        if (itemOwner != null && itemOwner instanceof TSSwingToolBar)
        {
            aboveTextField = ((TSSwingToolBar) itemOwner).getDefinition().getLocation().equalsIgnoreCase(
                "South");
        }
        
        // Decide between placing the result pane above or below the search field.
        if (aboveTextField)            
        {
            // Opening upward places the popup's bottom at the field's top. Opening downward places
            // its top at the field's bottom.
            popupY -= popupSize.getHeight();
        }
        else
        {
            popupY += getToolbarComponent().getHeight();
        }
        
        Point fitted = fitResultPaneInScreen(new Point((int)popupX, (int)popupY), popupSize);
        
        // A popup that ends up above the owner is moved up 1 px. A popup below the owner is moved
        // down 1 px.
        if (ownerLocation.y > fitted.y)
        {
            // Compensate for double borderline
            fitted.y--;
        }
        else
        {
            // Compensate for spacing
            fitted.y++;
        }
        
        return fitted;
    }
    
    /**
     * <p> Finds a {@link Point} on the available screens so that a popup of the given size
     *     starting from that point is fitted in the screen. </p>
     * 
     * @param   point   {@link Point} on the screen intended to be used as location for popup.
     * @param   dimension   {@link Dimension} of the popup window.
     * @return  {@link Point} to be used as location for the popup window.
     */
    protected Point fitResultPaneInScreen(Point point, Dimension dimension)
    {
        // The screen is chosen as the raster screen containing the requested point. If none
        // contains it, the screen containing the owner is used, and if that also fails, the
        // owner's own configuration. When screens overlap, the later device in the list wins.
        GraphicsConfiguration graphicsConfiguration = null;
        GraphicsConfiguration ownerGraphicsConfiguration = toolbarComponent.getGraphicsConfiguration();
        Point ownerLocation = toolbarComponent.getLocationOnScreen();
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] devices = environment.getScreenDevices();
        
        for (GraphicsDevice device : devices)
        {
            if (device.getType() == GraphicsDevice.TYPE_RASTER_SCREEN)
            {
                GraphicsConfiguration deviceConfiguration = device.getDefaultConfiguration();
                
                if (deviceConfiguration.getBounds().contains(point))
                {
                    graphicsConfiguration = deviceConfiguration;
                }
                
                if (deviceConfiguration.getBounds().contains(ownerLocation))
                {
                    ownerGraphicsConfiguration = deviceConfiguration;
                }
            }
        }
        
        if (graphicsConfiguration == null)
        {
            graphicsConfiguration = ownerGraphicsConfiguration;
        }
        
        Rectangle screen = graphicsConfiguration.getBounds();

        double left = point.getX();
        double top = point.getY();
        double right = point.getX() + dimension.getWidth();
        double bottom = point.getY() + dimension.getHeight();
        
        // A right edge past the screen moves the popup left until it fits, so its width is kept.
        if (right > screen.getX() + screen.getWidth())
        {
            left = screen.getX() + screen.getWidth() - dimension.getWidth();
        }
        
        if (bottom > screen.getY() + screen.getHeight())
        {
            // A bottom past the screen flips the popup above the field. The shift is its height
            // plus the toolbar height: a 300-px pane under a 24-px field moves up 324 px.
            top = point.getY() - dimension.getHeight() - toolbarComponent.getHeight();
        }
        
        // The left clamp runs after the right-edge shift, so a popup wider than the screen starts
        // at the screen's left edge.
        if (left < screen.getX())
        {
            left = screen.getX();
        }
        
        if (top < screen.getY())
        {
            // A top above the screen flips the popup back below the field by the same height plus
            // toolbar height.
            top = point.getY() + dimension.getHeight() + toolbarComponent.getHeight();
        }
        
        return new Point((int)left, (int)top);
    }
    
    /**
     * <p> Computes the size of drop down result-pane. </p>
     * 
     * <p> Without results the result-pane has the width of the search field, otherwise
     *     {@link #getResultPaneWidth()}. Height depends on number of results. </p>
     *     
     * @param   content         Component on displayed in the result-pane. Most often resultListComponent.
     * @param   scrollPane      The scroll-pane hosting <var>content</var>
     * @param   isNoResultsComponent    Indicates if <var>content</var> is {@link #noResultComponent}.
     * @return  {@link Dimension} for popup.
     */
    protected Dimension computeResultPaneSize(JComponent content, JScrollPane scrollPane, boolean isNoResultsComponent)
    {
        // Calculate size of populated popup
        int height;
        int popupWidth;
        
        // Determine popup width
        if (isNoResultsComponent)
        {
            // If there is no result item, width should be calculated according to parent container
            height = (int) content.getPreferredSize().getHeight() - 2;
            popupWidth = getWidth();
        }
        else
        {
            // The list height is its full preferred height and is not yet limited.
            height = (int) content.getPreferredSize().getHeight();
            popupWidth = getResultPaneWidth();
        }
        
        double verticalInsets = scrollPane.getInsets().top + scrollPane.getInsets().bottom;
        double popupHeight = height + verticalInsets;
        
        // The height is capped at getResultPaneHeight, and the scroll pane scrolls the rest. For
        // example, 40 rows at 18 px plus 0 insets is 720, which becomes 300 with the default.
        if (popupHeight > getResultPaneHeight())
        {
            popupHeight = getResultPaneHeight();
        }
        
        return new Dimension(popupWidth, (int)popupHeight);
    }
    
    /**
     * <p> No result component is a replacement for result list when there are no result. </p>
     * 
     * @return  No result component.
     */
    protected JComponent createNoResultComponent()
    {
      JLabel label = new JLabel(getNoResultsText(), JLabel.CENTER);
      label.setFont(getNoResultsComponentFont());
      label.setForeground(Color.gray);

      JPanel panel = new JPanel(new BorderLayout());
      panel.setBackground(Color.white);
      panel.add(label, BorderLayout.NORTH);
      
      return panel;
    }

    /**
     * <p> Get no result components font </p>
     * 
     * @return  Get no result component font.
     */
    protected Font getNoResultsComponentFont()
    {
        Font defaultFont = getToolbarComponent().getFont();
        return new Font(defaultFont.getFontName(), Font.PLAIN, defaultFont.getSize());
    }
    
    /**
     * Displays result pane.
     */
    protected void showResultPane()
    {
        // The pane is rebuilt on every show so that its size and position follow the current
        // results and the current toolbar location.
        hideResultPane();
        resultPane = createResultPane();
        resultPane.show();
    }
    
    /**
     * Hides result pane.
     */
    protected void hideResultPane()
    {
        // The call does nothing when no pane is shown or while forceResultPaneStayOpen is true.
        // Callers that must close the pane reset that flag first, as Enter, a double click and the
        // receiver do.
        if (isResultPaneVisible() && !isForceResultPaneStayOpen())
        {
            resultPane.hide();            
            resultPane = null;
            
            // Clear the selection whenever hiding, but keep the results for the next display.
            clearResultListSelection();

            // The selection is cleared before unregistering, so the sender still has a model
            // selection when that change reaches it. The kept result list data is reused by the
            // next createResultPane.
            unregisterModelSelection();
        }
    }
    
    /**
     * Returns true if the results pane is visible, false otherwise.
     * 
     * @return  True if the result pane is visible, false otherwise.
     */
    public boolean isResultPaneVisible()
    {
        return resultPane != null;
    }
    
    /**
     * Returns true if the result pane should not be closed thoughtlessly. 
     * 
     * @see #hideResultPane()
     * @return  If true, {@link #hideResultPane()} leaves the result pane open. 
     */
    protected boolean isForceResultPaneStayOpen()
    {
        return forceResultPaneStayOpen;
    }
    
    /**
     * True if the result pane should not be closed thoughtlessly.
     * 
     * @see #hideResultPane()
     * @param remain
     */
    protected void setForceResultPaneStayOpen(boolean remain)
    {
        forceResultPaneStayOpen = remain;
    }
    
    /**
     * Creates the component in charge of showing the list of all matches.
     * 
     * @return  List component. Cannot be null.
     */
    protected JList<TSModelSearchResult> createResultList()
    {
        JList<TSModelSearchResult> resultList = new JList<TSModelSearchResult>();
        resultList.setCellRenderer(createResultListCellRenderer());
        
        return resultList;
    }

    /**
     * Handles list formatting for the result list.
     * 
     * @param list  JList used to list the items.
     */
    protected void formatResultList(JList<? extends TSModelSearchResult> list)
    {
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setFocusable(false);
    }

    /**
     * Creates the renderer used to draw each item of the result list.
     * 
     * @return  Renderer.
     */
    protected ListCellRenderer<TSModelSearchResult> createResultListCellRenderer()
    {
        return new ListCellRenderer<TSModelSearchResult>()
        {
            @Override
            public Component getListCellRendererComponent
            (
                JList<? extends TSModelSearchResult> list,
                TSModelSearchResult value, 
                int index, 
                boolean isSelected, 
                boolean cellHasFocus
            )
            {
                return createResultListItemComponent(list, value, index, isSelected, cellHasFocus);
            }
        };
    }

    /**
     * Creates JComponent to be used as item in the result list pane. 
     * 
     * @param list          The JList for which the returned value will be drawn.
     * @param result        The result that will provide information for the component.
     * @param index         The JList index of the result to be rendered.
     * @param isSelected    True if the specified result is selected. 
     * @param cellHasFocus  True if the cell group has the focus. 
     * 
     * @return  Component with the item information,
     */
    protected Component createResultListItemComponent
    (
        JList<? extends TSModelSearchResult> list,
        TSModelSearchResult result, 
        int index, 
        boolean isSelected, 
        boolean cellHasFocus
    )
    {
        int textSpacing = 10;
        int displayTextMinWidth = 30;
        String displayText = result.getDisplayText();
        String categoryText = result.getCategoryText();
        // When a description is selected, it will show a highlighted background
        Color background = Color.white;
        Component categoryTextComponent;
        int categoryTextMaxWidth;
        int displayTextMaxWidth;
        
        if (isSelected)
        {
            background = getResultSelectionColor();
        }

        JPanel cellPanel = new JPanel();        
        TSUIFactory.setHorizontalLayout(cellPanel);
        cellPanel.setBackground(background);
        cellPanel.setBorder(createResultListItemBorder());
        
        // This adds the left and right insets of the list and of the cell. It is subtracted from
        // both width budgets.
        int verticalInsets = resultListComponent.getInsets().left + resultListComponent.getInsets().right + cellPanel.getInsets().left + cellPanel.getInsets().right;
        // The category text may use whatever is left after reserving 30 px for the display text
        // and 10 px of spacing. For example, a 200-px list with 4 px of insets allows 200-30-10-4
        // = 156 px.
        categoryTextMaxWidth = resultListComponent.getWidth() - displayTextMinWidth - textSpacing - verticalInsets;
        categoryTextComponent = createCategoryTextItemComponent(categoryText, categoryTextMaxWidth);
        // The display text gets what the category label actually uses. With a 40-px category
        // label, that is 200-40-10-4 = 146 px.
        displayTextMaxWidth = (int) (resultListComponent.getWidth() - categoryTextComponent.getPreferredSize().getWidth() - textSpacing - verticalInsets);
            
        // The category label is always measured, but it is added only when its text is non-empty.
        cellPanel.add(createDisplayTextItemComponent(displayText, displayTextMaxWidth));

        // Only add a category text component if the category text is not null or empty.
        if (categoryText != null && categoryText.length() != 0)
        {
            cellPanel.add(Box.createHorizontalStrut(textSpacing));
            // In case the container is wider than needed, push to left
            cellPanel.add(Box.createHorizontalGlue());
            cellPanel.add(categoryTextComponent);
        }
        
        return cellPanel;
    }

    /**
     * Creates the border inset between the renderer panel and the panel's own contents.
     * 
     * @return  Border, cannot be null.
     */
    protected Border createResultListItemBorder()
    {
        // Give the item a bit of room against all panel borders!
        return BorderFactory.createEmptyBorder(2, 2, 2, 2);
    }

    /**
     * Creates JComponent to be used to display descriptive text of the result item. 
     * Sizes it accordingly so it can be left aligned.
     * 
     * @param displayText       Text to be displayed.
     * @param maxTextWidth      Max width allowed for the descriptive text.
     * 
     * @return  Component to display the description text.
     */
    protected Component createDisplayTextItemComponent(String displayText, int maxTextWidth)
    {
        JLabel displayTextLabel = new JLabel();
        Font font = displayTextLabel.getFont();
        FontMetrics metrics = displayTextLabel.getFontMetrics(font);
        // The label's own insets are taken from the budget before the text is measured.
        maxTextWidth -= displayTextLabel.getInsets().left + displayTextLabel.getInsets().right;
        
        int width = SwingUtilities.computeStringWidth(metrics, displayText);
        
        if (width > maxTextWidth)
        {
            displayText = clipStringIfNecessary(displayTextLabel, metrics, displayText, maxTextWidth);
        }
        
        displayTextLabel.setText(displayText);
        displayTextLabel.setForeground(getDisplayTextColor());

        return displayTextLabel;
    }
    
    @Override
    public void eventDispatched(AWTEvent event)
    {
        if (event instanceof MouseEvent)
        {
            MouseEvent mouseEvent = (MouseEvent)event;
            
            if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED)
            {
                boolean isInsideSearchFieldItem = false;
                Component source = mouseEvent.getComponent();
                JScrollPane popupPanel = null;
                
                // Inside the pane the list or the no-results panel sits in a viewport whose parent
                // is the scroll pane. The cast assumes that nesting, which createResultPane
                // builds.
                if (resultListComponent != null && resultListComponent.getParent() != null)
                {
                    popupPanel = (JScrollPane)resultListComponent.getParent().getParent();
                }
                else if (noResultComponent != null && noResultComponent.getParent() != null)
                {
                    popupPanel = (JScrollPane)noResultComponent.getParent().getParent();                        
                }
                
                // Search tree for coming from this Search Field Item
                Component component = source;
                
                // The search walks up from the pressed component, and a press on the text field or
                // the pane, or inside either, counts as inside.
                while (component != null && !isInsideSearchFieldItem)
                {
                    if (component == searchTextField)
                    {
                        isInsideSearchFieldItem = true;
                    }
                    else if (component == popupPanel)
                    {
                        isInsideSearchFieldItem = true;
                    }
                    
                    component = component.getParent();
                }

                // A press outside takes focus away from the text field, and the resulting
                // focusLost hides the pane.
                if (!isInsideSearchFieldItem && source != null)
                {
                    // Move the focus to the clicked component
                    source.requestFocus();
                }               
            }
        }
    }

    /**
     * Clips a string if it exceeds a max width in pixels.
     * 
     * @param comp          Component used for font metrics calculations.
     * @param fontMetrics   FontMetrics used to calculate string width.
     * @param text          String to clip.
     * @param maxTextWidth  Maximum width in pixels for the string.
     */
    protected String clipStringIfNecessary(JComponent comp, FontMetrics fontMetrics, String text, int maxTextWidth)
    {
        return TSSwingUtilities2.clipStringIfNecessary(comp, fontMetrics, text, maxTextWidth);
    }
    
    /**
     * Gets the color to be used for the category text.
     *  
     * @return  Enumerator color.
     */
    protected Color getCategoryTextColor()
    {
        return DEFAULT_CATEGORY_TEXT_COLOR;
    }
    
    /**
     * Gets the color to be used for the display text.
     *  
     * @return  Enumerator color.
     */
    protected Color getDisplayTextColor()
    {
        return DEFAULT_DISPLAY_TEXT_COLOR;
    }
    
    /**
     * Gets the color to be used for the selection color of a result within the drop down menu.
     *  
     * @return  Enumerator color.
     */
    protected Color getResultSelectionColor()
    {
        return DEFAULT_RESULT_SELECTION_COLOR;
    }
    
    /**
     * Creates JComponent to be used to display category text of the result item.
     * 
     * @param categoryText      Text to be displayed.
     * @param maxTextWidth      Max width allowed for the category text.
     * 
     * @return  Component to display the category text.
     */
    protected Component createCategoryTextItemComponent(String categoryText, int maxTextWidth)
    {
        JLabel categoryTextLabel = new JLabel();
        Font font = categoryTextLabel.getFont();
        FontMetrics metrics = categoryTextLabel.getFontMetrics(font);
        maxTextWidth -= categoryTextLabel.getInsets().left +  categoryTextLabel.getInsets().right;
        
        int width = SwingUtilities.computeStringWidth(metrics, categoryText);
        
        if (width > maxTextWidth)
        {
            categoryText = clipStringIfNecessary(categoryTextLabel, metrics, categoryText, maxTextWidth);
        }
        
        categoryTextLabel.setText(categoryText);
        categoryTextLabel.setForeground(getCategoryTextColor());
        
        return categoryTextLabel;
    }
    
    /**
     * Updates the result list to show the given collection.
     * 
     * @param resultSet Result to be displayed.
     */
    private void updateResultList(Collection<TSModelSearchResult> resultSet)
    {
        // The collection is copied into an array in its iteration order, and that order becomes
        // the list order.
        TSModelSearchResult[] resultArray = new TSModelSearchResult[resultSet.size()];
        resultSet.toArray(resultArray);
        resultListComponent.setListData(resultArray);
    }
    
    /**
     * Action to be executed when selecting the next result item on the list of all available result items.
     * 
     * @param shiftModifier True if shift modifier key is pressed.
     */
    protected void selectNextResultItem(boolean shiftModifier)
    {
        selectNextResultItem(1, shiftModifier);
    }

    /**
     * Action to be executed when selecting the next result item on the list of all available result items.
     * 
     * @param skipCount The number of items to skip to get to the next selected item. The resulting index is clamped to the available result items.
     * @param shiftModifier True if shift modifier key is pressed.
     */
    protected void selectNextResultItem(int skipCount, boolean shiftModifier)
    {
        if (shiftModifier)
        {
            int anchor = getAnchorSelectedResultItemIndex();
            int lead   = getLeadSelectedResultItemIndex();
            // With no selection, the lead index is -1. A shift move of 1 gives the interval
            // anchor..0.
            lead += skipCount;
            
            // Range check will happen in the following method.
            setResultItemSelectionInterval(anchor, lead);
        }
        else
        {
            // Without shift, the single selection moves relative to the lead index. From no
            // selection (-1), Down selects index 0.
            selectResultItem(getLeadSelectedResultItemIndex() + skipCount);
        }
    }

    /**
     * Selects the previous item on the list of all available result items.
     * 
     * @param shiftModifier True if shift modifier key is pressed.
     */
    protected void selectPreviousResultItem(boolean shiftModifier)
    {
        selectPreviousResultItem(1, shiftModifier);
    }
    
    /**
     * Selects the previous item on the list of all available result items.
     * 
     * @param skipCount The number of items to skip to get to the next selected item. The resulting index is clamped to the available result items.
     * @param shiftModifier True if shift modifier key is pressed.
     */
    protected void selectPreviousResultItem(int skipCount, boolean shiftModifier)
    {
        if (shiftModifier)
        {
            int anchor = getAnchorSelectedResultItemIndex();
            int lead   = getLeadSelectedResultItemIndex();
            lead -= skipCount;
            
            // Range check will happen in the following method.
            setResultItemSelectionInterval(anchor, lead);
        }
        else
        {
            selectResultItem(getLeadSelectedResultItemIndex() - skipCount);
        }
    }
    
    /**
     * Will do scope checking before making a single selection.
     * 
     * @param resultIndex Index of the result item to be selected.
     */
    protected void selectResultItem(int resultIndex)
    {
        if (resultIndex < 0)
        {
            resultIndex = 0;
        }
        else if (resultIndex >= getResultItemCount())
        {
            resultIndex = getResultItemCount() - 1;
        }
        
        // The index is clamped even when the pane is hidden, but the selection changes only while
        // the pane is shown.
        if (isResultPaneVisible())
        {
            setSelectedResultItemIndex(resultIndex);
        }
    }
    
    /**
     * Get the actual result item at the specified index.
     * 
     * @return  Result item at the index, or null if the index is beyond the list.
     */
    public TSModelSearchResult getResultItem(int index)
    {
        TSModelSearchResult item = null;
        
        // Indices at or beyond the size return null. Callers such as processCurrentSelection check
        // for that.
        if (resultListComponent.getModel().getSize() > index)
        {
            item = resultListComponent.getModel().getElementAt(index);
        }
        
        return item;
    }
    

    /**
     * Returns a list of {@linkplain TSModelSearchResult} instances of selected search results.
     * 
     * @return          List of selected results, unique, not chronologically sorted or indexed.
     */
    public List<TSModelSearchResult> getSelectedResultItems()
    {
        // A HashSet removes duplicates and does not keep list order.
        Set<TSModelSearchResult> selectedResults = new HashSet<TSModelSearchResult>();
        int[] indices = getSelectedResultItemIndices();
        
        for (int i = 0 ; i < indices.length ; i++)
        {
            int index = indices[i];
            
            if (isResultItemIndexSelected(index))
            {
                selectedResults.add(getResultItem(index));
            }
        }
        
        List<TSModelSearchResult> result = new ArrayList<TSModelSearchResult>(selectedResults.size());
        result.addAll(selectedResults);
        
        return result;
    }

    /**
     * Get the number of search results available.
     * 
     * @return  Number of search results available.
     */
    public int getResultItemCount()
    {
        return resultListComponent.getModel().getSize();
    }
    
    /**
     * Get the selected result item index.
     * 
     * @return  Selected Result item index.
     */
    public int getSelectedResultItemIndex()
    {
        return resultListComponent.getSelectedIndex();
    }
    
    /**
     * When multiple items are selected, this method gets the last item that was 
     * selected. The leading index represents the last clicked item index.
     * 
     * @return  Leading selected result item index.
     */
    public int getLeadSelectedResultItemIndex()
    {
        return resultListComponent.getLeadSelectionIndex();
    }
    
    /**
     * When multiple items are selected, this method gets the initial item that 
     * starts the selection. The anchor index represents the item from where the 
     * selection started.
     * 
     * @return  Anchor selected result item index.
     */
    public int getAnchorSelectedResultItemIndex()
    {
        return resultListComponent.getAnchorSelectionIndex();
    }

    /**
     * Gets all uniquely selected indexes on the result panel.
     * 
     * @return  The selected index(es) through an array-based data structure. 
     */
    public int[] getSelectedResultItemIndices()
    {
        return resultListComponent.getSelectedIndices();
    }

    /**
     * Checks if a particular item inside the result list is marked as selected.
     * 
     * @param index Item index to be tested.
     * @return      True, if selected, false otherwise.
     */
    public boolean isResultItemIndexSelected(int index)
    {
        return resultListComponent.isSelectedIndex(index);
    }

    /**
     * Sets the action of selection for a provided index. If any other item is 
     * currently selected, it will lose the selection state. The anchor index will
     * be equal to the lead index.
     * 
     * @param index The result item index in the result list.
     */
    public void setSelectedResultItemIndex(int index)
    {
        // The index is clamped to 0..count-1, so -3 becomes 0 and 12 with 10 items becomes 9.
        int itemCount = getResultItemCount();
        if (index < 0)
        {
            index = 0;
        }
        else if (index >= itemCount)
        {
            index = itemCount - 1;
        }
        
        resultListComponent.setSelectedIndex(index);
        resultListComponent.ensureIndexIsVisible(index);
    }
    
    /**
     * Gives the selection state to a set of result items. Any previous selected
     * items will lose their selection state. The lead index will be the last 
     * index while the anchor index will be the initial index.
     * 
     * @param fromIndex First index of the inclusive range.
     * @param toIndex Final index of the inclusive range.
     */
    public void setResultItemSelectionInterval(int fromIndex, int toIndex)
    {
        // Both ends are clamped separately. fromIndex may be greater than toIndex, and the lead is
        // always toIndex.
        int itemCount = getResultItemCount();
        if (fromIndex < 0)
        {
            fromIndex = 0;
        }
        else if (fromIndex >= itemCount)
        {
            fromIndex = itemCount - 1;
        }
        
        if (toIndex < 0)
        {
            toIndex = 0;
        }
        else if (toIndex >= itemCount)
        {
            toIndex = itemCount - 1;
        }
        
        resultListComponent.setSelectionInterval(fromIndex, toIndex);
        resultListComponent.ensureIndexIsVisible(toIndex);
    }
    
    /**
     * Removes all the selection states for the items on the result item list.
     */
    public void clearResultListSelection()
    {
        resultListComponent.clearSelection();
    }
    
    @Override
    public void focusGained(FocusEvent event)
    {
        // The text field and the outer panel share this listener, and the event source tells them
        // apart.
        if (event.getSource() == searchTextField)
        {
            // Moving focus from the toolbar component to the field does not register the AWT
            // listener again. focusLost skips that same transition, so additions and removals stay
            // paired.
            if (event.getOppositeComponent() != toolbarComponent)
            {
                // This is a global mouse listener. eventDispatched uses it to move focus away when
                // the user presses outside the field and the pane.
                Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
            }
            
            // Repaint so the background text is painted correctly
               searchTextField.repaint();
               // The caret is put at the end so that typing continues after the existing text.
               searchTextField.setCaretPosition(searchTextField.getText().length());
               
               // Disable key shortcuts propagation in hierarchy to avoid actions when Search Field is focused
               if (getItemOwner() instanceof TSSwingToolBar)
               {
                   ((TSSwingToolBar) getItemOwner()).setDisableShortcut(true);
               }
        }
        else if (event.getSource() == toolbarComponent)
        {
            // Focus given to the outer panel is always passed on to the text field. The selection
            // sender relies on this when it focuses the toolbar component.
            searchTextField.requestFocus();
            searchTextField.setCaretPosition(searchTextField.getText().length());
            
            // Disable key shortcuts propagation in hierarchy to avoid actions when Search Field is focused
            if (getItemOwner() instanceof TSSwingToolBar)
            {
                ((TSSwingToolBar) getItemOwner()).setDisableShortcut(true);
            }
        }
    }

    @Override
    public void focusLost(FocusEvent event)
    {
        // Nothing to do if the focus only moved to the toolbar component.
        if (event.getSource() == searchTextField && event.getOppositeComponent() != toolbarComponent)
        {
            // The global listener is removed here, paired with focusGained. Any focus loss other
            // than to the toolbar component also hides the pane, unless the pane is forced open.
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
            
            // Repaint so the background text is painted again
            searchTextField.repaint();
            hideResultPane();
            
            // Enable back key shortcuts
            if (getItemOwner() instanceof TSSwingToolBar)
            {
                ((TSSwingToolBar) getItemOwner()).setDisableShortcut(false);
            }
        }
    }
    
    @Override
    public void keyTyped(KeyEvent event)
    {
    }
    
    @Override
    public void keyPressed(KeyEvent event)
    {
        int PAGING_SKIP = 5;
        
        // Escape acts in two steps: the first press closes an open pane, and a press with no pane
        // open clears the text. The event is consumed in both cases.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            if (isResultPaneVisible())
            {
                // Remain in searchTextField
                hideResultPane();
            }
            else
            {
                cancelSearch();
            }
            
            event.consume();
        }
        
        if (isResultPaneVisible())
        {
            // The old SHIFT_MASK and CTRL_MASK bits are tested on getModifiers. Shift extends the
            // selection from the anchor instead of moving a single selection.
            boolean shiftModifier = (event.getModifiers() & KeyEvent.SHIFT_MASK) != 0;

            if (event.getKeyCode() == KeyEvent.VK_DOWN)
            {
                // Ctrl+Down and Ctrl+Up jump PAGING_SKIP (5) items, like Page Down, Page Up, Right
                // and Left.
                if ((event.getModifiers() & KeyEvent.CTRL_MASK) != 0)
                {
                    selectNextResultItem(PAGING_SKIP, shiftModifier);
                }
                else
                {
                    selectNextResultItem(shiftModifier);
                }
                
                
                event.consume();
            }
            else if (event.getKeyCode() == KeyEvent.VK_UP)
            {
                if ((event.getModifiers() & KeyEvent.CTRL_MASK) != 0)
                {
                    selectPreviousResultItem(PAGING_SKIP, shiftModifier);
                }
                else
                {
                    selectPreviousResultItem(shiftModifier);
                }
                
                event.consume();
            }
            else if (event.getKeyCode() == KeyEvent.VK_RIGHT || event.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
            {
                selectNextResultItem(PAGING_SKIP, shiftModifier);
                event.consume();
            }
            else if (event.getKeyCode() == KeyEvent.VK_LEFT || event.getKeyCode() == KeyEvent.VK_PAGE_UP)
            {
                selectPreviousResultItem(PAGING_SKIP, shiftModifier);
                event.consume();
            }
            else if (event.getKeyCode() == KeyEvent.VK_HOME)
            {
                // Hit the first result item!
                selectPreviousResultItem(getResultItemCount(), shiftModifier);
                // Home moves back by the full item count, so the index clamps to 0.
                event.consume();
            }
            else if (event.getKeyCode() == KeyEvent.VK_END)
            {
                // Hit the last result item!
                selectNextResultItem(getResultItemCount(), shiftModifier);
                // End moves forward by the full item count, so the index clamps to the last item.
                event.consume();
            }
            else if (event.getKeyCode() == KeyEvent.VK_ENTER)
            {
                // Close the result pane even if it is forced to stay open
                setForceResultPaneStayOpen(false);
                // The Enter key event is consumed, so while the pane is open Enter only closes it
                // and the text field's action, which runs a new search, does not fire. With the
                // pane closed Enter reaches actionPerformed.
                hideResultPane();
                event.consume();
            }
            else if (!isNonTextKeyEvent(event))
            {
                // Any key not listed in isNonTextKeyEvent closes the pane, so results never stay
                // shown for text that is being edited.
                hideResultPane();
            }
        }
    }
    
    @Override
    public void keyReleased(KeyEvent keyEvent)
    {
    }

    @Override
    public void mouseClicked(MouseEvent event)
    {
        // A double click closes the result pane even if it is forced to stay open.
        if (event.getClickCount() == 2)
        {
            setForceResultPaneStayOpen(false);
            hideResultPane();
        }
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent)
    {
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent)
    {
    }
    
    @Override
    public void mouseEntered(MouseEvent mouseEvent)
    {
    }

    @Override
    public void mouseExited(MouseEvent mouseEvent)
    {
    }
    
    @Override
    public void insertUpdate(DocumentEvent documentEvent)
    {
        // Show/Hide cancel search button accordingly
        boolean isTextEntered = documentEvent.getDocument().getLength() != 0;
        // Every document change, including setText(null) from cancelSearch, swaps the cancel icon
        // in or out and closes the pane.
        setCancelSearchIconVisible(isTextEntered);
        hideResultPane();
    }
    
    @Override
    public void removeUpdate(DocumentEvent documentEvent)
    {
        // Show/Hide cancel search button accordingly
        boolean isTextEntered = documentEvent.getDocument().getLength() != 0;
        setCancelSearchIconVisible(isTextEntered);
        hideResultPane();
    }
    
    @Override
    public void changedUpdate(DocumentEvent documentEvent)
    {
        // Show/Hide cancel search button accordingly
        boolean isTextEntered = documentEvent.getDocument().getLength() != 0;
        setCancelSearchIconVisible(isTextEntered);
        hideResultPane();
    }
    
    @Override
    public void actionPerformed(ActionEvent actionEvent)
    {
        // The view must be a TSAbstractMappedModelView; any other view type fails this cast before
        // a search runs.
        TSAbstractMappedModelView view = (TSAbstractMappedModelView) getView();

        // The receiver has to exist before setModelSelection, because setModelSelection binds
        // modelSelectionReceiver::selectionChanged and a null receiver would fail there.
        if (modelSelectionReceiver == null)
        {
            modelSelectionReceiver = new TSModelSelectionReceiver();
        }
        
        // hideResultPane unregisters and sets modelSelection to null, so after each hide the next
        // Enter subscribes again to the view's current selection.
        if (getModelSelection() != view.getModelSelection())
        {
            setModelSelection(view.getModelSelection());
        }

        // Search only happens when enter is pressed on the search field.
        runSearch(getText());
    }
    
    /**
     * The popup is placed in screen coordinates, so any change to the ancestors closes it instead
     * of leaving it at a stale position.
     */
    @Override
    public void ancestorAdded(AncestorEvent ancestorEvent)
    {
        // In case an ancestor is added, remove result pane
        hideResultPane();
    }
    
    @Override
    public void ancestorRemoved(AncestorEvent ancestorEvent)
    {
        // In case an ancestor is removed, remove result pane
        hideResultPane();
    }
    
    @Override
    public void ancestorMoved(AncestorEvent ancestorEvent)
    {
        // In case an ancestor is moved, remove result pane
        hideResultPane();
    }
    
    /**
     * Gets the preferred width of the search item, at least #MINIMUM_WIDTH.
     * 
     * @return  Get preferred width in pixels.
     */
    public int getWidth()
    {
        // The definition width is raised to at least MINIMUM_WIDTH, so a configured 60 gives 100.
        return Math.max(MINIMUM_WIDTH, getDefinition().getWidth());
    }

    /**
     * Sets the preferred width of the search item
     * 
     * @param width Preferred width in pixels.
     * @see #DEFAULT_WIDTH
     */
    public void setWidth(int width)
    {
        getDefinition().setWidth(width);
        fireItemChange(new TSSwingItemChangeEvent(this));
    }
    
    /**
     * <p> A fixed width search field item keeps its preferred width instead of expanding as area is available in the toolbar. </p>
     * 
     * @return  True, if the search field has fixed width.
     * @see #DEFAULT_FIXED_WIDTH
     */
    public boolean isFixedWidth()
    {
        return getDefinition().isFixedWidth();
    }
    
    /**
     * <p> Sets {@link #isFixedWidth()}. </p>
     * 
     * @see #isFixedWidth()
     */
    public void setFixedWidth(boolean fixedWidth)
    {
        getDefinition().setFixedWidth(fixedWidth);
        fireItemChange(new TSSwingItemChangeEvent(this));
    }

    /**
     * Gets the result pane width.
     * 
     * @return  Result pane width in pixels.
     */
    public int getResultPaneWidth()
    {
        return getDefinition().getResultPaneWidth();
    }

    /**
     * Sets the result pane width.
     * 
     * @param resultPaneWidth The result pane width in pixels.
     * @see #DEFAULT_RESULT_PANE_WIDTH
     */
    public void setResultPaneWidth(int resultPaneWidth)
    {
        getDefinition().setResultPaneWidth(resultPaneWidth);
        fireItemChange(new TSSwingItemChangeEvent(this));
    }

    /**
     * Gets the result pane height.
     * 
     * @return  Result pane height in pixels.
     */
    public int getResultPaneHeight()
    {
        return getDefinition().getResultPaneHeight();
    }

    /**
     * Sets the result pane Height.
     * 
     * @param resultPaneHeight The result pane height in pixels.
     * @see #DEFAULT_RESULT_PANE_HEIGHT
     */
    public void setResultPaneHeight(int resultPaneHeight)
    {
        getDefinition().setResultPaneHeight(resultPaneHeight);
        fireItemChange(new TSSwingItemChangeEvent(this));
    }

    /**
     * Gets the name of the search configuration to be used for searches.
     * Without a matching search configuration no search is run.
     * 
     * @return  Selected search configuration name.
     */
    public String getSearchConfigurationName()
    {
        return getDefinition().getSearchConfigurationName();
    }

    /**
     * Changes the search configuration to be used for the searches.
     * 
     * @param searchConfiguration
     * @see #DEFAULT_SEARCH_CONFIGURATION
     */
    public void setSearchConfiguration(String searchConfiguration)
    {
        getDefinition().setSearchConfigurationName(searchConfiguration);
        fireItemChange(new TSSwingItemChangeEvent(this));
    }

    /**
     * Gets background text for the search field. Defaults to "Search".
     * 
     * @return  Background text.
     */
    public String getBackgroundText()
    {
        // A null or empty definition text both fall back to "Search".
        String text = getDefinition().getBackgroundText();
        
        if (text == null)
        {
            text = DEFAULT_BACKGROUND_TEXT;
        }
        else if (text.length() == 0)
        {
            text = DEFAULT_BACKGROUND_TEXT;
        }
        
        return text;
    }

    /**
     * Changes the background text to appear on the search text field
     * when no text is entered.
     * 
     * @param backgroundText Background text.
     * @see #DEFAULT_BACKGROUND_TEXT
     */
    public void setBackgroundText(String backgroundText)
    {
        getDefinition().setBackgroundText(backgroundText);
        fireItemChange(new TSSwingItemChangeEvent(this));
    }

    /**
     * Gets search field tooltip text. Defaults to no tooltip.
     * 
     * @return  Tooltip text.
     */
    public String getTooltipText()
    {
        String text = getDefinition().getTooltipText();
        
        if (text == null)
        {
            text = DEFAULT_TOOLTIP_TEXT;
        }
        else if (text.length() == 0)
        {
            text = DEFAULT_TOOLTIP_TEXT;
        }
        
        return text;
    }

    /**
     * Changes the tooltip text to appear on the search field.
     * 
     * @param tooltipText Tooltip text.
     * @see #DEFAULT_TOOLTIP_TEXT
     */
    public void setTooltipText(String tooltipText)
    {
        getDefinition().setTooltipText(tooltipText);
        fireItemChange(new TSSwingItemChangeEvent(this));
    }

    /**
     * Gets message that would be displayed on the no results component used when the search
     * operations does not return any results. Default value is "No results".
     * 
     * @return  No results text.
     */
    public String getNoResultsText()
    {
        String text = getDefinition().getNoResultsText();
        
        if (text == null)
        {
            text = DEFAULT_NO_RESULTS_TEXT;
        }
        else if (text.length() == 0)
        {
            text = DEFAULT_NO_RESULTS_TEXT;
        }
        
        return text;
    }

    /**
     * Changes the text to appear on the result pane when a search yields no results.
     * 
     * @param noResultsText No results text.
     * @see #DEFAULT_NO_RESULTS_TEXT
     */
    public void setNoResultsText(String noResultsText)
    {
        getDefinition().setNoResultsText(noResultsText);
        fireItemChange(new TSSwingItemChangeEvent(this));
    }
    
    /**
     * Gets the icon location for the search item.
     * 
     * @return  Search icon position.
     */
    public TSIconPosition getSearchIconPosition()
    {
        return getDefinition().getSearchIconPosition();
    }
    
    /**
     * Sets the icon location for the search item.
     * 
     * @param searchIconPosition Search icon position.
     * @see #DEFAULT_SEARCH_ICON_POSITION
     */ 
    public void setSearchIconPosition(TSSearchFieldItemDefinition.TSIconPosition searchIconPosition)
    {
        getDefinition().setSearchIconPosition(searchIconPosition);
        fireItemChange(new TSSwingItemChangeEvent(this));
    }
    
    /**
     * Gets the icon location for the cancel search item.
     * 
     * @return  Cancel search icon position.
     */
    public TSSearchFieldItemDefinition.TSIconPosition getCancelIconPosition()
    {
        return getDefinition().getCancelIconPosition();
    }
    
    /**
     * Sets the icon location for the cancel search item.
     * 
     * @param cancelIconPosition    Cancel search icon position.
     * @see #DEFAULT_CANCEL_ICON_POSITION
     */
    public void setCancelIconPosition(TSSearchFieldItemDefinition.TSIconPosition cancelIconPosition)
    {
        getDefinition().setCancelIconPosition(cancelIconPosition);
        fireItemChange(new TSSwingItemChangeEvent(this));
    }
    
    /**
     * Gets the search icon.
     * 
     * @return  Search icon,
     * @see #DEFAULT_SEARCH_ICON
     */
    public TSEImage getSearchIcon()
    {
        return getDefinition().getSearchIcon();
    }

    /**
     * Sets the search icon.
     * 
     * @param searchIcon Search icon to use for the display option of the item. When null, the built-in icon is used.
     * @see #DEFAULT_SEARCH_ICON
     */
    public void setSearchIcon(TSEImage searchIcon)
    {
        getDefinition().setSearchIcon(searchIcon);
        fireItemChange(new TSSwingItemChangeEvent(this));
    }
    
    /**
     * Gets the cancel icon.
     * 
     * @return  Cancel icon.
     * @see #DEFAULT_CANCEL_ICON
     */
    public TSEImage getCancelIcon()
    {
        return getDefinition().getCancelIcon();
    }

    /**
     * Sets the cancel icon.
     * 
     * @param cancelIcon Cancel icon to use for the display option of the item. When null, the built-in icon is used.
     * @see #DEFAULT_CANCEL_ICON
     */
    public void setCancelIcon(TSEImage cancelIcon)
    {
        getDefinition().setCancelIcon(cancelIcon);
        fireItemChange(new TSSwingItemChangeEvent(this));
    }
    
    @Override
    public TSSearchFieldItemDefinition getDefinition()
    {
        return (TSSearchFieldItemDefinition)super.getDefinition();
    }
    
    public void setView(TSAbstractModelView view)
    {
        this.view = view;
    }
    
    @Override
    public TSModelView getView()
    {
        return this.view;
    }

    /**
     * Gets the text entered in the search field.
     * 
     * @return Text entered in the search field.
     */
    public String getText()
    {
        return searchTextField.getText();
    }
    
    /**
     * Sets the text on the search field.
     * 
     * @param text New text to set on the search field.
     */
    public void setText(String text)
    {
        searchTextField.setText(text);
    }

    protected boolean isDisableDeselectAllInFiredEvents()
    {
        return disableDeselectAllInFiredEvents;
    }

    protected void setDisableDeselectAllInFiredEvents(boolean disableDeselectAllInFiredEvents)
    {
        this.disableDeselectAllInFiredEvents = disableDeselectAllInFiredEvents;
    }

    protected boolean isSearchFieldEventOriginator()
    {
        return searchFieldEventOriginator;
    }

    protected void setSearchFieldEventOriginator(boolean searchFieldFiringEvents)
    {
        this.searchFieldEventOriginator = searchFieldFiringEvents;
    }

    protected TSModelSelection getModelSelection()
    {
        return modelSelection;
    }

    protected void setModelSelection(TSModelSelection modelSelection)
    {
        if (this.modelSelection != null)
        {
            unregisterModelSelection();
        }
        
        this.modelSelection = modelSelection;
        // The method reference is evaluated here, so modelSelectionReceiver must already be set;
        // actionPerformed creates it before calling this method. The subscription is held in
        // modelEventStreamDisposable until unregisterModelSelection disposes it.
        this.modelEventStreamDisposable = this.modelSelection.getSelectionChangeEventFlux(getView().getModel())
	            .subscribe(modelSelectionReceiver::selectionChanged);
    }
    
    protected void unregisterModelSelection()
    {
        // Disposal happens only for a live subscription. modelSelection is cleared in every case.
        if (modelSelection != null && modelEventStreamDisposable != null && !modelEventStreamDisposable.isDisposed())
        {
        	modelEventStreamDisposable.dispose();
        	modelEventStreamDisposable = null;
        }
        
        modelSelection = null;	
    }

    /**
     * This is true only when a configuration name is set and the view's module resolves it.
     */
    public boolean shouldBeEnabled()
    {
        String searchConfigurationName = getSearchConfigurationName();
        
        return searchConfigurationName != null && getView().getModule().getSearchConfiguration(searchConfigurationName) != null;
    }

    
    /**
     * Keys in this list keep the pane open when keyPressed reaches its last branch. Any other key
     * closes it.
     */
    protected boolean isNonTextKeyEvent(KeyEvent keyEvent)
    {
        int key = keyEvent.getKeyCode();

        // See KeyEvent.java
        return key == KeyEvent.VK_ALT
            || key == KeyEvent.VK_ALT_GRAPH
            || key == KeyEvent.VK_CONTROL
            || key == KeyEvent.VK_DOWN
            || key == KeyEvent.VK_END
            || key == KeyEvent.VK_ENTER
            || key == KeyEvent.VK_ESCAPE
            || key == KeyEvent.VK_F1 || key == KeyEvent.VK_F2
            || key == KeyEvent.VK_F3 || key == KeyEvent.VK_F4
            || key == KeyEvent.VK_F5 || key == KeyEvent.VK_F6
            || key == KeyEvent.VK_F7 || key == KeyEvent.VK_F8
            || key == KeyEvent.VK_F9 || key == KeyEvent.VK_F10
            || key == KeyEvent.VK_F11 || key == KeyEvent.VK_F12
            || key == KeyEvent.VK_F13 || key == KeyEvent.VK_F14
            || key == KeyEvent.VK_F15 || key == KeyEvent.VK_F16
            || key == KeyEvent.VK_F17 || key == KeyEvent.VK_F18
            || key == KeyEvent.VK_F19 || key == KeyEvent.VK_F20
            || key == KeyEvent.VK_F21 || key == KeyEvent.VK_F22
            || key == KeyEvent.VK_F23 || key == KeyEvent.VK_F24
            || key == KeyEvent.VK_HELP
            || key == KeyEvent.VK_HOME
            || key == KeyEvent.VK_INSERT
            || key == KeyEvent.VK_LEFT
            || key == KeyEvent.VK_META
            || key == KeyEvent.VK_NUM_LOCK
            || key == KeyEvent.VK_PAGE_DOWN
            || key == KeyEvent.VK_PAGE_UP
            || key == KeyEvent.VK_PRINTSCREEN
            || key == KeyEvent.VK_RIGHT
            || key == KeyEvent.VK_SCROLL_LOCK
            || key == KeyEvent.VK_SHIFT
            || key == KeyEvent.VK_UP
            || key == KeyEvent.VK_WINDOWS;
    }

    /**
     * String measuring and clipping helpers used by the result list renderer.
     */
    protected static class TSSwingUtilities2
    {
        /**
         * Size to allocate for the chars array. Private to avoid clients mucking with it.
         */
        private static final int CHAR_BUFFER_SIZE = 100;
        
        /**
         * Returns the width of the passed in String. If the passed String is
         * <code>null</code> or empty, returns zero.
         * 
         * @param c
         *            JComponent that will display the string, may be null
         * @param fm
         *            FontMetrics used to measure the String width
         */
        public static int stringWidth(JComponent c, FontMetrics fm, String string)
        {
            // Null and "" both measure 0. The component argument is not used for measuring.
            if (string == null || "".equals(string))
            {
                return 0;
            }
            
            return fm.stringWidth(string);
        }
        
        /**
         * Clips the passed in String to the space provided.
         * 
         * @param c
         *            JComponent that will display the string, may be null
         * @param fm
         *            FontMetrics used to measure the String width
         * @param string
         *            String to display
         * @param availTextWidth
         *            Amount of space that the string can be painted in
         */
        public static String clipStringIfNecessary(JComponent c, FontMetrics fm, String string, int availTextWidth)
        {
            // Null or empty input returns "", never null.
            if (string == null || "".equals(string))
            {
                return "";
            }
            
            int textWidth = stringWidth(c, fm, string);
            
            if (textWidth > availTextWidth)
            {
                return clipString(c, fm, string, availTextWidth);
            }
            
            return string;
        }
        
        public static boolean isComplexLayout(char[] text, int start, int limit)
        {
            // Text is always measured character by character.
            return false;
        }
        
        /**
         * Clips the passed in String to the space provided. NOTE: this assumes the
         * string does not fit in the available space.
         * 
         * @param c
         *            JComponent that will display the string, may be null
         * @param fm
         *            FontMetrics used to measure the String width
         * @param string
         *            String to display
         * @param availTextWidth
         *            Amount of space that the string can be painted in
         */
        public static String clipString(JComponent c, FontMetrics fm, String string, int availTextWidth)
        {
            // "..." is the "clip string".
            String clipString = "...";
            int stringLength = string.length();
            // The width of "..." is reserved first. If it leaves 0 px or less, the result is "..."
            // alone.
            availTextWidth -= stringWidth(c, fm, clipString);
            
            if (availTextWidth <= 0)
            {
                // If the clip string can't be fit, just return it.
                return clipString;
            }
            
            boolean needsTextLayout = false;
            
            // charsBuffer is shared by all instances. It is grown by replacing it with a copy of
            // the string when the string is longer, and it is only used under the lock.
            synchronized (charsBufferLock)
            {
                if (charsBuffer == null || charsBuffer.length < string.length())
                {
                    charsBuffer = string.toCharArray();
                }
                else
                {
                    string.getChars(0, string.length(), charsBuffer, 0);
                }
                
                needsTextLayout = isComplexLayout(charsBuffer, 0, string.length());
                
                if (!needsTextLayout)
                {
                    // The string is cut before the first character whose running width exceeds the
                    // budget. For example, a 41-px budget with 7-px characters keeps 5 (35 px),
                    // since the 6th reaches 42.
                    int width = 0;
                    
                    // Cut the string at the first character that no longer fits
                    int nChars = 0;
                    while (nChars < stringLength)
                    {
                        width += fm.charWidth(charsBuffer[nChars]);
                        if (width > availTextWidth)
                        {
                            string = string.substring(0, nChars);
                            break;
                        }
                        
                        nChars++;
                    }
                }
            }
            
            if (needsTextLayout)
            {
                FontRenderContext frc = getFontRenderContext(c, fm);
                AttributedString aString = new AttributedString(string);
                LineBreakMeasurer measurer = new LineBreakMeasurer(aString.getIterator(), frc);
                int nChars = measurer.nextOffset(availTextWidth);
                string = string.substring(0, nChars);
            }
            
            // "..." is always appended, even when every character fit the reduced budget.
            return string + clipString;
        }
        
        /**
         * Returns the FontRenderContext for the current Font of the passed in component,
         * or a default one if the component is null.
         */
        public static FontRenderContext getFontRenderContext(Component c)
        {
            if (c == null)
            {
                return DEFAULT_FRC;
            }
            
            return c.getFontMetrics(c.getFont()).getFontRenderContext();
        }
        
        /**
         * Returns the FontRenderContext of the given font metrics, or of the component
         * if the font metrics are null.
         */
        private static FontRenderContext getFontRenderContext(Component c, FontMetrics fm)
        {
            // Font metrics are preferred. The component is used only when fm is null, and
            // DEFAULT_FRC when both are null.
            return (fm != null) ? fm.getFontRenderContext() : getFontRenderContext(c);
        }
        
        /**
         * Shared buffer used to hold the chars to avoid allocing in various
         * methods.
         */
        private static char[] charsBuffer = new char[CHAR_BUFFER_SIZE];
        /**
         * Lock guarding charsBuffer.
         */
        private static final Object charsBufferLock = new Object();
        public static final FontRenderContext DEFAULT_FRC = new FontRenderContext(null, false, false);
    }
    
    /**
     * <p>
     * Whenever a result item in the results pane is clicked, selected or deselected, this class will be responsible of reporting the change to the model selection of the view.
     * <p>
     * In other words, it is responsible for keeping in sync selected elements in the view and the result item JList in the search field.
     * 
     */
    protected class TSModelSelectionSender implements ListSelectionListener
    {
        
        private List<TSModelSearchResult> previousSelectedElementList;
        
        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            TSSwingSearchFieldItem searchField = TSSwingSearchFieldItem.this;
            TSModelSelection modelSelection = searchField.getModelSelection();
            
            // Events fired while the list selection is still adjusting, such as during a mouse
            // drag, are ignored. Nothing is pushed to the view until a search has registered a
            // model selection.
            if (!e.getValueIsAdjusting() && modelSelection != null)
            {
                // For preventing the result pane to be close immediately after elements are selected
                searchField.setForceResultPaneStayOpen(true);
                
                // The flag is saved and set so that TSModelSelectionReceiver ignores the selection
                // events this sender causes. The finally block restores it, which keeps nested
                // calls correct.
                boolean receiverSearchOriginatingEvents = searchField.isSearchFieldEventOriginator();
                searchField.setSearchFieldEventOriginator(true);
                
                // No need to update any toolbar in a drawing view
                boolean drawingDisableUpdateToolbar = false;
                
                if (searchField.getView() instanceof TSModelDrawingView)
                {
                    TSModelDrawingView drawing = (TSModelDrawingView) searchField.getView();
                    drawingDisableUpdateToolbar = drawing.isDisabledUpdateToolbarsOnSelectionChange();
                    drawing.setDisableUpdateToolbarsOnSelectionChange(true);
                }
                
                // Both coalescing settings are changed only for the length of this update, and the
                // finally block puts back the values the caller had.
                boolean wasSelectionCoalesced = modelSelection.isCoalesce();
                boolean wasSelectionPreservingOrder = modelSelection.isCoalescingPreservesOrder();
                
                modelSelection.setCoalescingPreservesOrder(true);
                modelSelection.setCoalesce(true);
                
                int itemsSelected = 0;
                
                // processPreviousSelection runs first and decrements every element chosen on the
                // last change. processCurrentSelection then increments the current ones, so the
                // view ends up with exactly the current list selection.
                try
                {
                    processPreviousSelection();
                    itemsSelected = processCurrentSelection();
                }
                finally
                {
                    modelSelection.setCoalescingPreservesOrder(wasSelectionPreservingOrder);
                    modelSelection.setCoalesce(wasSelectionCoalesced);
                    
                    searchField.setSearchFieldEventOriginator(receiverSearchOriginatingEvents);
                    
                    if (searchField.getView() instanceof TSModelDrawingView)
                    {
                        TSModelDrawingView drawing = (TSModelDrawingView) searchField.getView();
                        drawing.setDisableUpdateToolbarsOnSelectionChange(drawingDisableUpdateToolbar);
                    }
                    
                    // Focus goes to the toolbar component, and its focus listener forwards focus
                    // to the text field. Because forceResultPaneStayOpen is still true, the focus
                    // change does not close the pane.
                    if (itemsSelected > 0)
                    {
                        // Focus should be put into search text field, not into result panel.
                        searchField.getToolbarComponent().requestFocus();
                    }
                    
                    // Release the result pane once pending events have been processed.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // This runs after the focus events queued above have been handled, so
                            // the pane is protected only during this one selection change.
                            TSSwingSearchFieldItem.this.setForceResultPaneStayOpen(false);
                        }
                    });
                }
                
                // Remembered so these elements can be deselected on the next selection change.
                previousSelectedElementList = searchField.getSelectedResultItems();
            }
        }
        
        /**
         * Returns how many elements were deselected, which is the size of the remembered list. It
         * returns 0 on the first change, when no list has been remembered yet.
         */
        protected int processPreviousSelection()
        {
            TSSwingSearchFieldItem searchField = TSSwingSearchFieldItem.this;
            TSAbstractMappedModelView view = (TSAbstractMappedModelView) searchField.getView();            
            int itemsDeselected = 0;            
            List<TSModelSearchResult> prevSelectedElements = previousSelectedElementList;
            
            if (prevSelectedElements != null)
            {
                Iterator<TSModelSearchResult> elementIterator = prevSelectedElements.iterator();
                
                while (elementIterator.hasNext())
                {
                    TSModelSearchResult element = elementIterator.next();
                    processResultItem(view.getModule().getTags(), element, false);
                }
                
                itemsDeselected = prevSelectedElements.size();
            }
            
            return itemsDeselected;
        }

        /**
         * Returns the number of selected indices, not the number of elements incremented. Indices
         * whose result item is null are counted but not sent.
         */
        protected int processCurrentSelection()
        {
            TSSwingSearchFieldItem searchField = TSSwingSearchFieldItem.this;
            TSAbstractMappedModelView view = (TSAbstractMappedModelView) searchField.getView();            
            int[] indices = searchField.getSelectedResultItemIndices();
            
            for (int i = 0 ; i < indices.length ; i++)
            {
                int index = indices[i];
                TSModelSearchResult item = searchField.getResultItem(index);
                
                if (item != null && searchField.isResultItemIndexSelected(index))
                {
                    processResultItem(view.getModule().getTags(), item, searchField.isResultItemIndexSelected(index));
                }
            }
            
            return indices.length;
        }

        /**
         * A null result is skipped. The fourth argument is the negation of
         * isDisableDeselectAllInFiredEvents, so it is false while the receiver clears the list.
         */
        protected void processResultItem(Set<String> tags, TSModelSearchResult result, boolean isSelected)
        {
            if (result != null)
            {
                TSSwingSearchFieldItem searchField = TSSwingSearchFieldItem.this;
                TSModelElement element = result.getModelElement();
                
                if (isSelected)
                {
                    searchField.getModelSelection().incrementSelection
                    (
                        element, 
                        tags, 
                        false, 
                        !searchField.isDisableDeselectAllInFiredEvents(), 
                        null
                    );
                }
                else
                {
                    searchField.getModelSelection().decrementSelection
                    (
                        element, 
                        tags, 
                        false, 
                        !searchField.isDisableDeselectAllInFiredEvents(), 
                        null
                    );
                }
            }
        }
        
    }
    
    /**
     *
     * Whenever the model view's element selection changes, this class will be responsible in updating the search item results.
     *
     */
    protected class TSModelSelectionReceiver extends TSModelSelectionChangeAdapter
    {
        private static final long serialVersionUID = 1L;
        
        TSModelSelectionReceiver()
        {
            super();
        }
        
        @Override
        public void selectionChanged(TSModelSelectionChangeEvent event)
        {
            TSSwingSearchFieldItem searchField = TSSwingSearchFieldItem.this;
            
            // The receiver reacts only to events that did not come from this field, that ask to
            // deselect all, and that were made without a modifier key. A modifier-extended
            // selection keeps the list selection.
            if (!searchField.isSearchFieldEventOriginator() && event.shouldDeselectAll() && !event.wasModifierKeyPressed())
            {
                // Not coming from search results.
                // Make sure no search result items are selected if a new selection
                // was made on the view outside the search box and it's not extending this selection.
                boolean wasDisabled = searchField.isDisableDeselectAllInFiredEvents();
                // Clearing the list fires TSModelSelectionSender, which decrements the previously
                // chosen elements. With this flag set, those decrements are fired with the
                // deselect-all argument false.
                searchField.setDisableDeselectAllInFiredEvents(true);
                
                try
                {
                    // If the selection event came from somewhere other than this search field
                    searchField.clearResultListSelection();

                    // It's possible that this receiver will be called when the result pane is still forced to stay open
                    searchField.setForceResultPaneStayOpen(false);
                    // The pane could still be forced open by a sender update that is not yet
                    // released. The flag is reset first, otherwise hideResultPane would do
                    // nothing.
                    searchField.hideResultPane();
                }
                finally
                {
                    // This is the same outer-instance flag that was set above. It is restored even
                    // if hiding throws.
                    setDisableDeselectAllInFiredEvents(wasDisabled);
                }
            }
        }
    }

    public static final String DEFAULT_TOOLTIP_TEXT = null;
    public static final String DEFAULT_NO_RESULTS_TEXT = "No results";
    public static final String DEFAULT_SEARCH_CONFIGURATION = null;
    public static final TSEImage DEFAULT_SEARCH_ICON = null;
    public static final TSEImage DEFAULT_CANCEL_ICON = null;
    
    // Defaults for graphics
    public static final Color DEFAULT_CATEGORY_TEXT_COLOR = Color.gray;
    public static final Color DEFAULT_DISPLAY_TEXT_COLOR = Color.black;
    public static final Color DEFAULT_RESULT_SELECTION_COLOR = new Color(189, 220, 255);

    public static final TSIconPosition DEFAULT_SEARCH_ICON_POSITION = TSIconPosition.Left;
    public static final TSIconPosition DEFAULT_CANCEL_ICON_POSITION = TSIconPosition.Right;
    
    public static final boolean DISPLAY_ALL_SEARCH_FIELD_OPTIONS = false;
    
    /**
     * Overall non-focused or focused visible toolbar search component.
     */
    private Component toolbarComponent;
    
    /**
     * The view this search field item searches in.
     */
    protected TSModelView view;
    
    /**
     * Text field shown to the user for the search operation.
     */
    private JTextField searchTextField;
    
    /**
     * Cancel icon label.
     */
    private JLabel cancelIconLabel;
    
    /**
     * Search icon label.
     */
    private JLabel searchIconLabel;
    
    /**
     * Result pane list component.
     */
    private JList<TSModelSearchResult> resultListComponent;
    
    /**
     * See {@link #createNoResultComponent()}.
     */
    private JComponent noResultComponent;

    /**
     * Popup result pane.
     */
    private TSRoundedDropShadowPopup resultPane;
    
    /**
     * If true, don't hide result pane as closing it arbitrarily. However when a selection is made through the result pane, this should be set to false (so the user does not have to hit search twice). 
     */
    private boolean forceResultPaneStayOpen;
    
    /**
     * Model selection receiver.
     */
    private TSModelSelectionReceiver modelSelectionReceiver;
    
    /**
     * Currently kept reference to the model selection event flux
     */
    protected Disposable modelEventStreamDisposable;
    
    /**
     * The current model selection being used in this engine.
     */
    protected TSModelSelection modelSelection;
    
    /**
     * True while the search field itself changes the model selection, so its own receiver ignores those events.
     */
    protected boolean searchFieldEventOriginator;
    
    /**
     * If true, selection changes fired by the search field do not ask to deselect all.
     */
    private boolean disableDeselectAllInFiredEvents;
    
    // Default placing settings
    public static final int DEFAULT_WIDTH = 180;
    /**
     * With the defaults this is 180 - 10 = 170.
     */
    public static final int DEFAULT_DISPLAY_TEXT_MAX_WIDTH = DEFAULT_WIDTH - 10;
    public static final int DEFAULT_CATEGORY_TEXT_MAX_WIDTH = 50;
    public static final int MINIMUM_WIDTH = 100;
    public static final int DEFAULT_HEIGHT = 20;
    public static final boolean DEFAULT_FIXED_WIDTH = false;
    /**
     * With the defaults this is 180 + 20 = 200.
     */
    public static final int DEFAULT_RESULT_PANE_WIDTH = DEFAULT_WIDTH + 20;
    public static final int DEFAULT_RESULT_PANE_HEIGHT = 300;
    
    // Default messages and texts
    public static final String DEFAULT_BACKGROUND_TEXT = "Search";

}
