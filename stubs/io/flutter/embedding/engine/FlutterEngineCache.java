// Stand-in for Flutter's FlutterEngineCache (for an engine that is not rebuilt here): the process-wide map of
// pre-warmed engines by id that FlutterFragmentActivity.withCachedEngine looks up.
package io.flutter.embedding.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {

    private static final FlutterEngineCache sInstance = new FlutterEngineCache();

    private final Map<String, FlutterEngine> mEngines = new HashMap<>();

    private FlutterEngineCache() {
    }

    @NonNull
    public static FlutterEngineCache getInstance() {
        return sInstance;
    }

    public synchronized boolean contains(@NonNull String engineId) {
        return mEngines.containsKey(engineId);
    }

    @Nullable
    public synchronized FlutterEngine get(@NonNull String engineId) {
        return mEngines.get(engineId);
    }

    public synchronized void put(@NonNull String engineId, @Nullable FlutterEngine engine) {
        if (engine == null) {
            mEngines.remove(engineId);
        } else {
            mEngines.put(engineId, engine);
        }
    }
}
