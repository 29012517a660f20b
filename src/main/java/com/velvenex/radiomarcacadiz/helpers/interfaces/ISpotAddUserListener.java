/*
 * Callback pair reporting whether registering a user succeeded, or why it failed.
 */
package com.velvenex.radiomarcacadiz.helpers.interfaces;

public interface ISpotAddUserListener {
    void addUserOK(boolean addedOK);

    void addUserKO(String failMsg);
}
