/*
 * Tests the messages screen. The public tab is filtered by time, topic and giveaway kind, unread
 * rows are highlighted, and opening a message marks it read. Tests also cover a message's action
 * buttons, picture and staff scanner, the private-thread tab with replies, and entry through push
 * notifications and the drawer. launchToMenu is overridden so the community menu always has a
 * Messages tile. Rows are read through helpers that skip collapsed rows of height 0, so only
 * messages a user would see take part in the comparisons.
 */
package com.galrodor.resortnavigator.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.activity.WebsiteActivity;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.utils.NotificationService;
import com.galrodor.resortnavigator.utils.QRCodeScannerActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Constructor;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagesTest extends AppTestBase {

    /** Launches the app as a guest would, up to the community's main menu (signed in anonymously). */
    @Override
    protected GridMenuActivity launchToMenu() {
        // Writes the community and a messages tile, and lets them land, before the base launch
        // reads the menu.
        writeCommunity();
        db.child(LOC + "main-menu/m09").setValue(map("uniqueId", "m09", "id", "messages", "name", "Messages",
                "type", "messages", "grid", true));
        idle();
        return super.launchToMenu();
    }

    private MessagesActivity openMessagesFromMenu() {
        return start(MessagesActivity.class, tapTile(launchToMenu(), "Messages"));
    }

    /** The list of the shown tab (0 public messages, 1 private threads). */
    private static RecyclerView list(MessagesActivity activity, int tab) {
        // Switches the pager page, then idles so that page's list is created and bound before
        // sectionView looks it up.
        ViewPager pager = activity.findViewById(R.id.container);
        pager.setCurrentItem(tab);
        idle();
        return sectionView(activity, tab).findViewById(R.id.recycler_view);
    }

    /** The row titled so, among the rows that take up room on screen, or null. */
    private static View row(RecyclerView list, String title) {
        // Only the list's attached children are searched, so a row that is not laid out gives
        // null. Rows of height 0 are skipped, and titles are trimmed before comparing.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getLayoutParams().height != 0
                    && ((TextView) row.findViewById(R.id.list_title)).getText().toString().trim().equals(title)) return row;
        }
        return null;
    }

    /** The titles of the rows that take up room on screen (rows outside the user's topics are collapsed). */
    private static List<String> shownTitles(RecyclerView list) {
        // Same filter as row: collapsed children are left out and titles are trimmed.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getLayoutParams().height != 0) titles.add(((TextView) row.findViewById(R.id.list_title)).getText().toString().trim());
        }
        return titles;
    }

    /** Taps the row's header, as a user opens a message. */
    private static View expand(RecyclerView list, String title) {
        View row = row(list, title);
        // On a miss, the failure message lists what was shown.
        assertNotNull(title + " not shown in " + shownTitles(list), row);
        row.findViewById(R.id.list_header).performClick();
        idle();
        // Looks the row up again after the click, because the list may rebind the message to a
        // different child view.
        return row(list, title);
    }

    /** The buttons of an opened message, in the order shown. */
    private static List<View> buttons(View row) {
        List<View> out = new ArrayList<>();
        ViewGroup layout = row.findViewById(R.id.button_layout);
        // Children are taken in layout order, which the button test indexes into.
        for (int i = 0; i < layout.getChildCount(); i++) out.add(layout.getChildAt(i));
        return out;
    }

    private String getString(int id) {
        return context.getString(id);
    }

    @Test
    public void messagesTileListsTheGuestsCurrentMessages() {
        // Times are relative to now, so m3's endTime is already past while every deliveryTime has
        // arrived.
        long now = System.currentTimeMillis();
        // The activities topic is user-selectable and the staff topic is not. The test expects the
        // staff message hidden and the activities one shown.
        db.child(LOC + "messages-config/topics").setValue(map(
                "activities", map("title", "Activities", "userSelectable", true),
                "staff", map("title", "Staff")));
        db.child(LOC + "messages").setValue(map(
                "m1", map("title", "Pool opens at 9", "deliveryTime", now - 3000),
                "m2", map("title", "Craft hour", "category", "activities", "userGroup", "all", "deliveryTime", now - 2000),
                "m3", map("title", "Old sale", "deliveryTime", now - 9000, "endTime", now - 1000),
                "m4", map("title", "Staff meeting", "category", "staff", "userGroup", "all", "deliveryTime", now - 1000)));
        MessagesActivity messages = openMessagesFromMenu();

        List<String> titles = shownTitles(list(messages, 0));
        assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Pool opens at 9", "Craft hour")));
        assertFalse(titles.toString(), titles.contains("Old sale"));
        assertFalse(titles.toString(), titles.contains("Staff meeting"));
        assertEquals("Messages", messages.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void unreadMessagesStandOutAndTappingOneOpensItAndMarksItRead() {
        GridMenuActivity menu = launchToMenu();
        String me = FirebaseAuth.getInstance().getUid();
        // Unread rows take the community's highlighted text colour; read rows are white.
        db.child("campground-locations/sunny-pines/colorHighlightedText").setValue("#FFEB3B");
        db.child(LOC + "messages").setValue(map(
                "m1", map("title", "Pool opens at 9", "description", "Towels at the desk.", "deliveryTime", 1000L),
                "m2", map("title", "Quiet hours", "deliveryTime", 2000L)));
        // m2 is marked read in the user's per-community message state before the screen opens.
        db.child("users/" + me + "/campground-locations/sunny-pines/messages/m2/read").setValue(true);
        MessagesActivity messages = start(MessagesActivity.class, tapTile(menu, "Messages"));
        RecyclerView list = list(messages, 0);
        TextView pool = row(list, "Pool opens at 9").findViewById(R.id.list_title);
        // The hex colour is parsed with full alpha, giving 0xFFFFEB3B.
        assertEquals(0xFFFFEB3B, pool.getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) row(list, "Quiet hours").findViewById(R.id.list_title)).getCurrentTextColor());
        assertEquals(View.GONE, row(list, "Pool opens at 9").findViewById(R.id.list_body).getVisibility());

        // Expanding shows the body, writes the read flag, and turns the title white.
        View row = expand(list, "Pool opens at 9");

        assertEquals(View.VISIBLE, row.findViewById(R.id.list_body).getVisibility());
        assertTrue(trimmedTexts(row).toString(), trimmedTexts(row).contains("Towels at the desk."));
        assertEquals(true, readValue("users/" + me + "/campground-locations/sunny-pines/messages/m1/read"));
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.list_title)).getCurrentTextColor());
    }

    @Test
    public void aMessagesButtonsOpenTheirTargets() {
        // The menu entry that the message's menuItemKey points to.
        db.child(LOC + "main-menu/m01").setValue(map("uniqueId", "m01", "id", "events", "name", "Events", "type", "events"));
        // The message has six button sources: url, fileUrl, formKey, storeItemKey, menuItemKey and
        // one detailButtons entry. The assertions below expect the buttons in that order.
        db.child(LOC + "messages/m1").setValue(map("title", "Pancake breakfast", "deliveryTime", 1000L,
                "url", "https://example.com/pancakes", "fileUrl", "https://example.com/menu.pdf", "formKey", "signup",
                "storeItemKey", "tickets", "menuItemKey", "m01",
                "detailButtons", Arrays.asList(map("title", "Call the office", "icon", "call", "action", "call", "actionKey", "555-0100"))));
        MessagesActivity messages = openMessagesFromMenu();
        List<View> buttons = buttons(expand(list(messages, 0), "Pancake breakfast"));
        assertEquals(6, buttons.size());

        List<Intent> opened = new ArrayList<>();
        for (View button : buttons) {
            button.performClick();
            idle();
            // Records the intent each click started, one per button, in the same order.
            opened.add(nextStarted(messages));
        }
        assertEquals("https://example.com/pancakes", opened.get(0).getDataString());
        assertEquals("https://example.com/menu.pdf", opened.get(1).getDataString());
        assertEquals("signup", opened.get(2).getStringExtra("formId"));
        assertEquals("tickets", opened.get(3).getStringExtra("storeItemKey"));
        // The menu-item button opens the events screen, whose class name comes from a string
        // resource.
        assertEquals(getString(R.string.activity_events), opened.get(4).getComponent().getClassName());
        // A call action turns its actionKey into a tel: URI.
        assertEquals("tel:555-0100", opened.get(5).getDataString());
    }

    @Test
    public void aMessagesPictureOpensInTheWebPageScreen() {
        db.child(LOC + "messages/m1").setValue(map("title", "Lake map", "deliveryTime", 1000L,
                "drawable", "https://example.com/lake-map.png"));
        MessagesActivity messages = openMessagesFromMenu();
        // Tapping an opened message's picture starts the web page screen, titled with the message
        // title and loading the picture's URL.
        expand(list(messages, 0), "Lake map").findViewById(R.id.drawable).performClick();

        WebsiteActivity page = start(WebsiteActivity.class, nextStarted(messages));
        assertEquals("Lake map", page.getSupportActionBar().getTitle().toString());
        assertEquals("https://example.com/lake-map.png", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void staffOpenTheScannerForAMessageAboutToStart() {
        long now = System.currentTimeMillis();
        // With a 30-minute window, Bingo, 10 minutes away, falls inside it and Dance, 120 minutes
        // away, does not. So only Bingo shows the scanner.
        db.child(LOC + "rewards/config/messageMinutesBefore").setValue(30);
        db.child(LOC + "messages").setValue(map(
                "soon", map("title", "Bingo", "displayQR", true, "effectiveTime", now + 10 * 60000, "deliveryTime", 1000L),
                "later", map("title", "Dance", "displayQR", true, "effectiveTime", now + 120 * 60000, "deliveryTime", 2000L)));
        GridMenuActivity menu = launchToMenu();
        // What a staff sign-in stores from the user's authorization (the anonymous start clears it).
        allowStaffScanning();
        MessagesActivity messages = start(MessagesActivity.class, tapTile(menu, "Messages"));
        RecyclerView list = list(messages, 0);

        assertEquals(View.GONE, expand(list, "Dance").findViewById(R.id.scanner).getVisibility());
        View scanner = expand(list, "Bingo").findViewById(R.id.scanner);
        assertEquals(View.VISIBLE, scanner.getVisibility());
        scanner.performClick();
        Intent scan = nextStarted(messages);
        assertEquals(QRCodeScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner intent carries the type "messages" and the message's key as its ID.
        assertEquals("messages", scan.getStringExtra("qrCodeType"));
        assertEquals("soon", scan.getStringExtra("qrCodeID"));
    }

    @Test
    public void privateThreadShowsTheConversationAndSendsAReply() {
        GridMenuActivity menu = launchToMenu();
        String me = FirebaseAuth.getInstance().getUid();
        // Thread metadata lives under message-threads/<uid>, and the thread's messages under
        // messages/office/<uid>/t1, keyed a, b and c.
        db.child("user-written/sunny-pines/message-threads/" + me + "/t1").setValue(map("title", "Site 12",
                "fromUser", "office", "toUser", me));
        db.child("user-written/sunny-pines/messages/office/" + me + "/t1").setValue(map(
                "a", map("description", "Welcome to Sunny Pines!", "creator", "office", "fromUser", "office", "toUser", me),
                "b", map("description", "Can we stay a night longer?", "creator", me, "fromUser", me, "toUser", "office"),
                "c", map("description", "Yes, site 12 is free.", "creator", "office", "fromUser", "office", "toUser", me)));
        idle();
        // Keeps the controller so the test can take the screen through pause, stop and destroy
        // later.
        ActivityController<MessagesActivity> screen = Robolectric.buildActivity(MessagesActivity.class, tapTile(menu, "Messages")).setup();
        MessagesActivity messages = screen.get();
        // A community's messages screen shows both tabs; the business-page test expects them
        // hidden.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.tabs).getVisibility());

        // Tab 1 holds the private threads.
        RecyclerView list = list(messages, 1);
        View row = expand(list, "Site 12");
        List<String> shown = trimmedTexts(row);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Welcome to Sunny Pines!",
                "Can we stay a night longer?", "Yes, site 12 is free.")));
        // Opening the thread marks the office's latest message to the user as seen.
        assertEquals(true, readValue("user-written/sunny-pines/messages/office/" + me + "/t1/c/toUserSeen"));

        ((TextView) row.findViewById(R.id.chat_response)).setText("Thanks!");
        row.findViewById(R.id.chat_submit_response).performClick();
        idle();
        Map<?, ?> thread = (Map<?, ?>) readValue("user-written/sunny-pines/messages/office/" + me + "/t1");
        // The reply becomes a fourth child under a key the test does not know, so it is found by
        // its description.
        assertEquals(4, thread.size());
        Map<?, ?> reply = null;
        for (Object m : thread.values()) if ("Thanks!".equals(((Map<?, ?>) m).get("description"))) reply = (Map<?, ?>) m;
        assertNotNull(thread.toString(), reply);
        assertEquals(me, reply.get("fromUser"));
        assertEquals("office", reply.get("toUser"));
        assertEquals(true, reply.get("needsSentViaCF"));

        // Once the screen is closed, a later reply from the office is left unseen.
        screen.pause().stop().destroy();
        db.child("user-written/sunny-pines/messages/office/" + me + "/t1/d").setValue(map("description", "See you then.",
                "creator", "office", "fromUser", "office", "toUser", me));
        idle();
        assertNull(readValue("user-written/sunny-pines/messages/office/" + me + "/t1/d/toUserSeen"));
    }

    @Test
    public void aPushForAnotherCommunityLoadsItAndOpensTheMessage() {
        launchToMenu();
        // A second community, reached only through the push's cLocationId extra.
        db.child("campground-locations/lake-view").setValue(map("name", "Lake View", "timeZone", "America/Toronto",
                "colorPrimary", "#0D47A1", "colorBackground", "#FFFFFF", "colorAccent", "#E65100",
                "colorHighlightedText", "#FFFFFF", "colorIcon", "#FFFFFF"));
        db.child("location-data/lake-view/messages/lv1").setValue(map("title", "Fireworks tonight",
                "description", "At the beach, 10 pm.", "deliveryTime", 1000L));
        idle();

        // Creating the service and calling startCommand delivers the push extras. idle lets the
        // loading of the other community finish and the notification post.
        Robolectric.buildService(NotificationService.class, new Intent()
                .putExtra("cLocationId", "lake-view").putExtra("id", "lv1")
                .putExtra("title", "Fireworks tonight").putExtra("body", "At the beach, 10 pm.")).create().startCommand(0, 1);
        idle();

        List<Notification> posted = postedNotifications();
        assertEquals(1, posted.size());
        assertEquals("Fireworks tonight", shadowOf(posted.get(0)).getContentTitle().toString());
        // Handling the push switches the stored current location to the push's community.
        assertEquals("lake-view", context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).getString("currentLocationID", null));

        // getSavedIntent recovers the intent behind the notification's PendingIntent. Starting the
        // screen with it opens the pushed message already expanded and marks it read under that
        // community.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        MessagesActivity messages = start(MessagesActivity.class, tap);
        View row = row(list(messages, 0), "Fireworks tonight");
        assertNotNull(row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_body).getVisibility());
        assertTrue(trimmedTexts(row).contains("At the beach, 10 pm."));
        assertEquals(true, readValue("users/" + FirebaseAuth.getInstance().getUid() + "/campground-locations/lake-view/messages/lv1/read"));

        // Home from a pushed message goes back to the community menu and finishes the screen.
        messages.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(GridMenuActivity.class.getName(), nextStarted(messages).getComponent().getClassName());
        assertTrue(messages.isFinishing());
    }

    @Test
    public void aPushForABusinessPageOpensThatPagesMessagesAndItsLink() {
        launchToMenu();
        // The business page's messages live under remote-management/detail-pages. The community
        // message m1 must not appear beside them.
        db.child("remote-management/detail-pages/bakery/messages/b1").setValue(map("title", "Fresh bread",
                "description", "Sourdough at 8.", "deliveryTime", 1000L));
        db.child(LOC + "messages/m1").setValue(map("title", "Quiet hours", "deliveryTime", 1000L));
        idle();

        Robolectric.buildService(NotificationService.class, new Intent()
                .putExtra("detailId", "bakery").putExtra("detailTitle", "Pine Bakery").putExtra("id", "b1")
                .putExtra("title", "Fresh bread").putExtra("body", "Sourdough at 8.")
                .putExtra("uri", "https://example.com/bakery")).create().startCommand(0, 1);
        idle();
        MessagesActivity messages = start(MessagesActivity.class, shadowOf(postedNotifications().get(0).contentIntent).getSavedIntent());

        // The push's uri extra is opened as soon as the screen starts.
        assertEquals("https://example.com/bakery", nextStarted(messages).getDataString());
        assertEquals("Pine Bakery", messages.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Fresh bread"), shownTitles(list(messages, 0)));
        assertEquals(View.GONE, messages.findViewById(R.id.tabs).getVisibility());
        // The read flag goes under the user's detail-pages state, not under a community.
        assertEquals(true, readValue("users/" + FirebaseAuth.getInstance().getUid() + "/detail-pages/bakery/messages/b1/read"));
    }

    @Test
    public void theDrawersNotificationsItemOpensTheRootMessages() throws Exception {
        GridMenuActivity menu = launchToMenu();
        // System-wide messages, which the root messages screen lists.
        db.child("location-data/system-data/messages/s1").setValue(map("title", "App update", "deliveryTime", 1000L));
        idle();
        // The item shows only on the community picker with the picker enabled (this build has it off), so the
        // drawer's adapter is given the entry that BaseActivity.getLastItems lists there.
        Constructor<?> drawer = Class.forName("com.galrodor.resortnavigator.DrawerAdapter")
                .getDeclaredConstructor(Context.class, int.class, List.class);
        // setAccessible lets the test call the adapter's constructor from outside its package.
        drawer.setAccessible(true);
        List<Map.Entry<String, Map<String, String>>> items = new ArrayList<>();
        items.add(new AbstractMap.SimpleEntry<>("notifications", new HashMap<>(
                Collections.singletonMap("title", getString(R.string.drawer_item_notifications)))));
        ArrayAdapter<?> adapter = (ArrayAdapter<?>) drawer.newInstance(menu, R.layout.drawer_list_item, items);
        // Builds the drawer row for position 0 and clicks it, which starts the messages screen
        // from the menu.
        adapter.getView(0, null, new ListView(menu)).performClick();

        MessagesActivity messages = start(MessagesActivity.class, nextStarted(menu));
        assertEquals(Arrays.asList("App update"), shownTitles(list(messages, 0)));

        messages.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Home from the root messages goes to the location selector and clears the stored
        // community JSON.
        assertEquals(getString(R.string.activity_location_selector), nextStarted(messages).getComponent().getClassName());
        assertNull(context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).getString("currentLocationJson", null));
    }

    @Test
    public void aGiveawaysItemListsOnlyGiveaways() {
        GridMenuActivity menu = launchToMenu();
        // A messages-type item with id "giveaways" lists only messages whose giveaway flag is set.
        db.child(LOC + "main-menu/m-messages-1").setValue(map("uniqueId", "m-messages-giveaways", "id", "giveaways",
                "name", "Giveaways", "type", "messages", "grid", true));
        db.child(LOC + "messages").setValue(map(
                "g1", map("title", "Free ice cream", "giveaway", true, "deliveryTime", 1000L),
                "m1", map("title", "Quiet hours", "deliveryTime", 2000L)));
        idle();
        MessagesActivity messages = start(MessagesActivity.class, tapTile(menu, "Giveaways"));
        assertEquals(Arrays.asList("Free ice cream"), shownTitles(list(messages, 0)));
    }
}
