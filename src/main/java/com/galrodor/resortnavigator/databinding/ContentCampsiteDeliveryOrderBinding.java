/*
 * Binds the content_campsite_delivery_order tree, a RelativeLayout root that must contain
 * twenty-two descendants by id. These are five AppCompatEditText inputs, five TextInputLayouts,
 * two Spinners, three TextViews, four RelativeLayouts, two LinearLayouts and one AppCompatButton.
 * inflate creates the root, and bind resolves each child in the order the fields are declared,
 * stopping at the first absent one with an exception that names its id. Only a fully resolved set
 * reaches the private constructor, so every public field is non-null for the life of the binding.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.google.android.material.textfield.TextInputLayout;

public final class ContentCampsiteDeliveryOrderBinding implements ViewBinding {
  /**
   * Typed RelativeLayout to match getRoot. The cast that produces it runs in bind only after all
   * twenty-two lookups succeed.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This class only holds references to the five AppCompatEditText inputs; nothing in it reads or
   * validates their text.
   */
  @NonNull
  public final AppCompatEditText additionalComments;

  @NonNull
  public final TextInputLayout additionalCommentsWrapper;

  @NonNull
  public final RelativeLayout quantityWrapper;

  @NonNull
  public final AppCompatEditText quantitytext;

  @NonNull
  public final TextInputLayout quantitytextWrapper;

  @NonNull
  public final TextView rateLabel;

  /**
   * This class sets no adapter or listener on either Spinner, so any such setup belongs to the
   * caller.
   */
  @NonNull
  public final Spinner rateSpinner;

  @NonNull
  public final RelativeLayout rateWrapper;

  @NonNull
  public final TextView selectionLabel;

  @NonNull
  public final Spinner selectionSpinner;

  @NonNull
  public final AppCompatEditText siteNumber;

  @NonNull
  public final TextInputLayout siteNumberWrapper;

  @NonNull
  public final RelativeLayout spinnerWrapper;

  @NonNull
  public final TextInputLayout startdateWrapper;

  @NonNull
  public final RelativeLayout startdatecontainer;

  @NonNull
  public final LinearLayout startdatesubcontainer;

  @NonNull
  public final AppCompatEditText startdatetext;

  @NonNull
  public final TextView startlabel;

  @NonNull
  public final TextInputLayout starttimeWrapper;

  @NonNull
  public final LinearLayout starttimesubcontainer;

  @NonNull
  public final AppCompatEditText starttimetext;

  @NonNull
  public final AppCompatButton submit;

  /**
   * Each argument is a view bind has already found, in field-declaration order. Adding a view
   * means changing the fields, this constructor and bind together.
   */
  private ContentCampsiteDeliveryOrderBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatEditText additionalComments,
      @NonNull TextInputLayout additionalCommentsWrapper,
      @NonNull RelativeLayout quantityWrapper, @NonNull AppCompatEditText quantitytext,
      @NonNull TextInputLayout quantitytextWrapper, @NonNull TextView rateLabel,
      @NonNull Spinner rateSpinner, @NonNull RelativeLayout rateWrapper,
      @NonNull TextView selectionLabel, @NonNull Spinner selectionSpinner,
      @NonNull AppCompatEditText siteNumber, @NonNull TextInputLayout siteNumberWrapper,
      @NonNull RelativeLayout spinnerWrapper, @NonNull TextInputLayout startdateWrapper,
      @NonNull RelativeLayout startdatecontainer, @NonNull LinearLayout startdatesubcontainer,
      @NonNull AppCompatEditText startdatetext, @NonNull TextView startlabel,
      @NonNull TextInputLayout starttimeWrapper, @NonNull LinearLayout starttimesubcontainer,
      @NonNull AppCompatEditText starttimetext, @NonNull AppCompatButton submit) {
    this.rootView = rootView;
    this.additionalComments = additionalComments;
    this.additionalCommentsWrapper = additionalCommentsWrapper;
    this.quantityWrapper = quantityWrapper;
    this.quantitytext = quantitytext;
    this.quantitytextWrapper = quantitytextWrapper;
    this.rateLabel = rateLabel;
    this.rateSpinner = rateSpinner;
    this.rateWrapper = rateWrapper;
    this.selectionLabel = selectionLabel;
    this.selectionSpinner = selectionSpinner;
    this.siteNumber = siteNumber;
    this.siteNumberWrapper = siteNumberWrapper;
    this.spinnerWrapper = spinnerWrapper;
    this.startdateWrapper = startdateWrapper;
    this.startdatecontainer = startdatecontainer;
    this.startdatesubcontainer = startdatesubcontainer;
    this.startdatetext = startdatetext;
    this.startlabel = startlabel;
    this.starttimeWrapper = starttimeWrapper;
    this.starttimesubcontainer = starttimesubcontainer;
    this.starttimetext = starttimetext;
    this.submit = submit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The same object bind was given, cast to RelativeLayout.
    return rootView;
  }

  @NonNull
  public static ContentCampsiteDeliveryOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root arrives detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCampsiteDeliveryOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, but passing parent still lets it build the root's
    // layout params for that container.
    View root = inflater.inflate(R.layout.content_campsite_delivery_order, parent, false);
    // Attaching happens only here, adding the root as the parent's last child. A null parent with
    // this flag set throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCampsiteDeliveryOrderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      // Lookups run in field-declaration order, so a layout lacking several of these views is
      // reported by the earliest one here, such as additionalComments before submit.
      id = R.id.additionalComments;
      AppCompatEditText additionalComments = ViewBindings.findChildViewById(rootView, id);
      if (additionalComments == null) {
        break missingId;
      }

      id = R.id.additionalCommentsWrapper;
      TextInputLayout additionalCommentsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (additionalCommentsWrapper == null) {
        break missingId;
      }

      // The resource ids mix camelCase and snake_case spellings while the fields are all
      // camelCase. Renaming an id in the layout means renaming the R.id reference here too.
      id = R.id.quantity_wrapper;
      RelativeLayout quantityWrapper = ViewBindings.findChildViewById(rootView, id);
      if (quantityWrapper == null) {
        break missingId;
      }

      id = R.id.quantitytext;
      AppCompatEditText quantitytext = ViewBindings.findChildViewById(rootView, id);
      if (quantitytext == null) {
        break missingId;
      }

      id = R.id.quantitytext_wrapper;
      TextInputLayout quantitytextWrapper = ViewBindings.findChildViewById(rootView, id);
      if (quantitytextWrapper == null) {
        break missingId;
      }

      id = R.id.rateLabel;
      TextView rateLabel = ViewBindings.findChildViewById(rootView, id);
      if (rateLabel == null) {
        break missingId;
      }

      id = R.id.rateSpinner;
      // A view with this id that is not a Spinner fails at this assignment with
      // ClassCastException, not the missing-view message.
      Spinner rateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rateSpinner == null) {
        break missingId;
      }

      id = R.id.rate_wrapper;
      RelativeLayout rateWrapper = ViewBindings.findChildViewById(rootView, id);
      if (rateWrapper == null) {
        break missingId;
      }

      id = R.id.selectionLabel;
      TextView selectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectionLabel == null) {
        break missingId;
      }

      id = R.id.selectionSpinner;
      Spinner selectionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (selectionSpinner == null) {
        break missingId;
      }

      id = R.id.site_number;
      AppCompatEditText siteNumber = ViewBindings.findChildViewById(rootView, id);
      if (siteNumber == null) {
        break missingId;
      }

      id = R.id.site_number_wrapper;
      TextInputLayout siteNumberWrapper = ViewBindings.findChildViewById(rootView, id);
      if (siteNumberWrapper == null) {
        break missingId;
      }

      id = R.id.spinner_wrapper;
      RelativeLayout spinnerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (spinnerWrapper == null) {
        break missingId;
      }

      id = R.id.startdate_wrapper;
      TextInputLayout startdateWrapper = ViewBindings.findChildViewById(rootView, id);
      if (startdateWrapper == null) {
        break missingId;
      }

      id = R.id.startdatecontainer;
      RelativeLayout startdatecontainer = ViewBindings.findChildViewById(rootView, id);
      if (startdatecontainer == null) {
        break missingId;
      }

      id = R.id.startdatesubcontainer;
      LinearLayout startdatesubcontainer = ViewBindings.findChildViewById(rootView, id);
      if (startdatesubcontainer == null) {
        break missingId;
      }

      id = R.id.startdatetext;
      AppCompatEditText startdatetext = ViewBindings.findChildViewById(rootView, id);
      if (startdatetext == null) {
        break missingId;
      }

      id = R.id.startlabel;
      TextView startlabel = ViewBindings.findChildViewById(rootView, id);
      if (startlabel == null) {
        break missingId;
      }

      id = R.id.starttime_wrapper;
      TextInputLayout starttimeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (starttimeWrapper == null) {
        break missingId;
      }

      id = R.id.starttimesubcontainer;
      LinearLayout starttimesubcontainer = ViewBindings.findChildViewById(rootView, id);
      if (starttimesubcontainer == null) {
        break missingId;
      }

      id = R.id.starttimetext;
      AppCompatEditText starttimetext = ViewBindings.findChildViewById(rootView, id);
      if (starttimetext == null) {
        break missingId;
      }

      // submit is the last check, so reaching the return below means all twenty-two views were
      // found.
      id = R.id.submit;
      AppCompatButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here. A root of another class is therefore
      // reported as ClassCastException after every child lookup has already run.
      return new ContentCampsiteDeliveryOrderBinding((RelativeLayout) rootView, additionalComments,
          additionalCommentsWrapper, quantityWrapper, quantitytext, quantitytextWrapper, rateLabel,
          rateSpinner, rateWrapper, selectionLabel, selectionSpinner, siteNumber,
          siteNumberWrapper, spinnerWrapper, startdateWrapper, startdatecontainer,
          startdatesubcontainer, startdatetext, startlabel, starttimeWrapper,
          starttimesubcontainer, starttimetext, submit);
    }
    // id still holds the value stored just before the failed lookup. If spinner_wrapper alone is
    // absent, twelve lookups pass and the thirteenth breaks out. getResourceName then yields a
    // name ending in "id/spinner_wrapper" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
