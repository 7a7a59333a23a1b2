/*
 * Wraps the content_rewards_list layout, whose LinearLayout root holds an ad SimpleDraweeView and
 * a RecyclerView. Both inflate overloads funnel into bind. bind looks up the two views by id in
 * that order and either returns a binding with both fields non-null or throws naming the first
 * missing id.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ContentRewardsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * SimpleDraweeView loads images through Fresco, which must be initialized before this layout is
   * inflated.
   */
  @NonNull
  public final SimpleDraweeView adDrawee;

  @NonNull
  public final RecyclerView recyclerView;

  private ContentRewardsListBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView adDrawee, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.adDrawee = adDrawee;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentRewardsListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays unattached and takes no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRewardsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false leaves attachment to the flag below, while the parent still supplies layout
    // parameters. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.content_rewards_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRewardsListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.ad_drawee;
      SimpleDraweeView adDrawee = ViewBindings.findChildViewById(rootView, id);
      if (adDrawee == null) {
        break missingId;
      }

      // Reached only when ad_drawee exists, so a layout missing both views reports ad_drawee.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ContentRewardsListBinding((LinearLayout) rootView, adDrawee, recyclerView);
    }
    // getResourceName expands the int id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
