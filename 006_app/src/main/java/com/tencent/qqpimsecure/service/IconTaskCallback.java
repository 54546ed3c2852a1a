package com.tencent.qqpimsecure.service;

import com.tencent.qqpimsecure.model.IconResult;

/** Hears of icons loaded for list rows; release() ends its interest. */
public abstract class IconTaskCallback {
    protected volatile boolean released;

    public abstract void onIconLoaded(IconResult result);

    public void release() {
        released = true;
    }
}
