/*
 * Shows a cancelable dialog with the dialog_loading layout as soon as it is constructed,
 * optionally replacing the layout's message text, and keeps the dialog so dismissDialog can close
 * it.
 */
package com.galrodor.resortnavigator.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galrodor.resortnavigator.R;

/**
 * Dialog for indicating background loading activity is underway
 */
@SuppressWarnings("unused")
public class LoadingDialog {
    private final Activity activity;
    private AlertDialog dialog;

    /**
     * Shows the dialog inside the constructor, so it needs a live activity and the UI thread.
     */
    public LoadingDialog(Activity activity) {
        this.activity = activity;
        startLoadingDialog(null);

    }

    public LoadingDialog(Activity activity, String text){
        this.activity = activity;
        startLoadingDialog(text);
    }

    void startLoadingDialog(String text){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();


        View view = inflater.inflate(R.layout.dialog_loading, null);
        builder.setView(view);
        builder.setCancelable(true);
        // A null text keeps the layout's own message.
        if(text != null){
            TextView messageView = view.findViewById(R.id.message);
            messageView.setText(text);
        }

        dialog = builder.create();
        // The window background is made transparent only after show has been called.
        dialog.show();
        //Make the dialog window background transparent
        dialog.getWindow().setBackgroundDrawableResource(R.color.fui_transparent);
    }

    public void dismissDialog(){
        dialog.dismiss();
    }
}
