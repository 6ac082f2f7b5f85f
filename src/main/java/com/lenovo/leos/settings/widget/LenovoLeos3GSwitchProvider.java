/*
 * Renders a one-button home-screen widget that shows whether mobile data is on and turns it on or
 * off when tapped. A tap returns to this same receiver as a broadcast tagged CATEGORY_ALTERNATIVE
 * with a "custom:<button>" data URI. onReceive decodes that broadcast, runs toggleGprs, and
 * redraws through updateWidget and buildUpdate. Airplane-mode broadcasts set the static
 * AIREPLANE_STATE flag, which both blocks toggling and forces the "off" image. Both static flags
 * are plain static fields, so they last only as long as the process.
 */
package com.lenovo.leos.settings.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

public class LenovoLeos3GSwitchProvider extends AppWidgetProvider {
    static final String TAG = "LenovoLeos3GSwitchProvider";

    private static final int BUTTON_GPRS = 1;
    private static final int AIREPLANE_STATE_ENABLED_ON = 1;
    private static final int AIREPLANE_STATE_DISABLED_OFF = 0;
    
    /**
     * Set by onEnabled and cleared by onDisabled; onUpdate draws nothing while it is false.
     */
    private static boolean isEnable = false;
    /**
     * Changed only when an airplane-mode broadcast arrives, so it stays false until the first such
     * broadcast.
     */
    private static boolean AIREPLANE_STATE = false;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        if (isEnable) {
            // -1 is passed as the widget id; buildUpdate hands it on to getLaunchPendingIntent,
            // which does not use it.
            RemoteViews view = buildUpdate(context, -1);
            ComponentName cn = new ComponentName(context,
                    LenovoLeos3GSwitchProvider.class);
            appWidgetManager.updateAppWidget(cn, view);
        }
    }

    @Override
    public void onEnabled(Context context) {
        isEnable = true;
    }

    @Override
    public void onDisabled(Context context) {
        isEnable = false;
        super.onDisabled(context);
    }

    RemoteViews buildUpdate(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_3g);
        // Tapping the button fires the broadcast built by getLaunchPendingIntent, which onReceive
        // recognises by its category and data.
        views.setOnClickPendingIntent(R.id.btn_gprs, getLaunchPendingIntent(
                context, appWidgetId, BUTTON_GPRS));
        updateButtons(views, context);
        return views;
    }

    void updateWidget(Context context) {
        RemoteViews views = buildUpdate(context, -1);
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context,
                LenovoLeos3GSwitchProvider.class);
        gm.updateAppWidget(cn, views);
    }

    private void updateButtons(RemoteViews views, Context context) {
        Log.d(TAG, "getGprsState" + getGprsState(context));
        // In airplane mode the button always shows off, whatever the mobile data setting says.
        if (!AIREPLANE_STATE) {
            if (getGprsState(context)) {
                views.setImageViewResource(R.id.btn_gprs, R.drawable.gprs_btn_on);
            } else {
                views.setImageViewResource(R.id.btn_gprs, R.drawable.gprs_btn_off);
            }
        }else {
            views.setImageViewResource(R.id.btn_gprs, R.drawable.gprs_btn_off);
        }
    }

    private PendingIntent getLaunchPendingIntent(Context context,
            int appWidgetId, int buttonId) {
        Intent launchIntent = new Intent();
        launchIntent.setClass(context, LenovoLeos3GSwitchProvider.class);
        launchIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // The button id travels as the scheme-specific part: BUTTON_GPRS gives "custom:1", which
        // onReceive parses back to 1.
        launchIntent.setData(Uri.parse("custom:" + buttonId));
        // Request code 0 and flags 0 give the same PendingIntent identity every time, so repeated
        // builds share one pending broadcast.
        return PendingIntent.getBroadcast(context,
        0, launchIntent, 0 );
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class runs first so that update, enable and disable broadcasts still reach
        // onUpdate, onEnabled and onDisabled.
        super.onReceive(context, intent);
        if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
            Uri data = intent.getData();
            // A CATEGORY_ALTERNATIVE intent with no data, or with a non-numeric part, throws here.
            int buttonId = Integer.parseInt(data.getSchemeSpecificPart());
            // Taps are ignored during airplane mode, but the widget is still redrawn below.
            if (buttonId == BUTTON_GPRS && !AIREPLANE_STATE) {
                toggleGprs(context);
            }
        } else if (intent.getAction() != null
                && intent.getAction().equals(
                        Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
            Log.d(TAG, "ACTION_AIRPLANE_MODE_CHANGED");
            if (getAirplaneModeState(context) == AIREPLANE_STATE_ENABLED_ON) {
                AIREPLANE_STATE = true;
            } else {
                AIREPLANE_STATE = false;
            }
        }
        Log.d(TAG, "AIREPLANE_STATE" + AIREPLANE_STATE);
        // Runs for every broadcast, including ones handled only by the base class.
        updateWidget(context);
    }

    private boolean getGprsState(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getMobileDataEnabled();
    }

    private void toggleGprs(final Context context) {
        final boolean enabled;
        // Read before the background work starts, so onPostExecute can compare the new value
        // against the old one.
        enabled = getGprsState(context);
        new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... args) {
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .setDataEnabled(!enabled);
                return !enabled;
            }

            protected void onPostExecute(Boolean result) {
                // If the setting still equals the old value, the change has not taken effect yet;
                // only a log line records this, and the widget is redrawn either way.
                if (getGprsState(context) == enabled) {
                    Log.d(TAG, "toggleGprs1 +" + "getGprsState" + getGprsState(context));

                }
                updateWidget(context);
            }
        }.execute();
    }
    
    
    public int getAirplaneModeState(Context context) {
        // A missing setting defaults to 0, and any nonzero value counts as on, so the result is
        // AIREPLANE_STATE_ENABLED_ON (1) or AIREPLANE_STATE_DISABLED_OFF (0).
        boolean modeOn = Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON,AIREPLANE_STATE_DISABLED_OFF) != AIREPLANE_STATE_DISABLED_OFF;
        if (modeOn ) {
            Log.d(TAG,"getAirplaneModeState: true");
            return AIREPLANE_STATE_ENABLED_ON;
        }
        Log.d(TAG,"getAirplaneModeState: false");
        return AIREPLANE_STATE_DISABLED_OFF;
    }
}
