package com.galrodor.resortnavigator.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.galrodor.resortnavigator.model.SearchLocations;
import com.galrodor.resortnavigator.model.SearchableMap;
import com.galrodor.resortnavigator.utils.StyleUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchableMapAutoCompleteAdapter extends ArrayAdapter<SearchLocations> {
    int backgroundColor;

    Context mContext;
    int resource;

    List<SearchLocations> items;
    List<SearchLocations> tempItems;
    List<SearchLocations> suggestions;
    List<SearchLocations> overlays;

    SearchableMap sMap;

    public SearchableMapAutoCompleteAdapter(Context cont, int res, List<SearchLocations> mapLoc, SearchableMap sm) {
        super(cont, res);
        StyleUtils styleUtils = new StyleUtils(cont);

        sMap = sm;
        backgroundColor = styleUtils.getColorBackground();

        mContext = cont;
        resource = res;
        items = mapLoc;
        // tempItems is the list that gets searched, so later changes to the caller's list don't
        // affect filtering.
        tempItems = new ArrayList<>(mapLoc); // this makes a copy
        suggestions = new ArrayList<>();
        overlays = new ArrayList<>();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(android.R.layout.select_dialog_item, parent, false);
            view.setBackgroundColor(backgroundColor);
        }

        // The adapter's count can be ahead of suggestions after a refilter. In that case a
        // recycled row keeps its old text.
        if (suggestions.size() > position) {
            SearchLocations loc = suggestions.get(position);

            if (loc != null) {
                TextView nameLabel = view.findViewById(android.R.id.text1);
                nameLabel.setTextColor(Color.WHITE);
                nameLabel.setText((loc.getTitle()));
            }
        }
        return view;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((SearchLocations) resultValue).getTitle();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // Lowercasing and stripping all whitespace means "Main Lodge" and "mainlodge"
                // compare equal. The stored lowered fields are assumed to be normalised the same
                // way.
                String tempSearchStr = constraint.toString().toLowerCase().replaceAll("\\s+", "");

                // Filtering runs off the UI thread, so it fills local suggestions and overlays
                // lists that publishResults hands over on the UI thread.
                List<SearchLocations> suggestions = new ArrayList<>();
                List<SearchLocations> overlays = new ArrayList<>();
                for (SearchLocations loc : tempItems) {
                    // An exact title or id match discards everything gathered so far. When the map
                    // doesn't display search, filtering stops with empty results, so the dropdown
                    // is emptied.
                    if (tempSearchStr.equals(loc.getLoweredTitle()) || tempSearchStr.equals(loc.getLoweredUniqueId())) {
                        suggestions.clear();
                        overlays.clear();
                        overlays.add(loc);
                        if (sMap.isDisplaySearch()) {
                            suggestions.add(loc);
                        } else {
                            FilterResults exactResults = new FilterResults();
                            exactResults.values = new Object[]{suggestions, overlays};
                            return exactResults;
                        }
                        continue;
                    }
                    // Sites are never matched by title and can only be found through their search
                    // strings. A location with an exact match has already been added and is
                    // skipped here.
                    if (!loc.getIsSite() && loc.getLoweredTitle() != null && loc.getLoweredTitle().contains(tempSearchStr)) {
                        suggestions.add(loc);
                        // Matches join the overlays only once the raw typed text is three or more
                        // characters long, whitespace included. This keeps one- or two-letter
                        // input from highlighting map overlays.
                        if (constraint.length() > 2) {
                            overlays.add(loc);
                        }
                    } else if (loc.getLoweredSearchStrings() != null) {
                        // Term not found to compare to, so loop through searchStrings
                        for (String searchKey : loc.getLoweredSearchStrings()) {
                            if (searchKey.contains(tempSearchStr)) {
                                suggestions.add(loc);
                                if (constraint.length() > 2) {
                                    overlays.add(loc);
                                }
                                break; // do not need to look through rest of searchStrings
                            }
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = new Object[]{suggestions, overlays};
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                FilterResults emptyResults = new FilterResults();
                emptyResults.values = new Object[]{new ArrayList<SearchLocations>(), new ArrayList<SearchLocations>()};
                return emptyResults;
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                Object[] lists = (Object[]) results.values;
                suggestions = (List<SearchLocations>) lists[0];
                overlays = (List<SearchLocations>) lists[1];
            }
            if (mContext instanceof SearchableMapActivity) {
                ((SearchableMapActivity) mContext).setDropdownSize(suggestions);
                // Overlays are passed on only while there are fewer than 25 of them, so broad
                // matches don't highlight large parts of the map.
                if (overlays.size() < 25) {
                    ((SearchableMapActivity) mContext).findOverlay(overlays);
                }
            }

            // This holds the suggestions published above.
            List<SearchLocations> filteredList = suggestions;
            // An empty result clears the adapter, so no previous entries stay in place.
            // getView still guards on the size of suggestions.
            clear();
            if (results.count > 0) {
                for (SearchLocations s : filteredList) {
                    add(s);
                    notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    public List<SearchLocations> getSuggestions() {
        return suggestions;
    }

}
