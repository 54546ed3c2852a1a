/*
 * Stores desk assistant preferences as typed key-value pairs in one named store, which it gets
 * from a plugin registry service. A lazily built singleton holds that service, and each accessor
 * looks the store up again to read or write a single key. When a key is absent, the getter returns
 * a fixed or computed default. Each setter and its getter share one literal key, so renaming the
 * key on only one side leaves the getter returning its default. Two checks, isToastActive and
 * isExpandedBgActive, compare a stored expiry with the current clock.
 */
package app.resources;

import android.content.Context;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.service.AdaptManager;

import meri.pluginsdk.PluginBase;

public class DeskAssistantSettings {
   /**
    * The one shared instance. The first getInstance call creates it, and nothing here replaces it
    * afterwards.
    */
   private static DeskAssistantSettings instance = null;
   /**
    * Holds the same text as the literal key used by setAppVersionCode and getAppVersionCode.
    */
   private final String versionCodeKey = "app_version_code";
   /**
    * Holds the same text as the literal key used by setAppBuildNumber and getAppBuildNumber.
    */
   private final String buildNumberKey = "app_build_number";
   private Context mContext = null;
   /**
    * Registry service, fetched once in the constructor. Every getSettingsStore call goes through
    * it.
    */
   private ProviderRegistry prefs;

   private DeskAssistantSettings(Context context) {
      this.mContext = PluginBase.getApplicationContext();
      // Asks the shared plugin interface for service id 9 and casts the result to
      // ProviderRegistry. PluginHolder.setPluginInterface must already have run; otherwise
      // getPluginInterface returns its initial null and this line throws.
      this.prefs = (ProviderRegistry)PluginHolder.getPluginInterface().getService(9);
   }

   /**
    * Double-checked creation. The unlocked test skips the lock once the instance exists, and the
    * second test inside the lock stops two threads that both saw null from building two instances.
    */
   public static DeskAssistantSettings getInstance() {
      if(instance == null) {
         synchronized(DeskAssistantSettings.class) {
            if(instance == null) {
               instance = new DeskAssistantSettings(PluginBase.getApplicationContext());
            }
         }
      }

      return instance;
   }

   public int getHotWordsIndex() {
      return this.getSettingsStore().getInt("HotWordsIndex", 0);
   }

   public void setHotWordsIndex(int index) {
      this.getSettingsStore().putInt("HotWordsIndex", index);
   }

   /**
    * Every setting lives in the store named DeskAssistantSettingInfo. The store is fetched on each
    * call instead of being kept in a field.
    */
   private PrefsStore getSettingsStore() {
      return this.prefs.getPrefsStore("DeskAssistantSettingInfo");
   }

   public boolean isDeskWindowShown() {
      // If no value was stored, the result comes from AdaptManager's isAssistantDelayPassed, so it
      // can change over time until setDeskWindowShown stores an explicit value.
      return this.getSettingsStore().getBoolean("desk_assis_window", AdaptManager.getInstance().isAssistantDelayPassed());
   }

   public void setDeskWindowShown(boolean shown) {
      this.getSettingsStore().putBoolean("desk_assis_window", shown);
   }

   public int getPositionX() {
      // An unset X defaults to the full ScreenSize.screenWidth, for example 1080 on a
      // 1080-pixel-wide screen.
      return this.getSettingsStore().getInt("desk_assistance_position_x", ScreenSize.screenWidth);
   }

   public void setPositionX(int x) {
      this.getSettingsStore().putInt("desk_assistance_position_x", x);
   }

   public int getPositionY() {
      // An unset Y defaults to a fifth of ScreenSize.screenHeight, using integer division. For
      // example, a height of 1920 gives 384, and 1921 also gives 384.
      return this.getSettingsStore().getInt("desk_assistance_position_y", ScreenSize.screenHeight / 5);
   }

   public void setPositionY(int y) {
      this.getSettingsStore().putInt("desk_assistance_position_y", y);
   }

   public boolean isOnlyShowOnDesk() {
      // Defaults to true when never stored, as do the rocket sound and rocket vibrate flags below.
      return this.getSettingsStore().getBoolean("only_show_on_desk", true);
   }

   public void setOnlyShowOnDesk(boolean onlyOnDesk) {
      this.getSettingsStore().putBoolean("only_show_on_desk", onlyOnDesk);
   }

   public boolean isRocketSoundOpen() {
      return this.getSettingsStore().getBoolean("rocket_sound_open", true);
   }

   public void setRocketSoundOpen(boolean open) {
      this.getSettingsStore().putBoolean("rocket_sound_open", open);
   }

   public boolean isRocketVibrateOpen() {
      return this.getSettingsStore().getBoolean("rocket_vibrate_open", true);
   }

   public void setRocketVibrateOpen(boolean open) {
      this.getSettingsStore().putBoolean("rocket_vibrate_open", open);
   }

   public boolean isRocketSpeedUpUsed() {
      // One-way flag. It reads false until markRocketSpeedUp stores true, and no method in this
      // class stores false again.
      return this.getSettingsStore().getBoolean("use_rocket_speed_up_flag", false);
   }

   public void markRocketSpeedUp() {
      this.getSettingsStore().putBoolean("use_rocket_speed_up_flag", true);
   }

   public void setShowTimes(long times) {
      this.getSettingsStore().putLong("show_times", times);
   }

   public long getShowTimes() {
      return this.getSettingsStore().getLong("show_times", 0L);
   }

   public void setLastHotWordsTime(long time) {
      this.getSettingsStore().putLong("lastgethotwordstime", time);
   }

   public long getLastHotWordsTime() {
      return this.getSettingsStore().getLong("lastgethotwordstime", 0L);
   }

   public void setNeedShowTipsView(boolean needShow) {
      this.getSettingsStore().putBoolean("need_show_tips_view", needShow);
   }

   public boolean isNeedShowTipsView() {
      // Defaults to true, so tips count as needed until setNeedShowTipsView(false) has been
      // stored.
      return this.getSettingsStore().getBoolean("need_show_tips_view", true);
   }

   public void setRocketSkinTemplateId(int templateId) {
      // RocketSkinLoader picks PrimaryEffectTable only when this value is 1. The default 0, like
      // any other value, selects SecondaryEffectTable.
      this.getSettingsStore().putInt("rocket_skin_templateid", templateId);
   }

   public int getRocketSkinTemplateId() {
      return this.getSettingsStore().getInt("rocket_skin_templateid", 0);
   }

   public void setRocketSkinPictureCount(int count) {
      // The setter and the getter both use this exact spelling of the key.
      this.getSettingsStore().putInt("rocket_skin_pictruecount", count);
   }

   public int getRocketSkinPictureCount() {
      return this.getSettingsStore().getInt("rocket_skin_pictruecount", 0);
   }

   public void setRocketSkinStartTime(long time) {
      this.getSettingsStore().putLong("rocket_skin_starttime", time);
   }

   public long getRocketSkinStartTime() {
      return this.getSettingsStore().getLong("rocket_skin_starttime", 0L);
   }

   public void setRocketSkinEndTime(long time) {
      this.getSettingsStore().putLong("rocket_skin_endtime", time);
   }

   public long getRocketSkinEndTime() {
      return this.getSettingsStore().getLong("rocket_skin_endtime", 0L);
   }

   public void setPullWording(String wording) {
      // These wording getters return an empty string when unset. RocketSkinLoader reads them only
      // while its provider's skinType is 2.
      this.getSettingsStore().putString("rocket_pullwording", wording);
   }

   public String getPullWording() {
      return this.getSettingsStore().getString("rocket_pullwording", "");
   }

   public void setFreeWording(String wording) {
      this.getSettingsStore().putString("rocket_freewording", wording);
   }

   public String getFreeWording() {
      return this.getSettingsStore().getString("rocket_freewording", "");
   }

   public void setBestWording(String wording) {
      this.getSettingsStore().putString("rocket_bestwording", wording);
   }

   public String getBestWording() {
      return this.getSettingsStore().getString("rocket_bestwording", "");
   }

   public void setRocketSkinResultReported(boolean reported) {
      this.getSettingsStore().putBoolean("rocket_skin_result_has_report", reported);
   }

   public boolean isRocketSkinResultReported() {
      // Defaults to true, so when nothing is stored the skin result counts as already reported.
      return this.getSettingsStore().getBoolean("rocket_skin_result_has_report", true);
   }

   public void setAppVersionCode(int versionCode) {
      this.getSettingsStore().putInt("app_version_code", versionCode);
   }

   public int getAppVersionCode() {
      return this.getSettingsStore().getInt("app_version_code", 0);
   }

   public void setAppBuildNumber(int buildNumber) {
      this.getSettingsStore().putInt("app_build_number", buildNumber);
   }

   public int getAppBuildNumber() {
      return this.getSettingsStore().getInt("app_build_number", 0);
   }

   public boolean isSecureSkinActive() {
      return this.getSettingsStore().getBoolean("isSecureSkinActive", false);
   }

   public void setSecureSkinActive(boolean active) {
      this.getSettingsStore().putBoolean("isSecureSkinActive", active);
   }

   public boolean isSecureSkinActiveTips() {
      return this.getSettingsStore().getBoolean("isSecureSkinActiveTips", false);
   }

   public void setSecureSkinActiveTips(boolean activeTips) {
      this.getSettingsStore().putBoolean("isSecureSkinActiveTips", activeTips);
   }

   public boolean isSecureSkinOpen() {
      return this.getSettingsStore().getBoolean("isSecureSkinOpen", false);
   }

   public void setSecureSkinOpen(Boolean open) {
      // The Boolean argument is unboxed to a primitive for putBoolean.
      this.getSettingsStore().putBoolean("isSecureSkinOpen", open);
   }

   public boolean isSkinGuideShown() {
      // Like hadGuideFloat below, this flag only moves from false to true through its mark method.
      return this.getSettingsStore().getBoolean("showSecureSkinGuide", false);
   }

   public void markSkinGuideShown() {
      this.getSettingsStore().putBoolean("showSecureSkinGuide", true);
   }

   public int getGuideWordingNo() {
      return this.getSettingsStore().getInt("show_guide_wording_no", 0);
   }

   public void setGuideWordingNo(int wordingNo) {
      this.getSettingsStore().putInt("show_guide_wording_no", wordingNo);
   }

   public int getGuideFrequency() {
      // Returns 7 when no frequency has been stored.
      return this.getSettingsStore().getInt("show_guide_feq", 7);
   }

   public void setGuideFrequency(int frequency) {
      this.getSettingsStore().putInt("show_guide_feq", frequency);
   }

   public String getGuideWording() {
      // When unset, the default is the da_account_toast string from the plugin's resources. It is
      // looked up on every call, even when a stored value exists.
      return this.getSettingsStore().getString("show_guide_wording", PluginSingleton.getInstance().getString(R.string.da_account_toast));
   }

   public void setGuideWording(String wording) {
      this.getSettingsStore().putString("show_guide_wording", wording);
   }

   public int getRocketLaunchTime() {
      return this.getSettingsStore().getInt("rocket_launch_time", 0);
   }

   public void setRocketLaunchTime(int launchTime) {
      this.getSettingsStore().putInt("rocket_launch_time", launchTime);
   }

   public void setGuideTime(long time) {
      this.getSettingsStore().putLong("show_guide_time", time);
   }

   public long getGuideTime() {
      return this.getSettingsStore().getLong("show_guide_time", 0L);
   }

   public boolean hadGuideFloat() {
      return this.getSettingsStore().getBoolean("hadguidefloat", false);
   }

   public void markGuideFloat() {
      this.getSettingsStore().putBoolean("hadguidefloat", true);
   }

   public boolean isRocketSkinTipsShown() {
      // Defaults to true, so a skin tip counts as already shown until false is stored explicitly.
      return this.getSettingsStore().getBoolean("rocket_skin_tips_has_show", true);
   }

   public void setRocketSkinTipsShown(boolean shown) {
      this.getSettingsStore().putBoolean("rocket_skin_tips_has_show", shown);
   }

   public String getRocketSkinTipsWording() {
      return this.getSettingsStore().getString("rocket_skin_tips_wording", "");
   }

   public void setRocketSkinTipsWording(String wording) {
      this.getSettingsStore().putString("rocket_skin_tips_wording", wording);
   }

   public void setSoftUpdateTime(long time) {
      this.getSettingsStore().putLong("lasttimeupdatesoft", time);
   }

   public long getSoftUpdateTime() {
      return this.getSettingsStore().getLong("lasttimeupdatesoft", 0L);
   }

   public boolean isLotteryEggTipsShown() {
      return this.getSettingsStore().getBoolean("showlotteryeggtips", false);
   }

   public void setLotteryEggTipsShown(boolean shown) {
      this.getSettingsStore().putBoolean("showlotteryeggtips", shown);
   }

   public int getToastType() {
      // Both the toast type and the toast jump type default to 1 when unset.
      return this.getSettingsStore().getInt("toast_type", 1);
   }

   public void setToastType(int type) {
      this.getSettingsStore().putInt("toast_type", type);
   }

   public int getToastJumpType() {
      return this.getSettingsStore().getInt("toast_jumptype", 1);
   }

   public void setToastJumpType(int jumpType) {
      this.getSettingsStore().putInt("toast_jumptype", jumpType);
   }

   public void setToastWording(String wording) {
      this.getSettingsStore().putString("toast_wording", wording);
   }

   public String getToastWording() {
      return this.getSettingsStore().getString("toast_wording", "");
   }

   public void setToastAction(String action) {
      this.getSettingsStore().putString("toast_action", action);
   }

   public String getToastAction() {
      return this.getSettingsStore().getString("toast_action", "");
   }

   public long getToastExpired() {
      return this.getSettingsStore().getLong("toast_expired", 0L);
   }

   public void setToastExpired(long expired) {
      this.getSettingsStore().putLong("toast_expired", expired);
   }

   public void setToastBgImage(String image) {
      this.getSettingsStore().putString("toast_bg_image", image);
   }

   public String getToastBgImage() {
      return this.getSettingsStore().getString("toast_bg_image", "");
   }

   public void setToastShowDay(int day) {
      this.getSettingsStore().putInt("toast_show_day", day);
   }

   public int getToastShowDay() {
      // Returns -1 when unset, whereas the other toast counters default to 0, 1 or 2.
      return this.getSettingsStore().getInt("toast_show_day", -1);
   }

   public void setToastShowIndex(int index) {
      this.getSettingsStore().putInt("toast_show_index", index);
   }

   public int getToastShowIndex() {
      // Returns 2 when unset, while the show maximum below defaults to 1.
      return this.getSettingsStore().getInt("toast_show_index", 2);
   }

   public void setToastShowMax(int max) {
      this.getSettingsStore().putInt("toast_show_max", max);
   }

   public int getToastShowMax() {
      return this.getSettingsStore().getInt("toast_show_max", 1);
   }

   public void setToastShowCount(int count) {
      this.getSettingsStore().putInt("toast_show_count", count);
   }

   public int getToastShowCount() {
      return this.getSettingsStore().getInt("toast_show_count", 0);
   }

   public void setToastShowIndexInOneDay(int index) {
      this.getSettingsStore().putInt("toast_show_index_in_one_day", index);
   }

   public int getToastShowIndexInOneDay() {
      return this.getSettingsStore().getInt("toast_show_index_in_one_day", 0);
   }

   public boolean isToastActive() {
      // Active only while the current time in milliseconds is strictly below the stored expiry.
      // For example, an expiry of 5000 gives true at 4999 and false at 5000. With no stored
      // expiry, the default of 0 makes this false for any present-day clock.
      boolean active;
      if(System.currentTimeMillis() < this.getToastExpired()) {
         active = true;
      } else {
         active = false;
      }

      return active;
   }

   public long getExpandedBgExpired() {
      return this.getSettingsStore().getLong("expandedbg_expired", 0L);
   }

   public void setExpandedBgExpired(long expired) {
      this.getSettingsStore().putLong("expandedbg_expired", expired);
   }

   public void setExpandedBgUrl(String url) {
      this.getSettingsStore().putString("expandedbg_url", url);
   }

   public String getExpandedBgUrl() {
      return this.getSettingsStore().getString("expandedbg_url", "");
   }

   public void setExpandedBgColor(String color) {
      this.getSettingsStore().putString("expandedbg_color", color);
   }

   public String getExpandedBgColor() {
      // Unlike the other string getters, this one calls the one-argument getString, so the result
      // for an unset key is whatever PrefsStore returns, not an empty string.
      return this.getSettingsStore().getString("expandedbg_color");
   }

   public boolean isExpandedBgActive() {
      // Same strict comparison as isToastActive, made against expandedbg_expired; an unset expiry
      // of 0 yields false.
      boolean active;
      if(System.currentTimeMillis() < this.getExpandedBgExpired()) {
         active = true;
      } else {
         active = false;
      }

      return active;
   }

   public void setStarTaskId(long taskId) {
      this.getSettingsStore().putLong("star_task_id", taskId);
   }

   public long getStarTaskId() {
      // Returns 0 until a task id has been stored.
      return this.getSettingsStore().getLong("star_task_id", 0L);
   }

   public boolean isAccountSkinUnlocked() {
      return this.getSettingsStore().getBoolean("account_skin_unlocked", false);
   }

   public void setAccountSkinUnlocked(boolean unlocked) {
      this.getSettingsStore().putBoolean("account_skin_unlocked", unlocked);
   }

   public boolean isAccountSkinTipsPending() {
      return this.getSettingsStore().getBoolean("account_skin_tips_pending", false);
   }

   public void setAccountSkinTipsPending(boolean pending) {
      this.getSettingsStore().putBoolean("account_skin_tips_pending", pending);
   }

   public void setAccountSkinTipsShown(boolean shown) {
      this.getSettingsStore().putBoolean("account_skin_tips_shown", shown);
   }

   public boolean isColorEggTipsPending() {
      return this.getSettingsStore().getBoolean("color_egg_tips_pending", false);
   }

   public void setColorEggTipsPending(boolean pending) {
      this.getSettingsStore().putBoolean("color_egg_tips_pending", pending);
   }
}
