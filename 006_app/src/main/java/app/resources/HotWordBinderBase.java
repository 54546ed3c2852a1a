/*
 * Generic layer over NetworkTaskBinderStub that declares no members of its own.
 */
package app.resources;

import pelmelix.common.module.networkload.NetworkLoadTask;

public class HotWordBinderBase<T extends NetworkLoadTask> extends NetworkTaskBinderStub<T> {
	
}
