/*
 * Declares a permission hook for the audio record interface. The abstract base sets the
 * descriptor, and the nested record-start hook sets permission id 21 and transaction code 2. Its
 * buildReply returns a one-int reply, and its checkRequest returns false.
 */
package app.resources;

import android.os.Build;
import android.os.Parcel;

import com.tencent.permissionfw.permission.RemoteCallbackAdapter;
import com.tencent.permissionfw.permission.export.HookActionItem;
import com.tencent.permissionfw.permission.export.PermissionRequestInfo;

public abstract class AudioRecordHook
  extends PermissionHookBase
{
  public static final String DESCRIPTOR = "android.media.IAudioRecord";
  
  public AudioRecordHook()
  {
    // The assigned string repeats DESCRIPTOR, so both have to change together.
    this.descriptor = "android.media.IAudioRecord";
  }
  
  public static class RecordStartHook
    extends AudioRecordHook
  {
    public static final String RECORD_START_ACTION = "RECORD_START";
    
    public RecordStartHook()
    {
      this.permissionId = 21;
      this.actionName = "RECORD_START";
      this.hookAction = HookActionItem.DEFAULT_ACTION;
      // Both branches add code 2, so the SDK test does not change the result here.
      if (Build.VERSION.SDK_INT <= 8)
      {
        this.transactionCodes.add(Integer.valueOf(2));
        return;
      }
      this.transactionCodes.add(Integer.valueOf(2));
    }
    
    @Override
    public Parcel buildReply()
    {
      Parcel reply = Parcel.obtain();
      // The reply holds a single int of -1, unlike the hooks in this package whose buildReply
      // returns an empty Parcel.
      reply.writeInt(-1);
      return reply;
    }
    
    @Override
    public boolean checkRequest(RemoteCallbackAdapter adapter, PermissionRequestInfo requestInfo)
    {
      return false;
    }
  }
}
