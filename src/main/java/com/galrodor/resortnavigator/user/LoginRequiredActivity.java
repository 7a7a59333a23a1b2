/*
 * Provides a base activity that sends signed-out or anonymous users to the login screen when a
 * screen needs an account, and leaves the screen if they come back without one. Login is required
 * when a subclass sets requiresLogin, when the requires_login resource is true, or when the
 * launching intent's menu data asks for it. setupMenuItem reads that intent data and also sets the
 * toolbar title.
 */
package com.galrodor.resortnavigator.user;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.galrodor.resortnavigator.BaseAppCompatActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class LoginRequiredActivity extends BaseAppCompatActivity {

	private static final int RC_LOGIN = 1500;

	protected Boolean requiresLogin = false;
	protected FirebaseUser user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Checked before super.onCreate runs, so a subclass must set requiresLogin before it calls
		// super.onCreate.
		if (requiresLogin || getResources().getBoolean(R.bool.requires_login)) {
			checkForLogin();
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RC_LOGIN) {
			user = FirebaseAuth.getInstance().getCurrentUser();

			// Coming back from login still anonymous or signed out counts as declining, and the
			// screen is left.
			if (user == null || user.isAnonymous()) {
				// no signed-in user, leave this activity
				onBackPressed();
			}
		}
	}

	protected void checkForLogin() {
		user = FirebaseAuth.getInstance().getCurrentUser();

		if (user == null || user.isAnonymous()) {
			startActivityForResult(ResortNavigatorUtils.getLoginIntent(this),
					RC_LOGIN);
		}
	}

	@Override
	protected String getScreenTitle() {
		return null;
	}


	@Override
	protected String getDbContext() {
		return null;
	}

	protected void setupMenuItem() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		if (getIntent().getExtras() != null) {
			// A gridMenuItem extra takes priority, and the menuName and requiresLogin extras are
			// read only when it is absent. The mere presence of requiresLogin triggers the check,
			// whatever its value.
			if (getIntent().hasExtra("gridMenuItem")) {
				GridMenuItem menuItem = getIntent().getExtras().getParcelable("gridMenuItem");

				getSupportActionBar().setTitle(menuItem.getName());

				if (menuItem.getRequiresLogin()) checkForLogin();

			} else {

				if (getIntent().hasExtra("menuName"))
					getSupportActionBar().setTitle(getIntent().getExtras().getString("menuName"));

				if (getIntent().hasExtra("requiresLogin")) checkForLogin();
			}
		}

		new StyleUtils(this).setToolbarAndBackground(toolbar);

	}
}
