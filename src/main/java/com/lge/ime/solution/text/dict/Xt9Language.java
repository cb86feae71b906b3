/*
 * Lists languages with the integer id each carries, read back through getLID(). The enum only
 * stores and returns these ids and offers no lookup from an id to a constant.
 */
package com.lge.ime.solution.text.dict;

/**
 * Declaration order is not id order: the three Chinese entries have the lowest ids yet come fourth
 * to sixth, and UzbekLatin sits among ids near 0x018F. Neither ordinal() nor a walk of values()
 * yields the ids in sequence, though no two constants share an id.
 */
public enum Xt9Language {
    /**
     * Ids climb from here with gaps, for example 0x0104, 0x0137, 0x013D, 0x013F and 0x0140 have no
     * constant, so code that turns an id back into a constant must search values() and handle a
     * miss.
     */
    Arabic(0x0101),
    Bulgarian(0x0102),
    Catalan(0x0103),
    ChineseTraditional(0x00E0),
    ChineseSimplified(0x00E1),
    ChineseHongkong(0x00E2),
    Czech(0x0105),
    Danish(0x0106),
    German(0x0107),
    Greek(0x0108),
    English(0x0109),
    Spanish(0x010a),
    Finnish(0x010b),
    French(0x010c),
    Hebrew(0x010d),
    Hungarian(0x010e),
    Icelandic(0x010f),
    Italian(0x0110),
    Japanese(0x0111),
    Korean(0x0112),
    Dutch(0x0113),
    Norwegian(0x0114),
    Polish(0x0115),
    Portuguese(0x0116),
    RhaetoRomance(0x0117),
    Romanian(0x0118),
    Russian(0x0119),
    SerboCroatian(0x011A),
    Slovak(0x011B),
    Albanian(0x011C),
    Swedish(0x011D),
    Thai(0x011E),
    Turkish(0x011F),
    Urdu(0x0120),
    Indonesian(0x0121),
    Ukrainian(0x0122),
    Belarusian(0x0123),
    Slovenian(0x0124),
    Estonian(0x0125),
    Latvian(0x0126),
    Lithuanian(0x0127),
    Maori(0x0128),
    Farsi(0x0129),
    Vietnamese(0x012A),
    Lao(0x012B),
    Khmer(0x012C),
    Basque(0x012D),
    Sorbian(0x012E),
    Macedonian(0x012F),
    Sutu(0x0130),
    Tsonga(0x0131),
    Tswana(0x0132),
    Venda(0x0133),
    Xhosa(0x0134),
    Zulu(0x0135),
    Afrikaans(0x0136),
    Faeroese(0x0138),
    Hindi(0x0139),
    Maltese(0x013A),
    Sami(0x013B),
    ScotsGaelic(0x013C),
    Malay(0x013E),
    Swahili(0x0141),
    Afar(0x0142),
    Abkhazian(0x0143),
    Amharic(0x0144),
    Assamese(0x0145),
    Aymara(0x0146),
    Azerbaijani(0x0147),
    Bashkir(0x0148),
    Bihari(0x0149),
    Bislama(0x014A),
    Bengali(0x014B),
    Tibetan(0x014C),
    Breton(0x014D),
    Corsican(0x014E),
    Welsh(0x014F),
    Bhutani(0x0150),
    Esperanto(0x0151),
    Fiji(0x0152),
    Frisian(0x0153),
    Irish(0x0154),
    Galician(0x0155),
    Guarani(0x0156),
    Gujarati(0x0157),
    Hausa(0x0158),
    Croatian(0x0159),
    Armenian(0x015A),
    Interlingua(0x015B),
    Interlingue(0x015C),
    Inupiak(0x015D),
    Inuktitut(0x015E),
    Javanese(0x015F),
    Georgian(0x0160),
    Kazakh(0x0161),
    Greenlandic(0x0162),
    Kannada(0x0163),
    Kashmiri(0x0164),
    Kurdish(0x0165),
    Kirghiz(0x0166),
    Latin(0x0167),
    Lingala(0x0168),
    Malagasy(0x0169),
    Malayalam(0x016A),
    Mongolian(0x016B),
    Moldavian(0x016C),
    Marathi(0x016D),
    Burmese(0x016E),
    Nauru(0x016F),
    Nepali(0x0170),
    Occitan(0x0171),
    Oromo(0x0172),
    Oriya(0x0173),
    Punjabi(0x0174),
    Pashto(0x0175),
    Quechua(0x0176),
    Kirundi(0x0177),
    Kiyarwanda(0x0178),
    Sanskrit(0x0179),
    Sindhi(0x017A),
    Sangho(0x017B),
    Sinhala(0x017C),
    Samoan(0x017D),
    Shona(0x017E),
    Somali(0x017F),
    Serbian(0x0180),
    Siswati(0x0181),
    Sesotho(0x0182),
    Sudanese(0x0183),
    Tamil(0x0184),
    Telugu(0x0185),
    Tajik(0x0186),
    Tigrinya(0x0187),
    Turkmen(0x0188),
    Tagalog(0x0189),
    Setswana(0x018A),
    Tonga(0x018B),
    Tatar(0x018C),
    Twi(0x018D),
    Uyghur(0x018E),
    Uzbek(0x018F),
    /**
     * Out of sequence: 0x01C2 lies well above its neighbours 0x018F and 0x0190.
     */
    UzbekLatin(0x01C2),
    Volapuk(0x0190),
    Wolof(0x0191),
    Yiddish(0x0192),
    Yoruba(0x0193),
    Zhuang(0x0194),
    Igbo(0x0195),
    Tamazight(0x0196),
    Bosnian(0x0197),
    Dari(0x0198),
    Sundanese(0x0199),
    Cebuano(0x019A),
    Navajo(0x019B),
    Hawaiian(0x019C),
    Silesian(0x019D),
    Klingon(0x019E),
    /**
     * Highest id in the enum; 0x01C3 and the range 0x019F to 0x01C1 have no constant.
     */
    BurmeseZawgyi(0x01C4);

    /**
     * Set once by the constructor and only read afterwards; nothing in the enum changes it.
     */
    private int mLID;

    Xt9Language(int data) {
        mLID = data;
    }

    /**
     * Returns the id exactly as declared, e.g. English gives 0x0109, which is 265 in decimal.
     */
    public int getLID() {
        return mLID;
    }

}
