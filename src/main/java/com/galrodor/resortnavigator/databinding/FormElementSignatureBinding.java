/*
 * Binds a signature form row whose LinearLayout root holds a title, a switch with positive and
 * negative label texts, a SignaturePad, a typed-value edit field and the two layouts
 * signatureLayout and signatureTypedLayout. Both inflate overloads inflate form_element_signature
 * and delegate to bind. bind resolves the eight children in a fixed order and returns a holder
 * only when every one is present, throwing for the first absent id otherwise. The holder only
 * exposes these views; no behaviour between the switch, pad and text field is wired in this class.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.github.gcacace.signaturepad.views.SignaturePad;

public final class FormElementSignatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout formBody;

  /**
   * Text view shown with the switch; its role next to formElementPositiveText is set by the layout
   * and by whoever updates it, not by this class.
   */
  @NonNull
  public final AppCompatTextView formElementNegativeText;

  @NonNull
  public final AppCompatTextView formElementPositiveText;

  /**
   * Switch of the row; any handling of its checked state is attached by callers of this holder.
   */
  @NonNull
  public final SwitchCompat formElementSwitch;

  @NonNull
  public final AppCompatTextView formElementTitle;

  /**
   * Editable text field inside the row, exposed for reading and setting typed input.
   */
  @NonNull
  public final AppCompatEditText formElementValue;

  @NonNull
  public final RelativeLayout signatureLayout;

  /**
   * The field name differs from the resource id it is bound from, signature_pad, so searching the
   * layout for signaturePad will not find it.
   */
  @NonNull
  public final SignaturePad signaturePad;

  @NonNull
  public final LinearLayout signatureTypedLayout;

  /**
   * Ten parameters in a fixed order; bind passes them in exactly this order, so reordering here
   * requires the same reordering at the call.
   */
  private FormElementSignatureBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout formBody, @NonNull AppCompatTextView formElementNegativeText,
      @NonNull AppCompatTextView formElementPositiveText, @NonNull SwitchCompat formElementSwitch,
      @NonNull AppCompatTextView formElementTitle, @NonNull AppCompatEditText formElementValue,
      @NonNull RelativeLayout signatureLayout, @NonNull SignaturePad signaturePad,
      @NonNull LinearLayout signatureTypedLayout) {
    this.rootView = rootView;
    this.formBody = formBody;
    this.formElementNegativeText = formElementNegativeText;
    this.formElementPositiveText = formElementPositiveText;
    this.formElementSwitch = formElementSwitch;
    this.formElementTitle = formElementTitle;
    this.formElementValue = formElementValue;
    this.signatureLayout = signatureLayout;
    this.signaturePad = signaturePad;
    this.signatureTypedLayout = signatureTypedLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormElementSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormElementSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps inflation from attaching; the parent only supplies layout params. The
    // addView that follows attaches when requested and needs a non-null parent then.
    View root = inflater.inflate(R.layout.form_element_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormElementSignatureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets eight sequential checks share one failure path, with id left on the
    // first child whose lookup returned null.
    missingId: {
      // formBody is taken from the root by casting, so the layout's outermost element must be a
      // LinearLayout.
      LinearLayout formBody = (LinearLayout) rootView;

      // Lookup order is negative text, positive text, switch, title, value, signatureLayout, pad,
      // typed layout. If the switch and pad were both absent, formElementSwitch would be reported,
      // since it is checked first.
      id = R.id.formElementNegativeText;
      AppCompatTextView formElementNegativeText = ViewBindings.findChildViewById(rootView, id);
      if (formElementNegativeText == null) {
        break missingId;
      }

      id = R.id.formElementPositiveText;
      AppCompatTextView formElementPositiveText = ViewBindings.findChildViewById(rootView, id);
      if (formElementPositiveText == null) {
        break missingId;
      }

      id = R.id.formElementSwitch;
      SwitchCompat formElementSwitch = ViewBindings.findChildViewById(rootView, id);
      if (formElementSwitch == null) {
        break missingId;
      }

      id = R.id.formElementTitle;
      AppCompatTextView formElementTitle = ViewBindings.findChildViewById(rootView, id);
      if (formElementTitle == null) {
        break missingId;
      }

      id = R.id.formElementValue;
      AppCompatEditText formElementValue = ViewBindings.findChildViewById(rootView, id);
      if (formElementValue == null) {
        break missingId;
      }

      id = R.id.signatureLayout;
      RelativeLayout signatureLayout = ViewBindings.findChildViewById(rootView, id);
      if (signatureLayout == null) {
        break missingId;
      }

      // This is the only id here written with an underscore; the field it fills is named
      // signaturePad.
      id = R.id.signature_pad;
      SignaturePad signaturePad = ViewBindings.findChildViewById(rootView, id);
      if (signaturePad == null) {
        break missingId;
      }

      id = R.id.signatureTypedLayout;
      LinearLayout signatureTypedLayout = ViewBindings.findChildViewById(rootView, id);
      if (signatureTypedLayout == null) {
        break missingId;
      }

      return new FormElementSignatureBinding((LinearLayout) rootView, formBody,
          formElementNegativeText, formElementPositiveText, formElementSwitch, formElementTitle,
          formElementValue, signatureLayout, signaturePad, signatureTypedLayout);
    }
    // The resource name of the absent id goes into the message, so a layout edit that drops or
    // renames one of these eight views surfaces here as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
