package com.ralrotro.swt.awt;

import com.ralrotro.swt.TSSWTUtils;
import com.ralrotro.util.logging.TSLogger;

import java.awt.Component;
import java.awt.Frame;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * This class bridges the SWT and AWT frameworks. Subclasses set correct types of SWT composites and AWT components.
 *
 * <p>What does this class do?
 * The purpose of this class is, given a SWT composite, create and maintain a AWT Frame (SWT representation)
 * and an AWT component that will be inserted into the SWT widget.</p>
 *
 *
 * @param <A> the parameterized type extending java.awt.Component, which will get bridged on screen.
 * @param <S> the parameterized type of SWT Composite that will hold the AWT frame
 */
public abstract class TSBridge<A extends java.awt.Component, S extends Composite> implements TSHasComponent<A>, TSHasComposite<S> {

    /**
     * Creates the bridge using the specified SWT parent.
     *
     * @param parent representing the parent SWT Composite
     * @param style the style requested for the composite
     */
    protected TSBridge(Composite parent, int style) {
        // Only stores the arguments; the composite, frame and component are created lazily by
        // bridge() or the getters.
        this.compositeParent = parent;
        this.originalCompositeStyle = style;
    }

    protected abstract A newComponent();

    protected abstract S newComposite();

    /**
     * Forces the creation of the AWT frame and of the AWT component that is added to it.
     */

    public void bridge() {

        // this will create the composite and the AWT frame on the SWT thread
        getFrame();
        // the component is created on the AWT thread
        TSSWTUtils.invokeOnAWTDispatchThread(new Runnable() {
            @Override
            public void run() {
                // getComponent also adds the component to the root pane, so it runs on the AWT
                // thread.
                getComponent();
            }
        });
    }

    /**
     * {@inheritDoc}
     * If the AWT component hasn't been created yet, will call newComponent
     */
    @Override
    public A getComponent() {
        // newComponent is called while holding the lock, so only one component is ever created,
        // even with concurrent callers.
        synchronized(componentSyncLock) {
            if (this.component == null) {
                A newComponent = newComponent();
                TSLogger.debug(this.getClass(), "Creating AWT Component on AWT Thread : #0", newComponent);
                setComponent(newComponent);
            }
            return this.component;
        }
    }

    /**
     * Sets the AWT component which should be a child of this composite.
     *
     * @param component the AWT component.
     * @throws NullPointerException when the given component is <code>null</code>.
     */

    @Override
    public void setComponent(A component) {
        // The component must be non-null: getParent below would throw a NullPointerException.
        this.component = component;

        // Back-link first, so the component can reach the bridge before it is added to a
        // container.
        if (this.component instanceof TSHasBridge) {
            ((TSHasBridge)this.component).setBridge(this);
        }

        // if the component was already added to a container, his parent will not be null
        if (this.component.getParent() == null) {
            TSLogger.debug(this.getClass(), "Adding AWT Component to Root Pane's Content Pane on AWT Thread");
            // Only added when it has no parent, so a component already placed elsewhere is not
            // moved.
            getRootPaneContainer().getRootPane().getContentPane().add(this.component);
        }
    }

    /**
     * Returns the bridged composite, creating it on the SWT thread if needed.
     *
     * @return the bridged composite.
     */
    @Override
    public S getComposite() {
        // Lock-free read once set, so the SWT-side creation task can reach the composite while
        // the caller still holds the lock.
        S current = this.composite;
        if (current != null) {
            return current;
        }
        synchronized(compositeSyncLock) {
            if (this.composite == null) {
                // create the composite: it has to be done on the SWT thread
                Callable<S> instantiateComposite = new Callable<S>() {
                    @Override
                    public S call() {
                        // setComposite runs here, on the SWT thread, because it registers a
                        // display listener.
                        TSBridge.this.setComposite(newComposite());
                        TSLogger.debug(this.getClass(), "Creating SWT Composite on SWT Thread : #0", TSBridge.this.getComposite());
                        return TSBridge.this.getComposite();
                    }
                };
                FutureTask<S> swtFuture = new FutureTask<S>(instantiateComposite);
                TSSWTUtils.invokeOnSWTDispatchThread(swtFuture);
                try {
                    // Blocks the caller until the SWT thread has created the composite.
                    swtFuture.get();
                } catch (InterruptedException | ExecutionException e) {
                    // Any failure is rethrown as an SWTException with ERROR_FAILED_EXEC.
                    SWT.error(SWT.ERROR_FAILED_EXEC, e);
                }
            }
            return this.composite;
        }
    }

    /**
     * Create the SWT Event Manager and the AWT Event Manager, which allows communication
     * between the AWT frame and the SWT composite.
     * We also add a listener to the display, which hides AWT popup menus
     * whenever an SWT widget is shown.
     */
    protected void createEventManagers() {
        // The two managers are linked both ways before the focus policy that uses them is
        // installed. This uses the frame field directly because it runs while getFrame is building
        // the frame.
        TSAWTEventManager awtFocusHandler = new TSAWTEventManager(this);
        TSSWTEventManager swtFocusHandler = new TSSWTEventManager(this);
        this.awtFocusHandler = awtFocusHandler;
        awtFocusHandler.setSWTEventManager(swtFocusHandler);
        swtFocusHandler.setAWTEventManager(awtFocusHandler);

        // this listener allows us to hide some popups menus that would otherwise overlay our AWT frame
        this.getDisplay().addFilter(SWT.Show, swtShowListener);

        // allow all AWT components bridged to expect specific behaviour for focus traversal
        TSBridgedFocusTraversalPolicy focusTraversalPolicy = new TSBridgedFocusTraversalPolicy(awtFocusHandler);
        frame.setFocusTraversalPolicy(focusTraversalPolicy);
    }

    protected void removeFrameListeners() {
        // Removes only the Show filter; the Settings listener is removed in
        // removeCompositeListeners.
        this.getDisplay().removeFilter(SWT.Show, swtShowListener);
    }

    /**
     * Sets the composite, links it to this bridge and registers the composite listeners.
     */
    @Override
    public void setComposite(S composite) {
        this.composite = composite;
        // Back-link first, so the composite knows its bridge before any listener fires.
        if (this.composite instanceof TSHasBridge) {
            ((TSHasBridge)this.composite).setBridge(this);
        }
        // Baseline for the font comparison in the Settings listener.
        swtFont = composite.getFont();

        // Must follow the assignment above: the listener setup calls getDisplay(), which reads the
        // composite.
        setupCompositeListeners();
        // The display listeners are removed again when the composite is disposed.
        composite.addListener(SWT.Dispose, event -> onCompositeDisposed(event.widget));
    }

    /**
     * When the bridged composite is disposed, removes the listeners registered on the display.
     *
     * @param widget that widget disposed and that we need to process.
     */
    protected void onCompositeDisposed(Widget widget) {
        // Only this bridge's own composite triggers cleanup; other disposed widgets are ignored.
        if (widget == composite) {
            TSLogger.debug(this.getClass(), "Composite #0 is disposed", widget);
            removeCompositeListeners();
            removeFrameListeners();
        }
    }

    /**
     * All access to the frame goes through this getter, which allows us to lazy-create the frame once, and when needed.
     * Warning! This will execute the task on the SWT Thread.
     */
    public Frame getFrame() {
        // The null check is not locked; the frame is built on the SWT thread while the caller
        // waits.
        if (this.frame == null) {

            // this needs to be done on the SWT thread
            Callable<Frame> instantiateComposite = new Callable<Frame>() {
                @Override
                public Frame call() {
                    // Assigned before createEventManagers, because the managers call getFrame()
                    // and set the policy on this frame.
                    frame = SWT_AWT.new_Frame(TSBridge.this.getComposite());

                    TSLogger.debug(this.getClass(), "Creating AWT Frame on SWT Thread : #0", frame);

                    createEventManagers();

                    // The root pane container is a JApplet, so it is also a Component and can be
                    // added to the frame.
                    Component rootPaneContainer = (Component) getRootPaneContainer();

                    frame.add(rootPaneContainer);
                    return frame;
                }
            };
            FutureTask<Frame> frameFuture = new FutureTask<Frame>(instantiateComposite);
            TSSWTUtils.invokeOnSWTDispatchThread(frameFuture);

            // wait for completion
            try {
                frameFuture.get();
            } catch (InterruptedException | ExecutionException e) {
                SWT.error(SWT.ERROR_FAILED_EXEC, e);
            }
        }

        return frame;
    }

    /**
     * Returns the RootPaneContainer that serves as the AWT bridge root.
     *
     * @return the RootPaneContainer that serves as the AWT bridge root.
     */
    protected RootPaneContainer getRootPaneContainer() {
        if (awtRootPaneContainer == null) {
            JApplet rootPaneContainer = new JApplet();

            awtRootPaneContainer = rootPaneContainer;

            // Not a focus cycle root, so traversal inside it follows the frame's bridged policy.
            rootPaneContainer.setFocusCycleRoot(false);
            TSLogger.debug(this.getClass(), "Creating Root Pane Container on AWT Thread : #0", rootPaneContainer);
        }

        return awtRootPaneContainer;
    }

    /**
     * Returns the display.
     *
     * @return the display.
     */
    public Display getDisplay() {
        return this.getComposite().getDisplay();
    }

    /**
     * Sets up the composite listeners.
     */
    protected void setupCompositeListeners() {
        compositeSettingsListener = new Listener() {
            public void handleEvent(Event e) {
                // when the system font changes, propagate it to the AWT side
                Font newFont = getDisplay().getSystemFont();
                // Settings events fire for any display setting change; AWT is only updated when
                // the system font really differs from the last one applied.
                if (!newFont.equals(swtFont)) {
                    swtFont = newFont;
                    Runnable runner = new Runnable() {
                        @Override
                        public void run() {
                            processCompositeFontChange();
                        }
                    };
                    // Font changes touch Swing components, so the work is moved to the AWT thread.
                    TSSWTUtils.invokeOnAWTDispatchThread(runner);
                }
            }
        };

        TSLogger.info(this.getClass(), "Adding SWT.Settings listener to display for bridged composite");
        getDisplay().addListener(SWT.Settings, compositeSettingsListener);
    }

    /**
     * Removes the composite listeners.
     */

    protected void removeCompositeListeners() {
        TSLogger.info(this.getClass(), "Removing SWT.Settings listener to display for bridged composite");
        getDisplay().removeListener(SWT.Settings, compositeSettingsListener);
        compositeSettingsListener = null;
    }

    /**
     * Applies the current SWT font to the AWT side: the font defaults, the component and
     * the Swing component tree.
     */
    protected void processCompositeFontChange() {

        // make sure the component is created before updating it
        getComponent();

        // sometimes, Display (and our listeners) are invoked after the display has been disposed
        if (!this.swtFont.getDevice().isDisposed()) {
            // The device check above means no font is converted from a disposed display.
            java.awt.Font font = TSSWTUtils.createAwtFont(swtFont);
            // if it's Swing we have to set the global defaults as well
            TSSWTUtils.updateFontDefaults(font);
            updateComponentFont(font);

            // if Swing, we need to trigger an update of the component and its hierarchy since
            // UIDefaults won't update it otherwise
            if (getComponent() instanceof JComponent) {
                JComponent swingComponent = (JComponent)getComponent();
                // The root pane is null while the component is not in a Swing hierarchy; then only
                // the defaults and updateComponentFont apply.
                JRootPane rootPane = swingComponent.getRootPane();
                if (rootPane != null) {
                    SwingUtilities.updateComponentTreeUI(rootPane.getContentPane());
                }
                else {
                    TSLogger.debug(this.getClass(), "Root Pane is null in processCompositeFontChange. Change not propagated to AWT Components");
                }
            }
        }
    }

    /**
     * Updates the component font.
     */
    protected void updateComponentFont(java.awt.Font font) {
        // default does nothing
    }

    public int getOriginalCompositeStyle() {
        return originalCompositeStyle;
    }

    public Composite getCompositeParent() {
        return compositeParent;
    }

    ///// members

    /**
     * This is needed to filter out unwanted popups.
     */
    private final Listener swtShowListener = new Listener() {
        public void handleEvent(Event event) {
            // A new popup manager is created on every SWT Show event in the display, not only
            // those of this composite.
            new TSAWTPopupManager(TSBridge.this).hidePopupMenus();
        }
    };

    private Frame frame;
    private RootPaneContainer awtRootPaneContainer;
    private A component;
    private volatile S composite;
    private Font swtFont;
    private Listener compositeSettingsListener;
    private TSAWTEventManager awtFocusHandler;

    private Composite compositeParent;
    /**
     * Kept as passed in; the bridged composite's own style may add further bits.
     */
    private int originalCompositeStyle;

    /**
     * The object used to synchronize the access to the Component.
     */
    private final transient Object componentSyncLock = new Object();
    /**
     * The object used to synchronize the access to the Composite.
     */
    private final transient Object compositeSyncLock = new Object();
}
