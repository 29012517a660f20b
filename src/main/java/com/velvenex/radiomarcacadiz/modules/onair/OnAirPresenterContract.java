/*
 * Lists what the on-air screen tells its presenter: lifecycle steps, button presses, stopping the
 * ad rotation, and advancing it.
 */
package com.velvenex.radiomarcacadiz.modules.onair;

public interface OnAirPresenterContract {

    void initialized();

    void nextPrevButtonPressed(boolean next);

    void playButtonPressed();
    void onResume();

    void onStart();

    void onPause();
    void onStop();

    void onAirButtonPressed();

    void finished();

    void increaseCircularAdCounter();
}
