/*
 * Checks the grid menu's navigation drawer for a guest and for a signed-in staff user. It covers
 * the community header (name, address, phone and social links), the item list, and the intents
 * each item starts. writeCommunity seeds the "sunny-pines" community. The staff tests add
 * authorization flags, a staff menu, an order and a private section pointing at another community,
 * then let the login screen load the user's flags before reading the drawer.
 */
package com.galrodor.resortnavigator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.events.AgendaActivity;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.store.OrderHistoryActivity;
import com.galrodor.resortnavigator.user.AuthUIActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class DrawerTest extends AppTestBase {

    @Test
    public void guestDrawerShowsTheCommunityAndItsItems() {
        writeCommunity();
        // With displayAddress set, the header shows the address as two lines: street, then city.
        db.child("campground-locations/sunny-pines/displayAddress").setValue(true);
        db.child("campground-locations/sunny-pines/socialMedia").setValue(Collections.singletonList(
                map("site", "facebook", "url", "https://example.com/pines-social")));
        // Flushes the pending writes so the menu reads them when it launches.
        idle();

        GridMenuActivity menu = launchToMenu();
        // The drawer's first row is the header view.
        View header = drawerRows(menu).get(0);
        assertEquals("Sunny Pines", ((TextView) header.findViewById(R.id.header_resort_name)).getText().toString());
        assertEquals("1 Lake Rd\nPine Bay", ((TextView) header.findViewById(R.id.header_address)).getText().toString());
        header.findViewById(R.id.header_phone).performClick();
        // Tapping the phone starts a "tel:" intent with the community's number.
        assertEquals("tel:555-0100", nextStarted(menu).getDataString());
        ((LinearLayout) header.findViewById(R.id.social_media_bar)).getChildAt(0).performClick();
        assertEquals("https://example.com/pines-social", nextStarted(menu).getDataString());

        // A guest sees Log in and no staff items.
        assertEquals(Arrays.asList("My agenda", "Notification settings", "Log in"), drawerItems(menu));
        assertEquals(AgendaActivity.class.getName(), tapDrawerItem(menu, "My agenda").getComponent().getClassName());
        assertEquals(AuthUIActivity.class.getName(), tapDrawerItem(menu, "Log in").getComponent().getClassName());
    }

    @Test
    public void staffDrawerOffersStaffViewSectionsOrdersAndLogout() {
        writeCommunity();
        // A second community with its own colours, used as the private section's target.
        db.child("campground-locations/maple-grove").setValue(map("name", "Maple Grove",
                "colorPrimary", "#4E342E", "colorBackground", "#FFFFFF", "colorAccent", "#2E7D32",
                "colorHighlightedText", "#FFFFFF", "colorIcon", "#FFFFFF"));
        signIn("staff1", "ann@example.com", "Ann");
        // The isAdmin flag for staff1 in sunny-pines is what the staff-menu item's auth list
        // requires.
        FirebaseDatabase.getInstance().getReference("user-authorization/users/staff1/sunny-pines/isAdmin").setValue(true);
        db.child("location-data/sunny-pines/staff-menu/s1").setValue(map("uniqueId", "s1", "id", "redeem-scan",
                "name", "Redeem scan", "type", "redeem-scan", "auth", Arrays.asList("isAdmin")));
        db.child("users/staff1/campground-locations/sunny-pines/orders/o1/total").setValue(12.5);
        // The section is active, lists staff1 as active, and points at maple-grove. Its title
        // becomes a drawer item.
        db.child("private-sections/ps1").setValue(map("hasCommunitySection", true, "communityId", "maple-grove",
                "title", "Maple Grove staff", "active", true, "users", map("staff1", map("active", true))));
        idle();

        // A signed-in user's menu first runs the login screen, which loads the user's flags.
        GridMenuActivity menu = launchToMenu();
        Intent login = nextStarted(menu);
        assertEquals(AuthUIActivity.class.getName(), login.getComponent().getClassName());
        // Runs the login screen, then restarts the menu with its original intent so the drawer
        // reflects the flags just loaded.
        start(AuthUIActivity.class, login);
        menu = start(GridMenuActivity.class, menu.getIntent());

        assertEquals(Arrays.asList("My agenda", "Staff view", "Maple Grove staff", "Orders", "Notification settings", "Log out"),
                drawerItems(menu));
        // Staff view opens another grid menu whose tiles come from the staff-menu records.
        GridMenuActivity staffMenu = start(GridMenuActivity.class, tapDrawerItem(menu, "Staff view"));
        assertEquals(Arrays.asList("Redeem scan"), tileNames(staffMenu));
        // Main menu leads back to the tiles stored under "main-menu".
        assertEquals("main-menu", tapDrawerItem(staffMenu, "Main menu").getStringExtra("gridDbContext"));
        assertEquals(OrderHistoryActivity.class.getName(), tapDrawerItem(menu, "Orders").getComponent().getClassName());
        Intent section = tapDrawerItem(menu, "Maple Grove staff");
        // The section's intent carries the section's community, not the current one.
        assertEquals("maple-grove", section.<CampgroundLocation>getParcelableExtra("currentLocationParcel").getID());

        // Logging out signs the user out and shows the toast before the login screen runs. Running
        // that screen with the signout extra leaves an anonymous user.
        Intent signOut = tapDrawerItem(menu, "Log out");
        assertTrue(signOut.getBooleanExtra("signout", false));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("You have been logged out.", ShadowToast.getTextOfLatestToast());
        start(AuthUIActivity.class, signOut);
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
    }

    @Test
    public void aSectionWhoseCommunityIsGoneOpensNothing() {
        writeCommunity();
        signIn("staff1", "ann@example.com", "Ann");
        // No community is written under "gone".
        db.child("private-sections/ps1").setValue(map("hasCommunitySection", true, "communityId", "gone",
                "title", "Old staff", "active", true, "users", map("staff1", map("active", true))));
        // The section's community no longer exists: tapping it opens nothing (after the login screen the menu ran first).
        GridMenuActivity menu = launchToMenu();
        assertEquals(AuthUIActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        // A null result means tapping the item started no activity.
        assertNull(tapDrawerItem(menu, "Old staff"));
    }
}
