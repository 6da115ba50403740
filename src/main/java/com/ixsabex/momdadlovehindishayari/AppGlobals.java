package com.ixsabex.momdadlovehindishayari;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.WindowManager;

/**
 * State shared by the whole app: the ad switch and the two typefaces that App loads.
 */
public class AppGlobals {

    public static boolean adsDisabled;
    public static Typeface urlTypeface;
    public static Typeface quoteTypeface;

    /**
     * Makes the activity's window full screen. Called before setContentView.
     */
    public static void setupActivity(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The data keeps each line break as the two characters \n; this makes them real line breaks.
     */
    public static String formatText(String text) {
        return text.replace("\\n", "\n");
    }
}
