/*
 * Drives the plug-in from a Robolectric test the way a Flutter host and the demo app's Dart code
 * would, and prints each message the plug-in sends back. main attaches ADFlutterPlugin to an
 * engine binding built on a DartMessenger and a PlatformViewRegistry, and gives it the activity.
 * It then sends method calls and creates platform views in the demo app's order. After every step
 * printNew runs the main looper and prints the entries newly added to dart.received, with printed
 * as the cursor into that list.
 */
package com.zenriria.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.zenriria.flutter_plugin.ADFlutterPlugin;
import com.zenriria.flutter_plugin.FlutterAdEventPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * The example: plays the Flutter host and the demo app's Dart side against the plug-in, with the
 * demo data in stubs/data, and prints everything that reaches Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {
    /**
     * Carries both directions: calls reach the plug-in through invokeMethod, and what the plug-in
     * sends collects in received.
     */
    private final DartMessenger dart = new DartMessenger();
    /**
     * How many entries of dart.received are already printed; printNew only moves it forward, so
     * each entry prints once.
     */
    private int printed;

    @Test
    public void main() {
        // setup() takes the activity through create, start and resume, so it is ready to take
        // content views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformViewRegistry registry = new PlatformViewRegistry();
        ADFlutterPlugin plugin = new ADFlutterPlugin();
        // The binding carries the same messenger and registry this test keeps, so calls sent on
        // dart reach the plug-in and the view factories it registers can be fetched by view type
        // below.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), dart, registry));
        // The activity binding is a lambda that always returns this one activity.
        plugin.onAttachedToActivity(() -> activity);

        System.out.println("-> listen " + FlutterAdEventPlugin.CHANNEL);
        // Listening comes first so the event channel has a listener before the calls below can
        // raise events.
        dart.invokeMethod(FlutterAdEventPlugin.CHANNEL, "listen", null);
        call("getPlatformVersion", null);
        call("init", Map.of("appId", "yf_demo_app"));

        String[][] views = {{"BannerAdView", "demo_banner"}, {"SplashAdView", "demo_splash"},
                {"NativeExpressAdView", "demo_native_express"}, {"NativeUnifiedAdView", "demo_native_unified"}};
        // The loop index is also the platform view id, so the four views get ids 0 to 3.
        for (int id = 0; id < views.length; id++) {
            String viewType = "com.zenriria.flutter_plugin/" + views[id][0];
            System.out.println("-> create view " + viewType + " adId=" + views[id][1]);
            Map<String, Object> args = new HashMap<>();
            args.put("adId", views[id][1]);
            // Sizes go in as doubles, the type a Dart double arrives as; 360 by 200 also matches
            // the layout params the view is added with.
            args.put("viewWidth", 360.0);
            args.put("viewHeight", 200.0);
            PlatformView view = registry.getFactory(viewType).create(activity, id, args);
            activity.addContentView(view.getView(), new ViewGroup.LayoutParams(360, 200));
            printNew();
        }

        call("reward", Map.of("adId", "demo_reward"));
        call("interstitial", Map.of("adId", "demo_interstitial"));
    }

    /** The demo app calls a method on "yf_plugin". */
    private void call(String method, Map<String, Object> args) {
        System.out.println("-> yf_plugin " + method + (args == null ? "" : " " + args));
        dart.invokeMethod("yf_plugin", method, args);
        printNew();
    }

    /** Runs what waits on the main looper, then prints what has reached Dart since last time. */
    private void printNew() {
        shadowOf(Looper.getMainLooper()).idle();
        while (printed < dart.received.size()) {
            System.out.println("   " + dart.received.get(printed++));
        }
    }
}
