package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for Flutter's io.flutter.embedding.android.FlutterActivity (the Flutter host activity).
 * On create it starts a stand-in engine and hands it to configureFlutterEngine, where the subclass
 * registers its channels; no Dart runs here.
 */
public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /**
     * The settings the host starts the program with: its application context.
     */
    public Context getSettings() {
        return getApplicationContext();
    }
}
