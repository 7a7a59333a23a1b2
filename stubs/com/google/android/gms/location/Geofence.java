// Stand-in for Play services' Geofence (location services need Play services on a device): a circular fence
// with its request id and the transitions it reports, kept by the stand-in GeofencingClient.
package com.google.android.gms.location;

import android.os.SystemClock;

public final class Geofence {
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final long NEVER_EXPIRE = -1L;

    private final String mRequestId;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final long mExpirationDuration;
    private final int mTransitionTypes;
    private final long mBuiltAt = SystemClock.elapsedRealtime();

    Geofence(String requestId, double latitude, double longitude, float radius, long expirationDuration,
             int transitionTypes) {
        mRequestId = requestId;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mExpirationDuration = expirationDuration;
        mTransitionTypes = transitionTypes;
    }

    public String getRequestId() {
        return mRequestId;
    }

    /** Whether the device reports this transition for this fence now. */
    boolean reports(int transition) {
        boolean expired = mExpirationDuration != NEVER_EXPIRE
                && SystemClock.elapsedRealtime() - mBuiltAt > mExpirationDuration;
        return !expired && (mTransitionTypes & transition) != 0;
    }

    public static final class Builder {
        private String mRequestId;
        private double mLatitude;
        private double mLongitude;
        private float mRadius;
        private long mExpirationDuration;
        private int mTransitionTypes;

        public Builder setRequestId(String requestId) {
            mRequestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            mLatitude = latitude;
            mLongitude = longitude;
            mRadius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            mExpirationDuration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            mTransitionTypes = transitionTypes;
            return this;
        }

        public Geofence build() {
            // As the real builder, a fence needs its id, its region and the transitions to report.
            if (mRequestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (mRadius <= 0) {
                throw new IllegalArgumentException("Geofence region not set.");
            }
            if (mTransitionTypes == 0) {
                throw new IllegalArgumentException("Transitions types not set.");
            }
            // Unlike Play services, which throws when no expiration was set, a fence built without
            // one keeps 0 here and stops reporting once a millisecond has passed.
            return new Geofence(mRequestId, mLatitude, mLongitude, mRadius, mExpirationDuration, mTransitionTypes);
        }
    }
}
