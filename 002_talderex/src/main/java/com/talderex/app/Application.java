/*
 * Starts the application on the Swing event dispatch thread. run logs startup details, sets the
 * look and feel and clears old logs. It then creates the application context only if license
 * initialisation succeeds. License entry prompts the user through LicenseInputFunction. Any
 * throwable during startup is logged and ends the process.
 */
package com.talderex.app;

import static java.time.LocalDateTime.now;
import static java.time.format.DateTimeFormatter.ofPattern;

import com.talderex.base.License;
import com.talderex.base.RS;
import com.talderex.base.TCNFileSystem;
import com.talderex.base.TCNSystem;
import com.talderex.ui.LookAndFeel;

import java.util.Optional;
import java.util.function.Function;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The entrance class of the application.
 */
final public class Application {

	static {
		// must be called before using other logging classes!
		TCNSystem.configureLogger();
	}

	/**
	 * No object construction is necessary.
	 */
	private Application() {
		// empty
	}

	public static void main(final String[] args) {
		// Startup, including any license prompt, runs on the event dispatch thread instead of the
		// main thread.
		SwingUtilities.invokeLater(Application::run);
	}

	/**
	 * Logs the startup information, checks the license and creates the application context.
	 */
	private static void run() {

		final Logger log = LogManager.getLogger(Application.class);
		final String version = TCNSystem.version();
		log.info(RS.of("app.init.welcome.text", version, ofPattern("yyyy-MM-dd HH:mm:ss").format(now())));
		log.info(RS.of("app.init.java.text", Runtime.version()));
		log.info(RS.of("app.init.directory.text", TCNFileSystem.root()));

		try {
			LookAndFeel.set();
			TCNFileSystem.clearLogs();
			// A false result ends run without a context and without exiting.
			if (License.initLicense(new LicenseInputFunction())) {
				log.info(RS.of("app.init.spring.text")); //$NON-NLS-1$
				TCNSystem.createApplicationContext();
				log.info(RS.of("app.init.done.text")); //$NON-NLS-1$
			}
		} catch (Throwable t) {
			log.catching(t);
			// Exits with status -1, which also stops the event dispatch thread.
			System.exit(-1);
		}

	}

	private static final class LicenseInputFunction implements Function<String, Optional<String>> {

		@Override
		public Optional<String> apply(final String intialValue) {
			final RS message = RS.of("license.input.text");
			final RS title = RS.of("license.input.title");
			final Object result =
				JOptionPane.showInputDialog(null, message, title.toString(), JOptionPane.INFORMATION_MESSAGE, null, null, intialValue);
			// A cancelled prompt returns null, which becomes an empty Optional.
			return Optional.ofNullable(result).map(Object::toString);
		}

	}

}
