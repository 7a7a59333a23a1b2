/*
 * Builds tappable detail buttons into a layout from a list of DetailButton models and wires each
 * one to launch an intent when tapped. A static name-to-drawable map, filled by initButtonIconMap,
 * supplies icons for buttons that have no SVG data, so it must be filled before buttons are added
 * or those lookups return null. addDetailButtons fills in missing analytics titles, then hands
 * each model to createGenericButton. That method asks StyleUtils for the view and attaches a click
 * listener, which reads the hosting activity's intent extras at click time and passes them on to
 * ResortNavigatorUtils.
 */
package com.galrodor.resortnavigator.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.DetailButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailButtonUtils {

    /**
     * Shared by all callers and keyed by the icon name stored on a DetailButton; entries exist
     * only after initButtonIconMap has run.
     */
    private static Map<String, Integer> buttonIconMap = new HashMap<>();

    /**
     * Calling this again overwrites the same keys with the same ids, so the map's contents do not
     * change. Some names, such as twitter and trending_up, resolve to the same drawable.
     */
    public static void initButtonIconMap() {
        buttonIconMap.put("event", R.drawable.ic_event_white_36dp);
        buttonIconMap.put("attach_money", R.drawable.ic_attach_money_white_36dp);
        buttonIconMap.put("call", R.drawable.ic_call_white_36dp);
        buttonIconMap.put("history", R.drawable.ic_history_white_36dp);
        buttonIconMap.put("link", R.drawable.ic_link_white_36dp);
        buttonIconMap.put("search", R.drawable.ic_magnify_white_36dp);
        buttonIconMap.put("map", R.drawable.ic_map_white_36dp);
        buttonIconMap.put("new_releases", R.drawable.ic_new_releases_white_36dp);
        buttonIconMap.put("person_add", R.drawable.ic_person_add_white_36dp);
        buttonIconMap.put("photo_album", R.drawable.ic_photo_album_white_36dp);
        buttonIconMap.put("redeem", R.drawable.ic_redeem_white_36dp);
        buttonIconMap.put("restaurant_menu", R.drawable.ic_restaurant_menu_white_36dp);
        buttonIconMap.put("schedule", R.drawable.ic_schedule_white_36dp);
        buttonIconMap.put("trending_up", R.drawable.ic_trending_up_white_36dp);
        buttonIconMap.put("arrow_right_alt", R.drawable.baseline_arrow_right_alt_white_36);
        buttonIconMap.put("assignment", R.drawable.baseline_assignment_white_36);
        buttonIconMap.put("attachment", R.drawable.baseline_attachment_white_36);
        buttonIconMap.put("autorenew", R.drawable.baseline_autorenew_white_36);
        buttonIconMap.put("cancel", R.drawable.baseline_cancel_white_36);
        buttonIconMap.put("check_circle", R.drawable.baseline_check_circle_white_36);
        buttonIconMap.put("check", R.drawable.baseline_check_white_36);
        buttonIconMap.put("close", R.drawable.baseline_close_white_36);
        buttonIconMap.put("contact_support", R.drawable.baseline_contact_support_white_36);
        buttonIconMap.put("done_all", R.drawable.baseline_done_all_white_36);
        buttonIconMap.put("email", R.drawable.baseline_email_white_36);
        buttonIconMap.put("insert_drive_file", R.drawable.baseline_insert_drive_file_white_36);
        buttonIconMap.put("launch", R.drawable.baseline_launch_white_36);
        buttonIconMap.put("list", R.drawable.baseline_list_white_36);
        buttonIconMap.put("menu_open", R.drawable.baseline_menu_open_white_36);
        buttonIconMap.put("photo_camera", R.drawable.baseline_photo_camera_white_36);
        buttonIconMap.put("question_answer", R.drawable.baseline_question_answer_white_36);
        buttonIconMap.put("receipt", R.drawable.baseline_receipt_white_36);
        buttonIconMap.put("restore", R.drawable.baseline_restore_white_36);
        buttonIconMap.put("share", R.drawable.baseline_share_white_36);
        buttonIconMap.put("shopping_cart", R.drawable.baseline_shopping_cart_white_36);
        buttonIconMap.put("star", R.drawable.baseline_star_white_36);
        buttonIconMap.put("supervisor_account", R.drawable.baseline_supervisor_account_white_36);
        buttonIconMap.put("vpn_key", R.drawable.baseline_vpn_key_white_36);
        buttonIconMap.put("theaters", R.drawable.baseline_theaters_white_36);
        buttonIconMap.put("youtube", R.drawable.ic_youtube_white_36dp);
        buttonIconMap.put("twitter", R.drawable.ic_trending_up_white_36dp); // using Trending icon right now
        buttonIconMap.put("pinterest", R.drawable.ic_pinterest_white_36dp);
        buttonIconMap.put("instagram", R.drawable.ic_instagram_white_36dp);
        buttonIconMap.put("facebook", R.drawable.ic_facebook_white_36dp);
        buttonIconMap.put("google", R.drawable.ic_google_white_36dp);
        buttonIconMap.put("tripadvisor", R.drawable.ic_tripadvisor_white_36dp);
        buttonIconMap.put("cio", R.drawable.ic_cio_white_36dp);
    }
    
    /**
     * Convenience overload that passes a compareDate of 0 to the full version.
     */
    public static void addDetailButtons(List<DetailButton> buttons, 
                                        final LinearLayout layout, 
                                        StyleUtils styleUtils, 
                                        String analyticsButtonTitle, 
                                        final AppCompatActivity activity) {
        addDetailButtons(buttons, layout, 0, styleUtils, analyticsButtonTitle, activity);
    }
    /**
     * A null list adds nothing. Buttons are created in list order, and each model is modified in
     * place when its analytics title is blank.
     */
    public static void addDetailButtons(final List<DetailButton> buttons, 
                                        final LinearLayout layout, 
                                        long compareDate, 
                                        StyleUtils styleUtils, 
                                        String analyticsPrefix, 
                                        final AppCompatActivity activity) {
        if (buttons != null) {
            for (final DetailButton button : buttons) {
                if (TextUtils.isEmpty(button.getAnalyticsTitle())) {
                    // For example, prefix "dining" and title "Menu" give "dining_Menu". A title
                    // that is already set is kept, so calling this again on the same models does
                    // not stack prefixes.
                    button.setAnalyticsTitle(analyticsPrefix + "_" + button.getTitle());
                }
                createGenericButton(button, layout, compareDate, styleUtils, activity);

            }
        }
    }

    /**
     * compareDate is captured by the click listener and forwarded unchanged when the button is
     * tapped.
     */
    private static void createGenericButton(final DetailButton detailButton, final LinearLayout layout, final long compareDate, StyleUtils styleUtils, final AppCompatActivity activity) {
        View button = null;
        // An SVG string takes priority. The named icon from the map is used only when icon data is
        // absent or its SVG is empty.
        if (detailButton.getIconData() != null && !TextUtils.isEmpty(detailButton.getIconData().getSvg())) {
            button = styleUtils.createButton(detailButton.getTitle(), detailButton.getIconData().getSvg(), layout, activity);
        } else {
            // An icon name missing from the map yields a null Integer here, as does any lookup
            // made before initButtonIconMap has run.
            button = styleUtils.createButton(detailButton.getTitle(), buttonIconMap.get(detailButton.getIcon()), layout, activity);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Extras are read on each click rather than when the button is built, so they
                // reflect the activity's intent at the moment of the tap.
                Bundle extras = activity.getIntent().getExtras();
                String itemOptionsPath = null;
                String categoryType = null;
                if (extras != null) {
                    // Either value stays null when the activity was started without extras or
                    // without that key.
                    itemOptionsPath = extras.containsKey("itemDetailPath") ? extras.getString("itemDetailPath") : null;
                    categoryType = extras.containsKey("itemType") ? extras.getString("itemType") : null;
                }
                // The itemDetailPath extra is forwarded as itemOptionsPath, and either argument
                // may be null.
                ResortNavigatorUtils.startActivityForDetailButtonIntent(detailButton, activity, compareDate, itemOptionsPath, categoryType);
            }
        });
    }
}
