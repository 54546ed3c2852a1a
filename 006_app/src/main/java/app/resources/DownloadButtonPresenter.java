/*
 * Drives one download/install/open button for a single tool, swapping between a text button and a
 * progress bar according to the download task's integer state. The tool, scene and option setters
 * must run before onCreate, because onCreate builds or looks up the task and draws the first
 * state. Clicks are routed by state into download events, local jar lookups, install flows, tool
 * launches or home-card adds. Download results, package changes and card changes arrive through
 * the event-center listener or the host listener. They are funnelled into a main-looper handler,
 * so redraws, dialogs and activity finishes run there, after the current handler message
 * completes.
 */
package app.resources;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppUpgradeTool;

import java.util.ArrayList;
import java.util.Map;

import uilib.components.QButton;
import uilib.components.QProgressTextBarView;

public class DownloadButtonPresenter implements EventListener {
    /**
     * Topics subscribed in onCreate and removed in onDestroy; onEvent handles each of the three by
     * name.
     */
    private String[] topics = {"topic_pkg_changed", "topic_download_result", "topic_card_status_changed"};
    /**
     * Tool this button acts on; almost every click branch reads it without a null check, so
     * setTool must be called before the button can be clicked.
     */
    private AppBaseCommonTool mAppBaseCommonTool;
    /**
     * Current task whose state selects the drawn button; it is replaced wholesale when a matching
     * download result arrives.
     */
    private AppDownloadTask downloadTask;
    private Activity activity;
    private QButton actionButton;
    private QProgressTextBarView progressBar;
    private Handler handler;
    /**
     * Set in onDestroy and cleared in onStart; while true, state-refresh messages (what 2) are
     * dropped so a dead page is not redrawn.
     */
    private boolean destroyed;
    private boolean allowInstall;
    /**
     * Ensures the automatic open in state -3 fires at most once per presenter, even if several -3
     * refreshes arrive.
     */
    private boolean installPrompted;
    private ArrayList<String> topicList;
    private Bundle extras;
    private boolean inMainPage;
    private int scene;
    private int sourceFlag;
    /**
     * With pendingFlag 0 this switches tool launches into home-card adds and sets the local update
     * mark; see markLocalUpdate.
     */
    private boolean upgradeOnly;
    /**
     * Overrides button texts with the add-to-main-page string and turns launch branches into
     * home-card adds.
     */
    private boolean addToMainPage;

    public DownloadButtonPresenter(Activity activity) {
        super();
        this.destroyed = false;
        this.allowInstall = false;
        this.installPrompted = false;
        this.topicList = null;
        this.extras = null;
        this.inMainPage = false;
        this.scene = 0;
        this.sourceFlag = 0;
        this.upgradeOnly = false;
        this.addToMainPage = false;
        // Every UI action triggered from callbacks or the background jar lookup is posted here so
        // it runs on the main thread. what 1 shows the download dialog, 2 redraws from a task, 3
        // receives the jar lookup result, 4 shows the reboot dialog and 5 closes the page.
        this.handler = new LooperHandler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        DownloadDialogs.showDownloadDialog(message.arg1, message.arg2, (AppDownloadTask) message.obj, DownloadButtonPresenter.this.activity);
                        return;
                    case 2:
                        // Both checks matter: after onDestroy or before a task exists, a late
                        // result would otherwise redraw detached views.
                        if (!DownloadButtonPresenter.this.destroyed && DownloadButtonPresenter.this.downloadTask != null) {
                            AppDownloadTask task = (AppDownloadTask) message.obj;
                            DownloadButtonPresenter.this.refreshButton(task, message.arg1, message.arg2, false);
                        }

                        return;
                    case 3:
                        String jarPath = (String) message.obj;
                        // An empty or null path means no usable local jar: the button is restored
                        // from the current task and a 7001 download request is posted with arg2 4,
                        // instead of installing from a jar.
                        if (TextUtils.isEmpty(jarPath)) {
                            DownloadButtonPresenter.this.refreshButton(DownloadButtonPresenter.this.downloadTask, 0, 0, false);
                            EventCenter.getInstance().post("topic_download", 7001, 0, 4, DownloadButtonPresenter.this.downloadTask);
                            return;
                        }

                        // A found jar is installed directly from that path.
                        DownloadButtonPresenter.this.startDownloadFlow(DownloadButtonPresenter.this.mAppBaseCommonTool, jarPath);
                        return;
                    case 4:
                        AppUpgradeTool upgradeTool = ToolCacheHelper.getCachedUpgradeTool(DownloadButtonPresenter.this.mAppBaseCommonTool.id, DownloadButtonPresenter.this.mAppBaseCommonTool.packageName);
                        boolean notUpgraded;
                        // The dialog gets notUpgraded false only when a cached upgrade tool exists
                        // and its state is 1; a missing cache entry counts as not upgraded.
                        if (upgradeTool != null && upgradeTool.state == 1) {
                            notUpgraded = false;
                        } else {
                            notUpgraded = true;
                        }

                        DownloadDialogs.showRebootDialog(DownloadButtonPresenter.this.activity, DownloadButtonPresenter.this.mAppBaseCommonTool, notUpgraded, DownloadButtonPresenter.this.scene, true);
                        return;
                    case 5:
                        DownloadButtonPresenter.this.activity.finish();
                        return;
                    default:
                        return;
                }
            }
        };
        // One listener serves both views; clicks from any other view are ignored.
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == DownloadButtonPresenter.this.actionButton || view == DownloadButtonPresenter.this.progressBar) {
                    DownloadButtonPresenter.this.onButtonClick();
                }

            }
        };
        this.resumed = false;
        // Receives host code 1032 and closes the page only when extras hold the exact combination
        // 14, 2 and false under the three keys; with no extras it does nothing.
        this.hostListener = new MessageCodes.IntentReceiver() {
            @Override
            public void onReceive(int code, Intent intent) {
                switch (code) {
                    case 1032:
                        if (DownloadButtonPresenter.this.extras != null) {
                            int firstValue = DownloadButtonPresenter.this.extras.getInt("fF3BIw");
                            int secondValue = DownloadButtonPresenter.this.extras.getInt("n0tReQ");
                            boolean flag = DownloadButtonPresenter.this.extras.getBoolean("ybsrRw");
                            if (firstValue == 14 && secondValue == 2 && !flag) {
                                DownloadButtonPresenter.this.activity.finish();
                            }
                        }
                    // Case 1032 falls through to this empty default, so the fall-through has no
                    // effect.
                    default:
                }
            }
        };
        this.activity = activity;
        // Both views are created up front; the progress bar starts GONE (8), so the text button is
        // what shows until refreshButton decides otherwise.
        this.actionButton = new QButton(activity, 19);
        this.progressBar = new QProgressTextBarView(activity, 2);
        this.actionButton.setOnClickListener(this.clickListener);
        this.progressBar.setOnClickListener(this.clickListener);
        this.progressBar.setVisibility(8);
    }

    /**
     * Passed unchanged to ToolLauncher.launchTool on every launch path.
     */
    public void setTopicList(ArrayList<String> topicList) {
        this.topicList = topicList;
    }

    /**
     * Extras are forwarded to tool launches and also read by the 1032 host listener.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Usually filled by initDownloadTask during onCreate; a task set earlier is replaced there.
     */
    public void setDownloadTask(AppDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    /**
     * Only when true does onActionClicked do anything.
     */
    public void setInMainPage(boolean inMainPage) {
        this.inMainPage = inMainPage;
    }

    /**
     * Lets startInstallOrOpen auto-launch tools whose installType is not 0 or 2.
     */
    public void setAllowInstall(boolean allowInstall) {
        this.allowInstall = allowInstall;
    }

    public void setTool(AppBaseCommonTool tool) {
        this.mAppBaseCommonTool = tool;
    }

    /**
     * Scene feeds reports and launches; it is also read in initDownloadTask for the task's
     * sourceId, so it must be set before onCreate. Scene 17 enables close-on-card-add and disables
     * the automatic open.
     */
    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setSourceFlag(int sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    /**
     * Order matters: the task must exist before the first draw, and the draw passes initial true
     * so a tool already in state -3 is not auto-opened just by showing the page.
     */
    public void onCreate() {
        this.initDownloadTask();
        this.refreshButton(this.downloadTask, 0, 0, true);
        EventCenter.getInstance().addListener(this, this.topics);
        this.registerHostListener();
    }

    public void onResume() {
        // startInstallOrOpen launches only while resumed, so an install finishing in the
        // background does not open the tool.
        this.resumed = true;
        this.refreshSpecialState();
    }

    public void onPause() {
        this.resumed = false;
    }

    public void onStart() {
        // Re-enables handler redraws if the activity starts again after onDestroy set the flag.
        this.destroyed = false;
    }

    public void onDestroy() {
        this.destroyed = true;
        // Unsubscribes from the same topics and host code registered in onCreate, so no events
        // reach this presenter after destruction.
        EventCenter.getInstance().removeListener(this, this.topics);
        this.unregisterHostListener();
    }

    /**
     * Service 4 in the plugin context is cast to BackgroundWorker elsewhere; service 8 here is
     * cast to MessageCodes for host listener registration.
     */
    private void unregisterHostListener() {
        ((MessageCodes) PiCommonTools.getInstance().getPluginContext().getService(8)).removeListener(this.hostListener);
    }

    private void registerHostListener() {
        ((MessageCodes) PiCommonTools.getInstance().getPluginContext().getService(8)).addListener(1032, this.hostListener);
    }

    /**
     * Both views go into the same parent with the same params; refreshButton keeps just one of
     * them visible at a time. Null group or params adds nothing.
     */
    public void addButtonsTo(ViewGroup group, ViewGroup.LayoutParams params) {
        if (group != null && params != null) {
            group.addView(this.actionButton, params);
            group.addView(this.progressBar, params);
        }

    }

    /**
     * Alternate click path used on the main page; it skips the launch and shortcut logic of
     * onButtonClick and acts only when inMainPage, task and tool are all set.
     */
    public void onActionClicked() {
        if (this.inMainPage && this.downloadTask != null && this.mAppBaseCommonTool != null) {
            switch (this.downloadTask.state) {
                // State -4 first shows the preparing state, then looks for a local jar; the jar
                // result (message 3) either installs or requests a download.
                case -4:
                    this.showPreparingState();
                    this.checkLocalJarAsync();
                    DownloadReporter.reportMainPageUpgrade(this.mAppBaseCommonTool, this.scene);
                    StatReporter.reportAction(PiCommonTools.getInstance().getPluginContext(), 261340, 4);
                    return;
                case -2:
                // State 4 is forced to -2 first, so both enter the same add flow and later events
                // see -2.
                case 4:
                    this.downloadTask.state = -2;
                    this.showPreparingState();
                    this.checkLocalJarAsync();
                    DownloadReporter.reportMainPageAdd(this.mAppBaseCommonTool, this.scene);
                    StatReporter.reportAction(PiCommonTools.getInstance().getPluginContext(), 261339, 4);
                    return;
                case 1:
                case 2:
                    // States 1 and 2 post a 7003 download event with the task; the same code is
                    // posted for these states in onButtonClick.
                    EventCenter.getInstance().post("topic_download", 7003, 0, 0, this.downloadTask);
                    return;
                case 3:
                    // State 3 installs straight away with a null jar path, skipping the local jar
                    // lookup; the report chosen depends on installType 2 versus any other.
                    this.startDownloadFlow(this.mAppBaseCommonTool, null);
                    if (this.mAppBaseCommonTool.installType == 2) {
                        DownloadReporter.reportAdd(this.mAppBaseCommonTool, this.scene);
                        StatReporter.reportAction(PiCommonTools.getInstance().getPluginContext(), 261339, 4);
                    } else {
                        DownloadReporter.reportInstall(this.mAppBaseCommonTool, true, this.scene);
                        StatReporter.reportAction(PiCommonTools.getInstance().getPluginContext(), 261341, 4);
                    }
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Handles clicks from the button or progress bar by current task state; a null task ignores
     * the click and unlisted states do nothing.
     */
    private void onButtonClick() {
        if (this.downloadTask != null) {
            switch (this.downloadTask.state) {
                case -4:
                    this.showPreparingState();
                    // Marks the local update before the jar lookup so the mark is in place
                    // whichever way message 3 goes.
                    this.markLocalUpdate();
                    this.checkLocalJarAsync();
                    DownloadReporter.reportUpgrade(this.mAppBaseCommonTool, this.scene);
                    StatReporter.reportAction(PiCommonTools.getInstance().getPluginContext(), 261340, 4);
                    return;
                case -2:
                case 4:
                    // The state is set to -2 before reporting and drawing so the in-memory task
                    // matches the preparing flow.
                    this.downloadTask.state = -2;
                    DownloadReporter.reportAdd(this.mAppBaseCommonTool, this.scene);
                    StatReporter.reportAction(PiCommonTools.getInstance().getPluginContext(), 261339, 4);
                    this.showPreparingState();
                    // Tools with installType 0 or 2 that are already loaded skip any download:
                    // they launch or are added as a home card.
                    if (this.mAppBaseCommonTool.installType == 0 || this.mAppBaseCommonTool.installType == 2) {
                        if (PiCommonTools.getInstance().isToolLoaded(this.mAppBaseCommonTool.id)) {
                            // Launch happens unless addToMainPage is on or upgradeOnly is on with
                            // pendingFlag 0. Example: upgradeOnly true, pendingFlag 0,
                            // addToMainPage false gives a home-card add; pendingFlag 1 gives a
                            // launch.
                            if (!this.addToMainPage && (!this.upgradeOnly || this.mAppBaseCommonTool.pendingFlag != 0)) {
                                ToolLauncher.launchTool(this.activity, this.mAppBaseCommonTool, this.topicList, this.extras, this.scene, this.sourceFlag, false);
                                // The page is finished right after launching the tool.
                                this.activity.finish();
                            } else {
                                this.toggleShortcut();
                            }

                            return;
                        }

                        // Not loaded yet, or another installType: mark and fall back to the local
                        // jar lookup like state -4.
                        this.markLocalUpdate();
                        this.checkLocalJarAsync();
                        return;
                    }

                    this.markLocalUpdate();
                    this.checkLocalJarAsync();
                    return;
                case -3:
                    StatReporter.reportAction(PiCommonTools.getInstance().getPluginContext(), 261342, 4);
                    DownloadReporter.reportOpen(this.mAppBaseCommonTool, this.scene);
                    // addToMainPage turns the open action into a home-card add before any launch
                    // check.
                    if (this.addToMainPage) {
                        this.toggleShortcut();
                        return;
                    }

                    // With the plugin flag set, the reboot dialog is shown instead of a launch;
                    // notUpgraded is derived the same way as in handler message 4.
                    if (PluginToolHelper.isPluginFlagSet(this.mAppBaseCommonTool)) {
                        AppUpgradeTool upgradeTool = ToolCacheHelper.getCachedUpgradeTool(this.mAppBaseCommonTool.id, this.mAppBaseCommonTool.packageName);
                        boolean notUpgraded;
                        if (upgradeTool != null && upgradeTool.state == 1) {
                            notUpgraded = false;
                        } else {
                            notUpgraded = true;
                        }

                        DownloadDialogs.showRebootDialog(this.activity, this.mAppBaseCommonTool, notUpgraded, this.scene, true);
                    } else {
                        ToolLauncher.launchTool(this.activity, this.mAppBaseCommonTool, this.topicList, this.extras, this.scene, this.sourceFlag, false);
                        this.activity.finish();
                    }

                    return;
                case -1:
                case 0:
                    // States -1 and 0 post code 7002 and states 1 and 2 post 7003; this presenter
                    // leaves the handling of these download events to their listeners.
                    EventCenter.getInstance().post("topic_download", 7002, 0, 0, this.downloadTask);
                    return;
                case 1:
                case 2:
                    EventCenter.getInstance().post("topic_download", 7003, 0, 0, this.downloadTask);
                    return;
                case 3:
                    // Reporting comes first and matches onActionClicked's state 3 branch:
                    // installType 2 gets the add report, anything else the install report.
                    if (this.mAppBaseCommonTool.installType == 2) {
                        DownloadReporter.reportAdd(this.mAppBaseCommonTool, this.scene);
                        StatReporter.reportAction(PiCommonTools.getInstance().getPluginContext(), 261339, 4);
                    } else {
                        StatReporter.reportAction(PiCommonTools.getInstance().getPluginContext(), 261341, 4);
                        DownloadReporter.reportInstall(this.mAppBaseCommonTool, true, this.scene);
                    }

                    // installType 2 mirrors the -2 branch but installs with a null jar path
                    // instead of looking up a local jar when the tool is not loaded.
                    if (this.mAppBaseCommonTool.installType == 2) {
                        if (PiCommonTools.getInstance().isToolLoaded(this.mAppBaseCommonTool.id)) {
                            if (!this.addToMainPage && (!this.upgradeOnly || this.mAppBaseCommonTool.pendingFlag != 0)) {
                                ToolLauncher.launchTool(this.activity, this.mAppBaseCommonTool, this.topicList, this.extras, this.scene, this.sourceFlag, false);
                                this.activity.finish();
                            } else {
                                this.toggleShortcut();
                            }

                            return;
                        }

                        this.markLocalUpdate();
                        this.startDownloadFlow(this.mAppBaseCommonTool, null);
                        return;
                    } else if (this.mAppBaseCommonTool instanceof AppNormalTool) {
                        if (!((AppNormalTool) this.mAppBaseCommonTool).updatable) {
                            this.markLocalUpdate();
                            this.startDownloadFlow(this.mAppBaseCommonTool, null);
                            return;
                        } else if (!this.addToMainPage && (!this.upgradeOnly || this.mAppBaseCommonTool.pendingFlag != 0)) {
                            this.markLocalUpdate();
                            this.startDownloadFlow(this.mAppBaseCommonTool, null);
                            return;
                        } else {
                            this.toggleShortcut();
                            return;
                        }
                    } else {
                        this.markLocalUpdate();
                        this.startDownloadFlow(this.mAppBaseCommonTool, null);
                        return;
                    }
                default:
            }
        }
    }

    /**
     * Despite the name it only adds a card. addCard returning 0 counts as success: a success toast
     * and an 8001 card event carrying the tool id are posted. In scene 17, onEvent receives that
     * event and closes the page.
     */
    private void toggleShortcut() {
        if (ToolCardManager.addCard(this.mAppBaseCommonTool) == 0) {
            ToolCardManager.showAddCardResult(PiCommonTools.getInstance().getContext(), true, this.mAppBaseCommonTool.name);
            EventCenter.getInstance().post("topic_card_status_changed", 8001, 1, 0, Integer.valueOf(this.mAppBaseCommonTool.id));
        } else {
            ToolCardManager.showAddCardResult(PiCommonTools.getInstance().getContext(), false, this.mAppBaseCommonTool.name);
            // On failure the button is redrawn from the current task to leave the preparing state
            // set by the click.
            this.refreshButton(this.downloadTask, 0, 0, false);
        }

    }

    /**
     * Runs only in the non-launch cases: addToMainPage, or upgradeOnly with pendingFlag 0 (&&
     * binds before ||). It then asks the card manager to update its cache for the tool and sets
     * localUpdateFlag to 1.
     */
    private void markLocalUpdate() {
        if (this.addToMainPage || this.upgradeOnly && this.mAppBaseCommonTool.pendingFlag == 0) {
            ToolCardManager.notifyCacheUpdate(this.mAppBaseCommonTool.id);
            this.mAppBaseCommonTool.localUpdateFlag = 1;
        }

    }

    /**
     * Shows a running text button and hides the progress bar while a jar lookup or install is
     * pending; a later refreshButton replaces this state.
     */
    private void showPreparingState() {
        this.actionButton.setVisibility(0);
        this.actionButton.setText(ToolResourceProvider.getInstance().getString(R.string.download_button_text_preparing));
        this.actionButton.setRunning(true);
        this.progressBar.setVisibility(8);
    }

    // Looks up the local plugin jar off the main thread and hands the result to the handler (message 3)
    private void checkLocalJarAsync() {
        ((BackgroundWorker) PiCommonTools.getInstance().getPluginContext().getService(4)).addTask(new Runnable() {
            @Override
            public void run() {
                System.currentTimeMillis();
                // Looks up by tool id and versionCode, so a jar for another version yields a
                // different or empty result.
                String jarPath = PluginToolHelper.findPluginPath(DownloadButtonPresenter.this.mAppBaseCommonTool.id, DownloadButtonPresenter.this.mAppBaseCommonTool.versionCode);
                Message message = new Message();
                message.what = 3;
                message.obj = jarPath;
                // The result always goes through the handler, so message 3 runs on the main thread
                // even though the lookup ran on the worker.
                DownloadButtonPresenter.this.handler.sendMessage(message);
            }
        }, "DownloadButtonasynCheckLocalJar");
    }

    /**
     * Draws the button for task.state. A null task or an unlisted status leaves the views as they
     * are. result and errorCode are used only by status -6.
     */
    protected void refreshButton(AppDownloadTask task, int result, int errorCode, boolean initial) {
        if (task != null) {
            int progress;
            int textId;
            switch (task.state) {
                // -6 carries a finished result: handleDownloadStatus turns it into state 3 or -3
                // and redraws.
                case -6:
                    this.handleDownloadStatus(task, result, errorCode);
                    return;
                case -5:
                    this.actionButton.setVisibility(0);
                    this.actionButton.setText(ToolResourceProvider.getInstance().getString(R.string.download_button_text_installing));
                    this.actionButton.setRunning(true);
                    this.progressBar.setVisibility(8);
                    return;
                case -4:
                    this.actionButton.setVisibility(0);
                    if (this.addToMainPage) {
                        this.actionButton.setText(ToolResourceProvider.getInstance().getString(R.string.download_button_text_add_to_mainpage));
                    } else {
                        this.actionButton.setText(ToolResourceProvider.getInstance().getString(R.string.download_button_text_update));
                    }

                    this.actionButton.setRunning(false);
                    this.progressBar.setVisibility(8);
                    return;
                case -3:
                    // The automatic install-or-open runs only on later refreshes (not the onCreate
                    // draw) and only once per presenter, guarded by installPrompted.
                    if (!initial && !this.installPrompted) {
                        this.installPrompted = true;
                        this.startInstallOrOpen();
                    }

                    this.actionButton.setVisibility(0);
                    if (this.addToMainPage) {
                        this.actionButton.setText(ToolResourceProvider.getInstance().getString(R.string.download_button_text_add_to_mainpage));
                    } else {
                        this.actionButton.setText(ToolResourceProvider.getInstance().getString(R.string.download_button_text_open));
                    }

                    this.actionButton.setRunning(false);
                    this.progressBar.setVisibility(8);
                    return;
                case -2:
                    this.actionButton.setVisibility(0);
                    if (this.addToMainPage) {
                        this.actionButton.setText(ToolResourceProvider.getInstance().getString(R.string.download_button_text_add_to_mainpage));
                    } else {
                        this.actionButton.setText(ToolResourceProvider.getInstance().getString(R.string.download_button_text_add));
                    }

                    this.actionButton.setRunning(false);
                    this.progressBar.setVisibility(8);
                    return;
                // States -1, 0, 1 and 2 show the progress bar with the task's progress and hide
                // the text button; only state 0 puts the percentage into its text.
                case -1:
                    progress = TopicDownloadManager.getProgress(task);
                    this.progressBar.setProgress(progress);
                    this.progressBar.setProgressText(String.format(ToolResourceProvider.getInstance().getString(R.string.download_button_text_waiting)));
                    this.progressBar.setVisibility(0);
                    this.actionButton.setVisibility(8);
                    return;
                case 0:
                    progress = TopicDownloadManager.getProgress(task);
                    this.progressBar.setProgress(progress);
                    // Example: progress 42 is formatted into the downloading1 string as its single
                    // integer argument.
                    this.progressBar.setProgressText(String.format(ToolResourceProvider.getInstance().getString(R.string.download_button_text_downloading1), new Object[]{Integer.valueOf(progress)}));
                    this.progressBar.setVisibility(0);
                    this.actionButton.setVisibility(8);
                    return;
                case 1:
                case 2:
                    progress = TopicDownloadManager.getProgress(task);
                    this.progressBar.setProgress(progress);
                    this.progressBar.setProgressText(String.format(ToolResourceProvider.getInstance().getString(R.string.download_button_text_continue)));
                    this.progressBar.setVisibility(0);
                    this.actionButton.setVisibility(8);
                    return;
                case 3:
                    this.actionButton.setVisibility(0);
                    if (this.addToMainPage) {
                        this.actionButton.setText(ToolResourceProvider.getInstance().getString(R.string.download_button_text_add_to_mainpage));
                    } else if (this.mAppBaseCommonTool.installType == 2) {
                        this.actionButton.setText(ToolResourceProvider.getInstance().getString(R.string.download_button_text_add));
                    } else {
                        this.actionButton.setText(ToolResourceProvider.getInstance().getString(R.string.download_button_text_install2));
                    }

                    this.actionButton.setRunning(false);
                    this.progressBar.setVisibility(8);
                    return;
                case 4:
                    // Text for state 4: any AppUpgradeTool and an updatable AppNormalTool get
                    // update; everything else gets add. addToMainPage then overrides either
                    // choice.
                    textId = this.mAppBaseCommonTool instanceof AppUpgradeTool ? R.string.download_button_text_update : (this.mAppBaseCommonTool instanceof AppNormalTool ? (((AppNormalTool) this.mAppBaseCommonTool).updatable ? R.string.download_button_text_update : R.string.download_button_text_add) : R.string.download_button_text_add);
                    String text = ToolResourceProvider.getInstance().getString(textId);
                    if (this.addToMainPage) {
                        text = ToolResourceProvider.getInstance().getString(R.string.download_button_text_add_to_mainpage);
                    }

                    this.actionButton.setVisibility(0);
                    this.actionButton.setText(text);
                    this.actionButton.setRunning(false);
                    this.progressBar.setVisibility(8);
                    return;
                default:
            }
        }
    }

    /**
     * Called on every resume: if this tool's id is stored for a pending add or upgrade
     * notification, that notification is cancelled and its stored id (and, for add, the previous
     * size) is cleared.
     */
    private void refreshSpecialState() {
        if (this.mAppBaseCommonTool != null) {
            if (this.mAppBaseCommonTool.id == AppPrefs.getNotificationAddId()) {
                ToolNotifier.cancelAddNotification();
                AppPrefs.clearNotificationAddId();
                AppPrefs.clearNotificationPreviousAddSize();
            }

            if (this.mAppBaseCommonTool.id == AppPrefs.getNotificationUpgradeId()) {
                ToolNotifier.cancelUpgradeNotification();
                AppPrefs.clearNotificationUpgradeId();
            }
        }

    }

    /**
     * Does nothing until the presenter has a task. A result other than 1 sends the given task back
     * to state 3 and shows an install error dialog only for download type 1; result 1 sets the
     * presenter's own task to -3.
     */
    private void handleDownloadStatus(AppDownloadTask task, int result, int errorCode) {
        if (this.downloadTask != null) {
            if (result != 1) {
                task.state = 3;
                if (this.downloadTask.getDownloadType() == 1) {
                    DownloadDialogs.showInstallErrorDialog(this.activity, errorCode);
                }

                // The redraw sees state 3, so it draws the install button rather than coming back
                // here.
                this.refreshButton(task, result, errorCode, false);
            } else {
                this.downloadTask.state = -3;
                // Passing result 0 matches the neutral result used on every other redraw path.
                this.refreshButton(task, 0, errorCode, false);
            }

        }
    }

    /**
     * Does nothing without a task. For installType 0 or 2, or installType 1 when
     * ToolLauncher.isFeatureEnabled() is true and BrowserLauncher reports the package as default,
     * the task is set to -5 and a separate -5 task is posted so the installing state is drawn.
     * installTool is then called whether or not that branch ran.
     */
    private void startDownloadFlow(AppBaseCommonTool tool, String jarPath) {
        if (this.downloadTask != null) {
            if (tool.installType == 0 || tool.installType == 2 || tool.installType == 1 && ToolLauncher.isFeatureEnabled() && BrowserLauncher.getInstance().isDefault(tool.packageName)) {
                this.downloadTask.state = -5;
                AppDownloadTask installingTask = new AppDownloadTask();
                installingTask.state = -5;
                // The throwaway task carries only the state that refreshButton needs; posting it
                // queues the redraw behind the current handler message.
                Message message = Message.obtain(this.handler, 2, 0, 0, installingTask);
                this.handler.sendMessage(message);
            }

            ToolLauncher.installTool(this.downloadTask, tool, jarPath, false, this.scene);
        }

    }

    /**
     * Reuses the task the download manager already tracks for this tool's key, so a download in
     * progress keeps its state and progress; otherwise builds a fresh one.
     */
    private void initDownloadTask() {
        if (this.mAppBaseCommonTool != null) {
            Map<String, AppDownloadTask> taskMap = TopicDownloadManager.getInstance().getTaskMap();
            if (taskMap != null) {
                this.downloadTask = taskMap.get(TopicDownloadManager.getTaskKey(this.mAppBaseCommonTool));
            }

            if (this.downloadTask == null) {
                // installType 1 gives task type 0; every other installType gives 1.
                int taskType = this.mAppBaseCommonTool.installType == 1 ? 0 : 1;
                this.downloadTask = new AppDownloadTask(this.mAppBaseCommonTool.id, this.mAppBaseCommonTool.packageName, this.mAppBaseCommonTool.downloadUrl, this.mAppBaseCommonTool.name, this.mAppBaseCommonTool.versionName, this.mAppBaseCommonTool.versionCode, this.mAppBaseCommonTool.packageSize, taskType);
                this.downloadTask.mExtraInfo = this.mAppBaseCommonTool.extraInfo;
                this.downloadTask.sourceId = CommonToolUtils.toExternalCode(this.scene);
                // Initial state for a fresh task: upgrade tools start at -4, normal tools with
                // installType 2 at 3, other normal tools at -3 when updatable or -2 otherwise, and
                // any other tool type at -2.
                if (this.mAppBaseCommonTool instanceof AppUpgradeTool) {
                    this.downloadTask.state = -4;
                } else if (this.mAppBaseCommonTool instanceof AppNormalTool) {
                    if (this.mAppBaseCommonTool.installType == 2) {
                        this.downloadTask.state = 3;
                    } else {
                        this.downloadTask.state = ((AppNormalTool) this.mAppBaseCommonTool).updatable ? -3 : -2;
                    }
                } else {
                    this.downloadTask.state = -2;
                }
            }

            this.setDownloadTask(this.downloadTask);
        }

    }

    /**
     * Events with null data are ignored for all topics. Each handled case hands UI work to the
     * handler instead of touching views here.
     */
    @Override
    public void onEvent(String topic, int code, int arg1, int arg2, Object data) {
        int toolId = 0;
        if (data != null) {
            if (topic.equals("topic_download_result")) {
                Message message = this.handler.obtainMessage();
                switch (code) {
                    // Code 7005 forwards arg1, arg2 and the data task to handler message 1 for the
                    // download dialog.
                    case 7005:
                        message.what = 1;
                        message.obj = data;
                        message.arg1 = arg1;
                        message.arg2 = arg2;
                        this.handler.sendMessage(message);
                        return;
                    case 7006:
                        AppDownloadTask resultTask = (AppDownloadTask) ((Bundle) data).getParcelable("obj");
                        // Only results for the same task key are taken, and a result in state 4 is
                        // dropped while this task is at -3, so a later state-4 report does not
                        // undo that state.
                        if (this.downloadTask != null && resultTask != null && TopicDownloadManager.getTaskKey(this.downloadTask).equals(TopicDownloadManager.getTaskKey(resultTask)) && (resultTask.state != 4 || this.downloadTask.state != -3)) {
                            int status = resultTask.state;
                            Message updateMessage = Message.obtain(this.handler, 2, arg1, arg2, resultTask);
                            this.handler.sendMessage(updateMessage);
                            // The result task replaces the current one right after its redraw is
                            // queued, so later clicks read the reported state.
                            this.downloadTask = resultTask;
                            return;
                        }

                        return;
                    default:
                        return;
                }
            } else if (topic.equals("topic_pkg_changed")) {
                AppBaseCommonTool changedTool = (AppBaseCommonTool) data;
                // Both package names must be non-empty and equal; changes for other packages are
                // ignored.
                if (changedTool != null && !TextUtils.isEmpty(changedTool.packageName) && this.mAppBaseCommonTool != null && !TextUtils.isEmpty(this.mAppBaseCommonTool.packageName)) {
                    if (changedTool.packageName.equals(this.mAppBaseCommonTool.packageName)) {
                        Message message;
                        AppDownloadTask statusTask;
                        switch (code) {
                            // Codes 4001, 4003 and 4004 move the button to -3, code 4002 moves it
                            // to 3. A minimal task carrying just that state is posted for the
                            // redraw, and the shared task's state is updated directly.
                            case 4001:
                            case 4003:
                            case 4004:
                                statusTask = new AppDownloadTask();
                                statusTask.state = -3;
                                message = Message.obtain(this.handler, 2, 0, 0, statusTask);
                                this.handler.sendMessage(message);
                                this.downloadTask.state = -3;
                                return;
                            case 4002:
                                statusTask = new AppDownloadTask();
                                statusTask.state = 3;
                                message = Message.obtain(this.handler, 2, 0, 0, statusTask);
                                this.handler.sendMessage(message);
                                this.downloadTask.state = 3;
                                return;
                            default:
                                return;
                        }
                    }
                }
            } else if (topic.equals("topic_card_status_changed")) {
                if (code == 8001) {
                    // Card adds close the page only in scene 17.
                    if (this.scene != 17) {
                        return;
                    }

                    try {
                        // If data is not an Integer the exception is printed and toolId stays 0,
                        // so the page closes only if the tool id is 0.
                        toolId = (Integer) data;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (toolId == this.mAppBaseCommonTool.id) {
                        this.handler.sendEmptyMessage(5);
                    }
                    return;
                }

                return;
            } else {
                return;
            }
        }

    }

    /**
     * Run once from the -3 redraw. One fixed package name always launches and finishes; any other
     * tool does so only while resumed, outside scene 17, and when installType is 0 or 2 or
     * allowInstall is set.
     */
    private void startInstallOrOpen() {
        if (this.mAppBaseCommonTool.packageName.equals("com.tencent.mtt")) {
            StatReporter.reportAction(PiCommonTools.getInstance().getPluginContext(), 261342, 4);
            ToolLauncher.launchTool(this.activity, this.mAppBaseCommonTool, this.topicList, this.extras, this.scene, this.sourceFlag, true);
            this.activity.finish();
        } else if (this.resumed && this.scene != 17 && (this.mAppBaseCommonTool.installType == 0 || this.mAppBaseCommonTool.installType == 2 || this.allowInstall)) {
            StatReporter.reportAction(PiCommonTools.getInstance().getPluginContext(), 261342, 4);
            // As in the click path, the plugin flag leads to the reboot dialog (message 4) instead
            // of a launch, and the page stays open.
            if (PluginToolHelper.isPluginFlagSet(this.mAppBaseCommonTool)) {
                this.handler.sendEmptyMessage(4);
            } else {
                ToolLauncher.launchTool(this.activity, this.mAppBaseCommonTool, this.topicList, this.extras, this.scene, this.sourceFlag, true);
                this.activity.finish();
            }
        }

    }

    /**
     * Read during clicks, markLocalUpdate and launch decisions; setting it after onCreate affects
     * only later clicks.
     */
    public void setUpgradeOnly(boolean upgradeOnly) {
        this.upgradeOnly = upgradeOnly;
    }

    /**
     * refreshButton reads this flag, so set it before onCreate for the first draw to show the
     * add-to-main-page text.
     */
    public void setAddToMainPage(boolean addToMainPage) {
        this.addToMainPage = addToMainPage;
    }

    private View.OnClickListener clickListener;
    /**
     * Written only by onResume and onPause.
     */
    private boolean resumed;
    /**
     * Registered for host code 1032 in onCreate through service 8 and removed in onDestroy.
     */
    private MessageCodes.IntentReceiver hostListener;
}
