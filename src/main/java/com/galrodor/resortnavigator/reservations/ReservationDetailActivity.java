/*
 * Fills the hooks of ItemDetailActivity to show one Reservation. getModel loads the reservation,
 * the campground location and the originating tab name from the intent, and its return value
 * reports whether a reservation was found. The other hooks dereference reservation and mLocation,
 * so they rely on getModel having filled them. The screen combines a header with a composed title
 * and image, an HTML description, a bar of call, reserve, photos and rates buttons, and a rates
 * list.
 */
package com.galrodor.resortnavigator.reservations;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.ItemDetailActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.Reservation;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ReservationDetailActivity extends ItemDetailActivity {

    private Reservation reservation;
    private CampgroundLocation mLocation;
    private String tab;

    @Override
    protected Boolean getModel() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            reservation = b.getParcelable("itemDetailParcelable");
            // The location comes from the inherited getCampgroundLocation, not from the intent;
            // its phone serves as the fallback in createButtons.
            mLocation = getCampgroundLocation();
            tab = b.getString("ReservationTab");
        }
        // This returns false when there are no extras or no parcelable under
        // "itemDetailParcelable".
        return reservation != null;
    }

    @Override
    protected void setHeader() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getReservationTitle());
        }
        StyleUtils.debugText("SetTitle", getReservationTitle());

        SimpleDraweeView toolbarImageView = findViewById(R.id.ic_search);
        ResortNavigatorUtils.setLocalOrRemoteDrawable(toolbarImageView, mContext, reservation.getLocalDrawable(), reservation.getDrawable());
    }

    @Override
    protected void setDescription() {
        TextView descTextView = findViewById(R.id.description);
        su.htmlToTextView(descTextView, reservation.getDescription());
    }

    @Override
    protected void createButtons() {
        String type = getReservationTitle();
        // The reservation's own phone is used when it is non-empty; otherwise the location's phone
        // is used.
        String phone = getReservationPhoneNumber(reservation, mLocation.getPhone());

        LinearLayout button_bar = findViewById(R.id.button_bar);
        createCallButton(phone, type, button_bar);
        createReserveButton(reservation, button_bar);
        createPhotosButton(reservation, tab, button_bar);
        createRatesButton(reservation, button_bar);
    }

    @Override
    protected void setRightColumn() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The recycler is made visible even without rates, but the right_details panel is shown
        // only when a rates list exists; the list is copied into a new ArrayList for the adapter.
        if (reservation.getRates() != null) {
            RateAdapter myAdapter = new RateAdapter(this, new ArrayList<>(reservation.getRates()));
            recyclerView.setAdapter(myAdapter);
            findViewById(R.id.right_details).setVisibility(View.VISIBLE);
        }
    }

    private String getReservationTitle() {
        String reservationTitle = reservation.getType();
        // The separator is added only when both parts are non-empty; for example, type "Cabin"
        // with title "Lakeside" gives "Cabin - Lakeside", and type "" with "Lakeside" gives
        // "Lakeside".
        if ((reservation.getTitle() != null && !reservation.getTitle().equals("")) &&
                (reservation.getType() != null && !reservation.getType().equals(""))) {
            reservationTitle = reservationTitle + " - ";
        }
        reservationTitle = reservationTitle + reservation.getTitle();
        return reservationTitle;
    }

    private String getReservationPhoneNumber(Reservation reservation, String default_phone) {
        String phone = (reservation.getPhone() != null && !reservation.getPhone().equals("")) ? reservation.getPhone() : default_phone;
        return phone;
    }

    private void createRatesButton(final Reservation reservation, LinearLayout button_bar) {
        // Only null is checked here, so an empty URL still produces a rates button.
        if (reservation.getRatesURL() != null) {
            TextView ratesButton = su.createButton(getString(R.string.rates), getString(R.string.usd_svg), button_bar, this);
            createLinkButton(
                    reservation.getRatesURL(),
                    reservation.getTitle(),
                    "rates_click",
                    ratesButton);
        }
    }

}
