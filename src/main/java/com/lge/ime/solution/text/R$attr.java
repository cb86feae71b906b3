/*
 * Generated holder for attribute resource IDs; declares no constants.
 */
package com.lge.ime.solution.text;

public final class R$attr {
}
