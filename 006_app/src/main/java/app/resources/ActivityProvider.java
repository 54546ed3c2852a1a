package app.resources;

import android.app.Activity;

import uilib.frame.FrameContext;

/**
 * Host service 2 as the plugin manager sees it: the activity and the page in front.
 * com.tencent.server.base.ActivityStack is the implementation.
 */
public interface ActivityProvider {
    Activity getCurrentActivity();

    FrameContext getFrameContext();
}
