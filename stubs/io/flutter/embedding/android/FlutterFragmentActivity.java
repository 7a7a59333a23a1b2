// Stand-in for Flutter's FlutterFragmentActivity (hosts a Flutter UI from an engine that is not rebuilt here): a plain
// screen, built in code, saying search is not available in this build. As the real one fails, it gives up (logs an
// error and finishes) when the intent's cached engine id is not in FlutterEngineCache.
package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragmentActivity extends FragmentActivity {

    private static final String TAG = "FlutterFragmentActivity";
    private static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";

    @NonNull
    public static CachedEngineIntentBuilder withCachedEngine(@NonNull String cachedEngineId) {
        return new CachedEngineIntentBuilder(cachedEngineId);
    }

    public static class CachedEngineIntentBuilder {

        private final String mCachedEngineId;

        CachedEngineIntentBuilder(String cachedEngineId) {
            mCachedEngineId = cachedEngineId;
        }

        @NonNull
        public Intent build(@NonNull Context context) {
            return new Intent(context, FlutterFragmentActivity.class)
                    .putExtra(EXTRA_CACHED_ENGINE_ID, mCachedEngineId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String engineId = getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
        if (engineId == null || !FlutterEngineCache.getInstance().contains(engineId)) {
            Log.e(TAG, "The requested cached FlutterEngine did not exist in the FlutterEngineCache: '"
                    + engineId + "'");
            finish();
            return;
        }

        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("Search is not available in this build.");
        setContentView(message);
    }
}
