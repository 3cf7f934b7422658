// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.util;

import com.ralrotro.graphicaldrawing.awt.TSEColor;

import java.awt.Color;

/**
 * Text conversions used by the views: colours and tooltips.
 */
public final class TSPerspectivesUtils {

    private TSPerspectivesUtils() {
    }

    /** Returns the colour as "r,g,b,a", the form parseColor reads; null for null. */
    public static String colorToRGBA(TSEColor color) {
        if (color == null || color.getColor() == null) {
            return null;
        }
        Color c = color.getColor();
        return c.getRed() + "," + c.getGreen() + "," + c.getBlue() + "," + c.getAlpha();
    }

    /** Parses "r,g,b", "r,g,b,a", "#rrggbb" or "0xrrggbb"; returns null for text that is no colour. */
    public static TSEColor parseColor(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split(",");
        if (parts.length == 4) {
            try {
                return new TSEColor(new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim())));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        Color color = TSEColor.parseColor(text);
        return color != null ? new TSEColor(color) : null;
    }

    /** Returns the text as an HTML tooltip, with line breaks kept. */
    public static String formatTooltipHtml(String text) {
        if (text == null || text.regionMatches(true, 0, "<html>", 0, 6)) {
            return text;
        }
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<html>" + escaped.replace("\n", "<br>") + "</html>";
    }
}
