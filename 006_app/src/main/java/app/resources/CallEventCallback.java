package app.resources;

import pelmelix.common.module.aresengine.SmsRecord;

/**
 * 来电事件回调的接口
 * 
 */
public interface CallEventCallback {
	/**
	 * @param record
	 *            接收到的电话记录
	 * @param duration
	 *            附带的时长数值
	 */
	boolean onEvent(SmsRecord record, long duration);
}
