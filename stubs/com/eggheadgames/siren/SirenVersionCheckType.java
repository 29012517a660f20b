/*
 * Stand-in for Siren's check schedules (com.eggheadgames.siren), which no registry serves. The app
 * uses only IMMEDIATELY: the check runs on every call.
 */
package com.eggheadgames.siren;

public enum SirenVersionCheckType {
    IMMEDIATELY
}
