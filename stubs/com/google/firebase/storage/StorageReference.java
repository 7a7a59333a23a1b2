// Stand-in for Firebase Storage's StorageReference (a file store on a server that can't be had here): one file under
// <filesDir>/storage; uploads write it, and its download URL is its file: URI.
package com.google.firebase.storage;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the file synchronously, so the returned UploadTask is already finished, unlike Firebase,
 * which uploads in the background; a missing object fails here with FileNotFoundException, where
 * Firebase gives a StorageException.
 */
public class StorageReference {

    private final File mFile;

    StorageReference(File file) {
        mFile = file;
    }

    @NonNull
    public UploadTask putBytes(@NonNull byte[] bytes) {
        try {
            mFile.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(mFile)) {
                out.write(bytes);
            }
            return UploadTask.succeeded();
        } catch (IOException e) {
            return UploadTask.failed(e);
        }
    }

    @NonNull
    public UploadTask putFile(@NonNull Uri uri) {
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : FirebaseApp.getInstance().getApplicationContext().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException("Cannot open " + uri);
            }
            mFile.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(mFile)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return UploadTask.succeeded();
        } catch (IOException e) {
            return UploadTask.failed(e);
        }
    }

    @NonNull
    public Task<Uri> getDownloadUrl() {
        if (!mFile.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location."));
        }
        return Tasks.forResult(Uri.fromFile(mFile));
    }
}
