package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * Action item which zooms out a drawing by a few percent.
 */
public class TSZoomOutSwingActionItem extends TSSwingDrawingViewActionItem {

  public TSZoomOutSwingActionItem(TSDrawingViewActionItemDefinition definition) {
    super(definition);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralrotro.view.behavior.swing.TSSwingActionItem#onAction()
   */
  @Override
  public void onAction() {

    synchronized (getDrawingView().getModel()) {
      // Dividing by 1.2 shrinks the zoom each step, so 1.0 becomes about 0.83. Holding the model
      // lock keeps this change in sequence with other code locking the same model.
      getDrawingView().getSwingCanvas().setZoomLevelInteractive(getDrawingView().getSwingCanvas().getZoomLevel() / 1.2);
    }
  }
}
