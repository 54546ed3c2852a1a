/*
 * Static process-wide helpers for the app: lazily created handlers on the main looper and on two
 * background threads, error reporting, signature checks against the app's own certificate MD5,
 * process-type detection from the process name, cached version info and crash handling. Most
 * values sit in static fields that hold -1 or null until first use. Handlers and version info are
 * built under double-checked locks, while the process type, debuggable flag and signature set are
 * filled without a lock. handleCrash reads getProcessType to choose one of three shutdown paths,
 * and for type 1 uses checkBackRestartAllowed to choose between restarting and killing.
 */
package com.tencent.server.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.obvidor.service.ServiceCache;
import com.obvidor.util.NetHelper;
import com.obvidor.util.PerfLog;
import com.tencent.qqpimsecure.dao.SettingsDao;
import com.tencent.qqpimsecure.service.TopActivityChecker;
import com.tencent.server.back.BackEngine;
import com.tencent.server.back.BackPluginBridge;
import com.tencent.server.back.FastBootReceiver;
import com.tencent.server.fore.ForeEngine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import app.resources.AppEnv;
import app.resources.AppInfo2;
import app.resources.BackgroundWorker;
import app.resources.ErrorReporter;
import app.resources.LooperHandler;
import app.resources.ProcessEventHandler;

import pelmelix.common.tcc.TccDiff;

public class BaseHelper {
	/**
	 * Cached result of getProcessType; it stays -1 when the process name matches none of the three
	 * known names, so the lookup repeats on every call.
	 */
	static int processType = -1;
	static AtomicInteger sequence = new AtomicInteger(0);
	/**
	 * -1 until isDebuggable first runs, then holds the masked FLAG_DEBUGGABLE bit, either zero or
	 * the flag value.
	 */
	static int debuggableFlag = -1;
	/**
	 * Lower-case certificate MD5 strings filled by getSignatureHashes; null before the first call.
	 */
	static HashSet<String> signatureHashes = null;
	static int spareIndex = -1;
	static int pendingFlag = -1;
	/**
	 * First value accepted by setStartTime; -1 means not yet set.
	 */
	static long startTime = -1;
	public static class VersionInfo
	{
		public int versionCode;
		public String versionName;
	}
	private static Handler sMainHandler = null;
	private static Handler sWorkHandler = null;
	private static Handler sIpcHandler = null;
	/**
	 * Built once by loadVersionInfo; stays null when the app info lookup returns null, so later
	 * calls retry it.
	 */
	private static VersionInfo sVersion = null;
	private static Object sVersionSync = new Object();
	
	/** The new entry page (plugin 8888) is built into this app, so the reboot opens it instead of 119's main page. */
	public static boolean useNewEntry() {
		return com.tencent.qqpimsecure.dao.PiInfoDao.getInstance().getPiInfo(8888) != null;
	}
	public static boolean isDebuggable() {
		if (debuggableFlag == -1)
		{
			// The flag is read from the application context once and reused for the life of the
			// process.
			ApplicationInfo appInfo = getContext().getApplicationInfo();
			debuggableFlag = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE);
		}
		return (debuggableFlag != 0);
	}
	
	public static Context getContext() {
		return QQSecureApplication.getContext();
	}
	public static meri.pluginsdk.PluginContext2 getPluginManager() {
		return AppEnv.getInstance().getPluginContext();
	}
	public static Handler getMainHandler()
	{
		if (sMainHandler == null)
		{
			synchronized (BaseHelper.class) {
				if (sMainHandler == null)
				{
					// Created under the class lock and checked again inside it, so concurrent
					// first callers share one handler.
					sMainHandler = new LooperHandler(getContext().getMainLooper());
				}
			}
		}
		return sMainHandler;
	}	
	public static Handler getWorkHandler()
	{
		if (sWorkHandler == null)
		{
			synchronized (BaseHelper.class) {
				if (sWorkHandler == null)
				{
					BackgroundWorker workThreadManager = (BackgroundWorker)ServiceCache.getBaseService(4);
					// The thread must be started before getLooper is called, because a
					// HandlerThread's looper exists only once the thread runs.
					HandlerThread workThread = workThreadManager.createHandlerThread("BaseThreadHandler", 5);
					workThread.start();
					sWorkHandler = new LooperHandler(workThread.getLooper());
				}
			}
		}
		return sWorkHandler;
	}	
	/**
	 * Works like getWorkHandler but on its own thread, so messages posted here never queue behind
	 * work-handler tasks.
	 */
	public static Handler getIpcHandler()
	{
		if (sIpcHandler == null)
		{
			synchronized (BaseHelper.class) {
				if (sIpcHandler == null)
				{
					BackgroundWorker workThreadManager = (BackgroundWorker)ServiceCache.getBaseService(4);
					HandlerThread workThread = workThreadManager.createHandlerThread("IpcHandler", 5);
					workThread.start();
					sIpcHandler = new LooperHandler(workThread.getLooper());
				}
			}
		}
		return sIpcHandler;
	}
    public static boolean reportErrorMessage(String msg, String tag)
    {
    	// Wraps the message in a RuntimeException so the reporter gets a throwable whose stack
    	// trace points at this call; a new, unstarted Thread object is passed instead of the
    	// current thread.
    	RuntimeException exception = new RuntimeException(msg);
       	return ErrorReporter.report(new Thread(), exception, tag, null);
    }
    public static boolean reportThrowable(Throwable e)
    {
       	return ErrorReporter.report(new Thread(), e, null, null);
    }
    public static boolean reportThrowableWithData(Throwable e, String tag, byte[] data)
    {
       	return ErrorReporter.report(new Thread(), e, tag, data);
    }
    
    public static HashSet<String> getSignatureHashes()
    {
    	// Refills when the set is null or empty; if the lookup yields no hash the set stays empty
    	// and the lookup is retried on the next call.
    	if ((signatureHashes == null) || (signatureHashes.size() <= 0))
    	{
        	ProcessEventHandler contextManager = (ProcessEventHandler)ServiceCache.getBaseService(12);
        	String packageName = getContext().getPackageName();
        	AppInfo2 pmAppInfo = contextManager.getAppInfo(packageName, 16);
        	String targetHash = (pmAppInfo != null) ? pmAppInfo.getCertMd5() : null;
        	// Checked only when assertions are enabled; with them off, a null hash just leaves the
        	// set empty.
        	assert targetHash != null;
        	if (signatureHashes == null)
        	{
        		signatureHashes = new HashSet<String>();
        	}
        	if (targetHash != null)
        	{
        		signatureHashes.add(targetHash.toLowerCase());
        	}
    	}
    	return signatureHashes;
    }
    
    /**
     * Hashes the given signature's certificate and compares it case-insensitively with each stored
     * hash; a null signature or a failed hash gives false, because equalsIgnoreCase(null) is
     * false.
     */
    public static boolean isSignatureTrusted(Signature signature)
    {
    	boolean trusted = false;
    	if (signature != null)
    	{
    		String hash = computeSignatureMd5(signature);
    		HashSet<String> trustedSigns = getSignatureHashes();
    		if (trustedSigns != null)
    		{
    			for (String trustedSign : trustedSigns)
    			{
    				if (trustedSign.equalsIgnoreCase(hash))
    				{
    					trusted = true;
    					break;
    				}
    			}
    		}
    	}
		// In a debuggable build this returns true whatever the signature is.
		if (BaseHelper.isDebuggable())
		{
			trusted = true;
		}
    	return trusted;
    }

    /**
     * Lower-case MD5 of the signature's X.509 certificate, or null on failure.
     */
    static String computeSignatureMd5(Signature signature)
    {
    	String hash = null;
    	InputStream input = null;
    	try {
    		input = new ByteArrayInputStream(signature.toByteArray());
    		CertificateFactory cf = CertificateFactory.getInstance("X.509");
    		// The signature bytes are parsed as an X.509 certificate, and the certificate's
    		// re-encoded form is what gets hashed.
    		X509Certificate c = (X509Certificate) cf.generateCertificate(input);
    		String hex = TccDiff.getByteMd5(c.getEncoded());
    		hash = (hex != null) ? hex.toLowerCase() : null;
		} catch (Exception e) {
			// the hash stays null
		} finally
		{
			if (input != null)
			{
				try {
					input.close();
				} catch (IOException ex) {
				}
			}
		}
		
    	return hash;
    }
    
    public static int getProcessType()
    {
    	// Maps the current process name case-insensitively: the main name gives 1, the ":fore"
    	// name gives 0 and the ":task" name gives 5.
    	if (processType < 0)
    	{
        	String processName = NetHelper.getProcessName(android.os.Process.myPid());
        	if ("com.belvatro.security".equalsIgnoreCase(processName))
        	{
        		processType = 1;
        	}
        	else if ("com.belvatro.security:fore".equalsIgnoreCase(processName))
        	{
        		processType = 0;
        	}
        	else if ("com.belvatro.security:task".equalsIgnoreCase(processName))
        	{
        		processType = 5;
        	}
    	}
    	return processType;
    }

    public static int nextSequence()
    {
    	System.currentTimeMillis();
    	// Atomic, so concurrent callers each get a distinct value; the first call returns 1.
    	int value = sequence.incrementAndGet();
    	System.currentTimeMillis();
    	return value;
    }
    
    private static VersionInfo loadVersionInfo()
    {
    	if (sVersion == null)
    	{
    		// Double-checked on a dedicated lock, so the app info lookup runs at most once after
    		// it succeeds.
    		synchronized (sVersionSync) {
				if (sVersion == null)
				{
		        	ProcessEventHandler processManager = (ProcessEventHandler) ServiceCache.getBaseService(12);
		        	AppInfo2 appInfo = processManager.getAppInfo(BaseHelper.getContext().getPackageName(), 8);
		        	
		        	if (appInfo != null)
		        	{
		        		sVersion = new VersionInfo();
		        		sVersion.versionCode = appInfo.getVersionCode();
		        		sVersion.versionName = appInfo.getVersion();
		        	}
				}
			}
    	}
    	return sVersion;
    }
    
    public static int getVersionCode()
    {
    	VersionInfo info = loadVersionInfo();
    	// Returns 0 when version info cannot be loaded; getVersionName returns "" in the same
    	// case.
    	return (info != null) ? info.versionCode : 0;
    }
    
    public static String getVersionName()
    {
    	VersionInfo info = loadVersionInfo();
    	return (info != null) ? info.versionName : "";
    }
    
    /**
     * 崩溃处理
     */
    static public void handleCrash(Thread thread, Throwable errorMsg, int errorCode)
    {
    	// Type 0 and type 1 get their own paths; every other value, including -1, sleeps two
    	// seconds and then kills only its own process.
    	int processType = getProcessType();
    	if (processType != 0 && processType != 1)
    	{
    		try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
    		PerfLog.log("BasePiApplication", "other process killed @ crash");
    		NetHelper.killProcess(android.os.Process.myPid());
    	}
    	else if (processType == 0)
    	{
    		ForeEngine foreEngine = ForeEngine.getInstance();
    		// The fore engine exits with the crash code first; after the wait, an
    		// IncompatibleClassChangeError also takes down the main process before this one is
    		// killed.
    		foreEngine.exitWithReason(errorCode);
    		try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
    		if (errorMsg instanceof IncompatibleClassChangeError)
    		{
    			NetHelper.killProcessByName("com.belvatro.security");
    		}
    		PerfLog.log("BasePiApplication", "fore process killed @ crash");
    		NetHelper.killProcess(android.os.Process.myPid());
    	}
    	else
    	{
    		// Records crash state 2 and enables FastBootReceiver before any shutdown step.
    		SettingsDao.setCrashState(2);

    		NetHelper.enableComponent(getContext(), FastBootReceiver.class);
    		boolean phoneUsingOperationAllowed = TopActivityChecker.getInstance().isOperationAllowed();
    		// notify the back side when the operation is allowed or the fore process is still alive
			if (phoneUsingOperationAllowed || NetHelper.isProcessRunning("com.belvatro.security:fore"))
    		{
    			// Carries the allowed flag and errorCode to message 12294 so the receiving side
    			// learns both.
    			Bundle bundle = new Bundle();
    			bundle.putBoolean("c.a", phoneUsingOperationAllowed);
    			bundle.putInt("c.e", errorCode);
    			BackPluginBridge.getInstance().sendToForeService(12294, bundle);
    		}
    		// When the operation is allowed the back engine stops without a restart and the
    		// process is killed after two seconds.
    		if (phoneUsingOperationAllowed)
    		{
        		BackEngine backEngine = BackEngine.getInstance();
        		backEngine.stopAndKill(false);
        		
        		try {
    				Thread.sleep(2000);
    			} catch (InterruptedException e) {
    			}
        		PerfLog.log("BasePiApplication", "back process killed @ crash1");
        		NetHelper.killProcess(android.os.Process.myPid());
    		}
    		else
    		{
    			// Otherwise the restart throttle decides: after a three-second wait the process is
    			// either restarted with a one-second pause or the fore process is killed, and
    			// either way this process is killed last.
    			boolean restartAllowed = checkBackRestartAllowed();
    			BackEngine backEngine = BackEngine.getInstance();
        		backEngine.stopAndKill(restartAllowed);
        		
        		try {
    				Thread.sleep(3000);
    			} catch (InterruptedException e) {
    			}
    			
    			if (restartAllowed)
        		{
    				BackEngine.restartProcess();
        			
                	try {
        				Thread.sleep(1000);
        			} catch (InterruptedException e) {
        			}
        		}
    			else
    			{
    				NetHelper.killProcessByName("com.belvatro.security:fore");
    			}
        		
        		PerfLog.log("BasePiApplication", "back process killed @ crash2");
        		NetHelper.killProcess(android.os.Process.myPid());
    		}
    	}
    }
    
    /**
     * Allows a restart when no earlier time is stored (value <= 0), when the clock is at or before
     * the stored time, or when at least 100000 ms have passed. Example: stored 1,000,000 and now
     * 1,050,000 give a gap of 50,000, so the result is false.
     */
    public static boolean checkBackRestartAllowed() {
		long timeNow = System.currentTimeMillis();
		long restartCount1 = TempRootTask.getInstance().getBackRestartCount();
		long lastRestartTime2 = TempRootTask.getInstance().getBackRestartTime();
		boolean restartAllowed = (
			(lastRestartTime2 <= 0) ||
			(timeNow <= lastRestartTime2) ||
			((timeNow - lastRestartTime2) >=
					100000L)
			);
		
		TempRootTask.getInstance().setBackRestartCount((restartCount1));
		// The current time is stored even when a restart is refused, so crashes less than 100
		// seconds apart keep pushing the window forward.
		TempRootTask.getInstance().setBackRestartTime(timeNow);
		return restartAllowed;
	}
    
    /**
     * Same throttle as checkBackRestartAllowed, applied to the separately stored fore restart time
     * and count.
     */
    public static boolean checkForeRestartAllowed() {
		long timeNow = System.currentTimeMillis();
		long restartCount1 = TempRootTask.getInstance().getForeRestartCount();
		long lastRestartTime2 = TempRootTask.getInstance().getForeRestartTime();
		boolean restartAllowed = (
			(lastRestartTime2 <= 0) ||
			(timeNow <= lastRestartTime2) ||
			((timeNow - lastRestartTime2) >=
					100000L)
			);
		
		TempRootTask.getInstance().setForeRestartCount((restartCount1));
		TempRootTask.getInstance().setForeRestartTime(timeNow);
		return restartAllowed;
	}
    
    public static void setStartTime(long ms)
    {
    	// Only the first non-negative value is kept; a negative argument leaves the time unset, so
    	// a later call can still set it.
    	if (startTime < 0)
    	{
    		startTime = ms;
    	}
    }
    
    public static long getStartTime()
    {
    	// Returns -1 until setStartTime has been called with a non-negative value.
    	return startTime;
    }
}
