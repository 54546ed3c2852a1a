package app.resources;

import pelmelix.common.module.aresengine.SmsEntity;
import pelmelix.common.module.aresengine.SmsFlagsB;

/**
 * 短信拦截策略。
 * 
 */
public abstract class SmsPolicy extends FilterBase<SmsEntity> implements SmsFlagsB {

	/**
	 * 注册短信判断回调
	 * 
	 * @param decision
	 *            短信判断回调
	 */
	public abstract void setFilterCallback(SmsDecision decision);

	/**
	 * 注册短信检查结果回调
	 * 
	 * @param callback
	 *            短信检查结果回调
	 */
	public abstract void setCheckCallback(SmsCheckCallback callback);
}
