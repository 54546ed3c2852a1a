/*
 * Hosts a page supplied by a loaded plugin inside an activity shell, and keeps the static
 * ActivityStack bridge told which activity, page and plugin are on top. In plugin mode, onCreate
 * reads a packed view id from the launching intent and registers the activity on the stack.
 * createPage resolves the plugin from the upper 16 bits of that id and asks it for the page, and
 * onCreate finishes the activity if no page exists after super.onCreate. Resources, theme and
 * inflation are then drawn from that plugin, and lifecycle, touch and key events are traced when
 * tracing is enabled. With usePluginMode false, the lifecycle and resource overrides mostly fall
 * through to the base class and createPage returns null.
 */
package com.tencent.server.fore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvidor.service.ServiceCache;
import com.obvidor.util.TraceRecorder;

import com.tencent.server.base.ActivityStack;
import com.tencent.server.base.PiManagerBase;

import meri.pluginsdk.ForegroundPlugin;
import meri.pluginsdk.PluginContext2;

import app.resources.SharedSettings;

import uilib.frame.BaseActivity;

public abstract class BasePiActivity extends BaseActivity implements uilib.frame.ResourceProvider
{
	/**
	 * Shared across instances and fetched lazily in the first plugin-mode onCreate; later
	 * lifecycle methods dereference it directly, so that onCreate must have run.
	 */
	protected static ActivityStack piBridge = null;
	/**
	 * Set to the ForePiManager singleton, and only when the launching intent is non-null.
	 */
	protected static PiManagerBase pluginManager;
	/**
	 * Shared by all instances, so each traced event also records the one before it, even across
	 * activities.
	 */
	private static String lastEventTag = null;
	protected uilib.frame.PageView pluginPage = null;
	
	protected PluginContext2 pluginInfo = null;
	/**
	 * Packed view id from the intent; its upper 16 bits select the plugin, and -1 means no id was
	 * given.
	 */
	protected int pluginId = -1;
	protected boolean usePluginMode = true;
	
	static SharedSettings sharedSettings = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Orientation 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
		this.setRequestedOrientation(1);
		if(!usePluginMode){
			super.onCreate(savedInstanceState);
		} else {
			BombStrategy.startBomb();
			if (piBridge == null) piBridge = (ActivityStack) ServiceCache.getBaseService(2);
			Intent intent = this.getIntent();
			if(intent != null){
				// 提前透传class loader，避免ClassNotFoundException
				ClassLoader cl = piBridge.getPluginClassLoader();
				if (cl != null) intent.setExtrasClassLoader(cl);
				
				pluginId = intent.getIntExtra("pivid", -1);
				// A relaunch with lcmd 1 for the view that is already current is dropped. pluginId
				// is reset to 0, so createPage would return null, and the activity finishes
				// without being pushed on the stack.
				if(intent.getIntExtra("lcmd", 0) == 1 && pluginId == piBridge.getCurrentViewId()){
					pluginId = 0;
					super.onCreate(savedInstanceState);
					finish();
					return;
				}
				
				// Pushed under its view id and marked top before super.onCreate runs.
				piBridge.pushActivity(pluginId, this);
				piBridge.setTopActivity(this);
				if (pluginManager == null)
					pluginManager = ForePiManager.getInstance();
			}
			super.onCreate(savedInstanceState);
			if (TraceRecorder.enabled) {
				// Only the upper half is traced; for example, pluginId 0x00070003 gives 7.
				TraceRecorder.setPluginId(pluginId>>>16);
				TraceRecorder.record("ca", "pi_create");
				if (pluginPage != null) TraceRecorder.record("cv", pluginPage.getClass().getName());
			}
			if(!this.isFinishing() && pluginPage == null){
				// 非法activity创建，直接退出
				finish();
			}
		}
	}
	
	@Override
	public void onStart()
	{
		if(!usePluginMode){
			super.onStart();
		} else {
			// Start and resume both reassert top activity, page and plugin, because the stack is
			// shared by every instance.
			piBridge.setTopActivity(this);
			piBridge.setCurrentPage(pluginId, pluginPage); 
			if (pluginInfo != null) piBridge.setCurrentPlugin(pluginInfo);
			super.onStart();
		}
	}
	
	@Override
	public void onResume()
	{
		if(!usePluginMode){
			super.onResume();
		} else {
			piBridge.setTopActivity(this);
			piBridge.setCurrentPage(pluginId, pluginPage);
			if (pluginInfo != null) piBridge.setCurrentPlugin(pluginInfo);
			super.onResume();
			// Sent only after super.onResume; onStop sends the matching background signal.
			ForeEngine.getInstance().notifyUiForeground();
		}
		
		// Runs in both modes; in non-plugin mode pluginId stays -1, so setPluginId receives 65535.
		if (TraceRecorder.enabled) {
			TraceRecorder.setPluginId(pluginId>>>16);
			TraceRecorder.record("ca", "pi_resume");
			if (pluginPage != null) TraceRecorder.record("cv", pluginPage.getClass().getName());
		}
	}
	
	@Override
	protected void onStop()
	{
		if(!usePluginMode){
			super.onStop();
		} else {
			super.onStop();
			// Called after super.onStop, pairing with startBomb in onCreate.
			BombStrategy.resumeBomb();
		}
		
		// Sent in both modes.
		ForeEngine.getInstance().notifyUiBackground();
	}
	
	@Override
	public void onDestroy() 
	{
		if(!usePluginMode){
			super.onDestroy();
		} else {
			super.onDestroy();
			// Exceptions from removeActivity are swallowed here so the rest of teardown still
			// runs; finish has already called it once.
			try {
				piBridge.removeActivity(this);
			} catch (Exception e) {
			}
			// Stored regardless of tracing.
			TraceRecorder.lastPiViewId = pluginId;
			
			if (TraceRecorder.enabled && pluginPage != null) {
				TraceRecorder.record("ca", "pi_destroy");
				TraceRecorder.record("lv", pluginPage.getClass().getName());
			}
		}
	}
	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
	}
	@Override
	public void finish()
	{
		if(!usePluginMode){
			super.finish();
		} else {
			super.finish();
			// Removed again later in onDestroy, where exceptions are caught.
			piBridge.removeActivity(this);
			TraceRecorder.lastPiViewId = pluginId;
			if (TraceRecorder.enabled && pluginPage != null) {
				TraceRecorder.record("ca", "pi_finish");
				TraceRecorder.record("lv", pluginPage.getClass().getName());
			}
		}
	}
	
	@Override
	public uilib.frame.PageView createPage(){
		if (!usePluginMode) return null;
		
		// Example: pluginId 0x00070003 gives pid 7. A negative id, or an upper half of 0 or
		// 0xFFFF, returns null.
		int pid = pluginId >>> 16;
		if (pluginId < 0 || pid <= 0 || pid == 65535) return null;
		
		// pluginInfo stays null when the plugin is disabled or not loaded, which keeps resources
		// and theme on the base values.
		if (pluginManager.isPiEnabled(pid))
			pluginInfo = pluginManager.getLoadedPi(pid);
		if (pluginInfo != null) {
			piBridge.setCurrentPlugin(pluginInfo);
			// The loaded plugin must be a ForegroundPlugin or the cast throws ClassCastException;
			// a null plugin yields no page.
			ForegroundPlugin flp = (ForegroundPlugin) pluginInfo.getPlugin();
			if (flp != null) pluginPage = flp.createPage(pluginId, this);
		} else if (pluginId == ActivityStack.getMainViewId()) {
			ForeEngine.getInstance().scheduleEmptyPluginCheck();
		}
		
		return pluginPage;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(!usePluginMode){
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			// 提前透传class loader，避免ClassNotFoundException
			if (data != null) {
				ClassLoader cl = piBridge.getPluginClassLoader();
				if (cl != null) data.setExtrasClassLoader(cl);
			}
		    super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public Resources getResources()
	{
		if(!usePluginMode){
			return super.getResources();
		} else {
			// Falls back to the host's resources until createPage has set pluginInfo.
			return pluginInfo != null ? pluginInfo.getResources(): super.getResources();
		}
	}

	@Override
	public Resources.Theme getTheme()
	{
		if(!usePluginMode){
			return super.getTheme();
		} else {
			return pluginInfo != null ? pluginInfo.getTheme(): super.getTheme();
		}
	}

	@Override
	public Resources getPiResources()
	{
		if(!usePluginMode){
			return super.getResources();
		} else {
			return pluginInfo.getResources();
		}
	}
	
	@Override
	public View inflate(Context context, int rid, ViewGroup root, boolean attachToRoot)
	{
		if(!usePluginMode){
			LayoutInflater localLayoutInflater = LayoutInflater.from(context);
			return localLayoutInflater.inflate(rid, root, attachToRoot);
		} else {
			return pluginInfo.getInflater().inflate(context, rid, root, attachToRoot); 
		}
	}
    
	@Override
	protected String getPiPackageName(){
		if (!usePluginMode) return super.getPiPackageName();
		
		// Otherwise a fixed default package name is returned.
		if (pluginInfo != null && pluginInfo.packageName != null) return pluginInfo.packageName;
		return "com.belvatro.security";
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (TraceRecorder.enabled && pluginPage != null) {
			// Tag is the page class name plus the action code; for example, ACTION_DOWN gives
			// "<class>_0".
			String eventTag = pluginPage.getClass().getName()+"_" + ev.getAction();
			TraceRecorder.record("dtevent", eventTag + "|last|" + (lastEventTag==null?"":lastEventTag));
			lastEventTag = eventTag;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (TraceRecorder.enabled && pluginPage != null) {
			String eventTag = pluginPage.getClass().getName() + "_" + event.getAction();
			// Uses the same tag format under its own label; since lastEventTag is shared, an
			// unconsumed touch logs right after its dispatch record.
			TraceRecorder.record("otevent", eventTag + "|last|" + (lastEventTag==null?"":lastEventTag));
			lastEventTag = eventTag;
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (TraceRecorder.enabled && pluginPage != null) {
			String eventTag = pluginPage.getClass().getName() + "_" + event.getAction();
			TraceRecorder.record("dkevent", eventTag + "|last|" + (lastEventTag==null?"":lastEventTag));
			lastEventTag = eventTag;
		}
		return super.dispatchKeyEvent(event);
	}
}
