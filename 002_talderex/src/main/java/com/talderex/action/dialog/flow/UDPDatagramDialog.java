package com.talderex.action.dialog.flow;

import com.talderex.action.context.flow.UDPDatagramContext;
import com.talderex.base.RS;
import com.talderex.model.data.flow.UDPDatagramData;

import java.io.Serial;

/**
 * UDPDatagramDialog extends {@link EthernetFRERFlowDialog} to provide a user interface for viewing and editing UDP datagram-specific data.
 */
public final class UDPDatagramDialog extends EthernetFRERFlowDialog {

    @Serial
    private static final long serialVersionUID = 5679299081962006952L;

    /**
     * Data context for this UDP datagram.
     */
    private final UDPDatagramContext context;

    /**
     * The constructor is private; instances come only from of(), which runs setup on them.
     */
    private UDPDatagramDialog(UDPDatagramContext context) {
        super(context);
        // Kept with its UDP-specific type so context() can return it without a cast.
        this.context = context;
    }

    @Override
    protected UDPDatagramContext context() {
        return context;
    }

    /**
     * Populates and returns a UDPDatagramData object from the UI components.
     *
     * @return The UDPDatagramData object populated with the data from the dialog.
     */
    public UDPDatagramData data() {
        // populateData writes the current dialog fields into the object the context hands out, and
        // that same object is returned.
        var data = context().data();
        populateData(data);
        return data;
    }

    /**
     * Initializes the UDPDatagramDialog UI.
     */
    @Override
    protected void init() {
        super.init();
        var data = context.data();
        // Edit mode titles the dialog by the datagram name; add mode uses the source port's ID
        // instead.
        this.setTitle(context.isEdit()
                ? RS.of("dialog.udpdatagram.title.edit", data.name()) : RS.of("dialog.udpdatagram.title.add", data.sourcePort().portID()));
    }

    /**
     * Static factory method to create an instance of UDPDatagramDialog with the provided context.
     *
     * @param context Data context for a UDP datagram.
     * @return An instance of UDPDatagramDialog.
     */
    public static UDPDatagramDialog of(UDPDatagramContext context) {
        return setup(UDPDatagramDialog::new, context);
    }
}
