package app.resources;

import pelmelix.common.module.aresengine.SmsFlagsA;
import pelmelix.common.module.aresengine.SmsRecord;

/**
 * 电话拦截策略。
 * 
 */
public abstract class CallPolicy extends FilterBase<SmsRecord> implements SmsFlagsA {

}
