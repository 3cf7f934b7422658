// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view;

import com.ralrotro.model.TSModel;
import com.ralrotro.project.TSModule;
import com.ralrotro.view.behavior.TSViewBehavior;

/**
 * A view of a model, built from a view definition.
 */
public interface TSModelView {

    TSModel getModel();

    TSModule getModule();

    TSModelViewDefinition getViewDefinition();

    void setViewBehavior(TSViewBehavior viewBehavior);

    void init();

    void updateView();

    void close();
}
