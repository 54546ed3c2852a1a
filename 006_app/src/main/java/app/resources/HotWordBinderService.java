/*
 * Module that hands out a HotWordBinder as its IBinder. On release it casts getBinder() back to
 * that type to release it, so both overrides must agree on the binder class.
 */
package app.resources;

import android.os.IBinder;

import pelmelix.common.TMSModule;
import pelmelix.common.module.networkload.NetworkLoadTask;

public class HotWordBinderService<T extends NetworkLoadTask> extends TMSModule {

	@Override
	public IBinder createBinder() {
		return new HotWordBinder<T>();
	}
	
	@Override
	public void onRelease() {
		((HotWordBinder<T>) getBinder()).release();
	}
}
