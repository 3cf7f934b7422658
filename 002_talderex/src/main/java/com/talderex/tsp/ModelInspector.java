package com.talderex.tsp;

import com.talderex.base.Project;
import com.ralrotro.view.inspector.swing.TSSwingInspectorView;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the project's inspector view and hands out its component for the user interface.
 */
public final class ModelInspector
{
    /**
     * The project to use.
     */
    private final @NotNull Project project;
    /**
     * An associated Inspector view.
     */
    private @Nullable TSSwingInspectorView view;

    /**
     * Returns a component encapsulating the inspector view.
     * <br>
     * The component becomes a part of active user interface.
     * @return a component encapsulating the inspector view.
     */
    @SuppressWarnings("unused")
    public @NotNull JComponent component()
    {
        return view().getComponent();
    }

    /**
     * Returns an inspector view.
     * @return an inspector view.
     */
    private @NotNull TSSwingInspectorView view()
    {
        // The inspector view is created through the project on first use and reused afterwards.
        if (view == null) view = project.createInspectorView();
        return view;
    }

    /**
     * Create a new model inspector.
     * @param project   a project to use.
     */
    public ModelInspector(final @NotNull Project project)
    {
        this.project = project;
    }
}
