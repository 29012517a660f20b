/*
 * Receives the on-air screen's user actions (play, station, skips, ad taps, seeks) plus requests
 * for a playback status refresh.
 */
package com.velvenex.radiomarcacadiz.modules.onair;

public interface OnAirFragmentListener {
    void onAirButtonPressed();
    void playButtonPressed();
    void nextButtonPressed();

    void prevButtonPressed();
    void requestStatusUpdate();

    void onAnouncementPressed(boolean circular, int anouncementNumber);

    void progressChanged(int progress);
}
