/*
 * Lists the "regulations" entries of the current location's Firebase database in a recycler. When
 * the location saved in SharedPreferences as Gson JSON has a well-formed regulations URL, it also
 * wires up and shows a button that opens that URL in a viewing app. The list adapter starts
 * listening in onCreate and stops in onDestroy.
 */
package com.galrodor.resortnavigator.regulations;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.Simple;
import com.galrodor.resortnavigator.simple.SimpleAdapter;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;

public class RegulationsActivity extends AppCompatActivity {

    private SimpleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StyleUtils su = ResortNavigatorUtils.setupActivityWithHeader(this, R.layout.content_regulations, false, "regulations");

        if (getSupportActionBar() != null) {
            if (getIntent().hasExtra("menuName")) {
                getSupportActionBar().setTitle(getIntent().getExtras().getString("menuName"));
            }
        }

        AppCompatButton downloadBtn = findViewById(R.id.download_all);
        // The button is tinted with the accent colour from the StyleUtils returned by the header
        // setup.
        ViewCompat.setBackgroundTintList(downloadBtn, ColorStateList.valueOf(su.getColorAccent()));

        DatabaseReference locationDatabase = FirebaseUtils.getDatabaseLocationRef(this);
        DatabaseReference campgrounds = locationDatabase.child("regulations");

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FirebaseRecyclerOptions<Simple> options = new FirebaseRecyclerOptions.Builder<Simple>()
                .setQuery(campgrounds, Simple.class)
                .build();
        mAdapter = new SimpleAdapter(options);
        mAdapter.startListening();
        mRecyclerView.setAdapter(mAdapter);

        SharedPreferences prefs = getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        // With no saved location this is null, and the button is neither wired nor made visible
        // here.
        String json = prefs.getString("currentLocationJson", null);
        if (json != null) {
            Gson gson = new Gson();
            CampgroundLocation campLocation = gson.fromJson(json, CampgroundLocation.class);

            // A null or empty URL skips the button setup entirely.
            if (campLocation.getRegulationsURL() != null && !campLocation.getRegulationsURL().equals("")) {
                try {
                    // Only show the button if the URL is well-formed
                    new URL(campLocation.getRegulationsURL());
                    // This line is reached only when the URL constructor did not throw; for
                    // example, a string with no protocol prefix throws and skips both the listener
                    // and the visibility change.
                    downloadBtn.setOnClickListener(v -> {
                        Uri webpage = Uri.parse(campLocation.getRegulationsURL());
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        // ACTION_VIEW with the parsed URI lets the system choose an app to handle
                        // the link.
                        startActivity(intent);
                    });
                    downloadBtn.setVisibility(View.VISIBLE);
                } catch (MalformedURLException e) {
                    // A malformed URL is only logged, and the button keeps the visibility set by
                    // the layout.
                    e.printStackTrace();
                }
            }
        }

        ResortNavigatorUtils.displayAd(null, "regulations", locationDatabase, this);
    }

    @Override
    protected void onDestroy() {
        // The check guards against onDestroy running when the adapter was never assigned.
        if (mAdapter != null) {
            mAdapter.stopListening();
        }
        super.onDestroy();
    }
}
