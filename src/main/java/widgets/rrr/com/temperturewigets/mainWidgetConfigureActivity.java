/*
 * Lets the user choose which of three fields (name, target, state) a new widget shows, previewing
 * each choice by toggling a sample text view. The widget id comes from the launch intent. The add
 * button stores the three checkbox states under keys built from that id. Then, if the update
 * service is reported running, it draws the widget and returns RESULT_OK. Static helpers read and
 * remove those flags for mainWidget.
 */
package widgets.rrr.com.temperturewigets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * The configuration screen for the {@link mainWidget mainWidget} AppWidget.
 */
public class mainWidgetConfigureActivity extends Activity {

    /**
     * A separate preference file for widget display flags, apart from the application's default
     * preferences.
     */
    private static final String PREFS_NAME = "widgets.rrr.com.temperturewigets.mainWidget";
    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads it from the launch extras.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final Context context = mainWidgetConfigureActivity.this;

            // Flags are saved before the service check, so they persist even when the activity
            // stays open.
            saveMainWidgetPrefs(context, mAppWidgetId, "test");
            // When isServiceRunning reports false, nothing else happens: the activity stays open
            // and its result remains RESULT_CANCELED.
            if (Application.isServiceRunning() == true) {

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                mainWidget.updateAppWidget(context, appWidgetManager, mAppWidgetId);

                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                // Returning the widget id with RESULT_OK tells the host to keep the widget.
                setResult(RESULT_OK, resultValue);
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Set first so that leaving by back, or any early finish, cancels placement of the widget.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.main_widget_configure);
        TextView textview = findViewById(R.id.txtConfig);
        SpannableString content = new SpannableString("Configure");
        // The span covers 0 to the text length, underlining the whole heading.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textview.setText(content);

        findViewById(R.id.add_button).setOnClickListener(mOnClickListener);

        CheckBox chkName = findViewById(R.id.chkName);
        chkName.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    // Preview only; nothing is saved until the add button is pressed.
                    findViewById(R.id.txtName).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.txtName).setVisibility(View.INVISIBLE);
                }
            }
        });

        CheckBox chkTarget = findViewById(R.id.chkTarget);
        chkTarget.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    findViewById(R.id.txtTarget).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.txtTarget).setVisibility(View.INVISIBLE);
                }
            }
        });

        CheckBox chkState = findViewById(R.id.chkState);
        chkState.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked == true) {
                    // The state checkbox previews txtStatus in this layout, while the widget
                    // itself uses txtState.
                    findViewById(R.id.txtStatus).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.txtStatus).setVisibility(View.INVISIBLE);
                }
            }
        });


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a valid id there is nothing to configure, so the activity finishes with the
        // cancelled result.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    // Write the checkbox states to the SharedPreferences object for this widget
    private void saveMainWidgetPrefs(Context context, int appWidgetId, String text) {

        CheckBox chkTarget = findViewById(R.id.chkTarget);
        CheckBox chkName = findViewById(R.id.chkName);
        CheckBox chkState = findViewById(R.id.chkState);
        // Keys are the prefix plus the widget id; for example, "target" and id 12 give "target12".
        // commit writes synchronously, so the updateAppWidget call that follows reads the new
        // values.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

        prefs.putBoolean(Constants.PREF_PREFIX_TARGET + appWidgetId, chkTarget.isChecked());
        prefs.putBoolean(Constants.PREF_PREFIX_NAME + appWidgetId, chkName.isChecked());
        prefs.putBoolean(Constants.PREF_PREFIX_STATE + appWidgetId, chkState.isChecked());
        prefs.commit();
    }

    static Boolean loadMainWidgetPrefs(Context context, String prefname, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Missing keys default to true, so a widget that was never configured shows every field.
        Boolean isChecked = prefs.getBoolean(prefname+ appWidgetId, true);
        if (isChecked == null) isChecked = true;
        return isChecked;
    }

    static void deleteMainWidgetPref(Context context, int appWidgetId) {
        // Removes exactly the three keys that saveMainWidgetPrefs writes for this id, committing
        // synchronously.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(Constants.PREF_PREFIX_TARGET + appWidgetId);
        prefs.remove(Constants.PREF_PREFIX_NAME + appWidgetId);
        prefs.remove(Constants.PREF_PREFIX_STATE + appWidgetId);
        prefs.commit();
    }
}
