/*
 * Exercises the business screens against the test database. Each test writes records under the
 * community's location path, opens a screen the way a menu tile or an action intent would, and
 * then checks three things: the views shown, the intents started and the values written back. The
 * listing test follows a row tap into the detail screen. The detail tests cover the header, the
 * action buttons, favourites, how often the special pops up, and the Dollars payment button.
 */
package com.galrodor.resortnavigator.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.detail.BusinessDetailActivity;
import com.galrodor.resortnavigator.forms.DollarsTransferActivity;
import com.galrodor.resortnavigator.model.DetailButton;
import com.galrodor.resortnavigator.model.DollarsConfig;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusinessTest extends BusinessTestBase {

    @Test
    public void shopsTileListsBusinessesAndOpensTheDetail() {
        // Pets is marked active and wifi inactive, so only one of the shop's two listed icons
        // should be drawn, which the icon-count check below relies on.
        db.child(LOC + "config/business/listIcons").setValue(map(
                "pets", map("active", true, "url", "https://example.com/pets.png"),
                "wifi", map("active", false, "url", "https://example.com/wifi.png")));
        // Hours are given only for Mon and Tue, with the same span on both. The detail screen
        // groups equal days into "Mon - Tue" and the remaining days into "Wed - Sun" as Closed.
        db.child(LOC + "shops/outfitters").setValue(map("id", "outfitters", "title", "Pine Bay Outfitters",
                "category", "Outdoor gear", "distance", 3.0, "listIcons", Arrays.asList("pets", "wifi"), "hasSpecial", true, "description", "Kayaks and bait.",
                "hours", map("Mon", Arrays.asList(map("open", "9 AM", "close", "6 PM")),
                        "Tue", Arrays.asList(map("open", "9 AM", "close", "6 PM")))));
        // The dbContext "shops" picks the data path, which is why the detail path checked later is
        // "shops/outfitters" and not anything derived from the id.
        BusinessListingActivity listing = openFromMenu(BusinessListingActivity.class,
                "uniqueId", "t", "id", "shops", "dbContext", "shops", "name", "Shops", "type", "business", "grid", true);

        RecyclerView list = listing.findViewById(R.id.recycler_view);
        View row = list.getChildAt(0);
        // The distance 3.0 appears as two separate texts, "3" and "mi". containsAll ignores order
        // and extra texts, and the message argument prints every text found if the check fails.
        assertTrue(texts(row).toString(), texts(row).containsAll(Arrays.asList("Pine Bay Outfitters", "3", "mi", "Outdoor gear")));
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.left_list_icons)).getChildCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.special_image_view).getVisibility());
        assertEquals("Shops", listing.getSupportActionBar().getTitle().toString());

        // The click only records the started intent. The detail screen is started explicitly from
        // that intent a few lines down, so its own views can be checked.
        row.performClick();
        Intent detail = nextStarted(listing);
        assertEquals(BusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("shops/outfitters", detail.getStringExtra("itemDetailPath"));
        BusinessDetailActivity screen = start(BusinessDetailActivity.class, detail);
        assertEquals("Pine Bay Outfitters", screen.getSupportActionBar().getTitle().toString());
        // Trimming tolerates surrounding whitespace. The two lines pair with the hours text below:
        // line one is "Mon - Tue" with "9 AM - 6 PM", and line two is "Wed - Sun" with "Closed".
        assertEquals("Mon - Tue\nWed - Sun", ((TextView) screen.findViewById(R.id.days)).getText().toString().trim());
        assertEquals("9 AM - 6 PM\nClosed", ((TextView) screen.findViewById(R.id.hours)).getText().toString().trim());
    }

    @Test
    public void businessDetailTileShowsTheBusinessAndSavesTheFavourite() {
        // "always" true is expected to show as "Open 24/7". "localDrawable" names the bundled
        // header checked below. Phone, coordinates, website, menu, reservation, special, detail
        // buttons and allowFavorite are all set so that every button label appears.
        db.child(LOC + "business-detail/general-store").setValue(map("id", "general-store", "title", "General Store",
                "always", true, "description", "Groceries and firewood.", "localDrawable", "header", "phone", "555-0100",
                "website", "https://example.com/store", "menu", "https://example.com/prices.pdf",
                "reservationURL", "https://example.com/book", "address", "1 Lake Road", "city", "Pine Bay",
                "latitude", "45.1", "longitude", "-79.3", "allowFavorite", true, "hasSpecial", true,
                "specialDescription", "Free ice.", "socialMedia", Arrays.asList(map("site", "facebook", "url", "https://example.com/fb")),
                "detailButtons", Arrays.asList(map("title", "News", "icon", "question_answer", "action", "website",
                        "actionKey", "https://example.com/news"))));
        BusinessDetailActivity detail = openFromMenu(BusinessDetailActivity.class,
                "uniqueId", "general-store", "id", "general-store", "name", "General Store", "type", "business-detail", "grid", true);

        assertEquals("General Store", detail.getSupportActionBar().getTitle().toString());
        List<String> shown = texts(detail.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Open 24/7", "1 Lake Road", "Groceries and firewood.",
                "Call", "Map", "Website", "Menu", "Special", "Reserve", "News", "Add favorite")));
        // The single socialMedia entry should give exactly one child in the end social bar.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.end_social_media_bar)).getChildCount());
        // The bundled header image is shown.
        ImageView header = detail.findViewById(R.id.ic_search);
        assertEquals(R.drawable.header, shadowOf(header.getDrawable()).getCreatedFromResId());

        detail.findViewById(R.id.website_button).performClick();
        assertEquals("https://example.com/store", nextStarted(detail).getDataString());
        findText(detail, "Map").performClick();
        // The Map button builds a maps search from latitude and longitude. The comma is encoded as
        // %2C and the space as +.
        assertEquals("https://www.google.com/maps/search/?api=1&query=45.1%2C+-79.3", nextStarted(detail).getDataString());

        TextView favorite = findText(detail, "Add favorite");
        favorite.performClick();
        // Lets the asynchronous favourite writes finish before they are read back.
        idle();
        String uid = FirebaseAuth.getInstance().getUid();
        // A favourite is stored in three places: a flag under the user, a per-item entry keyed by
        // uid, and a favourites-list entry under the community "sunny-pines". That entry's first
        // action param holds the detail path.
        assertEquals(Boolean.TRUE, readValue("users/" + uid + "/detail-pages/favorites/general-store"));
        assertEquals(Boolean.TRUE, readValue("user-written/detail-pages/favorites/general-store/" + uid));
        assertEquals("business-detail/general-store",
                readValue("users/" + uid + "/detail-pages/favorites-list/sunny-pines/general-store/actionParams/0/itemDetailPath"));
        // The same view flips its label once the write completes.
        assertEquals("Remove favorite", favorite.getText().toString());
    }

    /** Opens the business at business-detail/<key> as a detail button or scan would. */
    private BusinessDetailActivity openDetail(String key) {
        // Each call starts a new activity instance from the business action intent without going
        // through a menu tile. This is what lets the special test count repeat visits to the same
        // business.
        return start(BusinessDetailActivity.class, ResortNavigatorUtils.getActionIntent("business", key, context));
    }

    /**
     * Runs pending tasks, then looks up the dialog fragment by its tag. It reports true only when
     * the dialog exists and its title is the business title, and false when no popup was shown.
     */
    private static boolean specialShown(BusinessDetailActivity detail) {
        idle();
        SpecialDialog dialog = (SpecialDialog) detail.getSupportFragmentManager().findFragmentByTag("Special Dialog");
        return dialog != null && "Half-price cones".contentEquals(shadowOf(dialog.getDialog()).getTitle());
    }

    @Test
    public void specialPopsUpNeverOnceOrEveryTimeAsTheBusinessAsks() {
        // Writes b0, b1 and b2 with popup behaviours 0, 1 and 2. All share the title that
        // specialShown looks for.
        for (int behaviour = 0; behaviour <= 2; behaviour++) {
            db.child(LOC + "business-detail/b" + behaviour).setValue(map("id", "b" + behaviour, "title", "Half-price cones",
                    "description", "Ice cream.", "hasSpecial", true, "specialDescription", "After 7 PM.",
                    "specialPopupBehavior", behaviour));
        }
        // a special without its text still pops up once
        db.child(LOC + "business-detail/b3").setValue(map("id", "b3", "title", "Half-price cones",
                "description", "Ice cream.", "hasSpecial", true, "specialPopupBehavior", 1));
        // Opens the community's menu first, so the directly started detail screens run with a
        // community loaded.
        launchToMenu();
        // Behaviour 0 never pops up, 1 pops up on the first visit only, and 2 pops up on every
        // visit. b3 has no special text and still pops up once. The first-visit record is kept per
        // business, since b3 pops up after b1 already has.
        assertFalse(specialShown(openDetail("b0")));
        assertTrue(specialShown(openDetail("b1")));
        assertFalse(specialShown(openDetail("b1")));
        assertTrue(specialShown(openDetail("b2")));
        assertTrue(specialShown(openDetail("b2")));
        assertTrue(specialShown(openDetail("b3")));
        assertFalse(specialShown(openDetail("b3")));

        // Behaviour 0 suppresses only the automatic popup; tapping the Special button still shows
        // the dialog.
        BusinessDetailActivity detail = openDetail("b0");
        findText(detail, "Special").performClick();
        assertTrue(specialShown(detail));
    }

    @Test
    public void dollarsButtonsActForTheBusiness() {
        // The Dollars config is enabled and saved with one button whose action is
        // dollars_transfer. The business sets dollarsActive, so the button is expected in its
        // favourite bar.
        DollarsConfig config = new DollarsConfig();
        config.setEnabled(true);
        DetailButton pay = new DetailButton();
        pay.setTitle("Pay with Dollars");
        pay.setIcon("attach_money");
        pay.setAction("dollars_transfer");
        config.setDollarsButton(Arrays.asList(pay));
        DollarsConfig.saveDollarsConfig(context, config);
        db.child(LOC + "business-detail/grill").setValue(map("id", "grill", "title", "Lakeside Grill",
                "description", "Burgers.", "dollarsActive", true));
        launchToMenu();
        BusinessDetailActivity detail = openDetail("grill");

        findText(detail.findViewById(R.id.favorite_bar), "Pay with Dollars").performClick();
        Intent transfer = nextStarted(detail);
        assertEquals(DollarsTransferActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals("grill", transfer.getStringExtra("itemKey"));
        // The transfer receives the business title as its first action param, under the text key
        // "businessTitle".
        ArrayList<DetailButton.DetailActionParams> params = transfer.getParcelableArrayListExtra("actionParams");
        assertEquals("businessTitle", params.get(0).getText());
        assertEquals("Lakeside Grill", params.get(0).getValue());
    }
}
