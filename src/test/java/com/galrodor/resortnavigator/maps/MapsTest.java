/*
 * Robolectric tests drive the map screens end to end: each test enters a community, writes map and
 * location records to the test database, starts an activity from a tapped tile or a detail
 * screen's intent, then checks titles, tabs and image URIs. What a search or selection draws is
 * read back from the Fresco hierarchy of the map view through overlays, and isArt tells which
 * bundled resource an overlay came from. Every test enters the community before writing data and
 * starting a screen.
 */
package com.galrodor.resortnavigator.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ArrayDrawable;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.detail.BookingDetailActivity;
import com.galrodor.resortnavigator.model.SearchLocations;
import com.galrodor.resortnavigator.reservations.ResMapsTestBase;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MapsTest extends ResMapsTestBase {

    /**
     * A 192 by 96 SVG with one rectangle, used as the shape of both campground locations; test two
     * expects a chosen place to be drawn as a PictureDrawable.
     */
    private static final String SQUARE = "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 192 96\" width=\"192\" height=\"96\">"
            + "<rect x=\"20\" y=\"20\" width=\"40\" height=\"24\"/></svg>";

    /** The overlay images the map view draws over its map, in order. */
    private static List<Drawable> overlays(SimpleDraweeView map) {
        // Casts the top-level drawable to ForwardingDrawable and its inner drawable to
        // ArrayDrawable; a hierarchy built any other way throws ClassCastException and fails the
        // test.
        ArrayDrawable layers = (ArrayDrawable) ((ForwardingDrawable) map.getHierarchy().getTopLevelDrawable()).getDrawable();
        List<Drawable> out = new ArrayList<>();
        for (int i = 0; i < layers.getNumberOfLayers(); i++) {
            Drawable layer = layers.getDrawable(i);
            // Keeps only layers that are a ScaleTypeDrawable whose inner drawable is not a
            // ForwardingDrawable, collecting that inner drawable; every other layer is dropped, so
            // an empty list means nothing is overlaid.
            if (layer instanceof ScaleTypeDrawable && !(((ScaleTypeDrawable) layer).getDrawable() instanceof ForwardingDrawable)) {
                out.add(((ScaleTypeDrawable) layer).getDrawable());
            }
        }
        return out;
    }

    private static boolean isArt(Drawable drawable, int resId) {
        // Under Robolectric the shadow records the resource id a drawable was loaded from, so a
        // drawable not loaded from a resource never matches.
        return shadowOf(drawable).getCreatedFromResId() == resId;
    }

    private void writeMaps() {
        // The resort map has both a URL and a localDrawable name, and test one expects the bundled
        // resortmap_main URI; the local map has only a URL, which is what its view shows.
        db.child(LOC + "maps-resort/main").setValue(map("drawable", "https://example.com/maps/resort.png", "localDrawable", "resortmap_main"));
        db.child(LOC + "maps-local/pine-bay").setValue(map("drawable", "https://example.com/maps/pine-bay.png"));
        // "po" is expected to match only Pool: neither Beach's title nor its search string "lake"
        // contains it.
        db.child(LOC + "searchablemap-detail/campground").setValue(map("title", "Campground Map", "displaySearch", true,
                "drawable", "https://example.com/maps/campground.png", "localDrawable", "map_campground", "androidScrim", "#78000000",
                "locations", list(
                        map("key", "pool", "uniqueId", "P1", "title", "Pool", "isSite", false, "searchStrings", list("swimming"), "svg", SQUARE),
                        map("key", "beach", "uniqueId", "BE", "title", "Beach", "isSite", false, "searchStrings", list("lake"), "svg", SQUARE))));
        // Runs pending looper work so the writes reach listeners before any screen reads them.
        idle();
    }

    @Test
    public void mapScreenShowsTheMapsAndOverlaysWhatIsSearched() {
        enterCommunity();
        writeMaps();
        MapsActivity screen = start(MapsActivity.class,
                addTileAndTap("m-resmaps-1", "uniqueId", "m-resmaps-1", "id", "maps", "name", "Maps", "type", "maps", "grid", true));

        assertEquals("Maps", screen.getSupportActionBar().getTitle());
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("Resort", tabs.getTabAt(0).getText());
        assertEquals("Local", tabs.getTabAt(1).getText());
        SimpleDraweeView resort = sectionView(screen, 0).findViewById(R.id.photoDraweeView);
        // Relies on the controller's toString containing the image URI, hence String.valueOf and
        // contains.
        assertTrue(String.valueOf(resort.getController()).contains("android.resource://" + context.getPackageName() + "/" + R.drawable.resortmap_main));
        SimpleDraweeView local = sectionView(screen, 1).findViewById(R.id.photoDraweeView);
        assertTrue(String.valueOf(local.getController()).contains("https://example.com/maps/pine-bay.png"));

        EditText search = sectionView(screen, 0).findViewById(R.id.search_map);
        assertEquals(View.VISIBLE, search.getVisibility());
        // "swim" should give a scrim layer first and then only pool art; "office" puts office art
        // last; "xyz" matches nothing and leaves no layer at all, scrim included.
        search.setText("swim");
        List<Drawable> shown = overlays((SimpleDraweeView) sectionView(screen, 0).findViewById(R.id.photoDraweeView));
        assertTrue(shown.size() > 1);
        assertTrue(isArt(shown.get(0), R.drawable.resortmap_scrim));
        for (Drawable overlay : shown.subList(1, shown.size())) assertTrue(isArt(overlay, R.drawable.resortmap_pool));
        search.setText("office");
        shown = overlays((SimpleDraweeView) sectionView(screen, 0).findViewById(R.id.photoDraweeView));
        assertTrue(isArt(shown.get(shown.size() - 1), R.drawable.resortmap_office));
        search.setText("xyz");
        assertEquals(0, overlays((SimpleDraweeView) sectionView(screen, 0).findViewById(R.id.photoDraweeView)).size());
    }

    @Test
    public void searchableMapFromItsListingOverlaysTheChosenPlace() {
        enterCommunity();
        writeMaps();
        db.child(LOC + "searchablemaps/campground").setValue(map("title", "Campground Map", "key", "campground"));
        SearchableMapListingActivity listing = start(SearchableMapListingActivity.class, addTileAndTap("m-resmaps-2",
                "uniqueId", "m-resmaps-2", "id", "searchablemaps", "name", "Site Finder", "type", "searchablemaps", "dbContext", "searchablemaps", "grid", true));
        assertEquals("Site Finder", listing.getSupportActionBar().getTitle());
        rowShowing((RecyclerView) listing.findViewById(R.id.recycler_view), "Campground Map").performClick();
        SearchableMapActivity map = start(SearchableMapActivity.class, nextStarted(listing));

        assertEquals("Campground Map", map.getSupportActionBar().getTitle());
        SimpleDraweeView image = map.findViewById(R.id.photoDraweeView);
        assertTrue(String.valueOf(image.getController()).contains("android.resource://" + context.getPackageName() + "/" + R.drawable.map_campground));
        AutoCompleteTextView search = map.findViewById(R.id.search_map);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("po");
        // Suggestions are filtered asynchronously, so this polls up to 100 times, sleeping 20 ms
        // and idling each pass (about two seconds at most), and stops once any suggestion appears.
        for (int i = 0; i < 100 && search.getAdapter().getCount() == 0; i++) {
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
            idle();
        }
        assertEquals(1, search.getAdapter().getCount());
        assertEquals("Pool", ((SearchLocations) search.getAdapter().getItem(0)).getTitle());
        // A suggestion in the dropdown alone draws no overlay.
        assertEquals(0, overlays(image).size());

        // Simulates choosing the first suggestion, Pool, by position 0.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        List<Drawable> shown = overlays(image);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof PictureDrawable);
        // The selection must also leave a colour filter on the map image; the campground record
        // carries an androidScrim colour.
        assertNotNull(image.getColorFilter());
    }

    @Test
    public void mapButtonsOfADetailScreenOpenTheMapOnTheirPlace() {
        enterCommunity();
        writeMaps();
        String uid = signIn("guest-pat", "pat@example.com", "Pat Camper");
        // Bookings point at locations through communityLocationKey. Beach has actionKey campground
        // with value beach, so its Map button is expected to open SearchableMapActivity with
        // mapKey campground. Office has only a searchableName, so its button is expected to open
        // MapsActivity with menuName from the title and searchableName "office".
        db.child(LOC + "bookings/kayak-lesson").setValue(map("title", "Kayak Lesson", "communityLocationKey", "beach"));
        db.child(LOC + "bookings/cabin-tour").setValue(map("title", "Cabin Tour", "communityLocationKey", "office"));
        db.child(LOC + "locations/beach").setValue(map("title", "Beach", "actionKey", "campground",
                "actionParams", list(map("text", "Beach", "value", "beach"))));
        db.child(LOC + "locations/office").setValue(map("title", "Registration Office", "searchableName", "office"));
        // User bookings sit under the signed-in uid and the booking id; 1001 and 1002 are the ids
        // later passed to getActionIntent.
        db.child("user-written/sunny-pines/bookings/" + uid + "/1001").setValue(map("id", 1001, "type", "Kayak Lesson",
                "date", "Saturday, July 4", "time", "10:00 AM", "bookingKey", "kayak-lesson"));
        db.child("user-written/sunny-pines/bookings/" + uid + "/1002").setValue(map("id", 1002, "type", "Cabin Tour",
                "date", "Saturday, July 4", "time", "2:00 PM", "bookingKey", "cabin-tour"));
        idle();

        BookingDetailActivity kayak = start(BookingDetailActivity.class, ResortNavigatorUtils.getActionIntent("acuityBooking", "1001", context));
        Intent searchable = tapText(kayak, "Map");
        assertEquals(SearchableMapActivity.class.getName(), searchable.getComponent().getClassName());
        assertEquals("campground", searchable.getStringExtra("mapKey"));
        SearchableMapActivity map = start(SearchableMapActivity.class, searchable);
        // One overlay is shown without typing: the place from the booking's location is chosen on
        // start.
        assertEquals(1, overlays((SimpleDraweeView) map.findViewById(R.id.photoDraweeView)).size());

        BookingDetailActivity tour = start(BookingDetailActivity.class, ResortNavigatorUtils.getActionIntent("acuityBooking", "1002", context));
        Intent maps = tapText(tour, "Map");
        assertEquals(MapsActivity.class.getName(), maps.getComponent().getClassName());
        assertEquals("Registration Office", maps.getStringExtra("menuName"));
        assertEquals("office", maps.getStringExtra("searchableName"));
        MapsActivity screen = start(MapsActivity.class, maps);
        // Opened for a single place, the screen hides its tabs.
        assertEquals(View.GONE, screen.findViewById(R.id.tabs).getVisibility());
        List<Drawable> shown = overlays((SimpleDraweeView) sectionView(screen, 0).findViewById(R.id.photoDraweeView));
        assertTrue(isArt(shown.get(shown.size() - 1), R.drawable.resortmap_office));
    }

    @Test
    public void aMapWhoseImageIsNotBundledStillOffersTheSearch() {
        enterCommunity();
        // Both names point to resortmap_summer, which the test treats as not bundled; the search
        // field must still be visible.
        db.child(LOC + "maps-resort/main").setValue(map("drawable", "resortmap_summer", "localDrawable", "resortmap_summer"));
        MapsActivity screen = start(MapsActivity.class,
                addTileAndTap("m-resmaps-3", "uniqueId", "m-resmaps-3", "id", "maps", "name", "Maps", "type", "maps", "grid", true));
        assertEquals(View.VISIBLE, sectionView(screen, 0).findViewById(R.id.search_map).getVisibility());
    }
}
