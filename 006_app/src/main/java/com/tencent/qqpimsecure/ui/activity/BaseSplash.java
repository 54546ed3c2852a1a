/*
 * Shared base for the first-run guide screens. start() records a timestamp, calls the subclass
 * hook onStart() to build the screen, then sets the activity's pending transition. Subclasses set
 * mActivity and type before start(). reportStat forwards type and a page id to
 * ForeEngine.updateUiState. setupButton and setupProtocol wire a start button and an agreement
 * checkbox that enables or disables it. After a timed click, startTime is overwritten with the
 * elapsed milliseconds and read 500 ms later to report whole seconds.
 */
package com.tencent.qqpimsecure.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.resources.AppEnv;
import app.resources.StatReporter;
import com.belvatro.security.R;

import com.tencent.server.base.BaseHelper;
import com.tencent.server.fore.ForeEngine;

import uilib.components.QButton;
import uilib.components.QCheckBox;

public class BaseSplash
{
  private final String TAG = "--BaseSplash--";
  protected Activity mActivity;
  /**
   * Holds the timestamp from start() until a timed click, then the elapsed milliseconds; the
   * posted runnable reads it after that change.
   */
  protected volatile long startTime;
  /**
   * Sent as the second argument of updateUiState; each subclass shown sets it to 1 in its
   * constructor.
   */
  protected int type = 0;

  /**
   * Hook run by start() after startTime is set; subclasses inflate their layout here.
   */
  protected void onStart()
  {
  }

  /** Tells the fore engine the splash is done so it opens page viewId (0 = the main page). */
  protected void jumpToPage(int viewId)
  {
    reportStat(viewId);
  }

  /**
   * Forwards true, type and paramInt to the fore engine and always returns true.
   */
  protected boolean reportStat(int paramInt)
  {
    ForeEngine.getInstance().updateUiState(true, this.type, paramInt);
    return true;
  }

  /**
   * A null button is ignored. With paramBoolean1 a click only reports page 0. Otherwise it reports
   * another page id, turns startTime into elapsed time and posts the stat sends. paramBoolean2
   * starts the button's running state on every click.
   */
  protected void setupButton(final QButton paramQButton, final boolean paramBoolean1, final boolean paramBoolean2)
  {
    if (paramQButton != null)
      paramQButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramView)
        {
          if (paramBoolean2)
            paramQButton.startRunning();
          if (paramBoolean1)
          {
            BaseSplash.this.reportStat(0);
            return;
          }
          BaseSplash.this.reportStat(11993089);
          // Elapsed time since start(), so start() must run first; for example, start at 10000 ms
          // and a click at 14500 ms gives 4500.
          BaseSplash.this.startTime = (System.currentTimeMillis() - BaseSplash.this.startTime);
          BaseHelper.getMainHandler().postDelayed(new Runnable()
          {
            public void run()
            {
              StatReporter.sendWithType(AppEnv.getInstance().getContext(), 260741, 4);
              // Whole seconds, so 4500 ms gives 4; 0 seconds and anything from 360 up are not
              // sent.
              int i = (int)(BaseSplash.this.startTime / 1000L);
              if ((i > 0) && (i < 360))
                StatReporter.sendSingleInt(AppEnv.getInstance().getContext(), 260482, i, 4);
            }
          }
          , 500L);
        }
      });
  }

  /**
   * paramView must contain textview_protocal and checkbox_protocal_agree; paramQButton may be
   * null, in which case the checkbox changes nothing.
   */
  protected void setupProtocol(View paramView, final QButton paramQButton)
  {
    SpannableString localSpannableString = new SpannableString(((TextView)paramView.findViewById(R.id.textview_protocal)).getText());
    // The spans run from index 1 to length-1, leaving the first and last characters unstyled; 33
    // is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
    localSpannableString.setSpan(new URLSpan("http://m.protocol.example/index.php/Index/agreement/id/10"), 1, -1 + ((TextView)paramView.findViewById(R.id.textview_protocal)).getText().length(), 33);
    localSpannableString.setSpan(new ForegroundColorSpan(this.mActivity.getResources().getColor(R.color.white)), 1, -1 + ((TextView)paramView.findViewById(R.id.textview_protocal)).getText().length(), 33);
    ((TextView)paramView.findViewById(R.id.textview_protocal)).setText(localSpannableString);
    ((TextView)paramView.findViewById(R.id.textview_protocal)).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        // Opens the agreement page with a VIEW intent; any failure, such as no app able to handle
        // it, is silently dropped.
        try
        {
          Uri localUri = Uri.parse("http://m.protocol.example/index.php/Index/agreement/id/10");
          Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
          BaseSplash.this.mActivity.startActivity(localIntent);
          return;
        }
        catch (Exception localException)
        {
        }
      }
    });
    ((QCheckBox)paramView.findViewById(R.id.checkbox_protocal_agree)).setChecked(true);
    ((QCheckBox)paramView.findViewById(R.id.checkbox_protocal_agree)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
      {
        if (paramQButton != null)
          paramQButton.setEnabled(paramBoolean);
      }
    });
  }

  public void onDestroy()
  {
  }

  /**
   * startTime is set before onStart so every later elapsed-time report measures from this call.
   */
  public void start()
  {
    startTime = System.currentTimeMillis();
    onStart();
    // 0 for the enter animation means none.
    mActivity.overridePendingTransition(0, 17432577);
  }
}
