package com.ixnotec.connect.api;

import com.ixnotec.connect.common.SupportedLanguages;

/**
 * Used to provide special, Nuance related, platform data
 */
public interface ConnectService {
    /**
     * Returns a list of all the languages supported by the core
     * @return the list of supported languages
     */
    SupportedLanguages getSupportedLanguages();
}
