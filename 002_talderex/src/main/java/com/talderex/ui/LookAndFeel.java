package com.talderex.ui;

import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;
import com.talderex.base.RS;
import com.talderex.base.TCNFileSystem;
import com.talderex.common.OS;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 *
 * Prior to loading and instantiating the initial main window, <code>LookAndFeel</code> configures the 'look and feel'.
 * Primarily, though, the <code>static</code> initializer block takes care of checking and setting up potentially required
 * properties to load the native library supporting FlatLaf.
 *
 */
public final class LookAndFeel {

	private static final Logger log = LogManager.getLogger(LookAndFeel.class);

	@NonNls
	private static final String NATIVE_FILE_NAME_LINUX = "libflatlaf-linux-x86_64.so";

	@NonNls
	private static final String NATIVE_FILE_NAME_WINDOWS = "flatlaf-windows-x86_64.dll";

	static {
		// Runs once, when this class is first used, and therefore before set() calls into FlatLaf.
		// FlatLaf has to see the property before it loads its native library.
		File dir = TCNFileSystem.core().toFile();

		File[] nativeFiles = dir.listFiles(LookAndFeel::isNativeFile);
		// listFiles returns null if the directory is missing or unreadable. In that case, or with
		// no match, the property stays unset.
		if (nativeFiles != null && nativeFiles.length == 1) {
			log.info(RS.to("app.init.native.text", nativeFiles[0]));

			// Opt into FlatLaf handling loading the native lib in the TCN core installation directory.
			System.setProperty("flatlaf.nativeLibraryPath", "system");
		}
	}

	private static boolean isNativeFile(File dir, String name) {
		// The directory argument is ignored. The platform alone decides which exact file name
		// counts, and every non-Windows system expects the Linux file.
		return OS.IS_WINDOWS ? name.equals(NATIVE_FILE_NAME_WINDOWS) : name.equals(NATIVE_FILE_NAME_LINUX);
	}

	/**
	 * Sets up TCN-specific modifications to FlatLaf.
	 */
	public static void set() {
		try {
			FlatLaf.registerCustomDefaultsSource("com.talderex");
			FlatLightLaf.setup();
		} catch (Throwable t) {
			// Any failure, including an Error, is logged and swallowed, so startup carries on
			// without FlatLaf.
			log.catching(t);
		}
	}

	private LookAndFeel() {
		// Not instantiatable.
	}

}
