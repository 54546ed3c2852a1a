/*
 * Parses, checks, installs and maintains plugin archive files in the app's private directories.
 * parseFileList (a batch of files) and installPlugin (one copied file) both send each file through
 * parsePiFile, which reads the archive descriptor and checks the main plugin and then each
 * sub-plugin with parsePi2. recordParseResult gathers the outcomes into per-id info and compat
 * maps, mergePiInfos folds them into the known set, applyPiStates settles each entry's state, and
 * pluginDao stores the result. extractPiArchive copies native libraries into p_lib and icons into
 * p_icon, and the remaining helpers handle the p_raw_cache copies, a colon-separated pending-id
 * file, asset copying and file deletion. mLock serializes parseFileList, while appList and
 * meriAppBase are shared lazy caches filled by initMeriAppCache.
 */
package com.tencent.server.base;

import android.content.Context;
import android.content.pm.PackageParser;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.obvidor.service.ServiceCache;
import com.obvidor.util.PerfLog;
import com.tencent.qqpimsecure.dao.PiInfoDao;
import pelmelix.common.PELMELIXContext;
import com.tencent.qqpimsecure.service.GalleryManager;
import com.tencent.qqpimsecure.service.AdaptManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import meri.pluginsdk.IPiInfo;

import org.apache.http.util.EncodingUtils;

import app.resources.Dependence;
import app.resources.BackgroundWorker;
import app.resources.TypedIdMessage;
import app.resources.ImageSaver;
import app.resources.DeviceInfo4;
import app.resources.PiStateList;
import app.resources.PluginRequestSender;
import app.resources.DualSimManager;
import app.resources.PiDescriptor;
import app.resources.MeriAppBase;
import app.resources.PackageParserCompat;
import app.resources.MeriAppInfo;

import pelmelix.common.tcc.TccDiff;

public class PiFileParser {

    /**
     * Monitor that parseFileList holds across its whole parse, merge, state and persist sequence,
     * so two scans cannot interleave their writes to the shared maps and the DAO.
     */
    static Object mLock = new Object();
    /**
     * Dependency entries from the default registry config, filled once by initMeriAppCache and
     * read by checkLocationExtended through getAppList; stays null until a config load succeeds.
     */
    static ArrayList<Dependence> appList = null;
    /**
     * Stays null unless the locally loaded base has the same buildNo and version as the default
     * config; checkLocationExtended skips its last tier while this is null.
     */
    static MeriAppBase meriAppBase = null;

    /**
     * Set true only after a non-null config was read. A thrown error resets it so the next call
     * retries, but a version mismatch on meriAppBase still sets it, so that mismatch is not
     * retried.
     */
    static boolean appCacheLoaded = false;

    /**
     * DAO singleton captured at class initialization and shared by every install, scan, lookup and
     * delete path below.
     */
    static PiInfoDao pluginDao = PiInfoDao.getInstance();

    static {
        // Creates the library and icon directories at class load so later extraction can open
        // files in them directly; the exists/mkdirs step only acts if getDir has not already
        // created them.
        Context context = BaseHelper.getContext();

        String pluginLibDir = context.getDir("p_lib", Context.MODE_PRIVATE).getAbsolutePath();
        File file = new File(pluginLibDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String iconDir = context.getDir("p_icon", Context.MODE_PRIVATE).getAbsolutePath();
        file = new File(iconDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns 1 when the file's MD5 equals info.md5 (fast path, no certificate work), 2 when the
     * collected certificates pass BaseHelper.isSignatureTrusted, and -1 otherwise, including a
     * null path or info. On the 2 path the computed MD5 is stored into info.md5, so a later check
     * of the same unchanged file with that value takes the fast path.
     */
    public static int checkPluginSignature(String pluginFilePath, PackageParser packageParser,
            PackageParser.Package packageObj, PiDescriptor info) {

        int ret = -1;
        if (pluginFilePath == null || info == null) {
            return ret;
        }

        System.currentTimeMillis();
        // The hash may be null if it cannot be computed; then the fast path is skipped, and a
        // later signature pass stores that null into info.md5.
        String md5 = TccDiff.fileMd5(pluginFilePath);
        if (md5 != null && md5.equalsIgnoreCase(info.md5)) {
            return 1;
        }

        System.currentTimeMillis();
        if (packageParser != null && packageObj != null) {
            try {
                // collectCertificates is found by reflection with a (Package, int) signature; any
                // lookup or invocation failure is swallowed, and the check below then sees
                // whatever signing details the package already holds.
                Method collectCertificateMed = PackageParser.class.getMethod("collectCertificates",
                        packageObj.getClass(), int.class);
                collectCertificateMed.invoke(packageParser, packageObj, 0);
            } catch (NoSuchMethodException nsme) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }

            // Only the first signer in the array is passed on; null is passed when the signing
            // details or the signature array are absent.
            if (BaseHelper.isSignatureTrusted(packageObj.mSigningDetails != null && packageObj.mSigningDetails.signatures != null ?
                    packageObj.mSigningDetails.signatures[0] : null)) {
                info.md5 = md5;
                return 2;
            }
        }

        return -1;
    }

    /**
     * Returns -3 on a null saveTo or fileList. For each file it parses against saveTo, records the
     * main result and sub-results, and queues icon extraction; then it merges into saveTo, applies
     * states and persists. The value from the last parsePiFile call is overwritten by
     * mergePiInfos, so the result comes from applyPiStates, and per-file errors never reach the
     * caller.
     */
    public static int parseFileList(
            SparseArray<IPiInfo> saveTo,
            ArrayList<File> fileList,
            ArrayList<String> yybFilList,
            boolean finalResult,
            boolean cacheReuslt) {

        if (saveTo == null || fileList == null) {
            return -3;
        }

        synchronized (mLock) {

            int ret = 0;
            PerfLog.mark(7, 1, 0, System.currentTimeMillis());
            SparseArray<IPiInfo> parseInfoList = new SparseArray<IPiInfo>();
            SparseArray<Integer> parseCompatList = new SparseArray<Integer>();
            // Worker used to queue icon extraction as a task instead of running it inside this
            // locked loop.
            BackgroundWorker bw = (BackgroundWorker)ServiceCache.getBaseService(4);
            for (final File piFile : fileList) {
                ParseResult info = new ParseResult();

                boolean isUpdated = false;
                // Files whose absolute path is in yybFilList are parsed with allowInDependency
                // true, which makes parsePi2 skip the package parse and the signature check for
                // their top-level plugin.
                if (yybFilList != null && yybFilList.contains(piFile.getAbsolutePath())) {
                    isUpdated = true;
                }

                // saveTo doubles as the installed map for md5 lookups; compareInstalledVersion is
                // false here, so parsePi2's -37 branch cannot fire during a scan.
                ret = parsePiFile(piFile, saveTo, isUpdated, false, info);
                // Called before the error check so that failed results still put a compat value
                // into the compat map, for example -1 after a location failure, which
                // applyPiStates later acts on.
                recordParseResult(info, parseInfoList, parseCompatList);

                // A failed file contributes neither sub-results nor an icon task; parsePiFile has
                // already deleted it unless the code was -37.
                if (ret != 0) {
                    continue;
                }

                if (info.subResults != null && info.subResults.size() > 0 ) {
                    for (ParseResult subInfo : info.subResults) {
                        recordParseResult(subInfo, parseInfoList, parseCompatList);
                    }
                }

                // Final copy of the result so the anonymous task can capture the plugin id.
                final ParseResult parseResult = info;
                bw.addTask(new Runnable() {

                    @Override
                    public void run() {
                        // Type 2 extracts icons only; parsePiFile already ran type 1 for native
                        // libraries when any piType was non-zero.
                        extractPiArchive(parseResult.piId, piFile.getAbsolutePath(), 2);
                    }

                }, "loadJarPiIconAndSo");
            }

            PerfLog.mark(7, 0, 0, System.currentTimeMillis());

            PerfLog.mark(9, 1, 0, System.currentTimeMillis());
            // mergePiInfos returns 0 on every path, so applyPiStates always runs after it.
            ret = mergePiInfos(saveTo, parseInfoList);
            if (ret == 0) {
                // finalResult is passed as notRequestPiState, and isFromScan is true, so
                // non-built-in entries in state 2 whose file is missing are set to state 1.
                ret = applyPiStates(saveTo, parseCompatList, finalResult, true);
            }

            if (ret == 0) {
                // The entire merged map is written, not only the entries this scan changed,
                // together with the compat map built during parsing.
                ArrayList<IPiInfo> finalList = new ArrayList<IPiInfo>();
                for (int i = 0; i < saveTo.size(); i++) {
                    finalList.add(saveTo.valueAt(i));
                }

                pluginDao.updatePiInfos(finalList, 3);
                pluginDao.updatePiCompats(parseCompatList);
            }

            PerfLog.mark(9, 0, ret, System.currentTimeMillis());
            return ret;
        }
    }

    /**
     * Copies sourceFile into p_raw under its own file name, parses it against the DAO's installed
     * set, extracts icons, confirms that pluginId is among the parsed ids, merges, persists, then
     * reads the record back. Returns 0 on success, -102 if the source is missing, -103 on a failed
     * or short copy, -104 on a failed copy with under 10 MiB free, -110 if pluginId was not
     * parsed, -105 if the stored record is missing or has another path; parse and DAO codes are
     * passed through.
     */
    public static int installPlugin(int pluginId, String sourceFile, int alterPluginId, int qqVersion) {

        int ret;

        File sourceFileObj = new File(sourceFile);
        if (!sourceFileObj.exists()) {
            ret = -102;
            return ret;
        }

        ret = -103;
        Context context = BaseHelper.getContext();
        // Joins the p_raw path to the last separator-led segment of sourceFile, so "/x/y/a.jar"
        // becomes "<p_raw>/a.jar"; sourceFile must therefore contain a separator.
        String devicePiPath = context.getDir("p_raw", Context.MODE_PRIVATE).getAbsolutePath() +
                sourceFile.substring(sourceFile.lastIndexOf(File.separator));
        File devicePiPathFile = new File(devicePiPath);
        boolean copyFile = true;
        if (devicePiPathFile.exists()) {
            // No copy is made when the source already is the destination or has the same MD5; an
            // existing file with different content is deleted first so the copy replaces it.
            if (devicePiPath.equalsIgnoreCase(sourceFile)) {
                copyFile = false;
            } else {
                String destMd5 = TccDiff.fileMd5(devicePiPath);
                String sourceMd5 = TccDiff.fileMd5(sourceFile);
                if (destMd5 != null && destMd5.equalsIgnoreCase(sourceMd5)) {
                    copyFile = false;
                }
            }

            if (copyFile) {
                devicePiPathFile.delete();
            }
        }

        if (copyFile) {
            // A non-positive size means the copy failed; ret is still -103 at this point.
            long copySize = ImageSaver.copyFile(sourceFileObj, devicePiPathFile);
            if (copySize <= 0) {
              try {
                  DeviceInfo4.SpaceInfo freeStorageInfo = new DeviceInfo4.SpaceInfo();
                  DeviceInfo4.fillSpaceInfo(freeStorageInfo);
                  // 10 * 1024 * 1024 = 10,485,760 bytes. Below that the error becomes -104; if the
                  // space query throws, the code stays -103.
                  if (freeStorageInfo != null && freeStorageInfo.freeBytes < 10 * 1024 * 1024) {
                      ret = -104;
                  }
              } catch(Throwable ignored) {
              }

              return ret;
            } else {
                devicePiPathFile = new File(devicePiPath);
                // Checks the copy by comparing its byte length with the source; a missing file or
                // a length mismatch returns -103.
                if (!devicePiPathFile.exists() || devicePiPathFile.length() !=
                        sourceFileObj.length()) {
                    return ret;
                }
            }
        }

        // The DAO snapshot serves both as the md5 lookup during parsing and as the target that
        // mergePiInfos updates in place.
        SparseArray<IPiInfo> installedPiList = pluginDao.getAllPiInfos();
        SparseArray<IPiInfo> parseInfoList = new SparseArray<IPiInfo>();
        SparseArray<Integer> parseCompatList = new SparseArray<Integer>();
        ParseResult info = new ParseResult();
        // allowInDependency is false and parentId is 0, so the top-level plugin gets the full
        // package parse and signature check.
        ret = parsePiFile(devicePiPathFile, installedPiList, false, false, info);
        recordParseResult(info, parseInfoList, parseCompatList);
        if (ret != 0) {
            return ret;
        }

        if (info.subResults != null && info.subResults.size() > 0 ) {
            for (ParseResult subInfo : info.subResults) {
                recordParseResult(subInfo, parseInfoList, parseCompatList);
            }
        }

        // Icons are extracted inline here, unlike the queued task in parseFileList.
        extractPiArchive(info.piId, devicePiPathFile.getAbsolutePath(), 2);

        boolean installPlugin = false;
        // Searches every parsed id, main and sub alike, so pluginId may name a sub-plugin packed
        // in the file.
        for(int i = 0; i < parseInfoList.size(); i++) {
              IPiInfo parseInfo = parseInfoList.valueAt(i);
              if (parseInfo == null || parseInfo.id != pluginId) {
                  continue;
              }

              installPlugin = true;
              // When alterPluginId is 0, the top-level plugin's info (the object recordParseResult
              // placed in parseInfoList) gets resState 0 and resVersion qqVersion, and these
              // values are carried into the merge.
              if(alterPluginId == 0) {
                  info.piInfo.resState = 0;
                  info.piInfo.resVersion = qqVersion;
              }
              break;
        }

        if (!installPlugin) {
            return -110;
        }

        // Merges into the DAO snapshot in place; existing objects keep their identity and take the
        // new data through IPiInfo.merge.
        ret = mergePiInfos(installedPiList, parseInfoList);
        if (ret != 0) {
            return ret;
        }

        ArrayList<IPiInfo> finalList = new ArrayList<IPiInfo>();
        for (int i = 0; i < installedPiList.size(); i++) {
            finalList.add(installedPiList.valueAt(i));
        }

        ret = pluginDao.updatePiInfos(finalList, 3);
        if (ret != 0) {
            return ret;
        }

        ret = pluginDao.updatePiCompats(parseCompatList);
        if (ret != 0) {
            return ret;
        }

        // Reads the record back after writing; a missing record or a stored path other than
        // devicePiPath gives -105.
        IPiInfo installedPiInfo = pluginDao.getPiInfo(pluginId);
        if (installedPiInfo == null) {
            ret = -105;
        } else {
            if (!devicePiPath.equals(installedPiInfo.path)) {
                ret = -105;
            }
        }

        return ret;
    }

    /**
     * Reads the descriptor, where a null result returns status.errorCode, then checks the main
     * plugin with parentId 0. Only when the main plugin passes are sub-plugins checked with
     * allowInDependency true; each passing sub is added to subResults and given the main md5.
     * Native libraries are extracted when any piType is non-zero. On any failure except -37 the
     * file is deleted, and a failed delete is reported. Sub-plugin failures never change the
     * returned code.
     */
    static int parsePiFile(File piFile, SparseArray<IPiInfo> installedPI, boolean allowInDependency,
            boolean compareInstalledVersion, ParseResult finalResult) {

        String srcPiFile = piFile.getAbsolutePath();

        PiDescriptor piInfo = new PiDescriptor();
        PiDependency.ParseStatus status = new PiDependency.ParseStatus();
        piInfo = PiDependency.parse(srcPiFile, status);
        if (piInfo == null) {
            return status.errorCode;
        }

        boolean hasDependency = false;
        if (piInfo.subPis != null && piInfo.subPis.size() > 0) {
            hasDependency = true;
        }

        int ret = parsePi2(piFile, installedPI, allowInDependency, compareInstalledVersion,
                finalResult, piInfo, 0);

        if (ret == 0) {
            boolean hasArchiveAndIcon = false;
            // A non-zero piType on the main plugin or on any sub-plugin, whether that sub passed
            // or not, sets the flag that triggers native library extraction.
            if (piInfo.piType != 0) {
                hasArchiveAndIcon = true;
            }

            if (hasDependency) {
                finalResult.subResults = new ArrayList<ParseResult>(piInfo.subPis.size());
                for (PiDescriptor dependency : piInfo.subPis) {
                    ParseResult parseResult = new ParseResult();
                    if (parsePi2(piFile, installedPI, true, compareInstalledVersion, parseResult,
                            dependency, piInfo.id) == 0) {
                        finalResult.subResults.add(parseResult);
                    }

                    if (parseResult.piInfo != null) {
                        // Sub-plugins share the archive, so they take the main descriptor's md5 as
                        // it stands after its signature check.
                        parseResult.piInfo.md5 = piInfo.md5;
                    }

                    if (dependency.piType != 0) {
                        hasArchiveAndIcon = true;
                    }
                }
            }

            if (hasArchiveAndIcon) {

                extractPiArchive(piInfo.id, srcPiFile, 1);
            }
        }

        // -37 is the one error that keeps the file on disk; it comes from an installed entry not
        // in state 2 when compareInstalledVersion is set.
        if (ret != 0 && ret != -37) {
            boolean isDeleted = piFile.delete();
            PerfLog.e("PiFileParser","doParsePiFile(), err(" + ret + ")parse plugin[" +
                    piFile.getName() + "], delete the file", (Throwable) null);

            if (!isDeleted) {
                BaseHelper.reportThrowable(new RuntimeException("delete failed: " +
                        piFile.getAbsolutePath()));
            }
        }

        PerfLog.i("PiFileParser", "doParsePiFile() end, file: " + piFile.getName() + ", ret: " + ret);
        return ret;
    }

    /**
     * Runs its checks in order, and the first failure sets ret and stops the rest: installed entry
     * not in state 2 under compareInstalledVersion gives -37; platform range resolving to 4 gives
     * -36; SIM mismatch gives -35; for top-level plugins only, location gives -33 and the validity
     * window gives -34; unless allowInDependency, a failed package parse gives -30 and a failed
     * signature gives -38. On success finalResult gets a new IPiInfo, the archive path and
     * compatResult 1.
     */
    static int parsePi2(File piFile, SparseArray<IPiInfo> installedPI, boolean allowInDependency,
            boolean compareInstalledVersion, ParseResult finalResult, PiDescriptor piInfo, int parentId) {

        // piId is set before any check so failed results can still be recorded by id in
        // recordParseResult.
        finalResult.piId = piInfo.id;
        String srcPiFile = piFile.getAbsolutePath();
        int ret = 0;

        IPiInfo oldPluginInfo = installedPI != null ? installedPI.get(piInfo.id) : null;
        boolean shouldContinue = true;

        if (compareInstalledVersion && oldPluginInfo != null &&
                !(oldPluginInfo.state == 2)) {
            ret = -37;
            shouldContinue = false;
        }

        if (shouldContinue) {

            int platform = IPiInfo.getPlatform(piInfo.minPlatform, piInfo.maxPlatform);
            if (platform == 4) {
                ret = -36;
                shouldContinue = false;
            }

            if (shouldContinue && piInfo.simType != 0) {
                // simType 1 is rejected on a device with dual SIM enabled, 2 is rejected on one
                // without it, and any other non-zero value is always rejected; for example,
                // simType 2 with dual SIM off gives -35.
                boolean isDuelSim = DualSimManager.getInstance(QQSecureApplication.getContext())
                        .isDualSimEnabled();
                switch (piInfo.simType) {
                    case 1:
                        if (isDuelSim) {
                            ret = -35;
                            shouldContinue = false;
                        }
                        break;
                    case 2:
                        if (!isDuelSim) {
                            ret = -35;
                            shouldContinue = false;
                        }
                        break;
                    default:
                        ret = -35;
                        shouldContinue = false;
                        break;
                }
            }

            if (shouldContinue) {
                // Sub-plugins (parentId of 1 or more) skip the location and validity-time checks.
                if (parentId < 1) {
                    if (!checkLocation(piInfo)) {
                        ret = -33;
                        // A location failure is the only failure that sets compatResult to -1; the
                        // other failures leave the default -999.
                        finalResult.compatResult = -1;
                        shouldContinue = false;
                    }

                    if (shouldContinue && !checkValidTime(piInfo)) {
                        ret = -34;
                        shouldContinue = false;
                    }
                }
            }

            if (shouldContinue) {
                if (parentId < 1) {
                    // Seeds md5 from the installed record so checkPluginSignature can take its MD5
                    // fast path for an unchanged file; with no record, md5 is null and the
                    // certificate check runs.
                    piInfo.md5 = oldPluginInfo != null ? oldPluginInfo.md5 : null;
                    if (!allowInDependency) {
                        // The package is parsed through PackageParserCompat with default display
                        // metrics and flags 0; a null package yields -30.
                        PackageParser packageParser = (PackageParser) PackageParserCompat.newParser(srcPiFile);

                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        displayMetrics.setToDefaults();
                        PackageParser.Package packageObj = (PackageParser.Package) PackageParserCompat
                                .parsePackage(packageParser, piFile, srcPiFile, displayMetrics, 0);
                        if (packageObj == null) {
                            ret = -30;
                            shouldContinue = false;
                        }

                        if (shouldContinue) {

                            piInfo.md5 = oldPluginInfo != null ? oldPluginInfo.md5 : null;
                            int signCheckRet = checkPluginSignature(
                                    srcPiFile, packageParser, packageObj, piInfo);
                            // Only -1 rejects the plugin; 1 (MD5 match) and 2 (signature accepted)
                            // both pass.
                            if (signCheckRet == -1) {
                                ret = -38;
                                shouldContinue = false;
                            }
                        }
                    }
                }

                if (shouldContinue) {

                    finalResult.piInfo = new IPiInfo(piInfo, false, 1, parentId);
                    // Every passing entry, main or sub, records the same archive path.
                    finalResult.piInfo.path = srcPiFile;
                    finalResult.compatResult = 1;
                }
            }
        }

        PerfLog.i("PiFileParser", "parsePi() end, pi: " + piInfo.id + ", ret: " + ret);
        return ret;
    }

    /**
     * Returns the main id followed by sub-plugin ids in descriptor order, for example [10, 11, 12]
     * for main 10 with subs 11 and 12; returns null for a null or missing file or an unreadable
     * descriptor.
     */
    public static ArrayList<Integer> getPiIdsFromFile(File jarfile) {
        if (jarfile == null || !jarfile.exists()) {
            return null;
        }

        PiDescriptor piInfo = new PiDescriptor();
        PiDependency.ParseStatus status = new PiDependency.ParseStatus();
        piInfo = PiDependency.parse(jarfile.getAbsolutePath(), status);
        if (piInfo == null) {
            return null;
        }

        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(piInfo.id);
        boolean hasDependency = false;
        if (piInfo.subPis != null && piInfo.subPis.size() > 0) {
            hasDependency = true;
        }

        if (hasDependency) {
            for (PiDescriptor dependency : piInfo.subPis) {
                ids.add(dependency.id);
            }
        }

        return ids;
    }

    /**
     * For a successful result, the info and compat entries are replaced only when no entry exists
     * or the stored version is strictly lower: a stored version 5 against a new version 5 keeps
     * the first and leaves compat unchanged. For a failed result only compat is written, unless
     * both an info and a compat entry already exist for that id, so a later failure does not
     * override an earlier success.
     */
    static void recordParseResult(ParseResult result, SparseArray<IPiInfo> infoList,
            SparseArray<Integer> compatList) {

        IPiInfo parseInfo = result.piInfo;
        if (parseInfo != null) {
            IPiInfo preParseInfo = infoList.get(result.piId);
            if (preParseInfo != null && preParseInfo.version >= parseInfo.version) {
                PerfLog.e("PiFileParser", "doParsePiFile(), parse pi["
                        + result.piId + "] failed, newer exists", (Throwable) null);
            } else {
                infoList.put(result.piId, parseInfo);
                compatList.put(result.piId, result.compatResult);
                PerfLog.i("PiFileParser", "doParsePiFile(), covertParseRetInfo, pi["
                        + result.piId + "] compatlity: " + result.compatResult);
            }

        } else {
            if ((infoList.get(result.piId) != null) && compatList.indexOfKey(result.piId) >= 0){
                PerfLog.e("PiFileParser", "doParsePiFile(), parse pi["
                        + result.piId + "] failed, another exists", (Throwable) null);
            } else {

                compatList.put(result.piId, result.compatResult);
                PerfLog.i("PiFileParser", "doParsePiFile(),covertParseRetInfo, pi["
                        + result.piId + "] compatlity: " + result.compatResult);
            }
        }
    }

    static ArrayList<Dependence> getAppList() {

        initMeriAppCache();

        return appList;
    }

    static MeriAppBase getMeriAppBase() {

        initMeriAppCache();

        return meriAppBase;
    }

    /**
     * Not synchronized; the load repeats until appCacheLoaded becomes true. appList is copied once
     * from the config's dependencies, and meriAppBase is adopted only when its buildNo and version
     * both equal the config's. A null config is reported and leaves the flag false, so the load is
     * retried on the next call.
     */
    static void initMeriAppCache() {
        if (!appCacheLoaded) {
            try {
                PiDependency.MeriApp meriAppGen = PluginRegistry.createDefaultConfig();

                if (meriAppGen != null) {
                    if (appList == null) {
                        appList = new ArrayList<Dependence>();
                        appList.addAll(meriAppGen.dependencies);
                    }

                    if (meriAppBase == null) {
                        MeriAppBase base = PiDependency.loadMeriAppBase(BaseHelper.getContext());
                        if (base != null && base.buildNo == meriAppGen.buildNo &&
                                base.version == meriAppGen.version) {
                            meriAppBase = base;
                        }
                    }

                    appCacheLoaded = true;
                } else {
                    BaseHelper.reportThrowable(new RuntimeException("MeriAppGen.getMeriAppBase() is null"));
                }
            } catch (Throwable e) {
                appCacheLoaded = false;
            }
        }
    }

    /**
     * compatMode 0 checks the descriptor's own compatList; every other mode uses the three-tier
     * extended check.
     */
    static boolean checkLocation(PiDescriptor piInfo) {

        boolean isCompatible = false;
        if (piInfo.compatMode == 0) {
            isCompatible = checkLocationInList(piInfo);
        } else {
            isCompatible = checkLocationExtended(piInfo);
        }

        return isCompatible;
    }

    /**
     * Takes the values from getMcc and getLac and accepts the plugin when any compatList entry has
     * id equal to the first and an inclusive minVersion..maxVersion range holding the second. For
     * example, an entry with id 7 and range 10..20 matches 7 and 15 but not 7 and 21; an empty
     * list gives false.
     */
    static boolean checkLocationInList(PiDescriptor piInfo) {
        int aPMCC = TempRootTask.getInstance().getMcc();
        int aPLAC = TempRootTask.getInstance().getLac();

        boolean isCompatible = false;
        for (Dependence info : piInfo.compatList) {
            if (info.id != aPMCC) {
                continue;
            }

            if (aPLAC < info.minVersion || aPLAC > info.maxVersion) {
                continue;
            }

            isCompatible = true;
            break;
        }

        return isCompatible;
    }

    /**
     * Accepts on the first tier that matches: an exact match of the two device values with
     * compatId and compatVersion; then a dependency entry with id equal to compatId and a range
     * holding compatVersion; then a meriAppBase entry matching id, subVersion, compatId and
     * compatVersion all at once.
     */
    static boolean checkLocationExtended(PiDescriptor piInfo) {
        int aPMCC = TempRootTask.getInstance().getMcc();
        int aPLAC = TempRootTask.getInstance().getLac();

        boolean isCompatible = false;
        if (aPMCC == piInfo.compatId && aPLAC == piInfo.compatVersion) {
            isCompatible = true;
        } else {
            // This local variable hides the static field; getAppList may load it first, and a null
            // or empty list skips this tier.
            ArrayList<Dependence> appList = getAppList();
            if (appList != null && appList.size() > 0) {
                for(Dependence info : appList) {
                    if (piInfo.compatId == info.id && piInfo.compatVersion >= info.minVersion &&
                            piInfo.compatVersion <= info.maxVersion) {
                        isCompatible = true;
                        break;
                    }
                }
            }

            if (!isCompatible) {
                MeriAppBase meriAppBase = getMeriAppBase();
                if (meriAppBase != null && meriAppBase.appInfos != null &&
                        meriAppBase.appInfos.size() > 0) {
                    for (MeriAppInfo meriAppInfo : meriAppBase.appInfos) {
                        if (meriAppInfo.id != piInfo.id || meriAppInfo.subVersion !=
                                piInfo.subVersion) {
                            continue;
                        }

                        if (meriAppInfo.compatId != piInfo.compatId
                                || meriAppInfo.compatVersion != piInfo.compatVersion) {
                            continue;
                        }

                        isCompatible = true;
                        break;
                    }
                }
            }
        }
        return isCompatible;
    }

    /**
     * validType 1 requires validStart <= now <= validEnd in epoch milliseconds, both ends
     * inclusive; with start 1000, end 2000 and now 2500 it is invalid. Every other validType is
     * valid.
     */
    static boolean checkValidTime(PiDescriptor info) {

        long now = System.currentTimeMillis();

        boolean isValid = true;
        switch (info.validType) {
            case 1:
                isValid = false;
                if (info.validStart <= now && info.validEnd >= now) {
                    isValid = true;
                }

                break;
            default:
                break;
        }

        return isValid;
    }

    /**
     * For each new entry, an existing entry with the same id absorbs it through merge() and stays
     * in the map, so holders of the old object see the update; otherwise the new object is
     * inserted. New entries must be non-null because info.id is read directly. Returns 0 on every
     * path.
     */
    static int mergePiInfos(SparseArray<IPiInfo> oldInfos, SparseArray<IPiInfo> newInfos) {

        for (int i = 0; i < newInfos.size(); i++) {
            IPiInfo info = newInfos.valueAt(i);

            IPiInfo oldInfo = oldInfos.get(info.id);
            if (oldInfo != null) {
                oldInfo.merge(info);
                info = oldInfo;
            }

            oldInfos.put(info.id, info);
        }

        return 0;
    }

    /**
     * Applies stages in order, where a later stage can override an earlier one: a remote or global
     * state assignment, AdaptManager feature gating, compat -1 handling, the missing-file check on
     * scans, loadFlag clearing, and the 141/269 rule. Returns -46 only when the remote request
     * gave no states; the stages after it still run.
     */
    static int applyPiStates(SparseArray<IPiInfo> infoList, SparseArray<Integer> compatList,
            boolean notRequestPiState, boolean isFromScan) {

        int ret = 0;
        boolean isCtlEnabled = PluginRouteConfig.isCtlEnabled();
        if (notRequestPiState || isCtlEnabled) {
            // When this returns true, every entry is set to state 2 with resState 2 and resVersion
            // 0, and no request is sent.
            if (pelmelix.common.m.acF()) {
                for (int i = 0; i < infoList.size(); i++) {
                    IPiInfo pi = infoList.valueAt(i);
                    if (pi != null) {
                        pi.resState = 2;
                        pi.resVersion = 0;
                        pi.state = 2;
                    }
                }
            } else {
                PluginRequestSender sender = (PluginRequestSender) ServiceCache.getBaseService(24);
                // Requests plugin states from the sender; a non-empty reply turns the control flag
                // off, so later calls with notRequestPiState false skip this whole block.
                PiStateList selectRequester = sender.selectPlugins();
                if (selectRequester != null && selectRequester.states != null &&
                        selectRequester.states.size() != 0) {
                    PluginRouteConfig.setCtlEnabled(false);
                    for (TypedIdMessage state : selectRequester.states) {
                        IPiInfo piInfo = infoList.get(state.id);
                        if (piInfo != null) {

                            // When the env "build" value is 1019 or more and the entry has
                            // keepLocalState, the remote state is ignored; otherwise type 1 gives
                            // state 2 and any other type gives state 1.
                            if (!(PELMELIXContext.getIntFromEnvMap("build") >= 1019 &&
                                    piInfo.keepLocalState)) {
                                if (state.type == 1) {

                                    piInfo.state = 2;
                                } else {

                                    piInfo.state = 1;
                                }
                            }
                        }
                    }
                } else {
                    ret = -46;
                }
            }

            AdaptManager serviceController = AdaptManager.getInstance();
            if (serviceController != null) {
                for (int i = 0; i < infoList.size(); i++) {
                    IPiInfo info = infoList.valueAt(i);
                    // Runs after the remote assignment, so AdaptManager can still lower a state-2
                    // entry to 1 when its feature is not enabled.
                    if (info.state == 2 &&
                            !serviceController.isFeatureEnabled(info.id)) {
                        info.state = 1;
                    }
                }
            }
        }

        if (compatList != null) {
            for (int i = 0; i < compatList.size(); i++) {
                int id = compatList.keyAt(i);
                int compatlity = compatList.valueAt(i);
                // Only compat -1, which parsePi2 sets on a location failure, acts here: an entry
                // in state 2 or 3 with that compat value becomes state 1, while other states and
                // missing entries are left unchanged.
                if (compatlity == -1) {
                    IPiInfo info = infoList.get(id);
                    if (info == null || !(info.state == 2 ||
                            info.state == 3)) {
                        continue;
                    }

                    info.state = 1;
                }
            }
        }

        if (isFromScan) {

            for (int i = 0; i < infoList.size(); i++) {
                IPiInfo info = infoList.valueAt(i);
                // Built-in entries are exempt; for the rest, a null, empty or missing path moves
                // state 2 to state 1.
                if (!info.builtIn && info.state == 2) {
                    boolean isDisabled = true;
                    if (info.path != null && info.path.length() > 0) {
                        File file = new File(info.path);
                        if (file != null && file.exists()) {
                            isDisabled = false;
                        }
                    }

                    if (isDisabled) {
                        info.state = 1;
                    }
                }

            }
        }

        for (int i = 0; i < infoList.size(); i++) {
            IPiInfo info = infoList.valueAt(i);
            // Every entry that is not in state 2 after the stages above has loadFlag cleared.
            if (info.state != 2) {

                info.loadFlag = 0;
            }
        }

        // plugin 269 is disabled while plugin 141 is enabled
        IPiInfo armsInfo = infoList.get(141);
        if (armsInfo != null && armsInfo.state == 2) {
            IPiInfo uvArmsInfo = infoList.get(269);
            if (uvArmsInfo != null && uvArmsInfo.state == 2) {

                uvArmsInfo.state = 1;
            }
        }
        return ret;
    }

    // type bit 1 extracts native libraries, bit 2 extracts plugin icons
    static void extractPiArchive(int piId, String srcFile, int type) {

        // A null srcFile or a missing file returns at once. All entries are walked in a single
        // pass over the zip stream, and any exception ends the walk silently, so extraction can
        // stop partway through.
        if (srcFile == null) {
            return;
        }

        ZipInputStream zis = null;
        Pattern pattern = null;

        try {
            Context context = BaseHelper.getContext();

            String pluginFileDir = context.getDir("p_lib", Context.MODE_PRIVATE).getAbsolutePath();
            String iconDir = context.getDir("p_icon", Context.MODE_PRIVATE).getAbsolutePath();
            // Entries whose name ends with "/i.png" are saved under the piId passed in.
            String iconName = File.separator + "i.png";

            File file = new File(srcFile);
            if (file == null || !file.exists()) {
                return;
            }

            zis = new ZipInputStream(new FileInputStream(file));
            if ((type & 2) != 0) {
                // The pattern is compiled only when bit 2 is set, and it is used only inside the
                // bit-2 branch.
                pattern = Pattern.compile("i_[0-9]+\\.png$");
            }

            ZipEntry zipEnt;
            while ((zipEnt = zis.getNextEntry()) != null) {
                if (zipEnt.isDirectory()) {
                    continue;
                }

                String name = zipEnt.getName();
                if ((type & 1) != 0) {

                    if (name.startsWith(GalleryManager.LIB_PREFIX)) {
                        // Keeps only the last path segment, so a prefixed entry "a/b/libx.so" is
                        // written flat as p_lib/libx.so, replacing any earlier file of that name.
                        String dirName = name.substring(name.lastIndexOf(File.separator) + 1);
                        File ef = new File(pluginFileDir + File.separator + dirName);
                        if (ef.exists()) {
                            ef.delete();
                        }
                        OutputStream os = new FileOutputStream(ef);
                        try {
                            int z;
                            byte[] arrayOfByte = new byte[65536];
                            // Reading the zip stream returns bytes of the current entry only,
                            // ending at that entry's boundary.
                            while ((z = zis.read(arrayOfByte)) > 0) {
                                os.write(arrayOfByte, 0, z);
                            }
                        } catch (Exception e) {
                        } finally {
                            try {
                                os.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                if ((type & 2) != 0) {

                    int id = piId;
                    boolean valid = false;
                    // Other entries must end with "i_<digits>.png"; anything else skips to the
                    // next entry.
                    if (name.endsWith(iconName)) {
                        valid = true;
                    } else {
                        Matcher matcher = pattern.matcher(name);
                        if (!matcher.find()) {
                            continue;
                        }

                        // The id comes from three characters after the last '/' up to ".png":
                        // "res/i_123.png" has '/' at 3, so substring(6, 9) is "123". With no '/',
                        // the index is -1 and "i_123.png" gives substring(2, 5), which is also
                        // "123".
                        int startIndex = name.lastIndexOf("/");
                        if (startIndex < name.length() - 4) {
                            String iconId = name.substring(startIndex + 3, name.length() - 4);
                            try {
                                // A parse failure keeps id equal to piId.
                                id = Integer.parseInt(iconId);
                            } catch (Exception e) {
                            }
                        }

                        valid = true;
                    }

                    if (!valid) {
                        continue;
                    }

                    // Output is p_icon/i_<id>.png, and any existing file of that name is deleted
                    // first.
                    File iconFile = new File(iconDir + File.separator + "i_" + id + ".png");
                    if (iconFile.exists()) {
                        iconFile.delete();
                    }

                    OutputStream iconOs = new FileOutputStream(iconFile);
                    try {
                        int z;
                        byte[] arrayOfByte = new byte[65536];
                        while ((z = zis.read(arrayOfByte)) > 0) {
                            iconOs.write(arrayOfByte, 0, z);
                        }
                    } catch (IOException e) {
                    } finally {
                        try {
                            iconOs.close();
                        } catch (IOException e1) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {

            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Looks up a drawable named "i_<piId>" in the app's own resources; when found, it is decoded
     * and written as a quality-100 PNG to p_icon/i_<piId>.png. When the resource is missing
     * nothing is written, and all errors are ignored.
     */
    public static void exportIconResource(int piId) {

        Context context = QQSecureApplication.getContext();
        String iconDir = context.getDir("p_icon", Context.MODE_PRIVATE).getAbsolutePath();
        File file = new File(iconDir);

        if (file != null && !file.exists()) {
            file.mkdir();
        }

        FileOutputStream os = null;
        try {

            Resources r = context.getResources();
            Bitmap bitmap = null;
            String iconRes = "i_" + piId;
            int resId = r.getIdentifier(iconRes, "drawable", context.getPackageName());

            if (resId > 0) {
                String nmFile = iconDir + File.separator + iconRes + ".png";
                os = new FileOutputStream(nmFile);
                bitmap = BitmapFactory.decodeResource(r, resId);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
            }

            if (os == null) {
                return;
            }
        } catch (Exception e) {
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    /**
     * Copies the file into p_raw_cache under its own name. Returns 0 whenever the source exists,
     * whatever the copy result, and -26 for a null or missing path.
     */
    public static int cachePiFile(String piFile) {
        int ret = -26;
        if (piFile != null) {
            File file = new File(piFile);
            if (file != null && file.exists()) {
                Context context = BaseHelper.getContext();
                String cachePath = context.getDir("p_raw_cache", Context.MODE_PRIVATE).
                        getAbsolutePath() + piFile.substring(piFile.lastIndexOf(File.separator));
                ImageSaver.copyFile(file, new File(cachePath));
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Order matters: cached archives are copied into p_raw first, then the pending-id file is
     * removed.
     */
    public static void flushPiCache() {

        moveCacheToRaw();
        deletePendingFile();
    }

    /**
     * Copies each file in p_raw_cache into p_raw under the same name, one level only; a missing
     * cache directory does nothing.
     */
    static void moveCacheToRaw() {
        Context context = BaseHelper.getContext();
        String cacheDirPath = context.getDir("p_raw_cache", Context.MODE_PRIVATE).getAbsolutePath();
        String rawDirPath = context.getDir("p_raw", Context.MODE_PRIVATE).getAbsolutePath();

        File cacheDir = new File(cacheDirPath);
        if (cacheDir.exists()) {
            File[] cachePiFiles = cacheDir.listFiles();
            if (cachePiFiles != null) {
                for (File cachePiFile : cachePiFiles) {
                    File destFile = new File(rawDirPath + File.separator + cachePiFile.getName());
                    ImageSaver.copyFile(cachePiFile, destFile);
                }
            }
        }
    }

    /**
     * Read-modify-write of the pending set with no locking; an unreadable or malformed file starts
     * a fresh set, and an id already present is not duplicated.
     */
    public static void addPendingPi(int piId) {

        HashSet<Integer> idSet = readPendingSet();
        if (idSet == null) {
            idSet = new HashSet<Integer>();
        }

        idSet.add(piId);

        writePendingSet(idSet);
    }

    static void deletePendingFile() {

        try {
            Context context = BaseHelper.getContext();
            String pendingFilePath = context.getFilesDir().toString() + File.separator +
                    "rbuptpi.dat";
            File file = new File(pendingFilePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns false when the pending file is missing or holds a token that is not a number.
     */
    public static boolean isPendingPi(int piId) {

        HashSet<Integer> idSet = readPendingSet();
        if (idSet == null) {
            return false;
        }

        boolean ret = idSet.contains(piId);

        return ret;
    }

    /**
     * The file holds ids joined by ':' in UTF-8, so "3:17:42" gives {3, 17, 42}. A missing file
     * returns null, an empty file returns an empty set, and any non-numeric token makes the whole
     * result null. The buffer is sized from available() and filled by a single read.
     */
    static HashSet<Integer> readPendingSet() {

        HashSet<Integer> idSet = null;

        FileInputStream fis = null;
        String pendingList = null;
        try {
            Context context = BaseHelper.getContext();
            String pendingFilePath = context.getFilesDir().toString() + File.separator +
                    "rbuptpi.dat";
            fis = new FileInputStream(pendingFilePath);

            byte[] inBuf = new byte[fis.available()];
            fis.read(inBuf);
            pendingList = EncodingUtils.getString(inBuf, "UTF-8");

            fis.close();
            fis = null;
        } catch(Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch(Exception e) {
                }
            }
        }

        try {
            if (pendingList != null && pendingList.length() >= 0) {
                idSet = new HashSet<Integer>();
                // Empty tokens are skipped, so "::5" gives {5}.
                String[] idArray = pendingList.split(":");
                if (idArray != null) {
                    for (String idStr : idArray) {
                        if (idStr == null || idStr.length() <= 0) {
                            continue;
                        }

                        idSet.add(Integer.valueOf(idStr));
                    }
                }
            }
        } catch(Exception e) {
            idSet = null;
        }

        return idSet;
    }

    /**
     * A null or empty set writes nothing and leaves the old file in place; clearing is done only
     * by deletePendingFile. Otherwise the file is replaced with ids joined by ':' in the set's
     * iteration order, for example {3, 17} as "3:17" or "17:3".
     */
    static void writePendingSet(HashSet<Integer> idSet) {

        if (idSet == null || idSet.size() <= 0) {
            return;
        }

        FileOutputStream fos = null;
        try {
            Context context = BaseHelper.getContext();
            String pendingFilePath = context.getFilesDir().toString() + File.separator +
                    "rbuptpi.dat";
            File file = new File(pendingFilePath);
            if (file.exists()) {
                file.delete();
            }

            fos = new FileOutputStream(pendingFilePath);
            String pendingList = null;
            Iterator<Integer> iterator = idSet.iterator();
            while (iterator.hasNext()) {
                Integer id = iterator.next();
                pendingList = pendingList == null ? "" + id : pendingList + ":" + id;
            }
            if (pendingList == null) {
                return;
            }

            fos.write(pendingList.getBytes("UTF-8"));
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch(Exception e) {
                }
            }
        }
    }

    /**
     * Copies only the ".jar" entries of an asset folder into targetFolder and returns the
     * destination paths that were copied. Returns null for empty arguments or when the
     * single-level mkdir fails; on an exception it reports the error and returns the paths
     * gathered so far. With cover false, existing targets are neither copied nor listed.
     */
    public static ArrayList<String> copyAssetPiFiles(String srcFolder, String targetFolder,
            boolean cover) {

        if (srcFolder == null || srcFolder.length() <= 0 || targetFolder == null
                || targetFolder.length() <= 0) {
            return null;
        }

        ArrayList<String> destPiList = null;
        try {
            File folderFile = new File(targetFolder);
            if (!folderFile.exists()) {
                if (!folderFile.mkdir()) {
                    return null;
                }
            }

            destPiList = new ArrayList<String>();
            String pi_names[] = BaseHelper.getContext().getAssets().list(srcFolder);
            for (int i = 0; i < pi_names.length; i++) {
                if (pi_names[i].endsWith(".jar") == false)
                    continue;

                String src_file = srcFolder + File.separator + pi_names[i];
                String dest_file = targetFolder + File.separator + pi_names[i];
                if (copyAssetFile(src_file, dest_file, cover)) {
                    destPiList.add(dest_file);
                }
            }
        } catch (Exception e) {
            String errInfo = "copyAllAssetsPiFile, err: " + e.getMessage();
            BaseHelper.reportThrowable(new RuntimeException(errInfo));
        }

        return destPiList;
    }

    /**
     * When the target exists, flag true deletes it and false returns false at once. Returns true
     * only after the whole asset stream is copied; both streams are closed in every case.
     */
    public static boolean copyAssetFile(String srcFile, String destFile, boolean flag) {

        if (srcFile == null || destFile == null) {
            return false;
        }

        boolean result = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            File df = new File(destFile);
            if (df.exists()) {
                if (flag) {
                    df.delete();
                } else {
                    return false;
                }
            }

            is = BaseHelper.getContext().getAssets().open(srcFile);
            os = new FileOutputStream(df);

            int z = 0;
            byte[] arrayOfByte = new byte[65536];
            while ((z = is.read(arrayOfByte)) > 0) {
                os.write(arrayOfByte, 0, z);
            }
            result = true;
        } catch(Exception e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch(Exception e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch(Exception e) {
                }
            }
        }

        return result;
    }

    /**
     * Takes the last segment of the stored path and removes every ".jar" from it, then deletes
     * each top-level file in p_raw, p_dex, p_raw_cache, p_com and p_nco whose name contains that
     * text. A path ".../abc.jar" gives "abc", which matches "abc.jar", "abc.dex" and any other
     * name containing "abc". All errors are ignored.
     */
    public static void deletePiFiles(int piId) {

        try {
            IPiInfo info = pluginDao.getPiInfo(piId);
            if (info == null || info.path == null) {
                return;
            }

            int index = info.path.lastIndexOf("/");
            String srcFileName = null;
            if (index < 0) {
                srcFileName = info.path;
            } else {
                srcFileName = info.path.substring(index + 1);
            }

            srcFileName = srcFileName.replace(".jar", "");
            ArrayList<String> pi2DeleteDirs = new ArrayList<String>();

            String piRawDir = BaseHelper.getContext().getDir("p_raw", Context.MODE_PRIVATE).getAbsolutePath();
            if (piRawDir != null) {
                pi2DeleteDirs.add(piRawDir);
            }

            String piDexDir = BaseHelper.getContext().getDir("p_dex", Context.MODE_PRIVATE).getAbsolutePath();
            if (piDexDir != null) {
                pi2DeleteDirs.add(piDexDir);
            }

            String piCacheDir = BaseHelper.getContext().getDir("p_raw_cache", Context.MODE_PRIVATE).
                    getAbsolutePath();
            if (piCacheDir != null) {
                pi2DeleteDirs.add(piCacheDir);
            }

            String piComDir = BaseHelper.getContext().getDir("p_com", Context.MODE_PRIVATE).getAbsolutePath();
            if (piComDir != null) {
                pi2DeleteDirs.add(piComDir);
            }

            String piNcoDir = BaseHelper.getContext().getDir("p_nco", Context.MODE_PRIVATE).getAbsolutePath();
            if (piNcoDir != null) {
                pi2DeleteDirs.add(piNcoDir);
            }

            File pluginNativeFolder;
            File[] nativeLibFiles;
            for (String piDir : pi2DeleteDirs) {
                pluginNativeFolder = new File(piDir);
                if (pluginNativeFolder.exists()) {
                    nativeLibFiles = pluginNativeFolder.listFiles();
                    if (nativeLibFiles != null && nativeLibFiles.length > 0) {
                        for (int i = 0; i < nativeLibFiles.length; i++) {
                            File pluginNativeLibFile = nativeLibFiles[i];
                            if (pluginNativeLibFile.getName().contains(srcFileName)) {
                                if (pluginNativeLibFile.exists()) {
                                    pluginNativeLibFile.delete();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies every asset jar under assetPath into the private directory "t_<assetPath>", trying
     * once more if nothing was copied, then reads each jar's ids and records the path of a jar
     * holding piId. errorCode is 0 on success; -119 (no jars) becomes -120 under 50 MiB of free
     * storage or -131 under 100 MiB of free heap; -121 (no match) becomes -132 or -133 on the same
     * conditions.
     */
    public static PiLoadResult findPiInAssets(int piId, String assetPath) {

        PiLoadResult retInfo = new PiLoadResult();
        retInfo.errorCode = 0;

        String tmpPiPath = BaseHelper.getContext().getDir("t_" + assetPath, Context.MODE_PRIVATE)
                .getAbsolutePath();

        ArrayList<String> srcFileList = copyAssetPiFiles(assetPath, tmpPiPath, true);
        if (srcFileList == null || srcFileList.size() <= 0) {
            srcFileList = copyAssetPiFiles(assetPath, tmpPiPath, true);
        }

        if (srcFileList != null && srcFileList.size() > 0) {
            for (String piJarPath : srcFileList) {
                File piJarFile = new File(piJarPath);
                ArrayList<Integer> piList = getPiIdsFromFile(piJarFile);
                // The second read happens when the first returned null.
                if (piList == null || piList.size() < 0) {
                    piList = getPiIdsFromFile(piJarFile);
                }

                if (piList == null || piList.size() <= 0) {
                    continue;
                }

                for (Integer curPiId : piList) {
                    if (curPiId.intValue() == piId) {
                        retInfo.mPath = piJarPath;
                        // The break leaves only the inner loop, so later jars are still scanned
                        // and a later match overwrites mPath.
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(retInfo.mPath)) {
                retInfo.errorCode = -121;
                try {
                    DeviceInfo4.SpaceInfo freeInfo = new DeviceInfo4.SpaceInfo();
                    DeviceInfo4.fillSpaceInfo(freeInfo);
                    // 50 * 1024 * 1024 = 52,428,800 bytes of storage; Runtime.freeMemory is the
                    // unused part of the current heap, compared with 104,857,600 bytes.
                    if (freeInfo != null && freeInfo.freeBytes < 50 * 1024 * 1024) {
                        retInfo.errorCode = -132;
                    } else if (Runtime.getRuntime().freeMemory() < 100 * 1024 * 1024) {
                        retInfo.errorCode = -133;
                    }
                } catch (Throwable throwable) {
                }
            }
        } else {
            retInfo.errorCode = -119;
            try {
                DeviceInfo4.SpaceInfo freeInfo = new DeviceInfo4.SpaceInfo();
                DeviceInfo4.fillSpaceInfo(freeInfo);
                if (freeInfo != null && freeInfo.freeBytes < 50 * 1024 * 1024) {
                    retInfo.errorCode = -120;
                } else if (Runtime.getRuntime().freeMemory() < 100 * 1024 * 1024) {
                    retInfo.errorCode = -131;
                }
            } catch (Throwable ignored) {
            }
        }

        return retInfo;
    }

    /**
     * Returns the descriptor's piType, or -1 for a null path or a failed parse; status receives
     * the parser's error details.
     */
    public static int getPiType(String apkPath, PiDependency.ParseStatus status) {
        int pitype = -1;
        if (apkPath != null) {
            PiDescriptor piInfo = new PiDescriptor();
            piInfo = PiDependency.parse(apkPath, status);
            if (piInfo != null) {
                pitype = piInfo.piType;
            }
        }
        return pitype;
    }

    /**
     * mPath stays null unless a matching jar was found; errorCode 0 means success.
     */
    public static class PiLoadResult {
        public String mPath = null;
        public int errorCode = 0;
    }

    /**
     * Outcome of checking one plugin: piInfo is set only on success, subResults only on a main
     * result with passing sub-plugins, and piId always.
     */
    static class ParseResult {
        public IPiInfo piInfo;
        public ArrayList<ParseResult> subResults;
        public int piId;
        /**
         * -999 stays for failures other than location; that value is still written into the compat
         * map and persisted.
         */
        public int compatResult = -999;
    }

}
