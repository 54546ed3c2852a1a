/*
 * Loads device adaptation settings once, from the bundled adapter.properties asset, into a lazily
 * created singleton and exposes them through plain getters. The constructor reads the whole asset
 * and decodes it as UTF-8 with ConfigParser. It copies the fields of the "manufacturer" section,
 * then parses the comma-separated extras to get the assistant open delay. If opening or reading
 * the asset throws IOException, a fixed set of defaults is used and isDefaultsUsed reports true.
 * isAssistantDelayPassed combines the configured delay with the first-launch time kept by
 * CacheTimeDao.
 */
package com.tencent.qqpimsecure.service;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import app.resources.ConfigParser;
import app.resources.ManufacturerConfig;

import com.tencent.server.base.BaseHelper;
import com.tencent.qqpimsecure.dao.CacheTimeDao;

public class AdaptManager {
    /**
     * Built on the first getInstance call, with no locking, and reused after that.
     */
    private static AdaptManager instance;

    private final String TAG = "--AdaptManager--";

    private String manufacturer;

    private boolean assistantEnabled;

    private boolean assistantVisible;

    private int mode;

    private boolean rootRequired;

    private boolean shortcutEnabled;

    private String rootPrefix;

    private String rootCommand;

    private boolean notificationEnabled;

    private boolean autoStartEnabled;

    private boolean batteryOptimizeEnabled;

    private boolean assistantDelayEnabled;

    /**
     * Set only from the extras string or the defaults, so it stays 0 unless extras contains a
     * parsable assistantOpenDelayTime.
     */
    private int assistantOpenDelayTime;

    private boolean widgetEnabled;

    /**
     * True only when the IOException branch ran; an asset that loads normally leaves it false.
     */
    private boolean defaultsUsed = false;
    private boolean backgroundEnabled;
    private boolean hiddenEnabled;

    public static AdaptManager getInstance() {
        if (instance == null)
            instance = new AdaptManager();

        return instance;
    }

    private AdaptManager() {
        InputStream is = null;
        try {
            is = BaseHelper.getContext().getAssets().open("adapter.properties");
            // The whole buffer is sized from available(); when it reports 0, nothing is parsed,
            // every field keeps its Java default (false, 0 or null) and defaultsUsed stays false.
            int length = is.available();
            if (length > 0) {
                byte[] buffer = new byte[length];
                is.read(buffer);
                ConfigParser cp = new ConfigParser();
                cp.setEncoding("UTF-8");
                cp.decode(buffer);
                ManufacturerConfig config = cp.get("manufacturer", new ManufacturerConfig());
                manufacturer = config.manufacturer;
                assistantEnabled = config.assistantEnabled;
                assistantVisible = config.assistantVisible;
                // Only modes 0 and 1 are kept; any other value, such as 7, is stored as 0.
                switch (config.mode) {
                    case 0:
                        mode = 0;
                        break;
                    case 1:
                        mode = 1;
                        break;
                    default:
                        mode = 0;
                        break;
                }
                rootRequired = config.rootRequired;
                shortcutEnabled = config.shortcutEnabled;
                rootPrefix = config.rootPrefix;
                rootCommand = config.rootCommand;
                notificationEnabled = config.notificationEnabled;
                autoStartEnabled = config.autoStartEnabled;
                batteryOptimizeEnabled = config.batteryOptimizeEnabled;
                assistantDelayEnabled = config.assistantDelayEnabled;
                widgetEnabled = config.widgetEnabled;
                backgroundEnabled = config.backgroundEnabled;
                hiddenEnabled = config.hiddenEnabled;
                defaultsUsed = false;
                // Runs last, so the delay parsed from extras is the only value not copied directly
                // from the config object.
                parseConfig(config.extras);
            }
        }
        catch (IOException e) {
            // no adapter file: fall back to defaults
            manufacturer = "";
            assistantEnabled = true;
            assistantVisible = true;
            mode = 0;
            rootRequired = true;
            shortcutEnabled = true;
            rootPrefix = "";
            rootCommand = "su";
            notificationEnabled = true;
            autoStartEnabled = false;
            batteryOptimizeEnabled = true;
            assistantDelayEnabled = true;
            // With a delay of 0, isAssistantDelayPassed returns true at once whenever the delay
            // feature is enabled.
            assistantOpenDelayTime = 0;
            widgetEnabled = true;
            defaultsUsed = true;
            backgroundEnabled = true;
            hiddenEnabled = false;
        }
        finally {
            // Closing happens on both paths, and a failure while closing is ignored so that it
            // cannot undo the values already set.
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {}
            }
        }
    }

    // parses "key=value" pairs separated by commas; stops at the first malformed pair
    private void parseConfig(String config) {
        // Null or empty extras leave the delay untouched. For "a=1,assistantOpenDelayTime=3" the
        // delay becomes 3. For "x,assistantOpenDelayTime=3" parsing stops at "x", and the delay
        // keeps its old value.
        if (!TextUtils.isEmpty(config)) {
            String[] tmp = config.split(",");
            for (String item : tmp) {
                String[] option = item.split("=");
                // A pair such as "k=v=w" splits into three parts and also ends parsing.
                if (option.length != 2) {
                    return;
                }
                String key = option[0];
                String value = option[1];
                if ("assistantOpenDelayTime".equals(key)) {
                    try {
                        // A non-numeric value is ignored, and the previous delay stays in place.
                        assistantOpenDelayTime = Integer.parseInt(value);
                    }
                    catch (NumberFormatException e) {
                    }
                }
            }
        }
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public boolean isAssistantEnabled() {
        return assistantEnabled;
    }

    public boolean isAssistantVisible() {
        return assistantVisible;
    }

    public int getMode() {
        return mode;
    }

    public boolean isRootRequired() {
        return rootRequired;
    }

    public boolean isShortcutEnabled() {
        return shortcutEnabled;
    }

    public String getRootPrefix() {
        return rootPrefix;
    }

    public String getRootCommand() {
        return rootCommand;
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public boolean isAutoStartEnabled() {
        return autoStartEnabled;
    }

    public boolean isBatteryOptimizeEnabled() {
        return batteryOptimizeEnabled;
    }

    // delay is given in days
    public boolean isAssistantDelayPassed() {
        // When the delay feature is off, this reports false, not true.
        if (!assistantDelayEnabled) {
            return false;
        }
        // A zero or negative delay counts as already passed, with no lookup of the first-launch
        // time.
        if (assistantOpenDelayTime <= 0) {
            return true;
        }
        long yesDate = CacheTimeDao.getInstance().getFirstLaunchTime();
        long current = System.currentTimeMillis();
        long gap = current - yesDate;
        // The 24L makes the product a long: 30 days gives 2,592,000,000 ms, which would overflow
        // an int. With a delay of 3, more than 259,200,000 ms must have passed since the first
        // launch.
        return gap > assistantOpenDelayTime * 24L * 60 * 60 * 1000;
    }

    public boolean isWidgetEnabled() {
        return widgetEnabled;
    }

    /**
     * Only code 155 is looked up, and it maps to the battery optimize flag; every other code
     * reports enabled.
     */
    public boolean isFeatureEnabled(int function) {
        switch (function) {
            case 155:
                return isBatteryOptimizeEnabled();
            default:
                return true;
        }
    }

    public boolean isDefaultsUsed() {
        return defaultsUsed;
    }
    public boolean isBackgroundEnabled() {
        return backgroundEnabled;
    }
    public boolean isHiddenEnabled() {
        return hiddenEnabled;
    }
}
