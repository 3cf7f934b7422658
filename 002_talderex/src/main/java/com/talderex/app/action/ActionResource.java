/*
 * Immutable holder of the optional label, icon and tooltip resources for an action. Each accessor
 * resolves its resource when called and returns null when that resource was not given.
 */
package com.talderex.app.action;

import com.talderex.base.RI;
import com.talderex.base.RS;

import java.util.Optional;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.Nullable;

public final class ActionResource {
    private final @Nullable RS text;
    private final @Nullable RI icon;
    private final @Nullable RS toolTip;

    @Nullable
    public ImageIcon icon() {
        // Converts the icon resource on each call, so nothing is cached here.
        return Optional.ofNullable(icon).map(RI::toIcon).orElse(null);
    }

    @Nullable
    public String text() {
        return Optional.ofNullable(text).map(RS::toString).orElse(null);
    }

    @Nullable
    public String toolTip() {
        return Optional.ofNullable(toolTip).map(RS::toString).orElse(null);
    }

    private ActionResource(@Nullable final RS text, @Nullable final RI icon, @Nullable final RS toolTip) {
        this.text = text;
        this.icon = icon;
        this.toolTip = toolTip;
    }

    /**
     * Any of the three arguments may be null. The matching accessor then returns null.
     */
    public static ActionResource of(@Nullable final RS text, @Nullable final RI icon, @Nullable final RS toolTip) {
        return new ActionResource(text, icon, toolTip);
    }
}
