package com.ralrotro.view.table.swing;

import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.command.TSAddAttributeCommand;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.datastructures.TSCacheMap;
import com.ralrotro.util.datastructures.TSHashMap;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.mapping.TSMapperException;
import com.ralrotro.view.table.TSColumnData;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.TSModelTableViewDefinition;
import com.ralrotro.view.table.TSTableViewTableModel;
import com.ralrotro.view.util.swing.TSSwingUtils;
import com.ralrotro.view.util.swing.TSTableCellValueCache;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The main table component that holds the TSTableViewTableModel on the TSTableView.
 */
public class TSTableViewTableComponent extends JTable
    implements PropertyChangeListener, TSTableCellValueCache {
    
    // stores a cache of values for each column 
    // allows us to reuse rows for faster lookup
    private Map<Integer, TSCacheMap<Object, Object>> columnCache;
    
    // the Swing table view that this component belongs to
    private TSSwingTableView tableView;
    
    // the table view cell renderer
    private TableCellRenderer tableViewTableCellRenderer;
    
   // the table view cell editor
    private TableCellEditor tableViewTableCellEditor;
    
    
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * 
     * @param tableView The Swing table view that this component will belong to.
     */
    public TSTableViewTableComponent(TSSwingTableView tableView) {
        // Stored before JTable's constructor runs, because it calls createDefaultDataModel.
        this.tableView = tableView;
        super();
        init(tableView);
    }

    /**
     * Constructor.
     * 
     * @param tableModel The table model that the table is visualizing
     * @param tableView The Swing table view that this component will belong to.
     */
    public TSTableViewTableComponent(TSTableViewTableModel tableModel, TSSwingTableView tableView) {
        super(new TSSwingTableViewTableModel(tableModel));
        init(tableView);
    }

    /**
     * Creates a new table cell render to use.
     * Override this method to create a custom TableCellRenderer instance.
     * 
     * @return The instance of the TableCellRenderer
     */
    protected TableCellRenderer newTableCellRender() {
        return new TSTableViewTableCellRenderer();
    }
    
    /**
     * Creates a new table cell editor to use.
     * Override this method to create a custom TableCellEditor instance.
     * 
     * @return The instance of the TableCellEditor
     */
    protected TableCellEditor newTableCellEditor() {
        return new TSTableViewTableCellEditor(tableView);
    }

    /**
     * Returns the cell editable value at the specified row and column.
     * 
     * @param row The row to query.
     * @param column The column to query.
     * @return true if the cell is editable.
     */
    public boolean isCellEditable(int row, int column) {
        return getModel().isCellEditable(row, convertColumnIndexToModel(column));
    }
    
    //Initialization.
    private void init(TSSwingTableView tableView) {
        
        // Set to false to allow Control + A, Control + C, and Control + S
        putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
        
        // The table view must be stored before newTableCellEditor runs, because the default editor
        // is built with it.
        this.tableView = tableView;
        this.tableViewTableCellRenderer = newTableCellRender();
        this.tableViewTableCellEditor = newTableCellEditor();
        // This listener receives "model" events on the table, which grow the value caches to the
        // new row count.
        addPropertyChangeListener(this);
        
        // default property of table is to not display header
        if(tableView.getViewDefinition().isIncludesTableHeader()) {
            attachCustomTableHeader();
        } else {
            setTableHeader(null);
        }
        
        // default the row height to what is is required for the current system.
        this.setRowHeight(this.getFontMetrics(getFont()).getHeight() + 2);

        // resize the next column when a column is adjusted
        this.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        
        /*
         * Register custom action key bindings. When the user hits enter,
         * the editing takes place of the selected cell.
         */
        registerCustomEnterKeyAction();
    }

    /*
     * Register custom action key bindings. When the user hits enter,
     * the editing takes place of the selected cell.
     */
    private void registerCustomEnterKeyAction() {

        String ENTER_ACTION = "TS_CustomEnterAction";
        String SPACE_ACTION = "TS_CustomSpaceAction";

        //Get the table's input map and its parent's input map
        InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
         
        // Enter, Shift+Enter and Space go into the component's own map and shadow the parent's
        // entries, so the shared look-and-feel map is left unchanged.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK), ENTER_ACTION);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), SPACE_ACTION);  
        

        //Get the table's action map and its parent's action map
        ActionMap actionMap = getActionMap();
       
        // The actions are only installed when the action map has a parent; otherwise the keys
        // above map to names with no action and do nothing.
        if(null != actionMap.getParent()) {
            actionMap.put(ENTER_ACTION, new EnterAction());
            actionMap.put(SPACE_ACTION, new SpaceAction());
        }
    }
    
    /**
     * Returns boolean to pre tableview resize behavior if selected in the view
     * definition.
     * 
     * @return true if in auto resizing mode the parent width is greater than the
     * JTable preferred width.
     */
    public boolean getScrollableTracksViewportWidth() {
        // Width tracking is on only when auto-resize is on and the viewport is wider than
        // getPreferredSize, which this class overrides. With a 300-pixel viewport, a 400-pixel
        // preferred width and a 150-pixel minimum, getPreferredSize reports 150, so the table
        // still tracks and squeezes into 300. Only a viewport narrower than the minimum gives a
        // horizontal scroll bar.
        boolean rc = false;
        if(getAutoResizeMode() != JTable.AUTO_RESIZE_OFF) {
            if((getParent() instanceof JViewport)) {
                // if in a JViewport then validate table width to size
                if(getParent().getWidth() > getPreferredSize().getWidth()) {
                    return true;
                }
            }            
        }
        return rc;
    }

    /**
     * Gets the preferred table size.
     * 
     * @return The preferred table size.
     */
    public Dimension getPreferredSize() {
        // A viewport narrower than the full preferred width makes this return the minimum size,
        // which lets getScrollableTracksViewportWidth fit columns to the viewport instead of
        // scrolling.
        Dimension size = super.getPreferredSize();               
            if((getParent() instanceof JViewport)) {
                // if in a JViewport then validate table width to size
                if(getParent().getWidth() < super.getPreferredSize().getWidth()) {
                  size = getMinimumSize();
                }
            }            
        return size;
    }
    
    /**
     * Calling this will cause a custom table header that displays sort 
     * properties when view is sorted.
     */
    public void attachCustomTableHeader() {
        setTableHeader(new TSCustomHeader(getColumnModel()));
    }    

    /**
     * Create default data model
     */
    protected TableModel createDefaultDataModel() {        
        return new TSSwingTableViewTableModel(tableView.getTableModel());
    }
    
    

    /**
     * Build default columns from the model.
     */
    @Override
    public void createDefaultColumnsFromModel() {
        // Each column is matched to its TSColumnData by header text, so the lookup must happen
        // before the header is blanked below. Every header must name a column the wrapped table
        // model knows.
        super.createDefaultColumnsFromModel();
        Enumeration<TableColumn> columns = getColumnModel().getColumns();
         
        while(columns.hasMoreElements()) {
            TableColumn tableColumn = columns.nextElement();
            // This cast requires the table model to be a TSSwingTableViewTableModel.
            TSTableViewTableModel tableModel = ((TSSwingTableViewTableModel)getModel()).getTableViewTableModel();
            TSColumnData columnData = tableModel.getColumn(tableColumn.getHeaderValue().toString());
            
            // set the columns min, preferred and max widths
            if(columnData.isVisible()) {
                tableColumn.setPreferredWidth(columnData.getPreferredWidth());
                tableColumn.setMinWidth(columnData.getMinimumWidth());
                tableColumn.setMaxWidth(columnData.getMaximumWidth());
            } else {
                // Hidden columns stay in the column model with zero widths, so they take no space
                // but keep their column positions.
                tableColumn.setPreferredWidth(0);
                tableColumn.setMinWidth(0);
                tableColumn.setMaxWidth(0);
            }
            
            // listen for changes to the column
            tableColumn.addPropertyChangeListener(this);
            // A computed column name that came out identical to its unevaluated form is shown as
            // an empty header. Its width changes are then reported under "".
            if ( ! columnData.isConstantName()
                 && columnData.getColumnName().equals( columnData.getUnevaluatedColumnName() ) ) {
            	tableColumn.setHeaderValue("");
            }
        }
    }

    
    /**
     * Overridden to disallow keystrokes in the table - i.e. propagate cut, copy and paste commands
     * to the parent component
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        boolean rc;
        
        // the meta and alt graph keys and multiple selections are not handled by the table
        if (e.getKeyCode() != KeyEvent.VK_META && e.getKeyCode() != KeyEvent.VK_ALT_GRAPH
                  && getSelectedColumnCount() <= 1 && getSelectedRowCount() <= 1) {        	  
            rc = super.processKeyBinding(ks, e, condition, pressed);
        } else {      	  
            rc = false;
        }
        return rc;
    }
    
    /**
     * Called when anything is changed in the table or one of its columns. Mainly used to listen
     * to changes in columns.
     * 
     * @param evt The property change event.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // if a column was changed pass column info to tableview
        if("width".equals(evt.getPropertyName())) {
            // A width event always comes from a TableColumn, since only columns were given this
            // listener for "width".
            tableView.onColumnResized(((TableColumn)evt.getSource()).getHeaderValue().toString(), 
                    ((Integer)evt.getNewValue()).intValue());
        } else if("model".equals(evt.getPropertyName())) {
            // Caches only ever grow here. A cache limited to 100 entries on a model with 250 rows
            // is raised to 250, and one larger than the row count is left as is.
            int size = this.getRowCount();
            if(columnCache != null) {
                Collection<TSCacheMap<Object, Object>> entries = columnCache.values();
                for(TSCacheMap<Object, Object> cache : entries) {
                    if((cache != null) && (cache.getMaxSize() < size)) {
                        cache.setMaxSize(size);
                    }
                }
            }
        }

    }
    
    /**
     * Gets the table cell editor.
     */
    public TableCellEditor getCellEditor(int row, int column) {
        // One editor instance serves every cell.
        return tableViewTableCellEditor;
     }

    /**
     * Gets the renderer for the cell specified by this row and column.
     * The table view cell renderer is used for every cell.
     * 
     * @param row the row of the cell to render, where 0 is the first row
     * @param column the column of the cell to render, where 0 is the first
     *        column
     * @return the table view cell renderer
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        // One renderer instance serves every cell.
        return tableViewTableCellRenderer;
    }

    /** Sent when editing is finished. Sets the edited value on the model
     * element, or cancels editing if that fails. */
    public void editingStopped(ChangeEvent e) {
        boolean success = true;

        // Without a mapper, no command is sent and JTable's normal handling alone stores the
        // value.
        if ((tableView.getMapper() != null) && (e.getSource() instanceof CellEditor)) {
            success = editingStopped((CellEditor)e.getSource());
        }
        
        
        // A failed write cancels editing, so the edited value is dropped and the editor is
        // removed.
        if(!success) {
            CellEditor editor = getCellEditor();
            if(editor != null) {
                editor.cancelCellEditing();
            }
        } else {
            // After a successful write, JTable's handling still passes the value to the table
            // model and removes the editor.
            super.editingStopped(e);
        }
    }
    
    private boolean editingStopped(CellEditor editor) {
        JTable table = this;
        boolean success = true;

        //set value in the model element
        Object newEditorValue = null;
        try {
            // An exception while reading the editor value is shown in an error dialog and counts
            // as a failure.
            newEditorValue = editor.getCellEditorValue();
        }
        catch(Exception e1) {
            TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(this), 
                    e1.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
            success = false;
        }

        if(success) {
            if (table.getModel() instanceof TSSwingTableViewTableModel) {
                if (table.getSelectedColumn() >= 0) {
                    // A TSDifferentValues value, no table model of the expected type, or no
                    // selected column leaves the model element untouched and still counts as
                    // success.
                    if (!(newEditorValue instanceof TSDifferentValues)) {
                       success = setValues(newEditorValue) ;
                    }
                }
            }
        }
        return success;
    }

    /*
     * Set the value of this row's element at the specified attribute.
     */
    private boolean setValues(Object newEditorValue) {
        boolean success = true;
        JTable table = this;
        // The target cell is taken from the current selection, not from the editor, so the edited
        // cell is expected to be the selected one.
        TSColumnData columnData = getTableView().getViewDefinition().getColumn(table.getSelectedColumn());
        // Missing column data or a missing model element is not a failure; editing simply ends
        // without a command.
        if (columnData == null) {
            return success;
        }
        TSModelElement element = getTableView().getMapper().getModelElement(table.getSelectedRow());
        if (element == null) {
            return success;
        }
        String domainName = getTableView().getMapper().getDomainName(table.getSelectedRow());
        String attributeName;
        // A row with a domain name takes its attribute name from the domain; otherwise it comes
        // from the element's type name.
        if (domainName != null) {
            attributeName = columnData.getDomainAttributeName(domainName);
        } else { 
            attributeName = columnData.getAttributeName(element.getTypeName());
        }

        // A column with no attribute for this row writes nothing and still succeeds.
        if (attributeName != null) {
            TSCommand command = getSetValueCommand(element, attributeName, newEditorValue);
            if (command != null) {
                tableView.getModel().getCommandManager().transmit(command);
            } else {
                // A null command means the value could not be converted or mapped, or the view
                // built none; the caller then cancels editing.
                success = false;
            }
        }
        return success;
    }
    
    
    /*
     * Create and return a command that would be transmitted to the
     * underlying model diagram.
     * 
     * newAttributeValue is the new value of the property.
     */
    private TSCommand getSetValueCommand(TSModelElement element, String attributeName, Object newAttributeValue) {
        TSCommand setValueCommand = null;
        try {
            setValueCommand = getTableView().getSetValueCommand(newAttributeValue, element, attributeName);
        }
        catch (TSConverterException e) {
            // Conversion and mapping errors are shown to the user and turned into a null command
            // rather than thrown.
            TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(this), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        catch (TSMapperException e) {
            TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(this), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }

        return setValueCommand;

    }

    /**
     * Set the value of a given attribute for an element.
     * 
     * @param element The model element to set the attribute on.
     * @param attributeName The name of the attribute.
     * @param value The attribute value.
     */
    protected void setValue(TSModelElement element, String attributeName, Object value) {
        // This sends an add-attribute command directly, with no conversion and no error dialog.
        TSAddAttributeCommand command = new TSAddAttributeCommand(attributeName, value, element);
        tableView.getModel().getCommandManager().transmit(command);
    }

    /**
     * Gets the table view.
     * 
     * @return The table view.
     */
    public TSModelTableView getTableView() {
        return tableView;
    }

    /*
     * (non-Javadoc)
     * @see com.ralrotro.view.util.swing.TSTableCellValueCache#getValueCache(int, 
     * int)
     */
    public TSCacheMap<Object, Object> getValueCache(int rowIndex, int columnIndex) {
        TSModelTableView tableView = getTableView();
        // The column map is created on first use, sized by the view's column count. Each column's
        // cache starts with a limit equal to the current row count.
        if(columnCache == null) {
            int count = tableView.getColumnCount();
            columnCache = new TSHashMap<Integer, TSCacheMap<Object, Object>>(count);
        } 
        // A column moved onto one that had no cache yet is left with a null entry, which is
        // replaced here.
        if(columnCache.get(columnIndex) == null) {
            columnCache.put(TSSharedUtils.valueOf(columnIndex), new TSCacheMap<Object, Object>(getRowCount()));
        }
    
        return columnCache.get(TSSharedUtils.valueOf(columnIndex));
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.event.TableColumnModelListener#columnMoved(javax.swing.
     * event.TableColumnModelEvent)
     */
    public void columnMoved(TableColumnModelEvent e) {
        // A move to the same index changes no order; the header's drag offset is reset so the
        // column is drawn at its slot.
        if((e.getFromIndex() == e.getToIndex()) &&
                (getTableHeader() != null)) {
            getTableHeader().setDraggedDistance(0);
        }
        
        if(e.getFromIndex() != e.getToIndex()) {
            if (columnCache != null) {
                // get the value and into ints for map access
                Integer fromIndexKey = TSSharedUtils.valueOf(e.getFromIndex());
                Integer toIndexKey = TSSharedUtils.valueOf(e.getToIndex());
                
                // swap the caches
                TSCacheMap<Object, Object> cacheTmp = columnCache.get(fromIndexKey);
                columnCache.put(fromIndexKey, columnCache.get(toIndexKey));
                columnCache.put(toIndexKey, cacheTmp);
            }
        }
        // The caches are swapped before the superclass repaints for the move.
        super.columnMoved(e);
    }
    
    /*
     * (non-Javadoc)
     * @see java.awt.Component#getToolTipText(java.awt.event.MouseEvent)
     */
    public String getToolTipText(MouseEvent event) {
        String tip = null;

        java.awt.Point p = event.getPoint();

        int rowIndex = rowAtPoint(p);
        int colIndex = columnAtPoint(p);
        if (rowIndex < 0 || colIndex < 0)
            return null;

        // A tooltip appears only when the rendered cell is at least as wide as its column, i.e.
        // the text is likely cut off.
        Component cell = prepareRenderer(getCellRenderer(rowIndex, colIndex), rowIndex, colIndex);

        if (cell.getPreferredSize().getWidth() >= getColumnModel().getColumn(colIndex).getWidth()) {
            TableModel model = getModel();
            Object value = model.getValueAt(rowIndex, convertColumnIndexToModel(colIndex));
            tip = value == null ? null : value.toString();
        }      
        
        return tip;
    }

    /**
     * Custom table header implementation used to display tooltips when the size of the header is less than 
     * the column width. 
     */
    public class TSCustomHeader extends JTableHeader {

        private static final long serialVersionUID = 1L;


        /**
         * Constructor to create a new header instance.
         * 
         * @param cm The table columns model.
         */
        public TSCustomHeader(TableColumnModel cm) {
            super(cm);
        }

        
        /*
         * (non-Javadoc)
         * @see java.awt.Component#getToolTipText(java.awt.event.MouseEvent)
         */
        public String getToolTipText(MouseEvent event) {
            String tooltip = null;
            Point p = event.getPoint();
            int colIndex = columnAtPoint(p);
            // A point outside every column gives -1 and no tooltip.
            Object headerValue = colIndex >= 0 ? getColumnModel().getColumn(colIndex)
                    .getHeaderValue() : null;
            if (headerValue != null) {
                String headerString = headerValue.toString();
                Font fontHeader = getFont();                    
                // Six pixels are added for header padding. An 80-pixel title needs 86 pixels, so
                // an 84-pixel column shows it as a tooltip.
                int stringWidth = getFontMetrics(fontHeader).stringWidth(headerString) + 6;
                int cellWidth = getColumnModel().getColumn(colIndex).getWidth();
                if (cellWidth < stringWidth) {
                    tooltip = headerString;
                }
            }
            return tooltip;
        }


        /* (non-Javadoc)
         * @see javax.swing.table.JTableHeader#setDefaultRenderer(javax.swing.table.TableCellRenderer)
         */
        public void setDefaultRenderer(TableCellRenderer defaultRenderer) {
            // Only look-and-feel defaults (UIResource) are wrapped; a renderer set by the
            // application is used unchanged. The wrapper is itself a UIResource, so a
            // look-and-feel change can replace it and the new default is wrapped again here.
            if (defaultRenderer instanceof UIResource) {
                super.setDefaultRenderer(newRendererWrapper(defaultRenderer));
            } else {
                super.setDefaultRenderer(defaultRenderer);
            }
        }

        
        /**
         * Creates a new RendererWrapper instance to use.
         * Override this method to set a custom wrapper.
         * 
         * @param defaultRenderer The table cell renderer
         * @return The instance of the RendererWrapper
         */
        protected RendererWrapper newRendererWrapper(TableCellRenderer defaultRenderer) {
        	return new RendererWrapper(defaultRenderer);
        }

        /**
         * Wrapper to handle attach sort markers to header 
         */
        protected class RendererWrapper implements TableCellRenderer, UIResource {
            protected final TableCellRenderer renderer;


            /**
             * Construct the wrapper object with the specified renderer
             * 
             * @param renderer 
             *            The TableCellRenderer to wrap.
             */
            public RendererWrapper(final TableCellRenderer renderer) {
                this.renderer = renderer;
            }


            /**
             * Overrides <code>TableCellRenderer.getTableCellRendererComponent</code>
             * This method wraps the call to the wrapped renderer's
             * <code>getTableCellRendererComponent</code> and then sets the text and icon
             * on it as appropriate.
             */
            public Component getTableCellRendererComponent(JTable table,
                    Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {
                Component component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                // The view definition is read on each call, so sort arrows follow the current sort
                // settings at every repaint.
                TSModelTableView tableView = TSTableViewTableComponent.this.tableView;

                // if the component is a label i.e. default column renderer
                // then left-align the text in the renderer 
                if(component instanceof DefaultTableCellRenderer) {
                	((DefaultTableCellRenderer) component).setHorizontalAlignment(SwingConstants.LEFT);
                }
                               
                if (component instanceof JLabel) {
                    JLabel defaultRenderer = (JLabel) component;
                    defaultRenderer.setHorizontalTextPosition(SwingConstants.LEFT);
                    String columnName = TSSharedUtils.toString(value);
                    
                    int sortType = tableView.getViewDefinition().getSortType();                    
                    Icon newIcon = EMPTY_ICON;
                    // if single column sort
                    if((sortType == 2) &&
                        (columnName.equals(tableView.getViewDefinition().getSortByColumn())) &&
                        (column == tableView.getViewDefinition().getSortedColumnIndex())) {
                        if(tableView.getViewDefinition().isAscendingSort()) {
                            newIcon = ASCENDING_ICON;
                        } else {
                            newIcon = DESCENDING_ICON;
                        }
                    } else if(sortType == 3) {
                        // if multiple column sort then get the first column
                        // test if it matches current and set the ASC DESC mark
                        if (tableView.getViewDefinition().getSortByColumnList().size() > 0) {
                            TSModelTableViewDefinition.SortColumn firstColumn = (TSModelTableViewDefinition.SortColumn)tableView.getViewDefinition().getSortByColumnList().get(0);
                            if(columnName.equals(firstColumn.getColumnName())) {
                                if(firstColumn.isAscending()) {
                                    newIcon = ASCENDING_ICON;
                                } else {
                                    newIcon = DESCENDING_ICON;
                                }
                            }
                        }
                    }
                    
                    // Only the text is carried over into a fresh label inside the panel returned
                    // below.
                    JLabel text = new JLabel(defaultRenderer.getText());
                    JPanel headerPanel = new JPanel(new BorderLayout());
                    JPanel textPanel = new JPanel(new BorderLayout());
                    textPanel.add(text, BorderLayout.CENTER);
                    // padding for text from left extents of cell
                    textPanel.setBorder(BorderFactory.createEmptyBorder(1,3,2,0));
                    headerPanel.add(textPanel, BorderLayout.CENTER);
                    
                    // The icon panel is added only for an arrow, so unsorted headers give all
                    // their width to the text.
                    if(!TSSystem.equals(newIcon, EMPTY_ICON)) {
                        JPanel iconPanel = new JPanel(new BorderLayout());
                        JLabel icon = new JLabel(newIcon, SwingConstants.RIGHT);                            
                        iconPanel.add(icon, BorderLayout.CENTER);
                        // padding for icon
                        iconPanel.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
                        headerPanel.add(iconPanel, BorderLayout.EAST);
                    }
                    // A 1-pixel gray right edge separates adjacent header cells.
                    headerPanel.setBorder(BorderFactory.createMatteBorder(0,0,0,1,Color.GRAY));
                    
                    component = headerPanel;
                }
                return component;
            }
        }
    } 

    /**
     * Defines an icon that is empty for any size 
     */
    public static class TSEmptyIcon implements Icon {

        // the same size as the arrow icon
        private int size = 11;
        
        /*
         * (non-Javadoc)
         * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
        }

        /*
         * (non-Javadoc)
         * @see javax.swing.Icon#getIconWidth()
         */
        public int getIconWidth() {
            // The width equals the 11-pixel arrow size, so a blank slot matches an arrow slot.
            return size;
        }

        /*
         * (non-Javadoc)
         * @see javax.swing.Icon#getIconHeight()
         */
        public int getIconHeight() {
            return size;
        }
    }

    /**
     * Defines an icon that is a triangle ascending or descending  
     */
    public static class TSArrowIcon implements Icon {
        private int size = 11;
        private boolean ascending;
        
        /**
         * Constructor.
         * 
         * @param isAscending true if the icon should pont up vs down.
         */
        public TSArrowIcon(boolean isAscending) {
            ascending = isAscending;
        }
        
        /*
         * (non-Javadoc)
         * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
         */
        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The arrow color is derived from the component's background, so it stays visible on
            // any header color.
            Color bg = c.getBackground();
            Color shade = bg.darker();
            // Use the given Graphics object to draw. 
            int w = size;
            int h = size;
            // With size 11, m is 5. An ascending arrow has its base at y+11 and its apex at (x+5,
            // y); a descending one has its base at y+1 and its apex at (x+5, y+11).
            int m = (w / 2);

            int[] xPoints = new int[3];
            int[] yPoints = new int[3];
            if (ascending) {
                xPoints[0] = x;     yPoints[0] = y + h;
                xPoints[1] = x + m; yPoints[1] = y; 
                xPoints[2] = x + w; yPoints[2] = y + h; 
            } else {
                xPoints[0] = x;     yPoints[0] = y + 1;
                xPoints[1] = x + m; yPoints[1] = y + h; 
                xPoints[2] = x + w; yPoints[2] = y + 1; 
            }
            g.setColor(shade);
            g.fillPolygon(xPoints, yPoints, 3);
        }

        /*
         * (non-Javadoc)
         * @see javax.swing.Icon#getIconWidth()
         */
        public int getIconWidth() {
            return size;
        }

        /*
         * (non-Javadoc)
         * @see javax.swing.Icon#getIconHeight()
         */
        public int getIconHeight() {
            return size;
        }
    }
    
    private class EnterAction extends AbstractAction {
        
        private static final long serialVersionUID = 1L;

        // On an Enter key stroke, data present on the selected cell is edited.
        public void actionPerformed(ActionEvent e) {
            JTable table = (JTable)e.getSource();
            // The lead selection index is used as the row. Enter commits a running edit, and
            // otherwise starts editing the selected cell.
            int selectedRow = table.getSelectionModel().getLeadSelectionIndex();
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            } else {
                table.editCellAt(selectedRow, table.getSelectedColumn());
            }
            if (selectedRow >= 0 && selectedRow < table.getRowCount()) {
                
            }
        }
    }
    
    private class SpaceAction extends AbstractAction {
        
        private static final long serialVersionUID = 1L;

        // On an Space key stroke, data present on the selected cell is edited.
        public void actionPerformed(ActionEvent e) {
            JTable table = (JTable)e.getSource();
            // Space only starts editing; it never commits an edit already in progress.
            if (!table.isEditing()) {
                int selectedRow = table.getSelectionModel().getLeadSelectionIndex();
                table.editCellAt(selectedRow, table.getSelectedColumn());
            }
        }
    }
    
    /**
     * The default image icon when nothing used to describe the sorted column
     */
    private static final Icon EMPTY_ICON = new TSEmptyIcon();

    /**
     * The default image used to describe the sorted column if sort order is ascending
     */
    private static final Icon ASCENDING_ICON = new TSArrowIcon(true);

    /**
     * The default image used to describe the sorted column if sort order is descending
     */
    private static final Icon DESCENDING_ICON = new TSArrowIcon(false);

    /**
     * The default size of the sort icons.
     */
    public static final int DEFAULT_SIZE = 11;
}
