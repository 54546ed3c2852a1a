/*
 * Plays a short fixed vibration pattern through the system Vibrator and cancels it one second
 * later through a main-looper handler. Both start and stop push their work onto the
 * BackgroundWorker returned by service 4. Each vibrate or cancel runs locked on the Vibrator so
 * the two do not interleave. If the vibrator service is absent, both methods do nothing.
 */
package app.resources;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import meri.pluginsdk.PluginInterface;

public class VibratorController {
   private static VibratorController instance = null;
   
   Vibrator vibrator;
   long[] vibratePattern;
   
   private Handler messageHandler;
   
   private PluginInterface pluginInterface;
	
   private VibratorController(PluginInterface pI) {
      vibrator = null;
      // Android patterns alternate off and on times in milliseconds: wait 0, buzz 30, wait 0, buzz
      // 10, about 40 ms in total.
      vibratePattern = new long[] { 0, 30, 0, 10 };
      
      // Stops the vibration when the delayed message arrives.
      messageHandler = new LooperHandler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(final Message message) {
            if (message.what == 1) {
               VibratorController.this.stop();
            }
         }
      };
      pluginInterface = pI;
      final Object systemService = pluginInterface.getContext().getSystemService("vibrator");
      if (systemService != null) {
         vibrator = (Vibrator)systemService;
      }
   }
   
   public static void init(PluginInterface pI) {
      if (instance != null) {
         throw new RuntimeException("has already init.");
      }
      if (pI == null) {
         throw new RuntimeException("PI null.");
      }
      instance = new VibratorController(pI);
   }
   
   public static synchronized VibratorController getInstance() {
      if (instance == null) {
         throw new RuntimeException("not init yet");
      }
      return instance;
   }
   
   public void start() {
      if (vibrator != null) {
         // Queues a cancel ahead of the new vibration so an earlier one does not overlap it.
         stop();
         ((BackgroundWorker)pluginInterface.getServiceManager().getService(4)).runTask(new Runnable() {
            @Override
            public void run() {
               synchronized (vibrator) {
                  try {
                     System.currentTimeMillis();
                     // A repeat index of -1 plays the pattern once.
                     vibrator.vibrate(vibratePattern, -1);
                     // Dropping any pending stop message first means the one-second cutoff counts
                     // only from the latest start.
                     messageHandler.removeMessages(1);
                     messageHandler.sendEmptyMessageDelayed(1, 1000L);
                  } catch (Exception ex) {}
                  return;
               }
            }
         }, "vibrate");
      }
   }
   
   public void stop() {
      if (vibrator != null) {
         ((BackgroundWorker)pluginInterface.getServiceManager().getService(4)).runTask(new Runnable() {
            @Override
            public void run() {
               System.currentTimeMillis();
               synchronized (vibrator) {
                  try {
                     vibrator.cancel();
                  } catch (Exception ex) {}
               }
            }
         }, "vibrate stop");
      }
   }
}
