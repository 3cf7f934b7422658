// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.platform;

import org.springframework.context.ApplicationContext;

/** Holds the application's Spring context for code that has no other way to reach it. */
public class TSApplicationContext {

    private static volatile ApplicationContext applicationContext;

    private TSApplicationContext() {
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }
}
