/*
 * Stand-in for the ad networks' SDKs (TX, CSJ, KS, ZY, MS), which are not rebuilt here. Fill
 * and eCPM per placement id come from fill.properties ("placement=eCPM" lines) in the data folder,
 * stubs/data or the folder named by the system property "yf.stub.dir"; a placement with no line
 * gets no fill. A view ad is a solid placeholder with the network's name, a full-screen ad plays
 * straight through, and win/loss notices are logged under the tag "AdNetwork".
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public final class AdNetwork {
    public static final String TAG = "AdNetwork";

    public interface LoadListener {
        void onAdLoaded(int eCpm);

        void onNoAd(int code, String msg);
    }

    public interface PlayListener {
        void onAdShow();

        void onVideoComplete();

        void onReward();

        void onAdClose();
    }

    private AdNetwork() {
    }

    public static Path dataDir() {
        return Paths.get(System.getProperty("yf.stub.dir", "stubs/data"));
    }

    /** Asks the network for an ad of this placement. */
    public static void load(String network, String placementId, LoadListener listener) {
        Properties fill = new Properties();
        try (Reader reader = Files.newBufferedReader(dataDir().resolve("fill.properties"))) {
            fill.load(reader);
        } catch (IOException e) {
            listener.onNoAd(5004, network + ": " + e);
            return;
        }
        String eCpm = fill.getProperty(placementId);
        if (eCpm == null) {
            listener.onNoAd(5004, network + " 无广告填充: " + placementId);
        } else {
            listener.onAdLoaded(Integer.parseInt(eCpm.trim()));
        }
    }

    /** The network's view of a loaded ad; a click on it goes to onClick. */
    public static View createView(Context context, String network, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(network);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(colorOf(network));
        view.setOnClickListener(onClick);
        return view;
    }

    public static View show(ViewGroup container, String network, View.OnClickListener onClick) {
        View view = createView(container.getContext(), network, onClick);
        container.addView(view);
        return view;
    }

    /** Plays a full-screen ad through to its end. */
    public static void play(String network, String placementId, PlayListener listener) {
        Log.i(TAG, network + " plays " + placementId);
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onReward();
        listener.onAdClose();
    }

    public static void notifyWin(String network, String placementId, int secondPrice) {
        Log.i(TAG, network + " " + placementId + " won, second price " + secondPrice);
    }

    public static void notifyLoss(String network, String placementId, int winPrice, String winner) {
        // A loss notice may lack the winner's price (-1) or name (null).
        Log.i(TAG, network + " " + placementId + " lost" + (winPrice >= 0 ? " to " + winPrice : "")
                + (winner != null ? " (" + winner + ")" : ""));
    }

    private static int colorOf(String network) {
        switch (network) {
            case "TX":
                return Color.rgb(21, 101, 192);
            case "CSJ":
                return Color.rgb(198, 40, 40);
            case "KS":
                return Color.rgb(230, 81, 0);
            case "ZY":
                return Color.rgb(46, 125, 50);
            default:
                return Color.rgb(106, 27, 154);
        }
    }
}
