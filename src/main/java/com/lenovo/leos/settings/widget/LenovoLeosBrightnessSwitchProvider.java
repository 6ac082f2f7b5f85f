/*
 * Shows a brightness widget whose button cycles the screen through three fixed manual levels and
 * automatic mode. A tap returns as a CATEGORY_ALTERNATIVE broadcast with "custom:1" data, and
 * onReceive then calls toggleBrightness. toggleBrightness reads the current level and mode from
 * Settings.System and writes the next step on an AsyncTask. Every broadcast triggers updateWidget,
 * and each write task redraws once more when it finishes, so the icon follows the new setting.
 * updateButtons sorts the stored level into the same three bands that toggleBrightness uses: up to
 * 60, 61 to 180, and above 180.
 */
package com.lenovo.leos.settings.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IPowerManager;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

public class LenovoLeosBrightnessSwitchProvider extends AppWidgetProvider {
    private static final String SHARED_FILE = "shared";
    private static final String KEY_INCREASE = "increase";
    static final String TAG = "LenovoLeosBrightnessSwitchProvider";

    private static final int BUTTON_BRIGHTNESS = 1;
    /**
     * The three levels written by toggleBrightness; updateButtons also uses them as band labels
     * when choosing an icon.
     */
    private static final int MINIMUM_BACKLIGHT = 30;
    private static final int DEFAULT_BACKLIGHT = 102;
    private static final int MAXIMUM_BACKLIGHT = 255;

    /**
     * Set by onEnabled and cleared by onDisabled; onUpdate draws nothing while it is false.
     */
    private static boolean isEnable = false;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        if (isEnable) {
            RemoteViews views = buildUpdate(context, -1);
            ComponentName cn = new ComponentName(context,
                    LenovoLeosBrightnessSwitchProvider.class);
            appWidgetManager.updateAppWidget(cn, views);
        }
    }

    @Override
    public void onEnabled(Context context) {
        isEnable = true;
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        isEnable = false;
    }

    RemoteViews buildUpdate(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.appwidget_brightness);
        views.setOnClickPendingIntent(R.id.btn_brightness,
                getLaunchPendingIntent(context, appWidgetId, BUTTON_BRIGHTNESS));
        updateButtons(views, context);
        return views;
    }

    public void updateWidget(Context context) {
        RemoteViews views = buildUpdate(context, -1);
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context,
                LenovoLeosBrightnessSwitchProvider.class);
        gm.updateAppWidget(cn, views);
    }

    private void updateButtons(RemoteViews views, Context context) {
        Log.d(TAG, " updateButtons  getBrightnessMode(context): " + getBrightnessMode(context));
        // Automatic mode shows its own icon, whatever level is stored.
        if (getBrightnessMode(context)) {
            views.setImageViewResource(R.id.btn_brightness,
                    R.drawable.bright_btn_a);
        } else {
            int brightness = getBrightness(context);
            Log.i("brightness", "1brightness=" + brightness);
            // Example: a stored 150 falls in the middle band, becomes DEFAULT_BACKLIGHT and shows
            // bright_btn_2; a failed read returns -1, which lands in the lowest band and shows
            // bright_btn_1.
            if (brightness <= 60) {
                brightness = MINIMUM_BACKLIGHT;
            } else if (brightness <= 180) {
                brightness = DEFAULT_BACKLIGHT;
            } else {
                brightness = MAXIMUM_BACKLIGHT;
            }
            if (brightness == MINIMUM_BACKLIGHT) {
                views.setImageViewResource(R.id.btn_brightness,
                        R.drawable.bright_btn_1);
            } else if (brightness == DEFAULT_BACKLIGHT) {
                views.setImageViewResource(R.id.btn_brightness,
                        R.drawable.bright_btn_2);
            } else {
                views.setImageViewResource(R.id.btn_brightness,
                        R.drawable.bright_btn_3);
            }
        }
    }

    private PendingIntent getLaunchPendingIntent(Context context,
            int appWidgetId, int buttonId) {
        Intent launchIntent = new Intent();
        launchIntent.setClass(context, LenovoLeosBrightnessSwitchProvider.class);
        launchIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        // The button id travels as the scheme-specific part: BUTTON_BRIGHTNESS gives "custom:1",
        // which onReceive parses back to 1.
        launchIntent.setData(Uri.parse("custom:" + buttonId));
        // Request code 0 and flags 0 give the same PendingIntent identity on every build.
        return PendingIntent.getBroadcast(context,
        0, launchIntent, 0 );
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class runs first so that update, enable and disable broadcasts still reach
        // their callbacks.
        super.onReceive(context, intent);
        if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
            Uri data = intent.getData();
            // A CATEGORY_ALTERNATIVE intent with no data, or with a non-numeric part, throws here.
            int buttonId = Integer.parseInt(data.getSchemeSpecificPart());
            if (buttonId == BUTTON_BRIGHTNESS) {
                toggleBrightness(context);

            }
        }
        // Redraws for every broadcast; right after a tap this still shows the old setting until
        // the write task redraws again.
        updateWidget(context);
    }

    private int getBrightness(Context context) {
        try {
            // The power service is only checked for presence; the level itself comes from
            // Settings.System.
            IPowerManager power = IPowerManager.Stub.asInterface(ServiceManager
                    .getService("power"));
            if (power != null) {
                int brightness = Settings.System.getInt(
                        context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
                Log.d(TAG, "getBrightness: " + brightness);
                return brightness;
            }
        } catch (Exception e) {
            Log.d(TAG, "getBrightness " + e);
        }
        // -1 means the power service was missing or the setting could not be read.
        return -1;
    }

    private boolean getBrightnessMode(Context context) {
        try {
            IPowerManager power = IPowerManager.Stub.asInterface(ServiceManager
                    .getService("power"));
            Log.d(TAG, " getBrightnessMode  " + "power: " + power);
            if (power != null) {
                int brightnessMode = Settings.System.getInt(
                        context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE);
                return (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        } catch (Exception e) {
            Log.d(TAG, "getBrightnessMode: " + e);
        }
        // Any failure reads as manual mode.
        return false;
    }

    private void toggleBrightness(final Context context) {
        try {
            final IPowerManager power = IPowerManager.Stub
                    .asInterface(ServiceManager.getService("power"));
            if (power != null) {
                final ContentResolver cr = context.getContentResolver();
                // getInt without a default throws SettingNotFoundException if either setting is
                // missing, which ends the toggle at the catch below.
                int tmpBrightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
                int tmpBrightnessMode = Settings.System.getInt(cr,
                        Settings.System.SCREEN_BRIGHTNESS_MODE);
                int brightness = tmpBrightness;
                int brightnessMode = tmpBrightnessMode;

                // The steps cycle from automatic to manual 30, then 102, then 255, then back to
                // automatic. Example: a manual level of 102 is above 60 and at most 180, so it
                // becomes 255.
                if (tmpBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    brightness = MINIMUM_BACKLIGHT;
                    brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
                } else if (tmpBrightness <= 60) {
                    brightness = DEFAULT_BACKLIGHT;
                } else if (tmpBrightness <= 180) {
                    brightness = MAXIMUM_BACKLIGHT;
				} else {
                    brightness = MINIMUM_BACKLIGHT;
                    // The level is set to 30 here but is never written, because only a switch to
                    // manual mode writes the level below.
                    brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
                }

                Log.d(TAG, "Set screen brightness mode (automatic)"
                        + Settings.System.getInt(cr,
                                Settings.System.SCREEN_BRIGHTNESS_MODE));
                final int brightValue = brightness;
                final int brightModeValule = brightnessMode;
                // A mode change writes the mode first; otherwise only the level is written.
                if (brightnessMode != tmpBrightnessMode) {
                    new AsyncTask<Void, Void, Boolean>() {
                        protected Boolean doInBackground(Void... args) {
                            Settings.System.putInt(context.getContentResolver(),
                                    Settings.System.SCREEN_BRIGHTNESS_MODE, brightModeValule);
                            // The level is written only when switching to manual, so automatic
                            // mode leaves the stored level as it was.
                            if (brightModeValule == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                                try {
                                    Settings.System.putInt(cr,
                                            Settings.System.SCREEN_BRIGHTNESS, brightValue);
                                } catch (Exception e) {
                                    Log.d(TAG, "toggleBrightness: " + e);
                                    // The false result is not acted on; onPostExecute redraws
                                    // whatever the result.
                                    return false;
                                }
                            }
                            return true;
                        }

                        protected void onPostExecute(Boolean result) {
                            updateWidget(context);
                        }
                    }.execute();
                } else {
                    // Manual-to-manual step: only SCREEN_BRIGHTNESS is written.
                    new AsyncTask<Void, Void, Boolean>() {
                        protected Boolean doInBackground(Void... args) {
                            try {
                                Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS,
                                        brightValue);
                            } catch (Exception e) {
                                Log.d(TAG, "toggleBrightness: " + e);
                                return false;
                            }
                            return true;
                        }

                        protected void onPostExecute(Boolean result) {
                            updateWidget(context);
                        }
                    }.execute();
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting ends the toggle before anything is written, and onReceive's redraw
            // then shows the unchanged state.
            Log.d(TAG, "toggleBrightness: " + e);
            
        }
    }
}
