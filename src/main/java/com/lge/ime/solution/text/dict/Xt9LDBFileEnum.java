/*
 * Maps each selectable dictionary to the relative path of its preloaded .ldb file, taken from the
 * string constants in Xt9LDBFileNames, with ET9None meaning no file at all. A caller picks a
 * constant and reads its path through getPath().
 */
package com.lge.ime.solution.text.dict;

/**
 * Constants follow the same order as the path constants in Xt9LDBFileNames, and ET9None sits at
 * ordinal 0, so inserting an entry shifts every later ordinal() and values() position.
 */
public enum Xt9LDBFileEnum {
    /**
     * The only entry whose path is null, so code that uses getPath() must test for null before
     * treating the result as a file name.
     */
    ET9None(null),
    ET9Arabic(Xt9LDBFileNames.ARABIC),
    ET9Bulgarian(Xt9LDBFileNames.BULGARIAN),
    ET9Catalan(Xt9LDBFileNames.CATALAN),
    ET9ChineseSimp(Xt9LDBFileNames.CHINESE_SIMPLIFIED),
    ET9ChineseSimpTrace(Xt9LDBFileNames.CHINESE_SIMPLIFIED_TRACE),
    ET9ChineseTrad(Xt9LDBFileNames.CHINESE_TRADITIONAL),
    ET9ChineseTradTrace(Xt9LDBFileNames.CHINESE_TRADITIONAL_TRACE),
    ET9ChineseTradBPMFTrace(Xt9LDBFileNames.CHINESE_TRADITIONAL_TRACE_BPMF),
    ET9ChineseHK(Xt9LDBFileNames.CHINESE_HONGKONG),
    ET9ChineseHKTrace(Xt9LDBFileNames.CHINESE_HONGKONG_TRACE),
    ET9Czech(Xt9LDBFileNames.CZECH),
    ET9Danish(Xt9LDBFileNames.DANISH),
    ET9German(Xt9LDBFileNames.GERMAN),
    ET9Greek(Xt9LDBFileNames.GREEK),
    ET9English(Xt9LDBFileNames.ENGLISH),
    ET9Spanish(Xt9LDBFileNames.SPANISH),
    ET9Finnish(Xt9LDBFileNames.FINNISH),
    ET9French(Xt9LDBFileNames.FRENCH),
    ET9Hebrew(Xt9LDBFileNames.HEBREW),
    ET9Hungarian(Xt9LDBFileNames.HUNGARIAN),
    ET9Icelandic(Xt9LDBFileNames.ICELANDIC),
    ET9Italian(Xt9LDBFileNames.ITALIAN),
    ET9Korean(Xt9LDBFileNames.KOREAN),
    ET9Dutch(Xt9LDBFileNames.DUTCH),
    ET9Norwegian(Xt9LDBFileNames.NORWEGIAN),
    ET9Polish(Xt9LDBFileNames.POLISH),
    ET9Portuguese(Xt9LDBFileNames.PORTUGUESE),
    ET9Romanian(Xt9LDBFileNames.ROMANIAN),
    ET9Russian(Xt9LDBFileNames.RUSSIAN),
    /**
     * ET9Slovak reads SLOVAK_CZECH, which is a different file from the CZECH constant used by
     * ET9Czech above.
     */
    ET9Slovak(Xt9LDBFileNames.SLOVAK_CZECH),
    ET9Swedish(Xt9LDBFileNames.SWEDISH),
    ET9Thai(Xt9LDBFileNames.THAI),
    ET9Turkish(Xt9LDBFileNames.TURKISH),
    ET9Urdu(Xt9LDBFileNames.URDU),
    ET9Indonesian(Xt9LDBFileNames.INDONESIAN),
    ET9Ukrainian(Xt9LDBFileNames.UKRAINIAN),
    ET9Slovenian(Xt9LDBFileNames.SLOVENIAN),
    ET9Estonian(Xt9LDBFileNames.ESTONIAN),
    ET9Latvian(Xt9LDBFileNames.LATVIAN),
    ET9Lithuanian(Xt9LDBFileNames.LITHUANIAN),
    ET9Farsi(Xt9LDBFileNames.FARSI),
    ET9Vietnamese(Xt9LDBFileNames.VIETNAMESE),
    ET9Khmer(Xt9LDBFileNames.KHMER),
    ET9Basque(Xt9LDBFileNames.BASQUE),
    ET9Macedonian(Xt9LDBFileNames.MACEDONIAN),
    ET9Zulu(Xt9LDBFileNames.ZULU),
    ET9Hindi(Xt9LDBFileNames.HINDI),
    ET9Malay(Xt9LDBFileNames.MALAY),
    ET9Swahili(Xt9LDBFileNames.SWAHILI),
    ET9Azerbaijani(Xt9LDBFileNames.AZERBAIJANI),
    ET9Bengali(Xt9LDBFileNames.BENGALI),
    ET9Galician(Xt9LDBFileNames.GALICIAN),
    ET9Gujarati(Xt9LDBFileNames.GUJARATI),
    ET9Croatian(Xt9LDBFileNames.CROATIAN),
    ET9Armenian(Xt9LDBFileNames.ARMENIAN),
    ET9Georgian(Xt9LDBFileNames.GEORGIAN),
    ET9Kazakh(Xt9LDBFileNames.KAZAKH),
    ET9Kannada(Xt9LDBFileNames.KANNADA),
    ET9Malayalam(Xt9LDBFileNames.MALAYALAM),
    ET9Mongolian(Xt9LDBFileNames.MONGOLIAN),
    ET9Marathi(Xt9LDBFileNames.MARATHI),
    ET9Burmese(Xt9LDBFileNames.BURMESE),
    ET9Nepali(Xt9LDBFileNames.NEPALI),
    ET9Punjabi(Xt9LDBFileNames.PUNJABI),
    ET9Sinhala(Xt9LDBFileNames.SINHALA),
    ET9Serbian(Xt9LDBFileNames.SERBIAN),
    ET9Tamil(Xt9LDBFileNames.TAMIL),
    ET9Telugu(Xt9LDBFileNames.TELUGU),
    ET9UzbekLatin(Xt9LDBFileNames.UZBEKLATIN),
    ET9Bosnian(Xt9LDBFileNames.BOSNIAN),
    /**
     * Second Korean entry: ET9Korean and this one resolve to two different files, KOREAN and
     * KOREAN_CJI.
     */
    ET9ChunJiIn(Xt9LDBFileNames.KOREAN_CJI);

    /**
     * Assigned once in the constructor and never changed, so each constant always reports the same
     * path.
     */
    private final String mPreloadLdbPath;

    Xt9LDBFileEnum(String path) {
        mPreloadLdbPath = path;
    }

    /**
     * Returns the stored path unchanged: a relative string starting with ldb/, or null for
     * ET9None.
     */
    public String getPath() {
        return mPreloadLdbPath;
    }
}
