package com.lge.ime.solution.text;

public final class R {
}
