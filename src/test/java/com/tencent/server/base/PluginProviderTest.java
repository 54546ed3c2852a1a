package com.tencent.server.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.server.StartProgram;
import com.tencent.server.back.BackPiContentProvider;
import com.tencent.server.fore.ForePiContentProvider;
import com.tencent.server.fore.ForePiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The plugin content providers after the start: a plugin's table URI in the host database, wrapped
 * in either provider's authority, reaches the table.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginProviderTest {

    @Test
    public void pluginTableUrisReachTheHostDatabase() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(7798785, 30000);
        StartProgram.awaitInstalled(161);
        ForePiManager.getInstance().getLoadedPi(161); // loaded, plugin 161 has its tool tables in the host database
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri table = Uri.parse("content://com.belvatro.security.QQSecureProvider/CTPNormalToolV6");

        ContentValues row = new ContentValues();
        row.put("id", 4711);
        Uri inserted = resolver.insert(ForePiContentProvider.toPluginUri(table), row);
        assertEquals("com.belvatro.security.fore.ForePluginContentProvider", inserted.getAuthority());

        Cursor c = resolver.query(BackPiContentProvider.toBackUri(table), new String[] {"id"}, "id=?",
                new String[] {"4711"}, null);
        assertEquals(1, c.getCount());
        c.close();
        // a URI of no registered database is not answered
        assertNull(resolver.query(BackPiContentProvider.toBackUri(Uri.parse("content://elsewhere/t")), null, null, null, null));
    }
}
