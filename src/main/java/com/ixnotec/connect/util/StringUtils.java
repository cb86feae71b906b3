/*
 * String helpers of the connect client.
 */
package com.ixnotec.connect.util;

import java.util.Collection;

public class StringUtils {

    /** Joins the items' string forms with the separator: [a, b] and "," give "a,b". */
    public static String implode(Collection<?> items, String separator) {
        StringBuilder joined = new StringBuilder();
        for (Object item : items) {
            if (joined.length() > 0) {
                joined.append(separator);
            }
            joined.append(item);
        }
        return joined.toString();
    }
}
