/*
 * Builds the Intent that targets one shared service class and, for two feature types, turns the
 * IBinder that service returns into a typed interface. A caller first binds with getIntent(type),
 * then passes the binder from its connection callback to getInterface with the same type. No state
 * is kept; both methods are static and depend only on their arguments.
 */
package com.tencent.qqpimlite.commom;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import com.tencent.qqpimlite.changenotice.IShareChangeNotice;
import com.tencent.qqpimlite.mergecontact.ShareContactMergeStub;

/**
 * Service Manager提供相关的接口用于获取到一些service的intent和binder对象。
 */
public class ServiceManager
{
	/**
	 * Extra key under which getIntent stores the numeric type, so the service can tell the feature
	 * from this int as well as from the action.
	 */
	public static final String SERVICE_TYPE = "service_type";

	final static String SERVICE_PACAKGE = "com.example.qqpimlitedemo";

	final static String SERVICE_ACTION_LOGIN = "com.tecnent.qqpim.SHARE_LOGIN";
	
	final static String SERVICE_ACTION_SYNC = "com.tecnent.qqpim.SHARE_SYNC";

	final static String SERVICE_ACTION_STATISTICS = "com.tecnent.qqpim.STATISTICS";

	final static String SERVICE_ACTION_SECURE = "com.tecnent.qqpim.SECURE";

	final static String SERVICE_ACTION_MERGE = "com.tecnent.qqpim.MERGE";
	
	final static String SERVICE_ACTION_CHANGENOTICE = "com.tecnent.qqpim.CHANGENOTICE";
	
	/**
	 * 省略帐号密码登录
	 */
	public static final int TYPE_LOGIN = 1;

	/**
	 * QQ PIM同步
	 */
	public static final int TYPE_SYNC = 2;

	/**
	 * QQ PIM安全锁
	 */
	public static final int TYPE_SECURE = 4;

	/**
	 * 统计
	 */
	public static final int TYPE_STATISTICS = 3;

	/**
	 * 通讯录合并
	 */
	public static final int TYPE_MERGE = 5;
	
	
	/**
	 * 变更通知
	 */
	public static final int TYPE_CHANGENOTICE=6;

	/**
	 * 获取service的intent
	 * @param type {@link #TYPE_LOGIN}, {@link #TYPE_SYNC}, {@link #TYPE_SECURE}, {@link #TYPE_STATISTICS}, {@link #TYPE_MERGE}, {@link #TYPE_CHANGENOTICE}
	 * @return 获取到的intent
	 */
	static public final Intent getIntent(int type)
	{
		Intent intent = new Intent();
		intent.setPackage(SERVICE_PACAKGE);
		// The explicit class name fixes the target component, so every type goes to the same
		// service; only the action and the extra tell the features apart.
		intent.setClassName("com.tencent.qqpim", "com.tencent.qqpim.service.share.QQPimShareService");
		// The extra is put before the switch, so even an unknown type reaches the service, e.g.
		// getIntent(99) yields no action but service_type 99.
		intent.putExtra(SERVICE_TYPE, type);
		switch (type)
		{
			// Example: getIntent(TYPE_SYNC) gives service_type 2 and action SHARE_SYNC.
			case TYPE_LOGIN:
			{
				intent.setAction(SERVICE_ACTION_LOGIN);
				break;
			}
			case TYPE_SYNC:
			{
				intent.setAction(SERVICE_ACTION_SYNC);
				break;
			}
			case TYPE_STATISTICS:
			{
				intent.setAction(SERVICE_ACTION_STATISTICS);
				break;
			}
			case TYPE_SECURE:
			{
				intent.setAction(SERVICE_ACTION_SECURE);
				break;
			}
			case TYPE_MERGE:
			{
				intent.setAction(SERVICE_ACTION_MERGE);
				break;
			}
			case TYPE_CHANGENOTICE:
			{
				intent.setAction(SERVICE_ACTION_CHANGENOTICE);
				break;
			}			
			default:
			{
				// Unknown types keep no action set, and the intent is still returned.
				break;
			}
		}
		return intent;
	}

	/**
	 * 获取binder并转化为相应的interface
	 * @param type {@link #TYPE_MERGE}, {@link #TYPE_CHANGENOTICE}
	 * @param binder 通过{@link android.content.ServiceConnection#onServiceConnected(android.content.ComponentName, android.os.IBinder)}的第二个参数来获取
	 * @return 对应type的interface，其他type返回null
	 * @see android.content.ServiceConnection
	 * @see android.content.ComponentName
	 * @see android.os.IBinder
	 */
	static public final IInterface getInterface(int type, IBinder binder)
	{
		IInterface ret = null;
		// The binder is converted purely by the type argument, so it must match the type given to
		// getIntent or the binder is wrapped as the wrong interface.
		switch (type)
		{
			case TYPE_MERGE:
			{
				ret = ShareContactMergeStub.asInterface(binder);
				break;
			}
			case TYPE_CHANGENOTICE:
			{
				ret = IShareChangeNotice.Stub.asInterface(binder);
				break;
			}			
			default:
			{
				// Login, sync, statistics, secure and unknown types return null even with a live
				// binder, so callers must check the result.
				ret = null;
				break;
			}
		}

		return ret;
	}

}
