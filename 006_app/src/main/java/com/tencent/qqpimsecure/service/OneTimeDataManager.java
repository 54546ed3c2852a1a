/*
 * Loads a key and a value once from a bundled asset and serves them through one lazily created
 * shared instance. The asset is parsed in the constructor, and both values stay fixed after that.
 */
package com.tencent.qqpimsecure.service;

import java.io.IOException;
import java.io.InputStream;

import com.tencent.server.base.BaseHelper;

import app.resources.ConfigParser;
import app.resources.OneTimeConfig;

public class OneTimeDataManager
{
	private final String TAG;
	private static OneTimeDataManager instance;
	private String oneTimeValue;
	private String oneTimeKey;
	
	static {
		OneTimeDataManager.instance = null;
	}
	
	public OneTimeDataManager() {
		TAG = "OneTimeDataManager";
		InputStream open = null;
		try {
			// read the one-time asset and decode its "onetime" entry
			open = BaseHelper.getContext().getAssets().open("oneTime.m");
			// When the asset reports zero available bytes, nothing is parsed and both fields stay
			// null rather than becoming empty strings.
			int available = open.available();
			if (available > 0) {
				final byte[] buffer = new byte[available];
				open.read(buffer);
				final ConfigParser configParser = new ConfigParser();
				configParser.setEncoding("UTF-8");
				configParser.decode(buffer);
				final OneTimeConfig config = configParser.get("onetime", new OneTimeConfig());
				oneTimeValue = config.value;
				oneTimeKey = config.key;
			}
		}
		catch (Exception ex) {
			// Any failure while opening, reading or decoding leaves both values as empty strings,
			// so callers get "" instead of an exception.
			oneTimeValue = "";
			oneTimeKey = "";
		}
		finally {
			if (open != null) {
				try {
					open.close();
				}
				catch (IOException ex2) {}
			}
		}
	}
	
	public String getOneTimeValue() {
		return oneTimeValue;
	}
	
	public String getOneTimeKey() {
		return oneTimeKey;
	}
	
	public static OneTimeDataManager getInstance() {
		if (null == instance) {
			instance = new OneTimeDataManager();
		}
		return instance;
	}
}
