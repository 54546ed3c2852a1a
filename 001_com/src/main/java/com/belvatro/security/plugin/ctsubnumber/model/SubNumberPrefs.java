/*
 * Single shared store for the sub-number module's settings, held in preference set 503 under the
 * name "sn". It holds main and vice numbers, registration state, dates, area, SMS settings, a
 * callback prefix and floating-window positions. saveRegistration, saveFullRegistration and
 * saveNumbers wipe every key when the main number differs from the stored one, then write the new
 * values, so settings never mix across main numbers. Save methods that return a boolean report
 * whether a tracked value changed. Getters fall back to fixed defaults, mostly empty strings, when
 * a key is absent.
 */
package com.belvatro.security.plugin.ctsubnumber.model;

import android.text.TextUtils;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.preference.CommonPreference;
import com.belvatro.framework.userhabit.UHAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import meri.pluginsdk.PluginContext2;

import app.resources.DensityUtil;
import app.resources.StatReporter;

/**
 * Shared preferences for sub-number module
 */
public class SubNumberPrefs {

    /**
     * Created eagerly at class load; every caller shares it through getInstance.
     */
    private static SubNumberPrefs sInstance = new SubNumberPrefs();

    CommonPreference mPrefs = PiInstance.getPreference(503, "sn");

    private SubNumberPrefs() {

    }

    public static SubNumberPrefs getInstance() {
        return sInstance;
    }

    public void clear() {
        mPrefs.clear();
    }

    // 验证信息是否填写完整, 包括主号和副号.
    public boolean validate() {
        // Empty strings count as missing, so both stored numbers must be non-empty for this to be
        // true.
        return !TextUtils.isEmpty(getPhoneNumber())
                && !TextUtils.isEmpty(getViceNumber());
    }

    // 根据注册状态, 尝试注册.
    public void promptRegistration(String gid) {
        // The query runs only when the state is not -1, 2 or 3; it uses the stored main number
        // when one exists, otherwise the passed gid.
        if (!isUnregistered()) {
            String guid = (getPhoneNumber().length() > 0) ? getPhoneNumber() : gid;
            SubNumberModel.instance.querySnFirst(guid, null);
        }
    }

    // 设置注册状态
    public void setRegisterState(int value) {
        mPrefs.saveInt("regst", value);
    }

    // 获得注册状态
    private int getRegisterState() {
        // -1 means no state has been saved yet, which isUnregistered treats as not registered.
        return mPrefs.loadInt("regst", -1);
    }

    // 获得开始时间
    private String getStartTime() {
        return mPrefs.loadString("stime", "");
    }

    // 判断注册是否超过结束日期
    public boolean isTrialExpired() {
        // If a start time is stored, that value is compared with the end date; only when it is
        // empty is today's date in yyyy-MM-dd form used.
        String today = getStartTime();
        if (TextUtils.isEmpty(today)) {
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            today = format.format(date);
        }

        // Strings in yyyy-MM-dd form sort lexicographically in date order, so > 0 means the
        // compared day is after the end date; with no end date stored, the default 0000-00-00
        // makes any real date count as expired.
        return today.compareTo(getEndDate()) > 0;
    }


    /*============================================================
                     用户普通注册使用的操作
     ===========================================================*/
    // 如尚未注册
    public boolean isUnregistered() {
        int state = getRegisterState();
        // States -1 (never saved), 2 and 3 all count as unregistered; any other value counts as
        // registered.
        return state == -1 || state == 3 || state == 2;
    }

    // 保存普通注册信息
    public boolean saveRegistration(String mainNum, String viceNum,
                                   String endDate, int isFree,
                                   String comments, int smsCount, String smsTarget, String startTime) {
        //主号不同
        boolean result = false;
        // The comparison must come before clear(): a new main number wipes every key, including
        // positions and flags, and the save calls after it then write the fresh values.
        if (!getPhoneNumber().equals(mainNum)) {
            //清除所有

            clear();
            result = true;
        }
        savePhoneNumber(mainNum);
        saveViceNumber(viceNum);
        // |= keeps result true once any step has flagged a change; saveEndDate also sends a
        // statistic when the date changes.
        result |= saveEndDate(endDate);
        setStatus(isFree);
        saveComments(comments);
        saveStartTime(startTime);

        // Example: with the same main number and end date but a new SMS target, result is false
        // until this line makes it true; SMS count, status, comments and start time never affect
        // it.
        result |= saveSmsTarget(smsTarget);
        saveSmsCount(smsCount);
        return result;
    }

    /*============================================================
                     用户全量注册使用的操作
     ===========================================================*/
    /**
     * @return 是否有实质的改变
     */
    public boolean saveFullRegistration(String mainNum, String viceNum, String cbNumber,
                                   String areaP, String areaC, String endDate,
                                   int isFree, String comments, int smsCount, String smsTarget) {
        //主号不同
        boolean result = false;
        // Follows the same clear-then-save order as saveRegistration, but also stores the callback
        // prefix and area and leaves the start time untouched.
        if (!getPhoneNumber().equals(mainNum)) {
            //清除所有
            clear();
            result = true;
        }
        savePhoneNumber(mainNum);
        saveViceNumber(viceNum);
        saveCbNumber(cbNumber);
        saveAreaProvince(areaP);
        saveAreaCity(areaC);
        result |= saveEndDate(endDate);
        setStatus(isFree);
        saveComments(comments);
        result |= saveSmsTarget(smsTarget);
        saveSmsCount(smsCount);

        // The analytics count and the stat report are sent on every full save, whether or not
        // anything changed.
        UHAnalytics.changeDataCount("dxxh_5");
        PluginContext2 context2 = (PluginContext2) PiInstance.getPluginContext(503);
        StatReporter.sendWithType(context2, 383051, 4);
        return result;
    }

    // 保存号码/地区
    public void saveNumbers(String mainNum, String viceNum,
                            String areaP, String areaC) {
        // Clears on a new main number like the other save paths but returns no change flag and
        // sends no report.
        if (!getPhoneNumber().equals(mainNum)) {
            clear();
        }
        savePhoneNumber(mainNum);
        saveViceNumber(viceNum);
        saveAreaProvince(areaP);
        saveAreaCity(areaC);
    }

    // 保存副号/状态
    public void saveViceNumberStatus(String viceNum, int isFree) {
        saveViceNumber(viceNum);
        setStatus(isFree);
    }

    public void setDst(boolean value) {
        mPrefs.saveBoolean("dst", value);
    }

    public void recordKeepAliveTime() {
        mPrefs.saveLong("sn_kgst", System.currentTimeMillis());
    }

    public boolean isKeepAliveExpired() {
        // Returns false while no more than 43200000 ms have passed since the last
        // recordKeepAliveTime; a missing timestamp reads as 0, so before the first record the
        // interval counts as passed. After that, it is expired only if a main or vice number is
        // missing.
        if (System.currentTimeMillis() - mPrefs.loadLong("sn_kgst", 0) <= 43200000) return false;
        return !validate();
    }

    public void setRrpShown() {
        mPrefs.saveBoolean("rrp", true);
    }

    public boolean isRrpShown() {
        return mPrefs.loadBoolean("rrp", false);
    }

    private void saveViceNumber(String number) {
        mPrefs.saveString("vnum", number);
    }

    public void savePhoneNumber(String number) {
        mPrefs.saveString("pnum", number);
    }

    private void saveCbNumber(String number) {
        mPrefs.saveString("cbnum", number);
    }

    private void saveAreaProvince(String name) {
        mPrefs.saveString("areap", name);
    }

    private void saveAreaCity(String name) {
        mPrefs.saveString("areac", name);
    }

    private boolean saveEndDate(String endDate) {
        String strDate = mPrefs.loadString("edate", "");
        // An unchanged date returns false without writing or reporting, so the stat is sent only
        // on a real change.
        if (strDate.equals(endDate)) return false;
        mPrefs.saveString("edate", endDate);
        UHAnalytics.changeDataCount("dxxh_20");
        PluginContext2 context2 = (PluginContext2) PiInstance.getPluginContext(503);
        StatReporter.sendWithType(context2, 383064, 4);
        return true;
    }

    private void setStatus(int isFree) {
        mPrefs.saveInt("st", isFree);
    }

    public String getViceNumber() {
        String num = mPrefs.loadString("vnum", "");
        return num;
    }

    public String getPhoneNumber() {
        String num = mPrefs.loadString("pnum", "");
        return num;
    }

    private String getCbNumber() {
        return mPrefs.loadString("cbnum", "");
    }

    public String getAreaProvince() {
        return mPrefs.loadString("areap", "");
    }

    public String getAreaCity() {
        return mPrefs.loadString("areac", "");
    }

    public String getEndDate() {
        return mPrefs.loadString("edate", "0000-00-00");
    }

    public boolean isStatusNormal() {
        // Status 0, also the default when nothing is saved, counts as normal; any other isFree
        // value does not.
        return mPrefs.loadInt("st", 0) == 0;
    }

    public void saveComments(String txt) {
        mPrefs.saveString("cm", txt);
    }

    public String getComments() {
        return mPrefs.loadString("cm", "0");
    }

    public boolean hasComments() {
        boolean result = false;
        try {
            // Non-numeric text makes parseInt throw, which is swallowed so the result stays false;
            // "3" gives true, while "0", the default, and "abc" give false.
            result = (Integer.parseInt(getComments()) > 0);
        } catch (Throwable e) {}
        return result;
    }

    // 开始时间的存储
    public void saveStartTime(String stime) {
        mPrefs.saveString("stime", stime);
    }

    public void saveSmsCount(int count) {
        mPrefs.saveInt("smsc", count);
    }

    public boolean saveSmsTarget(String smsTarget) {
        boolean result = false;
        String oldValue = mPrefs.loadString("smse", "");
        if (!oldValue.equals(smsTarget)) {
            mPrefs.saveString("smse", smsTarget);
            result = true;
        }
        return result;
    }

    public boolean isCbNumber(String num) {
        // True only when a callback prefix is stored, num has at least 13 characters and num
        // starts with that prefix.
        return !(TextUtils.isEmpty(getCbNumber()) || TextUtils.isEmpty(num) || num.length() < 13) && num.startsWith(getCbNumber());
    }

    public String stripCbPrefix(String num) {
        if (isCbNumber(num)) {
            // 以长的为区分！
            String src = getCbNumber();
            // Example: prefix "1234" and num "123455500001111" (15 chars) give "55500001111"; a
            // num no longer than the prefix is returned unchanged.
            if (num.length() > src.length()) {
                return num.substring(src.length());
            }
        }
        return num;
    }

    public boolean isDst() {
        // Defaults to true when never set.
        return mPrefs.loadBoolean("dst", true);
    }

    public void saveCallShowPosition(int x, int y) {
        mPrefs.saveInt("callshow_ptx", x);
        mPrefs.saveInt("callshow_pty", y);
    }

    public void saveVnumShowPosition(int x, int y) {
        mPrefs.saveInt("vnumshow_ptx", x);
        mPrefs.saveInt("vnumshow_pty", y);
    }

    public int getCallShowX(PluginContext2 context2) {
        // Default x is half the screen width minus 85 dp in pixels; for example, a 1080-pixel
        // width where 85 dp is 170 px gives 370.
        int defaultValue = (context2.getResources().getDisplayMetrics().widthPixels) / 2
                - DensityUtil.dip2px(context2.appContext, 85.0F);
        return mPrefs.loadInt("callshow_ptx", defaultValue);
    }

    public int getCallShowY(PluginContext2 context2) {
        // Default y is a fifth of the screen height; integer division gives 1920 / 5 → 384.
        int defaultValue = (context2.getResources().getDisplayMetrics().heightPixels) / 5;
        return mPrefs.loadInt("callshow_pty", defaultValue);
    }

    public int getVnumShowX() {
        int defaultValue = 0;
        return mPrefs.loadInt("vnumshow_ptx", defaultValue);
    }

    public int getVnumShowY(PluginContext2 context2) {
        // Default y is a ninth of the screen height; integer division gives 1920 / 9 → 213.
        int defaultValue = (context2.getResources().getDisplayMetrics().heightPixels) / 9;
        return mPrefs.loadInt("vnumshow_pty", defaultValue);
    }
}
