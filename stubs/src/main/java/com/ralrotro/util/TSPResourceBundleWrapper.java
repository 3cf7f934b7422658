// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

// A resource bundle that never fails: a missing bundle or key gives the key itself.
public class TSPResourceBundleWrapper {

    private static TSPResourceBundleWrapper systemLabelBundle;

    private static TSPResourceBundleWrapper messagesBundle;

    private final ResourceBundle bundle;

    public TSPResourceBundleWrapper(String baseName) {
        ResourceBundle loaded;
        try {
            loaded = ResourceBundle.getBundle(baseName);
        } catch (MissingResourceException e) {
            loaded = null;
        }
        this.bundle = loaded;
    }

    // Labels of buttons, dialogs and menus (bundle com.ralrotro.util.SystemLabels).
    public static synchronized TSPResourceBundleWrapper getSystemLabelBundle() {
        if (systemLabelBundle == null) {
            systemLabelBundle = new TSPResourceBundleWrapper("com.ralrotro.util.SystemLabels");
        }
        return systemLabelBundle;
    }

    // Error and information messages (bundle com.ralrotro.util.Messages).
    public static synchronized TSPResourceBundleWrapper getMessagesBundle() {
        if (messagesBundle == null) {
            messagesBundle = new TSPResourceBundleWrapper("com.ralrotro.util.Messages");
        }
        return messagesBundle;
    }

    public String getStringSafely(String key) {
        if (bundle != null && key != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return key;
    }
}
