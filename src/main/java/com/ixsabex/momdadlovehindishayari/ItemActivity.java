/*
 * Shows the items of one category as a swiped pager that wraps from the last page to the first and
 * back, with a banner ad and an interstitial ad. onCreate loads the category's items into a static
 * list, and the static pager adapter and quote fragments read it directly. The adapter pads the
 * list with one copy page at each end and jumps back to the matching real page when a copy is
 * selected. Each fragment shows one quote and can export its visible layout as a JPEG, shared
 * through a file provider. The interstitial is also a static field, used by the activity and by
 * every fragment.
 */
package com.ixsabex.momdadlovehindishayari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class ItemActivity extends AppCompatActivity {

    /**
     * Static so the nested adapter and fragments can read it without a reference to the activity;
     * each onCreate replaces it.
     */
    public static List<ListItem> items;
    /**
     * Falls back to 1 when the starting intent has no categoryid extra.
     */
    public static int categoryId;
    /**
     * Built in onCreate and shown on back press, on share and on some pages; after each close the
     * ad listener loads a new one.
     */
    public static InterstitialAd interstitialAd;
    private AdView adView;
    ViewPager viewPager;
    Context context = this;
    /**
     * Set when a back press shows the interstitial instead of leaving, so that closing the ad
     * finishes the activity.
     */
    boolean finishAfterAd = false;

    @Override
    public void onBackPressed() {
        // When an ad is ready it is shown in place of leaving, and the return skips the super
        // call; onAdClosed finishes later because finishAfterAd is set.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            finishAfterAd = true;
            return;
        } else  {
            finish();
        }
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppGlobals.setupActivity(this);
        setContentView(R.layout.activity_page);
        ItemDatabaseHelper databaseHelper = new ItemDatabaseHelper(this);
        categoryId = getIntent().getIntExtra("categoryid", 1);
        items = databaseHelper.getItemsByCategory(categoryId);

        viewPager = findViewById(R.id.frame);
        ImageView btnLeft = findViewById(R.id.btnLeftArrow);
        ImageView btnRight = findViewById(R.id.btnRightArrow);

        adView = findViewById(R.id.adView);
        // The flag is cleared just before the check, so the ad branch below is the one that runs.
        AppGlobals.adsDisabled = false;
        if (AppGlobals.adsDisabled) {
            adView.setVisibility(View.GONE);
        } else {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

            // One request object serves the first interstitial load, the reload after each close,
            // and the banner.
            final AdRequest adRequest = new AdRequest.Builder().build();
                
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Loading again on close keeps an ad ready for the next place that shows one.
                    interstitialAd.loadAd(adRequest);

                    if (finishAfterAd)
                        finish();
                }

                @Override
                public void onAdLoaded() {

                    super.onAdLoaded();
                }
            });
            adView.loadAd(adRequest);
        }

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the first real page (1), one step goes to the copy page 0, which
                // onPageSelected turns into page items.size(). The second branch runs only if the
                // pager still sits on 0, and then jumps without animation to page items.size() -
                // 1.
                int currentItem = viewPager.getCurrentItem();
                if (currentItem > 0) {
                    currentItem--;
                    viewPager.setCurrentItem(currentItem);
                }
                else if (currentItem == 0 ) {
                    viewPager.setCurrentItem(items.size() - 1, false);
                }
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper bound here. Moving past the last real page lands on the
                // trailing copy page, and the adapter's onPageSelected(int) sends position
                // items.size() + 1 back to 1.
                int currentItem = viewPager.getCurrentItem();
                currentItem++;

                    viewPager.setCurrentItem(currentItem);

            }
        });
        // The adapter is also the page-change listener, so it sees when a copy page is selected
        // and can redirect it.
        LoopPagerAdapter adapter = new LoopPagerAdapter(getSupportFragmentManager(), viewPager, items, context);
        viewPager.setAdapter(adapter);
        // Keeps one page built on each side, so the copy pages next to the ends are ready before a
        // swipe reaches them.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(adapter);
        viewPager.setCurrentItem(1, false); // Initially display 2nd page (the first "real" page)


    }


    @Override
    public void onDestroy() {
        // The banner follows the activity's lifecycle: it is paused, resumed and destroyed along
        // with the activity.
        if(adView!=null){
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if(adView!=null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView!=null) {
            adView.resume();
        }
    }


    /**
     * Pads the list with a copy page at each end: position 0 mirrors the last item, position
     * items.size() + 1 mirrors the first, and positions 1 to items.size() are the real items.
     * Example with 3 items: getCount is 5, page 0 shows index 2, pages 1 to 3 show indexes 0 to 2,
     * and page 4 shows index 0. The list must not be empty, or getItem asks for index -1.
     */
    public static class LoopPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        private ViewPager viewPager;
        private List<ListItem> items;

        public LoopPagerAdapter(FragmentManager fm, ViewPager viewPager, List<ListItem> items, Context context
               ) {
            super(fm);
            this.viewPager = viewPager;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size() + 2;
        }


        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new QuoteFragment();
            Bundle args = new Bundle();
            // The fragment uses the passed value as an index into the same list, so each item's id
            // - 1 must lie between 0 and items.size() - 1.
            int pos = position - 1;
            if (position == 0) {
                pos = items.size() - 1;
            } else if (position == items.size() + 1) {
                pos = 0;
            }
            Log.d("ViewPagerLoop", "For page at position " + position + ","
                    + "fetching item at index " + pos);
            args.putInt("itemid", items.get(pos).id-1);
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position,
                      float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Example with 3 items: selecting page 0 moves without animation to page 3, the last real
         * page, and selecting page 4 moves to page 1. Because the copy shows the same item as its
         * target page, the jump is not visible.
         */
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                // scrolled right beyond first page, switch to last page
                viewPager.setCurrentItem(items.size(), false);
                resetToPosition(items.size());
                Log.d("ViewPagerLoop", "Swiped before first page, looping and "
                        + "resetting to last page.");
            } else if (position == items.size() + 1) {
                // scrolled left beyond last page, switch to first page
                viewPager.setCurrentItem(1, false);
                resetToPosition(1);
                Log.d("ViewPagerLoop", "Swiped beyond last page, looping and "
                        + "resetting to first page.");
            }
            else {
                // set position to what it "should" be
                resetToPosition(position);
            }
        }

        private void resetToPosition(int pos){
        }
    }


    /**
     * Shows one quote from ItemActivity's static list, with an image looked up by drawable name,
     * and can share the printLayout view as an image. It reads the activity's static items and
     * interstitialAd, so ItemActivity must fill both before any page is built.
     */
    public static class QuoteFragment extends Fragment {

       

        ImageView quoteImage;
        TextView quoteText;
        TextView appUrlText;
        Button shareButton;
        /**
         * Index into ItemActivity.items, taken from the itemid argument set by the adapter.
         */
        int itemId;
        /**
         * Resolved by name in onCreateView and applied in onActivityCreated; getIdentifier gives 0
         * when no drawable has that name.
         */
        int imageResId;
        RelativeLayout printLayout;
        /**
         * Set in onAttach, which runs before onCreateView, so the view code below can use it.
         */
        Activity activity;

        /**
         * Only the images subfolder is created here; the file itself is created when it is opened
         * for writing.
         */
        private File getImageFile(File folder, String fileName) {
            File subFolder = new File(folder, "images");
            if (!subFolder.exists()) {
                subFolder.mkdirs();
            }
            return new File(subFolder, fileName);

        }

        private void bindQuote() {

            quoteText.setText(AppGlobals.formatText(items.get(itemId).text));
        }

        private void shareQuoteImage() {

            // Draws the layout as it is on screen into a bitmap of the same size. The view must
            // already be laid out: a zero width or height makes createBitmap throw, and the catch
            // below handles it.
            Bitmap bitmap = Bitmap.createBitmap(printLayout.getWidth(),
                    printLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            printLayout.draw(canvas);
            String quoteId = String.valueOf(items.get(itemId).id);
            // The name comes from the quote id, so sharing the same quote again overwrites the
            // same cached file.
            File imageFile = getImageFile(activity.getCacheDir(),quoteId+".jpg");
            OutputStream fout;
            try {
                fout = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                fout.flush();
                fout.close();
                // getUriForFile throws when the file lies outside the provider's configured paths,
                // and the catch below handles that as well.
                Uri imageURI = FileProvider.getUriForFile(
                        activity,
                        "com.ixsabex.momdadlovehindishayari.fileprovider",imageFile);
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT,"http://share.example/app");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageURI);
                shareIntent.setType("image/jpeg");
                shareIntent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setFlags replaces the whole flag set, so this read grant is the flag in effect;
                // it lets the receiving app open the content URI.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              
                startActivity
                        (Intent.createChooser(
                        shareIntent, getResources().getString(R.string.send_to)));

            } catch (Exception e) {
                // Any failure is logged and told to the user, and no share sheet opens.
                Log.e(QuoteFragment.class.getSimpleName(), "Error writing bitmap", e);
                Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            Bundle args = getArguments();
            itemId = args.getInt("itemid");
            TextView txtCaption = rootView.findViewById(R.id.txtCaption);
            quoteImage = rootView.findViewById(R.id.imgQuote);
            appUrlText = rootView.findViewById(R.id.txtAppURL);
            quoteText = rootView.findViewById(R.id.txtQuote);
            printLayout= rootView.findViewById(R.id.printLayout);
            shareButton = rootView.findViewById(R.id.btnShare);




            appUrlText.setTypeface(AppGlobals.urlTypeface);
            quoteText.setTypeface(AppGlobals.quoteTypeface);
            // The caption shows the item's stored id, which is itemId + 1 under the adapter's
            // mapping.
            txtCaption.setText("अनमोल विचार " + items.get(itemId).id);


            // Each page's onCreateView makes its own toolbar the activity's action bar, with an up
            // arrow and an empty title.
            Toolbar toolbar = rootView.findViewById(R.id.my_toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
            toolbar.setNavigationOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Up navigation finishes at once and shows no interstitial, unlike the
                            // back press.
                            activity.finish();
                            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        }

                    }
            );

            imageResId = activity.getResources().
                    getIdentifier(items.get(itemId).imageName,
                            "drawable", activity.getPackageName());
            Animation animDown = AnimationUtils.loadAnimation(activity
                    , R.anim.slide_down);
            Animation animUp = AnimationUtils.loadAnimation(activity
                    , R.anim.slide_up);
            // itemId % 15 == 0 holds for indexes 0, 15, 30 and so on, which are ids 1, 16 and 31.
            // Posting to the view's queue waits until the view is built. The pager also builds
            // neighbour pages offscreen, so this can run for a page that is not yet visible.
            if (!AppGlobals.adsDisabled) {
                //show interstitial ad on every 15th item
                if (itemId % 15 == 0) {

                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
// Interstitial Ad
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    });

                }
            }


            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL text is shown and the button hidden only for the capture.
                    // shareQuoteImage draws the layout before returning, so the image has the URL
                    // and no button, and both views are restored right after.
                    appUrlText.setVisibility(View.VISIBLE);
                    shareButton.setVisibility(View.GONE);
                    shareQuoteImage();
                    shareButton.setVisibility(View.VISIBLE);
                    appUrlText.setVisibility(View.INVISIBLE);
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            });



            return rootView;
        }

        @Override
        public void onAttach(Context  context) {
            super.onAttach(context);
            // The cast requires the host context to be an Activity.
            this.activity = (Activity) context;

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Runs after onCreateView, so the views and imageResId are set by now.
            quoteImage.setImageResource(imageResId);
            bindQuote();

        }

        @Override
        public void setMenuVisibility(boolean menuVisible) {
            super.setMenuVisibility(menuVisible);
        }


    }
}
