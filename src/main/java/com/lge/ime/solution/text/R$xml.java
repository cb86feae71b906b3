/*
 * Generated IDs of four XML resources, opened through Resources.getXml.
 */
package com.lge.ime.solution.text;

public final class R$xml {
    public static final int additions = 2130903040;
    public static final int app_info = 2130903041;
    public static final int app_tag = 2130903042;
    public static final int token_sync = 2130903043;
}
