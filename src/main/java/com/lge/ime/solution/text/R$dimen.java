/*
 * Generated Android dimension resource IDs, read through Resources calls such as
 * getDimensionPixelSize.
 */
package com.lge.ime.solution.text;

public final class R$dimen {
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
