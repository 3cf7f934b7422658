// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior;

import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.util.shared.TSUserAgent;

/**
 * Definition of a search field item; newDesktopImplementation creates the Swing search field.
 */
public class TSSearchFieldItemDefinition extends TSAbstractItemDefinition implements TSDesktopSearchFieldItemImplementer {

    public enum TSIconPosition {
        Left, Right;
    }

    private String implementationClassName = "com.ralrotro.view.behavior.swing.TSSwingSearchFieldItem";

    private int width = 150;

    private boolean fixedWidth;

    // the result pane must have room for its rounded shadow border
    private int resultPaneWidth = 250;

    private int resultPaneHeight = 300;

    private String searchConfigurationName;

    private String backgroundText;

    private String tooltipText;

    private String noResultsText;

    private TSEImage searchIcon;

    private TSEImage cancelIcon;

    private TSIconPosition searchIconPosition = TSIconPosition.Left;

    private TSIconPosition cancelIconPosition = TSIconPosition.Right;

    public String getImplementationClassName() {
        return implementationClassName;
    }

    public void setImplementationClassName(String implementationClassName) {
        this.implementationClassName = implementationClassName;
    }

    @Override
    public TSViewBehaviorObject newDesktopImplementation(TSUserAgent userAgent) {
        return newImplementation(implementationClassName, this);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isFixedWidth() {
        return fixedWidth;
    }

    public void setFixedWidth(boolean fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public int getResultPaneWidth() {
        return resultPaneWidth;
    }

    public void setResultPaneWidth(int resultPaneWidth) {
        this.resultPaneWidth = resultPaneWidth;
    }

    public int getResultPaneHeight() {
        return resultPaneHeight;
    }

    public void setResultPaneHeight(int resultPaneHeight) {
        this.resultPaneHeight = resultPaneHeight;
    }

    public String getSearchConfigurationName() {
        return searchConfigurationName;
    }

    public void setSearchConfigurationName(String searchConfigurationName) {
        this.searchConfigurationName = searchConfigurationName;
    }

    public String getBackgroundText() {
        return backgroundText;
    }

    public void setBackgroundText(String backgroundText) {
        this.backgroundText = backgroundText;
    }

    public String getTooltipText() {
        return tooltipText;
    }

    public void setTooltipText(String tooltipText) {
        this.tooltipText = tooltipText;
    }

    public String getNoResultsText() {
        return noResultsText;
    }

    public void setNoResultsText(String noResultsText) {
        this.noResultsText = noResultsText;
    }

    public TSEImage getSearchIcon() {
        return searchIcon;
    }

    public void setSearchIcon(TSEImage searchIcon) {
        this.searchIcon = searchIcon;
    }

    public TSEImage getCancelIcon() {
        return cancelIcon;
    }

    public void setCancelIcon(TSEImage cancelIcon) {
        this.cancelIcon = cancelIcon;
    }

    public TSIconPosition getSearchIconPosition() {
        return searchIconPosition;
    }

    public void setSearchIconPosition(TSIconPosition searchIconPosition) {
        this.searchIconPosition = searchIconPosition;
    }

    public TSIconPosition getCancelIconPosition() {
        return cancelIconPosition;
    }

    public void setCancelIconPosition(TSIconPosition cancelIconPosition) {
        this.cancelIconPosition = cancelIconPosition;
    }
}
