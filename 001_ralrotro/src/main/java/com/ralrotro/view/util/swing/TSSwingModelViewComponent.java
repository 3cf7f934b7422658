package com.ralrotro.view.util.swing;

import com.ralrotro.view.TSHasModelView;
import com.ralrotro.view.TSModelView;

/**
 * Extends Swing component and adds TSE model view access.
 */
public class TSSwingModelViewComponent extends TSComponent implements TSHasModelView {


    /**
     * the TSE model view that this class is associated with
     */
    private TSModelView modelView;

    /**
     * Constructor.
     * 
     * @param modelView the TSE model view that this class is associated with
     */
    public TSSwingModelViewComponent(TSModelView modelView) {
        super();
        // TSSwingUtils.findParentView returns this value for every descendant component. If it is
        // null, that lookup yields null even though this parent was found.
        this.modelView = modelView;
    }

    /**
     * Gets the TSE model view that this class is associated with.
     * 
     * @return the TSE model view that this class is associated with
     */
    public TSModelView getModelView() {
        return modelView;
    }

    /**
     * Sets the TSE model view that this class is associated with.
     * 
     * @param modelView the TSE model view that this class is associated with
     */
    public void setModelView(TSModelView modelView) {
        this.modelView = modelView;
    }

    /**
     * Version number for serialization.
     */
    private static final long serialVersionUID = 1L;

}
