/*
 * Dialog that shows one business's special: it reads the Business from the "business-type"
 * argument, renders its special description as HTML in a WebView and uses the business title as
 * the dialog title. With no arguments or no business, the layout is shown without content.
 */
package com.galrodor.resortnavigator.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Business;

public class SpecialDialog extends DialogFragment {

    public SpecialDialog() {
        // must create an empty public constructor for dialog fragments
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_special, container, false);
        if(getArguments()!=null){
            Business selectedBusiness = getArguments().getParcelable("business-type");
            if(selectedBusiness != null) {
                WebView specialDescriptionWebView = v.findViewById(R.id.special_description_web_view);
                // The description is loaded as UTF-8 HTML text rather than fetched from a URL,
                // with no base URL given.
                specialDescriptionWebView.loadDataWithBaseURL(null, selectedBusiness.getSpecialDescription(), "text/html", "UTF-8", null);
                getDialog().setTitle(selectedBusiness.getTitle());
            }
        }

        return v;
    }

}
