/*
 * Asks the host over channel 267 whether a usable account exists, then uses that answer and
 * DeskAssistantSettings to decide on a guide prompt and to rotate its wording. It is a singleton
 * filled by init once with a non-null context, although its constructor is public.
 * shouldShowPrompt and nextRotatingText both write settings, so every call changes what the next
 * call returns.
 */
package app.resources;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.qqpimsecure.account.MainAccountInfo;

import meri.pluginsdk.PluginBase;

public class MainAccountChecker {
	private static MainAccountChecker instance;
	private PluginBase pluginContext;

	public MainAccountChecker(PluginBase context) {
		pluginContext = context;
	}

	public static MainAccountChecker getInstance() {
		if (instance == null) {
			throw new RuntimeException("not init yet");
		}
		return instance;
	}

	public static void init(PluginBase context) {
		if (instance != null) {
			throw new RuntimeException("has already init.");
		}
		if (context == null) {
			throw new RuntimeException("PI null.");
		}
		instance = new MainAccountChecker(context);
	}

	/**
	 * A non-zero return code or a missing parcel counts as no account. Otherwise either slot
	 * counts when its status is not 1 and it is valid, and a non-empty fallback id also counts.
	 */
	public boolean hasActiveAccount() {
		Bundle bundle = new Bundle();
		Bundle result = new Bundle();
		bundle.putInt("todo", 17498418);
		int ret = pluginContext.sendRequest(267, bundle, result);
		if (ret != 0) {
			return false;
		}
		MainAccountInfo account = (MainAccountInfo) result.getParcelable("main_account_info");
		if (account == null) {
			return false;
		}
		if (account.primaryAccount != null) {
			if (account.primaryAccount.status != 1 && account.primaryAccount.valid) {
				return true;
			}
		}

		if (account.secondaryAccount != null) {
			if (account.secondaryAccount.status != 1 && account.secondaryAccount.valid) {
				return true;
			}
		}

		if (!TextUtils.isEmpty(account.fallbackAccountId)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Once no account exists and the interval has passed, a counter goes 0 to 1 to 2, and the
	 * prompt shows only on the call that moves it from 1 to 2. That call also restarts the
	 * interval. After it, the next eligible call puts the counter back to 1 and the one after
	 * shows again, so each prompt needs two eligible calls.
	 */
	public boolean shouldShowPrompt() {
		boolean ret = false;
        if(!hasActiveAccount()) {
            DeskAssistantSettings settings = DeskAssistantSettings.getInstance();
            // The frequency is in days, so a frequency of 3 adds 3*86,400,000 = 259,200,000 ms to
            // the last guide time.
            long guideTime = settings.getGuideTime() + settings.getGuideFrequency()*3600*24*1000L;
            if(System.currentTimeMillis() >= guideTime) {
                int launchTime = settings.getRocketLaunchTime();
                if(launchTime == 0) {
                    settings.setRocketLaunchTime(1); //launch times
                } else if (launchTime == 1){
                	settings.setRocketLaunchTime(2);
                	settings.setGuideTime(System.currentTimeMillis());
                    ret = true;
                } else {
                	settings.setRocketLaunchTime(1);
                }
            }
		}
		return ret;
	}
	
	/**
	 * Splits the wording on '|' and returns the entry at the stored index, wrapping to 0 past the
	 * end, then stores index+1. With "a|b|c" and stored 2 it returns "c" and stores 3, and the
	 * next call returns "a" and stores 1.
	 */
	public String nextRotatingText() {
		String ret;
	    DeskAssistantSettings settings = DeskAssistantSettings.getInstance();
	    String text = settings.getGuideWording();
	    int no = settings.getGuideWordingNo();
	    String[] array = text.split("\\|");
	    if(no > array.length-1) no = 0;
		try {
			ret = array[no];
		} catch (Exception e) {
			ret = array[0];
		}
		no++;
		settings.setGuideWordingNo(no);
		return ret;
	}
}
