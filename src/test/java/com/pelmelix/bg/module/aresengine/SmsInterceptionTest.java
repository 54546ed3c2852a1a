/*
 * Runs the program's SMS and call interception end to end under Robolectric. The program is
 * started on a page, and the SmsInterceptManager2 singleton is given block lists built by lists
 * (and, for calls, the settings from callModeOn). Broadcasts are then sent as the phone would send
 * them. receive and ring post a broadcast, drain the main looper, then wait in real time, because
 * filter results are handled on another thread. Outcomes are read from state the test owns: the
 * shared intercepted list, filled through the provider's SMS list, and the action codes a
 * FilterHandler callback collects.
 */
package com.pelmelix.bg.module.aresengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tencent.qqpimsecure.dao.NameLookup;
import com.tencent.qqpimsecure.dao.SettingsSource;
import com.tencent.qqpimsecure.service.SmsInterceptManager2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.tencent.server.StartProgram;

import app.resources.AresEngineManager;
import app.resources.AresEngineProvider;
import app.resources.FilterHandler;
import app.resources.ManagerRegistry;
import app.resources.SmsInterceptBuilder;

import pelmelix.common.module.aresengine.AbstractSmsEntity;
import pelmelix.common.module.aresengine.NumberFilter;
import pelmelix.common.module.aresengine.NumberList;
import pelmelix.common.module.aresengine.SmsEntity;
import pelmelix.common.module.aresengine.SmsEntityConverter;
import pelmelix.common.module.aresengine.SmsFilter;
import pelmelix.common.module.aresengine.SmsRecord;
import pelmelix.common.module.aresengine.SmsStatusRecord;
import pelmelix.common.module.aresengine.SmsWriter;
import pelmelix.common.module.aresengine.SmsWriterTyped;
import pelmelix.common.module.aresengine.WriteTask;

/**
 * An SMS_RECEIVED broadcast reaches SmsReciver; an SMS from a number on the block list is taken
 * and written to the intercepted-SMS store, one from another number passes untouched. A ringing
 * call from a listed number is hung up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmsInterceptionTest {
    /** GSM deliver PDU: sender +31641600986, text "How are you?". */
    static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
    /**
     * Must be the sender carried inside PDU. The first block list is built from it so the received
     * message matches, and the logged address is compared with it.
     */
    static final String SENDER = "+31641600986";

    /**
     * Written from the interceptors' handler thread through the provider's SMS list and read by
     * the test thread, hence a copy-on-write list; it is the test's only record of what the
     * pipeline stored.
     */
    final List<SmsEntity> intercepted = new CopyOnWriteArrayList<SmsEntity>();

    @Test
    public void blockedSenderIsTakenAndLoggedOthersPass() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(10551297, 2000); // a page of the program is open
        Context ctx = RuntimeEnvironment.getApplication();
        SmsInterceptManager2 settings = SmsInterceptManager2.getInstance();
        AresEngineManager engine = ManagerRegistry.getManager(AresEngineManager.class);
        // the SDK's start (PluginCallback.onStart) made SmsInterceptManager, whose thread set the incoming-SMS pipeline
        assertTrue(engine.getListener("incoming_sms") != null);
        settings.applyInterceptRules();

        settings.registerProviders(lists(SENDER), 2);
        receive(ctx);
        assertEquals(1, intercepted.size());
        assertEquals(SENDER, intercepted.get(0).address);
        assertEquals("How are you?", intercepted.get(0).body);

        // The block list now matches only +8610086, so the same message from SENDER must pass and
        // the count stays at 1.
        settings.registerProviders(lists("+8610086"), 2);
        receive(ctx);
        assertEquals(1, intercepted.size());
    }

    /** With the call mode on, a ringing call from a listed number is hung up (action 1), others pass. */
    @Test
    public void blockedCallerIsHungUpOthersPass() throws Exception {
        StartProgram.assumeBuilt();
        StartProgram.run(10551297, 2000); // a page of the program is open
        Context ctx = RuntimeEnvironment.getApplication();
        SmsInterceptManager2 settings = SmsInterceptManager2.getInstance();
        AresEngineManager engine = ManagerRegistry.getManager(AresEngineManager.class);
        // the call pipeline is set by SmsInterceptManager.init, which no code of the program calls
        if (engine.getListener("incoming_call") == null) {
            // Added only when missing, so an existing call pipeline is not registered a second
            // time.
            engine.addCallback(SmsInterceptBuilder.forIncomingCall());
        }
        final List<Integer> actions = new CopyOnWriteArrayList<Integer>();
        // Each result the call filter reports appends its action code, so the list's size counts
        // handled calls and its entries say what was done with them.
        engine.getListener("incoming_call").getFilterHandler().addCallback(new FilterHandler.Callback() {
            @Override
            public void onResult(AbstractSmsEntity entity, int level, int action, Object... features) {
                actions.add(action);
            }
        });
        // Here settings and block list are registered before applyInterceptRules, unlike the SMS
        // test, which applies the rules first and registers lists afterwards.
        settings.registerSettings(callModeOn(), 2);
        settings.registerProviders(lists("13800138000"), 2);
        settings.applyInterceptRules();

        ring(ctx, "13800138000");
        assertEquals(1, actions.size());
        assertEquals(1, actions.get(0).intValue());

        // The list matches numbers by exact equality, so 13900139000 yields no new action and the
        // size stays at 1.
        ring(ctx, "13900139000");
        assertEquals(1, actions.size());
        // The settings object is a process-wide singleton, so the call-mode source registered
        // under 2 is reset before the test ends.
        settings.resetSettings(2);
    }

    /**
     * Each call is sent as IDLE, then RINGING with the number, so every ring makes the same
     * idle-to-ringing change even after an earlier call. The looper is then drained and the test
     * waits 500 ms for the handler thread, as receive does.
     */
    private void ring(Context ctx, String number) throws InterruptedException {
        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        idle.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        ctx.sendBroadcast(idle);
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        ringing.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        ctx.sendBroadcast(ringing);
        shadowOf(Looper.getMainLooper()).idle();
        TimeUnit.MILLISECONDS.sleep(500);
    }

    /**
     * A fixed settings source: interception on, level 0, both system call rules on and call
     * intercept mode 1. Every setter ignores its argument, so whatever the program writes back,
     * reads keep these values.
     */
    private static SettingsSource callModeOn() {
        return new SettingsSource() {
            @Override public boolean isInterceptEnabled() { return true; }
            @Override public int getInterceptLevel() { return 0; }
            @Override public void setInterceptLevel(int level) { }
            @Override public int getCustomFlags() { return 0; }
            @Override public void setCustomFlags(int flags) { }
            @Override public int getExtraMode() { return 0; }
            @Override public void setExtraMode(int mode) { }
            @Override public boolean isSystemCallRule64On() { return true; }
            @Override public void setSystemCallRule64On(boolean on) { }
            @Override public boolean isSystemCallRule128On() { return true; }
            @Override public void setSystemCallRule128On(boolean on) { }
            @Override public int getCallInterceptMode() { return 1; }
            @Override public void setSmsOption(int option) { }
            @Override public void setCallOption(boolean on) { }
        };
    }

    /**
     * Builds SMS_RECEIVED the way the platform delivers it: the raw PDU bytes in the "pdus" array
     * and the "3gpp" format, which Android uses to parse GSM messages.
     */
    private void receive(Context ctx) throws InterruptedException {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {hex(PDU)});
        intent.putExtra("format", "3gpp");
        assertTrue(MessageReceiver.isEnabled(ctx));
        ctx.sendBroadcast(intent); // to the manifest's SmsReciver
        shadowOf(Looper.getMainLooper()).idle();
        // results and their writes run on the interceptors' handler thread
        TimeUnit.MILLISECONDS.sleep(500);
    }

    /**
     * Provider whose block list matches one number and whose SMS list appends each written entity
     * to intercepted. Each write returns the new size as its result, 1 for the first write and 2
     * for the second; all other lists are null.
     */
    private AresEngineProvider lists(final String blocked) {
        return new AresEngineProvider() {
            @Override
            public SmsFilter<? extends SmsStatusRecord> getBlockList() {
                return new NameLookup() {
                    @Override
                    public boolean matches(String number, int type) {
                        // Exact string equality, with type ignored: "+31641600986" matches SENDER,
                        // but "0031641600986" would not.
                        return blocked.equals(number);
                    }

                    @Override
                    public String getName(String number) {
                        return null;
                    }
                };
            }

            @Override
            public SmsWriterTyped<? extends SmsEntity> getSmsList() {
                return new SmsWriterTyped<SmsEntity>() {
                    @Override
                    public long write(SmsEntity entity, WriteTask task) {
                        intercepted.add(entity);
                        return intercepted.size();
                    }
                };
            }

            @Override public SmsFilter<? extends SmsStatusRecord> getRuleList() { return null; }
            @Override public SmsFilter<? extends SmsStatusRecord> getPolicyList() { return null; }
            @Override public SmsWriter<? extends SmsRecord> getRecordList() { return null; }
            @Override public SmsEntityConverter getStatus() { return null; }
            @Override public NumberList getReport() { return null; }
            @Override public NumberFilter getResult() { return null; }
            @Override public SmsWriter<? extends SmsRecord> getAuditList() { return null; }
            @Override public SmsWriterTyped<? extends SmsEntity> getSmsQueue() { return null; }
        };
    }

    /**
     * Two hex digits per byte, high digit first: "A5" becomes 0xA5, which the cast stores as -91.
     * An odd-length string loses its last digit because the length is halved by integer division,
     * and a non-hex pair throws NumberFormatException.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
