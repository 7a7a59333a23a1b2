/*
 * Shows one business's detail page, with call, map, website, menu, special, reservation,
 * favourite, notification and dollars buttons and social media links. getModel fills the business
 * field from the intent extras: a location parcel, a business parcel, or a live database query on
 * a path. It then calls buildContent, once or on every remote change. The overridden hooks read
 * that same business field to fill the inherited page fields, the button bars and the description
 * column. onCreate sets mContext and the preferences before super.onCreate runs, and onDestroy
 * removes the live listener.
 */
package com.galrodor.resortnavigator.detail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.business.SpecialDialog;
import com.galrodor.resortnavigator.messages.MessagesActivity;
import com.galrodor.resortnavigator.model.Business;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.DetailButton;
import com.galrodor.resortnavigator.model.DollarsConfig;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class BusinessDetailActivity extends BaseDetailActivity {
    /**
     * Null until getModel resolves it; the button methods dereference it without a check, so they
     * must only run after a successful load.
     */
    private Business business;
    /**
     * Set in onCreate and cleared after the first logged open, so open_business is logged once per
     * screen even though the live listener can fire many times.
     */
    private Boolean analyticsOpenBusiness = false;
    /**
     * Stays empty when the intent has no itemDetailPath, and is then passed empty to the
     * favourites update.
     */
    private String dbContext = "";
    /**
     * Last known favourite state, read once from the database and flipped locally on each click.
     */
    private Boolean isfavorite = false;
    private SharedPreferences mSharedPref;
    /**
     * The query and listener are kept only so onDestroy can detach them; both stay null when the
     * page came from a parcel.
     */
    private Query detailQuery;
    private ValueEventListener detailListener;

    @Override
    protected void onDestroy() {
        if (detailQuery != null && detailListener != null) {
            detailQuery.removeEventListener(detailListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true when the first data callback
        // arrives.
        analyticsOpenBusiness = true;
        mContext = this;
        // The same preferences file holds the theme colours written by setCommunityLocationColors
        // and the shown-special keys.
        mSharedPref = mContext.getSharedPreferences("resort_navigator",
                Context.MODE_PRIVATE);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected Boolean getModel() {
        // Sources are tried in a fixed order: location parcel, then business parcel, then a
        // database path. The method always returns false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("itemDetailPath")) {
                // The whole path goes with the saved favourite, whose Action reopens this page
                // from it.
                dbContext = bundle.getString("itemDetailPath");
            }
            CampgroundLocation location = bundle.getParcelable("currentLocationParcel");
            if (location != null) {
                // A location opened as a business also stores its theme colours before the page is
                // built.
                business = new Business(location);
                setCommunityLocationColors(location);
                buildContent();
            } else {
                if (bundle.containsKey("itemDetailParcelable")) {
                    business = bundle.getParcelable("itemDetailParcelable");
                    buildContent();
                } else {
                    String path = null;
                    if (bundle.containsKey("itemDetailPath")) {
                        path = bundle.getString("itemDetailPath");
                    }
                    // A grid menu item overrides itemDetailPath when both are present; for example
                    // dbContext "shops" and uniqueId "x1" give the path "shops/x1".
                    if (bundle.containsKey("gridMenuItem")) {
                        GridMenuItem gridMenuItem = getIntent().getExtras().getParcelable("gridMenuItem");
                        path = gridMenuItem.getDbContext() + "/" + gridMenuItem.getUniqueId();
                    }
                    // With no path there is nothing to load, so the screen closes.
                    if (TextUtils.isEmpty(path)) {
                        finish();
                        return false;
                    }
                    Query businessQuery = FirebaseUtils.getDatabaseLocationRef(this).child(path);

                    // With businessId the path is treated as a list and filtered on the child
                    // "id", so the snapshot holds the matching children rather than the record
                    // itself.
                    final boolean isId = bundle.containsKey("businessId");
                    if (isId) {
                        businessQuery = businessQuery.orderByChild("id").equalTo(bundle.getString("businessId"));
                    }
                    detailQuery = businessQuery;
                    // This is a continuous listener, so every remote change rebuilds the content.
                    // It is removed when the screen is destroyed.
                    detailListener = businessQuery.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Reset on every change; if the record is gone or no child matches,
                            // nothing is rebuilt and the previous content stays on screen.
                            business = null;
                            if (isId) {
                                // When several children match the id, the last one wins.
                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                    business = ds.getValue(Business.class);
                                }
                            } else {
                                business = dataSnapshot.getValue(Business.class);
                            }
                            if (business != null) {
                                StyleUtils.debugText("business", business.getTitle());

                                // Needs both the caller's extra and the field, so only a first
                                // load from an analytics-enabled caller logs.
                                if (bundle.getBoolean("analyticsOpenBusiness", false) && analyticsOpenBusiness) {
                                    StyleUtils.debugText("analyticsOpenBusiness");
                                    FirebaseUtils.logViewItemEvent("open_business", business.getTitle(), mContext);
                                    analyticsOpenBusiness = false;
                                }
                                buildContent();
                            }
                        }

                        // Read errors are ignored; the page then simply stays unbuilt.
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
                }
            }
        }
        // The page is built by the code above, at once or when the data arrives.
        return false;
    }

    @Override
    protected void createButtons() {
        LinearLayout linearLayout = findViewById(R.id.button_bar);
        // Cleared because buildContent can run again on each remote change, and the buttons would
        // otherwise pile up.
        linearLayout.removeAllViews();
        createCallButton(business.getPhone(), business.getTitle(), linearLayout);
        createMapButton(business, linearLayout);
        createWebsiteButton(business.getWebsite(), business.getTitle(), linearLayout);
        createMenuButton(business.getMenu(), business.getTitle(), linearLayout);
        createSpecialButton(business, linearLayout);
        createReserveButton(business, linearLayout);
        // Must run before createDollarsButton: it clears favorite_bar, and the dollars buttons are
        // added to that same bar.
        createFavoriteButton(business);
        createDollarsButton(business);
        addDetailButtons(detailButtons, linearLayout);
        // The bar is hidden when no button qualified, and shown again when a later build adds one.
        if (linearLayout.getChildCount() == 0) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
        addSocialMediaButtons(business.getSocialMedia(), (LinearLayout) findViewById(R.id.end_social_media_bar));
    }

    @Override
    protected void setDescriptionColumn() {
        setHours();
        setAddress(business);
        su.htmlToTextView((TextView) findViewById(R.id.description), description);
    }

    @Override
    public void setElementsFromModel() {
        // Without a business the inherited fields keep their earlier values.
        if (business != null) {
            title = business.getTitle();
            displayName = business.getDisplayName();
            drawable_2 = business.getDrawable();
            localDrawable = business.getLocalDrawable();
            always = business.getAlways();
            // A record without hours may still be open 24/7, so setHours gets an empty map.
            hours = business.getHours() != null ? business.getHours() : new HashMap<>();
            description = business.getDescription();
            detailButtons = business.getDetailButtons();
            headerInfo = business.getHeaderInfo();
        }
    }

    /**
     * The accent, background and primary colours are all-or-nothing: if any one of the three is
     * empty, all three fall back to the app colours. Highlighted text falls back to the accent,
     * then to the app accent. The icon colour is written only when present, so an earlier stored
     * value survives. Color.parseColor throws on a malformed string. su is replaced after the
     * colours are stored, and the new instance then styles the collapsing toolbar.
     */
    private void setCommunityLocationColors(CampgroundLocation location) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        if (!TextUtils.isEmpty(location.getColorAccent()) && !TextUtils.isEmpty(location.getColorBackground()) && !TextUtils.isEmpty(location.getColorPrimary())) {
            editor.putInt("colorAccent", Color.parseColor(location.getColorAccent()));
            editor.putInt("colorBackground", Color.parseColor(location.getColorBackground()));
            editor.putInt("colorPrimary", Color.parseColor(location.getColorPrimary()));
        } else {
            editor.putInt("colorAccent", ContextCompat.getColor(this, R.color.app_colorAccent));
            editor.putInt("colorBackground",  ContextCompat.getColor(this, R.color.app_background));
            editor.putInt("colorPrimary",  ContextCompat.getColor(this, R.color.app_colorPrimary));
        }
        if (!TextUtils.isEmpty(location.getColorHighlightedText())) {
            editor.putInt("colorHighlightedText", Color.parseColor(location.getColorHighlightedText()));
        } else {
            if (!TextUtils.isEmpty(location.getColorAccent())) {
                editor.putInt("colorHighlightedText", Color.parseColor(location.getColorAccent()));
            } else {
                editor.putInt("colorHighlightedText", ContextCompat.getColor(this, R.color.app_colorAccent));
            }
        }
        if (!TextUtils.isEmpty(location.getColorIcon())) {
            editor.putInt("colorIcon", Color.parseColor(location.getColorIcon()));
        }
        editor.apply();
        su = new StyleUtils(this);
        su.setCollapsableToolbarAndBackground((CollapsingToolbarLayout) mContext.findViewById(R.id.collapsing_toolbar));
    }

    /**
     * A street address or a city is enough on its own, but coordinates count only as a pair;
     * latitude alone with no address or city is not mappable.
     */
    private boolean isMappable(Business business) {
        return business != null && (!TextUtils.isEmpty(business.getAddress()) || !TextUtils.isEmpty(business.getCity()) || (!TextUtils.isEmpty(business.getLatitude()) && !TextUtils.isEmpty(business.getLongitude())));
    }

    /**
     * The button exists only for mappable businesses. On click it builds a search query for a map
     * search URL and opens it with ACTION_VIEW.
     */
    private void createMapButton(Business business, LinearLayout linearLayout) {
        if (isMappable(business)) {
            TextView mapButton = su.createButton(getString(R.string.map), getString(R.string.map_svg), linearLayout, this);
            mapButton.setOnClickListener(view -> {
                FirebaseUtils.logViewItemEvent("map_click", business.getTitle(), mContext);
                String mapUrl = null;
                try {
                    StringBuilder mapUrlBuilder = new StringBuilder();
                    // Coordinates win over the address when both are non-empty.
                    if (!TextUtils.isEmpty(business.getLatitude()) && !TextUtils.isEmpty(business.getLongitude())) {
                        // For example "44.5" and "-110.2" become "44.5, -110.2", which URLEncoder
                        // turns into "44.5%2C+-110.2".
                        mapUrlBuilder.append(business.getLatitude()).append(", ").append(business.getLongitude());
                    } else {
                        if (!TextUtils.isEmpty(business.getAddress())) {
                            mapUrlBuilder.append(business.getAddress()).append(" ");
                        }
                        if (!TextUtils.isEmpty(business.getCity())) {
                            mapUrlBuilder.append(business.getCity()).append(", ");
                        }
                        // State and zip are checked only against null, so empty strings still add
                        // their separators; address "1 Main St", city "Elm", state "CA" and zip
                        // null give "1 Main St Elm, CA ".
                        if (business.getState() != null) {
                            mapUrlBuilder.append(business.getState()).append(" ");
                        }
                        if (business.getZip() != null) {
                            mapUrlBuilder.append(business.getZip());
                        }
                    }
                    String urlString = mapUrlBuilder.toString();
                    mapUrl = String.format(Locale.ENGLISH, "https://www.google.com/maps/search/?api=1&query=%s", URLEncoder.encode(urlString, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
                mContext.startActivity(mapIntent);
            });
        }
    }

    private void openSpecialAlert(Business business) {
        FragmentManager fm = getSupportFragmentManager();
        // The dialog can be requested from a database callback, so it is shown only while the
        // fragment manager is still alive.
        if (!fm.isDestroyed()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("business-type", business);
            SpecialDialog alertDialog = new SpecialDialog();
            alertDialog.setArguments(bundle);
            alertDialog.show(fm, "Special Dialog");
        }
    }

    private void createSpecialButton(Business business, LinearLayout linearLayout) {
        if (business.getHasSpecial()) {
            TextView specialButton = su.createButton(getString(R.string.special), R.drawable.ic_new_releases_white_36dp, linearLayout, this);
            // Popup behaviour 1 shows the special once per description, 2 shows it every time.
            if (business.getSpecialPopupBehavior() != 0) {
                SharedPreferences sharedPref = mContext.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
                // The key changes whenever the special text changes, so behaviour 1 shows the
                // popup again for a new special. A missing description hashes to 0.
                String key = business.getId() + "_" + Objects.hashCode(business.getSpecialDescription());
                if (!sharedPref.contains(key) || business.getSpecialPopupBehavior() == 2) {
                    FirebaseUtils.logViewItemEvent("special_display", business.getTitle(), mContext);
                    openSpecialAlert(business);
                    // Only behaviour 1 records the key; behaviour 2 never stores anything.
                    if (business.getSpecialPopupBehavior() == 1) {
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean(key, true);
                        editor.apply();
                    }
                }
            }
            // A tap always opens the dialog, whatever the popup behaviour or stored key.
            specialButton.setOnClickListener(view -> {
                FirebaseUtils.logViewItemEvent("special_click", business.getTitle(), mContext);
                FirebaseUtils.logViewItemEvent("special_display", business.getTitle(), mContext);
                openSpecialAlert(business);
            });
        }
    }

    private void createMenuButton(String menu, String title, LinearLayout linearLayout) {
        // createLinkButton attaches the link and the "menu_click" event to the new button.
        if (!TextUtils.isEmpty(menu)) {
            createLinkButton(menu, title, "menu_click", su.createButton(getString(R.string.menu), getString(R.string.restaurant_menu_svg), linearLayout, this));
        }
    }

    private void createDollarsButton(Business business) {
        // Both the business flag and an enabled global config are required.
        if (business.getDollarsActive()) {
            DollarsConfig dollarsConfig = DollarsConfig.getDollarsConfig(mContext);
            if (dollarsConfig != null && dollarsConfig.isEnabled()) {
                LinearLayout linearLayout = findViewById(R.id.favorite_bar);
                linearLayout.setVisibility(View.VISIBLE);
                ArrayList<DetailButton.DetailActionParams> actionParamsArrayList = new ArrayList<>();
                DetailButton.DetailActionParams actionParams = new DetailButton.DetailActionParams();
                actionParams.setText("businessTitle");
                actionParams.setValue(business.getTitle());
                actionParamsArrayList.add(actionParams);

                // Every config button is given this business's id as its action key and the title
                // as its one action parameter before being added.
                for (DetailButton detailButton : dollarsConfig.getDollarsButton()) {
                    detailButton.setActionKey(business.getId());
                    detailButton.setActionParams(actionParamsArrayList);
                }
                addDetailButtons(dollarsConfig.getDollarsButton(), linearLayout);
            }
        }
    }

    private void createFavoriteButton(Business business) {
        // The is_esp resource flag shows the bar even for businesses that do not allow favourites.
        boolean isEsp = getResources().getBoolean(R.bool.is_esp);
        ((LinearLayout) findViewById(R.id.favorite_bar)).removeAllViews();
        // The bar is cleared on every build, again because buildContent can run repeatedly.
        if (business.getAllowFavorite() || isEsp) {
            LinearLayout linearLayout = findViewById(R.id.favorite_bar);
            linearLayout.removeAllViews();
            linearLayout.setVisibility(View.VISIBLE);
            if (business.getAllowFavorite()) {
                TextView notificationsButton = su.createButton(getString(R.string.drawer_item_notifications), R.drawable.baseline_notifications_white_36, linearLayout, this);
                notificationsButton.setOnClickListener(view -> {
                    Intent intent = new Intent(getApplicationContext(),
                            MessagesActivity.class);
                    intent.putExtra("detailId", business.getId());
                    intent.putExtra("detailTitle", business.getTitle());
                    mContext.startActivity(intent);
                });
            }
            // With favourites off, the star appears here only under is_esp and only for a mappable
            // business; without a signed-in user, no star is added.
            if (business.getAllowFavorite() || isMappable(business)) {
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                if (currentUser == null) {
                    return;
                }
                final String userId = currentUser.getUid();
                final TextView favoriteButton = su.createButton(getString(R.string.action_favorite), R.drawable.baseline_star_white_36, linearLayout, this);
                if (FirebaseUtils.getUserRef(mContext) == null) {
                    return;
                }
                if (FirebaseUtils.getCampgroundLocation(mContext) == null) {
                    return;
                }
                // The favourite flag is stored under the user's node at
                // detail-pages/favorites/<business id>.
                final DatabaseReference favoritesRef = FirebaseUtils.getUserRef(mContext).child("detail-pages").child("favorites").child(business.getId());
                favoritesRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A missing value reads as not favourite; a stored value is cast to
                        // Boolean.
                        isfavorite = dataSnapshot.getValue() != null && (Boolean) dataSnapshot.getValue();
                        favoriteButton.setText(getFavoriteText(isfavorite));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Log.e("EventDetailActivity", databaseError.toString());
                    }
                });
                favoriteButton.setOnClickListener(view -> {
                    // The local state flips first, so the write and the label both use the new
                    // value without waiting for the database.
                    isfavorite = !isfavorite;
                    StyleUtils.debugText("dbContext", dbContext);
                    StyleUtils.debugText("userId", userId);
                    FirebaseUtils.updateDetailFavorites(userId, favoritesRef, business, mContext, isfavorite, dbContext);
                    favoriteButton.setText(getFavoriteText(isfavorite));
                });
            }
        }
    }

    private int getFavoriteText(Boolean isfavorite) {
        // Maps the state to the label of the action a tap would take.
        return isfavorite ? R.string.remove_favorite : R.string.add_favorite;
    }

    private void createReserveButton(Business business, LinearLayout linearLayout) {
        // Only a non-null, non-empty reservation URL adds the button, which then logs
        // "reservation_click".
        if ((business.getReservationURL() != null && !business.getReservationURL().equals(""))) {
            TextView reserveButton = su.createButton(getString(R.string.reserve), getString(R.string.calendar_day_svg), linearLayout, this);
            createLinkButton(business.getReservationURL(), business.getTitle(), "reservation_click", reserveButton);
            reserveButton.setVisibility(View.VISIBLE);
        }
    }
}
