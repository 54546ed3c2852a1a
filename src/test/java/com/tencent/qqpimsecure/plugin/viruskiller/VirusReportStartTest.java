package com.tencent.qqpimsecure.plugin.viruskiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.belvatro.security.R;
import com.obvidor.service.ServiceCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.resources.ListItem;
import app.resources.PickerItem;
import app.resources.ProtoReader;
import app.resources.SharkConfig;
import app.resources.SubmitRequest;
import app.resources.SubmitResponse;
import uilib.components.QComplexEditextTable;
import server.SharkServer;

/**
 * The report page (8720384, the settings' report row): an empty form, or the type "other" without
 * a description, sends nothing; a described report goes to the server (shark command 2014).
 */
@RunWith(RobolectricTestRunner.class)
public class VirusReportStartTest extends VirusKillerJobs {
    SharkServer server;

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(SharkServer.PROPERTY);
    }

    @Test
    public void aReportIsSentOnlyWithWhatTheFormNeeds() throws Exception {
        server = SharkServer.start(0);
        System.setProperty(SharkServer.PROPERTY, server.url());
        server.answer(2014, new SubmitResponse().toByteArray());
        Activity settings = open(8781823, new Intent());
        ((SharkConfig) ServiceCache.getBaseService(5)).refresh();     // this test's server
        for (ListItem item : items(settings.getWindow().getDecorView())) {
            if (Integer.valueOf(13).equals(item.getTag())) {
                item.getClickListener().onItemClick(item, 0);
            }
        }
        Activity report = follow(8720384);
        String submit = app.getString(R.string.submit_report);
        assertTrue(click(report.getWindow().getDecorView(), submit));
        // the type field is a button: it opens the type list
        EditText type = ((QComplexEditextTable) report.findViewById(R.id.virus_type_content)).getEditText();
        type.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        for (ListItem item : items(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (app.getString(R.string.type_other_risk).equals(String.valueOf(((PickerItem) item).getTitle()))) {
                item.getClickListener().onItemClick(item, 0);
            }
        }
        assertTrue(click(report.getWindow().getDecorView(), submit));
        pump(1000);
        assertTrue("nothing filled in, or \"other\" without a description: not sent", server.received(2014).isEmpty());
        ((EditText) report.findViewById(R.id.virus_describe)).setText("Sends SMS by itself");
        assertTrue(click(report.getWindow().getDecorView(), submit));
        assertTrue(await(() -> report.isFinishing(), 15000));
        SubmitRequest sent = new SubmitRequest();
        sent.readFrom(new ProtoReader(server.received(2014).get(0)));
        System.out.println("report sent: " + sent.description + ", type " + sent.riskType);
        assertEquals("Sends SMS by itself", sent.description);
        assertEquals(16, sent.riskType);
    }
}
