package com.ralrotro.view.rest.swing;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.manager.TSModelViewManager;
import com.ralrotro.view.rest.TSModelRestView;
import com.ralrotro.view.rest.TSModelRestViewDefinition;
import com.ralrotro.view.rest.TSRestViewTableModel;
import com.ralrotro.view.swing.TSSwingView;
import com.ralrotro.view.util.swing.TSComponent;
import com.ralrotro.view.util.swing.TSSwingModelViewComponent;
import com.ralrotro.view.util.swing.TSSwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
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
import javax.swing.table.TableModel;

import org.springframework.context.annotation.Scope;

/**
 * A Swing Rest view presented as a table.
 */
@Named("TSSwingRestView")
@Scope("prototype")
public class TSSwingRestView extends TSModelRestView implements TSSwingView<TSSwingModelViewComponent> {

	/**
	 * Main panel.
	 */
	private TSSwingModelViewComponent swingModelViewComponent = newSwingComponent();

	private JTable table;
	
	/**
	 * This flag is read by the table created in newTable. It defaults to false, so Enter starts
	 * editing.
	 */
	boolean callRootPaneDefaultButtonAction;

	private JScrollPane tableScrollPane;

	/**
	 * Constructor.
	 *
	 * @param definition
	 *            View definition.
	 */
	public TSSwingRestView(final TSModelRestViewDefinition definition) {
	  this(definition, (TSModel) null);
	}

	/**
	 * Constructor.
	 *
	 * @param definition
	 *            View definition.
	 * @param model
	 *            The model for the view.
	 */
	public TSSwingRestView(final TSModelRestViewDefinition definition, final TSModel model) {
	  this(definition, model, TSUserAgent.Swing);
	}

  protected TSSwingRestView(final TSModelRestViewDefinition definition, final TSModel model, final TSUserAgent userAgent) {
    super(definition, model, userAgent);
    // The swingModelViewComponent field initializer has already run here. The table stays null
    // until this call.
    addGUIComponents();
  }


	public TSSwingRestView(final TSModelRestViewDefinition definition, final TSUserAgent userAgent) {
    this(definition, null, userAgent);
  }


	/**
	 * Override to make the updates of this view non-threaded.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public void setModel(TSModel model) {
    super.setModel(model);
    // Updates of this view are not run on a separate thread.
    TSModelViewManager.getInstance().setModelViewUpdateThreaded(this, false);
	}

	protected void addGUIComponents() {

		swingModelViewComponent.setLayout(new BorderLayout());

		table = newTable();
		// Single selection keeps the lead index and the selected row equal for the Enter and Space
		// actions.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		// Fixed column order keeps view and model column indexes equal, which isCellEditable
		// relies on when it compares with the value column.
		if (table.getTableHeader() != null)
			table.getTableHeader().setReorderingAllowed(false);


		TSSwingUtils.updateTableRowHeights(table);

    swingModelViewComponent.setLayout(new BorderLayout());

		tableScrollPane = new JScrollPane(getTable());
    swingModelViewComponent.add(tableScrollPane);

    swingModelViewComponent.invalidate();
	}

  /**
   * Called when the Swing component is shown; adds the GUI components if they were removed.
   */
  protected void addNotify() {
    // Components are rebuilt only after close has emptied the component. A new table and scroll
    // pane replace the old ones.
    if (swingModelViewComponent != null && swingModelViewComponent.getComponentCount() == 0){
      addGUIComponents();
    }
  }


  /**
   * Remove all components from underlying Swing components, including scroll pane's viewport.
   * <p>
   * {@inheritDoc}
   */
	@Override
	public void close() {

    // The view's children are removed, then the viewport's contents, then the scroll pane's own
    // children. This detaches the table before the superclass closes.
    asWidget().removeAll();
    JScrollPane scrollPane = getTableScrollPane();
    for (Component component : scrollPane.getComponents()) {
      if (component instanceof JViewport)
        ((JViewport)component).removeAll();
    }
    scrollPane.removeAll();

    super.close();

  }


	/**
	 * Return the new rest swing component used by this rest view to add more components.
	 *
	 * @return TSSwingModelViewComponent for the view.
	 */
	@Override
	public TSSwingModelViewComponent newSwingComponent() {
		return new TSSwingModelViewComponent(this) {

      private static final long serialVersionUID = 1L;

      @Override
      public void addNotify() {
        super.addNotify();
        // Forwarding lets a component emptied by close be rebuilt when it is shown again.
        TSSwingRestView.this.addNotify();
      }

    };
	}

  /**
   * Return the swing component used by this rest view to add more components.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public TSSwingModelViewComponent asWidget() {
    return swingModelViewComponent;
  }

	/**
    * Create new table.
    *
    * @return the new table.
    */
   protected JTable newTable() {

   	// The table reads this view's flag instead of its own field, so only the view's setter affects
   	// Enter handling.
   	TSRestViewTableComponent table = new TSRestViewTableComponent(newTableModel(), this) {

   	  private static final long serialVersionUID = 1L;

   	  @Override
   	  public boolean isCallRootPaneDefaultButtonAction() {
   		  TSSwingRestView view = TSSwingRestView.this;
   			return view.isCallRootPaneDefaultButtonAction();
   		}

    };

    return table;
  }

   /**
    * Tells whether pressing Enter while the table is not editing clicks the root pane's default button.
    * See {@link #callRootPaneDefaultButtonAction}.
    *
    * @return true, if the default action of root pane will be called.
    */
   public boolean isCallRootPaneDefaultButtonAction() {
     return callRootPaneDefaultButtonAction;
   }

   /**
	 * See {@link #isCallRootPaneDefaultButtonAction()}.
	 *
	 * @param callDefaultAction - argument indicating whether we want the component to call root pane's default action
	 * or start editing the selected cell when Enter is pressed.
	 */
	public void setCallRootPaneDefaultButtonAction(boolean callDefaultAction) {
		this.callRootPaneDefaultButtonAction = callDefaultAction;
  }


  /**
   * Returns the swing table.
   *
   * @return Swing table.
   */
  public JTable getTable() {
		return table;
	}

  /**
	 * Returns the table model.
	 * <p>
	 * {@inheritDoc}
	 */
  @Override
	public TSRestViewTableModel getTableModel() {
  	TSRestViewTableModel restViewTableModel = null;
  	// This returns null while table is unset, e.g. before addGUIComponents has run.
  	if (table != null && table.getModel() instanceof TSSwingRestViewTableModel) {
  		restViewTableModel = ((TSSwingRestViewTableModel) table.getModel()).getTableModel();
  	}
  	return restViewTableModel;
	}


  /**
   * Returns the swing table model.
   *
   * @return The swing table model.
   */
	public TSSwingRestViewTableModel getSwingTableModel() {
		return (TSSwingRestViewTableModel) table.getModel();
	}

	/**
	 * New instance of a table model to be used by the table component. Created by the table component if the table component exists.
	 * Otherwise, create the default rest table model.
	 * <p>
	 *
	 * @param tableModel
	 *            - TSRestViewTableModel to be used by the table model.
	 * @return a table model instance used by the table contained in the Swing view.
	 */
	protected TableModel newRestViewTableModel(final TSRestViewTableModel tableModel) {
	  TableModel tableModelToReturn;
    // Delegating lets a table subclass supply its own model wrapper.
    if (table instanceof TSRestViewTableComponent) {
      tableModelToReturn = ((TSRestViewTableComponent)table).newRestViewTableModel(tableModel);
    }
    else {
      tableModelToReturn = new TSSwingRestViewTableModel(tableModel);
    }
    return tableModelToReturn;
	}


	/**
	 * Tells whether the selection has been changed by an external executor.
	 *
	 * @return true if the selection was changed externally.
	 */
	protected boolean isSelectionChangeExternal() {
		return selectionChangedExternal;
	}

	/**
	 * Return objects that were selected previously.
	 *
	 * @return objects that were selected previously.
	 */
	protected List<TSAttributedObject> getPrevSelectedAttributedObjects() {
	  return prevSelectedAttributedObjects;
	}

	/**
	 * Saves the value of the cell editor when the selection was changed externally.
	 */
	protected void onPreInternalUpdateView() {
		// A pending edit is committed before the refresh replaces the table model, so it is not
		// lost when the selection changes from outside.
		if (isSelectionChangeExternal() && table instanceof TSRestViewTableComponent) {
			saveOnExternalSelectionChange();
		}
	}

	/**
	 * Overriden to create a new model and to refresh table row heights.
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	protected void onPostInternalUpdateView() {
		super.onPostInternalUpdateView();

		if (table != null) {
      // Each refresh wraps the current table model in a new Swing model.
      table.setModel(newRestViewTableModel(super.getTableModel()));
  		TSSwingUtils.updateTableRowHeights(table);
  		table.repaint();

  		// The flag is cleared only when the table exists, so later edits target the current
  		// selection.
  		selectionChangedExternal = false;
		}
	}

	/**
	 * Clears the selection.
	 */
	public void clearSelection() {
		table.clearSelection();
	}

	/**
	 * Set the preferred size of this rest view table component.
	 *
	 * @param minWidth -
	 *          minimum width of the rest view table component.
	 * @param maxWidth -
	 *          maximum width of the rest view table component.
	 * @param minNumberOfRows -
	 *          minimum number of rows of the rest view table component.
	 * @param maxNumberOfRows -
	 *          maximum number of rows of the rest view table component.
	 */
	public void setPreferredSize(final int minWidth, final int maxWidth, final int minNumberOfRows, final int maxNumberOfRows) {
		JTable table = (JTable) tableScrollPane.getViewport().getView();
		if (table != null) {

			// Compute the maximum height of the rest view table from a table with maxNumberOfRows empty rows.
			JTable maxHeightTable = new JTable(maxNumberOfRows , 1);
      // A row here is two pixels taller than the font, e.g. a font height of 15 gives 17-pixel
      // rows, so 10 rows give a 170-pixel limit.
      maxHeightTable.setRowHeight(maxHeightTable.getFontMetrics(maxHeightTable.getFont()).getHeight() + 2);
			final int maxTableHeight = maxHeightTable.getPreferredSize().height;

			// Discover the minimum height of the rest view table by adding the minimum rows (minNumberOfRows) to respect.
			JTable minHeightTable = new JTable(minNumberOfRows, 1);
			minHeightTable.setRowHeight(minHeightTable.getFontMetrics(minHeightTable.getFont()).getHeight() + 2);
      final int minTableHeight = minHeightTable.getPreferredSize().height;

			// The size is clamped to the limits, e.g. a preferred width of 500 with limits 200 and
			// 400 gives 400.
			int width = Math.min((int) table.getPreferredSize().getWidth(), maxWidth);
			width = Math.max(width, minWidth);

			int height = Math.min((int) table.getPreferredSize().getHeight(), maxTableHeight);
			height = Math.max(height, minTableHeight);
      int heightWithoutHeader = height;

			if (table.getTableHeader() != null)
				height += table.getTableHeader().getPreferredSize().height;

			int hScrollBarSize = 0;
			// A horizontal bar is needed when the table keeps its own width and is wider than the
			// clamped width.
			if (!table.getScrollableTracksViewportWidth() && (int) table.getPreferredSize().getWidth() > width) {
			  hScrollBarSize = horizontalScrollbarHeight;
			}

			int vScrollBarSize = 0;
			// Room for a vertical bar is added when the rows exceed the height given to them. The
			// header is not counted.
			if ((int) table.getPreferredSize().getHeight() > heightWithoutHeader) {
			  vScrollBarSize = verticalScrollbarWidth;
			}

			Insets insets = tableScrollPane.getInsets();

			Dimension preferredSize = new Dimension(width + insets.left + insets.right + vScrollBarSize, height + insets.top + insets.bottom + hScrollBarSize);

      swingModelViewComponent.setPreferredSize(preferredSize);
      // The minimum size equals the preferred size, so layouts cannot shrink the view below it.
      swingModelViewComponent.setMinimumSize(preferredSize);
		}
	}

	/**
	 * Returns the table scroll pane.
	 *
	 * @return The table scroll pane.
	 */
	public JScrollPane getTableScrollPane() {
		return tableScrollPane;
	}

	public void addToolbarsToView() {
	  // nothing to do
	}

	public void removeToolbarsFromView() {
	  // nothing to do
	}

  /**
   * {@inheritDoc}
   */
  @Override
  public TSComponent getComponent() {
    return swingModelViewComponent;
  }

  /**
   * Updates the view through the model view manager.
   *
   * @param attributedObject - the changed model element.
   */
  public void updateView(TSModelElement attributedObject) {
    TSModelViewManager.getInstance().updateView(this, !TSModelViewManager.getInstance().isThreadModelChangeEvents());
  }

  /**
   * Check the editor value and set it to the attribute being edited before updating the view.
   */
  protected void saveOnExternalSelectionChange() {
  	boolean success = true;

		Object newEditorValue = null;

		TSRestViewTableComponent tableComponent = (TSRestViewTableComponent) table;

  	// This is null when no edit is in progress, and then nothing is saved. The result of setValues
  	// is not checked, and the editor stays open.
  	CellEditor editor = tableComponent.getCellEditor();

    if (editor != null) {

      try {
				newEditorValue = editor.getCellEditorValue();
      }
      catch (Exception err) {
        TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(tableComponent), err.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        success = false;
      }

      if (success) {
      	TableModel model = tableComponent.getModel();
        if (model instanceof TSSwingRestViewTableModel) {
        	tableComponent.setValues(newEditorValue);
        }
      }

    }

	}

	private static final long serialVersionUID = 1L;

	/**
	 * These sizes are measured once, when the class loads, from default scroll bars.
	 */
	static private int horizontalScrollbarHeight = new JScrollBar(JScrollBar.HORIZONTAL).getPreferredSize().height;

	static private int verticalScrollbarWidth = new JScrollBar(JScrollBar.VERTICAL).getPreferredSize().width;
}
