/*
 * Empty class with no fields or methods, so an instance carries no data.
 */
package com.velvenex.radiomarcacadiz.helpers.events;

public class DirectAdsEvent {
}
