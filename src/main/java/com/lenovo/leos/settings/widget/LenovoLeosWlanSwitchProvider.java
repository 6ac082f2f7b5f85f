/*
 * Shows a home-screen Wi-Fi button that turns Wi-Fi off when it is on, and on when it is off or
 * unknown. While the radio is changing state, the button cycles through four animation frames.
 * Taps arrive as a WIDGET_WLAN_UPDATE broadcast to this receiver. Wi-Fi and connectivity
 * broadcasts either redraw the widget or, in an intermediate state, start TruningTask. That task
 * and the Handler share the static is_state_turning flag and the state_rurning frame counter: the
 * task posts a message every 200 ms while the flag is set, and the handler redraws and advances
 * the frame. The loop ends when a redraw or broadcast sees a settled state and clears the flag.
 */
package com.lenovo.leos.settings.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

public class LenovoLeosWlanSwitchProvider extends AppWidgetProvider {

    static final String TAG = "LenovoLeosWlanSwitchProvider";
    /**
     * System actions that onReceive matches to react to Wi-Fi and network changes.
     */
    public static String STATE_CHANGED = "android.net.wifi.STATE_CHANGE";
    public static String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Action of the tap broadcast; onReceive toggles Wi-Fi when it sees it.
     */
    private static final String ACTON_NAME = "WIDGET_WLAN_UPDATE";
    /**
     * Action that makes onReceive only redraw the widget.
     */
    private static final String ACTON_NAME_REFRESH = "WIDGET_WLAN_REFRESH";

    // Macro for Wifi-button
    private static final int BUTTON_WIFI = 1;

    // Wifi state
    private static final int STATE_DISABLED = 0;
    private static final int STATE_ENABLED = 1;
    /**
     * Any WifiManager state other than disabled, enabled or unknown, such as enabling or
     * disabling, maps here.
     */
    private static final int STATE_INTERMEDIATE = 2;
    private static final int STATE_UNKNOW = 3;

    /**
     * Context from the latest onReceive call; the handler redraws with it because it runs outside
     * any broadcast.
     */
    private static Context mContext;

    private static boolean isEnable = false;
    /**
     * Set by toggleWifi when it turns Wi-Fi on, so a toast can be shown once if the state then
     * reads unknown.
     */
    private static boolean isShowToast = false;
    private static boolean DEBUG = true;
    /**
     * True while Wi-Fi is mid-change; TruningTask keeps looping as long as it stays set.
     */
    private static boolean is_state_turning = false;
    /**
     * Current animation frame, 1 to 4, used by updateButtons in the intermediate state.
     */
    private static int state_rurning = 1;

    /**
     * Running animation task, or null. onReceive starts a new one only when this is null and
     * onPostExecute clears it, so at most one runs at a time.
     */
    private static TruningTask tt;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Unlike the enable flag's use elsewhere, this redraws on every update request.
        RemoteViews view = buildUpdate(context, -1);
        ComponentName cn = new ComponentName(context, LenovoLeosWlanSwitchProvider.class);
        appWidgetManager.updateAppWidget(cn, view);
    }

    @Override
    public void onEnabled(Context context) {
        isEnable = true;
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        isEnable = false;
        super.onDisabled(context);
    }

    RemoteViews buildUpdate(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_wlan);
        views.setOnClickPendingIntent(R.id.btn_wifi,
                getLaunchPendingIntent(context, appWidgetId));
        updateButtons(views, context);
        return views;
    }

    /**
     * Updates the widget when something changes, or when a button is pushed.
     * 
     * @param context
     */
    public void updateWidget(Context context) {
        RemoteViews views = buildUpdate(context, -1);
        // Update all instances of this widget
        AppWidgetManager gm = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, LenovoLeosWlanSwitchProvider.class);
        gm.updateAppWidget(cn, views);
    }

    /**
     * Updates the Wifi button to reflect the current Wifi state.
     * 
     * @param views The RemoteViews to update.
     */
    private void updateButtons(RemoteViews views, Context context) {
        switch (getWifiState(context)) {
            case STATE_DISABLED:
                is_state_turning = false;
                views.setImageViewResource(R.id.btn_wifi, R.drawable.wifi_btn_off);
                break;
            case STATE_ENABLED:
                is_state_turning = false;
                views.setImageViewResource(R.id.btn_wifi, R.drawable.wifi_btn_on);
                break;
            case STATE_INTERMEDIATE:
                // The frame comes from the counter the handler advances, so repeated redraws cycle
                // through the four images.
                switch (state_rurning) {
                    case 1:
                        views.setImageViewResource(R.id.btn_wifi, R.drawable.wifi_btn_1);
                        break;
                    case 2:
                        views.setImageViewResource(R.id.btn_wifi, R.drawable.wifi_btn_2);
                        break;
                    case 3:
                        views.setImageViewResource(R.id.btn_wifi, R.drawable.wifi_btn_3);
                        break;
                    case 4:
                        views.setImageViewResource(R.id.btn_wifi, R.drawable.wifi_btn_4);
                        break;
                }
                break;
            default:
                views.setImageViewResource(R.id.btn_wifi, R.drawable.wifi_btn_off);
                Intent refresh = new Intent(ACTON_NAME_REFRESH);
                mContext.sendBroadcast(refresh);
                break;
            case STATE_UNKNOW:
                // Toast only on the first unknown reading after a tap that turned Wi-Fi on;
                // clearing the flag keeps later redraws silent.
                if (isShowToast) {
                    String toastStateUnknow = context.getResources().getString(
                            R.string.toast_wifi_state_unknow);
                    Toast.makeText(context, toastStateUnknow, Toast.LENGTH_SHORT).show();
                    isShowToast = false;
                    is_state_turning = true;
                }
                is_state_turning = false;
                views.setImageViewResource(R.id.btn_wifi, R.drawable.wifi_btn_off);
                break;
        }
    }

    /**
     * Creates PendingIntent to notify the widget of a button click.
     * 
     * @param context
     * @param appWidgetId
     * @return the broadcast PendingIntent
     */
    private static PendingIntent getLaunchPendingIntent(Context context, int appWidgetId) {
        Intent launchIntent = new Intent(context, LenovoLeosWlanSwitchProvider.class);
        launchIntent.setAction(ACTON_NAME);
        return PendingIntent.getBroadcast(context, 0, launchIntent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Saved so the handler can redraw with the most recent context.
        mContext = context;
        Log.d(TAG, "onrecieve Action : " + intent.getAction());

        if (STATE_CHANGED.equals(intent.getAction())
                || CONNECTIVITY_CHANGE.equals(intent.getAction())) {
            switch (getWifiState(context)) {
                // 关闭和未定义的状态比较接近
                case STATE_DISABLED:
                case STATE_UNKNOW:
                    is_state_turning = false;
                    updateWidget(context);
                    break;
                case STATE_ENABLED:
                    is_state_turning = false;
                    updateWidget(context);
                    break;
                case STATE_INTERMEDIATE:
                    // Keeps the animation loop alive until a later broadcast or redraw sees a
                    // settled state.
                    is_state_turning = true;
                    if (null == tt) {
                        tt = new TruningTask();
                        tt.execute();
                    }
                    ;
                    break;
            }
        } else if (ACTON_NAME.equals(intent.getAction())) {
            // toggleWifi does not redraw; the image changes when the resulting Wi-Fi state
            // broadcasts arrive.
            toggleWifi(context);
        } else if (ACTON_NAME_REFRESH.equals(intent.getAction())) {
            updateWidget(context);
        }

    }

    class TruningTask extends AsyncTask<Void, Integer, Void> {

        public TruningTask() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Posts a redraw-and-advance message every 200 ms until is_state_turning is cleared on
            // the main thread.
            while (is_state_turning) {
                handler.sendEmptyMessage(0);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            // After the loop ends, does one last redraw and clears tt so the next intermediate
            // state can start a new task.
            handler.sendEmptyMessage(1);
            tt = null;
        }

    }

    /**
     * Handles messages on the thread that created the provider, so redraws run there rather than
     * on the task's background thread.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "handler");
            updateWidget(mContext);
            // The post-increment is overwritten by the assignment, so frames go 1 to 2, 2 to 3, 3
            // to 4, and 4 to 1 (4 % 4 is 0, plus 1).
            state_rurning = 1 + state_rurning++ % 4;

        }

    };

    /**
     * Gets the Wifi state mapped to one of the widget's state macros.
     * 
     * @param context
     * @return STATE_DISABLED, STATE_ENABLED, STATE_UNKNOW or STATE_INTERMEDIATE
     */
    private static int getWifiState(Context context) {

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int wifiState = wifiManager.getWifiState();
        printLog("Get  WIFI state : ", getWifiStateString(wifiState));
        // Example: WIFI_STATE_ENABLING matches none of the three tests, so it yields
        // STATE_INTERMEDIATE.
        return wifiState == WifiManager.WIFI_STATE_DISABLED ? STATE_DISABLED
                : wifiState == WifiManager.WIFI_STATE_ENABLED ? STATE_ENABLED
                : wifiState == WifiManager.WIFI_STATE_UNKNOWN ? STATE_UNKNOW : STATE_INTERMEDIATE;
    }

    /**
     * Toggles Wifi: turns it off when enabled, on when disabled or unknown.
     * 
     * @param context
     */
    private void toggleWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        int wifiState = getWifiState(context);
        // An intermediate state matches neither branch, so a tap while Wi-Fi is changing does
        // nothing.
        if (wifiState == STATE_ENABLED) {
            wifiManager.setWifiEnabled(false);
            printLog("Set WIFI sate to : ", false);
        } else if (wifiState == STATE_DISABLED || wifiState == STATE_UNKNOW) {
            isShowToast = true;
            wifiManager.setWifiEnabled(true);
            printLog("Set WIFI sate to : ", true);
        }
    }

    private static String getWifiStateString(int state) {
        // Values not listed below leave the empty string, which is only used for logging.
        String s = "";
        switch (state) {
            case WifiManager.WIFI_STATE_DISABLING:
                s = "DISABLING";
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                s = "DISABLED";
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                s = "ENABLING";
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                s = "ENABLED";
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                s = "UNKNOWN";
                break;
        }
        return s;
    }

    private static void printLog(String msg, Object value) {
        if (DEBUG) {
            Log.d(TAG, "######################################################");
            // value must be non-null, since toString is called on it directly.
            Log.d(TAG, msg + value.toString());
            Log.d(TAG, "######################################################");
        }
    }
}
