/*
 * Base activity that wraps every new base context with ViewPump before attaching it, so view
 * inflation goes through ViewPump. It also offers a lookup of fragment back-stack entries by name.
 */
package com.velvenex.radiomarcacadiz.modules.main;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BaseActivity extends AppCompatActivity {

    FirebaseAnalytics mFirebaseAnalytics;

    boolean navigationDrawerSetUp = false;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns true as soon as one back-stack entry's name equals tag. equals is called on each
     * entry's name, so every entry scanned must have a non-null name.
     */
    boolean containsFragment(String tag) {
        boolean contains = false;
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++){
            if (getSupportFragmentManager().getBackStackEntryAt(i).getName().equals(tag)){
                contains = true;
                break;
            }
        }

        return contains;
    }
}
