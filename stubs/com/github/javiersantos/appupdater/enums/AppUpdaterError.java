/*
 * Stand-in for AppUpdater's error kinds (com.github.javiersantos:appupdater), which no registry
 * serves. The store lookup is not rebuilt, so the only failure is an unreadable installed version.
 */
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    INSTALLED_VERSION_UNKNOWN
}
