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
                TextView nameLabel = (TextView) view.findViewById(android.R.id.text1);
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

                // Filtering runs off the UI thread, yet it mutates the shared suggestions and
                // overlays lists that publishResults and getView later read.
                suggestions.clear();
                overlays.clear();
                for (SearchLocations loc : tempItems) {
                    // An exact title or id match discards everything gathered so far. When the map
                    // doesn't display search, filtering stops with empty results, so the dropdown
                    // is left as it was.
                    if (tempSearchStr.equals(loc.getLoweredTitle()) || tempSearchStr.equals(loc.getLoweredUniqueId())) {
                        suggestions.clear();
                        overlays.clear();
                        overlays.add(loc);
                        if (sMap.isDisplaySearch()) {
                            suggestions.add(loc);
                        } else {
                            return new FilterResults();
                        }
                    }
                    // Sites are never matched by title and can only be found through their search
                    // strings. A location with an exact match can still be added a second time
                    // here when its title also contains the term.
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
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                suggestions.clear();
                overlays.clear();
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (mContext instanceof SearchableMapActivity) {
                ((SearchableMapActivity) mContext).setDropdownSize(suggestions);
                // Overlays are passed on only while there are fewer than 25 of them, so broad
                // matches don't highlight large parts of the map.
                if (overlays.size() < 25) {
                    ((SearchableMapActivity) mContext).findOverlay(overlays);
                }
            }

            // This is null after an empty FilterResults, but it is read only when the count is
            // positive.
            List<SearchLocations> filteredList = (ArrayList<SearchLocations>) results.values;
            // An empty result never clears the adapter, so the previous entries stay in place.
            // getView still guards on the size of suggestions.
            if (results.count > 0) {
                clear();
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
