package com.belvatro.security.plugin.ctsubnumber.model;

/**
 * Whether calls can be placed as the vice number: only once both the main and the vice number
 * are stored (SubNumberModel.placeCall needs the vice number).
 */
public class SubNumberManager {

    private static final SubNumberManager sInstance = new SubNumberManager();

    public static SubNumberManager getInstance() {
        return sInstance;
    }

    public boolean isCallEnabled() {
        return SubNumberPrefs.getInstance().validate();
    }
}
