/*
 * Binds each business record from a Firebase query into a list row showing title, optional
 * distance, category, a special marker and a strip of small remote icons. The icons come from a
 * config snapshot handed in at construction, and a key in a business's icon list is drawn only
 * when that snapshot marks it active and gives a valid url. onCreateViewHolder must run before any
 * binding, because it stores the context and the icon size that onBindViewHolder reads. A row
 * click opens the detail screen named by a string resource, passing the business and its database
 * path.
 */
package com.galrodor.resortnavigator.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Business;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class BusinessAdapter extends FirebaseRecyclerAdapter<Business, BusinessAdapter.MyHolder> {

    /**
     * Taken from the parent view in onCreateViewHolder; used for resources, for new icon views and
     * for starting the detail screen, which needs it to be an Activity.
     */
    private Context mContext;
    /**
     * Database path of the listed node; it hides distance when it starts with "dining-resort/" and
     * prefixes the item path sent to the detail screen.
     */
    private final String dbContext;
    /**
     * Icon config keyed by icon name, each child holding "active" and "url"; it is fixed for the
     * adapter's life, so a config change needs a new adapter.
     */
    private DataSnapshot listIconsSnap;
    /**
     * One square params object built in onCreateViewHolder and shared by every icon view created
     * while binding.
     */
    LinearLayout.LayoutParams iconLayoutParams;

    /*
    Create a new RecyclerView adapter that listens to a Firebase query.
    See {@link FirebaseRecyclerOptions} for configuration options.
     */
    public BusinessAdapter(@NonNull FirebaseRecyclerOptions<Business> options, String dbContext, DataSnapshot listIconsSnap) {
        super(options);
        this.dbContext = dbContext;
        this.listIconsSnap = listIconsSnap;
    }

    @Override
    protected void onBindViewHolder(@NonNull MyHolder holder, final int position, @NonNull final Business model) {
        // A record loaded without an id takes the key of its database node, so the detail path
        // built on click still ends in a usable key.
        if(TextUtils.isEmpty(model.getId()))
        {
            model.setId(getRef(position).getKey());
        }

        holder.titleTextView.setText(model.getTitle());

        // show distance (but not at Dining)
        if(model.getDistance() != null && !dbContext.startsWith("dining-resort/") && mContext.getResources().getBoolean(R.bool.display_business_distance))
        {
            double distance = model.getDistance();
            if(mContext.getResources().getBoolean(R.bool.use_metric))
            {
                // Multiplies by the miles-to-kilometres factor, so 3.2 becomes 5.149888 and prints
                // as "5" with the "%.0f" format below; without the metric flag the raw value is
                // printed and the unit text is not set here.
                distance = model.getDistance() * 1.60934;
                holder.distanceUnitTextView.setText(R.string.distance_unit_metric);
            }

            //set distance text
            holder.distanceTextView.setText(String.format(Locale.getDefault(), "%.0f", distance));
            holder.distanceTextView.setVisibility(View.VISIBLE);
            holder.distanceUnitTextView.setVisibility(View.VISIBLE);
        } else {
            holder.distanceTextView.setVisibility(View.GONE);
            holder.distanceUnitTextView.setVisibility(View.GONE);
        }

        // list icons
        holder.listIconsLinearLayout.removeAllViews();
        // The strip is emptied just above because holders are recycled; without that, icons from
        // an earlier row would stay. A null or empty icon list leaves the strip empty.
        if(model.getListIcons()!= null && !model.getListIcons().isEmpty())
        {
            for (String listIcon:model.getListIcons()) {
                StyleUtils.debugText("icon", listIcon);
                // An icon is drawn only if its key exists in the config, has an "active" child and
                // that child is true; unknown keys are skipped silently.
                if(listIconsSnap.hasChild(listIcon) && listIconsSnap.child(listIcon).hasChild("active") && listIconsSnap.child(listIcon).child("active").getValue(Boolean.class)) {
                    SimpleDraweeView listIconImageView = new SimpleDraweeView(mContext);
                    listIconImageView.setLayoutParams(iconLayoutParams); //set layout params based on required icon size dimens
                    listIconImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    try {
                        // The url is passed to the URL constructor only as a check: a malformed
                        // value throws MalformedURLException, which is printed below, and that
                        // icon is never added.
                        String urlString = listIconsSnap.child(listIcon).child("url").getValue(String.class);
                        StyleUtils.debugText("urlString", urlString);
                        // validate the url before loading it
                        new URL(urlString);
                        Uri imageUri = Uri.parse(urlString);

                        // Build the hierarchy
                        GenericDraweeHierarchy draweeHierarchy =
                                GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                                        .build();

                        // Each icon gets its own hierarchy scaled with FIT_CENTER before its image
                        // is set from the url.
                        listIconImageView.setHierarchy(draweeHierarchy);
                        listIconImageView.setImageURI(imageUri);

                        // add icon view to layout
                        holder.listIconsLinearLayout.addView(listIconImageView);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //set category
        if(model.getCategory()!=null && !model.getCategory().equals("")) {
            // A present category is shown; with none, the line is hidden and the title is centred
            // vertically in its RelativeLayout instead.
            holder.categoryTimeTextView.setText(model.getCategory());
            holder.categoryTimeTextView.setVisibility(View.VISIBLE);
        } else {
            holder.categoryTimeTextView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.titleTextView.getLayoutParams();
            params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            holder.titleTextView.setLayoutParams(params2);
        }

        // The listener is set on every bind so it captures the model at this position, not one
        // from an earlier use of the holder.
        holder.recreationRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // log event to firebase
                FirebaseUtils.logViewItemEvent("open_business", model.getTitle(), mContext);

                try {
                    // The target class is resolved by name from a string resource at click time;
                    // any failure, such as an unknown class name or a context that is not an
                    // Activity, is caught and printed, and nothing opens.
                    Intent businessIntent = new Intent(v.getContext(), Class.forName(mContext.getString(R.string.activity_business_detail)));
                    businessIntent.putExtra("itemDetailParcelable", model);
                    // The path joins the list's database context and the record id with a slash
                    // between them.
                    businessIntent.putExtra("itemDetailPath", dbContext + "/" + model.getId());
                    businessIntent.putExtra("itemType", "business");
                    ((Activity) mContext).startActivityForResult(businessIntent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The special marker is set on every bind, visible only when the model has a special, so
        // recycled rows reset.
        holder.specialImageView.setVisibility(model.getHasSpecial() ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // getDimension returns pixels as a float and the cast truncates it, so 40.5 becomes 40;
        // the same value is used for width and height.
        int imageDimension = (int) mContext.getResources().getDimension(R.dimen.list_favorite_image_dimens);
        iconLayoutParams = new LinearLayout.LayoutParams(imageDimension, imageDimension);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_business, parent, false);
        return new MyHolder(view);
    }

    /**
     * Holds the row's views, looked up once from list_item_business so binding does not search the
     * view tree each time.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        TextView distanceTextView;
        TextView distanceUnitTextView;
        TextView categoryTimeTextView;
        RelativeLayout recreationRelativeLayout;
        ImageView specialImageView;
        LinearLayout listIconsLinearLayout;

        public MyHolder(View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.list_title);
            distanceTextView = itemView.findViewById(R.id.list_distance);
            distanceUnitTextView = itemView.findViewById(R.id.list_distance_unit);
            categoryTimeTextView = itemView.findViewById(R.id.list_category);
            recreationRelativeLayout = itemView.findViewById(R.id.recreation);
            specialImageView = itemView.findViewById(R.id.special_image_view);
            listIconsLinearLayout = itemView.findViewById(R.id.left_list_icons);
        }
    }

}
