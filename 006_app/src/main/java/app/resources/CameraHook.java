/*
 * Declares a permission hook for the camera interface. The abstract base sets the descriptor, and
 * the nested start-recording hook sets permission id 18. It picks its transaction code by SDK
 * level, returns an empty Parcel as its reply and returns false from checkRequest.
 */
package app.resources;

import android.os.Build;
import android.os.Parcel;

import com.tencent.permissionfw.permission.RemoteCallbackAdapter;
import com.tencent.permissionfw.permission.export.HookActionItem;
import com.tencent.permissionfw.permission.export.PermissionRequestInfo;

public abstract class CameraHook
  extends PermissionHookBase
{
  public static final String DESCRIPTOR = "android.hardware.ICamera";
  
  public CameraHook()
  {
    // The assigned string repeats DESCRIPTOR, so a change to one must be made to both.
    this.descriptor = "android.hardware.ICamera";
  }
  
  public static class StartRecordingHook
    extends CameraHook
  {
    public static final String START_RECORDING_ACTION = "START_RECORDING";
    
    public StartRecordingHook()
    {
      this.permissionId = 18;
      this.actionName = "START_RECORDING";
      this.hookAction = HookActionItem.DEFAULT_ACTION;
      // the transaction code differs on SDK 8 and older
      if (Build.VERSION.SDK_INT <= 8)
      {
        // On SDK 8 or below the hook matches code 16; from SDK 9 on the fall-through adds 17
        // instead.
        this.transactionCodes.add(Integer.valueOf(16));
        return;
      }
      this.transactionCodes.add(Integer.valueOf(17));
    }
    
    @Override
    public Parcel buildReply()
    {
      return Parcel.obtain();
    }
    
    @Override
    public boolean checkRequest(RemoteCallbackAdapter adapter, PermissionRequestInfo requestInfo)
    {
      return false;
    }
  }
}
