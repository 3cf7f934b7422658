package com.talderex.tsp;

import com.talderex.model.Model;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.behavior.TSViewBehaviorDefinition;
import com.ralrotro.view.tree.TSModelTreeViewDefinition;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;

/**
 A specialized version of the TSSwingTreeView class.
 <p>
 It provides a custom implementation of the behaviors associated to this tree view.
 Behaviors get notified whenever a user interacts with this tree view.
 <p>
 For a listing of the behavior callback methods,
 see {@link com.ralrotro.view.behavior.TSTreeViewBehaviorCallbacks} and
 {@link com.ralrotro.view.behavior.TSSwingViewBehaviorCallbacks}.
 <p>
 Note that RalroTro automatically invokes the behavior callback methods of
 the swing-specific behavior callbacks.
 Do not call these methods directly.
 */
public class SwingTreeView extends TSSwingTreeView
{
	private static final long serialVersionUID = 4069530158300781133L;

	/**
	 * Tree view whose behavior is SwingViewBehavior, together with fixed selection and expand
	 * settings.
	 */
	public SwingTreeView(final TSModelTreeViewDefinition viewDefinition, final TSUserAgent userAgent)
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
		// Fetches the Model bean on every call and returns a new context bound to this tree view
		// each time.
		return getApplicationContext().getBean(Model.class).createContext(this);
	}	
	
	
	@Override
	public final void setViewBehaviorDefinition(final TSViewBehaviorDefinition behaviorDefinition)
	{
		// The given definition is wrapped in SwingViewBehavior instead of being used as it is. The
		// tree settings below are applied again each time a definition is set.
		setViewBehavior(new SwingViewBehavior(behaviorDefinition, this, this::getApplicationContext, this::getModelContext));
		
		// customize base tree settings
		final var tree = getTree();
		// Only one tree node can be selected at a time.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// A node expands or collapses on a double click, not a single click.
		tree.setToggleClickCount(2);
	}
}
