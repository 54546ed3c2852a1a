// Stand-in for the maker's permission framework (com.tencent.permissionfw, a system-level binder
// hook service that is not part of this app). The service side handed to a hook's filter; the stand-in has
// no remote side, so nothing is forwarded.
package com.tencent.permissionfw.permission;

public class RemoteCallbackAdapter {
}
