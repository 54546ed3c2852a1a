package app.resources;

import uilib.frame.FrameContext;

/**
 * Host service 2 as plugin pages see it: the page in front. com.tencent.server.base.ActivityStack
 * is the implementation.
 */
public interface ActivityHost {
    FrameContext getFrameContext();
}
