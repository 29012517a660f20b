/*
 * Stand-in for Siren (com.eggheadgames.siren), which no registry serves (and no published Siren has
 * setmDesc/setmImagen). checkVersion reads the JSON document at url in the background,
 * {"<package>": {"minVersionName": "x.y.z"}}, and when that version is newer than the installed
 * versionName (and not skipped before) shows a dialog offering the store page.
 */
package com.eggheadgames.siren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Siren {
    private static final Siren INSTANCE = new Siren();
    private static final String PREFERENCES = "siren_standin";
    private static final String KEY_SKIPPED = "skipped_version";

    private final OkHttpClient http = new OkHttpClient();
    private ISirenListener listener;
    private String desc;
    private Bitmap image;

    private Siren() {
    }

    public static Siren getInstance(Context context) {
        return INSTANCE;
    }

    public void setSirenListener(ISirenListener listener) {
        this.listener = listener;
    }

    // OPTION is the only alert type, so every kind of update gets the same dialog.
    public void setMajorUpdateAlertType(SirenAlertType type) {
    }

    public void setMinorUpdateAlertType(SirenAlertType type) {
    }

    public void setPatchUpdateAlertType(SirenAlertType type) {
    }

    public void setRevisionUpdateAlertType(SirenAlertType type) {
    }

    public void setVersionCodeUpdateAlertType(SirenAlertType type) {
    }

    public void setmDesc(String desc) {
        this.desc = desc;
    }

    public void setmImagen(Bitmap image) {
        this.image = image;
    }

    /**
     * type is never read in this stub, so each call fetches the document, whereas Siren itself can
     * also limit checks to once a day or once a week.
     */
    public void checkVersion(final Activity activity, SirenVersionCheckType type, String url) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            main.post(() -> error(e));
            return;
        }
        http.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> error(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " from " + call.request().url());
                    }
                    String latest = new JSONObject(body.string())
                            .getJSONObject(activity.getPackageName())
                            .getString("minVersionName");
                    main.post(() -> offer(activity, latest));
                } catch (Exception e) {
                    main.post(() -> error(e));
                }
            }
        });
    }

    private void offer(final Activity activity, final String latest) {
        String installed;
        try {
            installed = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            error(e);
            return;
        }
        if (installed == null) {
            error(new IllegalStateException("the app has no versionName"));
            return;
        }
        final SharedPreferences preferences =
                activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (compare(latest, installed) <= 0
                || latest.equals(preferences.getString(KEY_SKIPPED, null))
                || activity.isFinishing()) {
            return;
        }
        final ISirenListener l = listener;
        if (l != null) {
            l.onShowUpdateDialog();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Version " + latest + " is available")
                .setMessage(desc)
                .setPositiveButton("Update", (dialog, which) -> {
                    if (l != null) {
                        l.onLaunchGooglePlay();
                    }
                    openStore(activity);
                })
                .setNeutralButton("Skip this version", (dialog, which) -> {
                    preferences.edit().putString(KEY_SKIPPED, latest).apply();
                    if (l != null) {
                        l.onSkipVersion();
                    }
                })
                .setNegativeButton("Not now", (dialog, which) -> {
                    if (l != null) {
                        l.onCancel();
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (l != null) {
                        l.onCancel();
                    }
                });
        if (image != null) {
            ImageView view = new ImageView(activity);
            view.setImageBitmap(image);
            view.setAdjustViewBounds(true);
            view.setMaxHeight((int) (160 * activity.getResources().getDisplayMetrics().density));
            builder.setView(view);
        }
        builder.show();
    }

    private static void openStore(Activity activity) {
        String id = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    private void error(Exception e) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    /** Compares dotted versions number by number ("1.10" is newer than "1.9"); AppUpdater's stand-in uses it too. */
    public static int compare(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
