/*
 * Stand-in for Siren's alert types (com.eggheadgames.siren), which no registry serves. The app uses
 * only OPTION: a dialog offering update, skip this version, or not now.
 */
package com.eggheadgames.siren;

public enum SirenAlertType {
    OPTION
}
