/*
 * Robolectric tests for the contact, simple-list and regulations screens, plus one test showing
 * that a destroyed screen no longer reacts to database changes. Each test seeds the community
 * path, opens the screen from a menu tile, then checks the rows and the intents their icons or
 * buttons start. The tel:, mailto: and URL intents are checked through their data string. The form
 * intent is checked through its extra and by starting the form screen.
 */
package com.galrodor.resortnavigator.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.contactinfo.ContactInfoActivity;
import com.galrodor.resortnavigator.forms.CustomFormActivity;
import com.galrodor.resortnavigator.regulations.RegulationsActivity;
import com.galrodor.resortnavigator.simple.SimpleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class InfoScreensTest extends BusinessTestBase {

    @Test
    public void contactTileListsOfficesWithEmailAndFormIcons() {
        // formKey points at forms/contact, written below. displayEmail is set, and the office row
        // is expected to show its email icon.
        db.child(LOC + "contactinfo-offices/office").setValue(map("name", "Park Office", "position", "Check-in",
                "phone", "555-0100", "email", "office@example.com", "formKey", "contact", "displayEmail", true));
        db.child(LOC + "contactinfo-emergency/security").setValue(map("name", "Night Security", "phone", "555-0199"));
        db.child(LOC + "forms/contact").setValue(map("title", "Contact the Office",
                "elements", Arrays.asList(map("type", "text", "title", "Name", "required", true))));
        ContactInfoActivity contact = openFromMenu(ContactInfoActivity.class,
                "uniqueId", "t", "id", "contactinfo", "name", "Contact Us", "type", "contactinfo", "grid", true);

        // Page 0 of the pager holds the offices. The emergency contacts are checked later on page
        // 1.
        RecyclerView offices = contact.findViewById(R.id.container).findViewById(R.id.recycler_view);
        View row = offices.getChildAt(0);
        assertTrue(texts(row).toString(), texts(row).containsAll(Arrays.asList("Park Office", "Check-in")));

        // Each icon click is followed by nextStarted, so the intents are read back one per click,
        // in click order.
        row.findViewById(R.id.list_phone_icon).performClick();
        assertEquals("tel:555-0100", nextStarted(contact).getDataString());
        row.findViewById(R.id.list_email_icon).performClick();
        assertEquals("mailto:office@example.com", nextStarted(contact).getDataString());
        row.findViewById(R.id.list_form_icon).performClick();
        Intent form = nextStarted(contact);
        // The form is started with the office's email passed on as additionalEmail.
        assertEquals("office@example.com", form.getStringExtra("additionalEmail"));
        CustomFormActivity formScreen = start(CustomFormActivity.class, form);
        assertEquals("Contact the Office", formScreen.getSupportActionBar().getTitle().toString());

        ((ViewPager) contact.findViewById(R.id.container)).setCurrentItem(1);
        idle();
        assertTrue(texts(pageView(contact, 1)).toString(), texts(pageView(contact, 1)).contains("Night Security"));
    }

    @Test
    public void simpleTileListsItsItemsAndExpandsOne() {
        // The description stays hidden until the row is expanded; the first assertion below
        // expects only the title.
        db.child(LOC + "amenities/showers").setValue(map("title", "Showers", "description", "Hot showers.", "always", true));
        SimpleActivity simple = openFromMenu(SimpleActivity.class,
                "uniqueId", "t", "id", "amenities", "name", "Amenities", "type", "simple", "grid", true);

        assertEquals("Amenities", simple.getSupportActionBar().getTitle().toString());
        RecyclerView list = simple.findViewById(R.id.recycler_view);
        View row = list.getChildAt(0);
        assertEquals(Arrays.asList("Showers"), texts(row));
        // Tapping the header expands the row, and the description then appears among that same row
        // view's texts.
        row.findViewById(R.id.list_header).performClick();
        assertTrue(texts(row).toString(), texts(row).contains("Hot showers."));
    }

    @Test
    public void aClosedScreenNoLongerFollowsItsHeader() {
        // The tile is written straight into main-menu, so tapTile can find it on the launched
        // menu.
        db.child(LOC + "main-menu/t").setValue(map("uniqueId", "t", "id", "amenities", "name", "Amenities", "type", "simple", "grid", true));
        idle();
        // buildActivity gives a controller, so the test can take the screen through pause, stop
        // and destroy itself.
        ActivityController<SimpleActivity> simple = Robolectric.buildActivity(SimpleActivity.class, tapTile(launchToMenu(), "Amenities")).setup();
        idle();
        simple.pause().stop().destroy();
        // The header images are written only after destroy. The slider staying GONE shows that the
        // closed screen no longer follows the header node.
        db.child(LOC + "header-info/amenities").setValue(map("images", Arrays.asList(map("imageURL", "https://example.com/showers.png"))));
        idle();
        assertEquals(View.GONE, simple.get().findViewById(R.id.header_slider).getVisibility());
    }

    @Test
    public void rulesTileListsRegulationsAndDownloadsThemAll() {
        // The download URL lives on the community's own record under campground-locations, not
        // under the LOC data path.
        db.child("campground-locations/sunny-pines/regulationsURL").setValue("https://example.com/rules.pdf");
        db.child(LOC + "regulations/quiet").setValue(map("title", "Quiet Hours", "description", "11 PM to 7 AM."));
        RegulationsActivity rules = openFromMenu(RegulationsActivity.class,
                "uniqueId", "t", "id", "regulations", "name", "Park Rules", "type", "regulations", "grid", true);

        assertEquals("Park Rules", rules.getSupportActionBar().getTitle().toString());
        assertTrue(texts(rules.findViewById(R.id.recycler_view)).contains("Quiet Hours"));
        View download = rules.findViewById(R.id.download_all);
        // The download button is expected to be visible when a regulations URL is set, and tapping
        // it opens that URL.
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        assertEquals("https://example.com/rules.pdf", nextStarted(rules).getDataString());
    }
}
