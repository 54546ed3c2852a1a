/*
 * Keeps scan results per app in memory and persists them, encrypted, to a private file across
 * runs. On first use the singleton loads the file, then compares the stored version and cache id
 * with those in the installed config and drops every entry on a mismatch. Entries live in a Bundle
 * keyed by package name followed by size, and lookups return a copy carrying the caller's digest
 * and scan type. Puts only mark the cache dirty; nothing reaches disk until flush is called.
 */
package pelmelix.fg.module.qscanner;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import app.resources.ScanCacheInfo;

import pelmelix.common.PELMELIXContext;
import pelmelix.common.internal.utils.AssetInstaller;
import pelmelix.common.module.qscanner.QScanResultEntity;
import pelmelix.common.module.update.UpdateConfig;
import pelmelix.common.tcc.TccCryptor;

final class QScanCache {
	/**
	 * Written as the file's first string. A file whose first string differs is ignored as a whole.
	 */
	private final String mCacheKey = "cache_6.1_01";

	private Context mContext;

	private int mVersion;

	private int mCacheId;

	private Bundle mBundle;

	/**
	 * Set by any put or by a failed lookup. saveCache writes nothing while it is false.
	 */
	private boolean mDirty = false;

	private static QScanCache sInstance;

	private QScanCache() {
		mContext = PELMELIXContext.getApplicaionContext();
		// Loading must come first so that refreshVersion can compare the stored version and cache
		// id with the config's. refreshVersion also supplies an empty Bundle when loading left
		// none.
		loadCache();
		refreshVersion();
	}

	public static synchronized QScanCache getInstance() {
		if (sInstance == null) {
			sInstance = new QScanCache();
		}
		return sInstance;
	}

	public static synchronized void flush() {
		if (sInstance != null) {
			sInstance.saveCache();
		}
	}

	private void refreshVersion() {
		String configPath = AssetInstaller.getPath(mContext, UpdateConfig.CONFIG_KEY,
				null);
		ScanCacheInfo cacheInfo = AmScannerV2.readCacheInfo(mContext, configPath);
		if (cacheInfo != null
				&& (cacheInfo.getCacheId() != mCacheId || cacheInfo.getVersion() != mVersion)) {
			mVersion = cacheInfo.getVersion();
			mCacheId = cacheInfo.getCacheId();
			mBundle = new Bundle();
		}
		if (mBundle == null) {
			mBundle = new Bundle();
		}
	}

	private void loadCache() {
		FileInputStream in = null;
		ByteArrayOutputStream baos = null;
		Parcel parcel = null;

		try {
			in = mContext.openFileInput("qscan.cache");
			baos = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int read = -1;

			while ((read = in.read(buffer)) != -1) {
				baos.write(buffer, 0, read);
			}

			// After decryption the data is a Parcel of key string, version int, cache id int and
			// Bundle, in the same order saveCache writes them.
			byte[] data = TccCryptor.decrypt(baos.toByteArray(), null);
			parcel = Parcel.obtain();
			parcel.unmarshall(data, 0, data.length);
			parcel.setDataPosition(0);

			String key = parcel.readString();
			if (!mCacheKey.equals(key)) {
				// Returning here still runs the finally block, and it leaves mBundle null for
				// refreshVersion to replace.
				return;
			}

			mVersion = parcel.readInt();
			mCacheId = parcel.readInt();
			mBundle = parcel.readBundle(mContext.getClassLoader());
		} catch (Throwable e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (parcel != null) {
				parcel.recycle();
			}
		}
	}

	private synchronized void saveCache() {
		if (!mDirty) {
			return;
		}

		FileOutputStream out = null;
		Parcel parcel = null;

		try {
			out = mContext.openFileOutput("qscan.cache", 0);

			parcel = Parcel.obtain();
			parcel.writeString(mCacheKey);
			parcel.writeInt(mVersion);
			parcel.writeInt(mCacheId);
			parcel.writeBundle(mBundle);

			out.write(TccCryptor.encrypt(parcel.marshall(), null));
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (parcel != null) {
				parcel.recycle();
			}
		}
	}

	public synchronized QScanResultEntity getCachedEntity(String packageName,
			String digest, long size, int scanType) {
		QScanResultEntity result = null;

		if (packageName != null) {
			try {
				// The key is the package name with the size appended: package a.b with size 1024
				// gives a.b1024, the same string putEntity builds from an int size.
				result = (QScanResultEntity) mBundle.getParcelable(packageName
						+ size);
				result = copyEntity(digest, scanType, result);
			} catch (Throwable e) {
				mDirty = true;
				mBundle = new Bundle();
			}
		}

		return result;
	}

	public synchronized void putEntity(QScanAppInfo appInfo, QScanResultEntity entity) {
		if (appInfo == null || entity == null) {
			return;
		}

		try {
			mDirty = true;
			mBundle.putParcelable(appInfo.packageName + appInfo.size, entity);
		} catch (Throwable e) {
			mBundle = new Bundle();
		}
	}

	public synchronized void putEntityByKey(String key, int size, QScanResultEntity entity) {
		if (key == null || entity == null) {
			return;
		}

		try {
			mDirty = true;
			mBundle.putParcelable(key + size, entity);
		} catch (Throwable e) {
			mBundle = new Bundle();
		}
	}
	
	/**
	 * Returns null if digest or entity is null. Otherwise it builds a new entity whose digest and
	 * scanType come from the caller and whose other fields are assigned from the cached one, so
	 * reference-typed fields are shared, not duplicated.
	 */
	private QScanResultEntity copyEntity(String digest, int scanType,
			QScanResultEntity entity) {
		QScanResultEntity result = null;

		if (digest != null && entity != null) {
			result = new QScanResultEntity();
			result.packageName = entity.packageName;
			result.appName = entity.appName;
			result.version = entity.version;
			result.versionCode = entity.versionCode;
			result.digest = digest;
			result.scanType = scanType;
			result.md5 = entity.md5;
			result.filePath = entity.filePath;
			result.size = entity.size;
			result.fileHash = entity.fileHash;
			result.behaviorList = entity.behaviorList;
			result.name = entity.name;
			result.type = entity.type;
			result.riskLevel = entity.riskLevel;
			result.flag = entity.flag;
			result.name = entity.name;
			result.label = entity.name;
			result.description = entity.description;
			result.url = entity.url;
			result.advice = entity.advice;
			result.virusName = entity.virusName;
			result.virusDetail = entity.virusDetail;
			result.apkType = entity.apkType;
			result.sourceType = entity.sourceType;
			result.certInfo = entity.certInfo;
			result.cloudInfo = entity.cloudInfo;
			result.pluginInfo = entity.pluginInfo;
			result.adInfo = entity.adInfo;
			result.resultCode = entity.resultCode;
			result.category = entity.category;
			result.extraInfo = entity.extraInfo;
			result.systemFlag = entity.systemFlag;
			result.installFlag = entity.installFlag;
			result.scanTime = entity.scanTime;
			result.dexInfo = entity.dexInfo;
			result.tagInfo = entity.tagInfo;
		}

		return result;
	}
}
