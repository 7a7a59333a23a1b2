// Stand-in for FirebaseUI's sign-in screens (a sign-in UI on Firebase Auth, which is not served): a plain screen,
// built in code, with an email field and a "Sign in" button. It signs in the account of that email through the
// Firebase Auth stand-in (as FirebaseUI's email-link flow would, with the link it would have mailed) and returns
// RESULT_OK with an IdpResponse; a failed sign-in returns RESULT_CANCELED with ErrorCodes.UNKNOWN_ERROR, and
// backing out returns RESULT_CANCELED without data (IdpResponse null).
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.UUID;

public class SignInActivity extends Activity {

    static final String EXTRA_LOGO = "com.firebase.ui.auth.logo";
    static final String EXTRA_THEME = "com.firebase.ui.auth.theme";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        setTitle("Sign in");

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            layout.addView(logoView);
        }

        TextView titleView = new TextView(this);
        titleView.setText("Sign in with email");
        layout.addView(titleView);

        EditText emailView = new EditText(this);
        emailView.setHint("Email");
        emailView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(emailView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button signInButton = new Button(this);
        signInButton.setText("Sign in");
        signInButton.setOnClickListener(v -> {
            String email = emailView.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailView.setError("Enter a valid email address");
                return;
            }
            signInButton.setEnabled(false);
            String link = "https://" + FirebaseApp.getInstance().getOptions().getProjectId()
                    + ".firebaseapp.com/__/auth/action?mode=signIn&oobCode=" + UUID.randomUUID();
            FirebaseAuth.getInstance().signInWithEmailLink(email, link)
                    .addOnCompleteListener(this, task -> {
                        if (task.isSuccessful()) {
                            setResult(RESULT_OK, IdpResponse.toResultIntent(-1));
                        } else {
                            // Every failure becomes UNKNOWN_ERROR in this stub; FirebaseUI reports
                            // a lost connection as NO_NETWORK.
                            setResult(RESULT_CANCELED, IdpResponse.toResultIntent(ErrorCodes.UNKNOWN_ERROR));
                        }
                        finish();
                    });
        });
        layout.addView(signInButton);

        setContentView(layout);
    }
}
