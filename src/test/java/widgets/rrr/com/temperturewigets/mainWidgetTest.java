/*
 * Pins how mainWidget draws from the cache and how it handles the widget's life cycle. Its static
 * helpers are shared with the other tests. cache writes thermostat and structure JSON straight
 * into Application's preferences. place creates a widget through Robolectric's AppWidgetManager,
 * which runs onUpdate. view, text and background then read back what was drawn. The tests cover
 * the scale and its sign, away states, the background chosen by mode and gap, the layout defaults
 * when nothing is cached, the store link, and the flag removal and service stop on deletion and
 * disable.
 */
package widgets.rrr.com.temperturewigets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class mainWidgetTest {
    private final Application app = (Application) RuntimeEnvironment.getApplication();

    /** Caches a thermostat named Hall at 20.0 C room and 22.5 C target, and its structure. */
    static void cache(String scale, String mode, double ambientF, double targetF, String away) {
        // Single quotes rely on Gson's lenient parsing. scale, mode and away are pasted in raw, so
        // they must match the stubs' serialized names such as heat-cool or auto-away. Doubles
        // print with a decimal, so 68 becomes ambient_temperature_f:68.0. commit makes the value
        // visible to the next place().
        Application.getPrefs().edit()
                .putString("thermostat", "{name:'Hall',temperature_scale:'" + scale + "',hvac_mode:'" + mode
                        + "',ambient_temperature_c:20.0,target_temperature_c:22.5,ambient_temperature_f:"
                        + ambientF + ",target_temperature_f:" + targetF + "}")
                .putString("structure", "{away:'" + away + "'}")
                .commit();
    }

    /** Places a widget as the launcher does, so that onUpdate runs, and returns its id. */
    static int place() {
        // Each call makes a new widget and runs onUpdate against the cache as it is now. Tests
        // therefore call cache and then place again to get a fresh draw.
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()))
                .createWidget(mainWidget.class, R.layout.main_widget);
    }

    static View view(int appWidgetId) {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(appWidgetId);
    }

    static TextView text(int appWidgetId, int id) {
        return view(appWidgetId).findViewById(id);
    }

    static int background(int appWidgetId) {
        // getCreatedFromResId gives the drawable resource that thermoView's background was loaded
        // from, so tests compare it with R.drawable ids.
        return shadowOf(view(appWidgetId).findViewById(R.id.thermoView).getBackground()).getCreatedFromResId();
    }

    @Test
    public void updatePassDrawsCacheAndStartsService() {
        cache("C", "heat", 68, 70, "home");
        int id = place();
        assertEquals("Hall", text(id, R.id.txtName).getText().toString());
        // Scale C shows the _c fields with the ℃ sign (U+2103): 20.0 and 22.5.
        assertEquals("20.0\u2103", text(id, R.id.current_heat_temp).getText().toString());
        assertEquals("22.5\u2103", text(id, R.id.txtTarget).getText().toString());
        assertEquals("home", text(id, R.id.txtState).getText().toString());
        assertEquals(View.VISIBLE, text(id, R.id.txtTarget).getVisibility());
        assertEquals(R.drawable.heat_thermostat_drawable, background(id));
        // The update pass also starts the service; getNextStartedService takes that intent off the
        // queue.
        assertEquals(serviceUpdateWidgets.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void otherScalesShowFahrenheit() {
        cache("F", "heat", 68, 70, "home");
        int id = place();
        // Scale F shows the _f fields with ℉ (U+2109), 68 giving "68.0".
        assertEquals("68.0\u2109", text(id, R.id.current_heat_temp).getText().toString());
        assertEquals("70.0\u2109", text(id, R.id.txtTarget).getText().toString());
    }

    @Test
    public void awayStatesShowOffAndAwayHidesTarget() {
        cache("C", "heat", 68, 70, "away");
        int id = place();
        // Away gives the off background even though heat mode with room 68 below target 70 gives
        // heat in the first test.
        assertEquals(R.drawable.off_thermostat_drawable, background(id));
        assertEquals(View.INVISIBLE, text(id, R.id.txtTarget).getVisibility());
        // Overwrites the cache, then places a new widget to redraw from it.
        cache("C", "heat", 68, 70, "auto-away");
        assertEquals(R.drawable.off_thermostat_drawable, background(place()));
    }

    @Test
    public void gapSignAndModeChooseBackground() {
        // The C fields stay 20.0 against 22.5 in every case here, so the outcomes show the gap is
        // taken from the _f fields. Cool with room 70 above target 68 gives cool, but room 68
        // below 70 gives off.
        cache("C", "cool", 70, 68, "home");
        assertEquals(R.drawable.cool_thermostat_drawable, background(place()));
        cache("C", "cool", 68, 70, "home");
        assertEquals(R.drawable.off_thermostat_drawable, background(place()));
        // A zero gap (70 against 70) gives off even in heat mode.
        cache("C", "heat", 70, 70, "home");
        assertEquals(R.drawable.off_thermostat_drawable, background(place()));
        // heat-cool gives off even with a gap that would give heat in heat mode.
        cache("C", "heat-cool", 68, 70, "home");
        assertEquals(R.drawable.off_thermostat_drawable, background(place()));
    }

    @Test
    public void withoutCacheLayoutDefaultsStayAndTapOpensStore() {
        int id = place();
        // With nothing cached, the layout's no_temperature text stays.
        assertEquals(app.getString(R.string.no_temperature), text(id, R.id.current_heat_temp).getText().toString());
        // Tapping linMain starts the store page for the Nest app.
        view(id).findViewById(R.id.linMain).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.nest.android", opened.getDataString());
    }

    @Test
    public void onDeletedRemovesTheThreeFlags() {
        // The flags live in a preferences file named after the provider's full class name, under
        // prefix plus id, e.g. name7.
        SharedPreferences prefs = app.getSharedPreferences("widgets.rrr.com.temperturewigets.mainWidget", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("name7", false).putBoolean("target7", false).putBoolean("state7", false)
                .putBoolean("name8", false).commit();
        // Deleting id 7 removes name7, target7 and state7 and leaves name8, hence one entry.
        new mainWidget().onDeleted(app, new int[] {7});
        assertEquals(1, prefs.getAll().size());
        assertFalse(prefs.contains("target7"));
    }

    @Test
    public void onDisabledStopsService() {
        // onDisabled, called when the last widget goes, stops the service.
        new mainWidget().onDisabled(app);
        assertEquals(serviceUpdateWidgets.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
