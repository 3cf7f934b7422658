/*
 * Static startup helpers: detecting whether the classes run from a packaged .jar or .exe, pointing
 * the log file property at the per-user log path in that case, building the Spring context from
 * spring.xml, and reporting the version.
 */
package com.talderex.base;

import java.net.URL;
import java.util.Optional;

import org.jetbrains.annotations.NonNls;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public final class TCNSystem {

    @NonNls
    private static final String EXE_PATH = ".exe!";

    @NonNls
    private static final String JAR_PATH = ".jar!";

    @NonNls
    private static final String VERSION = "Version 3.5.0";

    public static void configureLogger() {
        if (isRunningFromJAR()) {
            // Calling logFile() initializes TCNFileSystem, which chooses and possibly creates the
            // per-user directory.
            System.setProperty("tcn_log4j2_fileName", TCNFileSystem.logFile().toString());
        }
    }

    public static ApplicationContext createApplicationContext() {
        return new ClassPathXmlApplicationContext("spring.xml");
    }

    public static boolean isRunningFromJAR() {
        // A class loaded from an archive has a resource path with the archive name followed by
        // '!', for example app.jar!/com/talderex/base/TCNSystem.class; a class loaded from a plain
        // directory does not.
        return Optional.ofNullable(TCNSystem.class.getResource("TCNSystem.class")).map(URL::getPath).filter(TCNSystem::isRunningFromJAR).isPresent();
    }

    private static boolean isRunningFromJAR(String path) {
        return path.contains(EXE_PATH) || path.contains(JAR_PATH);
    }

    public static String version() {
        // Uses the manifest's Implementation-Version when the package has one, otherwise the
        // built-in constant.
        return Optional.ofNullable(TCNSystem.class.getPackage().getImplementationVersion()).orElse(VERSION);
    }

    // constructors

    private TCNSystem() {
    }

}
