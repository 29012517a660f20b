/*
 * Callback pair receiving the list of direct ads on success, or a failure message, which may be
 * null.
 */
package com.velvenex.radiomarcacadiz.helpers.interfaces;

import com.velvenex.radiomarcacadiz.helpers.rest.ispot.DirectAd;

import java.util.List;

public interface ISpotDirectAdvertismentsListener {
    void directAdvertismentsOK(List<DirectAd> result);

    void directAdvertismentsKO(String failMsg);
}
