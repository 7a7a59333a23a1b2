package com.galrodor.resortnavigator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galrodor.resortnavigator.store.CartListingActivity;

import io.flutter.embedding.android.FlutterFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Common toolbar, cart badge and search handling. Each subclass must supply a db context and a
 * screen title, which are saved on every resume.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
    private final static String TAG = "BaseActivity";

    private SharedPreferences sharedPref;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // get the screens title
        String title = getString(R.string.app_name);
        if (getIntent().getExtras() != null && getIntent().hasExtra("menuName")) {
            title = getIntent().getStringExtra("menuName");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }

        sharedPref = getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cart count comes from shared preferences, so a change made on another screen shows
        // here when the user returns.
        int numberCartItems = sharedPref.getInt("numberCartItems", 0);
        updateCartBadge(numberCartItems);
        storeDbContextPath();
        storeCurrentScreenTitle();
    }

    public void updateCartBadge(int numberCartItems) {
        // The menu may not be inflated yet, so each step is checked before the badge is touched.
        // Screens that set their layout after onCreate have no toolbar there, so it is found here.
        if (toolbar == null) toolbar = findViewById(R.id.toolbar);
        if (toolbar != null && toolbar.getMenu() != null && toolbar.getMenu().findItem(R.id.action_cart) != null) {
            toolbar.getMenu().findItem(R.id.action_cart).setVisible(numberCartItems > 0);
            View actionView = toolbar.getMenu().findItem(R.id.action_cart).getActionView();
            TextView cartBadgeView = actionView.findViewById(R.id.cart_badge);
            setupBadge(cartBadgeView, numberCartItems);
        }
    }

    /**
     * Override to add search to AppBar
     */
    protected boolean showSearch() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (showSearch()) {
            getMenuInflater().inflate(R.menu.menu_search, menu);
        }
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        MenuItem cartMenuItem = menu.findItem(R.id.action_cart);

        int numberCartItems = sharedPref.getInt("numberCartItems", 0);
        // An empty cart hides the whole cart action, not only the badge.
        if (numberCartItems == 0) {
            cartMenuItem.setVisible(false);
        }
        View actionView = cartMenuItem.getActionView();
        TextView cartBadgeView = actionView.findViewById(R.id.cart_badge);
        setupBadge(cartBadgeView, numberCartItems);
        // A custom action view does not send clicks to the menu on its own, so clicks are passed
        // on to the cart item here.
        actionView.setOnClickListener(v -> onOptionsItemSelected(cartMenuItem));

        return true;
    }

    /**
     * Sets up the badge view with overflow and hides badge count of 0
     *
     * @param badge The TextView to hold the badge count
     * @param count The count for the badge
     */
    private void setupBadge(TextView badge, int count) {
        if (badge != null) {
            if (count == 0) {
                if (badge.getVisibility() != View.GONE) {
                    badge.setVisibility(View.GONE);
                }
            } else {
                // Capped at 99 so the badge text never has more than two digits. For example, a
                // count of 150 shows as "99".
                badge.setText(String.valueOf(Math.min(count, 99)));
                if (badge.getVisibility() != View.VISIBLE) {
                    badge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (i == R.id.action_cart) {
            Intent cartListingIntent = new Intent(this, CartListingActivity.class);
            startActivity(cartListingIntent);
            return true;
        } else if (i == R.id.action_search) {
            searchAction();
            return true;
        }
        // Unhandled items return false and do not go to super.
        return false;
    }

    protected void searchAction() {
        // open the global search screen on the cached Flutter engine
        startActivity(FlutterFragmentActivity.withCachedEngine("resortnavigator").build(this));
    }

    /**
     * Update the dbContextPath in sharedPref if it changes
     */
    private void storeDbContextPath() {
        // Keeps a "/" separated breadcrumb of contexts. Going back to a context already in the
        // path cuts off everything after it. A new context is added at the end.
        String dbContext = getDbContext();
        if (dbContext == null) {
            Log.w(getClass().getName(), "dbContext is null and can potentially cause error on search. If this is intended, disregard.");
            return;
        }

        String savedDbContextPath = sharedPref.getString("dbContextPath", null);
        if (savedDbContextPath != null) {
            // If there are multiple contexts within the path, cut off any items after the current context
            if (savedDbContextPath.contains("/")) {
                String[] contexts = savedDbContextPath.split("/");
                List<String> contextsCut = new ArrayList<>();
                // For example, the saved path "a/b/c" with context "b" gives "a/b", and with
                // context "d" gives "a/b/c/d".
                for (int index = 0; index < contexts.length; index++) {
                    String contextItem = contexts[index];
                    if (contextItem.equals(dbContext)) {
                        contextsCut.add(contextItem);
                        break;
                    } else {
                        contextsCut.add(contextItem);
                        if (index == contexts.length - 1) {
                            contextsCut.add(dbContext);
                        }
                    }
                }

                // String.join needs API 26, so older devices join the parts by hand. Both ways
                // give the same text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dbContext = String.join("/", contextsCut);
                } else {
                    String joinedContexts = "";
                    for (String contextItem : contextsCut) {
                        if (joinedContexts.isEmpty()) {
                            joinedContexts = contextItem;
                        } else {
                            joinedContexts += "/" + contextItem;
                        }
                    }
                    dbContext = joinedContexts;
                }
            } else {
                // Don't add anything if this is the last piece of the dbContextPath
                if (!savedDbContextPath.equals(dbContext)) {
                    // A single saved item grows to two. For example, "a" with context "b" gives
                    // "a/b".
                    dbContext = savedDbContextPath + "/" + dbContext;
                } else {
                    return;
                }
            }
        }
        // commit is used, not apply, so the path is written before the call returns.
        sharedPref.edit().putString("dbContextPath", dbContext).commit();
        Log.i(getClass().getName(), "savedDbContextPath: " + dbContext);
    }

    private void storeCurrentScreenTitle() {
        sharedPref.edit().putString("currentScreenTitle", getScreenTitle()).commit();
    }

    /**
     * Gets the dbContext. If there is no dbContext needed (ex: ui only screen), you can return null.
     *
     * @return String of dbContext
     */
    protected abstract String getDbContext();

    /**
     * Gets the screen title. If there is no title needed (ex: ui only screen), you can return null.
     *
     * @return String of screenTitle
     */
    protected abstract String getScreenTitle();

    public void resetDbContextPath() {
    }
}
