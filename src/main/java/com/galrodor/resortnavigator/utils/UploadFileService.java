/*
 * Uploads an image to Firebase Storage on the service's worker thread, then stores its download
 * URL at a database path. The intent supplies either a local file path or raw bytes, plus the
 * storage and database paths. The upload is chained to a download-URL request, and the worker
 * blocks on a latch until the completion callback has run, so the next queued intent waits for it.
 */
package com.galrodor.resortnavigator.utils;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class UploadFileService extends IntentService {

    public UploadFileService() {
        super("UploadFileService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String filePath = intent.getStringExtra("path");
        final byte[] imgBytes = intent.getByteArrayExtra("imageBytes");
        final String firebaseStoragePath = intent.getStringExtra("firebaseStoragePath");
        final String firebaseDbPath = intent.getStringExtra("firebaseDbPath");
        final StorageReference fbRef = FirebaseStorage.getInstance().getReference(firebaseStoragePath);

        UploadTask task;
        // An empty or missing path selects the byte-array upload, so imageBytes must then be
        // present.
        if (TextUtils.isEmpty(filePath)) {
            task = fbRef.putBytes(imgBytes);
        } else {
            Uri captureUrl = Uri.fromFile(new File(filePath));
            task = fbRef.putFile(captureUrl);
        }
        final UploadFileService context = this;
        final CountDownLatch done = new CountDownLatch(1);
        // The callbacks run on the thread that completes the task, not the main thread, so this
        // worker thread can wait for them.
        final Executor direct = Runnable::run;

        task.continueWithTask(direct, new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                // Rethrowing fails the chained task, so the completion listener sees a failure and
                // writes nothing.
                if (!task.isSuccessful()) {
                    throw task.getException();
                }

                return fbRef.getDownloadUrl();
            }
        }).addOnCompleteListener(direct, new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(@NonNull Task<Uri> task) {
                try {
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        // With no database path the URL is fetched but never stored.
                        if (!TextUtils.isEmpty(firebaseDbPath)) {
                            FirebaseUtils.getDatabaseRef(context).child(firebaseDbPath).setValue(downloadUri.toString());
                        }
                    }
                } finally {
                    // Counting down in finally releases the waiting worker even when writing the
                    // URL throws.
                    done.countDown();
                }
            }
        });

        try {
            done.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the handler then returns without waiting for the upload
            // to finish.
            Thread.currentThread().interrupt();
        }
    }
}
