package com.galrodor.resortnavigator;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * The application: starts the image pipeline for every screen (a notification or a link may open a
 * screen without the splash) and keeps the Flutter engine that the toolbar's search opens.
 */
public class App extends Application {

    /**
     * The id the search action opens the engine by (BaseAppCompatActivity.searchAction).
     */
    static final String FLUTTER_ENGINE_ID = "resortnavigator";

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        // Cached at start, so the search screen can be opened before the splash has finished.
        FlutterEngineCache.getInstance().put(FLUTTER_ENGINE_ID, new FlutterEngine(this));
    }

    /**
     * Called by the splash once sign-in and the community are loaded: starts the search screen's
     * Dart code, which reads the community from the shared preferences written by then.
     */
    public void postSetupFlutterEngine() {
        FlutterEngine engine = FlutterEngineCache.getInstance().get(FLUTTER_ENGINE_ID);
        // If the cache no longer holds the engine, a new one is made and put back under the same
        // id, so the search action still finds it.
        if (engine == null) {
            engine = new FlutterEngine(this);
            FlutterEngineCache.getInstance().put(FLUTTER_ENGINE_ID, engine);
        }
        // An engine runs its entrypoint only once. This check lets the splash call this again
        // without starting the Dart code a second time.
        if (!engine.getDartExecutor().isExecutingDart()) {
            engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        }
    }
}
