package com.ralrotro.view.swt;

import com.ralrotro.model.TSModel;
import com.ralrotro.model.events.TSModelChangeEvent;
import com.ralrotro.model.events.TSModelChangeListener;
import com.ralrotro.project.TSProject;
import com.ralrotro.swt.awt.TSBridge;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.TSAbstractModelView;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.swing.TSSwingView;
import com.ralrotro.view.util.swing.TSSwingModelViewComponent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

import reactor.core.Disposable;

/**
 * An SWT/AWT bridge that renders a Model and View from a Perspectives project.
 */
public class TSPerspectivesModelViewBridge extends TSBridge<TSSwingModelViewComponent,
    TSBridgedModelViewComposite> implements TSModelChangeListener {
    private TSProject project;
    private String moduleName;
    private String viewName;
    private TSModel model;
    private TSSwingView<TSSwingModelViewComponent> swingView;
    private Disposable modelChangeDisposable;

    /**
     * Constructor.
     *
     * @param compositeParent the composite that will be the parent for this bridged component.
     * @param compositeStyle the style to use for the bridged component.
     * @param project the project to which this bridged model belongs
     * @param moduleName the name of the module in the project
     * @param viewName the name of the view in the module
     * @param model the model shown in the view
     */
    public TSPerspectivesModelViewBridge(Composite compositeParent,
                                         int compositeStyle,
                                         TSProject project,
                                         String moduleName,
                                         String viewName,
                                         TSModel model) {
        super(compositeParent, compositeStyle);

        this.project = project;
        this.moduleName = moduleName;
        this.viewName = viewName;
        this.model = model;
    }

    /**
     * Here we ask the Perspectives project to create a new View and initialize it with the
     * provided Model.
     *
     * @return The new Perspectives View component, or null if the project created no view.
     */
    @Override
    protected TSSwingModelViewComponent newComponent() {
        // The view is created fresh on each call, from the fields set at construction and read
        // through the getters below, for the SWT bridge user agent.
        TSModelView modelView = getProject().newView(getModuleName(), getViewName(), TSUserAgent.SWTBridge);
        if (modelView != null) {
            // Only Swing views can be embedded in the bridge. Any other view fails here, naming
            // the view, instead of returning null.
            if (!(modelView instanceof TSSwingView)) {
                throw new RuntimeException(String.format("View %s is not a Swing View", getViewName()));
            }

            this.swingView = TSSharedUtils.uncheckedCast(modelView);
            // The constructor's model is applied only to TSAbstractModelView instances. Other
            // views keep whatever model they came with.
            if (swingView instanceof TSAbstractModelView) {
                TSAbstractModelView abstractModelView = (TSAbstractModelView) this.swingView;
                abstractModelView.setModel(getModel());
            }

            // The subscription uses the view's own model and event manager, which may differ from
            // getModel(). Without a model, no change events are received.
            if (this.swingView.getModel() != null) {
                modelChangeDisposable = swingView.getModel().getEventManager()
                    .getModelChangeEventFlux(swingView.getModel())
                    .subscribe(this::modelChanged);
            }

            // The view's widget must be a TSSwingModelViewComponent, or this cast fails.
            return (TSSwingModelViewComponent) this.swingView.asWidget();
        }

        // Null when the project creates no view for this module and view name.
        return null;
    }

    /**
     * Return the subclass of {@link TSBridgedComposite} that is correct for this bridge.
     *
     * {@inheritDoc}.
     */
    @Override
    protected TSBridgedModelViewComposite newComposite() {
        // Built with the original style passed to the constructor.
        return new TSBridgedModelViewComposite(getCompositeParent(), getOriginalCompositeStyle());
    }

    /**
     * Also stops listening to the model, which outlives the disposed composite.
     */
    @Override
    protected void onCompositeDisposed(Widget widget) {
        super.onCompositeDisposed(widget);
        if (widget == getComposite() && modelChangeDisposable != null) {
            modelChangeDisposable.dispose();
        }
    }

    /**
     * Called when the Perspectives model fires a change event.
     *
     * @param event The event from the Perspectives model that changed
     */
    public void modelChanged(TSModelChangeEvent event) {
        // Change events are only logged; nothing in the bridge is updated.
        TSLogger.debug(getClass(), "Received Perspectives model change event: #0", event);
    }

    public TSProject getProject() {
        return project;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getViewName() {
        return viewName;
    }

    public TSModel getModel() {
        return model;
    }
}
