/*
 * Displays a dialog that shows one photo at a time from the "photos" list argument, with left and
 * right controls that cycle through the list and wrap around at both ends. Both click listeners
 * share imageIndex as the current position. Each time the photo changes, the arrow for that
 * direction is shown and then faded out. The dialog dismisses itself when the arguments or the
 * photo list are missing.
 */
package com.galrodor.resortnavigator.reservations;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Photo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class PhotoDialog extends DialogFragment {

    private ImageView navigate_left;
    private ImageView navigate_right;
    /**
     * This index is shared by both click listeners and always stays within 0 to photos.size() - 1
     * after each step.
     */
    private int imageIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_photos, container, false);

        if (getArguments() != null) {
            Bundle args = getArguments();
            final ArrayList<Photo> photos = args.getParcelableArrayList("photos");

            if (photos != null) {
                getDialog().setTitle(getString(R.string.dialog_photos_title));

                navigate_left = dialogView.findViewById(R.id.navigate_left);
                navigate_right = dialogView.findViewById(R.id.navigate_right);
                RelativeLayout navigate_left_button = dialogView.findViewById(R.id.button_left);
                RelativeLayout navigate_right_button = dialogView.findViewById(R.id.button_right);

                // This assumes the list holds at least one photo, since index 0 is read straight
                // away.
                Uri imageUri = Uri.parse(photos.get(imageIndex).getUrl());
                final SimpleDraweeView draweeView = dialogView.findViewById(R.id.drawee);
                draweeView.setImageURI(imageUri);

                // Both arrows flash once when the dialog opens, as a hint that navigation exists.
                displayNavigation(navigate_left);
                displayNavigation(navigate_right);

                navigate_left_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moving left from the first photo wraps to the last; with 4 photos, index
                        // 0 becomes 3.
                        if (imageIndex != 0) {
                            imageIndex--;
                        } else {
                            imageIndex = photos.size() - 1;
                        }
                        Uri imageUri = Uri.parse(photos.get(imageIndex).getUrl());
                        draweeView.setImageURI(imageUri);
                        // Only the arrow for the pressed direction flashes again.
                        displayNavigation(navigate_left);
                    }
                });

                navigate_right_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moving right from the last photo wraps to the first; with 4 photos,
                        // index 3 becomes 0.
                        if (imageIndex < photos.size() - 1) {
                            imageIndex++;
                        } else {
                            imageIndex = 0;
                        }
                        Uri imageUri = Uri.parse(photos.get(imageIndex).getUrl());
                        draweeView.setImageURI(imageUri);
                        displayNavigation(navigate_right);
                    }
                });
            } else {
                // The dialog dismisses itself, but the inflated view is still returned to the
                // caller.
                getDialog().dismiss();
            }
        } else {
            getDialog().dismiss();
        }

        return dialogView;
    }

    /**
     * The arrow shows at once, starts fading after 500 ms and is gone after 1000 ms more; the
     * no-argument Handler posts to the looper of the calling thread.
     */
    private void displayNavigation(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                fadeOutAndHideImage(imageView);
            }
        }, 500);
    }

    private void fadeOutAndHideImage(final ImageView img)
    {
        // The alpha animation does not keep its end state, so onAnimationEnd sets GONE to keep the
        // arrow hidden after it fades.
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);

        fadeOut.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                img.setVisibility(View.GONE);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
        });

        img.startAnimation(fadeOut);
    }

}
