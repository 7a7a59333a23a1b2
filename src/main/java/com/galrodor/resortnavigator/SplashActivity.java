/*
 * Runs the launch screen. It may show a weighted-random splash image, signs the user in, reads the
 * chosen campground location, handles deep links and email sign-in links, and asks for location
 * permission, then opens the next activity. These jobs run side by side and are joined through the
 * pendingAsyncs counter: a job raises it before starting and calls decrementAndTestAsyncs when
 * done, and the call that brings it to zero starts mIntent. onCreate loads the stored location,
 * picks cacheQuery and starts the splash config read; onResume starts the link check and the login
 * logic, which sets mIntent. Splash taps and link handling may add extras to mIntent or replace it
 * before it opens.
 */
package com.galrodor.resortnavigator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.DetailButton;
import com.galrodor.resortnavigator.model.LocationAd;
import com.galrodor.resortnavigator.user.AuthUIActivity;
import com.galrodor.resortnavigator.user.EmailLinkAuthActivity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.galrodor.resortnavigator.utils.SubscriptionGeofence;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashActivity extends AppCompatActivity {

    /** Number of pending async operations before leaving the splash screen. **/
    private int pendingAsyncs = 0;
    /**
     * Location key used for subscriptions and the geofence; it is set from the app_db_location
     * resource only when the campground selector is disabled.
     */
    private String locationId = "";
    /**
     * Activity opened when the counter reaches zero. runUserLoginLogic assigns it,
     * checkAndOpenLocation may replace it, and splash taps and openSpecificLocation put extras on
     * it, so it has to be set before any of those run.
     */
    private Intent mIntent;
    private Activity mContext;
    /**
     * Favorite flag of the stored location, false when none is stored; it picks the branch in both
     * onCreate and runUserLoginLogic.
     */
    private Boolean isFavoriteLocation;
    /**
     * Location restored from the currentLocationJson preference, or an empty CampgroundLocation
     * when none is stored.
     */
    private CampgroundLocation tempLocation;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private DatabaseReference dbRef;
    private static final String TAG = "SplashActivity";
    /**
     * Splash display time in milliseconds, from the config's displaySeconds or the resource
     * default; zero means no splash is shown.
     */
    private int splashTime = 0;
    /**
     * Read once after the splash delay; its answer releases the splash slot, so a shown splash
     * waits for both the delay and this read.
     */
    private Query cacheQuery;
    /**
     * True only when the splash config holds closeEnabled set to true; the close button is shown
     * only then.
     */
    private boolean closeEnabled = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresco has to be initialized before setContentView, because the layout holds a
        // SimpleDraweeView that needs it when inflated.
        Fresco.initialize(this);
        setContentView(R.layout.activity_splash);
        mContext = this;

        dbRef = FirebaseUtils.getDatabaseRef(this);
        sharedPref = getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        String locationJson = sharedPref.getString("currentLocationJson", null);
        tempLocation = new CampgroundLocation();
        if (locationJson==null) {
            isFavoriteLocation = false;
        } else {
            tempLocation = new Gson().fromJson(locationJson, CampgroundLocation.class);
            isFavoriteLocation = tempLocation.getFavorite();
        }
        editor = sharedPref.edit();

        // Three cases pick cacheQuery. With the selector disabled it is the fixed app location's
        // main-menu children whose grid is true, and that location's campground node is kept
        // synced. With the selector enabled and no favorite it is the node named by location_set.
        // With a favorite it is the stored location's grid menu items.
        if(!Boolean.parseBoolean(getString(R.string.campground_selector_enable))){

            String locId = getString(R.string.app_db_location);
            dbRef.child("campground-locations").child(locId).keepSynced(true);
            cacheQuery = dbRef.child("location-data").child(locId).child("main-menu").orderByChild("grid").equalTo(true);

        }else if(!isFavoriteLocation){

            cacheQuery = dbRef.child(getString(R.string.location_set));

        }else {

            cacheQuery = dbRef.child("location-data").child(tempLocation.getID()).child("main-menu").orderByChild("grid").equalTo(true);

        }
        FirebaseUtils.updateEmailLink(this, editor);
        // Starts the splash config read, which holds its own counter slot until its callback ends.
        getAMCSplashScreen();
    }

    /**
     * Checks the cached ads in Fresco's caches, starts fetching any that are missing, and shows
     * the selected ad only when it is already cached. The selected ad is always among
     * cachedSplashScreens, because any ad that passes the active filter in getAMCSplashScreen also
     * passes the not-ended filter. CallerThreadExecutor runs each subscriber on the thread that
     * completes its data source.
     */
    public void setDrawableFromCache(LocationAd selectedSplashScreen, ArrayList<LocationAd> cachedSplashScreens, SimpleDraweeView imageView) {
        for(LocationAd splashScreen : cachedSplashScreens) {
            Uri imageUri = Uri.parse(splashScreen.getDrawable());

            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            boolean inMemory = imagePipeline.isInBitmapMemoryCache(imageUri);
            // Another ad already in bitmap memory needs no check or prefetch; the chosen one is
            // shown from memory below as from disk.
            if (inMemory && !splashScreen.getDrawable().equals(selectedSplashScreen.getDrawable()))
                continue;
            else {
                // One pending slot per ad checked here. Each slot is released by the subscriber
                // below, except when the selected ad is found in memory or on disk, where
                // completeSplashScreen takes over the release.
                pendingAsyncs++;
                // For an ad already in memory an immediate true result is used, so the selected ad
                // takes the same cache-hit path as a disk hit.
                DataSource<Boolean> dataSource = inMemory ? DataSources.immediateDataSource(true) : imagePipeline.isInDiskCache(imageUri);
                dataSource.subscribe(
                        new BaseDataSubscriber<Boolean>() {
                            @Override
                            protected void onNewResultImpl(DataSource<Boolean> dataSource) {
                                // An unfinished result releases the slot and returns without
                                // showing or fetching anything.
                                if (!dataSource.isFinished()) {
                                    // data has not fully loaded into memory yet...
                                    decrementAndTestAsyncs();
                                    return;
                                }

                                // A null result counts as not cached.
                                final boolean isInCache = dataSource.getResult()!= null ? dataSource.getResult() : false;
                                if (!isInCache) {
                                    // Missing from both caches: start fetching the encoded image
                                    // so it can be cached for a later launch. The selected ad is
                                    // not displayed this time, since completeSplashScreen is not
                                    // reached for it.
                                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri).build();
                                    imagePipeline.fetchEncodedImage(imageRequest, mContext);
                                    if (splashScreen.getDrawable().equals(selectedSplashScreen.getDrawable())) {
                                        splashTime = 0;
                                    }
                                    decrementAndTestAsyncs();
                                } else {
                                    if (splashScreen.getDrawable().equals(selectedSplashScreen.getDrawable())) {
                                        // Cached selected ad: attach a controller that loads it
                                        // and plays animations, then completeSplashScreen holds
                                        // this slot and releases it later.
                                        AbstractDraweeController controller =
                                                Fresco.newDraweeControllerBuilder()
                                                        .setUri(imageUri)
                                                        .setAutoPlayAnimations(true)
                                                        .build();
                                        imageView.setController(controller);

                                        StyleUtils.debugText("imageView", imageView);
                                        completeSplashScreen(imageView, splashScreen);
                                    }else {
                                        // Other cached ads need nothing more than the released
                                        // slot.
                                        decrementAndTestAsyncs();
                                    }
                                }

                            }
                            @Override
                            protected void onFailureImpl(DataSource<Boolean> dataSource) {
                                // A failed cache check only releases the slot; the ad is neither
                                // fetched nor shown.
                                StyleUtils.debugText("onFailureImpl");
                                decrementAndTestAsyncs();
                            }
                        },
                        CallerThreadExecutor.getInstance());
            }
        }
    }

    private void getAMCSplashScreen() {
        // Slot for the config read, released at the end of either callback.
        pendingAsyncs++;
        // The database key is derived from the package name, for example
        // "com.galrodor.foo.bar" becomes "foobar".
        final String appName = getApplicationContext().getPackageName().toLowerCase(Locale.ROOT).replace("com.galrodor.", "").replace(".","");
        // The config node is kept synced, so its local copy stays current and can answer later
        // reads without a network.
        Query appRef = FirebaseUtils.getDatabaseRef(this).child("app-data").child(appName).child("splash-screen-data");
        appRef.keepSynced(true);
        appRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // closeEnabled is true only when the child exists and holds true.
                closeEnabled = snapshot.hasChild("closeEnabled") && snapshot.child("closeEnabled").getValue(Boolean.class);
                // Without displaySeconds the splash_string_display_time_in_seconds resource is
                // used; for example 3 seconds gives a splashTime of 3000.
                int displaySeconds = snapshot.hasChild("displaySeconds") ? snapshot.child("displaySeconds").getValue(Integer.class) : Integer.parseInt(getString(R.string.splash_string_display_time_in_seconds));
                splashTime = displaySeconds * 1000;

                ArrayList<LocationAd> splashScreens = new ArrayList<>();
                ArrayList<LocationAd> cachedSplashScreens = new ArrayList<>();
                boolean useDBData = true;
                // A zero display time skips the splash and only logs No Splashscreen.
                if (splashTime>0) {
                    double currentDate = System.currentTimeMillis();
                    String splashScreenKey = "splashScreens";
                    if (snapshot.hasChild(splashScreenKey)) {
                        for (DataSnapshot entrySnapshot : snapshot.child(splashScreenKey).getChildren()) {
                            LocationAd splashScreen = entrySnapshot.getValue(LocationAd.class);
                            // A shown candidate must not have ended (a null or 0 end date means no
                            // end), must have started (a null start means it already has), and
                            // needs a positive percentage. Example: an ad starting tomorrow with
                            // no end date stays out of splashScreens but still reaches
                            // cachedSplashScreens, so it is fetched before its start.
                            if ((splashScreen.getEndDate() == null || splashScreen.getEndDate() == 0 || splashScreen.getEndDate() > currentDate) && (splashScreen.getStartDate() == null || splashScreen.getStartDate() < currentDate) && splashScreen.getPercentage() > 0) {
                                splashScreens.add(splashScreen);
                            }
                            // Only ads that have already ended are kept out of the cache list.
                            if (splashScreen.getEndDate()!= null && splashScreen.getEndDate() != 0 && !(splashScreen.getEndDate() > currentDate))
                                continue;
                            cachedSplashScreens.add(splashScreen);
                        }
                    } else {
                        // Without a splashScreens node the bundled static ads are used, but only
                        // when displaySeconds is absent too; with displaySeconds present the list
                        // stays empty and no splash is chosen.
                        useDBData = false;
                        if (!snapshot.hasChild("displaySeconds")) {
                            splashScreens = getStaticSplashScreens();
                        }
                    }
                    // Null when the list is empty or every weight is zero.
                    LocationAd selectedSplashScreen = selectSplashScreen(splashScreens);
                    if (selectedSplashScreen == null) {
                        FirebaseUtils.logViewItemEventNoLocation("splash_screen", "No Splashscreen", mContext);
                    } else {
                        SimpleDraweeView imageView = mContext.findViewById(R.id.splash_screen_drawee);

                        if (useDBData) {
                            // setDrawableFromCache raises the counter for its checks before this
                            // callback releases its own slot below. This slot therefore keeps the
                            // count above zero until all of those checks are registered.
                            setDrawableFromCache(selectedSplashScreen, cachedSplashScreens, imageView);
                        } else {

                            // A static ad names a drawable resource; getIdentifier looks it up by
                            // that name in this package and returns 0 when there is none.
                            int id = getResources().getIdentifier(selectedSplashScreen.getDrawable(), "drawable", mContext.getPackageName());
                            Uri uri = ImageRequestBuilder.newBuilderWithResourceId(id).build().getSourceUri();
                            imageView.setImageURI(uri);
                            // Slot for the static splash, released through completeSplashScreen.
                            pendingAsyncs++;
                            completeSplashScreen(imageView, selectedSplashScreen);
                        }
                    }
                }else{
                    FirebaseUtils.logViewItemEventNoLocation("splash_screen", "No Splashscreen", mContext);
                }
                // Releases the slot taken at the start of getAMCSplashScreen.
                decrementAndTestAsyncs();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                StyleUtils.debugText("error - new", error);
                FirebaseUtils.logViewItemEventNoLocation("splash_screen", "No Splashscreen", mContext);
                // A failed read shows no splash and just releases the slot.
                decrementAndTestAsyncs();
            }
        });
    }


    /**
     * Builds one ad per entry of the image array and pairs it with the URL and the integer
     * percentage at the same index. The URL and percentage arrays therefore need at least as many
     * entries as the image array.
     */
    private ArrayList<LocationAd> getStaticSplashScreens() {
        ArrayList<LocationAd> splashScreens = new ArrayList<>();
        String[] percentages = getResources().getStringArray(R.array.splash_screen_percentages);
        String[] images = getResources().getStringArray(R.array.splash_screen_image);
        String[] urls = getResources().getStringArray(R.array.splash_screen_urls);
        for(int i = 0; i < images.length; i++){
            splashScreens.add(new LocationAd(images[i], images[i], urls[i], Integer.parseInt(percentages[i])));
        }
        return splashScreens;
    }

    /**
     * Weighted random choice over the ads' percentages. Example: weights 20, 30 and 50 give a
     * total of 100; a draw of 35 fails at the first ad (35 < 20 is false) and stops at the second,
     * where counted is 50. Returns null for an empty list or when every weight is zero.
     */
    private LocationAd selectSplashScreen(ArrayList<LocationAd> splashScreens) {
        int totalSplashScreenPercentages = 0;
        for (LocationAd splashScreen: splashScreens){
            totalSplashScreenPercentages = totalSplashScreenPercentages + splashScreen.getPercentage();
        }
        if(totalSplashScreenPercentages==0){
            return null;
        }
        Random random = new Random();
        int selectedPercentage = random.nextInt(totalSplashScreenPercentages);
        int counted = 0;
        // A nonzero total means the list has at least one element, so get(0) can serve as the
        // starting value.
        LocationAd ad = splashScreens.get(0);
        for(LocationAd splashScreen : splashScreens){
            counted = counted + splashScreen.getPercentage();
            if(selectedPercentage<counted){
                ad = splashScreen;
                break;
            }
        }
        return ad;
    }

    /**
     * Styles the shown ad, wires the tap and close handlers, and holds one counter slot. The slot
     * is freed by the first of: a valid URL tap, an action tap, a close tap, or the cacheQuery
     * answer after splashTime. slotReleased lets only that first event release it, so this screen
     * lowers the count at most once.
     */
    private void completeSplashScreen(SimpleDraweeView imageView, LocationAd splashScreen) {
        AtomicBoolean slotReleased = new AtomicBoolean(false);
        // The caller may be a Fresco subscriber on a background thread, so view changes are posted
        // to the UI thread.
        runOnUiThread(() -> {
            ScalingUtils.ScaleType scaleType = ScalingUtils.ScaleType.FIT_XY;
            // Scale type 2 maps to FIT_CENTER, 3 to CENTER_CROP, and any other value to FIT_XY.
            if (splashScreen.getScaleType() == 2){
                scaleType = ScalingUtils.ScaleType.FIT_CENTER;
            }else if (splashScreen.getScaleType() == 3){
                scaleType = ScalingUtils.ScaleType.CENTER_CROP;
            }
            imageView.getHierarchy().setActualImageScaleType(scaleType);
            // An empty or missing background color falls back to black.
            String backgroundColor = !TextUtils.isEmpty(splashScreen.getColorBackground()) ? splashScreen.getColorBackground() : "#000000";
            imageView.setBackgroundColor(Color.parseColor(backgroundColor));

            FirebaseUtils.logViewItemEventNoLocation("splash_screen", splashScreen.getTitle(), mContext);
            imageView.setOnClickListener(v -> {
                if(!TextUtils.isEmpty(splashScreen.getUrl())) {
                    try {
                        // Building a URL only checks the text. A malformed one is logged and
                        // leaves the slot held, so the splash waits for close or the delay.
                        new URL(splashScreen.getUrl());
                        FirebaseUtils.logViewItemEventNoLocation("splash_screen_click", splashScreen.getTitle(), mContext);
                        // The URL goes on mIntent as openURL for the next activity.
                        mIntent.putExtra("openURL", splashScreen.getUrl());
                        // A tap releases this screen's slot early; later taps, close and the
                        // delayed query then release nothing more.
                        if (slotReleased.compareAndSet(false, true)) decrementAndTestAsyncs();

                    } catch (MalformedURLException e) {
                        FirebaseUtils.logViewItemEventNoLocation("splash_screen_attempt", splashScreen.getTitle(), mContext);
                        System.out.println("No valid URL for " + splashScreen.getTitle());
                    }
                }
                else if(!TextUtils.isEmpty(splashScreen.getAction()))  {
                    // An action tap may load a location and replace mIntent before the splash
                    // leaves.
                    FirebaseUtils.logViewItemEventNoLocation("splash_screen_click", splashScreen.getTitle(), mContext);
                    // checkAndOpenLocation releases this screen's slot, so it runs only while the slot is held.
                    if (slotReleased.compareAndSet(false, true)) checkAndOpenLocation(splashScreen);
                }
                else{
                    // An ad with neither URL nor action only logs the tap.
                    FirebaseUtils.logViewItemEventNoLocation("splash_screen_attempt", splashScreen.getTitle(), mContext);
                }
            });
            // The close button appears only when the config enables it and the display time is
            // positive.
            if(this.closeEnabled && this.splashTime>0) {
                ImageButton close = mContext.findViewById(R.id.splash_screen_close_button);
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(v -> {
                    // Removing the image listener stops a later tap from adding a URL or action
                    // after closing.
                    imageView.setOnClickListener(null);
                    FirebaseUtils.logViewItemEventNoLocation("splash_screen_close", splashScreen.getTitle(), mContext);
                    if (slotReleased.compareAndSet(false, true)) decrementAndTestAsyncs();
                });
            }
            // With a network the slot is released after splashTime milliseconds plus the
            // cacheQuery read. Either callback releases it, so a cancelled read does not hold the
            // splash.
            if (ResortNavigatorUtils.isNetworkAvailable(this)) {
                StyleUtils.debugText("ResortNavigatorUtils.isNetworkAvailable(this)", ResortNavigatorUtils.isNetworkAvailable(this));
                new Handler(Looper.getMainLooper()).postDelayed(() -> cacheQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (slotReleased.compareAndSet(false, true)) decrementAndTestAsyncs();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        if (slotReleased.compareAndSet(false, true)) decrementAndTestAsyncs();
                    }
                }), splashTime);
            } else {
                // Offline the slot is released at once, so the display time is not waited out.
                if (slotReleased.compareAndSet(false, true)) decrementAndTestAsyncs();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Both calls run on every resume and take counter slots of their own.
        checkForDynamicLink();
        runUserLoginLogic();
    }

    /**
     * Makes sure a signed-in user exists, starts subscription and permission work, and sets
     * mIntent by the same three cases as onCreate. Here the counter is raised by the anonymous
     * sign-in, the permission dialog, the location read and the no-favorite checkpoint.
     */
    private void runUserLoginLogic(){

        // test auth to make sure user is valid before opening app.
        DatabaseReference usersRef = FirebaseUtils.getDatabaseRef(this).child("users");
        // The whole users node is not kept synced; only the current user's own child is, below.
        usersRef.keepSynced(false);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = null;
        // A user counts as signed in only with a non-empty uid.
        if (auth.getCurrentUser() != null && auth.getCurrentUser().getUid().length()>0) {
            usersRef.child(auth.getCurrentUser().getUid()).keepSynced(true);
            currentUser = auth.getCurrentUser();
        }
        if(currentUser==null) {
            // Slot for the anonymous sign-in, released after the attempt whether or not it
            // succeeds.
            pendingAsyncs++;
            auth.signInAnonymously()
                    .addOnCompleteListener(this, task -> {
                        if (task.isSuccessful()) {
                            FirebaseUser signedInUser = auth.getCurrentUser();
                            if (signedInUser != null) {
                                // After an anonymous sign-in, permission handling starts only on
                                // success, while an existing user starts it at once.
                                requestLocationPermissions();

                                usersRef.child(auth.getCurrentUser().getUid()).keepSynced(true);
                                AuthUIActivity.updateUser(mContext, usersRef.child(signedInUser.getUid()));
                                AuthUIActivity.removeUserAuthorization(signedInUser.getUid(), sharedPref);
                                // Fixed-location apps subscribe to topics for that location;
                                // others subscribe to the shared system-data topics.
                                if (!Boolean.parseBoolean(getString(R.string.campground_selector_enable))) {

                                    locationId = getString(R.string.app_db_location);
                                    DatabaseReference appLocationRef = usersRef.child(signedInUser.getUid()).child("campground-locations").child(locationId);
                                    DatabaseReference locationRef = FirebaseUtils.getDatabaseRef(mContext).child("location-data").child(locationId);
                                    AuthUIActivity.updateUser(mContext, appLocationRef);
                                    FirebaseUtils.subscribeToTopics(appLocationRef, locationRef, locationId, mContext);

                                } else {
                                    FirebaseUtils.subscribeToTopics(usersRef.child(signedInUser.getUid()).child("campground-locations").child("system-data"), FirebaseUtils.getDatabaseRef(mContext).child("location-data").child("system-data"), "system-data", mContext);
                                }
                            }
                        }
                        decrementAndTestAsyncs();
                    });
        }else {
            // Existing user: update their records and check subscriptions without waiting on any
            // of it.
            requestLocationPermissions();
            AuthUIActivity.updateUser(mContext, usersRef.child(currentUser.getUid()));
            if (!Boolean.parseBoolean(getString(R.string.campground_selector_enable))) {
                locationId = getString(R.string.app_db_location);
                AuthUIActivity.updateUser(mContext, usersRef.child(currentUser.getUid()).child("campground-locations").child(locationId));
            } else {
                AuthUIActivity.updateUser(mContext, usersRef);
                FirebaseUtils.checkSubscriptionUpdates(this, "system-data");
            }

            // locationId here is the fixed location when the selector is disabled, and otherwise
            // keeps its earlier value.
            FirebaseUtils.checkSubscriptionUpdates(this, locationId);

        }

        // Fixed location: open the grid menu with that location, loaded by openSpecificLocation.
        if(!Boolean.parseBoolean(getString(R.string.campground_selector_enable))){
            String locId = getString(R.string.app_db_location);
            dbRef.child("campground-locations").child(locId).keepSynced(true);
            dbRef.child("location-data").child(locId).keepSynced(true);

            mIntent = new Intent(mContext, GridMenuActivity.class);
            openSpecificLocation(locId, false);

        }else if(!isFavoriteLocation){
            // No favorite: clear the stored location (a null value removes the key) and open the
            // selector activity whose class name comes from a string resource.
            editor.putString("currentLocationJson", null);
            editor.putString("currentLocationID", null);
            final String locationSelectorClass =  getString(R.string.activity_location_selector);
            try {
                mIntent = new Intent(mContext, Class.forName(locationSelectorClass));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            editor.apply();
            // Taking a slot and releasing it at once leaves the splash now if nothing else is
            // pending; otherwise a later release does.
            pendingAsyncs++;
            decrementAndTestAsyncs();

        }else {
            // Favorite stored: reopen it in the grid menu and log it as a favorite open.
            mIntent = new Intent(mContext, GridMenuActivity.class);
            openSpecificLocation(tempLocation.getID(), true);

        }

        FirebaseUtils.updateLocationRef(mContext);
    }

    /**
     * Unpacks a splash ad's action fields into the general overload.
     */
    private void checkAndOpenLocation(LocationAd splashScreen) {
        checkAndOpenLocation(splashScreen.getActionCommunityKey(), splashScreen.getAction(), splashScreen.getActionKey(), splashScreen.getActionParams());
    }

    /**
     * Applies an action from a splash ad or a deep link, then releases the caller's slot. With a
     * community key it builds a new grid menu intent, which drops earlier extras, adds the action
     * extras and loads that location. Without one, the extras go onto the current mIntent.
     * openSpecificLocation takes its slot before the final release, so the count cannot reach zero
     * before the location arrives.
     */
    private void checkAndOpenLocation(String communityKey, String action, String key, ArrayList<DetailButton.DetailActionParams> actionParams) {
        if (!TextUtils.isEmpty(communityKey)) {
            mIntent = new Intent(mContext, GridMenuActivity.class);
            addSplashScreenActionExtras(action, key, actionParams);
            openSpecificLocation(communityKey, false);

        } else {
            // open specific product without location.
            addSplashScreenActionExtras(action, key, actionParams);
        }
        decrementAndTestAsyncs();
    }

    private void addSplashScreenActionExtras(String splashScreenAction, String splashScreenActionKey, ArrayList<DetailButton.DetailActionParams> splashScreenActionParams) {
        mIntent.putExtra("splashScreenAction", splashScreenAction);
        mIntent.putExtra("splashScreenActionKey", splashScreenActionKey);
        mIntent.putExtra("splashScreenActionParams", splashScreenActionParams);
    }

    /**
     * Lets open_location be logged only once per activity, since openSpecificLocation can run more
     * than once, for example from the login logic and again from a splash action.
     */
    boolean notLogged = true;
    /**
     * Stores the key, then, under a counter slot, reads the location under campground-locations
     * and puts it on mIntent as currentLocationParcel. mIntent has to be set before the read
     * answers.
     */
    private void openSpecificLocation(String locationId, boolean favorite) {
        SplashActivity.storeCommunityKey(locationId, this);
        pendingAsyncs++;
        // Both callbacks release the slot, so a cancelled read does not keep the splash waiting.
        dbRef.child("campground-locations").child(locationId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                CampgroundLocation location = dataSnapshot.getValue(CampgroundLocation.class);
                // A missing location releases the slot and leaves mIntent without a location.
                if (location == null) {
                    decrementAndTestAsyncs();
                    return;
                }
                location.setID(dataSnapshot.getKey());
                // The loaded location is always marked favorite; the favorite argument only adds
                // the extra log event.
                location.setFavorite(true);

                FirebaseUtils.loadSelectedCampgroundParams(location, mContext);
                if (notLogged) {
                    FirebaseUtils.logViewItemEvent("open_location", location.getID(), mContext, location.getID());
                    if(favorite) FirebaseUtils.logViewItemEvent("open_location_favorite", location.getID(), mContext, location.getID());
                    notLogged = false;
                }
                mIntent.putExtra("currentLocationParcel", location);
                decrementAndTestAsyncs();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                decrementAndTestAsyncs();
            }
        });
    }

    /**
     * Opens mIntent and finishes, so Back does not return to the splash.
     */
    private void startActivityAfterLogin(){
        startActivity(mIntent);

        finish();
    }

    /**
     * Request codes that onRequestPermissionsResult uses to route each result.
     */
    private static final int REQUEST_LOCATION = 1106;
    private static final int REQUEST_BACKGROUND_LOCATION = 1107;

    /**
     * Asks for fine location only when the user has not opted out, request_location is on and the
     * permission is missing. If Android wants a rationale shown, nothing is asked. When fine
     * location is not asked for and background location is already granted, location services are
     * enabled at once.
     */
    private void requestLocationPermissions() {
        if (!sharedPref.getBoolean("userCancelledLocationCheck", false) && getResources().getBoolean(R.bool.request_location) && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Disclose location use before asking for the permission.
                pendingAsyncs++;

                // The disclosure dialog holds a slot. Enable hands it to
                // onRequestPermissionsResult, the negative button records the opt-out and releases
                // it, and cancelling releases it. dismiss() does not fire the cancel listener, so
                // a button press does not release it twice.
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.enable_background_location))
                        .setMessage(getString(R.string.background_location_disclosure, getString(R.string.app_name)));
                builder.setPositiveButton(
                        "Enable",
                        (dialog, which) -> {
                            // request permission
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_LOCATION);
                            dialog.dismiss();

                        }).setNegativeButton(
                                "Disable Important Notifications",
                                (dialog, which) -> {
                                    editor.putBoolean("userCancelledLocationCheck", true).apply();
                                    decrementAndTestAsyncs();
                                    dialog.dismiss();
                                });

                builder.setOnCancelListener(dialog -> decrementAndTestAsyncs());
                builder.create().show();

            }
        } else if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED){
            setLocationServicesEnabled();
        }
    }

    private void setLocationServicesEnabled() {
        // Builds the currentGuest geofence for locationId and, when a user ref exists, records
        // notificationPermissions as true.
        SubscriptionGeofence guestGeofence = new SubscriptionGeofence("currentGuest");
        guestGeofence.buildSubscriptionGeofence(locationId, mContext);
        DatabaseReference ref = FirebaseUtils.getUserRef(mContext);
        if (ref!=null) {
            ref.child("notificationPermissions").setValue(true);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Releases the dialog's slot: at once on denial or below Android R, otherwise once the
        // follow-up background request answers under REQUEST_BACKGROUND_LOCATION.
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults.length > 0) {
                // If request is cancelled, the result arrays are empty.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setLocationServicesEnabled();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // request permission
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                REQUEST_BACKGROUND_LOCATION);
                    }else{
                        decrementAndTestAsyncs();
                    }

                }else {
                    decrementAndTestAsyncs();
                }
            }
        } else if (requestCode == REQUEST_BACKGROUND_LOCATION) {
            decrementAndTestAsyncs();
        }
    }

    /**
     * Handles an incoming Firebase Dynamic Link under one counter slot, which is released when
     * there is no link. An email sign-in link signs in with the stored or typed email. Any other
     * link is read as an action with parameters, then applied through checkAndOpenLocation or,
     * with startTop, opened directly.
     */
    private void checkForDynamicLink(){
        pendingAsyncs++;
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, pendingDynamicLinkData -> {
                    Uri deepLink = null;
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.getLink();
                    }
                    if(deepLink==null){
                        decrementAndTestAsyncs();
                    }else{
                        FirebaseAuth auth = FirebaseAuth.getInstance();
                        // The email link is the raw intent data, tested apart from the resolved
                        // deep link.
                        final String emailLink = getIntent().getData()!=null ? getIntent().getData().toString() : null;
                        if (!(emailLink == null || !auth.isSignInWithEmailLink(emailLink))) {

                            SharedPreferences pref = getSharedPreferences("resort_navigator", MODE_PRIVATE);
                            String email = pref.getString("loginEmail", "");

                            // No stored email: ask for it in a dialog. An empty entry releases the
                            // slot and shows an error. Cancel Login clears the email and leaves
                            // through startActivityAfterLogin without touching the counter.
                            // Cancelling the dialog releases the slot.
                            if(TextUtils.isEmpty(email)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle("Verify Email");
                                builder.setMessage("Verify email address for login");

                                final EditText emailView = new EditText(this);
                                builder.setView(emailView);

                                builder.setPositiveButton(
                                        "Verify Email",
                                        (dialog, which) -> {
                                            if(emailView.getText() == null || TextUtils.isEmpty(emailView.getText().toString())) {
                                                StyleUtils.debugText("Error signing in with email link");
                                                decrementAndTestAsyncs();
                                                Toast.makeText(this, getString(R.string.user_login_error), Toast.LENGTH_LONG).show();

                                            }else {
                                                signInWithEmailLink(emailView.getText().toString(), emailLink);
                                            }
                                        });
                                builder.setNegativeButton(
                                        "Cancel Login",
                                        (dialog, which) -> {
                                            pref.edit().putString("loginEmail", "").apply();
                                            startActivityAfterLogin();
                                        });

                                builder.setOnCancelListener(dialog -> decrementAndTestAsyncs());
                                builder.show();
                            }else{
                                signInWithEmailLink(email, emailLink);
                            }

                        }else {

                            // The path is expected to look like /x/action/param. A link with
                            // fewer segments is skipped.
                            String[] params = deepLink.getPath().split("/");
                            // Splitting a path that starts with a slash gives an empty first
                            // element, so /x/action/param yields four parts, with the action at
                            // index 2 and the parameter at index 3.
                            if (params.length < 4) {
                                decrementAndTestAsyncs();
                                return;
                            }
                            String mainAction = params[2];
                            String firstParam = params[3];
                            Set<String> queryParameterNames = deepLink.getQueryParameterNames();
                            ArrayList<DetailButton.DetailActionParams> actionParams = new ArrayList<>();
                            // Every query parameter except communityKey and startTop becomes an
                            // action parameter; for ?communityKey=k&day=1 only day=1 is passed on.
                            for(String key : queryParameterNames){
                                if(!key.equals("communityKey") && !key.equals("startTop")) {
                                    String value = deepLink.getQueryParameter(key);
                                    DetailButton.DetailActionParams param = new DetailButton.DetailActionParams(key, value);
                                    actionParams.add(param);
                                }
                            }
                            boolean startTop = "true".equals(deepLink.getQueryParameter("startTop"));
                            // startTop opens the action directly only when a nonzero colorPrimary
                            // is stored; otherwise the link goes through checkAndOpenLocation.
                            if (startTop && getSharedPreferences("resort_navigator", MODE_PRIVATE).getInt("colorPrimary", 0) != 0) {
                                Intent intent = ResortNavigatorUtils.getActionIntent(mainAction, firstParam, this, actionParams);
                                // For these two actions, and for startTop, the slot taken for the
                                // link is never released. mainMenu opens its item itself and gives
                                // no intent.
                                if (!"openAndFavorite".equals(mainAction) && !"openCommunity".equals(mainAction)) {
                                    // Other actions start the intent as a fresh task that clears
                                    // the existing one, and the splash closes either way.
                                    if (intent != null) startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                    finish();
                                }
                            }else {

                                // A null or empty communityKey keeps the current mIntent and only
                                // adds the action extras.
                                String communityKey = deepLink.getQueryParameter("communityKey");
                                checkAndOpenLocation(communityKey, mainAction, firstParam, actionParams);
                            }
                            StyleUtils.debugText("deepLink", deepLink);
                        }
                    }
                })
                .addOnFailureListener(this, e -> {
                    StyleUtils.debugText("onFailure e", e);
                    decrementAndTestAsyncs();
                });
    }

    private void signInWithEmailLink(String email, String emailLink) {
        // delete stored email.
        sharedPref.edit().putString("loginEmail", "").apply();
        // The stored email is cleared before the attempt, whatever its outcome. Success releases
        // the slot once completeSignIn calls back. Other failures leave through
        // startActivityAfterLogin. An expired code, recognised by its exact message text, opens
        // the login screen instead.
        FirebaseAuth.getInstance().signInWithEmailLink(email, emailLink)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        EmailLinkAuthActivity.completeSignIn(mContext, () -> {
                            decrementAndTestAsyncs();
                            Toast.makeText(this, getString(R.string.user_logged_in), Toast.LENGTH_LONG).show();
                        });
                    } else {
                        StyleUtils.debugText("Error signing in with email link", task.getException());
                        if (task.getException() == null || !"The out of band code has expired.".equals(task.getException().getLocalizedMessage())) {
                            startActivityAfterLogin();
                            Toast.makeText(this, getString(R.string.user_login_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, getString(R.string.user_login_expired), Toast.LENGTH_LONG).show();
                            startActivity(ResortNavigatorUtils.getLoginIntent(mContext));
                        }
                    }
                });
    }

    /**
     * Closes one pending operation; every path that raises pendingAsyncs must reach this exactly
     * once, or the splash either never leaves (count stays above zero) or leaves early (count hits
     * zero while work is still pending). On reaching zero it runs the app's post-setup hook and
     * opens mIntent, so mIntent must be set by then.
     */
    private void decrementAndTestAsyncs() {
        pendingAsyncs--;
        StyleUtils.debugText("pendingAsyncs", pendingAsyncs);
        // Only an exact zero triggers the exit, so a count below zero does not fire it again. The
        // cast needs the application object to be an App.
        if(pendingAsyncs==0){
            ((App) getApplication()).postSetupFlutterEngine();
            startActivityAfterLogin();
        }
    }

    /**
     * Saves the community key with commit(), which writes synchronously, so the value is stored
     * before the method returns.
     */
    public static void storeCommunityKey(String communityKey, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("resort_navigator", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("communityKey", communityKey);
        editor.commit();
    }
}
