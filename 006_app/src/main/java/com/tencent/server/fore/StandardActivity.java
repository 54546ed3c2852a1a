/*
 * An activity that, before the base onCreate, sets the launching intent's extras to unmarshal with
 * the plugin class loader from ActivityStack. This lets extras whose classes come from plugins be
 * read. The stop and resume overrides only call through.
 */
package com.tencent.server.fore;

import android.content.Intent;
import android.os.Bundle;

import com.obvidor.service.ServiceCache;
import com.tencent.server.base.ActivityStack;

public class StandardActivity extends BasePiActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (piBridge == null) {
            piBridge = (ActivityStack) ServiceCache.getBaseService(2);
        }
        Intent intent = getIntent();
        // When no plugin class loader is available, the intent keeps its default loader.
        ClassLoader clazz = piBridge.getPluginClassLoader();
        if (clazz != null) {
            intent.setExtrasClassLoader(clazz);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
