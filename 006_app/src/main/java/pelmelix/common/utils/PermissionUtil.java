/*
 * Tracks Android runtime-permission status and lets only one permission request screen be shown at
 * a time. checkPermission records a default show flag and reads the grant status. For apps
 * targeting API 23 or higher, requestPermission takes a cross-process lock named after the
 * permission. If the permission is still not granted, it launches a blank activity that carries
 * the permission name and keeps the lock in mLockMap. release2 later closes and forgets that
 * stored lock. Every static method that touches the two maps is synchronized on the class.
 */
package pelmelix.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.LocalServerSocket;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pelmelix.common.PELMELIXContext;

public class PermissionUtil {
	public static String TAG = "sampleuser-BlankActivity";//logcat过滤关键字
	public static String TAG_JINLI = "permission_jinli";//logcat过滤关键字
    public static final int NULL_STATE = 0;// 默认无任何操作状态
    public static final int REQUEST_STATE = 1;// 权限申请弹窗显示中
    private static int Read_Phone_State = 0;// 读取手机信息权限
    private static int Write_External_Storage = 0; //写入外部存储
    private static int Read_External_Storage = 0; //读取外部存储
    private static int Read_Contacts = 0; // 读取联系人权限
    private static int Read_Sms = 0; // 读取短信权限
    private static int Install_Shortcut = 0;// 安装快捷方式权限
    private static int Access_Coarse_Location = 0;// 获取地理位置权限
    private static int Modify_Phone_State = 0;// 权限设置--修改手机设置
    /**
     * Holds the locks that requestPermission keeps after launching the request screen, keyed by
     * permission name, until release2 closes them.
     */
    private static Map<String, LocalServerSocket> mLockMap = new HashMap<String, LocalServerSocket>();
    /**
     * Stores, per permission, whether requestPermission may show the request screen.
     * getCanShowRequestActivity unboxes the stored value, so an entry must already exist from
     * checkPermission or setCanShowRequestActivity.
     */
    private static Map<String, Boolean> mShowMap = new HashMap<String, Boolean>();
	
    public static synchronized int checkPermission(Context ctx, String permission) {
		if (!mShowMap.containsKey(permission)) {
			mShowMap.put(permission, new Boolean(true));
		}
		if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
			//这里要添加检查权限的代码
		} else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			//这里要添加检查权限的代码
		}
		// Stays 0 for apps targeting below API 23, and 0 equals PackageManager.PERMISSION_GRANTED,
		// so callers see such apps as granted.
		int iRet = 0;
		if (PELMELIXContext.getApplicaionContext().getApplicationInfo().targetSdkVersion >= 23) {
			iRet = getPermision(permission);
			if (iRet == PackageManager.PERMISSION_GRANTED){
				//重置权限申请状态
				if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
				} else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				} else
					mShowMap.put(permission, new Boolean(true));
			} else if (iRet == PackageManager.PERMISSION_DENIED){
				if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
				} else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				}
			}
		} else{
            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE))
            {
            }
            else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
            }
		}
		return iRet;
	}
	
	/**
	 * 统一请求权限函数 sdk如果小于23系统不支持6.0权限动态申请  如果大于或等于23 检查是否需要临时自定义透明白名单
     * 需要则启动Activity申请  不需要直接返回
	 */
	public static synchronized void requestPermission(Context ctx, String permission)
	{
		if (PELMELIXContext.getApplicaionContext().getApplicationInfo().targetSdkVersion >= 23) {
			if (getCanShowRequestActivity(permission)) { // 当前允许显示白名单设置页面
				// Only one holder, in any process, can bind a given socket name. A null lock
				// therefore means another request for this permission is in progress, and nothing
				// is shown.
				LocalServerSocket lock = lock(permission);
				if (lock != null) { // 锁创建成功
					int state = getRequestState(permission);
					int iRet = getPermision(permission);
					if (iRet == PackageManager.PERMISSION_GRANTED) { // 该权限已经得到处理不再弹出权限对话框
						release(lock);
					} else {
						switch (state) {
						case NULL_STATE:
							Intent intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setClassName(ctx,
									"uilib.frame.BlankActivity");
							intent.putExtra("permission", permission);
							ctx.startActivity(intent);
							// The lock stays bound while the screen is up. Until release2 is
							// called with the same permission, later requests for it keep getting
							// a null lock.
							mLockMap.put(permission, lock);
						break;
					}
				}
			}
		}
	}
	}
	
    public static int getRequestState(String permission)
    {
        return 0;
    }


    /**
     * 获取某权限的授权状态
     */
    public static int getPermision(String tagPermission)
    {
        PackageManager pm = PELMELIXContext.getApplicaionContext().getPackageManager();
        // Checks the permission for a fixed package name string rather than ctx's package, and
        // returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
        return pm.checkPermission(tagPermission, "com.belvatro.security");
    }

    //以本地socket名作为跨进程锁，创建失败时返回null
    public static final synchronized LocalServerSocket lock(String permission)
    {
        LocalServerSocket lock = null;
        try
        {
            // LocalServerSocket binds a name in the Linux abstract namespace. A second bind of the
            // same name throws IOException, which is caught so that null is returned instead.
            lock = new LocalServerSocket(permission+"-ANQUANZHONGXIN");
        }
        catch (IOException e)
        {
        }
        return lock;
    }

    public static final synchronized void release(LocalServerSocket lock)
    {
        if (lock != null)
        {
            try
            {
                lock.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    //释放requestPermission中保存的锁
    public static final synchronized void release2(String permission)
    {
        LocalServerSocket lock = (LocalServerSocket) mLockMap.get(permission);

        if (lock != null)
        {
            try
            {
                lock.close();
            }
            catch (IOException e)
            {
            }
        }
        mLockMap.remove(permission);
    }
    public static final synchronized void setCanShowRequestActivity(String permission, boolean flag)
    {
        mShowMap.put(permission, new Boolean(flag));
    }

    public static final synchronized boolean getCanShowRequestActivity(String permission)
    {
        return ((Boolean) mShowMap.get(permission)).booleanValue();
    }
}
