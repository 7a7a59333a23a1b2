/*
 * Binds agenda items from a Firebase query into list_item_event rows. Rows that have already ended
 * are collapsed, and a date header is shown above the first visible row of each date. The
 * campground time zone, read once from shared preferences, drives time formatting and the
 * start-of-day cutoff that labels earlier items as ongoing. The header choice depends on state
 * shared across binds: the setFirstEvent flag, reset in onDataChanged, and two sets that record
 * which keys and labels already have headers. onDataChanged also switches between the activity's
 * empty view and its list.
 */
package com.galrodor.resortnavigator.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.AgendaItem;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

class AgendaAdapter extends FirebaseRecyclerAdapter<AgendaItem, AgendaAdapter.MyHolder> {
    private Activity mContext;
    private DateTimeFormatter dfDateHeader;
    private DateTimeFormatter dfEventStateTime;
    private Long startOfDay;
    /**
     * Keys of rows that show the date header; this set is filled while binding and never cleared,
     * so a key that once headed a date keeps its header on later binds.
     */
    private Set<String> firstEvents = new HashSet<>();
    /**
     * Header labels already assigned to some row, so each label normally goes to one key only.
     */
    private Set<String> firstEventsFound = new HashSet<>();
    /**
     * True until the first non-ended row after a data change is bound; that row gets the header
     * even if its label was already found.
     */
    private Boolean setFirstEvent = true;
    private int mColorAccent;
    private Boolean sentOldEventCall = false;
    /**
     * Captured once at construction, so the ended-row test compares against the time the adapter
     * was built, not the time of each bind.
     */
    private Long currentTimeInMillis;

    AgendaAdapter(FirebaseRecyclerOptions<AgendaItem> options, Activity context) {
        super(options);

        mContext = context;
        SharedPreferences sharedPref = mContext.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        // Joda returns the default zone when the ID is null, so a missing stored zone falls back
        // to the device zone for both formatters and startOfDay.
        DateTimeZone dateTimeZone = DateTimeZone.forID(sharedPref.getString("campgroundTimeZone", null));
        dfEventStateTime = DateTimeFormat.forPattern(mContext.getString(R.string.default_time_format));
        dfDateHeader = DateTimeFormat.forPattern(mContext.getString(R.string.written_date_format));
        dfEventStateTime = dfEventStateTime.withZone(dateTimeZone);
        dfDateHeader = dfDateHeader.withZone(dateTimeZone);
        // Midnight today in the campground zone, used by getDateHeader to label items that began
        // before today.
        startOfDay = new DateTime().withZone(dateTimeZone).withTimeAtStartOfDay().getMillis();
        StyleUtils styleUtils = new StyleUtils(mContext);
        mColorAccent = styleUtils.getColorAccent();
        currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    protected void onBindViewHolder(@NonNull MyHolder holder, int position, @NonNull AgendaItem model) {
        // Only these two types set an icon and click handler here. Bookings show a white schedule
        // icon and open by key, passing the detail path as an extra; events show an accent-tinted
        // star and open by detail path. Both use request code 1.
        if(model.getType().equals("acuityBooking")){
            holder.imageViewFavorite.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            holder.imageViewFavorite.setVisibility(View.VISIBLE);
            holder.imageViewFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_schedule_white_36dp));
            holder.eventRelativeLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent =  ResortNavigatorUtils.getActionIntent(model.getType(), model.getKey(), mContext);
                            intent.putExtra("itemDetailPath", model.getItemDetailPath());
                            mContext.startActivityForResult(intent, 1);
                        }
                    });
        }else if(model.getType().equals("event")){
            holder.eventRelativeLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent =  ResortNavigatorUtils.getActionIntent(model.getType(), mContext, model.getItemDetailPath());
                            mContext.startActivityForResult(intent, 1);
                        }
                    });
            holder.imageViewFavorite.setVisibility(View.VISIBLE);
            holder.imageViewFavorite.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_star_white_24dp));
            holder.imageViewFavorite.setColorFilter(mColorAccent, PorterDuff.Mode.SRC_ATOP);
        }

        // End time is start plus duration; for example, a 10:00 start with 3,600,000 ms of
        // duration ends at 11:00. An ended row is collapsed to zero height rather than removed, so
        // adapter positions stay matched to the query results.
        if((model.getStartDate()+model.getEndDateDuration())<currentTimeInMillis) {
            //hide items that have already ended
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(android.R.attr.width, 0);
            holder.view.setLayoutParams(params);
            if(!sentOldEventCall) {
                sentOldEventCall = true;
            }
        }else{
            model.setStartDate( model.getStartDate() );
            String startDateHeader = getDateHeader(model.getStartDate());

            // Because the query orders by startDate, the first row bound with a new label is the
            // earliest of that date. For example, with two rows on one date, the first adds its
            // key and label, and the second finds the label already present and gets no header.
            if(setFirstEvent||(!firstEventsFound.contains(startDateHeader))){
                firstEvents.add(getRef(position).getKey());
                firstEventsFound.add(startDateHeader);
            }
            setFirstEvent = false;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            holder.view.setLayoutParams(params);

            // Rows are recycled, so both branches must set the header's visibility or a previous
            // row's header would linger.
            if(firstEvents.contains(getRef(position).getKey())){
                holder.startDateTextView.setText(startDateHeader);
                holder.startDateTextView.setVisibility(View.VISIBLE);
            }else{
                holder.startDateTextView.setVisibility(View.GONE);
            }
            holder.titleTextView.setText(model.getTitle());
            holder.locationTextView.setText(model.getLocationName());
            // Printed in the campground time zone set up in the constructor.
            holder.startTimeTextView.setText(dfEventStateTime.print(model.getStartDate()));
            holder.imageViewHosted.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataChanged() {
        //the next bound item starts a new date header
        setFirstEvent = true;
        // With no items, the empty view gets the message and the list is hidden; otherwise the
        // reverse, so exactly one of the two is visible.
        if(getItemCount() == 0) {
            TextView emptyTextView = mContext.findViewById(R.id.empty_view);
            emptyTextView.setText("You currently do not have any upcoming items in your agenda.");
            emptyTextView.setVisibility(View.VISIBLE);
            mContext.findViewById(R.id.recycler_view).setVisibility(View.GONE);
        } else {
            mContext.findViewById(R.id.empty_view).setVisibility(View.GONE);
            mContext.findViewById(R.id.recycler_view).setVisibility(View.VISIBLE);
        }
    }

    private String getDateHeader(long startDate){
        // Items that started before today's campground midnight but have not ended get this label;
        // for example, a start at 22:00 yesterday with a 48-hour duration shows Ongoing Event
        // instead of yesterday's date.
        if(startDate<startOfDay){
            return "Ongoing Event";
        }else{
            return dfDateHeader.print(startDate);
        }
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_event, parent, false);
        return new MyHolder(view);
    }

    /**
     * Looks up each child view of list_item_event once, so each bind reuses the references.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        public View view;
        RelativeLayout eventRelativeLayout;
        TextView startDateTextView;
        TextView titleTextView;
        TextView locationTextView;
        TextView startTimeTextView;
        ImageView imageViewFavorite;
        ImageView imageViewScan;
        ImageView imageViewCost;
        ImageView imageViewCharacter;
        ImageView imageViewHosted;

        MyHolder(View itemView) {
            super(itemView);
            view = itemView;
            eventRelativeLayout = itemView.findViewById(R.id.event);
            startDateTextView = itemView.findViewById(R.id.list_start_date);
            titleTextView = itemView.findViewById(R.id.list_title);
            locationTextView = itemView.findViewById(R.id.list_location);
            startTimeTextView = itemView.findViewById(R.id.list_start_time);
            imageViewFavorite = itemView.findViewById(R.id.imageview_favorite);
            imageViewScan = itemView.findViewById(R.id.imageview_scan);
            imageViewCost = itemView.findViewById(R.id.imageview_cost);
            imageViewCharacter = itemView.findViewById(R.id.imageview_character);
            imageViewHosted = itemView.findViewById(R.id.imageview_hosted);
        }
    }
}
