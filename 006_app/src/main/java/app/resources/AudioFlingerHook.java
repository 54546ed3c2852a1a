/*
 * Declares permission hooks for the audio service interface. The abstract base sets the interface
 * descriptor. Each nested subclass fills in the inherited permissionId, actionName, hookAction and
 * transactionCodes in its constructor. Both nested hooks use permission id 21: the track hook is
 * keyed to transaction code 1 and the record hook to code 2. Each returns a freshly obtained,
 * empty Parcel from buildReply and false from checkRequest.
 */
package app.resources;

import android.os.Build;
import android.os.Parcel;

import com.tencent.permissionfw.permission.RemoteCallbackAdapter;
import com.tencent.permissionfw.permission.export.HookActionItem;
import com.tencent.permissionfw.permission.export.PermissionRequestInfo;

public abstract class AudioFlingerHook
  extends PermissionHookBase
{
  public static final String DESCRIPTOR = "android.media.IAudioFlinger";
  
  public AudioFlingerHook()
  {
    // The assigned string repeats DESCRIPTOR, so a change to one has to be copied to the other.
    this.descriptor = "android.media.IAudioFlinger";
  }
  
  public static class CreateTrackHook
    extends AudioFlingerHook
  {
    public static final String CREATE_TRACK_ACTION = "CREATE_TRACK";
    
    public CreateTrackHook()
    {
      this.permissionId = 21;
      this.actionName = "CREATE_TRACK";
      this.hookAction = HookActionItem.DEFAULT_ACTION;
      // Both branches add the same value, so this hook carries code 1 on every SDK level.
      if (Build.VERSION.SDK_INT <= 8)
      {
        this.transactionCodes.add(Integer.valueOf(1));
        return;
      }
      this.transactionCodes.add(Integer.valueOf(1));
    }
    
    @Override
    public Parcel buildReply()
    {
      // The reply is a newly obtained Parcel with nothing written into it.
      return Parcel.obtain();
    }
    
    @Override
    public boolean checkRequest(RemoteCallbackAdapter adapter, PermissionRequestInfo requestInfo)
    {
      return false;
    }
  }
  
  public static class OpenRecordHook
    extends AudioFlingerHook
  {
    public static final String OPEN_RECORD_ACTION = "OPEN_RECORD";
    
    public OpenRecordHook()
    {
      this.permissionId = 21;
      this.actionName = "OPEN_RECORD";
      this.hookAction = HookActionItem.DEFAULT_ACTION;
      // As in the track hook, both branches add the same value, so this hook carries code 2 on
      // every SDK level.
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
      return Parcel.obtain();
    }
    
    @Override
    public boolean checkRequest(RemoteCallbackAdapter adapter, PermissionRequestInfo requestInfo)
    {
      return false;
    }
  }
}
