package pelmelix.common;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.resources.ManagerRegistry;

import pelmelix.common.internal.utils.AssetInstaller;
import pelmelix.common.module.update.UpdateConfig;
import pelmelix.common.module.update.UpdateModule;

/**
 * <pre>
 * 获取企业号码接口。
 * </pre>
 */
public class YellowPages {

	private String dbPath;
	private static YellowPages sInstance;
	
	private YellowPages() {
		initPath(PELMELIXContext.getApplicaionContext());
	}
	
	public static YellowPages getInstance(){
		// Construction installs the asset and resolves the database path once. Every later call
		// reuses that path.
		if(sInstance == null){
			synchronized (YellowPages.class) {
				if(sInstance == null){
					sInstance = new YellowPages();
				}
			}
		}
		return sInstance;
	}
	
	private void initPath(Context context){
		String assetDbPath = UpdateConfig.YELLOW_PAGES_FILE;
		AssetInstaller.install(context, assetDbPath, null);
		
		UpdateModule updateManager = ManagerRegistry.getManager(UpdateModule.class);
		// The path is built from the update module's data directory plus the same file name that
		// was passed to the installer.
		dbPath = updateManager.getDataPath() + File.separator + assetDbPath;
	}

	/**
	 * <pre>
	 * 通过number查询号码信息。
	 * 用例：
	 * {@code
	 * 	 String result = YellowPages.getInstance().queryNumber(number);
	 * }
	 * 
	 * </pre>
	 * @param number
	 * @return 查询到的号码信息，查询失败则返回null
	 */
	public String queryNumber(String number){
		final AtomicInteger seq = new AtomicInteger(0);
		int retCode;
		try {
			AtomicReference<byte[]> jsonPointer = new AtomicReference<byte[]>();
			// The native call fills jsonPointer. It is read only when the return code is 0.
			retCode = nQueryDataByNumberJNI(dbPath, number, seq, jsonPointer);
			if (retCode == 0){
				return new String(jsonPointer.get(), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
		} 
		// Null covers both a non-zero native return code and a failed UTF-8 decode.
		return null;
	}
	
	public int updateDatabase(String number){
		return nUpdate(dbPath, number);
	}
	
	static{
		// Runs on class load, so the native methods are registered before any instance can call
		// them.
		PELMELIXContext.registerNatives(10, YellowPages.class);
	}

	private native int nUpdate(String path, String remote_path);
	
	private native int nQueryDataByNumberJNI(String path, String number,AtomicInteger seq, AtomicReference<byte[]> optValue);
}
