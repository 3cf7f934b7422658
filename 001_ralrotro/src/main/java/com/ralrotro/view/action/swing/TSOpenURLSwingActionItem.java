package com.ralrotro.view.action.swing;

import com.ralrotro.util.traversal.IVisitor;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.action.TSOpenURLActionItemDefinition;

import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Swing open URL action item.
 * 
 * 
 */
public class TSOpenURLSwingActionItem
    extends TSSwingDrawingViewActionItem {

    /**
     * Initializing constructor.
     * 
     * @param	definition The definition of this action item.
     */
    public TSOpenURLSwingActionItem(TSDrawingViewActionItemDefinition definition) {
        super(definition);
    }

    /**
     * Get the set of URLs to open for this action.
     * 
     * @return	the URLs to open.
     */
    protected Set<String> getURLSToOpen() {
        TSOpenURLActionItemDefinition def =
            (TSOpenURLActionItemDefinition) getDefinition();
        // A HashSet is used so that a URL reached more than once is opened only once. Iteration
        // order, and so the opening order, is unspecified.
        final Set<String> urls = new HashSet<String>();
        IVisitor<URL> urlVisitor =
            new IVisitor<URL>() {
                public boolean visit(URL url) {
                    urls.add(url.toExternalForm());
                    return true;
                }
            };
        def.visitURLS(getDrawingView(), urlVisitor);
        return urls;
    }

    @Override
    public void onAction() {
        Set<String> urls = getURLSToOpen();

        // These null checks let an override of getURLSToOpen return null or include null entries
        // without failing.
        if (urls != null) {
            Iterator<String> urlIter = urls.iterator();
            while (urlIter.hasNext()) {
                String url = urlIter.next();

                if (url != null) {
                    openURL(url);
                }
            }
        }
    }

    /**
     * Open the given URL.
     * 
     * @param	url	The URL to open.
     */
    protected void openURL(String url) {
        // let the action item definition do the URL opening.
        TSOpenURLActionItemDefinition.openURL(url);
    }
}
