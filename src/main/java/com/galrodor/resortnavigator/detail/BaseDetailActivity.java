/*
 * Base screen for detail pages: it fills a header, a button bar, a description column with opening
 * hours and an optional right column from protected fields that subclasses set. onCreate fills the
 * icon table, inflates the layout through ResortNavigatorUtils and then runs getModel; when that
 * returns true it runs buildContent, whose steps are overridable hooks called in a fixed order.
 * The button helpers add views for detail buttons, website, call, map, store and form actions.
 * Most of their click handlers log an analytics event through FirebaseUtils before starting
 * another activity or an external view intent. The map button can take its location from a
 * one-time Firebase Realtime Database read, and the current campground location comes from the
 * launching intent or from JSON saved in shared preferences.
 */
package com.galrodor.resortnavigator.detail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Business;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.DetailButton;
import com.galrodor.resortnavigator.model.HeaderInfo;
import com.galrodor.resortnavigator.model.Hours;
import com.galrodor.resortnavigator.model.Location;
import com.galrodor.resortnavigator.model.SocialMedia;
import com.galrodor.resortnavigator.user.LoginRequiredActivity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BaseDetailActivity extends LoginRequiredActivity

{
    /**
     * Style helper returned by setupActivityWithHeader in onCreate; it is null until then, so any
     * method that uses it must run after onCreate has set it.
     */
    protected StyleUtils su;
    /**
     * title is used as the action bar title and as the item name in analytics events;
     * localDrawable and drawable_2 supply the header image only when headerInfo is null.
     */
    protected String title, localDrawable, drawable_2, description;
    protected AppCompatActivity mContext;
    protected HeaderInfo headerInfo;
    protected List<DetailButton> detailButtons;
    /**
     * Layout passed to setupActivityWithHeader in onCreate; a subclass must change it before that
     * call, for example in a field initializer or before calling super.onCreate.
     */
    protected int layoutId = R.layout.content_item_detail;
    /**
     * Maps the icon names found in DetailButton data to bundled drawables; a name missing from the
     * map gives null.
     */
    Map<String, Integer> buttonIconMap = new HashMap<>();
    protected FirebaseAnalytics mFirebaseAnalytics;
    /**
     * When always is true, setHours shows the open 24/7 text instead of the hours map.
     */
    protected boolean displayName = true, always = false;
    /**
     * Hours lists grouped by a string key, handed to StyleUtils.buildHoursText; an empty map hides
     * nothing and adds nothing, so the hours container keeps its layout visibility.
     */
    protected Map<String, List<Hours>> hours = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The icon table is filled on every creation of the activity, before any button is built,
        // since createGenericButton reads it when buildContent runs.
        buttonIconMap.put("event", R.drawable.ic_event_white_36dp);
        buttonIconMap.put("attach_money", R.drawable.ic_attach_money_white_36dp);
        buttonIconMap.put("call", R.drawable.ic_call_white_36dp);
        buttonIconMap.put("history", R.drawable.ic_history_white_36dp);
        buttonIconMap.put("link", R.drawable.ic_link_white_36dp);
        buttonIconMap.put("search", R.drawable.ic_magnify_white_36dp);
        buttonIconMap.put("map", R.drawable.ic_map_white_36dp);
        buttonIconMap.put("new_releases", R.drawable.ic_new_releases_white_36dp);
        buttonIconMap.put("person_add", R.drawable.ic_person_add_white_36dp);
        buttonIconMap.put("photo_album", R.drawable.ic_photo_album_white_36dp);
        buttonIconMap.put("redeem", R.drawable.ic_redeem_white_36dp);
        buttonIconMap.put("restaurant_menu", R.drawable.ic_restaurant_menu_white_36dp);
        buttonIconMap.put("schedule", R.drawable.ic_schedule_white_36dp);
        buttonIconMap.put("trending_up", R.drawable.ic_trending_up_white_36dp);
        buttonIconMap.put("arrow_right_alt", R.drawable.baseline_arrow_right_alt_white_36);
        buttonIconMap.put("assignment", R.drawable.baseline_assignment_white_36);
        buttonIconMap.put("attachment", R.drawable.baseline_attachment_white_36);
        buttonIconMap.put("autorenew", R.drawable.baseline_autorenew_white_36);
        buttonIconMap.put("cancel", R.drawable.baseline_cancel_white_36);
        buttonIconMap.put("check_circle", R.drawable.baseline_check_circle_white_36);
        buttonIconMap.put("check", R.drawable.baseline_check_white_36);
        buttonIconMap.put("close", R.drawable.baseline_close_white_36);
        buttonIconMap.put("contact_support", R.drawable.baseline_contact_support_white_36);
        buttonIconMap.put("done_all", R.drawable.baseline_done_all_white_36);
        buttonIconMap.put("email", R.drawable.baseline_email_white_36);
        buttonIconMap.put("insert_drive_file", R.drawable.baseline_insert_drive_file_white_36);
        buttonIconMap.put("launch", R.drawable.baseline_launch_white_36);
        buttonIconMap.put("list", R.drawable.baseline_list_white_36);
        buttonIconMap.put("menu_open", R.drawable.baseline_menu_open_white_36);
        buttonIconMap.put("photo_camera", R.drawable.baseline_photo_camera_white_36);
        buttonIconMap.put("question_answer", R.drawable.baseline_question_answer_white_36);
        buttonIconMap.put("receipt", R.drawable.baseline_receipt_white_36);
        buttonIconMap.put("restore", R.drawable.baseline_restore_white_36);
        buttonIconMap.put("share", R.drawable.baseline_share_white_36);
        buttonIconMap.put("shopping_cart", R.drawable.baseline_shopping_cart_white_36);
        buttonIconMap.put("star", R.drawable.baseline_star_white_36);
        buttonIconMap.put("supervisor_account", R.drawable.baseline_supervisor_account_white_36);
        buttonIconMap.put("vpn_key", R.drawable.baseline_vpn_key_white_36);
        buttonIconMap.put("theaters", R.drawable.baseline_theaters_white_36);

        //Social Icons
        buttonIconMap.put("youtube", R.drawable.ic_youtube_white_36dp);
        buttonIconMap.put("twitter", R.drawable.ic_trending_up_white_36dp); // duplicate in icons
        buttonIconMap.put("pinterest", R.drawable.ic_pinterest_white_36dp);
        buttonIconMap.put("instagram", R.drawable.ic_instagram_white_36dp);
        buttonIconMap.put("facebook", R.drawable.ic_facebook_white_36dp);
        buttonIconMap.put("google", R.drawable.ic_google_white_36dp);
        buttonIconMap.put("tripadvisor", R.drawable.ic_tripadvisor_white_36dp);
        buttonIconMap.put("cio", R.drawable.ic_cio_white_36dp);

        super.onCreate(savedInstanceState);
        // Inflates layoutId with the shared header and returns the style helper that every later
        // step uses.
        su = ResortNavigatorUtils.setupActivityWithHeader(this, layoutId, false);
        mContext = this;

        // On extra-large displays the right-hand column's existing layout params get a width of
        // 300, a plain pixel value since LayoutParams widths are in pixels.
        if (StyleUtils.checkExtraLargeDisplay(this)) {
            View rightContainer = findViewById(R.id.right_details);
            ViewGroup.LayoutParams params = rightContainer.getLayoutParams();
            params.width = 300;
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // getModel runs last because buildContent reads su and mContext, which are only set above;
        // subclasses that load data asynchronously override getModel, call buildContent once
        // the model arrives and return false.
        if (getModel()) {
            buildContent();
        }
    }

    /**
     * Steps run in this order because setElementsFromModel must copy model data into the fields
     * first, and then setHeader, createButtons, setDescriptionColumn and setRightColumn read those
     * fields.
     */
    protected void buildContent(){
        setElementsFromModel();
        setHeader();
        createButtons();
        setDescriptionColumn();
        setRightColumn();
    }

    /**
     * Hook for subclasses to copy their loaded model into title, description, headerInfo,
     * detailButtons, hours and the other fields; the base version leaves them as they are.
     */
    protected void setElementsFromModel() {
    }

    /**
     * Returns whether the page can be built now. The base implementation has no remote model and
     * builds the page at once from whatever fields are already set.
     */
    protected Boolean getModel() {
        return true;
    }

    /**
     * The action bar title is set only if the activity has an action bar. A header built from
     * headerInfo takes priority; otherwise the ic_search view shows localDrawable or drawable_2.
     */
    protected void setHeader(){
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        if(headerInfo != null) {
            ResortNavigatorUtils.setHeaderWithHeaderInfo(mContext, headerInfo);
        }
        else{
            ResortNavigatorUtils.setLocalOrRemoteDrawable((SimpleDraweeView) findViewById(R.id.ic_search), mContext, localDrawable, drawable_2);
        }
    }

    /**
     * Hours are filled before the description, which is rendered from HTML into the description
     * TextView.
     */
    protected void setDescriptionColumn(){
        setHours();
        su.htmlToTextView((TextView) findViewById(R.id.description), description);
    }

    /**
     * Empty hook for subclasses that fill the right-hand column.
     */
    protected void setRightColumn(){

    }

    /**
     * Three cases: hours present and always false builds hours and days text; always true shows
     * only the open 24/7 string in the days view, whatever the hours map holds; hours empty and
     * always false leaves the container untouched.
     */
    protected void setHours(){
        if(!hours.isEmpty() && !always) {
            findViewById(R.id.hours_container).setVisibility(View.VISIBLE);
            su.buildHoursText(hours, (TextView) findViewById(R.id.hours), (TextView) findViewById(R.id.days), false);
        }
        else if(always){
            findViewById(R.id.hours_container).setVisibility(View.VISIBLE);
            TextView daysText = findViewById(R.id.days);
            daysText.setVisibility(View.VISIBLE);
            daysText.setText(getString(R.string.open_24_7));
        }
    }

    /**
     * Makes the address container visible and lets StyleUtils fill it from the business; the
     * business is passed straight through.
     */
    protected void setAddress(Business business){
        RelativeLayout container = findViewById(R.id.address_container);
        container.setVisibility(View.VISIBLE);
        su.buildAddress(business, container);
    }

    /**
     * A null list leaves the row hidden; a non-null list, even an empty one, makes it visible. One
     * view is added per entry, including null entries, which get an empty view with no click
     * handler.
     */
    protected void addSocialMediaButtons(List<SocialMedia> socialMediaButtons, LinearLayout linearLayout){
        if(socialMediaButtons != null) {
            linearLayout.setVisibility(View.VISIBLE);
            for (SocialMedia social : socialMediaButtons) {
                final SimpleDraweeView socialView = new SimpleDraweeView(this);
                // Each view gets width social_media_size, height 0 and weight 1, so its size along
                // the row comes from the weight and the 1:1 aspect ratio keeps the image square.
                int side = (int) getResources().getDimension(R.dimen.social_media_size);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(side, 0, 1f);
                socialView.setLayoutParams(params);
                socialView.setAspectRatio(1f);
                socialView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                if(social != null) {
                    // Without a remote drawable the icon is looked up by name, e.g. site
                    // "Facebook" becomes the drawable "ic_facebook_shadow_24"; getIdentifier
                    // returns 0 when no such resource exists.
                    if (TextUtils.isEmpty(social.getDrawable())) {
                        int shadowId_24 = getResources().getIdentifier("ic_" + social.getSite().toLowerCase() + "_shadow_24", "drawable", getPackageName());
                        socialView.setActualImageResource(shadowId_24);
                    } else {
                        socialView.setImageURI(Uri.parse(social.getDrawable()));
                    }
                    // The click logs "<site>_click" in lower case with the page title, then opens
                    // the entry's URL with a view intent.
                    final SocialMedia finalSocial = social;
                    socialView.setOnClickListener(view -> {
                        FirebaseUtils.logViewItemEvent(finalSocial.getSite().toLowerCase() + "_click", title, mContext);
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalSocial.getUrl())));
                    });
                }
                linearLayout.addView(socialView);
            }
        }
    }

    /**
     * Adds the buttons from the model's detailButtons to the button_bar view.
     */
    protected void createButtons () {
        LinearLayout buttonBar = findViewById(R.id.button_bar);
        addDetailButtons(detailButtons, buttonBar);
    }

    /**
     * Overload for buttons with no event time; it passes 0 as eventDateTime.
     */
    protected void addDetailButtons(List<DetailButton> detailButtons, LinearLayout buttonBar){
        addDetailButtons(detailButtons, buttonBar, 0);
    }

    /**
     * A null list adds nothing. Buttons with no analytics title get one built from the page and
     * button titles, e.g. title "Pool" and button "Hours" give "Pool_Hours". This changes the
     * DetailButton objects themselves, so the name sticks to them after this call.
     */
    protected void addDetailButtons(List<DetailButton> detailButtons, LinearLayout buttonBar, final long eventDateTime){
        if(detailButtons != null) {
            for (final DetailButton detailButton : detailButtons) {
                if (TextUtils.isEmpty(detailButton.getAnalyticsTitle())) {
                    detailButton.setAnalyticsTitle(title + "_" + detailButton.getTitle());
                }
                createGenericButton(detailButton, buttonBar, eventDateTime);
            }
        }
    }

    /**
     * An SVG icon in the button's icon data takes precedence; otherwise the icon name is looked up
     * in buttonIconMap.
     */
    protected void createGenericButton(final DetailButton detailButton, LinearLayout buttonBar, final long eventDateTime){
        final TextView textView;
        if(detailButton.getIconData() != null && !TextUtils.isEmpty(detailButton.getIconData().getSvg())){
            textView = su.createButton(detailButton.getTitle(), detailButton.getIconData().getSvg(), buttonBar, this);
        }
        else {
            textView = su.createButton(detailButton.getTitle(),  buttonIconMap.get(detailButton.getIcon()), buttonBar, this);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read when the button is clicked, not when it is built; itemDetailPath
                // and itemType stay null when the intent has no extras or lacks the key.
                String itemType = null;
                String itemDetailPath = null;
                Bundle bundle = getIntent().getExtras();
                if(bundle != null) {
                    if(bundle.containsKey("itemDetailPath")){
                        itemDetailPath = bundle.getString("itemDetailPath");
                    }
                    if(bundle.containsKey("itemType")){
                        itemType = bundle.getString("itemType");
                    }
                }
                // eventDateTime is passed through unchanged from addDetailButtons, 0 for buttons
                // without an event.
                ResortNavigatorUtils.startActivityForDetailButtonIntent(detailButton, mContext, eventDateTime, itemDetailPath, itemType);
            }
        });
    }

    /**
     * checkNotEmpty lets a whitespace-only URL through, but createLinkButton trims it and hides
     * the view, so "  " gives a button that is added and then set GONE.
     */
    protected void createWebsiteButton(final String website, final String title, LinearLayout linearLayout){
        if(checkNotEmpty(website)) {
            TextView websiteText = su.createButton(getString(R.string.website), getString(R.string.link_svg), linearLayout, this);
            websiteText.setId(R.id.website_button);
            createLinkButton(website, title, "website_click", websiteText);
        }
    }

    /**
     * ResortNavigatorUtils.manageCallButton attaches the behaviour for the phone number to the
     * button created here; nothing is added for a null or "" number.
     */
    protected void createCallButton(final String phone, final String title, LinearLayout linearLayout){
        if(checkNotEmpty(phone)) {
            TextView callText = su.createButton(getString(R.string.call), getString(R.string.call_svg), linearLayout, this);
            callText.setId(R.id.call_text);
            ResortNavigatorUtils.manageCallButton(phone, mContext, callText, title);
        }
    }

    /**
     * True for any string except null and exactly ""; whitespace counts as content.
     */
    private Boolean checkNotEmpty(String value){
        return !(value == null || value.equals(""));
    }

    /**
     * Reads locations/<map_access> once from the Firebase Realtime Database and builds the map
     * button when the read returns. A missing node or a cancelled read adds no button.
     */
    protected void createMapButton(final LinearLayout buttonBar, final String map_access) {
        DatabaseReference mRef = FirebaseUtils.getDatabaseLocationRef(mContext);
        mRef.child("locations").child(map_access).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot locationSnapshot) {
                        Location location = locationSnapshot.getValue(Location.class);
                        if(location != null) {
                            // The fetched location is passed as inCampgroundLocation with location
                            // null, so every field and the analytics title come from it.
                            createMapButton(null, location, buttonBar);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Each field comes from inCampgroundLocation when that is non-null and from location
     * otherwise, so location must be non-null whenever inCampgroundLocation is null.
     */
    protected void createMapButton(final Location location, final Location inCampgroundLocation, LinearLayout buttonBar) {
        final String address, city, state, zip;
        final Double latitude, longitude;
        address = (inCampgroundLocation != null) ? inCampgroundLocation.getAddress() : location.getAddress();
        city = (inCampgroundLocation != null) ? inCampgroundLocation.getCity() : location.getCity();
        state = (inCampgroundLocation != null) ? inCampgroundLocation.getState() : location.getState();
        zip = (inCampgroundLocation != null) ? inCampgroundLocation.getZip() : location.getZip();
        latitude = (inCampgroundLocation != null) ? inCampgroundLocation.getLatitude() : location.getLatitude();
        longitude = (inCampgroundLocation != null) ? inCampgroundLocation.getLongitude() : location.getLongitude();
        // A searchable map link is shown when there is an address, a city or both coordinates.
        // Otherwise the else branch may offer an in-app map, and when neither applies no button is
        // added.
        if(checkNotEmpty(address) || checkNotEmpty(city) || (latitude != null && longitude != null)){
            TextView mapButton = su.createButton(getString(R.string.map), getString(R.string.map_svg), buttonBar, this);
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseUtils.logViewItemEvent("map_click", (inCampgroundLocation != null) ? inCampgroundLocation.getTitle() : location.getTitle(), mContext);
                    String uri = null;
                    try {
                        StringBuilder stringBuilder = new StringBuilder();
                        // Coordinates are used whenever both are present, e.g. 44.5 and -85.2 give
                        // the query "44.5, -85.2", encoded as "44.5%2C+-85.2". Without them the
                        // non-null parts are joined as "A C, S Z" for address A, city C, state S
                        // and zip Z. An empty string still adds its separator.
                        if (latitude == null || longitude == null) {
                            if (address != null) {
                                stringBuilder.append(address);
                                stringBuilder.append(" ");
                            }
                            if(city != null) {
                                stringBuilder.append(city);
                                stringBuilder.append(", ");
                            }
                            if(state != null) {
                                stringBuilder.append(state);
                                stringBuilder.append(" ");
                            }
                            if(zip != null) {
                                stringBuilder.append(zip);
                            }
                        } else {
                            stringBuilder.append(latitude.toString());
                            stringBuilder.append(", ");
                            stringBuilder.append(longitude.toString());
                        }
                        // The query is URL-encoded as UTF-8 into the maps search URL;
                        // Locale.ENGLISH keeps the formatting the same whatever the device locale.
                        uri = String.format(Locale.ENGLISH, "https://www.google.com/maps/search/?api=1&query=%s", URLEncoder.encode(stringBuilder.toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    mContext.startActivity(intent);
                }
            });
        }
        else if(inCampgroundLocation != null && (
                !TextUtils.isEmpty(inCampgroundLocation.getSearchableName()) ||
                !TextUtils.isEmpty(inCampgroundLocation.getActionKey())
                )) {
            TextView mapButton = su.createButton(getString(R.string.map), getString(R.string.map_svg), buttonBar, this);
            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseUtils.logViewItemEvent("map_click", (inCampgroundLocation.getTitle() != null) ? inCampgroundLocation.getTitle() : location.getTitle(), mContext);
                    Intent intent;
                    try {
                        // An action key takes precedence and opens the searchablemap action with
                        // its params. Otherwise the maps activity is created from the class name
                        // held in a string resource, with menuName and searchableName extras.
                        if(!TextUtils.isEmpty(inCampgroundLocation.getActionKey())){
                            StyleUtils.debugText("inCampgroundLocation.getActionKey()", inCampgroundLocation.getActionKey());
                            intent = ResortNavigatorUtils.getActionIntent("searchablemap", inCampgroundLocation.getActionKey(), mContext, inCampgroundLocation.getActionParams());
                        }
                        else {
                            intent = new Intent(mContext, Class.forName(getString(R.string.activity_maps)));
                            intent.putExtra("menuName", inCampgroundLocation.getTitle());
                            intent.putExtra("searchableName", inCampgroundLocation.getSearchableName());
                        }
                        mContext.startActivity(intent);
                    }
                    catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The store button passes itemKey to the "store" action intent; unlike the map and link
     * buttons, it logs no analytics event.
     */
    protected void createStoreButton(LinearLayout buttonBar, final String itemKey) {
        TextView purchaseButton = su.createButton("Purchase", getString(R.string.usd_svg), buttonBar, this);
        purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ResortNavigatorUtils.getActionIntent("store", itemKey, mContext);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Same as the store button, but with the "form" action.
     */
    protected void createFormButton(LinearLayout buttonBar, final String itemKey) {
        TextView formButton = su.createButton("Form", getString(R.string.file_alt_svg), buttonBar, this);
        formButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ResortNavigatorUtils.getActionIntent("form", itemKey, mContext);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Null or blank URLs hide the given view instead of attaching a handler. A click logs
     * analytics under analyticsTitle with the page title, then opens the URL.
     */
    protected void createLinkButton(final String website, final String title, final String analyticsTitle, TextView textView) {
        if(website == null || website.trim().equals("")) {
            textView.setVisibility(View.GONE);
        }
        else{
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseUtils.logViewItemEvent(analyticsTitle, title, mContext);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                    try {
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(mContext, mContext.getString(R.string.no_browser_message), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Takes the parcelable from the launching intent first. Otherwise it parses the
     * "currentLocationJson" string saved in the "resort_navigator" preferences with Gson, and
     * returns null when neither is present. It uses mContext, so it must run after onCreate has
     * set it.
     */
    protected CampgroundLocation getCampgroundLocation() {
        CampgroundLocation campgroundLocation = null;
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && getIntent().hasExtra("currentLocationParcel")) {
            campgroundLocation = getIntent().getParcelableExtra("currentLocationParcel");
        }
        else {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
            String currentLocationJson = sharedPreferences.getString("currentLocationJson", null);
            if(currentLocationJson != null){
                Gson gson = new Gson();
                campgroundLocation = gson.fromJson(currentLocationJson, CampgroundLocation.class);
            }
        }
        return campgroundLocation;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up goes to the declared parent activity. FLAG_ACTIVITY_CLEAR_TOP clears the
            // activities above a parent already on the stack so that instance is reused. With no
            // declared parent, the event falls through to the superclass.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent != null) {
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

}
