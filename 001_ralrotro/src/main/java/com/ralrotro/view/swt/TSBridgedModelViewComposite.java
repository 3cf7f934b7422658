package com.ralrotro.view.swt;

import com.ralrotro.swt.awt.TSBridgedComposite;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.TSHasModelView;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.inspector.TSModelInspectorView;
import com.ralrotro.view.inspector.swing.TSSwingInspectorView;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.swing.TSSwingTableView;
import com.ralrotro.view.tree.TSModelTreeView;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.Component;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;

/**
 * A Bridged Composite that holds a TSModelView in a Swing JComponent.
 */
public class TSBridgedModelViewComposite extends TSBridgedComposite implements TSHasModelView {

    /**
     * Constructor
     *
     * @param parentComposite Parent for the bridged component
     * @param style Style for the bridged component
     */
    public TSBridgedModelViewComposite(Composite parentComposite, int style) {
        super(parentComposite, style);
    }

    /**
     * Return the model view associated with this component, if any.
     *
     * @return The model view associated with this component
     */
    @Override
    public TSModelView getModelView() {
        // The model view is not stored here. It is read from the Swing component the bridge holds
        // on every call, so it always reflects that component's current view.
        Component component = getBridge().getComponent();

        if (component instanceof TSHasModelView) {
            TSHasModelView hasModelView = (TSHasModelView) component;
            return hasModelView.getModelView();
        } else {
            // A component that cannot hold a model view is not an error. It is logged, and null is
            // returned, so every isXxxView method below then answers false.
            TSLogger.warn(getClass(), "Component for Composite does not implement TSHasModelView", new Supplier[0]);
            return null;
        }
    }

    /**
     * Set the model view for this component.
     *
     * @param modelView The model view to set
     */
    @Override
    public void setModelView(TSModelView modelView) {
        Component component = getBridge().getComponent();

        if (component instanceof TSHasModelView) {
            TSHasModelView hasModelView = (TSHasModelView) component;
            hasModelView.setModelView(modelView);
        } else {
            // The view is dropped with only a warning, so a later getModelView still returns null
            // or the old view.
            TSLogger.warn(getClass(), "Component for Composite does not implement TSHasModelView", new Supplier[0]);
        }
    }

    /**
     * Return <code>true</code> if the encapsulated model view is a
     * {@link TSModelDrawingView}; <code>false</code> otherwise.
     *
     * @return <code>True</code> if model view is a drawing view else <code>false</code>
     */
    public boolean isDrawingView() {
        boolean rc = false;

        // Each getModelView call reads the bridge again, and logs again when the component holds
        // no model view. instanceof is false for null as well.
        if (getModelView() != null && getModelView() instanceof TSModelDrawingView) {
            rc = true;
        }

        return rc;
    }

    /**
     * Return <code>true</code> if the encapsulated model view is a
     * {@link TSModelTableView}; <code>false</code> otherwise.
     *
     * @return <code>True</code> if model view is a table view else <code>false</code>
     */
    public boolean isTableView() {
        boolean rc = false;

        if (getModelView() != null && getModelView() instanceof TSModelTableView) {
            rc = true;
        }

        return rc;
    }

    /**
     * Return <code>true</code> if the encapsulated model view is a
     * {@link TSModelTreeView}; <code>false</code> otherwise.
     *
     * @return <code>True</code> if model view is a tree view else <code>false</code>
     */
    public boolean isTreeView() {
        boolean rc = false;

        if (getModelView() != null && getModelView() instanceof TSModelTreeView) {
            rc = true;
        }

        return rc;
    }

    /**
     * Return <code>true</code> if the encapsulated model view is a
     * {@link TSModelInspectorView}; <code>false</code> otherwise.
     *
     * @return <code>True</code> if model view is an inspector view else <code>false</code>
     */
    public boolean isInspectorView() {
        boolean rc = false;

        if (getModelView() != null && getModelView() instanceof TSModelInspectorView) {
            rc = true;
        }

        return rc;
    }

    /**
     * Get this component's Drawing view or null if it doesn't have one.
     *
     * @return The drawing view
     */
    public TSSwingDrawingView asSwingDrawingView() {
        if (isDrawingView()) {
            // This assumes that any drawing view hosted here is the Swing implementation. A
            // drawing view of another class fails with ClassCastException.
            return (TSSwingDrawingView) getModelView();
        }
        return null;
    }

    /**
     * Get this component's Table view or null if it doesn't have one.
     *
     * @return The table view
     */
    public TSSwingTableView asSwingTableView() {
        if (isTableView()) {
            // Same assumption as for drawing views: a table view here must be a TSSwingTableView.
            return (TSSwingTableView) getModelView();
        }
        return null;
    }

    /**
     * Get this component's Tree view or null if it doesn't have one.
     *
     * @return The Tree view
     */
    public TSSwingTreeView asSwingTreeView() {
        if (isTreeView()) {
            return (TSSwingTreeView) getModelView();
        }
        return null;
    }

    /**
     * Get this component's Inspector view or null if it doesn't have one.
     *
     * @return The Inspector view
     */
    public TSSwingInspectorView asSwingInspectorView() {
        if (isInspectorView()) {
            return (TSSwingInspectorView) getModelView();
        }
        return null;
    }
}
