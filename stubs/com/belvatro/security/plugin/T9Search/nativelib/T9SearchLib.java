/*
 * Stand-in for the native T9 search library libT9SearchUtil.so and its pinyin data (assets PY/*),
 * which can't be had. It keeps the contacts it is given (id = list position * 100 + number index)
 * and matches typed dial-pad digits against each number (a run of digits) and each name: every
 * character of the name is spelled (pinyin for Han characters, through pelmelix PinyinMatch) and
 * the digits must spell, from some character on, a prefix of each following character's spelling
 * ("zs" -> "97" finds 张三, "zhang" -> "94264" too). Results carry the id, the match mode (1 number,
 * 0 name) and the first and last matched positions "a,b".
 */
package com.belvatro.security.plugin.T9Search.nativelib;

import com.belvatro.security.plugin.T9Search.model.SearchContactResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import pelmelix.common.tcc.PinyinMatch;

public final class T9SearchLib {

    private static final String DEFAULT_KEYS = "22233344455566677778889999";
    private static final Map<Integer, String[]> contacts = new TreeMap<Integer, String[]>();
    private static final PinyinMatch pinyin = new PinyinMatch(null);

    private T9SearchLib() {
    }

    public static synchronized int init(String dataFilePath) {
        contacts.clear();
        return 0;
    }

    public static synchronized int add(int id, String name, String num) {
        if (contacts.containsKey(id)) {
            return -1;
        }
        contacts.put(id, new String[] {name, num});
        return 0;
    }

    public static synchronized int replace(int id, String name, String num) {
        contacts.put(id, new String[] {name, num});
        return 0;
    }

    public static synchronized int delete(int id) {
        return contacts.remove(id) != null ? 0 : -1;
    }

    public static synchronized void dealloc() {
        contacts.clear();
    }

    /** keyMap: the digit of each letter a..z; digits: what was typed. */
    public static synchronized SearchContactResult[] search(String keyMap, String digits, String[] ret) {
        if (digits == null || digits.length() == 0) {
            return new SearchContactResult[0];
        }
        String keys = keyMap != null && keyMap.length() == 26 ? keyMap : DEFAULT_KEYS;
        List<SearchContactResult> found = new ArrayList<SearchContactResult>();
        for (Map.Entry<Integer, String[]> e : contacts.entrySet()) {
            String name = e.getValue()[0];
            String num = e.getValue()[1];
            int[] hit = matchName(name, digits, keys);
            if (hit != null) {
                found.add(new SearchContactResult(e.getKey(), 0, hit[0] + "," + hit[1]));
                continue;
            }
            if (num != null) {
                int at = num.indexOf(digits);
                if (at >= 0) {
                    found.add(new SearchContactResult(e.getKey(), 1, at + "," + (at + digits.length() - 1)));
                }
            }
        }
        return found.toArray(new SearchContactResult[0]);
    }

    /** The dial-pad digits of one character's spelling ("" for characters that have none). */
    static String spell(char ch, String keys) {
        String s = Character.isLetterOrDigit(ch) ? pinyin.match(String.valueOf(ch)) : "";
        StringBuilder b = new StringBuilder();
        for (char c : s.toLowerCase(Locale.ROOT).toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                b.append(keys.charAt(c - 'a'));
            } else if (c >= '0' && c <= '9') {
                b.append(c);
            }
        }
        return b.toString();
    }

    /** First and last character of name that the digits spell, or null. */
    static int[] matchName(String name, String digits, String keys) {
        if (name == null || name.length() == 0) {
            return null;
        }
        String[] spelled = new String[name.length()];
        for (int i = 0; i < name.length(); i++) {
            spelled[i] = spell(name.charAt(i), keys);
        }
        boolean latin = name.matches("[\\p{ASCII}]+");
        for (int start = 0; start < name.length(); start++) {
            if (spelled[start].length() == 0) {
                continue;
            }
            int end = latin ? matchLatin(spelled, start, digits) : matchSyllables(spelled, start, digits, 0);
            if (end >= 0) {
                return new int[] {start, end};
            }
        }
        return null;
    }

    /** Latin names: the digits spell the letters from start on, in a row. */
    private static int matchLatin(String[] spelled, int start, String digits) {
        int d = 0;
        for (int i = start; i < spelled.length && d < digits.length(); i++) {
            if (spelled[i].length() == 0) {
                if (i == start) {
                    return -1;
                }
                continue;
            }
            if (spelled[i].charAt(0) != digits.charAt(d)) {
                return -1;
            }
            d++;
            if (d == digits.length()) {
                return i;
            }
        }
        return -1;
    }

    /** Han names: each character from start on takes a non-empty prefix of its spelling. */
    private static int matchSyllables(String[] spelled, int i, String digits, int d) {
        if (d == digits.length()) {
            return i - 1;
        }
        if (i >= spelled.length || spelled[i].length() == 0) {
            return -1;
        }
        String s = spelled[i];
        for (int take = Math.min(s.length(), digits.length() - d); take >= 1; take--) {
            if (digits.regionMatches(d, s, 0, take)) {
                int end = matchSyllables(spelled, i + 1, digits, d + take);
                if (end >= 0) {
                    return end;
                }
            }
        }
        return -1;
    }
}
