package app.resources;

import pelmelix.common.module.aresengine.ProtocolFlags;
import pelmelix.common.module.aresengine.SmsRecord;

/**
 * 电话拦截规则。
 * 
 */
public abstract class CallFilterBase extends FilterBase<SmsRecord> implements ProtocolFlags {
	
	/**
	 * 注册回调
	 * 
	 * @param callback
	 */
	public abstract void setCallback(CallEventCallback callback);
}
