// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.manager;

import com.ralrotro.view.TSModelView;

/**
 * Called before and after a view update that was requested through the view manager.
 */
public class TSViewUpdateCallback {

    public void onPreViewUpdate(TSModelView modelView, Object userContext) {
    }

    public void onPostViewUpdate(TSModelView modelView, Object userContext) {
    }
}
