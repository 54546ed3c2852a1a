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
}
