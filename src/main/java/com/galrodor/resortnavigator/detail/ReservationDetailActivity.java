/*
 * Shows one reservation's detail page with a call button, reserve, photos and rates buttons, and a
 * list of rates. getModel takes the reservation from an intent parcel, or reads it once from a
 * database path, and then calls buildContent. The overridden hooks read that reservation to fill
 * the title, the buttons and the description. The campground location is fetched at the start of
 * getModel, and createButtons uses its phone when the reservation has none.
 */
package com.galrodor.resortnavigator.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.ItemDetailActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.model.Reservation;
import com.galrodor.resortnavigator.reservations.RateAdapter;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ReservationDetailActivity extends ItemDetailActivity {
    private Reservation reservation;
    /**
     * Set only when the reservation comes as a parcel; after a database read it stays null when
     * passed to createPhotosButton.
     */
    private String tab;
    private CampgroundLocation mCLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Boolean getModel() {
        // Fetched before any build, because createButtons reads its phone as the fallback number.
        mCLocation = getCampgroundLocation();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("itemDetailParcelable")) {
                reservation = bundle.getParcelable("itemDetailParcelable");
                tab = bundle.getString("ReservationTab");
                buildContent();
            } else {
                String path = null;
                // Unlike the business page, itemDetailPath takes precedence here and a grid menu
                // item is used only without it.
                if (bundle.containsKey("itemDetailPath")) {
                    path = bundle.getString("itemDetailPath");
                } else if (bundle.containsKey("gridMenuItem")) {
                    GridMenuItem gridMenuItem = getIntent().getExtras().getParcelable("gridMenuItem");
                    path = gridMenuItem.getDbContext() + "/" + gridMenuItem.getUniqueId();
                }
                if (TextUtils.isEmpty(path)) {
                    finish();
                    return false;
                }
                DatabaseReference mDatabaseRef = FirebaseUtils.getDatabaseLocationRef(this).child(path);
                // A one-time read. A missing node gives a null reservation, and the screen is
                // then closed instead of built.
                mDatabaseRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        reservation = dataSnapshot.getValue(Reservation.class);
                        if (reservation == null) {
                            finish();
                            return;
                        }
                        buildContent();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
        }
        // The page is built by the code above, at once or when the data arrives.
        return false;
    }

    @Override
    protected void setRightColumn() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The list is always shown, but the right details panel appears only when rates exist; the
        // rates are copied into a new list for the adapter.
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (reservation.getRates() != null) {
            RateAdapter adapter = new RateAdapter(this, new ArrayList<>(reservation.getRates()));
            recyclerView.setAdapter(adapter);
            findViewById(R.id.right_details).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void createButtons() {
        // Replaces the title set by setElementsFromModel, so the action bar and the call button
        // use the combined type and title.
        title = getReservationTitle();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        String phone = getReservationPhoneNumber(reservation, mCLocation.getPhone());
        LinearLayout linearLayout = findViewById(R.id.button_bar);
        // The bar is not cleared first; each path through getModel builds the page only once.
        createCallButton(phone, title, linearLayout);
        createReserveButton(reservation, linearLayout);
        createPhotosButton(reservation, tab, linearLayout);
        createRatesButton(reservation, linearLayout);

        addDetailButtons(detailButtons, linearLayout);
    }

    @Override
    protected void setDescriptionColumn() {
        setHours();
        su.htmlToTextView((TextView) findViewById(R.id.description), description);
    }

    @Override
    public void setElementsFromModel() {
        title = reservation.getTitle();
        drawable_2 = reservation.getDrawable();
        localDrawable = reservation.getDrawable();
        description = reservation.getDescription();
        detailButtons = reservation.getDetailButtons();
    }

    private String getReservationTitle() {
        // Type "Cabin" and title "Lakeside" give "Cabin - Lakeside"; if either is empty, the type
        // alone is used, which may itself be null.
        String title = reservation.getType();
        if (reservation.getTitle() != null && !reservation.getTitle().equals("") && reservation.getType() != null && !reservation.getType().equals("")) {
            title = title + " - " + reservation.getTitle();
        }
        return title;
    }

    private String getReservationPhoneNumber(Reservation reservation, String backupNumber) {
        String phone;
        // An empty or null reservation phone falls back to the campground location's phone.
        if (reservation.getPhone() != null && !reservation.getPhone().equals("")) {
            phone = reservation.getPhone();
        } else {
            phone = backupNumber;
        }
        return phone;
    }

    private void createRatesButton(Reservation reservation, LinearLayout linearLayout) {
        // Only null is rejected, so an empty rates URL still adds a button.
        if (reservation.getRatesURL() != null) {
            TextView ratesButton = su.createButton(getString(R.string.rates), getString(R.string.usd_svg), linearLayout, this);
            createLinkButton(reservation.getRatesURL(), reservation.getTitle(), "rates_click", ratesButton);
        }
    }
}
