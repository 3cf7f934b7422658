// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view;

/**
 * Implemented by components that carry the model view they show.
 */
public interface TSHasModelView {

    TSModelView getModelView();

    void setModelView(TSModelView modelView);
}
