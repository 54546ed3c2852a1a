package com.tencent.qqpimsecure.plugin.main.card;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

/** What the shown card list hears from CardManager. */
public interface CardListener {
    void onCardAdded(boolean isCloudCard);

    void onCardDeleted();

    void onCardPlusNew(Bundle pluginInfo, Drawable pluginIcon);
}
