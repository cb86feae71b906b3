/*
 * Keeps a table of keyboard languages in a persistent InstallMetadata store named LANGUAGE_STORAGE
 * and reads it back as Language value objects. One shared instance is built by createInstance. Its
 * constructor opens the store and runs initialSetup, and getInstance later returns that instance,
 * reopening and reseeding the store if it holds no packages. Each language is a package keyed by
 * its English name, with display name, XT9 ids, core id and handwriting database properties.
 * saveLanguage writes these properties and the getLanguage lookups read them. Two versioned
 * ChangeSet objects check the stored data to decide whether to seed or rewrite entries.
 */
package com.ixnotec.connect.common;

import com.ixnotec.connect.util.InstallMetadata;
import com.ixnotec.connect.util.Logger;
import com.ixnotec.connect.util.VersionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Provides access to the supported languages, which are stored in {@link InstallMetadata}.
 */
public class SupportedLanguages {
    /**
     * Shared instance set by createInstance and read by getInstance and Language.save; volatile so
     * a write from one thread is seen by readers on others.
     */
    private static volatile SupportedLanguages languageClass = null;
    /**
     * Core ids are stored under CORE_ID for each language. getChineseLanguages filters on
     * CHINESE_CORE, and getLanguageCoreMap maps XT9 ids to these values.
     */
    public static final int ALPHA_CORE = 1;
    public static final int KOREAN_CORE = 2;
    public static final int CHINESE_CORE = 3;
    public static final int JAPANESE_CORE = 4;
    /**
     * Package-private and replaced by every loadLanguages call, so code holding an older reference
     * may see a store object that is no longer current.
     */
    InstallMetadata metadata;
    /**
     * Kept so that loadLanguages can open the store again when getInstance finds it empty.
     */
    private final InstallMetadata.MetaDataClient client;

    /**
     * Used by the change sets in initialSetup, which log through their languages reference.
     */
    final Logger.Log log = Logger.getLog(Logger.LoggerType.DEVELOPER, SupportedLanguages.class.getSimpleName());

    /**
     * client must be assigned before loadLanguages, because loadLanguages passes it to the
     * InstallMetadata constructor; in the other order the store would get null.
     */
    SupportedLanguages(InstallMetadata.MetaDataClient clientInstance) {
        client = clientInstance;
        loadLanguages();
    }

    /**
     * Builds the instance only on the first call. Later calls return that same instance and ignore
     * their argument, so a different client passed later has no effect.
     */
    public static SupportedLanguages createInstance(InstallMetadata.MetaDataClient clientInstance) {
        if (languageClass == null) {
            languageClass = new SupportedLanguages(clientInstance);
        }

        return languageClass;
    }

    /**
     * createInstance must have run first; otherwise this throws NullPointerException with no
     * message. Each call checks the store, and an empty store triggers loadLanguages, which
     * reopens it and reruns both change sets, so an emptied store is reseeded on next access.
     */
    public static SupportedLanguages getInstance() {
        if (languageClass == null) {
            throw new NullPointerException();
        }

        if (!languageClass.metadata.hasPackages()) {
            languageClass.loadLanguages();
        }

        return languageClass;
    }

    private void loadLanguages() {
        // Opens a new metadata object over the named storage, replacing any earlier one. This must
        // come before initialSetup, since the change sets read languages.metadata.
        metadata = new InstallMetadata(client, "LANGUAGE_STORAGE");

        initialSetup();
    }

    /**
     * Returns a list of Language objects for all stored Chinese languages
     *
     * @return List of Chinese languages
     */
    public List<Language> getChineseLanguages() {
        // A new list is built on each call; it stays empty when no package has CORE_ID equal to
        // CHINESE_CORE.
        final List<Language> languages = new ArrayList<Language>();

        // With the seeded table this matches Chinese_CN, Chinese_HK and Chinese_TW, each then
        // rebuilt into a Language through the name lookup.
        final List<String> packages = metadata.listFromPropEquals("CORE_ID", CHINESE_CORE);
        for (final String name : packages) {
            languages.add(getLanguage(name));
        }

        return languages;
    }

    /**
     * Returns the Language object that uses the given XT9 language id
     *
     * @param xt9LangId XT9 language id
     *
     * @return Language object for the id, or null if none uses it
     */
    public Language getLanguage(int xt9LangId) {
        Language language = null;

        // Finds packages whose XT9_ID array contains the id anywhere, not only in the first slot;
        // for example, 1504 matches Chinese_TW through its second id.
        final List<String> packages = metadata.listFromIntArrayPropContains("XT9_ID", xt9LangId);
        if (packages.size() > 0) {
            // When more than one package holds the id, the first name in the returned list is used
            // and the others are ignored.
            final String engName = packages.get(0);
            final String displayName = metadata.getProp(engName, "NAME_DISPLAY");
            final int[] xt9Id = metadata.getIntArrayProp(engName, "XT9_ID");
            final int core = metadata.getIntProp(engName, "CORE_ID");
            final String hwr = metadata.getProp(engName, "HANDWRITING_DATABASE");

            // A new Language is built on each call from the stored properties; edits to it are not
            // stored until save or saveLanguage is called.
            language = new Language(engName, displayName, xt9Id, core, hwr);
        }

        return language;
    }

    /**
     * Reads the same four properties as the XT9 lookup but goes straight to the package by English
     * name; returns null when no such package exists.
     */
    public Language getLanguage(String name) {
        Language language = null;

        if (metadata.hasPackage(name)) {
            final String displayName = metadata.getProp(name, "NAME_DISPLAY");
            final int[] xt9Id = metadata.getIntArrayProp(name, "XT9_ID");
            final int core = metadata.getIntProp(name, "CORE_ID");
            final String hwr = metadata.getProp(name, "HANDWRITING_DATABASE");

            language = new Language(name, displayName, xt9Id, core, hwr);
        }

        return language;
    }

    /**
     * Maps every XT9 language id to the core id of its language.
     *
     * @return the language core map
     */
    public synchronized HashMap<Integer, Integer> getLanguageCoreMap() {
        // A new map is built on each call, so callers may change it without affecting the store.
        final HashMap<Integer, Integer> coreMap = new HashMap<Integer, Integer>();

        for (final String lang : metadata.allPackages()) {

            final Integer coreId = metadata.getIntProp(lang, "CORE_ID");
            final int[] xt9ValsArray = metadata.getIntArrayProp(lang, "XT9_ID");

            // Adds one entry per XT9 id. Korean with ids {274, 1810, 2066} and core 2 gives 274→2,
            // 1810→2 and 2066→2.
            for (final int val : xt9ValsArray) {
                // put replaces an existing key, so if two packages share an XT9 id, the package
                // visited later in allPackages decides its core.
                coreMap.put(val, coreId);
            }
        }
        return coreMap;

    }

    /**
     * Class to store fields commonly associated with a Language.
     */
    public static class Language {
        private Locale locale;
        private final String englishName;
        private final String displayName;
        /**
         * May hold several ids; the first is treated as the primary id by getXT9Id.
         */
        private final int[] xt9LangId;
        private final int core;
        private final String handwritingDatabase;

        /**
         * The array is stored as given, not copied, so later writes by the caller to that array
         * show up in this object.
         */
        public Language(String english, String display, int[] xt9, int coreVal, String hwr) {
            englishName = english;
            displayName = display;
            xt9LangId = xt9;
            core = coreVal;
            handwritingDatabase = hwr;
        }

        /**
         * Gets the core id.
         *
         * @return the core id
         */
        public int getCore() {
            return core;
        }

        /**
         * Gets the display name.
         *
         * @return the display name
         */
        public String getDisplayName() {
            return displayName;
        }

        /**
         * Gets the English name.
         *
         * @return the English name
         */
        public String getEnglishName() {
            return englishName;
        }

        /**
         * Gets full xt 9 id.
         *
         * @return the full xt 9 id
         */
        public int[] getFullXT9Id() {
            // Returns a copy, so callers cannot change this object's ids. saveLanguage uses this,
            // which means it writes a snapshot of the ids.
            return Arrays.copyOf(xt9LangId, xt9LangId.length);
        }

        /**
         * Gets handwriting database.
         *
         * @return the handwriting database
         */
        public String getHandwritingDatabase() {
            return handwritingDatabase;
        }

        /**
         * Gets xt 9 id.
         *
         * @return the xt 9 id
         */
        public int getXT9Id() {
            // Returns the first id only: Korean gives 274, and Chinese_TW gives 224. An empty id
            // array makes this throw ArrayIndexOutOfBoundsException.
            return xt9LangId[0];
        }

        public void save() {
            // Saves through the shared instance, so createInstance must have been called. The
            // properties of the package with the same English name are written again from this
            // object.
            SupportedLanguages.getInstance().saveLanguage(this);
        }

        public boolean usesXT9Id(int id) {
            // Linear scan that stops at the first match. Chinese_HK returns true for 1762 and
            // false for 225.
            boolean result = false;
            for (int xt9Language : xt9LangId) {
                if (id == xt9Language) {
                    result = true;
                    break;
                }
            }

            return result;
        }
    }

    /**
     * A versioned set of changes to the stored languages.
     */
    static abstract class ChangeSet {
        /**
         * The Languages.
         */
        final SupportedLanguages languages;

        /**
         * Instantiates a new Change set.
         *
         * @param client the languages instance to change
         */
        ChangeSet(SupportedLanguages client){
            // Gives the anonymous subclasses in initialSetup access to the store, the logger and
            // saveLanguage of the instance being set up.
            languages = client;
        }

        /**
         * Execute boolean.
         *
         * @return the boolean
         */
        public abstract boolean execute();

        /**
         * Gets version.
         *
         * @return the version
         */
        public abstract VersionUtils.Version getVersion();

        /**
         * Should execute boolean.
         *
         * @return the boolean
         */
        public abstract boolean shouldExecute();
    }

    /**
     * Runs two change sets in a fixed order. Each one checks its own shouldExecute inside execute,
     * and the boolean results are thrown away. This is reached from the constructor through
     * loadLanguages, so an override in a subclass runs before that subclass's own fields are set.
     */
    protected void initialSetup() {
        // Seeds the whole table when the store has no English package. English is the only marker
        // checked, so removing English alone causes a full reseed that writes these values over
        // every other listed language.
        new ChangeSet(this) {
            @Override
            public boolean execute() {
                if (shouldExecute()) {
                    // The version appears only in this log text; nothing in the shown code
                    // compares versions.
                    languages.log.d("Loading langugages for version ", getVersion().toString());

                    // Each saveLanguage call commits its own transaction. Many entries pass an
                    // empty string as the handwriting database, so getHandwritingDatabase can
                    // return an empty string as well as a file name.
                    languages.saveLanguage(new Language("Afrikaans", "Afrikaans", new int[]{310}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Albanian", "Shqipe", new int[]{284}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Amharic", "አማርኛ", new int[]{324}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Arabic", "العربية", new int[]{257}, ALPHA_CORE, "arabic.hdb"));
                    languages.saveLanguage(new Language("Armenian", "Հայերեն", new int[]{346}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Assamese", "অসমীয়া", new int[]{325}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Azerbaijani", "Azərbaycanca", new int[]{327}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Basque", "Euskara", new int[]{301}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Belarusian", "Беларуская", new int[]{291}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Bengali", "বাংলা", new int[]{331}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Bosnian", "Bosanski", new int[]{407}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Bulgarian", "Български", new int[]{258}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Burmese", "ဗမာစကား", new int[]{366}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Burmese_Zawgyi", "\u103b\u1019\u1014\u1039\u1019\u102c\u1005\u102c (\u1031\u1007\u102c\u1039\u1002\u103a\u102e)", new int[]{452}, ALPHA_CORE, ""));

                    languages.saveLanguage(new Language("Catalan", "Català", new int[]{259}, ALPHA_CORE, "database_le.dat"));
                    // Entries with several XT9 ids can be found by any of them through
                    // getLanguage(int) and usesXT9Id; getXT9Id gives the first.
                    languages.saveLanguage(new Language("Chinese_CN", "简体中文", new int[]{225, 1505}, CHINESE_CORE, "cjk_S_gb13000_std_le.hdb"));
                    languages.saveLanguage(new Language("Chinese_HK", "繁體中文(香港", new int[]{226, 1762, 1506}, CHINESE_CORE, "cjk_HK_std_std_le.hdb"));
                    languages.saveLanguage(new Language("Chinese_TW", "繁體中文(台灣", new int[]{224, 1504, 1760}, CHINESE_CORE, "cjk_HK_std_std_le.hdb"));
                    languages.saveLanguage(new Language("Croatian", "Hrvatski", new int[]{345}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Czech", "Čeština", new int[]{261}, ALPHA_CORE, "database_le.dat"));

                    languages.saveLanguage(new Language("Danish", "Dansk", new int[]{262}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Dutch", "Nederlands", new int[]{275}, ALPHA_CORE, "database_le.dat"));
                    // Several regional variants share a display name with their base language, so
                    // display names are not unique keys; English names are.
                    languages.saveLanguage(new Language("Dutch_BE", "Nederlands", new int[]{2067}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("English", "English", new int[]{265}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("English_UK", "English UK", new int[]{2057}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("English_AU", "English (Australia)", new int[]{2313}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("English_IN", "English (India)", new int[]{2569}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("English_Fake", "English Fake", new int[]{61449 /*0xF009*/}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Estonian", "Eesti", new int[]{293}, ALPHA_CORE, "database_le.dat"));

                    languages.saveLanguage(new Language("Farsi", "فارسی", new int[]{297}, ALPHA_CORE, "arabic.hdb"));
                    languages.saveLanguage(new Language("Finnish", "Suomi", new int[]{267}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("French", "Français", new int[]{268}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("French_CA", "Français", new int[]{3084}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("French_CH", "Français", new int[]{4108}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("French_FR", "Français (FR)", new int[]{4364}, ALPHA_CORE, "database_le.dat"));

                    languages.saveLanguage(new Language("Galician", "Galego", new int[]{341}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Georgian", "ქართული", new int[]{352}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("German", "Deutsch", new int[]{263}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("German_CH", "Deutsch", new int[]{2055}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Greek", "Ελληνικά", new int[]{264}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Gujarati", "ગુજરાતી", new int[]{343}, ALPHA_CORE, ""));

                    languages.saveLanguage(new Language("Hausa", "Hausa", new int[]{344}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Hebrew", "עברית", new int[]{269}, ALPHA_CORE, "hebrew.hdb"));
                    languages.saveLanguage(new Language("Hindi", "हिंदी", new int[]{313}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Hinglish",      "Hinglish",new int[] { 464 }, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Hungarian", "Magyar", new int[]{270}, ALPHA_CORE, "database_le.dat"));

                    languages.saveLanguage(new Language("Icelandic", "Íslenska", new int[]{271}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Igbo", "Asụsụ Igbo", new int[]{405}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Indonesian", "Bahasa Indonesia", new int[]{289}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Irish", "Gaeilge", new int[]{340}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Italian", "Italiano", new int[]{272}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Italian_CH", "Italiano", new int[]{2064}, ALPHA_CORE, "database_le.dat"));

                    languages.saveLanguage(new Language("Japanese", "日本語", new int[]{273}, JAPANESE_CORE, "cjk_J_std_std_le.hdb"));
                    languages.saveLanguage(new Language("Javanese", "Basa Jawa", new int[]{351}, ALPHA_CORE, ""));

                    languages.saveLanguage(new Language("Kannada", "ಕನ್ನಡ", new int[]{355}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Kashmiri", "\u0643\u0634\u0645\u064a\u0631\u064a\u200e", new int[]{356}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Kazakh", "Қазақ", new int[]{353}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Khmer", "ភាសាខ្មែរ", new int[]{300}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Kinyarwanda", "Ikinyarwanda", new int[]{376}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Kirghiz", "Кыргыз", new int[]{358}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Klingon", "tlhIngan Hol", new int[]{413}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Korean", "한국어", new int[]{274, 1810, 2066}, KOREAN_CORE, "cjk_K_mkt_std_le.hdb"));
                    languages.saveLanguage(new Language("Kurdish", "کوردی", new int[]{357}, ALPHA_CORE, ""));

                    languages.saveLanguage(new Language("Lao", "ພາສາລາວ", new int[]{299}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Latvian", "Latviešu", new int[]{294}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Lingala", "Lingála", new int[]{360}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Lithuanian", "Lietuviškai", new int[]{295}, ALPHA_CORE, "database_le.dat"));

                    languages.saveLanguage(new Language("Macedonian", "Македонски", new int[]{303}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Malagasy", "Malagasy", new int[]{361}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Malay", "Bahasa Malaysia", new int[]{318}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Malayalam", "മലയാളം", new int[]{362}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Marathi", "मराठी", new int[]{365}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Mongolian", "монгол", new int[]{363}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("MongolianChina", "ᠮᠣᠨᠭᠭᠣᠯ", new int[]{451}, ALPHA_CORE, ""));

                    languages.saveLanguage(new Language("Nepali", "नेपाली", new int[]{368}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Norwegian", "Norsk", new int[]{276}, ALPHA_CORE, "database_le.dat"));

                    languages.saveLanguage(new Language("Oriya", "ଓଡ଼ିଆ", new int[]{371}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Oromo", "Afaan Oromoo", new int[]{370}, ALPHA_CORE, ""));

                    languages.saveLanguage(new Language("Pashto", "پښتو", new int[]{373}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Polish", "Polski", new int[]{277}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Portuguese", "Português", new int[]{278}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Portuguese_PT", "Português", new int[]{2070}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Portuguese_BR", "Português (BR)", new int[]{2326}, ALPHA_CORE, "database_le.dat"));

                    languages.saveLanguage(new Language("Punjabi", "ਪੰਜਾਬੀ", new int[]{372}, ALPHA_CORE, ""));

                    languages.saveLanguage(new Language("Romanian", "Română", new int[]{280}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Russian", "Pycc\u0138\u0438\u0439", new int[]{281}, ALPHA_CORE, "database_le.dat"));

                    languages.saveLanguage(new Language("Serbian", "Srpski", new int[]{384}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("SerbianCyrillic", "Српски", new int[]{448}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Sesotho", "Sesotho", new int[]{386}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Sinhala", "සිංහල", new int[]{380}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Slovak", "Slovenčina", new int[]{283}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Slovenian", "Slovenščina", new int[]{292}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Spanish", "Español", new int[]{266}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Spanish_Latam", "Español (América Latina)", new int[]{2058}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Spanish_ES", "Español (España)", new int[]{2314}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Sundanese", "Basa Sunda", new int[]{409}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Swahili", "Kiswahili", new int[]{321}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Swedish", "Svenska", new int[]{285}, ALPHA_CORE, "database_le.dat"));

                    languages.saveLanguage(new Language("Tagalog", "Tagalog", new int[]{393}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Tajik", "тоҷикӣ", new int[]{390}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Tamil", "தமிழ்", new int[]{388}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Telugu", "తెలుగు", new int[]{389}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Thai", "ภาษาไทย", new int[]{286}, ALPHA_CORE, "thai.hdb"));
                    languages.saveLanguage(new Language("Tibetan", "བོད་ཡིག", new int[]{332}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Turkish", "T\u03cbrk\u00e7e", new int[]{287}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Turkmen", "Türkmen", new int[]{392}, ALPHA_CORE, ""));

                    languages.saveLanguage(new Language("Ukrainian", "Українська", new int[]{290}, ALPHA_CORE, "database_le.dat"));
                    languages.saveLanguage(new Language("Urdu", "اردو", new int[]{288}, ALPHA_CORE, "arabic.hdb"));
                    languages.saveLanguage(new Language("Uzbek", "Ўзбек", new int[]{399}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("UzbekLatin", "O'zbek", new int[]{450}, ALPHA_CORE, ""));

                    languages.saveLanguage(new Language("Vietnamese", "Tiếng Việt", new int[]{298}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Welsh", "Cymraeg", new int[]{335}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Xhosa", "IsiXhosa", new int[]{308}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Yoruba", "Yorùbá", new int[]{403}, ALPHA_CORE, ""));
                    languages.saveLanguage(new Language("Zulu", "IsiZulu", new int[]{309}, ALPHA_CORE, ""));
                    // Returns true only after every save has finished. If a save throws, the
                    // exception leaves execute, and the earlier entries stay committed because
                    // each save committed on its own.
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public VersionUtils.Version getVersion() {
                return new VersionUtils.Version("5.0");
            }

            @Override
            public boolean shouldExecute() {
                // true only while no package named English exists, so on later starts this seeding
                // set is skipped.
                return !languages.metadata.hasPackage("English");
            }
        }.execute();

        // Rewrites the four multi-id entries with the same values the seed set uses, and saves
        // nothing else.
        new ChangeSet(this) {
            @Override
            public boolean execute() {
                if (shouldExecute()) {
                    // Same arguments as the seed entries, so running after the seed set leaves
                    // these properties unchanged in value.
                    languages.saveLanguage(new Language("Chinese_CN", "简体中文", new int[]{225, 1505}, CHINESE_CORE, "cjk_S_gb13000_std_le.hdb"));
                    languages.saveLanguage(new Language("Chinese_HK", "繁體中文(香港", new int[]{226, 1762, 1506}, CHINESE_CORE, "cjk_HK_std_std_le.hdb"));
                    languages.saveLanguage(new Language("Chinese_TW", "繁體中文(台灣", new int[]{224, 1504, 1760}, CHINESE_CORE, "cjk_HK_std_std_le.hdb"));
                    languages.saveLanguage(new Language("Korean", "한국어", new int[]{274, 1810, 2066}, KOREAN_CORE, "cjk_K_mkt_std_le.hdb"));
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public VersionUtils.Version getVersion() {
                // Not logged or compared anywhere in the shown code.
                return new VersionUtils.Version("5.0.1");
            }

            @Override
            public boolean shouldExecute() {
                // Runs unless every one of these languages already holds more than one id
                boolean korean = languages.metadata.hasPackage("Korean") && languages.metadata.getIntArrayProp("Korean", "XT9_ID").length > 1;
                // Each flag is joined by && to the one before it, so chinaTW is true only when all
                // four packages exist and each check passes. If Chinese_HK is missing, chinaHK and
                // chinaTW are both false, and all four entries are rewritten.
                boolean chinaCN = korean && languages.metadata.hasPackage("Chinese_CN") && languages.metadata.getIntArrayProp("Chinese_CN", "XT9_ID").length > 1;
                boolean chinaHK = chinaCN && languages.metadata.hasPackage("Chinese_HK")  && languages.metadata.getIntArrayProp("Chinese_HK", "XT9_ID").length > 1;
                boolean chinaTW = chinaHK && languages.metadata.hasPackage("Chinese_TW")  && languages.metadata.getIntArrayProp("Chinese_TW", "XT9_ID").length > 1;

                return !chinaTW;
            }
        }.execute();
    }

    /**
     * The English name is the package key for every property, so saving a Language whose English
     * name already exists overwrites that package's properties.
     */
    public void saveLanguage(final Language language) {
        // Groups the package creation and the five property writes into one transaction on the
        // store.
        metadata.beginTransaction();
        try {
            metadata.addPackage(language.getEnglishName());
            // Repeats the key as a property; the getLanguage methods take the English name from
            // the package key, not from this property.
            metadata.setProp(language.getEnglishName(), "NAME_ENGLISH", language.getEnglishName());
            metadata.setProp(language.getEnglishName(), "NAME_DISPLAY", language.getDisplayName());
            // Stores the copy returned by getFullXT9Id, so later changes to the Language's array
            // do not reach the stored value.
            metadata.setProp(language.getEnglishName(), "XT9_ID", language.getFullXT9Id());
            metadata.setProp(language.getEnglishName(), "CORE_ID", language.getCore());
            metadata.setProp(language.getEnglishName(), "HANDWRITING_DATABASE", language.getHandwritingDatabase());
        } finally {
            // In finally, so the commit runs even when one of the writes throws; the exception
            // still propagates to the caller after committing.
            metadata.commitTransaction();
        }
    }


}
