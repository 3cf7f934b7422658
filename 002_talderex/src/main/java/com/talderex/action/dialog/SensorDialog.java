/*
 * Edits a sensor's name, MAC address, port speed and capture file, and builds a fresh SensorData
 * from the widgets on each call to data(). The capture file is chosen in one of two modes picked
 * by a radio button pair: a capture path entry plus a file listed under it, or free text in
 * pathField with a browse button. updateMode switches between the modes and carries the current
 * choice across. onPathChanged refills the file combo whenever the entry changes.
 * updateAbsolutePath keeps the read-only absolutePathField showing the resolved full path, or
 * empty when the choice cannot be resolved. populate picks the starting mode from the stored
 * capture file.
 */
package com.talderex.action.dialog;

import com.talderex.base.CapturePaths;
import com.talderex.base.CapturePaths.Entry;
import com.talderex.base.CapturePaths.ResolveResult;
import com.talderex.base.Configuration;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.common.FS;
import com.talderex.common.FileType;
import com.talderex.model.attribute.MACAddress;
import com.talderex.model.attribute.port.CaptureFile;
import com.talderex.model.attribute.port.EthernetSpeed;
import com.talderex.model.data.component.SensorData;
import com.talderex.model.data.port.SensorEthernetPortData;
import com.talderex.model.type.Component;
import com.talderex.model.type.Sensor;
import com.talderex.model.type.port.EthernetPort;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNGenericField;
import com.talderex.ui.field.TCNMACAddressField;
import com.talderex.ui.field.TCNNameField;

import java.awt.event.ActionEvent;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

public final class SensorDialog extends TCNDialog {
	
	/**
	 * Immutable bundle of the MAC address domain, the initial sensor data and the edit flag; the
	 * flag only chooses the title in init.
	 */
	private static final class SensorContext {
		
		private final MACAddress.Domain macAddressDomain;
		
		private final SensorData data;
		
		private final boolean isEdit;
		
		private SensorContext(MACAddress.Domain macAddressDomain, SensorData data, boolean isEdit) {
			this.macAddressDomain = macAddressDomain;
			this.data = data;
			this.isEdit = isEdit;
		}
		
		public static SensorContext of(MACAddress.Domain macAddressDomain, SensorData data, boolean isEdit) {
			return new SensorContext(macAddressDomain, data, isEdit);
		}
		
		public final MACAddress.Domain macAddressDomain() {
			return macAddressDomain;
		}
		
		public final SensorData data() {
			return data;
		}
		
		public final boolean isEdit() {
			return isEdit;
		}
	}
	
	private final static class FileComboBoxModel extends DefaultComboBoxModel<ResolveResult> {
		
		private static final long serialVersionUID = -4425251498191671680L;
		
		FileComboBoxModel() {}
		
		@Override
		public @Nullable ResolveResult getSelectedItem() {
			// Narrows the selection to ResolveResult; any other selected object, or none, gives
			// null, so callers test for null and need no cast.
			if (super.getSelectedItem() instanceof ResolveResult selectedItem) {
				return selectedItem;
			}
			return null;
		}
	}
	
	private final static class PathComboBoxModel extends DefaultComboBoxModel<Entry> {
		
		private static final long serialVersionUID = -4425251498191671680L;
		
		PathComboBoxModel() {}
		
		@Override
		public @Nullable Entry getSelectedItem() {
			if (super.getSelectedItem() instanceof Entry selectedItem) {
				return selectedItem;
			}
			return null;
		}
	}
	
	private static final long serialVersionUID = 2836084835816955282L;
	
	/**
	 * Holds speed labels, not EthernetSpeed values; portSpeed maps the selected label back with
	 * EthernetSpeed.ofLabel.
	 */
	private final TCNComboBox<String> portSpeedComboBox = TCNComboBox.create(EthernetSpeed.DEFAULT);
	
	private final FileComboBoxModel fileComboBoxModel = new FileComboBoxModel();
	
	private final PathComboBoxModel pathComboBoxModel = new PathComboBoxModel();
	
	/**
	 * Shows the full path of the current capture file; updateAbsolutePath sets it to empty
	 * whenever the choice cannot be resolved.
	 */
	private final TCNGenericField absolutePathField = TCNGenericField.create(50);
	
	private final TCNGenericField pathField = TCNGenericField.create(50);
	
	private final TCNComboBox<ResolveResult> fileComboBox = TCNComboBox.create(fileComboBoxModel);
	
	private final TCNComboBox<Entry> pathComboBox = TCNComboBox.create(pathComboBoxModel);
	
	private final JRadioButton comboBoxRadioButton = new JRadioButton();
	
	private final JRadioButton fieldRadioButton = new JRadioButton();
	
	private final Configuration configuration;
	
	private final CapturePaths paths;
	
	private final TCNMACAddressField macAddressField;
	
	private final TCNNameField nameField;
	
	private final SensorContext context;
	
	private SensorDialog(Configuration configuration, SensorContext context) {
		this.configuration = configuration;
		this.context = context;
		// Built before the path combo is filled, since the entries come from it.
		paths = CapturePaths.of(configuration);
		macAddressField = TCNMACAddressField.create(context.macAddressDomain());
		// Starts from the initial name and is given an existence check and a name generator.
		nameField = TCNNameField.create(context.data().name(), Component.TI::exists, Sensor.NAME_QUERY::generate);
		pathComboBoxModel.addAll(paths.entries());
		pathComboBox.setRequired(true);
		fileComboBox.setRequired(true);
		pathComboBox.addActionListener(this::onPathChanged);
		fileComboBox.addActionListener(this::onFileChanged);
		// Display only: it is disabled, and its value comes from updateAbsolutePath.
		absolutePathField.setEnabled(false);
		absolutePathField.setRequired(true);
		pathField.setRequired(true);
		// Every edit of the typed path recomputes the absolute path at once.
		pathField.getDocument().addDocumentListener(UIFactory.createDocumentListener(this::updateAbsolutePath));
		// loadCaptureFile returns the chosen path text, or empty when the chooser is cancelled.
		pathField.addTrailingButton(RI.of("svg18.load"), this::loadCaptureFile, true);
		// The group makes the two radio buttons exclusive. Neither is selected here;
		// populateCaptureFile picks the mode.
		final var buttonGroup = new ButtonGroup();
		comboBoxRadioButton.addActionListener(this::onModeChanged);
		fieldRadioButton.addActionListener(this::onModeChanged);
		buttonGroup.add(comboBoxRadioButton);
		buttonGroup.add(fieldRadioButton);
		register(fileComboBox);
		register(pathComboBox);
		register(absolutePathField);
		register(pathField);
		register(macAddressField);
	}
	
	/**
	 * In combo mode the stored value is the selected file's relative path, or CaptureFile.of()
	 * with no argument when no file is selected. In field mode it is the typed text as is.
	 */
	private CaptureFile captureFile() {
		if (comboBoxRadioButton.isSelected()) {
			return Optional.ofNullable(fileComboBoxModel.getSelectedItem())
				.map(ResolveResult::relativePath)
				.map(Path::toString)
				.map(CaptureFile::of)
				.orElseGet(CaptureFile::of);
		} else {
			return CaptureFile.of(pathField.getValue());
		}
	}
	
	public static SensorDialog create(Configuration configuration) {
		return setup(SensorDialog::new, configuration, SensorContext.of(EthernetPort.macAddressDomain(), SensorData.of(), false));
	}
	
	public static SensorDialog create(Configuration configuration, Sensor sensor) {
		// For an edit, the domain is built with the sensor's own port passed in the list.
		return setup(SensorDialog::new, configuration, SensorContext.of(EthernetPort.macAddressDomainWithFree(List.of(sensor.port())), sensor.data(), true));
	}
	
	private JPanel createCaptureFilePanel() {
		// Two columns. The absolute path spans the full width. An empty filler panel sits under
		// the first radio button so the file combo lines up under the path combo.
		final var result = new JPanel(new MigLayout("wrap 2", "[][]"));
		result.setBorder(BorderFactory.createTitledBorder(RS.to("dialog.sensor.border.capture_file.title")));
		result.add(absolutePathField, "growx, span 2");
		result.add(comboBoxRadioButton);
		result.add(pathComboBox, "growx");
		result.add(new JPanel());
		result.add(fileComboBox, "growx");
		result.add(fieldRadioButton);
		result.add(pathField, "growx");
		return result;
	}
	
	private JPanel createContentArea() {
		final var area = new JPanel(new MigLayout("wrap 2", "[][grow]"));
		area.add(UIFactory.createLabel(RS.of("label.object.name.text")), "align label");
		area.add(nameField, "growx");
		area.add(UIFactory.createLabel(RS.of("dialog.sensor.label.mac_address.text")), "align label");
		area.add(macAddressField, "growx");
		area.add(UIFactory.createLabel(RS.of("dialog.sensor.label.speed.text")), "align label");
		area.add(portSpeedComboBox, "growx");
		area.add(createCaptureFilePanel(), "growx, span 2");
		return area;
	}
	
	public SensorData data() {
		return SensorData.of(nameField.getValue(), portData());
	}
	
	@Override
	protected void init() {
		super.init();
		mainPanel().add(createContentArea(), "Center");
		setInitialFocus(nameField);
		setTitle(context.isEdit() ? RS.of("dialog.sensor.title.edit", context.data().name()) : RS.of("dialog.sensor.title.new"));
	}
	
	private Optional<String> loadCaptureFile(String input) {
		// Text that is no valid path becomes the empty path, which is relative and so takes the
		// resolve-or-default branch.
		Path inputPath = pathOf(input).orElse(Path.of("")), currentDirectory;
		if (inputPath.isAbsolute()) {
			// An absolute directory opens as is; for an absolute file path the chooser opens in
			// the file's parent.
			currentDirectory = FS.isDirectory(inputPath) ? inputPath : FS.normalize(inputPath).getParent();
		} else {
			// A relative path is resolved against the capture paths and the chooser opens in the
			// parent of its full path; if it does not resolve, the configured default directory is
			// used.
			currentDirectory = paths.resolve(inputPath)
				.map(ResolveResult::fullPath)
				.map(Path::getParent)
				.orElseGet(configuration::defaultCaptureDirectory);
		}
		final var chooser = new JFileChooser();
		chooser.setCurrentDirectory(currentDirectory.toFile());
		chooser.setDialogTitle(RS.to("dialog.sensor.chooser.capture_file.title"));
		chooser.setFileFilter(UIFactory.createFilter(RS.of("file.chooser.filter.capture_files"), FileType.CAPTURE_FILES));
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			Path path = FS.normalize(chooser.getSelectedFile().toPath());
			// The chosen file's directory becomes the new default for the next browse.
			configuration.setDefaultCaptureDirectory(path.getParent());
			// A file that resolves as a direct file of a capture path entry is returned as its
			// relative path; any other file is returned as its full normalized path.
			return Optional.of(paths.resolve(path)
				.filter(ResolveResult::isDirectFile)
				.map(ResolveResult::relativePath)
				.map(Path::toString)
				.orElseGet(path::toString));
		}
		return Optional.empty();
	}
	
	private MACAddress macAddress() {
		return macAddressField.getValue();
	}
	
	private void onFileChanged(ActionEvent e) {
		updateAbsolutePath();
	}
	
	private void onModeChanged(ActionEvent event) {
		updateMode();
	}
	
	/**
	 * Clears the file list and refills it with the selected entry's files, sorted by file name,
	 * then selects the first one. A null entry leaves the list empty; updateMode relies on this to
	 * clear it.
	 */
	private void onPathChanged(ActionEvent e) {
		final var entry = pathComboBoxModel.getSelectedItem();
		fileComboBoxModel.removeAllElements();
		if (entry != null) {
			fileComboBoxModel.addAll(paths.list(entry)
				.stream()
				.sorted(Comparator.comparing(ResolveResult::fileName))
				.toList());
			if (fileComboBoxModel.getSize() > 0) {
				fileComboBoxModel.setSelectedItem(fileComboBoxModel.getElementAt(0));
			}
		}
	}
	
	@Override
	protected void populate() {
		// Copies the context's data into the widgets; the capture file also sets the mode.
		final var data = context.data();
		final var portData = data.port();
		macAddressField.setValue(portData.macAddress());
		nameField.setValue(data.name());
		portSpeedComboBox.setSelectedItem(portData.speed().label());
		populateCaptureFile(portData.captureFile());
	}
	
	private void populateCaptureFile(CaptureFile captureFile) {
		final var captureFilePath = Path.of(captureFile.toString());
		final var resolveResult = paths.resolve(captureFilePath).orElse(null);
		// Combo mode is used only when the stored path is relative and resolves to a direct file
		// of an entry; an absolute path, an unresolved path or a nested file falls back to field
		// mode.
		if (!captureFilePath.isAbsolute() && resolveResult != null && resolveResult.isDirectFile()) {
			comboBoxRadioButton.setSelected(true);
			// updateMode runs before the selections, because in combo mode it may pick another
			// entry by default, and 291 then overrides that choice.
			updateMode();
			// The entry must be selected before the file, because selecting an entry rebuilds the
			// file list through onPathChanged.
			pathComboBoxModel.setSelectedItem(resolveResult.entry());
			fileComboBoxModel.setSelectedItem(resolveResult);
		} else {
			fieldRadioButton.setSelected(true);
			// In field mode updateMode clears the path combo, and then the stored text is put into
			// the field.
			updateMode();
			pathField.setValue(captureFile.toString());
		}
	}
	
	/**
	 * Builds a new port data object from the current capture file, MAC address and speed each time
	 * it is called.
	 */
	private SensorEthernetPortData portData() {
		final var result = SensorEthernetPortData.of();
		result.set(captureFile());
		result.set(macAddress());
		result.set(portSpeed());
		return result;
	}
	
	private EthernetSpeed portSpeed() {
		return EthernetSpeed.ofLabel(portSpeedComboBox.getValue());
	}
	
	private void updateAbsolutePath() {
		// In combo mode the shown path is the selected file's full path, or empty when no file is
		// selected.
		if (comboBoxRadioButton.isSelected()) {
			absolutePathField.setValue(Optional.ofNullable(fileComboBoxModel.getSelectedItem())
				.map(ResolveResult::fullPath)
				.map(Path::toString)
				.orElse(""));
		} else {
			// In field mode, text that is no valid path shows an empty value.
			final Path captureFile = pathOf(pathField.getText()).orElse(null);
			if (captureFile == null) {
				absolutePathField.setValue("");
				return;
			}
			if (captureFile.isAbsolute()) {
				// An absolute path is shown only if it is a capture file type and exists on disk;
				// otherwise the value is empty.
				absolutePathField.setValue(CapturePaths.isCaptureFile(captureFile)
					&& captureFile.toFile().exists() ? captureFile.toString() : "");
			} else {
				// A relative path is shown as the full path it resolves to under the capture
				// paths, or empty when it does not resolve.
				absolutePathField.setValue(paths.resolve(captureFile)
					.map(ResolveResult::fullPath)
					.map(Path::toString)
					.orElse(""));
			}
		}
	}
	
	/**
	 * The text as a path, or empty when it is no valid path.
	 */
	private static Optional<Path> pathOf(String text) {
		try {
			return Optional.of(Path.of(text));
		} catch (InvalidPathException ex) {
			return Optional.empty();
		}
	}

	/**
	 * Enabled and required follow the mode, so only the active input is checked. The previous
	 * choice is carried into the other mode before the absolute path is recomputed.
	 */
	private void updateMode() {
		final boolean isComboBoxMode = comboBoxRadioButton.isSelected();
		pathField.setEnabled(!isComboBoxMode);
		pathField.setRequired(!isComboBoxMode);
		pathComboBox.setEnabled(isComboBoxMode);
		pathComboBox.setRequired(isComboBoxMode);
		fileComboBox.setEnabled(isComboBoxMode);
		fileComboBox.setRequired(isComboBoxMode);
		if (isComboBoxMode) {
			// field mode -> combo box mode
			final var current = pathOf(pathField.getText()).flatMap(paths::resolve).orElse(null);
			// Clearing the field also runs updateAbsolutePath through the document listener, and
			// 376 runs it again after the mode switch.
			pathField.setValue("");
			if (current != null && current.isDirectFile()) {
				pathComboBoxModel.setSelectedItem(current.entry());
			} else {
				// When the typed path is not a direct file of an entry, the first entry for which
				// paths.hasEntries holds is selected; if none qualifies, the selection stays as it
				// was.
				paths.entries().stream()
					.filter(paths::hasEntries)
					.findFirst()
					.ifPresent(pathComboBoxModel::setSelectedItem);
			}
		} else {
			// combo box mode -> field mode
			Optional.ofNullable(fileComboBoxModel.getSelectedItem())
				.map(ResolveResult::relativePath)
				.map(Path::toString)
				.ifPresent(pathField::setValue);
			// will clear file combo box model in its handler
			pathComboBoxModel.setSelectedItem(null);
		}
		// Runs last, so the shown path reflects the mode and selection just set.
		updateAbsolutePath();
	}
}
