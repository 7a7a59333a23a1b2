/*
 * Wraps the content_lockable layout: its LinearLayout root, an ad SimpleDraweeView and a
 * LockableViewPager found beneath it. Both inflate overloads end in bind, which throws if either
 * id is absent, so a returned binding never has a null field.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.helpers.LockableViewPager;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ContentLockableBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView adDrawee;

  /**
   * The view with this id must be a LockableViewPager or a subclass. Otherwise the typed
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LockableViewPager container;

  private ContentLockableBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView adDrawee, @NonNull LockableViewPager container) {
    this.rootView = rootView;
    this.adDrawee = adDrawee;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLockableBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays unattached and takes no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLockableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent only shapes the root's layout parameters. The addView below
    // does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.content_lockable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLockableBinding bind(@NonNull View rootView) {
    // On the first missing view, break out of the block with its id left in id.
    int id;
    missingId: {
      id = R.id.ad_drawee;
      SimpleDraweeView adDrawee = ViewBindings.findChildViewById(rootView, id);
      if (adDrawee == null) {
        break missingId;
      }

      id = R.id.container;
      LockableViewPager container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The LinearLayout cast throws ClassCastException
      // for any other root type.
      return new ContentLockableBinding((LinearLayout) rootView, adDrawee, container);
    }
    // The message names the first absent id, checking ad_drawee before container, in its full
    // resource-name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
