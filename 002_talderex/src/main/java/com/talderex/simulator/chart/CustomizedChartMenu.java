/*
 * Builds a trimmed chart context menu by moving entries out of an existing JPopupMenu into a new
 * one. The "Properties..." item is dropped, Copy and Save as get icons, auto-range entries are
 * kept when enabled, and any other menu item moves unchanged. Components that are not JMenuItems,
 * such as separators, stay behind in the source menu.
 */
package com.talderex.simulator.chart;

import com.talderex.base.RI;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class CustomizedChartMenu {
    private final JPopupMenu m_popupMenu = new JPopupMenu();

    /**
     * The public path always keeps the auto-range entries.
     */
    CustomizedChartMenu(JPopupMenu popupMenu) {
        this(popupMenu, true);
    }

    private CustomizedChartMenu(JPopupMenu popupMenu, boolean autoRangeEnabled) {
        // The count is read once because the source menu shrinks as items move. For example, with
        // [Properties..., Copy, Save as]: Properties... is skipped, so idx goes to 1; Copy moves
        // and idx stays 1; then Save as, now at index 1, moves.
        int count = popupMenu.getComponentCount();
        int idx = 0;
        // Adding an item to the new menu removes it from the source menu, so the index steps back
        for (int n = 0; n < count; ++n) {
            var comp = popupMenu.getComponent(idx);
            if (comp instanceof JMenuItem item) {
                switch (item.getText()) {
                    case "Properties..." -> {
                    }
                    case "Copy" -> {
                        item.setIcon(RI.toIcon("svg18.copy"));
                        m_popupMenu.add(item);
                        --idx;
                    }
                    case "Save as" -> {
                        item.setIcon(RI.toIcon("svg18.save"));
                        m_popupMenu.add(item);
                        --idx;
                    }
                    case "Auto Range", "Auto range" -> {
                        if (autoRangeEnabled) {
                            m_popupMenu.add(item);
                            --idx;
                        }
                    }
                    default -> {
                        m_popupMenu.add(item);
                        --idx;
                    }
                }
            }
            ++idx;
        }
    }

    public JPopupMenu getMenu() {
        return m_popupMenu;
    }
}
