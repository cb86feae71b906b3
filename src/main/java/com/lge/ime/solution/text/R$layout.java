/*
 * Generated IDs of two layout resources for inflating views.
 */
package com.lge.ime.solution.text;

public final class R$layout {
    public static final int diconnect_wifi_popup = 2130837504;
    public static final int legal_document_xt9 = 2130837505;
}
