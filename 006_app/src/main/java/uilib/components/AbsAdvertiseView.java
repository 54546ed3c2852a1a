package uilib.components;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/** Base of advertisement views placed in pages; the page passes its lifecycle on. */
public abstract class AbsAdvertiseView extends FrameLayout {

    public AbsAdvertiseView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
