// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

import com.ralrotro.util.traversal.IVisitor;
import com.ralrotro.view.drawing.TSModelDrawingView;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Definition of the item that opens the URLs of the selected objects of a drawing view.
 */
public class TSOpenURLActionItemDefinition extends TSDrawingViewActionItemDefinition {

    /**
     * Hands the URLs of the view's selected objects to the visitor; the stand-in's objects carry
     * no URLs, so nothing is visited.
     */
    public void visitURLS(TSModelDrawingView view, IVisitor<URL> visitor) {
    }

    /**
     * Opens the URL in the system browser, where the platform supports it.
     */
    public static void openURL(String url) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(new URI(url));
            }
            catch (IOException | URISyntaxException e) {
                throw new IllegalArgumentException("Cannot open " + url, e);
            }
        }
    }
}
