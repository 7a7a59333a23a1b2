/*
 * Rebuilds favorite-event reminders after the device boots. On BOOT_COMPLETED it gets the user and
 * location database references and reads the current campground location ID from stored JSON,
 * storing these in fields the later callbacks use. It then loads all location titles once into a
 * static map. Only after that load completes does it read the resort and local favorites that
 * start from now. For each favorite still marked, it reads the event and passes it to
 * EventAlarmReceiver.scheduleAlarm with the configured lead time and a resolved location name.
 */
package com.galrodor.resortnavigator.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.Event;
import com.galrodor.resortnavigator.model.Location;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AlarmBootReceiver extends BroadcastReceiver {
  /**
   * Static, so titles loaded by one broadcast stay available to later receiver instances in the
   * same process; keyed by location snapshot key.
   */
  private static Map<String, Location> inCampgroundLocations = new HashMap<>();
  private DatabaseReference dbUserRef;
  private DatabaseReference dbLocationRef;
  private Context mContext;
  private SharedPreferences sharedPref;
  private String cLocationId;

  @Override
  public void onReceive(Context context, Intent intent) {
    if(intent.getAction()!=null) {
      if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
        dbUserRef = FirebaseUtils.getUserRef(context);
        dbLocationRef = FirebaseUtils.getDatabaseLocationRef(context);
        // Without a user reference there are no favorites to read, so nothing is scheduled.
        if (dbUserRef != null) {
            sharedPref = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
            String currentLocationJson = sharedPref.getString("currentLocationJson", null);
            mContext = context;

            cLocationId = "";
            if(currentLocationJson!=null) {
                Gson gson = new Gson();
                // The stored JSON is the current CampgroundLocation; its ID selects which
                // campground's favorites are read.
                cLocationId = gson.fromJson(currentLocationJson, CampgroundLocation.class).getID();
            }

            //load location titles, then reschedule alarms for favorited events
            dbLocationRef.child("locations").addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            for (DataSnapshot location : dataSnapshot.getChildren()){
                                // Only locations with a non-empty title are cached, so events at
                                // other locations keep their own location text.
                                if(location.getValue()!=null){
                                    Location locationModel = location.getValue(Location.class);
                                    if((locationModel!=null)&&(locationModel.getTitle()!=null) && (!locationModel.getTitle().equals(""))) {
                                        inCampgroundLocations.put(location.getKey(), locationModel);
                                    }
                                }
                            }
                            // Called from inside the callback so the title map is filled before
                            // any event is scheduled.
                            getFavoriteList("events-resort");
                            getFavoriteList("events-local");
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });

        }
      }
    }
  }

  private void getFavoriteList(final String eventTypeName){
      int eventNotificationTimeFrame;
      // The same lead-time settings and default as EventAlarmReceiver.setNotification, so a reboot
      // keeps the reminder the user was promised; a non-numeric value would throw here.
      SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
      if(eventTypeName.equals("events-local")) {
          eventNotificationTimeFrame = Integer.parseInt(settings.getString("local_event_notification_time_frame", mContext.getString(R.string.local_event_prior_time)));
      }else{
          eventNotificationTimeFrame = Integer.parseInt(settings.getString("resort_event_notification_time_frame", mContext.getString(R.string.local_event_prior_time)));
      }
      final int pEventNotificationTimeFrame = eventNotificationTimeFrame;
      // Only favorites whose startDate is at or after now are read, so past events get no alarm.
      // The listener is persistent, so later changes to these favorites run this again and
      // schedule again.
      dbUserRef.child("campground-locations").child(cLocationId).child("favorites")
              .child(eventTypeName).orderByChild("startDate").startAt(Calendar.getInstance().getTimeInMillis()).addValueEventListener(
              new ValueEventListener() {
                  @Override
                  public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                      for (DataSnapshot favorite : dataSnapshot.getChildren()) {
                          Boolean isFavorite = favorite.child("favorite").getValue(Boolean.class);
                          // A missing favorite flag counts as not favorited.
                          if(isFavorite==null){isFavorite = false;}
                          if(isFavorite&&(favorite.getKey()!=null)) {
                              // Each favorite key is looked up under the event list of the same
                              // type in the location database, each with its own persistent
                              // listener.
                              dbLocationRef.child(eventTypeName).child(favorite.getKey())
                                      .addValueEventListener(
                                              new ValueEventListener() {
                                                  @Override
                                                  public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                      Event eventModel = dataSnapshot.getValue(Event.class);
                                                      if (eventModel != null) {

                                                          // The event's start time is its snapshot key read as
                                                          // milliseconds; a non-numeric key would throw
                                                          // NumberFormatException.
                                                          eventModel.setStartDate(Long.parseLong(dataSnapshot.getKey()));

                                                          String location = eventModel.getLocation();
                                                          // The cached location title replaces the event's
                                                          // location text only when the event has a resort
                                                          // location ID present in the map.
                                                          if(
                                                                  (eventModel.getResortLocationId()!=null)&&
                                                                          inCampgroundLocations.containsKey(eventModel.getResortLocationId())
                                                          ){
                                                              Location locationModel = inCampgroundLocations.get(eventModel.getResortLocationId());
                                                              location = locationModel.getTitle();
                                                          }
                                                          EventAlarmReceiver.scheduleAlarm(mContext, eventModel, eventModel.getStartDate().intValue(), pEventNotificationTimeFrame, location);
                                                      }
                                                  }
                                                  @Override
                                                  public void onCancelled(@NonNull DatabaseError databaseError) {
                                                  }
                                              });
                          }
                      }
                  }
                  @Override
                  public void onCancelled(@NonNull DatabaseError databaseError) {
                  }
              });
  }
}
