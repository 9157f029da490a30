package network;

import android.content.Context;

import com.qualedex.application.K3Application;
import com.qualedex.application.R;

/**
 * The API server's address: the "api_base_url" setting of the "config" preferences, else the
 * app's default from resources.
 */
public class ConfigManager {

    public static String getConfig() {
        K3Application app = K3Application.getInstance();
        return app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("api_base_url", app.getString(R.string.api_base_url));
    }
}
