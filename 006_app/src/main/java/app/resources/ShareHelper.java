/*
 * Finds installed apps that accept a JPEG share and sends a title, text and picture to one of
 * them. getShareTargets lists SEND activities, keeps one entry per known social app and returns
 * them in a fixed order, adding WeChat entries only when WxShareHelper confirms the app and its
 * API. shareToPackage resolves a package to its first matching activity, and both public share
 * calls end in shareToActivityWithCallback. That method builds an explicit intent, writes a passed
 * bitmap to a file when needed and reports the outcome to the callback.
 */
package app.resources;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
    public Context mContext;

    /**
     * One share option: the channel, the activity that handles it, the label shown and an icon
     * resource id.
     */
    public class ShareTarget {
        public ShareChannel channel;
        public ResolveInfo resolveInfo;
        public String label;
        public int iconRes;

        public ShareTarget(ShareChannel channel, ResolveInfo resolveInfo, String name, int iconRes) {
            this.channel = channel;
            this.resolveInfo = resolveInfo;
            this.label = name;
            this.iconRes = iconRes;
        }
    }

    public enum ShareChannel {
        WeiXinTime,
        Qzone,
        Weibo,
        WeiXinFriend,
        TBlog
    }

    public interface ShareErrorCodes {
        public static final int ERROR_NOT_FOUND = -100;
        public static final int ERROR_CANCELLED = -101;

        public static final int UNKNOWN = -999;

        public static final int ERROR_NO_STORAGE = -1000;
        /**
         * The codes count down from ERROR_NO_STORAGE, so ERROR_IO is -1001 and ERROR_UNSUPPORTED
         * is -1002.
         */
        public static final int ERROR_IO = ERROR_NO_STORAGE - 1;
        public static final int ERROR_UNSUPPORTED = ERROR_IO - 1;
    }

    public interface ShareCallback {
        public void onSuccess();

        public void onError(int errorCode);
    }

    public ShareHelper(Context context) {
        this.mContext = context;
    }

    public List<ShareTarget> getShareTargets() {
        List<ShareTarget> shareTargets = new ArrayList();
        PackageManager packageManager = this.mContext.getPackageManager();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/jpeg");
        // Flag 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept implicit
        // default intents are listed.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 65536);
        ShareTarget weibo = null;
        ShareTarget tblog = null;
        ShareTarget wxFriends = null;
        ShareTarget wxTimeline = null;
        ShareTarget qzone = null;
        if (resolveInfos != null && resolveInfos.size() > 0) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                String packageName = resolveInfo.activityInfo.packageName;
                // When a package has several matching activities, each later one replaces the one
                // before, so the last activity resolved for each package is kept.
                if ("com.tencent.WBlog".equalsIgnoreCase(packageName)) {
                    tblog = new ShareTarget(ShareChannel.TBlog, resolveInfo, "腾讯微博", ResourceIds.Drawable2.share_btn_tencentwb);
                } else if ("com.qzone".equalsIgnoreCase(packageName)) {
                    qzone = new ShareTarget(ShareChannel.Qzone, resolveInfo, "QQ空间", ResourceIds.Drawable2.share_btn_qzone);
                } else if ("com.sina.weibo".equalsIgnoreCase(packageName)) {
                    weibo = new ShareTarget(ShareChannel.Weibo, resolveInfo, "新浪微博", ResourceIds.Drawable2.share_btn_sinawb);
                } else if ("com.tencent.mm".equalsIgnoreCase(packageName)) {
                    // One WeChat activity backs both the timeline entry and the friends entry.
                    wxTimeline = new ShareTarget(ShareChannel.WeiXinTime, resolveInfo, "微信朋友圈", ResourceIds.Drawable2.share_btn_timeline);
                    wxFriends = new ShareTarget(ShareChannel.WeiXinFriend, resolveInfo, "微信好友", ResourceIds.Drawable2.share_btn_weixin);
                }
            }
            WxShareHelper wxShareHelper = new WxShareHelper(this.mContext);
            // The friends entry needs both WeChat entries plus the app and API checks, and the
            // timeline entry also needs timeline support; the list then follows the fixed order
            // friends, timeline, Qzone, Sina Weibo, Tencent Weibo, whatever order the query
            // returned.
            if (wxFriends != null && wxTimeline != null && wxShareHelper.isWXAppInstalled() && wxShareHelper.isWXAppSupportAPI()) {
                shareTargets.add(wxFriends);
            }
            if (!(wxTimeline == null || !wxShareHelper.isWXAppInstalled() || !wxShareHelper.isWXAppSupportAPI() || !wxShareHelper.isWXSupportTimeline())) {
                shareTargets.add(wxTimeline);
            }
            if (qzone != null) {
                shareTargets.add(qzone);
            }
            if (weibo != null) {
                shareTargets.add(weibo);
            }
            if (tblog != null) {
                shareTargets.add(tblog);
            }
        }
        return shareTargets;
    }

    /**
     * Returns a fixed Chinese name for five known packages and the package name itself for any
     * other; a null name gives "null" through the string concatenation.
     */
    public static String getAppDisplayName(String pkgName) {
        String label = "" + pkgName;
        if ("com.tencent.mm".equals(pkgName)) {
            return "微信";
        }
        if ("com.tencent.WBlog".equals(pkgName)) {
            return "腾讯微博";
        }
        if ("com.qzone".equals(pkgName)) {
            return "QQ空间";
        }
        if ("com.sina.weibo".equals(pkgName)) {
            return "新浪微博";
        }
        if ("com.tencent.mobileqq".equals(pkgName)) {
            return "QQ";
        }
        return label;
    }

    public void shareToPackage(String pkgName, String title, String content, Bitmap picToShare, File fileToShare, ShareCallback callback) {
        PackageManager packageManager = this.mContext.getPackageManager();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/jpeg");
        intent.setPackage(pkgName);
        // setPackage limits the query to that package; with no match the callback gets
        // ERROR_NOT_FOUND and nothing is started, otherwise the first activity found is used.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 65536);
        if (resolveInfos == null || resolveInfos.size() <= 0) {
            if (callback != null) {
                callback.onError(ShareErrorCodes.ERROR_NOT_FOUND);
            }
        } else {
            shareToActivityWithCallback(resolveInfos.get(0), title, content, picToShare, fileToShare, callback);
        }
    }

    public void shareToActivity(ResolveInfo resolveInfo, String title, String content, Bitmap picToShare) {
        shareToActivityWithCallback(resolveInfo, title, content, picToShare, null, null);
    }

    public void shareToActivityWithCallback(ResolveInfo resolveInfo, String title, String content, Bitmap picToShare, File fileToShare, ShareCallback callback) {
        String pkgName = resolveInfo.activityInfo.packageName;
        String activityName = resolveInfo.activityInfo.name;
        FileOutputStream fos = null;
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setComponent(new ComponentName(pkgName, activityName));
            // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, meant to let the target read the
            // stream URI.
            intent.addFlags(1);
            intent.putExtra("android.intent.extra.SUBJECT", "分享");
            intent.putExtra("android.intent.extra.TITLE", title);
            intent.putExtra("android.intent.extra.TEXT", content);
            File sharePicFile;
            // A passed file is used in preference to the bitmap; with neither, the intent carries
            // text only and is typed text/plain.
            if (fileToShare != null) {
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(fileToShare));
                intent.setType("image/jpeg");
            } else {
                if (picToShare != null) {
                    File sharePicFolder;
                    boolean useExternal;
                    // With external storage mounted, the bitmap goes to the shared cache directory
                    // constant and is sent as a file URI; otherwise it goes to a temp folder in
                    // the app's own cache and is inserted into MediaStore, whose content URI is
                    // sent, since other apps cannot read the app's private cache.
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        sharePicFolder = new File(CachePaths.WEB_PAGE_IMAGE_CACHE_DIR);
                        useExternal = true;
                    } else {
                        sharePicFolder = new File(this.mContext.getCacheDir(), "temp");
                        useExternal = false;
                    }
                    if (!sharePicFolder.exists()) {
                        sharePicFolder.mkdirs();
                    }
                    // The file name is the same on every call, so each share overwrites the
                    // previous picture.
                    sharePicFile = new File(sharePicFolder, "sharePic.jpg");
                    fos = new FileOutputStream(sharePicFile);
                    // Encoded as JPEG at quality 85 before the stream is flushed.
                    picToShare.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                    fos.flush();
                    if (useExternal) {
                        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(sharePicFile));
                    } else {
                        intent.putExtra("android.intent.extra.STREAM", Uri.parse(MediaStore.Images.Media.insertImage(this.mContext.getContentResolver(), sharePicFile.getAbsolutePath(), sharePicFile.getName(), sharePicFile.getName())));
                    }
                    intent.setType("image/jpeg");
                } else {
                    intent.setType("text/plain");
                }
            }
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed because mContext may not be an
            // Activity.
            intent.setFlags(268435456);
            this.mContext.startActivity(intent);
            // Success means the activity was started, not that the share finished; any exception,
            // such as a failed write or a missing activity, reports UNKNOWN instead.
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(ShareErrorCodes.UNKNOWN);
            }
        } finally {
            // The stream is closed on every path, and any error from close is ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
