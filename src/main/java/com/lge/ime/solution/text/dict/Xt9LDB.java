/*
 * Ties each Xt9Language entry to an optional app Language and to an optional dictionary file path
 * under "ldb/", and works out the integer database id for that entry. Each constant holds four
 * final values: an Xt9Language, a secondary id that is 0 unless given, a Language and a path. When
 * the class loads, a static block puts every constant whose Language is not null into an EnumMap,
 * so get(Language) can find the entry for an app language, falling back to that language's
 * representative language on a miss. getLdbId starts from the Xt9Language's LID and, for the
 * entries built with a non-zero secondary id, keeps only its low byte and ORs in that id. Entries
 * built with a null Language are never put in the map, so get never returns them; callers must
 * name those constants directly.
 */
package com.lge.ime.solution.text.dict;

import com.lge.ime.definition.Language;

import java.util.EnumMap;

/**
 * Constants follow one of three shapes: a language with both a Language and a path, built by the
 * three-argument constructor; a secondary dictionary (trace, BPMF trace, ChunJiIn) that shares an
 * Xt9Language with a primary entry but has its own numeric id, a null Language and its own path;
 * or a language with only an Xt9Language and nulls for both Language and path. ET9PLIDNone is the
 * one entry with all three values null. Declaration order matters only for the map fill below,
 * where a later constant with the same Language would replace an earlier one.
 */
public enum Xt9LDB {

    /**
     *    None
     */
    ET9PLIDNone               (null, null, null),
    /**
     *    Arabic
     */
    ET9PLIDArabic             (Xt9Language.Arabic,             Language.Arabic,            "ldb/LG_1100_r1-7_ARlsUN_xt9_2.ldb"),
    /**
     *    Bulgarian
     */
    ET9PLIDBulgarian          (Xt9Language.Bulgarian,          Language.Bulgarian,         "ldb/LG_1100_r1-4_BGlsUN_xt9_2.ldb"),
    /**
     *    Catalan
     */
    ET9PLIDCatalan            (Xt9Language.Catalan,            Language.Catalan,           "ldb/LG_1100_r1-7_CAlsUN_xt9_2.ldb"),
    /**
     *    Chinese (simplified script)
     */
    ET9PLIDChineseSimp        (Xt9Language.ChineseSimplified,  Language.ChineseSimplified, "ldb/LG_1100_r1-44-2-4_ZHsbUNps_GB18030_xt9_big.ldb"),
    /**
     *    Chinese (simplified script, trace)
     */
    ET9SLIDChineseSimpTrace   (Xt9Language.ChineseSimplified,  1280,                       null, "ldb/LG_1100_r1-34-2-4_ZHTrace_simp_GB13000_pinyin_big.ldb"),
    /**
     *    Chinese (traditional script)
     */
    ET9PLIDChineseTrad        (Xt9Language.ChineseTraditional, Language.ChineseTraditional,"ldb/LG_1100_r1-41-2-4_ZHtbUNps_Big5_bpmf_pinyin_CJ_xt9_big.ldb"),
    /**
     *    Chinese (traditional script, trace)
     */
    ET9PLIDChineseTradTrace   (Xt9Language.ChineseTraditional, 1280,                       null, "ldb/LG_1100_r1-32-2-4_ZHTrace_trad_Big5_pinyin_big.ldb"),
    /**
     *    Chinese (traditional script, BPMF trace)
     */
    ET9PLIDChineseTradBPMFTrace(Xt9Language.ChineseTraditional, 1536,                       null, "ldb/LG_1100_r1-32-2-4_ZHTrace_trad_Big5_BPMF_big.ldb"),
    /**
     *    Chinese HK
     */
    ET9PLIDChineseHK          (Xt9Language.ChineseHongkong,    Language.ChineseHongkong, "ldb/LG_1100_r1-42-2-4_ZHtbUNps_Big5HKSCS_bpmf_pinyin_CJ_xt9_big.ldb"),
    /**
     *    Chinese HK (trace)
     */
    ET9SLIDChineseHKTrace     (Xt9Language.ChineseHongkong,    1280,                       null, "ldb/LG_1100_r1-33-2-4_ZHTrace_trad_Big5HKSCS_pinyin_big.ldb"),
    /**
     *    Czech
     */
    ET9PLIDCzech              (Xt9Language.Czech,              Language.Czech,             "ldb/LG_1100_r1-4_CSlsUN_xt9_2.ldb"),
    /**
     *    Danish
     */
    ET9PLIDDanish             (Xt9Language.Danish,             Language.Danish,            "ldb/LG_1100_r1-8_DAusUN_xt9_2.ldb"),
    /**
     *    German
     */
    ET9PLIDGerman             (Xt9Language.German,             Language.German,            "ldb/LG_1100_r1-30_DEusUN_xt9_2.ldb"),
    /**
     *    Greek
     */
    ET9PLIDGreek              (Xt9Language.Greek,              Language.Greek,             "ldb/LG_1100_r1-8_ELusUN_xt9_2.ldb"),
    /**
     *    English
     */
    ET9PLIDEnglish            (Xt9Language.English,            Language.English,           "ldb/LG_1100_r1-58_ENubUN_xt9_ALM3.ldb"),
    /**
     *    Spanish
     */
    ET9PLIDSpanish            (Xt9Language.Spanish,            Language.Spanish,           "ldb/LG_1100_r1-35_ESusUN_xt9_2.ldb"),
    /**
     *    Finnish
     */
    ET9PLIDFinnish            (Xt9Language.Finnish,            Language.Finnish,           "ldb/LG_1100_r1-21_FIusUN_xt9_2.ldb"),
    /**
     *    French
     */
    ET9PLIDFrench             (Xt9Language.French,             Language.French,            "ldb/LG_1100_r1-41_FRusUN_xt9_2.ldb"),
    /**
     *    Hebrew
     */
    ET9PLIDHebrew             (Xt9Language.Hebrew,             Language.Hebrew,            "ldb/LG_1100_r1-4_HElsUN_xt9_2.ldb"),
    /**
     *    Hungarian
     */
    ET9PLIDHungarian          (Xt9Language.Hungarian,          Language.Hungarian,         "ldb/LG_1100_r1-2_HUlsUN_xt9_2.ldb"),
    /**
     *    Icelandic
     */
    ET9PLIDIcelandic          (Xt9Language.Icelandic,          Language.Icelandic,         "ldb/LG_1100_r1-4_ISlsUN_xt9_2.ldb"),
    /**
     *    Italian
     */
    ET9PLIDItalian            (Xt9Language.Italian,            Language.Italian,           "ldb/LG_1100_r1-33_ITusUN_xt9_2.ldb"),
    /**
     *    Korean
     */
    ET9PLIDKorean             (Xt9Language.Korean,             Language.Korean,            "ldb/LG_1100_r1-28_KOusUN_xt9_ALM3.ldb"),
    /**
     *    Dutch
     */
    ET9PLIDDutch              (Xt9Language.Dutch,              Language.Dutch,             "ldb/LG_1100_r1-10_NLusUN_xt9_2.ldb"),
    /**
     *    Norwegian
     */
    ET9PLIDNorwegian          (Xt9Language.Norwegian,          Language.Norwegian,         "ldb/LG_1100_r1-8_NOusUN_xt9_2.ldb"),
    /**
     *    Polish
     */
    ET9PLIDPolish             (Xt9Language.Polish,             Language.Polish,            "ldb/LG_1100_r1-7_PLusUN_xt9_2.ldb"),
    /**
     *    Portuguese
     */
    ET9PLIDPortuguese         (Xt9Language.Portuguese,         Language.Portuguese,        "ldb/LG_1100_r1-15_PTusUN_xt9_2.ldb"),
    /**
     *    Romanian
     */
    ET9PLIDRomanian           (Xt9Language.Romanian,           Language.Romanian,          "ldb/LG_1100_r1-4_ROlsUN_xt9_2.ldb"),
    /**
     *    Russian
     */
    ET9PLIDRussian            (Xt9Language.Russian,            Language.Russian,           "ldb/LG_1100_r1-8_RUusUN_xt9_2.ldb"),
    /**
     *    Slovak
     */
    ET9PLIDSlovak             (Xt9Language.Slovak,             Language.SlovakCzech,       "ldb/LG_1100_r1-4_SKlsUN_xt9_2.ldb"),
    /**
     *    Swedish
     */
    ET9PLIDSwedish            (Xt9Language.Swedish,            Language.Swedish,           "ldb/LG_1100_r1-11_SVusUN_xt9_2.ldb"),
    /**
     *    Thai
     */
    ET9PLIDThai               (Xt9Language.Thai,               Language.Thai,              "ldb/LG_1100_r1-8_THlsUN_xt9_2.ldb"),
    /**
     *    Turkish
     */
    ET9PLIDTurkish            (Xt9Language.Turkish,            Language.Turkish,           "ldb/LG_1100_r1-1_TRlsUN_xt9_2.ldb"),
    /**
     *    Urdu
     */
    ET9PLIDUrdu               (Xt9Language.Urdu,               Language.Urdu,              "ldb/LG_1100_r1-6_URlsUN_xt9_2.ldb"),
    /**
     *    Indonesian
     */
    ET9PLIDIndonesian         (Xt9Language.Indonesian,         Language.Indonesian,        "ldb/LG_1100_r1-5_IDlbUN_xt9_2.ldb"),
    /**
     *    Ukrainian
     */
    ET9PLIDUkrainian          (Xt9Language.Ukrainian,          Language.Ukrainian,         "ldb/LG_1100_r1-5_UKlsUN_xt9_2.ldb"),
    /**
     *    Slovenian
     */
    ET9PLIDSlovenian          (Xt9Language.Slovenian,          Language.Slovenian,         "ldb/LG_1100_r1-5_SLlsUN_xt9_2.ldb"),
    /**
     *    Estonian
     */
    ET9PLIDEstonian           (Xt9Language.Estonian,           Language.Estonian,          "ldb/LG_1100_r1-4_ETlsUN_xt9_2.ldb"),
    /**
     *    Latvian
     */
    ET9PLIDLatvian            (Xt9Language.Latvian,            Language.Latvian,           "ldb/LG_1100_r1-3_LVlsUN_xt9_2.ldb"),
    /**
     *    Lithuanian
     */
    ET9PLIDLithuanian         (Xt9Language.Lithuanian,         Language.Lithuanian,        "ldb/LG_1100_r1-3_LTlsUN_xt9_2.ldb"),
    /**
     *    Farsi
     */
    ET9PLIDFarsi              (Xt9Language.Farsi,              Language.Farsi,             "ldb/LG_1100_r1-5_FAlsUN_xt9_2.ldb"),
    /**
     *    Vietnamese
     */
    ET9PLIDVietnamese         (Xt9Language.Vietnamese,         Language.Vietnamese,        "ldb/LG_1100_r1-6_VIlsUN_xt9_2.ldb"),
    /**
     *    Khmer
     */
    ET9PLIDKhmer              (Xt9Language.Khmer,              Language.Khmer,             "ldb/LG_1100_r1-3_KMlsUN_xt9_2.ldb"),
    /**
     *    Basque
     */
    ET9PLIDBasque             (Xt9Language.Basque,             Language.Basque,            "ldb/LG_1100_r1-3_EUlsUN_xt9_2.ldb"),
    /**
     *    Macedonian
     */
    ET9PLIDMacedonian         (Xt9Language.Macedonian,         Language.Macedonian,        "ldb/LG_1100_r1-2_MKlsUN_xt9_2.ldb"),
    /**
     *    Zulu
     */
    ET9PLIDZulu               (Xt9Language.Zulu,               Language.Zulu,              "ldb/LG_1100_r1-3_ZUlbUN_xt9_2.ldb"),
    /**
     *    Hindi
     */
    ET9PLIDHindi              (Xt9Language.Hindi,              Language.Hindi,             "ldb/LG_1100_r1-9_HIlsUN_xt9_2.ldb"),
    /**
     *    Malay
     */
    ET9PLIDMalay              (Xt9Language.Malay,              Language.Malay,             "ldb/LG_1100_r1-4_MSlbUN_xt9_2.ldb"),
    /**
     *    Swahili
     */
    ET9PLIDSwahili            (Xt9Language.Swahili,            Language.Swahili,           "ldb/LG_1100_r1-3_SWlbUN_xt9_2.ldb"),
    /**
     *    Azerbaijani
     */
    ET9PLIDAzerbaijani        (Xt9Language.Azerbaijani,        Language.Azerbaijani,       "ldb/LG_1100_r1-3_AZlsUN_xt9_2.ldb"),
    /**
     *    Bengali
     */
    ET9PLIDBengali            (Xt9Language.Bengali,            Language.Bengali,           "ldb/LG_1100_r1-3_BNlsUN_xt9_2.ldb"),
    /**
     *    Galician
     */
    ET9PLIDGalician           (Xt9Language.Galician,           Language.Galician,          "ldb/LG_1100_r1-4_GLlsUN_xt9_2.ldb"),
    /**
     *    Gujarati
     */
    ET9PLIDGujarati           (Xt9Language.Gujarati,           Language.Gujarati,          "ldb/LG_1100_r1-5_GUlsUN_xt9_2.ldb"),
    /**
     *    Croatian
     */
    ET9PLIDCroatian           (Xt9Language.Croatian,           Language.Croatian,          "ldb/LG_1100_r1-4_HRlsUN_xt9_2.ldb"),
    /**
     *    Armenian
     */
    ET9PLIDArmenian           (Xt9Language.Armenian,           Language.Armenian,          "ldb/LG_1100_r1-3_HYlsUN_xt9_2.ldb"),
    /**
     *    Georgian
     */
    ET9PLIDGeorgian           (Xt9Language.Georgian,           Language.Georgian,          "ldb/LG_1100_r1-4_KAlsUN_xt9_2.ldb"),
    /**
     *    Kazakh
     */
    ET9PLIDKazakh             (Xt9Language.Kazakh,             Language.Kazakh,            "ldb/LG_1100_r1-3_KKlsUN_xt9_2.ldb"),
    /**
     *    Kannada
     */
    ET9PLIDKannada            (Xt9Language.Kannada,            Language.Kannada,           "ldb/LG_1100_r1-3_KNlsUN_xt9_2.ldb"),
    /**
     *    Malayalam
     */
    ET9PLIDMalayalam          (Xt9Language.Malayalam,          Language.Malayalam,         "ldb/LG_1100_r1-6_MLlsUN_xt9_2.ldb"),
    /**
     *    Mongolian
     */
    ET9PLIDMongolian          (Xt9Language.Mongolian,          Language.Mongolian,         "ldb/LG_1100_r1-3_MNlsUN_xt9_2.ldb"),
    /**
     *    Marathi
     */
    ET9PLIDMarathi            (Xt9Language.Marathi,            Language.Marathi,           "ldb/LG_1100_r1-5_MRlsUN_xt9_2.ldb"),
    /**
     *    Burmese
     */
    ET9PLIDBurmese            (Xt9Language.Burmese,            Language.Burmese,           "ldb/LG_1100_r1-4_MYlsUN_xt9_2.ldb"),
    /**
     *    Nepali
     */
    ET9PLIDNepali             (Xt9Language.Nepali,             Language.Nepali,            "ldb/LG_1100_r1-3_NElsUN_xt9_2.ldb"),
    /**
     *    Punjabi
     */
    ET9PLIDPunjabi            (Xt9Language.Punjabi,            Language.Punjabi,           "ldb/LG_1100_r1-3_PAlsUN_xt9_2.ldb"),
    /**
     *    Sinhala
     */
    ET9PLIDSinhala            (Xt9Language.Sinhala,            Language.Sinhala,           "ldb/LG_1100_r1-2_SIlsUNAlternate_xt9_2.ldb"),
    /**
     *    Serbian
     */
    ET9PLIDSerbian            (Xt9Language.Serbian,            Language.Serbian,           "ldb/LG_1100_r1-4_SRlsUN_xt9_2.ldb"),
    /**
     *    Tamil
     */
    ET9PLIDTamil              (Xt9Language.Tamil,              Language.Tamil,             "ldb/LG_1100_r1-4_TAlsUN_xt9_2.ldb"),
    /**
     *    Telugu
     */
    ET9PLIDTelugu             (Xt9Language.Telugu,             Language.Telugu,            "ldb/LG_1100_r1-3_TElsUN_xt9_2.ldb"),
    /**
     *    Uzbek (Latin)
     */
    ET9PLIDUzbekLatin         (Xt9Language.UzbekLatin,         Language.UzbekLatin,        "ldb/LG_1100_r1-3_UZlsUNlatin_xt9_2.ldb"),
    /**
     *    Bosnian
     */
    ET9PLIDBosnian            (Xt9Language.Bosnian,            Language.Bosnian,           "ldb/LG_1100_r1-7_BSlsUN_xt9_2.ldb"),
    /**
     *    Korean ChunJiIn
     */
    ET9SLIDChunJiIn           (Xt9Language.Korean,             1792,                       null, "ldb/LG_1100_r1-27_KOusUN_xt9_CJI_ALM3.ldb"),
    /**
     *    Japanese
     */
    ET9PLIDJapanese           (Xt9Language.Japanese,           null,                       null),
    /**
     *    Sutu
     */
    ET9PLIDSutu               (Xt9Language.Sutu,               null,                       null),
    /**
     *    Xhosa
     */
    ET9PLIDXhosa              (Xt9Language.Xhosa,              null,                       null),
    /**
     *    Afrikaans
     */
    ET9PLIDAfrikaans          (Xt9Language.Afrikaans,          null,                       null),
    /**
     *    Welsh
     */
    ET9PLIDWelsh              (Xt9Language.Welsh,              null,                       null),
    /**
     *    Bhutani
     */
    ET9PLIDBhutani            (Xt9Language.Bhutani,            null,                       null),
    /**
     *    Irish
     */
    ET9PLIDIrish              (Xt9Language.Irish,              null,                       null),
    /**
     *    Hausa
     */
    ET9PLIDHausa              (Xt9Language.Hausa,              null,                       null),
    /**
     *    Lingala
     */
    ET9PLIDLingala            (Xt9Language.Lingala,            null,                       null),
    /**
     *    Malagasy
     */
    ET9PLIDMalagasy           (Xt9Language.Malagasy,           null,                       null),
    /**
     *    Oriya
     */
    ET9PLIDOriya              (Xt9Language.Oriya,              null,                       null),
    /**
     *    Pashto
     */
    ET9PLIDPashto             (Xt9Language.Pashto,             null,                       null),
    /**
     *    Sesotho
     */
    ET9PLIDSesotho            (Xt9Language.Sesotho,            null,                       null),
    /**
     *    Tajik
     */
    ET9PLIDTajik              (Xt9Language.Tajik,              null,                       null),
    /**
     *    Turkmen
     */
    ET9PLIDTurkmen            (Xt9Language.Turkmen,            null,                       null),
    /**
     *    Tagalog
     */
    ET9PLIDTagalog            (Xt9Language.Tagalog,            null,                       null),
    /**
     *    Yoruba
     */
    ET9PLIDYoruba             (Xt9Language.Yoruba,             null,                       null),
    /**
     *    Igbo
     */
    ET9PLIDIgbo               (Xt9Language.Igbo,               null,                       null),
    /**
     *    Sundanese
     */
    ET9PLIDSundanese          (Xt9Language.Sundanese,          null,                       null),
    /**
     *    Uzbek
     */
    ET9PLIDUzbek              (Xt9Language.Uzbek,              null,                       null),
    /**
     *    Albanian
     */
    ET9PLIDAlbanian           (Xt9Language.Albanian,           null,                       null),
    /**
     *    Amharic
     */
    ET9PLIDAmharic            (Xt9Language.Amharic,            null,                       null),
    /**
     *    Belarusian
     */
    ET9PLIDBelarusian         (Xt9Language.Belarusian,         null,                       null),
    /**
     *    Burmese Zawgyi
     */
    ET9PLIDBurmeseZawgyi      (Xt9Language.BurmeseZawgyi,      null,                       null),
    /**
     *    Rhaeto-Romance
     */
    ET9PLIDRhaetoRomance      (Xt9Language.RhaetoRomance,      null,                       null),
    /**
     *    Serbocroatian
     */
    ET9PLIDSerboCroatian      (Xt9Language.SerboCroatian,      null,                       null),
    /**
     *    Maori
     */
    ET9PLIDMaori              (Xt9Language.Maori,              null,                       null),
    /**
     *    Lao
     */
    ET9PLIDLao                (Xt9Language.Lao,                null,                       null),
    /**
     *    Sorbian
     */
    ET9PLIDSorbian            (Xt9Language.Sorbian,            null,                       null),
    /**
     *    Tsonga
     */
    ET9PLIDTsonga             (Xt9Language.Tsonga,             null,                       null),
    /**
     *    Tswana
     */
    ET9PLIDTswana             (Xt9Language.Tswana,             null,                       null),
    /**
     *    Venda
     */
    ET9PLIDVenda              (Xt9Language.Venda,              null,                       null),
    /**
     *    Faeroese
     */
    ET9PLIDFaeroese           (Xt9Language.Faeroese,           null,                       null),
    /**
     *    Maltese
     */
    ET9PLIDMaltese            (Xt9Language.Maltese,            null,                       null),
    /**
     *    Sami
     */
    ET9PLIDSami               (Xt9Language.Sami,               null,                       null),
    /**
     *    ScotsGaelic
     */
    ET9PLIDScotsGaelic        (Xt9Language.ScotsGaelic,        null,                       null),
    /**
     *    Afar
     */
    ET9PLIDAfar               (Xt9Language.Afar,               null,                       null),
    /**
     *    Abkhazian
     */
    ET9PLIDAbkhazian          (Xt9Language.Abkhazian,          null,                       null),
    /**
     *    Assamese
     */
    ET9PLIDAssamese           (Xt9Language.Assamese,           null,                       null),
    /**
     *    Aymara
     */
    ET9PLIDAymara             (Xt9Language.Aymara,             null,                       null),
    /**
     *    Bashkir
     */
    ET9PLIDBashkir            (Xt9Language.Bashkir,            null,                       null),
    /**
     *    Bihari
     */
    ET9PLIDBihari             (Xt9Language.Bihari,             null,                       null),
    /**
     *    Bislama
     */
    ET9PLIDBislama            (Xt9Language.Bislama,            null,                       null),
    /**
     *    Tibetan
     */
    ET9PLIDTibetan            (Xt9Language.Tibetan,            null,                       null),
    /**
     *    Breton
     */
    ET9PLIDBreton             (Xt9Language.Breton,             null,                       null),
    /**
     *    Corsican
     */
    ET9PLIDCorsican           (Xt9Language.Corsican,           null,                       null),
    /**
     *    Esperanto
     */
    ET9PLIDEsperanto          (Xt9Language.Esperanto,          null,                       null),
    /**
     *    Fiji
     */
    ET9PLIDFiji               (Xt9Language.Fiji,               null,                       null),
    /**
     *    Frisian
     */
    ET9PLIDFrisian            (Xt9Language.Frisian,            null,                       null),
    /**
     *    Guarani
     */
    ET9PLIDGuarani            (Xt9Language.Guarani,            null,                       null),
    /**
     *    Interlingua
     */
    ET9PLIDInterlingua        (Xt9Language.Interlingua,        null,                       null),
    /**
     *    Interlingue
     */
    ET9PLIDInterlingue        (Xt9Language.Interlingue,        null,                       null),
    /**
     *    Inupiak
     */
    ET9PLIDInupiak            (Xt9Language.Inupiak,            null,                       null),
    /**
     *    Inuktitut
     */
    ET9PLIDInuktitut          (Xt9Language.Inuktitut,          null,                       null),
    /**
     *    Javanese
     */
    ET9PLIDJavanese           (Xt9Language.Javanese,           null,                       null),
    /**
     *    Greenlandic
     */
    ET9PLIDGreenlandic        (Xt9Language.Greenlandic,        null,                       null),
    /**
     *    Kashmiri
     */
    ET9PLIDKashmiri           (Xt9Language.Kashmiri,           null,                       null),
    /**
     *    Kurdish
     */
    ET9PLIDKurdish            (Xt9Language.Kurdish,            null,                       null),
    /**
     *    Kirghiz
     */
    ET9PLIDKirghiz            (Xt9Language.Kirghiz,            null,                       null),
    /**
     *    Latin
     */
    ET9PLIDLatin              (Xt9Language.Latin,              null,                       null),
    /**
     *    Moldavian
     */
    ET9PLIDMoldavian          (Xt9Language.Moldavian,          null,                       null),
    /**
     *    Nauru
     */
    ET9PLIDNauru              (Xt9Language.Nauru,              null,                       null),
    /**
     *    Occitan
     */
    ET9PLIDOccitan            (Xt9Language.Occitan,            null,                       null),
    /**
     *    Oromo
     */
    ET9PLIDOromo              (Xt9Language.Oromo,              null,                       null),
    /**
     *    Quechua
     */
    ET9PLIDQuechua            (Xt9Language.Quechua,            null,                       null),
    /**
     *    Kirundi
     */
    ET9PLIDKirundi            (Xt9Language.Kirundi,            null,                       null),
    /**
     *    Kiyarwanda
     */
    ET9PLIDKiyarwanda         (Xt9Language.Kiyarwanda,         null,                       null),
    /**
     *    Sanskrit
     */
    ET9PLIDSanskrit           (Xt9Language.Sanskrit,           null,                       null),
    /**
     *    Sindhi
     */
    ET9PLIDSindhi             (Xt9Language.Sindhi,             null,                       null),
    /**
     *    Sangho
     */
    ET9PLIDSangho             (Xt9Language.Sangho,             null,                       null),
    /**
     *    Samoan
     */
    ET9PLIDSamoan             (Xt9Language.Samoan,             null,                       null),
    /**
     *    Shona
     */
    ET9PLIDShona              (Xt9Language.Shona,              null,                       null),
    /**
     *    Somali
     */
    ET9PLIDSomali             (Xt9Language.Somali,             null,                       null),
    /**
     *    Siswati
     */
    ET9PLIDSiswati            (Xt9Language.Siswati,            null,                       null),
    /**
     *    Sudanese
     */
    ET9PLIDSudanese           (Xt9Language.Sudanese,           null,                       null),
    /**
     *    Tigrinya
     */
    ET9PLIDTigrinya           (Xt9Language.Tigrinya,           null,                       null),
    /**
     *    Setswana
     */
    ET9PLIDSetswana           (Xt9Language.Setswana,           null,                       null),
    /**
     *    Tonga
     */
    ET9PLIDTonga              (Xt9Language.Tonga,              null,                       null),
    /**
     *    Tatar
     */
    ET9PLIDTatar              (Xt9Language.Tatar,              null,                       null),
    /**
     *    Twi
     */
    ET9PLIDTwi                (Xt9Language.Twi,                null,                       null),
    /**
     *    Uyghur
     */
    ET9PLIDUyghur             (Xt9Language.Uyghur,             null,                       null),
    /**
     *    Volapuk
     */
    ET9PLIDVolapuk            (Xt9Language.Volapuk,            null,                       null),
    /**
     *    Wolof
     */
    ET9PLIDWolof              (Xt9Language.Wolof,              null,                       null),
    /**
     *    Yiddish
     */
    ET9PLIDYiddish            (Xt9Language.Yiddish,            null,                       null),
    /**
     *    Zhuang
     */
    ET9PLIDZhuang             (Xt9Language.Zhuang,             null,                       null),
    /**
     *    Dari
     */
    ET9PLIDDari               (Xt9Language.Dari,               null,                       null),
    /**
     *    Tamazight
     */
    ET9PLIDTamazight          (Xt9Language.Tamazight,          null,                       null),
    /**
     *    Cebuano
     */
    ET9PLIDCebuano            (Xt9Language.Cebuano,            null,                       null),
    /**
     *    Navajo
     */
    ET9PLIDNavajo             (Xt9Language.Navajo,             null,                       null),
    /**
     *    Hawaiian
     */
    ET9PLIDHawaiian           (Xt9Language.Hawaiian,           null,                       null),
    /**
     *    Silesian
     */
    ET9PLIDSilesian           (Xt9Language.Silesian,           null,                       null),
    /**
     *    Klingon
     */
    ET9PLIDKlingon            (Xt9Language.Klingon,            null,                       null);

    /**
     * Keeps the low eight bits of a LID in getLdbId. For example, 0x1234 & 0x0000FF is 0x34. Those
     * eight bits are the part of the LID that a secondary entry keeps.
     */
    public static final int MASK_PRIMARY_LANGUAGE_ID  = 0x0000FF;
    /**
     * The value 8 is the width in bits of MASK_PRIMARY_LANGUAGE_ID (0xFF). The secondary ids used
     * by the constants, 1280, 1536 and 1792, equal 5, 6 and 7 shifted left by 8. So their own low
     * eight bits are zero and never overlap the kept primary byte.
     */
    public static final int MASK_SHIFTING_LANGUAGE_ID = 8;

    /**
     * Never null except on ET9PLIDNone. getLdbId checks for null and then reports 0 as the base
     * id.
     */
    private final Xt9Language mXt9Lang;
    /**
     * 0 for every entry built through the three-argument constructor. The constants pass 1280,
     * 1536 or 1792 for secondary dictionaries. getLdbId uses any non-zero value to choose the
     * combined form.
     */
    private final int         mSecLdbId;
    /**
     * Key into LANG_TO_XT9LANG_MAP. A null here leaves the entry out of the map, which is the case
     * for the secondary dictionaries and for every language declared with no file.
     */
    private final Language    mLanguage;
    /**
     * Relative path such as "ldb/...ldb", or null where the constant gives none.
     * getPreloadedLdbAssetPath returns it as is, so callers must handle null before trying to open
     * it.
     */
    private final String      mPreloadLdbPath;

    /**
     * Used by primary entries. It delegates with a secondary id of 0, so getLdbId returns the
     * plain LID for these.
     */
    private Xt9LDB(final Xt9Language xt9Lang, final Language lang, final String ldbPath){
        // Passing 0 keeps the two constructors writing the same four fields. Only the secondary-id
        // argument differs.
        this(xt9Lang, 0, lang, ldbPath);
    }

    /**
     * Used directly by the trace and ChunJiIn entries, which pass a secondary id and a null
     * Language. Enum constructors run once per constant while the enum class initializes, before
     * the static block below.
     */
    private Xt9LDB(final Xt9Language xt9Lang, final int secLdbId, final Language lang, final String ldbPath){
        mXt9Lang = xt9Lang;
        mSecLdbId = secLdbId;
        mLanguage = lang;
        mPreloadLdbPath = ldbPath;
    }

    /**
     * Raw EnumMap keyed by Language, with values stored as Object, which is why get casts each
     * lookup back to Xt9LDB. It is declared after the constants, so it is created only after every
     * constant exists. That lets the static block that follows read values().
     */
    private static final EnumMap LANG_TO_XT9LANG_MAP = new EnumMap(Language.class);
    static {
        // The map was just created, so clearing it leaves it empty before the loop fills it.
        // Nothing else in this class writes to it afterwards.
        LANG_TO_XT9LANG_MAP.clear();
        // values() returns the constants in declaration order, so the puts below follow the order
        // in which the constants are declared.
        Xt9LDB[] xt9langs = values();
        for (Xt9LDB xt9lang : xt9langs) {
            // Skips secondary dictionaries, ET9PLIDNone and every language declared without a
            // Language. An EnumMap rejects null keys, so putting those entries would throw at
            // class load.
            if (xt9lang.mLanguage != null) {
                // If two constants ever named the same Language, this put would keep the later one
                // and silently drop the earlier from lookups.
                LANG_TO_XT9LANG_MAP.put(xt9lang.mLanguage, xt9lang);
            }
        }
    }

    /**
     * Resolves an app Language to its entry in at most two map lookups: the language itself, then
     * its representative language. It can still return null when neither is mapped. The argument
     * must not be null, because a miss on null goes on to call getRepresentativeLanguage() on it.
     */
    public static Xt9LDB get(Language language) {
        // The cast is needed because the map is raw. It cannot fail, since the static block only
        // stores Xt9LDB values.
        Xt9LDB xt9lang = (Xt9LDB) LANG_TO_XT9LANG_MAP.get(language);
        if (xt9lang == null) {
            // Fallback lookup. A Language with no entry of its own borrows the entry of its
            // representative language, and the result is null when that one is unmapped as well.
            return (Xt9LDB) LANG_TO_XT9LANG_MAP.get(language.getRepresentativeLanguage());
        }
        return xt9lang;
    }

    /**
     * Builds the integer id for this entry. A primary entry returns getLID() unchanged. A
     * secondary entry keeps only the low byte of that LID and ORs its own id above it. For
     * example, if getLID() gave 0x1234, ET9SLIDChineseSimpTrace (1280 = 0x500) would yield 0x34 |
     * 0x500 = 0x534, and ET9SLIDChunJiIn (1792 = 0x700) would yield 0x734 from the same LID.
     */
    public int getLdbId() {
        // Starts at 0 so that ET9PLIDNone, whose Xt9Language is null, returns 0. Its secondary id
        // is also 0, so the combined form is skipped.
        int ldbId = 0;
        if (mXt9Lang != null) {
            // getLID() supplies the primary id, and any bits above the low byte are discarded
            // below for secondary entries.
            ldbId = mXt9Lang.getLID();
        }
        // secondary LDBs combine the primary language id with their own id
        return (mSecLdbId != 0) ? ((ldbId & MASK_PRIMARY_LANGUAGE_ID) | mSecLdbId) : ldbId;
    }

    /**
     * Returns the stored path string unchanged. It is null for ET9PLIDNone and for every language
     * declared without a file, such as ET9PLIDJapanese, so callers decide what to do when there is
     * nothing to load.
     */
    public String getPreloadedLdbAssetPath() {
        // Secondary entries return their own path here, distinct from the path of the primary
        // entry that shares their Xt9Language.
        return mPreloadLdbPath;
    }

    /**
     * Returns the Language this entry is keyed by in the map. It is null exactly for the entries
     * that get(Language) can never return.
     */
    public Language getLanguage() {
        // For ET9PLIDSlovak this is Language.SlovakCzech, not a language named Slovak, so a round
        // trip through get(getLanguage()) returns the entry under that key.
        return mLanguage;
    }
}
