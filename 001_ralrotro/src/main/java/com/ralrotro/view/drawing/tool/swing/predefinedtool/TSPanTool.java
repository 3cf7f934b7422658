package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.interactive.TSMouseWheelBehaviorType;
import com.ralrotro.interactive.swing.viewing.tool.TSEPanTool;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.TSModelDrawingViewTool;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * This tool pans the view while the user drags the mouse.
 * See TSEPanTool in the interactive package for more details.
 */
public class TSPanTool
    extends TSEPanTool
    implements TSModelDrawingViewTool
{

    /**
     * The view that this tool is attached to.
     */
    private TSSwingDrawingView view;

    // input handler to support the ESC key to cancel the action
    private TSKeyInputHandler keyInputHandler;

	private static final long serialVersionUID = 3557318694821139495L;

    /**
     * Constructor.
     */
    public TSPanTool()
    {
        super();
    }

    /**
     * Creates a tool for the given view.
     * @param view The view that this tool is attached to.
     */
    public TSPanTool(TSSwingDrawingView view)
    {
        // init requires a non-null view, and its view definition must hold the mouse wheel
        // preference, because toString is called on that value directly.
        this();
        // use initialization
        init(view);
    }


    /**
     * This method is called when a tool is created.
     * @param view The view that this tool is attached to.
     */
    public void init(TSSwingDrawingView view)
    {
        // set the view
        setView(view);
        // input handler to support the ESC key to cancel the action
        keyInputHandler = new TSKeyInputHandler(this);

        // get the mouse wheel behavior
        TSMouseWheelBehaviorType mouseWheelBehavior = TSMouseWheelBehaviorType.fromString(view.getViewDefinition( ).getPreference(
        	"interactive:mouseWheelBehavior").toString()
        );

        // configure the mouse wheel
        configureMouseWheelBehavior(mouseWheelBehavior);
    }
    
    /**
     * This tool does not prevent auto layout.
     * @return <code>false</code>
     */
    public boolean isPreventAutoLayout()
    {
        return false;
    }

    /**
     * Returns a copy of this tool for the given view.
     * @param ownerView The view that the copy of this tool will be attached to.
     * @return A copy of this tool for the given view.
     */
    public TSModelDrawingViewTool getCopy(TSModelDrawingView ownerView)
    {
        // ownerView must be a TSSwingDrawingView or the cast throws ClassCastException.
        return new TSPanTool((TSSwingDrawingView) ownerView);
    }

    /**
     * Return a new TSSelectTool created for ownerView.
     */
    protected TSGenericTool createNewInstance(TSSwingDrawingView ownerView) {
        return new TSSelectTool(ownerView);
    }


    /**
     * Synchronizes on the model before running this method.
     * @param event The event.
     */
    @Override
	public void onMousePressed(MouseEvent event)
    {
        // Holding the model's monitor serializes each mouse handler with any other code that locks
        // the same model object.
        synchronized (this.getView().getModel())
        {
            super.onMousePressed(event);
        }
    }

    /**
     * Synchronizes on the model before running this method.
     * @param event The event.
     */
    @Override
	public void onMouseDragged(MouseEvent event)
    {
        synchronized (this.getView().getModel())
        {
            super.onMouseDragged(event);
        }
    }

    /**
     * Synchronizes on the model before running this method.
     * @param event The event.
     */
    @Override
	public void onMouseMoved(MouseEvent event)
    {
        synchronized (this.getView().getModel())
        {
            super.onMouseMoved(event);
        }
    }

    /**
     * Synchronizes on the model before running this method.
     * @param event The event.
     */
    @Override
	public void onMouseReleased(MouseEvent event)
    {
        synchronized (this.getView().getModel())
        {
            // The cursor is reset before delegating and while the model lock is still held.
            this.setCursor(getDefaultCursor());
            super.onMouseReleased(event);
        }
    }
    
    /**
     * @return the view that this tool is attached to.
     */
    public TSSwingDrawingView getView() {
        return view;
    }
    
    /**
     * Sets the view that this tool is attached to.
     */
    protected void setView(TSSwingDrawingView view) {
        this.view = view;
    }

    
	/**
	 * keyInputHandler is created only in init. A tool made with the no-argument constructor must
	 * be initialized before mouse input starts.
	 */
	@Override
	public void startMouseInput() {
		super.startMouseInput( );
		
		keyInputHandler.start( );
	}
	
	@Override
	public void stopMouseInput() {
		super.stopMouseInput( );

		// The ESC binding is removed only after the superclass has stopped mouse input.
		keyInputHandler.stop( );
	}
	
	/**
	 * Binds ESC on the view's inner canvas so that pressing it cancels the host tool's current
	 * action.
	 */
	private static class TSKeyInputHandler implements ActionListener {		
		private TSPanTool host;	
		private JComponent source;
		
		public TSKeyInputHandler(TSPanTool host) {
			this.host = host;
		}

		/**
		 * Calling stop first lets start be called repeatedly without leaving a binding on an
		 * earlier canvas.
		 */
		public void start() {
			
			// if it already started (i.e., registered), we stop it first
			this.stop( );
			this.source = null;
			
			// get the source component
			if(null != this.host && null != this.host.getView( ).getSwingCanvas( ))
				this.source = (JComponent)this.host.getView( ).getSwingCanvas( ).getInnerCanvas( );
			
			// if we have a source, register the ESC key
			if(null != this.source) {
				// WHEN_IN_FOCUSED_WINDOW makes ESC fire while any component in the canvas's window
				// has focus, not only the canvas.
				this.source.registerKeyboardAction(this,
					"ESCAPE",
					KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					JComponent.WHEN_IN_FOCUSED_WINDOW);
			}
		}
		
		public void stop() {
			
			// if we have a source, unregister the ESC key
			if(null != this.source) {
				this.source.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
			}
		}
		
	    public void keyReleased(KeyEvent e) {
	    }
	    
		@Override
		public void actionPerformed(ActionEvent e) {
			if(null != this.host) {
				// cancelAction runs on the Swing event thread that delivers the key binding.
				this.host.cancelAction( );
			}
		}
	}
}
