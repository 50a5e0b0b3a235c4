/*
 * Keeps a static handle to the running application and its default shared preferences, so static
 * helpers elsewhere can read and write stored state without a Context. It saves and restores the
 * access token, rebuilds cached thermostat and structure objects from JSON strings, and checks
 * whether the update service is running. Each helper relies on onCreate having run first.
 */
package widgets.rrr.com.temperturewigets;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.nestapi.lib.API.AccessToken;
import com.nestapi.lib.API.Structure;
import com.nestapi.lib.API.Thermostat;

/**
 * Class to hold prefs and miscellaneous application objects
 */
public class Application extends android.app.Application {
    private static final String TOKEN_KEY = "token";
    private static final String EXPIRATION_KEY = "expiration";

    /**
     * Set in onCreate; the static helpers below reach the system services and preferences through
     * it.
     */
    private static Application mApp;

    /**
     * Default shared preferences, the same store that saveAuthToken and loadAuthToken use.
     */
    private SharedPreferences mPrefs;

    @Override
    public void onCreate() {
        super.onCreate();
        mApp = this;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Scans the running services for one whose class name matches serviceUpdateWidgets. A match
     * returns true at once; with at least one entry and no match, the loop ends with false.
     */
    public static boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty list of running services counts as running
        boolean isRunning = true;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceUpdateWidgets.class.getName().equals(service.service.getClassName())) {
                isRunning = true;
                break;
            }
            isRunning = false;
        }
        return isRunning;
    }

    public static Application get() {
        return mApp;
    }

    /**
     * Stores the token string and its expiresIn value with a synchronous commit, so loadAuthToken
     * sees them as soon as this returns.
     */
    public static void saveAuthToken(AccessToken token) {
        PreferenceManager.getDefaultSharedPreferences(mApp)
                .edit()
                .putString(TOKEN_KEY, token.getToken())
                .putLong(EXPIRATION_KEY, token.getExpiresIn())
                .commit();
    }

    public static SharedPreferences getPrefs() {
        return get().mPrefs;
    }

    /**
     * Rebuilds the Structure from the JSON kept under "structure". When the key is absent, the
     * empty default makes Gson return null, which updateAppWidget checks for.
     */
    public static Structure getStruct() {

        SharedPreferences mSP = Application.getPrefs();
        String jsonStruct = mSP.getString("structure", "");
        Gson gson = new Gson();
        return gson.fromJson(jsonStruct, Structure.class);
    }


    /**
     * Same as getStruct but for the JSON kept under "thermostat"; it is null when nothing is
     * stored.
     */
    public static Thermostat getThermo() {

        SharedPreferences mSP = Application.getPrefs();
        String jsonThermostat = mSP.getString("thermostat", "");
        Gson gson = new Gson();
        return gson.fromJson(jsonThermostat, Thermostat.class);
    }

    /**
     * Returns null unless both values exist. -1 is the missing-expiration marker, so a stored
     * expiresIn of exactly -1 also yields null.
     */
    public static AccessToken loadAuthToken() {
        String token = PreferenceManager.getDefaultSharedPreferences(mApp).getString(TOKEN_KEY, null);
        long expirationDate = PreferenceManager.getDefaultSharedPreferences(mApp).getLong(EXPIRATION_KEY, -1);

        return (null == token || expirationDate == -1) ? null : new AccessToken.Builder()
                .setToken(token)
                .setExpiresIn(expirationDate)
                .build();
    }
}
