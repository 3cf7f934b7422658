/*
 * Activates the licensing library with a user name before use. Development distributions use the
 * OS user name. Otherwise a user name stored in the configuration is reused if it is flagged
 * valid, or else the input function is asked for one. After setUserName and the activation call,
 * license details are logged, and deployment distributions save the name back with its valid flag
 * set.
 */
package com.talderex.base;

import com.ralrotro.licensing.TSLicenseManager;

import java.util.Optional;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * License handler.
 */
public final class License {
    private static final Logger log = LogManager.getLogger(License.class);

    public static boolean initLicense(Function<String, Optional<String>> inputFunction) {
        log.info(RS.of("license.init.start"));

        String userName;
        var conf = new LicenseConfiguration();

        if (TSLicenseManager.isDevelopmentDistribution()) {
            // is development mode
            userName = userNameProperty();
        } else {
            // is deployment mode
            String storedUserName = conf.licenseKey();

            if (storedUserName != null && conf.isLicenseValid()) {
                userName = storedUserName;
                // The valid flag is cleared before activation and is set again only by setLicense
                // below, so if activation throws, the next start finds the flag false and asks for
                // input.
                conf.setLicenseInvalid();
            } else {
                // The input function gets the stored name, possibly null, as its argument; an
                // empty answer makes initLicense return false without touching the library.
                String suppliedUserName = inputFunction.apply(storedUserName).orElse(null);

                if (suppliedUserName != null) {
                    userName = suppliedUserName;
                } else {
                    return false;
                }
            }
        }

        TSLicenseManager.setUserName(userName);
        // Runs after setUserName so that activation sees the chosen name; initTestLicense keeps
        // the same order.
        TSLicenseManager.axSuzszgQomlyiri();

        log.info(RS.of("license.init.done"));
        log.info(RS.of("license.init.info.license", TSLicenseManager.getLicenseName()));
        log.info(RS.of("license.init.info.dir", TSLicenseManager.getLocalLicenseDirectory()));
        log.info(RS.of("license.init.info.features", TSLicenseManager.getFeatureSet()));

        if (TSLicenseManager.isDeploymentDistribution()) {
            conf.setLicense(userName);
        }

        return true;
    }

    @TestOnly
    public static void initTestLicense() {
        TSLicenseManager.setUserName(userNameProperty());
        TSLicenseManager.axSuzszgQomlyiri();
    }

    public static boolean isDevelopmentMode() {
        return TSLicenseManager.isDevelopmentDistribution();
    }

    private static String userNameProperty() {
        return System.getProperty("user.name");
    }

    private License() {}

    /**
     * Persists the user name and a valid flag through BaseConfiguration; each setter writes the
     * change out with store().
     */
    private static final class LicenseConfiguration extends BaseConfiguration {
        @NonNls private static final String KEY_LICENSE_KEY = "license.key";
        @NonNls private static final String KEY_LICENSE_VALID = "license.valid";

        LicenseConfiguration() {}

        /**
         * Retrieve stored user-name or {@code null} if none.
         */
        @Nullable
        String licenseKey() {
            return property(KEY_LICENSE_KEY).orElse(null);
        }

        boolean isLicenseValid() {
            return property(KEY_LICENSE_VALID, false);
        }

        /**
         * Enable license.
         */
        void setLicense(String userName) {
            setProperty(KEY_LICENSE_KEY, userName);
            setProperty(KEY_LICENSE_VALID, true);
            store();
        }

        /**
         * Disable license.
         */
        void setLicenseInvalid() {
            setProperty(KEY_LICENSE_VALID, false);
            store();
        }
    }
}
