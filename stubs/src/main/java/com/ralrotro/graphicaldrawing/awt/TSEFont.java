// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.awt;

import java.awt.Font;
import java.io.Serializable;

/** A font value of the drawing, wrapping an AWT font. */
public class TSEFont implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final TSEFont SANS_SERIF_12 = new TSEFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));

    private final Font font;

    public TSEFont(Font font) {
        this.font = font;
    }

    /** Builds the font from a description like "SansSerif-plain-10". */
    public TSEFont(String description) {
        this(Font.decode(description));
    }

    public Font getFont() {
        return font;
    }

    @Override
    public String toString() {
        String style = font.isBold() ? (font.isItalic() ? "bolditalic" : "bold") : (font.isItalic() ? "italic" : "plain");
        return font.getFamily() + "-" + style + "-" + font.getSize();
    }
}
