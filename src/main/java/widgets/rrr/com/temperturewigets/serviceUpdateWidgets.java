/*
 * Keeps the widgets' cache fresh and redraws them. onStartCommand gets a token, either stored or
 * newly granted by NestAPI.signIn and saved at once, then has NestAPI.read hand over the
 * thermostat and its structure. It stores each one as Gson JSON in Application's preferences,
 * under the keys the widget draws from. Last it redraws every placed mainWidget, so each start
 * ends with the widgets showing whatever the cache now holds.
 */
package widgets.rrr.com.temperturewigets;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.nestapi.lib.API.AccessToken;
import com.nestapi.lib.API.NestAPI;
import com.nestapi.lib.API.Structure;
import com.nestapi.lib.API.Thermostat;

import java.io.IOException;

/**
 * Signs in when no token is stored, caches the thermostat and its structure for the widgets, then
 * redraws every placed widget. It keeps running until the last widget is removed.
 */
public class serviceUpdateWidgets extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AccessToken token = Application.loadAuthToken();
        if (token == null) {
            token = NestAPI.signIn(Constants.CLIENT_ID, Constants.CLIENT_SECRET, Constants.REDIRECT_URL);
            // Saving right after sign-in means later starts load this token instead of granting a
            // new one.
            Application.saveAuthToken(token);
        }

        final Gson gson = new Gson();
        try {
            NestAPI.read(token, new NestAPI.Listener() {
                public void onThermostatUpdated(Thermostat thermostat) {
                    // commit writes synchronously, so a value handed over before read returns is
                    // in the preferences when the redraw loop below runs.
                    Application.getPrefs().edit().putString("thermostat", gson.toJson(thermostat)).commit();
                }

                public void onStructureUpdated(Structure structure) {
                    Application.getPrefs().edit().putString("structure", gson.toJson(structure)).commit();
                }
            });
        } catch (IOException e) {
            // A failed read leaves the cached data as it was.
        }

        // The redraw runs even after a failed read, so widgets then show the older cache.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Only placed instances are listed; with none the loop does nothing.
        for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(this, mainWidget.class))) {
            mainWidget.updateAppWidget(this, appWidgetManager, appWidgetId);
        }
        // START_STICKY asks the system to restart the service if it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
