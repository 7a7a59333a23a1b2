/*
 * Exercises the community picker. It covers list order (pinned first, then by distance), the ad
 * view, favourite stars, opening a community or a business-only community, text search, and the
 * map view whose marker info window opens the selected community. The helpers build a listed
 * community record and bind fresh view holders, so any position can be read regardless of layout.
 */
package com.galrodor.resortnavigator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.locations.LocationSelector;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PickerTest extends AppTestBase {

    private Map<String, Object> community(String name, double latitude, Object... more) {
        // Every community is listed, in Pine Bay, at longitude -79.0 and the given latitude, with
        // a full colour set. Extra key/value pairs are merged last, so a pair such as "pinned",
        // true adds to or overrides the base fields.
        Map<String, Object> community = map("name", name, "city", "Pine Bay", "state", "ON", "listed", true,
                "latitude", latitude, "longitude", -79.0, "colorPrimary", "#1B5E20", "colorBackground", "#F7F5EE",
                "colorAccent", "#C75000", "colorHighlightedText", "#FFFFFF", "colorIcon", "#FFFFFF");
        community.putAll(map(more));
        return community;
    }

    /** The picker as the drawer's change-community item opens it (the class named by activity_location_selector). */
    private LocationSelector openPicker() throws Exception {
        // The picker class is resolved by name from a string resource. Class.forName throws if
        // that name does not resolve, hence the throws clause.
        return start(LocationSelector.class, new Intent(context,
                Class.forName(context.getString(R.string.activity_location_selector))));
    }

    /**
     * Creates and binds a new holder for the position instead of reading laid-out children, so
     * every adapter position can be inspected. The view type is asked for per position.
     */
    private static View row(LocationSelector picker, int position) {
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Reads the title of every adapter position in order.
     */
    private static List<String> rowNames(LocationSelector picker) {
        List<String> names = new ArrayList<>();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(picker, i).findViewById(R.id.list_title)).getText().toString());
        }
        return names;
    }

    @Test
    public void pickerListsSortsSearchesFavouritesAndOpensCommunities() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getUid();
        db.child("campground-locations").setValue(map(
                "sunny-pines", community("Sunny Pines", 45.1),
                "birch-hollow", community("Birch Hollow", 44.1),
                "cedar-point", community("Cedar Point", 44.5),
                "maple-grove", community("Maple Grove", 46.0, "pinned", true),
                "hidden-lake", map("name", "Hidden Lake", "listed", false),
                "pines-market", community("Pines Market", 44.2, "businessOnly", true)));
        db.child("location-selector-ads/ad1").setValue(map("title", "Canoe rentals", "drawable", "https://example.com/ad.png",
                "url", "https://example.com/canoes"));
        idle();

        LocationSelector picker = openPicker();
        // Pinned first, then by distance from the default position (44.0, -79.0).
        assertEquals(Arrays.asList("Maple Grove", "Birch Hollow", "Pines Market", "Cedar Point", "Sunny Pines"), rowNames(picker));
        View adRow = row(picker, 3);
        adRow.findViewById(R.id.ad_drawee).performClick();
        assertEquals("https://example.com/canoes", nextStarted(picker).getDataString());

        // Position 4 is Sunny Pines. Its star writes true under the user's community favourites
        // and shows the add-favourite toast.
        row(picker, 4).findViewById(R.id.imageview_favorite).performClick();
        idle();
        assertEquals(true, readValue("users/" + uid + "/community-favorites/sunny-pines"));
        assertEquals(context.getString(R.string.toast_add_favorite_resort), ShadowToast.getTextOfLatestToast());

        row(picker, 4).findViewById(R.id.location).performClick();
        Intent open = nextStarted(picker);
        assertEquals(GridMenuActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sunny-pines", open.<CampgroundLocation>getParcelableExtra("currentLocationParcel").getID());
        // Pines Market is business-only, so tapping it opens the business detail screen instead of
        // the grid menu.
        row(picker, 2).findViewById(R.id.location).performClick();
        assertEquals(context.getString(R.string.activity_business_detail), nextStarted(picker).getComponent().getClassName());

        SearchView search = picker.findViewById(R.id.search_filter);
        // The lowercase query "cedar" still matches "Cedar Point", and the list narrows to that
        // single community.
        search.setQuery("cedar", false);
        assertEquals(Arrays.asList("Cedar Point"), rowNames(picker));

        // The map shows the filtered communities as markers; the info window opens the community.
        picker.findViewById(R.id.view_selector).performClick();
        idle();
        View map = picker.findViewById(R.id.map);
        ArrayList<View> pins = new ArrayList<>();
        // Markers are found by a content description equal to the community name. Only the one
        // community left by the filter should have one.
        map.findViewsWithText(pins, "Cedar Point", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, pins.size());
        pins.get(0).performClick();
        idle();
        TextView enter = map.findViewById(R.id.detail_button);
        // A regular community's info window offers entering the park.
        assertEquals(context.getString(R.string.enter_park), enter.getText().toString());
        enter.performClick();
        open = nextStarted(picker);
        assertEquals(GridMenuActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("cedar-point", open.<CampgroundLocation>getParcelableExtra("currentLocationParcel").getID());
    }

    @Test
    public void anInactiveCommunitysStarInARowReusedFromAnActiveOneDoesNothing() throws Exception {
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getUid();
        db.child("campground-locations").setValue(map(
                "sunny-pines", community("Sunny Pines", 44.1),
                "birch-hollow", community("Birch Hollow", 44.5, "active", false)));
        idle();

        RecyclerView list = openPicker().findViewById(R.id.recycler_view);
        // A single holder is bound first to Sunny Pines (active, latitude 44.1) and then to Birch
        // Hollow (inactive, latitude 44.5). The star tap must follow the last binding, so nothing
        // is written for Sunny Pines.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(holder, 0);
        list.getAdapter().bindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.imageview_favorite).performClick();
        idle();
        assertNull(readValue("users/" + uid + "/community-favorites/sunny-pines"));
    }

    @Test
    public void businessOnlyCommunityOpensItsBusinessPageFromTheMap() throws Exception {
        db.child("campground-locations/pines-market").setValue(community("Pines Market", 44.2, "businessOnly", true));
        idle();

        LocationSelector picker = openPicker();
        picker.findViewById(R.id.view_selector).performClick();
        idle();
        View map = picker.findViewById(R.id.map);
        ArrayList<View> pins = new ArrayList<>();
        map.findViewsWithText(pins, "Pines Market", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        pins.get(0).performClick();
        idle();
        TextView detail = map.findViewById(R.id.detail_button);
        // For a business-only community, the info window button is labelled as a park detail
        // rather than enter park, and it opens the business detail screen with the community
        // attached.
        assertEquals(context.getString(R.string.park_detail), detail.getText().toString());
        detail.performClick();
        Intent open = nextStarted(picker);
        assertEquals(context.getString(R.string.activity_business_detail), open.getComponent().getClassName());
        assertEquals("pines-market", open.<CampgroundLocation>getParcelableExtra("currentLocationParcel").getID());
    }
}
