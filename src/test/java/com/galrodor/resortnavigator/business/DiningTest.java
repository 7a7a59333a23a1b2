/*
 * Robolectric tests that seed restaurants, services and recreation entries under the community
 * path, open each screen as its main-menu tile would, and check the tab titles, the list rows and
 * the intent a tapped row starts. Each test writes its data before opening the screen, so the
 * first load already has it, and calls idle() after each page switch or tap before reading views
 * again. Tab titles are compared as ordered lists, so each expectation also fixes tab order.
 * Detail intents are checked by the item path they carry, which is relative to the community and
 * not prefixed with LOC.
 */
package com.galrodor.resortnavigator.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.detail.BusinessDetailActivity;
import com.galrodor.resortnavigator.dining.DiningActivity;
import com.galrodor.resortnavigator.recreation.RecreationActivity;
import com.galrodor.resortnavigator.services.ServicesActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiningTest extends BusinessTestBase {

    /**
     * Reads each tab's text in position order. String.valueOf turns a tab with no text into the
     * word "null" instead of throwing, so a missing title still shows up in the failed assertion's
     * message.
     */
    static List<String> tabTitles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    @Test
    public void diningTileShowsItsTabsAndOpensARestaurant() {
        // Two resort restaurants, so the resort side stays a list. Compare the next test, where a
        // single resort restaurant becomes a page of its own.
        db.child(LOC + "dining-resort/restaurants").setValue(map(
                "grill", map("id", "grill", "title", "Lakeside Grill", "category", "Burgers", "distance", 0.1,
                        "description", "Burgers on the patio."),
                "snack-bar", map("id", "snack-bar", "title", "Pool Snack Bar")));
        // Only the local diner has a distance. The delivery tab gets no data at all, yet the test
        // below still expects it among the tabs.
        db.child(LOC + "dining-local/restaurants/diner").setValue(map("id", "diner", "title", "Harbour Diner", "distance", 6.0));
        DiningActivity dining = openFromMenu(DiningActivity.class,
                "uniqueId", "t", "id", "dining", "name", "Dining", "type", "dining", "grid", true);

        assertEquals("Dining", dining.getSupportActionBar().getTitle().toString());
        // Three tabs in fixed order, with the delivery tab in the middle even though nothing was
        // written for it.
        assertEquals(Arrays.asList("Resort", "Delivery", "Local"), tabTitles(dining.findViewById(R.id.tabs)));
        // The resort list is found through the pager container, so it is page 0's list. The first
        // child is the grill row, whose texts are only the title and the category.
        RecyclerView resort = dining.findViewById(R.id.container).findViewById(R.id.recycler_view);
        // The resort list shows no distance.
        assertEquals(Arrays.asList("Lakeside Grill", "Burgers"), texts(resort.getChildAt(0)));

        resort.getChildAt(0).performClick();
        Intent detail = nextStarted(dining);
        assertEquals(BusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The path keeps the list node and the restaurant key and drops the LOC prefix the data
        // was written under.
        assertEquals("dining-resort/restaurants/grill", detail.getStringExtra("itemDetailPath"));
        // Replays the started intent into a real detail screen, to check that this path loads the
        // same record and its title.
        BusinessDetailActivity screen = start(BusinessDetailActivity.class, detail);
        assertEquals("Lakeside Grill", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void diningShowsALoneResortRestaurantAsItsOwnPage() {
        // A phone number is what makes the "Call" button appear among the page's texts further
        // down.
        db.child(LOC + "dining-resort/restaurants/grill").setValue(map("id", "grill", "title", "Lakeside Grill",
                "description", "Burgers on the patio.", "phone", "555-0150"));
        DiningActivity dining = openFromMenu(DiningActivity.class,
                "uniqueId", "t", "id", "dining", "name", "Dining", "type", "dining", "grid", true);
        // One resort restaurant: its own page, titled with its name.
        assertEquals(Arrays.asList("Lakeside Grill", "Delivery", "Local"), tabTitles(dining.findViewById(R.id.tabs)));
        // The page's texts are passed as the failure message, so a failed check shows what the
        // page actually held.
        assertTrue(texts(pageView(dining, 0)).toString(), texts(pageView(dining, 0)).containsAll(Arrays.asList("Burgers on the patio.", "Call")));
    }

    @Test
    public void servicesTileOpensACategoryListAndItsBusiness() {
        // Resort services are listed flat. Local services are read from a separate categories
        // node, and their businesses are grouped under the category id, here "auto".
        db.child(LOC + "services-resort/laundry").setValue(map("title", "Laundry", "description", "Behind the office."));
        db.child(LOC + "services-local-categories/services-categories/auto").setValue(map("id", "auto", "name", "Auto Repair", "icon", "services"));
        db.child(LOC + "services-local/auto/garage").setValue(map("id", "garage", "title", "Bay Auto", "category", "RV service",
                "description", "RV service."));
        ServicesActivity services = openFromMenu(ServicesActivity.class,
                "uniqueId", "t", "id", "services", "name", "Services", "type", "services", "grid", true);

        // Services has two tabs only, with no delivery tab.
        assertEquals(Arrays.asList("Resort", "Local"), tabTitles(services.findViewById(R.id.tabs)));
        assertTrue(texts(pageView(services, 0)).toString(), texts(pageView(services, 0)).contains("Laundry"));
        ((ViewPager) services.findViewById(R.id.container)).setCurrentItem(1);
        idle();
        // Page 1 first shows the category grid. Tapping a category's icon swaps in that category's
        // business list on the same page.
        RecyclerView grid = pageView(services, 1).findViewById(R.id.category_grid_view);
        assertEquals(Arrays.asList("Auto Repair"), texts(grid));
        grid.getChildAt(0).findViewById(R.id.menu_icon).performClick();
        idle();
        RecyclerView list = pageView(services, 1).findViewById(R.id.services_recycler_view);
        assertTrue(texts(list).toString(), texts(list).contains("Bay Auto"));
        list.getChildAt(0).performClick();
        // The local detail path includes the category id between the node and the business key.
        assertEquals("services-local/auto/garage", nextStarted(services).getStringExtra("itemDetailPath"));

        // Back returns to the category grid.
        services.onBackPressed();
        // Back is handled inside the page: the activity stays open and the grid comes back. The
        // grid reference from before the tap is read again.
        idle();
        assertEquals(Arrays.asList("Auto Repair"), texts(grid));
    }

    @Test
    public void servicesCategoriesShowBeforeACommunityIsSaved() {
        // With no community saved the screen reads from the app's root.
        db.child("services-local-categories/services-categories/auto").setValue(map("id", "auto", "name", "Auto Repair", "icon", "services"));
        // Started without any menu extras, so this checks the screen's defaults as well as the
        // database root.
        ServicesActivity services = start(ServicesActivity.class, new Intent(context, ServicesActivity.class));
        ((ViewPager) services.findViewById(R.id.container)).setCurrentItem(1);
        idle();
        assertEquals(Arrays.asList("Auto Repair"), texts(pageView(services, 1).findViewById(R.id.category_grid_view)));
    }

    @Test
    public void servicesTileWithSwitchedTabsAndOneTabTitleStillOpens() {
        // A single tab entry is given for a two-page screen. The expected titles are the default
        // pair, swapped by switchTabs, and "Nearby" appears in neither. The check is mainly that
        // the screen opens.
        ServicesActivity services = openFromMenu(ServicesActivity.class, "uniqueId", "t", "id", "services", "name", "Services",
                "type", "services", "grid", true, "switchTabs", true, "tabs", Arrays.asList(map("title", "Nearby")));
        assertEquals(Arrays.asList("Local", "Resort"), tabTitles(services.findViewById(R.id.tabs)));
    }

    @Test
    public void recreationTileShowsResortListAndLocalCategories() {
        // Recreation uses the same layout as services: a flat resort list, and local businesses
        // under a category id.
        db.child(LOC + "recreation-resort/pool").setValue(map("title", "Swimming Pool", "description", "Heated."));
        db.child(LOC + "recreation-local-categories/recreation-categories/golf").setValue(map("id", "golf", "name", "Golf", "icon", "recreation"));
        db.child(LOC + "recreation-local/golf/links").setValue(map("id", "links", "title", "Pine Links", "distance", 5.0));
        RecreationActivity recreation = openFromMenu(RecreationActivity.class,
                "uniqueId", "t", "id", "recreation", "name", "Recreation", "type", "recreation", "grid", true);

        assertTrue(texts(pageView(recreation, 0)).toString(), texts(pageView(recreation, 0)).contains("Swimming Pool"));
        ((ViewPager) recreation.findViewById(R.id.container)).setCurrentItem(1);
        idle();
        RecyclerView grid = pageView(recreation, 1).findViewById(R.id.category_grid_view);
        grid.getChildAt(0).findViewById(R.id.menu_icon).performClick();
        idle();
        // Recreation's category list uses recycler_view, while services uses
        // services_recycler_view.
        RecyclerView list = pageView(recreation, 1).findViewById(R.id.recycler_view);
        // The distance 5.0 appears as "5" with "mi" as a separate text, so each is checked on its
        // own.
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("Pine Links", "5", "mi")));
        list.getChildAt(0).performClick();
        assertEquals(BusinessDetailActivity.class.getName(), nextStarted(recreation).getComponent().getClassName());
    }
}
