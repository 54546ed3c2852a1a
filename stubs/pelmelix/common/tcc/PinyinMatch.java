/*
 * Stand-in for the pinyin matcher of the phone-security engine SDK (pelmelix.common.tcc.PinyinMatch),
 * which is not available. match(text) spells the text in pinyin through the platform's ICU
 * Han-Latin transliteration (upper case, no spaces or tone marks); pinyinMatch and telNumStrMatch
 * find a typed search pattern in a name (by pinyin syllable prefixes) or in a number.
 */
package pelmelix.common.tcc;

import android.content.Context;
import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class PinyinMatch {
    private static Transliterator sTransliterator;

    public PinyinMatch(Context context) {
    }

    private static synchronized Transliterator transliterator() {
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sTransliterator;
    }

    /** "张三" gives "ZHANGSAN"; Latin text is only upper-cased; null gives "". */
    public String match(String text) {
        if (text == null) {
            return "";
        }
        String latin = transliterator().transliterate(text);
        return latin.replace(" ", "").toUpperCase(Locale.ROOT);
    }

    /** Pinyin syllable of one character (the character itself when it is not Han). */
    private static String syllable(char ch) {
        String latin = transliterator().transliterate(String.valueOf(ch));
        return latin.replace(" ", "").toUpperCase(Locale.ROOT);
    }

    /**
     * True when pattern matches name from some character on, each character taking a non-empty
     * prefix of its pinyin ("zs" and "zhangs" match "张三"). consumePos gets the first character
     * matched, consumeCount the number of characters used.
     */
    public static boolean pinyinMatch(String name, String pattern, AtomicInteger consumePos, AtomicInteger consumeCount) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pattern)) {
            return false;
        }
        String p = pattern.toUpperCase(Locale.ROOT);
        String[] syl = new String[name.length()];
        for (int i = 0; i < syl.length; i++) {
            syl[i] = syllable(name.charAt(i));
        }
        for (int start = 0; start < syl.length; start++) {
            int used = matchFrom(syl, start, p, 0);
            if (used > 0) {
                consumePos.set(start);
                consumeCount.set(used);
                return true;
            }
        }
        return false;
    }

    /** Characters used to match p[k..] from character j on, or 0 when it does not match. */
    private static int matchFrom(String[] syl, int j, String p, int k) {
        if (j >= syl.length || syl[j].isEmpty()) {
            return 0;
        }
        String s = syl[j];
        for (int len = Math.min(s.length(), p.length() - k); len >= 1; len--) {
            if (!p.regionMatches(k, s, 0, len)) {
                continue;
            }
            if (k + len == p.length()) {
                return 1;
            }
            int rest = matchFrom(syl, j + 1, p, k + len);
            if (rest > 0) {
                return rest + 1;
            }
        }
        return 0;
    }

    /** True when number contains pattern; consumePos gets where, consumeCount the pattern length. */
    public static boolean telNumStrMatch(String number, String pattern, AtomicInteger consumePos, AtomicInteger consumeCount) {
        if (number == null || TextUtils.isEmpty(pattern)) {
            return false;
        }
        int at = number.indexOf(pattern);
        if (at < 0) {
            return false;
        }
        consumePos.set(at);
        consumeCount.set(pattern.length());
        return true;
    }
}
