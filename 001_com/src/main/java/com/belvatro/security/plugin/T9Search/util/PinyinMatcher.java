package com.belvatro.security.plugin.T9Search.util;

import com.belvatro.framework.base.PiInstance;

import pelmelix.common.tcc.PinyinMatch;

/**
 * Keeps one PinyinMatch, built when the class loads from PiInstance's application context, and
 * forwards text to its match method.
 */
public class PinyinMatcher {
    private static PinyinMatch matcher = new PinyinMatch(PiInstance.getPiApplicationContext(503));
    public static String matchPinyin(String text) {
        return matcher.match(text);
    }
}
