/*
 * Drives mainWidgetConfigureActivity under Robolectric. The preview's checkboxes toggle preview
 * fields. Add stores one flag per field for the widget's id, redraws that widget and closes with
 * RESULT_OK and the id. An intent without an id closes the activity at once as cancelled.
 */
package widgets.rrr.com.temperturewigets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class mainWidgetConfigureActivityTest {

    private static Activity open(Intent intent) {
        // setup() runs the lifecycle through resume, so views can be found and clicked straight
        // away.
        return Robolectric.buildActivity(mainWidgetConfigureActivity.class, intent).setup().get();
    }

    private static Activity open(int appWidgetId) {
        // Passes the id the way the launcher does when it opens the configuration screen.
        return open(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
    }

    @Test
    public void checkBoxesShowAndHidePreviewFields() {
        // Id 3 belongs to no placed widget; the preview checks don't need one.
        Activity activity = open(3);
        Spanned title = (Spanned) ((TextView) activity.findViewById(R.id.txtConfig)).getText();
        assertEquals("Configure", title.toString());
        assertEquals(1, title.getSpans(0, title.length(), UnderlineSpan.class).length);
        // The boxes start checked, so this first click unchecks chkState and hides txtStatus,
        // keeping its space, while txtName is untouched; the second click shows it again.
        activity.findViewById(R.id.chkState).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtStatus).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtName).getVisibility());
        activity.findViewById(R.id.chkState).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtStatus).getVisibility());
    }

    @Test
    public void addSavesFlagsRedrawsWidgetAndReturnsOk() {
        // Cached first, so the redraw that Add triggers has data to draw.
        mainWidgetTest.cache("C", "heat", 68, 70, "home");
        int id = mainWidgetTest.place();
        Activity activity = open(id);
        activity.findViewById(R.id.chkTarget).performClick();
        activity.findViewById(R.id.add_button).performClick();

        // Flags are keyed by a Constants prefix plus the id. The unchecked target box is stored
        // false and the untouched name box true.
        assertFalse(mainWidgetConfigureActivity.loadMainWidgetPrefs(activity, Constants.PREF_PREFIX_TARGET, id));
        assertTrue(mainWidgetConfigureActivity.loadMainWidgetPrefs(activity, Constants.PREF_PREFIX_NAME, id));
        assertEquals(View.INVISIBLE, mainWidgetTest.text(id, R.id.txtTarget).getVisibility());
        assertEquals(View.VISIBLE, mainWidgetTest.text(id, R.id.txtName).getVisibility());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The -1 default would show up if the result intent lacked the id.
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void withoutWidgetIdClosesCancelled() {
        Activity activity = open(new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
