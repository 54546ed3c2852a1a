package app.resources;

import pelmelix.common.module.aresengine.IntelliSmsCheckResult;
import pelmelix.common.module.aresengine.SmsEntity;

/**
 * 短信检查器
 * 
 */
public abstract class SmsChecker {

	/**
	 * 短信检查
	 * 
	 * @param entity
	 */
	public abstract IntelliSmsCheckResult check(SmsEntity entity);

	/**
	 * 短信快速检查，默认不提供结果
	 * 
	 * @param entity
	 */
	public IntelliSmsCheckResult checkQuick(SmsEntity entity) {
		// null means no quick result. Callers must accept null unless a subclass overrides this.
		return null;
	}

	/**
	 * 判断是否是威胁短信
	 * 
	 * @param entity
	 */
	public abstract boolean isSpam(SmsEntity entity);
}
