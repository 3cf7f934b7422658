package com.talderex.ui;

import com.formdev.flatlaf.FlatClientProperties;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.common.FileType;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jetbrains.annotations.NonNls;

/**
 * Implements general factory methods to easily create and install more complex pieces around core
 * widgets making up the <i>user interface</i>.
 * <p>
 * 	It also heavily relies on direct access to our internal <i>Resource bundles</i> catering for a standardized
 * 	<i>user interface</i>.
 * </p>
 *
 */
public final class UIFactory {

	/**
	 * Pattern used to combine the description of a class of file (e.g. <i>Text files</i>) with extensions
	 * they represent, as in <i>Text files (*.txt)</i>.
	 *
	 * @see #createFilter(RS, Set)
	 */
	@NonNls
	private static final String EXTENSION_FILTER_FORMAT = "%s (%s)"; //$NON-NLS-1$

	public static final Color TOOLTIP_BACKGROUND = new Color(0xF2, 0xF2, 0xBD);

	/**
	 * Adds a trailing component to {@code field} and configures it to dispatch to {@code onAction}.
	 * If {@code syncEnabled}, enabled-ness of the button is synchronized with {@code field}'s.
	 *
	 * @param field the component to add the component to
	 * @param icon the icon to use
	 * @param onAction the <code>Runnable</code> to dispatch to
	 * @param syncEnabled whether to correlate the button's enabled-ness with that of {@code field}'
	 * @return the <code>JButton</code> created
	 */
	public static JButton addTrailingComponent(JTextField field, RI icon, Runnable onAction, boolean syncEnabled) {
		JButton button = createButton(icon);
		button.addActionListener(event -> onAction.run());

		if (syncEnabled) {
			// The enabled state is copied once here, because the listener below fires only on
			// later changes.
			button.setEnabled(field.isEnabled());
			field.addPropertyChangeListener("enabled", event -> button.setEnabled(field.isEnabled())); //$NON-NLS-1$
		}
		// FlatLaf shows the button inside the field at its trailing edge. Calling this again on
		// the same field replaces the earlier button.
		field.putClientProperty(FlatClientProperties.TEXT_FIELD_TRAILING_COMPONENT, button);

		return button;
	}

	/**
	 * Constructs a <code>JButton</code> using the given {@code icon} as its <i>icon</i>.
	 */
	public static JButton createButton(RI icon) {
		return new JButton(icon.toIcon());
	}

	/**
	 * Constructs a <code>JButton</code> using the given translated {@code text} as its <i>label</i>.
	 */
	public static JButton createButton(RS text) {
		return new JButton(text.toString());
	}

	/**
	 * Constructs a <code>JButton</code> using the {@code text} as its <i>label</i>, adding the {@code listener}.
	 *
	 * @param text the translated text to use as button label
	 * @param listener the listener to add to the button
	 */
	public static JButton createButton(RS text, ActionListener listener) {
		JButton button = createButton(text);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * Constructs a {@code JCheckBox} with the {@code text} as label.
	 */
	public static JCheckBox createCheckBox(RS text) {
		return new JCheckBox(text.toString());
	}

	/**
	 * Constructs and returns instance of {@code JCheckBox}, registering {@code listener}.
	 *
	 * @param text the translated text to use as button label
	 * @param listener the listener to add to the button
	 */
	public static JCheckBox createCheckBox(RS text, ItemListener listener) {
		JCheckBox checkBox = createCheckBox(text);
		checkBox.addItemListener(listener);
		return checkBox;
	}

	/**
	 * Constructs and returns instance of {@code JCheckBox}, with the given selection state.
	 *
	 * @param text the translated text to use as button label
	 * @param selected the selection state to set initially
	 */
	public static JCheckBox createCheckBox(RS text, boolean selected) {
		return new JCheckBox(text.toString(), selected);
	}

	/**
	 * Returns a {@link DocumentListener} making sure any calls are dispatched to {@code dispatch}.
	 *
	 * @see DocumentListenerDispatch
	 */
	public static DocumentListener createDocumentListener(Runnable dispatch) {
		return new DocumentListenerDispatch(dispatch);
	}

	/*
	 * In order to compute the 'description' argument of the FileNameExtensionFilter, we format
	 * the translated 'descriptionText' along with a list of all possible extensions.
	 */
	public static FileNameExtensionFilter createFilter(RS descriptionText, Set<FileType> types) {
		// The filter matches files on these abbreviations, while the description shows each
		// extension prefixed with "*". An empty set makes FileNameExtensionFilter throw
		// IllegalArgumentException.
		Collection<String> abbreviations = types.stream().map(FileType::abbreviation).toList();

		// The patterns are joined without spaces. For example, extensions ".txt" and ".log" give
		// "(*.txt,*.log)".
		String extensionList = types.stream().map(FileType::extension).map("*"::concat).collect(Collectors.joining(","));
		String description = String.format(EXTENSION_FILTER_FORMAT, descriptionText, extensionList);

		return new FileNameExtensionFilter(description, abbreviations.toArray(String[]::new));
	}

	/**
	 * Constructs a <code>JLabel</code> with the {@code text} as its <i>label</i>.
	 * @param text the translated text to use as label
	 */
	public static JLabel createLabel(RS text) {
		return new JLabel(text.toString());
	}

	/**
	 * Constructs a <code>JLabel</code> with the {@code text} as its <i>label</i>.
	 *
	 * @param text the translated text to use as label
	 * @param horizontalAlignment the horizontal alignment to use
	 */
	public static JLabel createLabel(RS text, int horizontalAlignment) {
		return new JLabel(text.toString(), horizontalAlignment);
	}

	/**
	 * Constructs a <code>JLabel</code> with the translated {@code text} and
	 * {@code icon} as its <i>icon</i>.
	 */
	public static JLabel createLabel(RS text, RI icon, int horizontalAlignment) {
		return new JLabel(text.toString(), icon.toIcon(), horizontalAlignment);
	}

	/**
	 * Constructs a <code>JMenu</code> with the translated {@code text} as its label.
	 */
	public static JMenu createMenu(RS text) {
		return new JMenu(text.toString());
	}

	/**
	 * Constructs a <code>JMenu</code> with the {@code text} as its label
	 * and the {@code mnemonic} making it <i>keyable</i>.
	 */
	public static JMenu createMenu(RS text, int mnemonic) {
		JMenu result = createMenu(text);
		result.setMnemonic(mnemonic);
		return result;
	}

	/**
	 * Constructs a <code>JMenu</code> with the {@code text} as its label
	 * and the {@code icon} as its icon.
	 */
	public static JMenu createMenu(RS text, RI icon) {
		JMenu result = createMenu(text);
		result.setIcon(icon.toIcon());
		return result;
	}

	/**
	 * Constructs a <code>JMenuItem</code> with the translated {@code text} as its label,
	 * and the given {@code listener} as its <i>action listener</i>.
	 */
	public static JMenuItem createMenuItem(RS text, ActionListener listener) {
		JMenuItem result = new JMenuItem(text.toString());
		result.addActionListener(listener);
		return result;
	}

	public static WindowListener createWindowClosingListener(Runnable runnable) {
		return new WindowClosingAdapter(runnable);
	}

	/**
	 * Returns the {@link UIManager} value for the key {@code name} cast to {@code clazz}.
	 */
	public static <T> T key(Class<T> clazz, String name) {
		// Returns null when the key is absent. A value of another type throws ClassCastException.
		return clazz.cast(UIManager.get(name));
	}

	/**
	 * Creates and returns a {@link Scale} instance to work with.

	 * @return the detected <i>scale</i> as a <code>Scale</code> instance
	 */
	public static Scale scale() {
		return new Scale();
	}

	/*
	 * Answer the preferred tooltip font.
	 */
	public static Font tooltipFont() {
		// Null if the look and feel defines no Font under this key.
		return UIManager.getFont("ToolTip.font"); //$NON-NLS-1$
	}

	private UIFactory() {
		// Not instantiatable.
	}

	/**
	 * All three change kinds run the same dispatch, including attribute-only changedUpdate events.
	 * The dispatch receives no event details.
	 */
	private record DocumentListenerDispatch(Runnable dispatch) implements DocumentListener {

		@Override
		public void changedUpdate(DocumentEvent e) {
			dispatch.run();
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			dispatch.run();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			dispatch.run();
		}

	}

	/**
	 * Only windowClosing is handled. It fires when the user asks to close the window, not on
	 * dispose.
	 */
	private static final class WindowClosingAdapter extends WindowAdapter {

		private final Runnable runnable;

		@Override
		public void windowClosing(WindowEvent e) {
			runnable.run();
		}

		private WindowClosingAdapter(Runnable runnable) {
			this.runnable = runnable;
		}

	}

	/**
	 * Implements a <code>Scale</code> to <i>normalize</i> values significant on a base screen scale
	 * to <i>current</i> scaling.
	 * <p>
	 * 	It remembers the {@link #factor scale} of the default screen and skips scaling altogether
	 * 	when the scale equals one. An instance of {@code Scale} is immutable.
	 * </p>
	 *
	 */
	public static final class Scale {

		/**
		 * The <i>scale</i> obtained from the default screen configuration.
		 *
		 * @see #of(int)
		 */
		private final double factor;

		private final boolean skip;

		@SuppressWarnings("synthetic-access")
		private Scale() {
			// The scale is read once, from the default screen only. A window on another screen, or
			// a later scale change, is not reflected until a new Scale is created.
			GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice device = env.getDefaultScreenDevice();

			GraphicsConfiguration config = device.getDefaultConfiguration();
			AffineTransform transform = config.getDefaultTransform();

			// Only the horizontal scale is used, for both directions.
			factor = transform.getScaleX();
			// Exact comparison: only a factor of exactly 1.0 skips scaling.
			skip = Double.compare(factor, 1.0) == 0;
		}

		/**
		 * Computes the {@code scale}-related of {@code value}.
		 *
		 * @param value the value to scale.
		 * @return the scaled value
		 */
		public int of(int value) {
			// The value is divided by the factor and truncated toward zero. At 1.5, 100 becomes
			// 66; at 2.0, 15 becomes 7.
			return skip ? value : Double.valueOf(Integer.valueOf(value).doubleValue() / factor).intValue();
		}

	}

	/**
	 * Enumerates values for <i>match types</i> used with the <code>createWithMatchType*</code> methods.
	 *
	 * @see TCNComboBox#createWithMatchTypeAll(Collection, Object)
	 * @see TCNComboBox#createWithMatchTypeNone(Collection, Object)
	 */
	public static enum MatchType {
		/**
		 * These strings are shown as the first combo entry and compared with equals when reading a
		 * selection back.
		 */
		ALL("*"), NONE("-");

		@NonNls
		private final String value;

		/**
		 * Constructs a <i>match type</i> with the <code>String</code> representation of the type.
		 */
		@SuppressWarnings("synthetic-access")
		MatchType(final String value) {
			this.value = value;
		}

		/**
		 * Returns the instance's <code>String</code> representation.
		 */
		public final String value() {
			return value;
		}

	}

}
