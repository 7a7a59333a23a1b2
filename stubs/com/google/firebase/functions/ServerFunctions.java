// Stand-in for the app's Cloud Functions (server code that can't be had here), run in-process on the Realtime
// Database stand-in; <db> is the app's string resource app_db, the caller is the Auth stand-in's signed-in user.
//  - getUserData {type: "loginLink"|"uid", email, name}: finds the user by the `email` field of <db>/users/*
//    (ignoring case). An unknown email answers {code: "auth/user-not-found", message} for "loginLink"; for "uid" it
//    creates <db>/users/<push> = {email, name}. The account is registered with the Auth stand-in and the sign-in
//    link is "sent" by recording it at email-links/<push> = {email, link, time} (database root), answering
//    {email, status: "sent"}.
//  - dollarsUpdate {transfer: {amount, selectedBusiness | email, name, notes}}: moves amount (rounded to cents) from
//    <db>/amc-dollars/users/<caller>/currentDollars to <db>/amc-dollars/participants/<selectedBusiness>/currentDollars
//    or, for a person, to <db>/amc-dollars/users/<uid of that email in <db>/users>/currentDollars; records it at
//    <db>/amc-dollars/transfers/<push>; answers {amount, currentDollars}, or {err} for bad data or too few dollars.
//  - stripeConnector {total, uid, cLocationId | isDollars}: creates a payment intent as the server would and answers
//    its client secret "pi_<community or dollars>_<uid>_<total in cents>_secret_<random>"; no money is taken (the
//    Stripe stand-in confirms it unpaid). A call without uid or with a total of 0 or less fails.
//  - stripeGetPaymentMethods gives no saved cards.
package com.google.firebase.functions;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class ServerFunctions {

    private ServerFunctions() {
    }

    static Task<HttpsCallableResult> call(String name, Object data) {
        Map<?, ?> args = data instanceof Map ? (Map<?, ?>) data : new HashMap<>();
        try {
            switch (name) {
                case "getUserData":
                    return getUserData(args);
                case "dollarsUpdate":
                    return dollarsUpdate(args);
                case "stripeGetPaymentMethods":
                    return Tasks.forResult(new HttpsCallableResult(new ArrayList<HashMap<String, Object>>()));
                case "stripeConnector":
                    return stripeConnector(args);
                default:
                    return Tasks.forException(new FirebaseException("NOT_FOUND: no function " + name));
            }
        } catch (RuntimeException e) {
            // as a server error would, a fault here fails the call instead of the caller
            return Tasks.forException(e);
        }
    }

    private static Task<HttpsCallableResult> getUserData(Map<?, ?> args) {
        String type = string(args.get("type"));
        String email = string(args.get("email")).trim();
        String name = string(args.get("name"));
        if (email.isEmpty()) {
            return Tasks.forException(new FirebaseException("INVALID_ARGUMENT: email is required"));
        }
        DatabaseReference users = appDb().child("users");
        TaskCompletionSource<HttpsCallableResult> answer = new TaskCompletionSource<>();
        users.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                DataSnapshot user = findUserByEmail(snapshot, email);
                String uid;
                String displayName;
                if (user != null) {
                    uid = user.getKey();
                    displayName = user.child("name").getValue(String.class);
                } else if ("uid".equals(type)) {
                    uid = users.push().getKey();
                    displayName = name;
                    users.child(uid).child("email").setValue(email);
                    users.child(uid).child("name").setValue(name);
                } else {
                    answer.setResult(result("code", "auth/user-not-found",
                            "message", "There is no user record corresponding to this identifier."));
                    return;
                }
                FirebaseAuth.getInstance().putAccount(uid, email, displayName);

                String link = "https://" + FirebaseApp.getInstance().getOptions().getProjectId()
                        + ".firebaseapp.com/__/auth/action?mode=signIn&oobCode="
                        + UUID.randomUUID().toString().replace("-", "") + "&lang=en";
                Map<String, Object> sent = new HashMap<>();
                sent.put("email", email);
                sent.put("link", link);
                sent.put("time", System.currentTimeMillis());
                FirebaseDatabase.getInstance().getReference("email-links").push().setValue(sent);
                answer.setResult(result("email", email, "status", "sent"));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                answer.setException(new FirebaseException(error.getMessage()));
            }
        });
        return answer.getTask();
    }

    private static Task<HttpsCallableResult> stripeConnector(Map<?, ?> args) {
        String uid = string(args.get("uid"));
        long cents = args.get("total") instanceof Number ? Math.round(((Number) args.get("total")).doubleValue() * 100) : 0;
        if (uid.isEmpty() || cents <= 0) {
            return Tasks.forException(new FirebaseException("INVALID_ARGUMENT: a uid and a total above 0 are required"));
        }
        String payee = Boolean.TRUE.equals(args.get("isDollars")) ? "dollars" : string(args.get("cLocationId"));
        String secret = UUID.randomUUID().toString().replace("-", "");
        return Tasks.forResult(new HttpsCallableResult("pi_" + payee + "_" + uid + "_" + cents + "_secret_" + secret));
    }

    private static Task<HttpsCallableResult> dollarsUpdate(Map<?, ?> args) {
        String uid = FirebaseAuth.getInstance().getUid();
        if (uid == null) {
            return Tasks.forResult(err("Sign in to transfer dollars."));
        }
        if (!(args.get("transfer") instanceof Map)) {
            return Tasks.forResult(err("No transfer was sent."));
        }
        // read everything now: the caller keeps editing its map after the call
        Map<?, ?> transfer = (Map<?, ?>) args.get("transfer");
        Object amountValue = transfer.get("amount");
        double amount = amountValue instanceof Number ? cents(((Number) amountValue).doubleValue()) : 0;
        String business = string(transfer.get("selectedBusiness"));
        String email = string(transfer.get("email")).trim();
        Object notes = transfer.get("notes");
        if (!(amount > 0)) {
            return Tasks.forResult(err("Enter an amount greater than zero."));
        }

        DatabaseReference root = appDb();
        DatabaseReference dollars = root.child("amc-dollars");
        TaskCompletionSource<HttpsCallableResult> answer = new TaskCompletionSource<>();
        ValueEventListener recipientCheck;
        DatabaseReference recipientRef;
        if (!business.isEmpty()) {
            recipientRef = dollars.child("participants").child(business);
            recipientCheck = new Listener(answer) {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (!snapshot.exists()) {
                        answer.setResult(err("That business does not take dollars."));
                    } else {
                        move(answer, dollars, uid, "participants", business, amount, notes);
                    }
                }
            };
        } else if (!email.isEmpty()) {
            recipientRef = root.child("users");
            recipientCheck = new Listener(answer) {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    DataSnapshot user = findUserByEmail(snapshot, email);
                    if (user == null) {
                        answer.setResult(err("No user has the email " + email + "."));
                    } else if (uid.equals(user.getKey())) {
                        answer.setResult(err("You cannot transfer dollars to yourself."));
                    } else {
                        move(answer, dollars, uid, "users", user.getKey(), amount, notes);
                    }
                }
            };
        } else {
            return Tasks.forResult(err("Choose a business or a person to transfer to."));
        }
        recipientRef.addListenerForSingleValueEvent(recipientCheck);
        return answer.getTask();
    }

    /**
     * Takes the amount from the sender in one transaction (aborted when the balance is too low),
     * then adds it to the recipient (kind "users" or "participants") in a second one, giving it
     * back to the sender if that fails.
     */
    private static void move(TaskCompletionSource<HttpsCallableResult> answer, DatabaseReference dollars,
                             String uid, String kind, String recipient, double amount, Object notes) {
        DatabaseReference from = dollars.child("users").child(uid).child("currentDollars");
        DatabaseReference to = dollars.child(kind).child(recipient).child("currentDollars");
        add(from, -amount, (error, committed, balance) -> {
            if (error != null) {
                answer.setException(new FirebaseException(error.getMessage()));
            } else if (!committed) {
                answer.setResult(err(String.format(Locale.US,
                        "Not enough dollars: %.2f available.", balance)));
            } else {
                add(to, amount, (error2, committed2, unused) -> {
                    if (error2 != null || !committed2) {
                        add(from, amount, (e, c, b) -> { });
                        answer.setResult(err("The transfer could not be completed."));
                        return;
                    }
                    Map<String, Object> record = new HashMap<>();
                    record.put("from", uid);
                    record.put("to", kind + "/" + recipient);
                    record.put("amount", amount);
                    record.put("notes", notes);
                    record.put("time", System.currentTimeMillis());
                    dollars.child("transfers").push().setValue(record);
                    answer.setResult(result("amount", amount, "currentDollars", cents(balance - amount)));
                });
            }
        });
    }

    private interface AddCallback {
        /** balance is the value before the change (0 when there was none). */
        void done(DatabaseError error, boolean committed, double balance);
    }

    private static void add(DatabaseReference ref, double delta, AddCallback callback) {
        double[] balance = new double[1];
        ref.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData data) {
                Double value = data.getValue(Double.class);
                balance[0] = value == null ? 0 : value;
                if (balance[0] + delta < 0) {
                    return Transaction.abort();
                }
                data.setValue(cents(balance[0] + delta));
                return Transaction.success(data);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
                callback.done(error, committed, balance[0]);
            }
        });
    }

    private abstract static class Listener implements ValueEventListener {
        private final TaskCompletionSource<HttpsCallableResult> mAnswer;

        Listener(TaskCompletionSource<HttpsCallableResult> answer) {
            mAnswer = answer;
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
            mAnswer.setException(new FirebaseException(error.getMessage()));
        }
    }

    private static DataSnapshot findUserByEmail(DataSnapshot users, String email) {
        for (DataSnapshot user : users.getChildren()) {
            if (email.equalsIgnoreCase(user.child("email").getValue(String.class))) {
                return user;
            }
        }
        return null;
    }

    /** The app's database root, named by its string resource app_db. */
    private static DatabaseReference appDb() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        int id = context.getResources().getIdentifier("app_db", "string", context.getPackageName());
        if (id == 0) {
            throw new IllegalStateException("The app has no string resource app_db");
        }
        return FirebaseDatabase.getInstance().getReference(context.getString(id));
    }

    private static double cents(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String string(Object value) {
        return value == null ? "" : value.toString();
    }

    private static HttpsCallableResult err(String message) {
        Map<String, Object> data = new HashMap<>();
        data.put("err", message);
        return new HttpsCallableResult(data);
    }

    private static HttpsCallableResult result(String key1, Object value1, String key2, Object value2) {
        Map<String, Object> data = new HashMap<>();
        data.put(key1, value1);
        data.put(key2, value2);
        return new HttpsCallableResult(data);
    }
}
