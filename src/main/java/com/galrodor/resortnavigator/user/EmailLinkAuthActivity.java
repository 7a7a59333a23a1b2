/*
 * Provides a passwordless email sign-in screen plus static helpers that finish a link sign-in and
 * load permission flags. On launch it either signs the user out to an anonymous session or, for an
 * existing account, refreshes the flags and finishes. Otherwise the Next button validates the
 * input, saves the email and calls the getUserData Cloud Function. That call either sends a link
 * or reports an unknown user, which reveals the name field so a second press creates the account.
 * completeSignIn stamps the user's node, clears all flags and reloads them in a single read of the
 * user's whole authorization node, then calls the handler.
 */
package com.galrodor.resortnavigator.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galrodor.resortnavigator.BaseAppCompatActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.StringConstants;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.LoadingDialog;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class EmailLinkAuthActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
		if (getIntent().getBooleanExtra("signout", false)) {
			// we are going to sign in anonymously
			AuthUIActivity.signInAnonymously(this);
			finish();
		} else if (firebaseUser != null && !firebaseUser.isAnonymous()) {

			try {
				// No completion handler is passed, so nothing is notified when the flags arrive.
				setUserAuthorization(FirebaseAuth.getInstance().getUid(), this);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();
		}

		StyleUtils styleUtils = new StyleUtils(this);
		ResortNavigatorUtils.setupActivityWithHeader(this, R.layout.activity_email_link_auth, false);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("Login");
		}

		Button nextButton = findViewById(R.id.next_button);

		nextButton.setBackgroundColor(styleUtils.getColorAccent());

		nextButton.setOnClickListener(v -> {
			TextView emailView = findViewById(R.id.email_login);
			String email = emailView.getText().toString();
			if (!isValidEmail(email)) {
				Toast.makeText(this, getString(R.string.invalid_email_address),
						Toast.LENGTH_LONG).show();
				return;
			}

			TextView userNameView =  findViewById(R.id.display_name_login);
			String userName = userNameView.getText().toString();
			// The name field's visibility marks the second step. It is made visible when a
			// response contains auth/user-not-found.
			boolean showUserName = userNameView.getVisibility() == View.VISIBLE;
			if (showUserName && TextUtils.isEmpty(userName)) {
				Toast.makeText(this, getString(R.string.user_name_empty),
						Toast.LENGTH_LONG).show();
				return;

			}

			// Stored under loginEmail before the call is made, so the email is kept even if the
			// call fails.
			SharedPreferences prefs = getSharedPreferences("resort_navigator", MODE_PRIVATE);
			prefs.edit().putString("loginEmail", email).apply();
			ResortNavigatorUtils.closeKeyboard(this);
			LoadingDialog loadingDialog = new LoadingDialog(this);
			Map<String, String> payload = new HashMap<>();
			// The first step sends type loginLink. Once the name field is visible, the same call
			// is sent with type uid and the entered name.
			payload.put("type", showUserName ? "uid" : "loginLink");
			payload.put("email", email);
			payload.put("name", userName);
			payload.put("template", "sendBasicAppAuth");
			FirebaseFunctions.getInstance()
					.getHttpsCallable("getUserData")
					.call(payload)
					.continueWith(task -> {
						loadingDialog.dismissDialog();
						if (!task.isSuccessful()) {
							Toast.makeText(this, "Could not send the sign-in link. Please try again.",
									Toast.LENGTH_LONG).show();
							return "result";
						}
						// Failed calls are reported above; an empty result counts as "link
						// sent".
						String result = task.getResult().getData() != null ? task.getResult().getData().toString() : "";
						// A substring match on the result's toString, so the code matches wherever
						// it appears in the returned data.
						if (result.contains("auth/user-not-found")) {
							userNameView.setVisibility(View.VISIBLE);
							userNameView.requestFocus();
							nextButton.setText(R.string.create_account);
							emailView.setEnabled(false);
						} else {
							Toast.makeText(this, getString(R.string.magic_link_sent),
									Toast.LENGTH_LONG).show();
							finish();							
						}
						return "result";
					});

		});
	}

	/**
	 * Rejects null or empty input before the pattern match. Patterns.EMAIL_ADDRESS is the
	 * platform's general address pattern.
	 */
	public static boolean isValidEmail(CharSequence target) {
		return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
	}

	/**
	 * Expects a signed-in current user. It writes the name, last-login time and token, and repeats
	 * the stamps under the fixed location when the selector is off. It then clears and reloads the
	 * flags and calls completionHandler when the read ends.
	 */
	public static void completeSignIn(final Activity activity, AuthenticationCompletionHandler completionHandler) {
		StyleUtils.debugText("Successfully signed in with email link!");
		DatabaseReference dbUser = FirebaseUtils.getUserRef(activity);
		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

		dbUser.child("name").setValue(user.getDisplayName());

		AuthUIActivity.updateUser(activity, dbUser);

		if (!Boolean.parseBoolean(activity.getString(R.string.campground_selector_enable))) {
			String appDBName = activity.getString(R.string.app_db_location);
			dbUser = dbUser.child("campground-locations").child(appDBName);

			AuthUIActivity.updateUser(activity, dbUser);
		}

		setUserAuthorization(FirebaseAuth.getInstance().getUid(), activity, completionHandler);
	}

	@Override
	protected String getScreenTitle() {
		return null;
	}

	@Override
	protected String getDbContext() {
		return null;
	}

	private static void setUserAuthorization(String uid, Context context)
			throws InterruptedException {
		setUserAuthorization(uid, context, null);
	}

	private static void setUserAuthorization(String uid, Context context,
											 AuthenticationCompletionHandler completionHandler) {

		SharedPreferences prefs = context.getSharedPreferences("resort_navigator", MODE_PRIVATE);
		String cLocationStr = prefs.getString("currentLocationJson", null);

		// Every known flag is cleared first, so any flag missing from the database read ends up
		// false.
		removeUserAuthorization(prefs);

		String cLocation = context.getString(R.string.app_db_location);

		if (cLocationStr != null) {
			Gson gson = new Gson();
			CampgroundLocation campgroundLocation = gson.fromJson(cLocationStr, CampgroundLocation.class);
			cLocation = campgroundLocation.getID();
		}

		setUserAuthorization(uid, cLocation, prefs, context, completionHandler);
	}

	/**
	 * Starts the read but subscribes to topics at once, without waiting for the read to finish.
	 */
	public static void setUserAuthorization(final String uid, final String cLocation,
									 SharedPreferences prefs, final Context context,
										final AuthenticationCompletionHandler completionHandler) {


		final SharedPreferences.Editor editor = prefs.edit();

		checkEachAuthFromDatabase(uid, cLocation, editor, context, completionHandler);

		if (context.getResources().getBoolean(R.bool.favorite_all_communities) ||
				!Boolean.parseBoolean(context.getString(R.string.campground_selector_enable))) {
			FirebaseUtils.subscribeToTopics(
					FirebaseUtils.getDatabaseRef(context).child("users").child(uid)
							.child("campground-locations").child(cLocation),
					FirebaseUtils.getDatabaseRef(context).child("location-data")
							.child(cLocation),
					cLocation, context);
		}
	}

	private static void checkEachAuthFromDatabase(final String uid, final String cLocation, final SharedPreferences.Editor editor, final Context context, final AuthenticationCompletionHandler authenticationCompletionHandler) {
		FirebaseUtils
				.getDatabase()
				.getReference()
				.child("user-authorization/users/")
				.child(uid)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
						for (DataSnapshot appGrouping : dataSnapshot.getChildren()) {
							// Only two groupings are applied: the current location key and the
							// app_db key. All other locations under the user are skipped. If a
							// flag appears in both, the grouping iterated later wins, so a false
							// there overrides a true from the earlier one.
							if (!cLocation.equals(appGrouping.getKey()) && !context.getString(R.string.app_db).equals(appGrouping.getKey()) )
								continue;

							for (DataSnapshot auth : appGrouping.getChildren()) {
								Boolean value = auth.getValue(Boolean.class);
								// Missing or non-boolean values are stored as false.
								editor.putBoolean(auth.getKey(), (value == null ? false : value));
							}
						}
						editor.apply();
						if (authenticationCompletionHandler != null)
							authenticationCompletionHandler.completeAuth();
					}

					@Override
					public void onCancelled(@NonNull DatabaseError databaseError) {
						// The handler also runs on cancellation. The flags were already cleared,
						// so the caller continues with every flag false.
						if (authenticationCompletionHandler != null)
							authenticationCompletionHandler.completeAuth();
					}
				});
	}

	public static void removeUserAuthorization(SharedPreferences prefs) {
		final SharedPreferences.Editor editor = prefs.edit();

		for (String auth : StringConstants.USER_AUTHORIZATION_ITEMS) {
			editor.putBoolean(auth, false);
		}

		editor.apply();
	}

}
