/*
 * Renders the home-screen thermostat widget from data cached in the application's preferences.
 * onUpdate redraws each requested widget id and then starts serviceUpdateWidgets, and onDisabled
 * stops that service. onDeleted drops each deleted widget's display flags. updateAppWidget, also
 * called by the configure activity, applies the per-widget visibility flags, fills in
 * temperatures, name and away state, picks a background and sets the click action.
 */
package widgets.rrr.com.temperturewigets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.nestapi.lib.API.Structure;
import com.nestapi.lib.API.Thermostat;

/**
 * Implementation of App Widget functionality.
 */
public class mainWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them

        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }

        // The service is started on every update, after all widgets have been drawn from whatever
        // data is already cached.
        Intent intent = new Intent(Application.get().getApplicationContext(), serviceUpdateWidgets.class);
        context.startService(intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            // Removes the three visibility flags keyed by this id so they do not outlive the
            // widget.
            mainWidgetConfigureActivity.deleteMainWidgetPref(context, appWidgetIds[i]);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    /**
     * The platform calls this when the last instance of this widget is removed, so the service
     * stops once no widget is left.
     */
    @Override
    public void onDisabled(Context context) {
        Intent intent = new Intent(Application.get().getApplicationContext(), serviceUpdateWidgets.class);
        context.stopService(intent);
    }

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.main_widget);

        Thermostat mThermostat = Application.getThermo();
        Structure mStructure = Application.getStruct();

        // Each flag defaults to true when never saved, so a widget without saved settings shows
        // all three fields. INVISIBLE keeps the view's space in the layout, unlike GONE.
        Boolean isChecked = mainWidgetConfigureActivity.loadMainWidgetPrefs(context, Constants.PREF_PREFIX_NAME, appWidgetId);
        if (isChecked == true) {
            views.setViewVisibility(R.id.txtName, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.txtName, View.INVISIBLE);
        }
        isChecked = mainWidgetConfigureActivity.loadMainWidgetPrefs(context, Constants.PREF_PREFIX_STATE, appWidgetId);
        if (isChecked == true) {
            views.setViewVisibility(R.id.txtState, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.txtState, View.INVISIBLE);
        }
        isChecked = mainWidgetConfigureActivity.loadMainWidgetPrefs(context, Constants.PREF_PREFIX_TARGET, appWidgetId);
        if (isChecked == true) {
            views.setViewVisibility(R.id.txtTarget, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.txtTarget, View.INVISIBLE);
        }

        // Without both cached objects, the temperatures, name, state and background keep their
        // layout defaults; only visibility and the click action are applied.
        if (mThermostat != null && mStructure != null) {
            // The thermostat's own scale decides the units; anything other than "C" falls to
            // Fahrenheit with the degree-F sign.
            if (mThermostat.getTemperatureScale().equals("C")) {
                views.setTextViewText(R.id.current_heat_temp, Double.toString(mThermostat.getAmbientTemperatureC()) + "\u2103");
                views.setTextViewText(R.id.txtTarget, Double.toString(mThermostat.getTargetTemperatureC()) + "\u2103");
            } else {
                views.setTextViewText(R.id.current_heat_temp, Double.toString(mThermostat.getAmbientTemperatureF()) + "\u2109");
                views.setTextViewText(R.id.txtTarget, Double.toString(mThermostat.getTargetTemperatureF()) + "\u2109");
            }

            views.setTextViewText(R.id.txtName, mThermostat.getName());
            Structure.AwayState state = mStructure.getAwayState();
            views.setTextViewText(R.id.txtState, state.getKey());

            if (state.getKey() == "away") {
                views.setViewVisibility(R.id.txtTarget, View.INVISIBLE);
            }

            // Away or auto-away always shows the off drawable, whatever the mode or temperatures.
            if (state == Structure.AwayState.AWAY || state == Structure.AwayState.AUTO_AWAY) {
                views.setInt(R.id.thermoView, "setBackgroundResource", R.drawable.off_thermostat_drawable);
            } else {
                // Compared in Fahrenheit whatever the display scale. For example, target 70 and
                // ambient 66 give 4, so HEAT mode shows the heat drawable. Target 68 and ambient
                // 72 give -4, so COOL mode shows the cool drawable. A difference of zero gives off
                // in both modes.
                double tempDiffF = mThermostat.getTargetTemperatureF() - mThermostat.getAmbientTemperatureF();

                int thermostatDrawable;
                // Every mode other than HEAT and COOL falls to the default branch and shows off.
                switch (mThermostat.getHVACmode()) {
                    case HEAT:
                        thermostatDrawable = tempDiffF > 0 ? R.drawable.heat_thermostat_drawable
                                : R.drawable.off_thermostat_drawable;
                        break;
                    case COOL:
                        thermostatDrawable = tempDiffF < 0 ? R.drawable.cool_thermostat_drawable
                                : R.drawable.off_thermostat_drawable;
                        break;
                    default:
                        thermostatDrawable = R.drawable.off_thermostat_drawable;
                        break;
                }
                views.setInt(R.id.thermoView, "setBackgroundResource", thermostatDrawable);
            }
        }

        PackageManager manager = context.getPackageManager();
        // Tapping the widget opens the first of the two listed apps that is installed. If neither
        // is installed, it opens a market link to the second package's store page, in a new task.
        Intent i = manager.getLaunchIntentForPackage("com.nestlabs.android");
        if (i == null)
            i = manager.getLaunchIntentForPackage("com.nest.android");
        if (i == null) {
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=com.nest.android"));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pending = PendingIntent.getActivity(context, 0, i, 0);
            views.setOnClickPendingIntent(R.id.linMain, pending);
        } else {
            // The launcher category is added only to an app launch intent, not to the store link.
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent pending = PendingIntent.getActivity(context, 0, i, 0);
            views.setOnClickPendingIntent(R.id.linMain, pending);
        }
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
