/*
 * Shows the result of a one-key cleanup as a floating tip view. A festival or plain colour-egg
 * animation may play before it, and a performance-egg animation may follow it. showColorEgg queues
 * the work on a background worker: it looks up a pending performance egg from ColorEggRepository
 * and plays the festival, straight or curve egg only when no such egg is ready, then builds a
 * PerformanceView in showResultTips. showResultTips picks one tip source in a fixed order:
 * festival wording, account guide, a scheduled toast configured in DeskAssistantSettings, then the
 * plain clear or free-space wording. The singleton shares its view, settings and repository across
 * calls, and the settings also hold the daily toast counters.
 */
package com.tencent.qqpimsecure.plugin.deskassistant.common.window.coloregg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.deskassistant.common.mini.RocketWidget;

import java.util.Calendar;

import meri.pluginsdk.PluginCallback;
import meri.pluginsdk.PluginContext2;
import meri.service.ConchService;

import app.resources.AccountAuthController;
import app.resources.BackgroundWorker;
import app.resources.BitmapUtil;
import com.tencent.qqpimsecure.plugin.main.qqbrowser.BrowserLauncher;
import app.resources.DeskAssistantController;
import app.resources.DeskAssistantSettings;
import app.resources.MainAccountChecker;
import app.resources.StatReporter;
import app.resources.PluginContextHolder;
import app.resources.PluginSingleton;
import app.resources.RocketSkinLoader;
import app.resources.SizeFormatter;
import app.resources.SoftwareItem;
import app.resources.SoftwareItemLite;

public class ColorEggDisplayer {
    /**
     * Reused for every straight or curve egg; built once from the host context in the constructor.
     */
    private ColorEggView colorEggView;
    private Context mContext;
    private PluginContext2 pluginService;
    private ColorEggRepository eggCache;
    private DeskAssistantSettings eggPrefs;

    private static ColorEggDisplayer instance;

    /**
     * Lazily creates the single instance; synchronized so two threads asking at once still share
     * one object and one ColorEggView.
     */
    public static synchronized ColorEggDisplayer getInstance() {
        if (instance == null) {
            instance = new ColorEggDisplayer();
        }
        return instance;
    }

    /**
     * Called when the tip view has finished, after the performance animation when one is played;
     * never called when showResultTips returns early for a null skin.
     */
    public interface FinishCallback {
        void onFinish();
    }

    /**
     * Takes the host context and plugin services from PluginContextHolder, so that holder must be
     * set up before the first getInstance call.
     */
    private ColorEggDisplayer() {
        mContext = PluginContextHolder.getInstance().getHost();
        pluginService = PluginContextHolder.getInstance().getLogger();
        eggCache = ColorEggRepository.getInstance();
        eggPrefs = DeskAssistantSettings.getInstance();
        colorEggView = new ColorEggView(mContext);
    }

    /**
     * index drives both the egg choice (index % 10) and the count in the success tip, with 0
     * meaning a first-time cleanup; feeTask is the freed size passed to SizeFormatter. The work
     * runs on the worker so the festival wait in playFestivalEgg does not block the caller.
     */
    public void showColorEgg(final int index, final long feeTask, final RocketSkinLoader skin, final FinishCallback callback) {
        ((BackgroundWorker) pluginService.getService(4)).addTask(new Runnable() {
            @Override
            public void run() {
                SoftwareItem item = ColorEggRepository.getInstance().getPendingItem();
                String result_wording = null;

                // getPendingItem only returns items whose icon and banner were decoded, so this is
                // true whenever a performance egg is ready. In that case the festival egg is
                // skipped and the performance animation runs after the tip.
                boolean hasImages = hasPerformanceImages(item);
                if (!hasImages) {
                    result_wording = playFestivalEgg(index, feeTask, true);
                }
                // result_wording stays null on the performance path and on every non-festival egg
                // path.
                showResultTips(index, feeTask, result_wording, hasImages, skin, callback, item);
            }
        }, null);
    }

    private boolean hasPerformanceImages(SoftwareItem item) {
        return item != null && item.icon != null && item.banner != null;
    }

    /**
     * ProfileTask receives the caller's callback, so calling onFinish is left to it on this path.
     */
    private void startPerformanceAnimation(SoftwareItem item, FinishCallback callback) {
        new ProfileTask(mContext, item, callback).startAnimation();
    }

    /**
     * Plays at most one egg, chosen by description % 10, and returns the festival egg's category
     * as tip wording, or null. Example: description 25 with a cached slot-5 egg whose description
     * parses to 5, has all four frames and has rank 4 or 5 plays the festival window. Without such
     * an egg, 25 gives the curve egg, 30 the straight egg, and 27 only sleeps 200 ms.
     */
    private String playFestivalEgg(int description, long feeTask, boolean flag) {
        String category = null;
        SoftwareItemLite eggInCache = eggCache.getFestivalEgg(description % 10);
        try {
            // Integer.valueOf throws NumberFormatException when the cached description is not a
            // number; the outer catch turns that into null, so no egg is shown.
            if (eggInCache != null &&
                    description != 0 &&
                    flag &&
                    description % 10 == Integer.valueOf(eggInCache.description) &&
                    eggInCache.icon != null && eggInCache.banner != null &&
                    eggInCache.badge != null &&
                    eggInCache.thumbnail != null &&
                    (eggInCache.rank == 5 ||
                            eggInCache.rank == 4)) {
                FestivalEggWindow eggWindow = new FestivalEggWindow(mContext, eggInCache);
                eggWindow.startAnimation();
                // wait up to 2000 * 10 ms for the festival animation to end
                int count = 0;
                // Blocks this worker thread while polling isFinished. finished is only set when
                // the view reports the end of its animation, so if that never happens the loop
                // runs all its iterations.
                while (!eggWindow.isFinished() && count < 2000) {
                    count++;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                category = eggInCache.category;
            } else if (description % 10 == 0 && description != 0) {
                // The straight and curve branches fall through to return category, which is still
                // null.
                colorEggView.showStraightColorEgg(null);
            } else if (description % 10 == 5) {
                colorEggView.showCurveColorEgg(null);
            } else {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
        return category;
    }

    /**
     * Used when the account prompt is due and the skin type is 1. A click opens the login dialog
     * and then leaves the view; the tip text comes from nextRotatingText on each call.
     */
    private void showAccountGuide(final PerformanceView performanceView) {
        StatReporter.sendWithType(pluginService, 260968, 4);
        performanceView.isGuideAccount = true;
        performanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.sendWithType(pluginService, 260969, 4);
                requestAccountGuide();
                performanceView.goToView();
            }
        });
        performanceView.setTips(MainAccountChecker.getInstance().nextRotatingText());
        performanceView.show();
    }

    /**
     * Shown for a first cleanup (index 0). requestAccountStatus fills the bundle, and its flag
     * picks between two click targets; when the flag is set, the wording-based tip is replaced
     * entirely by the go_to_scavenger text.
     */
    private void showClearResult(final PerformanceView performanceView, String wording) {
        Bundle bundle = new Bundle();
        AccountAuthController.getInstance().requestAccountStatus(bundle);
        boolean showScavengerEntry = bundle.getBoolean("dRuJww");
        String tips = null;
        // With wording "X" the tip is "X" followed by the clear_config string; with null or empty
        // wording the plain clear string is used.
        if (!TextUtils.isEmpty(wording)) {
            tips = wording + PluginSingleton.getInstance().getString(R.string.one_key_faster_tips_clear_config);
        } else {
            tips = PluginSingleton.getInstance().getString(R.string.one_key_faster_tips_clear);
        }
        if (showScavengerEntry) {
            StatReporter.sendWithType(pluginService, 260305, 4);
            tips = PluginSingleton.getInstance().getString(R.string.go_to_scavenger);
            performanceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatReporter.sendWithType(pluginService, 260308, 4);
                    DeskAssistantController.getInstance().sendCommand(9633797, 0, null, false);
                    performanceView.goToView();
                }
            });
        } else {
            StatReporter.sendWithType(pluginService, 260306, 4);
            performanceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatReporter.sendWithType(pluginService, 260309, 4);
                    DeskAssistantController.getInstance().sendCommand(11206657, 0, null, false);
                    performanceView.goToView();
                }
            });
        }
        performanceView.setTips(tips);
        performanceView.show();
    }

    /**
     * Opens the login dialog. On any reply other than 0x10001 whose data holds result 0, the
     * secure skin and its tips are turned on and the current rocket widget releases its resources.
     * The handler always returns true.
     */
    private void requestAccountGuide() {
        PluginCallback pluginCallback = new PluginCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0x10001) {
                    if (msg.arg1 == 0) {
                    }
                } else {
                    Bundle bundle = msg.getData();
                    int result = bundle.getInt("result");
                    if (result == 0) {
                        eggPrefs.setSecureSkinActive(true);
                        eggPrefs.setSecureSkinActiveTips(true);
                        RocketWidget widget = RocketWidget.getCurrentInstance();
                        if (widget != null) {
                            widget.releaseResources();
                        }
                    }
                }
                return true;
            }
        };
        AccountAuthController.getInstance().showLoginDialog(pluginCallback);
    }

    /**
     * tip is the egg index, type the freed size, wording the festival category and force whether a
     * performance egg follows. A null skin shows nothing and never calls callback.
     */
    private void showResultTips(int tip, long type, String wording, boolean force, RocketSkinLoader icon, final FinishCallback callback, final SoftwareItem item) {
        if (icon == null) {
            return;
        }
        String one = "0";
        String two = "M";
        // Size 0 keeps the default "0M". A formatted size is split into number and unit, and any
        // fraction is dropped: if the formatter gave "12.5MB" the text becomes "12MB"; without a
        // point, "512K" splits into "512" and "K".
        if (type != 0) {
            String format = SizeFormatter.format(type, true);
            int pointIndex = format.indexOf(".");
            if (pointIndex != -1) {
                one = format.substring(0, pointIndex);
                // the unit is every letter after the number ("12.5MB" gives "MB")
                two = format.substring(format.replaceAll("[A-Za-z]+$", "").length());
            } else if (format.length() > 1) {
                one = format.substring(0, format.length() - 1);
                two = format.substring(format.length() - 1);
            }
        }
        String tips = PluginSingleton.getInstance().getString(R.string.one_key_faster_tips_suceess);
        // The success string takes the index and the joined size, in that order.
        String resultTips = String.format(tips, tip, one + two);
        final PerformanceView performanceView = new PerformanceView(mContext);
        performanceView.setTips(resultTips);
        performanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.sendWithType(pluginService, 260307, 4);
                DeskAssistantController.getInstance().sendCommand(11206657, 0, null, false);
                performanceView.goToView();
            }
        });
        // Runs when the tip view finishes. With force the performance animation runs next and owns
        // the callback; otherwise onFinish is called directly.
        performanceView.setFinishCallback(new PerformanceView.FinishListener() {
            @Override
            public void onViewFinished() {
                if (callback != null) {
                    if (force) {
                        startPerformanceAnimation(item, callback);
                    } else {
                        callback.onFinish();
                    }
                }
            }
        });
        Drawable drawable = null;

        // The skin's picture count picks which of its drawables becomes the background; any count
        // other than 1, 2 or 3 keeps the view's default.
        if (icon.getPictureCount() == 2) {
            drawable = icon.getDrawable(7);
        } else if (icon.getPictureCount() == 1) {
            drawable = icon.getDrawable(8);
        } else if (icon.getPictureCount() == 3) {
            drawable = icon.getDrawable(17);
        }
        if (drawable != null) {
            // Draws the drawable into a bitmap of its intrinsic size, so the view gets a
            // BitmapDrawable whatever the type of the skin's drawable.
            Bitmap bitmap2 = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap2);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            performanceView.setBgDrawable(new BitmapDrawable(bitmap2));
        }

        // Festival wording wins over every other tip: it is shown above the success line, and the
        // account guide and scheduled toast are not considered.
        if (!TextUtils.isEmpty(wording)) {
            performanceView.setTips(wording + "\n" + resultTips);
            performanceView.show();
            StatReporter.sendWithType(pluginService, 260304, 4);
            return;
        }

        // From here each path calls show once: account guide, scheduled toast, first-run clear
        // result, or free-space tip.
        boolean accountFlag = MainAccountChecker.getInstance().shouldShowPrompt();
        if (accountFlag && icon.getSkinType() == 1) {
            showAccountGuide(performanceView);
            return;
        }
        boolean isFirst = false;
        if (tip == 0) {
            isFirst = true;
        }

        if (!showScheduledTips(performanceView, isFirst)) {
            if (eggPrefs.isToastActive()) {
                int toastType = eggPrefs.getToastType();
                // The in-day index only grows on runs whose kind the toast type excludes (type 1
                // on a later run, type 2 on a first run). This is the same test that makes
                // showScheduledTips return false early, and the index feeds the minIndex check
                // there.
                if (toastType == 1 && !isFirst || toastType == 2 && isFirst) {
                    eggPrefs.setToastShowIndexInOneDay(eggPrefs.getToastShowIndexInOneDay() + 1);
                }
            }
            if (isFirst) {
                showClearResult(performanceView, icon.getBestWording());
            } else {
                StatReporter.sendWithType(pluginService, 260304, 4);
                // The skin's free wording, when set, goes above the success line.
                String p3 = icon.getFreeWording();
                if (!TextUtils.isEmpty(p3)) {
                    resultTips = p3 + "\n" + resultTips;
                    performanceView.setTips(resultTips);
                }
                performanceView.show();
            }
        }
    }

    /**
     * Returns true only when it showed the configured toast. The counters reset when the stored
     * day of year differs from today. Example: with minIndex 3 the toast is skipped while the
     * in-day index is 0 or 1 and allowed from 2 on, until todayShowCount reaches maxCount.
     */
    private boolean showScheduledTips(final PerformanceView performanceView, boolean isFirst) {
        if (!eggPrefs.isToastActive()) {
            return false;
        }
        int type = eggPrefs.getToastType();
        if (type == 1 && !isFirst || type == 2 && isFirst) {
            return false;
        }
        int lastShowDay = eggPrefs.getToastShowDay();
        int maxCount = eggPrefs.getToastShowMax();
        int minIndex = eggPrefs.getToastShowIndex();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (lastShowDay != today) {
            eggPrefs.setToastShowDay(today);
            eggPrefs.setToastShowIndexInOneDay(0);
            eggPrefs.setToastShowCount(0);
        }

        int todayShowCount = eggPrefs.getToastShowCount();
        int todayIndexCount = eggPrefs.getToastShowIndexInOneDay();
        if (todayIndexCount + 1 < minIndex || todayShowCount >= maxCount) {
            return false;
        } else {
            // Counted before showing, which is what limits shows per day to maxCount.
            eggPrefs.setToastShowCount(todayShowCount + 1);
        }

        final int jumpType = eggPrefs.getToastJumpType();
        String content = eggPrefs.getToastWording();
        final String action = eggPrefs.getToastAction();
        String bgUrl = eggPrefs.getToastBgImage();
        // A background that fails to decode leaves the skin background set in showResultTips.
        if (!TextUtils.isEmpty(bgUrl)) {
            Drawable bgDrawable = BitmapUtil.decodeDrawable(bgUrl);
            if (bgDrawable != null) {
                performanceView.setBgDrawable(bgDrawable);
            }
        }

        performanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatReporter.sendWithType(pluginService, 262211, 4);
                eggPrefs.setToastExpired(0L);
                // Jump type 1 opens action as a URL. Type 2 parses it as a command id, and a
                // non-numeric action is caught and only printed. Any other type pushes it as text.
                // The view closes in every case.
                if (jumpType == 1) {
                    BrowserLauncher.openUrl(mContext, action);
                } else if (jumpType == 2) {
                    try {
                        DeskAssistantController.getInstance().sendCommand(Integer.valueOf(action),
                                0, null, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    DeskAssistantController.getInstance().pushText(action);
                }
                performanceView.goToView();
            }
        });

        performanceView.setTips(content);
        performanceView.show();
        StatReporter.sendWithType(pluginService, 262210, 4);
        return true;
    }

    /**
     * Reports the egg through ConchService and removes it from the repository by summary; status 3
     * marks it done, so a null item or one already at status 3 is ignored.
     */
    public static void reportPerformance(SoftwareItem item) {
        if (item != null && item.status != 3) {

            ((ConchService) PluginContextHolder.getInstance().getLogger().getService(17)).reportStat(item.downloadCount, item.updateTime, 502, item.priority, 3, 1);

            ColorEggRepository instance = ColorEggRepository.getInstance();
            item.status = 3;
            instance.removePerformanceEgg(item.summary);
        }

    }
}
