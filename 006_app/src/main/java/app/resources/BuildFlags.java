/*
 * Gives every SIM adapter one place to read per-device switches as plain static booleans, each
 * false until something writes it. The static initializer runs once, on the first use of any
 * field, and hands the device's Build.MODEL to DeviceFlagSetter through six brand-grouped calls.
 * Reading any flag therefore triggers those model checks before the read returns. Other classes
 * may also write the fields at any time, since none is final, and this class never resets them.
 */
package app.resources;

import android.os.Build;

/**
 * Per-device switches read by the SIM adapters. The model flags are set by DeviceFlagSetter from
 * Build.MODEL when this class loads, so each stays false unless the device is one of the models
 * DeviceFlagSetter lists. The behaviour flags are set by nothing in the app and stay false;
 * localAdapterInUse is set by SimInterfaceManager.
 */
public final class BuildFlags {

    // Behaviour flags.
    public static boolean defaultDataSetting;
    /**
     * These fields are never written by this class itself. Their value comes from their false
     * default or from whatever other code assigns to them.
     */
    public static boolean detectSimByExtras;
    public static boolean dualSimFlag;
    public static boolean forceDataSwitchSupport;
    public static boolean formatExtraDevice;
    public static boolean gsmRmnetForSecondSim;
    public static boolean hasMsimPhoneService;
    public static boolean localAdapterInUse;
    public static boolean multiSimSupported;
    public static boolean oneBasedSubscription;
    public static boolean reportsOneBasedSubscription;
    public static boolean simIdSupported;
    public static boolean simSlotExtraDevice;
    public static boolean simSlotExtraDeviceVariant;
    public static boolean singleDataSim;
    public static boolean subscriptionExtraDevice;
    public static boolean subscriptionExtraDeviceVariant;
    public static boolean swapEmptyFirstSlot;
    public static boolean usePhoneTypeColumn;
    public static boolean usePhonebookUri;
    public static boolean useSimNumColumn;
    public static boolean useSimSlotColumn;
    public static boolean usesSubIdSimType;

    // Model flags, written by DeviceFlagSetter.
    public static boolean a390tFlag;
    /**
     * The static initializer below runs before any of these can be read from outside. So a flag
     * that DeviceFlagSetter writes during that run is already set when an adapter first looks at
     * it.
     */
    public static boolean a560Flag;
    public static boolean a600eFlag;
    public static boolean a760Flag;
    public static boolean a820eFlag;
    public static boolean c8816dFlag;
    public static boolean c8825dG615Flag;
    public static boolean c8825dU8825dFlag;
    public static boolean c8825dU8950dFlag;
    public static boolean e90Flag;
    public static boolean eg968bFlag;
    public static boolean g3508jI679Flag;
    public static boolean g3508jI9082Flag;
    public static boolean g3508jI9152Flag;
    public static boolean g3508jS6812iFlag;
    public static boolean g3508jS7272cFlag;
    public static boolean g3819dFlag;
    public static boolean g610t00Flag;
    public static boolean g615G610c00Flag;
    public static boolean g615P7Flag;
    public static boolean g7109Flag;
    public static boolean g7109G3508jFlag;
    public static boolean g7109I679Flag;
    public static boolean g7109S7272cFlag;
    public static boolean g750Flag;
    public static boolean g9009dFlag;
    public static boolean h30t00Flag;
    public static boolean hsE910Flag;
    public static boolean hsU8AltFlag;
    public static boolean hsU8Flag;
    public static boolean htc606wFlag;
    public static boolean htc608tFlag;
    public static boolean htc6160Flag;
    public static boolean htc7060Flag;
    public static boolean htc7088Flag;
    public static boolean htc709dFlag;
    public static boolean htc802dFlag;
    public static boolean htc802w8060Flag;
    public static boolean htc802w9088Flag;
    public static boolean htc802wT327wFlag;
    public static boolean htc802wT528wFlag;
    public static boolean htc8060Flag;
    public static boolean htc9088Flag;
    public static boolean htcOneXFlag;
    public static boolean i9082Flag;
    public static boolean i9082iFlag;
    public static boolean i9152Flag;
    public static boolean i939dFlag;
    public static boolean i939dG3819dFlag;
    public static boolean i939dN719Flag;
    public static boolean i939dP729Flag;
    public static boolean i939dT328dFlag;
    public static boolean i939dT528wFlag;
    public static boolean i9502Flag;
    public static boolean i959G9009dFlag;
    public static boolean i959I9502Flag;
    public static boolean i959N7102Flag;
    public static boolean k910Flag;
    public static boolean kTouchW656Flag;
    public static boolean m901cFlag;
    public static boolean mb502AltFlag;
    public static boolean mb502Flag;
    public static boolean mb525AltFlag;
    public static boolean mb525AuxFlag;
    public static boolean mb525ExtraFlag;
    public static boolean mb525Flag;
    public static boolean mb525Xt882Flag;
    public static boolean me501AltFlag;
    public static boolean me501Flag;
    public static boolean me511Mb502Flag;
    public static boolean me511Me501Flag;
    public static boolean me860DroidXFlag;
    public static boolean me860Xt702Flag;
    public static boolean n7102Flag;
    public static boolean p6c00Flag;
    public static boolean p6c00G750Flag;
    public static boolean p6sFlag;
    public static boolean p7l09Flag;
    public static boolean s7562C8825dFlag;
    public static boolean s7562G3508jFlag;
    public static boolean s7562G3819dFlag;
    public static boolean s7572Flag;
    public static boolean sghI997Flag;
    public static boolean t327dFlag;
    public static boolean t328dFlag;
    public static boolean t328wFlag;
    public static boolean t528tFlag;
    public static boolean t528w6160Flag;
    public static boolean t528wFlag;
    public static boolean u808AltFlag;
    public static boolean u808Flag;
    public static boolean v889dFlag;
    public static boolean v889fFlag;
    public static boolean x3sA955tFlag;
    public static boolean xt301Flag;
    public static boolean xt502AltFlag;
    public static boolean xt502Flag;
    public static boolean xt502Xt320Flag;
    public static boolean xt701Flag;
    public static boolean xt800Flag;
    public static boolean xt800Xt301Flag;
    public static boolean xt800wFlag;
    public static boolean xt806AltFlag;
    public static boolean xt806ExtraFlag;
    public static boolean xt806Flag;
    public static boolean xt928Flag;

    static {
        // The model string is read once here, and that same value is passed to all six setter
        // calls.
        String model = Build.MODEL;
        // One setter object, obtained once, serves all six calls.
        DeviceFlagSetter setter = DeviceFlagSetter.getInstance();
        // The calls run in this fixed order. If two of them write the same flag, the value from
        // the later call is the one that stays.
        setter.applySamsungFlags(model);
        setter.applyHtcFlags(model);
        setter.applyMotorolaFlags(model);
        setter.applyHuaweiFlags(model);
        setter.applyOtherBrandFlags(model);
        setter.applyLenovoFlags(model);
    }

    /**
     * The private constructor means outside code cannot create an instance, so the class is used
     * only through its static fields.
     */
    private BuildFlags() {
    }
}
