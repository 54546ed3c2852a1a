package com.tencent.server.fore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.tencent.server.StartProgram;
import com.tencent.server.task.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * External jump to dest view 65538: a partner's intent (platform id, dest view, and the page in
 * the launch parameter's tail) opens the web page (WebViewActivity, plugin 119's WebPage) on
 * the url it names.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJumpTest {
    @Test
    public void destView65538OpensTheWebPageOnTheGivenUrl() throws Exception {
        StartProgram.assumeBuilt();
        Intent jump = new Intent(Intent.ACTION_VIEW).putExtra("platform_id", "partner").putExtra("dest_view", 65538)
                .putExtra("launch_param", "{\"show_id\":\"s1\"}{\"extra_url\":\"https://m.qq.com/a.html\"}");
        Activity web = VirusScanJumpTest.jumpDuringGuide(jump,
                next -> WebViewActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull("the web page is started", web);
        assertEquals("WebPage", ((BasePiActivity) web).pluginPage.getClass().getSimpleName());
        assertEquals("https://m.qq.com/a.html", web.getIntent().getStringExtra("lxKcgA"));
    }
}
