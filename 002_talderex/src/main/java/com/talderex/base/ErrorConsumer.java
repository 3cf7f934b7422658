/*
 * Routes error title and message pairs to one replaceable static delegate, by default a logger
 * call that records only the message at error level. Every accept returns false, so callers can
 * return it directly as a failure result.
 */
package com.talderex.base;

import java.util.function.BiConsumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Consumes error messages and delegates them to a logger or a function taking the title and message.
 */
public final class ErrorConsumer {
    private static final Logger log = LogManager.getLogger(ErrorConsumer.class);

    private static BiConsumer<? super String, ? super String> delegate = toDelegate(log);

    public static boolean accept(Throwable t) {
        log.catching(t);
        // The stack trace is logged here first; the delegate then gets the system error title and
        // the throwable's message, which may be null.
        return accept(RS.to("error.system.title"), t.getMessage());
    }

    public static boolean accept(RS title, RS message) {
        return accept(title.toString(), message.toString());
    }

    public static boolean accept(String title, String message) {
        delegate.accept(title, message);
        return false;
    }

    /**
     * Replaces the delegate for every later call across the application.
     */
    public static void setDelegate(BiConsumer<? super String, ? super String> value) {
        delegate = value;
    }

    public static void setDelegate(Logger delegateLogger) {
        delegate = toDelegate(delegateLogger);
    }

    private static BiConsumer<? super String, ? super String> toDelegate(Logger delegateLogger) {
        return (title, message) -> delegateLogger.error(message);
    }

    private ErrorConsumer() {
    }
}
