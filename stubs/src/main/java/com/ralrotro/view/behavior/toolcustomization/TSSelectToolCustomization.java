// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization;

/**
 * Customization of the select tool: the names of the tools it hands over to.
 */
public class TSSelectToolCustomization extends TSToolCustomization {

    private String moveToolName;

    private String resizeToolName;

    private String deleteToolName;

    private String editTextToolName;

    private String reconnectToolName;

    private String transferToolName;

    public String getMoveToolName() {
        return moveToolName;
    }

    public void setMoveToolName(String moveToolName) {
        this.moveToolName = moveToolName;
    }

    public String getResizeToolName() {
        return resizeToolName;
    }

    public void setResizeToolName(String resizeToolName) {
        this.resizeToolName = resizeToolName;
    }

    public String getDeleteToolName() {
        return deleteToolName;
    }

    public void setDeleteToolName(String deleteToolName) {
        this.deleteToolName = deleteToolName;
    }

    public String getEditTextToolName() {
        return editTextToolName;
    }

    public void setEditTextToolName(String editTextToolName) {
        this.editTextToolName = editTextToolName;
    }

    public String getReconnectToolName() {
        return reconnectToolName;
    }

    public void setReconnectToolName(String reconnectToolName) {
        this.reconnectToolName = reconnectToolName;
    }

    public String getTransferToolName() {
        return transferToolName;
    }

    public void setTransferToolName(String transferToolName) {
        this.transferToolName = transferToolName;
    }
}
