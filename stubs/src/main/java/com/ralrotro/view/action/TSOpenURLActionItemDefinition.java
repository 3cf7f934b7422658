// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

import com.ralrotro.model.shared.evaluator.TSModelEvaluatorManager;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.traversal.IVisitor;
import com.ralrotro.view.drawing.TSModelDrawingView;

import java.awt.Desktop;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Definition of the item that opens the URLs of the selected objects of a drawing view.
 */
public class TSOpenURLActionItemDefinition extends TSDrawingViewActionItemDefinition {

    /**
     * Hands the URLs of the view's selected objects to the visitor: the value of the url
     * expression (e.g. the name of an attribute holding the address) for each of them, where it
     * is a URL. The visitor can stop the visit by returning false.
     */
    public void visitURLS(TSModelDrawingView view, IVisitor<URL> visitor) {
        if (url == null) {
            return;
        }
        for (TSAttributedObject object : view.getSelectedAttributedObjects()) {
            String text = TSModelEvaluatorManager.getInstance().evaluateAsString(url, object, null);
            try {
                if (text != null && !visitor.visit(URI.create(text).toURL())) {
                    return;
                }
            } catch (IllegalArgumentException | MalformedURLException e) {
                // not a URL: nothing to open for this object
            }
        }
    }

    /** The expression that gives the URL of a selected object. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;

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
