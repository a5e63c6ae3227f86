/*
 * Stand-in for Flutter's embedding: what the host hands an ActivityAware plug-in, the Activity.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/**
 * Flutter's binding also offers lifecycle and result listeners.
 */
public interface ActivityPluginBinding {
    Activity getActivity();
}
