/*
 * Kinds of direct ad; DirectAd.getType picks one from the server's numeric code.
 */
package com.velvenex.radiomarcacadiz.helpers.rest.ispot;

public enum DirectAdType {
    CIRCULAR,
    SLIDER,
    BANNER,
    SPLASH_SQUARE,
    SPLASH_RECTANGULAR,
    FULLSCREEN
}
