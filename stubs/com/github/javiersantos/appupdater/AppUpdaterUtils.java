/*
 * Stand-in for AppUpdater's AppUpdaterUtils (com.github.javiersantos:appupdater), which no registry
 * serves. The store lookup is not rebuilt: the store's latest version is the installed one, unless
 * a test has set it with setStoreLatestVersion.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eggheadgames.siren.Siren;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

public class AppUpdaterUtils {
    private static volatile String storeLatestVersion;

    private final Context context;
    private UpdateListener listener;

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    /** Test hook: the version the store offers; null means the installed one. */
    public static void setStoreLatestVersion(String version) {
        storeLatestVersion = version;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /** Answers on the main thread, after the caller returns. */
    public void start() {
        final UpdateListener l = listener;
        final String store = storeLatestVersion;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) {
                return;
            }
            String installed;
            try {
                installed = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                installed = null;
            }
            if (installed == null) {
                l.onFailed(AppUpdaterError.INSTALLED_VERSION_UNKNOWN);
            } else if (store == null) {
                l.onSuccess(new Update(installed), false);
            } else {
                l.onSuccess(new Update(store), Siren.compare(store, installed) > 0);
            }
        });
    }

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }
}
