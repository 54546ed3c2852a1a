// Stand-in for the maker's permission framework (com.tencent.permissionfw, a system-level binder
// hook service that is not part of this app). The service's manager handed to a hook's parser; the stand-in
// has no service state.
package com.tencent.permissionfw.permission;

public class PermissionManager {
}
