/*
 * Binds each contact record from a Firebase query into a row with name, position and optional
 * phone, email and form controls. Each bind sets the visibility of every optional control in both
 * branches, so a recycled row never shows another contact's buttons. Email opens a mailto view
 * intent, and the form button opens CustomFormActivity with the record's form key and email. The
 * context used by the click handlers is captured in onCreateViewHolder.
 */
package com.galrodor.resortnavigator.contactinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.forms.CustomFormActivity;
import com.galrodor.resortnavigator.model.ContactInfo;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

/**
 * Adapter to display contact information details in a text view
 */

class ContactInfoAdapter extends FirebaseRecyclerAdapter<ContactInfo, ContactInfoAdapter.MyHolder> {

    /**
     * Set from the parent in onCreateViewHolder; binding and its click handlers depend on it.
     */
    private Context mContext;
    ContactInfoAdapter(@NonNull FirebaseRecyclerOptions<ContactInfo> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull MyHolder holder, int position, @NonNull final ContactInfo model) {
        holder.nameTextView.setText(model.getName());
        holder.positionTextView.setText(model.getPosition());

        // When there is no phone, both phone views are hidden.
        if(!TextUtils.isEmpty(model.getPhone())) {
            // manageCallButton's result picks the display: true shows the icon and hides the
            // number text, false shows the number as plain text instead.
            if (ResortNavigatorUtils.manageCallButton(model.getPhone(), mContext, holder.phoneImageView, model.getName())) {
                holder.phoneTextView.setVisibility(View.GONE);
                holder.phoneImageView.setVisibility(View.VISIBLE);
            } else {
                holder.phoneTextView.setText(model.getPhone());
                holder.phoneTextView.setVisibility(View.VISIBLE);
                holder.phoneImageView.setVisibility(View.GONE);
            }
        } else {
            holder.phoneTextView.setVisibility(View.GONE);
            holder.phoneImageView.setVisibility(View.GONE);
        }
        // Email is offered when an address exists and there is either no form or displayEmail is
        // set; a record with an email and a form key but displayEmail false shows only the form
        // button.
        if (!TextUtils.isEmpty(model.getEmail()) && (TextUtils.isEmpty(model.getFormKey()) || model.isDisplayEmail())){
            holder.emailImageView.setVisibility(View.VISIBLE);
            holder.emailImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // log event to firebase
                    FirebaseUtils.logViewItemEvent("email_click", model.getName(), mContext);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The address is appended to "mailto:" and the intent is started from the
                    // row's context.
                    intent.setData(Uri.parse("mailto:" + model.getEmail()));
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.emailImageView.setVisibility(View.GONE);
        }

        // display form button
        if(!TextUtils.isEmpty(model.getFormKey()))
        {
            holder.formImageView.setVisibility(View.VISIBLE);
            holder.formImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // log event to firebase
                    FirebaseUtils.logViewItemEvent("form_click", model.getName(), mContext);

                    Intent customFormActivity = new Intent(mContext, CustomFormActivity.class);
                    // The form is identified by its key; the record's email, which may be empty,
                    // is passed along as an extra even when the email icon is hidden.
                    customFormActivity.putExtra("formId", model.getFormKey());
                    customFormActivity.putExtra("additionalEmail", model.getEmail());
                    mContext.startActivity(customFormActivity);
                }
            });
        } else {
            holder.formImageView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact, parent, false);
        return new MyHolder(view);
    }

    /**
     * Caches the row's views from list_item_contact so binding does no lookups.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView positionTextView;
        TextView phoneTextView;
        ImageView phoneImageView;
        ImageView emailImageView;
        ImageView formImageView;

        MyHolder(View itemView) {
            super(itemView);

            nameTextView = itemView.findViewById(R.id.list_name);
            positionTextView = itemView.findViewById(R.id.list_position);
            phoneTextView = itemView.findViewById(R.id.list_phone);
            phoneImageView = itemView.findViewById(R.id.list_phone_icon);
            emailImageView = itemView.findViewById(R.id.list_email_icon);
            formImageView = itemView.findViewById(R.id.list_form_icon);
        }
    }

}
