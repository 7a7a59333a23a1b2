/*
 * Fills in the detail screen for one campsite delivery through the hooks of ItemDetailActivity.
 * getModel reads the parcelled delivery from the intent, loads the campground location, and
 * returns whether a delivery was found. The other overrides use cDelivery and mLocation without
 * null checks, so they rely on that. setDescription can hide the order button that
 * createOrderButton gives the id R.id.order_button. The order button follows a URL, an in-app
 * order screen or a custom form, in that priority.
 */
package com.galrodor.resortnavigator.delivery;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.ItemDetailActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.forms.CustomFormActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.CampsiteDelivery;
import com.galrodor.resortnavigator.model.Hours;
import com.galrodor.resortnavigator.reservations.RateAdapter;
import com.galrodor.resortnavigator.store.CampsiteDeliveryOrderActivity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * An activity representing a single Campsite Delivery detail screen.
 */
public class CampsiteDeliveryDetailActivity extends ItemDetailActivity {

    /**
     * Both fields are set in getModel and read by every later hook.
     */
    private CampsiteDelivery cDelivery;
    private CampgroundLocation mLocation;

    @Override
    protected Boolean getModel() {
        mLocation = getCampgroundLocation();

        if (getIntent().getExtras() != null) {
            cDelivery = getIntent().getExtras()
                    .getParcelable("com.galrodor.resortnavigator.model.CampsiteDelivery");
        }
        // False tells the base class that no delivery arrived in the extras.
        return (cDelivery != null);
    }

    @Override
    protected void setHeader() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(cDelivery.getTitle());
        }

        SimpleDraweeView svgView = findViewById(R.id.ic_search);
        ResortNavigatorUtils.setLocalOrRemoteDrawable(svgView, mContext, cDelivery.getLocalDrawable(), cDelivery.getDrawable());
    }

    @Override
    protected void setDescription() {
        su.htmlToTextView((TextView) findViewById(R.id.description), cDelivery.getDescription());
        // The day key is taken in the resort's own time zone. With US-locale "EEE", a Monday there
        // prints "Mon", which is then looked up in the hours map.
        DateTimeZone zone = DateTimeZone.forID(mLocation.getTimeZone());
        DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("EEE").withLocale(Locale.US).withZone(zone);

        TextView tvHours = findViewById(R.id.hours);
        TextView tvDays = findViewById(R.id.days);
        // Both views start hidden, and they stay hidden when the delivery has no hours.
        tvHours.setVisibility(View.GONE);
        tvDays.setVisibility(View.GONE);

        if (cDelivery.getHours() != null) {
            su.buildHoursText(cDelivery.getHours(), tvHours, tvDays, true);

            long now = System.currentTimeMillis();
            // A day missing from the map leaves the order button as it is.
            List<Hours> todayHours = cDelivery.getHours().get(dateFormatter.print(now));
            if (todayHours != null) {
                boolean open = false;
                // Once open is set it stays true, and the hide branch is tested only at the last
                // range. With ranges 08:00–11:00 and 17:00–20:00 at 14:00, neither matches, so at
                // i = 1 the button is hidden.
                for (int i = 0; i < todayHours.size(); i++) {
                    String closeHour = todayHours.get(i).getClose();
                    // A close time of "?" counts as open. The order button is hidden when none of
                    // today's ranges contains the current time.
                    if (ResortNavigatorUtils.getTodayMillisForTime(todayHours.get(i).getOpen()) < now && now < ResortNavigatorUtils.getTodayMillisForTime(closeHour) ||
                            closeHour.equals("?")) {
                        // We are open
                        open = true;
                    } else if (!open && i == todayHours.size() - 1) {
                        // This finds the button only if createOrderButton has already given it
                        // this id. The null check covers the case where it has not run yet or made
                        // no button.
                        TextView tv = findViewById(R.id.order_button);
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void createButtons() {
        // The location's phone is the default. A non-empty phone on the delivery overrides it.
        String callNumber = mLocation.getPhone();
        if (cDelivery.getPhone() != null && !cDelivery.getPhone().equals("")) {
            callNumber = cDelivery.getPhone();
        }

        LinearLayout buttonLL = findViewById(R.id.button_bar);
        createCallButton(callNumber, cDelivery.getTitle(), buttonLL);
        createOrderButton(buttonLL);
    }

    @Override
    protected void setRightColumn() {
        findViewById(R.id.right_details).setVisibility(View.VISIBLE);

        RecyclerView rView = findViewById(R.id.recycler_view);
        rView.setVisibility(View.VISIBLE);
        rView.setLayoutManager(new LinearLayoutManager(this));
        // The rates are copied into a new list before being given to RateAdapter.
        rView.setAdapter(new RateAdapter(this, new ArrayList<>(cDelivery.getRates())));

        rView = findViewById(R.id.second_recycler_view);
        // The second list appears only when the delivery has at least one selection.
        if (cDelivery.getSelections() != null && !cDelivery.getSelections().isEmpty()) {
            rView.setLayoutManager(new LinearLayoutManager(this));
            rView.setAdapter(new SelectionAdapter(cDelivery.getSelections()));
            rView.setVisibility(View.VISIBLE);
        } else {
            rView.setVisibility(View.GONE);
        }
    }

    /**
     * Adds an order button when the delivery has a URL, a form key or a positive delivery action.
     * Otherwise it sets the call text to ask guests to call to order.
     */
    private void createOrderButton(LinearLayout buttonLL) {
        // A non-empty URL, a non-empty form key or a positive delivery action each qualify. Empty
        // strings count as absent.
        if ((cDelivery.getUrl() != null && !cDelivery.getUrl().equals("")) ||
                (cDelivery.getFormKey() != null && !cDelivery.getFormKey().equals("")) || cDelivery.getDeliveryAction() > 0) {
            TextView button = su.createButton(getString(R.string.order), getString(R.string.usd_svg), buttonLL, this);
            // This id is what setDescription looks up to hide the button outside today's hours.
            button.setId(R.id.order_button);

            // The URL takes priority over the delivery action, and that over the form key.
            if (cDelivery.getUrl() != null && !cDelivery.getUrl().equals("")) {
                createLinkButton(cDelivery.getUrl(), cDelivery.getTitle(), "order_click", button);
            } else if (cDelivery.getDeliveryAction() > 0) {
                // A delivery action orders in the app, on the order screen
                button.setOnClickListener(v -> startActivity(new Intent(mContext, CampsiteDeliveryOrderActivity.class)
                        .putExtra("com.galrodor.resortnavigator.model.CampsiteDelivery", cDelivery)));
            } else {
                // Network is checked once, when the button is built, not on each tap. Offline, the
                // form button is hidden and a toast asks the user to call.
                if (ResortNavigatorUtils.isNetworkAvailable(this)) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            FirebaseUtils.logViewItemEvent("order_click", cDelivery.getTitle(), mContext);
                            Intent intent = new Intent(mContext, CustomFormActivity.class);
                            intent.putExtra("formId", cDelivery.getFormKey());
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    button.setVisibility(View.GONE);
                    Toast.makeText(mContext, R.string.no_network_connection_please_call, Toast.LENGTH_LONG).show();
                }
            }

        } else {
            // With no way to order, the text beside the call button asks guests to call to order.
            TextView tv = findViewById(R.id.call_text);
            tv.setText(getString(R.string.call_to_order));
        }
    }
}
