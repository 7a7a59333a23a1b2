/*
 * Covers sign-in and start-up from links. It checks the FirebaseUI flow through AuthUIActivity,
 * the email-link flow that ends at SplashActivity, deep links that the splash routes to the menu
 * and onward, and the toasts shown for cancelled or invalid sign-in. The helpers open the login
 * screen from a guest drawer and read back the last link stored under "email-links".
 */
package com.galrodor.resortnavigator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.SplashActivity;
import com.galrodor.resortnavigator.events.EventDetailActivity;
import com.galrodor.resortnavigator.events.EventsActivity;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.user.AuthUIActivity;
import com.galrodor.resortnavigator.user.EmailLinkAuthActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    /**
     * Reads "email-links" once. An array slot holds the result because the anonymous listener can
     * only capture effectively final locals. The loop keeps the last child's link, idle delivers
     * the callback before returning, and the result is null when no link exists.
     */
    private static String lastEmailLink() {
        String[] link = new String[1];
        FirebaseDatabase.getInstance().getReference("email-links").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot sent : snapshot.getChildren()) link[0] = sent.child("link").getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return link[0];
    }

    /**
     * Without the email-link feature, the guest drawer's login item is expected to open
     * AuthUIActivity.
     */
    private AuthUIActivity openLogin() {
        GridMenuActivity menu = launchToMenu();
        Intent login = tapDrawerItem(menu, context.getString(R.string.drawer_item_login));
        assertEquals(AuthUIActivity.class.getName(), login.getComponent().getClassName());
        return start(AuthUIActivity.class, login);
    }

    @Test
    public void signInThroughFirebaseUiSavesTheNameAndTheUsersFlags() {
        writeCommunity();
        // An existing account with this email, so the FirebaseUI flow completes as uid "u-ann".
        FirebaseAuth.getInstance().putAccount("u-ann", "ann@example.com", "Ann");
        FirebaseDatabase.getInstance().getReference("user-authorization/users/u-ann/sunny-pines/isAdmin").setValue(true);
        idle();

        AuthUIActivity login = openLogin();
        Intent signInIntent = nextStarted(login);
        // FirebaseUI's screen is started from the recorded intent. Its first text field gets the
        // email and its first button submits. Its result is then handed back to the login screen
        // as the system would on return.
        SignInActivity signIn = start(SignInActivity.class, signInIntent);
        View screen = signIn.findViewById(android.R.id.content);
        firstViewOfType(screen, EditText.class).setText("ann@example.com");
        firstViewOfType(screen, Button.class).performClick();
        idle();
        shadowOf(login).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        idle();

        // Sign-in stores the display name under the user, copies the isAdmin flag into the
        // "resort_navigator" preferences, and closes the login screen.
        assertEquals("Ann", readValue("users/u-ann/name"));
        assertTrue(context.getSharedPreferences("resort_navigator", 0).getBoolean("isAdmin", false));
        assertTrue(login.isFinishing());
    }

    @Test
    public void emailLinkAsksANewUserForANameThenTheLinkSignsIn() {
        writeCommunity();
        // Enabling this flag makes the drawer's login item open the email-link screen instead.
        db.child("feature-availability/useEmailLink").setValue(true);
        idle();

        GridMenuActivity menu = launchToMenu();
        Intent login = tapDrawerItem(menu, context.getString(R.string.drawer_item_login));
        assertEquals(EmailLinkAuthActivity.class.getName(), login.getComponent().getClassName());
        EmailLinkAuthActivity emailLogin = start(EmailLinkAuthActivity.class, login);
        TextView name = emailLogin.findViewById(R.id.display_name_login);
        Button next = emailLogin.findViewById(R.id.next_button);
        ((TextView) emailLogin.findViewById(R.id.email_login)).setText("bob@example.com");
        // An email with no account reveals the name field and relabels the button to create an
        // account.
        next.performClick();
        idle();
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(context.getString(R.string.create_account), next.getText().toString());

        name.setText("Bob");
        // With a name given, the second tap sends the link and closes the screen.
        next.performClick();
        idle();
        assertEquals(context.getString(R.string.magic_link_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(emailLogin.isFinishing());

        // The mailed link opens the app at the splash, which signs in with the email typed before.
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(lastEmailLink())));
        // Gives the splash time to finish its delayed work before its started intent is read.
        letTimePass(10);
        String uid = FirebaseAuth.getInstance().getUid();
        // Following the link replaces the anonymous user with a real account, and the name typed
        // earlier is saved under the new uid.
        assertFalse(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        assertEquals("Bob", readValue("users/" + uid + "/name"));
        assertEquals(context.getString(R.string.user_logged_in), ShadowToast.getTextOfLatestToast());
        assertEquals(GridMenuActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void deepLinkOpensItsActionInTheCommunity() {
        writeCommunity();
        // The path names an event "e1" and the query names the community. The splash opens the
        // menu, which then starts the event's detail screen.
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://sunnypines.example.com/x/event/e1?communityKey=sunny-pines")));
        letTimePass(10);
        GridMenuActivity menu = start(GridMenuActivity.class, nextStarted(splash));
        Intent event = nextStarted(menu);
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
    }

    @Test
    public void deepLinksThatLeadNowhereStillOpenTheMenu() {
        writeCommunity();
        // One link has no event key and the other names a community that does not exist. Both
        // still end at the menu.
        for (String link : new String[]{"https://sunnypines.example.com/x/event", "https://sunnypines.example.com/x/event/e1?communityKey=gone"}) {
            SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            letTimePass(10);
            assertEquals(link, GridMenuActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        }
    }

    @Test
    public void deepLinkToTheTopOpensTheMenuItemAfterAFirstRun() {
        writeCommunity();
        db.child(LOC + "main-menu/ev").setValue(map("uniqueId", "ev", "name", "Events", "type", "events", "grid", true));
        // The menu runs once first. After that, startTop=true lets the splash start the Events
        // tile's activity directly, without going through the menu.
        launchToMenu();
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://sunnypines.example.com/x/mainMenu/ev?communityKey=sunny-pines&startTop=true")));
        letTimePass(10);
        assertEquals(EventsActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void signInErrorsAreToldToTheUser() {
        writeCommunity();
        AuthUIActivity login = openLogin();
        // A cancelled result with no data shows the cancelled toast and closes the login screen.
        shadowOf(login).receiveResult(nextStarted(login), Activity.RESULT_CANCELED, null);
        assertEquals(context.getString(R.string.sign_in_cancelled), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());

        EmailLinkAuthActivity emailLogin = start(EmailLinkAuthActivity.class, new Intent(context, EmailLinkAuthActivity.class));
        ((TextView) emailLogin.findViewById(R.id.email_login)).setText("not-an-email");
        // The invalid address is rejected on the tap itself; the toast is checked without idling.
        emailLogin.findViewById(R.id.next_button).performClick();
        assertEquals(context.getString(R.string.invalid_email_address), ShadowToast.getTextOfLatestToast());
    }
}
