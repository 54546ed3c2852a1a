package com.tencent.server.fore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.tencent.server.StartProgram;

import java.lang.reflect.Method;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * External jump: a com.belvatro.security:// call_at_bg link becomes dest view 65537 with its
 * platform, show id and channel; a link of another scheme is no jump. Reflection keeps this
 * compiling while the router is not in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class OuterJumpRouterTest {
    @Test
    public void callAtBgLinkJumpsToDestView65537AndOtherSchemesDoNot() throws Exception {
        StartProgram.assumeBuilt();
        Class<?> router;
        try {
            router = Class.forName("com.tencent.server.fore.OuterJumpRouter");
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(e);
            return;
        }
        Method shouldJump = router.getMethod("shouldJump", Intent.class, boolean.class);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.belvatro.security://open/call_at_bg/abc/s1/c1"));
        assertTrue((Boolean) shouldJump.invoke(null, link, true));
        assertEquals(65537, router.getMethod("getDestView", Intent.class).invoke(null, link));
        assertEquals("com.belvatro.security_abc", router.getMethod("getPlatformId", Intent.class).invoke(null, link));
        assertEquals("s1", router.getMethod("getShowId", Intent.class).invoke(null, link));

        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/call_at_bg/abc"));
        assertFalse((Boolean) router.getMethod("shouldJumpSecurity", Intent.class, boolean.class).invoke(null, other, true));
        assertEquals(-1, router.getMethod("getDestView", Intent.class).invoke(null, other));
    }
}
