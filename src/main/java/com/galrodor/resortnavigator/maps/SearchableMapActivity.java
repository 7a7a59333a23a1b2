/*
 * Shows one searchable map: onCreate resolves a map key from the intent, reads that map's record
 * once from the database, loads its bundled or remote image into a zoomable view and sorts its
 * locations by title. With locations present and no action params, an auto-complete box offers the
 * locations and a picked suggestion is highlighted. With action params, the locations whose keys
 * equal the param values are highlighted at once. findOverlay renders each location's SVG as a
 * black-tinted overlay and tints the map with the record's scrim colour. It relies on the view,
 * record and image URI stored during the read, so it only works after that read completes.
 */
package com.galrodor.resortnavigator.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.DetailButton;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.model.SearchLocations;
import com.galrodor.resortnavigator.model.SearchableMap;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.samples.zoomable.ZoomableDraweeView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the map images and displays them full screen with a 2 dimensional pan and zoom.
 */
public class SearchableMapActivity extends AppCompatActivity {

    private ZoomableDraweeView photoDraweeView;
    /**
     * The record from the database read; findOverlay needs it for the scrim colour.
     */
    private SearchableMap sMap;
    private AutoCompleteTextView searchTextInput;
    /**
     * Static and reassigned in each onCreate.
     */
    private static DatabaseReference mLocationDatabase;
    private static String searchableName;
    /**
     * Kept so findOverlay can set the image again on each new hierarchy.
     */
    private Uri imageUri;
    private Context mContext;
    /**
     * Non-null only through the mapKey branch; when set, it selects direct highlighting over the
     * search box.
     */
    private ArrayList<DetailButton.DetailActionParams> actionParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable_map);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Taken from the first of three extras present: the grid item's database context, then
        // mapKey, then itemDetailPath.
        String searchableMapKey = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (getIntent().hasExtra("menuName")) {
                getSupportActionBar().setTitle(getIntent().getExtras().getString("menuName"));
            }

            // Read before the mapKey branch, which may replace it with a parameter's text.
            searchableName = getIntent().getExtras().getString("searchableName");

            // Map key from the grid menu item
            if (getIntent().hasExtra("gridMenuItem")) {
                final GridMenuItem gridMenuItem = getIntent().getExtras().getParcelable("gridMenuItem");
                searchableMapKey = gridMenuItem.getDbContext();
            // Map key passed directly
            } else if (getIntent().hasExtra("mapKey")) {
                searchableMapKey = getIntent().getExtras().getString("mapKey");
                 // We have action params to adjust the map
                actionParams = getIntent().getExtras().getParcelableArrayList("actionParams");
                // A single param without a value is treated as a search name
                if (null != actionParams && actionParams.size() == 1 && null == actionParams.get(0).getValue()) {
                    searchableName = actionParams.get(0).getText();
                    // Clearing the list sends the flow down the search-box path with this text as
                    // the query.
                    actionParams = null;
                }
            // Map key from an item detail path
            } else if (getIntent().hasExtra("itemDetailPath")) {
                searchableMapKey = getIntent().getExtras().getString("itemDetailPath");
            }
        }
        final StyleUtils style = new StyleUtils(this);
        style.setToolbarAndBackground(toolbar);
        mContext = SearchableMapActivity.this;

        StyleUtils.debugText("dbContext", searchableMapKey);

        mLocationDatabase = FirebaseUtils.getDatabaseLocationRef(this);
        // One read of the record under this key; onCancelled is empty, so a failed read leaves the
        // screen without a map.
        mLocationDatabase.child("searchablemap-detail").child(searchableMapKey).addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Null when nothing is stored at the key, and then nothing further happens.
                sMap = dataSnapshot.getValue(SearchableMap.class);
                if (sMap != null) {
                    if (null != sMap.getTitle()) {
                        getSupportActionBar().setTitle(sMap.getTitle());
                    }

                    String drawable = null;
                    if (dataSnapshot.child("drawable").exists() && dataSnapshot.child("drawable").getValue() != null) {
                        drawable = dataSnapshot.child("drawable").getValue(String.class);

                        // Prefer a bundled drawable when one matches the local name
                        if (dataSnapshot.child("localDrawable").exists() && dataSnapshot.child("localDrawable").getValue() != null) {
                            String localDrawable = dataSnapshot.child("localDrawable").getValue(String.class);
                            // getIdentifier returns 0 when no bundled drawable has that name, and
                            // then the remote value stays.
                            int resId = getResources().getIdentifier(localDrawable, "drawable", getPackageName());
                            if (resId != 0) {
                                drawable = localDrawable;
                            }
                        }

                        // new URL only tests whether the value has a protocol; a bare resource
                        // name throws and is turned into an android.resource URI of its resource
                        // id.
                        try {
                            URL url = new URL(drawable);
                            imageUri = Uri.parse(drawable);
                        } catch (MalformedURLException e) {
                            imageUri = Uri
                                    .parse("android.resource://" + getPackageName() + "/" + getResources()
                                            .getIdentifier(drawable, "drawable", getPackageName()));
                        }

                        photoDraweeView = findViewById(R.id.photoDraweeView);
                        photoDraweeView.setImageURI(imageUri);

                        if (drawable != null) {
                            // Taken from the drawable the view currently holds, for example 1000
                            // by 2000 gives 0.5.
                            float aspectRatio = (float) photoDraweeView.getDrawable().getIntrinsicWidth() / (float) photoDraweeView.getDrawable().getIntrinsicHeight();

                            if ( null != sMap.getLocations() ) {
                                // Sorted in place by title with case-sensitive String order, so
                                // upper-case titles come before lower-case ones, before the list
                                // reaches the adapter or the key matching below.
                                Collections.sort(sMap.getLocations(), new Comparator<SearchLocations>(){
                                    public int compare(SearchLocations a, SearchLocations b){
                                        return a.getTitle().compareTo(b.getTitle());
                                    }
                                });
                            }

                            // Ratios below 0.667 (taller than about 2:3) are centred; squarer or
                            // wider images are fitted to the start edge.
                            final ScalingUtils.ScaleType scaleType = (aspectRatio < 0.667) ? ScalingUtils.ScaleType.FIT_CENTER : ScalingUtils.ScaleType.FIT_START;
                            photoDraweeView.getHierarchy().setActualImageScaleType(scaleType);

                            if ( null != sMap.getLocations() && sMap.getLocations().size() > 0 && null == actionParams ) {
                                searchTextInput = findViewById(R.id.search_map);
                                final SearchableMapAutoCompleteAdapter adapter = new SearchableMapAutoCompleteAdapter(mContext, android.R.layout.select_dialog_item, sMap.getLocations(), sMap);
                                searchTextInput.setThreshold(0);
                                searchTextInput.setAdapter(adapter);

                                searchTextInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id ) {
                                        List<SearchLocations> searchLocations = new ArrayList<>();
                                        // position indexes the adapter's current filtered
                                        // suggestions, not the full sorted list, so the location
                                        // is read from getSuggestions.
                                        searchLocations.add(adapter.getSuggestions().get(position));
                                        findOverlay(searchLocations);
                                    }
                                }  );

                                // Search for the name passed in the intent
                                if (!TextUtils.isEmpty(searchableName)) {
                                    // A passed name is placed in the box as its query; only when
                                    // there is none is the box made visible.
                                    searchTextInput.setText(searchableName);
                                }
                                else {
                                    searchTextInput.setVisibility(View.VISIBLE);
                                }

                                searchTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                        // && binds tighter than ||, so this fires on the search
                                        // action, the done action, or an Enter key press-down.
                                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                                || actionId == EditorInfo.IME_ACTION_DONE
                                                || event != null
                                                && event.getAction() == KeyEvent.ACTION_DOWN
                                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                            searchTextInput.dismissDropDown();
                                        }
                                        // Returning false leaves the action to the default
                                        // handling after the dropdown closes.
                                        return false;
                                    }
                                });
                            }
                            else if ( null != actionParams ) {
                                // Each param takes the first location whose key equals its value;
                                // params with no match add nothing, and the order follows the
                                // params.
                                List<SearchLocations> searchLocations = new ArrayList<>();
                                for ( DetailButton.DetailActionParams detailActionParam : actionParams ) {
                                    for ( SearchLocations location : sMap.getLocations() ) {
                                        if ( detailActionParam.getValue().equals(location.getKey() ) ) {
                                            searchLocations.add(location);
                                            break;
                                        }
                                    }
                                }
                                findOverlay(searchLocations);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    protected void setDropdownSize(List<SearchLocations> locations) {

    }

    protected void findOverlay(List<SearchLocations> locations) {
        List<Drawable> overlays = new ArrayList<>();

            // Each location's SVG text is parsed and rendered to a Picture; a parse failure skips
            // only that location.
            for ( SearchLocations location : locations ) {
                SVG svg = null;
                try {
                    svg = SVG.getFromString(location.getSvg());
                    PictureDrawable overlay = new PictureDrawable(svg.renderToPicture());
                    ScaleTypeDrawable overlayToAdd = new ScaleTypeDrawable(overlay, photoDraweeView.getHierarchy().getActualImageScaleType());
                    // SRC_ATOP paints black only over pixels the SVG drew, so each shape keeps its
                    // outline and turns solid black.
                    overlayToAdd.setColorFilter(
                                    new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
                    overlays.add(overlayToAdd);
                } catch (SVGParseException e) {
                    e.printStackTrace();
                }
            }

        // Software drawing is used so the Picture-based overlays render, which
        // hardware-accelerated canvases do not support on older API levels.
        photoDraweeView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if ( !overlays.isEmpty() ) {
            // Color.parseColor throws IllegalArgumentException on a colour string it cannot read;
            // when no overlay was built the filter is cleared so the map shows untinted.
            photoDraweeView.setColorFilter(Color.parseColor(sMap.getAndroidScrim()), PorterDuff.Mode.SRC_OVER);
        }
        else {
            photoDraweeView.clearColorFilter();
        }

        // Keeps the current scale type on the fresh hierarchy; the image is set again because a
        // new hierarchy starts without one.
        GenericDraweeHierarchy draweeHierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())
                .setOverlays(overlays)
                .setActualImageScaleType(photoDraweeView.getHierarchy().getActualImageScaleType())
                .build();
        photoDraweeView.setHierarchy(draweeHierarchy);
        photoDraweeView.setImageURI(imageUri);
    }

    /**
     * Resolves the bundled drawable named prefix_s and wraps it in the view's scale type; returns
     * null when getIdentifier finds nothing or the drawable cannot be loaded.
     */
    private ScaleTypeDrawable displayOverlay(CharSequence s, Context context, ZoomableDraweeView photoDraweeView, String prefix) {
        String overlayName = prefix + "_" + s;
        int resId = context.getResources().getIdentifier(overlayName, "drawable", context.getPackageName());
        if (resId > 0) {
            Drawable overlayDrawable = ContextCompat.getDrawable(context, resId);
            if (overlayDrawable != null) {
                return new ScaleTypeDrawable(overlayDrawable, photoDraweeView.getHierarchy().getActualImageScaleType());
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int iItemId = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (iItemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
