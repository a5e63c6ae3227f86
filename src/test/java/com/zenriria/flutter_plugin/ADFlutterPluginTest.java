package com.zenriria.flutter_plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.platform.PlatformViewRegistry;

@RunWith(RobolectricTestRunner.class)
public class ADFlutterPluginTest {
    private static final String VIEWS = "com.zenriria.flutter_plugin/";
    private final DartMessenger dart = new DartMessenger();
    private final PlatformViewRegistry registry = new PlatformViewRegistry();
    private final ADFlutterPlugin plugin = new ADFlutterPlugin();
    private Activity activity;

    @Before
    public void setUp() {
        // AdNetwork.dataDir reads this property, so fill and app configs come from this folder; it
        // is set before anything loads.
        System.setProperty("yf.stub.dir", "src/test/data/flutter");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), dart, registry));
        plugin.onAttachedToActivity(() -> activity);
        // The listen call makes EventChannel hand its stream handler a sink, and the ad events
        // checked below are sent through that sink.
        dart.invokeMethod(FlutterAdEventPlugin.CHANNEL, "listen", null);
        call("init", Map.of("appId", "flutter_app"));
        dart.received.clear();
    }

    @Test
    public void getPlatformVersion() {
        call("getPlatformVersion", null);
        assertEquals(List.of("yf_plugin getPlatformVersion reply Android " + Build.VERSION.RELEASE), received());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        call("unknown", null);
        // DartMessenger records a null reply, the notImplemented case, as the word notImplemented.
        assertEquals(List.of("yf_plugin unknown reply notImplemented"), received());
    }

    @Test
    public void initAnswersWhetherThePlatformKnowsTheApp() {
        call("init", Map.of("appId", "flutter_app"));
        call("init", Map.of("appId", "no_such_app"));
        call("init", Map.of());
        assertEquals(List.of("yf_plugin init reply true", "yf_plugin init reply false", "yf_plugin init reply false"),
                received());
    }

    @Test
    public void eachViewReportsLoadedThenExposureOnItsChannel() {
        for (String type : List.of("BannerAdView", "SplashAdView", "NativeExpressAdView", "NativeUnifiedAdView")) {
            dart.received.clear();
            // No looper idle follows, so both events must reach Dart while create runs.
            registry.getFactory(VIEWS + type).create(activity, 0, Map.of("adId", type, "viewWidth", 320.0, "viewHeight", 100.0));
            assertEquals(List.of(VIEWS + type + " onLoaded", VIEWS + type + " onExposure"), received());
        }
    }

    @Test
    public void rewardPlaysThroughOnTheEventChannel() {
        call("reward", Map.of());
        // The reply value is the message itself, so it came through success: only success wraps a
        // reply in the list that invokeMethod unwraps.
        assertEquals(List.of("yf_plugin reward reply 广告位ID不能为空"), received());
        dart.received.clear();
        call("reward", Map.of("adId", "reward", "extra", Map.of("level", "3"), "userId", "u1"));
        // The null reply follows onClose, so the call is answered only after the ad has closed.
        assertEquals(List.of("RewardVideoAd onLoaded", "RewardVideoAd onExposure", "RewardVideoAd onVideoComplete",
                "RewardVideoAd onReward", "RewardVideoAd onClose", "yf_plugin reward reply null"), events());
        dart.received.clear();
        plugin.onDetachedFromActivity();
        call("reward", Map.of("adId", "reward"));
        // Without an Activity the call is still answered with null, and no ad event reaches Dart.
        assertEquals(List.of("yf_plugin reward reply null"), received());
    }

    @Test
    public void interstitialPlaysThroughOnTheEventChannel() {
        call("interstitial", Map.of("adId", "interstitial"));
        assertEquals(List.of("InterstitialAd onLoaded", "InterstitialAd onExposure", "InterstitialAd onClose",
                "yf_plugin interstitial reply null"), events());
    }

    private void call(String method, Map<String, Object> args) {
        dart.invokeMethod("yf_plugin", method, args);
        // Runs what the call posted to the main looper, so replies and events are in received
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> received() {
        List<String> lines = new ArrayList<>();
        dart.received.forEach(m -> lines.add(m.toString().trim()));
        return lines;
    }

    /** The event channel's events as "adType onAdMethod". */
    private List<String> events() {
        List<String> lines = new ArrayList<>();
        // Other channels' messages, such as the reply, keep their toString form, so their place in
        // the order is checked too.
        dart.received.forEach(m -> lines.add(m.channel.equals(FlutterAdEventPlugin.CHANNEL)
                ? ((Map<?, ?>) m.value).get("adType") + " " + ((Map<?, ?>) m.value).get("onAdMethod") : m.toString()));
        return lines;
    }
}
