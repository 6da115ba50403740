/*
 * Sets up shared state once when the app process starts: loads two font files from the assets into
 * the typeface fields that views read later, then starts the mobile ads SDK with the app id string
 * resource.
 */
package com.ixsabex.momdadlovehindishayari;

import android.app.Application;
import android.graphics.Typeface;

import com.google.android.gms.ads.MobileAds;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();


        AppGlobals.urlTypeface=Typeface.createFromAsset(
                getApplicationContext().getAssets(),
                "fonts/Brandon_reg_it.otf");
        AppGlobals.quoteTypeface=Typeface.createFromAsset(
                getApplicationContext().getAssets(),
                "fonts/fff.ttf");
        MobileAds.initialize(this, getApplicationContext().getString(R.string.admobid));
    }
}
