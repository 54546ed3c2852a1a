package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The APK-link check (page 8720387): the URL-check cloud (stand-in UrlCloud, a list the run
 * supplies) calls the link dangerous, and the virus dialog (desktop view 8716547) comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class VirusApkLinkStartTest extends VirusKillerJobs {
    @Test
    public void aDangerousLinkBringsUpTheVirusDialog() throws Exception {
        String link = "http://127.0.0.1/files/bad.apk";
        urlBase(link + ",1,com.example.bad,Bad,1,1.0,Trojan.Test\n");
        open(8720387, new Intent().putExtra("apk_link", link));
        // the desk-top activity puts the dialog up in its own window
        follow(8716547);
        System.out.println("apk link dialog: " + windowTexts());
        assertTrue(windowTexts().toString().contains("Trojan.Test"));
    }
}
