/*
 * Exercises the grid menu as driven by the menu records under the community's location data. Each
 * test writes tiles, settles the database with idle(), opens the menu through launchToMenu, and
 * then reads tile names or taps tiles to get the intent each one would start. The tests cover
 * routing by item type (an activity, an outside website, a nested menu), a website shown inside
 * the app, the title following the community record, and tiles hidden unless the user holds the
 * admin flag or belongs to the tile's topic group.
 */
package com.galrodor.resortnavigator.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.activity.WebsiteActivity;
import com.galrodor.resortnavigator.events.EventsActivity;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import java.util.Arrays;

public class MainMenuTest extends AppTestBase {

    @Test
    public void gridOpensEachItemTypeAndFollowsTheCommunity() {
        writeCommunity();
        // The More tile's dbContext names the more-menu node written next, whose items become the
        // sub-menu's tiles.
        db.child("location-data/sunny-pines/main-menu").setValue(map(
                "a", map("uniqueId", "a", "id", "events", "name", "Events", "type", "events", "grid", true),
                "b", map("uniqueId", "b", "id", "website", "name", "Website", "type", "website", "url", "https://example.com/pines", "grid", true),
                "c", map("uniqueId", "c", "id", "more", "name", "More", "type", "menu", "dbContext", "more-menu", "grid", true)));
        db.child("location-data/sunny-pines/more-menu/x").setValue(map("uniqueId", "x", "id", "dining", "name", "Dining", "type", "dining"));
        idle();

        GridMenuActivity menu = launchToMenu();
        assertEquals(Arrays.asList("Events", "Website", "More"), tileNames(menu));
        assertEquals(EventsActivity.class.getName(), tapTile(menu, "Events").getComponent().getClassName());
        Intent web = tapTile(menu, "Website");
        // A website tile without useWebView yields an ACTION_VIEW intent carrying the URL for
        // another app to open.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/pines", web.getDataString());
        GridMenuActivity subMenu = start(GridMenuActivity.class, tapTile(menu, "More"));
        assertEquals(Arrays.asList("Dining"), tileNames(subMenu));
        // The sub-menu takes its title from the name of the tile that opened it.
        assertEquals("More", subMenu.getTitle().toString());

        // The community's record changes while the menu is open: its name follows.
        db.child("campground-locations/sunny-pines/name").setValue("Sunny Pines Lakeside");
        idle();
        // menu is the first screen and is still open, so the live change to the community name
        // reaches its action bar.
        assertEquals("Sunny Pines Lakeside", menu.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aWebsiteTileShownInTheAppLoadsItsOwnPageUnderItsName() {
        writeCommunity();
        db.child("location-data/sunny-pines/main-menu/w").setValue(map("uniqueId", "w", "id", "website",
                "name", "Park Map", "type", "website", "url", "https://example.com/map.pdf", "useWebView", true, "grid", true));
        idle();

        WebsiteActivity page = start(WebsiteActivity.class, tapTile(launchToMenu(), "Park Map"));
        assertEquals("Park Map", page.getSupportActionBar().getTitle().toString());
        // The PDF URL is percent-encoded into the viewer's url parameter: ':' becomes %3A and each
        // '/' becomes %2F.
        assertEquals("http://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fexample.com%2Fmap.pdf",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void restrictedItemsShowForTheirFlagOrTopicGroupOnly() {
        writeCommunity();
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getUid();
        db.child("location-data/sunny-pines/main-menu").setValue(map(
                "a", map("uniqueId", "a", "id", "events", "name", "Events", "type", "events"),
                "b", map("uniqueId", "b", "id", "admin", "name", "Admin", "type", "events", "auth", Arrays.asList("isAdmin")),
                "c", map("uniqueId", "c", "id", "crew", "name", "Crew", "type", "events", "auth", Arrays.asList("lifeguards"))));
        db.child("location-data/sunny-pines/messages-config/topics/lifeguards/users/" + uid).setValue(true);
        idle();

        GridMenuActivity menu = launchToMenu();
        // Admin needs the isAdmin flag, which is not set yet. Crew shows because the user's uid is
        // listed under the lifeguards topic's users.
        assertEquals(Arrays.asList("Events", "Crew"), tileNames(menu));

        context.getSharedPreferences("resort_navigator", 0).edit().putBoolean("isAdmin", true).commit();
        idle();
        // Setting the flag in shared preferences is enough for the open menu to add Admin in its
        // place, with no restart.
        assertEquals(Arrays.asList("Events", "Admin", "Crew"), tileNames(menu));
    }
}
