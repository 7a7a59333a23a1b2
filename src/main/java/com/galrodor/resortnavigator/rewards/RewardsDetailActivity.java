/*
 * Shows the signed-in user's rewards screen: a QR code built from the user's id and display name,
 * a description read once from the rewards database, and a live points total with earn, redeem and
 * history buttons that open RewardsListActivity. It fills in ItemDetailActivity's hooks (getModel,
 * setHeader, setDescription, createButtons). setHeader depends on the user field set by getModel
 * or by the login result. If the user is missing or anonymous, a login screen is launched; its
 * result either leaves the screen or rebuilds the content with buildContent. The points listener
 * stays attached until a rebuild replaces it or onDestroy removes it.
 */
package com.galrodor.resortnavigator.rewards;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galrodor.resortnavigator.ItemDetailActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardsDetailActivity extends ItemDetailActivity {
    /**
     * Request code that links the login launched in getModel to the branch in onActivityResult.
     */
    private static final int RC_LOGIN = 1500;

    /**
     * Current Firebase user, set in getModel and refreshed after login; setHeader dereferences it
     * without a null check.
     */
    FirebaseUser user;

    /**
     * The points total reference and its listener are kept together so a later createButtons call
     * or onDestroy can detach the old listener.
     */
    private DatabaseReference totalRef;
    private ValueEventListener totalListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar may have no back arrow, so the tint is applied only when a navigation icon
        // exists.
        if (toolbar.getNavigationIcon()!=null)
            toolbar.getNavigationIcon().setColorFilter(su.getColorAccent(), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected Boolean getModel() {
        // Only a null user returns false. An anonymous user starts the login screen and still
        // returns true.
        user = FirebaseAuth.getInstance().getCurrentUser();
        if (user== null || user.isAnonymous())
            startActivityForResult(ResortNavigatorUtils.getLoginIntent(mContext),RC_LOGIN);
        return user != null;
    }

    @Override
    protected void setHeader() {
        String menuName="Rewards";

        // A "menuName" extra replaces the default title "Rewards".
        if (getIntent().getExtras() != null && getIntent().hasExtra("menuName")) {
            menuName=getIntent().getExtras().getString("menuName");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(menuName);
        }

        // The QR payload is a JSON object with keys qrCodeUID and qrCodeUserName. On Android,
        // putting a null display name removes that key, so the payload then holds only the uid.
        JSONObject qrCodeOutJson = new JSONObject();
        try {
            String mUserId = user.getUid();
            qrCodeOutJson.put("qrCodeUID", mUserId);
            StyleUtils.debugText("mUserId",mUserId);
            qrCodeOutJson.put("qrCodeUserName", user.getDisplayName());

            // The header image becomes a centred QR code on a white background instead of a photo.
            SimpleDraweeView draweeView = findViewById(R.id.expandedImage);
            draweeView.setScaleType(ImageView.ScaleType.CENTER);
            draweeView.setBackgroundColor(Color.WHITE);
            draweeView.setScrollY(50);
            ResortNavigatorUtils.getQRCode(qrCodeOutJson.toString(), draweeView, mContext);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setDescription() {
        // Read once from rewards/config/description. A null value leaves the description view
        // unchanged, and a cancelled read does nothing.
        FirebaseUtils.getRewardsDBRef(RewardsDetailActivity.this).child("rewards").child("config").child("description")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue()!=null) {
                            su.htmlToTextView((TextView) findViewById(R.id.description), (String) dataSnapshot.getValue());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    @Override
    protected void createButtons() {
        // The points live under the scanned-location database. With no such reference, the
        // description is cleared and no buttons are built.
        DatabaseReference ref = FirebaseUtils.getDatabaseScannedLocationRef(RewardsDetailActivity.this);
        if (ref != null) {
            String userId = FirebaseAuth.getInstance().getUid();
            if (userId!=null) {
                // Detach the previous listener before creating a new one, so repeated calls, such
                // as the rebuild after login, do not stack listeners on the same total.
                if (totalRef != null && totalListener != null) {
                    totalRef.removeEventListener(totalListener);
                }
                totalRef = ref.child("rewards").child(userId).child("total");
                totalListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing total shows 0. Firebase returns whole numbers as Long, so the
                        // cast holds for integer totals. For example, 12345 is shown as "12,345"
                        // in an English locale.
                        long points = 0;
                        if (dataSnapshot.getValue()!=null) {
                            points = (long) dataSnapshot.getValue();
                        }

                        TextView view = findViewById(R.id.points);
                        view.setTextSize(22);
                        view.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(points));
                        view.setVisibility(View.VISIBLE);

                        view = findViewById(R.id.points_label);
                        view.setText(R.string.current_points);
                        view.setVisibility(View.VISIBLE);

                        LinearLayout linearLayout = findViewById(R.id.button_bar);
                        // The bar is emptied on each update; otherwise every change to the total
                        // would add three more buttons.
                        linearLayout.removeAllViews();

                        // Create Rewards Earn Link
                        TextView earnView = su.createButton(getString(R.string.earn), getString(R.string.chart_line_svg), linearLayout, mContext);
                        // Each update rebuilds the buttons, so the click handlers always carry the
                        // latest total.
                        final long finalPoints = points;
                        createRewardsButton("rewards/earn", "How To Earn", earnView, finalPoints);

                        // Create Rewards Redeem Link
                        TextView redeemView = su.createButton(getString(R.string.redeem), getString(R.string.gift_svg), linearLayout, mContext);
                        createRewardsButton("rewards/redeem", "How To Redeem", redeemView, finalPoints);

                        // Create Rewards History Link
                        TextView historyView = su.createButton(getString(R.string.history), getString(R.string.history_svg), linearLayout, mContext);
                        createRewardsButton("rewards/history", "Points History", historyView, finalPoints);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                };
                totalRef.addValueEventListener(totalListener);
            }
        } else {
            su.htmlToTextView((TextView) findViewById(R.id.description), "");
        }
    }

    /**
     * Each button opens RewardsListActivity. The database key goes in as menuId and selects the
     * list kind, the title as menuName, and the total as totalPoints, which the history list
     * shows.
     */
    private void createRewardsButton(String rewardsDBKey, String activityTitle, TextView businessView, long finalPoints) {
        businessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activityIntent = new Intent(v.getContext(), RewardsListActivity.class);

                activityIntent.putExtra("menuId", rewardsDBKey);
                activityIntent.putExtra("menuName", activityTitle);
                activityIntent.putExtra("totalPoints", finalPoints);

                mContext.startActivity(activityIntent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handle sign-in authentication response here
        super.onActivityResult(requestCode, resultCode, data);

        // Only the login result is handled. A missing or still-anonymous user leaves the screen;
        // otherwise the content is built again now that user is set.
        if (requestCode == RC_LOGIN) {
            user = FirebaseAuth.getInstance().getCurrentUser();
            if (user==null || user.isAnonymous()) {
                this.onBackPressed();
            } else {
                buildContent();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Remove the live listener so its callback does not touch this activity's views after it
        // is destroyed.
        if (totalRef != null && totalListener != null) {
            totalRef.removeEventListener(totalListener);
        }
        super.onDestroy();
    }
}
