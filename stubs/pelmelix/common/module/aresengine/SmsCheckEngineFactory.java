/*
 * Stand-in for the security SDK's SMS check engine factory (native engine, not available). The
 * engine it makes keeps the events the pipelines hand it (for an MMS, event 131 asks the engine to
 * send the MMS notify-response, which needs the phone's MMS stack): they are logged and counted.
 */
package pelmelix.common.module.aresengine;

import android.content.Context;
import android.util.Log;

public final class SmsCheckEngineFactory {
    private SmsCheckEngineFactory() {
    }

    public static SmsCheckEngine create(Context context) {
        return new SmsCheckEngine() {
            private volatile boolean stopped;

            @Override
            public void handleEvent(int event, SmsEntity entity) {
                if (!stopped) {
                    Log.i("SmsCheckEngine", "event " + event + " for " + (entity == null ? null : entity.address));
                }
            }

            @Override
            public void stop() {
                stopped = true;
            }
        };
    }
}
