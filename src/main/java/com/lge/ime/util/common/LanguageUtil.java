/*
 * Turns a Language value into a display name by looking up a string resource ID in a static table
 * and resolving it through an Android Context. The table is filled once, in a static initializer,
 * when the class is first loaded; after that it is only read, by getTranslatedName. Many regional
 * variants share the resource of their base language, and languages stored with 0 get an empty
 * string instead of a resource lookup. Callers must tell three outcomes apart: null for a null
 * argument, an empty string for no name, and the resolved text otherwise.
 */
package com.lge.ime.util.common;

import android.content.Context;

import com.lge.ime.definition.Language;
import com.lge.ime.definition.R;

import java.util.EnumMap;

/**
 * Has only static members, so callers use getTranslatedName directly without creating an instance.
 */
public class LanguageUtil {
    // Maps each language to its display-name string resource; 0 means no translated name.
    private static final EnumMap LANGUAGE_MAP = new EnumMap(Language.class);
    /**
     * Returned in place of a name when a language has no resource, so every non-null context and
     * language pair gives a non-null result.
     */
    private static final String EMPTY_STRING = "";

    static {
        // Runs once at class load, before getTranslatedName can read the map. A value of 0 is the
        // marker that getTranslatedName checks to skip Context.getString; Android resource IDs are
        // non-zero, so 0 cannot clash with a real string.
        LANGUAGE_MAP.put(Language.Abkhazian, 0);
        LANGUAGE_MAP.put(Language.Afar, 0);
        LANGUAGE_MAP.put(Language.Afrikaans, 0);
        LANGUAGE_MAP.put(Language.Albanian, 0);
        // Entries holding an R.string ID are resolved at call time, so the name shown follows the
        // configuration of the Context passed in, not anything fixed when the class loaded.
        LANGUAGE_MAP.put(Language.Amharic, R.string.sp_Amharic_NORMAL);
        LANGUAGE_MAP.put(Language.Arabic, R.string.sp_Arabic_NORMAL);
        // The Arabic regional variants below all map to the same resource as Arabic, so, for
        // example, ArabicEgypt and ArabicYemen give identical text; a Language constant with no
        // put here yields an empty name.
        LANGUAGE_MAP.put(Language.ArabicAlgeria, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicBahrain, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicEgypt, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicIraq, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicIsrael, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicJordan, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicKuwait, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicLabanon, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicLibya, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicMorocco, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicOman, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicQatar, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicSaudiArabia, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicSyria, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicTunisia, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicUnitedArabEmirates, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.ArabicYemen, R.string.sp_Arabic_NORMAL);
        LANGUAGE_MAP.put(Language.Armenian, R.string.sp_Armenian_NORMAL);
        LANGUAGE_MAP.put(Language.Assamese, 0);
        LANGUAGE_MAP.put(Language.Aymara, 0);
        LANGUAGE_MAP.put(Language.Azerbaijani, R.string.sp_Azerbaijani_NORMAL);
        LANGUAGE_MAP.put(Language.Bashkir, 0);
        LANGUAGE_MAP.put(Language.Basque, R.string.sp_Basque_NORMAL);
        LANGUAGE_MAP.put(Language.Belarusian, 0);
        LANGUAGE_MAP.put(Language.Bengali, R.string.sp_Bengali_NORMAL);
        LANGUAGE_MAP.put(Language.Bhutani, 0);
        LANGUAGE_MAP.put(Language.Bihari, 0);
        LANGUAGE_MAP.put(Language.Bislama, 0);
        LANGUAGE_MAP.put(Language.Bosnian, R.string.sp_Bosnian_NORMAL);
        LANGUAGE_MAP.put(Language.Breton, 0);
        LANGUAGE_MAP.put(Language.Bulgarian, R.string.sp_Bulgarian_NORMAL);
        LANGUAGE_MAP.put(Language.Burmese, R.string.sp_Burmese_NORMAL);
        // BurmeseZawgyi reuses the Burmese resource, so both give one name and cannot be told
        // apart by this method's output.
        LANGUAGE_MAP.put(Language.BurmeseZawgyi, R.string.sp_Burmese_NORMAL);
        LANGUAGE_MAP.put(Language.Catalan, R.string.sp_Catalan_NORMAL);
        LANGUAGE_MAP.put(Language.Cebuano, 0);
        // Chinese entries split across three resources: Chinese, ChineseSimplified and
        // ChineseSingapore share the simplified name, ChineseHongkong has its own HK resource, and
        // ChineseTraditional uses the TW one.
        LANGUAGE_MAP.put(Language.Chinese, R.string.sp_Simplified_Chinese_NORMAL);
        LANGUAGE_MAP.put(Language.ChineseHongkong, R.string.sp_Traditional_Chinese_HK_NORMAL);
        LANGUAGE_MAP.put(Language.ChineseSimplified, R.string.sp_Simplified_Chinese_NORMAL);
        LANGUAGE_MAP.put(Language.ChineseSingapore, R.string.sp_Simplified_Chinese_NORMAL);
        LANGUAGE_MAP.put(Language.ChineseTraditional, R.string.sp_Traditional_Chinese_TW_NORMAL);
        LANGUAGE_MAP.put(Language.Corsican, 0);
        LANGUAGE_MAP.put(Language.Croatian, R.string.sp_Croatian_NORMAL);
        LANGUAGE_MAP.put(Language.Czech, R.string.sp_Czech_NORMAL);
        // CzechSlovak takes the Czech name, while SlovakCzech further down takes the Slovak name;
        // in each pair the leading language picks the resource.
        LANGUAGE_MAP.put(Language.CzechSlovak, R.string.sp_Czech_NORMAL);
        LANGUAGE_MAP.put(Language.Danish, R.string.sp_Danish_NORMAL);
        LANGUAGE_MAP.put(Language.Dari, 0);
        LANGUAGE_MAP.put(Language.Dutch, R.string.sp_Dutch_NORMAL);
        LANGUAGE_MAP.put(Language.DutchBelgium, R.string.sp_Dutch_NORMAL);
        LANGUAGE_MAP.put(Language.English, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.EnglishAustralia, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.EnglishAustria, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.EnglishFrench, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.EnglishCanada, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.EnglishBritain, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.EnglishIndia, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.EnglishIreland, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.EnglishMalta, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.EnglishNewZealand, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.EnglishPholippines, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.EnglishSingapore, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.EnglishSouthAfrica, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.EnglishUs, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.EnglishZimbabwe, R.string.sp_English_NORMAL);
        LANGUAGE_MAP.put(Language.Esperanto, 0);
        LANGUAGE_MAP.put(Language.Estonian, R.string.sp_Estonian_NORMAL);
        LANGUAGE_MAP.put(Language.Faeroese, 0);
        LANGUAGE_MAP.put(Language.Farsi, R.string.sp_Farsi_NORMAL);
        LANGUAGE_MAP.put(Language.Fiji, 0);
        LANGUAGE_MAP.put(Language.Finnish, R.string.sp_Finnish_NORMAL);
        LANGUAGE_MAP.put(Language.French, R.string.sp_French_NORMAL);
        LANGUAGE_MAP.put(Language.FrenchBelgium, R.string.sp_French_NORMAL);
        LANGUAGE_MAP.put(Language.FrenchCanada, R.string.sp_French_NORMAL);
        LANGUAGE_MAP.put(Language.FrenchLuxembourg, R.string.sp_French_NORMAL);
        LANGUAGE_MAP.put(Language.FrenchSwitzerland, R.string.sp_French_NORMAL);
        LANGUAGE_MAP.put(Language.Galician, R.string.sp_Galician_NORMAL);
        LANGUAGE_MAP.put(Language.Georgian, R.string.sp_Georgian_NORMAL);
        LANGUAGE_MAP.put(Language.German, R.string.sp_German_NORMAL);
        LANGUAGE_MAP.put(Language.GermanAustria, R.string.sp_German_NORMAL);
        LANGUAGE_MAP.put(Language.GermanSwitzerland, R.string.sp_German_NORMAL);
        LANGUAGE_MAP.put(Language.GermanLiechtenstein, R.string.sp_German_NORMAL);
        LANGUAGE_MAP.put(Language.GermanLuxembourg, R.string.sp_German_NORMAL);
        LANGUAGE_MAP.put(Language.Greek, R.string.sp_Greek_NORMAL);
        // GreekEnglish and GreekCyprus give plain Greek text, like the other regional variants in
        // this table.
        LANGUAGE_MAP.put(Language.GreekEnglish, R.string.sp_Greek_NORMAL);
        LANGUAGE_MAP.put(Language.GreekCyprus, R.string.sp_Greek_NORMAL);
        LANGUAGE_MAP.put(Language.Greenlandic, 0);
        LANGUAGE_MAP.put(Language.Gujarati, R.string.sp_Gujarati_NORMAL);
        LANGUAGE_MAP.put(Language.Hausa, 0);
        LANGUAGE_MAP.put(Language.Hawaiian, 0);
        LANGUAGE_MAP.put(Language.Hebrew, R.string.sp_Hebrew_NORMAL);
        LANGUAGE_MAP.put(Language.Hindi, R.string.sp_Hindi_NORMAL);
        // Hinglish and, further down, Spanglish are stored as 0, so these mixed forms yield an
        // empty string rather than the Hindi, English or Spanish name.
        LANGUAGE_MAP.put(Language.Hinglish, 0);
        LANGUAGE_MAP.put(Language.Hungarian, R.string.sp_Hungarian_NORMAL);
        LANGUAGE_MAP.put(Language.Icelandic, R.string.sp_Icelandic_NORMAL);
        LANGUAGE_MAP.put(Language.Igbo, 0);
        LANGUAGE_MAP.put(Language.Indonesian, R.string.sp_Indonesian_NORMAL);
        LANGUAGE_MAP.put(Language.Interlingua, 0);
        LANGUAGE_MAP.put(Language.Interlingue, 0);
        LANGUAGE_MAP.put(Language.Inuktitut, 0);
        LANGUAGE_MAP.put(Language.Inupiak, 0);
        LANGUAGE_MAP.put(Language.Irish, 0);
        LANGUAGE_MAP.put(Language.Italian, R.string.sp_Italian_NORMAL);
        LANGUAGE_MAP.put(Language.ItalianSwitzerland, R.string.sp_Italian_NORMAL);
        LANGUAGE_MAP.put(Language.Japanese, R.string.sp_Japanese_NORMAL);
        LANGUAGE_MAP.put(Language.Kannada, R.string.sp_Kannada_NORMAL);
        LANGUAGE_MAP.put(Language.Kashmiri, 0);
        LANGUAGE_MAP.put(Language.Kazakh, R.string.sp_Kazakh_NORMAL);
        LANGUAGE_MAP.put(Language.Khmer, R.string.sp_Khmer_NORMAL);
        LANGUAGE_MAP.put(Language.Kirghiz, 0);
        LANGUAGE_MAP.put(Language.Kirundi, 0);
        LANGUAGE_MAP.put(Language.Kiyarwanda, 0);
        LANGUAGE_MAP.put(Language.Korean, R.string.sp_Korean_NORMAL);
        LANGUAGE_MAP.put(Language.Kurdish, R.string.sp_Kurdish_NORMAL);
        LANGUAGE_MAP.put(Language.Lao, 0);
        LANGUAGE_MAP.put(Language.Latin, 0);
        LANGUAGE_MAP.put(Language.Latvian, R.string.sp_Latvian_NORMAL);
        LANGUAGE_MAP.put(Language.Lingala, 0);
        LANGUAGE_MAP.put(Language.Lithuanian, R.string.sp_Lithuanian_NORMAL);
        LANGUAGE_MAP.put(Language.Macedonian, R.string.sp_Macedonian_NORMAL);
        LANGUAGE_MAP.put(Language.Malagasy, 0);
        LANGUAGE_MAP.put(Language.Malay, R.string.sp_Malay_NORMAL);
        LANGUAGE_MAP.put(Language.Malayalam, R.string.sp_Malayalam_NORMAL);
        LANGUAGE_MAP.put(Language.Maltese, 0);
        LANGUAGE_MAP.put(Language.Maori, 0);
        LANGUAGE_MAP.put(Language.Marathi, R.string.sp_Marathi_NORMAL);
        LANGUAGE_MAP.put(Language.Moldavian, 0);
        LANGUAGE_MAP.put(Language.Mongolian, R.string.sp_Mongolian_NORMAL);
        // MongolianMongolian is 0 while Mongolian has a resource, so the two give different
        // results: a name for Mongolian and an empty string for this one.
        LANGUAGE_MAP.put(Language.MongolianMongolian, 0);
        LANGUAGE_MAP.put(Language.Nauru, 0);
        LANGUAGE_MAP.put(Language.Navajo, 0);
        LANGUAGE_MAP.put(Language.Nepali, R.string.sp_Nepali_NORMAL);
        LANGUAGE_MAP.put(Language.Norwegian, R.string.sp_Norwegian_NORMAL);
        LANGUAGE_MAP.put(Language.Occitan, 0);
        LANGUAGE_MAP.put(Language.Oriya, 0);
        LANGUAGE_MAP.put(Language.Oromo, 0);
        LANGUAGE_MAP.put(Language.Pashto, 0);
        LANGUAGE_MAP.put(Language.Polish, R.string.sp_Polish_NORMAL);
        LANGUAGE_MAP.put(Language.Portuguese, R.string.sp_Portuguese_NORMAL);
        LANGUAGE_MAP.put(Language.PortugueseBrazil, R.string.sp_Portuguese_NORMAL);
        LANGUAGE_MAP.put(Language.Punjabi, R.string.sp_Punjabi_NORMAL);
        LANGUAGE_MAP.put(Language.Quechua, 0);
        LANGUAGE_MAP.put(Language.RhaetoRomance, 0);
        LANGUAGE_MAP.put(Language.Romanian, R.string.sp_Romanian_NORMAL);
        LANGUAGE_MAP.put(Language.Russian, R.string.sp_Russian_NORMAL);
        LANGUAGE_MAP.put(Language.Sami, 0);
        LANGUAGE_MAP.put(Language.Samoan, 0);
        LANGUAGE_MAP.put(Language.Sangho, 0);
        LANGUAGE_MAP.put(Language.Sanskrit, 0);
        LANGUAGE_MAP.put(Language.ScotsGaelic, 0);
        // Plain Serbian maps to the Latin-script resource, while SerbianCyrillic and the regional
        // Serbian variants below all use sp_Serbian_NORMAL; changing one group does not affect the
        // other.
        LANGUAGE_MAP.put(Language.Serbian, R.string.sp_Serbian_Latin_NORMAL);
        LANGUAGE_MAP.put(Language.SerbianCyrillic, R.string.sp_Serbian_NORMAL);
        LANGUAGE_MAP.put(Language.SerbianBosniaHerzegovina, R.string.sp_Serbian_NORMAL);
        LANGUAGE_MAP.put(Language.SerbianMontenegro, R.string.sp_Serbian_NORMAL);
        LANGUAGE_MAP.put(Language.SerbianSerbiaMontenegro, R.string.sp_Serbian_NORMAL);
        // SerboCroatian and its Cyrillic form get no name, unlike Serbian and Croatian, which each
        // have a resource.
        LANGUAGE_MAP.put(Language.SerboCroatian, 0);
        LANGUAGE_MAP.put(Language.SerboCroatianCyrillic, 0);
        LANGUAGE_MAP.put(Language.Sesotho, 0);
        LANGUAGE_MAP.put(Language.Setswana, 0);
        LANGUAGE_MAP.put(Language.Shona, 0);
        LANGUAGE_MAP.put(Language.Sindhi, 0);
        LANGUAGE_MAP.put(Language.Sinhala, R.string.sp_Sinhala_NORMAL);
        LANGUAGE_MAP.put(Language.Siswati, 0);
        LANGUAGE_MAP.put(Language.Slovak, R.string.sp_Slovak_NORMAL);
        LANGUAGE_MAP.put(Language.SlovakCzech, R.string.sp_Slovak_NORMAL);
        LANGUAGE_MAP.put(Language.Slovenian, R.string.sp_Slovenian_NORMAL);
        LANGUAGE_MAP.put(Language.Somali, 0);
        LANGUAGE_MAP.put(Language.Sorbian, 0);
        LANGUAGE_MAP.put(Language.Spanglish, 0);
        // Spanish and each of its regional variants below share one resource, so the region never
        // shows in the returned name.
        LANGUAGE_MAP.put(Language.Spanish, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishArgentina, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishBolivia, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishChile, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishColombia, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishCostaRica, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishDominicanRepublic, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishEcuador, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishElSalvador, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishGuatemala, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishHonduras, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishMexico, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishNicaragua, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishPanama, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishParaguay, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishPeru, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishPuertoRico, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishUs, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishUruguay, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.SpanishVenezuela, R.string.sp_Spanish_NORMAL);
        LANGUAGE_MAP.put(Language.Sudanese, 0);
        LANGUAGE_MAP.put(Language.Sundanese, 0);
        LANGUAGE_MAP.put(Language.Sutu, 0);
        LANGUAGE_MAP.put(Language.Swahili, R.string.sp_Swahili_NORMAL);
        LANGUAGE_MAP.put(Language.Swedish, R.string.sp_Swedish_NORMAL);
        LANGUAGE_MAP.put(Language.Tagalog, 0);
        LANGUAGE_MAP.put(Language.Tahitian, 0);
        LANGUAGE_MAP.put(Language.Tajik, 0);
        LANGUAGE_MAP.put(Language.Tamazight, 0);
        LANGUAGE_MAP.put(Language.Tamil, R.string.sp_Tamil_NORMAL);
        LANGUAGE_MAP.put(Language.Tatar, 0);
        // TatarLatin stays at 0 like Tatar, whereas UzbekLatin further down shares the Uzbek
        // resource.
        LANGUAGE_MAP.put(Language.TatarLatin, 0);
        LANGUAGE_MAP.put(Language.Telugu, R.string.sp_Telugu_NORMAL);
        LANGUAGE_MAP.put(Language.Thai, R.string.sp_Thai_NORMAL);
        LANGUAGE_MAP.put(Language.Tibetan, 0);
        LANGUAGE_MAP.put(Language.Tigrinya, 0);
        LANGUAGE_MAP.put(Language.Tonga, 0);
        LANGUAGE_MAP.put(Language.Tsonga, 0);
        LANGUAGE_MAP.put(Language.Tswana, 0);
        LANGUAGE_MAP.put(Language.Turkish, R.string.sp_Turkish_NORMAL);
        LANGUAGE_MAP.put(Language.Turkmen, 0);
        LANGUAGE_MAP.put(Language.TurkmenCyrillic, 0);
        LANGUAGE_MAP.put(Language.Twi, 0);
        // Resource names do not always repeat the constant: Ukrainian uses sp_Ukraine_NORMAL and
        // Zulu uses sp_IsiZulu_NORMAL, so check the R.string name here before editing a string
        // file.
        LANGUAGE_MAP.put(Language.Ukrainian, R.string.sp_Ukraine_NORMAL);
        LANGUAGE_MAP.put(Language.Urdu, R.string.sp_Urdu_NORMAL);
        LANGUAGE_MAP.put(Language.Uyghur, 0);
        LANGUAGE_MAP.put(Language.Uzbek, R.string.sp_Uzbek_NORMAL);
        LANGUAGE_MAP.put(Language.UzbekLatin, R.string.sp_Uzbek_NORMAL);
        LANGUAGE_MAP.put(Language.Venda, 0);
        LANGUAGE_MAP.put(Language.Vietnamese, R.string.sp_Vietnamese_NORMAL);
        LANGUAGE_MAP.put(Language.Volapuk, 0);
        LANGUAGE_MAP.put(Language.Welsh, 0);
        LANGUAGE_MAP.put(Language.Wolof, 0);
        LANGUAGE_MAP.put(Language.Xhosa, 0);
        LANGUAGE_MAP.put(Language.Yiddish, 0);
        LANGUAGE_MAP.put(Language.Yoruba, 0);
        LANGUAGE_MAP.put(Language.Zhuang, 0);
        // A Language constant with no put in this block reads back as null from the map, which
        // getTranslatedName treats the same as 0.
        LANGUAGE_MAP.put(Language.Zulu, R.string.sp_IsiZulu_NORMAL);
    }

    /**
     * Resolves the display name of language using context. Example: Language.SpanishMexico finds
     * sp_Spanish_NORMAL and returns the same text as Language.Spanish; Language.Welsh finds 0 and
     * returns an empty string; a null context returns null without touching the map.
     */
    public static String getTranslatedName(Context context, Language language) {
        // Stays null when either argument is null, so null is returned only in that case.
        String name = null;
        // Checking context first keeps context.getString from being called on a null reference,
        // and checking language keeps a null key away from the map lookup.
        if (context != null && language != null) {
            // The map is raw, so values come back as Object and are cast; every value stored in
            // the static block is an autoboxed int, so the cast to Integer holds for stored keys.
            Integer resId = (Integer) LANGUAGE_MAP.get(language);
            // A null here means the language was never put in the map; it is handled like an
            // explicit 0, so both yield EMPTY_STRING instead of calling getString with an ID of 0.
            if (resId == null || resId == 0) {
                name = EMPTY_STRING;
            } else {
                // Looks up the text through the resources of the given Context, so the result
                // depends on that Context's configuration; an ID with no matching resource makes
                // getString throw Resources.NotFoundException.
                name = context.getString(resId);
            }
        }
        // Callers that only test isEmpty must check for null first, since a null argument reaches
        // this line with name still null.
        return name;
    }
}
