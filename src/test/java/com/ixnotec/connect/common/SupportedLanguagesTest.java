/*
 * Checks the language table SupportedLanguages builds from an application context. It covers
 * lookups by English name and by numeric id, the Chinese group, the id-to-core map, and null for
 * unknown names and ids. It also checks that a saved Language is visible through the shared
 * instance and to a store built later.
 */
package com.ixnotec.connect.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ixnotec.connect.common.SupportedLanguages.Language;
import com.ixnotec.connect.util.InstallMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupportedLanguagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The metadata client only has to hand back an application, so a lambda returning the
     * Robolectric app serves every instance built here.
     */
    private final InstallMetadata.MetaDataClient client = () -> app;

    @Test
    public void languagesAreFoundByNameIdAndCore() {
        SupportedLanguages languages = SupportedLanguages.createInstance(client);
        assertEquals("한국어", languages.getLanguage("Korean").getDisplayName());
        assertEquals("Chinese_TW", languages.getLanguage(1504).getEnglishName());
        List<String> chinese = new ArrayList<>();
        for (Language language : languages.getChineseLanguages()) {
            chinese.add(language.getEnglishName());
        }
        // The Chinese entries are compared as the list was built, not sorted, so their order is
        // part of what is checked.
        assertEquals(Arrays.asList("Chinese_CN", "Chinese_HK", "Chinese_TW"), chinese);
        assertEquals(Integer.valueOf(SupportedLanguages.KOREAN_CORE), languages.getLanguageCoreMap().get(2066));
        assertNull(languages.getLanguage("Elvish"));
        assertNull(languages.getLanguage(9999));

        // The Language saves itself here rather than going through a store instance, and the next
        // line reads it back from getInstance, so save() has to reach that shared instance.
        new Language("Esperanto", "Esperanto", new int[]{9001, 9002}, SupportedLanguages.ALPHA_CORE, "").save();
        assertEquals("Esperanto", SupportedLanguages.getInstance().getLanguage(9002).getEnglishName());
    }

    @Test
    public void savedLanguageIsKeptWhenTheStoreIsOpenedAgain() {
        // Two separate instances are built, so German can only be found by the second if
        // saveLanguage persisted it rather than holding it in memory.
        new SupportedLanguages(client).saveLanguage(
                new Language("German", "Deutsch (DE)", new int[]{263}, SupportedLanguages.ALPHA_CORE, ""));
        Language german = new SupportedLanguages(client).getLanguage("German");
        assertEquals("Deutsch (DE)", german.getDisplayName());
        assertEquals("", german.getHandwritingDatabase());
    }
}
