package com.talderex.tsp;

import com.talderex.base.ErrorConsumer;
import com.talderex.base.Events;
import com.talderex.base.Project;
import com.talderex.model.Model;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.context.event.EventListener;

/**
 * Holds the project's model tree view and refreshes it when the model is cleared.
 */
public final class ModelTree
{
    /**
     * The project to use.
     */
    private final @NotNull Project project;
    /**
     * An associated Model Tree view.
     */
    private @Nullable TSSwingTreeView view;

    /**
     * Returns a component encapsulating the view.
     * <br>
     * The component becomes a part of active user interface.
     * @return a component encapsulating the view.
     */
    @SuppressWarnings("unused")
    public @NotNull JComponent component()
    {
        return view().getComponent();
    }

    /**
     * Calling view() here creates the tree view if needed, so the context is always bound to it.
     */
    public @NotNull Model.Context createContext(final @NotNull Model model)
    {
        return model.createContext(view());
    }

    /**
     * A callback occurred when the model is cleared.
     * @param event a model cleared event.
     */
    @SuppressWarnings("unused")
    @EventListener
    private void onEvent(final @NotNull Events.ModelCleared event)
    {
        // A tree that was never created has nothing to clear; checking the field avoids creating
        // it.
        if (view != null)
        try
        {
            // Entries are cleared before updateView so the rebuilt tree shows nothing from the
            // cleared model.
            view.clear();
            view.updateView();
        }
        catch (final @NotNull Throwable t)
        {
            ErrorConsumer.accept(t);
        }
    }

    /**
     * Returns a model tree view.
     * @return a model tree view.
     */
    private @NotNull TSSwingTreeView view()
    {
        // The tree view is created through the project on first use and reused afterwards.
        if (view == null) view = project.createTreeView();
        return view;
    }

    /**
     * Create a new model tree.
     * @param project a project to use.
     */
    public ModelTree(final @NotNull Project project)
    {
        this.project = project;
    }
}
