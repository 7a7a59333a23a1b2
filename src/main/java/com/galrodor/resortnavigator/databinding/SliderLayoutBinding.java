/*
 * Binds slider_layout, whose RelativeLayout root holds an InfiniteViewPager and six PagerIndicator
 * views under distinct ids. Callers either inflate the layout or hand an existing view to bind,
 * and both inflate overloads delegate to bind. bind resolves the pager first and then the six
 * indicators in order, stopping at the first absent id and throwing a NullPointerException that
 * names it, so every field of a returned binding refers to a view found at bind time. All seven
 * references are final and fixed at construction.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.Tricks.InfiniteViewPager;

public final class SliderLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The pager is the only child of its type. The indicators below all share PagerIndicator and
   * differ only by id, so swapping two indicator ids in the layout would swap which field points
   * at which view without any error.
   */
  @NonNull
  public final InfiniteViewPager daimajiaSliderViewpager;

  @NonNull
  public final PagerIndicator defaultBottomLeftIndicator;

  @NonNull
  public final PagerIndicator defaultBottomRightIndicator;

  @NonNull
  public final PagerIndicator defaultCenterBottomIndicator;

  @NonNull
  public final PagerIndicator defaultCenterTopIndicator;

  @NonNull
  public final PagerIndicator defaultCenterTopLeftIndicator;

  @NonNull
  public final PagerIndicator defaultCenterTopRightIndicator;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private SliderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull InfiniteViewPager daimajiaSliderViewpager,
      @NonNull PagerIndicator defaultBottomLeftIndicator,
      @NonNull PagerIndicator defaultBottomRightIndicator,
      @NonNull PagerIndicator defaultCenterBottomIndicator,
      @NonNull PagerIndicator defaultCenterTopIndicator,
      @NonNull PagerIndicator defaultCenterTopLeftIndicator,
      @NonNull PagerIndicator defaultCenterTopRightIndicator) {
    this.rootView = rootView;
    this.daimajiaSliderViewpager = daimajiaSliderViewpager;
    this.defaultBottomLeftIndicator = defaultBottomLeftIndicator;
    this.defaultBottomRightIndicator = defaultBottomRightIndicator;
    this.defaultCenterBottomIndicator = defaultCenterBottomIndicator;
    this.defaultCenterTopIndicator = defaultCenterTopIndicator;
    this.defaultCenterTopLeftIndicator = defaultCenterTopLeftIndicator;
    this.defaultCenterTopRightIndicator = defaultCenterTopRightIndicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SliderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attachment is deferred to the check below. That check
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.slider_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SliderLayoutBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress, so after a break it identifies the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.daimajia_slider_viewpager;
      // findChildViewById is generically typed, so a view that has this id but is of another class
      // fails with ClassCastException at this assignment instead of being reported as missing.
      InfiniteViewPager daimajiaSliderViewpager = ViewBindings.findChildViewById(rootView, id);
      if (daimajiaSliderViewpager == null) {
        break missingId;
      }

      id = R.id.default_bottom_left_indicator;
      PagerIndicator defaultBottomLeftIndicator = ViewBindings.findChildViewById(rootView, id);
      if (defaultBottomLeftIndicator == null) {
        break missingId;
      }

      id = R.id.default_bottom_right_indicator;
      PagerIndicator defaultBottomRightIndicator = ViewBindings.findChildViewById(rootView, id);
      if (defaultBottomRightIndicator == null) {
        break missingId;
      }

      id = R.id.default_center_bottom_indicator;
      PagerIndicator defaultCenterBottomIndicator = ViewBindings.findChildViewById(rootView, id);
      if (defaultCenterBottomIndicator == null) {
        break missingId;
      }

      id = R.id.default_center_top_indicator;
      PagerIndicator defaultCenterTopIndicator = ViewBindings.findChildViewById(rootView, id);
      if (defaultCenterTopIndicator == null) {
        break missingId;
      }

      id = R.id.default_center_top_left_indicator;
      PagerIndicator defaultCenterTopLeftIndicator = ViewBindings.findChildViewById(rootView, id);
      if (defaultCenterTopLeftIndicator == null) {
        break missingId;
      }

      id = R.id.default_center_top_right_indicator;
      PagerIndicator defaultCenterTopRightIndicator = ViewBindings.findChildViewById(rootView, id);
      if (defaultCenterTopRightIndicator == null) {
        break missingId;
      }

      return new SliderLayoutBinding((RelativeLayout) rootView, daimajiaSliderViewpager,
          defaultBottomLeftIndicator, defaultBottomRightIndicator, defaultCenterBottomIndicator,
          defaultCenterTopIndicator, defaultCenterTopLeftIndicator, defaultCenterTopRightIndicator);
    }
    // Only reached via a break. For example, if every view but the center-top-right indicator is
    // present, the message names default_center_top_right_indicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
