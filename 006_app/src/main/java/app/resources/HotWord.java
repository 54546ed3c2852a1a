/*
 * Holds one hot search word with its jump settings and the task fields used for stat reporting,
 * and acts on the word when launched. launch branches on jumpType: 0 hands jumpTarget to the
 * plugin's async call, 1 opens a view whose id is jumpTarget, and 2 starts an installed package or
 * falls back to sendCommand. compareTo lets Collections.sort in HotWordDao.queryActive put hot
 * words first.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.qqpimsecure.plugin.deskassistant.fg.PiDeskAssistant;

import meri.pluginsdk.PluginConstants;

public class HotWord implements Comparable {
	public static String searchUrl = "http://m.baidu.com/s?from=PARTNER_ID";
	public String keyword;
	public int jumpType;
	public String jumpTarget;
	public long expireTime;
	/**
	 * HotWordDao treats -1 as an unscheduled row and skips reporting when the value is 0. Words
	 * built from the server list keep the default 0.
	 */
	public long taskId;
	public long taskSeqNo;
	public int cmdId;
	/**
	 * This is the secondary sort key in compareWith: among words with the same hot flag, the
	 * larger value comes first.
	 */
	public int conchSeqNo;
	public boolean hot;
	boolean visible = false;

	public HotWord() {
	}

	public HotWord(String keyword, int jumpType, String jumpTarget, boolean hot, long expire, long taskId, long taskSeqNo, int cmdId, int conchSeqNo) {
		this.keyword = keyword;
		this.jumpType = jumpType;
		this.jumpTarget = jumpTarget;
		this.hot = hot;
		this.expireTime = expire;
		this.taskId = taskId;
		this.taskSeqNo = taskSeqNo;
		this.cmdId = cmdId;
		this.conchSeqNo = conchSeqNo;
	}

	public void launch(Context context) {
		Bundle bs1 = null;
		Bundle bd1;
		switch (this.jumpType) {
		default:
			break;
		case 0:
			bs1 = new Bundle();
			bd1 = new Bundle();
			bs1.putInt("todo", 7799046);
			bs1.putString("AUlP", this.jumpTarget);
			
			// The callback fires later. Failures are ignored, and a stat is sent only when the
			// response's package string equals the one compared below.
			PiDeskAssistant.getInstance().callAsync(119, bs1, new PluginConstants.ResultCallback() {
				@Override
				public void onFailure(int errorCode, String message, Bundle data) {
				}

				@Override
				public void onSuccess(Bundle request, Bundle response) {
					if ("com.tencent.mtt".equals(response.getString("C1yElQ"))) {
						StatReporter.sendWithType(PiDeskAssistant.getInstance().getPluginContext(), 260137, 4);
					}
				}
			});
			break;
		case 1:
			// Integer.valueOf throws NumberFormatException if jumpTarget is not a decimal number,
			// so type 1 targets must be numeric view ids.
			PiDeskAssistant.openView(Integer.valueOf(this.jumpTarget).intValue(), 0, false, true, null);
			break;
		case 2:
			// target has the form "packageName|uri"
			String n = this.jumpTarget.trim();
			String[] packNameAndUri = n.split("\\|");
			// Any other part count is silently ignored. For example, "a.b|x" gives ["a.b","x"],
			// but "a.b|" drops the trailing empty part, gives one element, and does nothing.
			if (packNameAndUri.length == 2) {
				String pckName = packNameAndUri[0];
				String uri = packNameAndUri[1];
				PackageManager localPackageManager = context.getPackageManager();
				Intent intentGame = localPackageManager.getLaunchIntentForPackage(pckName);
				// A null intent means the package has no launch intent here, so the uri path
				// through sendCommand is taken instead.
				if (intentGame != null) {
					StatReporter.sendWithType(PiDeskAssistant.getInstance().getPluginContext(), 260139, 4);
					context.startActivity(intentGame);
				} else {
					sendCommand(pckName, 0, uri);
					StatReporter.sendWithType(PiDeskAssistant.getInstance().getPluginContext(), 260140, 4);
				}
			}
			break;
		}
	}

	/**
	 * Wraps the package, version and url in an AppInfo of type 0, serialises it into the request
	 * bundle and makes a blocking call. bd2 receives the reply, which is not read.
	 */
	private void sendCommand(String packageName, int versionCode, String url) {
		com.tencent.qqpimsecure.model.AppInfo markPoint = new com.tencent.qqpimsecure.model.AppInfo();
		markPoint.setType(0);
		markPoint.setPackageName(packageName);
		markPoint.setVersionCode(versionCode);
		markPoint.setUrl(url);
		
		Bundle bd1 = new Bundle();
		Bundle bd2 = new Bundle();
		bd1.putByteArray("Hz0yEA", com.tencent.qqpimsecure.model.AppInfo.toByteArray(markPoint));
		bd1.putInt("todo", 9895938);
		PiDeskAssistant.getInstance().callSync(151, bd1, bd2);
	}

	/**
	 * Returns 1 when this word sorts after other and -1 when it sorts before. For example,
	 * this.hot=false and other.hot=true give i=0 and j=1, so the result is 1. With equal hot flags
	 * and conchSeqNo 5 against 3, the result is -1, which puts 5 first.
	 */
	public int compareWith(HotWord other) {
		int result = -1;

		int i = this.hot ? 1 : 0;
		int j = other.hot ? 1 : 0;
		
		if (this.hot != other.hot) {
			if (i <= j)
				result = 1;
		} else {
			if (this.conchSeqNo <= other.conchSeqNo){
				result = 1;
			}
		}
		
		return result;
	}

	@Override
	public int compareTo(Object o) {
		return compareWith((HotWord) o);
	}
}
