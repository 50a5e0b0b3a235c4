/*
 * Runs serviceUpdateWidgets against the file-backed NestAPI stub. A fresh sign-in stores a token,
 * caches the account's first thermostat and redraws the placed widget. A saved token is reused
 * unchanged. A read from a missing file leaves both the cache and the widget as they were.
 */
package widgets.rrr.com.temperturewigets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.nestapi.lib.API.AccessToken;
import com.nestapi.lib.API.Structure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service reads the account from stubs/nest.json unless nest.api.url names another. */
@RunWith(RobolectricTestRunner.class)
public class serviceUpdateWidgetsTest {

    private static void runService() {
        // Built without an intent, which onStartCommand doesn't use. startCommand runs
        // synchronously, so asserts can follow at once.
        Robolectric.buildService(serviceUpdateWidgets.class).create().startCommand(0, 1);
    }

    @After
    public void clearUrl() {
        // Clearing the property keeps failedReadKeepsCacheAndWidget's missing file from leaking
        // into later tests.
        System.clearProperty("nest.api.url");
    }

    @Test
    public void signsInCachesFirstThermostatAndRedrawsWidgets() {
        int id = mainWidgetTest.place();
        // Each test starts with empty preferences, so the service must sign in.
        assertNull(Application.loadAuthToken());
        runService();

        assertNotNull(Application.loadAuthToken());
        assertEquals("Living Room", Application.getThermo().getName());
        assertEquals(Structure.AwayState.HOME, Application.getStruct().getAwayState());
        assertEquals("Living Room", mainWidgetTest.text(id, R.id.txtName).getText().toString());
        // 19.5 with ℃ shows the widget was redrawn from the freshly read cache.
        assertEquals("19.5\u2103", mainWidgetTest.text(id, R.id.current_heat_temp).getText().toString());
    }

    @Test
    public void storedTokenIsLoadedAndKept() {
        Application.saveAuthToken(new AccessToken.Builder().setToken("saved").setExpiresIn(60).build());
        // Expiry 60 reads back, so saving keeps more than the token string.
        assertEquals(60, Application.loadAuthToken().getExpiresIn());
        runService();
        // signIn would have granted a random UUID, so "saved" proves sign-in was skipped.
        assertEquals("saved", Application.loadAuthToken().getToken());
    }

    @Test
    public void failedReadKeepsCacheAndWidget() {
        mainWidgetTest.cache("C", "heat", 68, 70, "home");
        int id = mainWidgetTest.place();
        // The relative file URL does not exist, so opening it throws IOException, which the
        // service catches.
        System.setProperty("nest.api.url", "file:missing.json");
        runService();

        assertEquals("Hall", Application.getThermo().getName());
        assertEquals("Hall", mainWidgetTest.text(id, R.id.txtName).getText().toString());
    }
}
