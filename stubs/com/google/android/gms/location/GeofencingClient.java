// Stand-in for Play services' GeofencingClient (location services need Play services on a device): keeps the
// fences that the app adds, per PendingIntent, and hands back real, completed Tasks.
//
// The device's part: simulateTransition(Context, requestId, transition) stands for the device crossing a fence.
// It sends the PendingIntent that the fence was added with, filled in with the extras GeofencingEvent.fromIntent
// reads back (the transition and the triggering request ids), if that fence is registered, unexpired and reports
// that transition. As on a device, the extras only arrive if the PendingIntent is mutable (the system ignores
// fill-ins for an immutable one; GeofencingEvent.fromIntent then gives null). Under Robolectric a service
// PendingIntent is recorded as a started service (ShadowApplication.getNextStartedService), which the test runs.
// No initial trigger is fired when fences are added: the stand-in device has no position of its own.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GeofencingClient {
    /** The device's fences, for the running application only, so that each new application (or test) has none. */
    private static Context sAppContext;
    private static Map<PendingIntent, List<Geofence>> sFences = new LinkedHashMap<>();

    private final Context mAppContext;

    GeofencingClient(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Play services allows at most 100 active fences per app and fails further adds; this stub
     * accepts any number.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        Map<PendingIntent, List<Geofence>> fences = fencesOf(mAppContext);
        for (Geofence geofence : request.getGeofences()) {
            // A fence with a request id that is already registered replaces the old one.
            for (List<Geofence> list : fences.values()) {
                list.removeIf(old -> old.getRequestId().equals(geofence.getRequestId()));
            }
            List<Geofence> list = fences.get(pendingIntent);
            if (list == null) {
                list = new ArrayList<>();
                fences.put(pendingIntent, list);
            }
            list.add(geofence);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        for (List<Geofence> list : fencesOf(mAppContext).values()) {
            list.removeIf(geofence -> requestIds.contains(geofence.getRequestId()));
        }
        return Tasks.forResult(null);
    }

    /**
     * The device's part (for tests and the host, not the app): the device crossed the fence with this request id.
     * Returns whether a registered fence reported it.
     */
    public static boolean simulateTransition(Context context, String requestId, int transition) {
        Context appContext = context.getApplicationContext();
        boolean reported = false;
        Iterator<Map.Entry<PendingIntent, List<Geofence>>> entries = fencesOf(appContext).entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<PendingIntent, List<Geofence>> entry = entries.next();
            ArrayList<String> triggered = new ArrayList<>();
            for (Geofence geofence : entry.getValue()) {
                if (geofence.getRequestId().equals(requestId) && geofence.reports(transition)) {
                    triggered.add(requestId);
                }
            }
            if (triggered.isEmpty()) {
                continue;
            }
            Intent fillIn = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, triggered);
            try {
                entry.getKey().send(appContext, 0, fillIn);
                reported = true;
            } catch (PendingIntent.CanceledException e) {
                // A cancelled PendingIntent can no longer be reached, so its fences go, as on a device.
                entries.remove();
            }
        }
        return reported;
    }

    private static Map<PendingIntent, List<Geofence>> fencesOf(Context appContext) {
        if (sAppContext != appContext) {
            sAppContext = appContext;
            sFences = new LinkedHashMap<>();
        }
        return sFences;
    }
}
