package com.ralrotro.view.tree.swing.cellrenderer;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.util.TSSuppressFBWarnings;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.inspector.TSNullValue;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.mapping.action.TSSetTreeNodePropertiesAction;
import com.ralrotro.view.tree.swing.TSSwingTreeModel;
import com.ralrotro.view.tree.swing.TSSwingTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;
import com.ralrotro.view.util.TSPerspectivesUtils;
import com.ralrotro.view.util.swing.TSSwingModelViewComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * TSTreeViewTreeCellRenderer is a tree cell renderer that is usually attached to a TSSwingTreeModel tree.
 * <p>
 * TSTreeViewTreeCellRenderer provides set-up for default background, selection background,
 * text, selected text, disabled text color,
 * folder image (i.e, open, close), leaf image, and methods to acquire them
 * from a TSTreeNode.
 * </p>
 *
 */
public class TSTreeViewTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Creates a renderer for the given tree view.
     * 
     * @param treeView The TSSwingTreeView.
     */
    public TSTreeViewTreeCellRenderer(TSSwingTreeView treeView) {
        this.treeView = treeView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {

        TSTreeNode treeNode;
        // Unwrap to the core node and pass its value on, so the default renderer shows the node's
        // value rather than the wrapper.
        if (value instanceof TSTreeNode) {
            treeNode = (TSTreeNode) value;
            value = treeNode.getValue();
        } else if (value instanceof TSSwingTreeNode) {
            treeNode = ((TSSwingTreeNode) value).getCoreNode();
            value = treeNode.getValue();
        } else {
            // For any other value, the value is kept as passed and the node comes from the row's
            // path; treeNode stays null when the row has no path.
            TreePath path = tree.getPathForRow(row);
            if (path != null) {
                treeNode = ((TSSwingTreeNode) path.getLastPathComponent()).getCoreNode();
            } else {
                treeNode = null;
            }
        }

        // Find the enclosing model view component, if any.
        Component parent;
        // Walk up the ancestors; the loop ends with parent null when no TSSwingModelViewComponent
        // encloses the tree.
        for (parent = tree.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof TSSwingModelViewComponent) {
                break;
            }
        }
        TSSwingTreeView treeView;
        if (parent != null) {
            // This local view is the one handed to custom components; the treeView field is not
            // used here.
            treeView = (TSSwingTreeView) ((TSSwingModelViewComponent) parent).getModelView();
        } else {
            treeView = null;
        }

        Component result; // used as the result of this method.

        // Check to see if the tree is using a custom cell renderer.
        if (tree.getModel() instanceof TSSwingTreeModel) {
            TSSwingTreeModel treeModel = (TSSwingTreeModel) tree.getModel();
            // The model maps the core node back to its Swing node to find a per-node renderer
            // component; null means no custom renderer.
            TSTreeCellRendererComponent component = treeModel.getCellRendererComponent(treeModel.getSwingNode(
                    treeNode));
            if (component == null) {
                result = null;
            } else {
                result = component.getTreeCellRendererComponent(treeView, treeNode, value, selected);
            }
        } else {
            result = null;
            // A model of another type gets no custom renderer; the call is logged and falls
            // through to the default rendering below.
            TSLogger.error(getClass(), "The tree's model is not a TSSwingTreeModel! It's a #0",
                           new Object[] { tree.getModel().getClass().toString() });
        }

        if (result == null) {
            // This renderer is actually meant to be an extension of the default renderer.
            // So, we let the default renderer do everything that it normally would do.
            result = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        }

        // The size is read after rendering so the width change below applies to whichever
        // component was produced. A size fixed on that shared component for an earlier row is
        // cleared first, so the size follows this row's text.
        result.setPreferredSize(null);
        Dimension newSize = result.getPreferredSize();

        // Only a TSNullValue counts as an unset icon; a missing property does not trigger the
        // widening.
        if (getImage(treeNode, TSSetTreeNodePropertiesAction.CLOSED_ICON) instanceof TSNullValue
                || getImage(treeNode, TSSetTreeNodePropertiesAction.OPEN_ICON) instanceof TSNullValue) {
            // if one of the icons is not set, then we adjust the size of the cell.
            // The size of the cell has to be the same whether a cell is expanded
            // or collapsed. If it is not, the cell editor may experience problems
            // being placed correctly.
            newSize.setSize(newSize.getWidth() + 5, newSize.getHeight());
            result.setPreferredSize(newSize);
        }

        // Row -1 means no row, e.g. when the renderer is queried for editing; the default
        // rendering is redone and given the size computed above.
        if (row == -1) {
            // when no row is exists, a zero column width is returned for DefaultTreeCellRenderer,
            // which prevents the in-place editor from being exposed.
            result = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            result.setPreferredSize(newSize);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @TSSuppressFBWarnings("EQ_ALWAYS_FALSE")
    @Override
    public boolean equals(Object obj) {
        // No renderer ever compares equal to any object.
        return false; // random comparison of renderer should always be false.
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Every instance shares one hash code, which matches equals never returning true.
        return -1;
    }

    /**
     * Retrieves the TSSwingTreeView that possesses the tree for the renderer.
     * 
     * @return The TSSwingTreeView associated to the renderer.
     */
    protected TSSwingTreeView getTreeView() {
        return treeView;
    }

    /**
     * Sets the TSSwingTreeView that possesses the tree for the renderer.
     * 
     * @param treeView The TSSwingTreeView associated to the renderer.
     */
    protected void setTreeView(TSSwingTreeView treeView) {
        this.treeView = treeView;
    }

    /**
     * Calculates and retrieves the default background non selection color for a TSTreeNode.
     * 
     * @param treeNode The TSTreeNode.
     * @return Color The default background non-selection color for the TSTreeNode.
     */
    public static Color getBackgroundNonSelectionColor(TSTreeNode treeNode) {
        // A set property must be a TSEColor or the cast fails; an absent one falls back to the
        // look-and-feel default.
        TSEColor color = (TSEColor) treeNode.getProperty("Normal Background Color");
        if (color != null) {
            return color.getColor();
        } else {
            return DEFAULT_BACKGROUND_NON_SELECTION_COLOR.getColor();
        }
    }

    /**
     * Calculates and retrieves the default background selection color for a TSTreeNode.
     * 
     * @param treeNode The TSTreeNode.
     * @return The default background selection color for the TSTreeNode.
     */
    public static Color getBackgroundSelectionColor(TSTreeNode treeNode) {
        TSEColor color = (TSEColor) treeNode.getProperty("Selected Background Color");
        if (color != null) {
            return color.getColor();
        } else {
            return DEFAULT_BACKGROUND_SELECTION_COLOR.getColor();
        }
    }

    /**
     * Calculates and retrieves the default text color for a TSTreeNode.
     * 
     * @param treeNode The TSTreeNode.
     * @return The default text color for the TSTreeNode.
     */
    public static Color getTextNonSelectionColor(TSTreeNode treeNode) {
        TSEColor color = (TSEColor) treeNode.getProperty("Normal Text Color");
        if (color != null) {
            return color.getColor();
        } else {
            return DEFAULT_FOREGROUND_NON_SELECTION_COLOR.getColor();
        }
    }

    /**
     * Calculates and retrieves the default text color for a selected TSTreeNode.
     * 
     * @param treeNode The TSTreeNode.
     * @return Color The default text color for the selected TSTreeNode.
     */
    public static Color getTextSelectionColor(TSTreeNode treeNode) {
        TSEColor color = (TSEColor) treeNode.getProperty("Selected Text Color");
        if (color != null) {
            return color.getColor();
        } else {
            return DEFAULT_FOREGROUND_SELECTION_COLOR.getColor();
        }
    }

    /**
     * Retrieves the image for a TreeNode if it exists, otherwise retrieves
     * default image.
     * This method will return null if the property storing the image has been set to a TSNullValue.
     * 
     * @param treeNode The TSTreeNode
     * @param iconConstant The string key in the property map where the image is to be found.
     * @param defaultIcon The icon to use as default.
     * @return The image for the TreeNode if it exists, otherwise returns a default icon for the TreeNode.
     */
    protected static Icon getItemImage(TSTreeNode treeNode, String iconConstant, Icon defaultIcon) {
        // A TSNullValue is passed through unconverted, so an explicit "no icon" can be told apart
        // from an unset one.
        Object image = getImage(treeNode, iconConstant);
        if (image instanceof TSNullValue) {
            // An explicit TSNullValue yields no icon instead of the default.
            return null;
        }
        
        Icon icon = getIconFromImage(image);
        if (icon == null){
            // An unset property, or an image with no AWT image, falls back to the default icon.
            icon = defaultIcon;
        }
        return icon;
    }

    /**
     * Retrieves the image used when the TreeNode is considered to be a leaf node.
     * 
     * @param treeNode The TSTreeNode.
     * @return The leaf image for the TreeNode, the default leaf image if none is set,
     * or null if the image property is a TSNullValue.
     */
    public static Icon getLeafImage(TSTreeNode treeNode) {
        return getItemImage(treeNode, TSSetTreeNodePropertiesAction.LEAF_ICON, DEFAULT_LEAF_IMAGE);
    }

    /**
     * Retrieves the image used when a folder is open.
     * 
     * @param treeNode The TSTreeNode.
     * @return The image for the open folder.
     */
    public static Icon getOpenImage(TSTreeNode treeNode) {
        return getItemImage(treeNode, TSSetTreeNodePropertiesAction.OPEN_ICON, DEFAULT_OPEN_IMAGE);
    }

    /**
     * Retrieves the image used when a folder is closed.
     * 
     * @param treeNode The TSTreeNode.
     * @return The image for the closed folder.
     */
    public static Icon getClosedImage(TSTreeNode treeNode) {
        return getItemImage(treeNode, TSSetTreeNodePropertiesAction.CLOSED_ICON, DEFAULT_CLOSED_IMAGE);
    }
    
    private static Icon getIconFromImage(Object image) {
        Icon icon;
        // A TSEImage is wrapped in a new ImageIcon on every call.
        if (image instanceof TSEImage) {
            Image realImage = ((TSEImage) image).getImage();
            if (realImage != null) {
                icon = new ImageIcon(realImage);
            } else {
                icon = null;
            }
        } else if (image instanceof Icon) {
            icon = (Icon) image;
        } else {
            icon = null;
        }
        return icon;
    }

    /**
     * Returns a TSEImage, an Icon, a TSNullValue or null; any other value is turned into a
     * TSEImage from its string form.
     */
    private static Object getImage(TSTreeNode treeNode, String propertyName) {
        Object possibleImage = treeNode.getProperty(propertyName);
        if (possibleImage instanceof TSEImage || possibleImage instanceof Icon) {
            return possibleImage;
        } else if (possibleImage instanceof TSNullValue) {
            return possibleImage;
        } else if (possibleImage != null) {
            return TSEImage.getFromString(possibleImage.toString());
        } else {
            return null;
        }
    }

    /**
     * Retrieves the tooltip for a TreeNode.
     * 
     * @param treeNode The TSTreeNode.
     * @return The tooltip for that TreeNode, null if no tooltip.
     */
    public static String getTooltip(TSTreeNode treeNode) {
        String result;
        Object tooltip = treeNode.getProperty(TSSetTreeNodePropertiesAction.TOOLTIP_TEXT);

        // A null or empty tooltip means no tooltip at all, not an empty one.
        if (tooltip == null || "".equals(tooltip)) {
            result = null;
        }
        else {
            // Non-string values are converted with toString before HTML formatting.
            result = TSPerspectivesUtils.formatTooltipHtml(tooltip.toString());
        }
        return result;
    }


    // attributes /////////////////////////////////////////////////////////////////

    private TSSwingTreeView treeView;


    /**
     * Default background color for non-selected tree items
     */
    public static final TSEColor DEFAULT_BACKGROUND_NON_SELECTION_COLOR;
    
    /**
     * Default {@link TSEColor} used for the background of selected tree items
     */
    public static final TSEColor DEFAULT_BACKGROUND_SELECTION_COLOR;
    
    /**
     * Default foreground color (text color) for non-selected tree items
     */
    public static final TSEColor DEFAULT_FOREGROUND_NON_SELECTION_COLOR;
    
    /**
     * Default {@link TSEColor} used for the foreground of selected tree items
     */
    public static final TSEColor DEFAULT_FOREGROUND_SELECTION_COLOR;
    
    /**
     * {@link TSEColor} used for the foreground of disabled tree items
     */
    public static final TSEColor DISABLED_FOREGROUND_NON_SELECTION_COLOR;
    
    /**
     * {@link TSEColor} used for the foreground of disabled and selected tree items
     */
    public static final TSEColor DISABLED_FOREGROUND_SELECTION_COLOR;

    /**
     * {@link Icon} used if no other images provided for tree items
     */
    public static final Icon DEFAULT_LEAF_IMAGE;
    
    /**
     * {@link Icon} used for default open folder tree image
     */
    public static final Icon DEFAULT_OPEN_IMAGE;
    
    /**
     * {@link Icon} used for default closed folder tree image
     */
    public static final Icon DEFAULT_CLOSED_IMAGE;
    
    static {
        // Only the text background gets a fallback, white, when the look-and-feel has no value for
        // it.
        Color color = UIManager.getColor("Tree.textBackground");
        DEFAULT_BACKGROUND_NON_SELECTION_COLOR = new TSEColor(color == null ? Color.WHITE : color);
        DEFAULT_FOREGROUND_NON_SELECTION_COLOR = new TSEColor(UIManager.getColor("Tree.textForeground"));
        DEFAULT_BACKGROUND_SELECTION_COLOR = new TSEColor(UIManager.getColor("Tree.selectionBackground"));
        DEFAULT_FOREGROUND_SELECTION_COLOR = new TSEColor(UIManager.getColor("Tree.selectionForeground"));
        DISABLED_FOREGROUND_NON_SELECTION_COLOR = TSEColor.gray;
        DISABLED_FOREGROUND_SELECTION_COLOR = TSEColor.gray;

        // Images are loaded relative to this class's package when the class is first initialized.
        DEFAULT_LEAF_IMAGE = new ImageIcon(new TSEImage(TSTreeViewTreeCellRenderer.class, "images/item.png").getImage());
        DEFAULT_OPEN_IMAGE = new ImageIcon(new TSEImage(TSTreeViewTreeCellRenderer.class, "images/arrow.down.png").getImage());
        DEFAULT_CLOSED_IMAGE = new ImageIcon(new TSEImage(TSTreeViewTreeCellRenderer.class, "images/arrow.right.png").getImage());
    }

    private static final long serialVersionUID = 1L;
}
