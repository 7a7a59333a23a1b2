// Stand-in for Flutter's FlutterEngine (a native Dart engine that is not rebuilt here): holds its DartExecutor, which
// records whether an entrypoint was started.
package io.flutter.embedding.engine;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor mDartExecutor = new DartExecutor();

    /**
     * The context is ignored; Flutter's constructor starts a native engine.
     */
    public FlutterEngine(@NonNull Context context) {
    }

    @NonNull
    public DartExecutor getDartExecutor() {
        return mDartExecutor;
    }
}
