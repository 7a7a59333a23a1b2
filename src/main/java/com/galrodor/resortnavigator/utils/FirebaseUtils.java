/*
 * Wraps the app's Firebase Realtime Database, Analytics and Cloud Messaging calls around one
 * campground location, kept as JSON under currentLocationJson in the resort_navigator shared
 * preferences. Most methods decode that JSON to get the location ID, which then picks database
 * paths under the app_db root, tags analytics events and prefixes messaging topic names. The
 * database instance and two references are cached in static fields, so the first getDatabase call
 * sets persistence for the process. The location reference stays stale until updateLocationRef
 * runs, as loadSelectedCampgroundParams does after saving a new location. Subscribing chains
 * single-value reads and restores choices that an earlier unsubscribe saved under
 * removed-subscribedTopics, while favorite methods write the same flag to several paths and log
 * analytics.
 */
package com.galrodor.resortnavigator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.events.EventAlarmReceiver;
import com.galrodor.resortnavigator.model.Action;
import com.galrodor.resortnavigator.model.AgendaItem;
import com.galrodor.resortnavigator.model.Business;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.Event;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Database IO
 */
public class FirebaseUtils {
    private static final String TAG = FirebaseUtils.class.getSimpleName();
    /**
     * Shared by every call in the process and created lazily by getDatabase.
     */
    private static FirebaseDatabase mDatabase;
    /**
     * Reference to the app_db root, created on the first getDatabaseRef call and never rebuilt.
     */
    private static DatabaseReference mDataRef;
    /**
     * Location-data reference; unlike mDataRef it is rebuilt by each updateLocationRef call, so it
     * follows the stored location only when that method runs after a change.
     */
    private static DatabaseReference mLocationDataRef;

    /**
     * Returns the stored location's ID, or null when no location JSON has been saved yet; the JSON
     * is parsed again on every call, so a new save is seen at once.
     */
    public static String getCampgroundLocation(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences
                ("resort_navigator", Context.MODE_PRIVATE);
        String locationJsonString = sharedPreferences.getString("currentLocationJson", null);
        String locationID;
        if(locationJsonString != null){
            Gson gson = new Gson();
            CampgroundLocation location = gson.fromJson(locationJsonString, CampgroundLocation.class);
            locationID = location.getID();
        } else {
            locationID = null;
        }
        return locationID;
    }

    /**
     * Tags the event with the stored location, if any, by delegating to the four-argument
     * overload.
     */
    public static void logViewItemEvent(String contentType, String contentID, Context context){
        logViewItemEvent(contentType, contentID, context,
                getCampgroundLocation(context));
    }

    public static void logViewItemEvent(String contentType, String contentID, Context context,
                                        String locationID){
        // The content type becomes the bundle key and the trimmed ID its value, so
        // ("favorite_event", " Movie Night ", ctx, "lake") logs view_item with
        // favorite_event=Movie Night and campground_location=lake.
        Bundle bundle = new Bundle();
        bundle.putString(contentType, contentID.trim());
        // Both null and empty IDs leave out the location parameter.
        if(locationID != null && !locationID.equals("")) {
            bundle.putString("campground_location", locationID.trim());
        }
        FirebaseAnalytics.getInstance(context)
                .logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    /**
     * Passes a null location, so no campground_location is added, unlike the two-string overload,
     * which looks up the stored location.
     */
    public static void logViewItemEvent(Bundle bundle, Context context){
        logViewItemEvent(bundle, context, null);
    }

    /**
     * The location is added to the caller's bundle, so that bundle is changed in place before
     * logging.
     */
    public static void logViewItemEvent(Bundle bundle, Context context, String locationID){
        if(locationID != null && !locationID.equals("")) {
            bundle.putString("campground_location", locationID.trim());
        }
        FirebaseAnalytics.getInstance(context)
                .logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    //Logs an event without attaching a campground location
    public static void logViewItemEventNoLocation(String contentType, String contentID,
                                                  Context context){
        logViewItemEvent(contentType, contentID, context, null);
    }

    /**
     * Persistence has to be enabled before the instance is used for anything else; caching the
     * instance here means setPersistenceEnabled runs once, on first access, as long as database
     * access goes through this method.
     */
    public static FirebaseDatabase getDatabase(){
        if(mDatabase==null){
            mDatabase = FirebaseDatabase.getInstance();
            mDatabase.setPersistenceEnabled(true);
        }
        return mDatabase;
    }

    /**
     * The root name comes from the app_db string resource, so each build can point at its own root
     * node.
     */
    public static DatabaseReference getDatabaseRef(Context context){
        if(mDataRef==null){
            mDataRef = getDatabase().getReference(context.getString(R.string.app_db));
        }
        return mDataRef;
    }

    /**
     * Builds the reference on first use only; later location changes are not picked up until
     * updateLocationRef is called.
     */
    public static DatabaseReference getDatabaseLocationRef(Context context){
        if(mLocationDataRef==null){
            updateLocationRef(context);
        }
        return mLocationDataRef;
    }

    /**
     * Returns null when no location is stored, rather than falling back to a base path as
     * updateLocationRef does.
     */
    public static DatabaseReference getDatabaseScannedLocationRef(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences
                ("resort_navigator", Context.MODE_PRIVATE);
        String locationJsonString = sharedPreferences.getString("currentLocationJson", null);
        String locationID;
        if(locationJsonString != null){
            Gson gson = new Gson();
            CampgroundLocation location = gson.fromJson(locationJsonString, CampgroundLocation.class);
            locationID = location.getID();
        } else {
            return null;
        }
        // All projects share the scanned-items node under the app root; only the project ID
        // checked below adds a per-location child.
        DatabaseReference dbRef = getDatabase()
                .getReference(context.getString(R.string.app_db)).child("/scanned-items/");
        FirebaseApp scannedItemDBApp = FirebaseApp.getInstance();
        if(scannedItemDBApp.getOptions().getProjectId() != null &&
                scannedItemDBApp.getOptions().getProjectId().equals("resort-navigator")) {
            //On the "resort-navigator" project, scanned items are separated by location id
            dbRef = dbRef.child(locationID);
        }
        return dbRef;
    }

    /**
     * A null ID falls back to the stored location; the path is app_db/location-data/<id>.
     */
    public static DatabaseReference getDatabaseLocationRefWithID(Context context, String locationID){
        if(locationID==null){
            locationID = getCampgroundLocation(context);
        }
        DatabaseReference dbRef = getDatabase()
                .getReference(context.getString(R.string.app_db)+"/location-data/"+locationID);
        return dbRef;
    }

    @SuppressWarnings("unused")
    public static void updateLocationRef(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences
                ("resort_navigator", Context.MODE_PRIVATE);
        String locationJsonString = sharedPreferences.getString("currentLocationJson", null);
        String locationID;
        if(locationJsonString != null){
            Gson gson = new Gson();
            CampgroundLocation location = gson.fromJson(locationJsonString, CampgroundLocation.class);
            locationID = location.getID();
            mLocationDataRef = getDatabaseLocationRefWithID(context, locationID);
        } else {
            //In the case of updating the DB ref when there is no campground location
            //Just return the base reference as a DatabaseReference for location data
            mLocationDataRef = getDatabase().getReference(context.getString(R.string.app_db));
        }

    }

    /**
     * The path app_db/users/<uid> exists only for a signed-in user; a null result means no one is
     * signed in, and most callers here return early on it.
     */
    public static DatabaseReference getUserRef(Context context){
        String userID = FirebaseAuth.getInstance().getUid();
        if(userID != null){
            return getDatabase().getReference(context.getString(R.string.app_db)).child("users")
                    .child(userID);
        } else{
            return null;
        }
    }

    public static DatabaseReference getUserWrittenRef(Context context){
        return getUserWrittenRef(context, getCampgroundLocation(context));
    }

    /**
     * Needs both a signed-in user and a location, but the returned path
     * app_db/user-written/<locationID> is keyed by location only.
     */
    public static DatabaseReference getUserWrittenRef(Context context, String locationID){
        String userID = FirebaseAuth.getInstance().getUid();
        if(userID != null && locationID != null){
            return getDatabase().getReference(context.getString(R.string.app_db))
                    .child("user-written")
                    .child(locationID);
        } else{
            return null;
        }
    }

    //Switch between campground location-based rewards DB and base location DB
    public static DatabaseReference getRewardsDBRef(Context context){
        // parseBoolean gives true only for the text true, in any letter case; any other resource
        // value selects the base root.
        if(Boolean.parseBoolean(context.getString(R.string.campground_based_rewards))){
            //Get points from campground-based location
            return getDatabaseLocationRef(context);
        }
        //Otherwise get points from base-location
        return getDatabase().getReference(context.getString(R.string.app_db));
    }

    /**
     * A null location falls back to ResortNavigatorUtils.getLocationID; with no signed-in user, or
     * a location that is still null, the call does nothing.
     */
    public static void subscribeToTopics(Context context, String campgroundLocation){
        if(campgroundLocation == null){
            campgroundLocation = ResortNavigatorUtils.getLocationID(context);
        }
        DatabaseReference userReference = getUserRef(context);
        if(userReference==null) return;
        if(campgroundLocation!=null){
            DatabaseReference campgroundLocationRef = userReference.child("campground-locations")
                    .child(campgroundLocation);

            // The first reference is the user's per-location node and the second the cached
            // location data, whose messages-config/topics node lists the available topics.
            subscribeToTopics(campgroundLocationRef, getDatabaseLocationRef(context),
                    campgroundLocation, context);
        }
    }

    /**
     * Works in two asynchronous steps: one read of the user's subscriptions node merges saved
     * choices, then one read of the location's topic config decides each topic and writes the
     * result to subscribedTopics. The context must be an Activity, because the geofence step casts
     * it.
     */
    public static void subscribeToTopics(DatabaseReference userReference,
                                         DatabaseReference dbLocationRef,
                                         String campgroundLocation,
                                         Context context){

        DatabaseReference campgroundSubscriptionRef = userReference.child("subscriptions");
        ValueEventListener subscriptionListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Keys from subscribedTopics are put after those from removed-subscribedTopics, so
                // when both hold a topic the current value wins; for example removed pool=false
                // and subscribed pool=true leave pool=true.
                Map<String, Boolean> oldSubscriptions = new HashMap<>();
                //Any subscriptions that have previously been manually unsubscribed should stay that way
                DataSnapshot removedSubscribedTopicsRef =
                        dataSnapshot.child("removed-subscribedTopics");
                if(removedSubscribedTopicsRef.hasChildren()){
                    for(DataSnapshot removedTopic :
                            removedSubscribedTopicsRef.getChildren()){
                        oldSubscriptions.put(removedTopic.getKey(),
                                (Boolean) removedTopic.getValue());
                    }
                }

                DataSnapshot subscriptionsSnapshot = dataSnapshot.child("subscribedTopics");
                if(subscriptionsSnapshot.hasChildren()){
                    for(DataSnapshot snapshot: subscriptionsSnapshot.getChildren()){
                        oldSubscriptions.put(snapshot.getKey(), (Boolean) snapshot.getValue());
                    }
                }
                //Remove the list of removed topics as they've been handled
                userReference.child("subscriptions").child("removed-subscribedTopics").removeValue();

                dbLocationRef.child("messages-config/topics")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Map<String, Boolean> subscriptionsMap = new HashMap<>();
                        for(DataSnapshot categoryList :  dataSnapshot.getChildren()) {
                            // A topic with a saved choice keeps it, and true re-subscribes to the
                            // messaging topic named by location plus key, so location lake and
                            // topic pool give lakepool.
                            if(!oldSubscriptions.isEmpty() &&
                                    oldSubscriptions.containsKey(categoryList.getKey())){
                                Boolean subscribe = oldSubscriptions.get(categoryList.getKey());
                                if(subscribe){
                                    FirebaseMessaging.getInstance().subscribeToTopic(campgroundLocation +
                                            categoryList.getKey());
                                }
                                subscriptionsMap.put(categoryList.getKey(), subscribe);
                            } else {
                                // A topic with no saved choice is turned on when its default flag
                                // is true or the signed-in user's ID is a child of its users node;
                                // a missing default counts as false.
                                Boolean defaultEnable = categoryList.child("default").getValue(Boolean.class);
                                if(defaultEnable == null) defaultEnable = false;
                                String userID = FirebaseAuth.getInstance().getUid();

                                if(defaultEnable ||
                                        (userID!= null && categoryList.child("users").hasChild(userID))){
                                    FirebaseMessaging.getInstance().subscribeToTopic(campgroundLocation +
                                            categoryList.getKey());
                                    subscriptionsMap.put(categoryList.getKey(), true);
                                } else {
                                    subscriptionsMap.put(categoryList.getKey(), false);
                                }
                            }

                        }
                        // subscribeCurrent is not a topic in the config, so its saved value is
                        // copied over separately, or it would be lost when subscribedTopics is
                        // replaced.
                        if(!oldSubscriptions.isEmpty() &&
                                oldSubscriptions.containsKey("subscribeCurrent")){
                            subscriptionsMap.put("subscribeCurrent",
                                    oldSubscriptions.get("subscribeCurrent"));
                        }

                        // setValue replaces the whole subscribedTopics node, so topics no longer
                        // in the config drop out.
                        campgroundSubscriptionRef.child("subscribedTopics").setValue(subscriptionsMap);
                        SubscriptionGeofence subscriptionGeofence = new SubscriptionGeofence("currentGuest");
                        subscriptionGeofence.buildSubscriptionGeofence(campgroundLocation, (Activity) context);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // Both reads are asynchronous, so the system-data call below starts before this location's
        // listener has run.
        campgroundSubscriptionRef.addListenerForSingleValueEvent(subscriptionListener);

        // With the campground selector enabled, each location also subscribes the shared
        // system-data location; the recursive call passes system-data, which fails this check, so
        // it goes only one level deep.
        if(Boolean.parseBoolean(context.getString(R.string.campground_selector_enable)) &&
                !campgroundLocation.equals("system-data")){
            subscribeToTopics(getUserRef(context).child("campground-locations")
                            .child("system-data"),
                    getDatabaseRef(context).child("location-data").child("system-data"),
                    "system-data", context);
        }
    }

    //Unsubscribes from every subscribed topic of the location and removes its subscription geofence
    public static void unsubscribeToTopics(Context context, String campgroundLocation){
        // Unlike subscribeToTopics, an empty string also triggers the fallback, and an empty
        // result stops the call.
        if(TextUtils.isEmpty(campgroundLocation)){
            campgroundLocation = ResortNavigatorUtils.getLocationID(context);
        }
        DatabaseReference userReference = getUserRef(context);
        if(userReference==null || TextUtils.isEmpty(campgroundLocation)) return;
        DatabaseReference campgroundLocationRef = userReference.child("campground-locations")
                .child(campgroundLocation);
        SubscriptionGeofence subscriptionGeofence = new SubscriptionGeofence("currentGuest");
        // The geofence is removed right away, before the asynchronous topic read below finishes.
        subscriptionGeofence.removeSubscriptionGeofence(campgroundLocation, (Activity) context);
        unsubscribeToTopics(campgroundLocationRef, campgroundLocation, context);
    }

    /**
     * Unsubscribes from every topic listed in subscribedTopics, whether its value is true or
     * false, then moves the whole map to removed-subscribedTopics so a later subscribeToTopics
     * restores the same choices instead of the defaults.
     */
    private static void unsubscribeToTopics(DatabaseReference campgroundLocationRef,
                                         String campgroundLocation,
                                         Context context){
        DatabaseReference subscriptionRef = campgroundLocationRef.child("subscriptions");
        subscriptionRef.child("subscribedTopics")
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Boolean> removedSubscriptions = new HashMap<>();
                for(DataSnapshot subscription :
                        dataSnapshot.getChildren()){
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(campgroundLocation +
                            subscription.getKey());
                    removedSubscriptions.put(subscription.getKey(),
                            (Boolean) subscription.getValue());
                }
                //Keep track of manually subscribed topics that we don't want
                //to override when re-subscribing
                subscriptionRef.child("subscribedTopics").removeValue();
                subscriptionRef.child("removed-subscribedTopics").setValue(removedSubscriptions);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * With a location, the topic is location plus category and the choice is saved under that
     * location's subscribedTopics; with a null location only the category ID is used and nothing
     * is written to the database, as updateDetailFavorites does with a business ID.
     */
    public static void updateSubscription(Context context, String campgroundLocation,
                                          String categoryID, Boolean subscribe){
        DatabaseReference userReference = getUserRef(context);
        if(userReference==null) return;

        String subscriptionLocator = categoryID;
        if(campgroundLocation!=null){
            subscriptionLocator = campgroundLocation + categoryID;
        }

        // Each run of characters other than letters, digits, hyphen, underscore, tilde and percent
        // is removed, so location lake and category Pool Hours! give the topic lakePoolHours; the
        // database key written below keeps the raw category ID.
        subscriptionLocator = subscriptionLocator.replaceAll("[^a-zA-Z0-9-_~%]+", "");

        if(campgroundLocation!=null) {
            userReference
                    .child("campground-locations")
                    .child(campgroundLocation)
                    .child("subscriptions")
                    .child("subscribedTopics")
                    .child(categoryID)
                    .setValue(subscribe);
        }
        // subscribe is unboxed here, so a null value throws.
        if(subscribe){
            FirebaseMessaging.getInstance().subscribeToTopic(subscriptionLocator);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(subscriptionLocator);
        }

    }

    //The subscription model requires trackable state: is this topic default, subscribed,
    //is this user in the segmented person list. Default topic subscription changes / addition of
    //a user to the segmented person list update the subscription status
    public static void checkSubscriptionUpdates(Context context, String campgroundLocation){
        // Reads the user's node for this location once; campgroundLocation must not be null, since
        // it is used as a child key and compared below.
        DatabaseReference userReference = getUserRef(context);
        if(userReference==null) return;
        userReference
                .child("campground-locations")
                .child(campgroundLocation)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Boolean isFavorite = dataSnapshot.child("favorite").getValue(Boolean.class);
                if(isFavorite == null) isFavorite = false;
                //If the location is favorite-ed or the campground selector hasn't been enabled, or
                // if the campground is the system location, update subscription status.
                // This excludes manually unsubscribed locations from auto updating
                if((isFavorite ||
                        !Boolean.parseBoolean(context.getString(R.string.campground_selector_enable)) ||
                        campgroundLocation.equals("system-data")) &&
                        !dataSnapshot.hasChild("subscriptions/removed-subscribedTopics")){
                    // Taken once, so the topic listener below keeps comparing against this copy
                    // even after later writes.
                    DataSnapshot subscribedTopicsSnapshot = dataSnapshot.child("subscriptions")
                        .child("subscribedTopics");
                    // addValueEventListener stays registered, so every later change to the
                    // location's topic config runs the loop again, and each call of this method
                    // adds one more listener.
                    getDatabaseRef(context).child("location-data").child(campgroundLocation)
                            .child("messages-config/topics")
                            .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            String userID = FirebaseAuth.getInstance().getUid();
                            for(DataSnapshot topicSnapshot :
                                    dataSnapshot.getChildren()){
                                // By Java precedence this reads as (key not null and topic not yet
                                // in subscribedTopics) or user listed in the topic's users, so
                                // existing choices are left alone unless the user is on the
                                // topic's list.
                                if(topicSnapshot.getKey() != null &&
                                        !subscribedTopicsSnapshot.hasChild(topicSnapshot.getKey()) ||
                                        (userID != null && topicSnapshot.child("users").hasChild(userID))){
                                    Boolean defaultEnable = topicSnapshot.child("default")
                                            .getValue(Boolean.class);
                                    if(defaultEnable == null) defaultEnable = false;
                                    // For a listed user the result is true; a new unlisted topic
                                    // follows its default flag, so default=false writes false and
                                    // unsubscribes.
                                    if(defaultEnable ||
                                            (userID != null && topicSnapshot.child("users").hasChild(userID))){
                                        updateSubscription(context, campgroundLocation,
                                                topicSnapshot.getKey(), true);
                                    } else {
                                        updateSubscription(context, campgroundLocation,
                                                topicSnapshot.getKey(), false);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // As in subscribeToTopics, system-data is checked too, and the recursion stops after one
        // level.
        if(Boolean.parseBoolean(context.getString(R.string.campground_selector_enable)) &&
                !campgroundLocation.equals("system-data")){
            checkSubscriptionUpdates(context, "system-data");
        }
    }

    //This is used for setting/unsetting a campground as a favorite
    public static void setCommunityFavorite(Context context, String communityID,
                                            Boolean isFavorite, CampgroundLocation campgroundLocation){
        // Requires a signed-in user; without one nothing is saved locally or remotely.
        StyleUtils.debugText("favorite", isFavorite);
        StyleUtils.debugText("communityId", communityID);
        DatabaseReference userReference = getUserRef(context);
        if(userReference!=null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences
                    ("resort_navigator", Context.MODE_PRIVATE);
            // A copy of the set from getStringSet is changed and then saved again under the same
            // key below.
            Set<String> communityFavorites = new HashSet<>(sharedPreferences
                    .getStringSet("communityFavorites", new HashSet<String>()));
            DatabaseReference campgroundLocationRef = userReference.child("campground-locations")
                    .child(communityID);

            SharedPreferences.Editor favoritesEditor = sharedPreferences.edit();
            // Without a passed location, the stored current location is decoded so its favorite
            // flag can be updated; with no stored JSON either, that update is skipped.
            if(campgroundLocation == null){
                String locationJsonString = sharedPreferences
                        .getString("currentLocationJson", null);
                if(locationJsonString != null){
                    Gson gson = new Gson();
                    campgroundLocation = gson.fromJson(locationJsonString, CampgroundLocation.class);
                }
            }
            if(campgroundLocation != null){
                campgroundLocation.setFavorite(isFavorite);
                Gson gson = new Gson();
                favoritesEditor.putString("currentLocationJson",  gson.toJson(campgroundLocation));
            }
            // This apply saves the updated location JSON; the favorites set goes through the same
            // editor and is saved by the second apply below.
            favoritesEditor.apply();
            if(isFavorite){
                communityFavorites.add(communityID);
                // Favoriting subscribes to the community's topics through its location-data node;
                // unfavoriting saves the current choices as removed, so favoriting again restores
                // them.
                subscribeToTopics(campgroundLocationRef, getDatabaseRef(context)
                        .child("location-data").child(communityID), communityID, context);
                logViewItemEvent("favorite_location", communityID,
                        context, communityID);
            } else {
                communityFavorites.remove(communityID);
                unsubscribeToTopics(campgroundLocationRef,
                        communityID, context);
                logViewItemEvent("unfavorite_location", communityID, context,
                        communityID);
            }
            favoritesEditor.putStringSet("communityFavorites", communityFavorites);
            favoritesEditor.apply();
            // These flags are what checkSubscriptionUpdates reads to decide whether this
            // community's topics auto-update.
            campgroundLocationRef.child("favorite").setValue(isFavorite);
            userReference.child("community-favorites").child(communityID).setValue(isFavorite);
        }
    }

    /**
     * Maps an event type to its database key, so type concert gives events-concert; a null type
     * gives an empty string.
     */
    public static String getEventDBContext(Event event){
        if(event.getType() != null){
            return "events-"+ event.getType();
        } else {
            return "";
        }
    }

    //dbRef:
    //Auth UID -> detailtype -> item map with user editable data
    //Public data -> user and page + item storage of favorite state
    public static void updateDetailFavorites(final String pageKey,
                                             final DatabaseReference dbRef,
                                             final Business business,
                                             Context context,
                                             final Boolean isFavorite,
                                             final String monitoringSource){
        // Requires a signed-in user and a stored location, since getUserRef and the location ID
        // are used here without a null check.
        DatabaseReference userRef = getUserRef(context)
                .child("detail-pages").child("favorites-list").child(getCampgroundLocation(context))
                .child(business.getId());
        DatabaseReference publicData = getDatabaseRef(context).child("user-written").child("detail-pages")
                .child("favorites")
                .child(business.getId())
                .child(pageKey);
        // The same flag goes to three places: the caller's reference, the public per-business node
        // and the user's own list.
        dbRef.setValue(isFavorite);
        //Only stores the fav state so we can see how many folks have added something to a list
        publicData.setValue(isFavorite);
        //This stores an Action on the user reference with metadata about the favorite state
        userRef.setValue(isFavorite ? new Action(business, getCampgroundLocation(context),
                monitoringSource) : null);

        // Passing no location makes the messaging topic the stripped business ID alone, with no
        // database write.
        updateSubscription(context, null, business.getId(), isFavorite);
        String eventType;
        if(isFavorite){
            eventType = "favorite_detail";
        } else {
            eventType = "unfavorite_detail";
        }

        logViewItemEvent(eventType,
                business.getTitle(),
                context);
        // The resource strings take the business title as their format argument.
        Toast.makeText(context,
                context.getString(isFavorite ? R.string.favorite_detail: R.string.unfavorite_detail,
                        business.getTitle()),
                Toast.LENGTH_LONG).show();
    }

    public static void updateFavorites(final DatabaseReference dbRef, final Event event,
                                       Context context, String dbContext, final String monitoringSource){
        // Does nothing without a signed-in user or a stored location.
        String locationID = getCampgroundLocation(context);
        final DatabaseReference userReference = getUserRef(context);
        if(userReference==null || locationID==null ) return;

        final AgendaItem agendaItem = new AgendaItem(event, monitoringSource, dbContext);
        // The user's copy is keyed under favorites by the event's type key and then by
        // monitoringSource.
        DatabaseReference firebaseUserAgendaItemReference =
                userReference.child("campground-locations").child(locationID)
                .child("favorites")
                .child(getEventDBContext(event))
                .child(monitoringSource);
        // event.getFavorite() is unboxed in the branch below, so the event must carry a non-null
        // favorite flag.
        firebaseUserAgendaItemReference.child("favorite").setValue(event.getFavorite());
        firebaseUserAgendaItemReference.child("startDate").setValue(event.getStartDate());
        dbRef.setValue(event.getFavorite());
        EventAlarmReceiver.setNotification(event, context, dbContext);
        if(event.getFavorite()) {
            // The agenda key comes from the AgendaItem built above, in the type-key form
            // addAgendaItem uses.
            addAgendaItem(userReference, locationID, agendaItem);
            logViewItemEvent("favorite_event",
                    event.getTitle(),
                    context);
        } else {
            removeAgendaItem(userReference, locationID, agendaItem);
            logViewItemEvent("unfavorite_event",
                    event.getTitle(),
                    context);
        }
    }

    //Un-favorites an event by its id
    public static void removeEventFavorite(final DatabaseReference dbRef, Context context,
                                           Long id, String dbContext, String title){
        // Same early return as updateFavorites; here the favorites path is given directly by
        // dbContext and the numeric ID.
        String locationID = getCampgroundLocation(context);
        final DatabaseReference userReference = getUserRef(context);
        if(userReference==null || locationID==null ) return;

        DatabaseReference firebaseUserAgendaItemReference =
                userReference.child("campground-locations").child(locationID)
                        .child("favorites")
                        .child(dbContext)
                        .child(String.valueOf(id));
        firebaseUserAgendaItemReference.child("favorite").setValue(false);
        dbRef.setValue(false);
        // The agenda key is built as event-<id>, and removal only hits an entry whose
        // addAgendaItem key had that same form.
        removeAgendaItem(userReference, locationID, "event-"+id);
        logViewItemEvent("unfavorite_event",
                title,
                context);
        EventAlarmReceiver.setNotification(id, context);
    }

    @SuppressWarnings("unused")
    public static void addAgendaItem(DatabaseReference userReference, String locationID,
                                     AgendaItem agendaItem){
        // Type and key are joined with a hyphen, so type event and key 42 give event-42; removal
        // must build the same key to delete the entry.
        String firebaseAgendaItemReferenceID = agendaItem.getType() + "-" + agendaItem.getKey();

        DatabaseReference firebaseUserAgendaItemReference =
                userReference.child("campground-locations").child(locationID)
                        .child("agenda")
                        .child(firebaseAgendaItemReferenceID);
        // setValue replaces any existing entry stored under the same key.
        firebaseUserAgendaItemReference.setValue(agendaItem);
    }

    /**
     * Builds the same type-key ID as addAgendaItem, so removal targets the entry that method
     * wrote.
     */
    private static void removeAgendaItem(DatabaseReference userReference, String locationID,
                                         AgendaItem agendaItem){
        String firebaseAgendaItemReferenceID = agendaItem.getType() + "-" + agendaItem.getKey();
        removeAgendaItem(userReference, locationID, firebaseAgendaItemReferenceID);
    }

    public static void removeAgendaItem(DatabaseReference userReference, String locationID,
                                        String agendaItemIdentifier){
        DatabaseReference firebaseUserAgendaItemReference =
                userReference.child("campground-locations").child(locationID)
                        .child("agenda")
                        .child(agendaItemIdentifier);
        firebaseUserAgendaItemReference.removeValue();
    }

    /**
     * Saves a newly chosen location and its theme values to preferences, then rebuilds the cached
     * location reference, so later reads of currentLocationJson and the location reference both
     * see the new location.
     */
    public static void loadSelectedCampgroundParams(CampgroundLocation campgroundLocation,
                                                    Context context){
        SharedPreferences.Editor sharedPrefsEditor = context.getSharedPreferences
                ("resort_navigator", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        sharedPrefsEditor.putString("currentLocationJson", gson.toJson(campgroundLocation));
        // An empty ID leaves any earlier currentLocationID in place.
        if(!TextUtils.isEmpty(campgroundLocation.getID())) {
            sharedPrefsEditor.putString("currentLocationID", campgroundLocation.getID());
        }
        sharedPrefsEditor.putString("campgroundTimeZone", campgroundLocation.getTimeZone());
        // parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws on anything else; these
        // three colors are not caught, so an invalid one ends the method before apply and nothing
        // is saved.
        sharedPrefsEditor.putInt("colorAccent",
                Color.parseColor(campgroundLocation.getColorAccent()));
        sharedPrefsEditor.putInt("colorBackground",
                Color.parseColor(campgroundLocation.getColorBackground()));
        sharedPrefsEditor.putInt("colorPrimary",
                Color.parseColor(campgroundLocation.getColorPrimary()));

        //The hex values are also stored as strings
        sharedPrefsEditor.putString("colorAccentRaw", campgroundLocation.getColorAccent());
        sharedPrefsEditor.putString("colorBackgroundRaw", campgroundLocation.getColorBackground());
        sharedPrefsEditor.putString("colorPrimaryRaw", campgroundLocation.getColorPrimary());

        //If there is a highlighted text color specified, store it
        if(!TextUtils.isEmpty(campgroundLocation.getColorHighlightedText())){
            // A bad highlighted text color is only logged and skipped, and the other values are
            // still saved.
            try{
                sharedPrefsEditor.putInt("colorHighlightedText",
                        Color.parseColor(campgroundLocation.getColorHighlightedText()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // An invalid icon color throws in the same way as the three colors above.
        if(!TextUtils.isEmpty(campgroundLocation.getColorIcon())){
            sharedPrefsEditor.putInt("colorIcon",
                    Color.parseColor(campgroundLocation.getColorIcon()));
        }
        sharedPrefsEditor.putString("iconSet",
                campgroundLocation.getIconSet());

        // apply updates the in-memory preferences at once, so updateLocationRef below already
        // reads the new JSON even though the disk write happens later.
        sharedPrefsEditor.apply();

        //Update the location db reference
        updateLocationRef(context);
    }





    /**
     * The listener stays registered and writes through the same editor on each change to
     * feature-availability/useEmailLink; only a Boolean true enables the flag, while a missing
     * value or a cancelled read stores false.
     */
    public static void updateEmailLink(Context context, final SharedPreferences.Editor sharedPrefsEditor){
        DatabaseReference dbRef = getDatabaseRef(context);
        dbRef.child("feature-availability").child("useEmailLink")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue() != null &&
                                (Boolean)dataSnapshot.getValue()){
                            sharedPrefsEditor.putBoolean("useEmailLink", true);

                        } else{
                            sharedPrefsEditor.putBoolean("useEmailLink", false);
                        }
                        sharedPrefsEditor.apply();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        sharedPrefsEditor.putBoolean("useEmailLink", false);
                        sharedPrefsEditor.apply();
                    }
                });
    }

    public static void resetSearchFilters(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences("resort_navigator",
                Context.MODE_PRIVATE);
        // commit writes synchronously, unlike the apply calls elsewhere in this class, so both
        // keys are gone from disk when the method returns.
        sharedPreferences.edit().remove("dbContextPath").remove("communityKey").commit();
    }
}
