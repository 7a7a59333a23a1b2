/*
 * Shows one hunt's header image, prize, time limit and description, then adds start and restart
 * buttons. The hunt arrives as a parcelable through getModel, which the base ItemDetailActivity
 * calls during its own onCreate. Loading the hunt also attaches a live listener on the signed-in
 * user's saved submissions for this hunt. Each update fills submissionMap and calls createButtons
 * again, so the start button's label follows the user's progress. The restart button deletes those
 * submissions after confirmation. onDestroy detaches the listener.
 */
package com.galrodor.resortnavigator.hunts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.galrodor.resortnavigator.ItemDetailActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Hunt;
import com.galrodor.resortnavigator.model.HuntSubmission;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.TreeMap;

public class HuntDetailActivity extends ItemDetailActivity {
    Hunt hunt;
    String locationId;
    /**
     * Sorted by submission key. The start button passes keys and values to StepList in this order.
     */
    TreeMap<String, HuntSubmission> submissionMap = new TreeMap<>();
    private DatabaseReference completedItemsRef;
    private ValueEventListener completedItemsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Needed by getModel(), which runs during super.onCreate()
        locationId = ResortNavigatorUtils.getLocationID(this);
        super.onCreate(savedInstanceState);
        // After recreation the saved hunt replaces whatever getModel set during super.onCreate.
        if(savedInstanceState != null) {
            hunt = (Hunt) savedInstanceState.getParcelable("itemDetailParcelable");
        }
    }

    @Override
    protected Boolean getModel() {

        // The submissions listener is attached only when the hunt comes from the intent.
        if ((getIntent().getExtras() != null) && (getIntent().hasExtra("itemDetailParcelable"))) {
            hunt = (Hunt) getIntent().getExtras().getParcelable("itemDetailParcelable");
            getCompletedItems();
        }

        if ((hunt != null) && hunt.isRequiresLogin()) {
            checkForLogin();
        }

        if (hunt != null && hunt.getDisclaimer() != null && !hunt.getDisclaimer().equals("")) {
            displayDisclaimer();
        }

        // False when no hunt was supplied.
        return hunt != null;
    }

    private void displayDisclaimer() {
        AlertDialog.Builder disclaimer = new AlertDialog.Builder(this)
                .setTitle(hunt.getTitle())
                .setMessage(hunt.getDisclaimer());

        // A required disclaimer offers Agree or Cancel, and Cancel closes the whole screen.
        // Otherwise a single OK button only dismisses the dialog.
        if (hunt.isDisclaimerRequired()) {
            disclaimer.setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
        } else {
            disclaimer.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        }

        AlertDialog dialog = disclaimer.create();
        dialog.show();
    }

    @Override
    protected void setHeader() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(hunt.getTitle());
        }

        SimpleDraweeView icSearchImage = findViewById(R.id.ic_search);
        ViewGroup.LayoutParams layoutParams = icSearchImage.getLayoutParams();
        // The image height is set to the screen width in pixels, making the header as tall as the
        // display is wide.
        layoutParams.height = getResources().getDisplayMetrics().widthPixels;
        icSearchImage.setLayoutParams(layoutParams);
        ResortNavigatorUtils.setLocalOrRemoteDrawable(icSearchImage, mContext, "", hunt.getDrawable());
    }

    @Override
    protected void setDescription() {
        StringBuilder huntStepInfo = new StringBuilder();
        // HTML paragraphs are placed before the description. For a prize "T-shirt" and duration 30
        // this gives "<p><strong>Prize: </strong> T-shirt</p><p><strong>Time Limit: </strong> 30
        // minutes</p>" followed by the description. su.htmlToTextView then renders it.
        if ((hunt.getPrize() != null) && !hunt.getPrize().equals("")) {
            huntStepInfo.append("<p>")
                    .append("<strong>Prize: </strong> ")
                    .append(hunt.getPrize())
                    .append("</p>");
        }
        // A duration of zero or less leaves out the time-limit paragraph.
        if (hunt.getDuration() > 0) {
            huntStepInfo.append("<p>")
                    .append("<strong>Time Limit: </strong> ")
                    .append(hunt.getDuration())
                    .append(" minutes")
                    .append("</p>");
        }

        huntStepInfo.append(hunt.getDescription());
        TextView description = findViewById(R.id.description);
        su.htmlToTextView(description, huntStepInfo.toString());
    }

    @Override
    protected void createButtons() {
        // This runs again on every submissions update. Both helpers look up their button by id
        // first, so repeated calls relabel or rewire a button instead of adding another.
        LinearLayout parentLayout = findViewById(R.id.button_bar);

        createStartButton(parentLayout);

        createRestartButton(parentLayout);
    }

    protected void createStartButton(LinearLayout parentLayout) {
        String buttonText;
        if (TextUtils.isEmpty(hunt.getStartHuntText())) {
            buttonText = getString(R.string.start_hunt);
        } else {
            buttonText = hunt.getStartHuntText();
        }
        // The label is chosen in priority order. If there are as many submissions as steps, it is
        // "Answers". If there are some submissions, it is the continue text. With none, it is the
        // hunt's own start text or the default. For example, a 5-step hunt with 2 submissions
        // shows the continue text.
        if (submissionMap.size() == hunt.getSteps().size()) {
            buttonText = "Answers";
        } else if (!submissionMap.isEmpty()) {
            buttonText = getString(R.string.continue_hunt);
        }

        TextView startButton = findViewById(R.id.start_hunt_button);
        if (startButton == null) {
            startButton = su.createButton(buttonText, getString(R.string.search_svg), parentLayout, this);
            startButton.setId(R.id.start_hunt_button);
        } else {
            startButton.setText(buttonText);
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseUtils.logViewItemEvent("huntopen_click", hunt.getTitle(), mContext);

                Intent stepShow = new Intent(mContext, StepList.class);
                // Keys and values are copied from the same TreeMap in the same order, so index i
                // in one list matches index i in the other.
                stepShow.putStringArrayListExtra("submissionKeys", new ArrayList<>(submissionMap.keySet()));
                stepShow.putParcelableArrayListExtra("submissionValues", new ArrayList<>(submissionMap.values()));
                stepShow.putExtra("itemDetailParcelable", hunt);
                mContext.startActivity(stepShow);
            }
        });
    }

    protected void createRestartButton(LinearLayout parentLayout) {
        // The button is created only when submissions exist. An empty map here leaves any existing
        // restart button as it is.
        if (!submissionMap.isEmpty()) {
            TextView restartButton = findViewById(R.id.restart_hunt_button);
            if (restartButton == null) {
                restartButton = su.createButton(getString(R.string.restart_hunt), getString(R.string.history_svg), parentLayout, this);
                restartButton.setId(R.id.restart_hunt_button);
            }
            final TextView finalRestartButton = restartButton;
            restartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(mContext)
                            .setTitle("Restart")
                            .setMessage("Are you sure you want to reset your previous answers?")
                            .setPositiveButton("Restart", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Writing null deletes the user's whole submission node for
                                    // this hunt, at the same path the listener watches.
                                    FirebaseUtils.getDatabaseRef(mContext)
                                            .child("user-written")
                                            .child(locationId)
                                            .child("hunts")
                                            .child(hunt.getKey())
                                            .child(FirebaseAuth.getInstance().getUid())
                                            .setValue(null);
                                    ((ViewGroup) (finalRestartButton.getParent())).removeView(finalRestartButton);
                                    // A fresh empty map means later createButtons calls see no
                                    // progress, so the start label falls back to the start text.
                                    submissionMap = new TreeMap<>();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    AlertDialog dialog = alert.create();
                    dialog.show();
                }

            });
        }
    }

    private void getCompletedItems() {
        DatabaseReference databaseRef = FirebaseUtils.getDatabaseRef(this);
        String uid = FirebaseAuth.getInstance().getUid();
        // Without a signed-in user there are no stored submissions to load.
        if (uid == null) {
            return;
        }
        completedItemsRef = databaseRef.child("user-written").child(locationId).child("hunts").child(hunt.getKey()).child(uid);
        // A persistent listener that fires once with the current data and again on every change
        // until onDestroy removes it.
        completedItemsListener = completedItemsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Entries are added or overwritten by key; the map is not cleared in this
                // callback.
                for (DataSnapshot stepSnapshot : snapshot.getChildren()) {
                    String submissionKey = stepSnapshot.getKey();
                    // Only children whose keys start with "-", as push-generated keys do, are read
                    // as submissions; any other child is skipped.
                    if (submissionKey != null && submissionKey.startsWith("-")) {
                        HuntSubmission submission = stepSnapshot.getValue(HuntSubmission.class);
                        if (submission != null) {
                            submissionMap.put(submissionKey, submission);
                        }
                    }
                }
                // The buttons are rebuilt so their labels and click data reflect the updated map.
                createButtons();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The listener is detached so no more callbacks reach this finished activity or call
        // createButtons on it.
        if (completedItemsRef != null && completedItemsListener != null) {
            completedItemsRef.removeEventListener(completedItemsListener);
            completedItemsListener = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the current hunt
        savedInstanceState.putParcelable("itemDetailParcelable", hunt);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }
}
