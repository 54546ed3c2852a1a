package com.belvatro.security.plugin.ctsecurity.model.clientupgrade;

/** The note of pulse 2000 (read with Gson): the update of the app itself and of another client. */
public class CUAppsInfo {
    public CUVersionInfo agjCUSelf;
    public CUVersionInfo agjCUOther;
}
