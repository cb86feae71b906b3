/*
 * Holds the relative path of each preloaded dictionary file as a public String constant, one per
 * non-None entry of Xt9LDBFileEnum and in the same order, and the enum constructors read them to
 * fill their path field. Each value begins with the ldb/ folder and ends in .ldb, and nothing here
 * resolves or opens the files. Because these are static final String literals, Java copies their
 * text into each class that reads them at compile time, so an edit here reaches Xt9LDBFileEnum
 * only when that enum is recompiled too.
 */
package com.lge.ime.solution.text.dict;

/**
 * Has only static constants and no instance state, so nothing in it needs an object, and no field
 * can be reassigned.
 */
public class Xt9LDBFileNames {
    /**
     * Each value is a path relative to some base; the class keeps only the string and leaves
     * resolving it to whatever code loads the file.
     */
    public static final String ARABIC = "ldb/LG_1100_r1-7_ARlsUN_xt9_2.ldb";
    public static final String BULGARIAN = "ldb/LG_1100_r1-4_BGlsUN_xt9_2.ldb";
    public static final String CATALAN = "ldb/LG_1100_r1-7_CAlsUN_xt9_2.ldb";
    /**
     * The seven Chinese constants from here through CHINESE_HONGKONG_TRACE each back one enum
     * entry, ET9ChineseSimp through ET9ChineseHKTrace, so the trace variants are separate files
     * rather than options on a shared file.
     */
    public static final String CHINESE_SIMPLIFIED = "ldb/LG_1100_r1-44-2-4_ZHsbUNps_GB18030_xt9_big.ldb";
    public static final String CHINESE_SIMPLIFIED_TRACE = "ldb/LG_1100_r1-34-2-4_ZHTrace_simp_GB13000_pinyin_big.ldb";
    public static final String CHINESE_TRADITIONAL = "ldb/LG_1100_r1-41-2-4_ZHtbUNps_Big5_bpmf_pinyin_CJ_xt9_big.ldb";
    public static final String CHINESE_TRADITIONAL_TRACE = "ldb/LG_1100_r1-32-2-4_ZHTrace_trad_Big5_pinyin_big.ldb";
    /**
     * A third traditional-Chinese file, read only by ET9ChineseTradBPMFTrace, kept apart from
     * CHINESE_TRADITIONAL and CHINESE_TRADITIONAL_TRACE.
     */
    public static final String CHINESE_TRADITIONAL_TRACE_BPMF = "ldb/LG_1100_r1-32-2-4_ZHTrace_trad_Big5_BPMF_big.ldb";
    public static final String CHINESE_HONGKONG = "ldb/LG_1100_r1-42-2-4_ZHtbUNps_Big5HKSCS_bpmf_pinyin_CJ_xt9_big.ldb";
    public static final String CHINESE_HONGKONG_TRACE = "ldb/LG_1100_r1-33-2-4_ZHTrace_trad_Big5HKSCS_pinyin_big.ldb";
    public static final String CZECH = "ldb/LG_1100_r1-4_CSlsUN_xt9_2.ldb";
    public static final String DANISH = "ldb/LG_1100_r1-8_DAusUN_xt9_2.ldb";
    public static final String GERMAN = "ldb/LG_1100_r1-30_DEusUN_xt9_2.ldb";
    public static final String GREEK = "ldb/LG_1100_r1-8_ELusUN_xt9_2.ldb";
    public static final String ENGLISH = "ldb/LG_1100_r1-58_ENubUN_xt9_ALM3.ldb";
    public static final String SPANISH = "ldb/LG_1100_r1-35_ESusUN_xt9_2.ldb";
    public static final String FINNISH = "ldb/LG_1100_r1-21_FIusUN_xt9_2.ldb";
    public static final String FRENCH = "ldb/LG_1100_r1-41_FRusUN_xt9_2.ldb";
    public static final String HEBREW = "ldb/LG_1100_r1-4_HElsUN_xt9_2.ldb";
    public static final String HUNGARIAN = "ldb/LG_1100_r1-2_HUlsUN_xt9_2.ldb";
    public static final String ICELANDIC = "ldb/LG_1100_r1-4_ISlsUN_xt9_2.ldb";
    public static final String ITALIAN = "ldb/LG_1100_r1-33_ITusUN_xt9_2.ldb";
    /**
     * Read by ET9Korean; the ChunJiIn entry reads the separate KOREAN_CJI file at the end of this
     * class instead.
     */
    public static final String KOREAN = "ldb/LG_1100_r1-28_KOusUN_xt9_ALM3.ldb";
    public static final String DUTCH = "ldb/LG_1100_r1-10_NLusUN_xt9_2.ldb";
    public static final String NORWEGIAN = "ldb/LG_1100_r1-8_NOusUN_xt9_2.ldb";
    public static final String POLISH = "ldb/LG_1100_r1-7_PLusUN_xt9_2.ldb";
    public static final String PORTUGUESE = "ldb/LG_1100_r1-15_PTusUN_xt9_2.ldb";
    public static final String ROMANIAN = "ldb/LG_1100_r1-4_ROlsUN_xt9_2.ldb";
    public static final String RUSSIAN = "ldb/LG_1100_r1-8_RUusUN_xt9_2.ldb";
    /**
     * Named SLOVAK_CZECH but read by ET9Slovak alone; ET9Czech uses CZECH above, which is a
     * different file.
     */
    public static final String SLOVAK_CZECH = "ldb/LG_1100_r1-4_SKlsUN_xt9_2.ldb";
    public static final String SWEDISH = "ldb/LG_1100_r1-11_SVusUN_xt9_2.ldb";
    public static final String THAI = "ldb/LG_1100_r1-8_THlsUN_xt9_2.ldb";
    public static final String TURKISH = "ldb/LG_1100_r1-1_TRlsUN_xt9_2.ldb";
    public static final String URDU = "ldb/LG_1100_r1-6_URlsUN_xt9_2.ldb";
    public static final String INDONESIAN = "ldb/LG_1100_r1-5_IDlbUN_xt9_2.ldb";
    public static final String UKRAINIAN = "ldb/LG_1100_r1-5_UKlsUN_xt9_2.ldb";
    public static final String SLOVENIAN = "ldb/LG_1100_r1-5_SLlsUN_xt9_2.ldb";
    public static final String ESTONIAN = "ldb/LG_1100_r1-4_ETlsUN_xt9_2.ldb";
    public static final String LATVIAN = "ldb/LG_1100_r1-3_LVlsUN_xt9_2.ldb";
    public static final String LITHUANIAN = "ldb/LG_1100_r1-3_LTlsUN_xt9_2.ldb";
    public static final String FARSI = "ldb/LG_1100_r1-5_FAlsUN_xt9_2.ldb";
    public static final String VIETNAMESE = "ldb/LG_1100_r1-6_VIlsUN_xt9_2.ldb";
    public static final String KHMER = "ldb/LG_1100_r1-3_KMlsUN_xt9_2.ldb";
    public static final String BASQUE = "ldb/LG_1100_r1-3_EUlsUN_xt9_2.ldb";
    public static final String MACEDONIAN = "ldb/LG_1100_r1-2_MKlsUN_xt9_2.ldb";
    public static final String ZULU = "ldb/LG_1100_r1-3_ZUlbUN_xt9_2.ldb";
    public static final String HINDI = "ldb/LG_1100_r1-9_HIlsUN_xt9_2.ldb";
    public static final String MALAY = "ldb/LG_1100_r1-4_MSlbUN_xt9_2.ldb";
    public static final String SWAHILI = "ldb/LG_1100_r1-3_SWlbUN_xt9_2.ldb";
    public static final String AZERBAIJANI = "ldb/LG_1100_r1-3_AZlsUN_xt9_2.ldb";
    public static final String BENGALI = "ldb/LG_1100_r1-3_BNlsUN_xt9_2.ldb";
    public static final String GALICIAN = "ldb/LG_1100_r1-4_GLlsUN_xt9_2.ldb";
    public static final String GUJARATI = "ldb/LG_1100_r1-5_GUlsUN_xt9_2.ldb";
    public static final String CROATIAN = "ldb/LG_1100_r1-4_HRlsUN_xt9_2.ldb";
    public static final String ARMENIAN = "ldb/LG_1100_r1-3_HYlsUN_xt9_2.ldb";
    public static final String GEORGIAN = "ldb/LG_1100_r1-4_KAlsUN_xt9_2.ldb";
    public static final String KAZAKH = "ldb/LG_1100_r1-3_KKlsUN_xt9_2.ldb";
    public static final String KANNADA = "ldb/LG_1100_r1-3_KNlsUN_xt9_2.ldb";
    public static final String MALAYALAM = "ldb/LG_1100_r1-6_MLlsUN_xt9_2.ldb";
    public static final String MONGOLIAN = "ldb/LG_1100_r1-3_MNlsUN_xt9_2.ldb";
    public static final String MARATHI = "ldb/LG_1100_r1-5_MRlsUN_xt9_2.ldb";
    public static final String BURMESE = "ldb/LG_1100_r1-4_MYlsUN_xt9_2.ldb";
    public static final String NEPALI = "ldb/LG_1100_r1-3_NElsUN_xt9_2.ldb";
    public static final String PUNJABI = "ldb/LG_1100_r1-3_PAlsUN_xt9_2.ldb";
    /**
     * The whole string is what getPath() returns for this language, so renaming the file means
     * changing this text exactly, including its extra name parts.
     */
    public static final String SINHALA = "ldb/LG_1100_r1-2_SIlsUNAlternate_xt9_2.ldb";
    public static final String SERBIAN = "ldb/LG_1100_r1-4_SRlsUN_xt9_2.ldb";
    public static final String TAMIL = "ldb/LG_1100_r1-4_TAlsUN_xt9_2.ldb";
    public static final String TELUGU = "ldb/LG_1100_r1-3_TElsUN_xt9_2.ldb";
    public static final String UZBEKLATIN = "ldb/LG_1100_r1-3_UZlsUNlatin_xt9_2.ldb";
    /**
     * Adding a language needs both a constant here and a matching Xt9LDBFileEnum entry, because
     * nothing else maps one to the other.
     */
    public static final String BOSNIAN = "ldb/LG_1100_r1-7_BSlsUN_xt9_2.ldb";

    // Korean ChunJiIn dictionary
    public static final String KOREAN_CJI = "ldb/LG_1100_r1-27_KOusUN_xt9_CJI_ALM3.ldb";
}
