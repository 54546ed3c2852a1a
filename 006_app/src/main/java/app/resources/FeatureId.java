/*
 * Enumerates feature identifiers by name and provides a helper that encrypts a constant's name
 * with TccCryptor under Logger3.ENCRYPT_KEY. Declaration order fixes each constant's ordinal, so
 * inserting or reordering constants changes the ordinal values wherever they are relied on.
 */
package app.resources;

import pelmelix.common.tcc.TccCryptor;

public enum FeatureId {
    GJJ_TEST,
    PERFORMANCE,
    MERI,
    PI_AD_BLOCKING,
    PI_APP_MONITOR,
    PI_APP_MONITOR_UD,
    PI_BOOT_OPTIMIZE,
    PI_CHARGE_BACK_SCAN,
    PI_CLOUD,
    PI_CODE_SCAN,
    PI_DEEP_CLEAN,
    PI_DEEP_CLEAN_UD,
    PI_DESK_ASSISTANT,
    PI_DESK_ASSISTANT_UD,
    PI_DOWNLOAD,
    PI_HELLO_WORLD,
    PI_HELLO_WORLD_UD,
    PI_INTERCEPTOR,
    PI_INTERCEPTOR_UD,
    PI_I_P_CALL,
    PI_LOCATION_SEARCH,
    PI_MAIN,
    PI_MAIN_EXAMPLE,
    PI_NETWORK_MANAGER,
    PI_NETWORK_MANAGER_UD,
    PI_NUMBER_QUERY,
    PI_PASSWORD_SYSTEM,
    PI_PASSWORD_SYSTEM_UD,
    PI_PHONE_RECHARGE,
    PI_PICKPROOF,
    PI_PICKPROOF_UD,
    PI_POWER_MANAGER,
    PI_POWER_MANAGER_UD,
    PI_PRIVACY_SPACE,
    PI_PRIVACY_SPACE_UD,
    PI_PROCESS_MANAGER,
    PI_PROCESS_MANAGER_UD,
    PI_SCREEN_SHOT,
    PI_SOFT_USAGE_UD,
    PI_SOFTWARE_INSTALL,
    PI_SOFTWARE_LOCK,
    PI_SOFTWARE_MARKET,
    PI_SOFTWARE_UNINSTALL,
    PI_SOFTWARE_UPDATE,
    PI_URL_BLOCKING,
    PI_VIRUS_KILLER,
    PI_VIRUS_KILLER_UD,
    PI_WEIBO_SHARE;

    /**
     * Encrypts the constant's name, for example "PI_MAIN", not its ordinal. Renaming a constant
     * therefore changes the output, while reordering the constants does not.
     */
    public static String encryptName(FeatureId id){
        return TccCryptor.encrypt(Logger3.ENCRYPT_KEY, id.name(), null);
    }
}
