/*
 * Checks the menu toolbar's cart and search actions. The test builds its own GridMenuActivity
 * through an ActivityController so it can pause and resume it, and it changes numberCartItems in
 * shared preferences in between. While the count is unset the cart action is hidden; after resume
 * it shows, with a badge giving the count. Tapping the cart starts CartListingActivity, and the
 * search action starts a FlutterFragmentActivity.
 */
package com.galrodor.resortnavigator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.store.CartListingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.android.FlutterFragmentActivity;

public class ToolbarTest extends AppTestBase {

    @Test
    public void cartBadgeFollowsTheCartAndSearchOpensTheSearchScreen() {
        writeCommunity();
        Intent menuIntent = launchToMenu().getIntent();
        // A second menu is built from the first one's intent because only a controller lets the
        // test drive pause and resume.
        ActivityController<GridMenuActivity> controller = Robolectric.buildActivity(GridMenuActivity.class, menuIntent).setup();
        idle();
        GridMenuActivity menu = controller.get();
        Toolbar toolbar = menu.findViewById(R.id.toolbar);
        MenuItem cart = toolbar.getMenu().findItem(R.id.action_cart);
        // An empty cart shows no cart icon.
        assertFalse(cart.isVisible());

        // Another screen adds to the cart; the icon and badge show when the menu is back.
        controller.pause();
        context.getSharedPreferences("resort_navigator", 0).edit().putInt("numberCartItems", 1).commit();
        // The count is picked up on resume, which is why the write sits between pause and resume.
        controller.resume();
        idle();
        assertTrue(cart.isVisible());
        TextView badge = cart.getActionView().findViewById(R.id.cart_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        cart.getActionView().performClick();
        assertEquals(CartListingActivity.class.getName(), nextStarted(menu).getComponent().getClassName());

        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        Intent search = nextStarted(menu);
        assertEquals(FlutterFragmentActivity.class.getName(), search.getComponent().getClassName());
        assertNotNull(start(FlutterFragmentActivity.class, search));
    }
}
