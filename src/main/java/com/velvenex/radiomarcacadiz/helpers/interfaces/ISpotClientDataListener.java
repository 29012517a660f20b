/*
 * Callback pair delivering parsed ClientData on success, or a failure message otherwise.
 */
package com.velvenex.radiomarcacadiz.helpers.interfaces;

import com.velvenex.radiomarcacadiz.helpers.rest.ispot.ClientData;

public interface ISpotClientDataListener {
    void clientDataOK(ClientData result);

    void clientDataKO(String failMsg);
}
