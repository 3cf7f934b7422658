// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.logging;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// Logging through log4j, one logger per calling class. In messages "#n" stands for the n-th argument.
public class TSLogger {

    private static final Pattern PLACEHOLDER = Pattern.compile("#(\\d+)");

    private TSLogger() {
    }

    public static void trace(Class<?> source, String message, Object... args) {
        log(source, Level.TRACE, message, null, args);
    }

    public static void debug(Class<?> source, String message, Object... args) {
        log(source, Level.DEBUG, message, null, args);
    }

    public static void info(Class<?> source, String message, Object... args) {
        log(source, Level.INFO, message, null, args);
    }

    public static void warn(Class<?> source, String message, Object... args) {
        log(source, Level.WARN, message, null, args);
    }

    public static void warn(Class<?> source, Throwable throwable) {
        log(source, Level.WARN, String.valueOf(throwable), throwable);
    }

    public static void error(Class<?> source, String message, Object... args) {
        log(source, Level.ERROR, message, null, args);
    }

    public static void error(Class<?> source, String message, Throwable throwable, Object... args) {
        log(source, Level.ERROR, message, throwable, args);
    }

    public static void error(Class<?> source, Throwable throwable) {
        log(source, Level.ERROR, String.valueOf(throwable), throwable);
    }

    public static void logException(Class<?> source, Throwable throwable) {
        log(source, Level.ERROR, String.valueOf(throwable), throwable);
    }

    public static void logException(Class<?> source, String message, Throwable throwable) {
        log(source, Level.ERROR, message, throwable);
    }

    private static void log(Class<?> source, Level level, String message, Throwable throwable, Object... args) {
        Logger logger = LogManager.getLogger(source != null ? source : TSLogger.class);
        if (!logger.isEnabled(level)) {
            return;
        }
        // A trailing Throwable argument that the message does not refer to is logged as the cause.
        if (throwable == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
            && (message == null || !message.contains("#" + (args.length - 1)))) {
            throwable = (Throwable) args[args.length - 1];
        }
        logger.log(level, format(message, args), throwable);
    }

    private static String format(String message, Object[] args) {
        if (message == null || args == null || args.length == 0) {
            return message;
        }
        Matcher matcher = PLACEHOLDER.matcher(message);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            int index = Integer.parseInt(matcher.group(1));
            String replacement = index < args.length ? String.valueOf(args[index]) : matcher.group();
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
