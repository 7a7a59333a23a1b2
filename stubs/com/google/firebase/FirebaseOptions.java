// Stand-in for Firebase's FirebaseOptions (the project settings from google-services.json, which this build has
// none of): the project id comes from the system property resortnavigator.projectId.
package com.google.firebase;

public final class FirebaseOptions {

    FirebaseOptions() {
    }

    public String getProjectId() {
        return System.getProperty("resortnavigator.projectId", "resortnavigator-local");
    }
}
