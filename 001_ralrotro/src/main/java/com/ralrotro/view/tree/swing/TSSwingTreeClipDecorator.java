package com.ralrotro.view.tree.swing;

import com.ralrotro.javaext.util.system.TSSystemHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Implements the clip popup for a tree.
 * 
 */
public class TSSwingTreeClipDecorator {

	/** 
	 * Inside frame border.
	 */
	private static final MatteBorder INSIDE_FRAME_BORDER = BorderFactory
			.createMatteBorder(1, 0, 1, 1,
					UIManager.getColor("Separator.foreground")); //$NON-NLS-1$

	/** 
	 * Outside frame border.
	 */
	private static final MatteBorder OUTSIDE_FRAME_BORDER = BorderFactory
			.createMatteBorder(1, 1, 1, 1,
					UIManager.getColor("Separator.foreground")); //$NON-NLS-1$

	/**
	 * The tree to which this decorator is applied.
	 */
	protected JTree tree;

	/**
	 * The component where the popup is painted.
	 */
	protected PopupComponent popupComp = new PopupComponent();

	/**
	 * Handles all events related to the clip popup.
	 */
	protected ClipHandler ch = new ClipHandler();

	/**
	 * An actual popup used for the clip.
	 */
	protected Popup clipPopup;

	/**
	 * The row where the popup was last shown.
	 */
	protected int popRow = -1;

	/**
	 * Constructs the clip popup with the given tree.
	 * 
	 * @param tree The tree to decorate.
	 */
	public TSSwingTreeClipDecorator(JTree tree) {
		this.tree = tree;
	}

	/**
	 * Starts decorating the tree.
	 */
	public void start() {
		// On other platforms nothing is installed, so no clip popup ever appears; stop() can still
		// be called safely, because Swing ignores removal of listeners that were never added.
		if (!TSSystemHelper.isWindowsPlatform()) {
			return;
		}
		// The popup covers the tree row, so presses, releases and clicks on it are passed to the
		// tree to select or toggle the row underneath.
		popupComp.addMouseListener(new MouseInputAdapter() {
			/**
			 * Hides the popup if the mouse left the visible area of the tree.
			 */
			@Override
			public void mouseExited(MouseEvent e) {
				Point p = e.getPoint();
				p = SwingUtilities.convertPoint(
						popupComp, p, tree);
				// Leaving the popup but staying inside the tree's visible area keeps the popup,
				// because mouseMoved returns early while the pointer stays on the same row.
				if (!tree.getVisibleRect().contains(p)) {
					hidePopup();
				}
			}

			/**
			 * Forward the mouse event to the tree, converting coordinates.
			 */
			@Override
			public void mousePressed(MouseEvent e) {
				forwardMouseEvent(e);
			}

			/**
			 * Forward the mouse event to the tree, converting coordinates.
			 */
			@Override
			public void mouseReleased(MouseEvent e) {
				forwardMouseEvent(e);
			}

			/**
			 * Forward the mouse event to the tree, converting coordinates.
			 */
			@Override
			public void mouseClicked(MouseEvent e) {
				forwardMouseEvent(e);
			}

			/**
			 * Forwards the mouse event to the tree, converting coordinates.
			 * 
			 * @param e The event to forward.
			 */
			private void forwardMouseEvent(MouseEvent e) {
				Point p = SwingUtilities.convertPoint(
						popupComp, e.getPoint(), tree);
				// The forwarded event uses the tree as its source and tree coordinates, so the
				// tree's own handlers treat it like a click on the row.
				MouseEvent evt = new MouseEvent(tree,				
						e.getID(), e.getWhen(), e.getModifiers(), 
						p.x, p.y, e.getClickCount(), e.isPopupTrigger());
				tree.dispatchEvent(evt);
			}
		});
		installListeners();
	}

	/**
	 * Stop decorating the tree.
	 */
	public void stop() {	
		hidePopup();
		uninstallListeners();
	}
	
	/**
	 * Hides the popup if it is visible.
	 */
	public void hidePopup() {
		if (clipPopup != null) {
			// Hiding runs on the event dispatch thread. Resetting popRow to -1 lets the next
			// mouseMoved over any row show a popup again.
			final Popup popup = clipPopup;
			clipPopup = null;
			Runnable r = new Runnable() {
				public void run() {
					popup.hide();
					popRow = -1;
				}
			};

			// If we are in the event dispatching thread, hide it synchronously.
			if (!SwingUtilities.isEventDispatchThread()) {
				// Off the event dispatch thread, popRow keeps its old value until this queued task
				// runs.
				SwingUtilities.invokeLater(r);
			} else {
				r.run();
			}
		}
	}

	/**
	 * Installs the listeners for this decorator.
	 */
	protected void installListeners() {
		popupComp.addMouseListener(ch);
		tree.addMouseMotionListener(ch);
		tree.addAncestorListener(ch);
		tree.addTreeSelectionListener(ch);
		tree.addFocusListener(ch);
		tree.addTreeExpansionListener(ch);
	}

	/**
	 * Uninstalls all listeners for this decorator.
	 */
	protected void uninstallListeners() {
		popupComp.removeMouseListener(ch);
		tree.removeMouseMotionListener(ch);
		tree.removeAncestorListener(ch);
		tree.removeTreeSelectionListener(ch);
		tree.removeFocusListener(ch);
		tree.removeTreeExpansionListener(ch);
	}

	/**
	 * Handles all events related to the clip popup.
	 * 
	 */
	public class ClipHandler extends MouseInputAdapter implements
			AncestorListener, TreeSelectionListener, FocusListener, 
			TreeExpansionListener {
		
		
		/**
		 * Handle mouse movement and display the clip popup if necessary.
		 */
		public void mouseMoved(MouseEvent e) {
			// Find the item being moved over in the tree.
			TreePath tp = tree.getClosestPathForLocation(e.getX(), e.getY());
			// A null path means the tree has no rows.
			if (tp == null) {
				return;
			}
			// The closest path may be a row the pointer is beside, for example below the last row,
			// so its bounds are checked next.
			Rectangle nearestBounds = tree.getPathBounds(tp);
			// Hide it if we are not over a node.
			if (!nearestBounds.contains(e.getPoint())) {
				hidePopup();
				return;
			}
			// If we are still over the node we painted on, do nothing.
			if (popRow == tree.getRowForPath(tp)) {
				return;
			}
			
			hidePopup();
			
			// if the row is going to be extend beyond the bottom, do nothing
			if (nearestBounds.y + nearestBounds.height > tree.getVisibleRect().y + tree.getVisibleRect().height) {
				return;
			}
			
			// if the row is above the top, do nothing
			if (nearestBounds.y < tree.getVisibleRect().y) {
				return;
			}
			
			// Check if we are over a node which is not fully displayed.
			Rectangle clipBounds = tree.getVisibleRect();
			// Vertical clipping was ruled out above, so this is true only when the row is cut off
			// at the left or right edge.
			if (!clipBounds.contains(nearestBounds)) {
				int clipWidth = nearestBounds.width;
				int offset = 0;
				Point popPoint = new Point(nearestBounds.x, nearestBounds.y);
				// When the row's right end is still inside the window, only the hidden tail is
				// shown, starting at the visible edge. Otherwise the whole row is shown in place
				// with a full border.
				if (isPopupLightweight(nearestBounds)) {
					// clipWidth is the part past the right edge. For example, with x=20,
					// width=200, visible x=0 and width=150: 200 - 130 - 0 = 70 pixels, and offset
					// = 70 - 200 = -130.
					clipWidth = nearestBounds.width - 
					(tree.getVisibleRect().width - nearestBounds.x) - tree.getVisibleRect().x;
					// Nothing is hidden past the right edge when only the left part is cut off.
					if (clipWidth <= 0) {
						return;
					}
					offset = clipWidth - nearestBounds.width;						
					// The popup starts at the right edge of the visible area
					popPoint.x = tree.getVisibleRect().x + tree.getVisibleRect().width;
					// Change the border of the popupComp component.
					if(popupComp.getBorder() != INSIDE_FRAME_BORDER){
						// The inside border has no left edge, so the popup continues the visible
						// part of the row without a seam.
						popupComp.setBorder(INSIDE_FRAME_BORDER);
					}
				} else {
					// Change the border of the popupComp component.
					if(popupComp.getBorder() != OUTSIDE_FRAME_BORDER){
						popupComp.setBorder(OUTSIDE_FRAME_BORDER);
					}
				}
				// Convert the point into screen space in order to place the popup	
				SwingUtilities.convertPointToScreen(popPoint, tree);
				// Now tell the popup where to paint, and the size
				popupComp.setPaintDetails(tp, offset);
				// The popup is shifted up by the top inset below, so the renderer content lines up
				// with the tree row.
				Insets insets = popupComp.getInsets();
				// Need to set proper preferred size - from nearestBounds
				popupComp.setPreferredSize(new Dimension(
						clipWidth + insets.right, 
						nearestBounds.height + insets.top + insets.bottom));
				// We shift it upwards by the top inset
				clipPopup = PopupFactory.getSharedInstance().getPopup(tree, 
						popupComp, popPoint.x, popPoint.y - insets.top);			
				clipPopup.show();
				// Recorded after show so mouseMoved recognizes this row as already displayed.
				popRow = tree.getRowForPath(tp);
			}
		}

		/**
		 * Returns whether or not the right edge of the given node bounds lies
		 * within the window containing the tree.
		 */
		private boolean isPopupLightweight(Rectangle nearestBounds) {
			// The right end of the row is converted from tree to screen to window coordinates, so
			// it can be tested against the window bounds.
			Point rightPoint = new Point(nearestBounds.x + nearestBounds.width,
					nearestBounds.y);
			SwingUtilities.convertPointToScreen(rightPoint, tree);
			Window w = SwingUtilities.windowForComponent(tree);
			SwingUtilities.convertPointFromScreen(rightPoint, w);

			return w.contains(rightPoint);
		}
		
		/**
		 * Do nothing.
		 */
		public void ancestorAdded(AncestorEvent e) {}

		/**
		 * Do nothing.
		 */
		public void ancestorRemoved(AncestorEvent e) {}

		/**
		 * hide the popup
		 */
		public void ancestorMoved(AncestorEvent e) {
			// The popup is placed in screen coordinates and does not follow the tree, so any move
			// or scroll hides it.
			hidePopup();			
		}

		/**
		 * Handles selection change events, hiding or redrawing as necessary.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			TreePath tp = e.getNewLeadSelectionPath();

			// A new lead row other than the popup row hides the popup. If the rows match, the
			// popup is repainted so its selection look matches the tree.
			int row = tree.getRowForPath(tp);
			if (row != popRow) {
				hidePopup();
			} else if (popRow > -1 && popupComp != null) {
				popupComp.repaint();
			}
		}

		/**
		 * Redraw the component because the displayed row is rendered
		 * differently if focused.
		 */
		public void focusGained(FocusEvent e) {
			// The renderer's hasFocus argument depends on tree.hasFocus(), so the popup copy must
			// be redrawn.
			if (popRow > -1 && popupComp != null) {
				popupComp.repaint();
			}
		}

		/**
		 * Redraw the component because the displayed row is rendered
		 * differently if unfocused.
		 */
		public void focusLost(FocusEvent e) {
			if (popRow > -1 && popupComp != null) {
				popupComp.repaint();
			}
		}

		/**
		 * Hide the clip.
		 */
		public void treeExpanded(TreeExpansionEvent event) {
			// Expanding or collapsing shifts rows, which makes popRow and the popup position
			// stale.
			hidePopup();
		}

		/**
		 * Hide the clip.
		 */
		public void treeCollapsed(TreeExpansionEvent event) {
			hidePopup();
		}
	}

	/**
	 * Component which paints the part of the node which is clipped by the
	 * visible area of the tree.
	 * 
	 */
	private class PopupComponent extends JComponent {
		
		/**
		 * The tree path where the popup was last displayed.
		 */
		private TreePath treePath;

		/**
		 * The horizontal offset at which the node is painted.
		 */
		private int paintOffset;
		
		private static final long serialVersionUID = 1L;

		/**
		 * Sets the current row to be painted.
		 * 
		 * @param treePath The displayed path.
		 * @param paintOffset Number of pixels to offset by so the correct section of
		 *            the row is painted.
		 */
		public void setPaintDetails(TreePath treePath, int paintOffset) {
			this.treePath = treePath;
			this.paintOffset = paintOffset;
		}

		/**
		 * Paints the popup at the current tree row using the current renderer.
		 */
		public void paint(Graphics g) {

			// The path may have been collapsed away or removed since the popup was shown. Painting
			// is then skipped.
			int row = tree.getRowForPath(treePath);
			if (row < 0){
				return; 
			}
			Rectangle rowBounds = tree.getPathBounds(treePath);
			if (rowBounds == null) {
				return;
			}

			boolean isExpanded = tree.isExpanded(treePath);
			boolean isLeaf = tree.getModel().isLeaf(
					treePath.getLastPathComponent());

			// The row has focus if the tree has focus and it is the lead selection
			boolean hasFocus = tree.hasFocus()
					&& row == tree.getRowForPath(tree.getLeadSelectionPath());
			// The renderer receives the core node, not the Swing node, so every row shown must be
			// a TSSwingTreeNode.
			Component component = tree.getCellRenderer()
					.getTreeCellRendererComponent(
							tree, ((TSSwingTreeNode) treePath.getLastPathComponent()).getCoreNode(),
							tree.isRowSelected(row), isExpanded, isLeaf, row,
							hasFocus);

			// The background is filled first so a non-opaque renderer does not leave earlier
			// content behind.
			g.setColor(tree.getBackground());
			g.fillRect(0, 0, rowBounds.width, rowBounds.height);

			// The renderer is painted at full row width and shifted by paintOffset. With a
			// negative offset, only the right part of the row falls inside the popup. The y
			// position starts at the top inset, below the border.
			CellRendererPane shell = new CellRendererPane();
			shell.add(component);
			tree.add(shell);

			// Paint the component shifted horizontally by the paintOffset.
			shell.paintComponent(g, component, tree, paintOffset,
					getInsets().top, rowBounds.width, rowBounds.height, true);
			tree.remove(shell);
			// Paint the border
			paintBorder(g);
		}
	}
}
