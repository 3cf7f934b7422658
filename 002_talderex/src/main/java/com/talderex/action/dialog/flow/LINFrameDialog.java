package com.talderex.action.dialog.flow;

import com.talderex.action.context.flow.LINFrameContext;
import com.talderex.base.RS;
import com.talderex.model.data.flow.LINFrameData;

import java.io.Serial;

import javax.swing.JPanel;

/**
 * LINFrameDialog extends {@link BusFlowDialog} to provide a dialog box for editing LIN Frame-specific data.
 */
public final class LINFrameDialog extends BusFlowDialog {

    @Serial
    private static final long serialVersionUID = -1185070344016917855L;

    /**
     * Kept with its LIN-specific type so context() can return it without a cast; the superclass
     * receives the same instance.
     */
    private final LINFrameContext context;

    private LINFrameDialog(LINFrameContext context) {
        super(context);
        this.context = context;
    }

    @Override
    protected LINFrameContext context() {
        return context;
    }

    /**
     * Populates and returns a LINFrameData object from the UI components.
     *
     * @return The LINFrameData object populated with the data from the dialog.
     */
    public LINFrameData data() {
        // populateData writes the current dialog fields into the object the context hands out, and
        // that same object is returned.
        var data = context.data();
        populateData(data);
        return data;
    }

    /**
     * Initializes the LINFrameDialog UI.
     */
    @Override
    protected void init() {
        super.init();
        var data = context.data();
        // Edit mode titles the dialog by the frame name; add mode uses the source port's ID
        // instead.
        this.setTitle(context.isEdit()
                ? RS.of("dialog.linframe.title.edit", data.name()) : RS.of("dialog.linframe.title.add", data.sourcePort().portID()));
    }

    /**
     * Static factory method to create an instance of LINFrameDialog with the provided context.
     *
     * @param context Data context for a LIN frame.
     * @return An instance of LINFrameDialog.
     */
    public static LINFrameDialog of(LINFrameContext context) {
        return setup(LINFrameDialog::new, context);
    }

    @Override
    protected boolean alignCheckboxLeft() {
        // Opts out of left-aligned checkboxes in the base layout.
        return false;
    }

    /**
     * LIN frames add no fields beyond those of BusFlowDialog.
     */
    @Override
    protected void addSpecificContent(JPanel mainPanel) {
    }
}
