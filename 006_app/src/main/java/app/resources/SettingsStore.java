/*
 * Keeps the app's persisted settings as typed get/set pairs over one PrefsStore, which the private
 * constructor takes from the PiMain instance when getInstance first builds the singleton. Callers
 * reach every accessor through getInstance, so all reads and writes share that one store. Most
 * methods map one fixed string key to one value and give a default when reading. The grouped
 * operations (the update response, the conch and credit cloud tasks, the head and text-tip
 * configs) call beginTransaction, then the single-key setters or puts, then commit. The clear
 * methods overwrite keys with zero, empty, false or -1 values rather than removing them. A few
 * keys are built at run time by appending an int to a fixed prefix.
 */
package app.resources;

import com.tencent.qqpimsecure.plugin.main.PiMain;

public class SettingsStore {
    /**
     * Set once by getInstance and never reset in this class, so every later call returns the same
     * object and therefore the same backing store.
     */
    private static SettingsStore instance = null;
    /**
     * Each key string is the name a value is saved under, so editing its text leaves values saved
     * under the old text unreachable. Several methods below pass the same text as a literal
     * instead of the constant, so a rename has to change both places.
     */
    private static final String privateSpaceOpenState = "private_space_open_state";
    private static final String shortcutInstalled = "shortcut_installed";
    private static final String frontCameraPixel = "front_camera_pixel";
    private static final String backCameraPixel = "back_camera_pixel";
    private static final String firstInstall40Day = "first_install_40_day";
    /**
     * Used only as a prefix: setReportDialogShown appends its int directly, so day 3 becomes
     * is_show_report_dialog_day3, with no separator.
     */
    private static final String reportDialogDay = "is_show_report_dialog_day";
    private static final String showFloatDialogCount = "show_float_dialog_count";
    private static final String showFloatDialogTime = "show_float_dialog_time";
    private static final String appUpdateLastUpdateTime = "app_update_last_update_time";
    private static final String moveDataHelpNotifyCount = "move_data_help_notify_count";
    private static final String meriLatestVersionP = "meri_lastest_version_p";
    private static final String meriLatestVersionC = "meri_lastest_version_c";
    private static final String meriLatestVersionH = "meri_lastest_version_h";
    private static final String meriLatestBuild = "meri_lastest_build";
    private static final String meriLatestVersionCode = "meri_lastest_version_code";
    private static final String meriLatestFeature = "meri_lastest_featrue";
    private static final String meriLatestSize = "meri_lastest_size";
    private static final String meriLatestUrl = "meri_lastest_url";
    private static final String meriPatchUrl = "meri_patch_url";
    private static final String meriNeedShowUpdateDialog = "meri_need_show_update_dialog";
    private static final String meriUpdateStartTime = "meri_update_start_time";
    private static final String meriUpdateEndTime = "meri_update_end_time";
    private static final String meriUpdateUrlType = "meri_update_url_type";
    private static final String meriUpdateMarket = "meri_update_market";
    private static final String meriUpdateMsgType = "meri_update_msg_type";
    private static final String meriUpdateMsgTitle = "meri_update_msg_title";
    private static final String meriUpdateProcess = "meri_update_process";
    private static final String meriUpdateNeedShow = "meri_update_need_show";
    private static final String meriUpdateRemindTime = "meri_update_remind_time";
    private static final String meriUpdateCycleTime = "meri_update_cycle_time";
    private static final String meriUpdateShowDialogCount = "meri_update_show_dialog_count";
    /**
     * The four conch-task keys are written together by saveConchUpdateCloudTask, and each is read
     * back by its own getter with a default of 0.
     */
    private static final String conchUpdateCloudTaskId = "conch_update_cloud_task_id";
    private static final String conchUpdateCloudTaskSeqno = "conch_update_cloud_task_seqno";
    private static final String conchUpdateCloudCmdId = "conch_update_cloud_cmd_id";
    private static final String conchUpdateCloudConchSeqno = "conch_update_cloud_conchseqno";
    private static final String diffUpdateIsByYingyongbao = "diff_update_is_by_yingyongbao";
    private static final String diffUpdateIsGradual = "diff_update_is_gradual";
    private static final String diffUpdateVersionCode = "diff_update_version_code";
    private static final String diffUpdateIsDownloadYyb = "diff_update_is_download_yyb";
    private static final String diffUpdateYingyongbaoUrl = "diff_update_yingyongbao_url";
    private static final String diffUpdatePatchSize = "diff_update_patch_size";
    private static final String diffUpdatePatchUrl = "diff_update_patch_url";
    private static final String meriSilentUpdateSwitchUser = "meri_silent_update_switch_user";
    private static final String meriSilentUpdateSwitchCloud = "meri_silent_update_switch_cloud";
    private static final String meriSilentUpdate = "meri_silent_update";
    private static final String meriSilentUpdateUrl = "meri_silent_update_url";
    private static final String meriSilentUpdateMsgTitle = "meri_silent_update_msg_title";
    private static final String meriSilentUpdateMsg = "meri_silent_update_msg";
    private static final String meriSilentUpdateMsgType = "meri_silent_update_msg_type";
    private static final String meriSilentUpdateMsgAskType = "meri_silent_update_msg_ask_type";
    private static final String meriSilentUpdateShowInstallDlg = "meri_silent_update_show_insatll_dlg";
    private static final String meriSilentUpdateNextNotifyTime = "meri_silent_update_next_notify_time";
    private static final String meriSilentUpdateShowInstallNotice = "meri_silent_update_show_insatll_notice";
    private static final String isFirstComeInMainpage = "is_first_come_in_mainpage";
    private static final String clickCommonToolsButton = "click_common_tools_button";
    private static final int unusedZero = 0;
    private static final int unusedTwo = 2;
    private static final String needShowRpnDialog = "need_show_rpn_dialog";
    private static final String isTipsOptimizeMainpage = "is_tips_optimize_mainpage";
    private static final String isTipsOptimizeFloat = "is_tips_optimize_float";
    private static final String isTipsQuickpanelMainpage = "is_tips_quickpanel_mainpage";
    private static final String isTipsCommonSettingNew = "is_tips_common_setting_new";
    private static final String isTipsCommonItemQqsecureOptimize = "is_tips_common_item_qqsecure_optimize";
    private static final String isTipsCommonItemQuickPanel = "is_tips_common_item_quick_panel";
    private static final String noLongerRemindActivity = "no_longer_remind_activity";
    private static final String noLongerRemindKnox = "no_longer_remind_knox";
    private static final String giveUpDefaultSms = "give_up_default_sms";
    private static final String isNeedShowPaySecureWarning = "is_need_show_pay_secure_warning";
    private static final String isNeedShowMainRetractGuide = "is_need_show_main_retract_guide";
    private static final String isNeedShowQqSecureWarning = "is_need_show_qq_secure_warning";
    private static final String isNeedShowQqSecureWarningPc = "is_need_show_qq_secure_warning_pc";
    private static final String isNeedShowMedalWallRemind = "is_need_show_medal_wall_remind";
    private static final String isNeedShowMedalWallRemindInMain = "is_need_show_medal_wall_remind_in_main";
    private static final String isNeedShowBackupInMain = "is_need_show_backup_in_main";
    private static final String showMsgTipTimeInMain = "show_msg_tip_time_in_main";
    private static final String hasFeedBackTitleNoSubmit = "has_feed_back_title_no_submit";
    private static final String hasFeedBackContentNoSubmit = "has_feed_back_content_no_submit";
    private static final String simFeedBackItem = "sim_feed_back_item";
    private static final String simFeedBackContent = "sim_feed_back_content";
    private static final String isNeedIncrementalUpdate = "is_need_incremental_update";
    private static final String isOfficialVersion = "is_official_version";
    private static final String incrementalPatchVersionCode = "incremental_patch_version_code";
    private static final String incrementalPatchSize = "incremental_patch_size";
    private static final String incrementalPatchUrl = "incremental_patch_url";
    private static final String yingyongbaoDownloadUrl = "yingyongbao_download_url";
    private static final String isShowMedalGuideAnim = "is_show_medal_guide_anim";
    private static final String qqActivityTip = "qq_activity_tip";
    private static final String autoInstallUnderRoot = "auto_install_under_root";
    private static final String hasClickUpdateTipInMainPage = "has_click_update_tip_in_main_page";
    private static final String defaultOpenBrowser = "default_open_browser";
    private static final String isNeedReportGoYyb = "is_need_report_go_yyb";
    private static final String isNeedReportGoBrowser = "is_need_report_go_browser";
    /**
     * Prefix for per-index keys built by setLoginGuideShown and isLoginGuideShown; for example,
     * index 2 gives has_show_login_guide2.
     */
    private static final String hasShowLoginGuide = "has_show_login_guide";
    private static final String loginGuideTime = "login_guide_time";
    private static final String mainpageLoginGuideTime = "mainpage_login_guide_time";
    /**
     * Read and written singly by the accessors below, and as a group of six by saveHeadConfig,
     * which clearHeadConfig also uses.
     */
    private static final String headConfigId = "head_config_id";
    private static final String headConfigEndtime = "head_config_endtime";
    private static final String headConfigUrl = "head_config_url";
    private static final String headConfigTitle = "head_config_title";
    private static final String headConfigTip = "head_config_tip";
    private static final String headConfigBackTip = "head_config_back_tip";
    /**
     * The text-tip keys are reset together with the call-show tip and theme id in
     * clearTextTipConfig.
     */
    private static final String textTipConfigConch = "text_tip_config_conch";
    private static final String textTipConfigId = "text_tip_config_id";
    private static final String textTipConfigEndtime = "text_tip_config_endtime";
    private static final String callShowTip = "call_show_tip";
    private static final String callShowThemeId = "call_show_theme_id";
    private static final String isNeedShowGuide = "is_need_show_guide";
    private static final String isMainpageShowCall = "is_mainpage_show_call";
    private static final String callShowIsNew = "call_show_is_new";
    private static final String callShowIsEnter = "call_show_is_enter";
    /**
     * Held per instance and not persisted. No method in this class changes it, so getFeedbackUrl
     * returns this initial value.
     */
    private String feedbackUrl = "http://m.example/fdBack/index.jsp?productId=1";
    /**
     * The ten credit keys from here down are written only by saveCreditTask and clearCreditTask in
     * this class, and getCreditTask reads all of them back into one object.
     */
    private static final String creditTaskId = "credit_task_id";
    private static final String creditTaskSeqno = "credit_task_seqno";
    private static final String creditTaskCmdId = "credit_task_cmd_id";
    private static final String creditTaskConchSeqno = "credit_task_conch_seqno";
    private static final String creditTaskEndtime = "credit_task_endtime";
    private static final String creditValueTitle = "credit_value_title";
    private static final String creditValueTip = "credit_value_tip";
    private static final String creditValueUrl = "credit_value_url";
    private static final String creditValueSwitch = "credit_value_switch";
    private static final String creditValueBrowser = "credit_value_browser";
    private static final String findNewCard = "find_new_card";
    private static final String foundMoreGuide = "found_more_guide";
    private static final String personWxGuide = "person_wx_guide";
    private static final String enterFoundMore = "enter_found_more";
    private static final String hasBottomGuide = "has_bottom_guide";
    private static final String personRemindItemId = "person_remind_item_id";
    private static final String personRemindItemTime = "person_remind_item_time";
    private static final String remindInMainpageId = "remind_in_mainpage_id";
    private static final String kqAdId = "kq_ad_id";
    private static final String privacyGuide = "privacy_guide";
    private static final String discoveryIcon = "discovery_icon";
    private static final String discoveryWording = "discovery_wording";
    private static final String discoveryEndtime = "discovery_endtime";
    private static final String floatWindowEnable = "float_window_enable";
    private static final String MESSAGE_COUNT = "message_count";
    private static final String secureGuideHasCount = "secure_guide_has_count";
    /**
     * The backing store behind every accessor, assigned only in the constructor.
     */
    private PrefsStore preferenceStore;

    private SettingsStore() {
        // The store is fetched from the PiMain singleton once. Because this object is itself a
        // singleton, every accessor keeps using this one reference.
        this.preferenceStore = PiMain.getInstance().getPluginInfo();
    }

    public String getFeedbackUrl() {
        return this.feedbackUrl;
    }

    public boolean isPrivateSpaceOpen() {
        // Defaults to true, so private space reads as open until false is stored. The literal key
        // matches privateSpaceOpenState.
        return this.preferenceStore.getBoolean("private_space_open_state", true);
    }

    public void setPrivateSpaceOpen(boolean z) {
        this.preferenceStore.putBoolean("private_space_open_state", z);
    }

    public boolean isFirstComeInMainpage() {
        // Defaults to true, so the first visit counts as first until a caller stores false.
        // isFirstStart and setFirstStart at the end of the class delegate here, so both pairs of
        // names share this one key.
        return this.preferenceStore.getBoolean(isFirstComeInMainpage, true);
    }

    public void setFirstComeInMainpage(boolean z) {
        this.preferenceStore.putBoolean(isFirstComeInMainpage, z);
    }

    public boolean isShortcutInstalled() {
        return this.preferenceStore.getBoolean(shortcutInstalled, false);
    }

    public void setShortcutInstalled(boolean z) {
        this.preferenceStore.putBoolean(shortcutInstalled, z);
    }

    public void setMeriUpdateStartTime(long j) {
        this.preferenceStore.putLong(meriUpdateStartTime, j);
    }

    public void setMeriUpdateEndTime(long j) {
        this.preferenceStore.putLong(meriUpdateEndTime, j);
    }

    public long getMeriUpdateEndTime() {
        // Reads 0 when nothing is stored, and again after clearMeriUpdateInfo writes 0.
        // saveMeriUpdateInfo fills it from its long argument.
        return this.preferenceStore.getLong(meriUpdateEndTime, 0);
    }

    public void setMeriUpdateUrlType(int i) {
        this.preferenceStore.putInt(meriUpdateUrlType, i);
    }

    public int getMeriUpdateUrlType() {
        // saveMeriUpdateInfo fills this from reportResponse.errorCode, not from a field named for
        // a URL type.
        return this.preferenceStore.getInt(meriUpdateUrlType, 0);
    }

    public void setMeriUpdateMarket(String str) {
        this.preferenceStore.putString(meriUpdateMarket, str);
    }

    public String getMeriUpdateMarket() {
        // Holds reportResponse.changelog as saved by saveMeriUpdateInfo. Empty string when unset
        // or cleared.
        return this.preferenceStore.getString(meriUpdateMarket, "");
    }

    public void setMeriLatestVersionP(int i) {
        this.preferenceStore.putInt(meriLatestVersionP, i);
    }

    public int getMeriLatestVersionP() {
        // The P, C and H parts all come from reportResponse.header, and each reads 0 before any
        // save and after a clear.
        return this.preferenceStore.getInt(meriLatestVersionP, 0);
    }

    public void setMeriLatestVersionC(int i) {
        this.preferenceStore.putInt(meriLatestVersionC, i);
    }

    public int getMeriLatestVersionC() {
        return this.preferenceStore.getInt(meriLatestVersionC, 0);
    }

    public void setMeriLatestVersionH(int i) {
        this.preferenceStore.putInt(meriLatestVersionH, i);
    }

    public int getMeriLatestVersionH() {
        return this.preferenceStore.getInt(meriLatestVersionH, 0);
    }

    public void setMeriLatestBuild(int i) {
        this.preferenceStore.putInt(meriLatestBuild, i);
    }

    public int getMeriLatestBuild() {
        // saveMeriUpdateInfo stores reportResponse.updateType here.
        return this.preferenceStore.getInt(meriLatestBuild, 0);
    }

    public void setMeriLatestVersionCode(int i) {
        this.preferenceStore.putInt(meriLatestVersionCode, i);
    }

    public int getMeriLatestVersionCode() {
        // Set from reportResponse.version. The diff-update block in saveMeriUpdateInfo can write
        // the same value to diff_update_version_code.
        return this.preferenceStore.getInt(meriLatestVersionCode, 0);
    }

    public void setMeriLatestFeature(String str) {
        this.preferenceStore.putString(meriLatestFeature, str);
    }

    public String getMeriLatestFeature() {
        return this.preferenceStore.getString(meriLatestFeature, "");
    }

    public void setMeriLatestSize(int i) {
        this.preferenceStore.putInt(meriLatestSize, i);
    }

    public int getMeriLatestSize() {
        // Defaults to -1 when nothing is stored. clearMeriUpdateInfo writes 0 instead of removing
        // the key, so a cleared size and a never-saved size are written differently. A saved value
        // is reportResponse.level multiplied by 1024.
        return this.preferenceStore.getInt(meriLatestSize, -1);
    }

    public void setMeriLatestUrl(String str) {
        this.preferenceStore.putString(meriLatestUrl, str);
    }

    public String getMeriLatestUrl() {
        return this.preferenceStore.getString(meriLatestUrl, "");
    }

    public void setMeriPatchUrl(String str) {
        this.preferenceStore.putString(meriPatchUrl, str);
    }

    public void setMeriNeedShowUpdateDialog(boolean z) {
        // Neither saveMeriUpdateInfo nor clearMeriUpdateInfo touches this flag, so it keeps its
        // value across both.
        this.preferenceStore.putBoolean(meriNeedShowUpdateDialog, z);
    }

    public void setFirstInstall40Day(long j) {
        this.preferenceStore.putLong(firstInstall40Day, j);
    }

    public void setReportDialogShown(int i, boolean z) {
        // The key is the prefix followed by i with nothing between them; i = 7 gives
        // is_show_report_dialog_day7. Each day index therefore has its own flag, and a negative i
        // gives a key such as is_show_report_dialog_day-1.
        this.preferenceStore.putBoolean(reportDialogDay + i, z);
    }

    public void saveConchUpdateCloudTask(long j, long j2, int i, int i2) {
        // The four writes sit between beginTransaction and commit, so they are stored as one group
        // rather than as separate puts.
        this.preferenceStore.beginTransaction();
        this.preferenceStore.putLong(conchUpdateCloudTaskId, j);
        this.preferenceStore.putLong(conchUpdateCloudTaskSeqno, j2);
        this.preferenceStore.putInt(conchUpdateCloudCmdId, i);
        this.preferenceStore.putInt(conchUpdateCloudConchSeqno, i2);
        this.preferenceStore.commit();
    }

    public long getConchUpdateCloudTaskId() {
        return this.preferenceStore.getLong(conchUpdateCloudTaskId, 0);
    }

    public long getConchUpdateCloudTaskSeqno() {
        return this.preferenceStore.getLong(conchUpdateCloudTaskSeqno, 0);
    }

    public int getConchUpdateCloudCmdId() {
        return this.preferenceStore.getInt(conchUpdateCloudCmdId, 0);
    }

    public int getConchUpdateCloudConchSeqno() {
        return this.preferenceStore.getInt(conchUpdateCloudConchSeqno, 0);
    }

    /**
     * Copies one update response into the meri_, silent-update and diff-update keys inside one
     * transaction. j is the end time, i the message type and str the message title. The setters
     * called below write to the same store, so their puts fall inside the bracket opened here.
     */
    public void saveMeriUpdateInfo(ReportResponse reportResponse, long j, int i, String str) {
        this.preferenceStore.beginTransaction();
        setMeriUpdateMsgType(i);
        setMeriUpdateMsgTitle(str);
        // setMeriUpdateStartTime is not called here, so the start time keeps whatever was last
        // stored (0 after a clear).
        setMeriUpdateEndTime(j);
        setMeriLatestVersionP(reportResponse.header.versionP);
        setMeriLatestVersionC(reportResponse.header.versionC);
        setMeriLatestVersionH(reportResponse.header.versionH);
        // Fields are copied by position in the response, not by matching names: updateType goes to
        // the build key, and the lines below send errorCode to the URL-type key and changelog to
        // the market key.
        setMeriLatestBuild(reportResponse.updateType);
        setMeriLatestVersionCode(reportResponse.version);
        setMeriLatestFeature(reportResponse.newFeature);
        setMeriLatestUrl(reportResponse.url);
        setMeriUpdateUrlType(reportResponse.errorCode);
        setMeriUpdateMarket(reportResponse.changelog);
        // days to milliseconds
        setMeriUpdateCycleTime(reportResponse.flags * 24 * 60 * 60 * 1000);
        // Shifting left by 10 multiplies by 1024, so a level of 300 is stored as 307200.
        setMeriLatestSize(reportResponse.level << 10);
        // Without fileInfo the silent-update keys are not written, so values from an earlier save
        // survive. forceUpdate is read from the response itself but is written only inside this
        // branch.
        if (reportResponse.fileInfo != null) {
            setMeriSilentUpdate(reportResponse.forceUpdate);
            setMeriSilentUpdateUrl(reportResponse.fileInfo.url);
            setMeriSilentUpdateMsgTitle(reportResponse.fileInfo.title);
            setMeriSilentUpdateMsg(reportResponse.fileInfo.desc);
            setMeriSilentUpdateMsgType(reportResponse.fileInfo.type);
            // The ask type comes from fileInfo.count.
            setMeriSilentUpdateMsgAskType(reportResponse.fileInfo.count);
        }
        // Both conditions must hold; otherwise every diff-update key keeps its earlier value.
        // Inside the branch the first setter always stores true, because showDialog was just
        // checked.
        if (reportResponse.showDialog && reportResponse.setting != null) {
            setDiffUpdateIsByYingyongbao(reportResponse.showDialog);
            setDiffUpdateIsGradual(reportResponse.setting.showTips);
            setDiffUpdateVersionCode(reportResponse.version);
            setDiffUpdateIsDownloadYyb(reportResponse.setting.autoReport);
            setDiffUpdateYingyongbaoUrl(reportResponse.setting.content);
        }
        this.preferenceStore.commit();
    }

    /**
     * Resets the update state in one transaction by writing zero, empty or false values rather
     * than removing keys. The cycle time, for example, is written as 0 and does not fall back to
     * its seven-day read default. The process, need-show, need-show-dialog, install-dialog and
     * install-notice flags and both silent switches are not written here, so they keep their
     * values.
     */
    public void clearMeriUpdateInfo() {
        this.preferenceStore.beginTransaction();
        setMeriUpdateMsgType(0);
        setMeriUpdateMsgTitle("");
        setMeriUpdateStartTime(0);
        setMeriUpdateEndTime(0);
        setMeriLatestVersionP(0);
        setMeriLatestVersionC(0);
        setMeriLatestVersionH(0);
        setMeriLatestBuild(0);
        setMeriLatestVersionCode(0);
        setMeriLatestFeature("");
        setMeriLatestUrl("");
        setMeriUpdateUrlType(0);
        setMeriUpdateMarket("");
        setMeriPatchUrl("");
        setMeriLatestSize(0);
        setMeriUpdateCycleTime(0);
        // saveMeriUpdateInfo never writes the remind time or the show-dialog count, so this is the
        // place where they go back to 0.
        setMeriUpdateRemindTime(0);
        setMeriUpdateShowDialogCount(0);
        setMeriSilentUpdate(false);
        setMeriSilentUpdateUrl("");
        setMeriSilentUpdateMsgTitle("");
        setMeriSilentUpdateMsg("");
        setMeriSilentUpdateMsgType(0);
        setMeriSilentUpdateMsgAskType(0);
        setDiffUpdateIsByYingyongbao(false);
        setDiffUpdateIsGradual(false);
        setDiffUpdateIsDownloadYyb(false);
        setDiffUpdateVersionCode(0);
        setDiffUpdateYingyongbaoUrl("");
        // Clearing update info also resets the main-page update-tip click flag, which
        // isUpdateTipClicked reads as well.
        setHasClickUpdateTipInMainPage(false);
        setDiffUpdatePatchSize(0.0f);
        setDiffUpdatePatchUrl("");
        this.preferenceStore.commit();
    }

    public void resetCommonToolsClicked() {
        // Writes 0 to the int click counter kept under clickCommonToolsButton.
        this.preferenceStore.putInt(clickCommonToolsButton, 0);
    }

    public void setTipsCommonSettingNew(boolean z) {
        this.preferenceStore.putBoolean("is_tips_common_setting_new", z);
    }

    public void setNoLongerRemindActivity() {
        // One-way flag: it takes no argument and always writes true, and nothing in this class
        // stores false under this key.
        this.preferenceStore.putBoolean("no_longer_remind_activity", true);
    }

    public boolean isNoLongerRemindActivity() {
        return this.preferenceStore.getBoolean("no_longer_remind_activity", false);
    }

    public void setNoLongerRemindKnox() {
        // Same one-way pattern as the activity flag; disableKnoxRemind at the end of the class
        // delegates here.
        this.preferenceStore.putBoolean("no_longer_remind_knox", true);
    }

    public boolean isNoLongerRemindKnox() {
        return this.preferenceStore.getBoolean("no_longer_remind_knox", false);
    }

    public void setMeriSilentUpdateSwitchUser(boolean z) {
        // The store is written first, then the value is pushed to UpgradeManager. The cloud setter
        // pushes to the same setSilentUpdateSwitch, so the manager holds whichever of the two
        // setters ran last, not a combination of the two stored flags.
        this.preferenceStore.putBoolean("meri_silent_update_switch_user", z);
        UpgradeManager.getInstance().setSilentUpdateSwitch(z);
    }

    public boolean isMeriSilentUpdateSwitchUser() {
        // Defaults to true, as does the cloud switch below.
        return this.preferenceStore.getBoolean("meri_silent_update_switch_user", true);
    }

    public void setMeriSilentUpdateSwitchCloud(boolean z) {
        this.preferenceStore.putBoolean("meri_silent_update_switch_cloud", z);
        UpgradeManager.getInstance().setSilentUpdateSwitch(z);
    }

    public boolean isMeriSilentUpdateSwitchCloud() {
        return this.preferenceStore.getBoolean("meri_silent_update_switch_cloud", true);
    }

    public void setMeriUpdateMsgType(int i) {
        this.preferenceStore.putInt("meri_update_msg_type", i);
    }

    public int getMeriUpdateMsgType() {
        // Uses the single-argument getInt, so a missing key returns the store's own default rather
        // than one chosen here. The silent-update URL, title, message and type getters below do
        // the same.
        return this.preferenceStore.getInt("meri_update_msg_type");
    }

    public void setMeriUpdateMsgTitle(String str) {
        this.preferenceStore.putString("meri_update_msg_title", str);
    }

    public String getMeriUpdateMsgTitle() {
        return this.preferenceStore.getString("meri_update_msg_title", "");
    }

    public void setMeriSilentUpdate(boolean z) {
        this.preferenceStore.putBoolean("meri_silent_update", z);
    }

    public boolean isMeriSilentUpdate() {
        // Written from reportResponse.forceUpdate only when the response carries fileInfo.
        // clearMeriUpdateInfo sets it back to false.
        return this.preferenceStore.getBoolean("meri_silent_update", false);
    }

    public void setMeriSilentUpdateUrl(String str) {
        this.preferenceStore.putString("meri_silent_update_url", str);
    }

    public String getMeriSilentUpdateUrl() {
        return this.preferenceStore.getString("meri_silent_update_url");
    }

    public void setMeriSilentUpdateMsgTitle(String str) {
        this.preferenceStore.putString("meri_silent_update_msg_title", str);
    }

    public String getMeriSilentUpdateMsgTitle() {
        return this.preferenceStore.getString("meri_silent_update_msg_title");
    }

    public void setMeriSilentUpdateMsg(String str) {
        this.preferenceStore.putString("meri_silent_update_msg", str);
    }

    public String getMeriSilentUpdateMsg() {
        return this.preferenceStore.getString("meri_silent_update_msg");
    }

    public void setMeriSilentUpdateMsgType(int i) {
        this.preferenceStore.putInt("meri_silent_update_msg_type", i);
    }

    public int getMeriSilentUpdateMsgType() {
        return this.preferenceStore.getInt("meri_silent_update_msg_type");
    }

    public void setMeriSilentUpdateMsgAskType(int i) {
        this.preferenceStore.putInt("meri_silent_update_msg_ask_type", i);
    }

    public void setMeriUpdateProcess(int i) {
        this.preferenceStore.putInt("meri_update_process", i);
    }

    public int getMeriUpdateProcess() {
        return this.preferenceStore.getInt("meri_update_process", 0);
    }

    public void setMeriSilentUpdateShowInstallDlg(boolean z) {
        // The key literals for this flag and the notice flag below are the saved names, so their
        // exact spelling must stay as it is or earlier values are no longer found.
        this.preferenceStore.putBoolean("meri_silent_update_show_insatll_dlg", z);
    }

    public boolean isMeriSilentUpdateShowInstallDlg() {
        return this.preferenceStore.getBoolean("meri_silent_update_show_insatll_dlg", false);
    }

    public void setMeriSilentUpdateShowInstallNotice(boolean z) {
        this.preferenceStore.putBoolean("meri_silent_update_show_insatll_notice", z);
    }

    public boolean isMeriSilentUpdateShowInstallNotice() {
        return this.preferenceStore.getBoolean("meri_silent_update_show_insatll_notice", false);
    }

    public void setMeriUpdateNeedShow(boolean z) {
        this.preferenceStore.putBoolean("meri_update_need_show", z);
    }

    public boolean isMeriUpdateNeedShow() {
        return this.preferenceStore.getBoolean("meri_update_need_show", false);
    }

    public void setMeriUpdateCycleTime(long j) {
        this.preferenceStore.putLong("meri_update_cycle_time", j);
    }

    public long getMeriUpdateCycleTime() {
        // The default 604800000 equals 7 × 24 × 60 × 60 × 1000, the same days-to-milliseconds
        // conversion saveMeriUpdateInfo applies to reportResponse.flags. An unset cycle therefore
        // matches a response with flags = 7.
        return this.preferenceStore.getLong("meri_update_cycle_time", 604800000);
    }

    public void setMeriUpdateRemindTime(long j) {
        this.preferenceStore.putLong("meri_update_remind_time", j);
    }

    public long getMeriUpdateRemindTime() {
        return this.preferenceStore.getLong("meri_update_remind_time", 0);
    }

    public void setMeriUpdateShowDialogCount(int i) {
        this.preferenceStore.putInt("meri_update_show_dialog_count", i);
    }

    public int getMeriUpdateShowDialogCount() {
        return this.preferenceStore.getInt("meri_update_show_dialog_count", 0);
    }

    public void setDiffUpdateIsByYingyongbao(boolean z) {
        this.preferenceStore.putBoolean("diff_update_is_by_yingyongbao", z);
    }

    public boolean isDiffUpdateIsByYingyongbao() {
        // saveMeriUpdateInfo sets this to true only when showDialog is true and a setting object
        // is present. Defaults to false.
        return this.preferenceStore.getBoolean("diff_update_is_by_yingyongbao", false);
    }

    public void setDiffUpdateIsGradual(boolean z) {
        this.preferenceStore.putBoolean("diff_update_is_gradual", z);
    }

    public boolean isDiffUpdateIsGradual() {
        return this.preferenceStore.getBoolean("diff_update_is_gradual", false);
    }

    public void setDiffUpdateVersionCode(int i) {
        this.preferenceStore.putInt("diff_update_version_code", i);
    }

    public int getDiffUpdateVersionCode() {
        return this.preferenceStore.getInt("diff_update_version_code", 0);
    }

    public void setDiffUpdateIsDownloadYyb(boolean z) {
        this.preferenceStore.putBoolean("diff_update_is_download_yyb", z);
    }

    public boolean isDiffUpdateIsDownloadYyb() {
        // Defaults to true, unlike the other diff-update flags, so it reads true until
        // saveMeriUpdateInfo copies setting.autoReport or clearMeriUpdateInfo writes false.
        return this.preferenceStore.getBoolean("diff_update_is_download_yyb", true);
    }

    public void setDiffUpdateYingyongbaoUrl(String str) {
        this.preferenceStore.putString("diff_update_yingyongbao_url", str);
    }

    public String getDiffUpdateYingyongbaoUrl() {
        return this.preferenceStore.getString("diff_update_yingyongbao_url", "");
    }

    public void setDiffUpdatePatchSize(float f) {
        this.preferenceStore.putFloat("diff_update_patch_size", f);
    }

    public float getDiffUpdatePatchSize() {
        // The int literal 0 passed as the default is widened by Java to 0.0f.
        return this.preferenceStore.getFloat("diff_update_patch_size", 0);
    }

    public void setDiffUpdatePatchUrl(String str) {
        this.preferenceStore.putString("diff_update_patch_url", str);
    }

    public String getDiffUpdatePatchUrl() {
        return this.preferenceStore.getString("diff_update_patch_url", "");
    }


    public void setNeedShowBackupInMain(boolean z) {
        this.preferenceStore.putBoolean(isNeedShowBackupInMain, z);
    }



    public void setShowMsgTipTimeInMain(long j) {
        this.preferenceStore.putLong(showMsgTipTimeInMain, j);
    }


    public void setAutoInstallUnderRoot(boolean z) {
        this.preferenceStore.putBoolean(autoInstallUnderRoot, z);
    }

    public boolean isAutoInstallUnderRoot() {
        return this.preferenceStore.getBoolean(autoInstallUnderRoot, false);
    }

    public void setDefaultOpenBrowser(String str) {
        this.preferenceStore.putString(defaultOpenBrowser, str);
    }

    public String getDefaultOpenBrowser() {
        return this.preferenceStore.getString(defaultOpenBrowser);
    }

    public void setHasClickUpdateTipInMainPage(boolean z) {
        this.preferenceStore.putBoolean(hasClickUpdateTipInMainPage, z);
    }

    public boolean hasClickUpdateTipInMainPage() {
        // isUpdateTipClicked reads this same key, and clearMeriUpdateInfo resets it.
        return this.preferenceStore.getBoolean(hasClickUpdateTipInMainPage, false);
    }

    public void setNeedReportGoYyb(boolean z) {
        this.preferenceStore.putBoolean(isNeedReportGoYyb, z);
    }

    public boolean isNeedReportGoYyb() {
        // Both report flags default to true, so each reads true until a caller stores false.
        return this.preferenceStore.getBoolean(isNeedReportGoYyb, true);
    }

    public void setNeedReportGoBrowser(boolean z) {
        this.preferenceStore.putBoolean(isNeedReportGoBrowser, z);
    }

    public boolean isNeedReportGoBrowser() {
        return this.preferenceStore.getBoolean(isNeedReportGoBrowser, true);
    }

    public void setLoginGuideShown(int i, boolean z) {
        // The key is hasShowLoginGuide followed directly by i, for example has_show_login_guide0
        // for index 0. The reader below must be passed the same index to see this flag.
        this.preferenceStore.putBoolean(hasShowLoginGuide + i, z);
    }

    public boolean isLoginGuideShown(int i) {
        // Single-argument getBoolean, so an index that was never set returns the store's own
        // default.
        return this.preferenceStore.getBoolean(hasShowLoginGuide + i);
    }

    public void setHeadConfigId(int i) {
        this.preferenceStore.putInt(headConfigId, i);
    }

    public int getHeadConfigId() {
        return this.preferenceStore.getInt(headConfigId, 0);
    }

    public void setHeadConfigUrl(String str) {
        this.preferenceStore.putString(headConfigUrl, str);
    }

    public String getHeadConfigUrl() {
        return this.preferenceStore.getString(headConfigUrl, "");
    }

    public void setHeadConfigTitle(String str) {
        this.preferenceStore.putString(headConfigTitle, str);
    }

    public String getHeadConfigTitle() {
        return this.preferenceStore.getString(headConfigTitle, "");
    }

    public void setHeadConfigTip(String str) {
        this.preferenceStore.putString(headConfigTip, str);
    }

    public void setHeadConfigBackTip(String str) {
        this.preferenceStore.putString(headConfigBackTip, str);
    }

    public String getHeadConfigBackTip() {
        return this.preferenceStore.getString(headConfigBackTip, "");
    }

    public void setHeadConfigEndtime(long j) {
        this.preferenceStore.putLong(headConfigEndtime, j);
    }

    public long getHeadConfigEndtime() {
        return this.preferenceStore.getLong(headConfigEndtime, 0);
    }

    /**
     * Writes all six head-config fields between one beginTransaction and commit. clearHeadConfig
     * calls this too, so clearing goes through the same grouped path.
     */
    public void saveHeadConfig(int i, String str, String str2, String str3, String str4, long j) {
        this.preferenceStore.beginTransaction();
        setHeadConfigId(i);
        setHeadConfigUrl(str);
        setHeadConfigTitle(str2);
        setHeadConfigTip(str3);
        setHeadConfigBackTip(str4);
        setHeadConfigEndtime(j);
        this.preferenceStore.commit();
    }

    public void clearHeadConfig() {
        // Passes 0 for the id and the end time and empty strings elsewhere, the same values the
        // getters use as defaults, so a cleared config reads like one never saved.
        saveHeadConfig(0, "", "", "", "", 0);
    }

    public void setTextTipConfigConch(String str) {
        this.preferenceStore.putString(textTipConfigConch, str);
    }

    public String getTextTipConfigConch() {
        return this.preferenceStore.getString(textTipConfigConch, "");
    }

    public void setTextTipConfigId(int i) {
        this.preferenceStore.putInt(textTipConfigId, i);
    }

    public int getTextTipConfigId() {
        return this.preferenceStore.getInt(textTipConfigId, 0);
    }

    public void setCallShowTip(String str) {
        this.preferenceStore.putString(callShowTip, str);
    }

    public String getCallShowTip() {
        return this.preferenceStore.getString(callShowTip, "");
    }

    public void setCallShowThemeId(int i) {
        this.preferenceStore.putInt(callShowThemeId, i);
    }

    public int getCallShowThemeId() {
        // Defaults to -1, and clearTextTipConfig writes -1 as well, so a cleared theme id and an
        // unset one read the same.
        return this.preferenceStore.getInt(callShowThemeId, -1);
    }

    public void setTextTipConfigEndtime(long j) {
        this.preferenceStore.putLong(textTipConfigEndtime, j);
    }


    public void clearTextTipConfig() {
        // Resets the text-tip id, end time and conch string together with the call-show tip and
        // theme id, all in one transaction.
        this.preferenceStore.beginTransaction();
        setTextTipConfigId(0);
        setTextTipConfigEndtime(0);
        setTextTipConfigConch("");
        setCallShowTip("");
        setCallShowThemeId(-1);
        this.preferenceStore.commit();
    }

    public void setMainpageLoginGuideTime(long j) {
        this.preferenceStore.putLong(mainpageLoginGuideTime, j);
    }



    public void setMainpageShowCall(boolean z) {
        this.preferenceStore.putBoolean(isMainpageShowCall, z);
    }

    public void setCallShowIsNew(boolean z) {
        this.preferenceStore.putBoolean(callShowIsNew, z);
    }

    public void setCallShowIsEnter(boolean z) {
        this.preferenceStore.putBoolean(callShowIsEnter, z);
    }

    public boolean isCallShowIsEnter() {
        return this.preferenceStore.getBoolean(callShowIsEnter, false);
    }

    public void setLoginGuideTime(long j) {
        this.preferenceStore.putLong(loginGuideTime, j);
    }

    public long getLoginGuideTime() {
        // Defaults to -1, so callers can tell an unset time apart from a stored 0.
        return this.preferenceStore.getLong(loginGuideTime, -1);
    }


    public void setFloatWindowSolution(String str) {
        // This key has no constant above, so the mixed-case literal here and the one in the getter
        // must stay exactly the same.
        this.preferenceStore.putString("floatWindow_Solution", str);
    }

    public String getFloatWindowSolution() {
        return this.preferenceStore.getString("floatWindow_Solution", "");
    }

    public void setUsageSolution(String str) {
        this.preferenceStore.putString("usage_Solution", str);
    }

    public String getUsageSolution() {
        return this.preferenceStore.getString("usage_Solution", "");
    }

    public void setLastQqpimSyncTipTime(long j) {
        this.preferenceStore.putLong("last_qqpim_sync_tip_time", j);
    }

    public long getLastQqpimSyncTipTime() {
        // Single-argument getLong, so the store supplies the value returned for a missing key.
        return this.preferenceStore.getLong("last_qqpim_sync_tip_time");
    }

    /**
     * i3 is the switch value. Only 0 saves the task, storing all ten fields in one transaction, so
     * any saved task carries switchValue 0. Any other value clears the stored credit task and
     * reports j, j2, i and i2 to PiMain.reportConchResult along with the fixed values 3 and 1.
     */
    public void saveCreditTask(long j, long j2, int i, int i2, long j3, String str, String str2, String str3, int i3, int i4) {
        if (i3 == 0) {
            this.preferenceStore.beginTransaction();
            this.preferenceStore.putLong(creditTaskId, j);
            this.preferenceStore.putLong(creditTaskSeqno, j2);
            this.preferenceStore.putInt(creditTaskCmdId, i);
            this.preferenceStore.putInt(creditTaskConchSeqno, i2);
            this.preferenceStore.putLong(creditTaskEndtime, j3);
            this.preferenceStore.putString(creditValueTitle, str);
            this.preferenceStore.putString(creditValueTip, str2);
            this.preferenceStore.putString(creditValueUrl, str3);
            this.preferenceStore.putInt(creditValueSwitch, i3);
            this.preferenceStore.putInt(creditValueBrowser, i4);
            this.preferenceStore.commit();
            // Returns early so that the clear-and-report path below runs only for a nonzero
            // switch.
            return;
        }
        clearCreditTask();
        // clearCreditTask has already committed its writes before this report call is made.
        PiMain.getInstance().reportConchResult(j, j2, i, i2, 3, 1);
    }

    /**
     * Builds a new CreditTask from the stored keys on each call. The returned object holds the
     * values read at that moment and does not follow later changes to the store.
     */
    public CreditTask getCreditTask() {
        CreditTask creditTask = new CreditTask();
        creditTask.taskId = this.preferenceStore.getLong(creditTaskId);
        creditTask.taskSeqno = this.preferenceStore.getLong(creditTaskSeqno);
        creditTask.cmdId = this.preferenceStore.getInt(creditTaskCmdId);
        creditTask.conchSeqno = this.preferenceStore.getInt(creditTaskConchSeqno);
        // stored in seconds, exposed in milliseconds
        creditTask.endTime = this.preferenceStore.getLong(creditTaskEndtime) * 1000L;
        creditTask.title = this.preferenceStore.getString(creditValueTitle);
        creditTask.tip = this.preferenceStore.getString(creditValueTip);
        creditTask.url = this.preferenceStore.getString(creditValueUrl);
        creditTask.switchValue = this.preferenceStore.getInt(creditValueSwitch);
        creditTask.browser = this.preferenceStore.getInt(creditValueBrowser);
        return creditTask;
    }

    public void clearCreditTask() {
        // Writes 0 or empty values to all ten credit keys in one transaction. saveCreditTask calls
        // this when the switch is nonzero, before it reports.
        this.preferenceStore.beginTransaction();
        this.preferenceStore.putLong(creditTaskId, 0);
        this.preferenceStore.putLong(creditTaskSeqno, 0);
        this.preferenceStore.putInt(creditTaskCmdId, 0);
        this.preferenceStore.putInt(creditTaskConchSeqno, 0);
        this.preferenceStore.putLong(creditTaskEndtime, 0);
        this.preferenceStore.putString(creditValueTitle, "");
        this.preferenceStore.putString(creditValueTip, "");
        this.preferenceStore.putString(creditValueUrl, "");
        this.preferenceStore.putInt(creditValueSwitch, 0);
        this.preferenceStore.putInt(creditValueBrowser, 0);
        this.preferenceStore.commit();
    }

    public void setFindNewCard(boolean z) {
        this.preferenceStore.putBoolean(findNewCard, z);
    }

    public boolean isFindNewCard() {
        return this.preferenceStore.getBoolean(findNewCard);
    }

    public boolean isFoundMoreGuide() {
        return this.preferenceStore.getBoolean(foundMoreGuide, false);
    }

    public void setFoundMoreGuide(boolean z) {
        this.preferenceStore.putBoolean(foundMoreGuide, z);
    }

    public boolean isPersonWxGuide() {
        return this.preferenceStore.getBoolean(personWxGuide, false);
    }

    public void setPersonWxGuide(boolean z) {
        this.preferenceStore.putBoolean(personWxGuide, z);
    }

    public boolean isEnterFoundMore() {
        return this.preferenceStore.getBoolean(enterFoundMore, false);
    }

    public void setEnterFoundMore(boolean z) {
        this.preferenceStore.putBoolean(enterFoundMore, z);
    }

    public void setDiscoveryIcon(String str) {
        this.preferenceStore.putString(discoveryIcon, str);
    }

    public String getDiscoveryIcon() {
        // The discovery icon, wording and end time use the single-argument getters, so all three
        // fall back to the store's own defaults when unset.
        return this.preferenceStore.getString(discoveryIcon);
    }

    public void setDiscoveryWording(String str) {
        this.preferenceStore.putString(discoveryWording, str);
    }

    public String getDiscoveryWording() {
        return this.preferenceStore.getString(discoveryWording);
    }

    public void setDiscoveryEndtime(long j) {
        this.preferenceStore.putLong(discoveryEndtime, j);
    }

    public long getDiscoveryEndtime() {
        return this.preferenceStore.getLong(discoveryEndtime);
    }

    public void setFloatWindowEnable(boolean z) {
        this.preferenceStore.putBoolean(floatWindowEnable, z);
    }

    public boolean isFloatWindowEnable() {
        // Defaults to true, so the float window reads as enabled until false is stored.
        return this.preferenceStore.getBoolean(floatWindowEnable, true);
    }

    public void setPersonRemindItemId(int i) {
        this.preferenceStore.putInt(personRemindItemId, i);
    }

    public int getPersonRemindItemId() {
        return this.preferenceStore.getInt(personRemindItemId);
    }

    public void setPersonRemindItemTime(long j) {
        this.preferenceStore.putLong(personRemindItemTime, j);
    }

    public long getPersonRemindItemTime() {
        // Defaults to -1 when nothing is stored, while the item id above falls back to the store's
        // own default.
        return this.preferenceStore.getLong(personRemindItemTime, -1);
    }

    public void setRemindInMainpageId(int i) {
        this.preferenceStore.putInt(remindInMainpageId, i);
    }

    public int getRemindInMainpageId() {
        // Defaults to -1, unlike the person-remind item id, which uses the single-argument getter.
        return this.preferenceStore.getInt(remindInMainpageId, -1);
    }

    public void setShowFloatDialogCount(int i) {
        this.preferenceStore.putInt(showFloatDialogCount, i);
    }

    public int getShowFloatDialogCount() {
        // The float dialog's count and time are kept as two separate keys, each defaulting to 0.
        // Nothing here updates them together.
        return this.preferenceStore.getInt(showFloatDialogCount, 0);
    }

    public void setShowFloatDialogTime(long j) {
        this.preferenceStore.putLong(showFloatDialogTime, j);
    }

    public long getShowFloatDialogTime() {
        return this.preferenceStore.getLong(showFloatDialogTime, 0);
    }

    public boolean hasBottomGuide() {
        return this.preferenceStore.getBoolean(hasBottomGuide, false);
    }

    public void setHasBottomGuide(boolean z) {
        this.preferenceStore.putBoolean(hasBottomGuide, z);
    }

    public String getKqAdId() {
        return this.preferenceStore.getString(kqAdId, "");
    }

    public void setKqAdId(String str) {
        this.preferenceStore.putString(kqAdId, str);
    }

    public int getMessageCount() {
        return this.preferenceStore.getInt(MESSAGE_COUNT, 0);
    }

    public void setMessageCount(int i) {
        this.preferenceStore.putInt(MESSAGE_COUNT, i);
    }

    public boolean isSecureGuideHasCount() {
        return this.preferenceStore.getBoolean(secureGuideHasCount, false);
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists. The inner
     * check, made while holding the class lock, stops a thread that waited on that lock from
     * building a second instance after another thread has already created one.
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    // ---- Names used by the main page of a later version: the same settings as above where the
    // role matches (Knox remind, first main-page visit, update tip clicked), new keys otherwise.

    public void disableKnoxRemind() {
        setNoLongerRemindKnox();
    }

    public boolean isKnoxRemindDisabled() {
        return isNoLongerRemindKnox();
    }

    public boolean isFirstStart() {
        return isFirstComeInMainpage();
    }

    public void setFirstStart(boolean z) {
        setFirstComeInMainpage(z);
    }

    public boolean isUpdateTipClicked() {
        return hasClickUpdateTipInMainPage();
    }

    public void setUpdateTipClicked(boolean z) {
        setHasClickUpdateTipInMainPage(z);
    }

    public void disableCloseActionRemind() {
        // New key given as a literal. Like the other no-longer-remind flags it is one-way: it is
        // written only as true.
        this.preferenceStore.putBoolean("no_longer_remind_close_action", true);
    }

    public boolean isCloseActionRemindDisabled() {
        return this.preferenceStore.getBoolean("no_longer_remind_close_action", false);
    }

    public long getUpdateTipHideTime() {
        // Explicit 0L default: reads 0 until a value is stored under update_tip_hide_time.
        return this.preferenceStore.getLong("update_tip_hide_time", 0L);
    }

    public boolean isDownGuideShown() {
        return this.preferenceStore.getBoolean("down_guide_shown", false);
    }

    public void setDownGuideShown(boolean value) {
        this.preferenceStore.putBoolean("down_guide_shown", value);
    }

    public boolean isAssistantChecked() {
        return this.preferenceStore.getBoolean("assistant_checked", false);
    }

    public void setAssistantChecked(boolean value) {
        this.preferenceStore.putBoolean("assistant_checked", value);
    }

    public String getClosedAdId() {
        // Empty string when no closed ad id has been stored.
        return this.preferenceStore.getString("closed_ad_id", "");
    }

    public void setClosedAdId(String value) {
        this.preferenceStore.putString("closed_ad_id", value);
    }

    public int getExitPromotionCount() {
        // The exit promotion count and time are independent keys, both defaulting to 0. They are
        // written by separate setters with no transaction, so a caller changing both makes two
        // separate writes.
        return this.preferenceStore.getInt("exit_promotion_count", 0);
    }

    public void setExitPromotionCount(int value) {
        this.preferenceStore.putInt("exit_promotion_count", value);
    }

    public long getExitPromotionTime() {
        return this.preferenceStore.getLong("exit_promotion_time", 0L);
    }

    public void setExitPromotionTime(long value) {
        this.preferenceStore.putLong("exit_promotion_time", value);
    }

    public int getTipsPointType() {
        return this.preferenceStore.getInt("tips_point_type", 0);
    }

    public void setTipsPointType(int value) {
        this.preferenceStore.putInt("tips_point_type", value);
    }

    public void setLoginAnimTime(long value) {
        // Like the setters that follow, writes one key directly without beginTransaction or
        // commit.
        this.preferenceStore.putLong("login_anim_time", value);
    }

    public void setMsgPointTime(long value) {
        this.preferenceStore.putLong("msg_point_time", value);
    }

    public void setBackupPoint(boolean value) {
        this.preferenceStore.putBoolean("backup_point", value);
    }

    public void setCallShowFirstPoint(boolean value) {
        this.preferenceStore.putBoolean("call_show_first_point", value);
    }

    public void setCallShowNewPointSeen(boolean value) {
        this.preferenceStore.putBoolean("call_show_new_point_seen", value);
    }

    public void setHeadTipShown(int type, boolean shown) {
        // The key puts an underscore before the type, so type 2 gives head_tip_shown_2. The
        // report-dialog and login-guide keys, by contrast, append the number with no separator.
        this.preferenceStore.putBoolean("head_tip_shown_" + type, shown);
    }
}
