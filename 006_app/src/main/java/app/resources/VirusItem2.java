/*
 * Wraps a virus scan record with the text and icon a list row shows for it. The constructor
 * resolves a name and icon by record kind (installed app, APK file or system flaw) and builds a
 * red type label. The other methods map risk level, action codes, actionState and description to
 * display strings through VirusKillerController. Most of them fall back to the number as text for
 * unmapped codes.
 */
package app.resources;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;

import com.belvatro.security.R;
import com.tencent.qqpimsecure.plugin.viruskiller.common.data.VirusRecord;
import com.tencent.qqpimsecure.plugin.viruskiller.risk.PiVirusKiller;

public class VirusItem2 {
    public VirusRecord record;
    public SpannableString typeText;
    public String mName;
    public Drawable icon;
    public int actionState;

    /**
     * z2 decides whether icons and APK names are looked up, and z goes to buildTypeText.
     * actionState starts at 0, which no switch maps, so getActionDoneText gives the default action
     * string and getActionDoingText gives "0".
     */
    public VirusItem2(VirusRecord virusRecord, boolean z, boolean z2) {
        this.record = virusRecord;
        initDisplay(z2);
        this.typeText = buildTypeText(this.record, z);
        this.actionState = 0;
    }

    public void initDisplay(boolean init) {
        VirusKillerController controller = VirusKillerController.getInstance();
        // These defaults remain when the record is none of the three kinds: an empty name and the
        // default virus icon.
        this.mName = "";
        this.icon = controller.getDrawable(R.drawable.ic_default_virus_120);
        PackageService packageService = ManagerRegistry.getManager(PackageService.class);
        if (this.record.isInstalledApp()) {
            this.mName = this.record.entity.appName;
            if (this.mName == null) {
                this.mName = "";
            }
            if (init) {
                // For installed apps only the icon is taken from the app info; the name stays the
                // record's appName.
                AppInfo2 appInfo = ((ProcessEventHandler) PiVirusKiller.getInstance().getPluginContext().getService(12)).getAppInfo(this.record.entity.packageName, 4);
                if (appInfo != null && appInfo.getIcon() != null) {
                    icon = appInfo.getIcon();
                }
            }
        } else if (this.record.isApkFile()) {
            this.mName = this.record.entity.appName;
            if (this.mName == null) {
                this.mName = "";
            }
            if (init) {
                // For APK files, the icon and name from getApkInfo, read for entity.Wm, each
                // replace the defaults when non-null.
                AppInfo2 appInfo = packageService.getApkInfo(this.record.entity.Wm, 5);
                if (appInfo != null) {
                    if (appInfo.getIcon() != null) {
                        icon = appInfo.getIcon();
                    }
                    if (appInfo.getAppName() != null) {
                        mName = appInfo.getAppName();
                    }
                }
            }
        } else if (this.record.isSystemFlaw()) {
            // System flaws take their name and icon from the flaw id whether or not init is set.
            this.mName = getSystemFlawDesc(this.record.entity.flawId);
            this.icon = controller.getDrawable(getVirusIconRes(this.record.entity.flawId));
        }
    }

    /**
     * Only ids 120001, 120002, 120004 and 120006 have their own icon. Any other, such as 120003,
     * gets the Android icon.
     */
    public static int getVirusIconRes(int num) {
        int res = R.drawable.virus_icon_android;
        switch (num) {
            case 120001:
                res = R.drawable.virus_icon_message;
                break;
            case 120002:
                res = R.drawable.virus_icon_clean;
                break;
            case 120004:
                res = R.drawable.virus_icon_remote_s4;
                break;
            case 120006:
                res = R.drawable.virus_icon_account;
                break;
        }
        return res;
    }

    public static String getSystemFlawDesc(int num) {
        int id = 0;
        switch (num) {
            case 120001:
                id = R.string.systemflaw_smishing;
                break;
            case 120002:
                id = R.string.systemflaw_dataclear;
                break;
            case 120003:
                id = R.string.systemflaw_root;
                break;
            case 120004:
                id = R.string.systemflaw_s4_cloud_backup;
                break;
            case 120005:
                id = R.string.systemflaw_masterkey;
                break;
            case 120006:
                id = R.string.systemflaw_account_cheat;
                break;
        }
        // Ids outside the six mapped ones, for example 120007, get the default system-flaw title.
        if (id == 0) {
            id = R.string.virus_dialog_desc_level_systemflaw_title_default;
        }
        return VirusKillerController.getInstance().getString(id);
    }

    private SpannableString buildTypeText(VirusRecord virusRecord, boolean watch) {
        String text = "";
        VirusKillerController controller = VirusKillerController.getInstance();
        if (virusRecord.isSystemFlaw()) {
            text = controller.getString(R.string.type_systemflaws);
        } else if (virusRecord.isInstalledApp()) {
            // The checks run in order, so a ROM-flagged app is labeled as a ROM virus even when it
            // also carries payment or account risks. Bit 512 of category alone also selects the
            // payment label.
            if (virusRecord.entity.romFlag == 1) {
                text = controller.getString(R.string.type_viruses_rom);
            } else if (virusRecord.entity.payRisk || (virusRecord.entity.category & 512) == 512) {
                text = controller.getString(R.string.type_pay_risks);
            } else if (virusRecord.entity.stealAccount) {
                text = controller.getString(R.string.type_stealaccount_risks);
            } else {
                text = controller.getString(R.string.type_viruses);
            }
        } else if (virusRecord.isApkFile()) {
            text = controller.getString(R.string.type_apk_risks);
        }
        // The whole label is colored. A record of no known kind gives an empty string and a
        // zero-length span.
        return ColorSpanHelper.colorize(text, controller.getColor(R.color.red_text), 0, text.length());
    }

    public static String getActionText(int num) {
        int id = -1;
        switch (num) {
            case 1:
                id = R.string.repair;
                break;
            case 2:
            case 4:
            case 9:
                id = R.string.uninstall;
                break;
            case 3:
                id = R.string.clear;
                break;
            case 5:
            case 11:
                id = R.string.trust;
                break;
            case 6:
                id = R.string.install_offical;
                break;
            case 7:
                id = R.string.button_isolation;
                break;
            case 8:
                id = R.string.uninstall;
                break;
            case 10:
                id = R.string.button_more;
                break;
        }
        // Codes 2, 4, 8 and 9 all read uninstall. Unmapped codes such as 0 or 12 come back as
        // their decimal text.
        return -1 != id ? VirusKillerController.getInstance().getString(id) : String.valueOf(num);
    }

    public String getLevelText() {
        int id = -1;
        // Level 1 reads high, levels 2 and 3 read middle, and any other level is shown as its
        // number.
        switch (this.record.entity.riskLevel) {
            case 1:
                id = R.string.level_high;
                break;
            case 2:
            case 3:
                id = R.string.level_middle;
                break;
        }
        return -1 != id ? VirusKillerController.getInstance().getString(id) : String.valueOf(this.record.entity.riskLevel);
    }

    public String getActionDoneText() {
        int id = -1;
        switch (this.actionState) {
            case 1:
                id = R.string.repaired;
                break;
            case 2:
            case 4:
            case 6:
            case 8:
            case 9:
                id = R.string.uninstalled;
                break;
            case 3:
                id = R.string.cleared;
                break;
            case 5:
            case 11:
                id = R.string.trusted;
                break;
            case 7:
                id = R.string.move_to_isolation;
                break;
        }
        // Unlike the other lookups, an unmapped actionState here yields the default action string
        // rather than the number.
        return -1 != id ? VirusKillerController.getInstance().getString(id) : VirusKillerController.getInstance().getString(R.string.default_action);
    }

    public String getActionDoingText() {
        int id = -1;
        switch (this.actionState) {
            case 1:
                id = R.string.repairing;
                break;
            case 2:
            case 4:
            case 6:
            case 8:
            case 9:
                id = R.string.uninstalling;
                break;
            case 3:
                id = R.string.clearing;
                break;
            case 5:
            case 11:
                id = R.string.trusting;
                break;
            case 7:
                id = R.string.isolating;
                break;
        }
        return -1 != id ? VirusKillerController.getInstance().getString(id) : String.valueOf(this.actionState);
    }

    public String getDescription() {
        String desc = this.record.entity.description;
        if (desc != null) {
            // Drops text up to the first 】, or, for risk level 1, up to the first 。. Example:
            // "【X】。Body" at level 2 cuts to "。Body", and the leading 。 is then removed and
            // trimmed, giving "Body". At level 1 it cuts straight after 。, also giving "Body".
            // With no marker, or a marker as the last character, the text is unchanged; null stays
            // null.
            int index = desc.indexOf("】");
            if (index != -1 && this.record.entity.riskLevel == 1) {
                index = desc.indexOf("。");
            }
            if (index != -1 && index + 1 < desc.length()) {
                desc = desc.substring(index + 1);
                if (desc.startsWith("。") && desc.length() > 1) {
                    desc = desc.substring(1).trim();
                }
            }
        }
        return desc;
    }

    public String getRootGuideText() {
        // Returns the root guide only when service 11 reports not ready and the record is a
        // ROM-flagged installed app; otherwise it returns null.
        if (!((SharkServiceBase) PiVirusKiller.getInstance().getPluginContext().getService(11)).isReady() && this.record.isInstalledApp() && this.record.entity.romFlag == 1) {
            return VirusKillerController.getInstance().getString(R.string.root_uninstall_guide_desc);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is reference identity of the wrapped record, not a comparison of its fields.
        return (o instanceof VirusItem2) && this.record == ((VirusItem2)o).record;
    }
}
