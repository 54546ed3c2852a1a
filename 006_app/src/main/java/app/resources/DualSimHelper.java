/*
 * Handles dual-SIM questions for a family of devices on top of SimAdapterBase. It picks the column
 * names and values that tell the two SIMs apart, maps a broadcast intent to a SIM id string, and
 * answers per-model questions on readiness, IMSI, display name, preferred data SIM and data
 * interface names. Flags in BuildFlags choose which intent extra, setting or column a device uses,
 * and model strings single out devices that behave differently. Any case not handled here falls
 * through to the base class.
 */
package app.resources;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

public class DualSimHelper extends SimAdapterBase {
    /**
     * Last data SIM read from the setting or the property, stored 1-based (1 or 2) and 0 before
     * the first read; because it is kept between calls, a missing setting or an unknown setting
     * value returns the previous answer.
     */
    private int currentDataSim;

    @Override
    protected void initSimKeys() {
        String deviceModel = DeviceInfo4.getModel();
        DeviceFlagSetter.getInstance().applySamsungFlags(deviceModel);
        this.simColumn = "sim_id";
        this.slotColumn = "sim_id";
        this.extraSlotColumn = this.slotColumn;
        // Defaults use sim_id as both the SIM and the slot column, with values "0" and "1" for the
        // first and second card.
        this.firstSimValue = "0";
        this.secondSimValue = "1";
        this.firstSlotValue = "0";
        this.secondSlotValue = "1";
        // Only the first true flag applies: useSimSlotColumn changes only the slot column,
        // usePhoneTypeColumn sets the slot column to phonetype and the SIM column to simnum with
        // values "1" and "2", and useSimNumColumn changes only the SIM column and its values.
        if (BuildFlags.useSimSlotColumn) {
            this.extraSlotColumn = this.slotColumn = "sim_slot";
        } else if (BuildFlags.usePhoneTypeColumn) {
            this.extraSlotColumn = this.slotColumn = "phonetype";
            this.simColumn = "simnum";
            this.firstSimValue = "1";
            this.secondSimValue = "2";
        } else if (BuildFlags.useSimNumColumn) {
            this.simColumn = "simnum";
            this.firstSimValue = "1";
            this.secondSimValue = "2";
        }
    }

    public DualSimHelper() {
        this.currentDataSim = 0;
    }

    @Override
    public boolean isSimReady(Context context, int simId) {
        // For this model the first SIM is ready only when TelephonyManager reports state 5
        // (SIM_STATE_READY), the second when an IMSI can be read for it, and any other id is never
        // ready.
        if ("SM-G7109".equals(DeviceInfo4.getModel())) {
            if (simId == 0) {
                return 5 == ((TelephonyManager) context.getSystemService("phone")).getSimState();
            } else {
                if (simId == 1) {
                    return getImsi(simId, context) == null ? false : true;
                } else {
                    return false;
                }
            }
        } else {
            return super.isSimReady(context, simId);
        }
    }

    @Override
    public String parseSimIdFromIntent(Intent intent) {
        // Stays null when no rule matches, for example when there are no extras, none of the known
        // keys is present, or the format string is neither of the two known values.
        String simId = null;
        // An intent can name the SIM in four ways: the subscription int (1 gives "1", anything
        // else "0"), the simSlot int, the format string ("3gpp" gives "1", "3gpp2" gives "0"), or
        // the simId value ("ID_ONE" gives "1", "ID_ZERO" gives "0", other values "-1"). With
        // detectSimByExtras the first key present, in that order, is used; otherwise device flags
        // fix which one is read.
        if (BuildFlags.detectSimByExtras) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int slot;
                String str;
                if (extras.containsKey("subscription")) {
                    if (intent.getIntExtra("subscription", 0) == 1) {
                        str = "1";
                    } else {
                        str = "0";
                    }
                    simId = str;
                } else {
                    if (extras.containsKey("simSlot")) {
                        slot = intent.getIntExtra("simSlot", 0);
                        // Slot 1 maps to "1"; slot 0 also maps to "1" when no SIM is available in
                        // slot 0 and swapEmptyFirstSlot is set.
                        if ((slot == 0 && !isSimAvailable(this.mContext, 0) && BuildFlags.swapEmptyFirstSlot) || slot == 1) {
                            simId = "1";
                        } else {
                            simId = "0";
                        }
                    } else {
                        String format;
                        if (extras.containsKey("format")) {
                            format = intent.getStringExtra("format");
                            if (format.equals("3gpp")) {
                                simId = "1";
                            } else {
                                if (format.equals("3gpp2")) {
                                    simId = "0";
                                }
                            }
                        } else {
                            if (extras.containsKey("simId")) {
                                format = intent.getSerializableExtra("simId").toString();
                                if (format.equals("ID_ONE")) {
                                    simId = "1";
                                } else {
                                    if (format.equals("ID_ZERO")) {
                                        simId = "0";
                                    } else {
                                        simId = "-1";
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (!BuildFlags.subscriptionExtraDevice && !BuildFlags.subscriptionExtraDeviceVariant) {
            // Devices with neither subscription flag read simSlot, format or simId according to
            // their flags; the two subscription devices use the final branch, where only a
            // subscription value of 1 gives "1".
            if (BuildFlags.simSlotExtraDevice || BuildFlags.simSlotExtraDeviceVariant) {
                int slot = intent.getIntExtra("simSlot", 0);
                // Unlike the extras branch, an empty slot 0 maps to "1" here without needing
                // swapEmptyFirstSlot.
                if ((slot == 0 && !isSimAvailable(this.mContext, 0)) || slot == 1) {
                    simId = "1";
                } else {
                    simId = "0";
                }
            } else if (BuildFlags.formatExtraDevice) {
                String strSlot = intent.getStringExtra("format");
                if (strSlot.equals("3gpp")) {
                    simId = "1";
                } else {
                    if (strSlot.equals("3gpp2")) {
                        simId = "0";
                    }
                }
            } else {
                // With none of the device flags set, the simId extra is read without checking that
                // it is present.
                String strSlot = intent.getSerializableExtra("simId").toString();
                if (strSlot.equals("ID_ONE")) {
                    simId = "1";
                } else {
                    if (strSlot.equals("ID_ZERO")) {
                        simId = "0";
                    } else {
                        simId = "-1";
                    }
                }
            }
        } else if (intent.getIntExtra("subscription", 0) == 1) {
            simId = "1";
        } else {
            simId = "0";
        }
        return simId;
    }

    @Override
    public String getSimDisplayName(Context context, int simId) {
        // Both names come from a carrier lookup on each SIM's IMSI; the generic labels 卡1 and 卡2
        // are used instead when either name is unknown, both are the same, or only one slot is
        // active, since carrier names would not tell the cards apart then.
        String simName0 = SimUtils.imsiToCarrierName(getImsi(0, context));
        String simName1 = SimUtils.imsiToCarrierName(getImsi(1, context));
        ArrayList<Integer> sims = getActiveSimSlots(context);
        if (simName0 == null || simName1 == null || simName0.equals(simName1) || sims.size() == 1) {
            // Any id other than 1, including -1, gets the first label.
            return (simId == -1 || 1 != simId) ? "卡1" : "卡2";
        } else {
            return simId == -1 || 1 != simId ? simName0 : simName1;
        }
    }

    @Override
    public boolean isSimSupported() {
        boolean supported = true;
        String deviceModel = getDeviceKey();
        // These three models report no SIM support; every other model defers to the base class.
        if ("samsung_sch-i879".equals(deviceModel) || "samsung_sm-g3502i".equals(deviceModel) || "samsung_sm-g3508j".equals(deviceModel)) {
            supported = false;
        } else {
            supported = super.isSimSupported();
        }
        return supported;
    }

    @Override
    public String getMmsFeatureName(Context context, int simId) {
        return "enableMMS";
    }

    @Override
    public boolean supportsDualSim() {
        return true;
    }

    @Override
    public int getDataPreferredSim(Context context) {
        // With singleDataSim the answer is always 1. Otherwise default_data 0 maps to 1 and 1 maps
        // to 2, or, on the property route, "0" (also the default when the property is unset) maps
        // to 1 and any other value maps to 2.
        int sim = 1;
        if (!BuildFlags.singleDataSim) {
            if (BuildFlags.defaultDataSetting) {
                try {
                    int setting = Settings.System.getInt(context.getContentResolver(), "default_data");
                    if (setting == 0) {
                        this.currentDataSim = 1;
                    } else if (1 == setting) {
                        this.currentDataSim = 2;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                sim = this.currentDataSim;
            } else {
                if (SystemProperties.get("persist.sys.dataprefer.simid", String.valueOf(0)).equals("0")) {
                    this.currentDataSim = 1;
                } else {
                    this.currentDataSim = 2;
                }
                sim = this.currentDataSim;
            }
        }
        return sim;
    }

    @Override
    public ArrayList<String> getDataInterfaceNames(int simId) {
        ArrayList<String> list = new ArrayList();
        // Only with gsmRmnetForSecondSim does a non-zero SIM id get gsm_rmnet0; every other case
        // returns rmnet0 alone, in a new list on each call.
        if (BuildFlags.gsmRmnetForSecondSim) {
            if (simId == 0) {
                list.add("rmnet0");
            } else {
                list.add("gsm_rmnet0");
            }
        } else {
            list.add("rmnet0");
        }
        return list;
    }

    @Override
    public String getImsiKey() {
        return "sim_imsi";
    }

    @Override
    public String getSimImsi(Context context, int simId) {
        String result = null;
        String deviceModel = getDeviceKey();
        // Only the listed models get an IMSI from this method; any other model, a null key or an
        // empty key gets null.
        if (deviceModel != null && !"".equals(deviceModel)) {
            if (deviceModel.equals("samsung_gt-s7562") || deviceModel.equals("samsung_gt-s7562i") || deviceModel.equals("samsung_gt-s7572") || deviceModel.equals("samsung_gt-i9152") || deviceModel.equals("samsung_gt-i9152p") || deviceModel.equals("samsung_gt-i9082i") || deviceModel.equals("samsung_gt-i9082") || deviceModel.equals("samsung_sm-g3502i") || deviceModel.equals("samsung_sm-g3508j") || deviceModel.equals("samsung_gt-s7272c")) {
                String imsi = getImsi(simId, context);
                // When the requested SIM has no IMSI, the first SIM's IMSI is returned instead if
                // the requested SIM is available or the model is one of the two i9082 variants; a
                // non-empty IMSI is returned only when its SIM is available.
                if (imsi == null || "".equals(imsi)) {
                    if (isSimAvailable(context, simId) || deviceModel.equals("samsung_gt-i9082") || deviceModel.equals("samsung_gt-i9082i")) {
                        result = getImsi(0, context);
                    }
                } else if (isSimAvailable(context, simId)) {
                    result = imsi;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isDataSwitchSupported() {
        // The flag forces support on; without it the base class decides.
        if (BuildFlags.forceDataSwitchSupport) {
            return true;
        }
        return super.isDataSwitchSupported();
    }
}
