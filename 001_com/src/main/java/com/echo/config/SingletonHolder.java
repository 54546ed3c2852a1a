/*
 * Creates the single EpayPrefs instance when this class is first initialized.
 */
package com.echo.config;

final class SingletonHolder {
	static EpayPrefs INSTANCE = new EpayPrefs((byte) 0);
}
