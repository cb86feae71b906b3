/*
 * Features a solution may offer and the keyboard may switch on; the fuzzy-pinyin ones each let two
 * pinyin sounds match each other.
 */
package com.lge.ime.solution;

public enum SolutionCapability {
    HandWriting,
    PathInput,
    AutoCorrection,
    NextWordPrediction,
    EmojiSuggestion,
    NameInput,
    ChineseBilingual,
    FuzzyPinyin_z_zh,
    FuzzyPinyin_c_ch,
    FuzzyPinyin_s_sh,
    FuzzyPinyin_n_l,
    FuzzyPinyin_r_l,
    FuzzyPinyin_h_l,
    FuzzyPinyin_f_h,
    FuzzyPinyin_g_k,
    FuzzyPinyin_an_ang,
    FuzzyPinyin_en_eng,
    FuzzyPinyin_in_ing
}
