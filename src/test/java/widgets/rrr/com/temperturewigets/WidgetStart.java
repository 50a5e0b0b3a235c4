package widgets.rrr.com.temperturewigets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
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
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(app);
        int appWidgetId = shadowOf(appWidgetManager).createWidget(mainWidget.class, R.layout.main_widget);
        Robolectric.buildService(serviceUpdateWidgets.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);

        View widget = shadowOf(appWidgetManager).getViewFor(appWidgetId);
        for (int id : new int[] {R.id.current_heat_temp, R.id.txtName, R.id.txtState, R.id.txtTarget}) {
            TextView text = widget.findViewById(id);
            System.out.println(app.getResources().getResourceEntryName(id) + ": " + text.getText()
                    + (text.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        }
        int background = shadowOf(widget.findViewById(R.id.thermoView).getBackground()).getCreatedFromResId();
        System.out.println("background: " + app.getResources().getResourceEntryName(background));
    }
}
