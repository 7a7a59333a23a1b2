/*
 * Binds a scrolling list of messages for a campground location, the system-wide root feed or a
 * detail page, with each row a header that expands into a body. Each row reads its Message from
 * the map by the key at its position. It hides itself when filtered out or expired, and watches a
 * per-user read flag in Firebase to color its title. Expanding a row shows either the message's
 * static content and action buttons or, when no topics set is given, a live chat thread whose
 * first entry is the original message and whose later entries are bubbles with a reply box. Each
 * holder keeps the Firebase references and listeners it attached so recycling or collapsing can
 * remove them, while one shared scan-window listener, attached only for users allowed to scan,
 * decides when a QR scanner icon appears.
 */
package com.galrodor.resortnavigator.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.forms.CustomFormActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.Message;
import com.galrodor.resortnavigator.store.StoreListingActivity;
import com.galrodor.resortnavigator.utils.DetailButtonUtils;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.QRCodeScannerActivity;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Holds list-wide state shared by every row: expansion flags, the scan window and the zoned date
 * formatter. Rows keep only their own Firebase listeners.
 */
class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MyHolder> {
    private static final String TAG = "MessagesAdapter";
    private RecyclerView mRecyclerView;
    private Activity mContext;
    /**
     * Expansion state by message key, kept here rather than in the holder so that a row rebound to
     * the same message reopens as it was. A missing entry means collapsed.
     */
    private HashMap<String, Boolean> visibleItems;
    private LinkedHashMap<String, Message> messageMap;
    /**
     * Message keys in display order: position n is bound to messageMap.get(messageKeys.get(n)).
     */
    private List<String> messageKeys;
    /**
     * Formats effective and end times in the zone fixed by the constructor.
     */
    private DateTimeFormatter day;
    private LinearLayout.LayoutParams buttonLayoutParams;
    private String messageId;
    private CampgroundLocation mLocation;
    private Boolean allowMemberHosted;
    private String mNode;
    private DatabaseReference mUserWrittenDbRef;
    private String mUserId;
    private Set<String> topics;
    private int mColorAccent;
    private int mColorHighlightedText;
    private StyleUtils su;
    private int myText;
    private int theirText;
    /**
     * Now plus the scan lead time, taken when the config value last arrived rather than at each
     * bind. It stays null until the first value arrives, which keeps the scanner icon hidden.
     */
    private Long currentTimePlusMinutes;
    /**
     * Lead time in milliseconds. It becomes -60000 when the config has no value, which hides the
     * scanner.
     */
    private long scanMsBefore;
    private Boolean userCanScan;
    private DatabaseReference mScanConfigRef;
    private ValueEventListener mScanConfigListener;
    private Boolean isRootMessage = false;
    private Boolean isDetailMessage = false;
    private String detailId;

    MessagesAdapter(Activity context, LinkedHashMap<String, Message> messageMap, String node, String messageId,
                    CampgroundLocation location, Set<String> topics, RecyclerView recyclerView, List<String> messageKeys,
                    Boolean isRootMessage, String detailId) {
        mRecyclerView = recyclerView;
        this.messageKeys = messageKeys;
        mLocation = location;
        this.messageMap = messageMap;
        this.isRootMessage = isRootMessage;
        // A non-empty detailId alone switches the adapter to detail-page mode.
        this.isDetailMessage = !TextUtils.isEmpty(detailId);
        this.detailId = detailId;
        mContext = context;
        // Root and detail messages show times in the device zone, and location messages use the
        // location's zone. The location's zone and, below, its member-hosted flag are read only
        // when neither mode is set.
        DateTimeZone tz = DateTimeZone.forID((isRootMessage || isDetailMessage) ?
                TimeZone.getDefault().getID() : location.getTimeZone());
        day = DateTimeFormat.forPattern("E M/d " + mContext.getString(R.string.default_time_format)).withZone(tz);
        buttonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(16, 8, 16, 8);
        allowMemberHosted = (isRootMessage || isDetailMessage) ? false : location.getAllowMemberHosted();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            mUserId = user.getUid();
        }
        // Root messages keep their threads under the system-data branch, and all others use the
        // default user-written branch.
        mUserWrittenDbRef = (!isRootMessage) ? FirebaseUtils.getUserWrittenRef(context):
                FirebaseUtils.getUserWrittenRef(context, "system-data");
        mNode = node;
        su = new StyleUtils(context);
        // The detail buttons look their icons up in this map, and nothing else fills it.
        DetailButtonUtils.initButtonIconMap();
        mColorAccent = su.getColorAccent();
        mColorHighlightedText = su.getColorHighlightedText();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Text colors are chosen for contrast with their backgrounds: myText against the
            // primary color of the user's own bubbles, theirText against the accent color of other
            // users' bubbles and the send button.
            myText = StyleUtils.passesContrast(Color.WHITE, su.getColorPrimary()) ? Color.WHITE : Color.BLACK;
            theirText = !StyleUtils.passesContrast(Color.WHITE, su.getColorAccent()) ? Color.BLACK : Color.WHITE;
        }
        SharedPreferences sp = mContext.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        // Either stored flag enables the scanner path. Without one, no config listener is
        // attached, scanMsBefore stays 0 and currentTimePlusMinutes stays null.
        userCanScan =
                sp.getBoolean("canScan", false) ||
                        sp.getBoolean("isAdmin", false);
        if (userCanScan) {
            // This listener stays attached while the list shows, so each config change
            // recomputes the window and rebinds every row.
            mScanConfigRef = FirebaseUtils.getRewardsDBRef(mContext).child("rewards").child("config").child("messageMinutesBefore");
            mScanConfigListener = mScanConfigRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A value of 30 gives scanMsBefore 1,800,000 and a window ending 30 minutes
                    // from now. A missing value gives -1 and so -60,000, which
                    // displayInitialMessage treats as disabled.
                    long m = (dataSnapshot.getValue() != null) ? (long) dataSnapshot.getValue(): -1;
                    scanMsBefore = m * 60 * 1000;
                    currentTimePlusMinutes = Calendar.getInstance().getTimeInMillis() + scanMsBefore;
                    // Rebinding every row lets displayInitialMessage recheck the scanner icon
                    // against the new window.
                    notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        this.messageId = messageId;
        this.topics = topics;
        visibleItems = new HashMap<>();
        // The message the screen was opened for starts expanded.
        if (!TextUtils.isEmpty(messageId)) {
            visibleItems.put(messageId, true);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // The screen has closed its list.
        if (mScanConfigRef != null) {
            // Removing the shared listener here stops the full rebinds it would otherwise keep
            // triggering.
            mScanConfigRef.removeEventListener(mScanConfigListener);
        }
    }

    @Override
    public void onViewRecycled(MyHolder holder) {
        // A row that is rebound, replaced or closed with its screen drops its listeners.
        if (holder.readRef != null) {
            holder.readRef.removeEventListener(holder.readListener);
            holder.readRef = null;
        }
        removeThreadListener(holder);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        // The key comes from messageKeys while getItemCount counts messageMap, so both must hold
        // the same messages.
        final String messageKey = messageKeys.get(position);
        // Listeners left from the message this holder showed before are removed first. Otherwise
        // they would keep recoloring this row's title, or redrawing its chat, with another
        // message's data.
        onViewRecycled(holder);
        if (messageKey != null) {
            final Message model = messageMap.get(messageKey);
            // A row with a category is shown only if both its user group and its category are
            // among the chosen topics. Otherwise it is sized to zero height but stays in the
            // adapter.
            if (model.getCategory() != null && (!topics.contains(model.getUserGroup()) || !topics.contains(model.getCategory()))) {
                holder.view.setLayoutParams(new ViewGroup.LayoutParams(android.R.attr.width, 0));
            } else {
                holder.expandImageView.setColorFilter(mColorAccent);
                holder.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                String expiredLabel = "";
                // A message counts as expired only when its end time is nonzero and already past,
                // so an end time of 0 means no end.
                if (model.getEndTime() != null &&
                        model.getEndTime() < Calendar.getInstance().getTimeInMillis() &&
                        model.getEndTime() != 0) {
                    expiredLabel = mContext.getString(R.string.expired_text);
                    // Expired rows are hidden in the plain messages node and wherever member
                    // hosting is off. Elsewhere they stay visible with the expired label.
                    if (mNode.equals("messages") || !allowMemberHosted) {
                        holder.view.setLayoutParams(new ViewGroup.LayoutParams(android.R.attr.width, 0));
                    }
                }
                // An unexpired title starts with a single space, because the label is empty.
                final String title = expiredLabel + " " + model.getTitle();
                holder.titleTextView.setText(title);
                // The body block in displayInitialMessage runs only while this view holds no text,
                // so it is emptied for the newly bound message.
                holder.descriptionTextView.setText("");
                // For location L and key K, the read flag sits at
                // campground-locations/L/messages/K/read under the user's ref. Root messages use
                // system-data in place of L, and detail messages use
                // detail-pages/<detailId>/messages instead.
                String messageLocation = (isDetailMessage) ? "detail-pages/" + detailId + "/" + "messages" :
                        ("campground-locations/" + (isRootMessage ? "system-data" : mLocation.getID()) + "/" + "messages");
                final DatabaseReference dbRef = FirebaseUtils.getUserRef(mContext)
                        .child(messageLocation)
                        .child(messageKey + "/read");
                holder.readRef = dbRef;
                // The title turns white once the read flag is true and stays highlighted while the
                // flag is false or missing.
                holder.readListener = dbRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null && (Boolean) dataSnapshot.getValue()) {
                            holder.titleTextView.setTextColor(Color.WHITE);
                        } else {
                            holder.titleTextView.setTextColor(mColorHighlightedText);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // Any tap marks the message read, then flips expansion and records it in
                // visibleItems so a rebind keeps the new state. Only this tap path scrolls the row
                // into view.
                holder.headerLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dbRef.setValue(true);
                        if (holder.bodyRelativeLayout.getVisibility() == View.GONE) {
                            visibleItems.put(messageKey, true);
                            setVisibility(holder, messageKey, model, true, true);
                        } else {
                            visibleItems.put(messageKey, false);
                            setVisibility(holder, messageKey, model, false, false);
                        }
                    }
                });
                // Opening the screen on a message marks that message read as soon as its row
                // binds.
                if (messageKey.equals(messageId)) {
                    dbRef.setValue(true);
                }
                // A rebind restores the saved expansion without scrolling.
                if (visibleItems.get(messageKey) != null && visibleItems.get(messageKey)) {
                    setVisibility(holder, messageKey, model, true, false);
                } else {
                    holder.bodyRelativeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * isVisible chooses expand or collapse, and scroll is passed on to the body. With no topics
     * the body becomes a live chat; otherwise it is a static message with its chat parts hidden.
     */
    private void setVisibility(MyHolder holder, String id, Message model, Boolean isVisible, Boolean scroll) {
        if (isVisible) {
            holder.bodyRelativeLayout.setVisibility(View.VISIBLE);
            holder.expandImageView.setImageResource(R.drawable.ic_expand_less_white_24dp);
            if (topics == null) {
                holder.chatMessages.setVisibility(View.VISIBLE);
                holder.chatResponseLayout.setVisibility(View.VISIBLE);
                openThread(holder, id, model, scroll);
            } else {
                holder.chatMessages.setVisibility(View.GONE);
                holder.chatResponseLayout.setVisibility(View.GONE);
                displayInitialMessage(holder, model, id, scroll);
            }
        } else {
            // Collapsing also stops the thread listener, so hidden rows receive no more chat
            // updates.
            removeThreadListener(holder);
            holder.bodyRelativeLayout.setVisibility(View.GONE);
            holder.expandImageView.setImageResource(R.drawable.ic_expand_more_white_24dp);
        }
    }

    private void removeThreadListener(MyHolder holder) {
        if (holder.threadRef != null) {
            holder.threadRef.removeEventListener(holder.threadListener);
            holder.threadRef = null;
        }
    }

    /**
     * Both users must be set on the message; otherwise the chat area is left untouched. The thread
     * lives at messages/<fromUser>/<toUser>/<messageId>, and its listener rebuilds the whole chat
     * on every change.
     */
    private void openThread(MyHolder holder, String messageId, Message message, Boolean scroll) {
        if (message != null && message.getFromUser() != null && message.getToUser() != null) {
            // Dropping any earlier listener keeps a second expand from stacking listeners on the
            // same holder.
            removeThreadListener(holder);
            holder.threadRef = mUserWrittenDbRef.child("messages").child(message.getFromUser())
                    .child(message.getToUser())
                    .child(messageId);
            holder.threadListener = holder.threadRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Old bubbles are removed because each change delivers the full thread, not
                    // just the new entries.
                    holder.chatMessages.removeAllViews();
                    boolean isOriginal = true;
                    String toUser = null;
                    String fromUser = null;
                    for (DataSnapshot m : dataSnapshot.getChildren()) {
                        Message tMessage = m.getValue(Message.class);
                        if (tMessage != null) {
                            // The first readable child is the original message: it fills the body
                            // and supplies the two users for replies. Every later child becomes a
                            // bubble.
                            if (isOriginal) {
                                isOriginal = false;
                                toUser = tMessage.getToUser();
                                fromUser = tMessage.getFromUser();
                                displayInitialMessage(holder, tMessage, messageId, scroll);
                            } else {
                                // create a new line
                                LinearLayout ll = new LinearLayout(mContext);
                                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);

                                // create and display message with styled text
                                TextView tv = new TextView(mContext);
                                tv.setText(tMessage.getDescription());
                                // The user's own messages, matched on creator, sit at the end with
                                // a wide start margin. Other users' messages sit at the start with
                                // a wide end margin.
                                llParams.gravity = (mUserId.equals(tMessage.getCreator())) ? Gravity.END :
                                        Gravity.START;
                                if (mUserId.equals(tMessage.getCreator())) {
                                    // my message
                                    llParams.setMargins(120, 20, 20, 20);
                                    tv.setBackground(ContextCompat.getDrawable(mContext, R.drawable
                                            .my_message));
                                    GradientDrawable drawable = (GradientDrawable) tv.getBackground();
                                    drawable.setColor(su.getColorPrimary());
                                    tv.setTextColor(myText);
                                } else {
                                    // other user's message
                                    llParams.setMargins(20, 20, 120, 20);
                                    tv.setBackground(ContextCompat.getDrawable(mContext, R.drawable
                                            .their_message));
                                    GradientDrawable drawable = (GradientDrawable) tv.getBackground();
                                    drawable.setColor(su.getColorAccent());
                                    tv.setTextColor(theirText);
                                }
                                if (Build.VERSION.SDK_INT >= 21) {
                                    tv.setElevation(2);
                                }
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                                tv.setPadding(16, 12, 16, 12);
                                ll.setLayoutParams(llParams);
                                ll.addView(tv);
                                // add status icon
                                if (tMessage.getToUserSeen()) {
                                    if (!tMessage.getToUser().equals(mUserId)) {
                                        ImageView done = new ImageView(mContext);
                                        done.setImageDrawable(mContext.getResources().getDrawable(R.drawable
                                                .baseline_check_circle_white_36));
                                        done.setColorFilter(0xFF00FF00, PorterDuff.Mode.SRC_ATOP);
                                        ll.addView(done);
                                        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(50, 50);
                                        sp.gravity = Gravity.BOTTOM;
                                        done.setLayoutParams(sp);
                                    }
                                } else {
                                    // When the current user is the recipient, showing an unseen
                                    // entry marks it seen. That write changes the thread, so this
                                    // listener runs again with the flag set.
                                    if (tMessage.getToUser().equals(mUserId)) {
                                        mUserWrittenDbRef.child("messages").child(message.getFromUser())
                                                .child(message.getToUser())
                                                .child(messageId).child(m.getKey()).child("toUserSeen").setValue(true);
                                    }
                                }
                                holder.chatMessages.addView(ll);
                            }
                        }
                    }
                    // The send button is restyled and its click listener replaced on each update,
                    // so it always uses the users from the latest snapshot.
                    holder.chatSubmitResponse.setBackgroundColor(su.getColorAccent());
                    holder.chatSubmitResponse.setTextColor(theirText);
                    // Copies the users into effectively final locals for the click listener.
                    String finalToUser = toUser;
                    String finalFromUser = fromUser;
                    holder.chatSubmitResponse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String newMessage = holder.chatResponse.getText().toString();
                            // Empty text, or a thread with no readable original, sends nothing.
                            if (!TextUtils.isEmpty(newMessage) && finalToUser != null && finalFromUser != null) {
                                holder.chatResponse.getText().clear();
                                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context
                                        .INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(holder.chatResponse.getWindowToken(), 0);
                                Message reply = new Message();
                                reply.setDescription(newMessage);
                                reply.setFromUser(mUserId);
                                reply.setCreator(mUserId);
                                reply.setNeedsSentViaCF(true);
                                // The reply goes to whichever original user is not the sender. If
                                // the current user was the original recipient it goes to the
                                // original sender; otherwise it goes to the original recipient.
                                reply.setToUser(mUserId.equals(finalToUser) ? finalFromUser : finalToUser);
                                // push() here only makes a unique, time-ordered key on the client.
                                // The reply is then written under the thread path with that key.
                                String key = mUserWrittenDbRef.child("messages").child(finalToUser)
                                        .child(messageId)
                                        .push().getKey();
                                mUserWrittenDbRef.child("messages").child(message.getFromUser())
                                        .child(message.getToUser())
                                        .child(messageId).child(key).setValue(reply);
                            }
                        }
                    });
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Fills a row's body in order: scanner icon, action buttons, then text, dates and picture.
     * setVisibility calls it for static rows, and the thread listener calls it with the thread's
     * first entry.
     */
    private void displayInitialMessage(final MyHolder holder, final Message model,
                                       final String messageKey, Boolean scroll) {
        // With a 30-minute lead and a message effective at 14:00, config arriving at 13:40 gives a
        // window ending at 14:10, so the icon shows. Config arriving at 13:20 gives 13:50, so the
        // icon stays hidden until the next config change. A lead of 0 shows the icon at any time
        // once config has arrived, and a negative lead never shows it.
        if (model.getDisplayQR() && userCanScan && scanMsBefore >= 0 && currentTimePlusMinutes != null && ((currentTimePlusMinutes > model.getEffectiveTime()) ||
                scanMsBefore == 0)) {
            holder.scannerImageView.setVisibility(View.VISIBLE);
            holder.scannerImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, QRCodeScannerActivity.class);
                    intent.putExtra("qrCodeType", "messages");
                    intent.putExtra("qrCodeID", messageKey);
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.scannerImageView.setVisibility(View.GONE);
        }
        // Buttons are rebuilt from scratch on each call, so rebinds and thread updates don't add
        // duplicates.
        holder.buttonLayout.removeAllViews();
        // Each non-empty link field adds one button, in this fixed order: URL, file, form, store
        // item, menu item, then detail buttons.
        if (!TextUtils.isEmpty(model.getUrl())) {
            View button = su.createButton(mContext.getString(R.string.open_url),
                    mContext.getString(R.string.link_svg),
                    holder.buttonLayout, mContext);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl()));
                    mContext.startActivity(intent);
                }
            });
        }
        if (!TextUtils.isEmpty(model.getFileUrl())) {
            View button = su.createButton(mContext.getString(R.string.open_file),
                    mContext.getString(R.string.paperclip_svg),
                    holder.buttonLayout, mContext);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getFileUrl()));
                    mContext.startActivity(intent);
                }
            });
        }
        if (!TextUtils.isEmpty(model.getFormKey())) {
            View button = su.createButton(mContext.getString(R.string.open_form),
                    mContext.getString(R.string.file_alt_svg),
                    holder.buttonLayout, mContext);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FirebaseUtils.logViewItemEvent("message_form_click", messageKey, mContext);
                    Intent intent = new Intent(mContext, CustomFormActivity.class);
                    intent.putExtra("formId", model.getFormKey());
                    mContext.startActivity(intent);
                }
            });
        }
        if (!TextUtils.isEmpty(model.getStoreItemKey())) {
            View button = su.createButton(mContext.getString(R.string.view_item),
                    mContext.getString(R.string.shopping_cart_svg),
                    holder.buttonLayout, mContext);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FirebaseUtils.logViewItemEvent("message_store_click", messageKey, mContext);
                    Intent intent = new Intent(mContext, StoreListingActivity.class);
                    intent.putExtra("storeItemKey", model.getStoreItemKey());
                    mContext.startActivity(intent);
                }
            });
        }
        if (!TextUtils.isEmpty(model.getMenuItemKey())) {
            View button = su.createButton(mContext.getString(R.string.open),
                    mContext.getString(R.string.external_link_svg),
                    holder.buttonLayout, mContext);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResortNavigatorUtils.openMainMenuItem(mContext, model.getMenuItemKey(), mLocation);
                }
            });
        }
        // The cast requires the hosting activity to be an AppCompatActivity whenever a message has
        // detail buttons.
        if (model.getDetailButtons() != null) {
            DetailButtonUtils.addDetailButtons(model.getDetailButtons(), holder.buttonLayout, su,
                    mContext.getString(R.string.title_activity_messages), (AppCompatActivity) mContext);
        }

        // Runs only while the description view is empty, which holds after a fresh bind. Repeated
        // calls within the same bind skip text, dates, picture and scrolling.
        if (holder.descriptionTextView.getText() == null || holder.descriptionTextView.getText().equals("")) {
            holder.descriptionTextView.setText(model.getDescription());
            if (model.getEffectiveTime() != null) {
                holder.effectiveDateValueTextView.setText(day.print(model.getEffectiveTime()));
                holder.effectiveDateLabelTextView.setVisibility(View.VISIBLE);
            } else {
                holder.effectiveDateLabelTextView.setVisibility(View.GONE);
            }
            // The end date and its label appear only for a positive end time, while the effective
            // date label shows whenever an effective time is set.
            if (model.getEndTime() != null && model.getEndTime() > 0) {
                holder.endDateLabelTextView.setVisibility(View.VISIBLE);
                holder.endDateValueTextView.setVisibility(View.VISIBLE);
                holder.endDateValueTextView.setText(day.print(model.getEndTime()));
            } else {
                holder.endDateLabelTextView.setVisibility(View.GONE);
                holder.endDateValueTextView.setVisibility(View.GONE);
            }
            su.wrapHours(holder.contentWrapperRelativeLayout);

            ResortNavigatorUtils.insertDrawable(model.getDrawable(), holder.drawableImageView, false);
            // Tapping the picture opens it through the website-webview action, titled with the
            // message title.
            holder.drawableImageView.setOnClickListener(view -> {
                Intent intent = ResortNavigatorUtils.getActionIntent("website-webview", model.getDrawable(),
                        mContext);
                intent.putExtra("title", model.getTitle());
                mContext.startActivity(intent);
            });


            // Scrolling happens only on an expand tap, using the holder's current adapter
            // position.
            if (scroll) {
                ResortNavigatorUtils.scrollToItem(holder.titleTextView, mRecyclerView, holder.getBindingAdapterPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts every map entry, including rows that are filtered or expired and sized to zero
        // height.
        return messageMap.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_messages, parent, false);
        return new MyHolder(v);
    }

    /**
     * Caches the row's views together with the Firebase references and listeners it attached, so
     * later code can remove them.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView descriptionTextView;
        TextView effectiveDateLabelTextView;
        TextView effectiveDateValueTextView;
        TextView endDateLabelTextView;
        TextView endDateValueTextView;
        public View view;
        LinearLayout headerLinearLayout;
        LinearLayout buttonLayout;
        ImageView expandImageView, scannerImageView;
        RelativeLayout bodyRelativeLayout;
        RelativeLayout contentWrapperRelativeLayout;
        LinearLayout chatMessages;
        EditText chatResponse;
        LinearLayout chatResponseLayout;
        Button chatSubmitResponse;
        SimpleDraweeView drawableImageView;
        /**
         * Set while the read-flag listener is attached, and cleared in onViewRecycled.
         */
        DatabaseReference readRef;
        ValueEventListener readListener;
        /**
         * Set while the chat listener is attached, and cleared by removeThreadListener.
         */
        DatabaseReference threadRef;
        ValueEventListener threadListener;

        MyHolder(View v) {
            super(v);
            view = v;
            titleTextView = v.findViewById(R.id.list_title);
            descriptionTextView = v.findViewById(R.id.description);
            expandImageView = v.findViewById(R.id.list_expand_image);
            headerLinearLayout = v.findViewById(R.id.list_header);
            bodyRelativeLayout = v.findViewById(R.id.list_body);
            contentWrapperRelativeLayout = v.findViewById(R.id.content);
            scannerImageView = v.findViewById(R.id.scanner);
            buttonLayout = v.findViewById(R.id.button_layout);
            chatMessages = v.findViewById(R.id.chat_messages);
            chatResponse = v.findViewById(R.id.chat_response);
            chatResponseLayout = v.findViewById(R.id.chat_response_layout);
            chatSubmitResponse = v.findViewById(R.id.chat_submit_response);
            drawableImageView = v.findViewById(R.id.drawable);
            effectiveDateValueTextView = v.findViewById(R.id.effective_date_value);
            effectiveDateLabelTextView = v.findViewById(R.id.effective_date_label);
            endDateLabelTextView = v.findViewById(R.id.end_date_label);
            endDateValueTextView = v.findViewById(R.id.end_date_value);
        }
    }
}
