/*
 * Binds a ToolListItem to a row with an icon, a title, a subtitle and a right-hand control whose
 * look depends on groupType (0, 1 or 2) and on the download task's state. The Add, Install, Open,
 * Update and Remove buttons, the spinner and the progress bar all share one frame. Each show*
 * method hides the others, so whichever ran last decides what is visible. Clicks on the control
 * are dispatched by groupType to the add, apk or remove handlers, and a row click opens the detail
 * page or launches the tool. A local-jar lookup runs on a BackgroundWorker and reports back
 * through mHandler on the main looper. Plugin install and uninstall results arrive through
 * PluginCallback objects.
 */
package com.tencent.qqpimsecure.plugin.commontools.view.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppNormalTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppUpgradeTool;
import com.tencent.qqpimsecure.plugin.commontools.model.app.ToolListItem;

import meri.pluginsdk.PluginIntent;
import meri.pluginsdk.PluginCallback;

import app.resources.BackgroundWorker;
import app.resources.BrowserLauncher;
import app.resources.ListItem;
import app.resources.ToolLauncher;
import app.resources.ToolCardManager;
import app.resources.DownloadDialogs;
import app.resources.ToolResourceProvider;
import app.resources.PluginToolHelper;
import app.resources.ToolCacheHelper;
import app.resources.EventCenter;
import app.resources.DownloadReporter;
import app.resources.TopicDownloadManager;
import app.resources.StatReporter;

import uilib.components.QLoadingView;
import uilib.components.QProgressTextBarView;
import uilib.components.QTextView;
import uilib.components.ConfirmDialog;
import uilib.components.ToastHelper;
import uilib.components.item.ItemView;

/**
 * List row for a ToolListItem. The page is stored as rightFrame's tag, and click handlers and
 * handler messages read it back at run time. They always act on the page currently bound, not the
 * one bound when the work started.
 */
public class CardItemLayout extends RelativeLayout implements ItemView<ListItem> {

    private ImageView iconView;
    private QTextView titleView;
    private QTextView subtitleView;
    /**
     * Holds the progress bar, image button and button text, and its tag carries the currently
     * bound ToolListItem.
     */
    private FrameLayout rightFrame;
    private QProgressTextBarView progressBar;
    private ImageButton imageButton;
    private QTextView buttonText;
    private ImageView tagView;
    /**
     * Spinner drawn over the image button; only showLoadingButton makes it visible and starts its
     * rotation.
     */
    private QLoadingView loadingView;

    public CardItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (QTextView) findViewById(R.id.mainTitle);
        subtitleView = (QTextView) findViewById(R.id.subTitle);
        rightFrame = (FrameLayout) findViewById(R.id.right_frame);
        // These three children are looked up inside rightFrame rather than the whole row.
        progressBar = (QProgressTextBarView) rightFrame.findViewById(R.id.progressbar);
        imageButton = (ImageButton) rightFrame.findViewById(R.id.image_button);
        buttonText = (QTextView) rightFrame.findViewById(R.id.button_text);
        tagView = (ImageView) findViewById(R.id.item_tag);
        loadingView = (QLoadingView) findViewById(R.id.loadingview);

        // One listener serves all three views; onClick tells them apart by id, and the row itself
        // falls through to onItemClicked.
        progressBar.setOnClickListener(clickListener);
        imageButton.setOnClickListener(clickListener);
        this.setOnClickListener(clickListener);
    }

    @Override
    public void updateView(ListItem data) {
        // Data must be a ToolListItem; any other ListItem throws ClassCastException.
        ToolListItem page = (ToolListItem) data;

        // Falls back to the default tool icon when the item has none.
        if (page.icon != null) {
            iconView.setImageDrawable(page.icon);
        } else {
            iconView.setImageDrawable(ToolResourceProvider.getInstance().getDrawable(R.drawable.content_tool_icon_default));
        }
        titleView.setText(page.tool.name);
        subtitleView.setText(page.tool.description);
        // Set before the state switch so that click handlers and handler messages read this page
        // from now on.
        rightFrame.setTag(page);

        // A groupType other than 0, 1 or 2 leaves the right frame and tag as the previous binding
        // left them.
        switch (page.groupType) {
            case 0:
                if (page.downloadTask == null) {
                    showAddButton();
                } else {
                    updateDownloadState(page);
                }
                updateTagVisibility(page.tool);
                break;
            case 1:
                updateToolState(page);
                break;
            case 2:
                showRemoveButton();
                tagView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Maps downloadTask.state to the right-hand control, and returns untouched if the task or tool
     * is null. State -6 is first rewritten by resumeDownload and then re-enters here. States -3,
     * -2, 3 and 4 depend on groupType: group 0 always gets Add. States -1 to 2 show the progress
     * bar, and any other state leaves the control as it was.
     */
    private void updateDownloadState(ToolListItem page) {
        AppDownloadTask downloadTask = page.downloadTask;
        AppBaseCommonTool tool = page.tool;

        if (downloadTask == null || tool == null) {
            return;
        }

        switch (downloadTask.state) {
            case -6:
                resumeDownload(page);
                break;
            case -5:
                showLoadingButton(false);
                break;
            case -4:
                showUpdateButton();
                break;
            case -3:
                if (page.groupType == 0) {
                    showAddButton();
                } else {
                    showOpenButton();
                }
                break;
            case -2:
            case 3:
            case 4:
                if (page.groupType == 0) {
                    showAddButton();
                } else {
                    showInstallButton();
                }
                break;
            case -1:
            case 0:
            case 1:
            case 2:
                showDownloadProgress(downloadTask);
                break;
            default:
        }
    }

    /**
     * Rewrites a -6 task and redraws it. For example, with pending 0 and installType 1 the state
     * becomes 3, and the re-entry shows Add (group 0) or Install. With pending 1 the state becomes
     * -3, giving Add or Open. The recursion always stops after one step because none of the new
     * states is -6.
     */
    private void resumeDownload(final ToolListItem page) {
        if (page.pending != 1) {
            if (page.tool.installType == 1) {
                page.downloadTask.state = 3;
            } else {
                // Any install type other than 1 also resets the downloaded size and progress to
                // zero.
                page.downloadTask.state = 4;
                page.downloadTask.downloadedSize = 0;
                page.downloadTask.progress = 0f;
            }
            // The install error dialog appears only when the task's error type is 1, and it shows
            // the item's failCode.
            if (page.downloadTask.getErrorType() == 1) {
                DownloadDialogs.showInstallErrorDialog(getContext(), page.failCode);
            }
            updateDownloadState(page);
        } else {
            page.downloadTask.state = -3;
            updateDownloadState(page);
        }
    }

    /**
     * Only removeGroupButtonClicked passes true (orange); every other caller passes false (green).
     * The button stays visible with its image cleared so the spinner sits on top of it.
     */
    private void showLoadingButton(boolean orange) {
        progressBar.setVisibility(View.GONE);
        buttonText.setVisibility(View.GONE);

        //图标的显示
        imageButton.setVisibility(View.VISIBLE);
        if (orange) {
            imageButton.setBackgroundDrawable(ToolResourceProvider.getInstance().getDrawable(R.drawable.list_button_orange_selector));
        } else {
            imageButton.setBackgroundDrawable(ToolResourceProvider.getInstance().getDrawable(R.drawable.list_button_green_selector));
        }
        imageButton.setImageDrawable(null);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startRotationAnimation();
    }

    /**
     * Shows the bar at the value from TopicDownloadManager.getProgress. For example, state 0 with
     * progress 42 formats the downloading string with 42. States outside -1 to 2 would leave the
     * text empty, but updateDownloadState only calls this for those four states.
     */
    private void showDownloadProgress(AppDownloadTask downloadTask) {
        imageButton.setVisibility(View.GONE);
        loadingView.setVisibility(GONE);
        buttonText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        int progress = TopicDownloadManager.getProgress(downloadTask);
        progressBar.setProgress(progress);

        String progressText = "";
        switch (downloadTask.state) {
            case -1:
                progressText = ToolResourceProvider.getInstance().getString(R.string.download_button_text_waiting);
                break;
            case 0:
                progressText = String.format(ToolResourceProvider.getInstance().getString(R.string.download_button_text_downloading1), progress);
                break;
            case 1:
            case 2:
                progressText = ToolResourceProvider.getInstance().getString(R.string.download_button_text_continue);
                break;
        }

        progressBar.setProgressText(progressText);
    }

    /**
     * Open is the only button drawn on a white background with dark text. Install, Update and Add
     * use green with white text, and Remove uses orange.
     */
    private void showOpenButton() {
        progressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setBackgroundDrawable(ToolResourceProvider.getInstance().getDrawable(R.drawable.list_button_white_selector));
        imageButton.setImageDrawable(null);
        buttonText.setVisibility(View.VISIBLE);
        buttonText.setText(ToolResourceProvider.getInstance().getString(R.string.card_button_open));
        buttonText.setTextStyleByName("d_black");
    }

    private void showInstallButton() {
        progressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setBackgroundDrawable(ToolResourceProvider.getInstance().getDrawable(R.drawable.list_button_green_selector));
        imageButton.setImageDrawable(null);
        buttonText.setVisibility(View.VISIBLE);
        buttonText.setText(ToolResourceProvider.getInstance().getString(R.string.card_button_install));
        buttonText.setTextStyleByName("d_white");
    }

    private void showUpdateButton() {
        progressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setBackgroundDrawable(ToolResourceProvider.getInstance().getDrawable(R.drawable.list_button_green_selector));
        imageButton.setImageDrawable(null);
        buttonText.setVisibility(View.VISIBLE);
        buttonText.setText(ToolResourceProvider.getInstance().getString(R.string.card_button_update));
        buttonText.setTextStyleByName("d_white");
    }

    /**
     * An installed normal tool shows Open with no tag. An uninstalled normal tool, or an upgrade
     * tool, is drawn from its download state. Any other tool type leaves the control unchanged.
     */
    private void updateToolState(ToolListItem page) {
        if (page.tool instanceof AppNormalTool) {
            AppNormalTool tool = (AppNormalTool) page.tool;
            if (tool.installed) {
                showOpenButton();
                tagView.setVisibility(View.GONE);
            } else {
                updateDownloadState(page);
                updateTagVisibility(tool);
            }
        } else if (page.tool instanceof AppUpgradeTool) {
            AppUpgradeTool tool = (AppUpgradeTool) page.tool;
            updateDownloadState(page);
            updateTagVisibility(tool);
        }
    }

    /**
     * The tag image is shown only for tagType 2; every other value hides it.
     */
    private void updateTagVisibility(AppBaseCommonTool tool) {
        if (tool.tagType == 2) {
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    private void showAddButton() {
        progressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setBackgroundDrawable(ToolResourceProvider.getInstance().getDrawable(R.drawable.list_button_green_selector));
        imageButton.setImageDrawable(null);
        buttonText.setVisibility(View.VISIBLE);
        buttonText.setText(ToolResourceProvider.getInstance().getString(R.string.card_button_add));
        buttonText.setTextStyleByName("d_white");
    }

    /**
     * The label is hidden and then shown again within this method, so it ends up visible with the
     * Remove text.
     */
    private void showRemoveButton() {
        progressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        buttonText.setVisibility(View.GONE);
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setBackgroundDrawable(ToolResourceProvider.getInstance().getDrawable(R.drawable.list_button_orange_selector));
        imageButton.setImageDrawable(null);
        buttonText.setVisibility(View.VISIBLE);
        buttonText.setText(ToolResourceProvider.getInstance().getString(R.string.card_button_remove));
        buttonText.setTextStyleByName("d_white");
    }

    /**
     * The page is read from the tag at click time, so a recycled row acts on its latest binding. A
     * null tag, meaning a row never bound, ignores control clicks.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.progressbar || v.getId() == R.id.image_button) {
                ToolListItem page = (ToolListItem) rightFrame.getTag();
                if (page != null) {
                    switch (page.groupType) {
                        case 0:
                            addGroupButtonClicked(page);
                            break;
                        case 1:
                            apkGroupButtonClicked(page);
                            break;
                        // Group 2 only opens the confirmation dialog here; removal waits for the
                        // positive button.
                        case 2:
                            showRemoveDialog(getContext(), page);
                            StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 261333, 4);
                            DownloadReporter.reportOpen(page.tool);
                            break;
                    }
                }
            } else {
                onItemClicked();
                StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 261337, 4);
            }
        }
    };

    /**
     * The page is captured when the dialog opens, so confirming removes that page even if the row
     * is rebound while the dialog is showing. Both buttons dismiss the dialog before doing
     * anything else.
     */
    private void showRemoveDialog(Context context, final ToolListItem page) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(ToolResourceProvider.getInstance().getString(R.string.remove_card_dialog_title));
        dialog.setMessage(ToolResourceProvider.getInstance().getString(R.string.remove_card_dialog_text));
        dialog.setPositiveButton(ToolResourceProvider.getInstance().getString(R.string.remove_card_dialog_btn_remove),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        removeGroupButtonClicked(page);
                    }
                });
        dialog.setNegativeButton(ToolResourceProvider.getInstance().getString(R.string.remove_card_dialog_btn_keep),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Only AppNormalTool pages are handled. An installed tool, or tool id 161, is added as a card
     * directly. An installType 2 tool is installed through a plugin request. Anything else goes
     * through the download state machine.
     */
    protected void addGroupButtonClicked(ToolListItem page) {
        final AppNormalTool tool;

        if (!(page.tool instanceof AppNormalTool)) {
            return;
        }
        tool = (AppNormalTool) page.tool;

        if (tool.installed || tool.id == 161) {
            showLoadingButton(false);
            // A return value of 0 counts as success: a card-status event with code 8001 and the
            // tool id is posted. On any other value the row goes back to the Add button.
            if (ToolCardManager.addCard(tool) == 0) {
                EventCenter.getInstance().post(
                        "topic_card_status_changed",
                        8001, 1, 0,
                        tool.id);
                ToolCardManager.showAddCardResult(
                        PiCommonTools.getInstance().getHostContext(), true, tool.name);
            } else {
                ToolCardManager.showAddCardResult(PiCommonTools.getInstance().getHostContext(), false, null);
                showAddButton();
            }

            StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 261332, 4);
            DownloadReporter.reportAdd(tool);
            return;
        }

        if (tool.installType == 2) {
            showLoadingButton(false);
            ToolCardManager.notifyCacheUpdate(tool.id);
            // Marked as installing and the cache notified before the request, while the spinner is
            // showing.
            tool.installing = 1;
            PluginToolHelper.sendRequestWithDefault(tool.id, null, new PluginCallback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // A zero arg1 does nothing here, so the spinner stays. A non-zero arg1 is the
                    // error code: the button reset goes through mHandler on the main looper, and
                    // the same code is reported and put in the toast text.
                    if (msg.arg1 != 0) {
                        mHandler.sendEmptyMessage(MSG_SHOW_ADD_BUTTON);
                        DownloadReporter.reportInstallError(
                                tool.id, tool.versionCode,
                                tool.packageName,
                                false, msg.arg1);
                        ToastHelper.showToast(PiCommonTools.getApplicationContext(),
                                String.format(ToolResourceProvider
                                        .getInstance().getString(R.string.dialog_install_error_message), msg.arg1));
                    }
                    return true;
                }
            }, 17);

            StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 261332, 4);
            DownloadReporter.reportAdd(tool);
            return;
        }
        handleDownloadClick(page);
    }

    /**
     * Group 0 opens the detail page asking it to add a card. Group 1 launches an installed normal
     * tool and otherwise opens the detail page without those flags. Group 2 rows ignore row
     * clicks.
     */
    protected void onItemClicked() {
        ToolListItem page = (ToolListItem) rightFrame.getTag();
        if (page != null) {
            switch (page.groupType) {
                case 0:
                    openToolDetail(page, true, true);
                    break;
                case 1:
                    if (page.tool instanceof AppNormalTool) {
                        AppNormalTool tool = (AppNormalTool) page.tool;
                        if (tool.installed) {
                            ToolLauncher.launchTool(PiCommonTools.getInstance().getHostContext(), tool, null, null,
                                    17, 0, false);
                        } else {
                            openToolDetail(page, false, false);
                        }
                    } else {
                        openToolDetail(page, false, false);
                    }
                    break;
            }
        }
    }

    /**
     * Launches the detail page with the tool and two flags. Only tool ids 502 to 506 send the
     * extra analytics count and stat; other ids send nothing further.
     */
    private void openToolDetail(ToolListItem page, boolean isNeedAddCard, boolean isFromGroup) {
        PluginIntent intent = new PluginIntent(10552297);
        intent.putExtra("tool", page.tool);
        intent.putExtra("Sx4xsA", 17);
        intent.putExtra("is_need_add_card_after_click", isNeedAddCard);
        intent.putExtra("come_from_add_card_group", isFromGroup);
        PiCommonTools.getInstance().launchIntent(intent, false);

        int toolId = page.tool.id;

        if (toolId == 502) {
            UHAnalytics.changeDataCount("gndz_7");
            StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 383144, 4);
        } else if (toolId == 503) {
            UHAnalytics.changeDataCount("gndz_13");
            StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 383150, 4);
        } else if (toolId == 504) {
            UHAnalytics.changeDataCount("gndz_4");
            StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 383141, 4);
        } else if (toolId == 505) {
            UHAnalytics.changeDataCount("gndz_16");
            StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 383153, 4);
        } else if (toolId == 506) {
            UHAnalytics.changeDataCount("gndz_10");
            StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 383147, 4);
        }
    }

    /**
     * An installed normal tool is launched and reported. An uninstalled normal tool or an upgrade
     * tool goes to handleDownloadClick, and any other tool type is ignored.
     */
    protected void apkGroupButtonClicked(ToolListItem page) {
        if (page.tool instanceof AppNormalTool) {
            AppNormalTool tool = (AppNormalTool) page.tool;
            if (tool.installed) {
                ToolLauncher.launchTool(PiCommonTools.getInstance().getHostContext(), tool, null, null,
                        17, 0, false);
                StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 261336, 4);
                DownloadReporter.reportInstall(tool, 17);
            } else {
                handleDownloadClick(page);
            }
        } else if (page.tool instanceof AppUpgradeTool) {
            handleDownloadClick(page);
        }
    }

    /**
     * The what codes handled by mHandler.
     */
    private static final int MSG_READ_LOCAL_JAR = 100;
    private static final int MSG_UPDATE_CARD = 101;
    private static final int MSG_SHOW_ADD_BUTTON = 102;

    /**
     * Acts on a click according to downloadTask.state and returns if the task or tool is null.
     * States -4 and -2 check for a local jar, and state 4 first moves to -2 and then does the
     * same. State -3 launches the tool or shows a reboot dialog. States -1/0 and 1/2 post download
     * events 7002 and 7003. State 3 downloads without a jar, and any other state does nothing.
     */
    private void handleDownloadClick(final ToolListItem page) {
        AppDownloadTask downloadTask = page.downloadTask;
        AppBaseCommonTool tool = page.tool;

        if (downloadTask == null || tool == null) {
            return;
        }

        // Group 1 gives 3 and any other group gives 2; startDownload later turns this into the
        // boolean fromWhere == 2.
        final int fromWhere = page.groupType == 1 ? 3 : 2;

        switch (downloadTask.state) {
            case -4:
                if (tool.installType == 1) {
                    StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 261335, 4);
                    DownloadReporter.reportRetry(tool, 17);
                }
                showLoadingButton(false);
                checkLocalJarAsync(page, fromWhere);
                break;
            case -3:
                if (tool.installType == 1) {
                    StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 261336, 4);
                    DownloadReporter.reportInstall(tool, 17);
                }
                if (!PluginToolHelper.isPluginFlagSet(tool)) {
                    ToolLauncher.launchTool(PiCommonTools.getInstance().getHostContext(), tool, null, null,
                            17, 0, false);
                } else {
                    AppUpgradeTool upgradeTool = ToolCacheHelper.getCachedUpgradeTool(tool.id, tool.packageName);
                    // A reboot is needed when no cached upgrade tool exists or its upgradeFlag is
                    // anything but 1.
                    boolean isNeedReboot = (null == upgradeTool || 1 != upgradeTool.upgradeFlag);
                    DownloadDialogs.showRebootDialog(PiCommonTools.getInstance().getHostContext(), tool, isNeedReboot, 6, false);
                }
                break;
            case -2:
                if (tool.installType != 0 && tool.installType != 2) {
                    StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 261334, 4);
                    DownloadReporter.reportDownload(tool, false, 17);
                } else {
                    StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 261332, 4);
                    DownloadReporter.reportAdd(tool);
                }
                showLoadingButton(false);
                checkLocalJarAsync(page, fromWhere);
                break;
            case -1:
            case 0:
                EventCenter.getInstance().post("topic_download",
                        7002, 0, 0, downloadTask);
                break;
            case 1:
            case 2:
                EventCenter.getInstance().post("topic_download",
                        7003, 0, 0, downloadTask);
                break;
            case 3:
                if (tool.installType == 1) {
                    StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 261334, 4);
                    DownloadReporter.reportDownload(tool, true, 17);
                }
                startDownload(page, downloadTask, tool, fromWhere, null);
                break;
            case 4:
                // With the task at -2, a second click or a MSG_UPDATE_CARD redraw treats it as the
                // -2 case.
                downloadTask.state = -2;
                showLoadingButton(false);
                checkLocalJarAsync(page, fromWhere);

                if (tool.installType != 0 && tool.installType != 2) {
                    StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 261334, 4);
                    DownloadReporter.reportDownload(tool, false, 17);
                } else {
                    StatReporter.sendWithType(PiCommonTools.getInstance().getGalleryManager(), 261332, 4);
                    DownloadReporter.reportAdd(tool);
                }
                break;
        }
    }

    /**
     * Runs the plugin path lookup on BackgroundWorker service 4, off the main thread. It passes
     * the path (possibly null) and the fromWhere value in arg1 back through MSG_READ_LOCAL_JAR.
     * The captured page is used only for the lookup.
     */
    private void checkLocalJarAsync(final ToolListItem page, final int arg) {
        BackgroundWorker marketExcuter = (BackgroundWorker) PiCommonTools.getInstance().getGalleryManager().getService(4);
        marketExcuter.execute(new Runnable() {

            @Override
            public void run() {
                System.currentTimeMillis();
                String path = PluginToolHelper.findPluginPath(
                        page.tool.id, page.tool.versionCode);
                Message msg = new Message();
                msg.what = MSG_READ_LOCAL_JAR;
                msg.arg1 = arg;
                msg.obj = path;
                mHandler.sendMessage(msg);
            }
        }, "CardItemLayoutasynCheckLocalJar");
    }

    /**
     * Bound to the main looper, so results from background and plugin callbacks change views on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_READ_LOCAL_JAR: {
                    String jarPath = (String) msg.obj;
                    int fromWhere = msg.arg1;
                    // The page is taken from the current tag, not the one the lookup started with.
                    ToolListItem page = (ToolListItem) rightFrame.getTag();
                    // With no local jar, event 7001 is posted with fromWhere as its second
                    // argument, and the row is redrawn from its task state one second later
                    // through MSG_UPDATE_CARD.
                    if (TextUtils.isEmpty(jarPath)) {
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CARD, 1000);
                        EventCenter.getInstance().post("topic_download",
                                7001, 0, fromWhere, page.downloadTask);
                    } else {
                        // A found jar path is passed on so installTool uses the local file.
                        startDownload(page, page.downloadTask, page.tool, fromWhere, jarPath);
                    }
                }
                    break;
                case MSG_UPDATE_CARD:
                    ToolListItem page = (ToolListItem) rightFrame.getTag();
                    updateDownloadState(page);
                    break;
                case MSG_SHOW_ADD_BUTTON:
                    showAddButton();
                    break;
            }
        }
    };

    /**
     * Moves the task to -5 and shows the spinner for installType 0. It does the same for
     * installType 1 only when ToolLauncher's feature flag is on and the package is allowed;
     * otherwise the state is left alone. installTool is called in every case, with true when
     * fromWhere is 2.
     */
    private void startDownload(ListItem obj, AppDownloadTask downloadTask, AppBaseCommonTool tool, int fromWhere, String jarPath) {
        if (tool.installType == 0
                || (tool.installType == 1
                && ToolLauncher.isFeatureEnabled()
                && BrowserLauncher.getInstance().isAllowed(tool.packageName))) {
            downloadTask.state = -5;
            showLoadingButton(false);
        }
        ToolLauncher.installTool(downloadTask, tool, jarPath /* use the local jar path override data of apkUrl */,
                fromWhere == 2, 17);
    }

    /**
     * Only AppNormalTool pages are removed, and the orange spinner shows first. Tools with
     * installType 1 or id 161, and tools not installed, remove the card directly. An installed
     * tool is uninstalled through the plugin helper first.
     */
    protected void removeGroupButtonClicked(ToolListItem page) {
        if (page.tool instanceof AppNormalTool) {
            showLoadingButton(true);
            final AppNormalTool tool = (AppNormalTool) page.tool;
            if (tool.installType == 1
                    || tool.id == 161) {
                updateRemovedStatus(tool);
            } else if (tool.installed){
                PluginToolHelper.notifyUninstalled(page.tool, false, true,
                        new PluginCallback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                // On a zero arg1 the removal is only reported and the spinner is
                                // left. A non-zero arg1 is reported as an error code, shown in the
                                // result message, and the row goes back to the Remove button.
                                if (msg.arg1 == 0) {
                                    DownloadReporter.reportRemove(tool, true, 0);
                                } else {
                                    DownloadReporter.reportRemove(tool, false, msg.arg1);
                                    ToolCardManager.showRemoveResultWithCode(false, msg.arg1, tool.name);
                                    showRemoveButton();
                                }
                                return true;
                            }
                        });
            } else {
                updateRemovedStatus(tool);
            }
        }
    }

    private void updateRemovedStatus(AppNormalTool tool) {
        // A return of 0 means success and posts a card-status event with code 8002 and the tool
        // id. Any other value shows failure and restores the Remove button.
        if (ToolCardManager.removeCard(tool.id) == 0) {
            ToolCardManager.showRemoveResult(true, tool.name);
            EventCenter.getInstance().post(
                    "topic_card_status_changed",
                    8002, 0, 0,
                    tool.id);
        } else {
            ToolCardManager.showRemoveResult(false, tool.name);
            showRemoveButton();
        }
    }
}
