/*
 * Stand-in for Siren's listener (com.eggheadgames.siren), which no registry serves; the callbacks
 * this app implements.
 */
package com.eggheadgames.siren;

public interface ISirenListener {
    void onShowUpdateDialog();

    void onLaunchGooglePlay();

    void onSkipVersion();

    void onCancel();

    void onDetectNewVersionWithoutAlert(String message);

    void onError(Exception exception);
}
