/*
 * Checks that starting the application runs App. App fills the two typefaces in AppGlobals and
 * gives the ad library the app id from resources.
 */
package com.ixsabex.momdadlovehindishayari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** J1: Android creates App from the manifest, which loads both fonts and starts the ads. */
    @Test
    public void startLoadsTypefacesAndInitialisesAds() {
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof App);
        assertNotNull(AppGlobals.urlTypeface);
        assertNotNull(AppGlobals.quoteTypeface);
        // Robolectric records the asset path a typeface was created from as its family name, so
        // these checks fix which font file each field holds.
        assertEquals("fonts/Brandon_reg_it.otf",
                shadowOf(AppGlobals.urlTypeface).getFontDescription().getFamilyName());
        assertEquals("fonts/fff.ttf",
                shadowOf(AppGlobals.quoteTypeface).getFontDescription().getFamilyName());
        // The id read back is the one MobileAds.initialize last received.
        assertEquals(app.getString(R.string.admobid), MobileAds.getAppId());
    }
}
