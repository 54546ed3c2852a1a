/*
 * Final binder type that HotWordBinderService instantiates; it adds no members.
 */
package app.resources;

import pelmelix.common.module.networkload.NetworkLoadTask;

public final class HotWordBinder<T extends NetworkLoadTask> extends HotWordBinderBase<T> {
}
