// Stand-in for Firebase Storage's UploadTask (a file store on a server that can't be had here): the outcome of a
// finished upload, a Task<UploadTask.TaskSnapshot> that hands its calls to a finished play-services Task.
package com.google.firebase.storage;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

/**
 * Only a finished upload: the real UploadTask, a StorageTask, can also be paused, resumed or
 * cancelled and report progress, which this stub does not offer.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    /**
     * Empty in this stub; the real TaskSnapshot reports bytes transferred, the total byte count
     * and the uploaded file's metadata.
     */
    public class TaskSnapshot {
        private TaskSnapshot() {
        }
    }

    private final Task<TaskSnapshot> mTask;

    private UploadTask(Exception failure) {
        mTask = failure == null ? Tasks.forResult(new TaskSnapshot()) : Tasks.forException(failure);
    }

    static UploadTask succeeded() {
        return new UploadTask(null);
    }

    static UploadTask failed(Exception failure) {
        return new UploadTask(failure);
    }

    @Override
    public boolean isComplete() {
        return mTask.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return mTask.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return mTask.isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return mTask.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(@NonNull Class<X> exceptionType) throws X {
        return mTask.getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return mTask.getException();
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnSuccessListener(@NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        mTask.addOnSuccessListener(listener);
        return this;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnSuccessListener(@NonNull Activity activity,
                                                   @NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        mTask.addOnSuccessListener(activity, listener);
        return this;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnSuccessListener(@NonNull Executor executor,
                                                   @NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        mTask.addOnSuccessListener(executor, listener);
        return this;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnFailureListener(@NonNull OnFailureListener listener) {
        mTask.addOnFailureListener(listener);
        return this;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnFailureListener(@NonNull Activity activity, @NonNull OnFailureListener listener) {
        mTask.addOnFailureListener(activity, listener);
        return this;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnFailureListener(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        mTask.addOnFailureListener(executor, listener);
        return this;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnCompleteListener(@NonNull OnCompleteListener<TaskSnapshot> listener) {
        mTask.addOnCompleteListener(listener);
        return this;
    }

    @NonNull
    @Override
    public <R> Task<R> continueWith(@NonNull Continuation<TaskSnapshot, R> continuation) {
        return mTask.continueWith(continuation);
    }

    @NonNull
    @Override
    public <R> Task<R> continueWithTask(@NonNull Executor executor, @NonNull Continuation<TaskSnapshot, Task<R>> continuation) {
        return mTask.continueWithTask(executor, continuation);
    }
}
