/*
 * Shows one booking belonging to the signed-in user. getModel reads an item key from the launching
 * intent and attaches a live listener to that user's booking record. Each time the record arrives
 * or changes, two one-shot reads follow: the linked item feeds the header through setHeader, and
 * the shared booking record feeds the page through buildContent. mAcuityBooking and mBooking are
 * shared between these callbacks and the button and description methods. Those methods expect
 * mAcuityBooking to be filled in already. The live listener is detached in onDestroy or when the
 * user cancels.
 */
package com.galrodor.resortnavigator.detail;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.activity.BookingAlarmReceiver;
import com.galrodor.resortnavigator.activity.BookingWebActivity;
import com.galrodor.resortnavigator.model.Booking;
import com.galrodor.resortnavigator.model.BookingAcuity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import org.joda.time.DateTime;

/*
 * Displays detailed information on Booking detail for Acuity Booking
 */
public class BookingDetailActivity extends BaseDetailActivity{

    /**
     * Points at bookings/<uid>/<itemKey> under the user-written root. It is kept so the same
     * listener can be detached in onDestroy and in the cancel handler.
     */
    private DatabaseReference mUserAcuityBookingDBRef;
    private String mItemKey;
    /**
     * Latest value delivered by the live listener, replaced on every data change.
     */
    private BookingAcuity mAcuityBooking;
    /**
     * Shared booking record loaded by key from "bookings" under the location root. It stays null
     * until that read returns, which is why createButtons checks it before use.
     */
    private Booking mBooking;
    /**
     * Held in a field so the exact instance that was added can later be passed to
     * removeEventListener.
     */
    private ValueEventListener mAcuityBookingValueEventListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Both fields stay null when there were no extras or the key was empty, so removal happens
        // only if a listener was actually attached.
        if (mUserAcuityBookingDBRef != null && mAcuityBookingValueEventListener != null) {
            mUserAcuityBookingDBRef.removeEventListener(mAcuityBookingValueEventListener);
        }
        super.onDestroy();
    }




    @Override
    protected Boolean getModel(){
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // The key is read only when present. Otherwise mItemKey keeps its earlier value, null
            // on first use, and the empty check below closes the screen.
            if(extras.containsKey("itemKey"))
                mItemKey=extras.getString("itemKey");
            if(TextUtils.isEmpty(mItemKey)){
                finish();
                return false;
            }

            mUserAcuityBookingDBRef = FirebaseUtils.getUserWrittenRef(this)
                    .child("bookings")
                    .child(FirebaseAuth.getInstance().getUid())
                    .child(mItemKey);

            mAcuityBookingValueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    mAcuityBooking = dataSnapshot.getValue(BookingAcuity.class);
                    // finish only schedules closing. The two calls below still run, and each one
                    // does nothing when mAcuityBooking is null.
                    if(mAcuityBooking==null || mAcuityBooking.getType()==null){
                        finish();
                    }
                    getBookingCreationInfo();
                    getBookingInfo();

                }
                @Override
                public void onCancelled(DatabaseError databaseError) {}
            };

            // A value listener fires once with the current data and again on every later change,
            // so the header and content reload each time the record changes.
            mUserAcuityBookingDBRef.addValueEventListener(mAcuityBookingValueEventListener);

        }
        // The page is built by the code above, at once or when the data arrives.
        return false;
    }

    @Override
    protected void createButtons(){
        LinearLayout buttonBar = findViewById(R.id.button_bar);
        // The bar is emptied first so that calling this again does not stack duplicate buttons.
        buttonBar.removeAllViews();

        //All the possible buttons
        createItemButton(buttonBar);
        if(this.mBooking!=null && this.mBooking.getCommunityLocationKey()!=null){
            createMapButton(buttonBar,this.mBooking.getCommunityLocationKey());
        }
        createRescheduleButton(buttonBar);
        createCancelButton(buttonBar);
        SharedPreferences settings = mContext.getSharedPreferences("resort_navigator", MODE_PRIVATE);
        // A post-booking button is considered only for the actions "store" and "form". Any other
        // value, or null, adds nothing.
        if(this.mBooking!=null && this.mBooking.getPostBookingAction()!=null && (this.mBooking.getPostBookingAction().equals("store") || this.mBooking.getPostBookingAction().equals("form"))){
           long messageTime = new DateTime(mAcuityBooking.getDatetimeCreated()).getMillis();
           // The sync time is stored under the action joined to its key, for example "form"
           // followed by the form key. The default of 0 means a never-synced store or form always
           // passes the check below. The button is hidden once the stored time is at or after the
           // booking's creation time.
           long lastSyncTime = settings.getLong(this.mBooking.getPostBookingAction() + this.mBooking.getPostBookingKey(),0);
           if (lastSyncTime< messageTime){ //check if the current user has already synced this store/form
               if(this.mBooking.getPostBookingAction().equals("store")){
                   createStoreButton(buttonBar,this.mBooking.getPostBookingKey());
               }
               else if(this.mBooking.getPostBookingAction().equals("form"))
               {
                   createFormButton(buttonBar,this.mBooking.getPostBookingKey());
               }
           }
        }
  }

    @Override
    protected void setDescriptionColumn(){
        String type =mAcuityBooking.getType();
        String date =mAcuityBooking.getDate();
        String time =mAcuityBooking.getTime();


        // Builds markup such as <h5>type</h5><h1>date</h1><h2>time</h2>. Java string joining turns
        // a null part into the text "null".
        su.htmlToTextView((TextView) findViewById(R.id.description), "<h5>"+type+"</h5><h1>"+date+"</h1><h2>"+time+"</h2>");

    }


    @Override
    public void setElementsFromModel() {

    }

    private void getBookingCreationInfo() {
        if (mAcuityBooking != null){
            if (mAcuityBooking.getItemDetailPath() != null) {
                FirebaseUtils.getDatabaseLocationRef(mContext).child(mAcuityBooking.getItemDetailPath()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // The two drawable fields keep their earlier values when the item has no
                        // such child. The title instead falls back to the booking type.
                        drawable_2 = dataSnapshot.hasChild("drawable")?dataSnapshot.child("drawable").getValue(String.class):drawable_2;
                        localDrawable = dataSnapshot.hasChild("localDrawable")?dataSnapshot.child("localDrawable").getValue(String.class):localDrawable;
                        title = dataSnapshot.hasChild("title")?dataSnapshot.child("title").getValue(String.class):mAcuityBooking.getType();
                        setHeader();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
    }
    private void getBookingInfo() {
        if (mAcuityBooking != null){
            if (mAcuityBooking.getBookingKey() != null) {
                // Reads bookings/<bookingKey> once. When the booking key is null, no read is made
                // and mBooking stays unchanged.
                FirebaseUtils.getDatabaseLocationRef(mContext).child("bookings").child(mAcuityBooking.getBookingKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        mBooking = dataSnapshot.getValue(Booking.class);
                        buildContent();
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) { }
                });
            }
        }
    }
    private void createItemButton(LinearLayout buttonBar){
        // Without an item path there is nothing to open, so no button is added.
        if(mAcuityBooking.getItemDetailPath()!=null){
            View newButton = su.createButton("Open Item",getString(R.string.calendar_day_svg),buttonBar,this);
            newButton.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            if (getIntent().getExtras() != null) {
                                String itemType;
                                // When the item type is missing but the path starts with
                                // "business" (for example "business/abc"), the type is taken as
                                // "business". Otherwise the stored type is passed on, even if it
                                // is null.
                                if (mAcuityBooking.getItemType() == null && mAcuityBooking.getItemDetailPath() != null && mAcuityBooking.getItemDetailPath().startsWith("business")) {
                                    itemType = "business";
                                } else {
                                    itemType = mAcuityBooking.getItemType();
                                }
                                Intent launchIntent = ResortNavigatorUtils.getActionIntent(itemType, mContext, mAcuityBooking.getItemDetailPath());
                                StyleUtils.debugText("itemType", itemType);
                                mContext.startActivity(launchIntent);
                            }
                        }
                    }
            );
        }
    }

    private void createRescheduleButton(LinearLayout buttonBar){
        View newButton = su.createButton("Reschedule",getString(R.string.calendar_edit_svg),buttonBar,this);
        newButton.setOnClickListener(
               new View.OnClickListener() {
                   public void onClick(View v) {
                       if (getIntent().getExtras() != null) {
                        // Opens the booking action for this booking key in reschedule mode. The
                        // extras carry the confirmation page as the reschedule URL and the booking
                        // id as text.
                        Intent launchIntent = ResortNavigatorUtils.getActionIntent("booking",mAcuityBooking.getBookingKey(),mContext);
                        launchIntent.putExtra("action","reschedule");
                        launchIntent.putExtra("bookingRescheduleURL",mAcuityBooking.getConfirmationPage());
                        launchIntent.putExtra("bookingRescheduleKey",String.valueOf(mAcuityBooking.getId()));
                        // String.valueOf turns a null path or type into the text "null" rather
                        // than leaving the extra out.
                        launchIntent.putExtra("itemDetailPath",String.valueOf(mAcuityBooking.getItemDetailPath()));
                        launchIntent.putExtra("itemType",String.valueOf(mAcuityBooking.getItemType()));
                        mContext.startActivity(launchIntent);
                    }
                }
            }
        );
    }
    private void createCancelButton(LinearLayout buttonBar){
        View newButton = su.createButton("Cancel",getString(R.string.calendar_times_svg),buttonBar,this);
        newButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        //Remove Notification
                        BookingAlarmReceiver.removeNotification(mContext,mItemKey);
                        //remove value listener
                        mUserAcuityBookingDBRef.removeEventListener(mAcuityBookingValueEventListener);
                        // removeBooking takes a list of item keys, so the single key is wrapped in
                        // a one-element list. The reason text and the campground location are
                        // passed along with it.
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(mItemKey);
                        BookingWebActivity.removeBooking(mContext,"Cancelled by user.",list,FirebaseUtils.getCampgroundLocation(mContext));
                        Toast.makeText(mContext,"Your booking has been cancelled",Toast.LENGTH_LONG).show();

                        // The confirmation toast is shown before finish. The screen then closes
                        // without waiting for any result from removeBooking.
                        finish();
                    }
                }
        );
    }



}
