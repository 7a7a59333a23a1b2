/*
 * Routes each launch into one of three sign-in paths, then copies the user's permission flags from
 * Firebase Realtime Database into the "resort_navigator" SharedPreferences. A "signout" extra
 * starts anonymous sign-in, and an existing non-anonymous user goes straight to loading
 * permissions. Anyone else sees FirebaseUI's sign-in screen, whose result arrives in
 * onActivityResult. Loading permissions first resets every known flag to false. It then starts two
 * one-shot database reads, one for the location and one for the app, which share one editor and
 * the totalAsyncs counter. The later of the two to succeed subscribes to topics when configured
 * and closes the activity.
 */
package com.galrodor.resortnavigator.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.StringConstants;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import java.util.Arrays;

public class AuthUIActivity extends AppCompatActivity {

	/**
	 * Request code that pairs the FirebaseUI launch in onCreate with its result in
	 * onActivityResult.
	 */
	private static final int RC_SIGN_IN = 4001;
    private static final String GOOGLE_TOS_URL = "https://www.google.com/policies/terms/";
    private static final String TAG = "AuthUIActivity";

    private View mRootView;
	private Activity mActivity;
    /**
     * Number of permission reads still pending. setUserAuthorization sets it to 2, and
     * testAndCompleteLogin decrements it and finishes the activity when it reaches zero.
     */
    private int totalAsyncs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_ui);
        setTitle(R.string.app_name);

		mActivity = this;
		mRootView = findViewById(R.id.root);

		FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

		if (getIntent().getBooleanExtra("signout", false)) {
			// we are going to sign in anonymously
            signInAnonymously(mActivity);
            // Finishes at once; the anonymous sign-in callback is not tied to this activity and
            // still runs after it is destroyed.
            finish();
        } else if (firebaseUser != null && !firebaseUser.isAnonymous()) {
			// The user already has a real account, so the sign-in UI is skipped and only the
			// stored permission flags are refreshed. The activity stays open until both reads
			// return.
			setUserAuthorization(FirebaseAuth.getInstance().getUid(), mActivity);

		} else { // start Firebase auth activity for login/registration
			// Offers the Google and email providers, with Smart Lock turned on for both credential
			// saving and hints. The outcome comes back to onActivityResult under RC_SIGN_IN.
			startActivityForResult(
					AuthUI.getInstance()
							.createSignInIntentBuilder()
							.setAvailableProviders(
									Arrays.asList(
											new AuthUI.IdpConfig.GoogleBuilder().build(),
											new AuthUI.IdpConfig.EmailBuilder().build()
									))
							.setLogo(R.mipmap.ic_launcher)
							.setTosUrl(GOOGLE_TOS_URL)
							.setIsSmartLockEnabled(true, true)
							.setTheme(R.style.AppTheme)
							.build(),
					RC_SIGN_IN);
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // Parsed before the result code is checked because the failure branch needs it. A null
            // response means the user backed out of the flow.
            IdpResponse response = IdpResponse.fromResultIntent(data);

            // Successfully signed in
            if (resultCode == RESULT_OK) {
                // Writes the display name, last-login time and FCM token under the signed-in
                // user's node.
                DatabaseReference dbUser = FirebaseUtils.getUserRef(mActivity);
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                dbUser.child("name").setValue(user.getDisplayName());

                if (dbUser != null) {
					updateUser(mActivity, dbUser);

					// When campground selection is off, the app works with one fixed location. The
					// same login stamps are therefore also written under that location's entry in
					// campground-locations.
					if (!Boolean.parseBoolean(getString(R.string.campground_selector_enable))) {
						String appDBName = getString(R.string.app_db_location);
						dbUser = dbUser.child("campground-locations").child(appDBName);

						updateUser(mActivity, dbUser);
					}

    				// The activity is not finished here. testAndCompleteLogin finishes it after
    				// both permission reads have arrived.
    				setUserAuthorization(FirebaseAuth.getInstance().getUid(), mActivity);

				}

                return;

            } else {

                // Sign-in failed. Check the error code and handle the error accordingly.
                if (response == null) {
                    showToast(getString(R.string.sign_in_cancelled));
	                finish();
                    return;
                }

				// Only the network and unknown error codes finish the activity. Other codes, and a
				// null error, fall through to the generic toast below while the activity stays
				// open.
				if (response.getError() != null) {
					if (response.getError().getErrorCode() == ErrorCodes.NO_NETWORK) {
						showToast(getString(R.string.no_internet_connection));
						finish();
						return;
					}

					if (response.getError().getErrorCode() == ErrorCodes.UNKNOWN_ERROR) {
						showToast(getString(R.string.unknown_error));
						finish();
						return;
					}
				}
            }

            showToast(getString(R.string.unknown_sign_in_response));
        }
    }

    private void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Stamps lastLogin and, once the instance ID resolves, the FCM token on the given user node.
     * The token listener is not scoped to the activity, so it still runs if the activity stops first.
     */
    public static void updateUser(final Activity activity, final DatabaseReference dbUsers) {
		// The timestamp is written at once. The token is written later, only when the instance ID
		// task succeeds.
		dbUsers.child("lastLogin").setValue(System.currentTimeMillis());

		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
					@Override
					public void onSuccess(InstanceIdResult instanceIdResult) {

						String token = instanceIdResult.getToken();
						dbUsers.child("fcmToken").setValue(token);
					}
				});
	}

	/**
	 * Picks the location whose permissions are loaded: the ID of the JSON-saved CampgroundLocation
	 * in prefs if one exists, otherwise the app_db_location string resource. All flags are cleared
	 * before the reads start, so a flag stays false unless the database grants it.
	 */
	private void setUserAuthorization(String uid, Context context) {

		SharedPreferences prefs = context.getSharedPreferences("resort_navigator", MODE_PRIVATE);
		String cLocationStr = prefs.getString("currentLocationJson", null);

		removeUserAuthorization(uid, prefs);

		String cLocation = context.getString(R.string.app_db_location);

		if (cLocationStr != null) {
			Gson gson = new Gson();
			CampgroundLocation campgroundLocation = gson.fromJson(cLocationStr, CampgroundLocation.class);
			cLocation = campgroundLocation.getID();
		}

		setUserAuthorization(uid, cLocation, prefs, context);
	}

	/**
	 * Reads user-authorization/users/<uid> twice, once under the location key and once under the
	 * app_db key. Both callbacks share one editor. Because of the OR in the location read and the
	 * true-only writes in the app read, a flag ends up true if either level grants it, whichever
	 * callback runs first.
	 */
	public void setUserAuthorization(final String uid, final String cLocation,
									 SharedPreferences prefs, final Context context) {
		totalAsyncs = 2; // two async calls to complete before sign in is completed

		final SharedPreferences.Editor editor = prefs.edit();

		FirebaseUtils
				.getDatabase()
				.getReference()
				.child("user-authorization/users/")
				.child(uid)
				.child(cLocation)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					// Location-specific flags are copied as-is; a null value is stored as false,
					// unless the app-wide flags, applied first, granted it.
					@Override
					public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
						for (DataSnapshot child : dataSnapshot.getChildren()) {
							Boolean v = child.getValue(Boolean.class);
							// Example: the location says false and the app read already applied
							// true, so false || true keeps the flag true. If the app read has not
							// run yet, the location value is stored and a later true from the app
							// read overwrites it.
							editor.putBoolean(child.getKey(), (v == null ? false : v) || prefs.getBoolean(child.getKey(), false));
						}

						// Applies the editor so these values are written whichever listener
						// finishes first.
						editor.apply();

						testAndCompleteLogin(uid, cLocation, context);
					}

					@Override
					public void onCancelled(@NonNull DatabaseError databaseError) {
						Log.e(TAG, databaseError.toString());
					}
				});

		FirebaseUtils
				.getDatabase()
				.getReference()
				.child("user-authorization/users/")
				.child(uid)
				.child(context.getString(R.string.app_db))
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
						for (DataSnapshot child : dataSnapshot.getChildren()) {
							Boolean v = child.getValue(Boolean.class);

							// Only true values are written, so an app-level false never clears a
							// grant from the location read.
							if (v != null && v)
								editor.putBoolean(child.getKey(), true);
						}

						// Commits the pending writes; the location listener applies its own writes.
						editor.apply();

						testAndCompleteLogin(uid, cLocation, context);
					}

					@Override
					public void onCancelled(@NonNull DatabaseError databaseError) {
						Log.e(TAG, databaseError.toString());
					}
				});
	}

	/**
	 * Called from each read's success callback. The callbacks run one at a time, so the count
	 * reaches zero after the later of the two.
	 */
	private void testAndCompleteLogin(String uid, String cLocation, Context context) {
		totalAsyncs -= 1;

        if (totalAsyncs == 0) {

        	// Subscribes to topics for the chosen location only when every community is favorited
        	// or the campground selector is off.
        	if (context.getResources().getBoolean(R.bool.favorite_all_communities) ||
					!Boolean.parseBoolean(context.getString(R.string.campground_selector_enable))) {
				FirebaseUtils.subscribeToTopics(
						FirebaseUtils.getDatabaseRef(context).child("users").child(uid)
								.child("campground-locations").child(cLocation),
						FirebaseUtils.getDatabaseRef(context).child("location-data")
								.child(cLocation),
						cLocation, context);
			}

            finish();
        }
    }

	public static void removeUserAuthorization(String uid, SharedPreferences prefs) {
		final SharedPreferences.Editor editor = prefs.edit();

		// Each name in USER_AUTHORIZATION_ITEMS is set to false, and all of them are written with
		// a single apply.
		for (String auth : StringConstants.USER_AUTHORIZATION_ITEMS) {
			editor.putBoolean(auth, false);
		}

		editor.apply();
	}

    /**
     * Signs in anonymously, keeps the new user's node synced, stamps login data and resets every
     * permission flag to false. Anonymous users get no grants from the database. With a fixed
     * location, or with all communities favorited, it also stamps and subscribes under
     * app_db_location. A failed sign-in changes nothing.
     */
    public static void signInAnonymously(final Activity activity) {
        final DatabaseReference dbUsers = FirebaseUtils.getDatabaseRef(activity).
                child("users");

	    final FirebaseAuth auth = FirebaseAuth.getInstance();

	    auth.signInAnonymously()
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            FirebaseUser firebaseUser = auth.getCurrentUser();

                            if (firebaseUser != null) {
                                dbUsers.child(auth.getCurrentUser().getUid()).keepSynced(true);
                                updateUser(activity, dbUsers.child(firebaseUser.getUid()));

                                removeUserAuthorization(firebaseUser.getUid(),
		                                activity.getSharedPreferences("resort_navigator", MODE_PRIVATE));

                                if (activity.getResources().getBoolean(R.bool.favorite_all_communities) ||
                                        !Boolean.parseBoolean(activity.getString(R.string.campground_selector_enable))) {
                                    String appDBName = activity.getString(R.string.app_db_location);

                                    DatabaseReference dbUser = dbUsers.child(firebaseUser.getUid())
                                            .child("campground-locations").child(appDBName);

                                    updateUser(activity, dbUser);

                                    FirebaseUtils.subscribeToTopics(
                                            dbUser,
                                            FirebaseUtils.getDatabaseRef(activity).child("location-data")
                                                    .child(appDBName),
                                            appDBName, activity);
                                }
                            }
                        }
                    }
                });
    }
}
