package com.talderex.action.dialog.flow;

import com.talderex.action.context.flow.EthernetFrameContext;
import com.talderex.base.RS;
import com.talderex.model.data.flow.EthernetFrameData;

/**
 * Dialog for data entry for Ethernet Frames.
 *
 * GUI elements are separated into functional areas:
 *
 * Name
 * MAC Address
 * Priority
 * VLAN
 * IPDUs
 *
 */

public final class EthernetFrameDialog extends EthernetFRERFlowDialog
    {
    /**
     * Ethernet frame dialog. All fields and the FRER handling come from EthernetFRERFlowDialog.
     */
    private static final long serialVersionUID = -5963057072808488804L;

    private final EthernetFrameContext context;

    /**
     * Constructor.
     *
     * @param context Fully populated {@link EthernetFrameContext context}.
     */
    private EthernetFrameDialog(EthernetFrameContext context)
        {
        super(context);

        // Assigned after super(context), so context() returns null while the base constructors
        // run.
        this.context = context;
        }

    /**
     * Safely cast {@link FlowContext} to {@link EthernetFrameContext}.
     *
     * @return {@link EthernetFrameContext}.
     */
    @Override
    protected EthernetFrameContext context()
        {
        return context;
        }

    /**
     * Populate an {@link EthernetFrameData} with entries from GUI.
     *
     * @return The populated {@link EthernetFrameData}.
     */
    public EthernetFrameData data()
        {
        // Fills in and returns the context's own data object, not a copy made here.
        EthernetFrameData data = context().data();

        populateData(data);

        return data;
        }

    @Override
    protected void init()
        {
        super.init();

        EthernetFrameData data = context.data();
        // Edit titles show the flow name. Add titles show the source port ID, since the flow has
        // no name yet.
        setTitle(context.isEdit()
                ? RS.of("dialog.ethernetframe.title.edit", data.name())
                : RS.of("dialog.ethernetframe.title.add", data.sourcePort().portID()));
        }

    /**
     * Creates this dialog; use the {@link #data} method to get entries from the GUI.
     */
    public static EthernetFrameDialog of(EthernetFrameContext context)
        {
        return FlowDialog.setup(EthernetFrameDialog::new, context);
        }
    }
