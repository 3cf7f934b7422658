package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.interactive.TSMouseWheelBehaviorType;
import com.ralrotro.interactive.swing.viewing.tool.TSEInteractiveZoomTool;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.TSModelDrawingViewTool;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Zoom tool that locks the model around mouse handling and cancels the current action on Escape.
 */
public class TSInteractiveZoomTool extends
        TSEInteractiveZoomTool implements
        TSModelDrawingViewTool 
{
    
    /**
     * The key input handler for processing key input.
     */
    private TSKeyInputHandler keyInputHandler;
    
    /**
     * The view this tool is associated with.
     */
    private TSSwingDrawingView view;

    /**
     * Default serial version UID.
     */
    private static final long serialVersionUID = 5325412382230061323L;

    /**
     * Constructor.
     */
    public TSInteractiveZoomTool()
    {
        super();
    }

    /**
     * Constructor.
     * 
     * @param view the view to own the tool.
     */
    public TSInteractiveZoomTool(TSSwingDrawingView view)
    {
        super();
        init(view);
    }
    
    /**
     * Initializes this tool with owner view.
     * 
     * @param view the view to own the tool.
     */
    public void init(TSSwingDrawingView view)
    {
        // The view must be set before any mouse event arrives, since the handlers lock on its
        // model. The key handler looks up the canvas later, in start.
        setView(view);
        keyInputHandler = new TSKeyInputHandler(this);
        
        configureMouseWheelBehavior(TSMouseWheelBehaviorType.ZOOM);
    }

    /**
     * Specifies whether application of this tool should prevent the
     * auto-layout or not. Always returns <code>false</code>.
     * 
     * @return <code>false</code>.
     */
    public boolean isPreventAutoLayout()
    {
        return false;
    }

    /**
     * Returns a new instance of this tool for the specified view.
     * 
     * @param view the view for the new tool's ownership.
     * @return the copy tool.
     */
    public TSModelDrawingViewTool getCopy(TSModelDrawingView view)
    {
        // The cast requires a Swing view; any other view type throws ClassCastException.
        return new TSInteractiveZoomTool((TSSwingDrawingView) view);
    }


    /**
     * Processes the mouse pressed event.
     * 
     * @param event the event to process.
     */
    public void onMousePressed(java.awt.event.MouseEvent event)
    {
        // Locks on the model so that the event handling does not interleave with other code that
        // locks the same model.
        synchronized(getView().getModel())
        {
            super.onMousePressed(event);
        }
    }

    /**
     * Creates a new select tool for the specified view.
     * 
     * @param view the view for the new tool instance.
     * @return a new select tool.
     */
    protected TSGenericTool createNewInstance(TSSwingDrawingView view)
    {
        // Instances created through this hook are select tools, not zoom tools.
        return new TSSelectTool(view);
    }


    /**
     * Processes the mouse dragged event.
     * 
     * @param event the event to process.
     */
    public void onMouseDragged(java.awt.event.MouseEvent event)
    {
        synchronized(getView().getModel()) 
        {
            super.onMouseDragged(event);
        }
    }

    
    /**
     * Processes the mouse moved event.
     * 
     * @param event the event to process.
     */
    public void onMouseMoved(java.awt.event.MouseEvent event)
    {
        synchronized(getView().getModel())
        {
            super.onMouseMoved(event);
        }
    }

    
    /**
     * Processes the mouse released event.
     * 
     * @param event the event to process.
     */
    public void onMouseReleased(java.awt.event.MouseEvent event)
    {
        synchronized(getView().getModel()) 
        {
            super.onMouseReleased(event);
        }
    }

    /**
     * Returns the view this tool is associated with.
     * 
     * @return the view this tool is associated with.
     */
    public TSModelDrawingView getView()
    {
        return view;
    }
    
    /**
     * Starts this tool listening for mouse and keyboard input.
     */
    public void startMouseInput()
    {
        super.startMouseInput();
        // Escape is registered after the parent starts mouse input, and it is removed together
        // with the mouse listeners.
        keyInputHandler.start();
    }
    
    /**
     * Stops this tool from listening for mouse and keyboard input.
     */
    public void stopMouseInput()
    {
        super.stopMouseInput();
        keyInputHandler.stop();
    }
    
    protected void setView(TSSwingDrawingView view)
    {
        this.view = view;
    }

    /**
     * The key input handler implementation for this tool.
     * Cancels the current action when Escape is pressed.
     */
    private static class TSKeyInputHandler implements ActionListener
    {
        private TSInteractiveZoomTool host;
        private JComponent source;
        
        public TSKeyInputHandler(TSInteractiveZoomTool host)
        {
            this.host = host;
        }
        
        public void start()
        {
            // Unregistering first avoids keeping a binding on a previously found component. If the
            // canvas is absent now, source stays null and no binding is placed.
            stop();
            source = null;
            
            if (host != null)
            {
                if (host.getInteractiveCanvas() != null) 
                {
                    source = (JComponent)host.getInteractiveCanvas().getInnerCanvas();
                }
            }
            
            if (source != null)
            {
                // This binding fires whenever the component's window has focus, not only when the
                // canvas itself has focus.
                source.registerKeyboardAction(this, "ESCAPE", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 
                        JComponent.WHEN_IN_FOCUSED_WINDOW);
            } 
        }
        
        public void stop()
        {
            if (source != null)
            {
                source.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
            }
        }
        public void keyReleased(KeyEvent e) {}
        public void actionPerformed(ActionEvent e)
        {
            if (host != null)
            {
                host.cancelAction();
            }
        }
    }
}
