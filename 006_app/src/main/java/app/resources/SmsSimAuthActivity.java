/*
 * Runs the same SIM-slot flow as SimAuthActivity but sends no statistics. onCreate checks for a
 * SIM and a network, chooses a slot directly or through a list dialog, may ask the user to accept
 * an SMS charge, and then calls the inherited startAuth. Every dialog either starts authorization
 * on the chosen slot or ends the page with finishWithResult. It uses 11 when no SIM is found and 1
 * for a cancel, back press or refused reminder.
 */
package app.resources;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.account.fg.PiAccount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import meri.pluginsdk.PluginContextWrapper;

public class SmsSimAuthActivity extends BaseAuthActivity
{
  public SmsSimAuthActivity(Activity paramActivity)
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
    PluginContextWrapper localPluginContextWrapper = PiAccount.getInstance().getContextWrapper();
    // The no-SIM check comes first, so a missing SIM wins over a missing network.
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
    // Dual-SIM phones are routed by slot count: an empty list is treated as no SIM, a single slot
    // goes straight on, and several slots open the chooser. Otherwise slot -1 is passed.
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
        // The inherited remindPay flag puts the SMS reminder in front of startAuth.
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
    // Outside taps are ignored, so the page ends only through the button, the back key or another
    // cancel.
    dialog.setCanceledOnTouchOutside(false);
    dialog.setTitle(R.string.no_sim_card_title);
    dialog.setMessage(R.string.no_sim_card_msg);
    dialog.setNeutralButton(R.string.yes_confirm, new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        dialog.dismiss();
        SmsSimAuthActivity.this.finishWithResult(11);
      }
    });
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel(DialogInterface paramDialogInterface)
      {
        SmsSimAuthActivity.this.finishWithResult(11);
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
    // The cancel-labelled positive button ends with 1; the confirm-labelled negative button goes
    // on to startAuth with the slot captured here.
    dialog.setPositiveButton(R.string.no_cancel, new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        dialog.dismiss();
        SmsSimAuthActivity.this.finishWithResult(1);
      }
    });
    dialog.setNegativeButton(R.string.yes_confirm, new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        dialog.dismiss();
        SmsSimAuthActivity.this.startAuth(paramInt);
      }
    });
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel(DialogInterface paramDialogInterface)
      {
        SmsSimAuthActivity.this.finishWithResult(1);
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
    // Single-element array holding the selected slot so the anonymous listeners can write it; -1
    // stands for no selection.
    final int[] arrayOfInt = { -1 };
    uilib.components.item.OnItemClickListener itemListener = new uilib.components.item.OnItemClickListener()
    {
      @Override
      public void onItemClick(ListItem paramAnonymousListItem, int paramAnonymousInt)
      {
        Object localObject = paramAnonymousListItem.getTag();
        // Only items tagged with an Integer slot count; others leave the selection alone.
        if ((localObject != null) && ((localObject instanceof Integer)))
        {
          Iterator localIterator = localList.iterator();
          while (localIterator.hasNext())
          {
            PickerItem localPickerItem = (PickerItem)localIterator.next();
            // Unchecks every other item, keeping a single selection.
            if (localPickerItem != paramAnonymousListItem)
              localPickerItem.setChecked(false);
          }
          arrayOfInt[0] = ((Integer)localObject).intValue();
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
      // Slot j is shown as j + 1 in the sim_card_x text, wrapped in parentheses after the
      // formatted number when one is known.
      String str2 = String.format(AccountResources.getInstance().getString(R.string.sim_card_x), new Object[] { Integer.valueOf(j + 1) });
      if (!TextUtils.isEmpty(str1))
        str2 = str1 + "(" + str2 + ")";
      PickerItem localPickerItem = new PickerItem((Bitmap)null, str2);
      localPickerItem.setOnItemClickListener(itemListener);
      localPickerItem.setTag(Integer.valueOf(j));
      // Preselecting the first slot means confirm works without a tap.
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
        SmsSimAuthActivity.this.finishWithResult(1);
      }
    });
    dialog.setNegativeButton(R.string.yes_confirm, new View.OnClickListener()
    {
      @Override
      public void onClick(View paramView)
      {
        // Only reached when nothing is selected, which the preselection and onCreate's two-slot
        // minimum rule out. In that case the dialog stays open behind a toast.
        if (arrayOfInt[0] == -1)
        {
          uilib.components.ToastHelper.show(SmsSimAuthActivity.this.mActivity, R.string.choose_sim_card_title);
        }
        else
        {
          dialog.dismiss();
          int i = arrayOfInt[0];
          // With remindPay the reminder dialog comes between the choice and startAuth.
          if (SmsSimAuthActivity.this.remindPay)
            SmsSimAuthActivity.this.showSmsRemindDialog(i);
          else
            SmsSimAuthActivity.this.startAuth(i);
        }
      }
    });
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel(DialogInterface paramAnonymousDialogInterface)
      {
        SmsSimAuthActivity.this.finishWithResult(1);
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
    // Key code 4 is back: consumed and finished with 1.
    if (paramInt == 4)
      finishWithResult(1);
    else
      bool = super.onKeyDown(paramInt, paramKeyEvent);
    return bool;
  }
}
