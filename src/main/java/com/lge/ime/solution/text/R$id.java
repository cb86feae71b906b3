/*
 * Generated view IDs used with findViewById. The numbers do not follow name order, so code must
 * refer to them by name, never by value.
 */
package com.lge.ime.solution.text;

public final class R$id {
    public static final int button_layout = 2131099652;
    public static final int checkBox_popup = 2131099650;
    public static final int disconnect_wifi = 2131099649;
    public static final int disconnect_wifi_text = 2131099648;
    public static final int eula_btn_agree = 2131099654;
    public static final int eula_cmdbtn_layout = 2131099653;
    public static final int legal_document = 2131099651;
}
