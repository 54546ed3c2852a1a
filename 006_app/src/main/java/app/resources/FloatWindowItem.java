/*
 * Item that checks whether a floating-window guide should be shown and opens it when triggered.
 * refreshState sets done from FloatWindowHelperPage.shouldShowGuide, and isSafe, getPriority and
 * the texts all read done. calculateScore yields 0 in either case, so the item never changes the
 * health score. onTriggered(true) either sends a request and starts an intent through PiMain, or,
 * when no guide is needed, sets done and asks OptimizeManager to pass this item to its optimize
 * listener.
 */
package app.resources;

import android.os.Bundle;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.main.PiMain;
import com.tencent.qqpimsecure.plugin.main.page.FloatWindowHelperPage;

import meri.pluginsdk.PluginIntent;

/**
 * 悬浮窗
 */
public class FloatWindowItem extends OptimizeItem {
  /**
   * done starts true, so the item counts as safe before its first refreshState.
   */
  private boolean done = true;
  private int deduction;

  /**
   * {@inheritDoc}
   */
  @Override
  public int calculateScore() {
    if (done) {
      deduction = 0;
    } else {
      deduction = 0;
    }
    return deduction;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getIssueCount() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getScore() {
    return deduction;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return "FloatWindow";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getWeight() {
    return 14;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isIgnorable() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getTip(boolean finished, int score) {
    if (!finished && !isSafe()) {
      return AppResources.getInstance().getString(R.string.optimize_float_window_close);
    } else {
      return AppResources.getInstance().getString(R.string.optimize_float_window_check);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getActionText(boolean finished, int score) {
    if (!finished && !isSafe()) {
      return AppResources.getInstance().getString(R.string.optimize_handle_float_window);
    } else {
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getStatusText(boolean finished, int score) {
    if (isSafe()) {
      return AppResources.getInstance().getString(R.string.optimize_enable);
    } else {
      // An unsafe item that is not finished gets an empty status rather than null; once finished
      // it shows the disable string.
      return finished ? AppResources.getInstance()
          .getString(R.string.optimize_disable) : "";
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean needsFix() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isIgnored() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void ignore() {

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getPriority() {
    return isSafe() ? 0 : 2;
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public boolean isSafe() {
    return done;
  }

  @Override
  public void refreshState() {
    if (FloatWindowHelperPage.shouldShowGuide()) {
      done = false;
    } else {
      done = true;
    }
  }

  @Override
  public void onTriggered(boolean ignore) {
    if (ignore) {
      // The guide check runs again at trigger time, so a change since the last refreshState
      // decides which branch is taken.
      if (FloatWindowHelperPage.shouldShowGuide()) {
        Bundle data = new Bundle();
        Bundle result = new Bundle();
        data.putInt("todo", 7929858);
        data.putBoolean("eLqEuw", true);
        PiMain.getInstance().sendRequest(121, data, result);

        PluginIntent intent = new PluginIntent(7799305);
        PiMain.getInstance().startIntent(intent, false);
      } else {
        done = true;
        // notifyRefresh only reaches onChanged when an optimize listener is registered; otherwise
        // done still changes but nobody is told.
        OptimizeManager.getInstance().notifyRefresh(this);
      }
    }
  }
}
