// Stand-in for Flutter's DartExecutor (runs Dart code in an engine that is not rebuilt here): records that an
// entrypoint was started; as with the real one, a second start is ignored with a warning.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import androidx.annotation.NonNull;

public class DartExecutor {

    private static final String TAG = "DartExecutor";

    private boolean mExecuting;

    public void executeDartEntrypoint(@NonNull DartEntrypoint entrypoint) {
        if (mExecuting) {
            Log.w(TAG, "Attempted to run a DartExecutor that is already running.");
            return;
        }
        // Only a flag is set and no Dart code runs, unlike Flutter's executor.
        mExecuting = true;
    }

    public boolean isExecutingDart() {
        return mExecuting;
    }

    /** The Dart function to start; the default one is main(). */
    public static class DartEntrypoint {

        private DartEntrypoint() {
        }

        @NonNull
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
