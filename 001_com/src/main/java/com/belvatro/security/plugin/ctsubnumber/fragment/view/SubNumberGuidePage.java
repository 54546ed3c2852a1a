/*
 * Guide page that queries a plugin page status on creation, then styles its background, title bar,
 * image and two-line text. Its title-bar button records a click stat and opens another plugin
 * page. While alive it is registered with the event center, so a FinishEvent closes its activity.
 * It also times the user's stay between onCreate and onDestroy.
 */
package com.belvatro.security.plugin.ctsubnumber.fragment.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belvatro.framework.base.PiInstance;
import com.belvatro.framework.common.PluginResUtil;
import com.belvatro.framework.userhabit.UHAnalytics;
import com.belvatro.security.plugin.ctsubnumber.R;
import com.belvatro.security.plugin.ctsubnumber.presenter.PresenterEvents.FinishEvent;

import java.util.ArrayList;
import java.util.List;

import meri.pluginsdk.PluginIntent;

import app.resources.ButtonItem;
import app.resources.EventCenter;
import app.resources.NotificationHost;
import app.resources.StatReporter;

import uilib.components.QTextView;
import uilib.frame.BasePage;
import uilib.frame.BaseTemplate;
import uilib.templates.TitleTemplate;

public class SubNumberGuidePage extends BasePage {
	
    private int[] gradientColors = new int[] {
        0xff2871d5, 0xffffffff, 0xffffffff
    };
    private float[] gradientStops = new float[] {
        0.0f, 0.75f, 1.0f
    };

	public SubNumberGuidePage(Context context) {
		super(context,R.layout.f);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		startPluginPage();
		
		// This stat is reported only when the launching intent carries a "from" extra.
		if(getActivity().getIntent().hasExtra("from")){
			UHAnalytics.changeDataCount("dxxh_16");
			StatReporter.report(PiInstance.getPluginContext(503),383061,4);
		}
		
		// The root view and the title layout get the same colour so the title bar blends into the
		// page.
		mRootView.setBackgroundColor(PiInstance.getResUtil(503).getColor(R.color.f));
		((TitleTemplate)mTemplate).getTitleLayout().setBackgroundColor(PiInstance.getResUtil(503).getColor(R.color.f));
		ImageView view = (ImageView) PluginResUtil.findView(mRootView, R.id.z);
		view.setImageDrawable(PiInstance.getResUtil(503).getDrawable(R.drawable.bt));
		QTextView qview = (QTextView) PluginResUtil.findView(mRootView, R.id.a0);
		// The two strings are joined with a newline so the text shows on two lines.
		qview.setText(PiInstance.getResUtil(503).getString(R.string.o)+"\n"+PiInstance.getResUtil(503).getString(R.string.n));
		qview.setTextColor(Color.WHITE);
		
        super.onCreate(savedInstanceState);
        
		//上报停留时长
		EventCenter.getInstance().register(this);
		// The resident timer started under this key is stopped under the same key in onDestroy,
		// which pairs the two calls.
		UHAnalytics.startResident("dxxh_13");
		StatReporter.report(PiInstance.getPluginContext(503),383058,4);
	}

	

	@Override
	public void onDestroy() {
    	//上报停留时长
		UHAnalytics.stopResident("dxxh_13");
		// The same stat id is reported here as in onCreate, so both the start and the end of the
		// stay are recorded.
		StatReporter.report(PiInstance.getPluginContext(503),383058,4);
    	//反注册
		EventCenter.getInstance().unregister(this);
		super.onDestroy();
	}

	private void startPluginPage(){
		NotificationHost notification = (NotificationHost) PiInstance.getPluginContext(503).getService(14);
		// Queries the status of the same plugin page id that the title button opens.
		notification.queryStatusA(32964611);
	}
	
	public BaseTemplate createTemplate() {
		
		// The button reports its click stats before it starts the plugin page.
		ButtonItem item = new ButtonItem(PiInstance.getResUtil(503).getString(R.string.p),19, new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				UHAnalytics.changeDataCount("dxxh_2");
				StatReporter.report(PiInstance.getPluginContext(503),383048,4);
				
				PiInstance.getAFPInstance(503).startIntent(new PluginIntent(32964611),false);
			}
		}); 
		List<ButtonItem> buttons = new ArrayList<ButtonItem>();
		buttons.add(item);
		return new TitleTemplate(getActivity(),PiInstance.getResUtil(503).getString(R.string.b), buttons);
	}

	
	/**
	 * The event center calls this for a FinishEvent, so a finish posted elsewhere closes this
	 * guide's activity.
	 */
	public void onEvent(FinishEvent event){
		getActivity().finish();
	}
	
}
