/*
 * Shows one step of a scavenger hunt and records the user's attempt at it in the Firebase database
 * under user-written/<location>/hunts/<hunt>/<uid>/<step>. The hunt, step index and any earlier
 * submission arrive as intent extras, and getModel picks the step out of them. The header,
 * description and buttons all read that step. Its type decides which action button appears: a
 * photo upload, a QR scan or a typed answer. Every successful path writes to the database and then
 * calls completeStepSuccessfully, which returns RESULT_OK with the step index to the caller so it
 * can open the next step.
 */
package com.galrodor.resortnavigator.hunts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodor.resortnavigator.ItemDetailActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.activity.TakePictureActivity;
import com.galrodor.resortnavigator.model.Hunt;
import com.galrodor.resortnavigator.model.HuntSubmission;
import com.galrodor.resortnavigator.model.Step;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.QRCodeScannerActivity;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Map;

import static com.galrodor.resortnavigator.StringConstants.RC_SCAN_ITEM_INFO;
import static com.galrodor.resortnavigator.StringConstants.RC_TAKE_PICTURE;

public class StepDetailActivity extends ItemDetailActivity {
    /**
     * True for users whose "resort_navigator" preferences hold canScan or isAdmin; only then does
     * setDescription show the step's QR code.
     */
    boolean userCanScore = false;
    String uid, locationId;
    Hunt hunt;
    Step step;
    int stepIndex;
    HuntSubmission huntSubmission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both the layout id and the scoring flag are set before super.onCreate, so they are ready
        // before the inherited setup runs.
        layoutId = R.layout.activity_clue;
        uid = FirebaseAuth.getInstance().getUid();

        SharedPreferences prefs = getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        userCanScore = prefs.getBoolean("canScan", false) || prefs.getBoolean("isAdmin", false);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected Boolean getModel() {

        locationId = ResortNavigatorUtils.getLocationID(mContext);

        // With no extras, step stays null and this returns false; a missing stepIndex reads as 0,
        // the first step.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            hunt = data.getParcelable("itemDetailParcelable");
            stepIndex = data.getInt("stepIndex");
            huntSubmission = data.getParcelable("huntSubmission");
            step = hunt.getSteps().get(stepIndex);
        }
        return step != null;
    }

    @Override
    protected void setHeader() {

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(step.getTitle());

        SimpleDraweeView ic = findViewById(R.id.ic_search);
        ViewGroup.LayoutParams params = ic.getLayoutParams();
        // The image height is set to the screen width, so the picture gets a full-width slot that
        // is as tall as it is wide.
        params.height = getResources().getDisplayMetrics().widthPixels;
        ic.setLayoutParams(params);

        String drawable = step.getDrawable();

        // A step with no image of its own falls back to the hunt's image.
        if (drawable == null || drawable.equals(""))
            drawable = hunt.getDrawable();
        String localFilePath = "";

        ResortNavigatorUtils.setLocalOrRemoteDrawable(ic, mContext, localFilePath, drawable);
    }

    @Override
    protected void setDescription() {
        su.htmlToTextView(((TextView) findViewById(R.id.description)), step.getClue());

        // Only users who can score, on QR-scan steps, see the code itself. It is rendered from the
        // step's qrval into a new image view, placed below and centred under the description.
        if (userCanScore
                && step.getType().equals("qrscan")) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            SimpleDraweeView qr = new SimpleDraweeView(this);
            lp.addRule(RelativeLayout.BELOW, findViewById(R.id.description).getId());
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            qr.setScaleType(ImageView.ScaleType.CENTER);
            String qrUrl = step.getQrval();
            ResortNavigatorUtils.getQRCode(qrUrl, qr, mContext);
            RelativeLayout content = findViewById(R.id.content);
            content.addView(qr, lp);
        }
    }

    @Override
    protected void createButtons() {
        // Each helper checks the step type or hint itself, so only the matching buttons are added,
        // in this order: photo, scan, answer, hint.
        LinearLayout layout = findViewById(R.id.button_bar);
        createPhotoButton(layout);
        createScanButton(layout);
        createAnswerButton(layout);
        createHintButton(layout);
    }

    protected void createPhotoButton(LinearLayout layout) {
        if (step.getType().equals("photo")) {
            // When an earlier submission already has a photo, the label offers photo options
            // instead of taking a new one.
            String button_text = huntSubmission != null && huntSubmission.getDrawable() != null ? getString(R.string.photo_options) : getString(R.string.take_photo);
            View takePhotoButton = su.createButton(button_text, getString(R.string.camera_svg), layout, this);
            takePhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TakePictureActivity.class);
                    intent.putExtra("shareText", step.getShareComment() + " " + step.getHashtag());
                    intent.putExtra("title", step.getTitle());
                    // TakePictureActivity gets the database field to store the photo reference in,
                    // which is the drawable child of this user's node for this step. It also gets
                    // the hunt's storage folder.
                    intent.putExtra("firebaseDbPath", String.format("user-written/%s/hunts/%s/%s/%s/drawable",
                            locationId, hunt.getKey(), FirebaseAuth.getInstance().getUid(), step.getKey()));
                    intent.putExtra("firebaseStoragePath", String.format("user-written/%s/hunts/%s/",
                            locationId, hunt.getKey()));
                    intent.putExtra("phonePath", "scavengerhunts");
                    if (huntSubmission != null)
                        intent.putExtra("drawable", huntSubmission.getDrawable());
                    // The file name joins the step key and uid, for example step "s1" and user
                    // "u9" give "s1u9", so each user has one photo per step.
                    intent.putExtra("fileName", step.getKey() + FirebaseAuth.getInstance().getUid());
                    startActivityForResult(intent, RC_TAKE_PICTURE);
                }
            });
        }
    }

    protected void createScanButton(LinearLayout layout) {
        if (step.getType().equals("qrscan")) {
            View scanButton = su.createButton(getString(R.string.scan_code), getString(R.string.barcode_read_svg), layout, this);
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, QRCodeScannerActivity.class);
                    intent.putExtra("qrSnackbarText", getString(R.string.scavenger_scan, step.getTitle()));
                    // The scanned text comes back in onActivityResult under RC_SCAN_ITEM_INFO.
                    startActivityForResult(intent, RC_SCAN_ITEM_INFO);
                }
            });
        }
    }

    protected void createAnswerButton(LinearLayout layout) {
        if (step.getType().equals("answer")) {

            final EditText answerText = findViewById(R.id.answer);
            answerText.setVisibility(View.VISIBLE);

            if (huntSubmission != null)
                answerText.setText(huntSubmission.getAnswer());

            final AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);

            // The app bar collapses while the answer field has focus and expands again when the
            // field loses it.
            answerText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        appBarLayout.setExpanded(false);
                    else
                        appBarLayout.setExpanded(true);
                }
            });

            View answerButton = su.createButton(getString(R.string.answer_clue), getString(R.string.comments_alt_svg), layout, this);


            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String answer = answerText.getText().toString();
                    Map<String, Object> huntMap = new HashMap<>();
                    // The answer is stored and the step marked completed whether or not it is
                    // right; only the scored field depends on the match. For example, "Blue Whale"
                    // matches an expected "bluewhale". Putting null for scored through
                    // updateChildren deletes any earlier score.
                    huntMap.put("completed", true);
                    huntMap.put("answer", answer);
                    // Answers are compared case-insensitively, ignoring whitespace
                    if (step.getAnswer() != null && answer.toLowerCase().replaceAll("\\s", "").equals(step.getAnswer().toLowerCase().replaceAll("\\s", "")))
                        huntMap.put("scored", 1);
                    else
                        huntMap.put("scored", null);
                    FirebaseUtils.getDatabaseRef(mContext).child("user-written").child(locationId).child("hunts").child(hunt.getKey()).child(uid).child(step.getKey())
                            .updateChildren(huntMap);
                    // This always ends the screen, even for a wrong answer.
                    completeStepSuccessfully("Answer submitted.");
                }
            });
        }
    }

    protected void createHintButton(LinearLayout layout) {

        if (step.getHint() != null && !step.getHint().equals("")) {
            View answer_button = su.createButton(getString(R.string.step_hint), getString(R.string.lightbulb_on_svg), layout, this);

            answer_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, step.getHint(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of the scanner or camera leaves the step
        // as it was.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == RC_SCAN_ITEM_INFO) {
                // Unlike typed answers, the scanned value is compared with qrval ignoring only
                // whitespace, so letter case must match exactly.
                if (data.getStringExtra("qrJsonResult") != null && data.getStringExtra("qrJsonResult").replaceAll("\\s", "").equals(step.getQrval().replaceAll("\\s", ""))) {
                    QRCodeScannerActivity.scanSuccessfulTone(mContext);
                    Map<String, Object> huntMap = new HashMap<>();
                    huntMap.put("completed", true);
                    huntMap.put("scored", 1);
                    FirebaseUtils.getDatabaseRef(mContext).child("user-written").child(locationId).child("hunts").child(hunt.getKey()).child(uid).child(step.getKey())
                            .updateChildren(huntMap);
                    completeStepSuccessfully("You found it.");
                } else {
                    QRCodeScannerActivity.scanFailedTone(mContext);
                    Toast.makeText(mContext, "Try another QR Code!", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == RC_TAKE_PICTURE) {
                if (resultCode == Activity.RESULT_OK) {
                    // A photo step is marked completed only on RESULT_OK, and no scored value is
                    // written here.
                    FirebaseUtils.getDatabaseRef(this).child("user-written").child(locationId).child("hunts").child(hunt.getKey()).child(uid).child(step.getKey()).child("completed").setValue(true);
                    completeStepSuccessfully("Photo uploaded.");

                }
            }
        }
    }

    /**
     * Returns "completed" and the step index to the caller. StepList uses them to open the next
     * step or to finish.
     */
    private void completeStepSuccessfully(String successMessage) {
        String message = successMessage;
        // The next-clue note is added for every step except the last. With 3 steps, index 1 passes
        // 1 < 2 and gets it, while index 2 does not.
        if (stepIndex < hunt.getSteps().size() - 1)
            message += " Taking you to the next clue!";
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.putExtra("completed", true);
        intent.putExtra("stepIndex", stepIndex);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
