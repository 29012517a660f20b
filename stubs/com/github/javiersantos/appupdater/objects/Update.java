/*
 * Stand-in for AppUpdater's Update (com.github.javiersantos:appupdater), which no registry serves:
 * the version the store offers.
 */
package com.github.javiersantos.appupdater.objects;

public class Update {
    private final String latestVersion;

    public Update(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
