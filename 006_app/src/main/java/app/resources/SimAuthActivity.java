/*
 * Runs authorization tied to a SIM slot. onCreate checks for a SIM and a network, picks the slot
 * directly or through a chooser, may show an SMS pay reminder, and then calls the inherited
 * startAuth. Each dialog ends either in startAuth or in finishWithResult, with 11 for no SIM and 1
 * for a cancel or back press. reportStart marks the start time on creation, and onDestroy reports
 * the final resultCode, the retry figure and the elapsed time.
 */
package app.resources;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.account.fg.PiAccount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import meri.pluginsdk.PluginContextWrapper;

public class SimAuthActivity extends BaseAuthActivity
{
  private long startTimeMillis;

  public SimAuthActivity(Activity paramActivity)
  {
    super(paramActivity, 0);
  }

  @Override
  protected boolean isPageActive()
  {
    return true;
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    reportStart();
    PluginContextWrapper localPluginContextWrapper = PiAccount.getInstance().getContextWrapper();
    // SIM state 0 ends the flow before the network check, so a phone with neither a SIM nor a
    // network sees only the no-SIM dialog.
    if (AccountCrypto.getSimState(localPluginContextWrapper) == 0)
    {
      showNoSimDialog();
      return;
    }
    if (!ModeManager2.isNetworkAvailable())
    {
      showNoNetworkDialog();
      return;
    }
    DualSimManager localDualSimApi = (DualSimManager) DualSimManager.getInstance(localPluginContextWrapper);
    // On dual-SIM phones the usable slots decide the path: none counts as no SIM, one skips the
    // chooser, and two or more open it. Single-SIM phones pass slot -1.
    if (localDualSimApi.isDualSimEnabled())
    {
      ArrayList localArrayList = localDualSimApi.getSimSlots(localPluginContextWrapper);
      if (AccountCrypto.isEmpty(localArrayList))
      {
        showNoSimDialog();
        return;
      }
      if (localArrayList.size() == 1)
      {
        if (this.remindPay)
        {
          showSmsRemindDialog(((Integer)localArrayList.get(0)).intValue());
          return;
        }
        startAuth(((Integer)localArrayList.get(0)).intValue());
        return;
      }
      showSimChooser(localArrayList);
      return;
    }
    if (this.remindPay)
    {
      showSmsRemindDialog(-1);
      return;
    }
    startAuth(-1);
  }

  private void showNoSimDialog()
  {
    final uilib.components.MessageDialog dialog = new uilib.components.MessageDialog(this.mContext);
    // Outside taps are ignored, so the dialog closes only through its button or a cancel, and both
    // of these finish the page.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle(R.string.no_sim_card_title);
    dialog.setMessage(R.string.no_sim_card_msg);
    // Confirming and cancelling both finish with 11, so the caller gets the same code however the
    // dialog closes.
    dialog.setNeutralButton(R.string.yes_confirm, new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        dialog.dismiss();
        SimAuthActivity.this.finishWithResult(11);
      }
    });
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel(DialogInterface paramDialogInterface)
      {
        SimAuthActivity.this.finishWithResult(11);
      }
    });
    dialog.show();
  }

  private void showSmsRemindDialog(final int paramInt)
  {
    final uilib.components.MessageDialog dialog = new uilib.components.MessageDialog(this.mContext);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle(R.string.sms_remind_title);
    dialog.setMessage(R.string.sms_remind_msg);
    // The positive button carries the cancel label and finishes with 1; the negative one carries
    // the confirm label and starts auth on the slot given here.
    dialog.setPositiveButton(R.string.no_cancel, new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        dialog.dismiss();
        SimAuthActivity.this.finishWithResult(1);
      }
    });
    dialog.setNegativeButton(R.string.yes_confirm, new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        dialog.dismiss();
        SimAuthActivity.this.startAuth(paramInt);
      }
    });
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel(DialogInterface paramDialogInterface)
      {
        SimAuthActivity.this.finishWithResult(1);
      }
    });
    dialog.show();
  }

  private void showSimChooser(final ArrayList<Integer> paramArrayList)
  {
    final uilib.components.ListDialog dialog = new uilib.components.ListDialog(this.mContext);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle(R.string.choose_sim_card_title);
    final List localList = new ArrayList();
    // A one-element array lets the listeners below change the chosen slot; -1 means none is
    // chosen.
    final int[] arrayOfInt = { -1 };
    uilib.components.item.OnItemClickListener itemListener = new uilib.components.item.OnItemClickListener()
    {
      @Override
      public void onItemClick(ListItem paramAnonymousListItem, int paramAnonymousInt)
      {
        Object localObject = paramAnonymousListItem.getTag();
        if ((localObject != null) && ((localObject instanceof Integer)))
        {
          Iterator localIterator = localList.iterator();
          while (localIterator.hasNext())
          {
            PickerItem localPickerItem = (PickerItem)localIterator.next();
            if (localPickerItem != paramAnonymousListItem)
              localPickerItem.setChecked(false);
          }
          arrayOfInt[0] = ((Integer)localObject).intValue();
          // Passing the list again pushes the changed check states to the dialog.
          dialog.setItems(localList);
        }
      }
    };
    int i = 1;
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      int j = ((Integer)localIterator.next()).intValue();
      String str1 = AccountCrypto.formatDisplayName(PhoneNumberUtil.getPhoneNumber(this.mContext, j));
      // Labels number slots from one, so slot 0 fills sim_card_x with 1. When the phone number is
      // known, the label becomes number(SIM label).
      String str2 = String.format(AccountResources.getInstance().getString(R.string.sim_card_x), new Object[] { Integer.valueOf(j + 1) });
      if (!TextUtils.isEmpty(str1))
        str2 = str1 + "(" + str2 + ")";
      PickerItem localPickerItem = new PickerItem((Bitmap)null, str2);
      localPickerItem.setOnItemClickListener(itemListener);
      localPickerItem.setTag(Integer.valueOf(j));
      // The first slot is preselected, so the choice starts valid.
      if (i != 0)
      {
        arrayOfInt[0] = j;
        localPickerItem.setChecked(true);
        i = 0;
      }
      localList.add(localPickerItem);
    }
    dialog.setItems(localList);
    dialog.setPositiveButton(R.string.no_cancel, new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        dialog.dismiss();
        SimAuthActivity.this.finishWithResult(1);
      }
    });
    dialog.setNegativeButton(R.string.yes_confirm, new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        // A slot is preselected and onCreate opens the chooser only with two or more slots, so -1
        // is not expected here. If it occurs, a toast shows and the dialog stays open.
        if (arrayOfInt[0] == -1)
        {
          uilib.components.ToastHelper.show(SimAuthActivity.this.mActivity, R.string.choose_sim_card_title);
        }
        else
        {
          dialog.dismiss();
          int i = arrayOfInt[0];
          if (SimAuthActivity.this.remindPay)
            SimAuthActivity.this.showSmsRemindDialog(i);
          else
            SimAuthActivity.this.startAuth(i);
        }
      }
    });
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel(DialogInterface paramAnonymousDialogInterface)
      {
        SimAuthActivity.this.finishWithResult(1);
      }
    });
    dialog.show();
  }

  @Override
  public uilib.frame.BaseTemplate createTemplate()
  {
    return new uilib.templates.BlankTemplate(this.mActivity);
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = true;
    // Back (key code 4) finishes with 1 and is consumed.
    if (paramInt == 4)
      finishWithResult(1);
    else
      bool = super.onKeyDown(paramInt, paramKeyEvent);
    return bool;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Statistics for the outcome are sent when the page is destroyed, using resultCode as it
    // stands then.
    reportResult(this.resultCode);
  }

  private void reportStart()
  {
    StatReporter.sendWithType(this.statsContext.getContext(), 262039, 4);
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(this.source);
    StatReporter.sendStringList(this.statsContext.getContext(), 262040, localArrayList, 4);
    // uptimeMillis marks the start, so reportResult measures elapsed time without wall-clock
    // changes affecting it.
    this.startTimeMillis = SystemClock.uptimeMillis();
  }

  private void reportResult(int paramInt)
  {
    // Sent as a string: with retryCount 3 the list holds "2".
    int i = 5 - this.retryCount;
    ArrayList localArrayList1 = new ArrayList();
    localArrayList1.add(String.valueOf(i));
    // Elapsed milliseconds since reportStart, cut to int; 1.5 s after start gives "1500".
    int j = (int)(SystemClock.uptimeMillis() - this.startTimeMillis);
    ArrayList localArrayList2 = new ArrayList();
    localArrayList2.add(String.valueOf(j));
    // Code 0 sends the success set with source, retry figure and duration; any other code sends
    // the failure set plus the code itself.
    if (paramInt == 0)
    {
      StatReporter.sendWithType(this.statsContext.getContext(), 262041, 4);
      ArrayList localArrayList3 = new ArrayList();
      localArrayList3.add(this.source);
      StatReporter.sendStringList(this.statsContext.getContext(), 262047, localArrayList3, 4);
      StatReporter.sendStringList(this.statsContext.getContext(), 262341, localArrayList1, 4);
      StatReporter.sendStringList(this.statsContext.getContext(), 262342, localArrayList2, 4);
    }
    else
    {
      StatReporter.sendWithType(this.statsContext.getContext(), 262042, 4);
      ArrayList localArrayList3 = new ArrayList();
      localArrayList3.add(this.source);
      StatReporter.sendStringList(this.statsContext.getContext(), 262043, localArrayList3, 4);
      ArrayList localArrayList4 = new ArrayList();
      localArrayList4.add(Integer.toString(paramInt));
      StatReporter.sendStringList(this.statsContext.getContext(), 262044, localArrayList4, 4);
      StatReporter.sendStringList(this.statsContext.getContext(), 262343, localArrayList1, 4);
      StatReporter.sendStringList(this.statsContext.getContext(), 262344, localArrayList2, 4);
    }
    // Code 1 also gets its own pair of events on top of the failure set, so a cancel is counted
    // both ways.
    if (paramInt == 1)
    {
      StatReporter.sendWithType(this.statsContext.getContext(), 262045, 4);
      ArrayList localArrayList5 = new ArrayList();
      localArrayList5.add(this.source);
      StatReporter.sendStringList(this.statsContext.getContext(), 262046, localArrayList5, 4);
    }
  }

}
