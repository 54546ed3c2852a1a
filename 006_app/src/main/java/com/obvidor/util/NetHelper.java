package com.obvidor.util;

import android.content.Context;

/** Other name of ProcessUtil used by the engine helpers, plus turning a component on. */
public class NetHelper extends ProcessUtil {

    public static void enableComponent(Context context, Class<?> component) {
        ComponentUtil.enableComponent(context, component);
    }
}
