package com.ralrotro.view.tree.swing;

import com.ralrotro.graph.events.TSNameValuePair;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.interactive.command.TSCommand;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSCommandListener;
import com.ralrotro.interactive.command.TSGroupCommand;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.events.TSModelChangeEvent;
import com.ralrotro.model.events.TSModelChangeEventData;
import com.ralrotro.model.events.TSModelEventManager;
import com.ralrotro.model.selection.TSModelSelection;
import com.ralrotro.model.selection.TSSelectStateContext;
import com.ralrotro.model.selection.events.TSModelSelectionChangeAdapter;
import com.ralrotro.model.selection.events.TSModelSelectionChangeEvent;
import com.ralrotro.model.selection.events.TSModelSelectionChangeListener;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSModifierKeyTracker;
import com.ralrotro.util.TSUIFactory;
import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.datastructures.TSHashMap;
import com.ralrotro.util.datastructures.TSLinkedHashSet;
import com.ralrotro.util.datastructures.TSLinkedList;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.behavior.TSViewBehaviorDefinition;
import com.ralrotro.view.behavior.swing.TSSwingToolBar;
import com.ralrotro.view.behavior.swing.TSSwingViewBehavior;
import com.ralrotro.view.mapping.TSMapperException;
import com.ralrotro.view.swing.TSSwingView;
import com.ralrotro.view.tree.TSModelTreeView;
import com.ralrotro.view.tree.TSModelTreeViewDefinition;
import com.ralrotro.view.tree.TSTreeModel;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.mapping.TSModelToTreeMapper;
import com.ralrotro.view.tree.swing.celleditor.TSBooleanTreeCellEditorComponent;
import com.ralrotro.view.tree.swing.celleditor.TSTreeViewTreeCellEditor;
import com.ralrotro.view.tree.swing.cellrenderer.TSTreeCellRendererComponent;
import com.ralrotro.view.tree.swing.cellrenderer.TSTreeViewTreeCellRenderer;
import com.ralrotro.view.util.swing.TSComponent;
import com.ralrotro.view.util.swing.TSSwingModelViewComponent;
import com.ralrotro.view.util.swing.TSSwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Named;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.CellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.springframework.context.annotation.Scope;

/**
 * Swing tree view: a JTree in a scroll pane inside a BorderLayout component. Edits become model
 * commands, and tree selection is forwarded to the model selection and back. Toolbars and a
 * menu-shortcut+F search panel are optional. Prototype scope gives a new instance per lookup.
 */
@Named("TSSwingTreeView")
@Scope("prototype")
public class TSSwingTreeView extends TSModelTreeView implements
		CellEditorListener, MouseListener, TSSwingView<TSSwingModelViewComponent>,
		KeyListener, MouseMotionListener, MouseWheelListener {
	public TSSwingTreeView(TSModelTreeViewDefinition treeViewDef) {
		this(treeViewDef, (TSModel) null, TSUserAgent.Swing);
	}

	public TSSwingTreeView(TSModelTreeViewDefinition tthe_Definition, TSModel tsModel) {
		this(tthe_Definition, tsModel, TSUserAgent.Swing);
	}

	public TSSwingTreeView(TSModelTreeViewDefinition defn, TSModel model, TSUserAgent userAgent) {
		this(defn, model, userAgent, true);
	}

	/**
	 * Constructor providing subclasses additional options.
	 *
	 * @param defn      The definition of this view.
	 * @param model     The model of this view.
	 * @param userAgent Indicates which UI platform this view should adhere to.
	 * @param initGUI   Flag indicating whether to initialize UI for this view. A
	 *                  value of {@code true} performs the UI initialization (same
	 *                  as if the regular constructor was used), and a value of
	 *                  {@code false} skips the initialization.
	 */
	public TSSwingTreeView(TSModelTreeViewDefinition defn, TSModel model, TSUserAgent userAgent, boolean initGUI) {
		// With initGUI false, component and tree stay unset until a subclass initializes them.
		super(defn, model, userAgent);
		if (initGUI)
			initComponentUI();
	}

	/**
	 * Constructor used if the tree view should have no model initially.
	 *
	 * @param defn      the definition of this view
	 * @param userAgent indicates which UI platform this view should adhere to
	 */
	public TSSwingTreeView(TSModelTreeViewDefinition defn, TSUserAgent userAgent) {
		this(defn, (TSModel) null, userAgent);
	}

	/**
	 * Initialize the UI.
	 */
	protected void initComponentUI() {
		// Order matters. The tree must exist before the clip decorator and scroll pane are built,
		// and the scroll pane before it is added to the component.
		component = newSwingComponent();
		component.addComponentListener(newComponentViewUpdateListener());
		component.addHierarchyListener(newHierarchyListener());
		tree = newTree();
		configureRendering(tree);

		configureTreeListeners(tree);

		treeClipDecorator = newTreeClipDecorator(tree);
		enableTreeClippingPopups();

		configureScrollPane();

		component.add(scrollPane, java.awt.BorderLayout.CENTER);
		component.invalidate();

		// Register the tree component to receive modifier key tracking events
		TSModifierKeyTracker.getInstance().register(component);

		TSViewBehaviorDefinition tsViewBehaviorDefinition = getViewDefinition().getViewBehavior();
		setViewBehaviorDefinition(tsViewBehaviorDefinition);

	}

	protected void configureScrollPane() {
		scrollPane = new JScrollPane(getTree());
		scrollPane.addMouseWheelListener(this);
	}

	/**
	 * Initializes this view, its selection model and its component.
	 */
	@Override
	public void init() {
		// super.init runs before the selection mode is applied and the component initialized.
		super.init();
		configureSelectionModel();
		initComponent();
	}

	protected void configureSelectionModel() {
		// A selection mode of 0 gives single selection; every other value gives discontiguous
		// selection. init applies it to the selection model installed by configureRendering.
		if (getViewDefinition().getSelectionMode() == 0) {
			setTreeSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
		} else {
			setTreeSelectionMode(javax.swing.tree.TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		}
	}

	protected TSSwingTreeModel newSwingTreeModel(TSSwingTreeNode root) {
		return new TSSwingTreeModel(newTreeModel(root.getCoreNode()));
	}


	protected TSSwingTreeModel newSwingTreeModel(TSSwingTreeModel treeModel) {
		return new TSSwingTreeModel(treeModel);
	}

	protected TSSwingTreeModel newSwingTreeModel(TSTreeModel treeModel) {
		return new TSSwingTreeModel(treeModel);
	}

	/**
	 * Creates a ne root tree node in building this TSSwingTreeView.
	 *
	 * @return A new root TSSwingTreeNode.
	 */
	protected TSSwingTreeNode newRootSwingTreeNode() {
		return new TSSwingTreeNode(new TSTreeNode());
	}

	/**
	 * Creates a new JTree in building this view.
	 *
	 * @return A new JTree.
	 */
	protected JTree newTree() {
		return newTree(newRootSwingTreeNode());
	}

	/**
	 * Creates a new JTree for building this view.
	 *
	 * @param root The root of the new model.
	 * @return A new JTree.
	 */
	protected JTree newTree(TSSwingTreeNode root) {
		return new TSSwingTree(newSwingTreeModel(root));
	}

	protected void registerSelectionListener(JTree treeComponent) {
		treeComponent.addTreeSelectionListener(new TSModelSelectionSender());
	}

	protected void registerSelectionListener() {
		registerSelectionListener(getTree());
	}

	/**
	 * Provide access to the JTree component that this view uses.
	 *
	 * @return The JTree of this view.
	 */
	public JTree getTree() {
		return tree;
	}

	public void addToolbarsToView() {
		JComponent jComponent = asWidget();
		// Toolbars are added only while the component holds just the scroll pane. A second call,
		// or a call while the search panel is shown, adds nothing.
		if (getViewDefinition().getViewBehavior() != null
				&& !getViewDefinition().getViewBehavior().getToolbars().isEmpty() // The view behavior
				// must exist, and
				// have a toolbar
				&& jComponent.getComponentCount() == 1) {

			if (getViewBehavior() == null) {
				setViewBehaviorDefinition(getViewDefinition().getViewBehavior());
			}

			Map<String, JPanel> innerBarPanes = new TSHashMap<>(4);
			JPanel northPane = new JPanel(); // North
			northPane.setLayout(new BoxLayout(northPane, BoxLayout.Y_AXIS));

			innerBarPanes.put(BorderLayout.NORTH, northPane);
			JPanel southPane = new JPanel(); // South
			southPane.setLayout(new BoxLayout(southPane, BoxLayout.Y_AXIS));

			innerBarPanes.put(BorderLayout.SOUTH, southPane);
			JPanel eastPane = new JPanel(); // East
			eastPane.setLayout(new BoxLayout(eastPane, BoxLayout.X_AXIS));

			innerBarPanes.put(BorderLayout.EAST, eastPane);
			JPanel westPane = new JPanel(); // West
			westPane.setLayout(new BoxLayout(westPane, BoxLayout.X_AXIS));

			innerBarPanes.put(BorderLayout.WEST, westPane);
			List<TSSwingToolBar> toolbars = getViewBehavior().getToolbars();
			for (TSSwingToolBar toolBar : toolbars) {
				// make sure each toolbar is valid by default.
				toolBar.updateToolbarComponent(Collections.<String>emptyList());

				if (toolBar.getDefinition().isEmbedded()) {
					// An embedded toolbar's location must be one of the four BorderLayout keys
					// filled above; no other location has a pane.
					innerBarPanes.get(toolBar.getDefinition().getLocation()).add(toolBar.getToolbarComponent());
					toolBar.getToolbarComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
					toolBar.getToolbarComponent().setAlignmentY(Component.TOP_ALIGNMENT);
				}
			}

			// All four panes are added, even when empty.
			for (Map.Entry<String, JPanel> entry : innerBarPanes.entrySet()) {
				jComponent.add(entry.getValue(), entry.getKey());
			}
		}

	}

	public void removeToolbarsFromView() {
		if (getViewDefinition() != null && getViewDefinition().getViewBehavior() != null
				&& !getViewDefinition().getViewBehavior().getToolbars().isEmpty() && component.getComponentCount() > 1) {
			// Every child except canvases and scroll panes is removed, including the search panel
			// if it is showing.
			Component[] children = component.getComponents();
			for (Component child : children) {
				if (!(child instanceof TSSwingCanvas) && !(child instanceof JScrollPane)) {
					component.remove(child);
				}
			}
		}
	}

	protected void setSwingTreeModel(TSSwingTreeModel treeModel) {
		super.setTreeModel(treeModel.getCoreTreeModel());
		tree.setModel(treeModel);
	}

	public TSSwingModelViewComponent getSwingComponent() {
		return asWidget();
	}

	/**
	 * Get all the paths of the current selection in the view.
	 *
	 * @return The current selection paths in the view.
	 */
	protected TreePath[] getSelectionPaths() {
		return getTree().getSelectionPaths();
	}

	/**
	 * Clear the tree view.
	 */
	@Override
	public void clear() {
		// Cancelling first discards any value in an open editor instead of committing it onto
		// nodes about to be cleared.
		getTree().cancelEditing();
		clearSelection();
		super.clear();
	}

	protected void showError(String msg) {
		TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(component),
				msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	protected void addSelectionPath(TreePath selectedPath) {
		tree.addSelectionPath(selectedPath);
	}

	protected void setCellRenderer(TSTreeViewTreeCellRenderer renderer) {
		tree.setCellRenderer(renderer);
	}

	protected TSTreeViewTreeCellRenderer getCellRenderer() {
		return (TSTreeViewTreeCellRenderer) tree.getCellRenderer();
	}

	/**
	 * Make the specified tree node's visible in viewing rectangle. If the tree node
	 * is below the viewing rectangle, it is set at the bottom left corner of the
	 * viewing rectangle. If the tree node is above, it is set at the top left
	 * corner.
	 *
	 * @param treeNode A TSSwingTreeNode.
	 */
	public void makeTreeNodeVisible(TSSwingTreeNode treeNode) {
		// Scrolls only when the row is partly or wholly outside the viewport. A null bound, as for
		// a row under a collapsed ancestor, does nothing.
		TreePath path = new TreePath(treeNode.getPath());
		Rectangle nodeBounds = tree.getPathBounds(path);
		Rectangle visibleBounds = tree.getVisibleRect();
		if (nodeBounds != null && visibleBounds != null
				&& (nodeBounds.y < visibleBounds.y || nodeBounds.y + nodeBounds.height > visibleBounds.y + visibleBounds.height)) {
			// With the target rectangle stretched to the viewport height, only one scroll position
			// shows it fully: the one with the node's row at the top edge.
			nodeBounds.setBounds(nodeBounds.x, nodeBounds.y, nodeBounds.width, visibleBounds.height);
			component.validate();
			tree.scrollRectToVisible(nodeBounds);
		}
	}


	//
	//////////////////////////////////////////////////////////////////////////////////////////////
	//
	// TreeCellEditor stuff
	//
	// start >>>>>>>>>>>>>>>>>>>>>>>>>>

	/**
	 * Setting the new value on the last selected tree node.
	 *
	 * @param newValue the new value of the selected tree node.
	 * @return true if it succeeds
	 */
	protected boolean setValues(Object newValue) {
		boolean success = true;

		// The model monitor is held while reading the selection and building commands. A
		// transmission queued through invokeLater runs later, outside this lock.
		synchronized (getModel()) {
			// since this is only one selected path, this should be
			// fast and not require iterator creation
			// if there are multiple paths, then multiple commands are needed
			TSSwingTreeNode swingTreeNode = (TSSwingTreeNode) tree
					.getLastSelectedPathComponent();

			TSTreeNode treeNode = null;

			if (tree.getLastSelectedPathComponent() != null) {
				treeNode = swingTreeNode.getCoreNode();
			}

			if (treeNode != null) {

				TSGroupCommand setValueCommands = new TSGroupCommand();
				List<TSTreeNode> affectedTreeNodes = new ArrayList<>();

				success = setValues(setValueCommands, treeNode, newValue);
				affectedTreeNodes.add(treeNode);

				// Values spread to children only for a node edited through the boolean editor
				// whose node allows applying to children.
				if (success && treeNode.getChildCount() > 0 &&
						(getSwingTreeModel()
								.getCellEditorComponent(swingTreeNode) instanceof TSBooleanTreeCellEditorComponent &&
								treeNode.shouldApplyToChildren())) {
					success = setValueToAllChildren(setValueCommands,
							affectedTreeNodes, treeNode, newValue);
				}

				// Commands reach the command manager only when every step succeeded and at least
				// one command was collected. A computed attribute, or an attribute node with no
				// mapped objects, yields an empty group and lands in the revert branch.
				if (success && !(setValueCommands.getCommandList().isEmpty())) {
					TSSetTreeValuesRunnable runnable = new TSSetTreeValuesRunnable(
							setValueCommands, treeNode, null, newValue,
							getMapper().getMappedObjects(treeNode));

					// On the event dispatch thread the group is transmitted at once. From any
					// other thread it is queued with invokeLater, so this method can return true
					// before the change is applied.
					if (EventQueue.isDispatchThread()) {
						runnable.run();
					} else {
						// if current thread is not the dispatch thread,
						// schedule the execution of the command
						EventQueue.invokeLater(runnable);
					}
				} else {
					// When no commands were collected this branch also runs after a direct set. In
					// that case node.getValue() already holds newValue, so the Swing model is
					// brought up to date rather than rolled back. After a failure, the node's
					// stored value was never touched by the command path, so it is pushed back
					// over what the editor showed.
					for (TSTreeNode node : affectedTreeNodes) {
						revertToPreviousValue(node, node.getValue());
					}
				}
			} // if (treeNode != null)
		}

		return success;
	}

	protected boolean setValueToAllChildren(
			TSGroupCommand setValueCommands,
			List<TSTreeNode> affectedTreeNodes,
			TSTreeNode treeNode,
			Object newValue) {
		boolean success = true;
		if (!treeNode.isLeaf() && (treeNode.shouldApplyToChildren())) {
			Enumeration<TSTreeNode> children = treeNode.children();

			while (children.hasMoreElements()) {
				TSTreeNode child = children.nextElement();
				// A child is overwritten when it has no value yet, or when it holds a different
				// value of exactly the same class as newValue. For example, Boolean.TRUE is set
				// over a child holding FALSE but skipped over a child holding a String.
				if ((child.getValue() == null)
						|| (newValue.getClass().equals(child.getValue().
						getClass())
						&& !newValue.equals(child.getValue()))) {
					success &= setValues(setValueCommands, child, newValue);
					affectedTreeNodes.add(child);
				}
				// Every descendant is visited, including those below a child that was skipped.
				success &= setValueToAllChildren(setValueCommands, affectedTreeNodes, child, newValue);
			}
		}
		return success;
	}

	/**
	 * Adds the commands that set the new value on the attributes mapped to
	 * the given tree node.
	 *
	 * @param setValueCommands the group command that collects the commands.
	 * @param treeNode  the tree node to set values to.
	 * @param newValue the new value
	 * @return true if it succeeds
	 */
	protected boolean setValues(
			TSGroupCommand setValueCommands,
			TSTreeNode treeNode, Object newValue) {

		boolean success = true;

		if (treeNode != null) {

			if (treeNode.isAttributeTreeNode()) {
				Map<TSAttributedObject, String> attributeNameMap =
						treeNode.getAttributeNameMap();
				Collection<Object> attributedObjects = getMapper().
						getMappedObjects(treeNode);

				TSModelEventManager eventManager = getModel().getEventManager();

				// Coalescing is forced on for the loop and the earlier state is restored in
				// finally, so a call made inside an outer coalesced block leaves it coalesced.
				boolean wasCoalesced = eventManager.isCoalesce();
				eventManager.setCoalesce(true);

				try { // finally de-coalesce the changes
					for (Iterator<Object> elementIter = attributedObjects.iterator();
						 success && elementIter.hasNext(); ) {
						TSAttributedObject attributedObject = (TSAttributedObject) elementIter.next();
						String attributeName = attributeNameMap.get(attributedObject);
						// Objects with no attribute name for this node, and computed attributes,
						// are skipped without affecting success.
						if (attributeName != null &&
								!getViewDefinition().isComputedAttribute(
										attributedObject, attributeName)) {
							Object oldValue = attributedObject.getAttributeValue(attributeName);
							success = setValue(setValueCommands,
									attributedObject, attributeName, newValue, oldValue);
						}
					}
				} finally {
					// make sure to de-coalesce
					eventManager.setCoalesce(wasCoalesced);
				}
			} else if (treeNode.shouldApplyToChildren() &&
					(treeNode.getValue() instanceof Boolean) &&
					!treeNode.isAttributeTreeNode()) {
				// children's value set directly
				treeNode.setValue(newValue);
			}
		}
		return success;
	}

	/**
	 * Override to take post-processing actions, if any, after the attribute
	 * value is set in the model. If this method completes successfully,
	 * it is ensured that the action to set the value has been queued into
	 * the command manager for processing. During processing, however, the
	 * operation might still fail, e.g., because of validation errors.
	 * Thus, if the set string value represents an attribute value, the
	 * result of processing it (e.g., firing a model change event) should be
	 * obtained through the model.
	 *
	 * @param treeNode the TSTreeNode of the corresponding tree node.
	 */
	protected void afterSetValues(TSTreeNode treeNode,
								  Collection<Object> attributedObjects,
								  Object newValue,
								  Object oldValue) {
		// Runs after the command group reports DONE; the edited node is scrolled into view if it
		// still has a Swing node.
		TSSwingTreeNode swingNode = getSwingTreeModel().getSwingNode(treeNode);
		if (swingNode != null) {
			makeTreeNodeVisible(swingNode);
		}
	}

	/**
	 * Revert the value of the tree node.
	 *
	 * @param oldValue The previous value of the tree node (before it was
	 *                 attempted to be changed).
	 */
	protected void revertToPreviousValue(TSTreeNode treeNode, Object oldValue) {
		// Editing is cancelled first so the open editor cannot commit over the reverted value.
		// Nothing is written when the JTree has no model.
		tree.cancelEditing();
		if (tree.getModel() != null) {
			treeNode.setValue(oldValue);
			tree.getModel().valueForPathChanged(new TreePath(getSwingTreeModel()
					.getSwingNode(treeNode)), oldValue);
		}
	}

	/**
	 * Get the paths of the current selection in this tree view as a list of
	 * TSTreeNode objects.
	 *
	 * @return A list of tree nodes.
	 */
	public List<List<TSTreeNode>> getCoreSelectionPaths() {
		// Each inner list runs from the root to the selected node. The result is empty when
		// nothing is selected or the tree is null.
		List<List<TSTreeNode>> coreSelectedPaths = new LinkedList<>();
		if (getTree() != null) {
			TreePath[] selectedPaths = getTree().getSelectionPaths();
			if (selectedPaths != null) {
				for (int i = 0; i < selectedPaths.length; i++) {
					TreePath treePath = selectedPaths[i];
					List<TSTreeNode> currCoreSelectedPath = new LinkedList<>();
					for (int j = 0; j < treePath.getPathCount(); j++) {
						currCoreSelectedPath.add(((TSSwingTreeNode) treePath
								.getPathComponent(j))
								.getCoreNode());

					}
					coreSelectedPaths.add(currCoreSelectedPath);
				}
			}
		}
		return coreSelectedPaths;
	}

	// <<<<<<<<<<<<<<<<<<<<<<<<<<<<
	// end

	@Override
	public void editingCanceled(ChangeEvent e) {
	}

	/**
	 * Called by the editor when the value is changed. It also updates the model.
	 *
	 * @param e The ChangeEvent from the editor.
	 */
	@Override
	public void editingStopped(final ChangeEvent e) {
		Object source = e.getSource();
		// Events from sources other than a CellEditor, or arriving before the tree exists, are
		// ignored.
		if (getTree() == null || !(source instanceof CellEditor)) {
			return;
		}

		Object newValue;
		try {
			// Prefer to use this method to obtain the most accurate value or to
			// be able to clean up more aggressively in the implementation
			if (source instanceof TSTreeViewTreeCellEditor) {
				newValue = ((TSTreeViewTreeCellEditor) source).getCellEditorValueThrowException();
			} else {
				newValue = ((CellEditor) source).getCellEditorValue();
			}

			setValues(newValue);
		} catch (Exception exception) {
			TSLogger.debug(getClass(), "Editing Stopped Error", exception);
			TSSwingUtils.showMessageDialog(SwingUtilities
							.getRoot(getTree()), exception.getMessage(),
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	protected void setTreeSelectionMode(int treeSelectionMode) {
		tree.getSelectionModel().setSelectionMode(treeSelectionMode);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// <<<<<<<<<<<<<<<<<<<< view update code
	//
	// view update
	//////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void updateView() {
		// Before the component exists, or while it is hidden with delay-when-hidden enabled, the
		// update is only flagged. The hierarchy and component-shown listeners run it later.
		if (getViewDefinition() == null
				|| component == null
				|| (getViewDefinition().isDelayUpdatesWhenHidden()
				&& !component.isShowing())) {
			setPerformDelayedGlobalUpdate(true);
		} else {
			super.updateView();
		}
	}

	@Override
	public void updateView(TSModelElement attributedObject) {
		// A hidden single-element update becomes a pending global update, since no per-element
		// record is kept.
		if (getViewDefinition().isDelayUpdatesWhenHidden() && !component.isShowing()) {
			setPerformDelayedGlobalUpdate(true);
		} else {
			super.updateView(attributedObject);
		}
	}

	public void setViewBehaviorDefinition(TSViewBehaviorDefinition tsViewBehaviorDefinition) {
		setViewBehavior(new TSSwingViewBehavior(tsViewBehaviorDefinition, this));
	}

	public void repaint() {
		tree.repaint();
	}

	public TSSwingTreeModel getSwingTreeModel() {
		return (TSSwingTreeModel) tree.getModel();
	}

	public void clearSelection() {
		if (tree.getSelectionCount() > 0) {
			// Acts only when something is selected, so toolbars are not refreshed for an already
			// empty selection.
			tree.clearSelection();

			updateToolbars();
		}
	}

	/**
	 * Determine whether a given path is selected.
	 *
	 * @param path The path to be tested for selection.
	 * @return True if the path is selected, false otherwise.
	 */
	public boolean isSelected(TreePath path) {
		// Paths are compared with equals, so a TreePath equal to a selected one reports true even
		// when it is a different instance. With no selection the result is false.
		TreePath[] paths = getTree().getSelectionPaths();
		if (paths != null) {
			for (int i = 0; i < paths.length; i++) {
				TreePath treePath = paths[i];
				if (treePath.equals(path)) {
					return true;
				}
			}
		}
		return false;
	}

	public List<Set<String>> getSelectedNodeTagSets() {
		Map<String, Set<String>> tagsToSet = new TSHashMap<>();

		TreePath[] selectedPaths = getSelectionPaths();

		for (int i = 0; selectedPaths != null && i < selectedPaths.length; i++) {
			TreePath treePath = selectedPaths[i];
			final TSTreeNode node = getTreeNodeForViewBehavior(
					((TSSwingTreeNode) treePath.getLastPathComponent()).getCoreNode());

			Set<String> tags = node.getTags();

			String key;
			// Selected nodes with the same tags produce one entry; for example {a}, {a} and {a,b}
			// give two sets. Null and empty tags share the key "[]" and give an empty set.
			if (tags == null || tags.size() == 0) {
				key = "[]";
			} else if (tags.size() == 1) {
				key = tags.iterator().next();
			} else {
				key = tags.toString();
			}

			if (!tagsToSet.containsKey(key)) {
				Set<String> value;
				if (tags == null) {
					value = Collections.emptySet(); // Singleton.
				} else {
					value = new HashSet<>(tags);
				}
				tagsToSet.put(key, value);
			}
		}
		return new LinkedList<>(tagsToSet.values());
	}

	public Set<String> getSelectedNodeTagIntersection() {
		Set<String> commonTags = new TSLinkedHashSet<>();
		
		boolean firstIteration = true;
		TreePath[] selectedPaths = getSelectionPaths();
		
		for (int i = 0; selectedPaths != null && i < selectedPaths.length; i++) {
			TreePath treePath = selectedPaths[i];
			final TSTreeNode node = getTreeNodeForViewBehavior(
					((TSSwingTreeNode) treePath.getLastPathComponent()).getCoreNode());

			Set<String> tags = node.getTags();
			
			// Nodes with null tags are skipped rather than emptying the result; for example {a,b},
			// null, {b,c} gives {b}. A node with an empty set empties the result.
			if (tags != null) {
				if (firstIteration) { // Initialize list 
					commonTags.addAll(tags);
					firstIteration = false;
				} else { // Remove entries from common list that are not present in the list of next (or subsequent) tree 
					commonTags.removeIf(commonTag -> !tags.contains(commonTag));
				}
			}
		}
		return commonTags;
	}

	protected void expandParents(TreePath path) {
		TreePath parentPath = path.getParentPath();
		while (parentPath != null) {
			tree.expandPath(parentPath);
			parentPath = parentPath.getParentPath();
		}

	}

	protected TSModelSelectionChangeListener createSelectionChangeListener() {
		return new TSModelSelectionReceiver();
	}


	/**
	 * Helper method to scroll the view port to highlighted nodes.
	 */
	protected void scrollToHighlightedNodes() {
		// Starts one past the last row, so the first highlighted node that has a row always wins.
		int minRowNumber = tree.getRowCount();
		TSSwingTreeNode topMostNode = null;

		synchronized (getTreeModel().getSyncLock()) {

			// loop through all nodes. If is highlighted,
			// determine if it has the lowest row number
			// so far. The top-most one is scrolled to.
			for (TSTreeNode coreTreeNode : getTreeModel().getAllTreeNodes()) {
				if (coreTreeNode.isHighlighted()) {
					TSSwingTreeNode treeNode = getSwingTreeModel().getSwingNode(coreTreeNode);
					if (treeNode != null) {
						TreePath path = new TreePath(treeNode.getPath());
						int rowNumber = getTree().getRowForPath(path);
						// A row of -1 means an ancestor is collapsed. Expanding it inserts rows,
						// so the row remembered for the current top-most node may be stale and is
						// read again. For example, a top-most node at row 5 moves to row 8 after a
						// collapsed node above it with 3 children is expanded.
						if (rowNumber < 0) {
							expandParents(path);
							getTree().expandPath(path);
							rowNumber = getTree().getRowForPath(path);
							if (topMostNode != null) {
								minRowNumber = getTree().getRowForPath(new TreePath(topMostNode.getPath()));
							} else {
								minRowNumber = getTree().getRowCount();
							}
						}
						// Nodes that still have no row after expanding are ignored.
						if (rowNumber < minRowNumber && rowNumber > -1) {
							topMostNode = treeNode;
							minRowNumber = rowNumber;
						}
					}
				}
			}

			if (topMostNode != null) {
				makeTreeNodeVisible(topMostNode);
			}
		}
	}


	/**
	 * Listener class to update the view when its hierarchy changes.
	 */
	protected class TSHierarchyViewUpdateListener implements HierarchyListener {
		@Override
		public void hierarchyChanged(HierarchyEvent e) {
			// updateView checks visibility again, so a hierarchy change while still hidden leaves
			// the update pending.
			if (isPerformDelayedGlobalUpdate()) {
				TSSwingTreeView.this.updateView();
			}
		}
	}

	/**
	 * Listener class to update the view when a component is shown.
	 */
	protected class TSComponentViewUpdateListener extends ComponentAdapter {

		@Override
		public void componentShown(ComponentEvent componentEvent) {
			if (isPerformDelayedGlobalUpdate()) {
				TSSwingTreeView.this.updateView();
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// <<<<<<<<<<<<<<<<<<<<<<<<<<< Swing helpers
	//
	// start
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	protected HierarchyListener newHierarchyListener() {
		return new TSHierarchyViewUpdateListener();
	}

	protected ComponentListener newComponentViewUpdateListener() {
		return new TSComponentViewUpdateListener();
	}

	protected TreeSelectionModel newTreeSelectionModel(JTree treeComponent) {
		return new DefaultTreeSelectionModel();
	}

	protected KeyAdapter newEnterKeyProcessor() {
		return new TSEnterKeyProcessor();
	}

	protected TSComponent newTSComponent() {
		TSComponent comp = new TSSwingModelViewComponent(this);
		comp.setLayout(new BorderLayout());
		return comp;
	}

	//
	// end

	/**
	 * Listener class that handles KeyEvents sent to the JTree.
	 */
	protected class TSEnterKeyProcessor extends KeyAdapter {

		@Override
		public void keyTyped(KeyEvent event) {
			// Return if the component is not valid
			if (event.getComponent().isValid()) {
				// Enter starts editing on the lead selected path.
				if (event.getKeyChar() == '\n') {
					getTree().startEditingAtPath(getTree().getSelectionPath());
				}
			}
		}

	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// <<<<<<<<<<<<<<<<<<<< Tree Clip Start
	//
	// start
	////////////////////////////////////////////////////////////////////////////////////////////////

	protected TSSwingTreeClipDecorator newTreeClipDecorator(JTree tree) {
		return new TSSwingTreeClipDecorator(tree);
	}

	protected void configureTreeListeners(JTree treeComponent) {
		ToolTipManager.sharedInstance().registerComponent(treeComponent);

		treeComponent.addMouseListener(this);

		treeComponent.addKeyListener(newEnterKeyProcessor());
		treeComponent.addKeyListener(this);

		treeComponent.addMouseMotionListener(this);

		registerSelectionListener(treeComponent);
	}

	/**
	 * Update all toolbar components in the toolbar list.
	 */
	protected void updateToolbars() {
		if (getViewDefinition().getViewBehavior() != null) {
			for (String toolbarName : getViewBehavior().getDefinition().getToolbarNames()) {
				TSSwingToolBar toolbar = getViewBehavior().updateToolbar(toolbarName, getSelectedNodeTagSets());
				toolbar.getToolbarComponent().revalidate();
				toolbar.getToolbarComponent().repaint();
			}
		}
	}

	/**
	 * Collapse a node.
	 *
	 * @param tree The JTree that holds the TreeNodes
	 * @param node The TSSwingTreeNode to be collapsed.
	 * @param path The TreePath of the node that is to be collapsed.
	 */
	public void collapseNode(JTree tree, TSSwingTreeNode node, TreePath path) {
		// Children are handled first, so every descendant is collapsed and marked not expanded
		// before its parent.
		for (int j = 0; j < node.getChildCount(); j++) {
			TSSwingTreeNode child = (TSSwingTreeNode) node.getChildAt(j);
			collapseNode(tree, child, path.pathByAddingChild(child));
		}
		// The root is hidden by setRootVisible(false), so it is never collapsed; collapsing it
		// would hide every row.
		if (node != tree.getModel().getRoot()) {
			tree.collapsePath(path);
		}
		node.setExpanded(false);
	}

	public void collapseAll() {
		TSSwingTreeNode root = (TSSwingTreeNode) tree.getModel().getRoot();
		collapseNode(tree, root, new TreePath(root.getPath()));
	}

	protected void expandPath(TreePath treePath) {
		tree.expandPath(treePath);
	}

	protected void collapsePath(TreePath treePath) {
		tree.collapsePath(treePath);
	}

	public void expandAll() {

		if (tree != null && tree.getModel() != null) {
			TSSwingTreeNode root = (TSSwingTreeNode) tree.getModel().getRoot();

			if (root != null) {
				expandNode(root, new TreePath(root.getPath()));
			}
		}
	}

	public void expandNode(TSSwingTreeNode node, TreePath path) {
		// JTree.collapsePath on a leaf makes the leaf viewable by expanding its ancestors. Doing
		// this for the first leaf among its siblings is enough to open their parent.
		if (node.isLeaf()
				&& node.getPreviousSibling() == null) {
			collapsePath(path);
		} else {
			for (int i = 0; i < node.getChildCount(); i++) {
				TSSwingTreeNode child = (TSSwingTreeNode) node.getChildAt(i);
				expandNode(child, path.pathByAddingChild(child));

			}
		}

	}

	private void expandNodeDown(TSSwingTreeNode node, TreePath path) {
		if (!node.isLeaf()) {
			for (int j = 0; j < node.getChildCount(); j++) {
				TSSwingTreeNode child = (TSSwingTreeNode) node.getChildAt(j);
				expandNodeDown(child, path.pathByAddingChild(child));
			}
			node.setExpanded(true);
		}
	}


	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/**
	 * @see TSModelTreeView#makeTreeNodeVisible(TSAttributedObject)
	 */
	public void makeTreeNodeVisible(TSAttributedObject attributedObject) {
		if ((getMapper() != null) &&
				(getMapper().getTreeModel() != null)) {
			List<TSTreeNode> treeNodes = getMapper().getTreeNodes(attributedObject);
			if (treeNodes != null) {

				for (TSTreeNode treeNode : treeNodes) {
					TSSwingTreeNode swingNode = getSwingTreeModel().getSwingNode(treeNode);
					if (swingNode != null) {
						makeTreeNodeVisible(swingNode);
					}
				}
			}
		}
	}

	@Override
	public TSTreeModel getTreeModel() {
		TSTreeModel model;
		// Creates a bare TSSwingTree when none exists yet. initComponentUI assigns tree again, and
		// a tree created here has none of the renderer, editor or listeners set by
		// configureRendering.
		if (tree == null) {
			model = super.getTreeModel();
			tree = new TSSwingTree(new TSSwingTreeModel(model));
		} else {
			model = ((TSSwingTreeModel) tree.getModel()).getCoreTreeModel();
		}
		return model;
	}

	@Override
	protected void sortTreeNodes(TSModelElement element) {
		// The selection is cleared before sorting; the update methods restore it afterwards from
		// paths saved beforehand.
		clearSelection();
		super.sortTreeNodes(element);
	}

	/**
	 * Configure the expansion and collapsiblity of the tree tree nodes with
	 * reference to the underlying tree model from the core library.
	 *
	 * @param node The root of the core TSTreeModel.
	 */
	protected void expandFromCore(TSTreeNode node) {
		// Descends only through expanded nodes; a child flagged expanded below a collapsed parent
		// is left alone.
		if (node.isExpanded()) {
			TSSwingTreeNode swingNode = getSwingTreeModel().getSwingNode(node);
			expandPath(new TreePath(swingNode.getPath()));
			int len = node.getChildCount();
			for (int i = 0; i < len; i++) {
				TSTreeNode child = node.getChildAt(i);
				// Only expands the path if the node in the TSTreeModel is expanded.
				if (child.isExpanded()) {
					expandFromCore(child);
				}
			}
		}
	}

	@Override
	public TSSwingViewBehavior getViewBehavior() {
		return (TSSwingViewBehavior) super.getViewBehavior();
	}

	private boolean setValue(TSGroupCommand groupCommand, TSAttributedObject attributedObject, String attributeName, Object newValue,
							 Object oldValue) {
		boolean success;
		// The change event is fired before any command exists. A false result from fireEvent stops
		// the set and no command is built.
		TSModelChangeEvent event = new TSModelChangeEvent(
				new TSModelChangeEventData(
						4L,
						attributedObject,
						oldValue,
						new TSNameValuePair(attributeName, newValue)));

		success = getModel().getEventManager().fireEvent(event, true);

		if (success) {
			try {
				TSCommand setValueCommand = getSetValueCommand(newValue, attributedObject, attributeName);
				// A null command counts as failure. Converter or mapper errors are shown in a
				// dialog and also count as failure.
				if (setValueCommand != null) {
					groupCommand.add(setValueCommand);
				} else {
					success = false;
				}
			} catch (TSConverterException | TSMapperException e) {
				TSSwingUtils.showMessageDialog(SwingUtilities.getRoot(getTree()), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				success = false;
			}
		}
		return success;
	}

	/**
	 * Runs only while the tree model flags a resize and clears the flag, so the renderer is re-set
	 * once per flag.
	 */
	protected void maybeTriggerResizeOfAllTreeNodes() {
		if (getTreeModel().isNeedsResize()) {
			setCellRenderer(getCellRenderer());
			getTreeModel().setNeedsResize(false);
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) {

	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
		MouseEvent convertedMouseEvent = SwingUtilities.convertMouseEvent(tree, e, scrollPane);

		if (!scrollPane.contains(convertedMouseEvent.getX(), convertedMouseEvent.getY())) {
			treeClipDecorator.hidePopup();
		}
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// Both press and release are checked because which event is the popup trigger differs by
		// platform.
		if (event.isPopupTrigger()) {
			showContextMenu(event);
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (event.isPopupTrigger()) {
			showContextMenu(event);
		}
	}

	@Override
	public void mouseDragged(MouseEvent mouseEvent) {
	}

	@Override
	public void mouseMoved(MouseEvent mouseEvent) {
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// <<<<<<<<<<<<<<<<<<<<<<< Command Support Start
	//
	// start
	//////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Transmits the set-value commands and performs the post-processing once
	 * the commands are done.
	 */
	protected class TSSetTreeValuesRunnable implements Runnable, TSCommandListener {
		protected Collection<Object> attributedObjects;
		protected TSCommandInterface setValueCommands;
		protected TSTreeNode treeNode;
		protected Object finalOldValue;
		protected Object finalNewValue;

		public TSSetTreeValuesRunnable(TSCommandInterface setValueCommands,
									   TSTreeNode treeNode,
									   Object finalOldValue,
									   Object finalNewValue,
									   Collection<Object> attributedObjects) {
			this.setValueCommands = setValueCommands;
			this.treeNode = treeNode;
			this.finalNewValue = finalNewValue;
			this.finalOldValue = finalOldValue;
			this.attributedObjects = attributedObjects;
			// Registered with the command manager at construction, before run, and removed only in
			// afterCommand once the group reports DONE.
			getModel().getCommandManager().addCommandListener(this);
		}

		public int listen(TSCommandInterface command) {
			// Only the group this runnable transmitted triggers post-processing; other commands
			// passing through the manager are ignored.
			if (command == setValueCommands && command.getState() == TSCommandInterface.DONE) {
				afterCommand();
			}
			return 1;
		}

		@Override
		public void run() {
			getModel().getCommandManager().transmit(setValueCommands);
		}

		protected void afterCommand() {
			getModel().getCommandManager().removeCommandListener(this);
			// finalOldValue is null when the runnable is built by setValues.
			afterSetValues(treeNode, attributedObjects, finalNewValue, finalOldValue);
		}
	}

	private class TSModelSelectionSender implements TreeSelectionListener {
		@Override
		public void valueChanged(TreeSelectionEvent event) {
			// Modifier keys count only when the view definition enables selecting with modifiers.
			boolean modifierKeyPressed = (getViewDefinition().isSelectWithModifiers() &&
					(TSModifierKeyTracker.getInstance().isCtrlDown()
							|| TSModifierKeyTracker.getInstance().isShiftDown()
							|| TSModifierKeyTracker.getInstance().isMetaDown()));
			processEvent(event.getPaths(), modifierKeyPressed);
		}

		private void processEvent(TreePath[] treePaths, boolean modifierKeyPressed) {
			TSSwingTreeView treeView = TSSwingTreeView.this;
			TSModelSelection modelSelection = treeView.getModelSelection();
			boolean modelSelectionIsFiringEvents =
					(modelSelection != null)
							&&
							modelSelection.isFiringEvents();
			boolean wasModelSelectionCoalesced = false;
			boolean wasModelSelectionCoalescingPreservingOrder = false;
			// Ordered coalescing is turned on only when the model selection fires events, and the
			// previous flags are restored in finally.
			if ((treePaths != null) && modelSelectionIsFiringEvents) {
				// coalesce selection changes and maintain order to ensure
				// accurate selection state
				wasModelSelectionCoalesced = modelSelection.isCoalesce();
				wasModelSelectionCoalescingPreservingOrder =
						modelSelection.isCoalescingPreservesOrder();
				modelSelection.setCoalescingPreservesOrder(true);
				modelSelection.setCoalesce(true);
			}
			try {
				if (treePaths != null) {
					// process deselections first, then selections
					for (TreePath path : treePaths) {
						if (!treeView.isSelected(path)) {
							processPath(path, false, modifierKeyPressed);
						}
					}
					for (TreePath path : treePaths) {
						if (treeView.isSelected(path)) {
							processPath(path, true, modifierKeyPressed);
						}
					}
				}
			} finally {
				if ((modelSelection != null) && modelSelectionIsFiringEvents) {
					modelSelection.setCoalescingPreservesOrder(
							wasModelSelectionCoalescingPreservingOrder);
					modelSelection.setCoalesce(wasModelSelectionCoalesced);
				}
			}

			updateToolbars();
		}

		private void processPath(TreePath path, boolean selected, boolean modifierKeyPressed) {
			TSTreeNode node = ((TSSwingTreeNode) path.getLastPathComponent()).getCoreNode();
			for (TSAttributedObject modelElement : getMapper().getModelElements(node)) {
				TSModelSelection modelSelection = getModelSelection();
				TSSwingTreeView treeView = TSSwingTreeView.this;
				if (selected) {
					// Deselect-all is requested unless isDisableDeselectAllInFiredEvents is set,
					// which selectViewObject, deselectViewObject and the receiver do while they
					// change the tree.
					modelSelection.incrementSelection(modelElement, node.getTags(),
							modifierKeyPressed,
							!treeView.isDisableDeselectAllInFiredEvents(),
							TSSwingTreeView.this);
				} else {
					modelSelection.decrementSelection(modelElement, node.getTags(),
							modifierKeyPressed,
							!treeView.isDisableDeselectAllInFiredEvents(),
							TSSwingTreeView.this);
				}
			}
		} // processPath()
	} // end TSModelSelectionSender class

	/**
	 * Listener that receives selection change events that should modify the
	 * selection in this view.
	 */
	protected class TSModelSelectionReceiver
			extends TSModelSelectionChangeAdapter {
		private static final long serialVersionUID = 1L;

		/**
		 * Refresh the viewport after changing the selection.
		 */
		@Override
		public void selectionChanged(TSModelSelectionChangeEvent event) {
			final TSSwingTreeView treeView = TSSwingTreeView.this;

			// Need to conditionally deselect all elements in this tree when
			// externally selecting, or else this tree can continue to hold
			// onto "selected" nodes that are not actually selected
			if (treeView.getViewDefinition().isDeselectAllOnExternalSelection()
					&& (event.getSourceView() != treeView)
					&&
					event.shouldDeselectAll()
					&&
					!event.wasModifierKeyPressed()) {
				// The flag is set during clearSelection so the decrements it fires do not request
				// a deselect-all themselves. Its earlier value is restored afterwards.
				boolean wasDisableDeselectAllInFiredEventsEnabled = treeView.isDisableDeselectAllInFiredEvents();
				treeView.setDisableDeselectAllInFiredEvents(true);
				try {
					treeView.clearSelection();
				} finally {
					treeView.setDisableDeselectAllInFiredEvents(wasDisableDeselectAllInFiredEventsEnabled);
				}
			}

			// continue processing the selection changes
			super.selectionChanged(event);

			if (treeView.getViewDefinition().getHighlightMode() != 0) {
				// Highlight sets are taken before and after updateHighlighting; the view scrolls
				// only when they differ.
				Set<TSTreeNode> previouslyHighlightedNodes = treeView.getHighlightedTreeNodes();

				treeView.updateHighlighting();

				Set<TSTreeNode> highlightedNodes = treeView.getHighlightedTreeNodes();

				boolean hasLocalSelection = treeView.getSelectionPaths() != null
						&& treeView.getSelectionPaths().length > 0;

				// if there was local selection then this view should not change its
				// scrollposition, also don't scroll if we initiated this event
				if (!hasLocalSelection
						&& event.getSourceView() != treeView
						&& treeView.getViewDefinition().getAutoScrollToHighlighted()
						&& !previouslyHighlightedNodes.equals(highlightedNodes)) {
					treeView.scrollToHighlightedNodes();
				}

				// update the tree view UI
				treeView.getTree().repaint();
			}
		}

	} // end TSModelSelectionReceiver class

	/**
	 * Restore the given selection paths in the current tree model.
	 *
	 * @param selectedPaths The previously selected paths.
	 */
	protected void restoreSelection(TreePath[] selectedPaths) {
		if (selectedPaths != null) {
			for (TreePath selectedPath : selectedPaths) {
				TSSwingTreeNode selectedNode = (TSSwingTreeNode) selectedPath.getLastPathComponent();
				TSTreeNode selectedCoreNode = (selectedNode).getCoreNode();
				TSSwingTreeNode newSwingNode = getSwingTreeModel().getSwingNode(selectedCoreNode);

				if (newSwingNode != null) {
					addSelectionPath(new TreePath(newSwingNode.getPath()));
				} // if (newSwingNode != null)
			}
		}
	}

	protected void restoreHighlighting(Set<TSTreeNode> highlighted) {
		if (getViewDefinition().getHighlightMode() != 0) {
			updateHighlighting();
			if (isPerformDelayedGlobalUpdate()) {
				scrollToHighlightedNodes();
			}
		}
	}

	public void internalUpdateViewUnlocked() throws TSMapperException {

		TSMapperException possibleException = null;

		// Without a mapper or rule sheet, only the behavior states are refreshed.
		if (getMapper() != null && getMapper().getRuleSheet() != null) {
			boolean wasFiringEvents = getModelSelection().isFiringEvents();
			// Selection events are off during the rebuild, and the net difference between state1
			// and state2 is fired once afterwards.
			getModelSelection().setFireEvents(false);
			TSSelectStateContext state1, state2;
			try {
				state1 = getModelSelection().getCurrentSelectionState();
				// Paths are captured before clearSelection and the model swap. They reference the
				// old Swing nodes and are mapped through their core nodes into the new model;
				// nodes that no longer exist are dropped.
				TreePath[] selectedPaths = getSelectionPaths();
				clearSelection();
				try {
					getMapper().apply();
				} catch (TSMapperException e) {
					// A mapper failure is held back so sorting, the model swap, selection restore
					// and behavior updates still run. It is thrown at the end, which skips the
					// repaint.
					possibleException = e;
				} finally {
					sortTreeNodes(null);
					// set the tree cell sizes after the updates to nodes
					maybeTriggerResizeOfAllTreeNodes();
				}
				TSSwingTreeModel swingTreeModel = newSwingTreeModel(
						((TSModelToTreeMapper) mapper).getTreeModel());
				setSwingTreeModel(swingTreeModel);
				expandPath(new TreePath(swingTreeModel.getRoot()));

				//Set the expansion state as per the core library.
				((TSSwingTree) getTree()).setStatesFromCore();


				if (selectedPaths != null) {
					for (int i = 0; i < selectedPaths.length; i++) {
						TreePath selectedPath = selectedPaths[i];
						TSSwingTreeNode selectedNode = (TSSwingTreeNode) selectedPath
								.getLastPathComponent();
						TSTreeNode selectedCoreNode = (selectedNode).getCoreNode();
						TSSwingTreeNode newSwingNode = swingTreeModel.getSwingNode(selectedCoreNode);

						if (newSwingNode != null) {
							addSelectionPath(new TreePath(newSwingNode.getPath()));
						}
					}
				}
				state2 = getModelSelection().getCurrentSelectionState();
			} finally {
				getModelSelection().setFireEvents(wasFiringEvents);
			}
			try {
				getModelSelection().fireChangesBetweenSelectionStates(
						state1,
						state2,
						true,
						false,
						this);
			} finally {
				if (getViewDefinition().getHighlightMode() != 0) {
					updateHighlighting();
					if (isPerformDelayedGlobalUpdate()) {
						scrollToHighlightedNodes();
					}
				}
			}
		}

		if (getViewBehavior() != null) {
			getViewBehavior().updateAllStates();
		}

		if (possibleException != null) {
			throw possibleException;
		}

		getComponent().repaint();
	}

	public void internalUpdateViewUnlocked(TSModelElement attributedObject) {
		TSLogger.trace(getClass(),
				"begin internalUpdateViewUnlocked");

		TSMapperException possibleException = null;

		boolean modified = false;

		if (attributedObject != null &&
				getMapper() != null &&
				getMapper().getRuleSheet() != null) {

			TSSelectStateContext state1, state2;

			// state1 is taken before selection events are turned off.
			state1 = getModelSelection().getCurrentSelectionState();

			TreePath[] selectedPaths = getSelectionPaths();

			Set<TSTreeNode> highlighted = null;
			highlighted = getHighlightedTreeNodes();


			boolean wasFiringSelectionEvents = getModelSelection().isFiringEvents();
			getModelSelection().setFireEvents(false);

			try {
				clearSelection();
				modified = getMapper().apply(attributedObject);
			} catch (TSMapperException e) {
				possibleException = e;
			} catch (Exception exc) {
				// other failures are ignored
			} finally {
				try {
					// The Swing model is rebuilt only when apply reports a change; the selection
					// is restored either way.
					if (modified) {
						// make sure this is always called or else
						// the selection, if any, will not be correct,
						// and also the node values may not be
						// updated.
						sortTreeNodes(null);
						// set the tree cell sizes after the updates to nodes
						maybeTriggerResizeOfAllTreeNodes();

						TSSwingTreeModel swingTreeModel =
								newSwingTreeModel(getSwingTreeModel());
						// Renderer components held for this element's tree nodes are removed from
						// the new model before it is installed.
						removeCellRendererComponent(swingTreeModel, attributedObject);
						setSwingTreeModel(swingTreeModel);
						expandPath(new TreePath(swingTreeModel.getRoot()));

						//Set the expansion state as per the core library.
						((TSSwingTree) getTree()).setStatesFromCore();


					}

					restoreSelection(selectedPaths);

					state2 = getModelSelection().getCurrentSelectionState();
				} finally {
					getModelSelection().setFireEvents(wasFiringSelectionEvents);
				}

				try {
					getModelSelection().fireChangesBetweenSelectionStates(
							state1,
							state2,
							true,
							false,
							this);

				} finally {
					restoreHighlighting(highlighted);
					if (modified && getViewBehavior() != null) {
						getViewBehavior().updateAllStates();
					}
				}

				// Thrown inside finally, after selection events and highlighting are handled, so
				// the repaint and the end trace are skipped on failure.
				if (possibleException != null) {
					// forward exception
					throw possibleException;
				}

				component.repaint();
			}
		}

		TSLogger.trace(getClass(),
				"End internalUpdateViewUnlocked");
	}

	protected void removeCellRendererComponent(TSSwingTreeModel swingTreeModel,
											   TSModelElement element) {

		List<TSTreeNode> treeNodes = getMapper().getTreeNodes(element);

		for (Iterator<TSTreeNode> iter = treeNodes.iterator(); iter.hasNext(); ) {
			swingTreeModel.removeCellRendererComponent(iter.next());
		}
	}

	/**
	 * Returns an immutable empty set when nothing is highlighted; otherwise a new LinkedHashSet in
	 * traversal order.
	 */
	public Set<TSTreeNode> getHighlightedTreeNodes() {
		List<TSTreeNode> nodes = new TSLinkedList<>();
		getTreeModel().forEachTreeNode(object -> {
			TSTreeNode treeNode = (TSTreeNode) object;
			if (treeNode.isHighlighted()) {
				nodes.add(treeNode);
			}
		});
		return nodes.isEmpty() ? Collections.emptySet() : new LinkedHashSet<>(nodes);
	}

	@Override
	public void setTreeModel(TSTreeModel newTreeModel) {
		super.setTreeModel(newTreeModel);
		if (tree != null) {
			tree.setModel(newSwingTreeModel(newTreeModel));
		} else {
			// As in getTreeModel, a tree created here has no rendering or listeners configured.
			tree = new TSSwingTree(newSwingTreeModel(newTreeModel));
		}
	}

	protected void setSearchEnabled(boolean isEnabled) {
		isSearchEnabled = isEnabled;
	}

	/**
	 * The platform menu shortcut mask is read once, when the class loads.
	 */
	private static final int MENU_SHORTCUT_KEY_MASK = Toolkit.getDefaultToolkit()
			.getMenuShortcutKeyMask();

	//Search Related
	public static final String ACTION_SEARCH = "ACTION_SEARCH";
	public static final String ACTION_NEXT = "ACTION_NEXT";
	public static final String ACTION_PREVIOUS = "ACTION_PREVIOUS";
	public static final String ACTION_CLOSE = "ACTION_CLOSE";
	private static final long serialVersionUID = 1L;
	private TSSwingModelViewComponent component;

	private JTree tree;

	private TSSwingTreeClipDecorator treeClipDecorator;

	public JScrollPane scrollPane;

	// Search
	private boolean isSearchEnabled;

	private JPanel searchPanel;

	private JTextField searchTextField;

	private boolean isSearchPanelOn;

	// This keeps a reference of all the tree nodes that match a search
	// condition,
	// so that subsequent search results can be stepped through.
	private List<TSTreeNode> searchResultList = new ArrayList<TSTreeNode>();

	/**
	 * Stays -1 until the first search, which sets it to 0.
	 */
	private int selectedSearchResult = -1;

	private void searchStringInTree(String string) {
		// All nodes are expanded first so matches can be selected and scrolled to. Matching is
		// case-insensitive against each renderer component's toString.
		expandAll();
		searchResultList.clear();
		TSSwingTreeModel swingTreeModel = getSwingTreeModel();
		getTreeModel().forEachTreeNode(object -> {
			TSTreeNode node = (TSTreeNode) object;
			TSSwingTreeNode swingTreeNode = swingTreeModel.getSwingNode(node);
			TSTreeCellRendererComponent renderer = swingTreeModel.getCellRendererComponent(swingTreeNode);

			if (renderer.toString().toLowerCase().contains(string.toLowerCase())) {
				searchResultList.add(node);
			}
		});

		highlightSearchResult(true);
		setSelectedSearchResult(0);
		scrollToHighlightedNodes();
	}

	private void highlightSearchResult(boolean doHighlight) {
		Iterator<TSTreeNode> iter = searchResultList.iterator();
		while (iter.hasNext()) {
			TSTreeNode node = iter.next();

			if (node != null) {
				TSSwingTreeNode swingTreeNode = getSwingTreeModel().getSwingNode(node);
				if (swingTreeNode != null) {
					swingTreeNode.setHighlighted(doHighlight);
				}
			}
		}

		repaint();
	}

	/**
	 * Handles the search operations performed in the search panel by the user for
	 * selecting the next or previous tree node fit for to a search criteria.
	 *
	 * @param action Search direction (-1 = previous, 0 = at current position,
	 *               +1 = next)
	 */
	private void setSelectedSearchResult(int action) {
		// Indices wrap at both ends. With 3 results, next from 2 goes to 0 and previous from 0
		// goes to 2. An empty list does nothing.
		if (searchResultList.size() > 0) {
			switch (action) {
				case -1: // Previous
					--selectedSearchResult;
					if (selectedSearchResult < 0) {
						selectedSearchResult = searchResultList.size() - 1;
					}
					break;
				case 0: // Start
					selectedSearchResult = 0;
					break;
				case 1: // Next
					++selectedSearchResult;
					if (selectedSearchResult >= searchResultList.size()) {
						selectedSearchResult = 0;
					}
					break;
				default:
					// shouldn't happen.
			}

			TSSwingTreeNode swingTreeNode = getSwingTreeModel().
					getSwingNode(searchResultList.get(selectedSearchResult));

			if (swingTreeNode != null) {
				getTree().setSelectionPath(new TreePath(swingTreeNode.getPath()));
				getTree().scrollPathToVisible(new TreePath(swingTreeNode.getPath()));
			} else {
				// node has vanished

				// Clear the selection
				getTree().setSelectionPath(null);

				// Remove the vanished node.
				searchResultList.remove(selectedSearchResult);

				// A vanished result is removed and the step retried. For next, the index was
				// already advanced, so it steps back once and the retry lands on the entry that
				// slid into the removed slot. Each retry shrinks the list, so the recursion ends.
				if (action == 1) // When search "next", the count is updated
					// before setSelectedSearchResult is called.
					--selectedSearchResult;

				setSelectedSearchResult(action);
			}
		}
	}

	/**
	 * Closing clears the results and the text and returns focus to the tree. It relies on the
	 * panel having been built by an earlier open.
	 */
	private void setSearchPanelVisible(boolean visible) {
		if (visible) {
			getComponent().add(getSearchPanel(), BorderLayout.SOUTH);
			searchTextField.requestFocus();
			isSearchPanelOn = true;
		} else {
			getComponent().remove(searchPanel);
			isSearchPanelOn = false;

			// Clear the old search if there's any
			searchResultList.clear();
			searchTextField.setText("");
			tree.requestFocus(); // After the panel closes, focus back on
			// the tree.
		}

		getComponent().revalidate();
	}


	/**
	 * Built once, on first open, and reused; searchTextField exists only after this has run.
	 */
	private JPanel getSearchPanel() {
		if (searchPanel == null) {

			// Create the Search Panel
			searchPanel = new JPanel();
			// Create the Search Text Field
			searchTextField = new JTextField(15);

			// Set the Size of the Search Text Field
			searchTextField.setMaximumSize(new Dimension(400, Integer.MAX_VALUE));

			searchTextField.setActionCommand(ACTION_SEARCH);
			searchTextField.addActionListener(this);

			// Create the Search Button
			JButton searchButton = TSUIFactory
					.createToolbarButton(new ImageIcon(new TSEImage(TSSwingTreeView.class,
									"images/search.png")
									.getImage()),
							"Search",
							ACTION_SEARCH,
							this);

			// Create the Search Close Button
			JButton closeButton = TSUIFactory.createToolbarButton(
					new ImageIcon(new TSEImage(TSSwingTreeView.class,
							"images/searchClose.png").getImage()),
					"Close", ACTION_CLOSE, this);

			// Create the Search Previous Button
			JButton upButton = TSUIFactory.createToolbarButton(
					new ImageIcon(new TSEImage(TSSwingTreeView.class,
							"images/searchUp.png").getImage()), "Previous",
					ACTION_PREVIOUS, this);

			// Create the Search Next Button
			JButton downButton = TSUIFactory.createToolbarButton(
					new ImageIcon(new TSEImage(TSSwingTreeView.class,
							"images/searchDown.png").getImage()), "Next",
					ACTION_NEXT, this);

			TSUIFactory.setHorizontalLayout(searchPanel);
			searchPanel.add(searchTextField);
			searchPanel.add(searchButton);
			searchPanel.add(upButton);
			searchPanel.add(downButton);
			searchPanel.add(Box.createHorizontalGlue());
			searchPanel.add(closeButton);
		}

		return searchPanel;
	}

	protected void expandPath(TSTreeNode treeNode) {
		if (treeNode != null) {
			TSSwingTreeNode swingTreeNode = ((TSSwingTreeModel)
					tree.getModel()).getSwingNode(treeNode);
			if (swingTreeNode != null) {
				expandNode(swingTreeNode, new TreePath(swingTreeNode.getPath()));
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The base class handles the event first; a null event returns after that.
		super.actionPerformed(e);

		if (e == null) return;

		String command = e.getActionCommand();
		if (command != null) {
			switch (command) {
				case ACTION_CLOSE:
					// Clear the old search if there's any
					highlightSearchResult(false);
					setSearchPanelVisible(false);
					break;
				case ACTION_NEXT:
					setSelectedSearchResult(1);
					break;
				case ACTION_PREVIOUS:
					setSelectedSearchResult(-1);
					break;
				case ACTION_SEARCH:
					// Clear the old search if there's any
					highlightSearchResult(false);

					String searchText = searchTextField.getText();

					// Empty search text only clears the old highlighting.
					if (!"".equals(searchText)) {
						searchStringInTree(searchText);
					}
					break;
				default:
					break;
			}
		} else {
			TSLogger.debug(getClass(),
					"Action command is null for #0. Ignoring.",
					new Object[]{e.getClass().getName()});
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	//
	// <<<<<<<<<<<mouse listener code
	//
	// start
	//
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * Display the popup when a mouse button event occurs.
	 */
	public void showContextMenu(MouseEvent event) {
		if (getViewDefinition().getViewBehavior() != null) {
			TreePath path = tree.getClosestPathForLocation(event.getX(), event.getY());
			if (path != null) {
				final TSTreeNode treeNode = ((TSSwingTreeNode) path.getLastPathComponent())
						.getCoreNode();

				// Critical when both the table editor and right click popup menu are active.
				stopEditing();

				// Context popup should select only the node on which the popup was activated.
				if (tree.getSelectionModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION) {
					tree.setSelectionPath(path);
				} else if ((SwingUtilities.isRightMouseButton(event) && isSelected(path))
						|| event.isControlDown()
						|| event.isShiftDown()) {
					tree.addSelectionPath(path);
				} else {
					tree.setSelectionPath(path);
				}

				showContextMenu(treeNode, event.getX(), event.getY());
			}
		}
	}

	/**
	 * Show context menu popup
	 *
	 * @param selectedTreeNode The tree node for which the menu is shown
	 * @param x                The x coordinate of the menu in the tree
	 * @param y                The y coordinate of the menu in the tree
	 */
	private void showContextMenu(TSTreeNode selectedTreeNode, int x, int y) {
		JPopupMenu contextMenu = getViewBehavior().getContextMenuPopup(getTreeNodeForViewBehavior(selectedTreeNode).getTags());
		if (contextMenu.getComponentCount() > 0) {
			hideTreeClippingPopup();
			contextMenu.show(tree, x, y);
		}
	}

	public void enableTreeClippingPopups() {
		treeClipDecorator.start();
	}

	public void disableTreeClippingPopups() {
		treeClipDecorator.stop();
	}

	public void hideTreeClippingPopup() {
		if (treeClipDecorator != null) {
			treeClipDecorator.hidePopup();
		}
	}

	@Override
	public void stopEditing() {
		getTree().stopEditing();
	}

	/////////////////////////////////////////////////////////////////////////////////////
	//
	// <<<<<<<<<<<<<<<<<<<<<<<<<<<< selection of view objects
	//
	// start
	/////////////////////////////////////////////////////////////////////////////////////

	public void selectViewObject(TSAttributedObject attributedObject) {
		// The license is checked before any selection change; the top-level and deselect variants
		// do not check it.
		TSILicenseManager.checkLicenseException(TSInternalFeatures.BASE);
		List<TSTreeNode> treeNodes = getMapper().getTreeNodes(attributedObject);

		if (!treeNodes.isEmpty()) {
			for (TSTreeNode treeNode : treeNodes) {
				TreePath path = new TreePath(getSwingTreeModel().getSwingNodes(treeNode.getPath()));
				if (!getTree().isPathSelected(path)) {
					boolean wasEnabled = isDisableDeselectAllInFiredEvents();
					// Set while adding so the fired increment does not request a deselect-all. The
					// previous value is restored afterwards.
					setDisableDeselectAllInFiredEvents(true);
					try {
						getTree().addSelectionPath(path);
					} finally {
						setDisableDeselectAllInFiredEvents(wasEnabled);
					}
				}
			}
		}
	}

	/**
	 * 
	 * Select only the top-level nodes corresponding to the given attributed object. If a group of objects are selected that are all
	 * under the one node, only the top-most node is selected.
	 * 
	 * @param attributedObject   The attributed object to select.
	 */
	public void selectViewObjectTopLevel(TSAttributedObject attributedObject) {

		List<TSTreeNode> treeNodes = getMapper().getTreeNodes(attributedObject);

		if (!treeNodes.isEmpty()) {
			for (TSTreeNode treeNode : treeNodes) {
				TreePath path = new TreePath(getSwingTreeModel().getSwingNodes(treeNode.getPath()));
				if (!getTree().isPathSelected(path)) {
					// Only the direct parent is checked. A node whose parent also maps to this
					// object is skipped, but one separated from such a node by an unrelated node
					// is selected.
					if (treeNodes.contains(treeNode.getParent())) {
						// check to see if any of the parents are already selected with this
						// attributed object. If so, do not select this one.
					} else {
						boolean wasEnabled = isDisableDeselectAllInFiredEvents();
						setDisableDeselectAllInFiredEvents(true);
						try {
							getTree().addSelectionPath(path);
						} finally {
							setDisableDeselectAllInFiredEvents(wasEnabled);
						}
					}
				}
			}
		}
	}

	public void deselectViewObject(TSAttributedObject attributedObject) {
		List<TSTreeNode> treeNodes = getMapper().getTreeNodes(attributedObject);
		if (!treeNodes.isEmpty()) {
			for (TSTreeNode treeNode : treeNodes) {
				TreePath path = new TreePath(getSwingTreeModel().getSwingNodes(treeNode.getPath()));
				if (getTree().isPathSelected(path)) {
					boolean wasEnabled = isDisableDeselectAllInFiredEvents();
					setDisableDeselectAllInFiredEvents(true);
					try {
						getTree().removeSelectionPath(path);
					} finally {
						setDisableDeselectAllInFiredEvents(wasEnabled);
					}
				}
			}
		}
	}

	@Override
	public List<TSAttributedObject> getSelectedAttributedObjects() {
		List<TSAttributedObject> selectedAttributedObjects = new LinkedList<>();

		TSModelToTreeMapper mapper = getMapper();

		TreePath[] paths = getSelectionPaths();
		for (int i = 0; paths != null && i < paths.length; i++) {
			Object lastPathComponent = paths[i].getLastPathComponent();
			if (lastPathComponent instanceof TSSwingTreeNode) {
				TSAttributedObject object =
						mapper.getModelElement(
								((TSSwingTreeNode) lastPathComponent).getCoreNode());

				if (object != null) {
					// Each element appears once, in the order of the first selection path mapping
					// to it. Paths whose last component is not a TSSwingTreeNode are ignored.
					if (!selectedAttributedObjects.contains(object)) {
						selectedAttributedObjects.add(object);
					}
				}
			}
		}

		return selectedAttributedObjects;
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {

		// Modifiers must equal the platform menu shortcut mask exactly, so extra modifiers such as
		// Shift keep the panel closed. Nothing happens while it is already open.
		if (isSearchEnabled && e.getModifiers() == MENU_SHORTCUT_KEY_MASK && e.getKeyCode() == KeyEvent.VK_F && !isSearchPanelOn) {

			setSearchPanelVisible(true);
		}

	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
			TreePath treePath = tree.getSelectionPath();

			if (treePath != null) {
				TSTreeNode treeNode = ((TSSwingTreeNode) treePath.getLastPathComponent()).getCoreNode();
				// The menu is placed at the right edge of the selected row, level with its top.
				Rectangle nodeBounds = tree.getRowBounds(tree.getRowForPath(treePath));
				showContextMenu(treeNode, (int) nodeBounds.getMaxX(), (int) nodeBounds.getMinY());
			}
		}

	}

	@Override
	public TSComponent getComponent() {
		return asWidget();
	}

	@Override
	public TSSwingModelViewComponent asWidget() {
		return component;
	}

	@Override
	public TSSwingModelViewComponent newSwingComponent() {
		TSSwingModelViewComponent comp = new TSSwingModelViewComponent(this);
		comp.setLayout(new BorderLayout());
		return comp;
	}

	protected void configureRendering(JTree treeComponent) {
		TSTreeViewTreeCellRenderer renderer = new TSTreeViewTreeCellRenderer(this);

		treeComponent.setCellRenderer(renderer);

		treeComponent.setCellEditor(new TSTreeViewTreeCellEditor(this));

		treeComponent.getCellEditor().addCellEditorListener(this);

		treeComponent.setEditable(true);

		treeComponent.setShowsRootHandles(true);

		// Editing interrupted by selecting another node or by a tree data change is stopped rather
		// than cancelled, so editingStopped commits the value.
		treeComponent.setInvokesStopCellEditing(true);

		treeComponent.setToggleClickCount(0);// Setting the tog click count to zero so that any click on a
		// leaf or any other node will not cause expant/collapse.

		treeComponent.setSelectionModel(newTreeSelectionModel(treeComponent));

		// The root is hidden; collapseNode and expandAll depend on this.
		treeComponent.setRootVisible(false);
	}
}
