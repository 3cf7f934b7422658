package com.ralrotro.view.tree.swt;

import com.ralrotro.model.TSModel;
import com.ralrotro.swt.awt.TSBridge;
import com.ralrotro.swt.awt.TSHasBridge;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.tree.TSModelTreeViewDefinition;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import javax.inject.Named;

import org.springframework.context.annotation.Scope;

/**
 * TSSWTBridgedTreeView represents a tree view with tree nodes specified by a TSModel. 
 * <p>
 * This view renders simple one-line element in a cellRenderer.  Multi-line rendering is only available
 * via a custom TSTreeCellRendererComponent class, which this view is capable of supporting in the same fashion
 * as the Swing tree view.
 * </p>
 */
@Named("TSSWTBridgedTreeView")
@Scope("prototype")
public class TSSWTBridgedTreeView extends TSSwingTreeView implements TSHasBridge {


    /**
     * Constructor. 
     * 
     * @param tsViewDefinition The view definition containing information on this view, scheduling, etc.
     */
    public TSSWTBridgedTreeView(TSModelTreeViewDefinition tsViewDefinition) {
        // Creates the view with no model, the SWT bridge user agent and no bridge.
        this(tsViewDefinition, (TSModel) null);
    }
    
    /**
     * Constructor. 
     * 
     * @param tsViewDefinition The view definition containing information on this view, scheduling, etc.
     * @param model The model to be associated with this view.
     */
    public TSSWTBridgedTreeView(TSModelTreeViewDefinition tsViewDefinition, TSModel model){
        // The SWT bridge user agent is the default for constructors that do not name one.
        this(tsViewDefinition, model, TSUserAgent.SWTBridge);
    }
    
    /**
     * Constructor. 
     * 
     * @param tsViewDefinition The view definition containing information on this view, scheduling, etc.
     * @param model The model to be associated with this view.
     * @param userAgent The user agent of this view. 
     */
    public TSSWTBridgedTreeView(TSModelTreeViewDefinition tsViewDefinition, TSModel model, TSUserAgent userAgent) {
        // Every constructor ends here, so all setup lives in the Swing tree view.
        super(tsViewDefinition, model, userAgent);
    }
    
    /**
     * Constructor without a model.
     * 
     * @param tsViewDefinition The view definition containing information on this view, scheduling, etc.
     * @param userAgent The user agent of this view.
     */
    public TSSWTBridgedTreeView(TSModelTreeViewDefinition tsViewDefinition, TSUserAgent userAgent) {
        this(tsViewDefinition, null, userAgent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.swt.awt.TSHasBridge#getBridge()
     */
    @Override
    public TSBridge<?, ?> getBridge() {
        // Null until setBridge has been called.
        return bridge;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrotro.swt.awt.TSHasBridge#setBridge(com.ralrotro.swt.awt.TSBridge)
     */
    @Override
    public void setBridge(TSBridge<?, ?> bridge) {
        this.bridge = bridge;
    }

    /**
     * Set from outside; the view never creates its own bridge.
     */
    private TSBridge<?, ?> bridge;

    private static final long serialVersionUID = 1L;
}
