package com.ralrotro.view.table.swing;

import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.selection.TSModelSelection;
import com.ralrotro.model.selection.events.TSModelSelectionChangeAdapter;
import com.ralrotro.model.selection.events.TSModelSelectionChangeEvent;
import com.ralrotro.model.selection.events.TSModelSelectionChangeEventData;
import com.ralrotro.model.selection.events.TSModelSelectionChangeListener;
import com.ralrotro.model.shared.evaluator.TSModelEvaluatorManager;
import com.ralrotro.util.TSModifierKeyTracker;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.datastructures.TSHashMap;
import com.ralrotro.util.evaluator.shared.TSEvaluationException;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.behavior.TSViewBehaviorDefinition;
import com.ralrotro.view.behavior.swing.TSSwingToolBar;
import com.ralrotro.view.behavior.swing.TSSwingViewBehavior;
import com.ralrotro.view.manager.TSModelViewManager;
import com.ralrotro.view.manager.TSViewUpdateCallback;
import com.ralrotro.view.swing.TSSwingView;
import com.ralrotro.view.table.TSColumnData;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.TSModelTableViewDefinition;
import com.ralrotro.view.table.TSTableViewTableModel;
import com.ralrotro.view.table.mapping.TSModelToTableMapper;
import com.ralrotro.view.util.TSPerspectivesUtils;
import com.ralrotro.view.util.swing.TSComponent;
import com.ralrotro.view.util.swing.TSSwingModelViewComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Named;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.springframework.context.annotation.Scope;

@Named("TSSwingTableView")
@Scope("prototype")
public class TSSwingTableView extends TSModelTableView implements TSSwingView<TSSwingModelViewComponent>, MouseListener, TableColumnModelListener {
	
	/**
	 * the swing component
	 */
	private TSSwingModelViewComponent swingModelViewComponent;
	
	/**
	 * the table component
	 */
	private JTable table;
	
	/**
	 * the scrollpane.
	 */
	private JScrollPane tableScrollPane;

	/**
	 * model selection listener to send events.
	 */
	private TSModelSelectionSender selectionSendinglistener;
	
	/**
	 * Most recent selection.
	 */
	private Collection<TSAttributedObject> latestModelElementSelection;
	
	/**
	 * The sorting listener used to listen for sort events.
	 */
	protected TSSortingListener sortingListener;
	
	private boolean sortOrderChanged;
	
	private boolean isLocalSelection;

	public TSSwingTableView(TSModelTableViewDefinition definition) {
		this(definition, null, TSUserAgent.Swing);
	}

	/**
	 * Constructor.
	 * 
	 * @param model
	 *        the model
	 */
	public TSSwingTableView(TSModelTableViewDefinition definition, TSModel model, TSUserAgent userAgent) {
		// Order matters: the widget must exist before asWidget is used, and listeners are attached
		// so deferred updates run once it is shown. The table is built before the scroll pane
		// wraps it. The behavior comes last because it is given this fully built view.
		super(definition, model, userAgent);
		this.swingModelViewComponent = newSwingComponent();
		JComponent jComponent = asWidget();
		// These listeners trigger the deferred update recorded by updateView while hidden.
		jComponent.addComponentListener(this.newComponentViewUpdateListener());
		jComponent.addHierarchyListener(newHierarchyListener());
		table = newTable();
		configureRendering(table);
		configureTableListeners(table);
		tableScrollPane = new JScrollPane(getTable());
		this.swingModelViewComponent.add(tableScrollPane);
		this.swingModelViewComponent.invalidate();
		// TSModelSelectionSender reads modifier state from this shared tracker, because list
		// selection events carry no key state.
		registerKeyTracker(this.swingModelViewComponent);
		setViewBehaviorDefinition(definition.getViewBehavior());
        
	}

	public TSSwingTableView(TSModelTableViewDefinition definition, TSUserAgent userAgent) {
		this(definition, null, userAgent);
	}

	public TSSwingTableView(TSModelTableViewDefinition definition,
			TSModel model) {
		this(definition, model, TSUserAgent.Swing);
	}

	protected void registerKeyTracker(JComponent component) {
		TSModifierKeyTracker.getInstance().register(component);
	}

	protected void configureRendering(JTable tableComponent) {
		// Multiple intervals are allowed; the selection sender handles gaps by testing each row.
		tableComponent.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableComponent.setRowSelectionAllowed(true);
		tableComponent.setColumnSelectionAllowed(false);
	}

	protected void configureTableListeners(JTable tableComponent) {
		tableComponent.getColumnModel().addColumnModelListener(this);
		// The sorting listener must exist before initComponent calls setSortable, which attaches
		// it to the header.
		sortingListener = new TSSortingListener();
		registerSelectionListener(tableComponent);
		tableComponent.addMouseListener(this);
	}
	

	/**
	 * @see com.ralrotro.view.TSModelView#init()
	 */
	@Override
	public void init() {
		super.init();

        // Call init on objects that are necessary prior
        // to making calls to this class.
        initComponent();
	}
	
	/**
	 * Initializes components used in this class.
	 *
	 */
	protected void initComponent() {
		setSortable(getViewDefinition().isSortable());
		setColumnsReorderable(getViewDefinition().isColumnsReorderable());
		setIncludesTableHeader(getViewDefinition().isIncludesTableHeader());
	}
	
	/**
	 * Empties the viewport, scroll pane and widget and strips every component and hierarchy
	 * listener, including the deferred-update listeners, before the superclass closes.
	 */
	public void close(){
	    this.asWidget().removeAll();
	    JScrollPane scrollPane = getTableScrollPane();
	    for(Component component : scrollPane.getComponents()){
	        if(component instanceof JViewport){
	            ((JViewport)component).removeAll();
	        }
	    }
	    scrollPane.removeAll();
	    for(ComponentListener listener : this.asWidget().getComponentListeners()){
	        this.asWidget().removeComponentListener(listener);
	    }
	    for(HierarchyListener listener : this.asWidget().getHierarchyListeners()){
	        this.asWidget().removeHierarchyListener(listener);
	    }
	    super.close();
	}
	


	public void mouseClicked(MouseEvent event) {
	}

	public void mousePressed(MouseEvent event) {
		// Popup triggers are checked on both press and release because platforms differ in which
		// event is the trigger.
		if (event.isPopupTrigger()) {
			showContextMenu(event);
		}
	}

	public void mouseReleased(MouseEvent event) {
		if (event.isPopupTrigger()) {
			showContextMenu(event);
		}
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	/**
	 * Shows the context menu for the row under the mouse.
	 * 
	 * The context menu is showed only if there is at least one perspective
	 * action that is allowed in the current scene context.
	 * 
	 * @param event
	 */
	public void showContextMenu(MouseEvent event) {
        	if(getViewDefinition().getViewBehavior() != null) {
		        int row = table.rowAtPoint(event.getPoint());
		        if ((row >= 0) && (row < table.getRowCount())) {
			       // use JTable's cellEditor stopCellEditing.
			       stopEditing();
                   // A right click on an already selected row, or any trigger with Ctrl or Shift,
                   // adds the row so the menu acts on the whole selection. Otherwise the clicked
                   // row replaces the selection.
                   if ((SwingUtilities.isRightMouseButton(event) && isRowSelected(row))
                           || event.isControlDown() || event.isShiftDown()) {
                       table.addRowSelectionInterval(row, row);
                   } else {
                       table.setRowSelectionInterval(row, row);
                   }
			       JPopupMenu contextMenu = getViewBehavior().getContextMenuPopup(getSelectedRowTags());
                   // A menu with no items is not shown.
                   if (contextMenu.getComponentCount() > 0) {
                   		contextMenu.show(table, event.getX(), event.getY());
                   }
		        }
        	}
	}

	@SuppressWarnings("unchecked")
    public void addToolbarsToView() {
	    JComponent jComponent = this.asWidget();
		// Add the toolbars to this view
	    if(getViewDefinition().getViewBehavior() != null 
	            && ! getViewDefinition().getViewBehavior().getToolbars().isEmpty() 
	            && jComponent.getComponentCount() == 1) {
            // make sure that the view behavior is initialized.
            if (getViewBehavior() == null) {
                setViewBehaviorDefinition(getViewDefinition().getViewBehavior());
            }
            
    		Map<String, JPanel> innerBarPanes = new TSHashMap<>(4);
    		
    		// Create the north, east, west, and south bar panes and layout
    		// the toolbars.
    		JPanel pane = new JPanel();
    		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
    		// The keys double as BorderLayout constraint names, and each embedded toolbar's
    		// location must be one of these four.
    		innerBarPanes.put("North", pane);
    		pane = new JPanel();
    		pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
    		innerBarPanes.put("South", pane);
    		pane = new JPanel();
    		pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
    		innerBarPanes.put("East", pane);
    		pane = new JPanel();
    		pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
    		innerBarPanes.put("West", pane);

    		// Add the toolbars to the view.
    		List<TSSwingToolBar> toolbars = getViewBehavior().getToolbars();
    		for (TSSwingToolBar toolBar : toolbars) {
    		    // Set the perspective actions.
                toolBar.updateToolbarComponent(Collections.<String>emptyList());

    			// Add the toolbar component to the appropriate location.
                if (toolBar.getDefinition().isEmbedded()) {
        			innerBarPanes.get(toolBar.getDefinition().getLocation()).add(toolBar.getToolbarComponent());
        			((JComponent)toolBar.getToolbarComponent()).setAlignmentX(0f);
        			((JComponent)toolBar.getToolbarComponent()).setAlignmentY(0f);
                }
    		}

    		// Add the toolbar panes to the view.
    		for (Map.Entry<String, JPanel> entry : innerBarPanes.entrySet()) {
    		    // All four panes are added, including empty ones.
    		    jComponent.add(entry.getValue(), entry.getKey());
    		}
	    }
	}
	
	public void removeToolbarsFromView() {
		if (getViewDefinition() != null && getViewDefinition().getViewBehavior() != null 
	            && !getViewDefinition().getViewBehavior().getToolbars().isEmpty()
                && (this.swingModelViewComponent.getComponentCount() > 1)) {
	        
            Component[] children = this.swingModelViewComponent.getComponents();
            for (Component child : children) {
                // Everything except canvases and scroll panes is removed, which takes out the four
                // bar panes added by addToolbarsToView.
                if (!((Object) child instanceof TSSwingCanvas || child instanceof JScrollPane )) {
                    this.swingModelViewComponent.remove(child);
                }
            }	        
	    }
	}

	/**
	 * This tells each tool bar to update its contents.
	 */
	protected void updateToolbars() {
	    if(getViewDefinition().getViewBehavior() != null) {
    		TSSwingToolBar toolbar;
    	    for (String toolbarName : getViewBehavior().getDefinition().getToolbarNames()) {
    	        toolbar = getViewBehavior().updateToolbar(toolbarName, getSelectedRowTags());
    	        toolbar.getToolbarComponent().revalidate();
    	        toolbar.getToolbarComponent().repaint();
    	    }
	    }
	}
	
	public TSSwingModelViewComponent getSwingComponent() {
	    return asWidget();
	}

	/**
	 * Returns the swing model view component.
	 */
	@Override
	public TSSwingModelViewComponent asWidget() {
		return this.swingModelViewComponent;
	}
	
	/**
	 * Gets the Swing table component.
	 * 
	 * @return The initialized table.
	 */
	public JTable getTable() {
		return table;
	}

	/**
	 * Repaint the table.
	 * 
	 *
	 */
	public void repaint() {
		table.repaint();
	}
	
	/**
	 * Returns the table view's table model.
	 * 
	 * @return The table model.
	 */
	public TSTableViewTableModel getTableModel() {
		// Returns null when the table's model is not the wrapper created by convertToTableModel.
		if (table != null && table.getModel() instanceof TSSwingTableViewTableModel) {
			return ((TSSwingTableViewTableModel) table.getModel()).getTableViewTableModel();
		}
		return null;
	}

	/**
	 * Return a reference to the Swing table model.
	 * 
	 * @return Swing table model.
	 */
	public TSSwingTableViewTableModel getSwingTableModel() {
		return table.getModel() instanceof TSSwingTableViewTableModel ? (TSSwingTableViewTableModel)table.getModel() : null;
	}
	
	@Override
	public TSSwingViewBehavior getViewBehavior() {
	    return (TSSwingViewBehavior)super.getViewBehavior();
	}

	/**
	 * Registers a selection listener with the table.
	 * 
	 * @param tableComponent
	 *            The table.
	 */
	protected void registerSelectionListener(
			JTable tableComponent) {
		selectionSendinglistener = new TSModelSelectionSender();
		tableComponent.getSelectionModel().addListSelectionListener(selectionSendinglistener);
	}
	
	/**
	 * Registers a selection listener to the internal table.
	 * 
	 */
	protected void registerSelectionListener() {
		registerSelectionListener(getTable());
	}

    /**
	 * Creates and returns a new <code>TSModelSelectionChangeListener</code>.
	 * Subclasses can override to return a custom listener.<p>
	 * 
	 * @return
	 *        the listener
	 * 
	 * @see com.ralrotro.model.selection.events.TSModelSelectionChangeListener
	 */
	protected TSModelSelectionChangeListener createSelectionChangeListener() {
	    return new TSModelSelectionReceiver();
    }
	
	/**
	 * Scrolls to the highlighted row, that is the row with the lowest index.
	 *
	 */
	protected void scrollToHighlightedRow() {
		// Starting minRow at the last row makes the loop find the lowest highlighted index; for
		// highlighted rows {7, 3, 12}, it finds row 3. With nothing highlighted, no scrolling
		// occurs.
		int lastRow = getTableModel().getRowCount() - 1;
		int minRow = lastRow;
		int row;
		HashSet<Integer> highlightedRows = getTableModel().getHighlightedRows();

		for (Iterator<Integer> iter = highlightedRows.iterator(); iter.hasNext();) {
			row = iter.next().intValue();
			if (row < minRow) {
				minRow = row;
			}
		}

		if (highlightedRows.size() > 0) {
			Rectangle rect = getTable().getCellRect(minRow, 0, true);
			getTable().scrollRectToVisible(rect);
	
			// The view port is scrolled and the rectangle is visible,
			// however, we may have scrolled to a location where the
			// particular node is not the top of the viewport -- if
			// this is the case adjust the first row to that.
			int rowIndex = table.rowAtPoint(getTableScrollPane().getViewport().getViewPosition());
			if (rowIndex != minRow) {
				getTable().scrollRectToVisible(getTable().getCellRect((minRow - rowIndex) - 1 + minRow, 0, true));
			}
		}
	}

	/**
	 * Returns the columns selected in the table.
	 * 
	 * @return an array of columns selected.
	 */
	public int[] getSelectedColumns() {
		return table.getColumnModel().getSelectedColumns();
	}
	
	/**
	 * Returns the number of columns.
	 * 
	 * @return the number of columns.
	 */
	public int getColumnCount() {
		return table.getColumnCount();
	}
	
	/**
	 * Updates the table model.
	 * 
	 * @param tableModel
	 *            A table model.
	 */
	public void setTableModel(
			TSTableViewTableModel tableModel) {
		table.setModel(convertToTableModel(tableModel));
	}

	/**
	 * Converts to the appropriate table model for this view.
	 * It assumes that the view knows what type it is and therefore,
	 * knows the kind of table model it needs.
	 * 
	 * @param tableModel
	 *            A table model.
	 * @return The view table model that the view initially was
	 * constructed for.  The input model is then wrapped.
	 */
	protected TableModel convertToTableModel(
			TSTableViewTableModel tableModel) {
		return new TSSwingTableViewTableModel(tableModel);
	}

	/**
	 * Returns the rows selected in the table.
	 *
	 * @return an array of rows selected.
	 */
	public int[] getSelectedRows() {
		return table.getSelectedRows();
	}

	/**
	 * Adds a row selection interval. See JTable for more details.
	 * 
	 * @param startRow
	 *            The start row.
	 * @param endRow
	 *            The end row.
	 */
	public void addRowSelectionInterval(
			int startRow, int endRow) {
		table.addRowSelectionInterval(startRow, endRow);
	}
	
	/**
	 * Adds column selection interval. See JTable for more details.
	 * 
	 * @param startCol
	 *            The start columns for the selection.
	 * @param endCol
	 *            The end columns for the selection.
	 */
	public void addColumnSelectionInterval(
			int startCol, int endCol) {
		table.getColumnModel().getSelectionModel().addSelectionInterval(startCol, endCol);
	}

	/**
	 * Sets sorting on or off. If a table header is attached, the sorting
	 * listener is updated immediately.
	 * 
	 * @param sortable
     *            The flag to set sorting on or off.  If true, sorting is enabled on columns.
	 */
	public void setSortable(boolean sortable) {
		// The sorting listener is removed first so it is never registered twice. The flag is
		// stored in the definition even without a header, so setIncludesTableHeader can attach the
		// listener later.
		JTableHeader tableHeader = getTable().getTableHeader();
		if (tableHeader != null) {
			tableHeader.removeMouseListener(sortingListener);
		}
		getViewDefinition().setSortable(sortable);
		if (sortable && tableHeader != null) {
			tableHeader.addMouseListener(sortingListener);
		}
	}
	
	/**
	 * Sets the reorderable property for a component's column. See JTableHeader
	 * for more details.
	 * 
	 * @param columnsReorderable
	 *            The <code>TSTableViewTable</code> reorderable.
	 */
	public void setColumnsReorderable(boolean columnsReorderable) {
		getViewDefinition().setColumnsReorderable(columnsReorderable);
		if (table.getTableHeader() != null) {
			table.getTableHeader().setReorderingAllowed(columnsReorderable);
		}
	}

	/**
	 * Measured once, from default scroll bars, when the class is loaded.
	 */
	private static int HORIZONTAL_SCROLLBAR_HEIGHT = (new JScrollBar(JScrollBar.HORIZONTAL)).getPreferredSize().height;
	private static int VERTICAL_SCROLLBAR_WIDTH = (new JScrollBar(JScrollBar.VERTICAL)).getPreferredSize().width;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Sets a fixed size, because preferred, minimum and maximum are all set to the same value. The
	 * dummy tables assume the real table's row height matches a default JTable's. For example,
	 * with 3 to 10 rows and a 16-pixel row height, the body is clamped to 48..160 pixels, and a
	 * 400-pixel table becomes 160 plus the header height.
	 */
	public void setPreferredSize(int minWidth, int maxWidth, int minNumberOfRows, int maxNumberOfRows) {
	    JTable table = (JTable)(this.tableScrollPane.getViewport().getView());
	    if (table != null) {
	        // heights for maximum and minimum number of rows.
	        // use dummy table objects to fool LayoutManager to
	        // compute required height.
	        int maxTableHeight = (new JTable(maxNumberOfRows,1)).getPreferredSize().height;
	        int minTableHeight = (new JTable(minNumberOfRows,1)).getPreferredSize().height;
	        
	        // find width for the preferred size.
	        int width = (int)Math.min((table.getPreferredSize().getWidth()), maxWidth);
	        // The minimum is applied last, so if minWidth exceeds maxWidth, minWidth wins; the
	        // same holds for the row limits below.
	        width = Math.max(width, minWidth);
	        
	        // find heights for the preferred size.
	        int height = (int)Math.min((table.getPreferredSize().getHeight()), maxTableHeight);
		    height = Math.max(height, minTableHeight);

		    if (table.getTableHeader() != null) {
			    height += table.getTableHeader().getPreferredSize().height;
		    }
		    
		    // find the scroll bar sizes and adjust the
		    // width/height of the preferred size accordingly.
		    
		    int hScrollBarSize = 0;
	        double tableWidth = table.getPreferredSize().getWidth();
	        // A table wider than maxWidth scrolls horizontally, so room is added for that bar; the
	        // vertical bar is added when the body plus that bar exceeds the maximum height.
	        if (tableWidth > maxWidth) {
		        hScrollBarSize = HORIZONTAL_SCROLLBAR_HEIGHT;
	        }
	        int vScrollBarSize = 0;
	        int tableHeight = (int)table.getPreferredSize().getHeight();
	        if (tableHeight + hScrollBarSize > maxTableHeight) {
		        vScrollBarSize = VERTICAL_SCROLLBAR_WIDTH;
	        }
	        
		    // get the insets of this component.  add them as well.

		    Insets insets = tableScrollPane.getInsets();
		    
		    Dimension preferredSize = new Dimension(width + insets.left + insets.right + vScrollBarSize,
			    height + insets.top + insets.bottom + hScrollBarSize);
            JComponent jComponent = this.asWidget();
		    jComponent.setPreferredSize(preferredSize);
		    jComponent.setMinimumSize(preferredSize);
		    jComponent.setMaximumSize(preferredSize);
        }
	}

	/**
	 * Gets the table scroll pane object.
	 * 
	 * @return A <code>JScrollPane</code> object.
	 */
    public JScrollPane getTableScrollPane() {
		return this.tableScrollPane;
	}

	/**
	 * Attaches or removes the table header.
	 * 
	 * @param includesTableHeader
     *            true to attach a table header, false to remove it.
	 */
	public void setIncludesTableHeader(boolean includesTableHeader) {
	    // Nothing is done when the value already matches the definition, so the call from
	    // initComponent leaves the constructed header as it is.
	    if (getViewDefinition().isIncludesTableHeader() != includesTableHeader) {
	        getViewDefinition().setIncludesTableHeader(includesTableHeader);
	        if (includesTableHeader && table instanceof TSTableViewTableComponent) {
	        	// reattach the table header, table headers.
	            ((TSTableViewTableComponent)table).attachCustomTableHeader();
			    JTableHeader tableHeader = table.getTableHeader();
			    tableHeader.setReorderingAllowed(getViewDefinition().isColumnsReorderable());
			    if (getViewDefinition().isSortable()) {
				    tableHeader.addMouseListener(sortingListener);
			    }
		    }
		    else {
		        table.setTableHeader(null);
		    }
	    }
	}
	
	/**
	 * Clears the selection.
	 *
	 */
	public void clearSelection() {
		// JTable.clearSelection notifies the selection listener, which deselects the previously
		// stored elements in the model selection. The stored selection is then dropped so a later
		// event has nothing left to deselect.
		table.clearSelection();
		latestModelElementSelection = null;
		updateToolbars();
	}

	/**
	 * @see javax.swing.JTable#isRowSelected(int)
	 */
	public boolean isRowSelected(int row) {
		return table.isRowSelected(row);
	}
	
	/**
	 * @see com.ralrotro.view.table.TSModelTableView#removeRowSelectionInterval(int, int)
	 */
	public void removeRowSelectionInterval(int startRow, int endRow) {
		table.removeRowSelectionInterval(startRow, endRow);
	}
	
    public void setViewBehaviorDefinition(TSViewBehaviorDefinition tsViewBehaviorDefinition) {
        setViewBehavior(new TSSwingViewBehavior(tsViewBehaviorDefinition, this));
    }
	
	
	
	/**
	 * Returns a new table instance.
     * <p>
     * Extenders can override to create and return a custom table
     * component.
	 * 
	 * @return the new table
	 */
	protected JTable newTable() {
		// When no model is set yet, 32 is passed to newTableModel.
		int elementCount = getModel() != null ? getModel().getNumberOfModelElements() : 32;
		return new TSTableViewTableComponent(newTableModel(elementCount),this) {
			private static final long serialVersionUID = 257466741652464801L;

			/**
			 * Returns a toolitp for the specified mouse event location.
			 */
			public String getToolTipText(MouseEvent event) {
		        String tooltip = null;
		        Point p = event.getPoint();
		        int rowIndex = rowAtPoint(p);
		        int colIndex = columnAtPoint(p);
		        
		        Object propertyValue = null;
		        // A column with a tooltip expression evaluates it against the row's model element
		        // and shows the HTML-formatted result; a null or empty result gives no tooltip.
		        if (rowIndex >= 0 && colIndex >= 0) {
		                propertyValue = TSSwingTableView.this.getTableModel().getColumn(convertColumnIndexToModel(colIndex)).getProperty(TSColumnData.TOOLTIP_TEXT).getValue();
		        }
		        
		        if(propertyValue == null && rowIndex >= 0 && colIndex >= 0) {
		                Component cell = prepareRenderer(this.getCellRenderer(rowIndex, colIndex), rowIndex, colIndex);
		                // Without an expression, the cell text is shown only when the rendered
		                // cell is at least as wide as its column.
		                if (cell.getPreferredSize().getWidth() >= getColumnModel().getColumn(colIndex).getWidth()) {
		                        TableModel model = this.getModel();
		                        Object text = model.getValueAt(rowIndex, convertColumnIndexToModel(colIndex));
		                        if (text != null) {
			                    	tooltip = text.toString();
			                    }
		                }
		        } else if (propertyValue != null && rowIndex >= 0) {
		        	TSAttributedObject attributedObject = TSSwingTableView.this.getMapper().getModelElement(rowIndex);
		        	Object text = TSModelEvaluatorManager.evaluate(propertyValue.toString(), attributedObject);
		        	if (text != null && !"".equals(text)) {
		        	    tooltip = TSPerspectivesUtils.formatTooltipHtml(text.toString());
		        	}
		        }
		        
		        return tooltip;
			}
		};
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrotro.view.TSModelView#onPostInternalUpdateView()
	 */
	@Override
	protected void onPostInternalUpdateView() {
  		super.onPostInternalUpdateView();
  		afterInternalUpdateView();
	}
	
	/**
	 * Updates the highlighting after a view update and scrolls to the
	 * highlighted row.
	 */
	protected void afterInternalUpdateView() {
		// A highlight mode of 0 turns highlighting off.
		if (getViewDefinition().getHighlightMode() != 0) {
			// Highlighting is skipped during a sort-driven update unless a delayed global update
			// is pending. The scroll is queued with invokeLater so it runs after the table has
			// processed the updated rows.
			if (isPerformDelayedGlobalUpdate() || ! isSortOrderChanged()) {
				updateHighlighting();
				EventQueue.invokeLater(new Runnable() {
		
					@Override
					public void run() {
						scrollToHighlightedRow();
					}
					
				});
			}
		}
		JComponent jComponent = this.asWidget();
        jComponent.repaint();
	}
	
	/**
	 * Updates the highlighting in the view by obtaining the selected elements
	 * from the model selection context and then highlighting the corresponding
	 * rows.
	 */
	protected void updateHighlighting() {
	    // All rows are cleared first. A selected element is highlighted only under tags that its
	    // own tags contain; a tag evaluation failure is logged and that element is skipped.
	    clearHighlighting();

	    String tag;
	    for (Iterator<String> iter = getViewDefinition().getRowTags().iterator(); iter.hasNext();) {
	        tag = iter.next();
		    // update table components, i.e. rows that are visible.
	        for (Iterator<TSAttributedObject> selectedAttributedObjectsIter = getModelSelection().getSelectedAttributedObjects(tag).iterator(); selectedAttributedObjectsIter.hasNext();) {
	            TSAttributedObject attributedObject = selectedAttributedObjectsIter.next();
	            if (attributedObject instanceof TSModelElement) {
	                TSModelElement element = (TSModelElement)attributedObject;
	                
		            // check to see if the lists of tags associated with
		            // the element match with the view definitions tags.
		            Set<String> tagSet = null;
					try {
						tagSet = getTagsOfElement(element);
			            if (tagSet.contains(tag)) {
			                setHighlighted(element, true);
			            }
					}
					catch (TSEvaluationException e) {
				        TSLogger.error(getClass(), "Could not evaluate tag expression.");
					}

		        }
	        }
	    }
	}
	
	/**
	 * For the passed in object, all the rows are set as highlighted, via the table model.
	 * 
	 * @param modelElement - object owning the rows to highlight.
	 * @param highlighted - flag, true for highlighted objects, false otherwise
	 */
	protected void setHighlighted(TSModelElement modelElement, boolean highlighted) {
	    // One element can map to several rows, and all of them are set.
	    getMapper().getRowIndex(modelElement).forEach(rowIndex -> getTableModel().setHighlighted(rowIndex, highlighted));
	}
	
	/**
	 * Clears highlighting from view.
	 */
	protected void clearHighlighting() {
		for (int row = 0; row < getTable().getRowCount(); row++) {
			getTableModel().setHighlighted(row, false);
		}
	}
	
	/**
	 * If table is not visible/showing, then will defer the update for future.
	 */
	public void updateView() {
		// While hidden, with delayed updates enabled, the update is only marked pending; the
		// component and hierarchy listeners call updateView again once the widget is showing.
		if (getViewDefinition().isDelayUpdatesWhenHidden() && ! this.asWidget().isShowing()) {
			setPerformDelayedGlobalUpdate(true);
		}
		else {
			super.updateView();
		}
	}
	
	/**
	 * If table is not visible/showing, then will defer the update for future.
	 */
	public void updateView(TSModelElement attributedObject) {
		if (getViewDefinition().isDelayUpdatesWhenHidden() && ! this.asWidget().isShowing()) {
			setPerformDelayedGlobalUpdate(true);
		}
		else {
			super.updateView(attributedObject);
		}
	}

	/**
	 * Currently unused.  Allows intercepting column added events.
	 */
	public void columnAdded(TableColumnModelEvent e) {
	}

	/**
	 * Currently unused.  Allows intercepting column margin events.
	 */
	public void columnMarginChanged(ChangeEvent e) {
	}

	/**
	 * Allows intercepting column move events.
	 */
	public void columnMoved(TableColumnModelEvent e) {
		// Every column move reported by the column model is passed on to the view definition.
		getViewDefinition().columnMoved(e.getFromIndex(), e.getToIndex());
	}

	/**
	 * Allows intercepting column removed events.
	 */
	public void columnRemoved(TableColumnModelEvent e) {
	}

	/**
	 * Allows intercepting column selection events.
	 */
	public void columnSelectionChanged(ListSelectionEvent e) {
	}

	
	/**
	 * Notification that the given column was resized.  This method will 
	 * look up the TSColumnData of the columnName specified and set the
	 * preferred size for rendering the column on initial drawing of it.
	 *
	 * @param columnName
	 *				the column name to look up.
	 * @param newWidth
	 *				the new size for the column.
	 */
	public void onColumnResized(String columnName, int newWidth) {
		// Resizes of columns the definition does not know are ignored.
		TSColumnData data = getViewDefinition().getColumn(columnName);
		if(data != null) {
			getViewDefinition().getColumn(columnName).setPreferredWidth(newWidth);
		}
	}
	
	protected void setSortOrderChanged(boolean sortOrderChanged) {
		this.sortOrderChanged = sortOrderChanged;
	}

	protected boolean isSortOrderChanged() {
		return sortOrderChanged;
	}

	/**
	 * Handles selection changes originating from the view.
	 * 
	 *
	 */
	private class TSModelSelectionSender implements ListSelectionListener {
		/* (non-Javadoc)
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		public void valueChanged(ListSelectionEvent e) {
			// Adjusting events are ignored, so a drag-selection produces a single model update.
			// Modifier keys count only when the definition enables selecting with modifiers.
			if (!e.getValueIsAdjusting()) {
				boolean modifierKeyPressed = getViewDefinition().isSelectWithModifiers()
					&& (TSModifierKeyTracker.getInstance().isCtrlDown()
						|| TSModifierKeyTracker.getInstance().isShiftDown()
						|| TSModifierKeyTracker.getInstance().isMetaDown());
					isLocalSelection = true;
					processEvent((DefaultListSelectionModel)e.getSource(), modifierKeyPressed);
			}
		}

		/**
		 * Coalescing is forced on, with order preserved, only while the model selection fires
		 * events. The saved flags are restored in the finally block even if processing throws.
		 * Previous elements are deselected by element rather than by row, because the stored
		 * selection holds model elements.
		 */
		private void processEvent(DefaultListSelectionModel model, boolean modifierKeyPressed) {
            TSSwingTableView tableView = TSSwingTableView.this;
			TSModelSelection modelSelection = TSSwingTableView.this.getModelSelection();
			if(model != null && modelSelection != null) {
				// coalesce selection events and make certain the
				// list order is preserved. coalesce should not change
				// first view or last view.
				boolean isFiringEvents = modelSelection.isFiringEvents();
				boolean wasSelectionCoalesced = modelSelection.isCoalesce();
				boolean wasSelectionPreservingOrder = modelSelection.isCoalescingPreservesOrder();
			
				// coalesce events and preserve order.
				if(isFiringEvents) {
					modelSelection.setCoalescingPreservesOrder(true);
					modelSelection.setCoalesce(true);
				}

				try {
					// deselect latest selection first.
					// use latest selection, since paths are not 
					// persistent when they are turned into view objects.
					Collection<TSAttributedObject> latestRowSelection = tableView.latestModelElementSelection;
					// need to deselect previously selected elements.
					if (latestRowSelection != null) {
						TSModelElement modelElement;
						for (Iterator<TSAttributedObject> elementIterator = latestRowSelection.iterator(); elementIterator.hasNext();) {
						    TSAttributedObject attributedObj = elementIterator.next();
							if (attributedObj instanceof TSModelElement) {
								modelElement = (TSModelElement)attributedObj;
								tableView.getMapper().getRowIndex(modelElement)
								         .forEach(rowIndex -> processPath(rowIndex, false, modifierKeyPressed));
							}
						}
					}
					
					// now process current selection.
					int firstRow = model.getMinSelectionIndex();
					int lastRow = model.getMaxSelectionIndex();
					// Only rows still selected between the lowest and highest selection index are
					// processed, so gaps in a multi-interval selection are skipped; with rows 2 to
					// 5 selected except 4, rows 2, 3 and 5 are selected in the model. With no
					// selection both indices are -1 and the loop does not run.
					for (int i = firstRow; i <= lastRow; i++) {
					    
						if(tableView.getTable().isRowSelected(i)) {
						    processPath(i, true, modifierKeyPressed);
						} 
					}
				}
				finally {
					// return state to what was originally.
					modelSelection.setCoalescingPreservesOrder(wasSelectionPreservingOrder);
					modelSelection.setCoalesce(wasSelectionCoalesced);
				}
				
				// The stored selection is refreshed after the flags are restored, so the next
				// event deselects exactly what this one selected.
				tableView.latestModelElementSelection = tableView.getSelectedAttributedObjects();
				updateToolbars();
			}
		}
		
		private void processPath(int row, boolean selected, boolean modifierKeyPressed) {
            TSSwingTableView tableView = TSSwingTableView.this;
            TSModelElement modelElement = tableView.getMapper().getModelElement(row);
            // Rows without a model element are skipped. A tag evaluation failure is logged and
            // leaves that row's model selection unchanged.
            if(modelElement != null) {
                TSModelSelection modelSelection = tableView.getModelSelection();
                
                try {
                    Set<String> tagSet = tableView.getTagsOfRow(row);
                    if (selected) {
                        // Passing the negation of the disable flag means that, while the receiver
                        // clears this table for an external selection, the resulting events do not
                        // ask other views to deselect everything again.
                        modelSelection.incrementSelection(modelElement, tagSet, modifierKeyPressed, !isDisableDeselectAllInFiredEvents(), tableView);
                    }
                    else {
                        modelSelection.decrementSelection(modelElement, tagSet, modifierKeyPressed, !isDisableDeselectAllInFiredEvents(), tableView);
                    }
                }
                catch (TSEvaluationException e) {
                    TSLogger.error(getClass(), "Could not evaluate tag expression.");
                }
            }
		}
	}
	
	/**
	 * Receives selection changes from the model.
	 * 
	 * 
	 */
	protected class TSModelSelectionReceiver extends TSModelSelectionChangeAdapter {
        private static final long serialVersionUID = 1L;

        /* (non-Javadoc)
		 * @see com.ralrotro.model.selection.events.TSModelSelectionChangeAdapter#selectionChanged
		 */
		public void selectionChanged(TSModelSelectionChangeEventData eventData) {
            TSSwingTableView tableView = TSSwingTableView.this;
			TSAttributedObject attributedObject = eventData.getAttributedObject();
			if (attributedObject instanceof TSModelElement) {
				// The event manager's coalesce state is forced on during highlighting and restored
				// in finally.
				boolean wasCoalesced = tableView.getEventManager().isCoalesce();
				tableView.getEventManager().setCoalesce(true);
				try {
					highlightObjects((TSModelElement)attributedObject);
				}
				finally {
					tableView.getEventManager().setCoalesce(wasCoalesced);
				}
			}
		}

		/**
		 * Highlights the given objects.
		 * 
		 * @param modelElement
         *        the object to highlight
		 */
		protected void highlightObjects(TSModelElement modelElement) {
            TSSwingTableView tableView = TSSwingTableView.this;
			TSModelToTableMapper mapper = tableView.getMapper();
			Set<Integer> highlightedRows = new LinkedHashSet<Integer>();

			// A row already highlighted under an earlier tag is skipped for later tags, so a later
			// tag under which the element is not selected cannot unhighlight it. For example, an
			// element selected under tag A but not B, on row 4, stays highlighted. A selected
			// element's row whose tags lack the current tag is left unchanged.
			for (String tag : tableView.getViewDefinition().getRowTags()) {
                boolean isSelected = tableView.getModelSelection().isSelected(modelElement, tag);
			    mapper.getRowIndex(modelElement)
			          .stream()
			          .filter(r -> !highlightedRows.contains(r))
			          .forEach(row -> {
                            if (isSelected) {
                                try {
                                    Set<String> tagSet = tableView.getTagsOfRow(row);
                                    if (tagSet.contains(tag)) {
                                        highlightedRows.add(row);
                                        tableView.getTableModel().setHighlighted(row, true);
                                    }
                                }
                                catch (TSEvaluationException e) {
                                    TSLogger.error(getClass(), "Could not evaluate tag expression.");
                                }
                            }
                            else {
                                tableView.getTableModel().setHighlighted(row, false);
                            }
			          });
			}
		}

        /* (non-Javadoc)
		 * @see com.ralrotro.model.selection.events.TSModelSelectionChangeAdapter#selectionChanged(com.ralrotro.model.selection.events.TSModelSelectionChangeEvent)
		 */
		public void selectionChanged(TSModelSelectionChangeEvent event) {
            TSSwingTableView tableView = TSSwingTableView.this;
			// Highlighted rows are copied before handling so the code can tell afterwards whether
			// the highlight set changed.
			Set<Integer> previouslyHighlightedRows = new LinkedHashSet<Integer>();
			previouslyHighlightedRows.addAll(tableView.getTableModel().getHighlightedRows());

			if (tableView.getViewDefinition().isDeselectAllOnExternalSelection()) {
			    // Only an external selection that asks for deselect-all, made without a modifier
			    // key, clears this table. The disable flag is set meanwhile and restored in
			    // finally, so the selection events fired by the clear do not request another
			    // global deselect.
			    if ((event.getSourceView() != tableView) && (event.shouldDeselectAll()) && !event.wasModifierKeyPressed()) {
				    boolean wasDisabled = isDisableDeselectAllInFiredEvents();
					setDisableDeselectAllInFiredEvents(true);
					try {
					    tableView.clearSelection();
					}
					finally {
						setDisableDeselectAllInFiredEvents(wasDisabled);
					}
			    }
			}
			super.selectionChanged(event);

			if (event.shouldDeselectAll()) {
				// Scrolling happens only for selections from other views, when auto-scroll is
				// enabled and the highlighted rows actually changed.
				if ((event.getSourceView() != tableView) && tableView.getViewDefinition().getAutoScrollToHighlighted()) {
					if (!tableView.getTableModel().getHighlightedRows().equals(previouslyHighlightedRows)) {
						scrollToHighlightedRow();
					}
				}
			}
			
			tableView.getTable().repaint();
			isLocalSelection = false;
		}
	}


	/**
	 * Listener attached to the header. Listens on all mouse clicks and processes
	 * sort conditions.
	 * 
	 *
	 */
	private class TSSortingListener extends MouseAdapter {
	    /* (non-Javadoc)
         * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
         */
        public void mouseClicked(MouseEvent e) {
            TSSwingTableView tableView = TSSwingTableView.this;
            JTable table = tableView.getTable();
            TableColumnModel columnModel = table.getColumnModel();
            int column = columnModel.getColumnIndexAtX(e.getX());
            // getColumnIndexAtX returns -1 outside any column.
            if (isColumnSortable(tableView, column)) {
                // a sort necessitates deselecting all.
                // obtain the column name and changes the sort properties on the view definition.
                String newSortColumn = tableView.getViewDefinition().getColumn(column).getColumnName();
			    // Clicking the current sort column reverses the direction; clicking any other
			    // column starts an ascending sort.
			    boolean newAscendingSort = true;
			    if (TSSystem.equals(tableView.getViewDefinition().getSortByColumn(), newSortColumn)) {
				    newAscendingSort = !tableView.getViewDefinition().isAscendingSort();
			    }
			    // Selection events are switched off so clearing and restoring the selection around
			    // the sort is not propagated to other views; the previous setting is restored in
			    // finally.
			    boolean wasFireSelectionEvents = tableView.getModelSelection().isFiringEvents();
                tableView.getModelSelection().setFireEvents(false);
			    try {
				    // The selection is saved by element before clearing, because sorting moves
				    // rows and row indices would no longer match.
				    List<TSAttributedObject> selectedElements = tableView.getSelectedAttributedObjects();
				    tableView.clearSelection();
				    tableView.getViewDefinition().setSortByColumn(newSortColumn, newAscendingSort);
				    tableView.getViewDefinition().setSortedColumnIndex(column);
				    
				    // The callback keeps sortOrderChanged true only while this sort-driven update
				    // runs, so afterInternalUpdateView skips its own highlighting; highlighting is
				    // redone below after the selection is restored.
				    TSModelViewManager.getInstance().updateView(tableView, true, new TSViewUpdateCallback() {
                        public void onPreViewUpdate(TSModelView modelView, Object userContext) {
                            setSortOrderChanged(true);
                        }

                        public void onPostViewUpdate(TSModelView modelView, Object userContext) {
                            setSortOrderChanged(false);
                        }}, null);
				    
				    // restore selection.
				    for (TSAttributedObject selectedElement : selectedElements) {
				        if (selectedElement instanceof TSModelElement) {
				            tableView.selectViewObject(selectedElement);
				        }
				    }
				    tableView.updateHighlighting();
			    }
			    finally {
			        tableView.getModelSelection().setFireEvents(wasFireSelectionEvents);
			    }
            }
        }
        
		/**
		 * Indicates whether the passed in informaton is a sortable column.  
		 * Specifically, only true if the table view is sortable and the passed 
		 * in column index is sortable.
		 * 
		 * @param tableView
         *        the view to check
		 * @param column
         *        column index
		 * @return true if the column, with the view can be sorted, false otherwise.
		 */
		protected boolean isColumnSortable(TSSwingTableView tableView, int column) {
			boolean isSortable = column > -1 && tableView.getViewDefinition().isSortable();
			// For index -1 false is returned.
			if (column > -1) {
			    if (isSortable) {
			        isSortable = tableView.getViewDefinition().getColumn(column).isSortable();
			    }
			}
			return isSortable;
		}
	}

	protected class TSHierarchyViewUpdateListener implements HierarchyListener {
		public void hierarchyChanged(HierarchyEvent e) {
		    // Runs an update left pending while the view was hidden.
		    if (TSSwingTableView.this.isPerformDelayedGlobalUpdate()) {
		    	updateView();
		    }
	    }
	}
	
	protected class TSComponentViewUpdateListener extends ComponentAdapter {
		public void componentShown(ComponentEvent componentEvent) {
		    if (TSSwingTableView.this.isPerformDelayedGlobalUpdate()) {
		    	updateView();
		    }
	    }
	}
	
    public TSSwingModelViewComponent newSwingComponent() {
        TSSwingModelViewComponent comp = new TSSwingModelViewComponent(this);
        // BorderLayout is required because the scroll pane goes in the center and toolbar panes
        // are added under "North", "South", "East" and "West".
        comp.setLayout(new BorderLayout());
        return comp;
    }
    
	public TSComponent getComponent() {
	    return this.asWidget();
	}
	
    protected ComponentListener newComponentViewUpdateListener() {
    	return new TSComponentViewUpdateListener();
    }
    
    protected HierarchyListener newHierarchyListener() {
    	return new TSHierarchyViewUpdateListener();
    }
    
    
}
