// Stand-in for the maker's permission framework (com.tencent.permissionfw, a system-level binder
// hook service that is not part of this app). The callback the service calls back into the app through; the
// stand-in holds no binder.
package com.tencent.permissionfw.permission.export;

public abstract class AbsDummyServiceCallback {
}
