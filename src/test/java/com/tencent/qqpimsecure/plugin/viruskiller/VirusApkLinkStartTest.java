package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.server.StartProgram;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The APK-link check (page 8720387): the URL-check cloud (stand-in UrlCloud, a list the run
 * supplies) calls the link dangerous, and the virus dialog (desktop view 8716547) comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class VirusApkLinkStartTest extends VirusKillerJobs {
    @Test
    public void aDangerousLinkBringsUpTheVirusDialog() throws Exception {
        String link = "http://127.0.0.1/files/bad.apk";
        File urls = new File(app.getFilesDir(), "url_base.txt");
        write(urls, link + ",1,com.example.bad,Bad,1,1.0,Trojan.Test\n");
        System.setProperty("viruskiller.urls", urls.getPath());
        open(8720387, new Intent().putExtra("apk_link", link));
        Intent[] dialog = new Intent[1];
        assertTrue(await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "p.id:8716547".equals(next.getDataString())) {
                dialog[0] = next;
            }
            return dialog[0] != null;
        }, 10000));
        StartProgram.launch(dialog[0]);
        // the desk-top activity puts the dialog up in its own window
        List<String> shown = new ArrayList<String>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            collect(v, shown);
        }
        System.out.println("apk link dialog: " + shown);
        assertTrue(shown.toString().contains("Trojan.Test"));
    }
}
