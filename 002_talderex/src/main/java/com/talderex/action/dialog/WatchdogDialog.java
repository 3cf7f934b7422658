/*
 * Builds a Swing dialog that edits a port's watchdog settings: a TX threshold and per-type packet
 * counter limits on egress, counter limits on ingress, and for switch ports also high and low
 * buffer thresholds. The static of() methods pass the HostPort or SwitchPort constructor to setup.
 * init() builds an egress tab and an ingress tab from the entry objects. populate() copies stored
 * values into the entries and ticks their checkboxes. updateData() writes them back: each
 * threshold becomes a value or a null object, and each counter map is cleared and then refilled
 * from the ticked entries.
 */
package com.talderex.action.dialog;

import com.talderex.base.RS;
import com.talderex.common.Fraction;
import com.talderex.common.ValueDomain;
import com.talderex.model.attribute.port.PacketCounterType;
import com.talderex.model.attribute.port.PortNumber;
import com.talderex.model.attribute.watchdog.HighBufferWatchdog;
import com.talderex.model.attribute.watchdog.LowBufferWatchdog;
import com.talderex.model.attribute.watchdog.PacketCounterWatchdog;
import com.talderex.model.attribute.watchdog.TXWatchdog;
import com.talderex.model.data.port.HostEthernetPortData;
import com.talderex.model.data.port.SwitchEthernetPortData;
import com.talderex.model.data.port.ei.EIData;
import com.talderex.model.data.port.ei.EthernetInterfaceData;
import com.talderex.model.data.port.ei.IIData;
import com.talderex.model.data.port.ei.SwitchEIData;
import com.talderex.ui.TCNDialog;
import com.talderex.ui.UIFactory;
import com.talderex.ui.field.TCNDoubleField;
import com.talderex.ui.field.TCNLongField;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Comparator;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.MustBeInvokedByOverriders;

public abstract class WatchdogDialog extends TCNDialog {

	private static final long serialVersionUID = -5277113981124126489L;

	/**
	 * Host ports have no buffer watchdogs, so they use only the base TX and counter entries.
	 */
	private static final class HostPort extends WatchdogDialog {

		private static final long serialVersionUID = -8774869571231414243L;

		private final HostEthernetPortData portData;

		private HostPort(final HostEthernetPortData portData) {
			this.portData = portData;
		}

		@Override
		protected void populate() {
			populate(portData.egressInterface());
			populate(portData.ingressInterface());
		}

		@Override
		protected PortNumber portNumber() {
			return portData.portNumber();
		}

		@Override
		public void updateData() {
			update(portData.egressInterface());
			update(portData.ingressInterface());
		}

	}

	private static final class SwitchPort extends WatchdogDialog {

		private static final long serialVersionUID = 4736918180721810749L;

		/**
		 * Buffer entries exist only for switch ports and are shown on the egress tab.
		 */
		private final WatchdogEntry highBufferEntry = new WatchdogEntry(WatchdogType.HIGH_BUFFER);

		private final WatchdogEntry lowBufferEntry = new WatchdogEntry(WatchdogType.LOW_BUFFER);

		private final SwitchEthernetPortData portData;

		private SwitchPort(final SwitchEthernetPortData portData) {
			this.portData = portData;
			// Registered with the dialog in the same way that the base constructor registers the
			// TX and counter fields.
			register(highBufferEntry.field());
			register(lowBufferEntry.field());
		}

		@Override
		protected void populate() {
			populate(portData.egressInterface());
			populate(portData.ingressInterface());
		}

		/**
		 * Runs the base egress handling (TX and counters) first, then ticks each buffer entry
		 * whose value is present.
		 */
		private void populate(final SwitchEIData data) {
			super.populate(data);
			data.highBufferWatchdog().value().ifPresent(highBufferEntry::populate);
			data.lowBufferWatchdog().value().ifPresent(lowBufferEntry::populate);
		}

		@Override
		protected void populateEgressPanel(final JPanel panel) {
			// The buffer rows are added before super adds TX, so in the two-column egress layout
			// they appear above the TX row.
			panel.add(highBufferEntry.checkBox());
			panel.add(highBufferEntry.field());
			panel.add(lowBufferEntry.checkBox());
			panel.add(lowBufferEntry.field());
			super.populateEgressPanel(panel);
		}

		@Override
		protected PortNumber portNumber() {
			return portData.portNumber();
		}

		private void update(final SwitchEIData data) {
			super.update(data);
			// An unticked entry yields the ofNull object, so the stored setting is replaced rather
			// than left unchanged.
			data.set(highBufferEntry.to(HighBufferWatchdog::of, HighBufferWatchdog::ofNull));
			data.set(lowBufferEntry.to(LowBufferWatchdog::of, LowBufferWatchdog::ofNull));
		}

		@Override
		public void updateData() {
			update(portData.egressInterface());
			update(portData.ingressInterface());
		}

	}

	/**
	 * One row of the counter grid: a checkbox that enables a lower and an upper long limit, where
	 * the upper limit's allowed range follows the lower limit.
	 */
	private static final class CounterEntry {

		/**
		 * 计数器类型
		 */

		private final PacketCounterType type;

		/**
		 * 复选框
		 */

		private final JCheckBox checkBox;

		/**
		 * 下限
		 */

		private final TCNLongField lowerLimitField = createField();

		/**
		 * 上限
		 */

		private final TCNLongField upperLimitField = createField();

		private CounterEntry(final PacketCounterType type) {
			this.type = type;
			checkBox = new JCheckBox(type.value());
			checkBox.addItemListener(this::onCheckboxChanged);
			// Only the lower field listens, because its value drives the upper field's domain.
			lowerLimitField.addActionListener(this::onLowerLimitChanged);
		}

		/**
		 * Both limits use PacketCounterWatchdog.DOMAIN and stay disabled until the checkbox is
		 * ticked.
		 */
		private static TCNLongField createField() {
			final var field = TCNLongField.create(PacketCounterWatchdog.DOMAIN, false);
			field.setEnabled(false);
			return field;
		}

		private void onCheckboxChanged(final ItemEvent e) {
			setState(checkBox.isSelected());
		}

		/**
		 * Ticking clears both limits, so callers that load values must call this first. Unticking
		 * disables the fields but keeps their contents.
		 */
		private void setState(final boolean isSelected) {
			checkBox.setSelected(isSelected);
			lowerLimitField.setEnabled(isSelected);
			upperLimitField.setEnabled(isSelected);
			if (isSelected) {
				lowerLimitField.clear();
				upperLimitField.clear();
			}
		}

		/**
		 * Narrows the upper field to [min(lower, max), max] and clamps the default into that
		 * range. Example: max 1000, default 0 and lower 200 give an upper domain of 200..1000 with
		 * default 200. A lower value of 1500 gives 1000..1000. The max and default come from the
		 * lower field's domain, which nothing here changes.
		 */
		private void onLowerLimitChanged(final ActionEvent e) {
			final var valueDomain = lowerLimitField.domain();
			final var defaultValue = valueDomain.defaultValue().longValue();
			final var max = valueDomain.max().longValue();
			final var min = Long.min(lowerLimitField.getValue(), max);
			final var newDomain = ValueDomain.of(min, max, Long.min(Long.max(defaultValue, min), max));
			upperLimitField.setDomain(newDomain);
		}

		/**
		 * Ticks the row first, since setState clears the fields, then sets only the limits that
		 * are present; a missing limit stays empty.
		 */
		void populate(final PacketCounterWatchdog value) {
			setState(true);
			value.lowerLimit().ifPresent(lowerLimitField::setValue);
			value.upperLimit().ifPresent(upperLimitField::setValue);
		}

		/**
		 * Picks the factory from which fields hold a value: both, lower only or upper only. With
		 * neither set, it returns empty.
		 */
		private Optional<PacketCounterWatchdog> value() {
			final var hasLower = !lowerLimitField.isNil();
			final var hasUpper = !upperLimitField.isNil();
			if (hasLower && hasUpper) {
				return Optional.of(PacketCounterWatchdog.of(lowerLimitField.getValue(), upperLimitField.getValue()));
			} else if (hasLower) {
				return Optional.of(PacketCounterWatchdog.ofLower(lowerLimitField.getValue()));
			} else if (hasUpper) {
				return Optional.of(PacketCounterWatchdog.ofUpper(upperLimitField.getValue()));
			} else {
				return Optional.empty();
			}
		}

		/**
		 * A ticked row with both fields empty adds nothing, so after the caller's clear that
		 * counter is dropped.
		 */
		void update(final EthernetInterfaceData data) {
			if (checkBox.isSelected()) {
				value().ifPresent(value -> data.addPacketCounter(type, value));
			}
		}

		/**
		 * @return 计数器类型
		 */

		public final PacketCounterType type() {
			return type;
		}

		/**
		 * @return 复选框
		 */

		public final JCheckBox checkBox() {
			return checkBox;
		}

		/**
		 * @return 下限
		 */

		public final TCNLongField lowerLimitField() {
			return lowerLimitField;
		}

		/**
		 * @return 上限
		 */

		public final TCNLongField upperLimitField() {
			return upperLimitField;
		}

	}

	/**
	 * One single-threshold row: a checkbox and a double field whose domain, decimal places and
	 * default come from its WatchdogType.
	 */
	private static final class WatchdogEntry {

		/**
		 * 看门狗类型
		 */

		private final WatchdogType type;

		/**
		 * 复选框
		 */

		private final JCheckBox checkBox;

		/**
		 * 字段
		 */

		private final TCNDoubleField field;

		WatchdogEntry(final WatchdogType type) {
			this.type = type;
			checkBox = UIFactory.createCheckBox(type.checkboxText(), this::onCheckboxChanged);
			field = TCNDoubleField.create(type.domain(), type.fraction(), false);
			field.setEnabled(false);
		}

		private void onCheckboxChanged(final ItemEvent e) {
			setState(checkBox.isSelected());
		}

		void populate(final double value) {
			setState(true);
			field.setValue(value);
		}

		/**
		 * Ticking makes the field required and resets it to the type default, so populate sets the
		 * stored value only after this call.
		 */
		private void setState(final boolean isSelected) {
			checkBox.setSelected(isSelected);
			field.setEnabled(isSelected);
			field.setRequired(isSelected);
			if (isSelected) {
				field.setValue(type.defaultValue());
			}
		}

		public <T> Optional<T> to(final Function<? super Double, ? extends T> factory) {
			return checkBox.isSelected() ? Optional.of(factory.apply(Double.valueOf(field.getValue()))) :
										   Optional.empty();
		}

		/**
		 * Always returns something to store: the factory result when ticked, otherwise the
		 * supplier's null object.
		 */
		protected <T> T to(final Function<? super Double, ? extends T> factory, final Supplier<T> nullFactory) {
			return checkBox.isSelected() ? factory.apply(field.getValue()) : nullFactory.get();
		}

		/**
		 * @return 复选框
		 */

		public final JCheckBox checkBox() {
			return checkBox;
		}

		/**
		 * @return 字段
		 */

		public final TCNDoubleField field() {
			return field;
		}

	}

	/**
	 * 看门狗类型
	 *
	 */

	private enum WatchdogType {

		/**
		 * Each constant's default value is taken from its own domain's default.
		 */
		HIGH_BUFFER(RS.of("dialog.port.watchdog.checkbox.high_buffer.text"),
					HighBufferWatchdog.DOMAIN,
					HighBufferWatchdog.FRACTION,
					HighBufferWatchdog.DOMAIN.defaultValue().doubleValue()),

		LOW_BUFFER(RS.of("dialog.port.watchdog.checkbox.low_buffer.text"),
				   LowBufferWatchdog.DOMAIN,
				   LowBufferWatchdog.FRACTION,
				   LowBufferWatchdog.DOMAIN.defaultValue().doubleValue()),

		TX(RS.of("dialog.port.watchdog.checkbox.tx.text"),
		   TXWatchdog.DOMAIN,
		   TXWatchdog.FRACTION,
		   TXWatchdog.DOMAIN.defaultValue().doubleValue());

		private final RS checkboxText;

		private final ValueDomain<Double> domain;

		private final Fraction fraction;

		private final double defaultValue;

		/**
		 * 构造看门狗类型
		 */

		private WatchdogType(final RS checkboxText,
							 final ValueDomain<Double> domain,
							 final Fraction fraction,
							 final double defaultValue) {
			this.checkboxText = checkboxText;
			this.domain = domain;
			this.fraction = fraction;
			this.defaultValue = defaultValue;
		}

		/**
		 * @return 复选框文本
		 */

		public final RS checkboxText() {
			return checkboxText;
		}

		/**
		 * @return 取值范围
		 */

		public final ValueDomain<Double> domain() {
			return domain;
		}

		/**
		 * @return 小数位
		 */

		public final Fraction fraction() {
			return fraction;
		}

		/**
		 * @return 默认值
		 */

		public final double defaultValue() {
			return defaultValue;
		}

	}

	/**
	 * 选项卡容器
	 */

	private final JTabbedPane tabbedPane = new JTabbedPane();

	/**
	 * 出口计数器设置
	 */

	private final Map<PacketCounterType, CounterEntry> egressCounterEntries = createCounterEntries();

	/**
	 * 入口计数器设置
	 */

	private final Map<PacketCounterType, CounterEntry> ingressCounterEntries = createCounterEntries();

	/**
	 * TX设置
	 */

	private final WatchdogEntry txEntry = new WatchdogEntry(WatchdogType.TX);

	/**
	 * Field initializers have already built all entries, so their limit fields can be registered
	 * here.
	 */
	protected WatchdogDialog() {
		register(txEntry.field());
		register(egressCounterEntries.values());
		register(ingressCounterEntries.values());
	}

	private static Map<PacketCounterType, CounterEntry> createCounterEntries() {
		// Every counter type gets its own entry, so populate and update can look entries up by
		// type.
		return Stream.of(PacketCounterType.values()).collect(Collectors.toMap(Function.identity(), CounterEntry::new));
	}

	private static JPanel createCountersPanel(final Map<PacketCounterType, CounterEntry> entries) {
		// Three columns: a blank cell above the checkboxes, then the lower and upper headers. Rows
		// are ordered by display text, ignoring case.
		final var panel = new JPanel(new MigLayout("wrap 3", "[][][]"));
		panel.setBorder(BorderFactory.createTitledBorder(RS.to("dialog.port.watchdog.panel.counters.text")));
		panel.add(new JLabel());
		panel.add(UIFactory.createLabel(RS.of("dialog.port.watchdog.label.lower_limit.text")));
		panel.add(UIFactory.createLabel(RS.of("dialog.port.watchdog.label.upper_limit.text")));
		final var sort = Comparator.comparing(PacketCounterType::value, String.CASE_INSENSITIVE_ORDER);
		for (final var type : entries.keySet().stream().sorted(sort).toList()) {
			final var entry = entries.get(type);
			panel.add(entry.checkBox());
			panel.add(entry.lowerLimitField());
			panel.add(entry.upperLimitField());
		}
		return panel;
	}

	private JPanel createEgressPanel() {
		// Subclass rows fill the label and field columns, then the counter panel spans both.
		final var area = new JPanel(new MigLayout("wrap 2", "[align label][fill]"));
		populateEgressPanel(area);
		area.add(createCountersPanel(egressCounterEntries), "span 2");
		return area;
	}

	private JPanel createIngressPanel() {
		final var area = new JPanel(new MigLayout("wrap 1", "[fill]"));
		area.add(createCountersPanel(ingressCounterEntries));
		return area;
	}

	@Override
	protected final void init() {
		super.init();
		tabbedPane.addTab(RS.to("dialog.port.watchdog.pane.egress.text"), createEgressPanel());
		tabbedPane.addTab(RS.to("dialog.port.watchdog.pane.ingress.text"), createIngressPanel());
		tabbedPane.setSelectedIndex(0);
		mainPanel().add(tabbedPane, "Center");
		setTitle(RS.of("dialog.port.watchdog.title", portNumber()));
	}

	public static WatchdogDialog of(final HostEthernetPortData data) {
		return setup(HostPort::new, data);
	}

	public static WatchdogDialog of(final SwitchEthernetPortData data) {
		return setup(SwitchPort::new, data);
	}

	/**
	 * The TX entry is ticked only when a value is stored; egress counters are loaded as well.
	 */
	protected final void populate(final EIData data) {
		data.txWatchdog().value().ifPresent(txEntry::populate);
		populate(data, egressCounterEntries);
	}

	protected final void populate(final IIData data) {
		populate(data, ingressCounterEntries);
	}

	private static void populate(final EthernetInterfaceData data,
								 final Map<PacketCounterType, CounterEntry> entries) {
		// Only counters stored in the data are ticked; the other rows keep their current state.
		for (final var counter : data.packetCounters().entrySet()) {
			entries.get(counter.getKey()).populate(counter.getValue());
		}
	}

	@MustBeInvokedByOverriders
	protected void populateEgressPanel(final JPanel panel) {
		panel.add(txEntry.checkBox());
		panel.add(txEntry.field());
	}

	/**
	 * Used for the dialog title in init().
	 */
	protected abstract PortNumber portNumber();

	private void register(final Iterable<CounterEntry> entries) {
		for (final var entry : entries) {
			register(entry.lowerLimitField());
			register(entry.upperLimitField());
		}
	}

	/**
	 * Subclasses write the egress and ingress entries back into their port data.
	 */
	public abstract void updateData();

	protected final void update(final EIData data) {
		data.set(txEntry.to(TXWatchdog::of, TXWatchdog::ofNull));
		update(data, egressCounterEntries);
	}

	protected final void update(final IIData data) {
		update(data, ingressCounterEntries);
	}

	private static void update(final EthernetInterfaceData data,
							   final Map<PacketCounterType, CounterEntry> entries) {
		// Clearing first means unticked or empty rows remove their counters instead of leaving the
		// old ones in place.
		data.clearPacketCounters();
		for (final var entry : entries.values()) {
			entry.update(data);
		}
	}

}
