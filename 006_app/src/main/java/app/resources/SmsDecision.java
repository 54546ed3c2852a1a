package app.resources;

import pelmelix.common.module.aresengine.SmsEntity;

/**
 * 对收到的短信做判断的回调
 * 
 */
public interface SmsDecision {
	/**
	 * A SmsPolicy receives this through setFilterCallback.
	 */
	boolean isSuspicious(SmsEntity entity);

	boolean isBlocked(SmsEntity entity);
}
