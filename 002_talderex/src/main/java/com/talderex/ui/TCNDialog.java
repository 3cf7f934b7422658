package com.talderex.ui;

import com.talderex.base.RI;
import com.talderex.base.RS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

/**
 * Represents the basis for all <i>dialogs</i> to be modal and have {@code OK} and {@code Cancel} buttons.
 * <p>
 * 	The set up of an instance is driven by {@link #setup()}, which calls
 * 			<ul>
 *            	<li> {@link #init()} to put the general layout, the buttons and the callback handling in place,
 *            	to be extended by subclasses.
 *            	<li> {@link #populate()} to populate the GUI elements with values depending on application state.
 *        	</ul>
 * 		Validation updates caused by the user when modifying values are handled by {@link #onValidChanged()}
 * 		for all components registered through {@link #register(TCNValidatable)}.
 * </p>
 * <p>
 * 	<code>TCNDialog</code> does not implement a default for {@link #populate()} as there is no information as to
 * 	which components to populate.
 * </p>
 * <p>
 * 	Given a <code>Component</code>, {@link #display(Component)} takes care of positioning the dialog relative to it.
 * </p>
 *
 */
public abstract class TCNDialog extends JDialog {

	private static final long serialVersionUID = -3193848795411483319L;

	private final JButton cancelButton = UIFactory.createButton(RS.of("button.cancel.text")); //$NON-NLS-1$
	private final JButton okButton = UIFactory.createButton(RS.of("button.ok.text")); //$NON-NLS-1$

	private final JPanel mainPanel = new JPanel(new BorderLayout());

	/**
	 * Starts as true, so any closing other than OK counts as canceled.
	 */
	private boolean canceled = true;

	private final Collection<TCNValidatable> validatables = new ArrayList<>(20);

	/**
	 * Creates a modal dialog without owner and wires the {@code OK} and {@code Cancel} buttons.
	 */
	protected TCNDialog() {
		// There is no owner frame. Because the dialog is modal, showing it blocks until it is
		// disposed.
		super((Frame) null, true);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		cancelButton.addActionListener(e -> onCancel());
		okButton.addActionListener(e -> onOK());
	}

	/**
	 * Implements creation of the panel holding {@code OK} and {@code Cancel} buttons.
	 */
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		panel.add(okButton);
		panel.add(cancelButton);
		return panel;
	}

	/**
	 * Displays the instance relative to the specified <code>Component</code>. Returns {@code true} if the
	 * instance was closed with {@code OK}, {@code false} if it got <i>canceled</i>.
	 *
	 */
	public final boolean display(Component relativeTo) {
		setLocationRelativeTo(relativeTo);
		// setVisible blocks until onClose disposes the dialog, so canceled is read only after the
		// user has closed it.
		setVisible(true);
		return !canceled;
	}

	/**
	 * Returns the dialog's <code>OK</code> button.
	 */
	protected final JButton getOKButton() {
		return okButton;
	}

	/**
	 * Implements initializing the instance: the <i>icon image</i>, the main panel, the default button, the closing
	 * behaviour and the button panel. Called from {@link #setup()}.
	 */
	@MustBeInvokedByOverriders
	protected void init() {
		setIconImage(RI.toImage("image16x16.tcn")); //$NON-NLS-1$

		getContentPane().add(mainPanel);
		// Enter triggers OK, but only while the OK button is enabled.
		getRootPane().setDefaultButton(okButton);

		// Closing from the title bar goes through onCancel, so it sets canceled just like the
		// Cancel button. windowClosing does not fire on dispose, so OK does not reach this path.
		addWindowListener(UIFactory.createWindowClosingListener(this::onCancel));
		mainPanel.add(createButtonPanel(), BorderLayout.PAGE_END);
	}

	/**
	 * Callback implementing the {@code Cancel} button dispatching to {@link #onClose(boolean)}.
	 */
	private void onCancel() {
		onClose(true);
	}

	/**
	 * Callback implementing the closing of the {@code dialog}'s window. Sets {@link #canceled} and disposes of the
	 * surrounding window.
	 *
	 * @param isCanceled {@code true} if the dialog was canceled, {@code false} if {@code OK} was pressed
	 */
	private void onClose(boolean isCanceled) {
		canceled = isCanceled;
		// dispose ends the modal loop and lets display return.
		dispose();
	}

	/**
	 * Callback implementing the OK button dispatching to {@link #onClose(boolean)}.
	 */
	private void onOK() {
		onClose(false);
	}

	/**
	 * Updates the state of the 'OK' button based on validity of the registered {@code TCNValidatable}s.
	 *
	 * @see #register(TCNValidatable)
	 */
	protected final void onValidChanged() {
		// allMatch is true for an empty list, so with nothing registered OK is enabled. register
		// calls this method, so the button reflects each component's validity from registration on.
		okButton.setEnabled(validatables.stream().allMatch(TCNValidatable::isOK));
	}

	/**
	 * Implements populating components with values during set up.
	 */
	protected abstract void populate();

	/**
	 * Registers the given component so that the {@code OK} button is only enabled while its
	 * {@link TCNValidatable#isOK()} criteria are satisfied.
	 *
	 * @param validatable the component to register
	 */
	protected final void register(TCNValidatable validatable) {
		validatables.add(validatable);
		// The listener stays attached even after unregister. Since only the list decides the
		// button state, an unregistered component no longer affects it.
		validatable.addValidatorListener(this::onValidChanged);
		onValidChanged();
	}

	/**
	 * Sets the dialog's title to the translated {@code rs}.
	 */
	protected final void setTitle(RS rs) {
		setTitle(rs.toString());
	}

	/**
	 * Implements the general flow of initializing an instance of <code>TCNDialog</code>. Upon completion,
	 * the dialog is ready to be displayed.
	 */
	protected final void setup() {
		// init must build the layout before populate fills it, and pack must follow both so it
		// sizes to the content. The packed size then becomes the minimum.
		init();
		populate();
		pack();
		setMinimumSize(getSize());
	}

	/**
	 * Creates a <code>TCNDialog</code> by applying the {@code factory} to the {@code arg}ument,
	 * setting it up, finally.
	 *
	 * @param factory the <code>Function</code> returning a <code>TCNDialog</code> of type {@code D}
	 * @param arg the argument for {@code factory}
	 * @return the created dialog, set up
	 */
	protected static <A, D extends TCNDialog> D setup(Function<A, D> factory, A arg) {
		// Setup runs here, after the subclass constructor has finished, so the abstract populate
		// never runs on a partly built subclass.
		D dialog = factory.apply(arg);
		dialog.setup();
		return dialog;
	}

	/**
	 * Creates a <code>TCNDialog</code> by applying the {@code factory} to {@code arg1} and {@code arg2},
	 * setting it up, finally.
	 *
	 * @param factory the <code>BiFunction</code> returning a <code>TCNDialog</code> of type {@code D}
	 * @param arg1 the first argument for {@code factory}
	 * @param arg2 the second argument for {@code factory}
	 * @return the created dialog, set up
	 */
	protected static <A1, A2, D extends TCNDialog> D setup(BiFunction<A1, A2, D> factory, A1 arg1, A2 arg2) {
		D dialog = factory.apply(arg1, arg2);
		dialog.setup();
		return dialog;
	}

	/**
	 * Transfers the keyboard focus to the given {@code component} when the instance opens.
	 *
	 * @param component the <code>Component</code> to receive the focus
	 */
	protected final void setInitialFocus(Component component) {
		// Each call adds its own one-shot listener.
		final class RequestFocus extends WindowAdapter {
			@Override
			public void windowOpened(WindowEvent e) {
				component.requestFocusInWindow();
				// The listener removes itself so that focus is requested only on the first
				// opening.
				removeWindowListener(this);
			}
		}
		addWindowListener(new RequestFocus());
	}

	/**
	 * Unregisters the given {@code validatable}.
	 *
	 * @see #register(TCNValidatable)
	 */
	protected final void unregister(TCNValidatable validatable) {
		// This removes one occurrence and does not re-evaluate the OK button; that happens only at
		// the next onValidChanged.
		validatables.remove(validatable);
	}

	/**
	 * Returns the panel covering all of the dialog, broken down into separate main and button areas.
	 */
	public final JPanel mainPanel() {
		return mainPanel;
	}

	/**
	 * Returns {@code true} if the dialog was <i>cancel</i>ed, {@code false} otherwise.
	 */
	public final boolean canceled() {
		return canceled;
	}

}
