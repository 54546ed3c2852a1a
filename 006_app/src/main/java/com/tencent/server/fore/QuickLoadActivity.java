/*
 * Routes every launch of the app's front entry activity to one of three outcomes: host the
 * first-launch guide, forward a request, or finish. If startup is unfinished and no main activity
 * is registered in ForeEngine.sMainActivity, the activity enters guide mode and registers itself
 * there. Its first resume then builds and starts one splash or guide view after 100 ms. Otherwise
 * the ActivityStack service (piBridge) and the "pivid" extra decide whether this instance hosts a
 * page or finishes. Outer jump intents go through OuterJumpRouter on both paths. queryPluginState
 * calls a plugin service from the work handler and retries once on failure.
 */
package com.tencent.server.fore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvidor.service.ServiceCache;
import com.obvidor.util.DaemonManager;
import com.tencent.qqpimsecure.dao.CacheTimeDao;
import com.tencent.qqpimsecure.dao.DaoFactory;
import com.tencent.qqpimsecure.service.OneTimeDataManager;
import com.tencent.qqpimsecure.ui.activity.BaseSplash;
import com.tencent.qqpimsecure.ui.activity.GuideFullGray;
import com.tencent.qqpimsecure.ui.activity.GuideFullNew;
import com.tencent.qqpimsecure.ui.activity.GuideMini;
import com.tencent.qqpimsecure.ui.activity.SplashBusinessPage;
import com.tencent.qqpimsecure.ui.activity.SplashMiniPage;
import com.tencent.server.base.ActivityStack;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.LaunchConfig;
import com.tencent.server.base.LaunchTracker;
import com.tencent.server.base.QQSecureApplication;

import meri.pluginsdk.PluginConstants;
import meri.pluginsdk.PluginIntent;

import app.resources.AppEnv;
import app.resources.PerfStatManager;
import app.resources.R;

import pelmelix.common.ModeConfig;

public class QuickLoadActivity extends BasePiActivity {

    /**
     * True once this instance took the first-launch path. From then on onResume, onDestroy and
     * onBackPressed follow guide-specific rules.
     */
    private boolean guideMode = false;
    /**
     * Set only on the guide path and cleared by the first onResume, so the guide view is scheduled
     * once even if the activity resumes again.
     */
    private boolean guidePending = false;
    /**
     * Built 100 ms after the first resume and null until then; onDestroy only tears it down once
     * it exists.
     */
    private BaseSplash guideView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        final Intent intent = getIntent();
        // With no intent there is nothing to route. super.onCreate is still called because Android
        // throws if onCreate returns without it, and its failures are ignored since the activity
        // finishes at once.
        if (intent == null) {
            try {
                super.onCreate(savedInstanceState);
            } catch (Exception ignored) {
            }
            finish();
            return;
        }
        boolean hasLaunched = QQSecureApplication.hasLaunched;
        boolean sPlash = LaunchConfig.getInstance().isInitialized();
        // Either flag missing means startup is unfinished; the guide path below is taken only if
        // no main activity is registered yet.
        if (!hasLaunched || !sPlash) {
            if (ForeEngine.sMainActivity == null) {
                // The MMS entry hands the same intent to plain QuickLoadActivity in a new task and
                // finishes, so the guide runs in the base class.
                if (this instanceof MmsQuickLoadActivity) {
                    intent.setClassName(this, QuickLoadActivity.class.getName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                    try {
                        super.onCreate(savedInstanceState);
                    } catch (Exception ignored) {
                    }
                    finish();
                    return;
                }
                usePluginMode = false;
                guideMode = true;
                LaunchTracker.recordLaunch(intent, 0);
                boolean launchDashbaord;
                // The guide UI is skipped for an outer jump whose destination view is 65537 or
                // 65539, or for a plain launch when LaunchTracker.launchType is 2. For example, a
                // jump to view 65539 finishes this activity here, yet the jump is still dispatched
                // below.
                if (OuterJumpRouter.shouldJump(intent, true)) {
                    int _pivid = OuterJumpRouter.getDestView(intent);
                    if (_pivid == 65537 || _pivid == 65539) {
                        launchDashbaord = true;
                    } else {
                        launchDashbaord = false;
                    }
                } else {
                    if (LaunchTracker.launchType == 2) {
                        launchDashbaord = true;
                    } else {
                        launchDashbaord = false;
                    }
                }
                if (launchDashbaord) {
                    try {
                        super.onCreate(savedInstanceState);
                    } catch (Exception ignored) {
                    }

                    finish();
                } else {
                    // Registering this instance in ForeEngine.sMainActivity makes later launches
                    // bypass the guide path and reach the routing below.
                    super.onCreate(savedInstanceState);
                    overridePendingTransition(0, 0);
                    guidePending = true;
                    ForeEngine.sMainActivity = this;

                    setContentView(R.layout.layout_guide_bg);
                }
                // Outer jumps are dispatched and reported with their platform, show and channel
                // ids, while ordinary launches only report a boot code. Either way the routing
                // below is skipped.
                if (OuterJumpRouter.shouldJump(intent, true)) {
                    OuterJumpRouter.dispatchIntent(QuickLoadActivity.this, intent, true);
                    String _platform = OuterJumpRouter.getPlatformId(intent);
                    String _showid = OuterJumpRouter.getShowId(intent);
                    String _chid =  OuterJumpRouter.getShowChannel(intent);
                    int destView = OuterJumpRouter.getDestView(intent);
                    DaemonManager.reportBootEvent(7340032,
                        OuterJumpRouter.getChannelId(intent),
                        _platform, destView, _showid, _chid, false);
                } else {
                    DaemonManager.reportBootCode(3145728, 0, false);
                }
                return;
            }
        }

        // The activity stack service is looked up lazily, and every branch below relies on it.
        if (piBridge == null) {
            piBridge = (ActivityStack) ServiceCache.getBaseService(2);
        }

        if (OuterJumpRouter.shouldJump(intent, true)) {
            // For the game box entry, the jump's destination view is copied into the pivid extra
            // before the base onCreate runs. A pluginPage that is still null afterwards is
            // reported as a failed intent.
            if (this instanceof GameBoxActivity) {
                int pivid = OuterJumpRouter.getDestView(intent);
                intent.putExtra("pivid", pivid);
                try {
                    super.onCreate(savedInstanceState);
                } catch (Exception ignored) {
                }

                if (pluginPage == null) {
                    ForePiManager.reportIntentFailure(
                        BaseHelper.getContext(), false, pivid, intent, "[GameBoxShortcut]");
                }
            } else {
                // Other activities forward a copy of the jump intent, except when its platform id
                // is "reboot", and then finish.
                if (!"reboot".equals(OuterJumpRouter.getPlatformId(intent))) {
                    OuterJumpRouter.dispatchIntent(QuickLoadActivity.this, new Intent(intent), false);
                }
                try {
                    usePluginMode = false;
                    super.onCreate(savedInstanceState);
                } catch (Exception ignored) {
                }

                finish();
            }
            return;
        }

        PerfStatManager.getInstance().markUiStart();
        // An MMS launch for view 12124161 becomes a plugin intent with command 4, carrying the
        // original extras plus the raw intent under "rawit". This activity then finishes.
        if (this instanceof MmsQuickLoadActivity) {
            if (intent.getIntExtra(
                "pivid", 0) == 12124161) {
                try {
                    usePluginMode = false;
                    super.onCreate(savedInstanceState);
                } catch (Exception ignored) {
                }

                PluginIntent pluginIntent = new PluginIntent(12124161);
                pluginIntent.setCommand(4);
                pluginIntent.putExtras(intent);
                pluginIntent.putExtra("rawit", intent);
                ForePiManager.startPluginActivity(pluginIntent, -1, false);
                finish();
                return;
            }
        }

        // The cast fails if ForeEngine.sMainActivity ever holds anything but a
        // QuickLoadActivity.
        QuickLoadActivity mainActivity = (QuickLoadActivity) ForeEngine.sMainActivity;
        // A launch is handled normally when no main activity exists, the main page is ready, or
        // the main activity is running. Otherwise it finishes, and if it carried extras, plugins
        // are notified instead.
        if (mainActivity == null || ForeEngine.getInstance().isMainPageReady() || mainActivity.isRunning()) {
            // An empty stack makes this activity the first page. A pivid of zero or less falls
            // back to the default view, and the slide animation is used only when a main activity
            // is registered.
            if (!piBridge.hasActivities()) {
                if (intent.getIntExtra("pivid", 0) <= 0) {
                    intent.putExtra("pivid", ActivityStack.getDefaultViewId());
                }

                super.onCreate(savedInstanceState);
                if (ForeEngine.sMainActivity != null) {
                    overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
                }
            } else {
                // With pages already open, this launch clears them and takes over only when the
                // top is a game box, or when the top is a QuickLoadActivity and a positive pivid
                // was asked for. For example, a QuickLoadActivity on top with pivid 0 gives
                // isSameView false, so this activity finishes and the existing stack stays in
                // front.
                Activity activity = piBridge.getTopActivity();
                boolean isSameView = false;
                if (activity != null) {
                    if (activity instanceof GameBoxActivity) {
                        isSameView = true;
                    }

                    if (activity instanceof QuickLoadActivity
                        && this instanceof QuickLoadActivity) {
                        int pivid = intent.getIntExtra("pivid", 0);
                        if (pivid > 0) {
                            isSameView = true;
                        }
                    }
                }

                if (isSameView) {
                    piBridge.clearActivities();
                    if (intent.getIntExtra("pivid", 0) <= 0) {
                        intent.putExtra("pivid", ActivityStack.getDefaultViewId());
                    }

                    super.onCreate(savedInstanceState);
                } else {
                    try {
                        usePluginMode = false;
                        super.onCreate(savedInstanceState);
                    } catch (Exception ignored) {
                    }

                    finish();
                }
            }
        } else {
            try {
                usePluginMode = false;
                super.onCreate(savedInstanceState);
            } catch (Exception ignored) {
            }

            finish();
            try {
                if (intent.getExtras() != null) {
                    ((ForePiManager) ForePiManager.getInstance()).postNotifyPlugins(0);
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onResume() {
        // In guide mode every resume connects the back engine and queries plugin state, but only
        // the first one schedules the guide. Outside guide mode a resume ends the quick load.
        if (guideMode) {
            super.onResume();
            if (guidePending) {
                guidePending = false;
                final Activity self = this;
                BaseHelper.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With a guide needed in full mode, no current or past authorization gives
                        // GuideFullNew, an empty one-time key gives GuideFullGray, and a present
                        // key gives SplashBusinessPage plus the notice dialog flag. Mini mode
                        // gives GuideMini. Without a guide, SplashBusinessPage or SplashMiniPage
                        // is used.
                        boolean mini = ModeConfig.isMiniMode();
                        boolean online = LaunchConfig.getInstance().isGuideNeeded();
                        PerfStatManager.getInstance().setSlash(online);
                        if (online) {
                            boolean auth = DaoFactory.createDaoHelper().isAuthorized();
                            if (!auth) {
                                // A past authorization counts like a current one. For example,
                                // isAuthorized false but wasAuthorized true leads to the one-time
                                // key check rather than GuideFullNew.
                                auth = DaoFactory.createDaoHelper().wasAuthorized();
                            }
                            if (!mini) {
                                if (!auth) {
                                    guideView = new GuideFullNew(self, auth);
                                } else {
                                    String oldCode = OneTimeDataManager.getInstance().getOneTimeKey();
                                    if (TextUtils.isEmpty(oldCode)) {
                                        guideView = new GuideFullGray(self);
                                    } else {
                                        guideView = new SplashBusinessPage(self);
                                        ForeEngine.sShowNoticeDialog = true;
                                    }
                                }
                            } else {
                                guideView = new GuideMini(self, auth);
                            }
                        } else {
                            if (!mini) {
                                guideView = new SplashBusinessPage(self);
                            } else {
                                guideView = new SplashMiniPage(self);
                            }
                        }
                        guideView.start();
                        // The guide is marked as shown only when a guide was needed, not when a
                        // plain splash was used.
                        if (online) {
                            CacheTimeDao.getInstance().setGuideShown(true);
                        }
                    }
                }, 100);
            }
            ForeEngine.getInstance().connectBackEngine();
            queryPluginState(true, 2000, true);
            return;
        }
        super.onResume();
        ForeEngine.getInstance().finishQuickLoad();
    }

    @Override
    public void onDestroy() {
        try {
            // Only a guide-mode instance whose view was built clears the registered main activity.
            // Any exception here, including one from the base onDestroy, is ignored.
            if (guideMode && guideView != null) {
                ForeEngine.sMainActivity = null;
                guideView.onDestroy();
            }
            super.onDestroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed while in guide mode.
        if (!guideMode) {
            super.onBackPressed();
        }
    }

    /**
     * Posts a service call on the work handler after the given delay. Success is ignored; a
     * failure retries once with the same delay, passing retry false so it stops there. From
     * onResume this means a first call at 2000 ms and, on failure, a second one about 2000 ms
     * later.
     */
    private void queryPluginState(final boolean mainPage, final long delay, final boolean retry) {
        BaseHelper.getWorkHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PluginConstants.ResultCallback call = new PluginConstants.ResultCallback() {
                    @Override
                    public void onSuccess(Bundle values, Bundle extra) {
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, Bundle extra) {
                        if (retry) {
                            queryPluginState(mainPage, delay, false);
                        }
                    }
                };
                Bundle params = new Bundle();
                params.putInt("todo", 15138817);
                params.putBoolean("BIYt1g", mainPage);
                AppEnv.getInstance().callService(231, params, call);
            }
        }, delay);
    }
}
