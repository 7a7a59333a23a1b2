package com.galrodor.resortnavigator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.MenuItem;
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
        context.getSharedPreferences("resort_navigator", 0).edit().putInt("numberCartItems", 2).commit();
        Intent menuIntent = launchToMenu().getIntent();
        ActivityController<GridMenuActivity> controller = Robolectric.buildActivity(GridMenuActivity.class, menuIntent).setup();
        idle();
        GridMenuActivity menu = controller.get();
        Toolbar toolbar = menu.findViewById(R.id.toolbar);
        MenuItem cart = toolbar.getMenu().findItem(R.id.action_cart);
        TextView badge = cart.getActionView().findViewById(R.id.cart_badge);
        assertEquals("2", badge.getText().toString());

        // Another screen adds to the cart; the badge shows the new count when the menu is back.
        controller.pause();
        context.getSharedPreferences("resort_navigator", 0).edit().putInt("numberCartItems", 3).commit();
        controller.resume();
        idle();
        assertEquals("3", badge.getText().toString());

        cart.getActionView().performClick();
        assertEquals(CartListingActivity.class.getName(), nextStarted(menu).getComponent().getClassName());

        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        Intent search = nextStarted(menu);
        assertEquals(FlutterFragmentActivity.class.getName(), search.getComponent().getClassName());
        assertNotNull(start(FlutterFragmentActivity.class, search));
    }
}
