/*
 * Feeds a RecyclerView of main-menu tiles from a list held by reference, with the location and
 * activity fixed at construction. The icon-set prefix is read from the "resort_navigator" prefs
 * once, in the constructor, so a change of set shows only after a new adapter is made. Each bind
 * fills in the name, id and icon and sets a click handler that asks
 * ResortNavigatorUtils.getIntentForMenuItem for the screen to start.
 */
package com.galrodor.resortnavigator.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.BaseActivity;
import com.galrodor.resortnavigator.databinding.ListItemGridMenuBinding;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;

import java.util.ArrayList;

/**
 * The main-menu grid: one tile per menu item, with its name and its icon from the community's
 * icon set; a tap opens the screen that the item's type names.
 */
public class GridMenuAdapter extends RecyclerView.Adapter<GridMenuAdapter.MyHolder> {

    private final ArrayList<GridMenuItem> gridMenuItems;
    private final CampgroundLocation mLocation;
    private final BaseActivity mContext;
    private final String mIconSet;

    GridMenuAdapter(ArrayList<GridMenuItem> gridMenuItems, CampgroundLocation location, BaseActivity context) {
        this.gridMenuItems = gridMenuItems;
        this.mLocation = location;
        this.mContext = context;
        // Icons are bundled as "<set>_<icon>", as in the category grid; "svg_plain" is "handdrawn".
        SharedPreferences prefs = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        String iconSet = prefs.getString("iconSet", "vintage");
        // With the default "vintage" the prefix stays "vintage", so an item icon "pool" loads
        // "vintage_pool"; replace drops every "svg_" in the value, not only a leading one.
        mIconSet = iconSet.equals("svg_plain") ? "handdrawn" : iconSet.replace("svg_", "");
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(ListItemGridMenuBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final GridMenuItem item = gridMenuItems.get(position);
        holder.binding.menuText.setText(item.getName());
        holder.binding.menuId.setText(item.getId());
        // Set on every bind, so no tile shows the badge, including holders reused from other
        // positions.
        holder.binding.unreadBadge.setVisibility(View.GONE);
        // A null icon is passed as null instead of being turned into "<set>_null".
        ResortNavigatorUtils.insertDrawable(item.getIcon() == null ? null : mIconSet + "_" + item.getIcon(),
                holder.binding.menuIcon, false);
        holder.binding.gridMenuItem.setOnClickListener(v -> {
            Intent intent = ResortNavigatorUtils.getIntentForMenuItem(item, mContext, mLocation);
            // When getIntentForMenuItem returns null the tap does nothing.
            if (intent != null) {
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed in; if the caller changes that list, the adapter has
        // to be notified.
        return gridMenuItems.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        final ListItemGridMenuBinding binding;

        MyHolder(ListItemGridMenuBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
