package app.resources;

import pelmelix.common.module.aresengine.IntelliSmsCheckResult;
import pelmelix.common.module.aresengine.SmsEntity;

/**
 * 短信检查结果回调
 * 
 */
public interface SmsCheckCallback {

	/**
	 * 短信检查完毕
	 * 
	 * @param entity
	 *            被检查的短信
	 * @param result
	 *            检查结果
	 */
	boolean onChecked(SmsEntity entity, IntelliSmsCheckResult result, boolean isSlowCheck);
}
