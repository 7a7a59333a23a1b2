/*
 * A full-screen camera scanner that returns the text of the first decoded code to its caller as
 * "qrJsonResult" and finishes. onCreate installs the ZXingScannerView and asks for camera
 * permission on Marshmallow and later when it is missing. It also shows an indefinite Snackbar
 * when the "qrSnackbarText" extra is present. onResume and onPause attach the handler and start or
 * stop the camera. On denial a Toast explains and the activity backs out. Two static helpers play
 * success and failure sounds for callers.
 */
package com.galrodor.resortnavigator.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galrodor.resortnavigator.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRCodeScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private static final String TAG = QRCodeScannerActivity.class.getSimpleName();

    private ZXingScannerView mScannerView;
    /**
     * Holds this same activity and serves as the Toast context in the permission callback.
     */
    private Activity mContext;
    /**
     * Matched in onRequestPermissionsResult to pick out this activity's camera request.
     */
    private static final int REQUEST_CAMERA = 1105;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        mContext = this;
        mScannerView = new ZXingScannerView(this);
        mScannerView.setBackgroundColor(Color.BLACK);
        setContentView(mScannerView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestPermission();
            }
        }

        Bundle extras = getIntent().getExtras();

        if (extras != null && extras.containsKey("qrSnackbarText")) {
            String snackbarText = extras.getString("qrSnackbarText");

            if (snackbarText != null) {
                Snackbar.make(mScannerView, snackbarText, Snackbar.LENGTH_INDEFINITE).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is re-attached on every resume before the camera starts, so each scan
        // delivered after a resume reaches handleResult.
        mScannerView.setResultHandler(this);

        // Start camera on resume
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        // The first decoded result ends the scan: the text goes back with RESULT_OK, and finishing
        // leads to onPause, which stops the camera.
        String result = rawResult.getText();

        Intent output = new Intent();
        output.putExtra("qrJsonResult", result);
        setResult(RESULT_OK, output);
        finish();
    }

    public static void scanSuccessfulTone(Context context) {
        // A new MediaPlayer is created per call on the application context, so the tone does not
        // depend on the caller activity.
        MediaPlayer mp = MediaPlayer.create(context.getApplicationContext(), R.raw.scan_success);
        mp.start();
    }

    public static void scanFailedTone(Context context) {
        MediaPlayer mp = MediaPlayer.create(context.getApplicationContext(), R.raw.scan_error);
        mp.start();
    }

    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA:
                // An empty result array, as when the request is interrupted, leaves the scanner
                // open with no message.
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (!cameraAccepted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // True means the user denied the request but can still be asked again.
                            // Otherwise a different message, formatted with the app name, is
                            // shown.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                Toast.makeText(mContext, R.string.camera_permission_rationale, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, getString(R.string.camera_permission_denied, getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                            }
                        }

                        // Backing out without calling setResult returns the default
                        // RESULT_CANCELED to the caller.
                        onBackPressed();
                    }
                }
                break;
        }
    }
}
