package uilib.components.item;

import android.view.KeyEvent;
import android.view.View;

/** A page shown as one tab of a tabbed page: its view and the lifecycle the tab host passes on. */
public interface ItemPage {

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    View getView();

    boolean onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
}
