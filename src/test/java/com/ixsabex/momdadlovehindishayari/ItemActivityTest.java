/*
 * Drives ItemActivity through Robolectric as a user would, and checks what it shows, how its pager
 * moves and what it sends. Each test starts the activity through start and reads pages through
 * fragment, which asks the pager's adapter for the page at a position. The tests expect one copy
 * page at each end of the pager: with four items, position 0 shows item 4, positions 1 to 4 show
 * items 1 to 4, and position 5 holds item 1. Work posted to the main looper, such as an
 * interstitial's close callback, runs only when idle drains it.
 */
package com.ixsabex.momdadlovehindishayari;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ItemActivityTest {

    /**
     * Kept so the ads test can move the same activity through pause, resume, stop and destroy
     * after start.
     */
    private ActivityController<? extends Activity> controller;
    private ItemActivity activity;
    private ViewPager pager;

    /** Starts the launcher activity as Android does, from the package manager's launch intent. */
    @SuppressWarnings("unchecked")
    private void start(Integer categoryId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Starting from the launch intent checks the manifest's launcher too: the later cast to
        // ItemActivity fails if another activity is the launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (categoryId != null) {
            // With no extra, the activity picks its own category, which the tests expect to be
            // category 1.
            intent.putExtra("categoryid", categoryId);
        }
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the views exist and the
        // ads have been requested before any assertion.
        controller = Robolectric.buildActivity(launcher, intent).setup();
        // Runs work posted during setup, such as the close callback of an interstitial shown while
        // starting.
        idle();
        activity = (ItemActivity) controller.get();
        pager = activity.findViewById(R.id.frame);
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its roots for the whole process, but each test has its own cache dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection must open it before it is read with a
        // null receiver.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void idle() {
        // Runs everything queued on the main looper, including the onAdClosed call that
        // InterstitialAd.show posts, so tests call it after any step that posts work.
        shadowOf(getMainLooper()).idle();
    }

    private ItemActivity.QuoteFragment fragment(int position) {
        // The cast holds only if every page of the adapter is a QuoteFragment.
        return (ItemActivity.QuoteFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    private View page(int position) {
        return fragment(position).getView();
    }

    private String caption(int position) {
        return ((TextView) page(position).findViewById(R.id.txtCaption)).getText().toString();
    }

    private void click(int viewId) {
        activity.findViewById(viewId).performClick();
        // Idling after the click lets any posted page change or ad callback finish before the next
        // assertion.
        idle();
    }

    /** J2, and the start: the launcher opens category 1 on its first item, and draws the screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherOpensCategoryOneOnItsFirstItem() throws Exception {
        start(null);

        assertEquals(1, ItemActivity.categoryId);
        assertEquals(4, ItemActivity.items.size());
        for (int i = 0; i < ItemActivity.items.size(); i++) {
            assertEquals(i + 1, ItemActivity.items.get(i).id);
        }
        // The first item sits at pager position 1, because position 0 is the copy page in front of
        // it.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("अनमोल विचार 1", caption(1));

        View screen = activity.getWindow().getDecorView();
        // Drawing the decor view into a bitmap relies on the NATIVE graphics mode set on this
        // test. The PNG is written under target so the screen can be viewed.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** J2: the categoryid extra picks the category that is read from the database. */
    @Test
    public void categoryExtraOpensThatCategory() throws Exception {
        start(2);

        assertEquals(2, ItemActivity.categoryId);
        assertEquals(3, ItemActivity.items.size());
        assertEquals("quote5", ItemActivity.items.get(0).imageName);
        assertEquals("अनमोल विचार 1", caption(1));
        // An unknown category gives an empty list rather than an error.
        assertTrue(new ItemDatabaseHelper(activity).getItemsByCategory(99).isEmpty());
    }

    /** J3: a page shows its caption, its text with real line breaks, its image and its toolbar. */
    @Test
    public void pageShowsItsItem() throws Exception {
        start(null);
        ItemActivity.QuoteFragment fragment = fragment(1);
        View page = fragment.getView();

        assertEquals("अनमोल विचार 1", caption(1));
        TextView quote = page.findViewById(R.id.txtQuote);
        // The stored text holds the two characters \n. The expected string has a real line break,
        // as AppGlobals.formatText produces.
        assertEquals("माँ की ममता सबसे प्यारी,\nउसकी गोद में दुनिया सारी।", quote.getText().toString());
        assertEquals(AppGlobals.quoteTypeface, quote.getTypeface());
        // The drawable is found from the item's image name, quote1.
        assertEquals(R.drawable.quote1, fragment.imageResId);
        assertNotNull(((ImageView) page.findViewById(R.id.imgQuote)).getDrawable());
        Toolbar toolbar = page.findViewById(R.id.my_toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        assertEquals("", toolbar.getTitle().toString());
    }

    /** J4: the arrows step through the items and wrap around at both ends. */
    @Test
    public void arrowsStepAndWrap() throws Exception {
        start(null);

        click(R.id.btnRightArrow);
        assertEquals(2, pager.getCurrentItem());
        click(R.id.btnLeftArrow);
        assertEquals(1, pager.getCurrentItem());
        // Left from item 1 at position 1 goes to item 4 at position 4, not to copy page 0, and the
        // caption confirms it is a real page.
        click(R.id.btnLeftArrow);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("अनमोल विचार 4", caption(4));
        click(R.id.btnRightArrow);
        // Right from position 4 wraps back to item 1 at position 1.
        assertEquals(1, pager.getCurrentItem());
    }

    /** J5: a swipe onto a copy page lands on the real page that holds the same item. */
    @Test
    public void swipeOntoCopyPageLoops() throws Exception {
        start(null);
        assertEquals("अनमोल विचार 4", caption(0));

        pager.beginFakeDrag();
        // Dragging right by 80% of the width heads for copy page 0, which holds item 4. The pager
        // is expected to settle on real page 4 instead.
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        idle();
        assertEquals(4, pager.getCurrentItem());

        // Position 5 holds the copy of item 1, so the pager is expected to move on to position 1.
        pager.setCurrentItem(5);
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("अनमोल विचार 1", caption(1));
    }

    /** J6: sharing writes the page as a JPEG and offers it through the FileProvider. */
    @Test
    public void shareSendsPageAsJpeg() throws Exception {
        start(null);
        View page = page(1);
        page.findViewById(R.id.btnShare).performClick();

        // The file is named after the item id, here 1, in an images folder of the cache dir. The
        // content URI checked below points at the same name.
        File image = new File(activity.getCacheDir(), "images/1.jpg");
        assertTrue(image.length() > 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.send_to), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.ixsabex.momdadlovehindishayari.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/1.jpg"));
        assertEquals(activity.getString(R.string.app_url), send.getStringExtra(Intent.EXTRA_TEXT));
        // These are the states the page is left in once the JPEG has been written and the chooser
        // started.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnShare).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.txtAppURL).getVisibility());
    }

    /** J7: the toolbar's up arrow, and a back press, close the activity. */
    @Test
    public void upArrowAndBackFinish() throws Exception {
        start(null);
        ViewGroup toolbar = page(1).findViewById(R.id.my_toolbar);
        // Clicking each ImageButton child reaches the navigation button without knowing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());

        // A second start builds a new activity, so the back press is tested on one the up arrow
        // has not already finished.
        start(null);
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** J8: interstitials show on the 15th items, after a share and on back; the banner follows. */
    @Test
    public void adsFollowTheActivity() throws Exception {
        start(null);
        AdView banner = activity.findViewById(R.id.adView);
        // Item index 0 shows the interstitial; it closes and is loaded again.
        assertEquals(1, ItemActivity.interstitialAd.getShownCount());
        assertTrue(ItemActivity.interstitialAd.isLoaded());
        assertTrue(banner.isLoaded());

        click(R.id.btnRightArrow);
        // Moving to index 1 shows nothing, so the count stays at 1.
        assertEquals(1, ItemActivity.interstitialAd.getShownCount());
        page(2).findViewById(R.id.btnShare).performClick();
        // show() counts only when an ad is loaded. The reload after the first ad closed lets this
        // share count.
        assertEquals(2, ItemActivity.interstitialAd.getShownCount());
        // Runs the posted onAdClosed, so the interstitial is loaded again before the back press
        // shows it.
        idle();

        controller.pause();
        // The banner pauses and resumes along with the activity.
        assertTrue(banner.isPaused());
        controller.resume();
        assertFalse(banner.isPaused());

        activity.onBackPressed();
        assertEquals(3, ItemActivity.interstitialAd.getShownCount());
        idle();
        // After idle, the close callback has run and a new interstitial is loaded.
        assertTrue(ItemActivity.interstitialAd.isLoaded());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the activity through the controller also destroys the banner.
        assertTrue(banner.isDestroyed());
    }
}
