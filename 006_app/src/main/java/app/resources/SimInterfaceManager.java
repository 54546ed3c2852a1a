/*
 * Chooses and holds the SimAdapter the app uses. The constructor runs initAdapter, which tries an
 * adapter class cached in SimPreferences, then a stored dual-SIM state, then SimModelDetector, and
 * finally SingleSimAdapter. After detection, the chosen class name and the current build are
 * written back so later starts can take the cached path. switchAdapter later replaces the adapter
 * when dual-SIM use is turned on or off, and getAdapter hands out whichever adapter is current.
 */
package app.resources;

import android.content.Context;
import android.text.TextUtils;

import pelmelix.common.PELMELIXContext;

public final class SimInterfaceManager {
 private SimAdapter adapter;

 public SimInterfaceManager(Context context) {
  initAdapter(context);
  // The flag is set only from the initial choice, and subclasses of these types count too;
  // switchAdapter never changes it.
  if ((this.adapter instanceof InterfaceProvider) || (this.adapter instanceof ModemSimAdapter) || (this.adapter instanceof VendorSimAdapter)) {
   BuildFlags.localAdapterInUse = true;
  }
 }

 public SimAdapter getAdapter() {
  if (!(this.adapter instanceof SingleSimAdapter)) {
   // Every adapter other than a SingleSimAdapter triggers report 29852, yet the adapter is
   // returned either way.
   ErrorReporter.getInstance().report(29852);
  }
  StringBuilder stringBuilder = new StringBuilder();
  stringBuilder.append("use local adapter:").append(this.adapter.getClass().getCanonicalName());
  return this.adapter;
 }

 private void initAdapter(Context contxt) {
  long lbuilt = System.currentTimeMillis();
  String adapterClass = SimPreferences.getInstance(contxt).getAdapterClassName();
  String strDualSimState = "getDualSimState=";
  int build = PELMELIXContext.getIntFromEnvMap("build");
  // The cached adapter class is only reused when it was stored by this build or a later one
  if (SimPreferences.getInstance(contxt).getStoredBuild() < build || TextUtils.isEmpty(adapterClass)) {
   // E.g. a class stored under build 5 is discarded when the current build is 7, and so is an
   // empty name, which forces a fresh selection.
   adapterClass = null;
  }
  int state;
  SimModelDetector detector;
  if (adapterClass != null) {
   try {
    Class clazz = Class.forName(adapterClass);
    if (clazz != null) {
     // The cached class needs an accessible no-argument constructor; any failure is logged, and
     // selection continues below.
     Object obj_simadapter = clazz.newInstance();
     if (obj_simadapter != null) {
      this.adapter = (SimAdapter) obj_simadapter;
      return;
     }
    }
   } catch (Exception e) {
    e.printStackTrace();
   }
  }
  state = SimPreferences.getInstance(contxt).getDualSimState();
  strDualSimState += String.valueOf(state);
  // A stored state of 1 or 2 forces the single-SIM adapter and returns before anything is written
  // back to preferences.
  if (state == 1 || state == 2) {
   this.adapter = new SingleSimAdapter();
   return;
  }
  detector = new SimModelDetector();
  try {
   // A SimException is swallowed, which leaves the adapter null for the check below.
   this.adapter = detector.detectSimModel(contxt, false);
  } catch (SimException e) {
  }
  // The dual mode is set from the outcome: 0 for a single-SIM result, otherwise 3 or 6 depending
  // on whether SIM use is enabled in preferences.
  if (this.adapter == null) {
   this.adapter = new SingleSimAdapter();
   DualModeHelper.setDualMode(0);
  } else if (this.adapter instanceof SingleSimAdapter) {
   DualModeHelper.setDualMode(0);
  } else if (SimPreferences.getInstance(contxt).isSimEnabled()) {
   DualModeHelper.setDualMode(3);
  } else {
   DualModeHelper.setDualMode(6);
  }
  // Storing the class name together with the build lets the next start take the cached path above.
  SimPreferences.getInstance(contxt).setAdapterClassName(this.adapter.getClass().getName());
  SimPreferences.getInstance(contxt).setStoredBuild(build);
  StringBuilder stringBuilder = new StringBuilder();
  stringBuilder.append("initSimInterface() end time:").append(System.currentTimeMillis() - lbuilt);
 }

 public boolean switchAdapter(Context context, boolean withDualSim) throws SimException {
  boolean z = false;
  // Nothing to do when the current adapter already matches the requested mode
  if ((this.adapter instanceof SingleSimAdapter) == !withDualSim) {
   // E.g. a SingleSimAdapter with withDualSim false compares true with true and returns false
   // without writing anything.
   return z;
  }
  if (withDualSim) {
   // Detection is forced here with true, and a SimException propagates to the caller with the old
   // adapter still in place.
   SimAdapter newAdapter = new SimModelDetector().detectSimModel(context, true);
   if (newAdapter != null) {
    this.adapter = newAdapter;
    // Only a successful switch to dual SIM registers a new delegate; switching back to single SIM
    // leaves the registered delegate unchanged.
    PELMELIXContext.setDualSimAdapter(new SimAdapterDelegate(context));
    z = true;
   } else {
    z = false;
   }
  } else {
   this.adapter = new SingleSimAdapter();
   z = true;
  }
  if (!z) {
   return z;
  }
  // A switch stores only the class name and leaves the stored build unchanged.
  SimPreferences.getInstance(context).setAdapterClassName(this.adapter.getClass().getName());
  return z;
 }
}
