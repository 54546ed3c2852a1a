/*
 * Contact row model for the red-phone list. The f-based constructor copies the id and name, strips
 * "+86" from the number, looks up the number's location and stores a pinyin form of the name.
 * mAscComparator orders beans by that pinyin using a China-locale Collator.
 */
package com.belvatro.security.plugin.ctredphone.model.entity;

import android.text.TextUtils;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.utils.SystemUtil;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import pelmelix.common.module.aresengine.f;
import pelmelix.common.tcc.PinyinMatch;

public class RPContactBean {

    public int sortIndex = -1;
    public int mContactId;
    public String mName;
    public String mPhone;
    public String mAttribution;
    /**
     * Shared static matcher that turns names into their pinyin form, built once from the
     * application context returned for 505.
     */
    private static PinyinMatch match = new PinyinMatch(PiInstance.getPiApplicationContext(505));
    private static Comparator<Object> mChineseComparator = Collator.getInstance(Locale.CHINA);
    public String mPinyin = "";

    public RPContactBean() {

    }

    public RPContactBean(f contact) {
        mContactId = contact.dzA;
        mName = contact.name;
        // Every "+86" is removed, so "+86123" becomes "123", while the location lookup on the next
        // line still receives the unstripped number.
        mPhone = contact.Zg.replace("+86", "");
        mAttribution = SystemUtil.getNumberLocation(contact.Zg);
        mPinyin = match.match(contact.name);
    }

    public static Comparator<RPContactBean> mAscComparator = new Comparator<RPContactBean>() {

        @Override
        @SuppressWarnings("unchecked")
        public int compare(RPContactBean lhs, RPContactBean rhs) {
            // If either bean is null or has empty pinyin, the result is -1 without any comparison,
            // whichever side is empty.
            if (lhs == null || TextUtils.isEmpty(lhs.mPinyin)
                    || rhs == null || TextUtils.isEmpty(rhs.mPinyin)) {
                return -1;
            }
            return mChineseComparator.compare(lhs.mPinyin, rhs.mPinyin);
        }

    };

    public String getFirstPinyin() {
        // Throws StringIndexOutOfBoundsException when mPinyin is empty, which is its default
        // value.
        return mPinyin.substring(0, 1);
    }

}
