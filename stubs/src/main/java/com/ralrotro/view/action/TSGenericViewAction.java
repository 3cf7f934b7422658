// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

import com.ralrotro.view.TSModelView;

/**
 * A platform-independent action on a view; Swing toolbars wrap it in an adaptor item.
 */
public interface TSGenericViewAction {

    void doAction(TSModelView view);
}
