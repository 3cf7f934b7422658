// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

/**
 * Definition of a toolbar: name, location (a BorderLayout side), orientation and its items.
 */
public class TSToolBarDefinition {

    private String name;

    private String location = "North";

    private String orientation = "Horizontal";

    private boolean floatable;

    private boolean embedded = true;

    private int minimumWidth;

    private int minimumHeight;

    private TSItemDefinitionContainer itemDefinitionContainer = new TSItemDefinitionContainer();

    public TSToolBarDefinition() {
    }

    public TSToolBarDefinition(TSToolBarDefinition source) {
        this.name = source.name;
        this.location = source.location;
        this.orientation = source.orientation;
        this.floatable = source.floatable;
        this.embedded = source.embedded;
        this.minimumWidth = source.minimumWidth;
        this.minimumHeight = source.minimumHeight;
        this.itemDefinitionContainer = new TSItemDefinitionContainer(source.itemDefinitionContainer);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public boolean isFloatable() {
        return floatable;
    }

    public void setFloatable(boolean floatable) {
        this.floatable = floatable;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public int getMinimumWidth() {
        return minimumWidth;
    }

    public int getMinimumHeight() {
        return minimumHeight;
    }

    public TSItemDefinitionContainer getItemDefinitionContainer() {
        return itemDefinitionContainer;
    }
}
