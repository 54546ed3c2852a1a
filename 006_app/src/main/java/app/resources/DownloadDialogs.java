/*
 * Builds and shows ConfirmDialog prompts for download and tool events: network, storage,
 * permission, low space, mobile-data warnings, install errors and reboot prompts.
 * showDownloadDialog is the entry point. It picks a dialog from an event number and, for tasks in
 * state -2 or -4, reports the error code through DownloadReporter. The mobile-data dialog instead
 * reports cancel from its own button and forwards continue through a Checker. Every button first
 * dismisses its dialog before doing anything further, and the helpers other than showRebootDialog
 * return the dialog they showed.
 */
package app.resources;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.AppDownloadTask;
import com.tencent.qqpimsecure.plugin.commontools.PiCommonTools;
import com.tencent.qqpimsecure.plugin.commontools.model.app.AppBaseCommonTool;

import uilib.components.ConfirmDialog;

public class DownloadDialogs {

    public static boolean showDownloadDialog(int event, int status, final AppDownloadTask appDownloadTask, Context context) {
        // Stays true for events 11 to 15. It becomes false for any other event, or for event 15
        // with a null task, so the caller learns whether a dialog was shown.
        boolean needShow = true;
        // Stays 0 for event 15 and for unknown events, which keeps the report block below from
        // firing; events 11 to 14 set 4000 to 4003.
        int errorCode = 0;
        switch (event) {
            case 11:
                //需要确认网络
                showNetworkErrorDialog(context);
                errorCode = 4000;
                break;
            case 12:
                //外部储存卡无法读写时，避免报错
                errorCode = 4001;
                showStorageNotMountedDialog(context);
                break;
            case 13:
                //SD卡没有读写权限时，避免报错
                errorCode = 4002;
                showNoReadWritePermissionDialog(context);
                break;
            case 14:
                errorCode = 4003;
                //下载空间不够
                showNotEnoughStorageDialog(context);
                break;
            case 15:
                //非WIFI网络
                if (appDownloadTask == null) {
                    needShow = false;
                    break;
                }
                // Stays null for states other than -4, -2, 1, 2 and 4. The dialog still shows, but
                // continue then only dismisses it.
                Checker<Boolean> listener = null;
                switch (appDownloadTask.state) {
                    case -4:
                    case -2:
                        listener = new Checker<Boolean>() {
                            @Override
                            public boolean check(Boolean aBoolean) {
                                if (aBoolean) {
                                    // For a task in state -4 or -2, continue posts event 7001 on
                                    // topic_download, carrying the caller's status and the task.
                                    EventCenter.getInstance().post(
                                            "topic_download",
                                            7001,
                                            1,
                                            status,
                                            appDownloadTask);

                                }
                                return true;
                            }
                        };
                        break;
                    case 1:
                    case 2:
                    case 4:
                        listener = new Checker<Boolean>() {
                            @Override
                            public boolean check(Boolean aBoolean) {
                                if (aBoolean) {
                                    // For states 1, 2 and 4, continue posts 7003 instead, with 0
                                    // in place of the status.
                                    EventCenter.getInstance().post(
                                            "topic_download",
                                            7003,
                                            1,
                                            0,
                                            appDownloadTask);

                                }
                                return true;
                            }
                        };
                        break;
                }
                // Shows the bytes still to fetch. Example: a totalSize of 10 MB with 4 MB
                // downloaded gives 6 MB, formatted by CollectionUtils.formatSize.
                showWifiWarningDialog(context, appDownloadTask.totalSize - appDownloadTask.downloadedSize,
                        listener, appDownloadTask);
                break;
            default:
                needShow = false;
                break;
        }


        // Reports only when a code was set and the task has appInfo. State -2 uses report id
        // 50106, state -4 uses 50126, and other states send nothing. Dialogs for events 11 to 14
        // still appear when the task is null.
        if (errorCode != 0 && appDownloadTask != null && appDownloadTask.appInfo != null) {
            if (appDownloadTask.state == -2) {
                DownloadReporter.report(appDownloadTask, 50106, errorCode);
            } else if (appDownloadTask.state == -4) {
                DownloadReporter.report(appDownloadTask, 50126, errorCode);
            }
        }

        return needShow;
    }

    static ConfirmDialog showSimpleDialog(Context context, int detailStringId, int YourStringId) {
        // Single-button dialog: the button takes YourStringId as its label and only dismisses.
        final ConfirmDialog ambientInfoLightDialog = new ConfirmDialog(context);
        ambientInfoLightDialog.setTitle(
                ToolResourceProvider
                        .getInstance()
                        .getString(R.string.attention));
        ambientInfoLightDialog.setMessage(
                ToolResourceProvider
                        .getInstance()
                        .getString(detailStringId));
        ambientInfoLightDialog.setNegativeButton(
                ToolResourceProvider
                        .getInstance()
                        .getString(YourStringId),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        ambientInfoLightDialog.dismiss();
                    }
                });
        ambientInfoLightDialog.show();
        return ambientInfoLightDialog;
    }

    /**
     * 带两个按钮的对话框，提示消息可以动态设置
     */
    static ConfirmDialog showCustomDialog(Context context, String detailString, String btnString1, String btnString2) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(
                ToolResourceProvider
                        .getInstance()
                        .getString(R.string.attention));
        // Empty or null text skips the message or the matching button, so passing null for
        // btnString2 gives a one-button dialog. Both buttons only dismiss.
        if (!TextUtils.isEmpty(detailString)) {
            dialog.setMessage(detailString);
        }
        if (!TextUtils.isEmpty(btnString1)) {
            dialog.setNegativeButton(btnString1, new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(btnString2)) {
            dialog.setPositiveButton(btnString2, new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
        return dialog;
    }

    public static ConfirmDialog showStorageNotMountedDialog(
            Context context) {
        return showSimpleDialog(context,
                R.string.dialog_storage_not_mounted_message,
                R.string.dialog_button_i_know);
    }

    public static ConfirmDialog showNoReadWritePermissionDialog(
            Context context) {
        return showSimpleDialog(context,
                R.string.dialog_storage_not_has_read_write_permission_message,
                R.string.dialog_button_i_know);
    }

    public static ConfirmDialog showNotEnoughStorageDialog(
            final Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(
                ToolResourceProvider
                        .getInstance().getString(R.string.attention));
        dialog.setMessage(ToolResourceProvider
                .getInstance().getString(R.string.dialog_not_enough_storge_message));
        dialog.setNegativeButton(ToolResourceProvider
                .getInstance().getString(R.string.dialog_button_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(ToolResourceProvider
                .getInstance().getString(R.string.dialog_not_enough_storge_button_clean_space), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ToolLauncher.startPlugin(145, null);
            }
        });
        dialog.show();
        return dialog;
    }

    public static ConfirmDialog showInstallErrorDialog(Context context, int errorCode) {
        // The install-error string is a format, and String.format inserts the error code into it.
        // Only the negative button is set, because the second label is null.
        ConfirmDialog dialog = showCustomDialog(context, String.format(
                ToolResourceProvider.getInstance().getString(R.string.dialog_install_error_message),
                Integer.valueOf(errorCode)), ToolResourceProvider.getInstance().getString(R.string.dialog_button_i_know), null);
        return dialog;
    }

    public static ConfirmDialog showNetworkErrorDialog(
            final Context context) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(
                ToolResourceProvider
                        .getInstance().getString(R.string.attention));
        dialog.setMessage(ToolResourceProvider
                .getInstance().getString(R.string.dialog_network_error_message));
        dialog.setNegativeButton(ToolResourceProvider
                .getInstance().getString(R.string.dialog_button_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(ToolResourceProvider.getInstance()
                .getString(R.string.dialog_button_set), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the system wireless settings. On a device with no activity for that
                // action, ActivityNotFoundException is caught and printed, so the tap does nothing
                // further.
                try {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    public static ConfirmDialog showWifiWarningDialog(
            Context context, long size, final Checker<Boolean> listener, final AppDownloadTask appDownloadTask) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(ToolResourceProvider.getInstance()
                .getString(R.string.attention));
        String mes = String.format(
                ToolResourceProvider.getInstance().getString(
                        R.string.dialog_network_tips_not_wifi),
                CollectionUtils.formatSize(size));
        dialog.setMessage(mes);
        dialog.setNegativeButton(ToolResourceProvider
                .getInstance().getString(R.string.dialog_button_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 报撤销
                if (appDownloadTask != null && appDownloadTask.appInfo != null) {
                    if (appDownloadTask.state == -2) {
                        DownloadReporter.report(appDownloadTask, 50106, 4004);
                    } else if (appDownloadTask.state == -4) {
                        DownloadReporter.report(appDownloadTask, 50126, 4004);
                    }
                }

            }
        });
        dialog.setPositiveButton(ToolResourceProvider
                        .getInstance().getString(R.string.dialog_button_continue),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // With a null listener, continue just closes the dialog.
                        if (listener != null) {
                            listener.check(true);
                        }
                    }
                });
        dialog.show();
        return dialog;
    }


    public static void showRebootDialog(final Context context, final AppBaseCommonTool tool, final boolean launchNow, final int launchType, final boolean finishActivity) {
        // No dialog is shown without a named tool, since the name is inserted into the message.
        if (tool == null || TextUtils.isEmpty(tool.name)) {
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(ToolResourceProvider.getInstance().getString(R.string.warm_tips));
        dialog.setMessage(String.format(ToolResourceProvider.getInstance().getString(R.string.ct_dialog_need_reboot), tool.name));
        dialog.setNegativeButton(ToolResourceProvider.getInstance().getString(R.string.dialog_button_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel still launches the tool when launchNow is true. It finishes the host only
                // when finishActivity is set and the context is an Activity, and stat 28244 is
                // sent either way.
                if (launchNow) {
                    ToolLauncher.launchTool(context, tool, null, null, launchType, 0, false);
                    if (finishActivity && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }

                StatReporter.sendWithType(PiCommonTools.getInstance().getPluginContext(), 28244, 4);
            }
        });
        dialog.setPositiveButton(ToolResourceProvider.getInstance().getString(R.string.dialog_button_immediately_activate), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Immediate activation sends stat 28243 and then calls notifyPluginChanged with 0.
                StatReporter.sendWithType(PiCommonTools.getInstance().getPluginContext(), 28243, 4);

                PluginToolHelper.notifyPluginChanged(0);
            }
        });
        dialog.show();
        // Stat 28242 is sent once per shown dialog, after show, so each prompt is counted no
        // matter which button is pressed.
        StatReporter.sendWithType(PiCommonTools.getInstance().getPluginContext(), 28242, 4);

    }

}
