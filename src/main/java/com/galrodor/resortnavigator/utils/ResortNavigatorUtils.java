/*
 * Collects static helpers for the app's Android screens: rendering a QR code, loading local or
 * remote images into Fresco views, building the collapsing header from database data, showing a
 * random banner ad, and turning action names and menu items into Intents. Many screen helpers
 * expect an activity whose layout holds ids such as scrim_top, app_bar_layout, view_stub or
 * ad_drawee. Shared state lives outside the class, in the resort_navigator SharedPreferences file
 * (location id and JSON, login mode, group flags, cached main-menu header) and in the Firebase
 * database reached through FirebaseUtils. Several paths are asynchronous: database reads finish in
 * listeners that start activities later, so getActionIntent returns null for actions such as
 * mainMenu or openCommunity and the screen opens afterwards.
 */
package com.galrodor.resortnavigator.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.helpers.LockableViewPager;
import com.galrodor.resortnavigator.hunts.StepList;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.DetailButton;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.model.HeaderImage;
import com.galrodor.resortnavigator.model.HeaderInfo;
import com.galrodor.resortnavigator.model.Hunt;
import com.galrodor.resortnavigator.model.HuntSubmission;
import com.galrodor.resortnavigator.user.AuthUIActivity;
import com.galrodor.resortnavigator.user.EmailLinkAuthActivity;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

/**
 * Holds no fields; every method is static and keeps its state in preferences, views or the
 * database.
 */
public class ResortNavigatorUtils {

    /**
     * Returns at once and renders the code 500 ms later on the main thread, by posting the work to
     * the window's decor view; the image view stays as it is until then.
     */
    public static void getQRCode(String textToEncode, final ImageView imageView,
                                 final AppCompatActivity activity) {

        activity.getWindow().getDecorView().postDelayed(() ->
                getPostQRCode(textToEncode, imageView, activity), 500);
    }

    private static void getPostQRCode(String textToEncode, final ImageView imageView,
                                      final AppCompatActivity activity) {

        QRCodeWriter writer = new QRCodeWriter();

        try {
            // Requests a 512 by 512 matrix; the loops below use the width and height read back
            // from the matrix, so they cover exactly what ZXing produced.
            BitMatrix bitMatrix = writer.encode(textToEncode, BarcodeFormat.QR_CODE, 512, 512);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // RGB_565 suffices because only opaque black and white pixels are written, and it
            // takes half the memory of ARGB_8888.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Each set module of the matrix becomes a black pixel and each unset one a
                    // white pixel.
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            imageView.setImageBitmap(bmp);
            imageView.setVisibility(View.VISIBLE);
            // Once the code is visible the toolbar title is hidden until the app bar collapses;
            // this needs a support action bar plus scrim_top and app_bar_layout views in the
            // activity.
            removeTitleFromToolbar(activity);

        } catch (WriterException e) {
            // Text that ZXing cannot encode only prints the stack trace; the image view keeps its
            // previous content and visibility.
            e.printStackTrace();
        }
    }

    /**
     * Smoothly scrolls the list so the item at index ends up aligned with the top. Any exception,
     * including a layout manager that is not a LinearLayoutManager and so fails the cast, is
     * printed and swallowed.
     */
    public static void scrollToItem(TextView referenceView, RecyclerView recyclerView, int index) {
        try {
            referenceView.getOffsetForPosition(0, 0);
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                private static final float MILLISECONDS_PER_INCH = 75f;
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Returns milliseconds per pixel: 75 ms per inch divided by the screen's dots
                    // per inch. At 420 dpi that is about 0.18 ms per pixel, so a 1000-pixel scroll
                    // takes roughly 180 ms.
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }

                @Override
                protected int getVerticalSnapPreference() {
                    // SNAP_TO_START makes the scroll stop with the target's top edge at the list's
                    // top edge instead of stopping as soon as the item is merely visible.
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };

            smoothScroller.setTargetPosition(index);
            // With no layout manager attached the scroll is skipped without error.
            if (manager != null)
                manager.startSmoothScroll(smoothScroller);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses thumbnail mode, so remote images are decoded at a reduced size.
     */
    public static void insertDrawable(String drawableResName, SimpleDraweeView drawee) {
        insertDrawable(drawableResName, drawee, true);
    }

    /**
     * A null or empty name hides the view. A name that parses as a URL is loaded remotely through
     * Fresco; anything else is treated as the name of a drawable resource in this package.
     */
    public static void insertDrawable(String drawableResName, SimpleDraweeView drawee, Boolean thumbNail) {

        if (drawableResName != null && !drawableResName.equals("")) {
            drawee.setVisibility(View.VISIBLE);
            try {
                // throws if the name is not a URL, falling back to a local drawable
                new URL(drawableResName);
                Uri imageUri = Uri.parse(drawableResName);
                drawee.setImageURI(imageUri);
                ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(imageUri);
                // In thumbnail mode Fresco decodes the image at about 150 by 150 pixels and may
                // show a local thumbnail preview first, which keeps memory low for small tiles.
                if (thumbNail) {
                    builder.setLocalThumbnailPreviewsEnabled(true)
                            .setResizeOptions(new ResizeOptions(150, 150));
                }
                ImageRequest imageRequest = builder.build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .build();
                // The controller built from the request replaces the one setImageURI created
                // above, so the resize options actually apply to the load.
                drawee.setController(controller);

            } catch (MalformedURLException e) {
                // getIdentifier returns 0 when no drawable of that name exists, and that 0 is
                // passed straight to setImageResource.
                int resId = drawee.getResources().getIdentifier(drawableResName,
                        "drawable", drawee.getContext().getPackageName());
                drawee.setImageResource(resId);
            }
        } else {
            drawee.setVisibility(View.GONE);
        }
    }

    /**
     * Passes firstRun as true, so the page layout and FAB are shifted up to make room for the
     * banner if an ad is shown.
     */
    public static void displayAd(Object parent, String pageKey, DatabaseReference mDatabase, final Activity activity) {
        displayAd(parent, pageKey, mDatabase, activity, true);
    }
    /**
     * Reads the ads under ads/pages/<pageKey> once, picks one at random and shows it in the
     * activity's ad_drawee view if its date window covers the current time. The activity must
     * contain ad_drawee, and the listener updates views after the read completes.
     */
    public static void displayAd(final Object parent, String pageKey, DatabaseReference mDatabase,
                                 final Activity activity, Boolean firstRun) {

        final SimpleDraweeView bannerAd = activity.findViewById(R.id.ad_drawee);
        mDatabase.child("ads/pages").child(pageKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot adsSnaps) {
                Iterator<DataSnapshot> snapIterator = adsSnaps.getChildren().iterator();

                long adsCount = adsSnaps.getChildrenCount();
                // A page with no ads leaves the banner and layout untouched.
                if(adsCount == 0) { return; }
                int selectedAdIndex = 0;
                // nextInt(n) yields 0 to n-1 with equal chance; with three ads the index is 0, 1
                // or 2. A single ad always uses index 0.
                if(adsCount > 1) { selectedAdIndex = new Random().nextInt((int) adsCount); }
                // Snapshot children can only be walked, not indexed, so the iterator is advanced
                // up to the chosen index; the loop returns after handling that ad.
                for (int i = 0; i < (int) adsCount; i++) {
                    DataSnapshot adSnap = snapIterator.next();
                    if (i == selectedAdIndex) {
                        // startDate and endDate are compared against Calendar time in epoch
                        // milliseconds.
                        long startDate = (long) adSnap.child("startDate").getValue();
                        long endDate = (long) adSnap.child("endDate").getValue();

                        Calendar cal = Calendar.getInstance();
                        long now = cal.getTimeInMillis();

                        // The ad shows only if it started strictly before now and endDate is
                        // either 0, meaning no end, or still in the future. If the randomly chosen
                        // ad is outside its window nothing is shown; the other ads are not tried.
                        if (startDate < now && (endDate == 0 || now < endDate)) {
                            Uri uri = Uri.parse(adSnap.child("drawable").getValue(String.class));
                            String adUrl = adSnap.child("url").getValue(String.class);
                            String adTitle = adSnap.child("title").getValue(String.class);
                            bannerAd.setImageURI(uri);

                            bannerAd.setVisibility(View.VISIBLE);
                            FirebaseUtils.logViewItemEvent("banner_ad", adTitle, activity);

                            bannerAd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An ad with no link only logs an attempt, so taps on it are
                                    // still counted but nothing opens.
                                    if(adUrl == null || adUrl.equals("")) {
                                        FirebaseUtils.logViewItemEvent("banner_ad_attempt", adTitle, activity);
                                    } else {
                                        try {
                                            // throws if the ad link is not a valid URL
                                            new URL(adUrl);
                                            // Only a link that parses as a URL is logged as a
                                            // click and opened with ACTION_VIEW, which lets the
                                            // system choose a browser.
                                            FirebaseUtils.logViewItemEvent("banner_ad_click", adTitle, activity);
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
                                            activity.startActivity(browserIntent);
                                        } catch (MalformedURLException e) {
                                            // A malformed link is logged as an attempt, the same
                                            // as an empty one.
                                            FirebaseUtils.logViewItemEvent("banner_ad_attempt", adTitle, activity);
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            // When firstRun is true the content and FAB are lifted by the banner's
                            // height; callers pass false when the margin has already been added,
                            // because each call with true adds it again.
                            if(firstRun) {
                                // Converts 50 dp to pixels for this screen; at a density of 3.0
                                // that is 150 pixels.
                                final int pixelsToShift = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
                                // Each branch casts to the layout params of the container the view
                                // sits in: CoordinatorLayout params for a scroll view, lockable
                                // pager or recycler view, RelativeLayout params for a plain
                                // ViewPager. LockableViewPager is tested before ViewPager, and a
                                // parent of any other type is not moved, though the FAB below
                                // still is.
                                if(parent instanceof NestedScrollView) {
                                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((NestedScrollView) parent).getLayoutParams();
                                    // The shift is added on top of the current bottom margin
                                    // rather than replacing it, so other margins are kept.
                                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + pixelsToShift);
                                    ((NestedScrollView) parent).setLayoutParams(params);
                                } else if(parent instanceof LockableViewPager) {
                                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((LockableViewPager) parent).getLayoutParams();
                                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + pixelsToShift);
                                    ((LockableViewPager) parent).setLayoutParams(params);
                                } else if(parent instanceof ViewPager) {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ViewPager) parent).getLayoutParams();
                                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + pixelsToShift);
                                    ((ViewPager) parent).setLayoutParams(params);
                                } else if(parent instanceof RecyclerView) {
                                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((RecyclerView) parent).getLayoutParams();
                                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + pixelsToShift);
                                    ((RecyclerView) parent).setLayoutParams(params);
                                }

                                // move FAB up too
                                final FloatingActionButton fab = activity.findViewById(R.id.fab);
                                // Screens without a fab view skip this step.
                                if(fab != null) {
                                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                                    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin + pixelsToShift);
                                    fab.setLayoutParams(params);
                                }
                            }
                            // Stops the loop once the chosen ad is shown, so no later children are
                            // visited.
                            return;
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * True only when a connectivity service exists and reports an active network that is
     * connected; a missing service or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The useEmailLink flag in the resort_navigator preferences selects email-link sign-in; when
     * the flag is unset or false the login screen is AuthUIActivity.
     */
    public static Intent getLoginIntent(Context context) {
        Class activityClass;
        SharedPreferences prefs = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        Boolean useEmailLink = prefs.getBoolean("useEmailLink", false);
        if(useEmailLink) {
            activityClass = EmailLinkAuthActivity.class;
        } else {
            activityClass = AuthUIActivity.class;
        }
        return new Intent(context, activityClass);
    }

    /**
     * Returns null until a current location id has been stored.
     */
    public static String getLocationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        return prefs.getString("currentLocationID", null);
    }

    /**
     * Gson returns null for a null JSON string, so this yields null when no location JSON has been
     * saved yet.
     */
    public static CampgroundLocation getCampgroundLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String locationJson = prefs.getString("currentLocationJson", null);
        return gson.fromJson(locationJson, CampgroundLocation.class);
    }

    /**
     * Does the same set-up as the three-argument overload and then attaches a live header listener
     * for header-info/<context>; context is the database key, not an Android Context.
     */
    public static StyleUtils setupActivityWithHeader(AppCompatActivity activity, int resId, boolean isTabbed, String context) {
        StyleUtils styleUtils = setupActivityWithHeader(activity, resId, isTabbed);
        setHeaderFromContext(activity, context);
        return styleUtils;
    }

    public static StyleUtils setupActivityWithHeader(AppCompatActivity activity, int resId, boolean isTabbed) {
        // The tabbed layout has no view stub to fill, so resId is ignored when isTabbed is true.
        activity.setContentView(isTabbed ? R.layout.activity_with_header_tabbed : R.layout.activity_with_header);
        if (!isTabbed) {
            // The screen's own layout is inflated into the shared view_stub of the header layout.
            ResortNavigatorUtils.setStubForActivity(activity, resId);
        }

        StyleUtils styleUtils = new StyleUtils(activity);
        styleUtils.setCollapsableToolbarAndBackground(activity);

        return styleUtils;
    }

    public static StyleUtils setupActivityWithHeaderLockable(AppCompatActivity activity) {
        // Uses the lockable header layout and inflates no stub, so the caller fills the content
        // itself.
        activity.setContentView(R.layout.activity_with_header_locakable);

        StyleUtils styleUtils = new StyleUtils(activity);
        styleUtils.setCollapsableToolbarAndBackground(activity);

        return styleUtils;
    }

    /**
     * Hides the toolbar title while the app bar is expanded and restores it once the bar is fully
     * collapsed. It needs a support action bar and both scrim_top and app_bar_layout in the
     * activity, and it adds a new listener on each call.
     */
    public static void removeTitleFromToolbar(final AppCompatActivity context) {

        // The title is captured once here; when the bar collapses this stored text is put back,
        // not any title set in the meantime.
        final String title = (String) context.getSupportActionBar().getTitle();
        context.getSupportActionBar().setTitle("");

        context.findViewById(R.id.scrim_top).setVisibility(View.GONE);

        AppBarLayout appBarLayout =  context.findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // -1 marks that the scroll range has not been measured; it is read on the first offset
            // callback, when the layout is already done.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the total range when
                // collapsed. With a range of 400, an offset of -400 sums to 0 and the title is
                // shown.
                if (scrollRange + verticalOffset == 0) {
                    context.getSupportActionBar().setTitle(title);
                    isShow = true;
                } else if(isShow) {
                    context.getSupportActionBar().setTitle("");
                    isShow = false;
                }
            }
        });
    }

    /**
     * Fills the collapsing header from headerInfo. A video takes precedence over images, and with
     * neither the header views are left as they are; a null headerInfo does nothing.
     */
    public static void setHeaderWithHeaderInfo(final AppCompatActivity context, final HeaderInfo headerInfo) {

        if(headerInfo == null) { return; }

        // Title hiding needs a support action bar, so it is skipped on screens without one.
        if (headerInfo.isHideTitle() && context.getSupportActionBar() != null) {
            removeTitleFromToolbar(context);
        }

        if (!TextUtils.isEmpty(headerInfo.getVideoURL())) {
            if (!headerInfo.isHideTitle()) {
                // The top scrim is shown only when the title stays visible.
                context.findViewById(R.id.scrim_top).setVisibility(View.VISIBLE);
            }

            YouTubePlayerView youTubeView = context.findViewById(R.id.youtube_player);
            youTubeView.setVisibility(View.VISIBLE);
            // The search icon is hidden whenever a video or slider fills the header.
            context.findViewById(R.id.ic_search).setVisibility(View.GONE);

            youTubeView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    super.onReady(youTubePlayer);
                    // Only the short-link prefix is stripped, turning a short link into the bare
                    // video id; a link in any other form is passed through whole.
                    String videoId = headerInfo.getVideoURL()
                            .replace("https://youtu.be/", "");
                    // The "audioon" mode cues the video without starting it, so it plays with
                    // sound only when the user starts it; every other mode loads it, mutes it and
                    // starts playback at once.
                    if("audioon".equals(headerInfo.getVideoPlaybackMode())) {
                        youTubePlayer.cueVideo(videoId, 0);
                    } else {
                        youTubePlayer.loadVideo(videoId, 0);
                        youTubePlayer.mute();
                        youTubePlayer.play();
                    }
                }
            });
        } else if(headerInfo.getImages() != null && headerInfo.getImages().size() > 0) {
            if(!headerInfo.isHideTitle()) {
                context.findViewById(R.id.scrim_top).setVisibility(View.VISIBLE);
            }

            SliderLayout slider = context.findViewById(R.id.header_slider);
            context.findViewById(R.id.ic_search).setVisibility(View.GONE);
            slider.setVisibility(View.VISIBLE);
            // Existing slides are removed first, so a repeated call from the live header listener
            // replaces the slides instead of adding more.
            slider.removeAllSliders();

            for (HeaderImage image : headerInfo.getImages()) {
                TextSliderView textSliderView = new TextSliderView(context);
                textSliderView
                        .description(image.getCaption())
                        .image(image.getImageURL())
                        .setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
                        .setOnSliderClickListener(
                                sliderView -> {
                                    // The image travels as JSON in the slide's bundle, set just
                                    // below, so the click handler rebuilds the HeaderImage for the
                                    // slide that was tapped.
                                    String headerImageJson = sliderView.getBundle().getString("headerImage");
                                    if(headerImageJson != null) {
                                        Gson gson = new Gson();
                                        HeaderImage headerImage = gson.fromJson(headerImageJson, HeaderImage.class);
                                        // Slides without an action ignore taps; a missing
                                        // analytics title is logged under a fixed placeholder
                                        // name.
                                        if(headerImage != null && !TextUtils.isEmpty(headerImage.getAction())) {
                                            String analyticsTitle = TextUtils.isEmpty(headerImage.getAnalyticsTitle()) ?
                                                    "Header Without Analytics Title" :
                                                    headerImage.getAnalyticsTitle();
                                            FirebaseUtils.logViewItemEvent("header_click", analyticsTitle, context);
                                            Intent actionIntent = getActionIntent(
                                                    headerImage.getAction(),
                                                    headerImage.getActionKey(),
                                                    context,
                                                    headerImage.getActionParams());
                                            // getActionIntent returns null for actions that start
                                            // their own screen later or that it does not know, so
                                            // nothing is started then.
                                            if(actionIntent != null) {
                                                context.startActivity(actionIntent);
                                            }
                                        }
                                    }
                                });
                // The bundle is attached after the listener is set but before the slide is added,
                // so it exists before any tap can occur.
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("headerImage", new Gson().toJson(image));
                slider.addSlider(textSliderView);
            }
            // With one image there is nothing to cycle, so auto-cycling stops and the dots are
            // hidden; with more, slides change with an accordion transition and centred dots.
            if(headerInfo.getImages().size() == 1) {
                // Hide the dots
                slider.stopAutoCycle();
                slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            } else {
                // Cycle through the headers
                slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
                slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            }
            slider.setCustomAnimation(new DescriptionAnimation());
            // delaySeconds is converted to milliseconds: 6 gives 6000 ms, and 0 or a negative
            // value falls back to 4000 ms.
            slider.setDuration(headerInfo.getDelaySeconds() > 0 ? headerInfo.getDelaySeconds() * 1000L : 4000L);
        }
    }

    /**
     * Reads header-info/<dbContext> under the current location and applies it, then keeps the
     * header in step with every later change at that path until the activity is destroyed.
     */
    public static void setHeaderFromContext(final AppCompatActivity context, final String dbContext) {
        DatabaseReference mDatabase = FirebaseUtils.getDatabaseLocationRef(context);
        DatabaseReference headerInfoRef = mDatabase.child("header-info").child(dbContext);
        // A persistent listener, so every change to this header re-runs the setup until the
        // screen is destroyed.
        ValueEventListener headerInfoListener = headerInfoRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot headerInfoSnap) {
                HeaderInfo headerInfo = headerInfoSnap.getValue(HeaderInfo.class);
                // Only the main-menu header is cached, as JSON in preferences, so an unchanged
                // header is not rebuilt each time the listener fires.
                if(dbContext.equals("main-menu") && headerInfo != null) {
                    SharedPreferences prefs = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
                    String storedHeaderInfoJson = prefs.getString("currentLocationHeaderInfo", null);
                    String savedLocationId = getLocationID(context);
                    // The community key is set before serialising, so the same header stored for
                    // another location counts as changed and is applied again.
                    headerInfo.setCommunityKey(savedLocationId);
                    String headerInfoJson = new Gson().toJson(headerInfo);

                    // header info unchanged since last stored, nothing to update
                    if(storedHeaderInfoJson != null && storedHeaderInfoJson.equals(headerInfoJson)) { return; }

                    // apply writes the preference in the background; the header is built right
                    // away without waiting for it.
                    prefs.edit().putString("currentLocationHeaderInfo", headerInfoJson).apply();
                }
                // A path with no data gives a null headerInfo, which setHeaderWithHeaderInfo
                // ignores.
                setHeaderWithHeaderInfo(context, headerInfo);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Removing the listener on ON_DESTROY stops later database changes from calling into a
        // destroyed activity.
        context.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                headerInfoRef.removeEventListener(headerInfoListener);
            }
        });
    }

    /**
     * A ViewStub replaces itself with the inflated layout, so this works once per activity; a
     * second call finds no view_stub.
     */
    public static void setStubForActivity(Activity activity, int layoutResId) {
        ViewStub stub = activity.findViewById(R.id.view_stub);
        stub.setLayoutResource(layoutResId);
        stub.inflate();
    }

    public static void setLocalOrRemoteDrawable(SimpleDraweeView image, Activity activity, String drawablePath, String fallbackPath) {
        setLocalOrRemoteDrawable(image, activity, drawablePath, fallbackPath, true);
    }

    /**
     * Chooses drawablePath when it names a local drawable or mipmap resource and fallbackPath
     * otherwise, then loads the choice as a remote URL or, when it does not parse as one, as a
     * local resource.
     */
    public static void setLocalOrRemoteDrawable(SimpleDraweeView image, Activity activity, String drawablePath, String fallbackPath, Boolean setVisibility) {

        int resId;
        // check for local drawable
        if (drawablePath == null || ((resId = activity.getResources().getIdentifier(drawablePath,
                "drawable", activity.getPackageName())) <= 0 &&
                (resId = activity.getResources().getIdentifier(drawablePath,
                        "mipmap", activity.getPackageName())) <= 0)) {
            // use the fallback path
            drawablePath = fallbackPath;
        }
        // An empty or null choice, for example no resource and no fallback, leaves the image view
        // untouched.
        if (!TextUtils.isEmpty(drawablePath)) {
            // inflate local or remote drawable
            try {
                new URL(drawablePath);
                image.setImageURI(Uri.parse(drawablePath));
                image.setVisibility(View.VISIBLE);
                // scrim_top is optional; screens without it simply skip the scrim.
                View scrim = activity.findViewById(R.id.scrim_top);
                if(scrim != null)
                    scrim.setVisibility(View.VISIBLE);

            } catch (MalformedURLException e) {
                // Here mipmap is searched before drawable, the reverse of the check above, which
                // matters only when both resource types share a name.
                if ((resId = activity.getResources().getIdentifier(drawablePath,
                        "mipmap", activity.getPackageName())) <= 0) {
                    resId = activity.getResources().getIdentifier(drawablePath,
                            "drawable", activity.getPackageName());
                }
                image.setImageResource(resId);
                image.setVisibility(View.VISIBLE);
                View scrim = activity.findViewById(R.id.scrim_top);
                if(scrim != null)
                    scrim.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Sets the call button to open the dialer with phoneNumber. It returns false only when a
     * number exists but the SIM is not ready; it returns true otherwise, including when the button
     * is hidden because the number is empty.
     */
    public static Boolean manageCallButton(final String phoneNumber, final Context context, View buttonIcon, final String item) {
        if (phoneNumber != null && !phoneNumber.trim().equals("")) {
            final Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            // FLAG_ACTIVITY_NEW_TASK lets the dial intent start from a context that is not an
            // Activity.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without a telephony service or a ready SIM the button is hidden and no click
            // listener is set.
            if (manager == null || manager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                buttonIcon.setVisibility(View.GONE);
                return false;
            } else {
                buttonIcon.setOnClickListener(v -> {
                    // Each tap logs a phone_click event for item before opening the dialer.
                    FirebaseUtils.logViewItemEvent("phone_click", item, context);
                    context.startActivity(callIntent);
                });
            }
        } else {
            buttonIcon.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Turns a time such as "3:30 PM" into epoch milliseconds for today in the device's time zone;
     * it returns -1 when the hour part is not all digits.
     */
    public static long getTodayMillisForTime(String timeString) {

        // Splits on single spaces: the first part is H or H:MM, and a second part, if present, is
        // the AM or PM marker.
        String[] timeParts = timeString.split(" ");
        String[] hourMinuteParts = timeParts[0].split(":");

        String hourString = hourMinuteParts[0];
        // Missing or non-numeric minutes count as 0, so "7 PM" becomes 19:00.
        int minutes = hourMinuteParts.length > 1 && TextUtils.isDigitsOnly(hourMinuteParts[1]) ?
                Integer.parseInt(hourMinuteParts[1]) : 0;
        if (TextUtils.isDigitsOnly(hourString)) {
            int hour = Integer.parseInt(hourString);
            // Traced cases: "3:30 PM" gives 3 % 12 + 12 = 15, "12 PM" gives 12, "12 AM" gives 0,
            // and any other marker, such as lower-case "pm", keeps the hour as written.
            if (timeParts.length > 1) {
                // 12-hour clock: 12 AM is hour 0, 12 PM is hour 12
                hour = timeParts[1].equals("PM") ? hour % 12 + 12
                        : timeParts[1].equals("AM") ? hour % 12 : hour;
            }
            Calendar calendar = Calendar.getInstance();
            // Today's year, month and day are kept; hour, minute and a seconds value of 0 are
            // overwritten.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), hour, minutes, 0);

            return calendar.getTimeInMillis();
        }
        return -1;
    }

    /**
     * Upper-cases only the first character: "hello world" gives "Hello world"; null or empty gives
     * an empty string.
     */
    public static String upperFirstLetter(String originalString) {
        return TextUtils.isEmpty(originalString) ?
                "" : originalString.substring(0, 1).toUpperCase() + originalString.substring(1);
    }

    public static Boolean stringIsNumeric(String s) {
        // Accepts an unsigned integer or a decimal with digits on both sides of the point: "12"
        // and "3.5" match, while "-1", ".5" and "1." do not.
        return s.matches("\\d+(?:\\.\\d+)?");
    }

    /**
     * Access is granted when groupKeys is null or empty, when the isResortSystem flag is set, or
     * when any group key is stored as true in the resort_navigator preferences. For groups [a, b]
     * with only b set, the result is true.
     */
    public static Boolean isAuthorized(List<String> groupKeys, Context context) {
        Boolean isAuthorized = true;
        SharedPreferences prefs = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        if(groupKeys != null && !groupKeys.isEmpty() &&
                !prefs.getBoolean("isResortSystem", false)) {
            isAuthorized = false;
            for(int g = 0; g < groupKeys.size(); g++) {
                if(prefs.getBoolean(groupKeys.get(g), false)) {
                    isAuthorized = true;
                    break;
                }
            }
        }
        return isAuthorized;
    }

    public static Intent getIntentForMenuItem(final GridMenuItem gridItem, final Context context, final CampgroundLocation campgroundLocation) {
        Intent intent = null;
        if (gridItem != null) {
            // Website items not shown in a web view open in an external browser; other types are
            // handled below.
            if ("website".equals(gridItem.getType()) && !gridItem.getUseWebView()) {
                try {
                    String url;
                    // Any URL containing ".pdf" anywhere, not only at the end, is URL-encoded and
                    // opened inside the Google Docs viewer.
                    if (gridItem.getUrl().contains(".pdf")) {
                        url = "http://docs.google.com/gview?embedded=true&url=" +
                                URLEncoder.encode(gridItem.getUrl(), "utf-8");
                    } else {
                        url = gridItem.getUrl();
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent = browserIntent;
                } catch (UnsupportedEncodingException e) {
                    // If UTF-8 encoding is reported unsupported, the raw URL is opened instead.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gridItem.getUrl()));
                    intent = browserIntent;
                }
            } else if("business-detail".equals(gridItem.getType())) {
                // get business detail activity
                intent = getActionIntent("business", gridItem.getUniqueId(), context);
                // Marks the business screen as opened from a menu item so it can log the visit.
                intent.putExtra("analyticsOpenBusiness", true);

            } else {
                // type wins over id, and hyphens become underscores to form a string resource
                // name: type "event-list" looks up activity_event_list, whose value is a fully
                // qualified class name.
                String type = gridItem.getType() != null ? gridItem.getType() : gridItem.getId();
                type = type.replaceAll("-", "_");
                int resId = context.getResources().getIdentifier("activity_" + type,
                        "string", context.getPackageName());
                // With no such resource a dialog tells the user the screen is missing and the
                // method returns null.
                if(resId == 0) {
                    new AlertDialog.Builder(context)
                            .setTitle("Activity Doesn't Exist")
                            .setMessage("Cannot find the activity you are trying to open.\n\nPlease check the Play Store for a newer version.")
                            .setNeutralButton("Dismiss", (dialog, which) -> {
                            })
                            .create()
                            .show();
                } else {
                    String activityClassName = context.getString(resId);

                    try {
                        // The class is loaded by name; a ClassNotFoundException is printed and
                        // leaves the intent null.
                        intent = new Intent(context, Class.forName(activityClassName));
                        // The location, the full menu item, its name, tabs and tab-switch setting
                        // are passed so the target screen can build itself.
                        intent.putExtra("currentLocationParcel", campgroundLocation);
                        intent.putExtra("gridMenuItem", gridItem);
                        intent.putExtra("menuName", gridItem.getName());
                        intent.putParcelableArrayListExtra("itemTabs", gridItem.getTabs());
                        intent.putExtra("switchTabs", gridItem.getSwitchTabs());
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // A null item shows a toast and returns null at once.
            Toast.makeText(context, "Cannot find the activity you are trying to open.\n\nPlease check the Play Store for a newer version.", Toast.LENGTH_LONG).show();
            return null;
        }
        return intent;
    }

    public static void openMainMenuItem(final Context context, String itemUniqueId, final CampgroundLocation selectedCampgroundLocation) {
        // A single read, so the matching menu item opens once.
        FirebaseUtils.getDatabaseLocationRef(context).child("main-menu")
                .orderByChild("uniqueId").equalTo(itemUniqueId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        GridMenuItem gridItem = null;
                        // If several items share the uniqueId the last one wins; if none match
                        // gridItem stays null and getIntentForMenuItem shows its toast.
                        for(DataSnapshot itemSnap : snapshot.getChildren()) {
                            gridItem = itemSnap.getValue(GridMenuItem.class);
                        }

                        Intent intent = getIntentForMenuItem(gridItem, context, selectedCampgroundLocation);
                        // A null intent means the item could not be mapped and the user has
                        // already been told.
                        if(intent == null) { return; }

                        if (gridItem != null) {
                            FirebaseUtils.logViewItemEvent("menu_item_click", gridItem.getName(), context);
                            try {
                                // A failed start, such as no app to handle a website link, shows a
                                // toast; external website items get the no-browser message instead
                                // of the generic one.
                                context.startActivity(intent);
                            } catch (Exception e) {
                                String errorMessage = "Cannot find the activity you are trying to open.\n\nPlease check the Play Store for a newer version.";
                                if (gridItem.getType() != null && gridItem.getType().equals("website") && !gridItem.getUseWebView()) {
                                    errorMessage = context.getString(R.string.no_browser_message);
                                }
                                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * dateTime 0 and an empty detail path both mean none, so neither is added to the intent.
     */
    public static Intent getActionIntent(String action, String actionKey, Context context) {
        return getActionIntent(action, actionKey, context, 0, "");
    }

    /**
     * Used when only a detail path identifies the target; the action key is empty.
     */
    public static Intent getActionIntent(String action, Context context, String detailPath) {
        return getActionIntent(action, "", context, 0, detailPath);
    }

    /**
     * Passes an empty detail path and empty title along with the params.
     */
    public static Intent getActionIntent(String action, String actionKey, Context context, long dateTime, ArrayList<DetailButton.DetailActionParams> actionParams) {
        return getActionIntent(action, actionKey, context, dateTime, "", "", actionParams);
    }

    /**
     * Takes the detail path from the params: the last one with a non-null itemDetailPath wins.
     */
    public static Intent getActionIntent(String action, String actionKey, Context context, ArrayList<DetailButton.DetailActionParams> actionParams) {

        String detailPath = "";
        if(actionParams != null) {
            for (DetailButton.DetailActionParams params : actionParams) {
                if (params.getItemDetailPath() != null) {
                    detailPath = params.getItemDetailPath();
                    StyleUtils.debugText("itemDetailPath", detailPath);
                }
            }
        }
        return getActionIntent(action, actionKey, context, 0, detailPath, "", actionParams);
    }

    public static Intent getActionIntent(String action, String actionKey, Context context, long dateTime, String detailPath) {
        return getActionIntent(action, actionKey, context, dateTime, detailPath, "");
    }

    public static Intent getActionIntent(String action, String actionKey, Context context, String detailPath) {
        return getActionIntent(action, actionKey, context, 0, detailPath, "");
    }

    /**
     * Opens the screen a detail button points to. For "hunt-steps" it starts the asynchronous hunt
     * lookup; getActionIntent has no case for that action, so it returns null and nothing else is
     * started here.
     */
    public static void startActivityForDetailButtonIntent(
            DetailButton button, Context context, long dateTime, String detailPath, String itemType) {

        if (button.getAction().equals("hunt-steps")) {
            openHuntSteps(button, context, dateTime, detailPath, itemType);
        }

        Intent intent = getActionIntent(button.getAction(), button.getActionKey(), context,
                dateTime, detailPath, button.getTitle(), button.getActionParams());
        if (intent != null) {
            FirebaseUtils.logViewItemEvent("button_click", button.getAnalyticsTitle(), context);
            // itemType is attached only when given, so the target sees no extra otherwise.
            if (itemType != null) {
                intent.putExtra("itemType", itemType);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Loads every hunt whose key matches the button's key, then the current user's submissions for
     * each, and opens StepList once per hunt with both.
     */
    private static void openHuntSteps(DetailButton button, final Context context, long dateTime, String detailPath, final String itemType) {

        FirebaseUtils.getDatabaseLocationRef(context)
                .child("hunts").orderByChild("key").equalTo(button.getActionKey())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot huntsSnapshot) {
                        // Both listeners read once, so the step list opens a single time per
                        // hunt.
                        for(DataSnapshot huntSnap : huntsSnapshot.getChildren()) {
                            final Hunt hunt = huntSnap.getValue(Hunt.class);

                            DatabaseReference userWrittenRef = FirebaseUtils.getUserWrittenRef(context);
                            DatabaseReference huntsWrittenRef = userWrittenRef.child("hunts")
                                    .child(hunt.getKey()).child(FirebaseAuth.getInstance().getUid());
                            huntsWrittenRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot submissionsSnapshot) {
                                    // The TreeMap sorts by submission id, so the keys and values
                                    // passed below as two separate lists line up index by index:
                                    // key i belongs to value i.
                                    TreeMap<String , HuntSubmission> submissionMap = new TreeMap<>();
                                    for(DataSnapshot submissionSnap : submissionsSnapshot.getChildren()) {
                                        String submissionId = submissionSnap.getKey();
                                        HuntSubmission huntSubmission = submissionSnap.getValue(HuntSubmission.class);
                                        // Submissions with no id or that fail to map to
                                        // HuntSubmission are left out of both lists.
                                        if(submissionId != null && huntSubmission != null) {
                                            submissionMap.put(submissionId, huntSubmission);
                                        }
                                    }
                                    FirebaseUtils.logViewItemEvent("huntopen_click", hunt.getTitle(), context);
                                    Intent detailIntent = new Intent(context, StepList.class);
                                    detailIntent.putStringArrayListExtra("submissionKeys", new ArrayList<>(submissionMap.keySet()));
                                    detailIntent.putParcelableArrayListExtra("submissionValues", new ArrayList<>(submissionMap.values()));
                                    detailIntent.putExtra("itemDetailParcelable", hunt);
                                    context.startActivity(detailIntent);
                                }

                                @Override
                                public void onCancelled(DatabaseError error) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    public static Intent getActionIntent(String action, String actionKey, Context context, long dateTime, String detailPath, String title) {
        // Passes null action params, which the core method only forwards to actions that read
        // them.
        return getActionIntent(action, actionKey, context, dateTime, detailPath, title, null);
    }

    /**
     * Maps an action name to an Intent, loading screen classes by name from string resources. It
     * returns null for unknown actions, for openCommunity, openAndFavorite and mainMenu, which
     * start their screens later, and whenever an exception such as a missing class or a null
     * action is caught below.
     */
    public static Intent getActionIntent(String action, String actionKey, Context context, long dateTime, String detailPath, String title, ArrayList<DetailButton.DetailActionParams> actionParams) {

        StyleUtils.debugText("action", action);
        StyleUtils.debugText("key", actionKey);
        Intent intent = null;
        try {
            // A switch on a null String throws a NullPointerException, which the catch below turns
            // into a null result.
            switch (action) {
                case "system_form":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_form)));
                    intent.putExtra("formId", actionKey);
                    // isSystem is what separates a system form from a plain form with the same
                    // formId.
                    intent.putExtra("isSystem", true);
                    break;
                case "form":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_form)));
                    intent.putExtra("formId", actionKey);
                    break;
                case "hunt":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_hunts)));
                    intent.putExtra("itemKey", actionKey);
                    break;
                case "event":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_event_detail)));
                    intent.putExtra("itemDetailPath", detailPath);
                    // The same path is sent under two extra names for the event screen.
                    intent.putExtra("EVENT_URL", detailPath);
                    break;
                case "booking":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_booking)));
                    intent.putExtra("itemKey", actionKey);
                    // dateTime is only passed when positive, so 0 means no preset time.
                    if(dateTime > 0) {
                        intent.putExtra("dateTime", dateTime);
                    }
                    break;
                case "map":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_maps)));
                    intent.putExtra("menuName", "Map");
                    intent.putExtra("searchableName", actionKey);
                    break;
                case "searchablemap":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_searchablemap_detail)));
                    intent.putExtra("mapKey", actionKey);
                    intent.putParcelableArrayListExtra("actionParams", actionParams);
                    break;
                case "website-webview":
                case "file-webview":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_website)));
                    intent.putExtra("itemKey", actionKey);
                    break;
                case "file":
                case "website":
                    // A .pdf or .docx link is wrapped in the Google Docs viewer; other links open
                    // as they are.
                    String documentViewer = getChromeDocumentViewer(actionKey);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(documentViewer));
                    break;
                case "call":
                    intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only fills in the number in the dialer; the user still places
                    // the call.
                    intent.setData(Uri.parse("tel:" + actionKey));
                    break;
                case "dollars_transfer":
                case "participant":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_dollars_transfer)));
                    // The key and params are added only when a key is given; without one the
                    // transfer screen opens empty.
                    if(actionKey != null) {
                        intent.putExtra("itemKey", actionKey);
                        intent.putParcelableArrayListExtra("actionParams", actionParams);
                    }
                    break;
                case "dollars_purchase":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_dollars_purchase)));
                    break;
                case "acuityBooking":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_booking_detail)));
                    intent.putExtra("itemKey", actionKey);
                    break;
                case "dollars":
                case "business":
                case "business-direct":
                case "businessscan":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_business_detail)));
                    // An empty detail path is built from the key: key "abc" gives
                    // "business-detail/abc"; a given path is kept.
                    detailPath = TextUtils.isEmpty(detailPath) ? "business-detail/" + actionKey : detailPath;
                    StyleUtils.debugText("localDetailPath", detailPath);
                    intent.putExtra("itemDetailPath", detailPath);
                    // businessId is passed for business-direct and businessscan, and for the other
                    // business actions only when a param's text is "keyIsID".
                    if(action.equals("business-direct")) {
                        intent.putExtra("businessId", actionKey);
                    } else {
                        // a scanned business key is always the business id
                        boolean keyIsId = action.equals("businessscan");
                        if (actionParams != null) {
                            for (DetailButton.DetailActionParams actionParam : actionParams) {
                                if ("keyIsID".equals(actionParam.getText())) {
                                    keyIsId = true;
                                }
                            }
                        }
                        if (keyIsId) {
                            intent.putExtra("businessId", actionKey);
                        }
                    }
                    break;
                case "store":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_store_detail)));
                    intent.putExtra("storeItemKey", actionKey);
                    break;
                case "favorites":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_favorites)));
                    break;
                case "wildEnergy":
                    intent = new Intent(context, Class.forName(context.getString(R.string.activity_wildenergy)));
                    break;
                case "openCommunity":
                case "openAndFavorite":
                    // Reads campground-locations/<actionKey> once; the intent stays null, so this
                    // call returns null and the location screen starts later from the callback.
                    FirebaseUtils.getDatabase().getReference("resort-navigator/campground-locations")
                            .child(actionKey).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot campgroundSnap) {
                            CampgroundLocation selectedCampgroundLocation = campgroundSnap.getValue(CampgroundLocation.class);
                            if(selectedCampgroundLocation != null) {
                                Intent locIntent = new Intent(context, GridMenuActivity.class);

                                // Save the selected location id
                                selectedCampgroundLocation.setID(actionKey);

                                // openAndFavorite marks the location as a favourite both on the
                                // object and in the database before opening it.
                                if(action.equals("openAndFavorite")) {
                                    selectedCampgroundLocation.setFavorite(true);
                                    FirebaseUtils.setCommunityFavorite(context, actionKey, true, selectedCampgroundLocation);
                                }

                                // Load the selected location parameters
                                FirebaseUtils.loadSelectedCampgroundParams(selectedCampgroundLocation, context);

                                // Pass the campground location along
                                locIntent.putExtra("currentLocationParcel", selectedCampgroundLocation);

                                FirebaseUtils.logViewItemEvent("open_location", actionKey, context, actionKey);
                                // NEW_TASK with CLEAR_TASK empties the back stack, so the menu for
                                // the new location becomes the only screen.
                                locIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // context must be an Activity here, since it is cast and finished
                                // right after starting the new task.
                                context.startActivity(locIntent);
                                ((Activity) context).finish();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    break;
                case "mainMenu":
                    // Opens the main-menu item asynchronously with the saved location; returning
                    // null keeps the caller from starting a second screen.
                    openMainMenuItem(context, actionKey, getCampgroundLocation(context));
                    intent = null;
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every non-null intent gets the title extra, even when title is null; a non-empty detail
        // path is added last and overrides any set in the switch.
        if(intent != null) {
            intent.putExtra("title", title);
            if(!TextUtils.isEmpty(detailPath)) {
                intent.putExtra("itemDetailPath", detailPath);
            }
        }
        return intent;
    }

    /**
     * Wraps a URL containing .pdf or .docx in the Google Docs viewer, passing it URL-encoded so
     * colons and slashes become %3A and %2F; any other URL is returned unchanged.
     */
    public static String getChromeDocumentViewer(String url) {
        if (url.contains(".pdf") || url.contains(".docx")) {
            try {
                return "http://docs.google.com/gview?embedded=true&url=" +
                        URLEncoder.encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the raw URL is returned.
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Acts on extras set for a splash screen tap: openURL opens in a browser and
     * splashScreenAction runs through getActionIntent. When both are present both screens start,
     * the browser first.
     */
    public static void followSplashScreenClick(Activity activity) {
        if(activity.getIntent().hasExtra("openURL")) {
            Bundle extras = activity.getIntent().getExtras();
            String url = extras.getString("openURL");
            if(url != null && !url.equals("")) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(browserIntent);
            }
        }
        if(activity.getIntent().hasExtra("splashScreenAction")) {
            Bundle extras = activity.getIntent().getExtras();
            // The params overload is used so an itemDetailPath inside the params becomes the
            // detail path.
            Intent intent = getActionIntent(
                    extras.getString("splashScreenAction"),
                    extras.getString("splashScreenActionKey"),
                    activity,
                    extras.getParcelableArrayList("splashScreenActionParams"));
            if(intent != null) {
                activity.startActivity(intent);
            }
        }
    }

    public static int getMPIFlags(int baseFlags) {
        // From API 23 FLAG_IMMUTABLE is OR'd into the given flags, so FLAG_UPDATE_CURRENT comes
        // back with the immutable bit as well; on older versions the flags are returned unchanged.
        if (Build.VERSION.SDK_INT >= 23)
            baseFlags |= PendingIntent.FLAG_IMMUTABLE;
        return baseFlags;
    }

    public static Bitmap drawableToBitmap(Context context, int drawableId) {
        // Loads the drawable without a theme before converting it.
        return drawableToBitmap(ResourcesCompat.getDrawable(
                context.getResources(), drawableId, null));
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own backing bitmap rather than a copy, so changes to
        // that bitmap show in the drawable too.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }
        // Any other drawable is drawn into a new ARGB_8888 bitmap at its intrinsic size, keeping
        // transparency.
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the canvas size so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
