/*
 * Activity base that signals ForeEngine the UI is backgrounded on every stop.
 */
package com.tencent.server.fore;

import uilib.frame.BaseSafeActivity;

public abstract class AbsActivity extends BaseSafeActivity
{
	@Override
	protected void onStop()
	{
		super.onStop();
		ForeEngine.getInstance().notifyUiBackground();
	}
	
}
