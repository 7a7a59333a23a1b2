/*
 * Shows a filter dialog whose spinners change a FilterItems and report it at once to the hosting
 * activity through OnCompleteListener, then close. The filter arrives in the "fi" argument and is
 * kept in a static field, so the spinners open on the current choices. The audience spinner is
 * always set up; the host spinner appears only when the stored current location allows
 * member-hosted events. Any selection updates the map, hands the same FilterItems object to the
 * listener and dismisses the dialog.
 */
package com.galrodor.resortnavigator.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.google.gson.Gson;

public class FilterDialog extends DialogFragment implements AdapterView.OnItemSelectedListener {

    private OnCompleteListener mListener;
    /**
     * Shared by all instances; replaced by the "fi" argument whenever one is passed.
     */
    private static FilterItems fi = new FilterItems();

    // The host Activity must implement this interface
    interface OnCompleteListener {
        void onComplete(FilterItems message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restore the current filter items from the argument bundle
        if (getArguments() != null) {
            fi = getArguments().getParcelable("fi");
        }
        // inflate the fragment dialog
        View rootView = inflater.inflate(R.layout.dialog_filter, container, false);
        getDialog().setTitle(getString(R.string.action_filter));

        // Set up audience spinner
        Spinner audienceSpinner = rootView.findViewById(R.id.audience);
        ArrayAdapter<CharSequence> audienceAdapter = ArrayAdapter.createFromResource(rootView.getContext(),
                R.array.audience_array, R.layout.spinner_location);
        audienceAdapter.setDropDownViewResource(R.layout.spinner_location);
        String[] audiences = rootView.getResources().getStringArray(R.array.audience_array);
        int audiencePosition = 0;
        // Preselects the entry whose text equals the stored audience; no match, or no audience
        // filter, leaves position 0.
        for (int i = 0; i < audiences.length; ++i) {
            if (fi.filterMap.get("audience") != null && fi.filterMap.get("audience").equals(audiences[i])) {
                audiencePosition = i;
                break;
            }
        }
        audienceSpinner.setAdapter(audienceAdapter);
        audienceSpinner.setSelection(audiencePosition, false);
        audienceSpinner.setOnItemSelectedListener(this);

        // Set up member spinner if required
        CampgroundLocation cLocation = null;
        String cLocationJson = rootView.getContext().getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).getString("currentLocationJson", null);
        if (cLocationJson != null) {
            Gson gson = new Gson();
            cLocation = gson.fromJson(cLocationJson, CampgroundLocation.class);
        }
        // The host choice maps to the type filter: no type gives position 0, "member" gives 2, and
        // any other value gives 1.
        if (cLocation != null && cLocation.getAllowMemberHosted()) {
            Spinner hostSpinner = rootView.findViewById(R.id.host);
            ArrayAdapter<CharSequence> hostAdapter = ArrayAdapter.createFromResource(rootView.getContext(),
                    R.array.host_array, R.layout.spinner_location);
            hostAdapter.setDropDownViewResource(R.layout.spinner_location);
            int hostPosition = 0;
            if (fi.filterMap.get("type") != null) {
                if (fi.filterMap.get("type").equals("member")){
                    hostPosition = 2;
                }
                else{
                    hostPosition = 1;
                }
            }
            hostSpinner.setAdapter(hostAdapter);
            hostSpinner.setSelection(hostPosition, false);
            hostSpinner.setOnItemSelectedListener(this);
            hostSpinner.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.hostlabel).setVisibility(View.VISIBLE);
        }
        // Return the View
        return rootView;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        if (parent.getId() == R.id.audience) {
            // Position 0 clears the audience filter; other positions store the item's text, which
            // updateAdapter matches against event data.
            if (position == 0) {
                fi.filterMap.remove("audience");
            } else {
                fi.filterMap.put("audience", parent.getItemAtPosition(position).toString());
            }
        } else if (parent.getId() == R.id.host) {
            if (position == 0) {
                fi.filterMap.remove("type");
            }
            else {
                // Position 2 means "member" and position 1 means "resort", matching the positions
                // chosen when the dialog opened.
                String hostType = position == 2 ? "member": "resort";
                fi.filterMap.put("type", hostType);
            }
        }
        // Reports after every selection and closes the dialog, so each opening applies one change.
        mListener.onComplete(fi);
        this.getDialog().dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement OnCompleteListener; otherwise attaching fails with a
            // ClassCastException naming that context.
            mListener = (OnCompleteListener) context;
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnCompleteListener");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
