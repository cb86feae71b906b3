package com.lge.ime.solution.text;

public final class R {
    /**
     * Generated holder for attribute resource IDs; declares no constants.
     */
    public static final class attr {
    }

    /**
     * Generated Android dimension resource IDs, read through Resources calls such as
     * getDimensionPixelSize.
     */
    public static final class dimen {
        /**
         * The value identifies a resource, not a measurement, so using it directly as a size gives a
         * wrong result.
         */
        public static final int legal_document_xt9_side_margin = 2131034112;
        public static final int vo_disconnect_guidepopup_layout_margin_left = 2131034113;
        public static final int vo_disconnect_guidepopup_layout_margin_right = 2131034114;
        public static final int vo_disconnect_guidepopup_not_show_again_layout_marginBottom = 2131034115;
        public static final int vo_disconnect_guidepopup_not_show_again_layout_marginleft = 2131034116;
        public static final int vo_disconnect_guidepopup_text_marginBottom = 2131034117;
        public static final int vo_disconnect_guidepopup_text_marginTop = 2131034118;
    }

    /**
     * Generated view IDs used with findViewById. The numbers do not follow name order, so code must
     * refer to them by name, never by value.
     */
    public static final class id {
        public static final int button_layout = 2131099652;
        public static final int checkBox_popup = 2131099650;
        public static final int disconnect_wifi = 2131099649;
        public static final int disconnect_wifi_text = 2131099648;
        public static final int eula_btn_agree = 2131099654;
        public static final int eula_cmdbtn_layout = 2131099653;
        public static final int legal_document = 2131099651;
    }

    /**
     * Generated IDs of two layout resources for inflating views.
     */
    public static final class layout {
        public static final int diconnect_wifi_popup = 2130837504;
        public static final int legal_document_xt9 = 2130837505;
    }

    /**
     * Generated string resource IDs, resolved with Context.getString or Resources.getText to text for
     * the current locale. Each constant is an ID, not the text itself. The numbers do not follow name
     * order, so code must use the names and never compute or compare values.
     */
    public static final class string {
        /**
         * app_name sits apart from the two neighbours, whose IDs come first in numeric order.
         */
        public static final int app_name = 2130968669;
        public static final int cancel = 2130968576;
        public static final int default_t9_toggle_key_label = 2130968670;
        public static final int download = 2130968577;
        /**
         * Four mappings strings, named by comp or tone and by simp or trad; they are only references
         * here, and what they contain lives in the string resources.
         */
        public static final int mappings_comp_simp = 2130968671;
        public static final int mappings_comp_trad = 2130968672;
        public static final int mappings_tone_simp = 2130968673;
        public static final int mappings_tone_trad = 2130968674;
        public static final int pref_word_suggestion = 2130968578;
        /**
         * The sp_ entries start here, one per language with the suffix NORMAL, in alphabetical order
         * of their names and with consecutive IDs.
         */
        public static final int sp_Amharic_NORMAL = 2130968579;
        public static final int sp_Arabic_NORMAL = 2130968580;
        public static final int sp_Armenian_NORMAL = 2130968581;
        public static final int sp_Azerbaijani_NORMAL = 2130968582;
        public static final int sp_Basque_NORMAL = 2130968583;
        public static final int sp_Bengali_NORMAL = 2130968584;
        public static final int sp_Bosnian_NORMAL = 2130968585;
        public static final int sp_Bulgarian_NORMAL = 2130968586;
        public static final int sp_Burmese_NORMAL = 2130968587;
        public static final int sp_Catalan_NORMAL = 2130968588;
        public static final int sp_Croatian_NORMAL = 2130968589;
        public static final int sp_Czech_NORMAL = 2130968590;
        /**
         * Layout variants such as qwertz, azerty and qwerty sit beside their language's NORMAL entry
         * under the same pattern, each with its own ID.
         */
        public static final int sp_Czech_qwertz = 2130968591;
        public static final int sp_Danish_NORMAL = 2130968592;
        public static final int sp_Dutch_NORMAL = 2130968593;
        public static final int sp_Dutch_azerty = 2130968594;
        public static final int sp_English_NORMAL = 2130968595;
        public static final int sp_English_azerty = 2130968596;
        public static final int sp_English_qwertz = 2130968597;
        public static final int sp_Estonian_NORMAL = 2130968598;
        public static final int sp_Farsi_NORMAL = 2130968599;
        public static final int sp_Finnish_NORMAL = 2130968600;
        public static final int sp_French_NORMAL = 2130968601;
        public static final int sp_French_qwerty = 2130968602;
        public static final int sp_French_qwertz = 2130968603;
        public static final int sp_Galician_NORMAL = 2130968604;
        public static final int sp_Georgian_NORMAL = 2130968605;
        public static final int sp_German_NORMAL = 2130968606;
        public static final int sp_Greek_NORMAL = 2130968607;
        public static final int sp_Gujarati_NORMAL = 2130968608;
        public static final int sp_Hebrew_NORMAL = 2130968609;
        public static final int sp_Hindi_NORMAL = 2130968610;
        public static final int sp_Hungarian_NORMAL = 2130968611;
        public static final int sp_Icelandic_NORMAL = 2130968612;
        public static final int sp_Indonesian_NORMAL = 2130968613;
        public static final int sp_IsiZulu_NORMAL = 2130968614;
        public static final int sp_Italian_NORMAL = 2130968615;
        public static final int sp_Italian_qwertz = 2130968616;
        public static final int sp_Japanese_NORMAL = 2130968617;
        public static final int sp_Kannada_NORMAL = 2130968618;
        public static final int sp_Kazakh_NORMAL = 2130968619;
        public static final int sp_Khmer_NORMAL = 2130968620;
        public static final int sp_Korean_NORMAL = 2130968621;
        public static final int sp_Kurdish_NORMAL = 2130968622;
        public static final int sp_Latvian_NORMAL = 2130968623;
        public static final int sp_Lithuanian_NORMAL = 2130968624;
        public static final int sp_Macedonian_NORMAL = 2130968625;
        public static final int sp_Malay_NORMAL = 2130968626;
        public static final int sp_Malayalam_NORMAL = 2130968627;
        public static final int sp_Marathi_NORMAL = 2130968628;
        public static final int sp_Mongolian_NORMAL = 2130968629;
        public static final int sp_Nepali_NORMAL = 2130968630;
        public static final int sp_Norwegian_NORMAL = 2130968631;
        public static final int sp_Polish_NORMAL = 2130968632;
        public static final int sp_Portuguese_NORMAL = 2130968633;
        public static final int sp_Punjabi_NORMAL = 2130968634;
        public static final int sp_Romanian_NORMAL = 2130968635;
        public static final int sp_Russian_NORMAL = 2130968636;
        /**
         * Serbian_Latin is a separate entry from Serbian, so code choosing a string must pick between
         * the two explicitly.
         */
        public static final int sp_Serbian_Latin_NORMAL = 2130968637;
        public static final int sp_Serbian_NORMAL = 2130968638;
        public static final int sp_Simplified_Chinese_NORMAL = 2130968639;
        public static final int sp_Sinhala_NORMAL = 2130968640;
        public static final int sp_Slovak_NORMAL = 2130968641;
        public static final int sp_Slovak_qwerty = 2130968642;
        public static final int sp_Slovenian_NORMAL = 2130968643;
        public static final int sp_Spanish_NORMAL = 2130968644;
        public static final int sp_Swahili_NORMAL = 2130968645;
        public static final int sp_Swedish_NORMAL = 2130968646;
        public static final int sp_Tamil_NORMAL = 2130968647;
        public static final int sp_Telugu_NORMAL = 2130968648;
        public static final int sp_Thai_NORMAL = 2130968649;
        /**
         * The HK and TW entries are two separate strings under Traditional_Chinese, each needing its
         * own lookup.
         */
        public static final int sp_Traditional_Chinese_HK_NORMAL = 2130968650;
        public static final int sp_Traditional_Chinese_TW_NORMAL = 2130968651;
        public static final int sp_Turkish_NORMAL = 2130968652;
        public static final int sp_Ukraine_NORMAL = 2130968653;
        public static final int sp_Urdu_NORMAL = 2130968654;
        public static final int sp_Uzbek_NORMAL = 2130968655;
        public static final int sp_Vietnamese_NORMAL = 2130968656;
        /**
         * From here the sp_ names stop being languages and name dialog texts, such as an OK label and
         * a do-not-show-again label.
         */
        public static final int sp_alert_dialog_ok_NORMAL = 2130968657;
        public static final int sp_do_not_show_this_again_NORMAL = 2130968658;
        /**
         * Handwriting download popup texts; their IDs are not contiguous, so one of them breaks the
         * numeric run.
         */
        public static final int sp_handwriting_download_charge_popup_message = 2130968659;
        public static final int sp_handwriting_download_popup_message_global = 2130968660;
        public static final int sp_handwriting_download_popup_message_kt_or_skt = 2130968667;
        public static final int sp_handwriting_language = 2130968661;
        public static final int sp_not_connect = 2130968662;
        /**
         * Prediction update popup texts follow the same split as the handwriting ones, with separate
         * names per message variant.
         */
        public static final int sp_prediction_update_charge_popup_message = 2130968663;
        public static final int sp_prediction_update_charge_popup_message_global = 2130968664;
        public static final int sp_prediction_update_popup_message_kt_or_skt = 2130968668;
        public static final int sp_update_word_suggestions_legal_information = 2130968665;
        /**
         * update has a lower ID than some entries declared above it.
         */
        public static final int update = 2130968666;
        public static final int xt9_chinese_simplified_components = 2130968675;
        public static final int xt9_chinese_simplified_tones = 2130968676;
        public static final int xt9_chinese_traditional_components = 2130968677;
        public static final int xt9_chinese_traditional_tones = 2130968678;
    }

    /**
     * Generated IDs of four XML resources, opened through Resources.getXml.
     */
    public static final class xml {
        public static final int additions = 2130903040;
        public static final int app_info = 2130903041;
        public static final int app_tag = 2130903042;
        public static final int token_sync = 2130903043;
    }
}
