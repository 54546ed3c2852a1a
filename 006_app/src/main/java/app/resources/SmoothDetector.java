/*
 * Collects signs of device sluggishness and reports an hourly score from 1 to 5. init waits 15
 * minutes and then registers for three events; the first time the top app's package changes,
 * detection starts on a background worker. The main-thread handler runs timed loops: CPU load
 * samples, process restart checks and an hourly scoring pass. These loops fill three time-keyed
 * record maps, which the scoring pass reads and clears. Scoring pauses the loops after an hour in
 * the background, and the next foreground event resumes them.
 */
package app.resources;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvidor.service.ServiceCache;
import com.tencent.qqpimsecure.service.TopActivityChecker;
import com.tencent.server.base.BaseHelper;
import com.tencent.server.base.QQSecureApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class SmoothDetector {

	public static SmoothDetector getInstance(){
		return InstanceHolder.instance;
	}
	
	/**
	 * The holder class is initialised on first access to getInstance, so the single instance is
	 * created lazily, once, under the JVM's class-initialisation guarantee.
	 */
	private static class InstanceHolder{
		static SmoothDetector instance = new SmoothDetector();
	}
	
	/**
	 * Keyed by System.currentTimeMillis() at detection, so two records made in the same
	 * millisecond share a key and the later one replaces the earlier; the scoring pass reads each
	 * size as an event count.
	 */
	HashMap<Long, String> anrRecords = new HashMap<Long, String>(1);
	HashMap<Long, Integer> cpuExpRecords = new HashMap<Long, Integer>(1);
	HashMap<Long, String> restartRecords = new HashMap<Long, String>(1);
	
	/**
	 * Page open cost for model 6 only; the scoring pass penalises values above 1000, then resets
	 * it to 0.
	 */
	long deepCleanOpenTime = 0;
	PrefsStore smConfig = null;
	/**
	 * Only ever set to true, so the first detected app switch starts detection and later ones are
	 * ignored.
	 */
	boolean appSwitched = false;
	boolean inForeground = true;
	/**
	 * Time the app went to the background, or 0 while in the foreground; the scoring pass pauses
	 * once this is over an hour old.
	 */
	long backgroundTime = 0;
	boolean paused = false;
	
	private SmoothDetector() {
	}
	
	/**
	 * Must run before the handler can register listeners; message 8 fires 15 minutes later and
	 * subscribes eventListener.
	 */
	public void init(){
		smConfig =(((ProviderRegistry)ServiceCache.getBaseService(9)).getPrefsStore("sm_config"));
		mHandler.sendEmptyMessageDelayed(8, 15 * 60 * 1000);
	}
	
	/**
	 * Starts the monitor, the CPU sampling loop (2), the restart loop (4) and the first scoring
	 * pass an hour later (7).
	 */
	private void startDetection(){
		if(monitorThread == null){
			monitorThread = new SmoothMonitor();
		}
		monitorThread.start();
		mHandler.sendEmptyMessage(2);
		mHandler.sendEmptyMessage(4);
		mHandler.sendEmptyMessageDelayed(7, 60 * 60 * 1000);
	}

	/**
	 * Stops the three periodic loops by removing their pending messages; only event 1012 clears
	 * the paused flag again.
	 */
	private void pause(){
		paused = true;
		mHandler.removeMessages(7);
		mHandler.removeMessages(2);
		mHandler.removeMessages(4);
	}
	
	private void resume(){
		paused = false;
		mHandler.sendEmptyMessage(2);
		mHandler.sendEmptyMessage(4);
		mHandler.sendEmptyMessageDelayed(7, 60 * 60 * 1000);
	}
	
	/**
	 * Debounces: repeated calls within 10 seconds collapse into one ANR check, since the pending
	 * message is removed before re-sending.
	 */
	public void scheduleAnrCheck(){
		mHandler.removeMessages(1);
		mHandler.sendEmptyMessageDelayed(1, 10 * 1000);
	}
	
	public void recordPageOpenTime(int modelId, long costTime){
		LogHelper.log(3, " openPage modelId = " + modelId + " costtime = "+costTime);
		if(modelId == 6){
			deepCleanOpenTime = costTime;
		}
	}
	
	SmoothMonitor monitorThread;
	
	/**
	 * Listens for events 1027, 1012 and 1013, as registered by message 8.
	 */
	private MessageCodes.IntentReceiver eventListener = new MessageCodes.IntentReceiver() {

		ActivityManager.RunningTaskInfo lastTopTask;
		@Override
		public void onReceive(int what, Intent intent) {
			// Compares the new top task's package with the previous one; the first event only
			// seeds lastTopTask, because lastTopTask is still null then.
			if(what == 1027 && !appSwitched && null != intent){
				ActivityManager.RunningTaskInfo info = intent.getParcelableExtra("appinf");
				if (info != null && lastTopTask != null && info.topActivity != null
						&& lastTopTask.topActivity != null
						&& info.topActivity.getPackageName() != null
						&& !info.topActivity.getPackageName().equals(
								lastTopTask.topActivity.getPackageName())) {
					appSwitched = true;
					mHandler.sendEmptyMessageDelayed(6, 3 * 1000);
				}
				lastTopTask = info;
			}
			if(what == 1012){
				inForeground = true;
				backgroundTime = 0;
				if(paused) resume();
			}else if(what == 1013){
				inForeground = false; 
				backgroundTime = System.currentTimeMillis();
			}
		}
	};
	
	/**
	 * Bound to the main looper, so its cases run on the UI thread, while cases 2, 3, 6 and 7 hand
	 * their work to background worker tasks.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		// Last seen pid per process name, used by case 4 to detect restarts.
		private HashMap<String,Integer> processPids = new HashMap<String,Integer>();
		private long cpuCheckCount = 0;
		private long processCheckCount = 0;
		private long startTotalCpu ;
		private long startAppCpu ;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:{ //check anr
					ActivityManager am = (ActivityManager) BaseHelper.getContext().getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.ProcessErrorStateInfo> errorInfo = am.getProcessesInErrorState();
					boolean findErrorProcess = false;
					if(errorInfo != null){
						for(ActivityManager.ProcessErrorStateInfo info:errorInfo){
							if(info == null) continue;
							if(info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING){
								anrRecords.put(System.currentTimeMillis(), info.processName);
								LogHelper.log(3, " anr process = " + info.processName);
								findErrorProcess = true;
							}
						}
					}
					// An ANR check that finds no NOT_RESPONDING process still records one entry,
					// so each scheduled check counts once at least.
					if(!findErrorProcess){
						anrRecords.put(System.currentTimeMillis(), "unkown_process");
						LogHelper.log(3, " anr process = unkown_process ");
					}
				}
				break;
				case 2:{ //start cpu check
					((BackgroundWorker) ServiceCache.getBaseService(4))
						.addTask(new Runnable() {
							
							@Override
							public void run() {
								// Snapshots total and idle CPU time; case 3, five seconds later,
								// computes the load over that window.
								startTotalCpu = TopActivityChecker.getInstance().getTotalCpuTime();
								startAppCpu = TopActivityChecker.getInstance().getIdleCpuTime();
								sendEmptyMessageDelayed(3, 5 * 1000);
							}
						}, "UnSMoothDetector_CHECK_CPU_START");
				}
				break;
				case 3:{ //stop cpu check
					((BackgroundWorker) ServiceCache.getBaseService(4))
					.addTask(new Runnable() {

						@Override
						public void run() {
							try {
								long finalTotalCpu = TopActivityChecker.getInstance().getTotalCpuTime();
								long finalAppCpu = TopActivityChecker.getInstance().getIdleCpuTime();
								long totalDelta = finalTotalCpu - startTotalCpu;
								long appDelta = finalAppCpu - startAppCpu;
								// The result is 100 minus the idle share of the window, i.e. busy
								// percent: total delta 1000, idle delta 300 gives 100 - 30 = 70,
								// which exceeds 55 and is recorded. A zero total delta makes the
								// division throw, the catch absorbs it, and this round schedules
								// no next sample.
								int cpuIdle = (int) (100 - appDelta * 100 / totalDelta);
								if (cpuIdle > 55) {
									cpuExpRecords.put(
											System.currentTimeMillis(),
											Integer.valueOf(cpuIdle));
									LogHelper.log(3, "cpu exp " + cpuIdle);
									dumpCpuUsage();
								}
								cpuCheckCount ++;
								// After 31 rounds with random gaps the loop rests an hour before
								// sampling again.
								if(cpuCheckCount > 30){
									cpuCheckCount = 0;
									sendEmptyMessageDelayed(2,60 * 60 * 1000);
									dumpCpuUsage();
								}else{
									// Random 0–59 second gap before the next sample.
									int interval = (int) (Math.random() * 60);//1分钟内随机触发下次
									sendEmptyMessageDelayed(2,interval * 1000);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}, "CHECK_CPU_END");
				}
				break;
				case 4://check process restart
					 ActivityManager mActivityManager = (ActivityManager) QQSecureApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE) ;
					 List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses() ; 
					 if(appProcesses != null){
						 for(ActivityManager.RunningAppProcessInfo appInfo : appProcesses){
							 if(appInfo == null) continue;
							 // The Integer from the map is unboxed against the int pid, so this
							 // compares values; a first sighting of a name is never counted as a
							 // restart.
							 if(processPids.get(appInfo.processName) != null && processPids.get(appInfo.processName) !=appInfo.pid){
								 restartRecords.put(System.currentTimeMillis(), appInfo.processName);
								 LogHelper.log(3, "process restart : name =" + appInfo.processName + " pid="+appInfo.pid );
							 }
							 processPids.put(appInfo.processName, appInfo.pid);
						 }
					 }
					 processCheckCount ++;
					 // Seven checks five minutes apart, then a one-hour gap before the cycle
					 // repeats.
					 if(processCheckCount > 6){//5分钟检测一次
						 processCheckCount = 0;
						 sendEmptyMessageDelayed(4, 60 * 60 * 1000);
					 }else{
						 sendEmptyMessageDelayed(4, 5 * 60 * 1000);
					 }
					break;
				case 6://start Detectot
					 ((BackgroundWorker) ServiceCache.getBaseService(4)).addTask(new Runnable() {
						
						@Override
						public void run() {
						    startDetection();
						}
					},"UnSMoothDetector_START_DETECTOT" );
					break;
				case 7:{//check score 
					((BackgroundWorker) ServiceCache.getBaseService(4)).addTask(new Runnable() {
						
						@Override
						public void run() {
							try{
								int resultScore = -1;
								int rootScore = -1;
								int rootSC = -1;
								// A monitor score of 5 or less leaves rootScore at -1, and neither
								// score is then reported under 261897 or 261898. The ranges
								// overlap at their edges, so 30 maps to 2 and 40 to 3, because the
								// earlier branch wins.
								if(monitorThread.hasResult()){
									rootSC = monitorThread.getResult();
									if(rootSC < 20 && rootSC > 5){
										rootScore = 1;
									 }else if(rootSC >= 20 && rootSC <= 30){
										rootScore = 2;
									 }else if(rootSC >= 30 && rootSC <= 40){
										rootScore = 3;
									 }else if(rootSC >= 40 && rootSC <= 50){
										rootScore = 4;
									 }else if(rootSC >= 50){
										rootScore = 5;
									 }
									if(rootScore > 0){
										StatReporter.sendSingleInt(AppEnv.getInstance().getContext(), 261897,  rootScore, 22);
									}
								}
								int anrcount = anrRecords.size();
								int cpuEXPCount = cpuExpRecords.size();
								int restartcount = restartRecords.size();
								// Starts at 5 and multiplies by one penalty per factor. Example: 3
								// ANRs gives ×0.8 = 4, 7 CPU records gives ×0.6 = 2.4, and no
								// restarts with 12% free memory gives ×0.8 = 1.92, which rounds to
								// 2.
								double score = 5;
								if(anrcount > 0){
									if(anrcount > 10) score = score * 0.4;
									else if(anrcount > 5) score = score * 0.6;
									else score = score * 0.8;
									anrRecords.clear();
								}
								if(cpuEXPCount > 0){
									if(cpuEXPCount > 10) score = score * 0.4;
									else if(cpuEXPCount > 5) score = score * 0.6;
									else score = score * 0.8;
									cpuExpRecords.clear();
								}
								MemoryInfo memInfo = ManagerRegistry.getManager(MemoryService.class).getMemoryInfo();
								int freeMemoryRate = (int) ((memInfo.getAvailableMemory() * 100) / memInfo.getTotalMemory());
								// Restarts and low free memory are alternatives: free memory is
								// only judged in a window with no restarts.
								if(restartcount > 0 ){
									HashSet<String> procCount =  new HashSet<String>();
									for(String pro : restartRecords.values()){
										procCount.add(pro);
									}
									// More than 20 distinct restarted processes weighs most;
									// otherwise the total restart count is used, and 5 or fewer
									// restarts leaves the score unchanged.
									if(procCount.size() > 20) score = score * 0.4;
									else if(restartcount > 10) score = score * 0.6;
									else if(restartcount > 5) score = score * 0.9;
									restartRecords.clear();
								}else{
									if(freeMemoryRate < 5) score = score * 0.4;
									else if(freeMemoryRate < 10) score = score * 0.6;
									else if(freeMemoryRate < 15) score = score * 0.8;
								}
								if(deepCleanOpenTime > 0){
									if(deepCleanOpenTime > 2000) score = score * 0.4;
									else if(deepCleanOpenTime > 1000) score = score * 0.6;
									deepCleanOpenTime = 0;
								}
								// Rounded and clamped, so the reported value always lies from 1 to
								// 5 even after several 0.4 penalties.
								resultScore = Math.min(5, Math.max(1, (int)Math.round(score)));
								if(rootScore > 0){
									StatReporter.sendSingleInt(AppEnv.getInstance().getContext(), 261898,  resultScore, 22);
								}
								StatReporter.sendSingleInt(AppEnv.getInstance().getContext(), 261899,  resultScore, 22);
								StringBuffer extra = new StringBuffer();
								extra.append(rootSC);
								extra.append(";");
								extra.append(anrcount);
								extra.append(";");
								extra.append(cpuEXPCount);
								extra.append(";");
								extra.append(restartcount);
								extra.append(";");
								extra.append(freeMemoryRate);
								extra.append(";");
								extra.append(deepCleanOpenTime);
								extra.append(";");
								StatReporter.sendSingleString(AppEnv.getInstance().getContext(), 261900, extra.toString(), 22);
								LogHelper.log(3," check smooth  anrCount = " + anrcount + " cpuEXPCount = "+cpuEXPCount+"  restartcount = " + restartcount + " freeMemoryRate = "+freeMemoryRate+" mDeepCleanOpenTime = "+deepCleanOpenTime);
								LogHelper.log(3," check smooth final resultScore = "+resultScore+" score = "+score+ "  rootscore = "+rootScore);
								// After over an hour in the background the loops stop and this
								// pass does not reschedule itself; an exception, by contrast,
								// falls through to the rescheduling below.
								if(!inForeground && System.currentTimeMillis() - backgroundTime > 60 * 60 * 1000){
									pause();
									return;
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							sendEmptyMessageDelayed(7, 60 * 60 * 1000);
						}
					},"CHCEK_SMOOTH" );
				}
					break;
				// Deferred from init by 15 minutes; registers for the app-switch event (1027) and
				// the two foreground/background events (1012, 1013).
				case 8:
					MessageCodes manager = (MessageCodes) ServiceCache
					.getBaseService(8);
					manager.addListener(1027, eventListener);
					manager.addListener(1013, eventListener);
					manager.addListener(1012, eventListener);
					break;
			}

		}
	};

	private long lastCpuDumpTime = 0;
	/**
	 * Logs a snapshot of the top three processes from the top command, throttled to once per 6
	 * seconds.
	 */
	private void dumpCpuUsage(){
		if(System.currentTimeMillis() - lastCpuDumpTime >= 6000){
			lastCpuDumpTime = System.currentTimeMillis();
			String line = null;
			BufferedReader reader = null;
			StringBuffer sb = new StringBuffer();		
			Process process = null;
			try {
				process = Runtime.getRuntime().exec("top -n 1 -m 3");
				int i = 0;
				reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				sb.append("-----------top cpu----------\r\n");
				for ( i = 0; (line = reader.readLine()) != null; i++) {
					sb.append(line);
					sb.append("\r\n");
				}
				// If the limited command printed nothing, it retries without the -m option.
				if(i == 0){
					process = Runtime.getRuntime().exec("top -n 1");
					reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					for ( i = 0; (line = reader.readLine()) != null; i++) {
						sb.append(line);
						sb.append("\r\n");
					}
				}
				LogHelper.log(3,sb.toString());
			} catch (IOException ex) {
			} finally {
				// Destroys the process and closes the reader held at this point, whether or not
				// reading failed.
				if (process != null) process.destroy();
				if (reader != null){
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
}
