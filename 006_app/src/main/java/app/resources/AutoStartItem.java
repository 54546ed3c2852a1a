/*
 * Health-check item that looks at running processes and a protection state code, and decides
 * whether a speed-up is advised. refreshState sets runningCount and done. calculateScore turns
 * done into a deduction of 0 or 4, which getScore later returns. The tip, status and priority
 * getters all read done through isSafe. The ignore flag is kept in PhoneCheckDao. onTriggered
 * either hands the process list cached by the last refresh to launchReleaseRam or records the
 * check time.
 */
package app.resources;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.model.RunningProcessEntity;

import java.util.ArrayList;

public class AutoStartItem extends OptimizeItem {

	private final String TAG = AutoStartItem.class.getSimpleName();
	private boolean done;
	private int deduction;
	private int runningCount = 0;
	private PhoneCheckDao prefs = PhoneCheckDao.getInstance();
	private ArrayList<RunningProcessEntity> runningProcesses;

	@Override
	public int calculateScore() {
		// The deduction is 4 while done is false. getScore returns the stored value, so it reads 0
		// until calculateScore has run after a refresh.
		if(done) deduction = 0;
		else deduction = 4;
		return deduction;
	}

	@Override
	public int getIssueCount() {
		return 0;
	}

	@Override
	public int getScore() {
		return deduction;
	}

	@Override
	public String getName() {
		return "AutoStartup";
	}

	@Override
	public int getWeight() {
		return 11;
	}

	@Override
	public boolean isIgnorable() {
		return true;
	}

	@Override
	public String getTip(boolean finished, int score) {
		if(!finished && !isSafe()) {
			// The advice title is a format string filled with runningCount; for example, 3 running
			// processes put 3 into the title.
			return String.format(HealthHelper.getString(R.string.force_speed_advice_title), runningCount);
		} else {
			return HealthHelper.getString(R.string.force_speed_good_status_title);
		}
	}

	@Override
	public String getActionText(boolean finished, int score) {
		if(!finished && !isSafe()) {
			return HealthHelper.getString(R.string.force_speed_advice_tip);
		} else {
			return null;
		}
	}

	@Override
	public String getStatusText(boolean finished, int score) {
		if(isSafe()) {
			return HealthHelper.getString(R.string.force_speed_down);
		} else if(finished) {
			return null;
		} else {
			return HealthHelper.getString(R.string.plus_score, deduction);
		}
	}

	@Override
	public boolean needsFix() {
		return true;
	}

	@Override
	public boolean isIgnored() {
		return prefs.isForceSpeedDis();
	}

	@Override
	public void ignore() {
		prefs.setForceSpeedDis(true);
	}
	
	public void setIgnore(boolean ignore) {
		prefs.setForceSpeedDis(ignore);
	}
	
	@Override
	public int getPriority() {
		return isSafe() ? 0 : 2;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public boolean isSafe() {
		return done;
	}

	@Override
	public void refreshState() {
		int status = HealthHelper.getPickproofState();
		runningProcesses = HealthHelper.getRunningProcesses();
		// When the list is null, runningCount keeps its earlier value instead of dropping to 0.
		if(runningProcesses != null) {
			runningCount = runningProcesses.size();
		}
		// Only state codes 0 and 1 can make the item unsafe, and then only when at least one
		// process is running. Any other code counts as done.
		if (status == 0 || status == 1) {
			if (runningCount > 0) {
				done = false;
			} else {
				done = true;
			}
		} else {
			done = true;
		}
	}

	@Override
	public void onTriggered(boolean ignore) {
		if(ignore) {
			// This passes the list gathered by the latest refreshState; before any refresh the
			// field is still null.
			HealthHelper.launchReleaseRam(runningProcesses);
		} else if(!isSafe()) {
			// OptimizeManager.initItems only adds this item when daysBetween for this stored time
			// returns at least 7, so recording it here keeps the item out of the next checks.
			PhoneCheckDao.getInstance().setForceSpeedCheckTime(System.currentTimeMillis());
		}
	}

}
