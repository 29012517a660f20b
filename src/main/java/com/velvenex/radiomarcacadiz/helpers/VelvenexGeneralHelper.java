/*
 * Static helpers that pick between older and newer Android calls by API level to read the screen
 * size, load drawables, set backgrounds and resolve colours. It also has fechas, which turns a
 * past date into a Spanish elapsed-time phrase such as "3 horas".
 */
package com.velvenex.radiomarcacadiz.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.util.Date;

public class VelvenexGeneralHelper {

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Activity context){
        Display display = context.getWindowManager().getDefaultDisplay();
        // Above HONEYCOMB_MR1 means API 13 and later, where getSize exists; older versions read
        // the same width from DisplayMetrics.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR1){
            Point size = new Point();
            display.getSize(size);
            return size.x;
        }else{
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return metrics.widthPixels;
        }
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Activity context){
        Display display = context.getWindowManager().getDefaultDisplay();
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR1){
            Point size = new Point();
            display.getSize(size);
            return size.y;
        }else{
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            return metrics.heightPixels;
        }
    }

    /**
     * Needs only a Context, since the display comes from the window manager service, and it calls
     * getSize without a version check.
     */
    public static Point getUsableScreenPointDimensions(Context context){
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context context, int drawable){
        // Passing the context's theme lets theme attributes referenced by the drawable resolve.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH){
            // API 21.
            return context.getResources().getDrawable(drawable, context.getTheme());
        }else{
            // API 1.
            return context.getResources().getDrawable(drawable);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(Context context, View view, int drawable){
        // Both branches load through getDrawable above, so the drawable itself is also fetched
        // with the call suited to the running API level.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
            // API 16.
            view.setBackground(getDrawable(context,drawable));
        }else{
            // API 1.
            view.setBackgroundDrawable(getDrawable(context,drawable));
        }
    }

    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int color){
        // A null context yields Color.GRAY instead of throwing.
        if(context != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                return ContextCompat.getColor(context, color);
            } else {
                return context.getResources().getColor(color);
            }
        }else {
            return android.graphics.Color.GRAY;
        }
    }

    //convierte fechas en formatodiferencia de tiempo
    public static String fechas(Date date) {

        //diferencia en segundos; se pasa a minutos, horas, dias, meses (30 dias) y años (12 meses)
        Date ahora = new Date();
        // Counts whole seconds, truncated. A date in the future gives a negative count, which
        // falls into the first branch, for example "-5 segundos".
        long mSegundos = (ahora.getTime() - date.getTime())/1000;

        // Each step divides the same second count by a larger unit, with months of 30 days and
        // years of 360 days. For example, 5400 seconds is 90 minutes, which is not below 60, so
        // the result is 5400/3600 = 1, "1 hora". The singular is used only when the count is
        // exactly 1.
        if(mSegundos < 60){
            return "" + (int)mSegundos + (mSegundos == 1 ? " segundo" : " segundos");
        }else if(mSegundos/60 < 60){
            return "" + (int)(mSegundos/60) + (mSegundos/60 == 1 ? " minuto" : " minutos");
        }else if(mSegundos/3600 < 24){
            return  "" + (int)(mSegundos/3600) + (mSegundos/3600 == 1 ? " hora" : " horas");
        }else if(mSegundos/86400 < 30){
            return  "" + (int)(mSegundos/86400) + (mSegundos/86400 == 1 ? " d\u00EDa" : " d\u00EDas");
        }else if(mSegundos/2592000 < 12){
            return  "" + (int)(mSegundos/2592000) + (mSegundos/2592000 == 1 ? " mes" : " meses");
        }else{
            // 400 days is 34560000 seconds, which is 13 months, so this branch gives
            // 34560000/31104000 = 1, "1 año".
            return  "" + (int)(mSegundos/31104000) + (mSegundos/31104000 == 1 ? " a\u00F1o" : " a\u00F1os");
        }
    }

}
