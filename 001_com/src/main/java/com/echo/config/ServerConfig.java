/*
 * Holds the server base URL, which a file on external storage may replace once, and builds request
 * URLs from it.
 */
package com.echo.config;

import android.content.Context;
import android.text.TextUtils;

public class ServerConfig {

	private static String baseUrl = "http://server.example:8089/echoproj";

	private static ServerConfig instance;

	private ServerConfig(final Context context) {
		ConfigFileReader configFileReader = new ConfigFileReader(context);
		if (configFileReader.isSdCardMounted()) {
			String url = configFileReader
					.readFile(ConfigFileReader.CONFIG_PATH);
			if (!TextUtils.isEmpty(url)) {
				baseUrl = url;
			}

		}

	}

	/**
	 * The Context matters only on the first call, which builds the instance and reads the file.
	 */
	public static final synchronized ServerConfig getInstance(Context context) {
		if (instance == null) {
			instance = new ServerConfig(context);
		}
		return instance;
	}

	public String getRequestUrl(String url) {
		// The system property echo.server.url, read on every call, overrides baseUrl; url is
		// appended with no separator added.
		return System.getProperty("echo.server.url", baseUrl) + url;
	}

}
