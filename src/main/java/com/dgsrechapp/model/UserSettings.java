/*
 * Immutable pair of KYC flags that SessionStore.getUserSettings builds from the stored settings
 * object; both are false when no settings are stored or a flag is absent.
 */
package com.dgsrechapp.model;

/**
 * The user's KYC settings for money transfer.
 */
public class UserSettings {

    private final boolean ipaydmrkycmandatory;
    private final boolean isipaykycapproved;

    public UserSettings(boolean ipaydmrkycmandatory, boolean isipaykycapproved) {
        this.ipaydmrkycmandatory = ipaydmrkycmandatory;
        this.isipaykycapproved = isipaykycapproved;
    }

    public boolean isIpaydmrkycmandatory() {
        return ipaydmrkycmandatory;
    }

    public boolean isIsipaykycapproved() {
        return isipaykycapproved;
    }
}
