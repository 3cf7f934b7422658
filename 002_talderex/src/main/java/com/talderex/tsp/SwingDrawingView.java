package com.talderex.tsp;

import com.talderex.model.Model;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.behavior.TSViewBehavior;
import com.ralrotro.view.drawing.TSModelDrawingViewDefinitionInterface;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import org.jetbrains.annotations.NotNull;

/**
 A specialized version of the TSSwingDrawingView class.
 <p>
 It provides a custom implementation of the behaviors associated to this drawing view.
 Behaviors get notified whenever a user interacts with this drawing view.
 <p>
 For a listing of the behavior callback methods, see {@link com.ralrotro.view.behavior.TSDrawingViewBehaviorCallbacks}
 and {@link com.ralrotro.view.behavior.TSSwingViewBehaviorCallbacks}.

 Note that the TSSwingView class automatically invokes the behavior callback methods of the swing-specific behavior callbacks.
 Do not call these methods directly.
 */
public class SwingDrawingView extends TSSwingDrawingView
{
	private static final long serialVersionUID = -8563752985490954829L;

	/**
	 * Drawing view whose behavior is SwingViewBehavior, wired to this view's application context
	 * and model context.
	 */
	public SwingDrawingView(final TSModelDrawingViewDefinitionInterface viewDefinition, final TSUserAgent userAgent)
	{
		super(viewDefinition, userAgent);
	}

	/**
	 A convenience method for getting an application model context.
	 <p>
	 This function is also used by behaviors.
	 @return The initialized application model context.
	 */
	private @NotNull Model.Context getModelContext()
	{
		// Fetches the Model bean on every call and returns a new context bound to this view each
		// time.
		return getApplicationContext().getBean(Model.class).createContext(this);
	}	
	
	
	@Override
	protected final TSViewBehavior newViewBehavior()
	{
		// Method references are passed instead of values, so the behavior reads the application
		// context and model context when it needs them. Final so subclasses keep this behavior.
		return new SwingViewBehavior(getViewDefinition().getViewBehavior(), this, this::getApplicationContext, this::getModelContext);
	}
}
