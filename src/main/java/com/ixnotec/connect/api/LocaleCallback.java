/*
 * Declares a single callback that hands the application a new Locale to adapt its UI to.
 */
package com.ixnotec.connect.api;

import java.util.Locale;

public interface LocaleCallback {

    /**
     * Called to make the application adjust its UI to the new locale
     */
    void onLocaleChange(Locale locale);
}
