/*
 * Gson wrapper whose imagenes key holds the list of direct ads.
 */
package com.velvenex.radiomarcacadiz.helpers.rest.ispot;

import java.util.List;

public class DirectAdsResponse {
    List<DirectAd> imagenes;

    public List<DirectAd> getDirectAds() {
        return imagenes;
    }
}
