package app.resources;

import pelmelix.common.module.aresengine.IntelliSmsCheckResult;
import pelmelix.common.module.aresengine.SmsEntity;
import pelmelix.common.tcc.MMatchSysResult;

final class DefaultSmsChecker extends SmsChecker {

	/**
	 * Every check call returns this one shared object, whatever the entity, built with 4 and an
	 * all-zero match.
	 */
	IntelliSmsCheckResult defaultResult = new IntelliSmsCheckResult(4, new MMatchSysResult(0, 0, 0, 0, 0, null));
	
	@Override
	public IntelliSmsCheckResult check(SmsEntity entity) {
		return defaultResult;
	}

	@Override
	public boolean isSpam(SmsEntity entity) {
		// Never reports spam.
		return false;
	}

}
