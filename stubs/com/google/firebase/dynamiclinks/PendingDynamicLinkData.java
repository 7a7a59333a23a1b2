// Stand-in for Firebase Dynamic Links' PendingDynamicLinkData (a link service on a server that can't be had here):
// the deep link an intent carried.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import androidx.annotation.Nullable;

public class PendingDynamicLinkData {

    private final Uri mLink;

    PendingDynamicLinkData(Uri link) {
        mLink = link;
    }

    @Nullable
    public Uri getLink() {
        return mLink;
    }
}
