/*
 * Stand-in for the ad platform's server, which serves each app's ad-space config. It is not
 * rebuilt here: the config of app APPID is read from APPID.json in the stand-ins' data folder
 * (AdNetwork.dataDir()).
 */
package adplatform;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import adnetwork.AdNetwork;

public final class AdPlatform {
    private AdPlatform() {
    }

    /** The app's config as JSON, or null when the platform does not know the app. */
    public static String getAppConfig(String appId) {
        Path file = AdNetwork.dataDir().resolve(appId + ".json");
        try {
            return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
