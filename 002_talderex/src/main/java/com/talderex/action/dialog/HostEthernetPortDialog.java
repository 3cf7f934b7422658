/*
 * A modal editor for a single host Ethernet port. It wraps the port in a context and shows that
 * one context as a single row of a HostEthernetPortTable. data() reads the result back from the
 * same context object that was given to the table.
 */
package com.talderex.action.dialog;

import com.talderex.action.context.HostEthernetPortContext;
import com.talderex.action.table.HostEthernetPortTable;
import com.talderex.base.RS;
import com.talderex.model.attribute.port.PortID;
import com.talderex.model.data.port.HostEthernetPortData;
import com.talderex.model.type.port.HostEthernetPort;
import com.talderex.ui.TCNDialog;

import java.awt.BorderLayout;
import java.io.Serial;
import java.util.List;

import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;

public final class HostEthernetPortDialog extends TCNDialog {

    @Serial
    private static final long serialVersionUID = -4867627782313626458L;

    private final @NotNull PortID portID;

    private final @NotNull HostEthernetPortContext context;

    /**
     * The port ID is kept apart from the context only so init() can put it in the title.
     */
    private HostEthernetPortDialog(final @NotNull HostEthernetPort port) {
        portID = port.portID();
        context = HostEthernetPortContext.of(port);
    }

    public @NotNull HostEthernetPortData data() {
        return context.data();
    }

    @Override
    protected void init() {
        super.init();
        // The table is built in init() rather than in the constructor, from a one-element list
        // holding this dialog's context.
        final HostEthernetPortTable table = HostEthernetPortTable.of(List.of(context));
        mainPanel().add(new JScrollPane(table), BorderLayout.CENTER);
        setInitialFocus(table);
        setTitle(RS.of("dialog.hostport.title.edit", portID));
    }

    public static @NotNull HostEthernetPortDialog of(final @NotNull HostEthernetPort port) {
        return setup(HostEthernetPortDialog::new, port);
    }

    /**
     * Left empty because the table gets its values straight from the context, so there is nothing
     * to copy into fields.
     */
    @Override
    protected void populate() {
    }

}
