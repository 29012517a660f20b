/*
 * Empty class, so Gson keeps none of the JSON fields it decodes into it.
 */
package com.velvenex.radiomarcacadiz.helpers.rest.ispot;

public class NonDirectAd {
}
