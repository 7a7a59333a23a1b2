/*
 * Fills in BaseDetailActivity's detail page and adds two reservation buttons. The instance
 * initializer picks a layout with an image, and setDescriptionColumn hands the description column
 * to setDescription, which a subclass fills. createPhotosButton opens a PhotoDialog with the
 * reservation's photos and tab. createReserveButton opens a link or a custom form, hides its
 * button when offline, or shows the call-to-reserve text when the reservation has neither a link
 * nor a form.
 */
package com.galrodor.resortnavigator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.galrodor.resortnavigator.detail.BaseDetailActivity;
import com.galrodor.resortnavigator.forms.CustomFormActivity;
import com.galrodor.resortnavigator.model.Reservation;
import com.galrodor.resortnavigator.reservations.PhotoDialog;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;

import java.util.ArrayList;

/**
 * The detail page of one item (a hunt, a step, the rewards card, a store item, a delivery, a
 * reservation), on the page of BaseDetailActivity: getModel() returns whether the item is there to
 * build the page from, and setDescription() fills the description column. Its layout adds an
 * image above the details.
 */
public class ItemDetailActivity extends BaseDetailActivity {

    {
        // An instance initializer, so layoutId already holds the image layout by the time the
        // activity's lifecycle begins.
        layoutId = R.layout.content_item_detail_image;
    }

    @Override
    protected void setDescriptionColumn() {
        setDescription();
    }

    /**
     * Empty here, so the column stays as the base page leaves it unless a subclass overrides this.
     */
    protected void setDescription() {
    }

    protected void createPhotosButton(Reservation reservation, String tab, LinearLayout linearLayout) {
        // A null or empty photo list adds no button; otherwise the photos are copied into an
        // ArrayList, the type putParcelableArrayList takes.
        if (reservation.getPhotos() != null && reservation.getPhotos().size() > 0) {
            TextView photoButton = su.createButton(getString(R.string.label_photos), getString(R.string.file_image_svg), linearLayout, this);

            photoButton.setOnClickListener(new View.OnClickListener() {
                                      public void onClick(View view) {
                                          FragmentManager fm = getSupportFragmentManager();
                                          Bundle bundle = new Bundle();
                                          bundle.putParcelableArrayList("photos", new ArrayList<>(reservation.getPhotos()));
                                          bundle.putString("ReservationTab", tab);

                                          PhotoDialog alertDialog = new PhotoDialog();
                                          alertDialog.setArguments(bundle);
                                          alertDialog.show(fm, "Photos Dialog");
                                      }
                                  }
            );
        }
    }

    /**
     * A non-empty URL wins over a form key, so with both set the button opens the link and the
     * form is never offered.
     */
    protected void createReserveButton(Reservation reservation, LinearLayout linearLayout) {
        if ((reservation.getUrl() != null && !reservation.getUrl().equals("")) || (reservation.getFormKey() != null && !reservation.getFormKey().equals(""))) {
            TextView reserveButton = su.createButton(getString(R.string.reserve), getString(R.string.calendar_day_svg), linearLayout, this);

            if (reservation.getUrl() != null && !reservation.getUrl().equals("")) {
                createLinkButton(reservation.getUrl(), reservation.getType() + " " + reservation.getTitle(), "reservation_click", reserveButton);
            } else if (ResortNavigatorUtils.isNetworkAvailable(this)) {
                reserveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        FirebaseUtils.logViewItemEvent("reservation_click", reservation.getType() + " " + reservation.getTitle(), mContext);

                        Intent intent = new Intent(mContext, CustomFormActivity.class);
                        intent.putExtra("formId", reservation.getFormKey());
                        mContext.startActivity(intent);
                    }
                });
            } else {
                reserveButton.setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.no_network_connection_please_call, Toast.LENGTH_LONG).show();
            }
        } else {
            // With neither a URL nor a form key no button is made, and the call_text view shows
            // the call-to-reserve label.
            TextView txtCallText = findViewById(R.id.call_text);
            txtCallText.setText(getString(R.string.call_to_reserve));
        }
    }

}
