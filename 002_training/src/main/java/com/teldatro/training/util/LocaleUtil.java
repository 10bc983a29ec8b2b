package com.teldatro.training.util;

import java.util.Locale;

/**
 * Language names of the clients (as in the authenticator header) to locales.
 */
public class LocaleUtil {

    /** ENGLISH, TRADITIONAL_CHINESE and INDONESIA (any case) to their locales; anything else is simplified Chinese. */
    public static Locale getLocale(String language) {
        // equalsIgnoreCase on the constant accepts a null language, which ends in simplified
        // Chinese.
        if ("ENGLISH".equalsIgnoreCase(language)) {
            return Locale.US;
        }
        if ("TRADITIONAL_CHINESE".equalsIgnoreCase(language)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        if ("INDONESIA".equalsIgnoreCase(language)) {
            // Java's Locale uses the older code "in" for Indonesian.
            return new Locale("in", "ID");
        }
        return Locale.SIMPLIFIED_CHINESE;
    }
}
