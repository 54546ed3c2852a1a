/*
 * Foreground plugin entry that prepares the shared NumberQueryHelper when created and builds a
 * page for each view ID it is asked for. For the main-number ID, both createView and
 * createStartView post a MainPageEvent, then show QueryView if CtNumberManager already holds a
 * number and PreviewView if it does not. In createView every other known ID maps to one fixed
 * page, and an unknown ID returns null. createStartView handles only the main-number ID itself and
 * passes every other ID to the base class.
 */
package com.belvatro.security.plugin.ctsubnumber.fg;

import android.app.Activity;

import com.belvatro.framework.base.AFPBase;

import meri.pluginsdk.PluginContext;

import tcs.CtEvents;
import tcs.CtNumberManager;
import tcs.DialView;
import tcs.EventCenter;
import tcs.LoginView;
import tcs.NumberQueryHelper;
import tcs.OperationDetailView;
import tcs.OperationView;
import tcs.PickContactsView;
import tcs.PreviewView;
import tcs.QueryView;
import tcs.UserGuideView;

import uilib.frame.BasePage;

public class PiCtSubNumber extends AFPBase {

	@Override
	public void onCreate(PluginContext arg0) {
		super.onCreate(arg0);
		NumberQueryHelper bquery = NumberQueryHelper.instance;
		bquery.init(getContext());
	}

    @Override
    public BasePage createView(final int viewID, Activity activity) {
        BasePage fw = null;
        switch(viewID) {
            case R.id.pi_ctsubnumber_main_num: {//主界面数字
                EventCenter.getInstance().post(new CtEvents.MainPageEvent());
                // The number is set elsewhere, for example by the background plugin's push
                // handler, so until then the user lands on the preview page.
                if(CtNumberManager.getInstance().hasNumber() == true) {
                    fw = new QueryView(activity);
                } else {
                    fw =  new PreviewView(activity);
                }
                break;
			}
			case R.id.pi_ctsubnumber_fun_query: {//查询界面
                fw =  new QueryView(activity);
                break;
			}
			case R.id.pi_ctsubnumber_fun_dial: {//拨码界面
                fw =  new DialView(activity);
                break;
			}
			case R.id.pi_ctsubnumber_fun_login: {//登录界面
                fw =  new LoginView(activity);
				break;
			}
			case R.id.pi_ctsubnumber_fun_opera: {//常用业务
                fw =  new OperationView(activity);
				break;
			}
			case R.id.pi_ctsubnumber_fun_oper_detail: {//常用业务详情
                fw =  new OperationDetailView(activity);
				break;
			}
			case R.id.pi_ctsubnumber_preview: {//预览界面
                fw =  new PreviewView(activity);
				break;
			}
			case R.id.pi_ctsubnumber_fun_pick_contacts: {//选取联系人
                fw =  new PickContactsView(activity);
				break;
			}
			case R.id.pi_ctsubnumber_fun_user_guide: {//使用指南
                // UserGuideView is generic, and the diamond lets the compiler infer its type
                // argument.
                fw =  new UserGuideView<>(activity);
				break;
			}
        }
		return fw;
	}

	@Override
	public BasePage createStartView(int viewID, Activity activity) {
        BasePage fw = null;
        // This repeats the createView branch so that opening the plugin straight at the
        // main-number page also posts the event.
        if(viewID == R.id.pi_ctsubnumber_main_num) {//主界面数字

            EventCenter.getInstance().post(new CtEvents.MainPageEvent());
            if(CtNumberManager.getInstance().hasNumber() == true) {
                fw = new QueryView(activity);
            } else {
                fw =  new PreviewView(activity);
            }
        } else  {
            fw =  super.createStartView(viewID,activity);
        }
		return fw;
	}

}
