package com.talderex.ui;

import java.util.EnumSet;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import org.jetbrains.annotations.NonNls;

/**
 * The class implementing the state handling underneath a component's <i>tooltip</i> handling.
 *
 */
public final class TCNTooltipState {

	@NonNls
	private static final String DUMMY_TOOLTIP = "dummy";

	private final JComponent owner;
	private final Supplier<String> getToolTipTextMethod;
	private final Consumer<? super String> setToolTipTextMethod;
	private final Supplier<Optional<String>> validator;

	private State state = State.NONE;

	private enum State {
		NONE, SET_TOOLTIP, HAS_TOOLTIP, HAS_DUMMY
	};

	/**
	 * Returns the instance's tooltip text:
	 * <ol>
	 * 	<li> While a tooltip is being set, return the value of the {@link #getToolTipTextMethod}.
	 * 	<li> Otherwise, return the message of the injected {@link #validator}, if any.
	 *	<li> If there is no validation message, return the value of the {@link #getToolTipTextMethod}.
	 * </ol>
	 */
	public String getToolTipText() {
		// While a tooltip is being set, JComponent.setToolTipText reads getToolTipText. This
		// branch makes it see the stored text rather than a validation message.
		if (state == State.SET_TOOLTIP) {
			return getToolTipTextMethod.get();
		}
		return validator.get().orElseGet(getToolTipTextMethod);
	}


	/**
	 * Sets the instance's tooltip through the {@link #setToolTipTextMethod} and remembers it in {@link #state}.
	 * While the tooltip is being set, {@link #state} is {@code SET_TOOLTIP}.
	 */
	public void setToolTipText(String text) {
		// Only one explicit tooltip is allowed, and only before a dummy has been added. With
		// assertions disabled, a second call simply proceeds.
		assert state == State.NONE;

		this.state = State.SET_TOOLTIP;
		setToolTipTextMethod.accept(text);
		// From here on, updateState leaves the tooltip alone. Validation messages still show
		// through getToolTipText.
		this.state = State.HAS_TOOLTIP;
	}

	/**
	 * Updates the instance's {@link #state} wrt. the given {@code isOK} criteria.
	 *
	 * <p>
	 * 	If a tooltip was set explicitly, nothing changes. Otherwise, a <i>dummy tooltip</i> is added and the owner
	 * 	registered with the {@link ToolTipManager} when the validation fails, so that the validation message
	 * 	is displayed; it is removed again and the owner unregistered once the validation passes.
	 * </p>
	 * @param isOK whether instance validation currently passes, {@code true} if so, {@code false} otherwise
	 */
	public void updateState(boolean isOK) {
		if(!EnumSet.of(State.SET_TOOLTIP, State.HAS_TOOLTIP).contains(state)) {
			ToolTipManager toolTipManager = ToolTipManager.sharedInstance();

			if (isOK && state == State.HAS_DUMMY) {
				// "ToolTipText" is the client property key JComponent uses for its tooltip.
				// Writing the key directly bypasses setToolTipText, so the state never passes
				// through SET_TOOLTIP.
				owner.putClientProperty("ToolTipText", null); //$NON-NLS-1$
				toolTipManager.unregisterComponent(owner);
				this.state = State.NONE;
				return;
			}
			// The only transitions are NONE to HAS_DUMMY on failure and HAS_DUMMY to NONE on
			// success. Every other combination leaves the state unchanged.
			if (!isOK && state == State.NONE) {
				owner.putClientProperty("ToolTipText", DUMMY_TOOLTIP); //$NON-NLS-1$
				toolTipManager.registerComponent(owner);
				this.state = State.HAS_DUMMY;
			}
		}
	}

	public TCNTooltipState(JComponent owner, Supplier<String> getToolTipTextMethod,
			Consumer<? super String> setToolTipTextMethod, Supplier<Optional<String>> validator) {
		this.owner = owner;
		this.getToolTipTextMethod = getToolTipTextMethod;
		this.setToolTipTextMethod = setToolTipTextMethod;
		this.validator = validator;
	}

}
