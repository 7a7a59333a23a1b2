/*
 * Binds the right_column_event layout, a LinearLayout root holding eight TextViews that bind
 * resolves by id. Both inflate overloads end in bind, which searches for the TextViews in
 * declaration order and throws a NullPointerException naming the first one absent. eventDetails is
 * not searched for at all: it is the root view itself, so the same LinearLayout is reachable
 * through both getRoot and eventDetails.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;

public final class RightColumnEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView eventAudience;

  @NonNull
  public final TextView eventAudienceLabel;

  /**
   * Always the same object as rootView, because bind assigns the cast root here rather than
   * searching the children.
   */
  @NonNull
  public final LinearLayout eventDetails;

  @NonNull
  public final TextView eventHostedBy;

  @NonNull
  public final TextView eventHostedByLabel;

  @NonNull
  public final TextView eventLocation;

  @NonNull
  public final TextView eventLocationLabel;

  @NonNull
  public final TextView eventTimeDate;

  @NonNull
  public final TextView eventTimeTime;

  private RightColumnEventBinding(@NonNull LinearLayout rootView, @NonNull TextView eventAudience,
      @NonNull TextView eventAudienceLabel, @NonNull LinearLayout eventDetails,
      @NonNull TextView eventHostedBy, @NonNull TextView eventHostedByLabel,
      @NonNull TextView eventLocation, @NonNull TextView eventLocationLabel,
      @NonNull TextView eventTimeDate, @NonNull TextView eventTimeTime) {
    this.rootView = rootView;
    this.eventAudience = eventAudience;
    this.eventAudienceLabel = eventAudienceLabel;
    this.eventDetails = eventDetails;
    this.eventHostedBy = eventHostedBy;
    this.eventHostedByLabel = eventHostedByLabel;
    this.eventLocation = eventLocation;
    this.eventLocationLabel = eventLocationLabel;
    this.eventTimeDate = eventTimeDate;
    this.eventTimeTime = eventTimeTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RightColumnEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RightColumnEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params without attaching, then attaches only on
    // request; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.right_column_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RightColumnEventBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up, so a break out of the labelled block leaves the
    // missing child's id here for the message below.
    int id;
    missingId: {
      id = R.id.event_audience;
      TextView eventAudience = ViewBindings.findChildViewById(rootView, id);
      if (eventAudience == null) {
        break missingId;
      }

      id = R.id.event_audience_label;
      TextView eventAudienceLabel = ViewBindings.findChildViewById(rootView, id);
      if (eventAudienceLabel == null) {
        break missingId;
      }

      // No lookup or null check is made here because the root itself serves as eventDetails. The
      // cast throws ClassCastException if the root is some other view type, and it runs before the
      // remaining TextViews are searched.
      LinearLayout eventDetails = (LinearLayout) rootView;

      id = R.id.event_hosted_by;
      TextView eventHostedBy = ViewBindings.findChildViewById(rootView, id);
      if (eventHostedBy == null) {
        break missingId;
      }

      id = R.id.event_hosted_by_label;
      TextView eventHostedByLabel = ViewBindings.findChildViewById(rootView, id);
      if (eventHostedByLabel == null) {
        break missingId;
      }

      id = R.id.event_location;
      TextView eventLocation = ViewBindings.findChildViewById(rootView, id);
      if (eventLocation == null) {
        break missingId;
      }

      id = R.id.event_location_label;
      TextView eventLocationLabel = ViewBindings.findChildViewById(rootView, id);
      if (eventLocationLabel == null) {
        break missingId;
      }

      id = R.id.event_time_date;
      TextView eventTimeDate = ViewBindings.findChildViewById(rootView, id);
      if (eventTimeDate == null) {
        break missingId;
      }

      id = R.id.event_time_time;
      TextView eventTimeTime = ViewBindings.findChildViewById(rootView, id);
      if (eventTimeTime == null) {
        break missingId;
      }

      // The same cast root is passed twice, once as rootView and once as eventDetails.
      return new RightColumnEventBinding((LinearLayout) rootView, eventAudience,
          eventAudienceLabel, eventDetails, eventHostedBy, eventHostedByLabel, eventLocation,
          eventLocationLabel, eventTimeDate, eventTimeTime);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
