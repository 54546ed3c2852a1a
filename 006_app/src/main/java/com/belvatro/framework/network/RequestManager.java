/*
 * Wraps one process-wide Volley RequestQueue. Init creates the single instance from a plugin
 * context, and getInstance returns null until Init has run. submitRequest checks the network mode
 * from ModeManager2 and initialises RequestUtil on first use. It then either enqueues the request
 * or, for protocol versions 2 and below that lack a key or user ID, starts a key refresh through
 * SslUtileExt instead of sending.
 */
package com.belvatro.framework.network;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belvatro.framework.utils.SslUtileExt;

import meri.pluginsdk.PluginContext2;

import app.resources.ModeManager2;
import app.resources.SilentMode;

/**
 * RequestManager 封装的请求队列。
 *
 */
public class RequestManager {

    private static RequestQueue mRequestQueue;
    private static RequestManager instance;
    private PluginContext2 mContext;

    private RequestManager(PluginContext2 context) {
        mContext = context;
        mRequestQueue = Volley.newRequestQueue(context.appContext);
    }

    public static RequestManager getInstance() {
        return instance;
    }

    /**
     * Later calls are ignored, so the context from the first call is the one kept.
     */
    public static void Init(PluginContext2 context) {
        if (null == instance) {
        	instance = new RequestManager(context);
        }
    }

    /**
     * 发送请求
     *
     * @param request    一个请求对象
     * @throws RequestException 请求失败原因
     */
    public void submitRequest(SCRequest request) throws RequestException {
        // The defaults are forced false and strongToWeak true, so at REQUEST_VER 2 or below a
        // missing key or user ID replaces this send with a key refresh.
        submitRequest(request, false, true);
    }

    /**
     * 发送请求
     *
     * @param request 一个请求对象
     * @param strongToWeak 为false时不检查密钥直接发送
     * @throws RequestException 请求失败原因
     */
    public void submitRequest(SCRequest request, boolean strongToWeak) throws RequestException {
        submitRequest(request, false, strongToWeak);
    }

    /**
     * 发送请求
     * @param request  一个请求对象
     * @param forced  为true时，只在ENABLED网络状态下发送，否则抛异常
     * @param strongToWeak 为true时，密钥或用户ID缺失则只刷新密钥，不发送本次请求
     * @throws RequestException 请求失败原因
     */
    public void submitRequest(SCRequest request, boolean forced, boolean strongToWeak) throws RequestException {

        SilentMode modeNow = ModeManager2.getMode();

        // DISABLED always fails with 801; any mode other than ENABLED fails with 803 only when
        // forced is true.
        if (modeNow == SilentMode.DISABLED){
            // 无网络 直接抛异常
            throw new RequestException(801);
        }
        if (modeNow != SilentMode.ENABLED && forced){
            throw new RequestException(803);
        }

        if (!RequestUtil.initialized){
            RequestUtil.Init(mContext);
        }

        // With the default REQUEST_VER of 3, every request is enqueued without a key check.
        // Otherwise && binds tighter than ||, so the request is sent when the key exists and
        // USER_ID is non-empty and non-null, or whenever strongToWeak is false. A request not sent
        // here is not queued later by this method.
        if (RequestUtil.REQUEST_VER > 2){
        	mRequestQueue.add(request);
        } else if (SslUtileExt.getInstance().CPri != null && !"".equals(RequestUtil.USER_ID)
                && RequestUtil.USER_ID != null || !strongToWeak){
        	mRequestQueue.add(request);
        } else {
        	refreshKey();
        }
    }

    /**
     * 根据tag来删除请求
     *
     * @param tag 业务类型
     */
    public void removeRequestByTag(String tag) {
    	// Cancels every queued or in-flight request whose tag equals the given tag.
    	mRequestQueue.cancelAll(tag);
    }

    /**
     * 获取请求队列的缓存
     *
     * @return 缓存
     */
    public Cache getCache() {
        return mRequestQueue.getCache();
    }

    /**
     * 刷新密钥
     *@param request [SCRequest]      
     * @return 如果密钥刷新成功, 返回true; 否则返回false;
     */
    public boolean refreshKey(SCRequest request) {
        // The one-element array lets the anonymous listener write its outcome back into this
        // method's scope.
        final boolean[] result = new boolean[1];
        SslUtileExt.getInstance().getCPri(new SslUtileExt.ISSLInitListener() {
            @Override
            public void onKeyRefreshed(boolean isSuccess) {
                result[0] = isSuccess;
            }
        }, mContext.pluginId);

        return result[0];
    }

    /**
     * 刷新密钥
     */
    public void refreshKey() {
        SslUtileExt.getInstance().getCPri(mContext.pluginId);
    }

}
