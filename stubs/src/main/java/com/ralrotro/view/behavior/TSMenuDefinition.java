// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

import javax.swing.ImageIcon;

/**
 * Definition of a menu: an action item with child items and its own toolbar icons.
 */
public class TSMenuDefinition extends TSActionItemDefinition {

    private ImageIcon toolbarImage;

    private ImageIcon disabledToolbarImage;

    private TSItemDefinitionContainer itemDefinitionContainer = new TSItemDefinitionContainer();

    public ImageIcon getToolbarImage() {
        return toolbarImage;
    }

    public void setToolbarIcon(ImageIcon toolbarImage) {
        this.toolbarImage = toolbarImage;
    }

    public ImageIcon getDisabledToolbarImage() {
        return disabledToolbarImage;
    }

    public void setDisabledToolbarIcon(ImageIcon disabledToolbarImage) {
        this.disabledToolbarImage = disabledToolbarImage;
    }

    public TSItemDefinitionContainer getItemDefinitionContainer() {
        return itemDefinitionContainer;
    }
}
