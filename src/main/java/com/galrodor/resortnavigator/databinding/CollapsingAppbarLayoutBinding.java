/*
 * Wraps an inflated collapsing_appbar_layout tree in an object whose public final fields hold the
 * AppBarLayout root and eight required descendants, among them a header slider, a search image and
 * a YouTube player view. Both inflate overloads end in bind. bind looks each descendant up by id
 * in a fixed order and calls the private constructor only once all eight are found. Otherwise it
 * throws, so no instance ever has a null field.
 */
package com.galrodor.resortnavigator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galrodor.resortnavigator.R;
import com.daimajia.slider.library.SliderLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class CollapsingAppbarLayoutBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final LinearLayout endSocialMediaBar;

  @NonNull
  public final SliderLayout headerSlider;

  @NonNull
  public final SimpleDraweeView icSearch;

  @NonNull
  public final View scrimBottom;

  @NonNull
  public final View scrimTop;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final YouTubePlayerView youtubePlayer;

  /**
   * Private, so bind is the only way to get an instance. rootView and appBarLayout receive the
   * same object, which getRoot also returns.
   */
  private CollapsingAppbarLayoutBinding(@NonNull AppBarLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull LinearLayout endSocialMediaBar, @NonNull SliderLayout headerSlider,
      @NonNull SimpleDraweeView icSearch, @NonNull View scrimBottom, @NonNull View scrimTop,
      @NonNull Toolbar toolbar, @NonNull YouTubePlayerView youtubePlayer) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.endSocialMediaBar = endSocialMediaBar;
    this.headerSlider = headerSlider;
    this.icSearch = icSearch;
    this.scrimBottom = scrimBottom;
    this.scrimTop = scrimTop;
    this.toolbar = toolbar;
    this.youtubePlayer = youtubePlayer;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollapsingAppbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and stays detached until the
    // caller adds getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollapsingAppbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here, and attaching is done by hand below.
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.collapsing_appbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollapsingAppbarLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      // A root of any other class fails here with a ClassCastException, before a single child
      // lookup runs.
      AppBarLayout appBarLayout = (AppBarLayout) rootView;

      id = R.id.collapsing_toolbar;
      // The search covers rootView's descendants. The result is cast to the declared type on
      // assignment, so a view with this id but another class throws ClassCastException rather than
      // breaking out.
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.end_social_media_bar;
      LinearLayout endSocialMediaBar = ViewBindings.findChildViewById(rootView, id);
      if (endSocialMediaBar == null) {
        break missingId;
      }

      id = R.id.header_slider;
      SliderLayout headerSlider = ViewBindings.findChildViewById(rootView, id);
      if (headerSlider == null) {
        break missingId;
      }

      id = R.id.ic_search;
      SimpleDraweeView icSearch = ViewBindings.findChildViewById(rootView, id);
      if (icSearch == null) {
        break missingId;
      }

      id = R.id.scrim_bottom;
      View scrimBottom = ViewBindings.findChildViewById(rootView, id);
      if (scrimBottom == null) {
        break missingId;
      }

      id = R.id.scrim_top;
      View scrimTop = ViewBindings.findChildViewById(rootView, id);
      if (scrimTop == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.youtube_player;
      YouTubePlayerView youtubePlayer = ViewBindings.findChildViewById(rootView, id);
      if (youtubePlayer == null) {
        break missingId;
      }

      return new CollapsingAppbarLayoutBinding((AppBarLayout) rootView, appBarLayout,
          collapsingToolbar, endSocialMediaBar, headerSlider, icSearch, scrimBottom, scrimTop,
          toolbar, youtubePlayer);
    }
    // Only a break reaches this line, so id holds the first absent id in lookup order. If
    // header_slider is absent, the two earlier views were found and the message ends with
    // getResourceName's "<package>:id/header_slider" form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
