package app.resources;

import pelmelix.common.module.aresengine.OutgoingSmsFlags;
import pelmelix.common.module.aresengine.SmsEntity;

/**
 * 发送短信拦截策略。
 * 
 */
public abstract class OutgoingSmsPolicy extends FilterBase<SmsEntity> implements OutgoingSmsFlags {

}
