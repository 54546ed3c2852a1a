package uilib.frame;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/** Gives the resources and the layout inflation of the plugin a page belongs to. */
public interface ResourceProvider {

    Resources getPiResources();

    View inflate(Context context, int resId, ViewGroup root, boolean attachToRoot);
}
