package com.ralrotro.view.inspector.swing;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.shared.evaluator.TSModelEvaluatorManager;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.inspector.TSInspectorViewTableModel;
import com.ralrotro.view.inspector.TSModelInspectorView;
import com.ralrotro.view.inspector.TSModelInspectorViewDefinition;
import com.ralrotro.view.manager.TSModelViewManager;
import com.ralrotro.view.swing.TSSwingView;
import com.ralrotro.view.util.TSPerspectivesUtils;
import com.ralrotro.view.util.swing.TSComponent;
import com.ralrotro.view.util.swing.TSSwingModelViewComponent;
import com.ralrotro.view.util.swing.TSSwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.inject.Named;
import javax.swing.CellEditor;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.springframework.context.annotation.Scope;

/**
 * Inspector View implementation for Swing.
 *
 */
@Named("TSSwingInspectorView")
@Scope("prototype")
public class TSSwingInspectorView extends TSModelInspectorView implements TSSwingView<TSSwingModelViewComponent> {

	
	/**
	 * This creator constructs an <code>TSModelInspectorView</code> with the specified
	 * inspector view definition.
	 *
	 * @param definition Inspector view definition the view with which the view is associated with.
	 */
	public TSSwingInspectorView(TSModelInspectorViewDefinition definition) {
		this(definition, (TSModel) null);
	}

	
	/**
	 * This creator constructs a <code>TSModelInspectorView</code> with the specified model,
	 * and presently applies the Swing rendering user agent.
	 *
	 * @param definition Inspector view definition the view with which the view is associated with.
	 *
	 * @param model Model for which the view is being created for.
	 */
	public TSSwingInspectorView(TSModelInspectorViewDefinition definition, TSModel model) {
		this(definition, model, TSUserAgent.Swing);
	}


	/**
	 * This creator constructs an <code>TSModelInspectorView</code> with the specified
	 * view definition, model, and user agent.
	 *
	 * @param definition Inspector view definition the view with which the view is associated with.
	 * @param model Model for which the view is being created for.
	 * @param userAgent PlatformUtil-specific user agent.
	 */
	protected TSSwingInspectorView(TSModelInspectorViewDefinition definition, TSModel model, TSUserAgent userAgent) {
		super(definition, model, userAgent);
		// Field initializers have run once super returns, so swingModelViewComponent already
		// exists here and the table and scroll pane can be built into it.
		addGUIComponents();
	}

	
	/**
	 * This creator constructs an <code>TSModelInspectorView</code> with the specified 
	 *  inspector view definition
	 * 
	 * @param definition Inspector view definition the view with which the view is associated with.
	 * @param userAgent PlatformUtil-specific user agent.
	 */
	public TSSwingInspectorView(TSModelInspectorViewDefinition definition, TSUserAgent userAgent) {
		this(definition, null, userAgent);
	}

	
	@Override
	public void setModel(TSModel model){
		super.setModel(model);
		// Each new model also switches this view to unthreaded updates in the view manager.
		TSModelViewManager.getInstance().setModelViewUpdateThreaded(this, false);
	}

	
	/**
	 * Adds the GUI components to this view.
	 *
	 * @see #addToolbarsToView()
	 */

	protected void addGUIComponents(){
		swingModelViewComponent.setLayout(new BorderLayout());
		table = newTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		if(table.getTableHeader() != null) {
			table.getTableHeader().setReorderingAllowed(false);
		}
		TSSwingUtils.updateTableRowHeights(table);
		swingModelViewComponent.setLayout(new BorderLayout());
		this.tableScrollPane = new JScrollPane(getTable());
		swingModelViewComponent.add(tableScrollPane);
		swingModelViewComponent.invalidate();
	}
	
	/**
	 * Called from the component's addNotify when it joins a displayable hierarchy. The GUI is
	 * rebuilt only when the component has no children, for example after close removed them.
	 */
	protected void addNotify() {
		// This is called, when the view is displayed for the first time.
		// At this point we can make sure table is created
		if (swingModelViewComponent != null &&
			swingModelViewComponent.getComponentCount() == 0 ) {
			addGUIComponents();
		}
	}

	@Override
	public void close() {
		// remove components to make sure parent references are removed.
		this.asWidget().removeAll();
		// The scroll pane was detached above, but its viewport still holds the table, so the
		// viewport is emptied too. This requires tableScrollPane to be set, which the constructor
		// always does.
		JScrollPane scrollPane = getTableScrollPane();
		for(Component component : scrollPane.getComponents()){
			if(component instanceof JViewport) {
				((JViewport) component).removeAll();
			}
		}
		scrollPane.removeAll();
		
		super.close();
	}
	
	
	
	@Override
	public TSSwingModelViewComponent newSwingComponent() {
		return new TSSwingModelViewComponent(this) {
			private static final long serialVersionUID = 1L;

			@Override
			public void addNotify() {
				super.addNotify();
				// Forwards to the view after Swing's own work, so an emptied component gets its
				// table back when shown again.
				TSSwingInspectorView.this.addNotify();
			}
		};
	}
	
	@Override
	public TSSwingModelViewComponent asWidget() {
		return this.swingModelViewComponent;
	}


	public TSSwingModelViewComponent getSwingComponent() {
		return swingModelViewComponent;
	}


	/**
	 * This method may be overriden by subclasses to provide specialized Inspector View table with more control over
	 * rendering and editing of cells,
	 * 
	 * @return JTable A new JTable to use for this Inspector View.
	 */
	protected JTable newTable() {
		TSInspectorViewTableComponent table = new TSInspectorViewTableComponent(newTableModel(), this) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCallRootPaneDefaultButtonAction() {
				return TSSwingInspectorView.this.isCallRootPaneDefaultButtonAction();
			}

			@Override
			public String getToolTipText(MouseEvent event) {
				// Null means no tooltip is shown.
				String tooltip = null;
				// Get the location of the mouse.
				Point p = event.getPoint();
				int rowIndex = rowAtPoint(p);
				int colIndex = columnAtPoint(p);
				if (rowIndex != -1 && colIndex != -1) {
					// The view row is mapped to the actual row before its Tooltip property is
					// read.
					Object propertyValue = TSSwingInspectorView.this.getTableModel().getActualRow(rowIndex).getProperty("Tooltip").getValue();
					if(propertyValue != null && colIndex != 0) {
						// the row's tooltip property is used for every column except the first one
						TSAttributedObject attributedObject = (TSAttributedObject)getInspectorView().getSelectedAttributedObjects().get(0);
						// The expression is evaluated against the first selected object only. This
						// needs a nonempty selection.
						Object text = TSModelEvaluatorManager.evaluate(propertyValue.toString(), attributedObject);
						// A null or empty result leaves the cell without a tooltip.
						if(text != null && !"".equals(text))
							tooltip = TSPerspectivesUtils.formatTooltipHtml(text.toString());
					}else{
						// Column 0, and rows without a Tooltip property, show the cell's own text
						// only when it is cut off. For example, a value rendered 150 pixels wide
						// in a 100-pixel column gets a tooltip; an 80-pixel one does not.
						Component cell = prepareRenderer(getCellRenderer(rowIndex, colIndex),rowIndex, colIndex);
						if(cell.getPreferredSize().getWidth() > getColumnModel().getColumn(colIndex).getWidth()){
							TableModel model = getModel();
							Object text = model.getValueAt(rowIndex, colIndex);
							if(text!=null)
								tooltip = text.toString();
						}
					}
				}
				return tooltip;
			}
		};


		return table;
	}


	/**
	 * In some cases, when the table is not under a scroll pane, it is necessary to call the default button action
	 * from the root pane for the keystroke.
	 *
	 * @return True if the default button action should be delegated to.
	 */
	public boolean isCallRootPaneDefaultButtonAction() {
		return callRootPaneDefaultButtonAction;
	}


	/**
	 * @param callDefaultAction True if default button actions should be delegated to.
	 * @see #isCallRootPaneDefaultButtonAction()
	 */
	public void setCallRootPaneDefaultButtonAction(boolean callDefaultAction) {
		callRootPaneDefaultButtonAction = callDefaultAction;
	}


	public JTable getTable() {
		return table;
	}


	/**
	 * Gets the <code>TSInspectorViewTableModel</code><code>TableModel</code> used by the inspector view.
	 * <p/>
	 * The <code>TSInspectorViewTableModel</code> is wrapped into a <code>TableModel</code> and used with the
	 * table component as a model.
	 *
	 * @return The current model for this inspector view.
	 */
	@Override
	public TSInspectorViewTableModel getTableModel() {
		// Returns null when the table has no wrapper of this type, for example when a specialized
		// table component supplies its own model.
		if(table!=null && table.getModel() instanceof TSSwingInspectorViewTableModel)
			return ((TSSwingInspectorViewTableModel)table.getModel()).getTableModel();
		return null;
	}


	/**
	 * Returns the table model used to display data
	 *
	 * @return JTableModel the table model used to display data.
	 */
	public TSSwingInspectorViewTableModel getSwingTableModel() {
		// Unlike getTableModel, this has no check and throws ClassCastException for other model
		// types.
		return (TSSwingInspectorViewTableModel) table.getModel();
	}

	protected TableModel newInspectorViewTableModel(TSInspectorViewTableModel tableModel) {
		// A specialized table component may supply its own wrapper in place of the default one.
		if(this.table instanceof TSInspectorViewTableComponent) {
			return ((TSInspectorViewTableComponent) table).newInspectorViewTableModel(tableModel);
		}
		return new TSSwingInspectorViewTableModel(tableModel);
	}

	protected boolean isSelectionChangeExternal() {
		return selectionChangedExternal;
	}

	protected List<TSAttributedObject> getPrevSelectedAttributedObjects() {
		return prevSelectedAttributedObjects;
	}

	protected void onPreInternalUpdateView() {
		// Keep the value being edited when the selection was changed from outside the view.
		if(selectionChangedExternal && this.table instanceof TSInspectorViewTableComponent) {
			// Runs before the update replaces the table model, so the value still in the editor is
			// written back first.
			saveOnExternalSelectionChange();
		}
	}

	@Override
	protected void onPostInternalUpdateView() {
		super.onPostInternalUpdateView();
		if(this.table != null) {
			// Each update installs a fresh wrapper, and row heights are recomputed for the new
			// rows.
			table.setModel(newInspectorViewTableModel(super.getTableModel()));
			TSSwingUtils.updateTableRowHeights(table);
			table.repaint();
			// The flag is cleared only after a rebuild, so it stays set while no table exists.
			selectionChangedExternal = false;
		}
	}

	/**
	 * Clears the selection of the view.
	 */
	public void clearSelection() {
		table.clearSelection();
	}


	/**
	 * This method sets default preferred size of the ModelViewComponent based on the table
	 * data.
	 *
	 * If the scrollable table view is involved, external view wrapping the table needs to
	 * request the preferred size - otherwise width and height of the table will be returned as
	 * the preferred size.
	 *
	 * @param minWidth the minimum with of the view
	 * @param maxWidth the maximum with of the view
	 * @param minNumberOfRows the minimum number of visible rows.
	 * @param maxNumberOfRows the maximum number of visible rows.
	 */
	public void setPreferredSize(int minWidth, int maxWidth, int minNumberOfRows, int maxNumberOfRows){
		// Sizing uses whatever the viewport shows, and does nothing when it shows no view.
		JTable table = (JTable) tableScrollPane.getViewport().getView();
		if(table != null){
			// create dummy tables to get min / max height
			JTable maxHeightTable = new JTable(maxNumberOfRows, 1);
			// The dummy tables turn row counts into pixel heights. For example, a font height of
			// 14 gives rows of 16, so maxNumberOfRows 10 gives a maxTableHeight of 160.
			maxHeightTable.setRowHeight(maxHeightTable.getFontMetrics( maxHeightTable.getFont()).getHeight() + 2);
			int maxTableHeight = maxHeightTable.getPreferredSize().height;
			JTable minHeightTable = new JTable(minNumberOfRows, 1);
			minHeightTable.setRowHeight(minHeightTable.getFontMetrics(minHeightTable.getFont()).getHeight() + 2);
			int minTableHeight = minHeightTable.getPreferredSize().height;

			// Width is clamped to minWidth..maxWidth; minWidth wins if it is the larger.
			int width = Math.min((int)table.getPreferredSize().getWidth(), maxWidth);
			width = Math.max(width, minWidth);
			int height = Math.min((int)table.getPreferredSize().getHeight(), maxTableHeight);
			height = Math.max(height, minTableHeight);
			int heightWithoutHeader = height;
			if(table.getTableHeader() != null){
				// The header is added after clamping, so the row range limits only the rows.
				height += table.getTableHeader().getPreferredSize().height;
			}
			int hScrollBarSize = 0;
			if(!table.getScrollableTracksViewportWidth() && table.getPreferredSize().getWidth() > width){
				hScrollBarSize = HORIZONTAL_SCROLLBAR_HEIGHT;
			}
			int vScrollBarSize = 0;
			if(table.getPreferredSize().getHeight() > heightWithoutHeader){
				vScrollBarSize = VERTICAL_SCROLLBAR_WIDTH;
			}
			// The scroll pane border is added on top, so it takes no space from the rows.
			Insets insets = tableScrollPane.getInsets();
			Dimension preferredSize = new Dimension(width + insets.left + insets.right + vScrollBarSize, height + insets.top + insets.bottom + hScrollBarSize);
			swingModelViewComponent.setPreferredSize(preferredSize);
			// Setting the minimum as well keeps layouts from shrinking the view below this size.
			swingModelViewComponent.setMinimumSize(preferredSize);
		}
	}


	/**
	 * Gets the table scrollpane if any associated with this view.
	 *
	 * @return JScrollPane the table scroll pane.
	 */
	public JScrollPane getTableScrollPane() {
		return tableScrollPane;
	}


	/**
	 * Does not add any toolbars to this view.
	 */
	public void addToolbarsToView() {
	}


	/**
	 * Does not remove any toolbars from this view.
	 */
	public void removeToolbarsFromView() {
	}

	
	/**
	 * Sets whether or not this inspector view has a table header.<p>
	 *
	 * @param includesTableHeader    Whether or not this inspector view has a table header.
	 */
	public void setIncludesTableHeader(boolean includesTableHeader) {
		// Only a real change does anything. The definition is updated before the header is
		// swapped, and table must already exist.
		if (getViewDefinition().isIncludesTableHeader() != includesTableHeader) {
			getViewDefinition().setIncludesTableHeader(includesTableHeader);
			if(includesTableHeader)
				table.setTableHeader(new JTableHeader());
			else
				table.setTableHeader(null);
		    	
		}
	}
	
	@Override
	public TSComponent getComponent() {
		return swingModelViewComponent;
	}


	/**
	 * Updates the view.
	 *
	 * @param attributedObject The selected attributed object.
	 */
	public void updateView(TSModelElement attributedObject) {
		// The update is waited for only when model change events are not threaded.
		boolean wait  = ! TSModelViewManager.getInstance().isThreadModelChangeEvents();
		TSModelViewManager.getInstance().updateView(this,wait);
	}

	protected void saveOnExternalSelectionChange() {
		boolean success = true;
		Object newEditorValue = null;
		// Callers must check that the table is a TSInspectorViewTableComponent first, as
		// onPreInternalUpdateView does.
		TSInspectorViewTableComponent tableComponent = (TSInspectorViewTableComponent) this.table;
		CellEditor editor = tableComponent.getCellEditor();
		if(editor != null) {
			try {
				newEditorValue = editor.getCellEditorValue();
			} catch(Exception e1) {
				// If the editor cannot produce a value, the message is shown and nothing is
				// written.
				TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(tableComponent), e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				success = false;
	        }
			// A TSDifferentValues value is not written, so objects holding differing values keep
			// their own.
			if ( success && tableComponent.getModel() instanceof TSSwingInspectorViewTableModel && !(newEditorValue instanceof TSDifferentValues) ) {
				tableComponent.setValues(newEditorValue);
			}
		}
	}

	// Private member variables...
	private TSSwingModelViewComponent swingModelViewComponent = newSwingComponent();
	private JTable table;
	
	/**
	 * Package-private; defaults to false.
	 */
	boolean callRootPaneDefaultButtonAction;
	private JScrollPane tableScrollPane;

	/**
	 * Measured once at class load from default scroll bars.
	 */
	private static int HORIZONTAL_SCROLLBAR_HEIGHT = new JScrollBar(JScrollBar.HORIZONTAL).getPreferredSize().height;
	private static int VERTICAL_SCROLLBAR_WIDTH =  new JScrollBar(JScrollBar.VERTICAL).getPreferredSize().width;

	private static final long serialVersionUID = 1L;

}
