/*
 * Keeps one mutable State and changes it in response to published events, publishing a
 * StateChanged with a copy after each change. The experimental and simulating flags publish only
 * when their value differs. The modified flag publishes on every file clear, file load and
 * transaction commit, but on save only if it was set.
 */
package com.talderex.base;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;

/**
 * Intrinsic state controller.
 * <p>
 * Publishes {@link Events.StateChanged} when the state changes; unchanged values are dropped unless publishing is forced.
 *
 * @see Events.StateChanged
 */
public final class StateManager {
    private final ApplicationEventPublisher publisher;
    private final State state = State.of();

    @EventListener private void onEvent(Events.SetStateIsExperimental event) {
        setIsExperimental(event.value());
    }

    @EventListener private void onEvent(Events.SetStateIsSimulating event) {
        setIsSimulating(event.value());
    }

    @EventListener private void onEvent(Events.TCNFileCleared event) {
        setIsModifed(false, true);
    }

    @EventListener private void onEvent(Events.TCNFileLoaded event) {
        setIsModifed(false, true);
    }

    @EventListener private void onEvent(Events.TCNFileSaved event) {
        setIsModifed(false, false);
    }

    @EventListener private void onTransaction(Events.TransactionCommited event) {
        // Once modified, a commit keeps the flag set until a file event resets it; for example,
        // with modified false, a non-persistent commit leaves it false but still publishes.
        setIsModifed(state.isModified() || event.isPersistent(), true);
    }

    private void publish() {
        // Publishing a copy keeps later changes to state out of events that listeners already
        // hold.
        publisher.publishEvent(new Events.StateChanged(state.copy()));
    }

    private void setIsExperimental(boolean value) {
        if (state.isExperimental() != value) {
            state.setIsExperimental(value);
            publish();
        }
    }

    private void setIsModifed(boolean value, boolean forcePublish) {
        if (forcePublish || state.isModified() != value) {
            state.setIsModifed(value);
            publish();
        }
    }

    private void setIsSimulating(boolean value) {
        if (state.isSimulating() != value) {
            state.setIsSimulating(value);
            publish();
        }
    }

    public StateManager(ApplicationEventPublisher publisher) {
        this.publisher = publisher;
    }
}
