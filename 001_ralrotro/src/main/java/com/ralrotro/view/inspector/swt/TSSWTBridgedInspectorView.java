package com.ralrotro.view.inspector.swt;

import com.ralrotro.model.TSModel;
import com.ralrotro.swt.awt.TSBridge;
import com.ralrotro.swt.awt.TSHasBridge;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.inspector.TSModelInspectorViewDefinition;
import com.ralrotro.view.inspector.swing.TSSwingInspectorView;

import javax.inject.Named;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;

/**
 * Inspector view which is intended to be used with SWT.
 */
@Named( "TSSWTBridgedInspectorView" )
@Scope( value = ConfigurableBeanFactory.SCOPE_PROTOTYPE )
public class TSSWTBridgedInspectorView extends TSSwingInspectorView implements TSHasBridge
{

    /**
     * Creates the view without a model.
     *
     * @param viewDefinition the view definition
     */
    public TSSWTBridgedInspectorView( final TSModelInspectorViewDefinition viewDefinition )
    {
        // Delegates with a null model, so the view starts with no model to inspect.
        this( viewDefinition, null );
    }

    /**
     * Creates the view for the given model.
     *
     * @param viewDefinition the view definition
     * @param model the model to inspect
     */
    public TSSWTBridgedInspectorView( final TSModelInspectorViewDefinition viewDefinition,
            final TSModel model )
    {
        // Marks the view as running under the SWT bridge user agent.
        super( viewDefinition, model, TSUserAgent.SWTBridge );
    }

    /**
     * Returns null until setBridge has been called.
     */
    @Override
    public TSBridge<?, ?> getBridge()
    {
        return bridge;
    }

    @Override
    public void setBridge( TSBridge<?, ?> bridge )
    {
        this.bridge = bridge;
    }

    /**
     * Assigned only through setBridge.
     */
    private TSBridge<?, ?> bridge;

    private static final long serialVersionUID = 1L;

}
