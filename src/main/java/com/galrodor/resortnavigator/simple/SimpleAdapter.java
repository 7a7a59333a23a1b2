/*
 * Binds Firebase Simple records to expandable list rows that show a title, a description and, when
 * present, weekly opening hours. onCreateViewHolder builds the StyleUtils that binding and clicks
 * use, and onAttachedToRecyclerView keeps the RecyclerView for scrolling an opened row into view.
 * Each bind collapses the row; a header click expands it and fills the hours slots, grouping
 * consecutive days that have equal hours. The fill writes into existing child TextViews through a
 * static counter that each expansion resets.
 */
package com.galrodor.resortnavigator.simple;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Hours;
import com.galrodor.resortnavigator.model.Simple;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import java.util.LinkedHashMap;
import java.util.List;

public class SimpleAdapter extends FirebaseRecyclerAdapter<Simple, SimpleAdapter.MyHolder>{
    /**
     * Next hours slot to fill. It is static, so every instance shares it, and it is reset to 0 at
     * the start of each expansion.
     */
    private static int dateIndex;
    /**
     * Set in onAttachedToRecyclerView and used to scroll an expanded row into view.
     */
    private RecyclerView mRecyclerView;
    /**
     * Created anew in each onCreateViewHolder, which RecyclerView calls before any bind, so binds
     * always find it set.
     */
    private StyleUtils su;

    public SimpleAdapter(@NonNull FirebaseRecyclerOptions<Simple> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull MyHolder holder, int position, @NonNull final Simple model) {
        holder.titleTextView.setText(model.getTitle());
        su.setDescriptionFromModel(holder.descriptionTextView, model);
        holder.expandImageView.setColorFilter(su.getColorAccent());
        // Rows are recycled, so each bind starts the row collapsed with the expand-more icon,
        // whatever state the view was left in.
        holder.contentWrapperRelativeLayout.setVisibility(View.GONE);
        holder.expandImageView.setImageResource(R.drawable.ic_expand_more_white_24dp);

        // A new listener is set on every bind so that it captures this holder's current model, not
        // the model of a recycled row.
        holder.headerRelativeLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(holder.contentWrapperRelativeLayout.getVisibility() == View.GONE){
                    holder.contentWrapperRelativeLayout.setVisibility(View.VISIBLE);
                    holder.expandImageView.setImageResource(R.drawable.ic_expand_less_white_24dp);
                    // Uses the holder's adapter position at the time of the click.
                    ResortNavigatorUtils.scrollToItem(holder.descriptionTextView, mRecyclerView, holder.getAdapterPosition());

                    // The whole hours block stays hidden unless the model has hours.
                    holder.hoursLayout.setVisibility(View.GONE);
                    for (int i = 0; i < holder.hoursLayout.getChildCount(); i++) {
                        holder.hoursLayout.getChildAt(i).setVisibility(View.GONE);
                    }

                    if(model.getHours() != null){
                        // The keys are both the lookup keys into model.getHours() and the labels
                        // written to the slots. LinkedHashMap keeps the Monday-to-Sunday order.
                        LinkedHashMap <String, String> days = new LinkedHashMap<>();
                        days.put("Mon", "Monday");
                        days.put("Tue", "Tuesday");
                        days.put("Wed", "Wednesday");
                        days.put("Thu", "Thursday");
                        days.put("Fri", "Friday");
                        days.put("Sat", "Saturday");
                        days.put("Sun", "Sunday");

                        // Each expansion fills from the first slot.
                        dateIndex = 0;
                        holder.hoursLayout.setVisibility(View.VISIBLE);
                        // date holds the first day of the current run, hours holds that day's
                        // list, and hoursDate holds the latest later day found equal. An empty
                        // string means the value is not set yet.
                        String date = "";
                        List<Hours> hours = null;
                        String hoursDate = "";

                        // Consecutive days with equal hours are shown as one range
                        for (String day : days.keySet()) {
                            // The first day only opens the run.
                            if (date.equals("")) {
                                date = day;
                                hours = model.getHours().get(date);
                                continue;
                            }
                            List<Hours> hours2 = model.getHours().get(day);

                            // An equal day extends the run and writes nothing.
                            if (Hours.hoursListEqual(hours, hours2)) {
                                hoursDate = day;
                                continue;
                            }

                            // A run ends at the first different day: its label, such as Mon - Fri
                            // or a lone Sat, goes into one slot and its hours into the next.
                            // Example: if Hours.hoursListEqual reports Tuesday to Friday equal to
                            // Monday and Saturday different, the slots get "Mon - Fri" and then
                            // Monday's hours, and Saturday opens the next run.
                            if (!hoursDate.equals("")) {
                                date += " - " + hoursDate;
                            }
                            createTextView(holder.hoursLayout, date);
                            // date moves to the new day before the hours are written, but hours
                            // still holds the ended run's list until it is reread below.
                            date = day;

                            // A null list is written as Closed. Each Hours entry adds an open -
                            // close line, and an empty list writes no hours slot at all.
                            if (hours == null) {
                                createTextView(holder.hoursLayout, "Closed");
                            } else {
                                String openClose = null;
                                for (Hours openClose2 : hours) {
                                    if (openClose == null) {
                                        openClose = "";
                                    } else {
                                        openClose += "\n";
                                    }
                                    openClose += openClose2.getOpen() + " - " + openClose2.getClose();
                                }
                                if (openClose != null) {
                                    createTextView(holder.hoursLayout, openClose);
                                }
                            }
                            // Starts the new run with the new day's hours and no end day yet.
                            hours = model.getHours().get(date);
                            hoursDate = "";
                        }
                        // The loop never writes the last run, so it is written here in the same
                        // way.
                        if (!hoursDate.equals("")) {
                            date += " - " + hoursDate;
                        }

                        createTextView(holder.hoursLayout, date);
                        if (hours == null) {
                            createTextView(holder.hoursLayout, "Closed");
                        } else {
                            String openClose = null;
                            for (Hours openClose2 : hours) {
                                if (openClose == null) {
                                    openClose = "";
                                } else {
                                    openClose += "\n";
                                }
                                openClose += openClose2.getOpen() + " - " + openClose2.getClose();
                            }
                            if (openClose != null) {
                                createTextView(holder.hoursLayout, openClose);
                            }
                        }
                    }
                    // Runs after the fill on every expansion, with or without hours.
                    su.wrapHours(holder.contentWrapperRelativeLayout);
                } else {
                    // Collapsing only hides the wrapper; the slots keep their text until the next
                    // expansion resets them.
                    holder.contentWrapperRelativeLayout.setVisibility(View.GONE);
                    holder.expandImageView.setImageResource(R.drawable.ic_expand_more_white_24dp);
                }
            }
        });
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        su = new StyleUtils(parent.getContext());
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_simple, parent, false);
        return new MyHolder(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    private static void createTextView(ViewGroup viewGroup, String text){
        // Fills the existing children of hoursLayout in order and never adds new ones. The layout
        // needs at least twice as many slots as the runs shown, or getChildAt returns null. Slots
        // left from an earlier, longer expansion are hidden before each expansion.
        TextView textView = (TextView)viewGroup.getChildAt(dateIndex);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
        // Moves on to the next slot. Only the start of an expansion sets the counter back to 0.
        dateIndex++;
    }

    /**
     * Holds the row's views, looked up once for each inflated row. hoursLayout is the group whose
     * children createTextView fills.
     */
    public static class MyHolder extends RecyclerView.ViewHolder{
        public TextView titleTextView;
        public TextView descriptionTextView;
        public ViewGroup hoursLayout;
        public ImageView expandImageView;
        public RelativeLayout headerRelativeLayout;
        public RelativeLayout contentWrapperRelativeLayout;

        public MyHolder(View view){
            super(view);

            titleTextView = view.findViewById(R.id.list_title);
            descriptionTextView = view.findViewById(R.id.description);
            expandImageView = view.findViewById(R.id.list_expand_image);
            headerRelativeLayout = view.findViewById(R.id.list_header);
            contentWrapperRelativeLayout = view.findViewById(R.id.content);
            hoursLayout = view.findViewById(R.id.hours);
        }
    }
}
