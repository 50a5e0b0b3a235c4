/*
 * A runnable demo rather than a check: it asserts nothing and only prints each widget text field's
 * content and visibility, plus the background drawable's resource name, after one full update
 * pass.
 */
package widgets.rrr.com.temperturewigets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric's AppWidgetManager plays the launcher. It places a widget (so that
 * mainWidget.onUpdate runs), runs the update service that onUpdate started, which reads the account
 * from stubs/nest.json, and prints what the widget then shows. Run: mvn -q test -Dtest=WidgetStart
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        int appWidgetId = mainWidgetTest.place();
        // The started intent is the one mainWidget.onUpdate queued during place(). The widget is
        // redrawn inside onStartCommand, so the reads below see the service's result.
        Robolectric.buildService(serviceUpdateWidgets.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);

        for (int id : new int[] {R.id.current_heat_temp, R.id.txtName, R.id.txtState, R.id.txtTarget}) {
            TextView text = mainWidgetTest.text(appWidgetId, id);
            // A field that is INVISIBLE or GONE is tagged " (hidden)", as txtTarget is when the
            // structure is away.
            System.out.println(app.getResources().getResourceEntryName(id) + ": " + text.getText()
                    + (text.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        }
        System.out.println("background: " + app.getResources().getResourceEntryName(mainWidgetTest.background(appWidgetId)));
    }
}
