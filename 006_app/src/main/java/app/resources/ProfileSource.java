package app.resources;

/**
 * The identity the host's reports go out under. The soft-usage report keys its entries ("suikey") by the
 * device's user id, the GUID that UserInfoService keeps.
 */
public class ProfileSource {
    private final UserInfoService userInfo;

    public ProfileSource(UserInfoService userInfo) {
        this.userInfo = userInfo;
    }

    public String getSuiKey() {
        return userInfo.getGuid();
    }

    /** The device the reports come from: maker and model. */
    public String getPhoneType() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
    }

    /** The user the reports come from: the device's GUID. */
    public String getUserInfo() {
        return userInfo.getGuid();
    }
}
