/*
 * Feeds two VIEW intents to OuterJumpRouter's static parsers. For the matching link, the path
 * segments after call_at_bg give the platform id suffix and the show id. A link with another
 * scheme is refused by shouldJumpSecurity and gets dest view -1.
 */
package com.tencent.server.fore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.tencent.server.StartProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * External jump: a com.belvatro.security:// call_at_bg link becomes dest view 65537 with its
 * platform, show id and channel; a link of another scheme is no jump.
 */
@RunWith(RobolectricTestRunner.class)
public class OuterJumpRouterTest {
    @Test
    public void callAtBgLinkJumpsToDestView65537AndOtherSchemesDoNot() throws Exception {
        StartProgram.assumeBuilt();
        // The path after call_at_bg is abc/s1/c1. The asserts expect abc to appear after the
        // scheme and an underscore in the platform id, and s1 to come back as the show id.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.belvatro.security://open/call_at_bg/abc/s1/c1"));
        assertTrue(OuterJumpRouter.shouldJump(link, true));
        assertEquals(65537, OuterJumpRouter.getDestView(link));
        assertEquals("com.belvatro.security_abc", OuterJumpRouter.getPlatformId(link));
        assertEquals("s1", OuterJumpRouter.getShowId(link));

        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/call_at_bg/abc"));
        // This second check uses shouldJumpSecurity rather than shouldJump. A getDestView result
        // of -1 marks the case where no jump applies.
        assertFalse(OuterJumpRouter.shouldJumpSecurity(other, true));
        assertEquals(-1, OuterJumpRouter.getDestView(other));
    }
}
