/*
 * Awards event attendance points by scanning attendee QR codes one after another. The point value
 * is fixed per event in postRewardConfig, so no form is built. Each scanned user id goes to
 * processUIDReturn, which submits a reward item built from the event, adds one to the event's
 * attendance counter in the database, and reopens the scanner for the next person. User ids
 * scanned earlier in this activity instance are kept in a list, so a repeat scan asks for
 * confirmation before awarding points again.
 */
package com.galrodor.resortnavigator.rewards;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Event;
import com.galrodor.resortnavigator.model.RewardItem;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.QRCodeScannerActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.ArrayList;
import java.util.List;

import static com.galrodor.resortnavigator.StringConstants.RC_SCAN_USER_DATA;

public class EventScanActivity extends RewardScanBaseActivity{
    /**
     * User ids already awarded in this activity instance; the list is held in memory only, so it
     * starts empty each time the activity is created.
     */
    private List<String> scannedUsers = new ArrayList<>();
    private Activity mActivity;
    private Event       event;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before the base onCreate runs so itemPoints holds zero until postRewardConfig
        // assigns the event's value.
        itemPoints = 0;
        super.onCreate(savedInstanceState);

        mActivity = this;

    }

    @Override
    protected void postRewardConfig() {

        Bundle bundle = getIntent().getExtras();

        if(bundle != null) {
            if(bundle.containsKey("event")) {
                event = bundle.getParcelable("event");

                if(event != null) {
                    // Events that use default points take the configured value, and a cost event
                    // gets getEventPointsCost(); other events use their own points. Without an
                    // event extra, itemPoints stays zero.
                    if (event.getPointsDefault()) {
                        if (event.getCost()) {
                            itemPoints = rewardConfig.getEventPointsCost();
                        } else {
                            itemPoints = rewardConfig.getEventPoints();
                        }
                    } else {
                        itemPoints = event.getPoints();
                    }
                }
            }
        }
    }

    @Override
    void processUIDReturn(int submitId) {
        if (uid == null) {
            QRCodeScannerActivity.scanFailedTone(mActivity);
            displayError(getString(R.string.reward_scan_error_user), submitId);
        } else {
            // A repeat scan is not added to the list again; choosing Add Points awards the points
            // once more, while No just reopens the scanner for another code.
            if(scannedUsers.contains(uid)) {
                new AlertDialog.Builder(this)
                        .setTitle("Multiple User Scan")
                        .setMessage("User has already been scanned, did you mean to scan this user again?")
                        .setPositiveButton("Add Points", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                submitAndIncrementEvent();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                openQRReader(RC_SCAN_USER_DATA);
                            }
                        }).create().show();
            } else {
                scannedUsers.add(uid);
                submitAndIncrementEvent();
            }
        }
    }

    @Override
    protected void buildRewardsForm() {
        // The points come from the event, so there is no form: the scanner stays open for the
        // next attendee.
    }

    private void submitAndIncrementEvent() {
        QRCodeScannerActivity.scanSuccessfulTone(mActivity);
        // setCurrentPoints runs before submitForm, and the scanner reopens last, after the award
        // and the attendance update have been started.
        setCurrentPoints();
        RewardItem item = new RewardItem(event);
        submitForm(item);
        incrementAttendance();
        openQRReader(RC_SCAN_USER_DATA);
    }

    private void incrementAttendance() {
        String eventLocation = "events-resort";
        // Events whose type is local count toward events-local and every other type goes under
        // events-resort, keyed by the string form of the event start date.
        if (event.getType().equals("local")) {
           eventLocation = "events-local";
        }

        FirebaseUtils.getDatabaseLocationRef(mActivity)
                .child(eventLocation)
                .child(event.getStartDate().toString())
                .child("attendance")
                .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {
                        // Runs inside a database transaction, which may call this more than once
                        // with the latest stored value; a missing counter becomes 1, otherwise it
                        // goes up by one, so 41 becomes 42.
                        Integer currentAttendance = mutableData.getValue(Integer.class);
                        if (currentAttendance == null) {
                            mutableData.setValue(1);
                        } else {
                            mutableData.setValue(currentAttendance + 1);
                        }
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                        // The completion result is not used
                    }
                });
    }
}
