/*
 * Toolbar action that checks whether the model can be simulated, asks the user for options and
 * then starts the simulator. The check requires the model itself, every sensor Ethernet port's
 * capture file and the TCN file manager to agree. After the dialog is confirmed, the disable-link
 * edits are applied in a transaction, the TCN file is saved and the simulation starts. Simulator
 * state events keep the action disabled while a simulation runs.
 */
package com.talderex.app.action;

import com.talderex.base.CapturePaths;
import com.talderex.base.Configuration;
import com.talderex.base.Events;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.base.TCNFileManager;
import com.talderex.base.UI;
import com.talderex.model.Model;
import com.talderex.model.data.DisableLinkData;
import com.talderex.model.type.action.DisableLink;
import com.talderex.model.type.port.Port;
import com.talderex.model.type.port.SensorEthernetPort;
import com.talderex.simulator.Simulator;
import com.talderex.simulator.SimulatorOptions;
import com.talderex.simulator.StartSimulationDialog;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;

public final class StartSimulatorAction extends BaseAction {

	private static final long serialVersionUID = -8_633_816_332_614_316_518L;

	/**
	 * Spring injects these fields, so they stay null until injection and performAction needs them
	 * set.
	 */
	@Autowired
	private Configuration configuration = null;
	@Autowired
	private TCNFileManager tcnFileManager = null;
	@Autowired
	private Model model = null;
	@Autowired
	private Simulator simulator = null;
	@Autowired
	private UI ui = null;

	private StartSimulatorAction() {
		super(ActionResource
				.of(null,
						RI.of("svg24.simulator.run"),
						RS.of("toolbar.simulator.start.tooltip")));
	}

	/**
	 * Can a simulation take place?
	 *
	 * @return
	 *         true if the model is able to simulate
	 */
	private boolean canSimulate() {
		if (!model.canSimulate()) {
			// Whatever ui.info returns becomes the answer, so the remaining checks are skipped.
			return ui.info(RS.of("simulator.error.can_simulate.title"), RS.of("simulator.error.can_simulate.message"));
		}

		// isValid builds a new CapturePaths for each port, so the search directories are scanned
		// again for every port checked.
		final var invalidPorts = SensorEthernetPort.TI.findAll()
				.filter(Predicate.not(this::isValid))
				.toList();

		if (!invalidPorts.isEmpty()) {
			return ui.info(RS.of("simulator.error.capture_files.title"), invalidPortsMessage(invalidPorts));
		}

		return tcnFileManager.canSimulate();
	}


	private static RS invalidPortsMessage(Collection<SensorEthernetPort> invalidPorts) {
		final var sb = new StringBuffer(200);

		// Sorting by port id keeps the listed order stable, with one formatted line per port
		// naming its owner and capture file.
		for (final var port : invalidPorts.stream().sorted(Port.SORT_PORT_ID).toList()) {
			sb.append(RS.to("simulator.error.capture_files.item", port.owner().name(), port.captureFile()));
		}

		return RS.of("simulator.error.capture_files.message", sb);
	}

	private boolean isValid(SensorEthernetPort port) {
		// An absolute capture path only has to exist; a relative one must resolve to a regular
		// file under one of the configured capture directories.
		return CapturePaths.of(configuration).isValid(Path.of(port.captureFile().toString()));
	}

	@EventListener
	private void onEvent(Events.StateChanged event) {
		// Disabled while simulating so a second simulation cannot be started.
		setEnabled(!event.isSimulating());
	}

	/**
	 * Prompt the user for simulation options.
	 */
	@Override
	protected void performAction() {
		if (!canSimulate()) {
			return;
		}

		final var options = simulator.options().orElseGet(SimulatorOptions::new);
		final var editData = new ArrayList<DisableLinkData>(10);

		if (StartSimulationDialog.show(ui.frame(), options, editData)) {
			// The try-with-resources closes the transaction before save(), so the saved file
			// includes the disable-link edits.
			try (var t = model.createTransaction()) {
				DisableLink.edit(t, editData);
			}

			this.tcnFileManager.save();

			// If there is no current TCN file, nothing starts and no message is shown.
			configuration.currentTCNFile().ifPresent(inputFile -> simulator.startSimulation(options, inputFile));
		}
	}
}
