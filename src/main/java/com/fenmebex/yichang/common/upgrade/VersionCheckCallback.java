/*
 * Version-check hooks; only allowPopUpNewVersionDialog must be implemented, the others do nothing
 * by default.
 */
package com.fenmebex.yichang.common.upgrade;

public abstract class VersionCheckCallback {

    public void onPreviewCheck() {
    }

    public abstract boolean allowPopUpNewVersionDialog();

    public void onCheckResult(boolean hasExistingNewVersion) {
    }

    public void onUpgradeSelected() {
    }

    public void onUpgradeCanceled() {
    }
}
