/*
 * Base for Swing actions. Subclasses implement performAction, which is reached both from Swing's
 * actionPerformed and from run; run executes it only while the action is enabled. The protected
 * setters store label, icon, tooltip, accelerator and selection state under the standard Action
 * keys. of wraps a plain Runnable as an action.
 */
package com.talderex.app.action;

import com.talderex.base.RS;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.Nullable;

public abstract class BaseAction extends AbstractAction implements Runnable {
    private static final long serialVersionUID = -2591327538837546126L;

    /**
     * Adapts a Runnable to the action contract so callers can build actions without subclassing.
     */
    private static final class RunnableAction extends BaseAction {
        private static final long serialVersionUID = 2438898473533879991L;
        private final Runnable runnable;

        RunnableAction(final ActionResource actionResource, final Runnable runnable) {
            super(actionResource);
            this.runnable = runnable;
        }

        @Override
        protected void performAction() {
            runnable.run();
        }
    }

    /**
     * Text and icon may be null. The tooltip is set only through this constructor.
     */
    protected BaseAction(final ActionResource actionResource) {
        super(actionResource.text(), actionResource.icon());
        setTooltip(actionResource.toolTip());
    }

    protected BaseAction(final RS text) {
        this(text.toString());
    }

    protected BaseAction(final String text) {
        super(text);
    }

    /**
     * Swing calls this directly and no enabled check is made here, unlike run.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        performAction();
    }

    /**
     * Disables the action and puts the localized text for the error into the tooltip, so the user
     * can see the reason.
     */
    protected final void disable(final Enum<?> error) {
        setEnabled(false);
        setTooltip(RS.to(error));
    }

    /**
     * A missing or non-Boolean value counts as not selected.
     */
    protected final boolean isSelected() {
        return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
    }

    public static BaseAction of(final ActionResource actionResource, final Runnable runnable) {
        return new RunnableAction(actionResource, runnable);
    }

    protected abstract void performAction();

    /**
     * Lets code trigger the action as a Runnable while respecting its enabled state.
     */
    @Override
    public final void run() {
        if (isEnabled()) {
            performAction();
        }
    }

    protected final void setAcceleratorKey(final int keyCode, final int modifiers) {
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keyCode, modifiers));
    }

    @Override
    public final void setEnabled(final boolean newValue) {
        super.setEnabled(newValue);
    }

    protected final void setIcon(final Icon value) {
        putValue(Action.SMALL_ICON, value);
    }

    protected final void setSelected(final boolean value) {
        putValue(Action.SELECTED_KEY, value);
    }

    protected final void setText(final String value) {
        putValue(Action.NAME, value);
    }

    protected final void setTooltip(final @Nullable String value) {
        putValue(Action.SHORT_DESCRIPTION, value);
    }
}
